/*
 * Parses the XML detail reply into ContentValues records. Inside <response>, an opening <infos>
 * creates the list, each <info> starts a fresh record preset with empty strings for a fixed set of
 * keys, and its closing tag appends that record. Closing tags named like those keys copy their
 * text in, while result, reason and nextbz are kept separately. Success here requires a result of
 * "1" or "true", and an exception during parsing becomes the reason.
 */
package com.unicom.mpublic.wybs;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.util.Xml;

import com.unicom.mpublic.common.Consts;

import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

import bribefen.utility.HttpHandler;

public class HandleHttpGetWybsDetail extends HttpHandler{

	private boolean succeed = false;
	private String reason = null;
	private ArrayList<ContentValues> dataList;
	private ContentValues cvs = null;
	private String title;
	
	public HandleHttpGetWybsDetail(Activity context,  InputStream din, String textCode,String title){
		this.title = title;
		try{
			handleXml(context, din, textCode);	
		}catch(Exception e){
		reason = e.getMessage();
		}
	}
	
	public boolean isSucceed() {
		return succeed;
	}

	public String getReason(){
        return reason;
    }
	
	private void handleXml(Context context, InputStream din, String textCode) throws Exception{
		XmlPullParser xmlParser = Xml.newPullParser();
		xmlParser.setInput(din, textCode);
		boolean bFetch = false;
		evtType = xmlParser.getEventType();
		while (evtType != XmlPullParser.END_DOCUMENT){
			if(evtType == XmlPullParser.START_TAG){
				evtValue = null;
				evtTag = xmlParser.getName();
				if("response".equals(evtTag)){
					bFetch = true;
				}else if ("infos".equals(evtTag)){
					initList();
				}else if ("info".equals(evtTag)){
					initialCvs();
				}
			}else if (evtType == XmlPullParser.TEXT){
				if(bFetch){
					evtValue = xmlParser.getText();
				}
			}else if (evtType == XmlPullParser.END_TAG){
				evtTag = xmlParser.getName();
				if("response".equals(evtTag)){
					bFetch = false;
				}
				// Parsing ends at the first closing tag seen outside <response>, which includes
				// </response> itself, so nothing after it is read.
				if(!bFetch){
					evtValue = null;
					return;
				}
				if ("result".equals(evtTag)){
					if(evtValue != null && (evtValue.equals("1")||evtValue.equals("true"))){
						succeed = true;
					}else{
						succeed = false;
					}
				} else if ("reason".equals(evtTag)){
					reason = evtValue;
				}else if("info".equals(evtTag)){
					addList();
				}else if("nextbz".equals(evtTag)){
				    nextbz = evtValue;
				}else if(cvs != null && cvs.containsKey(evtTag)){
					if(evtValue != null){
						cvs.put(evtTag, evtValue);
					}
					if(Consts.Log){
						System.out.println("封装到CV中的值:" + evtTag + "----" + evtValue);
					}
				}
			}
			evtType = xmlParser.next();
		}	
	}
	/**
	 * Stays empty when the reply has no nextbz element.
	 */
	private String nextbz = "";
	private void initialCvs(){
		cvs = new ContentValues();
		cvs.put("guid", "");
		cvs.put("title", "");
		cvs.put("lrsj", "");
		cvs.put("sfyc", "");
		cvs.put("fjid", "");
		cvs.put("wgmc", "");
		cvs.put("sswgid", "");
		cvs.put("lxr", "");
		cvs.put("lxfs", "");
		cvs.put("sjms", "");
		cvs.put("cljgclr", "");
		cvs.put("cljgclyj", "");
		cvs.put("cljgclsj", "");
		cvs.put("myd", "");
		cvs.put("pjnr", "");
		cvs.put("sfkpj", "");
		cvs.put("sfybj", "");
	}
	
	private void initList(){
		if(dataList == null){
			dataList = new ArrayList<ContentValues>();
		}
	}
	
	/**
	 * Appends the current record object; initialCvs makes a new one for each <info>, so earlier
	 * entries are not overwritten.
	 */
	private void addList(){
		dataList.add(cvs);
	}
	
	/**
	 * Returns the last <info> record parsed, or null if the reply had none.
	 */
	public ContentValues getFormData(){
		return cvs;
	}
	
	/**
	 * Null when the reply had no <infos> element.
	 */
	public ArrayList<ContentValues> getList(){
		return dataList;
	}
	public String getNext(){
	    return nextbz;
	}
	
}

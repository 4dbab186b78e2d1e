/*
 * Parses one page of a record list from an XML response while being constructed. After the stream
 * passes through ResultOutPut, handleXml walks the events inside response: result and reason set
 * the flag and message, nextbz stores the paging marker, infos creates the list once, and each
 * info opens a fresh ContentValues with four empty keys. That record is appended when info closes,
 * so the list holds one distinct object per record. A parse exception leaves its message as the
 * reason.
 */
package com.unicom.mpublic.bmfw.pajz;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.util.Xml;

import com.unicom.common.read.result.util.ResultOutPut;
import com.unicom.mpublic.common.Consts;

import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

import bribefen.utility.HttpHandler;

public class HandleHttpGetPajzList extends HttpHandler{
	private boolean succeed = false;
	/**
	 * Paging marker from the nextbz element; it stays empty when the response has none.
	 */
	private String nextbz;
	private String reason = null;
	private ContentValues cvs = new ContentValues();
	private ArrayList<ContentValues> dataList;
	private String title;
	
	public HandleHttpGetPajzList(Activity context, InputStream din, String textCode, String title){
		nextbz = "";

		
		this.title = title;
		try{
			handleXml(context, din, textCode);
		}catch(Exception e){
			reason = e.getMessage();
		}
	}
	
	public boolean isSucceed(){return this.succeed;}
	public String getReason(){return this.reason;}
	
	private void handleXml(Context context, InputStream din, String textCode) throws Exception{
		InputStream in = ResultOutPut.ShowResult(din);
		boolean bFetch = false;
		XmlPullParser xmlParser = Xml.newPullParser();  
		xmlParser.setInput(in, textCode);
		evtType = xmlParser.getEventType();  
		while(evtType != XmlPullParser.END_DOCUMENT){
			if (evtType == XmlPullParser.START_TAG) { 
				evtValue = null;
				evtTag = xmlParser.getName();
				if("response".equals(evtTag)) bFetch = true;
				else if("infos".equals(evtTag)) initList();
				else if("info".equals(evtTag)) initialCvs();
			}else if (evtType == XmlPullParser.TEXT) { 
				if(bFetch)evtValue = xmlParser.getText();
			}else if (evtType == XmlPullParser.END_TAG) {
				evtTag = xmlParser.getName();
				if("response".equals(evtTag)) bFetch = false;
				// Parsing ends at the closing response tag, or at any closing tag seen before
				// response opens.
				if(!bFetch) {evtValue = null;return;}
				
				if("result".equals(evtTag)) {
					// For example, text 1 or true sets succeed; 0, false or an empty result
					// element sets it false.
					if(evtValue != null && (evtValue.equals("1") || evtValue.equals("true")))
						succeed = true;
					else
						succeed = false;
				}else if("reason".equals(evtTag)) reason = evtValue;
				else if("info".equals(evtTag)) addList();
				else if ("nextbz".equals(evtTag)) nextbz = evtValue;
				else if(cvs.containsKey(evtTag)){
					if(evtValue != null) cvs.put(evtTag, evtValue);
					if (Consts.Log) System.out.println("封装到CV中的值:"+evtTag+"----"+evtValue);
				}
			}
			evtType = xmlParser.next();  
		}
	}
	
	private void initialCvs(){
		String stemp = "";
		cvs = new ContentValues();
		
		cvs.put("guid", stemp);
		cvs.put("bt", stemp);
		cvs.put("zz", stemp);
		cvs.put("cjsj", stemp);
	}
	
	private void initList(){
		if(dataList == null)
			dataList = new ArrayList<ContentValues>();
	}
	
	private void addList(){
		dataList.add(cvs);
	}
	
	public ContentValues getFormData(){return cvs;}
	/**
	 * Null when the response had no infos element.
	 */
	public ArrayList<ContentValues> getList(){return dataList;}
	public String getNext(){return nextbz;}
}

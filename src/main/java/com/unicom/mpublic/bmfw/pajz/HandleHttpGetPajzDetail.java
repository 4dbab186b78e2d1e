/*
 * Parses the reply to a detail request with an XML pull parser while being constructed. Inside the
 * response element, result sets the success flag, reason sets the message, and each info element
 * fills a fresh ContentValues preset with five empty keys, which is appended to the list that
 * infos creates. After construction getFormData gives the last record read, or an empty one if
 * none came, and getList gives the collected records.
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

public class HandleHttpGetPajzDetail extends HttpHandler{
	private boolean succeed = false;
	private String reason = null;
	private ContentValues cvs = new ContentValues();
	private ArrayList<ContentValues> dataList;
	private String title;
	
	public HandleHttpGetPajzDetail(Activity context, InputStream din, String textCode, String title){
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
		// evtType, evtValue and evtTag are inherited from HttpHandler and carry the current event,
		// its text and its tag between loop passes.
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
				// Closing response, or any closing tag met before response opens, stops parsing
				// here.
				if(!bFetch) {evtValue = null;return;}
				
				if("result".equals(evtTag)) {
					if(evtValue != null && (evtValue.equals("1") || evtValue.equals("true")))
						succeed = true;
					else
						succeed = false;
				}else if("reason".equals(evtTag)) reason = evtValue;
				else if("info".equals(evtTag)) addList();
				else if(cvs.containsKey(evtTag)){
					// Only keys preset by initialCvs are kept, and since each start tag clears
					// evtValue, an element with no text leaves its empty default; for example, an
					// empty nr element keeps nr as an empty string.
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
		cvs.put("nr", stemp);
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
	public ArrayList<ContentValues> getList(){return dataList;}
}

/*
 * Parses a count-statistics XML response into a success flag, a reason and four count fields, all
 * within the constructor. The field map is seeded with empty strings so that keys the server omits
 * still read as "". The pull loop then copies the text of each matching end tag inside the
 * response element. Result and reason tags set the flag and the message. An exception stops
 * parsing and puts its message in reason.
 */
package com.unicom.mpublic.bmfw.sqsd.http;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.util.Xml;

import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;

import bribefen.utility.HttpHandler;

/**
 * 统计数量 http返回XML解析
 * 
 */
public class HandleHttpTbgzCountInfo extends HttpHandler {

	private boolean succeed ;
	private String reason ;

	/**
	 * Holds the four count values as strings keyed by tag name; getFormData hands callers this
	 * same instance.
	 */
	private ContentValues cvs;


	public HandleHttpTbgzCountInfo(Activity context,InputStream din, String textCode) {
		succeed = false;
		reason = null;
		// Seeding must come before parsing, because the loop only stores tags already present as
		// keys.
		initialCvs();
		try {
			handleXml(context, din, textCode);
		}
		catch(Exception e) {
			reason = e.getMessage();
		}
	}
	
	public boolean isSucceed() {
		return succeed;
	}
	
	public String getReason() {
		return reason;
	}

	private void handleXml(Context context, InputStream din, String textCode) throws Exception {
		
		XmlPullParser xmlParser = Xml.newPullParser();
		xmlParser.setInput(din, textCode);
		
		boolean bFetch = false;
		evtType = xmlParser.getEventType();
		while(evtType != XmlPullParser.END_DOCUMENT) {
			if(evtType == XmlPullParser.START_TAG) {
				evtValue = null;
				evtTag = xmlParser.getName();
				if("response".equals(evtTag)) {
					bFetch = true;
				}
			}
			else if(evtType == XmlPullParser.TEXT) {
				if(bFetch) {
					evtValue = xmlParser.getText();
				}
			}
			else if(evtType == XmlPullParser.END_TAG) {
				evtTag = xmlParser.getName();
				if("response".equals(evtTag)) {
					bFetch = false;
				}
				// 离开response节点后结束解析
				if(!bFetch) {
					evtValue = null;
					break;
				}
				
				if("result".equals(evtTag)) {
		            if (evtValue != null)
		                succeed = evtValue.equals("1") || evtValue.equals("true") ? true : false;
		            else
		            	succeed = false;
				} else if("reason".equals(evtTag)) {
					reason = evtValue;
				}
				
				// Tags outside the seeded keys, including result and reason, are not copied into
				// the map.
				if(cvs.containsKey(evtTag)) {
		        	cvs.put(evtTag, evtValue);
		        }
			}
            evtType = xmlParser.next();
		}
	 
	}
	
	/**
	 * 初始化数据pair
	 */
	private void initialCvs() {
		cvs = new ContentValues();
		cvs.put("count_zdxm", "");
		cvs.put("count_zfss", "");
		cvs.put("count_zdgc", "");
		cvs.put("count_zhkh", "");
	}
	
	public ContentValues getFormData() {
		return cvs;
	}
}

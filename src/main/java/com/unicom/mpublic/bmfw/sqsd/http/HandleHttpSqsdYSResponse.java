/*
 * Parses a to-do response XML into a success flag and a reason, with parsing done entirely inside
 * the constructor. The input stream is first passed through ResultOutPut.ShowResult under a label,
 * and the returned stream is what the pull parser reads. Inside the response element the latest
 * text is kept and applied when a result or reason end tag closes. The first end tag outside that
 * element stops parsing. An exception during parsing leaves its message as the reason.
 */
package com.unicom.mpublic.bmfw.sqsd.http;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.util.Xml;

import com.unicom.common.read.result.util.ResultOutPut;

import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

import bribefen.utility.HttpHandler;

/**
 * 待办理返回信息解析
 * 
 */
public class HandleHttpSqsdYSResponse extends HttpHandler {

	private boolean succeed;
	private String reason;

	private ContentValues cvs = new ContentValues();

	private ArrayList<ContentValues> dataList;

	private String nextbz;

	public HandleHttpSqsdYSResponse(Activity context, InputStream din, String textCode, String title) {
		succeed = false;
		reason = null;
		// getNext returns this empty string rather than null.
		nextbz = "";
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
		// The parser reads the stream returned here, not din directly.
		InputStream in = ResultOutPut.ShowResult(din, "待办理返回信息");

		XmlPullParser xmlParser = Xml.newPullParser();
		xmlParser.setInput(in, textCode);
		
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
					// An empty reason element leaves reason null, because each start tag clears
					// evtValue.
					reason = evtValue;
				}
			}
            evtType = xmlParser.next();
		}
	}
	
	public ContentValues getFormData() {
		return cvs;
	}
	
	public ArrayList<ContentValues> getList() {
		return dataList;
	}
	
	public String getNext() {
		return nextbz;
	}
}

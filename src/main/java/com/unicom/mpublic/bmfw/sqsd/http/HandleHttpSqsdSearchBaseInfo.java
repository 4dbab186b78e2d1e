/*
 * Parses an XML HTTP response into a success flag, a reason text and a fixed set of form fields,
 * with all parsing done in the constructor, so the getters only read what it left behind. The
 * constructor seeds the field map with empty strings first. The pull loop then walks the events
 * inside the response element, keeping the latest text and storing it when the matching end tag
 * arrives. Any exception ends parsing and its message replaces the reason, while values stored
 * before the failure are kept.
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
 * 基础信息 http返回XML解析
 * 
 */
public class HandleHttpSqsdSearchBaseInfo extends HttpHandler {

	private boolean succeed ;
	private String reason ;

	/**
	 * Keys seeded by initialCvs act as a whitelist, so only those tags are copied from the
	 * response.
	 */
	private ContentValues cvs;


	public HandleHttpSqsdSearchBaseInfo(Activity context,InputStream din, String textCode) {
		succeed = false;
		reason = null;
		// Must run before handleXml, which calls containsKey and put on this map.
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
				// Text is captured only once the response element has opened, so content before it
				// is ignored.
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
				
				// A listed tag with no text stores null, because evtValue is reset on each start
				// tag; a listed tag missing from the XML keeps its empty string.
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
		cvs.put("tqzk", "");
		cvs.put("zgwd", "");
		cvs.put("zdwd", "");
		cvs.put("sfpj", "");
		cvs.put("sfgx", "");
		cvs.put("ishave", "");//是否有重点信息发给政府办1:有0:没有
		cvs.put("yjguid", "");//预警唯一标识
		cvs.put("title", "");//重点信息标题
		cvs.put("body", "");//重点信息内容
		cvs.put("publisher", "");
		cvs.put("fbsj", "");
		cvs.put("news", "");//是否有最新舆情是的标识
	}
	
	public ContentValues getFormData() {
		return cvs;
	}
}

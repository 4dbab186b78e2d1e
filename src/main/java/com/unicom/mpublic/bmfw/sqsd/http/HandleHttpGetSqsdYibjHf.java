/*
 * Parses a reply whose info elements become records keyed by whatever child tag names they
 * contain, together with a success flag, a reason and a next-page marker. The constructor performs
 * the parse, and the getters return the results. Unlike a fixed field list, every end tag inside
 * response that is not one of the handled names is stored into the current record.
 */
package com.unicom.mpublic.bmfw.sqsd.http;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.util.Xml;

import com.unicom.mpublic.common.Consts;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

import bribefen.utility.HttpHandler;

public class HandleHttpGetSqsdYibjHf extends HttpHandler {

	private boolean succeed = false;
	private String reason = null;
	private ContentValues cvs = null;
	private ArrayList<ContentValues> dataList;
	private String nextbz="";
	// 窗口标题
	private String title;

	public HandleHttpGetSqsdYibjHf(Activity context, InputStream din, String textCode,String title) {
		// This first map collects any tags that close before the first info start.
		this.cvs = new ContentValues();
		
		this.title =title;
		try {
			handleXml(context,din,textCode);
		} catch (Exception e) {
			// Any parse failure ends here, and its message becomes the reason.
			reason = e.getMessage();
		}
	}

    public boolean isSucceed() {
		return this.succeed;
	}

	public String getReason() {
		return this.reason;
	}

	private void handleXml(Context context, InputStream din, String textCode)
			throws Exception {

		XmlPullParser xmlParser = Xml.newPullParser();
		xmlParser.setInput(din, textCode);
		// Text is read only while inside response.
		boolean bFetch = false;
		evtType = xmlParser.getEventType();
		while (evtType != XmlPullParser.END_DOCUMENT) {
			if (evtType == XmlPullParser.START_TAG) {
				// Without this reset, an empty tag would take the text of the element before it.
				evtValue = null;
				evtTag = xmlParser.getName();
				if ("response".equals(evtTag)) {
					bFetch = true;
				} else if ("infos".equals(evtTag)) {
					initList();
				} else if ("info".equals(evtTag)) {
					initialCvs();
				}
			} else if (evtType == XmlPullParser.TEXT) {
				if (bFetch) {
					evtValue = xmlParser.getText();
				}
				
			} else if (evtType == XmlPullParser.END_TAG) {
				evtTag = xmlParser.getName();
				if ("response".equals(evtTag)) {
					bFetch = false;
				}
				// At </response>, or at an end tag before response opened, parsing stops.
				if (bFetch) {
					if ("result".equals(evtTag)) {
						if (evtValue != null
								&& (evtValue.equals("1") || evtValue
										.equals("true"))) {
							// "1" or "true" means success, and the last result tag seen wins.
							succeed = true;
						} else {
							succeed = false;
						}
					} else if ("reason".equals(evtTag)) {
						reason = evtValue;
					}else if ("info".equals(evtTag)) {
						// infos must open before this point, or dataList is still null.
						addList();
					}else  if ("nextbz".equals(evtTag)) {
						nextbz = evtValue;
					} else if (!"infos".equals(evtTag)) {
						if (evtValue != null)
							cvs.put(evtTag, evtValue);
						if (Consts.Log)
						System.out.println("封装到CV中的值:" + evtTag + "----" + evtValue);
					}
				} else {
					evtValue = null;
					return;
				}
			}
			evtType = xmlParser.next();
		}
	}

	/**
	 * 解析的内容存入CV
	 */
	private void initialCvs() {
		// Starts empty, so a record holds only the tags that actually appeared with text.
		cvs = new ContentValues();
	}
	
	private void initList() {
		if (dataList == null) {
			dataList = new ArrayList<ContentValues>();
		}
	}
	
	private void addList() {
		dataList.add(this.cvs);
	}

	/**
	 * Returns the last info record, or the constructor's map when there was no info.
	 */
	public ContentValues getFormData() {
		return cvs;
	}
	public ArrayList<ContentValues> getList() {
		return dataList;
	}

	public String getNext() {
		return this.nextbz;
	}
	private String getInputStream(InputStream is){
		BufferedReader in = new BufferedReader(new InputStreamReader(is));  
        StringBuffer buffer = new StringBuffer();  	      
        String line = "";  
        try {  
			while ((line = in.readLine()) != null){  
			  buffer.append(line);  
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
        return buffer.toString();
	}
}

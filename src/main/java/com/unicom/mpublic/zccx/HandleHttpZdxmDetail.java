/*
 * Parses the XML detail response into ContentValues records while reading the stream. Text is kept
 * only inside the response element. result sets the success flag and reason sets the message. Each
 * info element starts a fresh record of preset keys, and its end tag appends that record to the
 * list opened by infos. The constructor runs the whole parse, so the getters only read what it
 * left, and any parse exception becomes reason.
 */
package com.unicom.mpublic.zccx;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.util.Xml;

import com.unicom.mpublic.common.Consts;

import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

import bribefen.utility.HttpHandler;

public class HandleHttpZdxmDetail extends HttpHandler {
    private boolean succeed = false;
    private String reason = null;
    private ContentValues cvs = new ContentValues(); 
    private ArrayList<ContentValues> dataList;
	
	private String title;

	public HandleHttpZdxmDetail(Activity context, InputStream din,String textCode,String title) {
		this.title = title;
		try {
			handleXml(context, din,textCode);
		} catch (Exception e) {
			reason = e.getMessage();
		}
	}

	public boolean isSucceed() {
		return succeed;
	}

	public String getReason() {
		return reason;
	}

	private void handleXml(Context context, InputStream din,String textCode) throws Exception {
		XmlPullParser xmlParser = Xml.newPullParser();
		xmlParser.setInput(din, textCode);
		boolean bFetch = false;
		// evtType, evtTag and evtValue are not declared here and come from HttpHandler.
		evtType = xmlParser.getEventType();
		while (evtType != XmlPullParser.END_DOCUMENT) {
			if (evtType == XmlPullParser.START_TAG) {
				// Cleared at each start tag, so an empty element such as <title/> keeps its preset
				// "" instead of taking earlier text.
				evtValue = null;
				evtTag = xmlParser.getName();
				if ("response".equals(evtTag)) {
					bFetch = true;
				}else if ("infos".equals(evtTag)) {
					initList();
				}else if ("info".equals(evtTag)) {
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
				// Any end tag seen outside response stops parsing, including </response> itself
				// right after it clears bFetch.
				if (!bFetch) {
					evtValue = null;
					break;
				}
				if ("result".equals(evtTag)) {
					// Only "1" or "true" count as success; "0", "false" or a missing value give
					// false.
					if (evtValue != null && (evtValue.equals("1") || evtValue.equals("true"))) {
						succeed = true;
					} else
						succeed = false;
				}else if ("reason".equals(evtTag)) {
					reason = evtValue;
				}else if ("info".equals(evtTag)) {
					addList();
				}else if (cvs.containsKey(evtTag)) {
					if (evtValue != null) {
						cvs.put(evtTag, evtValue);
					}
					if (Consts.Log) {//测试时输出接收的数据
						System.out.println("封装到CV中的值:" + evtTag + "----" + evtValue);
					}
					
				}
					
			}
			evtType = xmlParser.next();
		}
	}
	/**
	 * <p>Title: initialCvs</p>
	 * <p>Description: 初始化存放详情数据的变量</p>
	 */
	private void initialCvs(){
		cvs = new ContentValues();
		cvs.put("guid", "");
		cvs.put("title", "");
		cvs.put("body", "");
		cvs.put("fbsj", "");
		cvs.put("publisher", "");
		
	}
	/**
	 * <p>Title: initList</p>
	 * <p>Description: 初始化信息列表</p>
	 */
	private void initList(){
		if(dataList == null){
			dataList = new ArrayList<ContentValues>();
		}
	}
	/**
	 * <p>Title: addList</p>
	 * <p>Description: 将数据添加到信息列表中</p>
	 */
	private void addList(){
		// Adds the very object cvs refers to, so getFormData returns the last record, which is
		// also in the list. An info before any infos finds dataList null, add throws, and the
		// constructor stores the message as reason.
		dataList.add(cvs);
	}
	public ContentValues getFormData() {
		return cvs;
	}
	public ArrayList<ContentValues> getList() {
		return dataList;
	}
}

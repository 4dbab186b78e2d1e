/*
 * Parses the XML reply to a list query into a success flag, an error reason, a paging marker and a
 * list of ContentValues rows, all during construction. The constructor runs handleXml at once and
 * keeps any exception's message as the reason, so callers only read results afterwards through the
 * getters. Parsing tracks the current event in evtType, evtTag and evtValue, which come from
 * HttpHandler. Each info element fills a fresh ContentValues that is appended to the list when the
 * element closes.
 */
package com.unicom.mpublic.bmfw.sqsd;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.util.Xml;

import com.unicom.common.read.result.util.ResultOutPut;
import com.unicom.mpublic.common.Consts;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

import bribefen.utility.HttpHandler;

public class HandleHttpGetWdsbList extends HttpHandler {
	private boolean succeed = false;
	/**
	 * Stays null when the reply parses without a reason element and no exception occurs.
	 */
	private String reason = null;
	private ContentValues cvs = new ContentValues();
	private String nextbz = "";
	private ArrayList<ContentValues> dataList;
	private String title;
	
	
	public HandleHttpGetWdsbList(Activity context, InputStream din, String textCode, String title) {
		this.title = title;
		try {
			handleXml(context,din, textCode);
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

	@SuppressLint("NewApi")
	private void handleXml(Context context,InputStream din, String textCode) throws Exception {
		InputStream in = ResultOutPut.ShowResult(din);
		boolean bFetch = false;
		XmlPullParser xmlParser = Xml.newPullParser();
		xmlParser.setInput(in, textCode);
		evtType = xmlParser.getEventType();
		while (evtType != XmlPullParser.END_DOCUMENT) {
			if (evtType == XmlPullParser.START_TAG) {
				// Clearing on every start tag means an empty element such as <nr></nr> leaves
				// evtValue null, so the preset "" is kept.
				evtValue = null;
				evtTag = xmlParser.getName();
				if ("response".equals(evtTag)) {
					bFetch = true;
				} else if ("infos".equals(evtTag)) {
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
				if (!bFetch) {
					evtValue = null;
					return;
				}
				// Only the text "1" or "true" counts as success; "0", "false" or a missing value
				// all give false.
				if ("result".equals(evtTag)) {
					if (evtValue != null
							&& (evtValue.equals("1") || evtValue.equals("true"))) {
						succeed = true;
					} else {
						succeed = false;
					}
				} else if ("reason".equals(evtTag)) {
					reason = evtValue;
				} else if ("info".equals(evtTag)) {
					addList();
				}else if ("nextbz".equals(evtTag)) {
					nextbz = evtValue;
				} else if (cvs.containsKey(evtTag)) {
					if (evtValue != null) {
						cvs.put(evtTag, evtValue);
					}
					if(Consts.Log)System.out.println("封装到CV中的值:"+evtTag+"----"+evtValue);
				}
			}
			evtType = xmlParser.next();
		}
	}
	/**
	 * Starts a row with exactly five keys, each set to "", which also serve as the list of
	 * accepted tags in handleXml.
	 */
	private void initialCvs() {
		cvs = new ContentValues();
		cvs.put("guid", "");
		cvs.put("title", "");
		cvs.put("lrsj", "");
		cvs.put("sfyc", "");
		cvs.put("nr", "");
	}
	/**
	 * Created only when the first infos tag is seen; without one getList returns null.
	 */
	private void initList(){
		if(dataList == null){
			dataList = new ArrayList<ContentValues>();
		}
	}
	
	private void addList(){
		dataList.add(cvs);
	}
	/**
	 * Returns the last row started, the same object as the last list entry once its info element
	 * closed, or an empty ContentValues if none was started.
	 */
	public ContentValues getFormData(){
		return cvs; 
	}
	public ArrayList<ContentValues> getList(){
		return dataList;
	}
	public String getNext(){
		return nextbz; 
	}
	private String getInputStream(InputStream is){
		BufferedReader in = new BufferedReader(new InputStreamReader(is ));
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

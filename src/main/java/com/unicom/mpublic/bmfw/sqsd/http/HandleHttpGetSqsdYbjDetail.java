/*
 * Parses a detail reply in which each info element becomes one record of sixteen preset fields,
 * alongside a success flag, a reason and a next-page marker. The constructor builds both maps,
 * then runs the pull-parser loop that fills them. Start tags for infos, info, fbclyjs and fbclyj
 * set up containers, and end tags store the latest text into cvs when the tag name is one of its
 * preset keys.
 */
package com.unicom.mpublic.bmfw.sqsd.http;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.util.Xml;

import com.unicom.mpublic.common.Consts;

import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

import bribefen.utility.HttpHandler;

public class HandleHttpGetSqsdYbjDetail extends HttpHandler {

	private boolean succeed = false;
	private String reason = null;
	private ContentValues cvs = null;
	private ContentValues clysjCvs = null;
	private ArrayList<ContentValues> dataList;
	private ArrayList<ContentValues> clyjDataList;
	private String nextbz="";
	// 窗口标题
	private String title;


	public HandleHttpGetSqsdYbjDetail(Activity context, InputStream din, String textCode,String title) {
		// Both maps exist before parsing, so end tags met before any info write into these objects
		// rather than failing.
		this.cvs = new ContentValues();
		this.clysjCvs = new ContentValues();
		
		this.title =title;
		try {
			handleXml(context,din,textCode);
		} catch (Exception e) {
			// On an exception the message replaces any reason already read.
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
		// Gates text capture to the inside of response.
		boolean bFetch = false;
		evtType = xmlParser.getEventType();
		while (evtType != XmlPullParser.END_DOCUMENT) {
			if (evtType == XmlPullParser.START_TAG) {
				// Text is cleared at each start tag, so a value is never carried from one element
				// into the next.
				evtValue = null;
				evtTag = xmlParser.getName();
				if ("response".equals(evtTag)) {
					bFetch = true;
				} else if ("infos".equals(evtTag)) {
					initList();
				} else if ("info".equals(evtTag)) {
					initialCvs();
				} else if ("fbclyjs".equals(evtTag)) {
					// Creates the list only once, even when fbclyjs occurs several times.
					initClyjDataList();
				} else if ("fbclyj".equals(evtTag)) {
					initialClyjCvs();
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
				// Leaves the method at </response>, or at an end tag that came before response was
				// opened.
				if (bFetch) {
					if ("result".equals(evtTag)) {
						if (evtValue != null
								&& (evtValue.equals("1") || evtValue
										.equals("true"))) {
							// A repeated result tag overwrites the earlier outcome.
							succeed = true;
						} else {
							succeed = false;
						}
					} else if ("reason".equals(evtTag)) {
						reason = evtValue;
					}else if ("info".equals(evtTag)) {
						// Needs infos before info; dataList is otherwise null.
						addList();
					}else  if ("nextbz".equals(evtTag)) {
						nextbz = evtValue;
					} else if (cvs.containsKey(evtTag)) {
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
		// Each info starts from a new map in which all sixteen keys are present with "".
		cvs = new ContentValues();
		cvs.put("guid", "");
		cvs.put("title", "");
		cvs.put("sjlx", "");
		cvs.put("level", "");
		cvs.put("address", "");
		cvs.put("lxr", "");
		cvs.put("lxfs", "");
		cvs.put("sjms", "");
		cvs.put("fjid", "");
		cvs.put("wgmc", "");
		cvs.put("lrsj", "");
		cvs.put("lrr", "");
		cvs.put("bjqx", "");
		cvs.put("cljgclyj", "");
		cvs.put("cljgclr", "");
		cvs.put("cljgclsj", "");
	}
	
	private void initialClyjCvs() {
		// Replaces clysjCvs only; the case record in cvs stays in place for the info end tag.
		clysjCvs = new ContentValues();
		clysjCvs.put("clr", "");
		clysjCvs.put("clsj", "");
		clysjCvs.put("clyj", "");
	}
	
	private void initList() {
		if (dataList == null) {
			dataList = new ArrayList<ContentValues>();
		}
	}
	
	private void initClyjDataList(){
		if (clyjDataList == null) {
			clyjDataList = new ArrayList<ContentValues>();
		}
	}
	
	private void addList() {
		dataList.add(this.cvs);
	}

	private void addClyjList() {
		clyjDataList.add(this.clysjCvs);
	}
	/**
	 * Null when the reply had no infos element.
	 */
	public ArrayList<ContentValues> getList() {
		return dataList;
	}

	public String getNext() {
		return this.nextbz;
	}
}

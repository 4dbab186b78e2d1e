/*
 * Parses a list of info records in the constructor, each a ContentValues with guid, title, body,
 * time and fbbm, reading only inside <response>. A parse exception becomes the reason and leaves
 * succeed false. getList returns every record and getFormData the last one.
 */
package com.unicom.mpublic.commonygms;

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

/**
 * 解析详情xml
 */
public class HandleHttpGetYgmsJyDetail extends HttpHandler {

	private boolean succeed = false;
	private String reason = null;// 失败原因

	private ContentValues cvs;
	private ArrayList<ContentValues> dataList;

	public HandleHttpGetYgmsJyDetail(Activity context, InputStream din,
			String textCode, String title) {
		// An empty cvs before the first <info> lets containsKey run without null checks and
		// ignores field tags outside a record.
		cvs = new ContentValues();
		try {
			handleXml(context, din, textCode);
	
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

	private void handleXml(Context context, InputStream din, String textCode)
			throws Exception {
		InputStream in = ResultOutPut.ShowResult(din);

		XmlPullParser xmlParser = Xml.newPullParser();
		xmlParser.setInput(in, textCode);

		boolean bFetch = false;

		for (this.evtType = xmlParser.getEventType(); this.evtType != XmlPullParser.END_DOCUMENT; this.evtType = xmlParser
				.next()) {

			if (this.evtType == XmlPullParser.START_TAG) {
				this.evtValue = null;

				this.evtTag = xmlParser.getName();

				if ("response".equals(this.evtTag)) {
					bFetch = true;
				} else if ("infos".equals(evtTag)) {

					// Creates the list once, so repeated <infos> tags add to the same list;
					// addList needs this to have run first.
					initList();

				} else if ("info".equals(evtTag)) {
					initialCvs();

				}
			} else if (this.evtType == XmlPullParser.TEXT) {
				if (bFetch) {
					this.evtValue = xmlParser.getText();
				}
			} else if (this.evtType == XmlPullParser.END_TAG) {
				evtTag = xmlParser.getName();
				if ("response".equals(evtTag)) {
					bFetch = false;
				}

				if (!bFetch) {
					evtValue = null;
					return;
				}

				if ("result".equals(evtTag)) {
					if (evtValue != null && (evtValue.equals("1") || evtValue.equals("true"))) {
						succeed = true;
					} else {
						succeed = false;
					}
				}
				else if ("reason".equals(evtTag)) {
					reason = evtValue;
				}
				// 某项结束时，存入列表
				else if ("info".equals(evtTag)) {
					// Adds the current cvs object itself; each <info> start replaces cvs, so
					// records already added are not overwritten by later ones.
					addList();
				} else if (cvs.containsKey(evtTag)) {
					// A field with no text keeps its preset empty string.
					if (evtValue != null) {
						cvs.put(evtTag, evtValue);
					}
					if (Consts.Log) {
						System.out.println("封装到CV中的值:" + evtTag + "----"
								+ evtValue);
					}
				}
			}
		}// end for
	}

	private void initialCvs() {
		cvs = new ContentValues();
		cvs.put("guid", "");
		cvs.put("title", "");
		cvs.put("body", "");
		cvs.put("time", "");
		cvs.put("fbbm", "");
	}

	private void initList() {
		if (dataList == null) {
			dataList = new ArrayList<ContentValues>();
		}
	}

	private void addList() {
		dataList.add(cvs);
	}

	/**
	 * Returns the last record parsed, or the empty initial ContentValues when no <info> was seen.
	 */
	public ContentValues getFormData() {
		return cvs;
	}

	public ArrayList<ContentValues> getList() {
		return dataList;
	}



}

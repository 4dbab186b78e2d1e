/*
 * Reads an XML reply in the constructor and keeps only the result and reason elements found inside
 * response. Success means the result text was exactly "1" or "true". Every other tag is passed
 * over, so getFormData, getList and getNext return their starting values: the empty ContentValues,
 * null and the initial nextbz.
 */
package com.unicom.mpublic.bmfw.sqsd.http;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.util.Xml;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

import bribefen.utility.HttpHandler;

public class HandleHttpSqsdPszf extends HttpHandler {
	private boolean succeed = false;// 是否成功标志
	private String reason = null;// 失败原因
	private ContentValues cvs = new ContentValues();
	private ArrayList<ContentValues> dataList;
	private String nextbz = "";
	private String title;

	public HandleHttpSqsdPszf(Activity context, InputStream din,
			String textCode, String title) {
		this.title = title;
		try {

			handleXml(context, din, textCode);
		} catch (Exception e) {
			// The exception message, which may be null, becomes the reason. succeed stays false
			// unless a result tag came before the failure.
			reason = e.getMessage();
		}
	}

	// 是否成功的标志
	public boolean isSucceed() {
		return succeed;
	}

	// 若是未成功，返回失败的原因
	public String getReason() {
		return reason;
	}

	// 解析Xml
	private void handleXml(Context context, InputStream din, String textCode)
			throws Exception {
		XmlPullParser xmlParser = Xml.newPullParser();
		xmlParser.setInput(din, textCode);
		boolean bFetch = false;

		// evtType, evtTag and evtValue are inherited from HttpHandler and carry state across
		// events.
		evtType = xmlParser.getEventType();
		while (evtType != XmlPullParser.END_DOCUMENT) {

			if (evtType == XmlPullParser.START_TAG) {
				// Clearing the value here means an element with no text reaches its end tag with
				// null.
				evtValue = null;
				evtTag = xmlParser.getName();
				if ("response".equals(evtTag)) {
					bFetch = true;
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
				// Any end tag met while outside response ends parsing, including </response>, so
				// nothing after it is read.
				if (!bFetch) {
					evtValue = null;
					return;
				}

				if ("result".equals(evtTag)) {
					// Only "1" or "true" succeed; for example "0", "yes" or an empty result
					// element give false.
					if (evtValue == null
							|| !(evtValue.equals("1") || evtValue
									.equals("true"))) {
						succeed = false;

					} else {
						succeed = true;
					}
				} else if ("reason".equals(evtTag)) {
					// An empty reason element leaves reason null.
					reason = evtValue;
				}
			}
			evtType = xmlParser.next();
		}
	}

	private void initialCvs() {
		cvs = new ContentValues();
		cvs.put("lmbh", "");
		cvs.put("lmmc", "");
	}

	private void initList() {
		if (dataList == null)
			dataList = new ArrayList<ContentValues>();
	}

	private void addList() {
		dataList.add(cvs);
	}

	public ContentValues getFormData() {
		// Returns the ContentValues created at construction; the parse never writes to it.
		return cvs;
	}

	public ArrayList<ContentValues> getList() {
		// Null, since the parse never creates a list.
		return dataList;
	}

	public String getNext() {
		// Keeps its initial value, since the parse never reads a nextbz element.
		return nextbz;
	}

	private String getInputStream(InputStream is) {
		BufferedReader in = new BufferedReader(new InputStreamReader(is));
		StringBuffer buffer = new StringBuffer();
		String line = "";
		try {
			while ((line = in.readLine()) != null) {
				buffer.append(line);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return buffer.toString();
	}
}

/*
 * Parses an XML reply into a success flag, a failure reason, a next marker and one fixed-shape
 * record, all during construction. It counts result "0" or "true" as success. It stores only five
 * preset keys in its record and ignores every other tag.
 */
package com.unicom.mpublic.bmfw.sqsd.http;

import android.app.Activity;
import android.content.ContentValues;
import android.util.Xml;

import com.unicom.mpublic.common.MyLog;

import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;

import bribefen.utility.HttpHandler;

public class HandleHttpGetWginfo extends HttpHandler {
	private boolean succeed = false;// 是否成功标志
	private String reason = null;// 失败原因
	/**
	 * One record object reused for every info element; a tag's value is kept only after initialCvs
	 * has added that key.
	 */
	private ContentValues cvs = new ContentValues();
	private String nextbz = "";

	public HandleHttpGetWginfo(Activity context, InputStream din,
			String textCode) {
		try {

			handleXml(context, din, textCode);
		} catch (Exception e) {
			// The exception message, possibly null, replaces any reason parsed earlier; succeed
			// remains false unless a result tag was already read.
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
	private void handleXml(Activity context, InputStream din, String textCode)
			throws Exception {
		XmlPullParser xmlParser = Xml.newPullParser();
		xmlParser.setInput(din, textCode);
		boolean bFetch = false;

		evtType = xmlParser.getEventType();
		while (evtType != XmlPullParser.END_DOCUMENT) {
			if (evtType == XmlPullParser.START_TAG) {
				// An empty element ends with a null value. Consecutive end tags reuse the last
				// text seen, including whitespace.
				evtValue = null;
				evtTag = xmlParser.getName();
				if ("response".equals(evtTag)) {
					bFetch = true;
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
				// Any end tag seen outside response, including </response> itself, stops parsing
				// at once.
				if (!bFetch) {
					evtValue = null;
					return;
				}
				if ("result".equals(evtTag)) {
					// Exactly "0" or "true" mean success here; "1" or an empty result element give
					// false.
					if (evtValue == null
							|| !(evtValue.equals("0") || evtValue
									.equals("true"))) {// 0成功
						succeed = false;
					} else {
						succeed = true;
					}
				} else if ("reason".equals(evtTag)) {
					reason = evtValue;
				} else if ("nextbz".equals(evtTag)) {
					nextbz = evtValue;
				} else if (cvs.containsKey(evtTag) && evtValue != null) {
					cvs.put(evtTag, evtValue);
					MyLog.i("系统公告"+"封装到CV中的值:" + evtTag + "----" + evtValue);
				}
			}
			evtType = xmlParser.next();
		}
	}

	private void initialCvs() {
		// cvs is set at its declaration, so this keeps the same object and resets the five keys to
		// empty strings. After several info elements, the record holds only what the last one set.
		if (cvs == null)
			cvs = new ContentValues();

		cvs.put("bh", "");
		cvs.put("jfwg_mc", "");
		cvs.put("jfwg_bh", "");
		cvs.put("jfwg_wgz", "");
		cvs.put("jfwg_wgzlxdh", "");

	}

	/**
	 * Returns the single record, empty when no info start tag was parsed.
	 */
	public ContentValues getFormData() {
		return cvs;
	}

	public String getNext() {
		return nextbz;
	}
}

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

/**
 * Parses a response XML in the constructor; callers read isSucceed, getReason, getList,
 * getFormData and getNext afterwards.
 */
public class HandleHttpSaveSqsdInfo extends HttpHandler {
	private boolean succeed = false;// 是否成功标志
	private String reason = null;// 失败原因
	private ContentValues cvs = new ContentValues();
	private ArrayList<ContentValues> dataList;
	private String nextbz = "";
	private String title;

	public HandleHttpSaveSqsdInfo(Activity context, InputStream din,
			String textCode, String title) {
		this.title = title;
		try {

			// Any parse exception is caught here, so succeed stays false and reason holds the
			// exception message.
			handleXml(context, din, textCode);
		} catch (Exception e) {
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

	// 解析Xml
	private void handleXml(Context context, InputStream din, String textCode)
			throws Exception {
		XmlPullParser xmlParser = Xml.newPullParser();
		xmlParser.setInput(din, textCode);
		boolean bFetch = false;

		evtType = xmlParser.getEventType();
		while (evtType != XmlPullParser.END_DOCUMENT) {

			if (evtType == XmlPullParser.START_TAG) {
				evtValue = null;
				evtTag = xmlParser.getName();
				// Text is captured only between response tags; text outside them never reaches
				// evtValue.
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
				// The first end tag seen outside response ends parsing, so anything after the
				// closing response tag is ignored.
				if (!bFetch) {
					evtValue = null;
					return;
				}

				if ("result".equals(evtTag)) {
					// Only "1" or "true" count as success; a missing or empty result leaves
					// succeed false.
					if (evtValue == null
							|| !(evtValue.equals("1") || evtValue
									.equals("true"))) {
						succeed = false;

					} else {
						succeed = true;
					}
				} else if ("reason".equals(evtTag)) {
					reason = evtValue;
				} else if ("info".equals(evtTag)) {
					// The same cvs object is added; a fresh one is created at the next info start
					// tag, so earlier rows are not overwritten.
					addList();
				} else if ("nextbz".equals(evtTag)) {
					nextbz = evtValue;
				} else {
					// Every other end tag except the infos container is stored as a field of
					// the current record.
					if (!"infos".equals(evtTag)) {
						if (evtValue != null) {
							cvs.put(evtTag, evtValue);
						}
						if (Consts.Log)
							System.out.println("封装到CV中的值:" + evtTag + "----"
									+ evtValue);
					}
				}
			}
			evtType = xmlParser.next();
		}
	}

	private void initialCvs() {
		cvs = new ContentValues();
	}

	private void initList() {
		if (dataList == null)
			dataList = new ArrayList<ContentValues>();
	}

	private void addList() {
		// Throws NullPointerException if an info element closes before any infos element created
		// the list.
		dataList.add(cvs);
	}

	public ContentValues getFormData() {
		return cvs;
	}

	/**
	 * Null when the response had no infos element.
	 */
	public ArrayList<ContentValues> getList() {
		return dataList;
	}

	public String getNext() {
		return nextbz;
	}
}

/*
 * Parses an XML detail response into a success flag, a failure reason and ContentValues records.
 * The constructor runs the whole parse at once and stores any exception message in reason, so
 * callers read the outcome only through the getters afterwards. Text is kept only while inside the
 * response element. Each info element starts a fresh record preset with guid, title and body, and
 * its closing tag appends that record to the list that infos created.
 */
package com.unicom.mpublic.sfwm;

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

public class HandleHttpGetGaDetail extends HttpHandler {

	/**
	 * Set true only by a result element whose text is exactly "1" or "true"; any other text, or
	 * none, leaves it false.
	 */
	private boolean succeed = false;
	private String reason = null;
	private ContentValues cvs = new ContentValues();
	private ArrayList<ContentValues> dataList;

	public HandleHttpGetGaDetail(Activity context, InputStream din,
			String textCode, String title) {
		super();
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
		// evtType, evtTag and evtValue are inherited HttpHandler fields, overwritten on each
		// parser event.
		evtType = xmlParser.getEventType();

		while (evtType != XmlPullParser.END_DOCUMENT) {
			if (evtType == XmlPullParser.START_TAG) {
				// Clearing the value on every start tag means an empty element such as
				// <title></title> reaches its end tag with null, and the preset "" is kept.
				evtValue = null;
				evtTag = xmlParser.getName();
				if ("response".equals(evtTag))
					bFetch = true;
				else if ("infos".equals(evtTag))
					initList();
				else if ("info".equals(evtTag))
					initialCvs();
			} else if (evtType == XmlPullParser.TEXT) {
				if (bFetch)
					evtValue = xmlParser.getText();
			} else if (evtType == XmlPullParser.END_TAG) {
				evtTag = xmlParser.getName();
				if ("response".equals(evtTag))
					bFetch = false;

				// parsing stops once the response element has been closed
				if (!bFetch) {
					evtValue = null;
					return;
				}

				if ("result".equals(evtTag)) {
					if (evtValue != null
							&& (evtValue.equals("1") || evtValue.equals("true")))
						succeed = true;
					else
						succeed = false;
				} else if ("reason".equals(evtTag))
					reason = evtValue;
				else if ("info".equals(evtTag))
					addList();
				else {
					// Only keys preset by initialCvs are filled, so the text of any other tag is
					// dropped.
					if (cvs.containsKey(evtTag)) {
						if (evtValue != null)
							cvs.put(evtTag, evtValue);
						if (Consts.Log) {
							System.out.println("封装到CV中的值:" + evtTag + "----"
									+ evtValue);
						}
					}
				}
			}
			evtType = xmlParser.next();
		}
	}

	private void initialCvs() {
		cvs = new ContentValues();
		cvs.put("guid", "");
		cvs.put("title", "");
		cvs.put("body", "");
	}

	private void initList() {
		if (dataList == null)
			dataList = new ArrayList<ContentValues>();
	}

	private void addList() {
		dataList.add(cvs);
	}

	/**
	 * Returns the record most recently started, or an empty ContentValues if no info element
	 * appeared.
	 */
	public ContentValues getFormData() {
		return cvs;
	}

	public ArrayList<ContentValues> getList() {
		return dataList;
	}
}

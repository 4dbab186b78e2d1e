/*
 * Parses an XML list response into success, reason, a list of ContentValues records and two paging
 * values. As in the detail parser, the constructor does the whole parse and turns any exception
 * into reason. Each info element starts a record preset with eight empty keys. Child elements
 * whose names match a key overwrite it, and the closing info appends the record to the list that
 * infos created. Along the way it keeps the text of nextbz, and the guid of the last record read
 * as lastid.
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

public class HandleHttpGetGaList extends HttpHandler {

	private boolean succeed = false;
	private String reason = null;
	private ContentValues cvs = new ContentValues();
	private ArrayList<ContentValues> dataList;
	/**
	 * Starts as "" and takes the text of the nextbz element, becoming null if that element is
	 * empty.
	 */
	private String nextbz = "";
	/**
	 * Holds the text of the most recent guid end tag, so after parsing it is the guid of the last
	 * record; it is null if that guid element was empty.
	 */
	private String lastid;

	public HandleHttpGetGaList(Activity context, InputStream din,
			String textCode) {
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
		evtType = xmlParser.getEventType();

		while (evtType != XmlPullParser.END_DOCUMENT) {
			if (evtType == XmlPullParser.START_TAG) {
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
				// Any end tag seen while outside response, including the closing response tag
				// itself, ends parsing at once.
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
				else if ("nextbz".equals(evtTag))
					this.nextbz = evtValue;
				else {
					if (cvs.containsKey(evtTag)) {
						if (evtValue != null)
							cvs.put(evtTag, evtValue);
						if ("guid".equals(evtTag))
							this.lastid = evtValue;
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

	/**
	 * Making a new object here keeps each record already added to dataList separate; the keys
	 * listed are the only fields accepted.
	 */
	private void initialCvs() {
		cvs = new ContentValues();
		cvs.put("guid", "");
		cvs.put("title", "");
		cvs.put("dz", "");
		cvs.put("fwdh", "");
		cvs.put("bjdh", "");
		cvs.put("body", "");
		cvs.put("dh", "");
		cvs.put("fzr", "");

	}

	private void initList() {
		if (dataList == null)
			dataList = new ArrayList<ContentValues>();
	}

	private void addList() {
		dataList.add(cvs);
	}

	public ContentValues getFormData() {
		return cvs;
	}

	public ArrayList<ContentValues> getList() {
		return dataList;
	}

	public String getNext() {
		return nextbz;
	}

	public String getLastid() {
		return lastid;
	}
}

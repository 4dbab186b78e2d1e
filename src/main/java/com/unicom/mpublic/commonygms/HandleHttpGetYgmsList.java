/*
 * Parses a list response in its constructor: each <info> becomes a ContentValues with guid, title,
 * fbsj and fbbm, collected in order, and the nextbz value and the last record's guid are also
 * kept. Only content inside <response> is read, and the first end tag outside it ends parsing.
 * Exceptions become the reason and leave succeed false.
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
 * 解析列表xml
 */
public class HandleHttpGetYgmsList extends HttpHandler {

	private boolean succeed = false;
	private String reason = null;// 失败原因

	private ContentValues cvs;
	private ArrayList<ContentValues> dataList;
	private String nextbz, lastid;

	public HandleHttpGetYgmsList(Activity context, InputStream din, String textCode) {
		cvs = new ContentValues();
		// nextbz starts as "", so getNext is non-null when the tag is absent.
		nextbz = "";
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
					addList();
				} else if ("nextbz".equals(evtTag)) {
					// A present but empty <nextbz/> sets nextbz to null, since the start tag
					// cleared evtValue and no text followed.
					nextbz = evtValue;
				}
				else if (cvs.containsKey(evtTag)) {
					if (evtValue != null) {
						cvs.put(evtTag, evtValue);
					}
					if ("guid".equals(evtTag)) {
						// lastid follows each </guid> inside a record, so after records a, b and c
						// it holds c; an empty guid sets it to null even though cvs keeps "".
						lastid = evtValue;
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
		cvs.put("fbsj", "");
		cvs.put("fbbm", "");
	}

	private void initList() {
		if (dataList == null) {
			dataList = new ArrayList<ContentValues>();
		}
	}

	private void addList() {
		// Needs a prior <infos> tag, since the list is only created in initList.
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

	/**
	 * Null when no record had a guid element.
	 */
	public String getLastid() {
		return lastid;
	}

}

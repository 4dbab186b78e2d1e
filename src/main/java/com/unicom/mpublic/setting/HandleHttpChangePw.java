/*
 * Parses the XML reply to a password change from the stream given to the constructor, so every
 * result is ready as soon as construction returns. Text is kept only inside a response element,
 * and each closing tag decides where the last text goes: result sets the success flag, reason and
 * nextbz are stored, known info fields go into the current ContentValues, and a closing info
 * appends that record to the list. Any exception ends the walk early and its message becomes the
 * reason.
 */
package com.unicom.mpublic.setting;

import android.content.ContentValues;
import android.content.Context;
import android.util.Xml;

import com.unicom.mpublic.common.Consts;

import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

import bribefen.utility.HttpHandler;

class HandleHttpChangePw extends HttpHandler {

	private boolean succeed = false;
	private String reason = null;

	private ContentValues cvs = new ContentValues();
	private ArrayList<ContentValues> dataList = new ArrayList<ContentValues>();
	private String nextbz = "";

	/**
	 * 设置参数
	 * 
	 * @param din
	 * @param textCode
	 *            文本编码方式
	 */
	public HandleHttpChangePw(Context context, InputStream din, String textCode) {
		try {
			handleXml(context, din, textCode);
		} catch (Exception e) {
			reason = e.getMessage();
		}
	}

	/**
	 * 获取是否成功
	 */
	public boolean isSucceed() {
		return succeed;
	}

	/**
	 * 获取失败原因
	 */
	public String getReason() {
		return reason;
	}

	/**
	 * 解析xml
	 * 
	 * @param din
	 *            数据流
	 * @param textCode
	 *            文本编码
	 * @throws Exception
	 */
	private void handleXml(Context context, InputStream din, String textCode) throws Exception {
		XmlPullParser xmlParser = Xml.newPullParser();
		xmlParser.setInput(din, textCode);
		boolean bFetch = false; // 是否从response开始
		// evtType, evtValue and evtTag are not declared here; they come from HttpHandler and carry
		// parser state from one loop pass to the next.
		evtType = xmlParser.getEventType();
		while (evtType != XmlPullParser.END_DOCUMENT) {
			if (evtType == XmlPullParser.START_TAG) {
				evtValue = null;
				evtTag = xmlParser.getName();
				if ("response".equals(evtTag))
					bFetch = true;
				else if ("infos".equals(evtTag)) {
					initList();
				} else if ("info".equals(evtTag)) {
					initialCvs(); // 初始化cvs
				}
			} else if (evtType == XmlPullParser.TEXT) {
				if (bFetch) { // 经过判断后，只有当属于response内容后才获取值
					evtValue = xmlParser.getText();
				}
			} else if (evtType == XmlPullParser.END_TAG) {
				evtTag = xmlParser.getName();
				if ("response".equals(evtTag))
					bFetch = false;
				// Any end tag seen while not inside response stops the whole walk, including the
				// closing response tag itself, so nothing after it is read.
				if (!bFetch) {
					evtValue = null;
					break;
				}
				if ("result".equals(evtTag)) {
					// Both "0" and "true" count as success; missing text or any other value, such
					// as "1", leaves succeed false.
					if (evtValue != null
							&& (evtValue.equals("0") || evtValue
									.equals("true"))) {
						succeed = true;
					} else {
						succeed = false;
					}
				} else if ("reason".equals(evtTag)) {
					reason = evtValue;
				} else if ("info".equals(evtTag)) {
					addList();
				} else if ("nextbz".equals(evtTag)) {
					nextbz = evtValue;
				} else if (cvs.containsKey(evtTag)) {
					if (evtValue != null) {
						cvs.put(evtTag, evtValue);
					}
					if (Consts.Log)
						System.out.println("封装到CV中的值:" + evtTag + "----" + evtValue);
				}
			}
			evtType = xmlParser.next();
		}
	}

	/**
	 * Starts a new object for each info element with all eight expected keys set to empty strings,
	 * so records already added to dataList are not overwritten.
	 */
	private void initialCvs() {
		cvs = new ContentValues();
		cvs.put("jmid", "");
		cvs.put("guid", "");
		cvs.put("tsxm", "");
		cvs.put("cw", "");
		cvs.put("zwzy", "");
		cvs.put("jtdz", "");
		cvs.put("lxqk", "");
		cvs.put("tqqk", "");
	}

	private void initList() {
		if (dataList == null) {
			dataList = new ArrayList<ContentValues>();
		}
	}

	/**
	 * Adds the current record by reference; getFormData afterwards returns the last record
	 * started, or the empty initial one if no info element appeared.
	 */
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

}

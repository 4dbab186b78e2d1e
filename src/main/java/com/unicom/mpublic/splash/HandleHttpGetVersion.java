/*
 * Parses a version-update XML reply, shaped as in the class comment below, into a success flag, a
 * reason text, a list of info rows and the nextbz value. The constructor runs handleXml at once,
 * so each getter reflects a finished parse, and an exception ends the parse with its message as
 * the reason. Text is kept only while inside response. The inherited evtType, evtTag and evtValue
 * fields carry the pull parser's state from one event to the next.
 */
package com.unicom.mpublic.splash;

import android.content.ContentValues;
import android.content.Context;
import android.util.Xml;

import com.unicom.mpublic.common.Consts;

import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

import bribefen.utility.HttpHandler;

/**
 * 更新版本
 * 
 *         <note> <body> <response> <result></result> <reason></reason>
 *         <infos> <info> <wjdx></wjdx> <gxrq></gxrq> <gxms></gxms>
 *         <version></version> <url></url> </info> </infos> <nextbz></nextbz>
 *         </response> </body> </note>
 */
class HandleHttpGetVersion extends HttpHandler {
	/**
	 * Set only when a result element closes, so it stays false if parsing throws before one is
	 * read.
	 */
	private boolean succeed = false;
	private String reason = null;
	// 单条数据
	private ContentValues cvs = new ContentValues();
	// 列表
	private ArrayList<ContentValues> dataList = new ArrayList<ContentValues>();

	/** nextbz 节点的值 */
	private String nextbz = "";
	
	/**
	 * @param context
	 *            上下文
	 * @param din
	 *            输入流
	 * @param textCode
	 *            字符编码
	 */
	public HandleHttpGetVersion(Context context, InputStream din, String textCode) {
		try {
			handleXml(context, din, textCode);
		} catch (Exception e) {
			reason = e.getMessage();
		}
	}

	/**
	 * @return 是否成功
	 */
	public boolean isSucceed() {
		return succeed;
	}

	/**
	 * @return 原因
	 */
	public String getReason() {
		return reason;
	}

	private void handleXml(Context context, InputStream din, String textCode)
			throws Exception {
		XmlPullParser xmlParser = Xml.newPullParser();
		xmlParser.setInput(din, textCode);
		boolean bFetch = false;
		evtType = xmlParser.getEventType();
		while (evtType != XmlPullParser.END_DOCUMENT) { // 直到文档结束
			// Each start tag clears evtValue, so an element with no text closes with null rather
			// than the previous element's text.
			if (evtType == XmlPullParser.START_TAG) {
				// 开始标签事件
				evtValue = null;
				evtTag = xmlParser.getName();
				if ("response".equals(evtTag)) {
					bFetch = true;
				} else if ("infos".equals(evtTag)) {
					initList(); // 初始化一次
				} else if ("info".equals(evtTag)) {
					initialCvs();
				}
			} else if (evtType == XmlPullParser.TEXT) {
				if (bFetch) {
					evtValue = xmlParser.getText();
				}
			} else if (evtType == XmlPullParser.END_TAG) {
				// 结束标签事件
				evtTag = xmlParser.getName();
				if ("response".equals(evtTag)) {
					bFetch = false;
				}
				// Any end tag seen while bFetch is false ends the loop. The closing response tag
				// therefore stops parsing, and so does an end tag that comes before response
				// opens.
				if (!bFetch) { // response 之外的结束标签则停止解析
					evtValue = null;
					break;
				}
				if ("result".equals(evtTag)) {
					// Either "0" or "true" counts as success; any other text, or a result element
					// with no text, gives false.
					if (evtValue != null
							&& (evtValue.equals("0") || evtValue.equals("true"))) {
						succeed = true;
					} else {
						succeed = false;
					}
				} else if ("reason".equals(evtTag)) {
					reason = evtValue;
				} else if ("info".equals(evtTag)) {
					addList(); // 添加一行
				} else if ("nextbz".equals(evtTag)) {
					nextbz = evtValue;
				} else if (cvs.containsKey(evtTag)) {
					if (evtValue != null) {
						cvs.put(evtTag, evtValue);
					}
					if (Consts.Log) {
						System.out.println("封装到CV中的值:" + evtTag + "----"
								+ evtValue);
					}
				}
			}
			evtType = xmlParser.next();
		}
	}

	private void initialCvs() {
		// A fresh object is made for each info, so rows already added to dataList are not changed
		// by later rows.
		cvs = new ContentValues();

		cvs.put("wjdx", "");
		cvs.put("gxrq", "");
		cvs.put("gxms", "");
		cvs.put("version", "");
		cvs.put("url", "");
	}

	// 初始化列表
	private void initList() {
		if (dataList == null) {
			dataList = new ArrayList<ContentValues>();
		}
	}

	// 添加到列表
	private void addList() {
		dataList.add(cvs);
	}

	/**
	 * Returns the last info row started, or the initial empty ContentValues if no info was seen.
	 */
	public ContentValues getFormData() {
		return cvs;
	}

	public ArrayList<ContentValues> getList() {
		return dataList;
	}
	
	public String getNext(){
		return nextbz;
	}

}

/*
 * Parses an XML report response and remembers whether it succeeded and why. Any exception while
 * parsing is caught in the constructor, and its message becomes the reason while succeed stays
 * false.
 */
package com.unicom.mpublic.reply;

import android.content.Context;
import android.util.Xml;

import com.unicom.common.read.result.util.ResultOutPut;

import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;

import bribefen.utility.HttpHandler;

class HandleHttpReport extends HttpHandler {
	private boolean succeed = false;
	private String reason = null;

	public HandleHttpReport(Context context, InputStream din, String textCode) {
		try {
			handleXml(context,din, textCode);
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

	private void handleXml(Context context,InputStream din, String textCode)
			throws Exception {
		//显示服务器返回信息
		InputStream in= ResultOutPut.ShowResult(din);
		XmlPullParser xmlParser = Xml.newPullParser();
		xmlParser.setInput(in, textCode);

		// Only text inside a response element is captured; tags outside it are ignored. For
		// example, <response><result>0</result><reason>ok</reason></response> leaves succeed true
		// and reason "ok".
		boolean bFetch = false; // 进入response标签区
		evtType = xmlParser.getEventType();
		while (evtType != XmlPullParser.END_DOCUMENT) {
			if (evtType == XmlPullParser.START_TAG) { // 解析开始标签
				evtValue = null;
				evtTag = xmlParser.getName();
				if ("response".equals(evtTag))
					bFetch = true;
			} else if (evtType == XmlPullParser.TEXT) { // 解析标签文本
				if (bFetch)
					evtValue = xmlParser.getText();
			} else if (evtType == XmlPullParser.END_TAG) { // 解析结束标签
				evtTag = xmlParser.getName();
				if ("response".equals(evtTag))
					bFetch = false;
				if (!bFetch) {
					evtValue = null;
				} else if ("result".equals(evtTag)) {
					// Either "0" or "true" counts as success. Anything else, including a missing
					// value, counts as failure.
					if (evtValue != null && (evtValue.equals("0") || evtValue.equals("true")))
						succeed = true;
					else
						succeed = false;
				} else if ("reason".equals(evtTag))
					reason = evtValue;
			}
			evtType = xmlParser.next();
		}
	}
}

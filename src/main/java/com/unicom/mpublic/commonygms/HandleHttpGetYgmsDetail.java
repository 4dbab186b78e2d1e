/*
 * Parses a detail response in its constructor into a header ContentValues keyed guid, tcr, tcsx,
 * tcfs and tcsj, plus a list of info maps, each holding a name and a list of item ContentValues.
 * handleXml walks pull-parser events and uses the inherited evtType, evtTag and evtValue fields to
 * carry the current tag and text between events. Any exception stops parsing and becomes the
 * reason, leaving succeed false.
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
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;

import bribefen.utility.HttpHandler;

/**
 * 解析详情xml
 */
public class HandleHttpGetYgmsDetail extends HttpHandler {

	private boolean succeed = false;
	private String reason = null;// 失败原因

	private ContentValues titlecvs;
	private ContentValues cvs;
	private HashMap<String, Object> oneMap;
	private ArrayList<ContentValues> dataList;
	private ArrayList<HashMap<String, Object>> allList;

	public HandleHttpGetYgmsDetail(Activity context, InputStream din,
			String textCode, String title) {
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

		// Text is captured only inside <response>; the first end tag met outside it, including
		// </response> itself, ends the method, so anything after it is never read.
		for (this.evtType = xmlParser.getEventType(); this.evtType != XmlPullParser.END_DOCUMENT; this.evtType = xmlParser
				.next()) {

			if (this.evtType == XmlPullParser.START_TAG) {
				this.evtValue = null;

				this.evtTag = xmlParser.getName();

				if ("response".equals(this.evtTag)) {
					bFetch = true;
				} else if ("guid".equals(evtTag)) {
					// Each <guid> start tag replaces titlecvs, so header fields read before it are
					// dropped.
					initialTitleCvs();
				}
				else if ("infos".equals(evtTag)) {
					if (allList == null) {
						allList = new ArrayList<HashMap<String, Object>>();
					}
				} else if ("info".equals(evtTag)) {
					// Each <info> starts a fresh map and item list, so items belong to the most
					// recent <info>.
					oneMap = new HashMap<String, Object>();
					dataList = new ArrayList<ContentValues>();
				} else if ("item".equals(evtTag)) {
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
					// Only the text "1" or "true" marks success; an empty or absent result leaves
					// succeed false.
					if (evtValue != null && (evtValue.equals("1") || evtValue.equals("true"))) {
						succeed = true;
					} else {
						succeed = false;
					}
				}
				else if ("reason".equals(evtTag)) {
					reason = evtValue;
				}
				// 常规已知项
				else if (oneMap != null && "name".equals(evtTag)) {
					oneMap.put("name", evtValue);
				}// 某项结束时，将其列表存入oneMap并加入allList
				else if (allList != null && oneMap != null
						&& "info".equals(evtTag)) {
					oneMap.put("list", dataList);
					allList.add(oneMap);
				}// 子项结束时，存入dataList
				else if (dataList != null && "item".equals(evtTag)) {
					dataList.add(cvs);
				} else if (cvs != null && cvs.containsKey(evtTag)) {
					if (evtValue != null) {
						cvs.put(evtTag, evtValue);
					}
					if (Consts.Log) {
						System.out.println("封装到CV中的值:" + evtTag + "----"
								+ evtValue);
					}
				}
				else if (titlecvs != null &&titlecvs.containsKey(evtTag)) {
					if (evtValue != null) {
						titlecvs.put(evtTag, evtValue);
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
		cvs.put("rwid", "");
		cvs.put("gzrw", "");
		cvs.put("blsx", "");
		cvs.put("zrdw", "");
		cvs.put("qtbm", "");
		cvs.put("sjzrr", "");
		cvs.put("hfsj", "");
		cvs.put("myd", "");
		cvs.put("gpys", "");
	}
	private void initialTitleCvs() {
		titlecvs = new ContentValues();
		titlecvs.put("guid", "");
		titlecvs.put("tcr", "");
		titlecvs.put("tcsx", "");
		titlecvs.put("tcfs", "");
		titlecvs.put("tcsj", "");
	}

	/**
	 * Null until a <guid> tag has been seen; getList is likewise null until an <infos> tag.
	 */
	public ContentValues getFormData() {
		return titlecvs;
	}

	public ArrayList<HashMap<String, Object>> getList(){
		return allList;
	}

}

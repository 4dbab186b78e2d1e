/*
 * Reads an XML reply into a success flag, a reason, a next-page marker and a list of records with
 * the psr, psyj and pssj values of each info element. All parsing runs inside the constructor, and
 * the getters return its results afterwards. A pull-parser loop keeps the latest text in the
 * inherited evtValue field and, on each end tag, routes it to the flag, the reason, the marker or
 * the current record.
 */
package com.unicom.mpublic.bmfw.sqsd.http;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.util.Xml;

import com.unicom.mpublic.common.Consts;

import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

import bribefen.utility.HttpHandler;

public class HandleHttpGetSqsdDetailLdps extends HttpHandler {

	/**
	 * False until a result tag inside response holds "1" or "true"; the last such tag decides.
	 */
	private boolean succeed = false;
	/**
	 * Either the reason tag text or the message of an exception thrown while parsing.
	 */
	private String reason = null;
	/**
	 * Null before the first info start tag; handleXml tests for that before writing a field.
	 */
	private ContentValues cvs = null;
	private ArrayList<ContentValues> dataList;
	private ArrayList<ContentValues> clyjDataList;
	private ArrayList<ContentValues> ldpsDataList;
	private String nextbz="";
	private String title;

	private ContentValues clyjCvs=null;
	private ContentValues ldpsCvs=null;
	public HandleHttpGetSqsdDetailLdps(Activity context, InputStream din, String textCode,String title) {
		this.title =title;
		try {
			// A failure partway through, such as info appearing before infos, ends the parse but
			// keeps the records already added.
			handleXml(context,din,textCode);
		} catch (Exception e) {
			reason = e.getMessage();
		}
	}

    public boolean isSucceed() {
		return this.succeed;
	}

	public String getReason() {
		return this.reason;
	}

	private void handleXml(Context context, InputStream din, String textCode)
			throws Exception {
		XmlPullParser xmlParser = Xml.newPullParser();
		xmlParser.setInput(din, textCode);

		// Text is captured only while this is true, that is, between the response tags.
		boolean bFetch = false;
		evtType = xmlParser.getEventType();
		while (evtType != XmlPullParser.END_DOCUMENT) {
			if (evtType == XmlPullParser.START_TAG) {
				// A tag with no text therefore ends with a null value, and the stored default ""
				// survives.
				evtValue = null;
				evtTag = xmlParser.getName();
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
				// Reaching this branch with bFetch false ends parsing, either at </response> or at
				// an end tag seen before response began.
				if (bFetch) {
					if ("result".equals(evtTag)) {
						if (evtValue != null
								&& (evtValue.equals("1") || evtValue
										.equals("true"))) {
							succeed = true;
						} else {
							succeed = false;
						}
					} else if ("reason".equals(evtTag)) {
						reason = evtValue;
					} else if ("info".equals(evtTag)) {
						// Appends the current record object; initialCvs swaps in a new one at the
						// next info, so each entry stays separate.
						addList();
					} else if ("nextbz".equals(evtTag)) {
						nextbz = evtValue;
					} else if (cvs != null && cvs.containsKey(evtTag)) {
						if (evtValue != null)
							cvs.put(evtTag, evtValue); // 设定CV中的值
						if (Consts.Log) {
							System.out.println("封装到CV中的值:" + evtTag + "----"
									+ evtValue);
						}
					}
				} else {//不是response
					evtValue = null;
					return;
				}
			}
			evtType = xmlParser.next();
		}
	}

	/**
	 * 解析的内容存入CV
	 */
	private void initialCvs() {
		// Called at every info start tag, giving each entry its own map with all three keys
		// present.
		cvs = new ContentValues();
		cvs.put("psr", "");
		cvs.put("psyj", "");
		cvs.put("pssj", "");
	}
	
	private void initialClyjCvs() {
		clyjCvs = new ContentValues();
		clyjCvs.put("clr", "");
		clyjCvs.put("clyj", "");
		clyjCvs.put("clsj", "");
	}
	
	private void initialLdpsCvs() {
		ldpsCvs = new ContentValues();
		ldpsCvs.put("psr", "");
		ldpsCvs.put("psyj", "");
		ldpsCvs.put("pssj", "");
	}
	
	/**
	 * 初始化存放CV的ArrayList
	 */
	private void initList() {
		if (dataList == null) {
			dataList = new ArrayList<ContentValues>();
		}
	}
	
	private void initClyjList() {
		if (clyjDataList == null) {
			clyjDataList = new ArrayList<ContentValues>();
		}
	}
	
	private void initLdpsList() {
		if (ldpsDataList == null) {
			ldpsDataList = new ArrayList<ContentValues>();
		}
	}

	/**
	 * 将最新的CV添加到ArrayList中
	 */
	private void addList() {
		// Throws if no infos start tag opened dataList first.
		dataList.add(this.cvs);
	}
	
	private void addClyjList() {
		clyjDataList.add(this.clyjCvs);
	}
	
	private void addLdpsList() {
		ldpsDataList.add(this.ldpsCvs);
	}

	/**
	 * Gives the most recent record, or null when no info was parsed.
	 */
	public ContentValues getFormData() {
		return cvs;
	}
	public ArrayList<ContentValues> getList() {
		return dataList;
	}
	public ArrayList<ContentValues> getClyjList() {
		return clyjDataList;
	}
	public ArrayList<ContentValues> getLdpsList() {
		return ldpsDataList;
	}

	public String getNext() {
		return this.nextbz;
	}
}

/*
 * Loads parameter lists from the bundled init.xml asset and writes them to the local database
 * through DbHelper. init opens the asset and runs handleXml, which walks it with a pull parser.
 * Each of six section tags first deletes the list stored under that tag. Each info row inside the
 * section is then collected into cvs and inserted with the matching DbHelper method, and the
 * section's version element is stored too. paraStyle holds the current section and routes every
 * row and version, and errors are only printed.
 */
package com.unicom.mpublic.splash;

import android.content.ContentValues;
import android.content.Context;
import android.util.Log;
import android.util.Xml;

import com.unicom.mpublic.common.ContextUtil;
import com.unicom.mpublic.common.DbHelper;

import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;

import bribefen.utility.App;
import bribefen.utility.HttpHandler;

/**
 * 从 assets 中的 init.xml 初始化参数数据【事件类型、紧急程度、社区信息等】并写入数据库
 */
public class InitData extends HttpHandler {

	private Context ctx;
	private InputStream is;
	// 返回状态
	private boolean succeed = false;
	// 返回理由
	private String reason = null;

	/**
	 * Taken from yhid, sswgid and sswgmc elements anywhere inside response.
	 */
	private String sswgid = "";
	private String sswgmc = "";
	private String yhid = "";

	// 单条数据
	private ContentValues cvs = new ContentValues();
	// 当前解析的参数类别
	private String paraStyle = "";
	
	// 事件类型版本
	private String sjlxver = "";
	// 紧急程度版本
	private String jjcdver = "";
	// 社区信息版本
	private String sqxxver = "";
	private String ywver = "";
	//养老保险版本
	private String yanglbxver = "";
	//医疗保险版本
	private String yilbxver="";
	// 以下版本字段暂未使用
	private String hkxzver="";
	private String rhzkver="";
	private String yhzgxver="";
	private String zjxyver="";
	private String syrylbver="";
	private String syyyver="";
	private String gzrzver="";
	private String xsjjgkqkver="";
	private String xsjjazqkver="";
	private String xsjjbxqkver="";
	private String zhzlzzsyver="";
	private String zhzlflglver="";
	private String zhzlfwhyver="";
	private String zfbzzfxzver="";
	private String zfbzbzlbver="";
	private String xnhchsfver="";
	private String swcjjsblbver="";
	private String swshlyver="";
	private String swstzkver="";
	private String swbryyver="";

	public void init() {
		try {
			// Parsing happens only when init is called. Any failure, such as a missing asset, is
			// printed, and rows after that point are not written.
			ctx = ContextUtil.getInstance();
			is = ctx.getAssets().open("init.xml");
			handleXml(ctx, is, App.getTextCode());
			is.close();
			is = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * @param context
	 *            上下文
	 * @param din
	 *            输入流
	 * @param textCode
	 *            字符编码
	 */
	private void handleXml(Context context, InputStream din, String textCode)
			throws Exception {
		XmlPullParser xmlParser = Xml.newPullParser();
		xmlParser.setInput(din, textCode);
		boolean bFetch = false;
		evtType = xmlParser.getEventType();
		while (evtType != XmlPullParser.END_DOCUMENT) { // 直到文档结束
			if (evtType == XmlPullParser.START_TAG) {
				// 开始标签事件
				evtValue = null;
				evtTag = xmlParser.getName();
				if ("response".equals(evtTag)) {
					bFetch = true;
				} else if ("sjlxpara".equals(evtTag)
						|| "jjcdpara".equals(evtTag)
						|| "sqxxpara".equals(evtTag)
						|| "ywpara".equals(evtTag)
						|| "yanglbxpara".equals(evtTag)
						|| "yilbxpara".equals(evtTag)) {
					// Old rows are deleted when the section opens. A section with no info rows
					// therefore leaves its list empty, and an error partway through leaves it
					// partly filled.
					paraStyle = evtTag;
					DbHelper.getInstance(context).deleteList(evtTag);
				} else if (!"".equals(paraStyle)) {
					// An info element starts a row only inside a section and is ignored elsewhere.
					if ("info".equals(evtTag)) {
						initialCvs();
					}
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
				// Unlike in HandleHttpGetVersion, these end tags are skipped but parsing goes on
				// to the document end.
				if (!bFetch) { // response 之外的结束标签不处理
					evtValue = null;
				} else if ("result".equals(evtTag)) {
					if (evtValue != null
							&& (evtValue.equals("0") || evtValue.equals("true"))) {
						succeed = true;
					} else {
						succeed = false;
					}
				} else if (paraStyle.equals(evtTag)) {
					// Closing the current section clears paraStyle, so later info and version tags
					// are no longer routed to it.
					paraStyle = "";

				} else if ("reason".equals(evtTag)) {
					reason = evtValue;
				} else if ("info".equals(evtTag)
						&& !paraStyle.equals("")) {
					// The DbHelper insert is chosen by section; for example, an info closing
					// inside jjcdpara calls insertEventLevel with the current dm and mc.
					if ("sjlxpara".equals(paraStyle)) {
						DbHelper.getInstance(context).insertEventType(cvs);
					} else if ("jjcdpara".equals(paraStyle)) {
						DbHelper.getInstance(context).insertEventLevel(cvs);
					} else if ("sqxxpara".equals(paraStyle)) {
						DbHelper.getInstance(context).insertEventCommunity(cvs);
					} else if ("ywpara".equals(paraStyle)) {
						DbHelper.getInstance(context).insertYw(cvs);
					} else if ("yanglbxpara".equals(paraStyle)) {
						DbHelper.getInstance(context).insertYangl(cvs);
					} else if ("yilbxpara".equals(paraStyle)) {
						DbHelper.getInstance(context).insertYil(cvs);
					}

				} else if ("yhid".equals(evtTag)) {
					yhid = evtValue;
				} else if ("sswgid".equals(evtTag)) {
					sswgid = evtValue;
				} else if ("sswgmc".equals(evtTag)) {
					sswgmc = evtValue;
				} else if ("version".equals(evtTag)
						&& paraStyle.equals("sjlxpara")) {
					sjlxver = evtValue;
					// Any non-null version text, including a blank one, passes this test and is
					// stored.
					if (sjlxver != null && sjlxver.trim().length() >= 0) {
						DbHelper.getInstance(context).insertSjlxVer(sjlxver);
					}
				} else if ("version".equals(evtTag)
						&& paraStyle.equals("jjcdpara")) {
					jjcdver = evtValue;
					if (jjcdver != null && jjcdver.trim().length() >= 0) {
						DbHelper.getInstance(context).insertJjcdVer(jjcdver);
					}

				} else if ("version".equals(evtTag)
						&& paraStyle.equals("sqxxpara")) {
					sqxxver = evtValue;
					if (sqxxver != null && sqxxver.trim().length() >= 0) {
						DbHelper.getInstance(context).insertSqxxVer(sqxxver);
					}
				} else if ("version".equals(evtTag)
						&& paraStyle.equals("ywpara")) {
					ywver = evtValue;
					if (ywver != null && ywver.trim().length() >= 0) {
						DbHelper.getInstance(context).insertYwVer(ywver);
					}
				} else if (cvs.containsKey(evtTag)) {
					Log.d("sysout", evtTag + "====" + evtValue);
					cvs.put(evtTag, evtValue);
				} else if ("version".equals(evtTag)
						&& paraStyle.equals("yanglbxpara")) {
					yanglbxver = evtValue;
					if (yanglbxver != null && yanglbxver.trim().length() >= 0) {
						DbHelper.getInstance(context).insertYangLVer(yanglbxver);
					}
				} else if ("version".equals(evtTag)
						&& paraStyle.equals("yilbxpara")) {
					yilbxver = evtValue;
					if (yilbxver != null && yilbxver.trim().length() >= 0) {
						DbHelper.getInstance(context).insertYiLVer(yilbxver);
					}
				} 

			}
			evtType = xmlParser.next();
		}
	}

	private void initialCvs() {
		// The same ContentValues is cleared and reused for every row, so a row's values are
		// overwritten once the next info starts.
		if (cvs == null)
			cvs = new ContentValues();
		cvs.clear();
		cvs.put("dm", "");
		cvs.put("mc", "");
	}

}

/*
 * Builds an XML POST body for the saveRl method from a guid, a type and the stored yhid, sends it
 * through the HttpCancel request cycle, and exposes the parsed reply. The constructor fills data;
 * PostSendData and OverallDataSize hand those bytes to the base class; GetRecvData wraps the reply
 * in a HandleHttpSqsdRlsj; and end turns the status plus that handler into succeed and reason
 * before notifying the listener on the UI thread. The getters read succeed, reason and handler
 * results, so they only carry a result after end has run.
 */
package com.unicom.mpublic.bmfw.sqsd.http;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;

import com.unicom.mpublic.common.Consts;
import com.unicom.mpublic.common.FileHelperEx;
import com.unicom.mpublic.common.HttpCancel;
import com.unicom.mpublic.common.MyLog;
import com.unicom.mpublic.common.OnHttpFinishListener;
import com.unicom.mpublic.common.PageUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;

import bribefen.utility.App;
import bribefen.utility.RunnableEx;

/**
 * 功能：提交 saveRl 请求并解析返回结果
 * 
 */
public class HttpSqsdRlsj extends HttpCancel {
	private Activity context;
	private OnHttpFinishListener listener;

	private boolean succeed = false;
	private String reason = "";
	/**
	 * Relative path that is appended to Consts.appUrl for the request target, and that also
	 * appears, padded with spaces, in the name attribute of the request element.
	 */
	private String url = "/mobileW/default.do?method=saveRl";
	private byte[] data = null;
	private String title;

	/** 查询结果处理对象 */
	private HandleHttpSqsdRlsj handleHttpFloor;

	private String page_size;
	private String page_goto;

	private String TAG = "HttpGetXwxxLmList";

	public HttpSqsdRlsj(Activity context, String[] strs,
			OnHttpFinishListener listener) {
		this.context = context;
		this.listener = listener;
		this.page_size = PageUtil.page_size + "";

		// Each new instance advances the shared static PageUtil.page_goto before copying it, so
		// two constructions in a row starting from 3 yield "4" and then "5".
		PageUtil.page_goto++;
		this.page_goto = PageUtil.page_goto + "";

		SharedPreferences sp = context.getSharedPreferences("settings",
				Context.MODE_PRIVATE);

		String yhid = sp.getString("user.default.yhid", "");

		this.setMethod("POST");
		// strs must hold at least two entries, because these reads sit outside the try and a
		// shorter array makes the constructor throw.
		String guid = strs[0];
		String type = strs[1];
		this.setUrl(Consts.appUrl + url);
		try {
			reason = "";
			StringBuilder sbXml = new StringBuilder();
			sbXml.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
			sbXml.append("<request version=\"");
			sbXml.append("0.0");
			sbXml.append("\" name=\" " + url + " \">");
			sbXml.append("<guid>" + escapeXml(guid));
			sbXml.append("</guid>");
			sbXml.append("<yhid>" + escapeXml(yhid));
			sbXml.append("</yhid>");
			sbXml.append("<type>" + escapeXml(type));
			sbXml.append("</type>");
			sbXml.append("</request>");
			// If encoding fails, the catch leaves data null, so nothing is written, the declared
			// size is 0 and reason keeps the exception message.
			data = sbXml.toString().getBytes(App.getTextCode());

			MyLog.i("提交查询系统公告请求:" + sbXml.toString());
		} catch (Exception e) {
			e.printStackTrace();
			reason += e.getMessage();
		}
	}

	@Override
	protected void PostSendData(OutputStream dout) {
		if (data == null)
			return;
		try {
			dout.write(data);
		} catch (Exception e) {
			e.printStackTrace();
			reason = e.getMessage();
		}
	}

	@Override
	protected long OverallDataSize() {
		if (data == null)
			return 0;
		return data.length;
	}

	@Override
	protected void GetRecvData(InputStream in) {
		super.GetRecvData(in);
		if (Consts.Log) {
			in = FileHelperEx.logAndGetHttpStream(in, TAG);
		}
		// 对接口返回数据处理类进行初始化
		handleHttpFloor = new HandleHttpSqsdRlsj(context, in,
				App.getTextCode(), title);
	}

	@Override
	protected void end(int status, String desc) {
		super.end(status, desc);

		// succeed is reset on every call, so a 200 status with no handler ends as failure with
		// reason unchanged.
		succeed = false;
		if (status < 0) {
			reason = desc == null ? "网络连接错误！" : desc;
		} else if (status != 200) {
			// Appends to any reason already set; for example, a 404 with reason still empty gives
			// "错误码404".
			reason += "错误码" + status;
		} else {
			if (handleHttpFloor != null) {
				succeed = handleHttpFloor.isSucceed();
				reason = handleHttpFloor.getReason();
			}
		}
		if (Consts.Log) {
			System.out.println(succeed + ":" + reason);
		}
		if (context != null && listener != null) {
			RunnableEx re = new RunnableEx(this) {
				@Override
				protected void doRun(Object p) {
					listener.onFinish(HttpSqsdRlsj.this);
				}
			};
			// The listener is called on the activity's UI thread and receives this object, from
			// which it reads getSucceed, getReason and the handler data.
			context.runOnUiThread(re);
		}
	}

	@Override
	public void run() {
		this.startHttp();
	}

	@Override
	public void cancel() {
		this.cancelHttp();
	}

	public boolean getSucceed() {
		return succeed;
	}

	public String getReason() {
		return reason;
	}

	/**
	 * @return the formData
	 */
	public ContentValues getFormData() {
		ContentValues cvs = new ContentValues();
		if (handleHttpFloor != null) {
			cvs = handleHttpFloor.getFormData();
		}
		return cvs;
	}

	/**
	 * @return the list
	 */
	public ArrayList<ContentValues> getList() {
		if (handleHttpFloor != null)
			return handleHttpFloor.getList();
		return null;
	}

	/**
	 * Defaults to "2" when no reply was parsed; otherwise the handler's value is returned as is.
	 */
	public String getNext() {
		String next = "2";
		if (handleHttpFloor != null) {
			next = handleHttpFloor.getNext();
		}

		return next;
	}

	private static String escapeXml(String s) {
		if (s == null)
			return null;
		// & is replaced first so entities added by later replacements are not escaped again. For
		// example, "<" becomes "&lt;", not "&amp;lt;".
		return s.replace("&", "&amp;").replace("<", "&lt;")
				.replace(">", "&gt;").replace("\"", "&quot;")
				.replace("'", "&apos;");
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

}

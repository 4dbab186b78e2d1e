/*
 * Sends a handling opinion for one record identified by guid, together with the stored user id, as
 * an XML POST, and reads the reply through HandleHttpSqsdPs. Construction also advances the shared
 * PageUtil.page_goto counter by one and copies it, with PageUtil.page_size, into this object's
 * fields. Every new instance therefore moves the shared page number. After the request, end sets
 * succeed and reason from the status and the handler, and calls the listener on the UI thread. The
 * getters then read the handler's results.
 */
package com.unicom.mpublic.bmfw.sqsd.http;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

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
import java.net.HttpURLConnection;
import java.util.ArrayList;

import bribefen.utility.App;
import bribefen.utility.RunnableEx;

public class HttpSqsdPs extends HttpCancel {

	private String title;
	private String page_size;
	private String page_goto;
	private Activity context;
	private OnHttpFinishListener listener;

	private boolean succeed = false;// 是否成功标志
	private String reason = "";// 成功或失败的原因
	private String url = "/mobileL/default.do?method=sqsdps";
	private byte[] data = null;
	private String TAG = "HttpGetXwxxLmList";

	private HandleHttpSqsdPs handleHttpFloor;

	public HttpSqsdPs(Activity context, String[] strs, OnHttpFinishListener listener) {
		this.context = context;
		this.listener = listener;
		page_size = PageUtil.page_size + "";
		// PageUtil.page_goto is static state shared with other requests. Each constructor call
		// bumps it, for example from 0 to 1, and page_goto keeps the new value as a string.
		PageUtil.page_goto += 1;// 自动处理页号
		page_goto = PageUtil.page_goto + "";
		SharedPreferences sharedPre = context.getSharedPreferences("settings",
				Context.MODE_PRIVATE);
		String yhid = sharedPre.getString("user.default.yhid", "");

		this.setMethod("POST");
		// strs needs at least two entries, guid and then the opinion text. Both are read before
		// the try, so a shorter array throws out of the constructor.
		String guid = strs[0];
		String clyj = strs[1];
		this.setUrl(Consts.appUrl + url);
		try {
			this.reason = "";
			StringBuilder sb = new StringBuilder();
			sb.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");

			sb.append("<request version=\"");
			sb.append("0.0");
			sb.append("\" name=\" " + url + " \">");
			// guid and clyj are escaped. yhid is written exactly as stored in preferences.
			sb.append("<guid>" + escapeXml(guid)); // guid
			sb.append("</guid>");
			sb.append("<yhid>" + yhid); // 用户ID
			sb.append("</yhid>");
			sb.append("<clyj>" + escapeXml(clyj)); // 处理意见
			sb.append("</clyj>");

			sb.append("</request>");

			// Any exception goes to the catch, which appends its message to reason and leaves data
			// null, so OverallDataSize reports 0.
			data = sb.toString().getBytes(App.getTextCode());
			MyLog.i("提交查询系统公告请求:" + sb.toString());
		} catch (Exception e) {
			e.printStackTrace();
			reason += e.getMessage();
		}
	}

	// 转义调用方传入的文本，避免破坏请求 XML
	private static String escapeXml(String value) {
		return value == null ? null : TextUtils.htmlEncode(value);
	}

	/**
	 * 发送数据到服务器端
	 */
	@Override
	protected void PostSendData(OutputStream dout) {
		if (data != null) {
			try {
				dout.write(data);
			} catch (Exception e) {
				e.printStackTrace();
				// This replaces reason. After a 200 response, end overwrites it with the handler's
				// reason.
				reason = e.getMessage();
			}
		}
	}

	/**
	 * 当前发送的数据总长度
	 */
	@Override
	protected long OverallDataSize() {
		return data == null ? 0 : data.length;
	}

	/**
	 * 处理服务器返回数据流
	 */
	@Override
	protected void GetRecvData(InputStream din) {
		super.GetRecvData(din);

		if (Consts.Log) {
			din = FileHelperEx.logAndGetHttpStream(din, TAG);
		}
		handleHttpFloor = new HandleHttpSqsdPs(context, din, App.getTextCode(), title);
	}

	/**
	 * 处理结束
	 */
	@Override
	protected void end(int ResponseCode, String Aborted) {
		super.end(ResponseCode, Aborted);

		succeed = false;
		// A negative code replaces reason with the abort text, or with a fixed network-error
		// message when there is none.
		if (ResponseCode < 0) {
			reason = Aborted == null ? "网络连接错误！" : Aborted;
		} else if (ResponseCode != HttpURLConnection.HTTP_OK) {
			// This appends, so a 403 with an empty reason gives 错误码403.
			reason += "错误码" + ResponseCode;
		} else {
			if (handleHttpFloor != null) {
				// If no response body was handed over, the handler is null and succeed stays
				// false.
				succeed = handleHttpFloor.isSucceed();
				reason = handleHttpFloor.getReason();
			}
		}

		if (Consts.Log) {
			System.out.println(succeed + ":" + reason);
		}
		if (context != null && listener != null) {
			RunnableEx run = new RunnableEx(this) {
				protected void doRun(Object arg) {
					listener.onFinish(HttpSqsdPs.this);
				}
			};
			// The listener is posted to the UI thread, and only when both an activity and a
			// listener were given.
			context.runOnUiThread(run);
		}

	}

	@Override
	public void run() {
		startHttp();
	}

	@Override
	public void cancel() {
		cancelHttp();
	}

	public boolean getSucceed() {
		return succeed;
	}

	public String getReason() {
		return reason;
	}

	public ContentValues getFormData() {
		ContentValues formData = new ContentValues();
		if (handleHttpFloor != null) {
			formData = handleHttpFloor.getFormData();
		}
		return formData;
	}

	public ArrayList<ContentValues> getList() {
		// This returns null when no reply was parsed, unlike getFormData, which returns an empty
		// ContentValues.
		ArrayList<ContentValues> arrayList = null;
		if (handleHttpFloor != null) {
			arrayList = handleHttpFloor.getList();
		}
		return arrayList;
	}
	public String getNext() {
		String next = "2";
		if (handleHttpFloor != null) {
			next = handleHttpFloor.getNext();
		}
		return next;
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

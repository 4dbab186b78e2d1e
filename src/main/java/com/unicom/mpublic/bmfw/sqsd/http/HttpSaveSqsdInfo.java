/*
 * Submits a new report as a POST. The constructor reads the user id from the "settings"
 * preferences and writes twelve caller-supplied strings into an XML body, each in its own element.
 * PostSendData sends the bytes and GetRecvData passes the response stream to
 * HandleHttpSaveSqsdInfo. end then combines the HTTP status with the handler's result into succeed
 * and reason, and calls the listener on the UI thread. The getters forward to the handler once it
 * exists and fall back to defaults before that.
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

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.ArrayList;

import bribefen.utility.App;
import bribefen.utility.RunnableEx;

public class HttpSaveSqsdInfo extends HttpCancel {

	private String title;
	private String page_size;
	private String page_goto;
	private Activity context;
	private OnHttpFinishListener listener;

	private boolean succeed = false;// 是否成功标志
	private String reason = "";// 成功或失败的原因
	private String url = "mobileL/default.do?method=sqsdsb";
	private byte[] data = null;
	private String TAG = "HttpSaveSqsdInfo";

	private HandleHttpSaveSqsdInfo handleHttpFloor;

	public HttpSaveSqsdInfo(Activity context, String[] strs,
			OnHttpFinishListener listener) {
		this.context = context;
		this.listener = listener;
		// The user id comes from private preferences and defaults to an empty string, which gives
		// an empty yhid element when no user is stored.
		SharedPreferences sharedPre = context.getSharedPreferences("settings",
				Context.MODE_PRIVATE);
		String yhid = sharedPre.getString("user.default.yhid", "");
		this.setMethod("POST");
		this.setUrl(Consts.appUrl + url);
		MyLog.i("查询部分信息地址为:" + getUrl());

		// strs must hold at least twelve entries in this order. Indices 0 to 10 are read before
		// the try, so an array with fewer than eleven entries throws out of the constructor.
		String title = strs[0];// 标题
		String sjlx = strs[1];// 事件类型
		String level = strs[2];// 级别
		String address = strs[3];// 地址
		String lxr = strs[4];// 联系人
		String lxfs = strs[5];// 联系电话
		String sjms = strs[6];// 事件描述
		String sswgid = strs[7];// 所属网格
		String bjqx = strs[8];// 办结期限
		String cLongitude = strs[9];// 经度
		String cLatitude = strs[10];// 纬度

		try {
			this.reason = "";
			StringBuilder sb = new StringBuilder();
			sb.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");

			sb.append("<request version=\"");
			sb.append("0.0");
			// The name attribute carries the endpoint path with a space on each side, giving "
			// mobileL/default.do?method=sqsdsb ".
			sb.append("\" name=\" " + url + " \">");

			sb.append("<yhid>" + yhid); // 用户ID
			sb.append("</yhid>");
			sb.append("<title>" + escapeXml(title)); // 标题
			sb.append("</title>");
			sb.append("<sjlx>" + escapeXml(sjlx)); // 事件类型
			sb.append("</sjlx>");
			sb.append("<level>" + escapeXml(level)); // 级别
			sb.append("</level>");
			sb.append("<address>" + escapeXml(address)); // 地址
			sb.append("</address>");
			sb.append("<lxr>" + escapeXml(lxr)); // 联系人
			sb.append("</lxr>");
			sb.append("<lxfs>" + escapeXml(lxfs)); // 联系电话
			sb.append("</lxfs>");
			sb.append("<sswgid>" + escapeXml(sswgid));
			sb.append("</sswgid>");
			sb.append("<sjms>" + escapeXml(sjms)); // 事件描述
			sb.append("</sjms>");
			sb.append("<bjqx>" + escapeXml(bjqx)); // 办结期限
			sb.append("</bjqx>");
			sb.append("<cLongitude>" + escapeXml(cLongitude)); // 经度
			sb.append("</cLongitude>");
			sb.append("<cLatitude>" + escapeXml(cLatitude)); // 纬度
			sb.append("</cLatitude>");

			// Index 11 is read inside the try. With an eleven-element array the catch runs, reason
			// gets the exception message, data stays null, and nothing is sent.
			sb.append("<fjid>" + escapeXml(strs[11]));
			sb.append("</fjid>");

			sb.append("</request>");

			// The same App.getTextCode() encoding is passed to the response parser in GetRecvData.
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
				// This replaces reason rather than appending to it. After a 200 response, end
				// overwrites it again with the handler's reason.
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
			// With logging on, the handler reads the stream returned by the logging helper instead
			// of the raw one.
			din = FileHelperEx.logAndGetHttpStream(din, TAG);
		}
		handleHttpFloor = new HandleHttpSaveSqsdInfo(context, din, App.getTextCode(), title);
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
			// This appends to reason, so a 500 with no earlier error gives 错误码500.
			reason += "错误码" + ResponseCode;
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
			RunnableEx run = new RunnableEx(this) {
				protected void doRun(Object arg) {
					listener.onFinish(HttpSaveSqsdInfo.this);
				}
			};
			// The listener is posted to the UI thread, and only when both an activity and a
			// listener exist.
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
		// This stays null, not an empty list, when no reply was parsed, so callers must check for
		// null.
		ArrayList<ContentValues> arrayList = null;
		if (handleHttpFloor != null) {
			arrayList = handleHttpFloor.getList();
		}
		return arrayList;
	}
	public String getNext() {
		// "2" is the fallback when no reply was parsed.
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

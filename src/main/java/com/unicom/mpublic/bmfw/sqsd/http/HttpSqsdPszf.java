/*
 * Posts a leader review for one record to the method=rl endpoint and parses the reply with
 * HandleHttpSqsdPszf. The review carries the reviewer's comment, the enforcement person's id and
 * name, and a type value. Construction advances the shared PageUtil.page_goto counter and copies
 * it and PageUtil.page_size into fields. The constructor then builds the XML body from the stored
 * user id and five caller strings. PostSendData, GetRecvData and end share the data, reason and
 * handler fields. end fixes succeed and reason, then notifies the listener on the UI thread.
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

public class HttpSqsdPszf extends HttpCancel {

	private String title;
	private String page_size;
	private String page_goto;
	private Activity context;
	private OnHttpFinishListener listener;

	private boolean succeed = false;// 是否成功标志
	private String reason = "";// 成功或失败的原因
	private String url = "/mobileL/default.do?method=rl";
	private byte[] data = null;
	private String TAG = "HttpGetXwxxLmList";

	private HandleHttpSqsdPszf handleHttpFloor;

	public HttpSqsdPszf(Activity context, String[] strs, OnHttpFinishListener listener) {
		this.context = context;
		this.listener = listener;
		page_size = PageUtil.page_size + "";
		// Each instance increments the static PageUtil.page_goto shared with other requests. With
		// the counter at 2, the next instance sets it to 3 and stores "3".
		PageUtil.page_goto += 1;// 自动处理页号
		page_goto = PageUtil.page_goto + "";
		SharedPreferences sharedPre = context.getSharedPreferences("settings",
				Context.MODE_PRIVATE);
		String yhid = sharedPre.getString("user.default.yhid", "");

		this.setMethod("POST");
		// strs must hold at least five entries in the order guid, ldpsyj, zfryid, zfry, type. They
		// are read before the try, so a shorter array throws out of the constructor.
		String guid = strs[0];
		String ldpsyj = strs[1];
		String zfryid = strs[2];
		String zfry = strs[3];
		String type = strs[4];
		this.setUrl(Consts.appUrl + url);
		try {
			this.reason = "";
			StringBuilder sb = new StringBuilder();
			sb.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");

			sb.append("<request version=\"");
			sb.append("0.0");
			// The name attribute gets the path padded with spaces: " /mobileL/default.do?method=rl
			// ".
			sb.append("\" name=\" " + url + " \">");
			sb.append("<guid>" + escapeXml(guid)); // guid
			sb.append("</guid>");
			// Unlike the caller strings, yhid is written exactly as read from preferences.
			sb.append("<yhid>" + yhid); // 用户ID
			sb.append("</yhid>");
			sb.append("<ldpsyj>" + escapeXml(ldpsyj)); // 领导评审意见
			sb.append("</ldpsyj>");
			sb.append("<zfryid>" + escapeXml(zfryid)); // 执法人ID
			sb.append("</zfryid>");
			sb.append("<zfry>" + escapeXml(zfry)); // 执法人
			sb.append("</zfry>");
			sb.append("<type>" + escapeXml(type));
			sb.append("</type>");

			sb.append("</request>");

			// If encoding throws, the catch appends the message to reason and data stays null, so
			// nothing is written.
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
				// This replaces reason, and end replaces it again when the status is 200.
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
			// With logging on, the handler parses the stream returned by the logging helper.
			din = FileHelperEx.logAndGetHttpStream(din, TAG);
		}
		handleHttpFloor = new HandleHttpSqsdPszf(context, din, App.getTextCode(), title);
	}

	/**
	 * 处理结束
	 */
	@Override
	protected void end(int ResponseCode, String Aborted) {
		super.end(ResponseCode, Aborted);

		succeed = false;
		if (ResponseCode < 0) {
			// A negative code replaces reason with the abort text, or with a fixed network-error
			// message when there is none.
			reason = Aborted == null ? "网络连接错误！" : Aborted;
		} else if (ResponseCode != HttpURLConnection.HTTP_OK) {
			// This appends the status, so an empty reason with a 502 becomes 错误码502.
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
					listener.onFinish(HttpSqsdPszf.this);
				}
			};
			// The callback runs on the UI thread, and only when both an activity and a listener
			// exist.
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
		// This is null rather than an empty list until a reply has been parsed.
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

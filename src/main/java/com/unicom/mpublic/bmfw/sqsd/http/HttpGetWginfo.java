/*
 * Sends a POST that looks up information for the identifier passed as txtWgbh, and hands the reply
 * to HandleHttpGetWginfo. The constructor builds an XML body encoded with App.getTextCode().
 * PostSendData writes that body and GetRecvData wraps the response stream in the handler. end then
 * turns the HTTP status and the handler's outcome into succeed and reason, and notifies the
 * listener on the UI thread. succeed is set only in end, so the getters give results only after
 * end has run.
 */
package com.unicom.mpublic.bmfw.sqsd.http;

import android.app.Activity;
import android.content.ContentValues;
import android.text.TextUtils;

import com.unicom.mpublic.common.Consts;
import com.unicom.mpublic.common.FileHelperEx;
import com.unicom.mpublic.common.HttpCancel;
import com.unicom.mpublic.common.MyLog;
import com.unicom.mpublic.common.OnHttpFinishListener;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;

import bribefen.utility.App;
import bribefen.utility.RunnableEx;

public class HttpGetWginfo extends HttpCancel {

	private Activity context;
	private OnHttpFinishListener listener;

	private boolean succeed = false;// 是否成功标志
	private String reason = "";// 成功或失败的原因
	private String url = "mobileL/default.do?method=getmddcwgz";
	/**
	 * Request body, built once by the constructor. It stays null if building fails, and then
	 * OverallDataSize reports 0 and PostSendData writes nothing.
	 */
	private byte[] data = null;
	private String TAG = "HttpGetWginfo";

	/**
	 * Set only when GetRecvData runs. While it is null, end keeps succeed false and the getters
	 * return their defaults.
	 */
	private HandleHttpGetWginfo handleHttpFloor;

	public HttpGetWginfo(Activity context, String txtWgbh, OnHttpFinishListener listener) {
		this.context = context;
		this.listener = listener;

		this.setMethod("POST");
		this.setUrl(Consts.appUrl + url);
		MyLog.i("查询部分信息地址为:" + Consts.appUrl + url);

		try {
			this.reason = "";
			StringBuilder sb = new StringBuilder();
			sb.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");

			sb.append("<request version=\"");
			sb.append("0.0");
			sb.append("\" name=\"/mobileL/default.do?method=getxjbm\">");
			sb.append("<yhid>"); // 用户ID
			sb.append("</yhid>");

			// The text is escaped so that characters such as < or & cannot open or close elements.
			// A null value comes back null, and the concatenation then writes the word null.
			sb.append("<wgid>" + escapeXml(txtWgbh));
			sb.append("</wgid>");

			sb.append("</request>");

			// Any exception here goes to the catch, which appends its message to reason and leaves
			// data null.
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
		handleHttpFloor = new HandleHttpGetWginfo(context, din, App.getTextCode());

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
			// This appends, so any text left by the constructor stays in front. For a 404 with an
			// empty reason the result is 错误码404.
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
					listener.onFinish(HttpGetWginfo.this);
				}
			};
			// The listener runs on the UI thread, and only when both an activity and a listener
			// were given.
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

	public String getNext() {
		// "2" is returned when no reply was parsed.
		String next = "2";
		if (handleHttpFloor != null) {
			next = handleHttpFloor.getNext();
		}
		return next;
	}
}

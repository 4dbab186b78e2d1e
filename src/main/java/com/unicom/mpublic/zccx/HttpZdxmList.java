/*
 * Builds an XML POST request for a list query, sends it, and hands the reply stream to a
 * HandleHttpZdxmList parser. The constructor assembles the body from the saved user id, the
 * caller's XML fragment and PageUtil.page_size. PostSendData and OverallDataSize expose that body
 * to HttpCancel, and GetRecvData attaches the parser. end() turns the HTTP outcome into succeed
 * and reason, then calls the listener on the UI thread. The getters delegate to the parser and
 * return fixed defaults when no reply was parsed.
 */
package com.unicom.mpublic.zccx;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;

import com.unicom.mpublic.common.Consts;
import com.unicom.mpublic.common.FileHelperEx;
import com.unicom.mpublic.common.HttpCancel;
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

public class HttpZdxmList extends HttpCancel {

	private Activity context;
	private OnHttpFinishListener listener;
	private boolean succeed = false;
	private String reason = "";
	private byte[] data = null;
	private HandleHttpZdxmList handleHttpZdxmList;
	private String title;
	private String TAG = "HttpZdxmList";

	public HttpZdxmList(Activity context, String url, String infoxml, OnHttpFinishListener listener) {
		this.context = context;
		this.listener = listener;

		// The user id comes from the "settings" preferences and defaults to an empty string, so
		// the request still goes out with an empty yhid element.
		String yhid = context.getSharedPreferences("settings", Context.MODE_PRIVATE).getString("user.default.yhid", "");

		this.setMethod("POST");
		this.setUrl(Consts.appUrl + url);
		try {
			this.reason = "";
			// 创建会话xml
			String str = "<?xml version=\"1.0\" encoding=\"utf-8\"?>" + "<request version=\"0.0" + "\" name=\" " + url + " \">"
					+ "<yhid>" + yhid + "</yhid>" + infoxml + "<page_size>" + PageUtil.page_size
					+ "</page_size>" + "</request>";
			// If encoding fails, data stays null: OverallDataSize then reports 0, PostSendData
			// writes nothing, and the exception message is kept in reason.
			data = str.getBytes(App.getTextCode());
		} catch (Exception e) {
			e.printStackTrace();
			this.reason += e.getMessage();
		}
	}

	@Override
	/**
	 * 发送信息
	 */
	protected void PostSendData(OutputStream dout) {
		if (data != null) {
			try {
				dout.write(data);
			} catch (Exception e) {
				e.printStackTrace();
				this.reason = e.getMessage();
			}
		}
	}

	@Override
	/**
	 * 发送信息大小
	 */
	protected long OverallDataSize() {

		// This must equal the byte count PostSendData writes, which is either the whole encoded
		// body or nothing.
		return data == null ? 0 : data.length;
	}

	@Override
	/**
	 * 接收的信息
	 */
	protected void GetRecvData(InputStream din) {
		super.GetRecvData(din);
		if (Consts.Log) {
			// With logging on, the parser reads from the stream returned by the logging helper
			// instead of the raw one.
			din = FileHelperEx.logAndGetHttpStream(din, TAG);
		}
		this.handleHttpZdxmList = new HandleHttpZdxmList(context, din, App.getTextCode(), title);
	}

	@Override
	protected void end(int code, String err) {
		super.end(code, err);
		// succeed is reset first, so every path except a parsed 200 reply reports failure.
		this.succeed = false;
		if (code < 0) {
			// A negative code means no HTTP status was received; the caller's error text is used,
			// or a fixed message if it is null.
			this.reason = err == null ? "\u7f51\u7edc\u8fde\u63a5\u9519\u8bef\uff01" : err;
		} else if (code != 200) {
			// Here the code is appended to any earlier reason, for example a 404 gives the
			// existing text followed by a fixed prefix and "404".
			this.reason += "\u9519\u8bef\u7801" + code;
		} else if (handleHttpZdxmList != null) {
			this.succeed = this.handleHttpZdxmList.isSucceed();
			this.reason = this.handleHttpZdxmList.getReason();

		}

		if (Consts.Log)
			System.out.println(this.succeed + ":" + this.reason);

		// Without an activity or listener, no callback is posted; the result is then only
		// available through the getters.
		if (this.context == null || this.listener == null)

			return;

		RunnableEx re = new RunnableEx(this) {

			@Override
			protected void doRun(Object data) {
				HttpZdxmList.this.listener.onFinish(HttpZdxmList.this);
			}

		};

		// runOnUiThread lets the listener's onFinish update views directly.
		this.context.runOnUiThread(re);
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
		return this.succeed;
	}

	public String getReason() {
		return this.reason;
	}

	public ContentValues getFormData() {
		ContentValues cvs = new ContentValues();
		// When nothing was parsed, an empty ContentValues is returned rather than null, unlike
		// getList and getLastid.
		if (this.handleHttpZdxmList != null)
			cvs = handleHttpZdxmList.getFormData();
		return cvs;
	}

	public ArrayList<ContentValues> getList() {
		return this.handleHttpZdxmList != null ? this.handleHttpZdxmList.getList() : null;
	}

	public String getNext() {
		// "2" is the default when no reply was parsed; ZccxListActivity treats any value other
		// than Consts.DATA_COUNT_MORE as having no further page.
		String ret = "2";
		if (this.handleHttpZdxmList != null) {
			ret = this.handleHttpZdxmList.getNext();
		}
		return ret;
	}

	public String getLastid() {
		return this.handleHttpZdxmList != null ? this.handleHttpZdxmList.getLastid() : null;
	}

	private String getInputStream(InputStream is) {
		BufferedReader in = new BufferedReader(new InputStreamReader(is));

		String line;
		StringBuffer buffer = new StringBuffer();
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

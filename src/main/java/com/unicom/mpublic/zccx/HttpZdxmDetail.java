/*
 * Requests the detail of one item by guid with a POST and hands the parsed result to a listener on
 * the UI thread. The constructor builds an XML body from the stored user id and strs[0] as guid.
 * OverallDataSize and PostSendData supply that body, and GetRecvData feeds the response stream to
 * HandleHttpZdxmDetail. end combines the HTTP status with the parser's verdict. After onFinish,
 * callers read getSucceed, getReason, getFormData and getList.
 */
package com.unicom.mpublic.zccx;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;

import com.unicom.mpublic.common.Consts;
import com.unicom.mpublic.common.FileHelperEx;
import com.unicom.mpublic.common.HttpCancel;
import com.unicom.mpublic.common.OnHttpFinishListener;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import bribefen.utility.App;
import bribefen.utility.RunnableEx;

public class HttpZdxmDetail extends HttpCancel {
	private boolean succeed = false;
	private String reason = "";

	private String url = "/mobileL/default.do?method=zhcdetail"; // 重点项目详情
	private byte[] data = null;

	private Activity context;
	private OnHttpFinishListener listener;
	private HandleHttpZdxmDetail handleHttpZdxmDetail;
	private String TAG = "";
	private String title;
	private String flag;

	public HttpZdxmDetail(Activity context,String[] strs, OnHttpFinishListener listener) {
		this.context = context;
		this.listener = listener;

		SharedPreferences sp = context.getSharedPreferences("settings",
				Context.MODE_PRIVATE);
		// Empty string when no user id has been saved under this key.
		String yhid = sp.getString("user.default.yhid", "");
		// strs must hold at least one element; only index 0 is read.
		String guid = strs[0];
		setMethod("POST");
		// url begins with "/", and it is appended directly to Consts.appUrl.
		setUrl(Consts.appUrl + url);
		try {
			reason = "";
			// If the charset from App.getTextCode is unsupported, getBytes throws, data stays null
			// and the message is appended to reason.
			data = ("<?xml version=\"1.0\" encoding=\"utf-8\"?>"
					+ "<request version=\"0.0"
					+ "\" name=\" "
					+ url
					+ " \">"
					+ "<yhid>"
					+ yhid
					+ "</yhid>"
					+ "<guid>"
					+ guid
					+ "</guid>"
					+ "</request>").getBytes(App.getTextCode());
		} catch (Exception e) {
			e.printStackTrace();
			reason += e.getMessage();
		}
	}

	protected void PostSendData(OutputStream dout) {
		// A null body writes nothing, consistent with the 0 that OverallDataSize returns.
		if (data != null) {
			try {
				dout.write(data);
			} catch (Exception e) {
				e.printStackTrace();
				reason = e.getMessage();
			}
		}
	}

	protected long OverallDataSize() {
		if (data == null) {
			return 0L;
		} else
			return data.length;
	}

	protected void GetRecvData(InputStream din) {
		super.GetRecvData(din);

		if (Consts.Log) {
			// With logging on, the handler reads the stream that FileHelperEx returns, tagged with
			// the empty TAG.
			din = FileHelperEx.logAndGetHttpStream(din, TAG);
		}
		handleHttpZdxmDetail = new HandleHttpZdxmDetail(context, din, App.getTextCode(),title);
	}

	protected void end(int code, String err) {
		super.end(code, err);
		succeed = false;
		// A negative code uses err as reason, or a fixed network-error message when err is null.
		if (code < 0) {
			reason = (err == null) ? "网络连接错误！" : err;
		} else if (code != 200) {
			reason += "错误码" + code;
		} else {
			// A 200 without a parsed response keeps succeed false and reason unchanged.
			if (handleHttpZdxmDetail != null) {
				succeed = handleHttpZdxmDetail.isSucceed();
				reason = handleHttpZdxmDetail.getReason();
			}
		}
		if (Consts.Log) {
			System.out.println(succeed + ":" + reason);
		}
		// onFinish is posted to the UI thread and receives this object, so it can read the results
		// there.
		if (context != null && listener != null) {
			RunnableEx re = new RunnableEx(this) {
				protected void doRun(Object obj) {
					listener.onFinish(HttpZdxmDetail.this);
				}
			};
			context.runOnUiThread(re);
		}
	}

	public void run() {
		startHttp();
	}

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
		ContentValues cvs = new ContentValues();
		// Without a parsed response this returns an empty ContentValues, while getList returns
		// null.
		if (handleHttpZdxmDetail != null) {
			cvs = handleHttpZdxmDetail.getFormData();
		}
		return cvs;
	}

	public ArrayList<ContentValues> getList() {
		if (handleHttpZdxmDetail != null) {
			return handleHttpZdxmDetail.getList();
		}
		return null;
	}

}

/*
 * Builds a POST request for the news column list and reports its outcome to a listener on the UI
 * thread. The constructor encodes an XML body that holds the stored user id. OverallDataSize and
 * PostSendData supply that body, and GetRecvData hands the response stream to
 * HandleHttpGetXwxxLmList. end then combines the HTTP status with the parser's verdict into
 * succeed and reason. Callers start the request with run, and once onFinish fires they read
 * getSucceed, getReason, getList, getFormData and getNext.
 */
package com.unicom.mpublic.xwxx.http;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;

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

public class HttpGetXwxxLmList extends HttpCancel {
	private boolean succeed = false;
	private String reason = "";

	private String url = "mobileL/default.do?method=queryXwxxLmList"; // 栏目信息
	private byte[] data = null;
	private Activity context;
	private OnHttpFinishListener listener;
	private HandleHttpGetXwxxLmList handleHttpFloor;
	private String TAG = "HttpGetXwxxLmList";
	private String title;
	private String page_size;
	private String page_goto;

	public HttpGetXwxxLmList(Activity context, OnHttpFinishListener listener) {
		this.context = context;
		this.listener = listener;
		this.page_size = PageUtil.page_size + "";
		// Pre-increments the shared PageUtil.page_goto, so every new instance moves the page
		// counter forward; starting from 0, this instance holds "1" and the next one "2".
		this.page_goto = ++PageUtil.page_goto + "";

		SharedPreferences sp = context.getSharedPreferences("settings",
				Context.MODE_PRIVATE);
		// Empty string when no user id has been saved under this key.
		String yhid = sp.getString("user.default.yhid", "");
		setMethod("POST");
		setUrl(Consts.appUrl + url);
		try {
			reason = "";
			// If App.getTextCode names a charset the platform does not support, getBytes throws,
			// data stays null and the message is appended to reason, so the request then carries
			// an empty body.
			data = ("<?xml version=\"1.0\" encoding=\"utf-8\"?>"
					+ "<request version=\"0.0"
					+ "\" name=\" "
					+ url
					+ " \">"
					+ "<yhid>"
					+ yhid
					+ "</yhid>"

					+ "</request>").getBytes(App.getTextCode());
		} catch (Exception e) {
			e.printStackTrace();
			reason += e.getMessage();
		}
	}

	protected void PostSendData(OutputStream dout) {
		// With no encoded body nothing is written, which matches the 0 length OverallDataSize
		// reports.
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
			// With logging on, parsing reads the stream returned by
			// FileHelperEx.logAndGetHttpStream instead of the original one.
			din = FileHelperEx.logAndGetHttpStream(din, TAG);
		}
		handleHttpFloor = new HandleHttpGetXwxxLmList(context, din,
				App.getTextCode(), title);
	}

	protected void end(int code, String err) {
		super.end(code, err);
		succeed = false;
		// A negative code takes err as reason, or a fixed network-error message when err is null.
		if (code < 0) {
			reason = (err == null) ? "网络连接错误！" : err;
		} else if (code != 200) {
			reason += "错误码" + code;
		} else {
			// A 200 with no parsed response leaves succeed false and reason as it was.
			if (handleHttpFloor != null) {
				succeed = handleHttpFloor.isSucceed();
				reason = handleHttpFloor.getReason();
			}
		}
		if (Consts.Log) {
			System.out.println(succeed + ":" + reason);
		}
		// The listener is posted with runOnUiThread, so it may touch views, and it receives this
		// object to read the results.
		if (context != null && listener != null) {
			RunnableEx re = new RunnableEx(this) {
				protected void doRun(Object obj) {
					listener.onFinish(HttpGetXwxxLmList.this);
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
		// Falls back to an empty ContentValues when no response was parsed, while getList returns
		// null in that case.
		if (handleHttpFloor != null) {
			cvs = handleHttpFloor.getFormData();
		}
		return cvs;
	}

	public ArrayList<ContentValues> getList() {
		if (handleHttpFloor != null) {
			return handleHttpFloor.getList();
		}
		return null;
	}

	// 下一页标志，未收到响应时为"2"
	public String getNext() {
		String next = "2";
		if (handleHttpFloor != null) {
			next = handleHttpFloor.getNext();
		}
		return next;
	}

	/**
	 * <p>
	 * Title: getInputStream
	 * </p>
	 * <p>
	 * Description: 将xml读取成字符串
	 * </p>
	 */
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

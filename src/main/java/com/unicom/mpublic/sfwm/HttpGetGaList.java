/*
 * Sends a POST list query and parses the reply with HandleHttpGetGaList, exposing the records and
 * paging values. The constructor wraps the user id and a caller-supplied fragment in a request
 * element and encodes it once. The protected overrides write that body, report its size and parse
 * the response stream, and end decides succeed and reason. The listener then runs on the UI
 * thread, after which getList, getNext and getLastid read from the parser.
 */
package com.unicom.mpublic.sfwm;

import android.app.Activity;
import android.content.ContentValues;

import com.unicom.mpublic.common.Consts;
import com.unicom.mpublic.common.FileHelperEx;
import com.unicom.mpublic.common.HttpCancel;
import com.unicom.mpublic.common.MyLog;
import com.unicom.mpublic.common.OnHttpFinishListener;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import bribefen.utility.App;
import bribefen.utility.RunnableEx;

public class HttpGetGaList extends HttpCancel {

	private HandleHttpGetGaList handleHttpFloor;
	private boolean succeed = false;
	private String reason = "";
	private byte[] data = null;
	private String TAG ="HttpGetWsdxList";
	private OnHttpFinishListener listener;
	private Activity context;

	public HttpGetGaList(final Activity context, String url,String info,
			OnHttpFinishListener listener) {
		super();
		this.context = context;
		this.listener = listener;
		// Uses the same "settings" preference lookup as the detail request, and a missing id
		// becomes "".
		String yhid = context.getSharedPreferences("settings", 0).getString(
				"user.default.yhid", "");

		setMethod("POST");
		setUrl(Consts.appUrl + url);

		try {
			// If an exception occurs while building, data stays null so nothing is posted, and the
			// message is appended to reason.
			reason = "";

			StringBuilder xml = new StringBuilder();

			xml.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
			xml.append("<request version=\"");
			xml.append("0.0");
			xml.append("\" name=\" " + url + " \">");

			xml.append("<yhid>" + yhid);
			xml.append("</yhid>");
			
			// info is an already formed XML fragment appended as is
			xml.append(info);
			
			xml.append("</request>");
			data = xml.toString().getBytes(App.getTextCode());

			MyLog.i("提交查询系统公告请求:" + xml.toString());

		} catch (Exception e) {
			e.printStackTrace();
			reason += e.getMessage();
		}
	}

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

	protected long OverallDataSize() {
		return data == null ? 0 : data.length;
	}

	protected void GetRecvData(InputStream din) {
		super.GetRecvData(din);
		// With logging on, the stream is replaced by the one FileHelperEx returns, and the parser
		// reads that one instead.
		if (Consts.Log)
			din = FileHelperEx.logAndGetHttpStream(din, TAG);
	
		handleHttpFloor = new HandleHttpGetGaList(context, din,
				App.getTextCode());
	}

	protected void end(int code, String err) {
		super.end(code, err);
		// Reset on each call, so a failure code never keeps an earlier success.
		succeed = false;
		if (code < 0) {
			reason = err != null ? err : "网络连接错误！";
		} else if (code != 200) {
			// A non-200 status adds to reason rather than replacing it, so any message from
			// building the request stays in front.
			reason += "错误码" + code;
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
				protected void doRun(Object obj) {
					listener.onFinish(HttpGetGaList.this);
				}
			};
			context.runOnUiThread(re);
		}
	};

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
		if (handleHttpFloor != null) {
			cvs = handleHttpFloor.getFormData();

		}
		return cvs;

	}
	/**
	 * Returns null when no response was parsed, and also when the reply had no infos element.
	 */
	public ArrayList<ContentValues> getList(){
		return handleHttpFloor != null? handleHttpFloor.getList():null;
	}
	public String getNext(){
		// Without a parsed response this returns the fixed "2" rather than a value from the
		// server.
		return handleHttpFloor != null? handleHttpFloor.getNext():"2";
	}
	
	public String getLastid(){
		// Returns null both when nothing was parsed and when no guid element was read.
		return handleHttpFloor != null? handleHttpFloor.getLastid():null;
	}
	
}

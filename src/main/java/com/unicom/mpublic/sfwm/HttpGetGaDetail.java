/*
 * Sends a POST request for one detail item by guid and hands the reply to HandleHttpGetGaDetail.
 * The constructor builds and encodes the request body up front. The protected overrides then write
 * that body, report its length and parse the received stream. In end they settle succeed and
 * reason before notifying the listener on the UI thread. Callers start it with run and read
 * getSucceed, getReason and getFormData once the listener fires.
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

import bribefen.utility.App;
import bribefen.utility.RunnableEx;

public class HttpGetGaDetail extends HttpCancel {

	private HandleHttpGetGaDetail handleHttpFloor;
	private boolean succeed = false;
	private String reason = "";
	private byte[] data = null;
	private String TAG ="HttpGetYgmsDetail";
	private OnHttpFinishListener listener;
	private Activity context;
	private String title;

	public HttpGetGaDetail(final Activity context, String url,String guid,
			OnHttpFinishListener listener) {
		super();
		this.context = context;
		this.listener = listener;
		// The user id comes from the "settings" preferences in private mode, and is "" when none
		// is stored.
		String yhid = context.getSharedPreferences("settings", 0).getString(
				"user.default.yhid", "");

		setMethod("POST");
		setUrl(Consts.appUrl + url);

		try {
			reason = "";

			StringBuilder xml = new StringBuilder();

			xml.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
			xml.append("<request version=\"");
			xml.append("0.0");
			// The request name attribute is the url with a space on each side.
			xml.append("\" name=\" " + url + " \">");

			xml.append("<yhid>" + yhid);
			xml.append("</yhid>");
			
			xml.append("<guid>" + guid);
			xml.append("</guid>");

			xml.append("</request>");
			// Encoded with App.getTextCode(), the same encoding handed to the parser for the
			// reply.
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
		// Returns 0 when building the body failed and data stayed null.
		return data == null ? 0 : data.length;
	}

	protected void GetRecvData(InputStream din) {
		super.GetRecvData(din);
		if (Consts.Log)
			din = FileHelperEx.logAndGetHttpStream(din, TAG);
	
		handleHttpFloor = new HandleHttpGetGaDetail(context, din,
				App.getTextCode(),title);
	}

	/**
	 * For example, code -1 with a null err gives the default network-error text, and code 500
	 * appends "错误码500" to the current reason. Only 200 takes succeed and reason from the parser,
	 * and if no body was parsed succeed stays false.
	 */
	protected void end(int code, String err) {
		super.end(code, err);
		succeed = false;
		if (code < 0) {
			reason = err != null ? err : "网络连接错误！";
		} else if (code != 200) {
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

		// The listener runs on the UI thread, and only when both context and listener were given.
		if (context != null && listener != null) {
			RunnableEx re = new RunnableEx(this) {
				protected void doRun(Object obj) {
					listener.onFinish(HttpGetGaDetail.this);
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

	/**
	 * Falls back to an empty ContentValues when no response was parsed.
	 */
	public ContentValues getFormData() {
		ContentValues cvs = new ContentValues();
		if (handleHttpFloor != null) {
			cvs = handleHttpFloor.getFormData();

		}
		return cvs;

	}
}

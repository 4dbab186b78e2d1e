/*
 * Posts a getsysz request carrying only the stored yhid and parses the reply with
 * HandleHttpTbgzCountInfo. The constructor builds the XML bytes; the PostSendData and
 * OverallDataSize overrides supply them to the HttpCancel base; GetRecvData wraps the response
 * stream in the handler; and end reduces the HTTP status and handler into succeed and reason
 * before posting the listener call to the UI thread.
 */
package com.unicom.mpublic.bmfw.sqsd.http;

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

import bribefen.utility.App;
import bribefen.utility.RunnableEx;

/**
 * 功能：按用户ID提交 getsysz 请求并解析返回结果
 * 
 */
public class HttpTbgzCountInfo extends HttpCancel {
	private Activity context;
	private OnHttpFinishListener listener;

	private boolean succeed = false;
	private String reason = "";

	private String url = "mobileL/default.do?method=getsysz";
	private byte[] data = null;

	private String TAG = "HttpGetXwxxLmList";

	/** 查询结果处理对象 */
	private HandleHttpTbgzCountInfo handleHttpFloor;

	public HttpTbgzCountInfo(Activity context, OnHttpFinishListener listener) {
		this.context = context;
		this.listener = listener;

		SharedPreferences sp = context.getSharedPreferences("settings",
				Context.MODE_PRIVATE);

		// yhid - 用户ID
		String yhid = sp.getString("user.default.yhid", "");

		this.setMethod("POST");
		this.setUrl(Consts.appUrl + url);

		try {
			reason = "";
			String words = "\" name=\" " + url + " \">";
			// yhid is inserted without escaping, and when the preference is missing the "" default
			// gives an empty yhid element.
			String words1 = "<yhid>" + yhid;
			String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?><request version=\"0.0"
					+ words + words1 + "</yhid></request>";
			// If getBytes throws, data stays null, so no body is written, the declared size is 0
			// and reason keeps the exception message.
			data = xml.getBytes(App.getTextCode());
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
		handleHttpFloor = new HandleHttpTbgzCountInfo(context, in,
				App.getTextCode());
	}

	@Override
	protected void end(int status, String desc) {
		super.end(status, desc);

		// Reset before every evaluation, so a 200 response that produced no handler still reports
		// failure and leaves reason as it was.
		succeed = false;
		if (status < 0) {
			reason = desc == null ? "网络连接错误！" : desc;
		} else if (status != 200) {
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
		// Both references must be set for the callback to run; the listener then receives this
		// object on the UI thread and reads the getters.
		if (context != null && listener != null) {
			RunnableEx re = new RunnableEx(this) {
				@Override
				protected void doRun(Object p) {
					listener.onFinish(HttpTbgzCountInfo.this);
				}
			};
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
		// Stays null when no reply was parsed.
		ContentValues cvs = null;
		if (handleHttpFloor != null) {
			cvs = handleHttpFloor.getFormData();
		}
		return cvs;
	}

}

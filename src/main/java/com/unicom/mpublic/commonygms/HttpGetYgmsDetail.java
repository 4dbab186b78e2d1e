/*
 * Sends a POST detail request for one guid and parses the reply with HandleHttpGetYgmsDetail. The
 * constructor builds and encodes the XML body, PostSendData and OverallDataSize expose it, and
 * GetRecvData fills handleHttpFloor. end turns the HTTP code and the parse result into succeed and
 * reason, then notifies the listener on the UI thread.
 */
package com.unicom.mpublic.commonygms;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;

import com.unicom.mpublic.common.Consts;
import com.unicom.mpublic.common.FileHelperEx;
import com.unicom.mpublic.common.HttpCancel;
import com.unicom.mpublic.common.MyLog;
import com.unicom.mpublic.common.OnHttpFinishListener;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;

import bribefen.utility.App;
import bribefen.utility.RunnableEx;

/**
 * 获取详情数据的请求
 */
public class HttpGetYgmsDetail extends HttpCancel {

	private Activity context;// 所在的 Context
	private OnHttpFinishListener listener;// 请求完成后的监听器
	private boolean succeed = false;// 请求是否成功
	private String reason = "";// 请求结果
	private byte[] data = null;
	private HandleHttpGetYgmsDetail handleHttpFloor;
	private String title;
	private String TAG = "HttpGetYgmsDetail";


	public HttpGetYgmsDetail(Activity context, String url, String guid,
			OnHttpFinishListener listener) {
		this.context = context;
		this.listener = listener;
		SharedPreferences sp = context.getSharedPreferences("settings",
				Context.MODE_PRIVATE);
		// A missing user id is sent as an empty yhid element.
		String yhid = sp.getString("user.default.yhid", "");
		setMethod("POST");
		setUrl(Consts.appUrl + url);

		try {
			reason = "";

			// 生成Xml请求数据
			StringBuilder xml = new StringBuilder();
			xml.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
			xml.append("<request version=\"" + "0.0"
					+ "\" name=\" " + url
					+ " \">");
			xml.append("<yhid>" + yhid);
			xml.append("</yhid>");
			xml.append("<guid>" + guid);
			xml.append("</guid>");
			xml.append("</request>");

			// If encoding throws, data stays null, nothing is written, the reported size is 0, and
			// the error is kept in reason.
			data = xml.toString().getBytes(App.getTextCode());
			MyLog.i("提交查询系统公告请求:" + xml.toString());
		} catch (Exception e) {
			e.printStackTrace();
			reason += e.getMessage();
		}
	}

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

	@Override
	protected long OverallDataSize() {
		// 返回本次发送的总数据大小
		return data == null ? 0 : data.length;
	}

	@Override
	protected void GetRecvData(InputStream din) {
		super.GetRecvData(din);

		if (Consts.Log)
			din = FileHelperEx.logAndGetHttpStream(din, TAG);
		handleHttpFloor = new HandleHttpGetYgmsDetail(context, din,
				App.getTextCode(), title);
	}

	@Override
	protected void end(final int code, String err) {
		super.end(code, err);
		// succeed is reset here, so only a 200 reply whose parsed result was 1 or true reports
		// success; a 200 with no parsed data keeps the earlier reason.
		succeed = false;
		if (code < 0) {
			reason = err == null ? "网络连接错误！" : err;
		} else {
			switch (code) {
			case 200:
				if (handleHttpFloor != null) {
					succeed = handleHttpFloor.isSucceed();
					reason = handleHttpFloor.getReason();
				}
				break;
			default:
				// Appends to reason, so any send error text stays in front of the code.
				reason += ("错误码" + code);
			}
		}

		if (Consts.Log) {
			System.out.println(succeed + ":" + reason);
		}

		if (context != null && listener != null) {
			// The listener runs on the UI thread, and only when both context and listener are set.
			RunnableEx re = new RunnableEx(this) {
				@Override
				protected void doRun(Object obj) {
					listener.onFinish(HttpGetYgmsDetail.this);
				}
			};
			context.runOnUiThread(re);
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

	// 请求是否成功
	public boolean getSucceed() {
		return succeed;
	}

	// 获取请求结果说明
	public String getReason() {
		return reason;
	}

	// 获取表单数据
	public ContentValues getFormData() {
		// Returns an empty ContentValues when nothing was parsed, but can still return null if the
		// reply had no guid tag.
		ContentValues cvs = new ContentValues();
		if (handleHttpFloor != null) {
			cvs = handleHttpFloor.getFormData();
		}
		return cvs;
	}

	public ArrayList<HashMap<String, Object>> getList() {
		return handleHttpFloor != null ? handleHttpFloor.getList() : null;
	}

}

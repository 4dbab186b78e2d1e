/*
 * Posts a saveBl request built from the guid, clyj, clzt and jsid values in strs, the stored yhid,
 * a fixed sfbj of 0 and the static coordinates held in ContextUtil, then parses the reply with
 * HandleHttpSqsdYSResponse. Data flows from the constructor's byte array through the PostSendData
 * and OverallDataSize overrides to the HttpCancel base. GetRecvData creates the handler, and end
 * combines it with the HTTP status into succeed and reason. The listener is notified on the UI
 * thread, after which the getters return the parsed result.
 */
package com.unicom.mpublic.bmfw.sqsd.http;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;

import com.unicom.mpublic.common.Consts;
import com.unicom.mpublic.common.ContextUtil;
import com.unicom.mpublic.common.FileHelperEx;
import com.unicom.mpublic.common.HttpCancel;
import com.unicom.mpublic.common.MyLog;
import com.unicom.mpublic.common.OnHttpFinishListener;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import bribefen.utility.App;
import bribefen.utility.RunnableEx;

/**
 * 功能：提交 saveBl 请求（处理意见、处理状态、位置）并解析返回结果
 * 
 */
public class HttpSqsdYSTask extends HttpCancel {
	private Activity context;
	private OnHttpFinishListener listener;

	private boolean succeed = false;
	private String reason = "";
	private String url = "mobileW/default.do?method=saveBl";
	private byte[] data = null;
	private ContextUtil declareVar;

	private String title;

	/** 查询结果处理对象 */
	private HandleHttpSqsdYSResponse handleHttpFloor;

	private String TAG = "HttpGetXwxxLmList";

	public HttpSqsdYSTask(Activity context, String[] strs,
			OnHttpFinishListener listener) {
		this.context = context;
		// Requires the activity's Application to be a ContextUtil, since any other type makes this
		// cast throw ClassCastException.
		declareVar = (ContextUtil) context.getApplication();
		this.listener = listener;

		SharedPreferences sp = context.getSharedPreferences("settings",
				Context.MODE_PRIVATE);

		String yhid = sp.getString("user.default.yhid", "");

		this.setMethod("POST");
		// strs[0] is read outside the try, so an empty array throws from the constructor. strs[1]
		// to strs[3] are read inside it, so a two-element array is caught and leaves data null
		// with the index error in reason.
		String guid = strs[0];
		this.setUrl(Consts.appUrl + url);
		try {
			reason = "";
			StringBuilder sbXml = new StringBuilder();
			sbXml.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
			sbXml.append("<request version=\"");
			sbXml.append("0.0");
			sbXml.append("\" name=\" " + url + " \">");
			sbXml.append("<yhid>" + escapeXml(yhid));
			sbXml.append("</yhid>");
			sbXml.append("<guid>" + escapeXml(guid));
			sbXml.append("</guid>");
			sbXml.append("<clyj>" + escapeXml(strs[1]));
			sbXml.append("</clyj>");
			sbXml.append("<clzt>" + escapeXml(strs[2]));
			sbXml.append("</clzt>");
			sbXml.append("<sfbj>0");
			sbXml.append("</sfbj>");
			sbXml.append("<jsid>" + escapeXml(strs[3]));
			sbXml.append("</jsid>");
			// The coordinates are read from static fields at construction time, so a location
			// change after this point is not part of the body.
			sbXml.append("<cLongitude>" + ContextUtil.SYSTEM_LONGITUDE);
			sbXml.append("</cLongitude>");
			sbXml.append("<cLatitude>" + ContextUtil.SYSTEM_LATITUDE);
			sbXml.append("</cLatitude>");
			sbXml.append("</request>");
			// Any caught exception leaves data null, which makes PostSendData skip writing and
			// OverallDataSize return 0.
			data = sbXml.toString().getBytes(App.getTextCode());

			MyLog.i("提交查询系统公告请求:" + sbXml.toString());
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
		handleHttpFloor = new HandleHttpSqsdYSResponse(context, in,
				App.getTextCode(), title);
	}

	@Override
	protected void end(int status, String desc) {
		super.end(status, desc);

		succeed = false;
		if (status < 0) {
			reason = desc == null ? "网络连接错误！" : desc;
		} else if (status != 200) {
			// Appends rather than replaces; for example, an empty reason and status 500 give
			// "错误码500".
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
		if (context != null && listener != null) {
			RunnableEx re = new RunnableEx(this) {
				@Override
				protected void doRun(Object p) {
					listener.onFinish(HttpSqsdYSTask.this);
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
		ContentValues cvs = new ContentValues();
		if (handleHttpFloor != null) {
			cvs = handleHttpFloor.getFormData();
		}
		return cvs;
	}

	/**
	 * @return the list
	 */
	public ArrayList<ContentValues> getList() {
		if (handleHttpFloor != null)
			return handleHttpFloor.getList();
		return null;
	}

	/**
	 * Returns "2" until a reply has been parsed, and then whatever the handler reports.
	 */
	public String getNext() {
		String next = "2";
		if (handleHttpFloor != null) {
			next = handleHttpFloor.getNext();
		}

		return next;
	}

	private static String escapeXml(String s) {
		// Null input returns null, which the callers concatenate into the literal text "null". "&"
		// is replaced before the others so that entities from the later steps are escaped only
		// once.
		if (s == null)
			return null;
		return s.replace("&", "&amp;").replace("<", "&lt;")
				.replace(">", "&gt;").replace("\"", "&quot;")
				.replace("'", "&apos;");
	}

}

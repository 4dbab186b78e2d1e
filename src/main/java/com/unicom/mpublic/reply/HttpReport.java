/*
 * Posts a reply opinion to the server as an XML request and reports the outcome to a listener. The
 * constructor builds the whole body up front, and run starts the transfer. The overridden hooks
 * write the body, give its size and hand the response to HandleHttpReport. end turns the HTTP code
 * and the parsed result into getSucceed and getReason, then notifies the listener on the UI
 * thread.
 */
package com.unicom.mpublic.reply;

import android.app.Activity;
import android.text.TextUtils;

import com.unicom.mpublic.common.Consts;
import com.unicom.mpublic.common.ContextUtil;
import com.unicom.mpublic.common.HttpCancel;
import com.unicom.mpublic.common.ImeiHelper;
import com.unicom.mpublic.common.OnHttpFinishListener;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;

import bribefen.utility.App;
import bribefen.utility.RunnableEx;

/**
 * 处理意见上报
 */
public class HttpReport extends HttpCancel {
		
	private OnHttpFinishListener listener;
	private HandleHttpReport handleHttpReport;
	
	private Activity context;
	private ContextUtil declareVar;
	private boolean succeed = false;
	private String reason = "";

	private String url = "mobileW/default.do?method=saveBl";
	private byte[] data = null;
	private String TAG = "HttpReport";

	/**
	 * str must hold at least four entries: file id, opinion, title and guid, at indexes 0 to 3.
	 */
	public HttpReport(Activity context,String[] str, OnHttpFinishListener listener) {
		this.context = context;
		this.listener = listener;
		this.declareVar = (ContextUtil)context.getApplication();

		setMethod("POST");
		setUrl(Consts.appUrl + url);
		//详细信息上报
		try {
			this.reason = "";

			String version 			= ImeiHelper.getVersion(context);	//客户端版本
			// Title and opinion are HTML-encoded so that markup characters in user text keep the
			// XML well formed. The other values are inserted as given.
			String title 			= escapeXml(str[2]);	// 标题
			String clyj 			= escapeXml(str[1]);	// 处理意见
			String fjid 			= str[0];	// 文件ID
			String guid 			= str[3];	// guid
			String longitudeXml 	= "<cLongitude>"+ContextUtil.SYSTEM_LONGITUDE;	// 经度
			String latitudeXml 		= "<cLatitude>"+ContextUtil.SYSTEM_LATITUDE; 	// 纬度
			// This fragment also closes the request element, so it must stay last in the
			// concatenation.
			String yhidXml 			= "<yhid>" + context.getSharedPreferences("settings", 0).getString("user.default.yhid","") + "</yhid></request>";

			data = ("<?xml version=\"1.0\" encoding=\"utf-8\"?>"
					+ "<request version=\"" + version + "\">"
					+ "<title>" + title + "</title>"
					+ "<clyj>" + clyj + "</clyj>"
					+ "<fjid>" + fjid + "</fjid>"
					+ "<guid>" + guid + "</guid>"
					+ "<jsid>" + "" + "</jsid>"
					+ "<sfbj>" + "0" + "</sfbj>"
					+ longitudeXml + "</cLongitude>"
					+ latitudeXml + "</cLatitude>"
					+ "<permission>" + "pt" + "</permission>"
					+ yhidXml).getBytes(App.getTextCode());

		} catch (Exception e) {
			// If building fails, data stays null, so nothing is written and the declared size is
			// 0.
			reason += e.getMessage();
		}
	}

	// 转义用户输入中的XML特殊字符
	private static String escapeXml(String s) {
		return s == null ? null : TextUtils.htmlEncode(s);
	}
	
	@Override
	protected void PostSendData(OutputStream dout) {
		if (data != null) {
			try {
				dout.write(data);
			} catch (Exception e) {
				reason = e.getMessage();
			}
		}
	}

	@Override
	protected long OverallDataSize() {
		return data == null ? 0 : data.length;
	}

	@Override
	protected void GetRecvData(InputStream din) {
		super.GetRecvData(din);
		handleHttpReport = new HandleHttpReport(context,din, App.getTextCode());
	}

	@Override
	protected void end(int code, String err) {
		super.end(code, err);

		succeed = false;
		// A negative code means the connection itself failed. A non-200 status reports that code,
		// for example "错误码404". Only a 200 with a parsed response takes its success flag and
		// reason from the parser.
		if (code < 0)
			reason = err == null ? "网络连接错误！" : err;
		else if (code != HttpURLConnection.HTTP_OK)
			reason = "错误码" + code;
		else if (handleHttpReport != null) {
			succeed = handleHttpReport.isSucceed();
			reason = handleHttpReport.getReason();
		}
		if(context != null && listener != null){
			RunnableEx re = new RunnableEx(this) {
				@Override
				protected void doRun(Object obj) {
					listener.onFinish(HttpReport.this);
				}
			};
			// Posted to the UI thread so the listener can touch views. The notification is skipped
			// when there is no listener or context.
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
	public boolean getSucceed() {
		return succeed;
	}
	public String getReason() {
		return reason;
	}
}

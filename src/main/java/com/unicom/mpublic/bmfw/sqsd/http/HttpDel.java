/*
 * Sends a delete request as a POST of a small XML document and reports the outcome to a listener
 * on the UI thread. The constructor builds and encodes the body up front, and PostSendData writes
 * those bytes. GetRecvData hands the response stream to HandleHttpDel. end turns the HTTP code and
 * the parsed result into succeed and reason before notifying the listener. run starts the request
 * and cancel aborts it through the base class.
 */
package com.unicom.mpublic.bmfw.sqsd.http;

import android.app.Activity;
import android.util.Log;

import com.unicom.mpublic.common.Consts;
import com.unicom.mpublic.common.ContextUtil;
import com.unicom.mpublic.common.FileHelperEx;
import com.unicom.mpublic.common.HttpCancel;
import com.unicom.mpublic.common.ImeiHelper;
import com.unicom.mpublic.common.OnHttpFinishListener;

import java.io.InputStream;
import java.io.OutputStream;

import bribefen.utility.App;
import bribefen.utility.RunnableEx;

/**
 * 删除 http请求
 *
 */
public class HttpDel extends HttpCancel {
	
	private Activity context;
	private OnHttpFinishListener listener;
	private ContextUtil declareVar;
	private HandleHttpDel handleHttpDel;
	private boolean succeed = false;
	/**
	 * Starts empty; the constructor appends encoding errors to it, and end overwrites it.
	 */
	private String reason = "";
	
	private String url = "mobileW/default.do?method=saveSxyc";
	
	/**
	 * Stays null if building the body fails; then nothing is written and the declared size is 0.
	 */
	private byte[] data = null;
	private String TAG = "HttpDel";
	
	public HttpDel(Activity context, String[] strs, OnHttpFinishListener listener) {
		this.context = context;
		this.listener = listener;
						
		declareVar = (ContextUtil) context.getApplication();
		
		setMethod("POST");
		setUrl(Consts.appUrl + url);
	
		try {
			reason = "";
			String version = ImeiHelper.getVersion(context);
			
			StringBuilder xml = new StringBuilder();
			xml.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
			// The version attribute comes from ImeiHelper.getVersion for this context.
			xml.append("<request version=\"").append(version).append("\">");
			xml.append("<permission>").append("mobilePublic").append("</permission>");
			// strs[0] is the guid sent to the server, so strs needs at least one element; an empty
			// array throws inside this try and the message lands in reason.
			xml.append("<guid>").append(strs[0]).append("</guid>");
			// The user id is read from the "settings" preferences and defaults to an empty string.
			xml.append("<yhid>" + context.getSharedPreferences("settings", 0).
					getString("user.default.yhid", "")).append("</yhid>");
			xml.append("</request>");
			
			data = xml.toString().getBytes(App.getTextCode());
			
			if (Consts.Log){
	    		System.out.println("社情速递上报" + Consts.appUrl +  url + "\r\n" + xml.toString());
			}
		} catch(Exception e) {
			reason += e.getMessage();
		}
	}
	
	@Override
	protected void PostSendData(OutputStream dout) {
		if(data != null) {
			try {
				dout.write(data);
			} catch(Exception e) {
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
		InputStream in = din;
		// When logging is on, the parser reads the stream returned by logAndGetHttpStream instead
		// of din.
		if(Consts.Log) in = FileHelperEx.logAndGetHttpStream(din, TAG);
		handleHttpDel = new HandleHttpDel(context, in, App.getTextCode());
	}

	@Override
	protected void end(int code, String err) {
		super.end(code, err);
		// Defaults to failure; only a 200 code with a parsed response can make it true.
		succeed = false;
		// A negative code means the connection failed; err is used when given, otherwise a generic
		// network error message.
		if (code < 0) {
			reason = err == null ? "网络连接错误！" : err;
		} else if (code != 200) {
			reason = "错误码" + code;
		} else if(handleHttpDel != null) {
			succeed = handleHttpDel.isSucceed();
			reason = handleHttpDel.getReason();
		}

		Log.d(TAG, succeed + ":" + reason);
		
		// The listener is called through runOnUiThread so it can update views; without a context
		// or a listener no notification happens.
		if(context != null && listener != null) {
			RunnableEx re = new RunnableEx(this) {
				@Override
				protected void doRun(Object obj) {
					listener.onFinish(HttpDel.this);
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
		return this.succeed;
	}
	
	public String getReason() {
		return this.reason;
	}
	
}

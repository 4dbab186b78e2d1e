/*
 * Same request flow as the sqsdcx2 detail call, but aimed at the sqsdcx3 endpoint and parsed by
 * HandleHttpGetSqsdDetailLdps. The constructor encodes a small XML body from the stored yhid and
 * strs[0] as guid. GetRecvData must run before end for success to be reported, because end takes
 * succeed and reason from the parser it creates. After that, onFinish is delivered on the UI
 * thread, and the getters forward to the parser or return fallbacks.
 */
package com.unicom.mpublic.bmfw.sqsd.http;

import android.app.Activity;
import android.content.ContentValues;
import android.content.SharedPreferences;

import com.unicom.mpublic.common.Consts;
import com.unicom.mpublic.common.FileHelperEx;
import com.unicom.mpublic.common.HttpCancel;
import com.unicom.mpublic.common.MyLog;
import com.unicom.mpublic.common.OnHttpFinishListener;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;

import bribefen.utility.App;
import bribefen.utility.RunnableEx;

public class HttpGetSqsdDetailLdps extends HttpCancel{
	private Activity context;
	private boolean succeed = false;
	private String reason = "";
	private String url="mobileL/default.do?method=sqsdcx3";
	/**
	 * Null after a failed build; OverallDataSize then reports 0 and PostSendData sends nothing.
	 */
	private byte[] data = null;
	private String title;
	private OnHttpFinishListener listener;
	/**
	 * Holds the parsed response; it is created per response in GetRecvData and stays null if no
	 * body arrived.
	 */
	private HandleHttpGetSqsdDetailLdps handleHttpFloor;
	private String page_size;
	private String page_goto;
	private String TAG = "HttpGetSqsdDetail";
	
	/**
	 * Needs strs.length of at least 1. A failure while encoding leaves data null and adds the
	 * exception message to reason, instead of throwing to the caller.
	 */
	public HttpGetSqsdDetailLdps(Activity context, String[] strs, OnHttpFinishListener listener) {
		this.context = context;
		this.listener = listener;
		SharedPreferences settings = context.getSharedPreferences("settings", 0);
		String yhid = settings.getString("user.default.yhid", "");
		setMethod("POST");
		String guid = strs[0];
		this.setUrl(Consts.appUrl + url);
		try {
			reason = "";
			StringBuilder sb = new StringBuilder();
			sb.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>").append(
					"<request version=\"").append("0.0");
			sb.append("\" name=\" " + url + " \">"); 
			sb.append("<yhid>" + yhid).append("</yhid>");
			sb.append("<guid>" + guid).append("</guid>");
			sb.append("</request>");
			data = sb.toString().getBytes(App.getTextCode());
			MyLog.i("提交查询系统公告请求:"+sb.toString());
		} catch (Exception ex) {
			ex.printStackTrace();
			reason += ex.getMessage();
		}
	}

	@Override
	protected void PostSendData(OutputStream dout) {
		if (data != null) {
			try {
				dout.write(data);
			} catch (Exception e) {
				e.printStackTrace();
				// A write failure overwrites reason, but end may replace it again according to the
				// final status.
				reason = e.getMessage();
			}
		}
	}

	@Override
	protected long OverallDataSize() {
		return data==null?0:data.length;
	}

	@Override
	protected void GetRecvData(InputStream din) {
		super.GetRecvData(din);
		if(Consts.Log)
			din = FileHelperEx.logAndGetHttpStream(din, TAG);
		// When Consts.Log is set, the parser consumes the stream returned by logAndGetHttpStream.
		handleHttpFloor = new HandleHttpGetSqsdDetailLdps(context, din, App.getTextCode(), title);
	}

	
	@Override
	protected void end(int status, String statusstring) {
		super.end(status, statusstring);
		// Status below 0 takes statusstring, or a fixed network message if that is null. Another
		// non-200 code is appended, so a reason of "x" with 500 gives "x错误码500". Status 200 copies
		// the parser's outcome when one exists.
		succeed = false;
		if (status < 0) {
			reason = statusstring == null ? "网络连接错误！" : statusstring;
		} else if (status != 200) {
			reason += "错误码" + status;
		} else {
			if (handleHttpFloor != null) {
				succeed = handleHttpFloor.isSucceed();
				reason = handleHttpFloor.getReason();
			}
		}
		if (Consts.Log)
			System.out.println(succeed + ":" + reason);
		// Skipped entirely when context or listener is null; otherwise onFinish receives this
		// object on the UI thread.
		if (context != null && listener != null) {
			RunnableEx re = new RunnableEx(this) {

				@Override
				protected void doRun(Object Param) {
					listener.onFinish(HttpGetSqsdDetailLdps.this);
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
	 * Never null: with no parser it returns a fresh empty ContentValues.
	 */
	public ContentValues getFormData() {
		ContentValues cvs = new ContentValues();
		if(handleHttpFloor!=null){
			 cvs=handleHttpFloor.getFormData();
		}
		return cvs;
	}
	
	/**
	 * These list getters return null until a response has been parsed.
	 */
	public ArrayList<ContentValues> getList() {
		if(handleHttpFloor!=null){
			return handleHttpFloor.getList();
		}
		return null;
	}
	
	public ArrayList<ContentValues> getClyjList() {
		if(handleHttpFloor!=null){
			return handleHttpFloor.getClyjList();
		}
		return null;
	}
	public ArrayList<ContentValues> getLdpsList() {
		if(handleHttpFloor!=null){
			return handleHttpFloor.getLdpsList();
		}
		return null;
	}
	/**
	 * The default "2" is returned whenever handleHttpFloor is null.
	 */
	public String getNext() {
		String next="2";
		if(handleHttpFloor!=null){
			next=handleHttpFloor.getNext();
		}
		return next;
	}
	
	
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

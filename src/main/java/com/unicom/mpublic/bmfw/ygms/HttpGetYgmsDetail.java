/*
 * Builds and runs a POST request for one detail record, then reports the outcome to a listener.
 * The constructor reads the stored user id from the "settings" preferences and wraps it with the
 * requested guid in a small XML body encoded with App.getTextCode(). The overridden hooks send
 * that body, pass the reply stream to HandleHttpGetYgmsDetail, and in end settle succeed and
 * reason. The listener is then notified on the activity's UI thread.
 */
package com.unicom.mpublic.bmfw.ygms;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;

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

public class HttpGetYgmsDetail extends HttpCancel{
	private boolean succeed = false;
	private String reason = "";
	private String url =  "mobileL/default.do?method=jzfbdetail";
	private byte[] data = null;	
	
	private OnHttpFinishListener listener;
	private Activity context;
	private HandleHttpGetYgmsDetail handleHttpFloor;
	private String  TAG = "HttpGetXwxxDetail";	
	private String title;

	/**
	 * strs[0] must hold the guid; further elements are not read.
	 */
	public HttpGetYgmsDetail(Activity context,String[] strs, OnHttpFinishListener listener) {	//提交请求
		
		this.context=context;
		this.listener=listener;
		// A missing stored id yields an empty <yhid></yhid>.
		String yhid = context.getSharedPreferences("settings", Context.MODE_PRIVATE).getString("user.default.yhid", "");
		String guid=strs[0];
		
		this.setMethod("POST");
		this.setUrl(Consts.appUrl + url);
		try {
			reason = "";
			StringBuilder xml = new StringBuilder();
			
			xml.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
			xml.append("<request version=\"");
			xml.append("0.0");
			// The name attribute carries the relative url with a space on each side.
			xml.append("\" name=\" "+url+" \">");

			xml.append("<yhid>"+yhid);
			xml.append("</yhid>");
			
			xml.append("<guid>"+guid);
			xml.append("</guid>");
			
			xml.append("</request>");
			
			// If building or encoding fails, data stays null, so OverallDataSize reports 0,
			// PostSendData writes nothing, and the message is kept in reason.
			data = xml.toString().getBytes(App.getTextCode());
			MyLog.i("提交查询系统公告请求:"+xml.toString());			
			
		} catch (Exception e) {			
			e.printStackTrace();
			reason += e.getMessage();
		}
	}
	protected void PostSendData(OutputStream dout) {		
		if (data != null)try {dout.write(data);} catch (Exception e) {
			e.printStackTrace();
			reason = e.getMessage();
		}
	}

	protected long OverallDataSize() {		
		return data == null ? 0 : data.length;
	}
	protected void GetRecvData(InputStream din) {
		super.GetRecvData(din);
		// With logging on, the parser gets the stream returned by logAndGetHttpStream instead of
		// the raw one.
		if(Consts.Log) din = FileHelperEx.logAndGetHttpStream(din,TAG); 
		handleHttpFloor = new HandleHttpGetYgmsDetail(context,din,App.getTextCode(),title);
	}
	protected void end(int code, String err) {
		super.end(code, err);
		// Reset each time, so only a parsed 200 reply can make it true.
		succeed = false;
		// A negative code means no connection; the given error, or a default message, replaces
		// reason.
		if(code < 0){
			reason = err == null ? "网络连接错误！" : err;
		} else if(code != 200){
			// Appends, so earlier error text stays in front; with an empty reason, status 404
			// gives "错误码404".
			reason += "错误码" + code;
		} else {
			// On 200 with no parsed reply, succeed stays false and reason keeps its earlier value.
			if(handleHttpFloor != null ){
				succeed = handleHttpFloor.isSucceed();
				reason = handleHttpFloor.getReason();			
			}
		}		
		if(Consts.Log) System.out.println(succeed + ":" + reason);
		// Posting to runOnUiThread lets the listener update views directly.
		if(context != null && listener != null){
			RunnableEx re = new RunnableEx(this){
				@Override
				protected void doRun(Object obj) 
				{
					listener.onFinish(HttpGetYgmsDetail.this);					
				}				
			};
			context.runOnUiThread(re);
		 }
	}
	public void run() {
		startHttp();
	}
	public void cancel(){
		cancelHttp();
	}
	public boolean getSucceed() {
		return succeed;
	}
	public String getReason() {
		return reason;
	}
	public ContentValues getFormData()
	{
		// Never returns null: an empty ContentValues stands for no parsed reply.
		ContentValues cvs = new ContentValues();
		if(handleHttpFloor != null )
			cvs = handleHttpFloor.getFormData();
		return cvs;
	}
	public ArrayList<ContentValues> getList()
	{
		// Returns null when no reply was parsed or the reply had no <infos>.
		return handleHttpFloor != null ? handleHttpFloor.getList() : null;		
	}
}

/*
 * Sends a password change request and reports its outcome. The constructor builds the XML body
 * from the old and new password in strs[0] and strs[1] plus the user id kept in the settings
 * preferences, and encodes it once into data. After run starts the transfer, PostSendData writes
 * that body, GetRecvData hands the reply to HandleHttpChangePw, and end turns the status code and
 * parsed reply into succeed and reason before calling the listener on the activity's UI thread.
 * The getters reflect that state once end has run.
 */
package com.unicom.mpublic.setting;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.unicom.mpublic.common.Consts;
import com.unicom.mpublic.common.FileHelperEx;
import com.unicom.mpublic.common.HttpCancel;
import com.unicom.mpublic.common.ImeiHelper;
import com.unicom.mpublic.common.OnHttpFinishListener;
import com.unicom.mpublic.ui.R;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import bribefen.utility.App;
import bribefen.utility.RunnableEx;

public class HttpChangePw extends HttpCancel{
	
	private HandleHttpChangePw handleHttpFloor;
	
	private boolean succeed = false;
	private String reason = "";
	
	private String url = "mobileL/default.do?method=setPw";
	private byte[] data = null;
	private String TAG = "HttpGetZyz";

	private Activity context;
	private OnHttpFinishListener listener;

	
	public HttpChangePw(Activity context,String[] strs, OnHttpFinishListener listener)
	{
		this.context = context;
		this.listener = listener;
		setMethod("POST");
		setUrl(Consts.appUrl+url);
		
		try
		{
			reason = "";
			SharedPreferences settings = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
			// The preference key is itself a string resource, so the user id is looked up under
			// whatever R.string.yhid resolves to, with an empty string if absent.
			String yhid = settings.getString(context.getResources().getString(R.string.yhid), "");
			String version = ImeiHelper.getVersion(context);
			StringBuilder xml = new StringBuilder();
			xml.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
			xml.append("<request version=\"").append(version).append("\" name=\"/mobileL/default.do?method=setPw\">");
			// Each value is entity-escaped so that a password containing characters such as < or &
			// cannot break the XML structure.
			xml.append("<old_pw>" + escapeXml(strs[0]) + "</old_pw>");
			xml.append("<new_pw>" + escapeXml(strs[1]) + "</new_pw>");
			xml.append("<yhid>" + escapeXml(yhid) + "</yhid>");
			xml.append("</request>");
			data = xml.toString().getBytes(App.getTextCode());
			if (Consts.Log) {
				// 请求体含密码，不输出
				System.out.println(url + "::::::::::::::::::::\r\n");
			}
		}
		catch(Exception e)
		{
			// A failure while building the body leaves data null, so nothing is posted and
			// OverallDataSize reports 0; the message is kept in reason.
			reason += e.getMessage();
		}
	}

	// 转义xml特殊字符
	private static String escapeXml(String s) {
		return s == null ? null : TextUtils.htmlEncode(s);
	}
	
	protected void PostSendData(OutputStream dout) 
	{
		if( data != null )
		{
			try {
				dout.write(data);
			} catch (Exception e) {
				reason = e.getMessage();
			}
		}
	}
	
	protected long OverallDataSize() 
	{
		return (data == null ? 0 : data.length);
	}
	
	protected void GetRecvData(InputStream din) 
	{
		super.GetRecvData(din);
		
		// In logging mode the stream is replaced by the one FileHelperEx returns, and that
		// replacement is what gets parsed.
		InputStream stream = din;
		// 调试时记录响应流
		if (Consts.Log) {
			stream = FileHelperEx.logAndGetHttpStream(din, TAG);
		}
		handleHttpFloor = new HandleHttpChangePw(context,stream,App.getTextCode());
	}
	
	protected void end(final int code, final String err) 
	{
		super.end(code, err);
		// Status decides the source of reason: a negative code means no HTTP answer, so err or a
		// default message replaces it; any other non-200 code is appended, e.g. 500 turns an empty
		// reason into "错误码500"; on 200 the parser's flag and reason win, and reason becomes null
		// if the reply had no reason element.
		succeed = false;
		if( code < 0 )
		{
			reason = (err == null ? "网络连接错误！" : err);			
		}
		else if( code != 200 )
		{
			reason += "错误码"+code;
		}
		else if( handleHttpFloor != null )
		{
			succeed = handleHttpFloor.isSucceed();
			reason = handleHttpFloor.getReason();
		}	
		
		if(Consts.Log){
			System.out.println(succeed+":"+reason);
		}
		
		// The listener is posted through runOnUiThread so it may update views; with no activity or
		// listener the outcome is only kept in the fields.
		if(context!=null&&listener!=null){
			RunnableEx re = new RunnableEx(this){					
				@Override					
				protected void doRun(Object obj) {						
					listener.onFinish(HttpChangePw.this);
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
	
	//返回服务器是否成功
	public boolean getSucceed(){
		return succeed;
	}
	
	// 返回错误原因
	public String getReason(){
		return reason;
	}

	/**
	 * 获取表单信息
	 */
	public ContentValues getFormData() {
		ContentValues cvs = new ContentValues();
		if(handleHttpFloor != null){
			cvs = handleHttpFloor.getFormData();
		}
		return cvs;
	}

	/**
	 * 获取list信息
	 */
	public ArrayList<ContentValues> getList() {
		// Null only when no reply was parsed; a parsed reply always gives a list, possibly empty.
		if (handleHttpFloor != null) {
			return handleHttpFloor.getList();
		}
		return null;
	}

	/**
	 * 是否还有下一页
	 */
	public String getNext() {
		// Without a parsed reply "2" is returned; otherwise whatever the parser stored, which is
		// "" if no nextbz element was seen.
		String next = "2";
		if (handleHttpFloor != null) {
			next = handleHttpFloor.getNext();
		}
		return next;
	}

}

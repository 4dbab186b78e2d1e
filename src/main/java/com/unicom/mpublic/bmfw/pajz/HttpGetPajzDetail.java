/*
 * Requests one record's detail by POSTing an XML body, built in the constructor from the saved
 * user id and strs[0], then parses the reply with HandleHttpGetPajzDetail. run starts the exchange
 * in the HttpCancel base, and the overridden hooks supply the body and its length and parse the
 * received stream. end merges the transport status with the parsed result, then notifies the
 * listener; the getters reflect the exchange only once end has run.
 */
package com.unicom.mpublic.bmfw.pajz;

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

public class HttpGetPajzDetail extends HttpCancel{
	private boolean succeed = false;
	private String reason = "";
	private String url = "mobileL/default.do?method=getpajzdetail";
	private byte[] data = null;
	private HandleHttpGetPajzDetail handleHttpFloor;
	private String title;
	private String TAG = "HttpGetXwxxDetail";
	
	private Activity context;
	private OnHttpFinishListener listener;
	
	public HttpGetPajzDetail(Activity context, String[] strs, OnHttpFinishListener listener){
		this.context = context;
		this.listener = listener;
		
		// The user id comes from the private settings preferences and is an empty string when none
		// was saved.
		String yhid = context.getSharedPreferences("settings", Context.MODE_PRIVATE).getString("user.default.yhid", "");
		
		String guid = strs[0];

		this.setMethod("POST");
		this.setUrl(Consts.appUrl+url);
		
		try{
			this.reason = "";
			StringBuilder xml = new StringBuilder();
			xml.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
			xml.append("<request version=\"0.0");
			xml.append("\" name=\" "+url+" \">");
			xml.append("<yhid>"+yhid);
			xml.append("</yhid>");
			xml.append("<guid>"+guid);
			xml.append("</guid>");
			xml.append("</request>");
			// If App's text encoding is unsupported, data stays null and the message is added to
			// reason, so nothing is posted and OverallDataSize reports 0.
			data = xml.toString().getBytes(App.getTextCode());
			MyLog.i("提交查询系统公告请求:" + xml.toString());
		}catch(Exception e){
			e.printStackTrace();
			this.reason += e.getMessage();
		}
	}
	
	@Override
	protected void PostSendData(OutputStream dout) {
		if(data != null)
			try{
				dout.write(data);
			}catch(Exception e){
				e.printStackTrace();
				reason = e.getMessage();
			}
	}
	
	@Override
	protected long OverallDataSize() {
		return data == null ? 0 : data.length;
	}
	
	@Override
	protected void GetRecvData(InputStream din) {
		super.GetRecvData(din);
		InputStream stream = din;
		if (Consts.Log)
			stream = FileHelperEx.logAndGetHttpStream(din, TAG);
		
		handleHttpFloor = new HandleHttpGetPajzDetail(context, stream, App.getTextCode(), title);
	}
	
	@Override
	protected void end(int code, String err) {
		super.end(code, err);
		// For example, code -1 with a null err gives the fixed network message, and code 404
		// appends the code to any earlier reason. Only code 200 with a parsed reply can make
		// succeed true, and the parser's reason then replaces the earlier one.
		succeed = false;
		if(code < 0)
			reason = err == null ? "网络连接错误！" : err;
		else if(code != 200)
			reason += "错误码"+code;
		else if(handleHttpFloor != null){
			succeed = handleHttpFloor.isSucceed();
			reason = handleHttpFloor.getReason();
		}
		if (Consts.Log) System.out.println(succeed+":"+reason);
		
		// The listener runs through runOnUiThread so it can touch views; with no activity or
		// listener nothing is reported.
		if(context != null && listener != null)
			context.runOnUiThread(new RunnableEx(this){
				@Override
				protected void doRun(Object obj) {
					listener.onFinish(HttpGetPajzDetail.this);
				}
			});
	}
	

	@Override
	public void run() {
		startHttp();
	}

	@Override
	public void cancel() {
		cancelHttp();
	}
	
	public boolean getSucceed(){return succeed;}
	public String getReason(){return reason;}
	public ContentValues getFormData(){
		ContentValues cvs = new ContentValues();
		if(handleHttpFloor != null)
			cvs = handleHttpFloor.getFormData();
		return cvs;
 	}
	public ArrayList<ContentValues> getList(){
		return handleHttpFloor != null ? handleHttpFloor.getList() : null;
	}
}

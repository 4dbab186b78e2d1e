/*
 * Fetches one page of records for a column by POSTing an XML body with the user id, the column
 * code from strs[0], the page number and a page size of 10. run starts the exchange in the
 * HttpCancel base; the hooks send the body, parse the reply with HandleHttpGetPajzList, and end
 * merges the HTTP status with the parsed result before notifying the listener on the UI thread.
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
import com.unicom.mpublic.common.PageUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;

import bribefen.utility.App;
import bribefen.utility.RunnableEx;

public class HttpGetPajzList extends HttpCancel{
	private boolean succeed = false;
	private String reason = "";
	private String url = "mobileL/default.do?method=getpajzlist";
	private byte[] data = null;
	private HandleHttpGetPajzList handleHttpFloor;
	private String title;
	private String page_goto;
	private String page_size;
	private String TAG = "HttpGetZhdjList";
	private Activity context;
	private OnHttpFinishListener listener;
	
	public HttpGetPajzList(Activity context, String[] strs, OnHttpFinishListener listener){
		this.context = context;
		this.listener = listener;
		
		page_size = "10";
		// PageUtil.page_goto is a shared static counter advanced by every construction, so each
		// new instance asks for the next page; if it holds 2, this request sends page_goto 3.
		// Resetting it happens outside this class.
		PageUtil.page_goto++;
		page_goto=PageUtil.page_goto+"";
		
		String yhid = context.getSharedPreferences("settings", Context.MODE_PRIVATE).getString("user.default.yhid", "");
		
		this.setMethod("POST");
		String lmbh = strs[0];

		this.setUrl(Consts.appUrl+url);
		
		try{
			this.reason = "";
			StringBuilder xml = new StringBuilder();
			xml.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
			xml.append("<request version=\"0.0");
			xml.append("\" name=\" "+url+" \">");
			xml.append("<yhid>"+yhid);
			xml.append("</yhid>");
			xml.append("<dm>"+lmbh);
			xml.append("</dm>");
			xml.append("<page_goto>");
			xml.append(page_goto);
			xml.append("</page_goto>");
			xml.append("<page_size>");
			xml.append(page_size);
			xml.append("</page_size>");
			xml.append("</request>");
			// An unsupported encoding leaves data null and adds the message to reason, so an empty
			// body is sent with size 0.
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
		
		handleHttpFloor = new HandleHttpGetPajzList(context, stream, App.getTextCode(), title);
	}

	@Override
	protected void end(int code, String err) {
		super.end(code, err);
		// For example, code -1 with a null err gives the fixed network message, and code 500
		// appends the code to reason. Only code 200 with a parsed reply lets the parser's flag and
		// reason through.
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
		
		// The callback is posted to the UI thread, and only when both the activity and the
		// listener exist.
		if(context != null && listener != null)
			context.runOnUiThread(new RunnableEx(this){
				@Override
				protected void doRun(Object obj) {
					listener.onFinish(HttpGetPajzList.this);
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
		if(handleHttpFloor != null) cvs = handleHttpFloor.getFormData();
		return cvs;
 	}
	public ArrayList<ContentValues> getList(){
		return handleHttpFloor != null ? handleHttpFloor.getList() : null;
	}
	public String getNext(){
		// Before any parsed reply the marker defaults to 2; after parsing it is whatever the
		// nextbz element held, or empty if there was none.
		String next = "2";
		if(handleHttpFloor != null) next = handleHttpFloor.getNext();
		return next;
	}

	/**
	 * Joins the stream's lines with no separators; an I/O error prints its trace and returns what
	 * was read before it.
	 */
	private String getInputStream(InputStream is)
	{
		BufferedReader in=new BufferedReader(new InputStreamReader(is));
		StringBuffer buffer=new StringBuffer();
		String line="";
		try {
			while ((line = in.readLine())!=null)
				buffer.append(line);
		} 
		catch (IOException e) {
			e.printStackTrace();
		}
		
		return buffer.toString();

	}
}

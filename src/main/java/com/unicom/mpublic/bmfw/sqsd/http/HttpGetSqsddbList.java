/*
 * Requests one page of a list from the querySqsddbList method and hands the parsed rows to a
 * listener on the UI thread. The constructor takes the page size and the next page number from the
 * shared counters in PageUtil and builds the XML body into data. PostSendData and OverallDataSize
 * send that body, and GetRecvData parses the reply with HandleHttpGetSqsdList. end turns the HTTP
 * status and the parser's verdict into succeed and reason before posting the callback.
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
import com.unicom.mpublic.common.PageUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;

import bribefen.utility.App;
import bribefen.utility.RunnableEx;

public class HttpGetSqsddbList extends HttpCancel {
	private boolean succeed = false;
	private String reason = "";
	private OnHttpFinishListener listener;
	private String url = "mobileL/default.do?method=querySqsddbList";
	/**
	 * Encoded body; null if building failed, in which case the size is 0 and nothing is written.
	 */
	private byte[] data = null;
	private HandleHttpGetSqsdList handleHttpFloor;
	private String tt;
	private String title;
	private String page_size;
	private String page_goto;
	private Activity context;
	
	private String TAG = "HttpGetXwxxList";
	
	/**
	 * strs needs two entries: strs[0] is the clzt filter and strs[1] the title text. An empty
	 * array throws before the try; a one-element array is caught inside it, leaving data null and
	 * the message in reason.
	 */
	public HttpGetSqsddbList(Activity context,String[] strs,OnHttpFinishListener listener){
		
		this.context = context;
		this.listener = listener;
		
		// Captures the shared page size as text at construction time; later changes to
		// PageUtil.page_size do not affect this request.
		page_size = PageUtil.page_size +"";
		
		// Every new instance advances the shared static counter before reading it, so successive
		// requests ask for successive pages. For example, a counter of 0 requests page 1 and the
		// next instance requests page 2. The counter moves even if the body later fails to build,
		// so a fresh list starts at page 1 only if PageUtil.page_goto is 0 beforehand.
		PageUtil.page_goto++;
		page_goto = PageUtil.page_goto +"";
		
		SharedPreferences mySharedPreferences = context.getSharedPreferences("settings", Activity.MODE_PRIVATE);
		
		String yhid = mySharedPreferences.getString("user.default.yhid", "");//用户帐号
	
		setMethod("POST");
		
		String clzt = strs[0]; 
		String tt = strs[1];
		
		setUrl(Consts.appUrl+url);
		try {
			
			reason = "";
			StringBuilder xml = new StringBuilder();
			xml.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
			xml.append("<request version=\"" + "0.0" + "\" name=\" "+url+" \">");
			xml.append("<yhid>" + yhid);
			xml.append("</yhid>");	
			xml.append("<clzt>" + escapeXml(clzt));
			xml.append("</clzt>");	
			xml.append("<title>"+ escapeXml(tt));//标题
			xml.append("</title>"); 
			
			xml.append("<page_goto>");//当前页
			xml.append(page_goto);
			xml.append("</page_goto>");
			xml.append("<page_size>");
			xml.append(page_size);
			xml.append("</page_size>");
			// The permission element is always the fixed value mobilePublic.
			xml.append("<permission>");
			xml.append("mobilePublic");
			xml.append("</permission>");
			xml.append("</request>");

			// Encoded with App.getTextCode(), and this byte length is what OverallDataSize
			// reports.
			data = xml.toString().getBytes(App.getTextCode());

			MyLog.i("提交查询系统公告请求:" + xml.toString());

		} catch (Exception e) {
			e.printStackTrace();
			reason += e.getMessage();
		}
	}
	
	// 转义 XML 特殊字符，防止内容破坏请求报文结构
	private static String escapeXml(String value) {
		// null becomes "null", and "&" is handled before "<" and ">" so the entities are not
		// escaped twice; for example "a&b" becomes "a&amp;b".
		String text = String.valueOf(value);
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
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
	return data == null ? 0 : data.length;
}

@Override
protected void GetRecvData(InputStream din) {
	super.GetRecvData(din);

	InputStream d = din;
	// With logging enabled, the stream is passed through FileHelperEx.logAndGetHttpStream before
	// HandleHttpGetSqsdList reads it.
	if (Consts.Log) {
		d = FileHelperEx.logAndGetHttpStream(din, TAG);
	}
	
	handleHttpFloor = new HandleHttpGetSqsdList(context,d,App.getTextCode(),title);
}
	
	
	@Override
	protected void end(int code, String err) {
		super.end(code, err);
		// Failure is the default. A negative code takes err, or the default network text when err
		// is null. Any other non-200 status appends the error-code text and number to reason. A
		// 200 copies the parser's verdict if the parser exists.
		succeed = false;
		if (code < 0) {
			reason  = err==null ? "网络连接错误！" : err;
		} else if (code != 200) {
			reason += "错误码" + code;
		} else  {
			if (handleHttpFloor != null) {
				succeed = handleHttpFloor.isSucceed();
				reason = handleHttpFloor.getReason();
			}
		}
		if(Consts.Log){
			System.out.println(succeed+":"+reason);
		}
		// The listener is called on the UI thread with this request, from which it reads getList
		// and getNext.
		if (context != null && listener != null) {
			RunnableEx re = new RunnableEx(this) {
				@Override
				protected void doRun(Object obj) {
					listener.onFinish(HttpGetSqsddbList.this);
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
	
	public boolean getSucceed(){
		return this.succeed;
	}
	
	public String getReason(){
		return this.reason;
	}
	
	
	/***
	 * 获取单个信息
	 */
	public ContentValues getFormData(){
		ContentValues cvs = new ContentValues();
		// An empty ContentValues is returned when no reply was parsed.
		if(handleHttpFloor != null) cvs = handleHttpFloor.getFormData();
		return cvs;
	}
	
	
	public ArrayList<ContentValues> getList(){
		// Null when no reply was parsed, so callers must check before iterating.
		return handleHttpFloor != null ? handleHttpFloor.getList() : null;
	}
	
	/**
	 * 返回下一页标识，默认 "2"
	 */
	public String getNext(){
		// "2" applies only when no parser exists; otherwise the parser's next-page value is
		// returned as is.
		String next = "2";
		if(handleHttpFloor != null) next = handleHttpFloor.getNext();
		return next;
	}
	
	private String getInputStream(InputStream is){
		BufferedReader in = new BufferedReader(new InputStreamReader(is)); 
        StringBuffer buffer = new StringBuffer(); 
        String line = ""; 
        try {
			while ((line = in.readLine()) != null){ 
			  buffer.append(line); 
			} 
		} catch (IOException e) {
			e.printStackTrace();
		}  
        
        return buffer.toString();
	}
}

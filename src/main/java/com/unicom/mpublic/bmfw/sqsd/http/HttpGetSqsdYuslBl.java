/*
 * Posts an XML body to the server's saveBl method and reports the parsed outcome to a listener on
 * the UI thread. The constructor encodes the body into data once, PostSendData and OverallDataSize
 * send it and report its length, and GetRecvData parses the reply with HandleHttpGetSqsdYuslBl.
 * end combines the HTTP status with the parser's verdict into succeed and reason, then posts the
 * callback. The getters are meaningful only after end.
 */
package com.unicom.mpublic.bmfw.sqsd.http;

import android.app.Activity;
import android.content.ContentValues;
import android.content.SharedPreferences;

import com.unicom.mpublic.common.Consts;
import com.unicom.mpublic.common.ContextUtil;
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

public class HttpGetSqsdYuslBl extends HttpCancel {
	private boolean succeed = false;
	private String reason = "";
	private OnHttpFinishListener listener;
	private String url = "mobileW/default.do?method=saveBl";
	/**
	 * Encoded request body; null when the constructor failed, so no bytes are sent and the size is
	 * 0.
	 */
	private byte[] data = null;
	private HandleHttpGetSqsdYuslBl handleHttpFloor;
	private String title;
	private ContextUtil declarVar;
	private Activity context;
	
	
	private String TAG = "HttpGetSqsdDetail";
	
	/**
	 * strs needs three entries: strs[0] guid, strs[1] clyj and strs[2] clzt. An empty array throws
	 * here because strs[0] is read outside the try. A shorter array that has strs[0] is caught,
	 * leaving data null and the exception message in reason.
	 */
	public HttpGetSqsdYuslBl(Activity context,String[] strs,OnHttpFinishListener listener){
		
		this.context = context;
		this.declarVar = (ContextUtil) context.getApplication();
		this.listener = listener;
		
		SharedPreferences mySharedPreferences = context.getSharedPreferences("settings", Activity.MODE_PRIVATE);
		
		String yhid = mySharedPreferences.getString("user.default.yhid", "");//用户帐号
	
		setMethod("POST");
		
		String guid = strs[0];
		
		setUrl(Consts.appUrl+url);
		try {
			
			reason = "";
			StringBuilder xml = new StringBuilder();
			xml.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
			xml.append("<request version=\"" + "0.0" + "\" name=\" "+url+" \">");
			xml.append("<yhid>" + yhid);
			xml.append("</yhid>");
			xml.append("<guid>" + escapeXml(guid));
			xml.append("</guid>");
			xml.append("<clyj>" + escapeXml(strs[1]));
			xml.append("</clyj>");
			// sfbj is always sent as 1 and jsid is always empty, whatever the caller passes.
			xml.append("<sfbj>1");
			xml.append("</sfbj>");
			xml.append("<jsid>");
			xml.append("</jsid>");
			xml.append("<clzt>" + escapeXml(strs[2]));
			xml.append("</clzt>");
			xml.append("<cLongitude>" + ContextUtil.SYSTEM_LONGITUDE);
			xml.append("</cLongitude>");
			xml.append("<cLatitude>" + ContextUtil.SYSTEM_LATITUDE);
			xml.append("</cLatitude>");
			xml.append("</request>");

			// Encoded with App.getTextCode(); the byte length, not the character count, is what
			// OverallDataSize reports.
			data = xml.toString().getBytes(App.getTextCode());

			MyLog.i("提交查询系统公告请求:" + xml.toString());

		} catch (Exception e) {
			e.printStackTrace();
			reason += e.getMessage();
		}
	}
	
	// 转义 XML 特殊字符，防止内容破坏请求报文结构
	private static String escapeXml(String value) {
		// A null field becomes the text "null". Ampersands go first so that the entities added
		// afterwards are not escaped again, for example "x&<y" becomes "x&amp;&lt;y".
		String text = String.valueOf(value);
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
	
	@Override
	protected void PostSendData(OutputStream dout) {
		// A write failure is kept in reason, but end can overwrite it on a negative code or a
		// parsed 200 reply.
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
	// Logging builds wrap the reply stream so its contents are recorded before the parser reads
	// it.
	if (Consts.Log) {
			d = FileHelperEx.logAndGetHttpStream(din, TAG);
	}
	
	handleHttpFloor = new HandleHttpGetSqsdYuslBl(context,d,App.getTextCode(),title);
}
	
	
	@Override
	protected void end(int code, String err) {
		super.end(code, err);
		// Failure is the default. A negative code takes err, or the default network text if err is
		// null. A non-200 code is appended to reason, for example 500 with an empty reason gives
		// the error-code text followed by 500. On 200 the parser supplies both fields if it
		// exists; otherwise the earlier reason stays.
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
		// The listener runs on the UI thread and is skipped when either the activity or the
		// listener is null.
		if (context != null && listener != null) {
			RunnableEx re = new RunnableEx(this) {
				@Override
				protected void doRun(Object obj) {
					listener.onFinish(HttpGetSqsdYuslBl.this);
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
	
	
	public ContentValues getFormData(){
		ContentValues cvs = new ContentValues();
		// Returns an empty ContentValues when nothing was parsed, never null.
		if(handleHttpFloor != null) cvs = handleHttpFloor.getFormData();
		return cvs;
	}
	
	public ArrayList<ContentValues> getList(){
		// Returns null when nothing was parsed.
		return handleHttpFloor != null ? handleHttpFloor.getList() : null;
	}
	
	/**
	 * 返回下一页标识，默认 "2"
	 */
	public String getNext(){
		// Defaults to "2" only when no parser exists.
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

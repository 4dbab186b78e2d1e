/*
 * Posts an XML body to the server's sqsdff method under mobileL and reports the parsed outcome to
 * a listener on the UI thread. The constructor builds the body into data once, PostSendData writes
 * it and OverallDataSize reports its length. GetRecvData parses the reply with
 * HandleHttpGetSqsdDetail, and end merges the HTTP status with that parser's verdict into succeed
 * and reason before posting the callback. Results should be read only after end.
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

public class HttpGetSqsdYuslFf extends HttpCancel {
	private boolean succeed = false;
	private String reason = "";
	private OnHttpFinishListener listener;
	private String url = "mobileL/default.do?method=sqsdff";
	/**
	 * Encoded body; null after a construction failure, giving a size of 0 and an empty write.
	 */
	private byte[] data = null;
	/**
	 * Parser for the reply, created in GetRecvData; while it is null, end and the getters use
	 * their defaults.
	 */
	private HandleHttpGetSqsdDetail handleHttpFloor;
	private String title;
	private String page_size;
	private String page_goto;
	private ContextUtil declareVar;
	private Activity context;
	
	
	private String TAG = "HttpGetSqsdDetail";
	
	/**
	 * strs needs three entries: strs[0] guid, strs[1] clyj and strs[2] zbbm. An empty array throws
	 * from the constructor because strs[0] is read before the try. If strs[1] or strs[2] is
	 * missing, the exception is caught, data stays null and reason holds the message.
	 */
	public HttpGetSqsdYuslFf(Activity context,String[] strs,OnHttpFinishListener listener){
		
		this.context = context;
		this.listener = listener;
		this.declareVar = (ContextUtil) context.getApplication();
		
		SharedPreferences mySharedPreferences = context.getSharedPreferences("settings", Activity.MODE_PRIVATE);
		
		String yhid = mySharedPreferences.getString("user.default.yhid", "");//用户帐号
	
		setMethod("POST");
		
		String guid = strs[0];
		
		setUrl(Consts.appUrl+url);
		try {
			
			reason = "";
			StringBuilder xml = new StringBuilder();
			xml.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
			// The relative url appears in the name attribute padded with spaces and is also
			// appended to Consts.appUrl as the address.
			xml.append("<request version=\"" + "0.0" + "\" name=\" "+url+" \">");
			xml.append("<yhid>" + yhid);
			xml.append("</yhid>");
			xml.append("<guid>" + escapeXml(guid));
			xml.append("</guid>");
			xml.append("<clyj>" + escapeXml(strs[1]));
			xml.append("</clyj>");
			xml.append("<zbbm>" + escapeXml(strs[2]));
			xml.append("</zbbm>");

			xml.append("<cLongitude>" + ContextUtil.SYSTEM_LONGITUDE);
			xml.append("</cLongitude>");
			xml.append("<cLatitude>" + ContextUtil.SYSTEM_LATITUDE);
			xml.append("</cLatitude>");
			xml.append("</request>");

			// App.getTextCode() picks the charset, and OverallDataSize reports the length of these
			// encoded bytes.
			data = xml.toString().getBytes(App.getTextCode());

			MyLog.i("提交查询系统公告请求:" + xml.toString());

		} catch (Exception e) {
			e.printStackTrace();
			reason += e.getMessage();
		}
	}
	
	// 转义 XML 特殊字符，防止内容破坏请求报文结构
	private static String escapeXml(String value) {
		// A null argument yields the string "null". For example "R&D <x>" becomes "R&amp;D
		// &lt;x&gt;"; the ampersand is replaced first so the entities are not escaped twice.
		String text = String.valueOf(value);
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
	
	@Override
	protected void PostSendData(OutputStream dout) {
		// Skips the write entirely when no body was built; a write exception only sets reason.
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
	// When Consts.Log is set, the reply is routed through FileHelperEx.logAndGetHttpStream before
	// parsing.
	if (Consts.Log) {
			d = FileHelperEx.logAndGetHttpStream(din, TAG);
	}
	
	handleHttpFloor = new HandleHttpGetSqsdDetail(context,d,App.getTextCode(),title);
}
	
	
	@Override
	protected void end(int code, String err) {
		super.end(code, err);
		// succeed starts false. A negative code sets reason to err, or to the default network text
		// when err is null. A non-200 code appends the error-code text and number to the existing
		// reason. A 200 takes the parser's result if there is one, and otherwise leaves reason as
		// it was.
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
		// Notification is posted to the UI thread and only happens when both the activity and the
		// listener are non-null.
		if (context != null && listener != null) {
			RunnableEx re = new RunnableEx(this) {
				@Override
				protected void doRun(Object obj) {
					listener.onFinish(HttpGetSqsdYuslFf.this);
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
	 * 获取字段值
	 */
	public ContentValues getFormData(){
		ContentValues cvs = new ContentValues();
		// Never null: an empty ContentValues stands in when there is no parser.
		if(handleHttpFloor != null) cvs = handleHttpFloor.getFormData();
		return cvs;
	}
	
	
	public ArrayList<ContentValues> getList(){
		// Null when there is no parser, unlike getFormData.
		return handleHttpFloor != null ? handleHttpFloor.getList() : null;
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

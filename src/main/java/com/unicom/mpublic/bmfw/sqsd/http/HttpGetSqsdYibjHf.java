/*
 * Posts an XML body built from the caller's strings to the server's saveHf method, then parses the
 * reply and reports the outcome to a listener on the UI thread. The constructor builds and encodes
 * the body once into data. PostSendData writes those bytes and OverallDataSize reports their
 * length. GetRecvData hands the reply stream to a HandleHttpGetSqsdYibjHf parser, and end turns
 * the status code and that parser's verdict into succeed and reason before posting the callback.
 * The getters read succeed, reason and the parser, so their values mean something only after end
 * has run.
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

public class HttpGetSqsdYibjHf extends HttpCancel {
	private boolean succeed = false;
	private String reason = "";
	private OnHttpFinishListener listener;
	private String url = "mobileW/default.do?method=saveHf";
	/**
	 * Request body bytes built once by the constructor; stays null if building failed, in which
	 * case nothing is written and the declared size is 0.
	 */
	private byte[] data = null;
	/**
	 * Parser created from the reply in GetRecvData and null until then; end and the getters fall
	 * back to defaults while it is null.
	 */
	private HandleHttpGetSqsdYibjHf handleHttpFloor;
	private String title;
	private String page_size;
	private String page_goto;
	private ContextUtil declareVar;
	private Activity context;
	
	
	private String TAG = "HttpGetSqsdYibjHf";
	
	/**
	 * strs must hold at least seven entries: strs[0] is the guid and strs[1] through strs[6] fill
	 * myd, bmyyy, hffs, clzt, hfr and hfnr in that order. An empty array throws out of the
	 * constructor because strs[0] is read before the try. A shorter array that does have strs[0]
	 * is caught below, leaving data null and the exception message in reason.
	 */
	public HttpGetSqsdYibjHf(Activity context,String[] strs,OnHttpFinishListener listener){
		
		this.context = context;
		this.declareVar = (ContextUtil) context.getApplication();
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
			// The relative url is placed in the name attribute with a space on each side, and the
			// same string is appended to Consts.appUrl as the request address.
			xml.append("<request version=\"" + "0.0" + "\" name=\" "+url+" \">");
			xml.append("<yhid>" + yhid);
			xml.append("</yhid>");
			xml.append("<guid>" + escapeXml(guid));
			xml.append("</guid>");
			
			xml.append("<myd >" + escapeXml(strs[1]));
			xml.append("</myd >");
			xml.append("<bmyyy>" + escapeXml(strs[2]));
			xml.append("</bmyyy>");
			xml.append("<hffs>" + escapeXml(strs[3]));
			xml.append("</hffs>");
			xml.append("<clzt>" + escapeXml(strs[4]));
			xml.append("</clzt>");		
			xml.append("<hfr>" + escapeXml(strs[5]));
			xml.append("</hfr>");
			xml.append("<hfnr>" + escapeXml(strs[6]));
			xml.append("</hfnr>");			
			xml.append("<cLongitude>" + ContextUtil.SYSTEM_LONGITUDE);
			xml.append("</cLongitude>");
			xml.append("<cLatitude>" + ContextUtil.SYSTEM_LATITUDE);
			xml.append("</cLatitude>");
			xml.append("</request>");

			// The body is encoded with the charset from App.getTextCode(), and OverallDataSize
			// reports the length of these encoded bytes, not the character count.
			data = xml.toString().getBytes(App.getTextCode());

			MyLog.i("提交查询系统公告请求:" + xml.toString());

		} catch (Exception e) {
			e.printStackTrace();
			reason += e.getMessage();
		}
	}
	
	// 转义 XML 特殊字符，防止内容破坏请求报文结构
	private static String escapeXml(String value) {
		// String.valueOf turns a null entry into the literal text "null" instead of throwing; for
		// example "a<b&c" becomes "a&lt;b&amp;c".
		String text = String.valueOf(value);
		// Ampersand must be replaced first; otherwise the "&" inside "&lt;" and "&gt;" would be
		// escaped a second time.
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
	
	@Override
	protected void PostSendData(OutputStream dout) {
		// Nothing is written when the constructor built no body; a write error is stored in
		// reason, which end may later replace or append to.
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
	
	// With Consts.Log on, the stream is swapped for the one returned by
	// FileHelperEx.logAndGetHttpStream, so the reply can be logged before it is parsed.
	InputStream d = din;
	if (Consts.Log) {
			d = FileHelperEx.logAndGetHttpStream(din, TAG);
	}
	
	handleHttpFloor = new HandleHttpGetSqsdYibjHf(context,d,App.getTextCode(),title);
}
	
	
	@Override
	protected void end(int code, String err) {
		super.end(code, err);
		// Reset first so that every path that does not reach the parser reports failure.
		succeed = false;
		// Negative codes are connection failures: err replaces reason, or the default
		// network-error text when err is null. Any other non-200 status is appended, so with an
		// empty reason a 404 yields the error-code text followed by 404. On 200 the parser's
		// verdict replaces both fields; with no parser, succeed stays false and reason keeps its
		// earlier value.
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
		// The callback is posted through runOnUiThread so the listener can update views; it
		// receives this request and reads the results through the getters.
		if (context != null && listener != null) {
			RunnableEx re = new RunnableEx(this) {
				@Override
				protected void doRun(Object obj) {
					listener.onFinish(HttpGetSqsdYibjHf.this);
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
	 * 获取表单
	 */
	public ContentValues getFormData(){
		ContentValues cvs = new ContentValues();
		// Returns an empty ContentValues rather than null when no reply was parsed.
		if(handleHttpFloor != null) cvs = handleHttpFloor.getFormData();
		return cvs;
	}
	
	
	public ArrayList<ContentValues> getList(){
		// Unlike getFormData, this returns null when no reply was parsed, so callers must check
		// for it.
		return handleHttpFloor != null ? handleHttpFloor.getList() : null;
	}
	
	/**
	 * 返回下一页标识，默认 "2"
	 */
	public String getNext(){
		// "2" is used only when no reply was parsed; otherwise the parser's value is returned
		// unchanged, even if it is null.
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

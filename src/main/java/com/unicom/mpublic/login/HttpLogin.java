/*
 * Performs the login request and keeps the user and area data the server returns. The constructor
 * sets a timeout, then builds an XML POST body with the IMEI, the escaped username and password,
 * the coordinates stored in ContextUtil and a fixed permission value. run() checks the network
 * before starting the request. PostSendData and OverallDataSize supply the body and its length,
 * and GetRecvData parses the reply with HandleHttpLogin. end then copies the success flag, reason,
 * yhid and the id and name fields into this object and posts the listener to the UI thread. Until
 * then, the getters return the empty-string defaults.
 */
package com.unicom.mpublic.login;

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
 * 采用HttpURLConnection实现网络通讯（登录）
 */
public class HttpLogin extends HttpCancel
{
	private Activity context;
	private OnHttpFinishListener listener;
	private HandleHttpLogin handleHttpLogin;
	private boolean succeed = false;
	private String reason = "";
	private String url = "mobileL/default.do?method=mLogin";
	private byte[] data = null;
	private String TAG = "HttpLogin";
	/**
	 * These start empty. After a status-200 reply with a parser, they take the parser's values,
	 * which may be null when a tag was absent.
	 */
	private String sswgid="";
	private String yhid="";
	private String sswgname="";
	private String sssqid="";
	private String sspqid="";
	private String ssjdid="";
	private String ssqxid="";
	private String sssqmc="";
	private String sspqmc="";
	private String ssjdmc="";
	private String ssqxmc="";
	/**
	 * The cast to ContextUtil sits outside the try block, so an application of another type makes
	 * the constructor throw instead of filling reason.
	 */
	private ContextUtil declareVar;
	
	public boolean getSucceed()
	{
		return succeed;
	}

	public String getReason()
	{
		return reason;
	}

	
	public String getSswgid(){
		return sswgid;
	}
	
	public String getSswgname(){
		return sswgname;
	}
	public String getYhid(){
		return yhid;
	}
	public String getSssqid(){
		return sssqid;
	}
	public String getSspqid(){
		return sspqid;
	}
	public String getSsjdid(){
		return ssjdid;
	}
	public String getSsqxid(){
		return ssqxid;
	}
	public String getSssqmc(){
		return sssqmc;
	}
	public String getSspqmc(){
		return sspqmc;
	}
	public String getSsjdmc(){
		return ssjdmc;
	}
	public String getSsqxmc(){
		return ssqxmc;
	}
	
	/**
	 * 转义XML文本中的特殊字符
	 */
	private static String escapeXml(String text)
	{
		// Null becomes the literal text "null". The & sign is replaced first so that the entities
		// made by later replacements are not escaped again: "a<b&c" becomes "a&lt;b&amp;c". Quotes
		// pass through unchanged.
		if (text == null)
			return "null";
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
	
	/**
	 * 构造函数
	 * @param context 执行上下文
	 * @param values 用户名与密码
	 * @param listener 请求结束事件的回调，在UI线程中运行
	 */
	public HttpLogin(Activity context, String[] values, OnHttpFinishListener listener)
	{
		super.setTimeout(20000);
		Log.d(TAG,"开始向后台请求1");
		this.context = context;
		this.listener = listener;

		declareVar = (ContextUtil)context.getApplication();
		
		setMethod("POST");
		setUrl(Consts.appUrl+url);

		try
		{
			reason = "";
			String imei = ImeiHelper.getImei(context);
			String version = ImeiHelper.getVersion(context);
			
			StringBuilder xml = new StringBuilder();
			xml.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
			xml.append("<request version=\"");
			xml.append(version);
			xml.append("\"><imei>");
			xml.append(imei);
			xml.append("</imei>");
			xml.append("<username>");
			// values must hold at least two entries: index 0 is the username and index 1 the
			// password. A shorter array throws inside the try, which leaves data null and the
			// message in reason.
			xml.append(escapeXml(values[0]));
			xml.append("</username>");
			xml.append("<password>");
			xml.append(escapeXml(values[1]));
			xml.append("</password>");
			// The coordinates are read from static ContextUtil fields once, when the object is
			// built, so later updates are not sent.
			xml.append("<cLongitude>"+ ContextUtil.SYSTEM_LONGITUDE);
			xml.append("</cLongitude>");
			xml.append("<cLatitude>"+ ContextUtil.SYSTEM_LATITUDE);
			xml.append("</cLatitude>");
			xml.append("<permission>"+"pt"+"</permission>");
			xml.append("</request>");

	        // For logging, the password element is replaced with ***. The match uses the escaped
	        // form because that is exactly what was appended.
	        if (Consts.Log)
	        	Log.d(TAG, url + "::::::::::::::::::::\r\n" + xml.toString().replace(
	        			"<password>" + escapeXml(values[1]) + "</password>", "<password>***</password>"));

	        // On any failure above, data stays null, so no body is written and the reported length
	        // is 0.
	        data = xml.toString().getBytes(App.getTextCode());
			
		}
		catch (Exception e)
		{
			reason += e.getMessage();
		}
	
	}
	
	/**
	 * 写请求的消息体
	 * @param dout 请求的数据输出流
	 */
	protected void PostSendData(OutputStream dout)
	{
		if (data != null)
		{
			try
			{
				dout.write(data);
			}
			catch (Exception e)
			{
				// A write failure only sets reason. end overwrites it unless the status is 200 and
				// no parser exists.
				reason = e.getMessage();
			}
		}
	}
	
	/**
	 * 取得将被发送的请求数据的总长度，通常通过设置报头信息“Content-Length”
	 * @return 请求数据的总长度
	 */
	protected long OverallDataSize()
	{
		return data == null ? 0 : data.length;
	}
	
	/**
	 * 开始处理消息体，该函数有的功能：
	 * 1、取得Header中的Cookie信息
	 * 2、记录HTTP返回的数据（Consts.Log为true）
	 * 3、解析HTTP返回的数据
	 * @param din 处理输入数据流
	 */
	protected void GetRecvData(InputStream din)
	{
		// Base handling runs first. The reply is then logged when Consts.Log is set and fully
		// parsed before this returns.
		super.GetRecvData(din);
		
		if (Consts.Log)
			din = FileHelperEx.logAndGetHttpStream(din, TAG);

		handleHttpLogin = new HandleHttpLogin(context, din, App.getTextCode());
	}
	
	/**
	 * 请求结束事件，主要目的是执行回调
	 * @param code 请求返回状态码
	 * @param err 请求错误信息
	 */
	protected void end(int code, String err)
	{
		super.end(code, err);
		
		// Reset so that network errors, such as code -1, and non-200 codes, such as "错误码500", all
		// report false.
		succeed = false;
		
		if (code < 0)
		{
			reason = err == null ? "网络连接错误！" : err;
		}
		else if (code != 200)
		{
			reason = "错误码" + code;
		}
		else
		{
			// At status 200 without a parser, succeed stays false and the fields keep their
			// defaults or earlier values.
			if (handleHttpLogin != null)
			{
				succeed = handleHttpLogin.isSucceed();
				reason = handleHttpLogin.getReason();
				sswgid = handleHttpLogin.getSswgid();
				sswgname = handleHttpLogin.getSswgname();
				yhid = handleHttpLogin.getYhid();
				sssqid = handleHttpLogin.getSssqid();
				sspqid = handleHttpLogin.getSspqid();
				ssjdid = handleHttpLogin.getSsjdid();
				ssqxid = handleHttpLogin.getSsqxid();
				sssqmc = handleHttpLogin.getSssqmc();
				sspqmc = handleHttpLogin.getSspqmc();
				ssjdmc = handleHttpLogin.getSsjdmc();
				ssqxmc = handleHttpLogin.getSsqxmc();
			}
		}
		
		Log.d(TAG, succeed + ":" + reason);
		
		// The listener runs on the UI thread, and a null context or listener skips it.
		if (context != null && listener != null)
		{
			RunnableEx re = new RunnableEx(this) {
				@Override
				protected void doRun(Object obj)
				{
					listener.onFinish(HttpLogin.this);
				}};
			context.runOnUiThread(re);
		}
	}
	
	public void run()
	{
		// With no network, end(-1) runs directly on the calling thread. Because err is non-null,
		// reason keeps this message.
		if (!Consts.isNetworkAvailable(context))
		{
			reason = "请检查手机网络设置！";
			end(-1, reason);
			return;
		}
		
		startHttp();
	}
	
	public void cancel()
	{
		cancelHttp();
	}
}

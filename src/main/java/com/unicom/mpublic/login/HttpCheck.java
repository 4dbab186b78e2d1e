/*
 * Runs the bind check for a SIM card and holds its outcome. The constructor builds an XML POST
 * body carrying the ICCID and IMSI. run() checks the network and starts the request. PostSendData
 * and OverallDataSize supply that body and its length, and GetRecvData parses the reply with
 * HandleHttpCheck. end turns the status code and the parsed reply into succeed, reason, check
 * result and phone number, then posts the listener to the activity's UI thread. The getters are
 * therefore meaningful from the callback onward.
 */
package com.unicom.mpublic.login;

import android.app.Activity;
import android.util.Log;

import com.unicom.mpublic.common.Consts;
import com.unicom.mpublic.common.FileHelperEx;
import com.unicom.mpublic.common.HttpCancel;
import com.unicom.mpublic.common.ImeiHelper;
import com.unicom.mpublic.common.OnHttpFinishListener;

import java.io.InputStream;
import java.io.OutputStream;

import bribefen.utility.App;
import bribefen.utility.RunnableEx;

/**
 * 采用HttpURLConnection实现网络通讯（绑定检查）
 */
public class HttpCheck extends HttpCancel
{
	private Activity context;
	private OnHttpFinishListener listener;
	private HandleHttpCheck handleHttpCheck;
	private boolean succeed = false;
	private String reason = "";
	/**
	 * Relative path, joined to Consts.appUrl in the constructor.
	 */
	private String url = "mobileL/default.do?method=sfbdsj";
	private byte[] data = null;
	private String TAG = "HttpCheck";
	private String ifcheck;
	private String phoneNum;
	
	public boolean getSucceed()
	{
		return succeed;
	}

	public String getReason()
	{
		return reason;
	}

	public String getCheckResult(){
		return ifcheck;
	}
	
	public String getPhoneNum(){
		return phoneNum;
	}
	/**
	 * 构造函数
	 * @param context 执行上下文
	 * @param iccid SIM卡ICCID
	 * @param imsi SIM卡IMSI
	 * @param listener 请求结束事件的回调，在UI线程中运行
	 */
	public HttpCheck(Activity context, String iccid,String imsi, OnHttpFinishListener listener)
	{
	
		Log.d(TAG,"开始向后台请求1");
		this.context = context;
		this.listener = listener;

		setMethod("POST");
		setUrl(Consts.appUrl+url);

		try
		{
			reason = "";
			ImeiHelper.getImei(context);
			String version = ImeiHelper.getVersion(context);
			
			StringBuilder xml = new StringBuilder();
			// The body has the form <request
			// version="..."><iccid>...</iccid><imsi>...</imsi></request>, and the values go in
			// exactly as given.
			xml.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
			xml.append("<request version=\"");
			xml.append(version);
			
			xml.append("\"><iccid>");
			xml.append(iccid);
			xml.append("</iccid>");
			xml.append("<imsi>"+imsi+"</imsi>");
			
			
			xml.append("</request>");

	        if (Consts.Log)
	        	Log.d(TAG, url + "::::::::::::::::::::\r\n" + xml.toString());

	        // If building or encoding throws, data stays null, so OverallDataSize reports 0 and
	        // PostSendData writes nothing, while reason holds the exception message.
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
				// A write failure only sets reason. end replaces it unless the status is 200 and
				// no parser was created.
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
		// Base handling runs first. The stream is then wrapped for logging when Consts.Log is set,
		// and it is fully parsed before this returns.
		super.GetRecvData(din);
		
		if (Consts.Log)
			din = FileHelperEx.logAndGetHttpStream(din, TAG);

		handleHttpCheck = new HandleHttpCheck(context, din, App.getTextCode());
	}
	
	/**
	 * 请求结束事件，主要目的是执行回调
	 * @param code 请求返回状态码
	 * @param err 请求错误信息
	 */
	protected void end(int code, String err)
	{
		super.end(code, err);
		
		// Reset first so every failure path reports false. For example, code 404 gives succeed
		// false and reason "错误码404".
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
			// At status 200 with no parser created, succeed stays false and reason keeps its
			// earlier value.
			if (handleHttpCheck != null)
			{
				succeed = handleHttpCheck.isSucceed();
				reason = handleHttpCheck.getReason();
				ifcheck = handleHttpCheck.getCheckResult();
				phoneNum = handleHttpCheck.getPhoneNum();
			}
		}
		
		Log.d(TAG, succeed + ":" + reason);
		
		// The callback is posted to the UI thread, and a null context or listener means no
		// callback at all.
		if (context != null && listener != null)
		{
			RunnableEx re = new RunnableEx(this) {
				@Override
				protected void doRun(Object obj)
				{
					listener.onFinish(HttpCheck.this);
				}};
			context.runOnUiThread(re);
		}
	}
	
	public void run()
	{
		// Without a network, end(-1) runs at once on the calling thread, so the listener is still
		// posted. Because err is non-null, reason keeps the network message.
		if (!Consts.isNetworkAvailable(context))
		{
			reason = "请检查手机网络设置！";
			end(-1, reason);
			return;
		}
		
		// startHttp does the request, and end is expected to report its outcome.
		startHttp();
	}
	
	public void cancel()
	{
		cancelHttp();
	}
}

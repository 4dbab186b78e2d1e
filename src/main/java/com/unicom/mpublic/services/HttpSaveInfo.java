/*
 * Posts an XML form, encoded with App's text code, to Consts.appUrl plus a relative path, and
 * turns the outcome into a success flag and a reason. GetRecvData passes the received body to
 * HandleHttpSaveInfo for parsing. end then takes the result from the status code or from that
 * parse, and calls the listener on a newly started thread. run and cancel delegate to the base
 * class's start and cancel.
 */
package com.unicom.mpublic.services;

import android.util.Log;

import com.unicom.mpublic.common.Consts;
import com.unicom.mpublic.common.ContextUtil;
import com.unicom.mpublic.common.FileHelperEx;
import com.unicom.mpublic.common.HttpCancel;
import com.unicom.mpublic.common.OnHttpFinishListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;

import bribefen.utility.App;
import bribefen.utility.RunnableEx;

public class HttpSaveInfo extends HttpCancel
{
	
	private HandleHttpSaveInfo handleHttpSaveInfo;
	
	private OnHttpFinishListener listener;
	
	private boolean succeed=false;
	
	private String reason="";
	
	private byte[] data=null;
	
	private String TAG="HttpSaveJob";
	
	public HttpSaveInfo(String url_request, String xml, OnHttpFinishListener listener) 
	{
		this.listener=listener;
		setMethod("POST");		
		setUrl(Consts.appUrl +url_request);
		try {
			// If encoding fails, data stays null, so the request goes out with an empty body and
			// reason begins with the error text.
			data = xml.getBytes(App.getTextCode());
			if (Consts.Log) {
				Log.d(TAG, xml);
				FileOutputStream fos;
				fos = new FileOutputStream(new File("/mnt/sdcard/dzpd/paras.xml"));
				fos.write(data);				
				fos.close();
			}
		} catch (Exception e) {
			reason+=e.getMessage();
		}
		
	}

	protected void PostSendData(OutputStream dout) {
		if (data != null) {
			try {
				dout.write(data);
			} catch (Exception e) {
				reason=e.getMessage();
			}
		}

	}	
	protected long OverallDataSize() {
		return data==null?0:data.length;
	}


	protected void GetRecvData(InputStream din) 
	{
		super.GetRecvData(din);
		InputStream stream = din;
		if(Consts.Log){
			stream = FileHelperEx.logAndGetHttpStream(din,TAG);
		}
		handleHttpSaveInfo=new HandleHttpSaveInfo(ContextUtil.getInstance(), stream, App.getTextCode());		
	}

	/**
	 * A negative code replaces reason with the network error. Any other non-200 status is
	 * appended, so an empty reason and status 404 give "错误码404". Only a 200 with a parsed body
	 * takes the parser's flag and reason, and that reason may be null; a 200 with nothing parsed
	 * leaves succeed false.
	 */
	protected void end(int code, String err) 
	{
		super.end(code, err);
		succeed=false;

		if (code<0)
		{
			//网络连接错误。
			reason=err==null?"网络连接错误！":err;			
		}
		else if(code!=HttpURLConnection.HTTP_OK)
		{
			//HTTP错误
			reason+="错误码"+code;
		}
		else if(handleHttpSaveInfo!=null)
		{
			succeed=handleHttpSaveInfo.isSucceed();
			reason=handleHttpSaveInfo.getReason();
		}
		if(Consts.Log)
		{
			System.out.println(succeed+":"+reason);
		}
		
		if(listener!=null)
		{
			RunnableEx re=new RunnableEx(this)
			{
				protected void doRun(Object obj) 
				{
					listener.onFinish(HttpSaveInfo.this);
				}
			};
			Thread t1=new Thread(re);
			t1.start();
		}
	}
	public void run()
	{
		startHttp();
	}
	public void cancel()
	{
		cancelHttp();
	}
	public boolean getSucceed()
	{
		return succeed;
	}
	public String getReason()
	{
		return reason;
	}
	
}

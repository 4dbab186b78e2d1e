/*
 * Fetches one detail record: the constructor builds an XML POST body from the stored user id and
 * the given guid, and the overridden HttpCancel hooks send it and report its byte size. The
 * response stream goes to HandleHttpGetYgmsJyDetail, which is created in GetRecvData. end() then
 * turns the status code and that handler into succeed/reason and calls the listener on the UI
 * thread. The getters are meant to be read inside that callback. Before a response has been
 * parsed, getFormData returns an empty set.
 */
package com.unicom.mpublic.commonygms;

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

import bribefen.utility.App;
import bribefen.utility.RunnableEx;

public class HttpGetYgmsJyDetail extends HttpCancel
{
	private boolean succeed = false;
	private String reason = "";
	private byte[] data = null;	
	private HandleHttpGetYgmsJyDetail handleHttpFloor;
	private Activity context;
	private OnHttpFinishListener listener;
	private String title;
	private String TAG = "HttpGetYgmsDetail";
	public HttpGetYgmsJyDetail(Activity context,String url,String guid,OnHttpFinishListener listener)
	{
		
		this.context = context;
		this.listener = listener;
		// A missing stored id yields an empty string, so the request still goes out with an empty
		// yhid element.
		final String yhid = context.getSharedPreferences("settings", Context.MODE_PRIVATE).getString(
				 "user.default.yhid", "");
		this.setMethod("POST");
		this.setUrl(Consts.appUrl + url);
		
		try
		{			
				reason = "";
				StringBuilder xml = new StringBuilder();
				xml.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
				xml.append("<request version=\"");
				xml.append("0.0");
				// The request name attribute carries the relative url with one space on each side.
				xml.append("\" name=\" "+url+" \">");
				xml.append("<yhid>"+yhid);
				xml.append("</yhid>");
				xml.append("<guid>"+guid);
				xml.append("</guid>");
				xml.append("</request>");
				// If encoding throws, data stays null, so PostSendData writes nothing and
				// OverallDataSize reports 0, while reason keeps the exception message.
				data = xml.toString().getBytes(App.getTextCode());
				MyLog.i("提交查询系统公告请求:"+xml.toString());
	
			
		}
		catch (Exception e)
		{
			e.printStackTrace();
			reason += e.getMessage();
		}
	}
	@Override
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
				e.printStackTrace();
				reason = e.getMessage();
			}
		}
	}
	@Override
	protected long OverallDataSize()
	{
		// This is the encoded byte count, so it matches exactly what PostSendData writes.
		return (data == null ? 0 : data.length);
	}
	@Override
	protected void GetRecvData(InputStream din)
	{
		super.GetRecvData(din);
		if (Consts.Log)
			din = FileHelperEx.logAndGetHttpStream(din,TAG);
		handleHttpFloor = new HandleHttpGetYgmsJyDetail(context,din,App.getTextCode(),title);
	}
	@Override
	protected void end(int statusCode, String errorString)
	{
		super.end(statusCode, errorString);
		// A negative status means a connection error. Any other non-200 code is appended to
		// reason, which keeps earlier build or send messages. Only a 200 with a parsed handler can
		// set succeed; a 200 with no handler stays false.
		succeed = false;
		if (statusCode < 0)
		{
			reason = (errorString == null ? "网络连接错误！" : errorString);
		} else if (statusCode != 200)
		{
			reason += "错误码" + statusCode;
		} else if (handleHttpFloor != null)
		{
			succeed = handleHttpFloor.isSucceed();
			reason = handleHttpFloor.getReason();
		}
		if (Consts.Log)
			System.out.println(succeed + ":" + reason);
		
		// The callback is posted with runOnUiThread so the listener can touch views, and it
		// receives this request so it can read the getters.
		if (context != null && listener != null)
		{
			RunnableEx re = new RunnableEx(this)
			{
				@Override
				protected void doRun(Object obj)
				{
					listener.onFinish(HttpGetYgmsJyDetail.this);
				}
			};
			context.runOnUiThread(re);
		}
	}
	@Override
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
	public ContentValues getFormData()
	{		
		ContentValues cvs = new ContentValues();
		// Without a parsed response the fresh empty ContentValues is returned, so callers never
		// get null here.
		if (handleHttpFloor != null)
			cvs = handleHttpFloor.getFormData();
		return cvs;
	}
}

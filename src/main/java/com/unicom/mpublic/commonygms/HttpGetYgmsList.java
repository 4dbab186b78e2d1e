/*
 * Fetches one page of list items. The POST body holds the stored user id, the shared page size and
 * a caller-supplied XML fragment. Sending and size reporting use the same HttpCancel hooks as the
 * detail request. GetRecvData hands the response to HandleHttpGetYgmsList, and end() derives
 * succeed/reason from the status and that handler, then calls the listener on the UI thread. The
 * list, next and lastid getters forward to the handler and fall back to defaults before any
 * response is parsed.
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
import com.unicom.mpublic.common.PageUtil;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import bribefen.utility.App;
import bribefen.utility.RunnableEx;

public class HttpGetYgmsList extends HttpCancel
{
	private boolean succeed = false;
	private String reason = "";
	private byte[] data = null;	
	private HandleHttpGetYgmsList handleHttpFloor;
	private Activity context;
	private OnHttpFinishListener listener;
	private String TAG = "HttpGetZhdjList";
	public HttpGetYgmsList(Activity context,String url,String info,OnHttpFinishListener listener)
	{
		
		this.context = context;
		this.listener = listener;
		// An unset user id becomes an empty string rather than aborting the request.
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
				xml.append("\" name=\" "+url+" \">");
				xml.append("<yhid>"+yhid);
				xml.append("</yhid>");
				xml.append("<page_size>");
				// The page size comes from the shared PageUtil value, not from the caller.
				xml.append(PageUtil.page_size);
				xml.append("</page_size>");
				// info is appended verbatim inside request, so the caller must pass ready-made XML
				// elements; nothing is escaped here.
				xml.append(info);
				xml.append("</request>");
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
		return (data == null ? 0 : data.length);
	}
	@Override
	protected void GetRecvData(InputStream din)
	{
		super.GetRecvData(din);
		if (Consts.Log)
			din = FileHelperEx.logAndGetHttpStream(din,TAG);
		handleHttpFloor = new HandleHttpGetYgmsList(context,din,App.getTextCode());
	}
	@Override
	protected void end(int statusCode, String errorString)
	{
		super.end(statusCode, errorString);
		// Status handling: negative means no connection (the given error or a default text), and
		// non-200 appends the code to reason. Only 200 with a parsed handler copies the handler's
		// result.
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
		
		// runOnUiThread lets the listener update views directly; it gets this object to read
		// results.
		if (context != null && listener != null)
		{
			RunnableEx re = new RunnableEx(this)
			{
				@Override
				protected void doRun(Object obj)
				{
					listener.onFinish(HttpGetYgmsList.this);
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
		if (handleHttpFloor != null)
			cvs = handleHttpFloor.getFormData();
		return cvs;
	}
	
	public ArrayList<ContentValues> getList()
	{	
		// Returns null, not an empty list, when nothing was parsed, so callers must check.
		return (handleHttpFloor != null ? handleHttpFloor.getList() : null);
	}
	
	public String getNext()
	{	
		// "2" is returned when no response was parsed; otherwise the handler's value is used.
		String next = "2";
		if(handleHttpFloor != null){
			next = handleHttpFloor.getNext();
		}
		return next;
	}
	
	public String getLastid(){
		
		// null until a response has been parsed.
		return (handleHttpFloor != null ? handleHttpFloor.getLastid() : null);
	}
	
	
}

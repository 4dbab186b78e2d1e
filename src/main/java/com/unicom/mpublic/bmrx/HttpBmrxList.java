/*
 * Performs one hotline list request. The constructor wraps the caller's condition XML in a request
 * envelope with the stored user id and page size and encodes it. HttpCancel sends it and passes
 * the reply stream to GetRecvData for parsing, and end sets the outcome and posts the listener's
 * onFinish to the UI thread. run starts the exchange and is what the activity's Worker runs, and
 * the getters return defaults when no reply was parsed.
 */
package com.unicom.mpublic.bmrx;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;

import com.unicom.mpublic.common.Consts;
import com.unicom.mpublic.common.FileHelperEx;
import com.unicom.mpublic.common.HttpCancel;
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

public class HttpBmrxList extends HttpCancel{
	private boolean succeed = false;  
	private String reason = "";
	/**
	 * Encoded request body; it stays null if encoding fails, and then nothing is written and the
	 * reported size is zero.
	 */
	private byte[] data = null;
	private String TAG = "HttpZdxmList";
	private Activity context;
	private OnHttpFinishListener listener;
	private HandleHttpBmrxList handleHttpBmrxList;
	private String title;
	
	public HttpBmrxList(Activity context, String jkmc, String infoxml,
			OnHttpFinishListener listener) {
		this.context = context;
		this.listener = listener;
		SharedPreferences settings=context.getSharedPreferences("settings", Context.MODE_PRIVATE);
		// Empty when no user id is stored under this key.
		String yhid=settings.getString("user.default.yhid", "");
		setMethod("POST");		
		setUrl(Consts.appUrl + jkmc);		
		try {
			reason = "";
			String value1 = "<?xml version=\"1.0\" encoding=\"utf-8\"?><request version=\"0.0"; 
			// The name attribute holds the path with a space on each side; e.g. path /x gives
			// name=" /x ".
			String value2 = "\" name=\" " + jkmc + " \">";
			String value3 = "<yhid>" + yhid + "</yhid>"	+ infoxml
			+"<page_size>"+PageUtil.page_size+"</page_size></request>";
			// Encoded with the same text code later used to parse the reply.
			data = (value1 + value2 + value3).getBytes(App.getTextCode());
		} catch (Exception e) {
			e.printStackTrace();
			reason += e.getMessage();
		}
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
		return (data == null ? 0 : data.length);
	}

	@Override
	protected void GetRecvData(InputStream din) {
		super.GetRecvData(din);
		
		InputStream stream = din;
		
		// With logging on, the parser reads the stream FileHelperEx returns instead of the raw
		// one.
		if (Consts.Log)
			stream = FileHelperEx.logAndGetHttpStream(din, TAG);
		
		handleHttpBmrxList = new HandleHttpBmrxList(context, stream, App.getTextCode(), title);
	}

	@Override
	protected void end(int code, String err) {
		super.end(code, err);

		// Reset first so that only a parsed, successful reply leaves it true.
		succeed = false;
		// Negative codes take err, or a default network-error message, as the reason; other
		// non-200 codes append the code to whatever reason is already there.
		if (code < 0){
			reason = (err == null ? "网络连接错误！" : err);
		}
		else if (code != 200)
			reason += "错误码" + code;
		else if (handleHttpBmrxList != null) {
			succeed = handleHttpBmrxList.isSucceed();
			reason = handleHttpBmrxList.getReason();
		}
		if (Consts.Log)
			System.out.println(succeed + ":" + reason);
		if (context != null && listener != null) {
			// Posted to the UI thread so the listener can update views directly.
			RunnableEx re = new RunnableEx(this) {
				@Override
				protected void doRun(Object obj) {
					listener.onFinish(HttpBmrxList.this);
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
	
	public boolean getSucceed()
	{
		return succeed;
	}
	
	public String getReason()
	{
		return reason;
	}
	
	/** 获取表单数据 */
	public ContentValues getFormData()
	{
		// Returns empty values rather than null when no reply was parsed.
		ContentValues cvs = new ContentValues();
		if (handleHttpBmrxList != null) 
			cvs = handleHttpBmrxList.getFormData();
		return cvs;
	}
	
	public ArrayList<ContentValues> getList(){
		if (handleHttpBmrxList != null)
			return handleHttpBmrxList.getList();
		else
			return null;
	}
	
	public String getNext(){
		// Fixed default used when no reply was parsed.
		String next = "2"; 
		if (handleHttpBmrxList != null)
			next = handleHttpBmrxList.getNext();
		return next;
	}
	
	public String getLastid(){
		// Null when no reply was parsed.
		String lastid = null;
		if (handleHttpBmrxList != null)
			lastid = handleHttpBmrxList.getLastid();
		return lastid;
	}
	
	private String getInputStream(InputStream is) {
		BufferedReader in = new BufferedReader(new InputStreamReader(is));
		StringBuffer buffer = new StringBuffer();
		String line = "";
		try {
			while ((line = in.readLine()) != null) {
				buffer.append(line);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return buffer.toString();
	}
}

/*
 * Requests a list for a given department id by posting an XML body, then exposes the parsed
 * results through getters. The constructor builds the body with an empty user id and the bmidQuery
 * value. GetRecvData passes the response to HandleHttpGetList. end reduces the HTTP code plus the
 * parser's result to succeed and reason, then calls the listener on the UI thread. The getters
 * read through to the parser and return defaults when no response was parsed, so they carry data
 * only after the listener fires.
 */
package com.unicom.mpublic.bmfw.sqsd.http;

import android.app.Activity;
import android.content.ContentValues;

import com.unicom.mpublic.common.Consts;
import com.unicom.mpublic.common.FileHelperEx;
import com.unicom.mpublic.common.HttpCancel;
import com.unicom.mpublic.common.MyLog;
import com.unicom.mpublic.common.OnHttpFinishListener;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import bribefen.utility.App;
import bribefen.utility.RunnableEx;

/**
 * 获取列表
 *
 */
public class HttpGetList extends HttpCancel {
	
	/** 上下文对象 */
	private Activity context;
	/** http请求的回掉监听 */
	private OnHttpFinishListener listener;
	/** 返回数据解析对象  */
	private HandleHttpGetList handleHttpFloor;
	/** 是否请求成功 */
	private boolean succeed = false;
	/** 失败原因 */
	private String reason = "";
	/** 当前操作的URL */
	private String url = "mobileL/default.do?method=getxjbm";
	/** 发送的参数信息 */
	private byte[] data = null;
	/** 日志的标识 */
	private String TAG = "HttpGetZyz";
	/**
	 * Passed unchanged to HandleHttpGetList when the response is parsed.
	 */
	private String title;
	
	/**
	 * 构造列表查询请求
	 * @param context 		设置当前上下文
	 * @param strs 			值串
	 * @param listener 		请求回掉监听
	 * @param bmidQuery 	部门编号
	 * @param title 		标题
	 */
	public HttpGetList(Activity context, String[] strs,
			OnHttpFinishListener listener,String bmidQuery,String title) {
		this.context = context;
		this.listener = listener;
		this.title=title;
		setMethod("POST");
		setUrl(Consts.appUrl + url);
		
		MyLog.i("查询部分信息地址为:"+Consts.appUrl + url);
	
		try {
			reason = "";
			StringBuilder xml = new StringBuilder();
			xml.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
			// The version is fixed at "0.0", and the name attribute repeats the request path.
			xml.append("<request version=\"").append("0.0").append("\" name=\"/mobileL/default.do?method=getxjbm\">");
			// yhid is always sent empty, and strs does not contribute to the body.
			xml.append("<yhid>").append("").append("</yhid>");
			xml.append("<bmid>").append(bmidQuery).append("</bmid>");
			xml.append("</request>");

			
			// If encoding fails, data stays null, so OverallDataSize reports 0 and PostSendData
			// sends nothing.
			data = xml.toString().getBytes(App.getTextCode());
			MyLog.i("提交查询系统公告请求:"+xml.toString());
		
		} catch(Exception e) {
			e.printStackTrace();
			reason += e.getMessage();
		}
	}
	
	/**
	 * 发送请求数据
	 */
	@Override
	protected void PostSendData(OutputStream dout) {
		if(data != null) {
			try {
				dout.write(data);
			} catch(Exception e) {
				e.printStackTrace();
				reason = e.getMessage();
			}
		}
	}

	@Override
	protected long OverallDataSize() {
		return data == null ? 0 : data.length;
	}

	/**
	 * 接收返回数据
	 */
	@Override
	protected void GetRecvData(InputStream din) {
		super.GetRecvData(din);
		InputStream in = din;
		if(Consts.Log) in = FileHelperEx.logAndGetHttpStream(din, TAG);
		handleHttpFloor = new HandleHttpGetList(context, in, App.getTextCode(),title);
	}

	/**
	 * 请求结束处理
	 */
	@Override
	protected void end(int code, String err) {
		super.end(code, err);
		// 设置默认是获取数据失败的
		succeed = false;
		// A negative code means no connection; err is preferred, with a generic network message as
		// the fallback.
		if (code < 0) {
			reason = err == null ? "网络连接错误！" : err;
		} else if (code != 200) {
			// Appends to any reason left by the constructor or the send step; for example, an
			// empty reason and code 500 give "错误码500".
			reason += "错误码" + code;
		} else if(handleHttpFloor != null) {
			// Only a 200 response with a parser present yields the server's result and reason.
			succeed = handleHttpFloor.isSucceed();
			reason = handleHttpFloor.getReason();
			
		}
		if (Consts.Log){
			System.out.println(succeed + ":" + reason);			
		}

		// 在界面线程中通知监听
		if(context != null && listener != null) {
			RunnableEx re = new RunnableEx(this) {
				@Override
				protected void doRun(Object obj) {
					listener.onFinish(HttpGetList.this);
				}
			};
			context.runOnUiThread(re);
		}
	}

	/**
	 * 开始 
	 */
	public void run() {
		startHttp();
	}
	
	@Override
	public void cancel() {
		cancelHttp();
	}
	
	/**
	 * 获取请求是否成功
	 * @return ture表示成功 false为失败
	 */
	public boolean getSucceed() {
		return this.succeed;
	}
	
	/**
	 * 获取失败原因
	 * @return 失败原因
	 */
	public String getReason() {
		return this.reason;
	}
	
	/**
	 * 获取表单数据
	 * @return 表单数据
	 */
	public ContentValues getFormData() {
		// Returns a fresh empty ContentValues rather than null when nothing was parsed.
		ContentValues cvs = new ContentValues();
		if (handleHttpFloor != null) {
			cvs = handleHttpFloor.getFormData();
		}
		return cvs;
	}
	
	/**
	 * 获取列表数据
	 * @return 列表数据
	 */
	public ArrayList<ContentValues> getList() {
		// Unlike getFormData, this returns null when there is no parsed response, so callers must
		// check for it.
		if (handleHttpFloor != null) {
			return handleHttpFloor.getList();
		} 
		return null;
		
	}
	/**
	 * 是否继续下一页
	 * @return 下一页标识
	 */
	public String getNext() {
		// "2" is what callers get when no response was parsed.
		String hf = "2";
		if (handleHttpFloor != null) {
			hf= handleHttpFloor.getNext();
		} 
		return hf;
	}
}

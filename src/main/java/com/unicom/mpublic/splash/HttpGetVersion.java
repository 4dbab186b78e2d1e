/*
 * Asks for the system version parameters by POSTing a small XML request and passes the reply to
 * HandleHttpGetVersion. The body is built once in the constructor. The overridden hooks
 * OverallDataSize and PostSendData send it, GetRecvData parses the reply, and end settles succeed
 * and reason before calling the listener on the UI thread. Before any reply is parsed, the getters
 * return an empty ContentValues, null and "2".
 */
package com.unicom.mpublic.splash;

import android.app.Activity;
import android.content.ContentValues;

import com.unicom.mpublic.common.Consts;
import com.unicom.mpublic.common.FileHelperEx;
import com.unicom.mpublic.common.HttpCancel;
import com.unicom.mpublic.common.ImeiHelper;
import com.unicom.mpublic.common.OnHttpFinishListener;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import bribefen.utility.App;
import bribefen.utility.RunnableEx;

/**
 * 版本信息请求类
 */
public class HttpGetVersion extends HttpCancel {
	// 返回状态
	private boolean succeed = false;
	// 返回理由
	private String reason = "";
	// 默认地址
	private String url = "mobileL/default.do?method=getsyspara";
	// 处理返回数据
	private HandleHttpGetVersion handleHttpFloor;
	/**
	 * Request body bytes in App.getTextCode(); stays null if building it failed.
	 */
	private byte[] data = null;
	// 日志标志
	private String TAG = "HttpGetVersion";
	private Activity context;
	private OnHttpFinishListener listener;

	public HttpGetVersion(Activity context, OnHttpFinishListener listener) {
		this.context = context;
		this.listener = listener;

		setMethod("POST"); // 设置提交方法
		setUrl(Consts.appUrl + url); // 提交地址
		try {
			reason = "";
			String version = ImeiHelper.getVersion(context);
			
			StringBuilder xml = new StringBuilder();
			xml.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
			xml.append("<request version=\"" + version + "\""+" name=\"/mobileL/default.do?method=getsyspara\">");
			xml.append("<flag>3</flag>");
			xml.append("</request>");
			data = xml.toString().getBytes(App.getTextCode());
			if (Consts.Log)
				System.out.println(url + "::::::::::::::::::::\r\n" + xml.toString());
		} catch (Exception e) {
			// An encoding failure appends its message to reason and leaves data null, so nothing
			// is written and the reported size is 0.
			reason += e.getMessage();
		}
	}

	@Override
	protected void PostSendData(OutputStream dout) {
		if (data != null) {
			try {
				dout.write(data);
			} catch (Exception e) {
				reason = e.getMessage();
			}
		}
	}

	@Override
	protected long OverallDataSize() {
		return data == null ? 0 : data.length;
	}

	/**
	 * 封装处理接收到的数据
	 */
	@Override
	protected void GetRecvData(InputStream din) {
		super.GetRecvData(din);

		// 是否日志转存
		if (Consts.Log) {
			// With logging on, the parser reads the stream returned by
			// FileHelperEx.logAndGetHttpStream instead of the raw one.
			din = FileHelperEx.logAndGetHttpStream(din, TAG);
		}

		// 创建数据处理
		handleHttpFloor = new HandleHttpGetVersion(context, din, App
				.getTextCode());
	}

	/**
	 * 请求结束，整理结果并通知监听者
	 */
	@Override
	protected void end(int code, String err) {
		super.end(code, err);
		succeed = false;
		// A negative code is treated as a failure that has no HTTP status. Other non-200 codes are
		// appended to reason, so a 404 gives "错误码404" after any text the constructor left there.
		if (code < 0) { // 出现异常
			reason = (err == null) ? "网络连接错误！" : err;
		} else {
			if (code != 200) {
				reason += "错误码" + code;
			} else if (handleHttpFloor != null) { // 如果非空，则从处理类读取结果
				succeed = handleHttpFloor.isSucceed();
				// On 200 the parser's reason replaces ours, and it is null if the reply had no
				// reason element.
				reason = handleHttpFloor.getReason();
			}
		}
		if (Consts.Log)
			System.out.println(succeed + ":" + reason);
		// onFinish runs through runOnUiThread on the activity. With no context or listener, no one
		// is notified.
		if (context != null && listener != null) {
			RunnableEx re = new RunnableEx(this) {
				protected void doRun(Object obj) {
					listener.onFinish(HttpGetVersion.this);
				}
			};
			context.runOnUiThread(re);
		}
	}

	@Override
	public void run() {
		startHttp();
	}

	public void cancel() {
		cancelHttp();
	}

	public boolean getSucceed() {
		return succeed;
	}

	public String getReason() {
		return reason;
	}

	/**
	 * 返回数据
	 * 
	 * @return 单条数据
	 */
	public ContentValues getFormData() {
		ContentValues cvs = new ContentValues();
		if (handleHttpFloor != null) {
			cvs = handleHttpFloor.getFormData();
		}
		return cvs;
	}

	/**
	 * 返回列表
	 * 
	 * @return 列表，未收到数据时为 null
	 */
	public ArrayList<ContentValues> getList() {
		return (handleHttpFloor != null) ? handleHttpFloor.getList() : null;
	}

	/**
	 * 是否有下一页
	 * 
	 * 返回 nextbz 节点的值，未收到数据时返回 "2"
	 */
	public String getNext() {
		String next = "2";
		if (handleHttpFloor != null) {
			next = handleHttpFloor.getNext();
		}
		return next;
	}

}

/*
 * Fetches the details of one item by posting its guid and the stored user id as XML, then exposes
 * the parsed form and several lists. The constructor reads the user id from preferences and
 * encodes the body, and PostSendData writes it. GetRecvData hands the response to
 * HandleHttpGetSqsdDetail. end sets succeed and reason from the HTTP code and the parser, then
 * notifies the listener on the UI thread. Each getter delegates to the parser, falling back to an
 * empty form or a null list when no response was parsed.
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
 * 查看详细信息
 *
 */
public class HttpGetSqsdDetail extends HttpCancel {
	
	/** 上下文对象 */
	private Activity context;
	/** http请求的回掉监听 */
	private OnHttpFinishListener listener;
	/** 返回数据解析对象  */
	private HandleHttpGetSqsdDetail handleHttpFloor;
	/** 是否请求成功 */
	private boolean succeed = false;
	/** 失败原因 */
	private String reason = "";
	/** 当前操作的URL */
	private String url = "mobileW/default.do?method=show";
	/** 发送的参数信息 */
	private byte[] data = null;
	/** 日志的标识 */
	private String TAG = "HttpGetSqsdDetail";
	/** 标题 */
	private String title;

	/**
	 * 构造详细信息查询请求
	 * @param context 		设置当前上下文
	 * @param strs 			值串，首个元素为guid
	 * @param listener 		请求回掉监听
	 */
	public HttpGetSqsdDetail(Activity context, String[] strs,
			OnHttpFinishListener listener) {
		this.context = context;
		this.listener = listener;
		// Read from the "settings" preferences; it defaults to "" when no user id is stored.
		String yhid = context.getSharedPreferences(
				"settings", 0).getString(
				"user.default.yhid", "");
		setMethod("POST");
		// strs[0] is read outside the try block, so strs must be non-empty or the constructor
		// itself throws instead of recording a reason.
		String guid = strs[0];
		setUrl(Consts.appUrl + url);

		
	
		try {
			reason = "";
			StringBuilder xml = new StringBuilder();
			xml.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
			// The name attribute embeds url with a space on each side.
			xml.append("<request version=\"").append("0.0").append("\" name=\" " + url + " "+"\">");
			xml.append("<yhid>").append(yhid).append("</yhid>");
			xml.append("<guid>").append(guid).append("</guid>");
			xml.append("</request>");

			
			// Encoded with App.getTextCode(), the same charset later given to the response parser.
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
		// With logging on, the parser reads the stream returned by logAndGetHttpStream.
		if(Consts.Log) in = FileHelperEx.logAndGetHttpStream(din, TAG);
		handleHttpFloor = new HandleHttpGetSqsdDetail(context, in, App.getTextCode(),title);
	}

	/**
	 * 请求结束处理
	 */
	@Override
	protected void end(int code, String err) {
		super.end(code, err);
		// 设置默认是获取数据失败的
		succeed = false;
		// A negative code is a connection failure; err is preferred over the default message.
		if (code < 0) {
			reason = err == null ? "网络连接错误！" : err;
		} else if (code != 200) {
			// Appends to the existing reason; for example, an empty reason and code 404 give
			// "错误码404".
			reason += "错误码" + code;
		} else if(handleHttpFloor != null) {
			// Only here, with a 200 code and a parser present, can succeed become true.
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
					listener.onFinish(HttpGetSqsdDetail.this);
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
		// A new empty ContentValues is returned when no parse happened, so callers never receive
		// null here.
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
		if (handleHttpFloor != null) {
			return handleHttpFloor.getList();
		} 
		// Returns null when there is no parsed response; the three list getters below fall back
		// the same way.
		return null;
		
	}
	
	/**
	 * 获取处理意见列表
	 * @return 返回处理意见列表
	 */
	public ArrayList<ContentValues> getClyjList() {
		if (handleHttpFloor != null) {
			return handleHttpFloor.getClyjList();
		} 
		return null;
		
	}
	
	/**
	 * 获取hfgc列表
	 * @return 返回hfgc列表
	 */
	public ArrayList<ContentValues> getHfgcList() {
		if (handleHttpFloor != null) {
			// Delegates to the parser's gethfgcList, whose name differs in case from this getter.
			return handleHttpFloor.gethfgcList();
		} 
		return null;
		
	}
	
	/**
	 * 获取领导批示
	 * @return 返回领导批示列表
	 */
	public ArrayList<ContentValues> getLdpsList() {
		if (handleHttpFloor != null) {
			return handleHttpFloor.getLdpsList();
		} 
		return null;
		
	}
}

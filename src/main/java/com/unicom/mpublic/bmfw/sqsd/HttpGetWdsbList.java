/*
 * Sends a paged list query as an XML POST, hands the reply to HandleHttpGetWdsbList, and reports
 * the outcome to an OnHttpFinishListener on the UI thread. The constructor builds and encodes the
 * request body, and run starts the transfer. The overridden hooks then write that body, parse the
 * reply, and settle succeed and reason in end. Callers read the parsed rows, form data and paging
 * marker through getters that fall back to defaults when no reply was parsed.
 */
package com.unicom.mpublic.bmfw.sqsd;

import android.app.Activity;
import android.content.ContentValues;

import com.unicom.mpublic.common.Consts;
import com.unicom.mpublic.common.FileHelperEx;
import com.unicom.mpublic.common.HttpCancel;
import com.unicom.mpublic.common.MyLog;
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

public class HttpGetWdsbList extends HttpCancel {

	private boolean succeed = false;
	private String reason = "";
	private String url = "mobileW/default.do?method=querySqsdList";
	private byte[] data = null;
	private HandleHttpGetWdsbList handleHttpFloor;
	private OnHttpFinishListener listener;
	private String TAG = "HttpGetXwxxList";
	private String page_size;
	private String page_goto;
	private Activity context;
	private String title;
	private String tt;
	
	
	public HttpGetWdsbList(Activity context, String cxbh, OnHttpFinishListener listener) {
		 this.context = context;
		this.listener = listener;
		// Each new query resets the shared PageUtil.page_goto to 1, so this request always asks
		// for the first page, using the page size from PageUtil.
		page_size = PageUtil.page_size+"";
		PageUtil.page_goto=1;
		page_goto = PageUtil.page_goto+"";
		
		context.getSharedPreferences("settings",
				Activity.MODE_PRIVATE).getString("user.default.yhid", "");

		setMethod("POST");
		setUrl(Consts.appUrl + url);
		
		try {
			reason = "";
			StringBuilder xml = new StringBuilder();
			xml.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
			// The name attribute holds the relative URL with one space on each side.
			xml.append("<request version=\"").append("0.0").append("\" name=\" "+url+" \">");
			xml.append("<imei>" + Consts.getImsi(context)).append("</imei>");
			// An empty cxbh sends an empty element; that is what the screen passes for its default
			// list.
			xml.append("<cxbh>" + cxbh).append("</cxbh>");
			xml.append("<permission>mobilePublic</permission>");
			xml.append("<page_goto>").append(page_goto).append("</page_goto>");
			xml.append("<page_size>").append(page_size).append("</page_size>");
			xml.append("</request>");
			// If encoding fails, data stays null, so OverallDataSize reports 0 and PostSendData
			// writes nothing, while the message is appended to reason.
			data = xml.toString().getBytes(App.getTextCode());
			MyLog.i("提交查询系统公告请求:"+xml.toString());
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
		return data == null ? 0 : data.length;
	}

	@Override
	protected void GetRecvData(InputStream din) {
		super.GetRecvData(din);
		// When Consts.Log is on, the stream is passed through FileHelperEx.logAndGetHttpStream
		// under TAG before parsing.
		InputStream stream = Consts.Log ? FileHelperEx.logAndGetHttpStream(din,TAG) : din;
		// Parsing runs inside the handler's constructor, so its results are ready as soon as this
		// returns.
		handleHttpFloor = new HandleHttpGetWdsbList(context,stream,
				App.getTextCode(),title);
	}

	@Override
	protected void end(int code, String err) {
		super.end(code, err);
		// succeed is recomputed on each end. A negative code gives err or a default network
		// message. Any other non-200 code appends the code, so 404 with an empty reason gives
		// "错误码404". Only 200 with a parsed reply takes the handler's flag and reason; 200 without
		// one leaves succeed false.
		succeed = false;
		if (code < 0) {
			reason = err != null ? err : "网络连接错误！";
		} else if (code != 200) {
			reason += "错误码" + code;
		} else if (handleHttpFloor != null) {
			succeed = handleHttpFloor.isSucceed();
			reason = handleHttpFloor.getReason();
		}
		if(Consts.Log)System.out.println(succeed+":"+reason);
		// The listener runs on the UI thread, so it may touch views; it receives this object and
		// reads the results through the getters.
		if (context != null && listener != null) {
			RunnableEx re = new RunnableEx(this) {
				@Override
				protected void doRun(Object obj) {
					listener.onFinish(HttpGetWdsbList.this);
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

	public boolean getSucceed() {
		return succeed;
	}

	public String getReason() {
		return reason;
	}
	public ContentValues getFormData(){
		// Falls back to an empty ContentValues when no reply was parsed.
		ContentValues cvs = new ContentValues();
		if (handleHttpFloor != null) {
			cvs = handleHttpFloor.getFormData();
		}
		return cvs;
	}
	public ArrayList<ContentValues> getList(){
		// Null either when no reply was parsed or when the reply had no infos element.
		return handleHttpFloor != null ? handleHttpFloor.getList() : null;
	}
	public String getNext(){
		// "2" is returned when no reply was parsed; otherwise the parsed nextbz is returned, which
		// is "" if the reply had none.
		String next = "2";

		if (handleHttpFloor != null) {
			next = handleHttpFloor.getNext();
		}
		return  next;
	}
	private String getInputStream(InputStream is){
		BufferedReader in = new BufferedReader(new InputStreamReader(is ));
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

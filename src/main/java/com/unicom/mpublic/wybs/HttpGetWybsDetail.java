/*
 * Requests the details for one guid as an XML POST and delivers the parsed reply to an
 * OnHttpFinishListener on the UI thread. The constructor encodes a body holding strs[0] as guid;
 * run starts the request, PostSendData writes it, GetRecvData passes the reply to
 * HandleHttpGetWybsDetail, and end sets succeed and reason from the HTTP code and that parser.
 * getFormData, getList and getNext read from the parser and fall back to defaults when no reply
 * was parsed, so they are meant to be read from the listener callback.
 */
package com.unicom.mpublic.wybs;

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
import java.util.ArrayList;

import bribefen.utility.App;
import bribefen.utility.RunnableEx;

public class HttpGetWybsDetail extends HttpCancel {
    
    private boolean succeed = false;
    private String reason = "";
    private String url = "mobileW/default.do?method=showPublic";
    private byte[] data = null;
    private HandleHttpGetWybsDetail handleHttpFloor;
    private String TAG = "HttpGetWybsDetail";
    private Activity context;
    private OnHttpFinishListener listener;
    
    private String page_size;
    private String page_goto;
    private String title;

    public HttpGetWybsDetail(Activity context,String[] strs, OnHttpFinishListener listener) {
        this.context = context;
        this.listener = listener;
        context.getSharedPreferences("settings",Context.MODE_PRIVATE).getString("user.default.yhid", "");
        setMethod("POST");
        // Only strs[0] is used, and it goes into the XML as given, without escaping.
        String guid = strs[0];
        setUrl(Consts.appUrl+ url);
        try {
            reason = "";
            String version = "0.0";
            StringBuilder xml = new StringBuilder();
            xml.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
            xml.append("<request version=\"").append(version).append("\" name=\" "+ url   +" \">");
            xml.append("<guid>" + guid);
            xml.append("</guid>");
            xml.append("<permission>mobilePublic</permission>");
            xml.append("</request>");
            // If encoding fails, data stays null, OverallDataSize reports 0 and nothing is
            // written.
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
        InputStream stream = Consts.Log ? FileHelperEx.logAndGetHttpStream(din,
                TAG) : din;
        handleHttpFloor = new HandleHttpGetWybsDetail(context, stream, App
                .getTextCode(),title);
    }

    @Override
    protected void end(int code, String err) {
        super.end(code, err);
        succeed = false;
        if(code < 0){
        	reason = (err == null ? "网络连接错误！" : err);
        }else if(code != 200){
        	// Appends to any message left by the constructor or by PostSendData, so a 404 after a
        	// send error gives that error followed by "错误码404".
        	reason += "错误码"+ code;
        }else{
                // A 200 reply takes the parser's verdict, which needs a result of "1" or "true";
                // without a parsed reply succeed stays false.
                if (handleHttpFloor != null) {
                    succeed = handleHttpFloor.isSucceed();
                    reason = handleHttpFloor.getReason();
                }
        }
        if(Consts.Log){
        System.out.println( succeed +":"+reason );
        }
        if(context != null && listener != null){
        	RunnableEx re = new RunnableEx(this){
				@Override
				protected void doRun(Object obj) {
					listener.onFinish(HttpGetWybsDetail.this);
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

    /**
     * 获取请求是否成功
     * 
     * @return true代表成功.反之失败
     */
    public boolean getSucceed() {
        return succeed;
    }

    public String getReason() {
        return reason;
    }
    
    public ContentValues getFormData(){
    	// Starts as an empty record so a missing reply yields an empty one, but a parsed reply
    	// without any <info> returns null.
    	ContentValues cvs = new ContentValues();
    	if(handleHttpFloor != null){
    		cvs = handleHttpFloor.getFormData();
    	}
    	return cvs;
    }
    
    public ArrayList<ContentValues> getList(){
    	// Null both when no reply was parsed and when the reply had no <infos>.
    	return handleHttpFloor != null? handleHttpFloor.getList():null;
    }
    public String getNext(){
        // "2" comes back only when no reply was parsed; a parsed reply without nextbz gives an
        // empty string.
        String next = "2";
        if(handleHttpFloor != null) {
            next = handleHttpFloor.getNext();
        }
        return next;
    }

}

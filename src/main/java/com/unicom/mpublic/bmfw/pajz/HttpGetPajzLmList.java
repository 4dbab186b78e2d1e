/*
 * Requests the column list for one section code and passes the parsed reply to a listener. The
 * constructor reads the stored user id, builds an XML request body carrying that id and the
 * section code, and keeps its encoded bytes. PostSendData writes those bytes, and GetRecvData
 * hands the reply stream to a HandleHttpGetPajzLmList parser. end turns the status code and the
 * parser's state into succeed and reason, then calls the listener on the activity's UI thread.
 * Callers start it through run and read getSucceed, getReason and getList inside onFinish.
 */
package com.unicom.mpublic.bmfw.pajz;

import android.app.Activity;
import android.content.ContentValues;
import android.content.SharedPreferences;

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

/**
 * 栏目列表查询
 */
public class HttpGetPajzLmList extends HttpCancel{
    private boolean succeed = false;
    private String reason = "";
    private String url = "mobileL/default.do?method=getzhdjcdxx";
    private byte[] data = null;
    private String title;
    private Activity context;
    private OnHttpFinishListener listener;
    private HandleHttpGetPajzLmList handleHttpFloor;
    private String TAG = "HttpGetXwxxLmList";
	public HttpGetPajzLmList(Activity context, OnHttpFinishListener listener, String dm) {
        super();
        this.context = context;
        this.listener = listener;
        // Each request increments the shared page counter; PajzMainActivity resets it to zero
        // before this request, so afterwards it reads 1.
        PageUtil.page_goto++;
        SharedPreferences settings = context.getSharedPreferences(
                "settings", 0);
        // When no user id has been stored, an empty id is sent instead of failing.
        String yhid = settings.getString("user.default.yhid", "");

        setMethod("POST");
        setUrl(Consts.appUrl + url);
        try {
            reason = "";
            StringBuilder xml = new StringBuilder();
            xml.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
            xml.append("<request version=\"");
            xml.append("0.0");
            xml.append("\" name=\" " + url + " \">");
            xml.append("<yhid>" + yhid);
            xml.append("</yhid>");
            xml.append("<dm>" + dm);
            xml.append("</dm>");
            
            xml.append("</request>");
            // If building or encoding fails, data stays null, so nothing is posted,
            // OverallDataSize reports 0 and the message is kept in reason.
            data = xml.toString().getBytes(App.getTextCode());
            MyLog.i("提交查询系统公告请求:" + xml.toString());
        } catch (Exception e) {
            e.printStackTrace();
            reason += e.getMessage();
        }
    }
    
    @Override
    protected void PostSendData(OutputStream dout) {
        // A null body, left by a failed constructor, is skipped rather than written.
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
        return (data == null) ? 0 : data.length;
    }

    @Override
    protected void GetRecvData(InputStream din) {
        super.GetRecvData(din);
        InputStream stream = din;
        if (Consts.Log) {
            stream = FileHelperEx.logAndGetHttpStream(din, TAG);
        }
        handleHttpFloor = new HandleHttpGetPajzLmList(context, stream, App.getTextCode(), title);
    }

    @Override
    protected void end(int code, String err) {
        super.end(code, err);
        // succeed is reset first, so only a 200 reply with a successful parse can set it. For
        // example, code -1 with a null err gives the network error text, and code 404 appends
        // "错误码404" to any text already in reason. Code 200 copies both fields from the parser, and
        // if no parser was built reason keeps its earlier value.
        succeed = false;
        if (code < 0) {
            reason = (err == null) ? "网络连接错误！" : err;
        } else if (code != 200) {
            reason += "错误码" + code;
        } else {
            if (handleHttpFloor != null) {
                succeed = handleHttpFloor.isSucceed();
                reason = handleHttpFloor.getReason();
            }
        }
        if (Consts.Log) {
            System.out.println(succeed + ":" + reason);
        }

        // The listener is called through runOnUiThread so it may touch views; without a context or
        // listener the outcome can only be read through the getters.
        if (context != null && listener != null) {
            RunnableEx re = new RunnableEx(this) {

                @Override
                protected void doRun(Object obj) {
                    listener.onFinish(HttpGetPajzLmList.this);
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

    /*
     * 得到表单
     */
    public ContentValues getFormData() {
        ContentValues cvs = new ContentValues();

        // Before a reply has been parsed, an empty set is returned.
        if (handleHttpFloor != null) {
            cvs = handleHttpFloor.getFormData();
        }

        return cvs;
    }

    /**
     * Unlike getFormData, this returns null when no reply was parsed, so callers must check for
     * null.
     */
    public ArrayList<ContentValues> getList() {
        return (handleHttpFloor != null) ? handleHttpFloor
                .getList() : null;
    }

    public String getNext() {
    	// "2" is the fallback next flag when no reply was parsed.
    	String next = "2";
        if (handleHttpFloor != null) {
        	next = handleHttpFloor.getNext();
        }
        return next;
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

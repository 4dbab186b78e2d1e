/*
 * Builds and runs a POST request for one news item's detail. The constructor reads the user id
 * from the "settings" preferences, takes the item guid from strs[0] and encodes an XML request
 * body in the app's text encoding. PostSendData and OverallDataSize supply that body, GetRecvData
 * passes the response stream to HandleHttpGetXwxxDetail, and end turns the status code and parsed
 * result into succeed and reason before posting the listener's onFinish to the UI thread. Callers
 * then read getSucceed, getReason, getFormData and getList.
 */
package com.unicom.mpublic.xwxx.http;

import android.app.Activity;
import android.content.ContentValues;
import android.content.SharedPreferences;

import com.unicom.mpublic.common.Consts;
import com.unicom.mpublic.common.FileHelperEx;
import com.unicom.mpublic.common.HttpCancel;
import com.unicom.mpublic.common.OnHttpFinishListener;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import bribefen.utility.App;
import bribefen.utility.RunnableEx;

/**
 * xwxx详情的HTTP请求，负责请求封装及对应处理服务
 */
public class HttpGetXwxxDetail extends HttpCancel {
    private boolean succeed = false;// 操作结果
    private String reason = "";// 操作失败原因
    /**
     * Null until a response body is received; the data getters fall back when it is null.
     */
    private HandleHttpGetXwxxDetail handleHttpFloor;// xwxxDetail 表单从服务器请求返回的数据并解析获取内容
    /**
     * Relative path; the constructor prefixes it with Consts.appUrl and also embeds it in the
     * request body.
     */
    private String url = "mobileL/default.do?method=queryXwxxDetail";// 服务器请求地址
    private byte[] data = null;// 封装http post参数

    private String TAG = "HttpGetXwxxDetail";

    private OnHttpFinishListener listener;
    private Activity context;
    private String title;

    /**
     * 构造方法，传入上下文、请求参数及完成监听
     *
     * @param context
     * @param strs
     */
    public HttpGetXwxxDetail(Activity context, String[] strs, OnHttpFinishListener listener) {
        this.context = context;
        this.listener = listener;
        SharedPreferences settings = context.getSharedPreferences(
                "settings", 0);
        String yhid = settings.getString("user.default.yhid", "");//用户userID

        // Precondition: strs holds at least one element, the item guid.
        String guid = strs[0];

        // 保存传入参数
        setMethod("POST");
        setUrl(Consts.appUrl + url);

        // 初始化发送数据
        try {
            reason = "";
            // Closes the version attribute opened in the body prefix and adds a name attribute
            // holding the url path padded with spaces.
            String head = "\" name=\" " + url + " \">";
            String _yhid = "<yhid>" + yhid;
            String _guid = "<guid>" + guid;
            // e.g. yhid "u1" and guid "g1" give <request version="0.0" name="
            // mobileL/default.do?method=queryXwxxDetail "><yhid>u1</yhid><guid>g1</guid></request>
            // after the XML declaration.
            data = ("<?xml version=\"1.0\" encoding=\"utf-8\"?><request version=\"0.0"
                    + head + _yhid + "</yhid>"
                    + _guid + "</guid>"
                    + "</request>").getBytes(App.getTextCode());
        } catch (Exception e) {
            e.printStackTrace();
            // Appended so earlier text in reason is kept; data stays null, so OverallDataSize
            // reports 0 and PostSendData writes nothing.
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
        // Byte length of the encoded body, which differs from the character count for non-ASCII
        // values.
        return data == null ? 0 : data.length;
    }

    @Override
    protected void GetRecvData(InputStream din) {
        super.GetRecvData(din);
        if (Consts.Log) {
            // With logging on, parsing reads from the stream returned here, not from the original.
            din = FileHelperEx.logAndGetHttpStream(din, TAG);
        }
        // Parsing completes inside this constructor, so the parsed results are ready as soon as
        // this call returns.
        handleHttpFloor = new HandleHttpGetXwxxDetail(context, din, App.getTextCode(), title);
    }

    /**
     * 当http返回后调用的结束方法
     *
     * @param code http请求所得状态码
     * @param err
     */
    @Override
    protected void end(int code, String err) {
        super.end(code, err);
        // Reset first so every path except a 200 with a parsed body reports failure.
        succeed = false;
        if (code < 0) {
            // e.g. code -1 with err null yields the fixed network-error text.
            reason = (err == null) ? "网络连接错误！" : err;
        } else if (code != 200) {
            // Appends, so a 404 adds "错误码404" after any reason already stored, such as a send
            // error.
            reason += "错误码" + code;
        } else if (handleHttpFloor != null) {
            succeed = handleHttpFloor.isSucceed();
            // Takes the parser's reason even on success, so it may be null.
            reason = handleHttpFloor.getReason();
        }
        if (Consts.Log)
            System.out.println(succeed + ":" + reason);

        // Posted to the UI thread so the listener can update views; skipped if context or listener
        // is null.
        if (this.context != null && listener != null) {
            RunnableEx re = new RunnableEx(this) {

                @Override
                protected void doRun(Object obj) {
                    listener.onFinish(HttpGetXwxxDetail.this);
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
     * 获取 http请求是否成功
     */
    public boolean getSucceed() {
        return succeed;
    }

    /**
     * 获取http请求失败原因
     */
    public String getReason() {
        return reason;
    }

    /**
     * 获取 http请求获取的数据
     *
     * @return 以cv形式保存所有数据
     */
    public ContentValues getFormData() {
        // Returns an empty ContentValues when nothing was parsed, so callers need no null check.
        ContentValues cvs = new ContentValues();
        if (handleHttpFloor != null) {
            cvs = handleHttpFloor.getFormData();
        }
        return cvs;
    }

    /**
     * 获取 http请求获取的数据表数据
     *
     * @return 数据表列，未收到数据时为null
     */
    public ArrayList<ContentValues> getList() {
        return handleHttpFloor != null ? handleHttpFloor.getList() : null;
    }


}

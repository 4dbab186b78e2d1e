/*
 * Sends a POST request for the list to a fixed path under Consts.appUrl, carrying the user id
 * stored in the "settings" preferences, and parses the reply with HandleHttpGetZjList. The
 * constructor encodes the request body up front. The overridden HttpCancel hooks then supply that
 * body and its length, and read the response. end turns the status code and the parse result into
 * succeed and reason, then notifies the listener on the UI thread.
 */
package com.unicom.mpublic.commonygms.http;

import android.app.Activity;
import android.content.ContentValues;
import android.content.SharedPreferences;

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

public class HttpGetZjList extends HttpCancel
{
    private Activity context;
    private OnHttpFinishListener listener;
    private HandleHttpGetZjList handleHttpFloor;
    private boolean succeed = false;
    private String reason = "";
    /**
     * Stays null if encoding fails; then nothing is written and OverallDataSize reports 0.
     */
    private byte[] data = null;
    private String TAG = "HttpGetZjList";

    public HttpGetZjList(Activity context, OnHttpFinishListener listener)
    {
        this.context = context;
        this.listener = listener;
        final String url = "/mobileL/default.do?method=jdselectpub";
        // Mode 0 is private mode. A missing user id yields an empty yhid element.
        SharedPreferences sp = context.getSharedPreferences("settings", 0);
        String yhid = sp.getString("user.default.yhid", "");
        setMethod("POST");
        setUrl(Consts.appUrl + url);

        try
        {
            reason = "";
            StringBuilder xml = new StringBuilder();
            xml.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
            // The name attribute holds the request path with a single space on each side.
            xml.append("<request version=\"" + "0.0"
                    + "\" name=\" " + url + " \">");
            xml.append("<yhid>" + yhid);
            xml.append("</yhid>");
            xml.append("</request>");
            // Encoded with App.getTextCode(), the same charset later handed to the parser.
            data = xml.toString().getBytes(App.getTextCode());
            MyLog.i("提交查询系统公告请求:" + xml.toString());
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
        return data == null ? 0 : data.length;
    }

    @Override
    protected void GetRecvData(InputStream din)
    {
        super.GetRecvData(din);
        // With logging on, the parser reads the stream returned by
        // FileHelperEx.logAndGetHttpStream instead of the original one.
        if (Consts.Log)
            din = FileHelperEx.logAndGetHttpStream(din, TAG);

        // Parsing runs entirely inside this constructor, on the thread that delivers the response.
        handleHttpFloor = new HandleHttpGetZjList(context, din,
                App.getTextCode());
    }

    @Override
    protected void end(int code, String err)
    {
        super.end(code, err);
        // Reset on every call so an earlier outcome cannot carry over.
        succeed = false;
        // Code -1 with a null err gives the fixed network-error message. Code 404 appends the
        // error-code text with 404 to any reason left from sending. Only code 200 with a parsed
        // response takes the handler's flag and reason.
        if (code < 0)
        {
            reason = (err == null) ? "网络连接错误！" : err;
        }
        else if (code != 200)
        {
            reason += "错误码" + code;
        }
        else if (handleHttpFloor != null)
        {
            succeed = handleHttpFloor.isSucceed();
            reason = handleHttpFloor.getReason();
        }

        if (Consts.Log)
            System.out.println(succeed + ":" + reason);
        // The callback is posted with runOnUiThread, so the listener can update views directly.
        if (context != null && listener != null)
        {
            RunnableEx re = new RunnableEx(this)
            {
                @Override
                protected void doRun(Object obj)
                {
                    listener.onFinish(HttpGetZjList.this);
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

    @Override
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
        // Before a response arrives this is an empty ContentValues; afterwards it is the handler's
        // current row object.
        ContentValues cvs = new ContentValues();
        if (handleHttpFloor != null)
            cvs = handleHttpFloor.getFormData();
        return cvs;
    }

    /**
     * 获取返回的列表信息，未收到响应时为null
     */
    public ArrayList<ContentValues> getList()
    {
        return (handleHttpFloor != null) ? handleHttpFloor.getList() : null;
    }

}

/*
 * Posts a comment request as XML and reports the outcome to an OnHttpFinishListener on the UI
 * thread. The constructor builds and encodes the body from strs (guid, myd, pjyj) plus the stored
 * user id; run starts the request, PostSendData writes the body, GetRecvData hands the reply to
 * HandleHttpComment, and end turns the HTTP code and the parse result into succeed and reason.
 * Those two fields carry the outcome once the listener has been called.
 */
package com.unicom.mpublic.wybs;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.unicom.mpublic.common.Consts;
import com.unicom.mpublic.common.ContextUtil;
import com.unicom.mpublic.common.FileHelperEx;
import com.unicom.mpublic.common.HttpCancel;
import com.unicom.mpublic.common.ImeiHelper;
import com.unicom.mpublic.common.OnHttpFinishListener;

import java.io.InputStream;
import java.io.OutputStream;

import bribefen.utility.App;
import bribefen.utility.RunnableEx;

public class HttpComment extends HttpCancel {
    
    private boolean succeed = false;
    private String reason = "";
    private String url = "mobileW/default.do?method=savePj";
    private byte[] data = null;
    private HandleHttpComment handleHttpReport;
    private String TAG = "HttpComment";
    private ContextUtil contextUtil;
    private Activity context;
    private OnHttpFinishListener listener;

    public HttpComment(Activity context,String[] strs, OnHttpFinishListener listener) {
        this.context = context;
        this.listener = listener;
        contextUtil = (ContextUtil)context.getApplication();
        // An empty string is sent when no user id is stored under this key.
        String yhid =context.getSharedPreferences("settings",Context.MODE_PRIVATE)
                .getString("user.default.yhid", "");
        
        setMethod("POST");
        setUrl(Consts.appUrl + url);
        try {
            reason = "";
            String version = ImeiHelper.getVersion(context);
            StringBuilder xml = new StringBuilder();
            xml.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
            xml.append("<request version=\"").append(version).append("\">");
            // strs must hold at least three entries in the order guid, myd, pjyj; escaping turns
            // user text such as "a<b" into "a&lt;b" so it cannot break the markup.
            xml.append("<guid>").append(escapeXml(strs[0])).append("</guid>");
            xml.append("<myd>").append(escapeXml(strs[1])).append("</myd>");
            xml.append("<pjyj>").append(escapeXml(strs[2])).append("</pjyj>");
            xml.append("<permission>mobilePublic</permission>");
            xml.append("<yhid>"+ yhid +"</yhid>");
            xml.append("</request>");
            // Encoded with the app text code, which is also the charset handed to the reply
            // parser; if building fails, data stays null and an empty body is sent.
            data = xml.toString().getBytes(App.getTextCode());
            if(Consts.Log){
            System.out.println("社情速递上报" + Consts.appUrl + url +"\r\n"+xml.toString());
            }
        } catch (Exception e) {
            reason += e.getMessage();
        }
    }

    // 转义用户输入中的XML特殊字符
    private static String escapeXml(String value) {
        if (value == null) {
            return null;
        }
        // The ampersand is replaced first so the ampersands added by the later replacements are
        // not escaped again; "<&" becomes "&lt;&amp;".
        return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&apos;");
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
        // Size in bytes of the encoded body, so a multi-byte character counts more than once.
        return data == null ? 0 : data.length;
    }

    @Override
    protected void GetRecvData(InputStream din) {
        super.GetRecvData(din);
        // With logging on, the stream is wrapped so the reply is logged while still being parsed.
        InputStream stream = Consts.Log ? FileHelperEx.logAndGetHttpStream(din,
                TAG) : din;
        handleHttpReport = new HandleHttpComment(context, stream, App
                .getTextCode());
    }

    @Override
    protected void end(int code, String err) {
        super.end(code, err);
        succeed = false;
        // Negative codes mean the connection itself failed; any other non-200 status such as 500
        // gives "错误码500"; only a 200 uses the parsed result, and a 200 with no parsed reply leaves
        // succeed false.
        if(code < 0){
        	reason = (err == null ? "网络连接错误！" : err);
        }else if(code != 200){
        	reason = "错误码"+ code;
        }else{
                if (handleHttpReport != null) {
                    succeed = handleHttpReport.isSucceed();
                    reason = handleHttpReport.getReason();
                }
        }
        Log.d(TAG, succeed +":"+reason);
        if(context != null && listener != null){
        	// The listener is posted to the activity's UI thread so its callback can update views.
        	RunnableEx re = new RunnableEx(this){
				@Override
				protected void doRun(Object obj) {
					listener.onFinish(HttpComment.this);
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

}

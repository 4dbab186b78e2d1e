/*
 * Builds an XML report from form fields, device details, location and the saved user id when
 * constructed, then posts it and turns the reply into a success flag and a reason. The constructor
 * fills data once. The overridden HttpCancel hooks supply the body size and bytes, wrap the reply
 * stream in a HandleHttpReport and finish in end. end sets succeed and reason, then posts the
 * listener callback onto the activity's handler, where getSucceed, getReason and getCxbh can be
 * read.
 */
package com.unicom.mpublic.wybs;

import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;

import com.unicom.mpublic.common.ClientVersionInfo;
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

public class HttpReport extends HttpCancel {

    private SqsdAddActivity context;
    private OnHttpFinishListener listener;
    /**
     * Stays false unless end reads a successful parsed reply.
     */
    private boolean succeed = false;
    /**
     * Collects construction errors first; end later replaces it with the network, HTTP or reply
     * reason.
     */
    private String reason = "";
    private String url = "mobileW/default.do?method=saveSqsd";
    private byte[] data = null;
    private HandleHttpReport handleHttpReport;

    private String TAG = "HttpReport";
    private ContextUtil declareVar;

    /**
     * strs needs at least eight entries, used as indices 0 to 7. With fewer, the exception is
     * caught, its message is added to reason and data stays null, so the request carries an empty
     * body.
     */
    public HttpReport(SqsdAddActivity context, String[] strs, OnHttpFinishListener listener) {

        this.context = context;
        this.listener = listener;
        declareVar = (ContextUtil) context.getApplication();
        setMethod("POST");
        setUrl(Consts.appUrl + url);
        try {
            reason = "";
            String version = ImeiHelper.getVersion(context);
            StringBuilder xml = new StringBuilder();
            xml.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
            xml.append("<request version=\"" + version + "\">");
            xml.append("<permission>mobilePublic</permission>");
            xml.append("<imei>").append(Consts.getImsi(context)).append("</imei>");
            xml.append("<lxrxm>").append(escapeXml(strs[0])).append("</lxrxm>");
            xml.append("<lxfs>").append(escapeXml(strs[1])).append("</lxfs>");
            xml.append("<fjid>").append(escapeXml(strs[2])).append("</fjid>");
            xml.append("<sswgid>").append(escapeXml(strs[3])).append("</sswgid>");
            xml.append("<title>").append(escapeXml(strs[4])).append("</title>");
            xml.append("<sjms>").append(escapeXml(strs[5])).append("</sjms>");
            xml.append("<jdmc>").append(escapeXml(strs[6])).append("</jdmc>");
            // The coordinates go out twice: once joined as "lng,lat" (for example 113.2,23.1) and
            // once as separate elements.
            xml.append("<lng_lat>").append(ContextUtil.SYSTEM_LONGITUDE).append(",").append(ContextUtil.SYSTEM_LATITUDE).append("</lng_lat>");

            xml.append("<cLongitude>" + ContextUtil.SYSTEM_LONGITUDE).append("</cLongitude>");
            xml.append("<cLatitude>" + ContextUtil.SYSTEM_LATITUDE).append("</cLatitude>");
            xml.append("<versionname>").append("izhdj_gz").append("</versionname>");
            xml.append("<version>").append(ClientVersionInfo.APK_CUR_VERSION).append("</version>");
            xml.append("<sjxh>").append(Build.MODEL).append("</sjxh>");
            xml.append("<anver>").append(Build.VERSION.RELEASE).append("</anver>");
            xml.append("<timeout_guid>").append(escapeXml(strs[7])).append("</timeout_guid>");
            xml.append("<imei>").append(ImeiHelper.getImei(context)).append("</imei>");
            xml.append("<permission>").append("pt").append("</permission>");
            // Mode 0 is a private preferences file; a missing user id yields an empty yhid
            // element.
            SharedPreferences spf = context.getSharedPreferences("settings", 0);
            xml.append("<yhid>" + spf.getString("user.default.yhid", "") + "</yhid>");
            xml.append("</request>");
            // The same charset from App.getTextCode is used to decode the reply in GetRecvData.
            data = xml.toString().getBytes(App.getTextCode());

            if (Consts.Log) {
                System.out.println("社情速递上报" + Consts.appUrl + url + "\r\n" + xml.toString());
            }
        } catch (Exception e) {
            reason += e.getMessage();
        }
    }

    // Escapes characters that would break the XML request body
    private static String escapeXml(String value) {
        // The ampersand is replaced first so the entities added for < and > are not escaped again:
        // "a<b&c" becomes "a&lt;b&amp;c". String.valueOf turns a null field into the text "null".
        return String.valueOf(value).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    @Override
    protected void PostSendData(OutputStream dout) {
        // A write failure is kept in reason, but end overwrites it when the request reports a
        // code.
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
        // Returns 0 when construction failed and no body exists.
        return data == null ? 0 : data.length;
    }

    @Override
    protected void GetRecvData(InputStream din) {
        // When logging is on, the stream is swapped for one returned by
        // FileHelperEx.logAndGetHttpStream before parsing.
        super.GetRecvData(din);
        if (Consts.Log) {
            din = FileHelperEx.logAndGetHttpStream(din, TAG);
        }
        handleHttpReport = new HandleHttpReport(context, din, App
                .getTextCode());
    }

    protected void end(int code, String err) {
        super.end(code, err);

        // Reset first so a stale success cannot survive a failed request. A negative code means a
        // connection failure; any other non-200 code becomes the error-code text, e.g. 500 gives
        // "错误码500".
        succeed = false;
        if (code < 0) {
            reason = (err == null) ? "网络连接错误！" : err;
        } else if (code != 200) {
            reason = "错误码" + code;

        } else if (handleHttpReport != null) {

            succeed = handleHttpReport.isSucceed();
            reason = handleHttpReport.getReason();

        }

        Log.d(TAG, succeed + ":" + reason);

        if (context != null && listener != null) {

            RunnableEx re = new RunnableEx(this) {
                @Override
                protected void doRun(Object obj) {
                    listener.onFinish(HttpReport.this);
                }
            };
            // The callback runs through the activity's handler rather than the network thread, so
            // listeners can update views.
            context.handler.post(re);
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

    public String getCxbh() {
        // Empty string when no reply was parsed.
        return handleHttpReport != null ? handleHttpReport.getCxbh() : "";
    }

}

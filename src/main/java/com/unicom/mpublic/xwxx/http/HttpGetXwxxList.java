/*
 * Builds and runs a paged POST request for the news list of one lmbh value. Each construction
 * advances the shared static PageUtil.page_goto counter and sends it with a fixed page size of 10,
 * plus the user id from the "settings" preferences, inside an XML body encoded in the app's text
 * encoding. PostSendData and OverallDataSize supply the body, GetRecvData passes the response to
 * HandleHttpGetXwxxList, and end derives succeed and reason and posts onFinish to the UI thread.
 * getNext exposes the response's paging flag.
 */
package com.unicom.mpublic.xwxx.http;

import android.app.Activity;
import android.content.ContentValues;
import android.content.SharedPreferences;

import com.unicom.mpublic.common.Consts;
import com.unicom.mpublic.common.FileHelperEx;
import com.unicom.mpublic.common.HttpCancel;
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
 * xwxx列表的HTTP请求，负责请求封装及对应处理服务
 */
public class HttpGetXwxxList extends HttpCancel {
    private boolean succeed = false;// 操作结果
    private String reason = "";// 操作失败原因
    /**
     * Null until a response body arrives; getFormData, getList and getNext each fall back when it
     * is null.
     */
    private HandleHttpGetXwxxList handleHttpFloor;// xwxxList 表单从服务器请求返回的数据并解析获取内容
    /**
     * Relative path joined to Consts.appUrl for the request and repeated inside the body's name
     * attribute.
     */
    private String url = "mobileL/default.do?method=queryXwxxList";// 服务器请求地址
    private byte[] data = null;// 封装http post参数

    private String TAG = "HttpGetXwxxList";

    private OnHttpFinishListener listener;
    private Activity context;
    private String title;
    /**
     * Both are sent as text; page_goto is copied from the shared counter at construction time.
     */
    private String page_size, page_goto;

    /**
     * 构造方法，传入上下文、请求参数及完成监听
     *
     * @param context
     * @param strs
     */
    public HttpGetXwxxList(Activity context, String[] strs, OnHttpFinishListener listener) {
        this.context = context;
        this.listener = listener;

        page_size = "10";
        // Increments the shared counter on every construction, so successive requests ask for
        // successive pages; e.g. a counter at 0 sends page 1, the next request page 2. Starting
        // over requires resetting PageUtil.page_goto before constructing.
        PageUtil.page_goto++;
        page_goto = PageUtil.page_goto + "";

        SharedPreferences settings = context.getSharedPreferences(
                "settings", 0);
        String yhid = settings.getString("user.default.yhid", "");//用户userID

        setMethod("POST");
        // Precondition: strs has at least one element, the lmbh value.
        String lmbh = strs[0];

        // 保存传入参数
        setUrl(Consts.appUrl + url);

        // 初始化发送数据
        try {
            reason = "";
            // Closes the version attribute and adds a name attribute carrying the url path with
            // surrounding spaces.
            String head = "\" name=\" " + url + " \">";
            String _yhid = "<yhid>" + yhid;
            // bmid is always sent as an empty element.
            String _bmid = "<bmid>" + "" + "</bmid>";
            String _lmbh = "<lmbh>" + lmbh;
            //page_goto:当前是第几页     page_size:每页多少条
            String _page_goto = "<page_goto>" + page_goto;
            //page_goto:当前是第几页     page_size:每页多少条
            String _page_size = "<page_size>" + page_size;
            // e.g. yhid "u1", lmbh "3" and page 2 give
            // <yhid>u1</yhid><bmid></bmid><lmbh>3</lmbh><page_goto>2</page_goto><page_size>10</page_size>
            // inside the request element.
            data = ("<?xml version=\"1.0\" encoding=\"utf-8\"?><request version=\"0.0"
                    + head + _yhid + "</yhid>"
                    + _bmid
                    + _lmbh + "</lmbh>"
                    + _page_goto + "</page_goto>"
                    + _page_size + "</page_size>"
                    + "</request>").getBytes(App.getTextCode());
        } catch (Exception e) {
            e.printStackTrace();
            // Appended to keep earlier text; data stays null, so nothing is sent and the reported
            // size is 0.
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
        // Size in encoded bytes, not characters.
        return data == null ? 0 : data.length;
    }

    @Override
    protected void GetRecvData(InputStream din) {
        super.GetRecvData(din);
        if (Consts.Log) {
            // With logging on, the parser reads from the stream this returns.
            din = FileHelperEx.logAndGetHttpStream(din, TAG);
        }
        handleHttpFloor = new HandleHttpGetXwxxList(context, din, App.getTextCode(), title);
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
        // Cleared first so only a 200 with a parsed body can report success.
        succeed = false;
        if (code < 0) {
            // A negative code means no HTTP status was obtained; a null err is replaced by the
            // fixed network-error message.
            reason = (err == null) ? "网络连接错误！" : err;
        } else if (code != 200) {
            // Appends, e.g. "错误码500", after any reason already present.
            reason += "错误码" + code;
        } else if (handleHttpFloor != null) {
            succeed = handleHttpFloor.isSucceed();
            // The parser's reason replaces ours even on success and may be null.
            reason = handleHttpFloor.getReason();
        }
        if (Consts.Log)
            System.out.println(succeed + ":" + reason);

        // Runs onFinish on the UI thread so the listener may touch views; nothing is posted if
        // context or listener is null.
        if (this.context != null && listener != null) {
            RunnableEx re = new RunnableEx(this) {

                @Override
                protected void doRun(Object obj) {
                    listener.onFinish(HttpGetXwxxList.this);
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
        // Falls back to an empty ContentValues when no response was parsed.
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

    public String getNext() {
        // "2" is returned only when no response was parsed; otherwise the parser's value is
        // returned, which may be "" or null.
        String nextbz = "2";

        if (handleHttpFloor != null) {
            nextbz = handleHttpFloor.getNext();
        }
        return nextbz;
    }

    /**
     * 获取输入流里文字
     */
    private String getInputStream(InputStream is) {
        // Joins every line with its separator removed, reading with the default charset; on an
        // IOException it prints the trace and returns the partial text.
        BufferedReader in = new BufferedReader(new InputStreamReader(is));
        String line;
        StringBuffer buffer = new StringBuffer(); // 线程安全。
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

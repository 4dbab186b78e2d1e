/*
 * Parses an XML response listing news columns as it is constructed, producing a success flag, a
 * failure reason, a nextbz value and "info" records keyed lmbh and lmmc. The pull loop keeps the
 * latest text node, and each end tag routes it: result, reason and nextbz fill fields, a
 * whitelisted key fills the current record, and an info end tag appends the record to the list. A
 * parsing exception is caught in the constructor and stored as the reason, so callers read the
 * getters afterwards.
 */
package com.unicom.mpublic.xwxx.http;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.util.Xml;

import com.unicom.mpublic.common.Consts;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

import bribefen.utility.HttpHandler;

/**
 * 新闻栏目列表请求返回数据处理
 */
public class HandleHttpGetXwxxLmList extends HttpHandler {
    private boolean succeed = false;// 操作结果
    private String reason = null;// 当失败时返回失败原因
    /**
     * Replaced at each info start tag, leaving the last record seen once parsing ends.
     */
    private ContentValues cvs = new ContentValues();// 单条数据
    /**
     * Null until an infos start tag is parsed, so getList may return null.
     */
    private ArrayList<ContentValues> dataList;// 数据表列
    /**
     * Empty string until a nextbz element is read; an empty nextbz element makes it null.
     */
    private String nextbz;
    private String title;


    /**
     * 构造方法，传入输入流；并调用handleXml()方法处理收到的xml，如果捕捉到异常则记录异常消息
     */
    public HandleHttpGetXwxxLmList(Activity context, InputStream din, String textCode, String title) {
        this.nextbz = "";
        this.title = title;
        try {
            handleXml(context, din, textCode);
        } catch (Exception e) {
            reason = e.getMessage();
        }
    }

    /**
     * 返回操作是否成功
     */
    public boolean isSucceed() {
        return succeed;
    }

    /**
     * 当失败时返回失败原因
     */
    public String getReason() {
        return reason;
    }

    /**
     * 处理收到的表单xml
     */
    private void handleXml(Context context, InputStream din, String textCode) throws Exception {
        XmlPullParser xmlParser = Xml.newPullParser();
        xmlParser.setInput(din, textCode);

        // Text is captured only while inside the response element.
        boolean bFetch = false;
        for (evtType = xmlParser.getEventType(); evtType != XmlPullParser.END_DOCUMENT; evtType = xmlParser
                .next()) {
            if (evtType == XmlPullParser.START_TAG) {
                // Cleared per start tag so that an element with no text yields null rather than
                // stale text.
                evtValue = null;
                evtTag = xmlParser.getName();
                if ("response".equals(evtTag)) {
                    bFetch = true;
                } else if ("infos".equals(evtTag)) {
                    initList();
                } else if ("info".equals(evtTag)) {
                    initialCvs();
                }
            } else if (evtType == XmlPullParser.TEXT) {
                if (bFetch)
                    evtValue = xmlParser.getText();
            } else if (evtType == XmlPullParser.END_TAG) {
                evtTag = xmlParser.getName();
                if ("response".equals(evtTag))
                    bFetch = false;
                // The loop stops at the first end tag outside the response element, including its
                // own closing tag.
                if (!bFetch) {
                    evtValue = null;
                    break;
                }

                if ("result".equals(evtTag)) {
                    // Only "1" or "true" set succeed; e.g. "0" or a missing value set it false.
                    if (evtValue != null
                            && (evtValue.equals("1") || evtValue
                            .equals("true")))
                        succeed = true;
                    else
                        succeed = false;
                } else if ("reason".equals(evtTag)) {
                    reason = evtValue;
                } else if ("info".equals(evtTag)) {
                    addList();
                } else if ("nextbz".equals(evtTag)) {
                    nextbz = evtValue;
                } else if (cvs.containsKey(evtTag)) {
                    if (evtValue != null)
                        cvs.put(evtTag, evtValue);
                    if (Consts.Log)
                        System.out.println("封装到CV中的值:" + evtTag + "----" + evtValue);
                }

            }

        }
    }

    /**
     * Seeds the two accepted keys with empty strings, which also serve as the whitelist during
     * parsing.
     */
    private void initialCvs() {
        cvs = new ContentValues();
        cvs.put("lmbh", "");
        cvs.put("lmmc", "");
    }

    private void initList() {
        if (dataList == null)
            dataList = new ArrayList<ContentValues>();

    }

    /**
     * Depends on an earlier infos start tag having created the list; each info start makes a fresh
     * record, so appended ones stay intact.
     */
    private void addList() {
        dataList.add(cvs);
    }

    /**
     * 获取单条数据
     */
    public ContentValues getFormData() {
        return cvs;
    }

    /**
     * 获取多条表数据
     */
    public ArrayList<ContentValues> getList() {
        return dataList;
    }

    public String getNext() {

        return nextbz;

    }


    /**
     * 获取输入流里文字
     */
    private String getInputStream(InputStream is) {
        // Concatenates all lines without separators using the default charset; on an IOException
        // it prints the trace and returns whatever was read.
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

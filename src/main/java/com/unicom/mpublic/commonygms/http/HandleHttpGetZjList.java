/*
 * Parses an XML response stream into a success flag, a reason text, a paging value from "nextbz",
 * the last "guid" seen and a list of ContentValues rows. The constructor runs the parse at once,
 * so every getter is ready as soon as the object exists. Text is captured only inside the response
 * element. Each info start tag begins a fresh row preset with empty "guid" and "name", child end
 * tags whose names are keys of that row overwrite those values, and each info end tag appends the
 * row to the list created at infos. The parser position is kept in the inherited evtType, evtTag
 * and evtValue fields.
 */
package com.unicom.mpublic.commonygms.http;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.util.Xml;

import com.unicom.common.read.result.util.ResultOutPut;
import com.unicom.mpublic.common.Consts;

import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

import bribefen.utility.HttpHandler;

public class HandleHttpGetZjList extends HttpHandler
{
    /**
     * Becomes true only when a result element carries "1" or "true".
     */
    private boolean succeed = false;
    private String reason = null;
    private ArrayList<ContentValues> dataList;
    /**
     * Starts as an empty row, so getFormData never returns null. After parsing it holds the last
     * row that was started.
     */
    private ContentValues cvs = new ContentValues();

    public HandleHttpGetZjList(Activity context, InputStream din,
            String textCode)
    {
        try
        {
            handleXml(context, din, textCode);
        }
        catch (Exception e)
        {
            // Exceptions are not rethrown. The message replaces any reason already read, and every
            // other field keeps whatever was parsed before the failure.
            reason = e.getMessage();
        }
    }

    public boolean isSucceed()
    {
        return succeed;
    }

    public String getReason()
    {
        return reason;
    }

    /**
     * Stays empty until a nextbz element is read inside the response. A nextbz element with no
     * text sets it to null.
     */
    private String nextbz = "";

    private void handleXml(Context context, InputStream din, String textCode)
            throws Exception
    {
        // The parser reads the stream returned by ResultOutPut.ShowResult, not din itself.
        InputStream in = ResultOutPut.ShowResult(din);
        XmlPullParser xmlParser = Xml.newPullParser();
        xmlParser.setInput(in, textCode);
        boolean bFetch = false;
        evtType = xmlParser.getEventType();
        while (evtType != XmlPullParser.END_DOCUMENT)
        {
            if (evtType == XmlPullParser.START_TAG)
            {
                // Clearing at each start tag makes an element with no text yield null rather than
                // the previous element's text. For example, an empty reason element gives reason
                // null.
                evtValue = null;
                evtTag = xmlParser.getName();
                if ("response".equals(evtTag))
                {
                    bFetch = true;
                }
                else if ("infos".equals(evtTag))
                {
                    initList();
                }
                else if ("info".equals(evtTag))
                {
                    initialCvs();
                }
            }
            else if (evtType == XmlPullParser.TEXT)
            {
                // Text outside the response element is ignored.
                if (bFetch == true)
                {
                    evtValue = xmlParser.getText();
                }
            }

            else if (evtType == XmlPullParser.END_TAG)
            {
                evtTag = xmlParser.getName();
                if ("response".equals(evtTag))
                {
                    bFetch = false;
                }
                // The loop stops at the response end tag, or at any end tag seen while outside the
                // response, so nothing after it is read.
                if (bFetch == false)
                {
                    evtValue = null;
                    break;
                }

                if ("result".equals(evtTag))
                {
                    if (evtValue != null
                            && (evtValue.equals("1") || evtValue.equals("true")))
                    {
                        succeed = true;
                    }
                    else
                    {
                        succeed = false;
                    }
                }
                else if ("reason".equals(evtTag))
                {
                    reason = evtValue;
                }
                else if ("info".equals(evtTag))
                {
                    // initialCvs replaces cvs with a new object instead of clearing it, so each
                    // list entry stays a distinct row.
                    addList();
                }
                else if ("nextbz".equals(evtTag))
                {
                    nextbz = evtValue;
                }
                else if (cvs.containsKey(evtTag))
                {
                    // A tag with no text keeps the row's empty-string default.
                    if (evtValue != null)
                        cvs.put(evtTag, evtValue);
                    if ("guid".equals(evtTag))
                    {
                        // Follows the guid of the most recent row and is set even when the value
                        // is null.
                        lastid = evtValue;
                    }
                    if (Consts.Log)
                        Sop("封装到CV中的值:" + evtTag + "----" + evtValue);
                }
            }
            evtType = xmlParser.next();
        }
    }

    private String lastid;

    private void initialCvs()
    {
        cvs = new ContentValues();
        cvs.put("guid", "");
        cvs.put("name", "");
    }

    private void initList()
    {
        // The list is created lazily, so a second infos element keeps appending to the same list.
        if (dataList == null)
        {
            dataList = new ArrayList<ContentValues>();
        }
    }

    private void addList()
    {
        // An infos element must come before any info element; otherwise dataList is still null
        // here, and the exception ends parsing in the constructor.
        dataList.add(cvs);
    }

    public ContentValues getFormData()
    {
        return cvs;
    }

    public ArrayList<ContentValues> getList()
    {
        // Returns null when no infos element was seen.
        return dataList;
    }

    public String getNext()
    {
        return nextbz;
    }

    public String getLastid()
    {
        return lastid;
    }

    private static void Sop(String msg)
    {
        System.out.println(msg);
    }
}

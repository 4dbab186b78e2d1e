/*
 * Parses a number-binding reply from the stream handed to the constructor, which runs the parse at
 * once and keeps only the success flag and reason found inside the response element. Any exception
 * ends parsing and its message replaces the reason.
 */
package com.unicom.mpublic.login;

import android.content.Context;
import android.util.Xml;

import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;

import bribefen.utility.HttpHandler;

/**
 * 对网络数据的进一步处理
 */
class HandleHttpNumBinding extends HttpHandler
{
	private boolean succeed = false;
	private String reason = null;

	/**
	 * 取得最终处理标志
	 * @return 如果请求成功且处理无误返回true，否则返回false
	 */
	public boolean isSucceed()
	{
		return succeed;
	}
	
	/**
	 * 取得处理信息，通常为错误信息
	 * @return 处理信息
	 */
	public String getReason()
	{
		return reason;
	}
	
	/**
	 * 构造函数
	 * @param context 执行上下文
	 * @param din 要解析的数据流
	 * @param textCode 文本编码
	 */
	public HandleHttpNumBinding(Context context, InputStream din, String textCode)
	{
		try
		{
			handleXml(context, din, textCode);
		}
		catch (Exception e)
		{
			reason = e.getMessage();
		}
	}
	
	private void handleXml(Context context, InputStream din, String textCode) throws Exception
	{
        XmlPullParser xmlParser = Xml.newPullParser();
        xmlParser.setInput(din, textCode);

        boolean bFetch = false;
        
        // evtType, evtTag and evtValue are fields inherited from HttpHandler.
        evtType = xmlParser.getEventType();

        while (evtType != XmlPullParser.END_DOCUMENT)
        {
        	switch (evtType)
        	{
			case XmlPullParser.START_TAG:
	            // Clearing here makes an empty element store null rather than an earlier text.
	            evtValue = null;
				evtTag = xmlParser.getName();
	            if ("response".equals(evtTag))
	            	bFetch = true;
				break;
			case XmlPullParser.TEXT:
	            if (bFetch)
	                evtValue = xmlParser.getText();
				break;
			case XmlPullParser.END_TAG:
	            evtTag = xmlParser.getName();
	            if ("response".equals(evtTag))
	            	bFetch = false;
	            // Any end tag outside a response element, including </response> itself, stops
	            // parsing at that point.
	            if (!bFetch)
	            {
	            	evtValue = null;
	            	return;
	            }
	            else if ("result".equals(evtTag))
	            {
	            	// "0" or "true" is success, while any other text or an empty element gives
	            	// false.
	            	if(evtValue!=null && (evtValue.equals("0") || evtValue.equals("true"))){
	            		succeed=true;
	            	}else{
	            		succeed=false;
	            	}
	            }
	            else if ("reason".equals(evtTag))
	                reason = evtValue;
				break;
        	}
        	evtType = xmlParser.next();
        }
	}
}

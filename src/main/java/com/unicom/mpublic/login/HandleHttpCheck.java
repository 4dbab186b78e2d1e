/*
 * Parses a bind-check reply from the stream handed to the constructor, which runs the whole parse
 * straight away, so the getters hold results once construction returns. Text is kept only inside a
 * response element. Each closing tag stores the last kept text into the success flag, reason,
 * check result or phone number. Any exception ends parsing and its message becomes the reason, and
 * values stored before it are kept.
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
class HandleHttpCheck extends HttpHandler
{
	private boolean succeed = false;
	private String reason = null;
	private String ifcheck;
	private String phonenum;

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
	
	public String getCheckResult(){
		return ifcheck;
	}
	
	public String getPhoneNum(){
		return phonenum;
	}
	
	/**
	 * 构造函数
	 * @param context 执行上下文
	 * @param din 要解析的数据流
	 * @param textCode 文本编码
	 */
	public HandleHttpCheck(Context context, InputStream din, String textCode)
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
        
        // evtType, evtTag and evtValue are fields inherited from HttpHandler and hold the parser's
        // current state.
        evtType = xmlParser.getEventType();

        while (evtType != XmlPullParser.END_DOCUMENT)
        {
        	switch (evtType)
        	{
			case XmlPullParser.START_TAG:
	            // Clearing the value at each start tag means an empty element such as <reason/>
	            // stores null, not the text of an earlier element.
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
	            // This is reached both at </response> and at any end tag seen before a response
	            // element opens, and in either case the parse stops early.
	            if (!bFetch)
	            {
	            	evtValue = null;
	            	return;
	            }
	            else if ("result".equals(evtTag))
	            {
	            	// Only "0" or "true" counts as success, so "1", other text or an empty element
	            	// gives false.
	            	if(evtValue!=null && (evtValue.equals("0") || evtValue.equals("true"))){
	            		succeed=true;
	            	}else{
	            		succeed=false;
	            	}
	            }
	            else if ("reason".equals(evtTag))
	                reason = evtValue;
	            else if("sfbd".equals(evtTag))
	            	ifcheck=evtValue;
	            else if("sjhm".equals(evtTag))
	            	phonenum=evtValue;
				break;
        	}
        	evtType = xmlParser.next();
        }
	}
}

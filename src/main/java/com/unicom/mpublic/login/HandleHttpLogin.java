/*
 * Parses a login reply from the stream handed to the constructor, which runs the whole parse at
 * once, so the getters hold results once construction returns. Text is kept only inside a response
 * element. Each closing tag copies the last kept text into the field of the same name: the result
 * flag, reason, yhid and the five id and five name fields. Any exception ends parsing and its
 * message becomes the reason, and fields set before it are kept.
 */
package com.unicom.mpublic.login;

import android.content.ContentValues;
import android.content.Context;
import android.util.Xml;

import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;

import bribefen.utility.HttpHandler;

/**
 * 对网络数据的进一步处理
 */
class HandleHttpLogin extends HttpHandler
{
	private boolean succeed = false;
	private String reason = null;
	/**
	 * sswgid, sswgmc and yhid start as empty strings, while the other id and name fields start as
	 * null. Their getters return these values when the reply lacks the tag.
	 */
	private String sswgid="";
	private String ssqxid;
	private String ssjdid;
	private String sspqid;
	private String sssqid;
	private String sswgmc="";
	private String ssqxmc;
	private String ssjdmc;
	private String sspqmc;
	private String sssqmc;
	private String yhid="";
	private ContentValues cvs = new ContentValues();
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
	
	public String getYhid(){
		return yhid;
	}
	
	public String getSswgid(){
		return sswgid;
	}
	public String getSsqxid(){
		return ssqxid;
	}
	public String getSsjdid(){
		return ssjdid;
	}
	public String getSspqid(){
		return sspqid;
	}
	public String getSssqid(){
		return sssqid;
	}
	public String getSswgname(){
		return sswgmc;
	}
	public String getSsqxmc(){
		return ssqxmc;
	}
	public String getSsjdmc(){
		return ssjdmc;
	}
	public String getSspqmc(){
		return sspqmc;
	}
	public String getSssqmc(){
		return sssqmc;
	}
	
	/**
	 * 构造函数
	 * @param context 执行上下文
	 * @param din 要解析的数据流
	 * @param textCode 文本编码
	 */
	public HandleHttpLogin(Context context, InputStream din, String textCode)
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
        
        // evtType, evtTag and evtValue are fields inherited from HttpHandler and carry the parser
        // state between events.
        evtType = xmlParser.getEventType();

        while (evtType != XmlPullParser.END_DOCUMENT)
        {
        	switch (evtType)
        	{
			case XmlPullParser.START_TAG:
	            // Resetting on every start tag makes an empty element store null instead of the
	            // previous element's text.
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
	            // Parsing does not stop at </response>. Later end tags only clear the value, and
	            // the loop runs on to END_DOCUMENT, so tags outside the response are never stored.
	            if (!bFetch)
	            {
	            	evtValue = null;
	            }
	            else if ("result".equals(evtTag))
	            {
	            	// Only "0" or "true" means success. Any other text or an empty element sets
	            	// false, and a later result tag overwrites an earlier one.
	            	if(evtValue!=null && (evtValue.equals("0") || evtValue.equals("true"))){
	            		succeed=true;
	            	}else{
	            		succeed=false;
	            	}
	            }
	            else if ("reason".equals(evtTag))
	                reason = evtValue;
	            else if("yhid".equals(evtTag))
	            	yhid=evtValue;
	            else if("sswgid".equals(evtTag))
	            	sswgid=evtValue;
	            else if("ssqxid".equals(evtTag))
	            	ssqxid=evtValue;
	            else if("ssjdid".equals(evtTag))
	            	ssjdid=evtValue;
	            else if("sspqid".equals(evtTag))
	            	sspqid=evtValue;
	            else if("sssqid".equals(evtTag))
	            	sssqid=evtValue;
	            else if("sswgmc".equals(evtTag))
	            	sswgmc=evtValue;
	            else if("ssqxmc".equals(evtTag))
	            	ssqxmc=evtValue;
	            else if("ssjdmc".equals(evtTag))
	            	ssjdmc=evtValue;
	            else if("sspqmc".equals(evtTag))
	            	sspqmc=evtValue;
	            else if("sssqmc".equals(evtTag))
	            	sssqmc=evtValue;
				break;
        	}
        	evtType = xmlParser.next();
        }
	}
}

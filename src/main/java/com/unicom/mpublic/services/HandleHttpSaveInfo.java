/*
 * Parses a server reply with an XML pull parser while the stream is handed over, recording whether
 * it reported success and its reason. Any exception, whether from the stream or from malformed
 * XML, leaves succeed false and puts the exception message in reason.
 */
package com.unicom.mpublic.services;

import android.content.Context;
import android.util.Xml;

import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;

import bribefen.utility.HttpHandler;

class HandleHttpSaveInfo extends HttpHandler
{
	private boolean succeed=false;
	
	private String reason=null;

	public HandleHttpSaveInfo(Context context,InputStream din,String textCode)
	{
		try
		{
			handleXml(context, din, textCode);
		}
		catch(Exception e)
		{
			reason=e.getMessage();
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

	private void handleXml(Context context,InputStream din,String textCode) throws Exception
	{
		boolean bFetch=false;
		XmlPullParser xmlParser = Xml.newPullParser();
		xmlParser.setInput(din, textCode);
		evtType=xmlParser.getEventType();

		while(evtType!=XmlPullParser.END_DOCUMENT)
		{
			if(evtType==XmlPullParser.START_TAG)
			{
				// evtType, evtTag and evtValue are fields of HttpHandler; clearing the value at
				// each start tag ties captured text to the latest opened element.
				evtValue=null;
				evtTag=xmlParser.getName();			
				if("response".equals(evtTag))
				{
					bFetch=true;
				}
			}
			else if(evtType==XmlPullParser.TEXT)
			{
				if(bFetch)
				{
					evtValue=xmlParser.getText();
				}
			}
			else if(evtType==XmlPullParser.END_TAG)
			{
				evtTag=xmlParser.getName();
				if("response".equals(evtTag))
				{
					bFetch=false;
				}
				
				// Parsing stops at the first end tag met outside a response element, including the
				// closing response tag itself.
				if(bFetch==false)
				{
					evtValue=null;
					return;
				}
				if("result".equals(evtTag))
				{
					// Only the texts "0" and "true" count as success; a missing value counts as
					// failure.
					if(evtValue!=null&&(evtValue.equals("0")||evtValue.equals("true")))
					{
						succeed=true;
					}
					else
					{
						succeed=false;
					}
				}
				else if("reason".equals(evtTag))
				{
					reason=evtValue;
				}
			}
			
			evtType=xmlParser.next();
		}
		
	}
}

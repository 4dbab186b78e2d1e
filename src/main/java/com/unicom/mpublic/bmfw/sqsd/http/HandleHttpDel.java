/*
 * Parses an XML reply with a pull parser and records whether it reported success and why. Only the
 * result and reason elements inside response are read. A parse or stream error leaves succeed
 * false and stores the exception message as reason.
 */
package com.unicom.mpublic.bmfw.sqsd.http;

import android.content.Context;
import android.util.Xml;

import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;

import bribefen.utility.HttpHandler;

class HandleHttpDel  extends HttpHandler {
		
	private boolean succeed = false;
	private String reason = null;
		
	public HandleHttpDel(Context context, InputStream din, String textCode) {		
		try {		
			handleXml(context, din, textCode);	
		} catch(Exception e) {			
			reason = e.getMessage();
		}
	}
	
	public boolean isSucceed() {
		return succeed;
	}

	public String getReason() {
		return reason;
	}
	
	private void handleXml(Context context, InputStream din, String textCode) throws Exception {
		XmlPullParser xmlParser =  Xml.newPullParser();
		xmlParser.setInput(din, textCode);
		// True only between the opening and closing response tags; text outside that range is
		// never kept in evtValue.
		boolean bFetch = false;
		evtType = xmlParser.getEventType();
		while(evtType!=XmlPullParser.END_DOCUMENT){
			if(evtType==XmlPullParser.START_TAG){
				
				evtValue = null;								        	
				evtTag = xmlParser.getName();
				if("response".equals(evtTag)){
					bFetch = true;
				}
				
			}else if(evtType==XmlPullParser.TEXT){
				
				if(bFetch)evtValue=xmlParser.getText();
				
			}else if(evtType==XmlPullParser.END_TAG){
				
				evtTag = xmlParser.getName();
								
				if("response".equals(evtTag)){
					bFetch = false;
				}
				
				if(!bFetch){
					evtValue = null;
				}else if("result".equals(evtTag)){
					
					// A result of 0 or true counts as success. Any other value, or an element with
					// no text, sets succeed to false.
					if(evtValue!=null&&(evtValue.equals("0")||evtValue.equals("true"))) succeed = true;
					else succeed=false;
					
				}else if("reason".equals(evtTag)){
					
					reason = evtValue;
						
				}
				
			}
			
			evtType = xmlParser.next();
			
		}
	}
}

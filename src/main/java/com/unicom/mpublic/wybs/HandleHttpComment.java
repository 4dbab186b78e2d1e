/*
 * Parses the XML reply to a comment submission with a pull parser and exposes whether it succeeded
 * and the reason text. Only text inside <response> is kept; a closing <result> of "0" or "true"
 * marks success and a closing <reason> supplies the message. A parse exception is caught in the
 * constructor and its message becomes the reason.
 */
package com.unicom.mpublic.wybs;

import android.content.Context;
import android.util.Xml;

import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;

import bribefen.utility.HttpHandler;

class HandleHttpComment extends HttpHandler{

	private boolean succeed = false;
	private String reason = null;
	
	public HandleHttpComment(Context context,  InputStream din, String textCode){
		try{
			handleXml(context, din, textCode);	
		}catch(Exception e){
		reason = e.getMessage();
		}
	}
	
	public boolean isSucceed() {
		return succeed;
	}

	public String getReason(){
        return reason;
    }
	
	private void handleXml(Context context, InputStream din, String textCode) throws Exception{
		XmlPullParser xmlParser = Xml.newPullParser();
		xmlParser.setInput(din, textCode);
		boolean bFetch = false;
		evtType = xmlParser.getEventType();
		while (evtType != XmlPullParser.END_DOCUMENT){
			if(evtType == XmlPullParser.START_TAG){
				// Cleared at each opening tag, so an element without text closes with a null
				// value; for result that means failure.
				evtValue = null;
				evtTag = xmlParser.getName();
				if("response".equals(evtTag)){
					bFetch = true;
				}
			}else if (evtType == XmlPullParser.TEXT){
				if(bFetch){
					evtValue = xmlParser.getText();
				}
			}else if (evtType == XmlPullParser.END_TAG){
				evtTag = xmlParser.getName();
				if("response".equals(evtTag)){
					bFetch = false;
				}
				if(!bFetch){
					evtValue = null;
				} else if ("result".equals(evtTag)){
					if(evtValue != null && (evtValue.equals("0")||evtValue.equals("true"))){
						succeed = true;
					}else{
						succeed = false;
					}
				} else if ("reason".equals(evtTag)){
					reason = evtValue;
				} 
			}
			evtType = xmlParser.next();
		}	
	}
	
}

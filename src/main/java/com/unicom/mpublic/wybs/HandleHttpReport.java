/*
 * Parses the XML reply to a report submission: inside <response>, a <result> of "0" or "true"
 * means success, <reason> gives the message and <cxbh> is kept for getCxbh. All parsing happens in
 * the constructor, and an exception there leaves its message as the reason.
 */
package com.unicom.mpublic.wybs;

import android.content.Context;
import android.util.Xml;

import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;

import bribefen.utility.HttpHandler;

class HandleHttpReport extends HttpHandler{

	private boolean succeed = false;
	private String reason = null;
	private String cxbh;
	public HandleHttpReport(Context context,  InputStream din, String textCode){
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
	public String getCxbh(){
		return cxbh;
	}
	
	public void setCxbh(String cxbh){
		this.cxbh = cxbh;
	}
	
	private void handleXml(Context context, InputStream din, String textCode) throws Exception{
		XmlPullParser xmlParser = Xml.newPullParser();
		xmlParser.setInput(din, textCode);
		boolean bFetch = false;
		evtType = xmlParser.getEventType();
		while (evtType != XmlPullParser.END_DOCUMENT){
			if(evtType == XmlPullParser.START_TAG){
				// Reset here so each element's closing tag sees only its own text; an element
				// without text yields null.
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
				// Outside <response> nothing is recorded, so same-named tags elsewhere are
				// ignored.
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
				} else if("cxbh".equals(evtTag)){
					cxbh = evtValue;
				}
			}
			evtType = xmlParser.next();
		}	
	}
	
}

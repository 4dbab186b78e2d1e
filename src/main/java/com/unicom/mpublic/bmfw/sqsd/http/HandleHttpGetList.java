/*
 * Parses a list reply with a pull parser into ContentValues rows holding bmid and bmmc. An opening
 * infos tag starts the list with a first row whose bmmc is 请选择 followed by title. Each info
 * element then adds one row, and result, reason and nextbz are kept alongside the rows. Parsing
 * ends at the closing response tag.
 */
package com.unicom.mpublic.bmfw.sqsd.http;

import android.app.Activity;
import android.content.ContentValues;
import android.util.Xml;

import com.unicom.mpublic.common.MyLog;

import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

import bribefen.utility.HttpHandler;

public class HandleHttpGetList extends HttpHandler {
		
	private boolean succeed = false;
	private String reason = null;
	private ArrayList<ContentValues> dataList;
	private ContentValues cvs = new ContentValues();
	private String nextbz="";
	private String title;
	
	public HandleHttpGetList(Activity context, InputStream din, String textCode,String title) {		
		this.title=title;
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
	
	private void handleXml(Activity context, InputStream din, String textCode) throws Exception {
		XmlPullParser xmlParser =  Xml.newPullParser();
		xmlParser.setInput(din, textCode);
		boolean bFetch = false;
		evtType = xmlParser.getEventType();
		while(evtType!=XmlPullParser.END_DOCUMENT){
			if(evtType==XmlPullParser.START_TAG){
				
				evtValue = null;								        	
				evtTag = xmlParser.getName();
				if("response".equals(evtTag)){
					bFetch = true;
				}else if("infos".equals(evtTag)){
					// The list is created only on the first infos tag, so a second infos tag adds
					// another 请选择 row to the same list.
					initList();
				}else if("info".equals(evtTag)){
					initialCvs();
				}
				
			}else if(evtType==XmlPullParser.TEXT){
				
				if(bFetch)evtValue=xmlParser.getText();
				
			}else if(evtType==XmlPullParser.END_TAG){
				
				evtTag = xmlParser.getName();
								
				if("response".equals(evtTag)){
					bFetch = false;
				}
				
				// Once the closing response tag clears bFetch, the method returns and nothing
				// after it is parsed.
				if(!bFetch){
					evtValue = null;
					return;
				}else if("result".equals(evtTag)){
					
					if(evtValue!=null&&(evtValue.equals("0")||evtValue.equals("true"))) succeed = true;
					else succeed=false;
					
				}else if("reason".equals(evtTag)){
					
					reason = evtValue;
						
				}else if("info".equals(evtTag)){
					addList();
				}else if("nextbz".equals(evtTag)){
					nextbz=evtValue;
				}else if(cvs.containsKey(evtTag) && evtValue!=null){
					cvs.put(evtTag,evtValue);
					MyLog.i("系统公告封装到CV中的值:"+evtTag+"----"+evtValue);
				}
				
			}
			
			evtType = xmlParser.next();
			
		}
	}
		
	private void initialCvs(){
		cvs = new ContentValues();
		cvs.put("bmid","");
		cvs.put("bmmc","");
	}
	private void initList(){
		if(dataList == null) {
			dataList = new ArrayList<ContentValues>();
		}
		cvs = new ContentValues();
		cvs.put("bmid","");
		cvs.put("bmmc","请选择"+title);
		dataList.add(cvs);
	}
	
	private void addList(){
		dataList.add(cvs);
	}
	
	public ContentValues getFormData(){
		return cvs;
	}
	
	/**
	 * Null when the reply contained no infos element.
	 */
	public ArrayList<ContentValues> getList(){
		return dataList;
	}
	
	public String getNext(){
		return nextbz;
	}
}

/*
 * Parses an XML reply into a success flag, a reason text and a list of ContentValues records. The
 * constructor parses at once, so the getters show the finished result, and any exception's message
 * becomes the reason. Text is kept only inside <response>. Each <info> start tag begins a fresh
 * record with five preset keys, and its end tag appends that record to the list. Parsing stops at
 * the first end tag met outside <response>, including </response> itself.
 */
package com.unicom.mpublic.bmfw.ygms;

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

public class HandleHttpGetYgmsDetail extends HttpHandler{

	/**
	 * Becomes true only when a <result> closing inside <response> holds "1" or "true".
	 */
	private boolean succeed = false;
	private String reason = null;
	/**
	 * Holds the record being filled; getFormData returns the last one started, or this empty
	 * object if no <info> appeared.
	 */
	private ContentValues cvs =  new ContentValues();	
	/**
	 * Stays null until an <infos> start tag, so getList returns null for replies without one.
	 */
	private ArrayList<ContentValues> dataList;
	private String title;
	
	public HandleHttpGetYgmsDetail(Activity context, InputStream din, String textCode,String title){		
		
		this.title=title;
		
		try{
			handleXml(context,din,textCode);
		}catch(Exception e){
			reason = e.getMessage();
		}
	}
	
	public boolean isSucceed() {
		return succeed;
	}
	public String getReason() {
		return reason;
	}
	// evtType, evtValue and evtTag are fields inherited from HttpHandler
	private void handleXml(Context context,InputStream din,String textCode) throws Exception{
		// The parser reads the stream returned by ResultOutPut.ShowResult, not din directly.
		InputStream in = ResultOutPut.ShowResult(din);
		
		XmlPullParser xmlParser = Xml.newPullParser();
		xmlParser.setInput(in,textCode);
		
		boolean bFetch = false;
		evtType = xmlParser.getEventType();
		while (evtType != XmlPullParser.END_DOCUMENT) {
			if (evtType == XmlPullParser.START_TAG) {
				// Cleared at every start tag so an empty element such as <time></time> closes with
				// null instead of the previous element's text.
				evtValue = null;
				evtTag = xmlParser.getName();
				if ("response".equals(evtTag)) {
					bFetch = true;
				}				
				else if ("infos".equals(evtTag)) {
					initList();
				}
				else if("info".equals(evtTag)){
					initialCvs();
				}
				
			}
			else if (evtType == XmlPullParser.TEXT) {
				if(bFetch)
					evtValue = xmlParser.getText();			
			}
			else if (evtType == XmlPullParser.END_TAG) {
				evtTag = xmlParser.getName();
				if("response".equals(evtTag))bFetch = false;
				if(!bFetch)
				{
					evtValue = null;
					return;
				}
				if ("result".equals(evtTag)) {					
					// Example: "1" or "true" gives true; "0", "false" or no text gives false.
					if (evtValue != null && (evtValue.equals("1") || evtValue.equals("true"))) 
						succeed = true;
					else 
						succeed = false;
				}
				else if ("reason".equals(evtTag)) {
					reason = evtValue;
				}
				else if ("info".equals(evtTag)) {
					addList();
				}
				else if(cvs.containsKey(evtTag)){
					if(evtValue != null)
						cvs.put(evtTag, evtValue);
					
					if(Consts.Log) System.out.println("封装到CV中的值:"+evtTag+"----"+evtValue);
				}
			}
			evtType = xmlParser.next();
		}
	}
	private void initialCvs(){
		// A new object per record keeps earlier list entries from being overwritten.
		cvs = new ContentValues();
		cvs.put("guid", "");
		cvs.put("time","");
		cvs.put("title", "");
		cvs.put("fbbm", "");
		cvs.put("body", "");
	}
	private void initList(){
		// A repeated <infos> keeps the existing list.
		if(dataList == null)
			dataList =  new ArrayList<ContentValues>();				
	}
	private void addList(){
		dataList.add(cvs);	
	}
	public ContentValues getFormData(){
		return cvs;
	}
	public ArrayList<ContentValues> getList(){
		return dataList;
	}
}

/*
 * Parses a hotline query response with a pull parser as soon as it is constructed, keeping the
 * outcome flag, reason, paging marker, last guid and list of entries for the getters. Text is
 * captured only inside the response element. Each info element starts a fresh ContentValues preset
 * with empty guid, title, phone and type, and its closing tag appends it to the list. Parse errors
 * are caught in the constructor and their message becomes the reason.
 */
package com.unicom.mpublic.bmrx;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.util.Xml;

import com.unicom.mpublic.common.Consts;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

import bribefen.utility.HttpHandler;

public class HandleHttpBmrxList extends HttpHandler{
	
	/** 服务器端返回的请求结果(成功/失败) */
	private boolean succeed = false;
	
	/** 服务器端的处理结果 */
	private String reason = null;
	
	/**
	 * Stays null when the response has no infos element.
	 */
	private ArrayList<ContentValues> dataList;
	/**
	 * Starts with no keys, so field tags closed before the first info element are ignored.
	 */
	private ContentValues cvs=new ContentValues();
	private String nextbz = "";
	private String lastid;
	private String title;
	
	public HandleHttpBmrxList(Activity context,
			InputStream din, String textCode, String title) {
		this.title =title;
		try {
			handleXml(context, din, textCode);
		} catch (Exception e) {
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
	 * 解释XML,将值保存到变量中 
	 * @param context
	 * @param din
	 * @param textCode XML的配置编码
	 * @throws Exception 
	 */
	private void handleXml(Context context,
			InputStream din, String textCode) throws Exception
	{
		XmlPullParser xmlParser;
		
		xmlParser = Xml.newPullParser();
		xmlParser.setInput(din, textCode);
		
		boolean bFetch = false;
		
		// evtType, evtValue and evtTag are not declared here, so they are inherited from
		// HttpHandler.
		evtType = xmlParser.getEventType();
		while (evtType != XmlPullParser.END_DOCUMENT)
		{
			if (evtType == XmlPullParser.START_TAG)//2
			{
				// Cleared at each start tag so that an element with no text leaves evtValue null.
				evtValue = null;
				evtTag = xmlParser.getName();
				if ("response".equals(evtTag))
					bFetch = true;
				else if ("infos".equals(evtTag)) 	// 前置初始化
					initList();	
				else if ("info".equals(evtTag)) 	
					initialCvs();	
			}
			else if (evtType == XmlPullParser.TEXT)
			{
				if (bFetch)
					evtValue = xmlParser.getText();
			}
			else if (evtType == XmlPullParser.END_TAG)//3
			{
				evtTag = xmlParser.getName();
				
				if ("response".equals(evtTag))
					bFetch = false;
				// Parsing stops at the first end tag seen outside response, which includes the
				// closing response tag itself.
				if (!bFetch)
				{
					evtValue = null;
					break;
				}

				if ("result".equals(evtTag)) { //true表示联网成功
					// Only the text "1" or "true" counts as success.
					if (evtValue != null && (evtValue.equals("1") || evtValue.equals("true")))
						succeed = true;
					else
						succeed = false;
				} else if ("reason".equals(evtTag))
					reason = evtValue;				
				else if ("info".equals(evtTag))
					addList();
				else if("nextbz".equals(evtTag))
					nextbz = evtValue;
				else if (cvs.containsKey(evtTag)) {
					// Reached only for the four keys preset by initialCvs; a null value keeps the
					// empty default.
					if (evtValue != null)
						cvs.put(evtTag, evtValue);
					// Each guid overwrites lastid, so it ends as the guid of the last entry in the
					// response.
					if("guid".equals(evtTag))
						lastid=evtValue;
					if (Consts.Log)
						System.out.println("封装到CV中的值:" + evtTag + "----" + evtValue);
				}
			}
			
			evtType = xmlParser.next();
		}
	}
	
	/*初化formdata*/
	private void initialCvs() {
		cvs = new ContentValues();
		cvs.put("guid", "");
		cvs.put("title", "");
		cvs.put("phone","");
		cvs.put("type", "");
	}

	/**
	 * 对ArrayList初始化
	 */
	private void initList(){
		// Repeated infos elements keep adding to the same list.
		if(dataList == null)
			dataList = new ArrayList<ContentValues>();
	}
	
	private void addList(){
		// Adds the current object itself; initialCvs creates a new one for the next entry, so
		// entries do not share storage.
		dataList.add(cvs);
	}
	
	/**
	 * Returns the entry being filled, or after parsing the last one.
	 */
	public ContentValues getFormData()
	{
		return cvs;
	}
	
	public ArrayList<ContentValues> getList(){
		return dataList;
	}
	
	public String getNext(){
		return nextbz;
	}
	
	public String getLastid(){
		return lastid;
	}
	
	private String getInputStream(InputStream is)
	{
		BufferedReader in = new BufferedReader(new InputStreamReader(is));
		StringBuffer buffer = new StringBuffer();
		String line = "";
		try {
			while ((line = in.readLine()) != null){
				buffer.append(line);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return buffer.toString();
	}

}

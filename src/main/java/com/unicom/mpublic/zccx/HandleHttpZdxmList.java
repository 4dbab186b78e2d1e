/*
 * Parses the XML list response into ContentValues rows while reading the stream. Inside the
 * response element, result sets the success flag, reason sets the message and nextbz sets the
 * next-page flag. infos opens the list; each info starts a row preset with six empty fields, and
 * its closing tag appends that row. The most recent guid is kept as lastid. Everything runs in the
 * constructor, which turns any parse exception into reason, so the getters only read results.
 */
package com.unicom.mpublic.zccx;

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

public class HandleHttpZdxmList extends HttpHandler {
    private boolean succeed = false;
    private String reason = null;
    private ContentValues cvs = new ContentValues(); 
    private ArrayList<ContentValues> dataList;
	private String lastid;
	/**
	 * Stays "" when the response has no nextbz element, and becomes null if that element has no
	 * text.
	 */
	private String nextbz = "";//下一页标志
	private String title;

	public HandleHttpZdxmList(Activity context, InputStream din,String textCode,String title) {
		this.title = title;
		try {
			handleXml(context, din,textCode);
		} catch (Exception e) {
			reason = e.getMessage();
		}
	}

	public boolean isSucceed() {
		return succeed;
	}

	public String getReason() {
		return reason;
	}

	private void handleXml(Context context, InputStream din,String textCode) throws Exception {
		XmlPullParser xmlParser = Xml.newPullParser();
		xmlParser.setInput(din, textCode);
		boolean bFetch = false;
		evtType = xmlParser.getEventType();
		while (evtType != XmlPullParser.END_DOCUMENT) {
			if (evtType == XmlPullParser.START_TAG) {
				// Reset for each element, so text from an earlier sibling never fills an empty
				// one.
				evtValue = null;
				evtTag = xmlParser.getName();
				if ("response".equals(evtTag)) {
					bFetch = true;
				}else if ("infos".equals(evtTag)) {
					initList();
				}else if ("info".equals(evtTag)) {
					initialCvs();
				}
			} else if (evtType == XmlPullParser.TEXT) {
				if (bFetch) {
					evtValue = xmlParser.getText(); 
				}					
			} else if (evtType == XmlPullParser.END_TAG) {
				evtTag = xmlParser.getName();
				if ("response".equals(evtTag)) {
					bFetch = false;
				}
				// Any end tag outside response ends the loop, including </response> right after
				// bFetch is cleared.
				if (!bFetch) {
					evtValue = null;
					break;
				}
				if ("result".equals(evtTag)) {
					// Only "1" or "true" count as success.
					if (evtValue != null && (evtValue.equals("1") || evtValue.equals("true"))) {
						succeed = true;
					} else
						succeed = false;
				}else if ("reason".equals(evtTag)) {
					reason = evtValue;
				}else if ("info".equals(evtTag)) {
					addList();
				}else if ("nextbz".equals(evtTag)) {
					nextbz = evtValue;
				}else if (cvs.containsKey(evtTag)) {
					if (evtValue != null) {
						cvs.put(evtTag, evtValue);
					}
					// Overwritten by every guid, so after parsing, lastid is the guid of the last
					// row, or null if there were none.
					if("guid".equals(evtTag)){
						lastid = evtValue;
					}
					if (Consts.Log) {//测试时输出接收的数据
						System.out.println("封装到CV中的值:" + evtTag + "----" + evtValue);
					}
				}
					
			}
			evtType = xmlParser.next();
		}
	}
	/**
	 * <p>Title: initialCvs</p>
	 * <p>Description: 初始化存放列表项数据的变量</p>
	 */
	private void initialCvs(){
		cvs = new ContentValues();
		//标识	文章标题	发布时间	政策分类	政策分类名称	分类标签
		cvs.put("guid", "");
		cvs.put("title", "");
		cvs.put("fbsj", "");
		cvs.put("zcfl", "");
		cvs.put("zcflmc", "");
		cvs.put("key", "");
		
	}
	/**
	 * <p>Title: initList</p>
	 * <p>Description: 初始化信息列表</p>
	 */
	private void initList(){
		if(dataList == null){
			dataList = new ArrayList<ContentValues>();
		}
	}
	/**
	 * <p>Title: addList</p>
	 * <p>Description: 将数据添加到信息列表中</p>
	 */
	private void addList(){
		// Throws if no infos element came first, since dataList is then null; the constructor
		// turns that into reason.
		dataList.add(cvs);
	}
	public ContentValues getFormData() {
		return cvs;
	}
	public ArrayList<ContentValues> getList() {
		return dataList;
	}
	public String getNext(){
		return nextbz;
	}
	public String getLastid(){
		return lastid;
	}
	/**
	 * <p>Title: getInputStream</p>
	 * <p>Description: 将xml读取成字符串</p>
	 */
	  private String getInputStream(InputStream is) {      
	        // Decodes with the platform default charset, and joining the lines with no separator
	        // drops the line breaks.
	        BufferedReader in = new BufferedReader(new InputStreamReader(is));   
	        StringBuffer buffer = new StringBuffer();   
	        String line = "";   
	        try {   
	            while ((line = in.readLine()) != null){  
	              buffer.append(line);  
	            }  
	        } catch (IOException e) {   
	            // A read error is printed and whatever was read so far is returned.
	            e.printStackTrace();   
	        }  
	 
	        return buffer.toString();   
	    }  
}

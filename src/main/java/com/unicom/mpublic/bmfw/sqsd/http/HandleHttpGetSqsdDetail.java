/*
 * Reads the detail reply of one record into ContentValues using a DOM parser. The stream first
 * passes through ResultOutPut.ShowResult. The first info element is then copied field by field
 * into cvs, which is also the single entry of dataList. Three nested lists under that info,
 * fbclyjs, ldpss and hfgcs, fill clyjDataList, ldpsDataList and hfgcDataList. Each is parsed in
 * its own try block, so a missing container leaves only that list empty. A failure in the DOM work
 * sets a failure text and leaves succeed false.
 */
package com.unicom.mpublic.bmfw.sqsd.http;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;

import com.unicom.common.read.result.util.ResultOutPut;

import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import bribefen.utility.HttpHandler;

public class HandleHttpGetSqsdDetail  extends HttpHandler {
		
	private boolean succeed = false;
	private String reason = null;
	private ContentValues cvs = new ContentValues();
	private ArrayList<ContentValues> dataList = new ArrayList<ContentValues>();
	private ContentValues clyjCvs = new ContentValues();
	private ArrayList<ContentValues> clyjDataList = new ArrayList<ContentValues>();
	private ContentValues ldpsCvs = new ContentValues();
	private ArrayList<ContentValues> ldpsDataList = new ArrayList<ContentValues>();
	private ContentValues hfgcCvs = new ContentValues();
	private ArrayList<ContentValues> hfgcDataList = new ArrayList<ContentValues>();
	
	public HandleHttpGetSqsdDetail(Activity context, InputStream din, String textCode,String title) {		
		try {		
			// An exception thrown outside the inner try, such as one from ShowResult, ends up
			// here: succeed stays false and the exception message becomes the reason.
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
		
		InputStream in = ResultOutPut.ShowResult(din, "已受理详情信息");
		
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// Do not resolve external entities from the server response
		try {
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (Exception e) {
		}
		Document doc;
		try {
			DocumentBuilder builder = factory.newDocumentBuilder();
			doc = builder.parse(in);
			Element root = doc.getDocumentElement();
			NodeList nodes = root.getElementsByTagName("infos");	   
			nodes = root.getElementsByTagName("info");
		    // With no info element this is null. getNodeValue then returns an empty string for
		    // every field and the nested lists stay empty, so the reply still counts as a success
		    // with an all-empty row.
		    Element info = (Element) nodes.item(0);
			cvs.put("guid",getNodeValue(info, "guid"));
        	cvs.put("title",getNodeValue(info, "title"));
        	cvs.put("sjlx",getNodeValue(info, "sjlx"));
        	cvs.put("sjlxdm",getNodeValue(info, "sjlxdm"));
        	cvs.put("address",getNodeValue(info, "address"));
        	cvs.put("lxr",getNodeValue(info, "lxr"));
        	cvs.put("lxfs",getNodeValue(info, "lxfs"));
        	
	
        	cvs.put("sjms",getNodeValue(info, "sjms"));
        	// Some keys differ from their tag names: fjid is read from fjidd, and sfkbj from sfbj.
        	cvs.put("fjid",getNodeValue(info, "fjidd"));
        	cvs.put("level",getNodeValue(info, "level"));
        	cvs.put("leveldm",getNodeValue(info, "leveldm"));
        	cvs.put("wgmc",getNodeValue(info, "wgmc"));
        	cvs.put("sswgid",getNodeValue(info, "sswgid"));
        	cvs.put("bjqx",getNodeValue(info, "bjqx"));
        	cvs.put("sfzzbl",getNodeValue(info, "sfzzbl"));
        	cvs.put("sfkbj",getNodeValue(info, "sfbj"));
        	cvs.put("cljgclr",getNodeValue(info, "cljgclr"));
        	cvs.put("cljgclsj",getNodeValue(info, "cljgclsj"));
        	cvs.put("cljgclyj",getNodeValue(info, "cljgclyj"));
        	cvs.put("sfhf",getNodeValue(info, "sfhf"));
        	cvs.put("myd",getNodeValue(info, "myd"));
        	cvs.put("hffs",getNodeValue(info, "hffs"));
        	cvs.put("bmyyy",getNodeValue(info, "bmyyy"));
        	cvs.put("hfnr",getNodeValue(info, "hfnr"));
        	cvs.put("replyMan",getNodeValue(info, "replyMan"));
        	cvs.put("rlrxm",getNodeValue(info, "rlrxm"));
        	cvs.put("rlsj",getNodeValue(info, "rlsj"));
        	cvs.put("rlr",getNodeValue(info, "rlr"));
        	dataList.add(cvs);
        	try{
        		nodes = info.getElementsByTagName("fbclyjs");
        		Element fbclyjs = (Element) nodes.item(0);
        		// getElementsByTagName searches all descendants, so fbclyj elements at any depth
        		// under the first fbclyjs are collected.
        		nodes = fbclyjs.getElementsByTagName("fbclyj");
        		for(int i=0;i<nodes.getLength();i++){
        			Element fbclyj = (Element) nodes.item(i);
        			// A fresh ContentValues per item keeps each list entry separate; reusing one
        			// object would make every entry show the last item.
        			clyjCvs = new ContentValues();
        			clyjCvs.put("clr",getNodeValue(fbclyj, "clr"));
        			clyjCvs.put("clsj",getNodeValue(fbclyj, "clsj"));
        			clyjCvs.put("clyj",getNodeValue(fbclyj, "clyj"));
        			clyjDataList.add(clyjCvs);
        		}
        	}catch (Exception e) {
			}
        	try{
        		nodes = info.getElementsByTagName("ldpss");
        		Element ldpss = (Element) nodes.item(0);
        		nodes = ldpss.getElementsByTagName("ldps");
        		for(int i=0;i<nodes.getLength();i++){
        			Element ldps = (Element) nodes.item(i);
        			ldpsCvs = new ContentValues();
        			ldpsCvs.put("psr",getNodeValue(ldps, "psr"));
        			ldpsCvs.put("pssj",getNodeValue(ldps, "pssj"));
        			ldpsCvs.put("psyj",getNodeValue(ldps, "psyj"));
        			ldpsDataList.add(ldpsCvs);
        		}
        	}catch (Exception e) {
        		e.printStackTrace();
			}
        	try{
        		nodes = info.getElementsByTagName("hfgcs");
        		Element hfgcs = (Element) nodes.item(0);
        		nodes = hfgcs.getElementsByTagName("hfgc");
        		for(int i=0;i<nodes.getLength();i++){
        			Element hfgc = (Element) nodes.item(i);
        			hfgcCvs = new ContentValues();
        			hfgcCvs.put("hfr",getNodeValue(hfgc, "hfr"));
        			// The reply's hfbt element is stored under the key title.
        			hfgcCvs.put("title",getNodeValue(hfgc, "hfbt"));
        			hfgcCvs.put("content",getNodeValue(hfgc, "content"));
        			hfgcCvs.put("time",getNodeValue(hfgc, "time"));
        			hfgcCvs.put("fjid",getNodeValue(hfgc, "fjid"));
        			hfgcDataList.add(hfgcCvs);
        		}
        	}catch (Exception e) {
        		e.printStackTrace();
			}
        	// Reached even when nested lists failed, since their exceptions are caught above.
        	reason="查询成功";
        	succeed=true;
		} catch (Exception e) {
			reason="查询失败";
        	succeed=false;
			e.printStackTrace();
			return;
		} 
	}
	
	 /**
	  * Returns the text of the first descendant named paramName, found at any depth. For example,
	  * <lxr>abc</lxr> gives abc, while <lxr/> gives an empty string because it has no child. A
	  * missing tag or a null parent throws a NullPointerException, which is caught and also gives
	  * an empty string.
	  */
	 private String getNodeValue(Element parentElement, String paramName) {
	        String nodeValue = "";
	        try {
	            Element element = (Element) parentElement.getElementsByTagName(paramName).item(0);
	            Node node = element.getFirstChild();
	            nodeValue = (node == null) ? "" : node.getNodeValue();
	        } catch (Exception e) {

	        }
	        return nodeValue;
	    }
	
	/**
	 * This is the same object as the one entry in getList(), so a change made through either is
	 * seen by both.
	 */
	public ContentValues getFormData(){
		return cvs;
	}
	
	public ArrayList<ContentValues> getList(){
		return dataList;
	}
	
	public ArrayList<ContentValues> getClyjList(){
		return clyjDataList;
	}
	
	public ArrayList<ContentValues> gethfgcList(){
		return hfgcDataList;
	}
	
	public ArrayList<ContentValues> getLdpsList(){
		return ldpsDataList;
	}

}

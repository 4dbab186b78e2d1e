/*
 * Base class for cancelable HTTP tasks built on HttpBase. It holds a cancel flag that other code
 * sets and the task reads, and it sets a 10-second timeout. On the first setUrl it fills
 * Consts.appUrl and Consts.baseUrl from the "settings" shared preferences. Subclasses supply run
 * and cancel.
 */
package com.unicom.mpublic.common;

import android.content.Context;
import android.content.SharedPreferences;

import bribefen.utility.HttpBase;
import bribefen.utility.RunCancelable;

//定义所有需要中断的对象
public abstract class HttpCancel extends HttpBase implements RunCancelable{
	
	private boolean cancel = false;
	
	public HttpCancel(){
		cancel = false;
		super.setTimeout(10000);
	}
	
	public void setCancel(boolean cancel) {
		this.cancel = cancel;
	}
	
	public boolean getCancel(){
		return cancel;
	}
	
	@Override
	public void setUrl(String url){
		// This block runs only while Consts.appUrl is still empty; once it is filled, later URLs
		// pass through unchanged.
		if( Consts.appUrl.equals("")){
		
			Context c = ContextUtil.getInstance();
		
			SharedPreferences settings = c.getApplicationContext().getSharedPreferences("settings", Context.MODE_PRIVATE);
			String ip = settings.getString("app.ip", "");
			String port = settings.getString("app.port", "");
			String appName = settings.getString("app.appName", "");
			
			String file_ip = settings.getString("app.file_ip","");
			String file_port = settings.getString("app.file_port", "");
			String file_app = settings.getString("app.file_app", "");
			
			Consts.appUrl = "http://"+ip+":"+port+"/"+appName+"/";
			Consts.baseUrl = "http://" +file_ip +":"+file_port+"/"+file_app+"/bribefen/mobile/"; 
			if( url.contains("mobileL") ){
				url = Consts.appUrl + "mobileL" + url.split("mobileL")[1];
			}
			if( url.contains("mobileW") ){
				url = Consts.appUrl + "mobileW" + url.split("mobileW")[1];
			}
			
		}
		
		super.setUrl(url);
	}
	
	@Override
	public abstract void run();
	
	@Override
	public abstract void cancel();
}

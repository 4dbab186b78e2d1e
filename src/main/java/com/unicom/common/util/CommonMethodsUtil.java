/*
 * Static screen helpers: a click-rate guard keyed on one shared timestamp, and the default
 * display's pixel width and height for an activity.
 */
package com.unicom.common.util;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * 此类主会用于项目用一些方法，
 * 此类不强制项目一定要使用，项目组可以根据自己的需要使用该类
 *
 */
public class CommonMethodsUtil {
	private static long lastClickTime;
	
	/***
	 * 解决快速点击引起的多次事件触发的问题
	 */
	 public static boolean isFastDoubleClick() {
	        long time = System.currentTimeMillis();   
	        long timeD = time - lastClickTime;   
	        // Rejected clicks leave the timestamp alone: clicks at 1000 and 1500 ms differ by 500,
	        // so the second returns true; one at 1900 differs by 900 from 1000, returns false and
	        // becomes the new mark.
	        if ( 0 < timeD && timeD < 800) {   
	            return true; 
	        }   
	        lastClickTime = time;   
	        return false;   
	    }
	 
	 /***
	  * 获取屏幕的宽度
	  */
	 public static int getScreenSizeW(Activity at){
		 DisplayMetrics displayMetrics = new DisplayMetrics();  
		 at.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		 return displayMetrics.widthPixels;
	 }
	 
	 /***
	  * 获取屏幕的高度
	  */
	 public static int getScreenSizeH(Activity at){
		 DisplayMetrics displayMetrics = new DisplayMetrics();  
		 at.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		 return displayMetrics.heightPixels;
	 }
}

/*
 * Holds static helpers for network and screen state and the current activity, plus the mutable
 * server settings and debug flag that the service reads. loginIm overwrites xmppServerHost from
 * preferences before each login.
 */
package com.unicom.mpublic.sendservice;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.PowerManager;
import android.util.Log;

import java.util.List;

public class XmppConsts
{
	public static boolean isScreenOn(Context context)
	 {
	  PowerManager powManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);

	  return powManager.isScreenOn();
	 }
	 /**
	  * 判断网络是否可用
	  * @param context  
	  * @return boolean
	  */
	  public static boolean isNetworkAvailable(Context context)
	  {
	 
		  boolean bConnect = false;
		  ConnectivityManager  connectivityManager = (ConnectivityManager) context  .getSystemService(Context.CONNECTIVITY_SERVICE);  
		  if (connectivityManager != null)
		  {  
			  NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();  
			  if(activeNetInfo == null) 
			  {
				  Mlog.write("active network:null\r\n");
				  return bConnect;  
			  }
			  
			  if(activeNetInfo.isAvailable()&&activeNetInfo.isConnected())  
			  {
				  Mlog.write("active network:"+activeNetInfo.getTypeName() + "\r\n");
				  bConnect = true;  
			  }
			  else
			  {
				  Mlog.write("active network:null\r\n");
			  }
		  	}  
		  return bConnect;   
	  }
	
	   /**
	    * Looks only at the most recent task and returns its top activity's class name when that
	    * activity belongs to this package. Otherwise, including when no task is running, it
	    * returns null.
	    */
	   public static String currentActivity(Context context) 
	   {
	       ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);  
	        List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);  
	        if(!taskInfo.isEmpty())
	        {  
		        ComponentName componentInfo = taskInfo.get(0).topActivity;
		        Log.d("currentActivity",componentInfo.getClassName());
		        // 只返回本应用的activity
		        if(componentInfo.getPackageName().equals(context.getPackageName())) return componentInfo.getClassName();  
		  }
	       return null;
	      } 
	  
	  public static String xmppServerHost = "203.0.113.50";
	  public static int xmppServerPort = 5222;// 标准端口
	  public static String xmppRes = "Smack";

	  /**
	   * When true, the service shows debug toasts and prints each received message to the console.
	   */
	  public static boolean debug = false;
}

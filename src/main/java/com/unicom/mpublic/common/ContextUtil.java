/*
 * Application subclass that publishes itself through a static instance, used by code without a
 * Context such as CommonUtil's database helpers, and starts location through LocationSetting at
 * launch. Coordinates live in public static fields, so the instance getters and setters read and
 * write process-wide values.
 */
package com.unicom.mpublic.common;

import android.app.Application;
import android.os.Vibrator;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDNotifyListener;

public class ContextUtil extends Application {

    private static ContextUtil instance;
    public static String TAG = "LocTestDemo";
    public static double SYSTEM_LATITUDE = 0;
	public static double SYSTEM_LONGITUDE = 0;
	public static double SYSTEM_LATITUDE_BY_BAIDU = 0;
	public static double SYSTEM_LONGITUDE_BY_BAIDU = 0;
	public static String MY_ADDRESS;

    public Vibrator mVibrator01;
 public TextView mTv;
 private String mData;

 public NotifyLister mNotifyer = null;
    
    public static ContextUtil getInstance(){
        return instance;
    }
    

    public void onCreate() {
        super.onCreate();
        
        // Assigned before location starts, so code run from there can already use getInstance();
        // before onCreate, getInstance() returns null.
        instance = this;
        
		// 定位
		LocationSetting ls = new LocationSetting(this);
		ls.startLocation();
    }
    
    public double getSYSTEM_LATITUDE() {
   		return SYSTEM_LATITUDE;
   	}
   	public void setSYSTEM_LATITUDE(double sYSTEM_LATITUDE) {
   		SYSTEM_LATITUDE = sYSTEM_LATITUDE;
   	}
   	public double getSYSTEM_LONGITUDE() {
   		return SYSTEM_LONGITUDE;
   	}
   	public void setSYSTEM_LONGITUDE(double sYSTEM_LONGITUDE) {
   		SYSTEM_LONGITUDE = sYSTEM_LONGITUDE;
   	}
    
    /***
     * 接收位置提醒信息
     *
     */
    public class NotifyLister extends BDNotifyListener {
     /**
      * Vibrates for one second; mVibrator01 is not assigned in this class, so it must be set
      * before a notification arrives.
      */
     public void onNotify(BDLocation mlocation, float distance) {
      mVibrator01.vibrate(1000);
     }
    }

}

/*
 * Holds app-wide constants and settings: paging flags, ordered function-module labels, server
 * URLs, database and storage names, upload-image preference keys and bounds, and error messages.
 * It also provides helpers for network state, age from a birth date, and SIM and line-number
 * lookups through TelephonyManager. Most fields are public non-final statics, so any code can
 * change them at run time.
 */
package com.unicom.mpublic.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import java.util.Date;

public class Consts {
	// 每页显示数据条数
	public static String pageCount = "10";

	public static String DATA_COUNT_NONE = "2";

	public static String DATA_COUNT_NOMORE = "0";
	// 数据不是不足一页
	public static String DATA_COUNT_MORE = "1";

	/**
	 * False unless a ConnectivityManager exists and its active network is both available and
	 * connected.
	 */
	public static boolean isNetworkAvailable(Context aContext) {
		ConnectivityManager connectivity = (ConnectivityManager) aContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivity == null) {
			return false;
		} else {
			NetworkInfo activity = connectivity.getActiveNetworkInfo();
			if (activity == null) {
				return false;
			}
			if (!activity.isAvailable()) {
				return false;
			} else if (!activity.isConnected()) {
				return false;
			} else {
				return true;
			}
		}
	}

	/**
	 * 功能模板
	 */
	public final static String[] FUNCTION_MODULE_Value = { // 注意：位置顺序不能变！数据库中存储功能模板时有数字对应
	"居民事务代办", "企业事务代办", "民情日志", "事件上报", "工作例会"

	};

	// 服务器地址
	public static String SYSTEM_ADDRESS;
	public static String appUrl = "";
	public static String baseUrl = "";

	public static boolean debug = false;
	public static boolean Log = false;

	public static int verDataBaseVersion = 1;
	
	public static String verDataBase = "igrid.sqlite";

	public static String path = ".igrid_bs";
	public static String pathServerImage = "/serverimage/";

	// 图片上传，缩放比例静态参数
	public static String UPLOAD_IMAGE_SETTING_NAME = "UPLOAD_IMAGE_SETTING_NAME";
	public static String UPLOAD_IMAGE_SIZE = "UPLOAD_IMAGE_SIZE";
	public static String UPLOAD_IMAGE_PIXEL = "UPLOAD_IMAGE_PIXEL";
	public static int UPLOAD_IMAGE_PIXEL_MAX = 1200;
	public static int UPLOAD_IMAGE_PIXEL_MIN = 200;
	public static int UPLOAD_IMAGE_COMPRESSION_MIN = 10;

	public static String PhoneNum = null;

	/**
	 * 获取人的年龄
	 * 
	 * @param sborn
	 *            生日
	 * @return
	 */
	public static String getAgeByBorn(String sborn) {
		Date now = new Date();
		java.sql.Date born = java.sql.Date.valueOf(sborn);
		int age = 0;
		try {
			// Whole years are counted as elapsed days divided by 365 and truncated: 730 days gives
			// 2 and 729 gives 1, with leap days not counted.
			age = (int) ((now.getTime() - born.getTime()) / 86400 / 1000 / 365);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return age + "";
	}
	
	/**
	 * 获取iccid
	 * 
	 * @return
	 */
	public static String getIccid(Context c) {
		TelephonyManager tm = (TelephonyManager) c.getSystemService(Context.TELEPHONY_SERVICE); 
		return tm.getSimSerialNumber();
	}
	
	/**
	 * 获取imsi
	 * 
	 * @return
	 */
	public static String getImsi(Context c) {
		TelephonyManager telManager = (TelephonyManager)c.getSystemService(Context.TELEPHONY_SERVICE);  
		String imsi = telManager.getSubscriberId(); 
		return imsi;
	}
	
	/**
	 * Maps both null and the literal "Unknown" to an empty string.
	 */
	public static String getPhoneNum(Context c) {
		TelephonyManager phoneMgr=(TelephonyManager)c.getSystemService(Context.TELEPHONY_SERVICE);  
		String number = phoneMgr.getLine1Number();
		
		if (number == null || number.equals("Unknown")) {
			number = "";
		}
		return number;
	}
	
	public static final String InternetConnectionFail = "网络连接错误！";
	public static final String ERROR_PARSE = "数据解析错误！";
	public static final String INTERNETCONNECTIONDISABLE = "请检查手机网络设置！";
}

/*
 * Reads device and app identity through Android system services. It returns the TelephonyManager
 * device id, trimmed and capped in length, and the app's versionName from PackageManager. The
 * version comes either from a given Context or from the one that ContextUtil holds.
 */
package com.unicom.mpublic.common;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;

public class ImeiHelper {

	/**
	 * 获取此手机的imei
	 * 
	 * @param context
	 * @return
	 */

	public static String getImei(Context context) {
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		// getDeviceId needs phone-state permission and can return null, e.g. on a device without
		// telephony.
		String imei = tm.getDeviceId();

		if (imei != null) {
			imei = imei.trim();
		}

		// Keeps at most 19 characters after trimming, and a null id becomes "".
		if (imei != null && imei.length() >= 19) {
			imei = imei.substring(0, 19);
		} else if (imei == null) {
			imei = "";
		}
		return imei;
	}
	
	/**
	 * 获取此版本号码
	 * 
	 * @param context
	 * @return
	 */

	public static String getVersion(Context context) {
		String str = "";
		try {
			PackageManager manager = context.getPackageManager();
			PackageInfo info = manager.getPackageInfo(context.getPackageName(),
					PackageManager.GET_ACTIVITIES);
			// Any lookup failure is swallowed and leaves "".
			str = info.versionName;
		} catch (Exception e) {
			
		}
		return str;
	}
	/**
	 * 获取此版本号码
	 * 
	 * @return
	 */

	public static String getVersion() {
		// Same lookup as above, using the context from ContextUtil so callers need no Context of
		// their own.
		Context context = ContextUtil.getInstance();
		String str = "";
		try {
			PackageManager manager = context.getPackageManager();
			PackageInfo info = manager.getPackageInfo(context.getPackageName(),
					PackageManager.GET_ACTIVITIES);
			str = info.versionName;
		} catch (Exception e) {
			
		}
		return str;
	}

}

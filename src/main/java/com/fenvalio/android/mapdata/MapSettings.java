/*
 * Reads and writes map preferences through a statically held MapActivity. setActivity must be
 * called first, because every other method checks that field and otherwise returns a fixed default
 * (scale 2, map type 2, time 0, null directory) or does nothing.
 */
package com.fenvalio.android.mapdata;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.util.Log;

import com.fenvalio.android.maps.MapActivity;

/**
* @ClassName: MapSettings
* @Description: 保存地图设置
*
*/
public class MapSettings {
	private static MapActivity activity = null;

	public static void setActivity(final MapActivity activity)
	{
		MapSettings.activity = activity;
	}

	/**
	 * Fills dCenter[0] and dCenter[1] from strings in the "settings" preferences, defaulting to
	 * 116.40 and 39.90, and returns the saved scale (default 12). With no activity or a null array
	 * it leaves the array untouched and returns 2.
	 */
	public static int loadMapCenter(final double[] dCenter) {
		int iScale = 2;
		if (activity != null && dCenter != null) {
			final SharedPreferences general = activity.getSharedPreferences(
					"settings",
					Context.MODE_PRIVATE);
			String dx = general.getString("mapcenterx", "116.40");
			Log.i("tianditu", "GetMapCenter dx = " + dx);
			// Parsing goes through Float, so stored values keep only single precision, and a
			// non-numeric string throws NumberFormatException.
			dCenter[0] = Float.valueOf(dx).doubleValue();
			dx = general.getString("mapcentery", "39.90");
			Log.i("tianditu", "GetMapCenter dy = " + dx);
			dCenter[1] = Float.valueOf(dx).doubleValue();
			iScale = general.getInt("mapscale", 12);
			Log.i("tianditu", "GetMapCenter iScale = " + iScale);
		}
		return iScale;
	}

	public static int getMapType() {
		if (activity != null) {
			SharedPreferences layer = activity.getSharedPreferences(
					"layer",
					Context.MODE_PRIVATE);
			return layer.getInt("maptype", 2);
		}
		return 2;
	}

	public static void saveFirstTime() {
		if (activity != null) {
			SharedPreferences general = activity.getSharedPreferences(
					"settings",
					Context.MODE_PRIVATE);
			SharedPreferences.Editor edit = general.edit();
			edit.putLong("firsttime", System.currentTimeMillis());
			edit.commit();
		}
	}

	public static long getFirstTime() {
		if (activity != null) {
			SharedPreferences general = activity.getSharedPreferences(
					"settings",
					Context.MODE_PRIVATE);
			return general.getLong("firsttime", 0);
		}
		return 0;
	}
	
	public static String getDataDir()
	{
		if( null==activity) return null;
		else{
			String dir = Environment.getDataDirectory().toString();
			dir += "/data/";
			dir += activity.getPackageName();
			dir += "/files/";
			return dir;
		}
	}
}

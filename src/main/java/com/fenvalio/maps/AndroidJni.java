/*
 * Static native bindings for the MapEngine library, loaded when the class is first initialized. A
 * load failure is only logged, so the first native call would then throw UnsatisfiedLinkError.
 * VecMapView drives these calls and keeps its public levels one higher than the native scale.
 */
package com.fenvalio.maps;

import android.graphics.Bitmap;
import android.util.Log;

public class AndroidJni {

	static
	{
		try{
			System.loadLibrary("MapEngine");
		}catch(java.lang.UnsatisfiedLinkError ule){
			Log.v("mapdev",ule.getMessage());
    	}
	}
	
	public static int reservedIntA = 0;//用来预留变量
	public static int reservedIntB = 0;
	
	/**
	 * VecMapView passes the bitmap it draws to the canvas after each DrawMap, so the engine
	 * renders into it.
	 */
	public native static int initcallback(Object cb, Bitmap  pViewBitmap);
	public native static int DrawMap();
	public native static int SetMapCenter(float tx, float ty);	
	public native static int MoveMap(int dx, int dy);
	public native static int SetMapScale(int lev);
	public native static int SetMapRotate(float angle);
	public native static int InitMapEngine(String datapath,
										   String mappath,
										   String offlinepath,
										   int g_mapwidth,
										   int g_mapheight);
	public native static void SetShowLable(boolean bshow);
	public native static int CombineDownloadData(int tile, byte[] byteDownloadData);
	public native static void OnSizeChange(int g_mapwidth, int g_mapheight,Bitmap  pViewBitmap);
	public native static void UnInitMapEngine();
	public native static void SetOfflineMap(String[] pOfflineMapList);
	public native static void TestMapHeader();
	
	/**
	 * Both conversions fill the caller's two-element output array in place.
	 */
	public native static void MapToScreen(float[] mapPoint, int[] screenPoint);
	public native static void ScreenToMap(int[] screenPoint, float[] mapPoint);
	public native static int GetMapScale();
	public native static void GetMapCenter(float[] mapCenter);
	public native static int GetMapRotate();
	public native static boolean GetShowLable();
	
	//设置屏幕密度
	public native static void SetScreenScale(float fScale);
	
	//设置图标大小
	public native static int SetPoiIconSize(int iconSize);
	
}

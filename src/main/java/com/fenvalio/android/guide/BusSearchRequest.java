/*
 * Holds only public fields and checks none of them. Any field the caller does not set stays null
 * or 0.
 */
package com.fenvalio.android.guide;

import com.fenvalio.android.maps.GeoPoint;

/**
 * 搜索请求参数：POI、公交线路、公交站点和公交换乘查询共用。
 */
public class BusSearchRequest {
	public String keyword;
	public String mapBound;
	public String queryType;
	public String level;
	public int start;
	public int count;
	public String queryRadius;
	public String pointLonlat;
	public String adminCode;
	public String queryTerminal;
	public String uuid;
	public int searchType;
	public int pageSize;
	public String filter;
	/**
	 * The two points hold microdegrees, and the GeoPoint constructor takes latitude first.
	 */
	public GeoPoint startPoint;
	public GeoPoint endPoint;
	public int routeType;
}

/*
 * Public fields that stay null or 0 until set. Only mBusLine starts as an empty list, so it can be
 * added to without a null check.
 */
package com.fenvalio.android.maps;

import java.util.ArrayList;

/**
 * POI搜索结果中的一个兴趣点、行政区或公交站点。
 */
public class PoiInfo {
	public String mStrName;
	public String mStrCode;
	public String mStrAdd;
	public String mStrTel;
	public String mStationUuid;
	public int mLevel;
	public int mDistance;
	public int mPoiType;
	public GeoPoint mPoint;
	public double mDx;
	public double mDy;
	public ArrayList<TBusLineInfo> mBusLine = new ArrayList<TBusLineInfo>();
}

/*
 * Holds one bus line's identity, name, operating times, pricing fields, shape points and stations.
 * The constructor and setters are package-private, so only code in this package creates and fills
 * instances; PoiSearch sets just the name and id. Code outside the package reads instances through
 * the public getters.
 */
package com.fenvalio.android.maps;

import java.util.ArrayList;

/**
 * 数据类定义了一条公交线路信息<br>
 */
public class TBusLineInfo {
	
	/**
	 * These are the intended values of mLineType as returned by getType; setType does not check
	 * that it receives one of them.
	 */
	public final static int LINE_TYPE_BUS = 1; 			//公交
	public final static int LINE_TYPE_SUBWAY = 2; 		//地铁
	public final static int LINE_TYPE_MAGLEV = 3; 		//磁悬浮

	
	private String mCompany;
	private int mLength;
	private String mEndTime;
	private String mUuid;
	private String mLineName;
	private String mStartTime;
	/**
	 * Starts as an empty list, so getShapePoints returns null only if setShapePoints was given
	 * null.
	 */
	private ArrayList<GeoPoint> mArrPoints = new ArrayList<GeoPoint>();
	/**
	 * Initialised empty with no setter, so it changes only through the list that getStations
	 * returns.
	 */
	private ArrayList<TBusStationInfo> mArrStations = new ArrayList<TBusStationInfo>();
	private int mInterval;
	private int mTotalPrice;
	private int mStartPrice;
	private int mIncreasedPrice;
	private int mIsmonTicket;
	private int mTicketCal;
	private int mTotalTime;
	private int mLineType;
	private int mIncreasedStep;
	private int mIsBidirectional;
	private int mIsManual;
	private int mStationNum;

	/**
	 * Package-private, so instances come only from this package.
	 */
	TBusLineInfo() {
		super();
	}
	/**
	 * 获取公交线路公司名称
	 * @return 返回公交线路公司名称
	 */
	public String getCompany() {
		return mCompany;
	}
	/**
	 * 获取公交线路长度
	 * @return 返回公交线路长度
	 */
	public int getLength() {
		return mLength;
	}
	/**
	 * 获取公交线路末班发车时间
	 * @return 返回公交线路末班发车时间
	 */
	public String getFinalTime() {
		// Returns the value given to setFinalTime; getFirstTime likewise pairs with setFirstTime.
		return mEndTime;
	}
	/**
	 * 获取公交线路的id
	 * @return 返回公交线路的id
	 */
	public String getId() {
		return mUuid;
	}
	/**
	 * 获取公交线路的名字
	 * @return 返回公交线路的名字
	 */
	public String getName() {
		return mLineName;
	}
	/**
	 * 获取线路的坐标点集合
	 * @return 返回线路的坐标点集合
	 */
	public ArrayList<GeoPoint> getShapePoints() {
		// Returns the stored list itself, so changes made by the caller alter this line's shape.
		return mArrPoints;
	}
	/**
	 * 获取公交线路首班发车时间
	 * @return 返回公交线路首班发车时间
	 */
	public String getFirstTime() {
		return mStartTime;
	}
	/**
	 * 获取公交线路的站点信息集合
	 * @return 返回公交线路的站点信息集合
	 */
	public ArrayList<TBusStationInfo> getStations() {
		return mArrStations;
	}

	/**
	 * 获取公交线路的类型<br>
	 * <br>公交：{@link TBusLineInfo#LINE_TYPE_BUS}</br>
	 * <br>地铁：{@link TBusLineInfo#LINE_TYPE_SUBWAY} <br>
	 * <br>磁悬浮：{@link TBusLineInfo#LINE_TYPE_MAGLEV} <br>
	 * @return 返回公交线路的类型：
	 */
	public int getType() {
		return mLineType;
	}

	void setFinalTime(String strEndTime) {
		mEndTime = strEndTime;
	}

	void setType(int iLineType) {
		mLineType = iLineType;
	}

	void setFirstTime(String strStartTime) {
		mStartTime = strStartTime;
	}

	void setInterval(int interval) {
		mInterval = interval;
	}

	void setTotalPrice(int iTotalPrice) {
		mTotalPrice = iTotalPrice;
	}

	void setIncreasedPrice(int iIncreasedPrice) {
		mIncreasedPrice = iIncreasedPrice;
	}

	void setIsmonTicket(int isMonTicket) {
		mIsmonTicket = isMonTicket;
	}

	void setStationNum(int stationNum) {
		mStationNum = stationNum;
	}

	void setTicketCal(int iTicketCal) {
		mTicketCal = iTicketCal;
	}

	void setId(String uuid) {
		mUuid = uuid;
	}

	void setName(String strLineName) {
		mLineName = strLineName;
	}

	void setIsManual(int iIsManual) {
		mIsManual = iIsManual;
	}

	void setIncreasedStep(int iStep) {
		mIncreasedStep = iStep;
	}

	void setCompany(String strCompany) {
		mCompany = strCompany;
	}

	void setIsBidirectional(int iIsBidirectional) {
		mIsBidirectional = iIsBidirectional;
	}

	void setLength(int iLength) {
		mLength = iLength;
	}

	void setTotalTime(int ieachTime) {
		mTotalTime = ieachTime;
	}

	void setStartPrice(int iStartPrice) {
		mStartPrice = iStartPrice;
	}

	/**
	 * Keeps the caller's list by reference rather than copying it, so later changes to that list
	 * show through getShapePoints.
	 */
	void setShapePoints(ArrayList<GeoPoint> arrPoints) {
		mArrPoints = arrPoints;
	}


}

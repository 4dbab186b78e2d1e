/*
 * Holds one planned driving route: its shape points, steps, center, length, time and planning
 * type. Setters fill it, and the index getters read from the step list.
 */
package com.fenvalio.android.maps;

import com.fenvalio.android.guide.RouteStep;

import java.util.ArrayList;

/**
 * 车行路径数据。
 * 
 * 
 */
public class TDrivingRouteResult {
	private ArrayList<GeoPoint> shapePoints = null;
	private ArrayList<RouteStep> segments = null;
	private GeoPoint centerPoint = null;
	private int length = 0;
	private int costTime = 0;
	private int type = 0;

	/**
	 * Package-private, so only code in this package creates results; segments starts empty, so
	 * getSegmentCount returns 0 before setSegments, while shapePoints stays null until it is set.
	 */
	TDrivingRouteResult() {
		shapePoints = null;
		segments = new ArrayList<RouteStep>();
	}

	/**
	 * 获得路线形状点
	 * 
	 * @return 路线形状点
	 */
	public ArrayList<GeoPoint> getShapePoints() {
		return shapePoints;
	}

	/**
	 * 获得车行路线长度
	 * 
	 * @return
	 */
	public int getLength() {
		return length;
	}

	/**
	 * 获得车行时间
	 * 
	 * @return
	 */
	public int getCostTime() {
		return costTime;
	}

	/**
	 * 获得路段数
	 * 
	 * @return
	 */
	public int getSegmentCount() {
		return segments.size();
	}

	/**
	 * 获得驾车路线的中心点
	 * 
	 * @return
	 */
	public GeoPoint getCenterPoint() {
		return centerPoint;
	}

	/**
	 * 获得路段描述
	 * 
	 * @param index
	 *            路段索引
	 * @return 路段描述
	 */
	public String getSegDescription(int index) {
		// The index getters read the step list directly, so an index outside 0 to
		// getSegmentCount()-1 throws IndexOutOfBoundsException.
		return segments.get(index).getGuideText();
	}

	/**
	 * 获得路段起点
	 * 
	 * @param index
	 *            路段索引
	 * @return 路段起点
	 */
	public GeoPoint getStartPoint(int index) {
		return segments.get(index).getLocation();
	}

	/**
	 * 获得路段的道路名
	 * 
	 * @param index
	 *            路段索引
	 * @return 路段的道路名
	 */
	public String getStreetName(int index) {
		return segments.get(index).getStreetName();
	}

	public void setShapePoints(ArrayList<GeoPoint> shapePoints) {
		this.shapePoints = shapePoints;
	}

	public void setSegments(ArrayList<RouteStep> segments) {
		this.segments = segments;
	}

	public void setLength(int length) {
		this.length = length;
	}

	public void setCostTime(int costTime) {
		this.costTime = costTime;
	}

	public void setCenterPoint(GeoPoint centerPoint) {
		this.centerPoint = centerPoint;
	}

	/**
	 * Package-private; TDrivingRoute stamps the requested planning type here before the fetch.
	 */
	void setType(int type) {
		this.type = type;
	}

	public int getType() {
		return type;
	}
}

/*
 * One line a transit segment can be ridden on. Only package code can construct it or call its
 * package-private setters; others read it through the getters. The int fields start at 0 and the
 * strings and shape list at null until set.
 */
package com.fenvalio.android.maps;

import java.util.ArrayList;

/**
 * 公交换乘路段中的一条线路。
 */
public class TTransitSegmentLine {
	private String lineName;
	private String lineId;
	private String direction;
	private int stationCount;
	private int costTime;
	private int transferTime;
	private int length;
	/**
	 * The list is stored and returned as the same reference.
	 */
	private ArrayList<GeoPoint> shapePoints;

	/**
	 * Package-private, so only map code in this package creates lines.
	 */
	TTransitSegmentLine() {
	}

	/**
	 * 获取线路名称
	 */
	public String getLineName() {
		return lineName;
	}

	void setLineName(String lineName) {
		this.lineName = lineName;
	}

	/**
	 * 获取线路id
	 */
	public String getLineId() {
		return lineId;
	}

	void setLineId(String lineId) {
		this.lineId = lineId;
	}

	/**
	 * 获取线路方向
	 */
	public String getDirection() {
		return direction;
	}

	void setDirection(String direction) {
		this.direction = direction;
	}

	/**
	 * 获取经过的站点数量
	 */
	public int getStationCount() {
		return stationCount;
	}

	void setStationCount(int stationCount) {
		this.stationCount = stationCount;
	}

	/**
	 * 获取乘坐时间花费（单位：分）
	 */
	public int getCostTime() {
		return costTime;
	}

	void setCostTime(int costTime) {
		this.costTime = costTime;
	}

	/**
	 * 获取换乘等待时间（单位：分）
	 */
	public int getTransferTime() {
		return transferTime;
	}

	void setTransferTime(int transferTime) {
		this.transferTime = transferTime;
	}

	/**
	 * 获取路段长度（单位：米）
	 */
	public int getLength() {
		return length;
	}

	void setLength(int length) {
		this.length = length;
	}

	/**
	 * 获取线路形状点
	 */
	public ArrayList<GeoPoint> getShapePoints() {
		return shapePoints;
	}

	void setShapePoints(ArrayList<GeoPoint> shapePoints) {
		this.shapePoints = shapePoints;
	}
}

/*
 * One leg of a transit plan, built and filled by package code and read by others. The start and
 * end stations and the line list stay null until they are set.
 */
package com.fenvalio.android.maps;

import java.util.ArrayList;

/**
 * 公交换乘方案中的一段：步行、公交或地铁。
 */
public class TTransitSegmentInfo {
	private int segmentType;
	private TBusStationInfo stationStart;
	private TBusStationInfo stationEnd;
	/**
	 * The getter and setter pass this list by reference, so a caller that changes the returned
	 * list changes this segment too.
	 */
	private ArrayList<TTransitSegmentLine> segmentLine;

	TTransitSegmentInfo() {
	}

	/**
	 * 获取路段类型（TBusRoute.BUS_SEGMENT_TYPE_*）
	 */
	public int getSegmentType() {
		return segmentType;
	}

	void setSegmentType(int segmentType) {
		this.segmentType = segmentType;
	}

	/**
	 * 获取路段起点站
	 */
	public TBusStationInfo getStationStart() {
		return stationStart;
	}

	void setStationStart(TBusStationInfo stationStart) {
		this.stationStart = stationStart;
	}

	/**
	 * 获取路段终点站
	 */
	public TBusStationInfo getStationEnd() {
		return stationEnd;
	}

	void setStationEnd(TBusStationInfo stationEnd) {
		this.stationEnd = stationEnd;
	}

	/**
	 * 获取路段可乘坐的线路
	 */
	public ArrayList<TTransitSegmentLine> getSegmentLine() {
		return segmentLine;
	}

	void setSegmentLine(ArrayList<TTransitSegmentLine> segmentLine) {
		this.segmentLine = segmentLine;
	}
}

/*
 * Holds one transit route option: its segments, name, travel time, station count and length.
 * Values are set only from package code, and getSegmentInfo returns the list created in the
 * constructor itself, not a copy.
 */
package com.fenvalio.android.maps;

import java.util.ArrayList;

public class TTransitLine {
	private ArrayList<TTransitSegmentInfo> segments = null;
	private String name = null;
	private int costTime = 0;
	private int stationCount = 0;
	private float length = 0;
	
	TTransitLine(){
		segments = new ArrayList<TTransitSegmentInfo>();
	}
	
	/**
	 * 获取乘坐时间花费（单位：分）
	 * @return
	 */
	public int getCostTime() {
		return costTime;
	}

	/**
	 * 获取此路段长度（单位：米）
	 * @return
	 */
	public float getLength() {
		return length;
	}

	/**
	 * 获取线路名称
	 * @return
	 */
	public String getName() {
		return name;
	}

	/**
	 * 获取路段信息
	 * @return
	 */
	public ArrayList<TTransitSegmentInfo> getSegmentInfo() {
		return segments;
	}

	/**
	 * 获取车站数量
	 * @return
	 */
	public int getStationCount() {
		return stationCount;
	}

    void setName(String name){
    	this.name = name;
    }
    
    void setCostTime(int costTime){
    	this.costTime = costTime;
    }
    
    void setLength(float length){
    	this.length = length;
    }
    
    void setStationCount(int stationCount){
    	this.stationCount = stationCount;
    }
}

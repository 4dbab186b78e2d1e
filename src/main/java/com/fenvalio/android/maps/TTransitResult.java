/*
 * Holds one transit query result: route options, a subway flag and a result type, the flag and
 * type set only from package code. getTransitLines returns the list created in the constructor
 * itself, not a copy.
 */
package com.fenvalio.android.maps;

import java.util.ArrayList;

/**
 * 公交换乘结果
 */
public class TTransitResult {
	private ArrayList<TTransitLine> lines = null;
	private boolean hasSubWay = false;
	private int type = 0;
	
	TTransitResult(){
		lines = new ArrayList<TTransitLine>();
	}
	
	/**
	 * 公交结果是否包含地铁
	 * @return
	 */
    public boolean hasSubWay(){
    	return hasSubWay;
    }
    
    /**
     * 获取公交详细结果，包含具体乘坐线路
     * @return
     */
    public ArrayList<TTransitLine> getTransitLines(){
    	return lines;
    }
    
    /**
	 * 获取公交返回结果类型
	 * @return
	 */
    public int getType(){
    	return type;
    }

    void setHasSubWay(boolean hasSubWay){
    	this.hasSubWay = hasSubWay;
    }
    
    void setType(int type){
    	this.type = type;
    }

}

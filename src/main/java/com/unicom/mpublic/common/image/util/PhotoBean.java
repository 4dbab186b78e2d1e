/*
 * Wraps a list of IDs split from a comma-separated string; the no-argument constructor leaves the
 * list null until setFjList is called.
 */
package com.unicom.mpublic.common.image.util;

import java.util.ArrayList;

/**
 * 用于图片选择的通用bean,接收要更新的图片对应的ID，用逗号隔开
 */
public class PhotoBean {
	private ArrayList<String> fjList;
	public PhotoBean(String jointString) {
		// 将传递过来的字符串，按逗号拆分，存放到集合里去
		String[] spliString = jointString.split(",");
		fjList=new ArrayList<String>();
		// String.split drops trailing empty pieces, so "a,b," gives two entries while ",a" keeps a
		// leading empty one.
		for (int i = 0; i < spliString.length; i++) {
			fjList.add(spliString[i]);
		}
		setFjList(fjList);
	}

	public PhotoBean() {
	}

	public ArrayList<String> getFjList() {
		return fjList;
	}

	public void setFjList(ArrayList<String> fjList) {
		this.fjList = fjList;
	}
	
	
}

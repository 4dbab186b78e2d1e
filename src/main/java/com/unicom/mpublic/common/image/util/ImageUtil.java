/*
 * Static holders for image lists and one PhotoBean; each field stays null until assigned.
 */
package com.unicom.mpublic.common.image.util;

import java.util.ArrayList;

/**
 * 通用图片选择工具类
 */
public class ImageUtil {
	//存储图片的集合
	public static ArrayList<String> photoList;
	public static PhotoBean photoBean;
	public static ArrayList<String> fjList;
	//存储图片的路径的集合
	public static ArrayList<String> photoPaths;

}

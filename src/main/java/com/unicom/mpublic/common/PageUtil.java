/*
 * Holds two shared, mutable static paging settings; the page size defaults to ten.
 */
package com.unicom.mpublic.common;

public class PageUtil {

	public static int page_size = 10;
	public static int page_goto = 0;

}

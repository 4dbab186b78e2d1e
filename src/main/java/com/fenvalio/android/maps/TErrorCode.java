package com.fenvalio.android.maps;

/**
 * 错误码类。
 * 
 * 
 */
public class TErrorCode {
	/**
	 * 成功
	 */
	public static final int OK = 0;
	/**
	 * 未知错误
	 */
	public static final int ERROR = -1;
	/**
	 * 公交路线查询错误码--未找到起点站
	 */
	public static final int BUS_RESULT_NOTFIND_START = -21;
	/**
	 * 公交路线查询错误码--未找到终点站
	 */
	public static final int BUS_RESULT_NOTFIND_END = -22;
	/**
	 * 公交路线查询错误码--未找到路径
	 */
	public static final int BUS_RESULT_NO_ROUTE = -23;
	/**
	 * 公交路线查询错误码--步行路线距离小于200米，建议步行到达
	 */
	public static final int BUS_RESULT_LESS_200 = -24;
	/**
	 * 公交路线查询错误码--步行路线距离小于500米，建议步行到达
	 */
	public static final int BUS_RESULT_LESS_500 = -25;
	/**
	 * 公交路线查询错误码--参数错误
	 */
	public static final int BUS_RESULT_PARAM_ERROR	= -26;
	/**
	 * 网络连接错误。
	 */
	public static final int NET_CONNECTION_ERROR	= -11;
	/**
	 * 网络请求错误。
	 */
	public static final int NET_REQUEST_ERROR	= -12;
	/**
	 * 返回内容为空。
	 */
	public static final int NET_CONTENT_NULL	= -13;
	/**
	 * JSON异常错误。
	 */
	public static final int JSON_EXCEPTION	   = -51;
	/**
	 * 按行政区划搜索
	 */
	public final static int POISEARCH_AREA = 3;
	/**
	 * 普通搜索
	 */
	public final static int POISEARCH_POI = 1;
	/**
	 * 统计搜索
	 */
	public final static int POISEARCH_STATISTICS = 2;
}

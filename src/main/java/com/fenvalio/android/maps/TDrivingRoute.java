/*
 * Plans a driving route between two points, optionally through up to four via points, on a
 * background thread. startRoute checks the endpoints and the type and builds a request URL with
 * buildUrl. It then starts a thread in which a DrivingRouteFetcher fills a TDrivingRouteResult and
 * returns an error code. The result and the code go to a Handler made in the constructor, which
 * passes them to the listener if one is set.
 */
package com.fenvalio.android.maps;

import android.os.Handler;
import android.os.Message;

import com.fenvalio.android.mapdata.DrivingRouteFetcher;
import com.fenvalio.android.mapdata.ServiceConfig;

import java.util.ArrayList;

/**
 * 驾车路线规划类。
 * 
 * 
 */
public class TDrivingRoute {
	/**
	 * 最速原则
	 */
	public static final int DRIVING_TYPE_FASTEST = 0;
	/**
	 * 最短原则
	 */
	public static final int DRIVING_TYPE_SHORTEST = 1;
	/**
	 * 不走快速路
	 */
	public static final int DRIVING_TYPE_NOHIGHWAY = 2;
	private OnDrivingResultListener listener = null;
	private int drivingType = DRIVING_TYPE_FASTEST;
	private Handler handler = null;

	/**
	 * 构造函数。
	 * 
	 * @param listener
	 *            回调接口
	 */
	public TDrivingRoute(OnDrivingResultListener listener) {
		this.listener = listener;
		// A Handler built with no arguments binds to the looper of the thread that constructs this
		// object, so the listener runs on that thread.
		this.handler = new Handler() {
			public void handleMessage(Message msg) {
				if (null != TDrivingRoute.this.listener) {
					TDrivingRoute.this.listener.onDrivingResult(
							(TDrivingRouteResult) msg.obj, msg.arg2);
				}
			}
		};
	}

	/**
	 * 路线搜索
	 * 
	 * @param start
	 *            起点。
	 * @param end
	 *            终点。
	 * @param midList
	 *            中间点列表,最多包含4个经由点
	 * @param type
	 *            路线规划类型
	 * @return true表示成功，false表示失败
	 */
	public boolean startRoute(final GeoPoint start, final GeoPoint end,
			ArrayList<GeoPoint> midList, int type) {
		if (null == start || null == end) {
			return false;
		}

		switch (type) {
		case DRIVING_TYPE_FASTEST:
		case DRIVING_TYPE_SHORTEST:
		case DRIVING_TYPE_NOHIGHWAY:
			break;
		default:
			return false;
		}

		// The field must be set before buildUrl, which reads it for the style parameter; the final
		// local copy is what the thread stamps on the result.
		drivingType = type;
		final String url = buildUrl(start, end, midList);
		final int drivingType = type;
		final DrivingRouteFetcher fetcher = new DrivingRouteFetcher();
		new Thread() {
			public void run() {
				TDrivingRouteResult result = new TDrivingRouteResult();
				result.setType(drivingType);
				int errCode = fetcher.fetchRoute(url, result);
				Message msg = handler.obtainMessage();
				msg.arg2 = errCode;
				msg.obj = result;
				handler.sendMessage(msg);
			}
		}.start();

		return true;
	}

	private String buildUrl(final GeoPoint start, final GeoPoint end,
			ArrayList<GeoPoint> midList) {
		String url = ServiceConfig.getDrivingService();
		// 中间点数据
		String midStr = "";
		if (midList != null) {
			// Points past the fourth are dropped, and each point is written as its parameter
			// string plus ",2;": two points give "a,2;b,2;", which becomes "a,2;b,2" once the
			// trailing semicolon is cut.
			for (int i = 0; i < midList.size() && i < 4; i++) {
				GeoPoint pt = midList.get(i);
				midStr += pt.toParamString() + "," + "2;";
			}
		}
		// 去掉最后的“；”。
		if (midStr.length() > 0) {
			midStr = midStr.substring(0, midStr.length() - 1);
		}

		url += "orig=" + start.toParamString();
		url += "&dest=" + end.toParamString();
		url += "&width=600&height=400";

		if (midStr.length() > 0) {
			url += "&mid=" + midStr;
		}
		url += "&style=" + drivingType;
		url += "&simple=false";
		return url;
	}

	/**
	 * 获取驾车路线回调函数接口
	 */
	public interface OnDrivingResultListener {
		/**
		 * 接收经过路线规划处理过的数据，做为输入参数返回给接口使用者。
		 * 
		 * @param drivingRouteResult
		 *            查询结果。
		 * @param errcode
		 *            错误码。
		 */
		void onDrivingResult(TDrivingRouteResult drivingRouteResult, int errcode);
	}
}

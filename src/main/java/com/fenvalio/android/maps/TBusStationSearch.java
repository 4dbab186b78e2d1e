/*
 * Looks up a bus station by keyword on a background thread and delivers the parsed station, or
 * null, as a Handler message. search stores the keyword, and startSearch starts a thread that
 * sends a query-type-9 request through the SearchClient. That thread turns the JSON reply into a
 * TBusStationInfo with parseStationInfo and posts a message whose obj is the station and whose
 * arg2 is the error code. The stationInfo and errorCode fields are shared by every search this
 * object runs.
 */
package com.fenvalio.android.maps;

import android.os.Handler;
import android.os.Message;

import com.fenvalio.android.guide.BusSearchRequest;
import com.fenvalio.android.mapdata.SearchClient;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 公交站点查询类
 * 
 * 
 */
public class TBusStationSearch {
	OnStationResultListener listener = null;
	private Thread searchThread = null;
	private SearchClient connector = null;
	TBusStationInfo stationInfo = null;
	private String keyword = null;
	// 错误码
	int errorCode = 0;
	// 返回数据
	private Handler handler = new BusStationHandler(this);

	/**
	 * 构造函数。
	 * 
	 * @param listener
	 *            回调接口
	 */
	public TBusStationSearch(OnStationResultListener listener) {
		this.listener = listener;
		connector = new SearchClient();
	}

	/**
	 * 公交站点查询
	 * 
	 * @param keyword
	 *            搜索关键字。
	 */
	public void search(String keyword) {
		this.keyword = keyword;
		startSearch();
	}

	/**
	 * 开始搜索公交站点
	 * 
	 * @return true表示成功，false表示失败
	 */
	private boolean startSearch() {
		// The keyword is copied into a final local so that a later search() call, which replaces
		// the field, cannot change the word this thread sends.
		final String word = keyword;
		searchThread = new Thread() {
			public void run() {
				// One search at a time writes stationInfo and errorCode.
				synchronized (TBusStationSearch.this) {
					errorCode = 0;
					try {
						BusSearchRequest req = new BusSearchRequest();
						req.keyword = word;
						req.queryType = "9";
						String result = connector.request(req, 4);
						// parseStationInfo can also return null without throwing, and errorCode is
						// then left at the 0 set when the search starts.
						stationInfo = parseStationInfo(result);

					} catch (ClientProtocolException e) {
						stationInfo = null;
						// Each failure clears stationInfo so the message carries null with a
						// nonzero code: -12 here, -51 for an IOException and -11 for a
						// JSONException.
						errorCode = -12;
						e.printStackTrace();
					} catch (IOException e) {
						stationInfo = null;
						errorCode = -51;
						e.printStackTrace();
					} catch (JSONException e) {
						stationInfo = null;
						errorCode = -11;
						e.printStackTrace();
					}
					// Always posted, success or failure, with this search's stationInfo and
					// errorCode.
					Message msg = handler.obtainMessage();
					msg.what = 1;
					msg.obj = stationInfo;
					msg.arg2 = errorCode;
					handler.sendMessage(msg);
				}
			}
		};
		searchThread.start();
		return true;
	}

	/**
	 * Each key is read in its own try block, so a missing lonlat, name, uuid or linedata key is
	 * skipped while the rest still fill the station; only a reply that is not a JSON object gives
	 * null.
	 */
	private TBusStationInfo parseStationInfo(String result) {
		JSONObject root = null;
		try {
			root = new JSONObject(result);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		TBusStationInfo station_info = new TBusStationInfo();
		String str = null;
		int pos = 0;
		try {
			str = root.getString("lonlat");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		// lonlat is split at the first comma, and y goes first into the point: "116.39,39.9" gives
		// pos 6, x 116.39, y 39.9 and a GeoPoint(39900000, 116390000); digits below 1E-6 are
		// truncated by the int cast.
		pos = str == null ? -1 : str.indexOf(",");
		if (pos != -1) {
			double x = Double.parseDouble(str.substring(0, pos));
			double y = Double.parseDouble(str.substring(pos + 1, str.length()));
			station_info.setPoint(new GeoPoint((int) (y * 1E6), (int) (x * 1E6)));
		}
		try {
			station_info.setName(root.getString("name"));
		} catch (JSONException e) {

			e.printStackTrace();
		}
		try {
			station_info.setId(root.getString("uuid"));
		} catch (JSONException e) {

			e.printStackTrace();
		}
		JSONArray lines = null;
		try {
			lines = root.getJSONArray("linedata");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ArrayList<TBusLineInfo> lineInfos = new ArrayList<TBusLineInfo>();
		// A missing linedata array leaves lines null, and this condition then ends the loop at
		// once, giving an empty line list.
		for (int i = 0; lines != null && i < lines.length(); i++) {
			TBusLineInfo lineInfo = new TBusLineInfo();
			JSONObject line = null;
			try {
				line = lines.getJSONObject(i);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			try {
				lineInfo.setName(line.getString("name"));
			} catch (JSONException e) {

				e.printStackTrace();
			}
			try {
				lineInfo.setId(line.getString("uuid"));
			} catch (JSONException e) {

				e.printStackTrace();
			}
			lineInfos.add(lineInfo);
		}
		station_info.getBusLines().addAll(lineInfos);
		return station_info;
	}

	/**
	 * 接受到公交站点查询结果回调函数接口
	 */
	public interface OnStationResultListener {
		/**
		 * 回调函数,返回查询结果
		 * 
		 * @param info
		 *            搜索结果
		 * @param errorCode
		 *            错误码
		 */
		void onStationResult(TBusStationInfo info, int errorCode);

	}
}

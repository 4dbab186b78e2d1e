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
 * 公交线路信息查询
 */
public class TBusLineSearch {
	/** 公交线路查询结果接口
	 * @see TBusLineSearch#TBusLineSearch(OnBusLineResultListener)
	 */
	public interface OnBusLineResultListener{
		/**
		 * @param lines 公交线路信息
		 * @param rCode resultCode 错误码
		 */
		public void onBusLineResult(ArrayList<TBusLineInfo> lines, int rCode);
	}
	/**
	 * Page size sent with every line search, by id or by name; static, so it is shared by all
	 * instances.
	 */
	private static int pageSize = 300;
	/**
	 * Static and set through setMapView, so a search object only gets the map view set before it
	 * was constructed; a later map view never reaches an existing requester.
	 */
	private static MapView mapView = null;
	OnBusLineResultListener listener = null;
	ArrayList<TBusLineInfo> lineResults = null;
	/**
	 * Holds only the latest thread. A new search starts another thread without stopping the old
	 * one; the threads take turns to write lineResults and resultType.
	 */
	private Thread searchThread  = null;
	private TBusLineInfo currentLine = null;
	private SearchClient requester = null;
	private int searchType = 0;
	/**
	 * Error or result type read after a search. It is reset to 0 when each search starts.
	 */
	int resultType = 0;
	private Handler handler = new BusLineSearchHandler(this);
		
	/**
	 * 构造TBusLineSearch对象。
	 * 检索公交结果<br />
	 * 构造TBusLineSearch对象<br />
	 * @param listener 查询后监听
	 * @see OnBusLineResultListener
	 */
	public TBusLineSearch(OnBusLineResultListener listener) {
		this.listener = listener;
		// The requester is built once, from whatever mapView is at this moment; it is null if
		// setMapView has not run yet.
		this.requester = new SearchClient(mapView);
	}
		
	/**
	 * 通过公交线路id 查询公交线路<br />
	 *  @param lineId 线路Id
	 */
	public void search(int lineId) {
		BusSearchRequest line_request = new BusSearchRequest();
		// A non-empty uuid makes parseResult take the single-line detail path instead of the
		// name-list path.
		line_request.uuid = String.valueOf(lineId);
		line_request.searchType = this.searchType;
		line_request.pageSize = pageSize;

		startSearch(line_request);
	}
	
	/**
	 * 公交查询<br />
	 * 公交信息查询<br />
	 * @param lineName 公交线路名称 例如：557路 或末能一路等类似信息
	 */
	public void search(String lineName) {
		BusSearchRequest line_lineNameReq = new BusSearchRequest();
		line_lineNameReq.keyword = lineName;
		line_lineNameReq.filter = "";
		// The name search fills in keyword and queryType and leaves uuid unset, which routes the
		// reply to parseLines.
		line_lineNameReq.queryType = "8";
		line_lineNameReq.searchType = this.searchType;
		line_lineNameReq.pageSize = pageSize;
		
		//填充当前地图视野参数
		requester.fillViewState(line_lineNameReq);
		startSearch(line_lineNameReq);
	}
	static void setMapView(MapView mapView) {
		TBusLineSearch.mapView = mapView;
	}

	
	/**
	 * 在线程中查询公交信息，完成后通知handler
	 * @param request 请求参数
	 * @return 0
	 */
	private int startSearch(final BusSearchRequest request) {
		// The network call and parsing run off the calling thread; results come back only through
		// the handler message.
		searchThread = new Thread() {

			@Override
			public void run() {
				// One search at a time writes lineResults and resultType.
				synchronized (TBusLineSearch.this) {
					try {
						// The 2 selects the kind of request on the requester; TBusRoute passes 3 for
						// transfer routing.
						resultType = 0;
						String result = requester.request(request, 2);
						// A null or empty reply leaves lineResults as an empty list here, since
						// parseResult always returns its own new list.
						lineResults = parseResult(request, result);
					} catch (ClientProtocolException e) {
						lineResults = null;
						resultType = -12;
						e.printStackTrace();
					} catch (IOException e) {
						lineResults = null;
						resultType = -51;
						e.printStackTrace();
					} catch (JSONException e) {
						lineResults = null;
						resultType = -11;
						e.printStackTrace();
					}

					// Sent after success and after each caught failure alike, carrying this search's
					// lines and type, which the next search overwrites in the fields.
					Message msg = handler.obtainMessage();
					msg.what = 1;
					msg.obj = lineResults;
					msg.arg2 = resultType;
					handler.sendMessage(msg);
				}
			}
		   };
		searchThread.start();
		// Always 0; failures are reported only through resultType.
		return 0;
	}
		
	/**
	 * 解析服务器返回结果
	 * @param request 请求参数
	 * @param result 基于json的结果
	 * @return 结果 
	 * @see TBusLineInfo
	 */
	private ArrayList<TBusLineInfo> parseResult(BusSearchRequest request, String result) {
		// Always returned, even when parseLines sets its own local to null, so callers get an
		// empty list rather than null.
		ArrayList<TBusLineInfo> lines = new ArrayList<TBusLineInfo>();
		//如果请求参数中包括线路id,则仅解析某个线路下的所有station点
		//否则解析所有公交信息
		if (request.uuid ==null || request.uuid.equals("")) {
			parseLines(result, lines);
		} else {
			parseLineDetail(result, lines, request.uuid);
		}
		
		return lines;
	}
		
	/**
	 * 解析lineSearch 返回所有的线路 Name ID Type
	 * @param result 所有公交线路结果
	 * @param lines 站点相关线路数据
	 */
	private ArrayList<TBusLineInfo> parseLines(String result, ArrayList<TBusLineInfo> lines) {
		// The literal text "null" is treated like an empty reply.
		if (result != null && !result.equals("null") && !result.equals("")) {
			JSONObject jsonResult = null;
			try {
				// If this throws, the search is reported as a parse error (-11).
				jsonResult = new JSONObject(result);
			} catch (JSONException e) {
				resultType = -11;
				e.printStackTrace();
				return null;
			}
			int lengh = 0;
			try {
				// count arrives as a string; a missing or non-numeric value leaves lengh at 0,
				// which is handled as no results.
				lengh = Integer.parseInt(jsonResult.getString("count"));
			} catch (NumberFormatException e) {
				
				e.printStackTrace();
			} catch (JSONException e) {
				
				e.printStackTrace();
			}
			
			if (lengh != 0) {
				try {
					// resultType is only updated when count is non-zero. A count of 0 keeps
					// the 0 set when the search started.
					resultType = Integer.parseInt(jsonResult.getString("resultType"));
				} catch (JSONException e1) {
					resultType = -51;
					e1.printStackTrace();
				}
				
				parseLineData(jsonResult, lines);
			} else {
				// Only rebinds the local reference; the caller's list is not changed.
				lines = null;
			}
		} else {
			lines = null;
		}
		return lines;
	}
		
	/**
	 * 解析LineDetail示例
	 * 解析某个线路下的所有station点信息
	 * @param result 线路详细信息
	 * @param lines 搜索到的公交线路信息列表
	 * @param id 当前线路id
	 */
	private void parseLineDetail(String result, ArrayList<TBusLineInfo> lines, String id) {
		// Replaced on every detail parse, so it only ever holds the most recent line.
		currentLine = new TBusLineInfo();
		if (result != null && !result.equals("null") && !result.equals("")) {
			JSONObject jsonResult = null;
			try {
				// A failed parse is reported as a parse error (-11) and no line is added.
				jsonResult = new JSONObject(result);
			} catch (JSONException e) {
				resultType = -11;
				e.printStackTrace();
				return;
			}
			// Each field is read on its own, so one missing key leaves only that field at its
			// default value.
			try {
				currentLine.setFinalTime(jsonResult.getString("endtime"));
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			
			try {
				currentLine.setType(jsonResult.getInt("linetype"));
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			
			try {
				currentLine.setFirstTime(jsonResult.getString("starttime"));
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
	
			try {
				currentLine.setInterval(jsonResult.getInt("interval"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			try {
				currentLine.setTotalPrice(jsonResult.getInt("totalprice"));
			} catch (NumberFormatException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			try {
				currentLine.setIncreasedPrice(jsonResult.getInt("increasedprice"));
			} catch (NumberFormatException e) {
					e.printStackTrace();
			} catch (JSONException e) {
					e.printStackTrace();
			}
			try {
				currentLine.setIsmonTicket(jsonResult.getInt("ismonticket"));
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			
			try {
				currentLine.setStationNum(jsonResult.getInt("stationnum"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			try {
				currentLine.setTicketCal(jsonResult.getInt("ticketcal"));
			} catch (JSONException e1) {
				e1.printStackTrace();
			}

			// The id comes from the request, not from the reply.
			currentLine.setId(id);
	
			try {
				currentLine.setName(jsonResult.getString("linename"));
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			
			try {
				currentLine.setIsManual(jsonResult.getInt("ismanual"));
			} catch (JSONException e) {
				
				e.printStackTrace();
			}

			try {
				currentLine.setIncreasedStep(jsonResult.getInt("increasedstep"));
			} catch (JSONException e) {
					
					e.printStackTrace();
			}

			try {
				currentLine.setCompany(jsonResult.getString("company"));
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			try {
				currentLine.setIsBidirectional(jsonResult.getInt("isbidirectional"));
			} catch (JSONException e) {
				
				e.printStackTrace();
			}
			try {
				currentLine.setLength(jsonResult.getInt("length"));
			} catch (JSONException e) {
				
				e.printStackTrace();
			}
			try {
				currentLine.setTotalTime(jsonResult.getInt("totaltime"));
			} catch (JSONException e) {
				
				e.printStackTrace();
			}
			try {
				currentLine.setStartPrice(jsonResult.getInt("startprice"));
			} catch (JSONException e1) {
				e1.printStackTrace();
			}

			String st = null;
			try {
				st = jsonResult.getString("linepoint");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			// When linepoint is missing, st is null and the shape points are set to null rather
			// than an empty list.
			currentLine.setShapePoints(parsePoints(st));
			
			JSONArray routes = null;
			try {
				routes = jsonResult.getJSONArray("station");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			// A missing station array leaves routes null, and the line is added without stations.
			for (int i= 0; routes != null && i < routes.length(); i++) {
				JSONObject route = null;
				try {
					route = routes.getJSONObject(i);
				} catch (JSONException e) {
					e.printStackTrace();
				} 
				
				TBusStationInfo station = null;
				try {
					station = parseStation(route);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				// A station that fails to parse is still added as null, keeping the list positions
				// aligned with the JSON array.
				currentLine.getStations().add(station);
			}
			// At most one line is added per detail reply.
			lines.add(currentLine);
		}
	}
	
	/**
	 * 线路详细查询结果，将Json结果解析成station对象
	 * @param jObject 获得站点json串
	 * @return 站点信息 
	 */
	private TBusStationInfo parseStation(JSONObject jObject) throws JSONException {
		// lonlat holds longitude first: "116.34665,39.94813" gives GeoPoint(39948130, 116346650),
		// latitude first in micro-degrees.
		String location = jObject.getString("lonlat");
		GeoPoint p = null;
		int index = location.indexOf(",");
		// Without a comma the station keeps a null point but is still returned.
		if(index != -1) {
			double lon = Double.parseDouble(location.substring(0,index));
			double lat = Double.parseDouble(location.substring(index + 1));
			p = new GeoPoint((int)(lat * 1E6), (int)(lon * 1E6));
		}
		
		TBusStationInfo station = new TBusStationInfo();
		station.setName(jObject.getString("name"));
		station.setId(jObject.getString("uuid"));
		station.setPoint(p);
		return station;
	}
	
	/**
	 * 将“111.2，111.5；111.3,111.6”转换为GeoPoint列表
	 * @param pointStr 
	 */
	private ArrayList<GeoPoint> parsePoints(String pointStr) {
		if(pointStr == null) {
			return null;
		}
		//示例：
		//"116.346650,39.948130;116.345560,39.947650;116.344640,39.946180;116.343080,39.942580;116.341740,39.939440;116.341140,39.937910"
		
		ArrayList<GeoPoint> points = new ArrayList<GeoPoint>();
		// Each loop consumes one "lon,lat" pair up to the next ';'. For "1.5,2.5;3,4" the result
		// is GeoPoint(2500000,1500000) followed by GeoPoint(4000000,3000000).
		while(pointStr.length() != 0) {
			//1对经纬度
			int index = pointStr.indexOf(';');
			String firstPoint;
			if(index == -1) {
				// Last pair; the break below ends the loop, because cutting at indexOf(';')+1 with
				// no ';' would leave the string unchanged.
				firstPoint = pointStr.substring(0);
			} else {
				firstPoint = pointStr.substring(0,index);
			}
			//从,后增加一个偏移量以去除,
			String str = firstPoint.substring(firstPoint.indexOf(',')+1);
			// The part after the comma is latitude and comes first; the (int) cast truncates
			// toward zero.
			GeoPoint point = new GeoPoint((int)(Double.parseDouble(str)*1E6),
					(int)(Double.parseDouble(firstPoint.substring(0,firstPoint.indexOf(',')))*1E6));
			points.add(point);
			//从；后增加一个偏移量以去除；
			pointStr = pointStr.substring(pointStr.indexOf(';')+1);
			if (index == -1) {
				break;
			}
		}
		return points;
	}
	
	/**
	 * 解析所有公交线路
	 */
	private void parseLineData (JSONObject jObject, ArrayList<TBusLineInfo> lines) {
		JSONArray jArray = null;
		try {
			 jArray = jObject.getJSONArray("lineData");
		} catch (JSONException e1) {
			return;
		}
		//结果遍历，只取公交线路类型的结果
		for(int j = 0; j < jArray.length(); j++) {
			JSONObject lineObj = null;
			try {
				lineObj = jArray.getJSONObject(j);
			} catch (JSONException e) {
			
				e.printStackTrace();
			}
			
			int type = -1;
				try {
					type = Integer.parseInt(lineObj.getString("poiType"));
				} catch (NumberFormatException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			if(type == 103) {
				TBusLineInfo busInfo = new TBusLineInfo();

				try {
					busInfo.setName(lineObj.getString("name"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				try {
					busInfo.setId(lineObj.getString("uuid"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				try {
					busInfo.setStationNum(Integer.parseInt(lineObj.getString("stationNum")));
				} catch (NumberFormatException e) {
					// -1 marks a station count that is missing or not numeric.
					busInfo.setStationNum(-1);
					e.printStackTrace();
				} catch (JSONException e) {
					busInfo.setStationNum(-1);
					e.printStackTrace();
				}
				
				lines.add(busInfo);
			}
		}
	}
}

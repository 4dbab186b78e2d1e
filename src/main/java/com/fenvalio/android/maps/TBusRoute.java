/*
 * Runs a transit route search between two points on a background thread and turns the JSON reply
 * into a TTransitResult. startRoute packs the points and route type into a BusSearchRequest, and
 * startRouteThread sends it through SearchClient and calls parseResult while holding the instance
 * lock, so errorCode, transitResult and transitLines are written by one search at a time. The
 * outcome goes to the BusRouteHandler as a message whose arg2 is the error code and whose obj is
 * the result. Each plan's time, length and station count are summed from the first segment line of
 * every segment.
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

public class TBusRoute {
	/** 包含公交换乘方案信息接口  
	 * @see TBusRoute#TBusRoute(OnTransitResultListener)
	 */
	public interface OnTransitResultListener {
		/**
		 * @param transitResult 结果 {@link TTransitResult}
		 * @param resultCode 错误码
		 * */
		public void onTransitResult(TTransitResult transitResult, int resultCode);
	}

	//步行段
	public static final int BUS_SEGMENT_TYPE_WALK = 1;
	//公交段
	public static final int BUS_SEGMENT_TYPE_BUS = 2;
	//地铁段
	public static final int BUS_SEGMENT_TYPE_SUBWAY = 3;
	//换乘步行段
	public static final int BUS_SEGMENT_TYPE_SUBWAY_WALK = 4;
	//选择最快捷的路线
	public static final int BUS_TYPE_FASTEST = 1;
	//选择换乘最少的路线
	public static final int BUS_TYPE_LESSCHANGE = 2;
	//选择步行距离最短的路线
	public static final int BUS_TYPE_LESSWALK = 4;
	//选择规避地铁的路线
	public static final int BUS_TYPE_NOTSUBWAY = 8;
	
	/**
	 * Only stored here; no method of this class calls it.
	 */
	OnTransitResultListener listener = null;
	/**
	 * Working list of plans, reused across searches: each parse that gets past the empty-reply
	 * check clears it and then refills it before copying its contents into the result.
	 */
	private ArrayList<TTransitLine> transitLines = null;
	private SearchClient requester = null;
	/**
	 * Result of the latest search, written inside the thread's synchronized block and then sent on
	 * in the handler message.
	 */
	TTransitResult transitResult = null;
	/**
	 * Latest started thread; a running thread reads it to decide whether to send its message and
	 * whether to clear it.
	 */
	private Thread routeThread = null;
	/**
	 * 0 means success; 3 is an empty reply, -11 unparsable JSON or a missing results array, -12 a
	 * protocol failure, -51 an I/O failure or a non-numeric resultCode, and -resultCode - 20 a
	 * non-zero server code.
	 */
	int errorCode = 0;
	private Handler handler = new BusRouteHandler(this);
	
	/**
	 * 构造TBusRoute对象
	 * @param listener 查询后监听， {@link OnTransitResultListener}
	 */
	public TBusRoute(OnTransitResultListener listener) {
		this.transitLines = new ArrayList<TTransitLine>();
		this.listener = listener;
		this.requester = new SearchClient();
	}
	
	/**
	 * 公交线路查询方法，线程方式<br /> 
	 * @param startPoint 起点
	 * @param endPoint 终点
	 * @param routeType  路线类型，例如：
	 * {@link #BUS_TYPE_FASTEST}
	 * {@link #BUS_TYPE_LESSCHANGE}
	 * {@link #BUS_TYPE_LESSWALK}
	 */
	public void startRoute(GeoPoint startPoint, GeoPoint endPoint, int routeType) {
		// routeType is passed on unchanged, so BUS_TYPE_LESSWALK sends 4.
		BusSearchRequest route_request = new BusSearchRequest();
		route_request.startPoint = startPoint;
		route_request.endPoint = endPoint;
		route_request.routeType = routeType;
		
		// Returns at once; the result arrives later through the handler.
		startRouteThread(route_request);
	}
	
	/**
	 * 解析Json格式的公交换乘信息
	 * @param result json格式的公交换乘信息<br /> 
	 * @return  路线信息{@link TTransitResult}
	 */
	private TTransitResult parseResult(String result ) {
		// An empty body or the text "null" is reported as code 3 before any JSON parsing.
		if(result.equals("") || result.equals("null")) {
			this.errorCode = 3;
			return null;
		}
		
		TTransitResult transitResult = new TTransitResult();
		if(this.transitLines != null) {
			this.transitLines.clear();
		}
	
		JSONObject jsonResult = null;
		try {
			jsonResult = new JSONObject(result);
		} catch (JSONException e) {
			e.printStackTrace();
			this.errorCode = -11;
			return null;
		}
		
		try {
			// A non-zero resultCode becomes -rCode - 20, so 1 gives -21 and 5 gives -25; a missing
			// key leaves errorCode at 0 and parsing continues.
			int rCode = Integer.parseInt(jsonResult.getString("resultCode"));
			if(rCode != 0) {
				this.errorCode = -rCode - 20;
			} 
		} catch (NumberFormatException e) {
			this.errorCode = -51;
			e.printStackTrace();
		} catch (JSONException e) {
			
			e.printStackTrace();
		}
		// Any non-zero code set so far, including -51 for a non-numeric resultCode, ends parsing
		// with a null result.
		if (errorCode != 0) {
			return null;
		}
		
		try {
			transitResult.setHasSubWay(jsonResult.getBoolean("hasSubway"));
		} catch (JSONException e1) {
			transitResult.setHasSubWay(false);
			e1.printStackTrace();
		}
		
		JSONArray jLines = null;
		try {
			jLines = jsonResult.getJSONArray("results");
		} catch (JSONException e) {
			e.printStackTrace();
			this.errorCode = -11;
			return null;
		}
		
		// Each element of results can hold several plans, and all of them go into the one
		// transitLines list; the result's type is overwritten per element, so it ends up as the
		// last element's lineType, or -1 if that element lacks it.
		for(int i = 0; i < jLines.length(); i++) {
			JSONObject jLine = null;
			try {
				jLine = jLines.getJSONObject(i);
			} catch (JSONException e) {
				e.printStackTrace();
			} 
			try {
				transitResult.setType(jLine.getInt("lineType"));
			} catch (JSONException e1) {
				transitResult.setType(-1);
				e1.printStackTrace();
			}
			

			JSONArray routes = null;
			try {
				routes = jLine.getJSONArray("lines");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			for(int j = 0; j < routes.length(); j++) {
				TTransitLine transitLine = new TTransitLine();
				JSONObject route = null;
				try {
					route = routes.getJSONObject(j);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				try {
					transitLine.setName(route.getString("lineName"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				JSONArray segments = null;
				try {
					segments = route.getJSONArray("segments");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				//初始化为0
				float nLength = 0.0F;
				int nCostTime = 0;
				int nStationCount = 0;
				// Each segment gets its type, its start and end stations and its lines; a station
				// whose lonlat has no comma keeps a null point.
				for(int k = 0; k < segments.length(); k++) {
					TTransitSegmentInfo segment = new TTransitSegmentInfo();
					JSONObject seg = null;
					try {
						seg = segments.getJSONObject(k);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					try {
						segment.setSegmentType(seg.getInt("segmentType"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
					JSONObject segStart = null;
					try {
						segStart = seg.getJSONObject("stationStart");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					try {
						segment.setStationStart(parseStation(segStart));
					} catch (JSONException e) {
						e.printStackTrace();
					}

					JSONObject segEnd = null;
					try {
						segEnd = seg.getJSONObject("stationEnd");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					try {
						segment.setStationEnd(parseStation(segEnd));
					} catch (JSONException e) {

						e.printStackTrace();
					}
					JSONArray segLines = null;
					try {
						segLines = seg.getJSONArray("segmentLine");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
					ArrayList<TTransitSegmentLine> sLines = new ArrayList<TTransitSegmentLine>();
					// Every entry of segmentLine is kept, but only the first one counts toward the
					// plan totals below; a missing count, time, transfer time or distance defaults
					// to 0.
					for(int l = 0; l < segLines.length(); l++) {
						TTransitSegmentLine sline = new TTransitSegmentLine();
						JSONObject segLine  = null;
						try {
							segLine = segLines.getJSONObject(l);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						
						try {
							sline.setStationCount(segLine.getInt("segmentStationCount"));
						} catch (JSONException e) {
							sline.setStationCount(0);
							e.printStackTrace();
						}
					
						try {
							sline.setCostTime(segLine.getInt("segmentTime"));
						} catch (JSONException e) {
							sline.setCostTime(0);
						
							e.printStackTrace();
						}

						try {
							sline.setTransferTime(segLine.getInt("segmentTransferTime"));
						} catch (JSONException e) {
							sline.setTransferTime(0);
							e.printStackTrace();
						}

						try {
							sline.setLength(segLine.getInt("segmentDistance"));
						} catch (JSONException e) {
							sline.setLength(0);
							e.printStackTrace();
						}

						try {
							sline.setDirection(segLine.getString("direction"));
						} catch (JSONException e1) {
							e1.printStackTrace();
						}

						String st = null;
						try {
							st = segLine.getString("linePoint");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						
						sline.setShapePoints(parsePoints(st));
						try {
							sline.setLineName(segLine.getString("lineName"));
						} catch (JSONException e) {
							e.printStackTrace();
						}
						try {
							sline.setLineId(segLine.getString("byuuid"));
						} catch (JSONException e) {
							e.printStackTrace();
						}

						sLines.add(sline);
						// The same list is set again on every pass; if segmentLine is empty this
						// never runs and the totals below are skipped.
						segment.setSegmentLine(sLines);
					}
					// Example: a bus segment whose first line has segmentTime 20,
					// segmentTransferTime 5, distance 3000 and 6 stations, followed by a walk
					// segment with 8, 0, 400 and 0, gives costTime 33, length 3400.0 and
					// stationCount 6.
					if(!sLines.isEmpty()) {
					//线路内所有方案 耗时
					nCostTime = nCostTime + segment.getSegmentLine().get(0).getCostTime();
					//线路内所有方案 等待时间
					if(segment.getSegmentLine().get(0).getTransferTime() != 0) {
						nCostTime = nCostTime + segment.getSegmentLine().get(0).getTransferTime();
					}
					//线路内所有方案 距离
					nLength = nLength + segment.getSegmentLine().get(0).getLength();
					//线路内所有方案 站点
					nStationCount = nStationCount + segment.getSegmentLine().get(0).getStationCount();
					}
					transitLine.getSegmentInfo().add(segment);
				}
				transitLine.setLength(nLength);
				transitLine.setCostTime(nCostTime);
				transitLine.setStationCount(nStationCount);
				transitLines.add(transitLine);
			}
		}
		//线路内所有方案
		transitResult.getTransitLines().addAll(transitLines);
		return transitResult;
	}


	/**
	 * Reads lonlat as "lon,lat" and stores it in microdegrees with latitude first, so "116.5,39.5"
	 * becomes GeoPoint(39500000, 116500000). A missing name or uuid throws to the caller, which
	 * then leaves that station unset on the segment.
	 */
	private TBusStationInfo parseStation(JSONObject jObject) throws JSONException {
		String location = jObject.getString("lonlat");
		int index = location.indexOf(",");
		GeoPoint p = null;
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
	 * Splits on ';' and then on ',', with longitude first as in parseStation:
	 * "116.5,39.5;116.25,39.75" gives (39500000, 116500000) and (39750000, 116250000). A null
	 * input gives null, "" gives an empty list, and a trailing ';' ends the loop because the
	 * remainder becomes empty.
	 */
	private ArrayList<GeoPoint> parsePoints(String pointStr) {
		if(pointStr == null) {
			return null;
		}
		//例如：
		//"116.346650,39.948130;116.345560,39.947650;116.344640,39.946180;116.343080,39.942580;116.341740,39.939440;116.341140,39.937910"
		int index;
		ArrayList<GeoPoint> points = new ArrayList<GeoPoint>();
		//进行循环将站点存放到ArrayList<GeoPoint> points中
		while(pointStr.length() != 0) {
			//1对经纬度
			index = pointStr.indexOf(';');
			String firstPoint;
			if(index == -1) {
				firstPoint = pointStr.substring(0);
			} else {
				firstPoint = pointStr.substring(0,index);
			}
			//从,后增加一个偏移量以去除,
			String str = firstPoint.substring(firstPoint.indexOf(',')+1);
			GeoPoint point = new GeoPoint((int)(Double.parseDouble(str)*1E6), 
					(int)(Double.parseDouble(firstPoint.substring(0,firstPoint.indexOf(',')))*1E6));
			points.add(point);
			//从；后增加一个偏移量以去除；
			pointStr = pointStr.substring(pointStr.indexOf(';')+1);
			// With no ';' left, the last pair has been read; without this break, substring(0)
			// would leave pointStr unchanged and the loop would never end.
			if (index == -1) {
				break;
			}
		}
		return points;
	}
	
	/**
	 * 在线程中进行公交换乘查询
	 * @param params 公交换乘条件
	 */
	private void startRouteThread(final BusSearchRequest params) {
			routeThread = new Thread() {
			
			@Override
			public void run() {
				// One route at a time writes transitResult and errorCode.
				synchronized (TBusRoute.this) {
					// Reset before the request so that parseResult's errorCode check only sees
					// codes from this search.
					errorCode = 0;
					try {
						String result = requester.request(params, 3);
						transitResult = parseResult(result);
					} catch (ClientProtocolException e) {
						transitResult = null;
						errorCode = -12;
						e.printStackTrace();
					} catch (IOException e) {
						transitResult = null;
						errorCode = -51;
						e.printStackTrace();
					} catch (JSONException e) {
						transitResult = null;
						errorCode = -11;
						e.printStackTrace();
					}
					// If a newer thread has already finished and cleared routeThread, this thread
					// returns without sending a message, and its result is dropped.
					if(routeThread == null || handler == null) {
						return;
					}
					Message msg = handler.obtainMessage();
					msg.what = 1;
					// arg2 carries the error code, which is 0 when everything succeeded, and obj
					// this route's result.
					msg.arg2 = errorCode;
					msg.obj = transitResult;
					handler.sendMessage(msg);
					// Cleared after sending, unless a newer thread has replaced it since then.
					if(routeThread == this) {
						routeThread = null;
					}
				}
			}
		};
		routeThread.start();
	}		
}

/*
 * Holds one bus station's name, id, coordinate and related bus lines; both search classes fill the
 * first three through the package-private setters from a station's JSON.
 */
package com.fenvalio.android.maps;

import java.util.ArrayList;

/**
 * 公交站点信息类
 */
public class TBusStationInfo {
	private String name = null;
	private String id = null;
	private GeoPoint point = null;
	private ArrayList<TBusLineInfo> busLines = null;
	
	/**
	 * busLines starts as an empty list, so getBusLines never returns null and callers add to that
	 * same list.
	 */
	TBusStationInfo() {
		this.busLines = new ArrayList<TBusLineInfo>();
	}

	/**
	 * 获取站点 id
	 * @return String
	 */
	public String getId() {
		return id;
	}

	/**
	 * 获取站点相关的公交路线
	 * @return ArrayList<TBusLineInfo>
	 * @see TBusLineInfo
	 */
	public ArrayList<TBusLineInfo> getBusLines() {
		return busLines;
	}

	/**
	 * 获取站点名称
	 * @return String
	 */
	public String getName() {
		return name;
	}

	/**
	 * 获取站点信息对应的坐标
	 * @return GeoPoint
	 */
	public GeoPoint getPoint() {
		return point;
	}

	void setName(String name) {
		this.name = name;
	}

	void setId(String id) {
		this.id = id;
	}

	void setPoint(GeoPoint point) {
		this.point = point;
	}
}

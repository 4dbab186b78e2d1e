/*
 * An address result that only code in com.fenvalio.android.maps can create and fill, because the
 * constructor and setters are package-private. Code outside the package can only read it through
 * the public getters. A string field stays null and a distance stays 0 until the package code sets
 * it, so callers should allow for null names.
 */
package com.fenvalio.android.maps;

/**
 * 逆地理编码结果：地址信息。
 */
public class TGeoAddress {
	private String fullName;
	private String poiName;
	private int poiDistance;
	private String poiDirection;
	private String roadName;
	private int roadDistance;
	private String city;
	private String address;
	private int addrDistance;
	private String addrDirection;

	/**
	 * The package-private constructor keeps code outside the package from building an address
	 * itself.
	 */
	TGeoAddress() {
	}

	/**
	 * 获取完整地址
	 */
	public String getFullName() {
		return fullName;
	}

	/**
	 * Each setter is package-private and simply stores its argument.
	 */
	void setFullName(String fullName) {
		this.fullName = fullName;
	}

	/**
	 * 获取最近的兴趣点名称
	 */
	public String getPoiName() {
		return poiName;
	}

	void setPoiName(String poiName) {
		this.poiName = poiName;
	}

	/**
	 * 获取到最近兴趣点的距离（单位：米）
	 */
	public int getPoiDistance() {
		return poiDistance;
	}

	void setPoiDistance(int poiDistance) {
		this.poiDistance = poiDistance;
	}

	/**
	 * 获取最近兴趣点的方位
	 */
	public String getPoiDirection() {
		return poiDirection;
	}

	void setPoiDirection(String poiDirection) {
		this.poiDirection = poiDirection;
	}

	/**
	 * 获取最近的道路名称
	 */
	public String getRoadName() {
		return roadName;
	}

	void setRoadName(String roadName) {
		this.roadName = roadName;
	}

	/**
	 * 获取到最近道路的距离（单位：米）
	 */
	public int getRoadDistance() {
		return roadDistance;
	}

	void setRoadDistance(int roadDistance) {
		this.roadDistance = roadDistance;
	}

	/**
	 * 获取所在城市
	 */
	public String getCity() {
		return city;
	}

	void setCity(String city) {
		this.city = city;
	}

	/**
	 * 获取最近的地址
	 */
	public String getAddress() {
		return address;
	}

	void setAddress(String address) {
		this.address = address;
	}

	/**
	 * 获取到最近地址的距离（单位：米）
	 */
	public int getAddrDistance() {
		return addrDistance;
	}

	void setAddrDistance(int addrDistance) {
		this.addrDistance = addrDistance;
	}

	/**
	 * 获取最近地址的方位
	 */
	public String getAddrDirection() {
		return addrDirection;
	}

	void setAddrDirection(String addrDirection) {
		this.addrDirection = addrDirection;
	}
}

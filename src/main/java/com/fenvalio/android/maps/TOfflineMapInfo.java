package com.fenvalio.android.maps;

import com.fenvalio.android.guide.OfflineMapUnit;

/**
 * 离线地图信息类。
 * <p>
 * 
 */

public class TOfflineMapInfo {
	private String name = null;
	private GeoPoint center = new GeoPoint(0, 0);
	private int type = 0;
	/**
	 * Defaults cover zoom levels 1 to 16.
	 */
	private int maxLevel = 16;
	private int minLevel = 1;
	private int version = 0;
	private int size = 0;
	private int downloadedSize = 0;
	private int state = 0;
	private OfflineMapUnit[] units = null;
	private String path = null;
	private String city = null;
	private String label = null;
	private String url = null;
	private short southLatitude = 0;
	private short westLongitude = 0;
	private int scale = 0;

	/**
	 * 设置离线地图包含的图层的缩放级别范围。
	 * 
	 * @param maxLevel
	 *            最大缩放级别。
	 * @param minLevel
	 *            最小缩放级别。
	 */
	public void setZoomRange(int maxLevel, int minLevel) {
		this.maxLevel = maxLevel;
		this.minLevel = minLevel;
	}

	/**
	 * 获得指定索引的离线地图单元
	 * <p>
	 * 一张离线地图信息由多个离线地图单元组成
	 * 
	 * @param index
	 *            索引。
	 * @return 离线地图单元
	 */
	public OfflineMapUnit getUnit(final int index) {
		// Returns null when no units were set; an index out of range throws
		// ArrayIndexOutOfBoundsException.
		return (units != null ? units[index] : null);
	}

	public void setUnits(OfflineMapUnit[] units) {
		this.units = units;
	}

	/**
	 * 获得最大缩放级别。
	 * 
	 * @return 最大缩放级别
	 */
	public int getMaxLevel() {
		return this.maxLevel;
	}

	/**
	 * 获得最小缩放级别。
	 * 
	 * @return 最小缩放级别
	 */
	public int getMinLevel() {
		return this.minLevel;
	}

	/**
	 * 设置地图中心点。
	 * 
	 * @param center
	 *            中心点。
	 */
	public void setCenter(final GeoPoint center) {
		this.center = center;
	}

	/**
	 * 获得地图中心点。
	 * 
	 * @return 中心点
	 */
	public GeoPoint getCenter() {
		return this.center;
	}

	/**
	 * 设置离线地图的类型。
	 * 
	 * @param type
	 *            地图类型
	 */
	public void setType(final int type) {
		this.type = type;
	}

	/**
	 * 获得地图类型。
	 * 
	 * @return 地图类型
	 */
	public int getType() {
		return this.type;
	}

	/**
	 * 设置城市名称。
	 * 
	 * @param city
	 *            城市名称。
	 */
	public void setCity(final String city) {
		this.city = city;
	}

	/**
	 * 获得城市名称。
	 * 
	 * @return 城市名称
	 */
	public String getCity() {
		return this.city;
	}

	/**
	 * 设置版本号。
	 * 
	 * @param version
	 *            版本号
	 */
	public void setVersion(final int version) {
		this.version = version;
	}

	/**
	 * 获得版本号。
	 * 
	 * @return 版本号
	 */
	public int getVersion() {
		return this.version;
	}

	String getName() {
		return this.name;
	}

	/**
	 * 设置地图名称。
	 * <p>
	 * 
	 * @param name
	 *            名称。
	 */
	public void setName(final String name) {
		this.name = name;
	}

	/**
	 * 设置地图类型。
	 * <p>
	 * 
	 * @param type
	 *            类型名称。
	 */
	public void setTypeByName(final String type) {
		// "vec"/"矢量" map to type 2 and "img"/"影像" to type 1; any other name leaves type unchanged,
		// and a null name throws NullPointerException.
		if ((type.equals("vec")) || (type.equals("矢量"))) {
			setType(2);
		} else if ((type.equals("img")) || (type.equals("影像"))) {
			setType(1);
		}
	}

	/**
	 * 获得离线地图包大小，单位字节。
	 * 
	 * @return 离线地图包大小
	 */
	public int getSize() {
		return this.size;
	}

	/**
	 * 设置离线地图包大小。
	 * 
	 * @param size
	 *            大小，单位：字节
	 */
	public void setSize(final int size) {
		this.size = size;
	}

	/**
	 * 获得离线地图包的下载URL地址。
	 * 
	 * @return URL地址
	 */
	public String getUrl() {
		return this.url;
	}

	/**
	 * 设置离线地图包的下载URL地址。
	 * 
	 * @param url
	 *            下载url
	 */
	public void setUrl(final String url) {
		this.url = url;
	}

	/**
	 * 获得离线地图包存储路径。
	 * 
	 * @return 存储路径
	 */
	public String getPath() {
		return this.path;
	}

	/**
	 * 设置离线地图包存储路径。
	 * 
	 * @param path
	 *            存储路径
	 */
	public void setPath(final String path) {
		this.path = path;
	}

	/**
	 * 获得已经下载的大小。
	 * 
	 * @return 已经下载的大小
	 * 
	 */
	public int getDownloadedSize() {
		return downloadedSize;
	}

	/**
	 * 设置已经下载的大小。
	 * 
	 * @param downloadedSize
	 *            已经下载的大小
	 * 
	 */
	void setDownloadedSize(int downloadedSize) {
		this.downloadedSize = downloadedSize;
	}

	/**
	 * 设置离线包的下载状态。
	 * 
	 * @param state
	 *            下载状态
	 */
	public void setState(final int state) {
		this.state = state;
	}

	/**
	 * 获得离线包的下载状态。
	 * 
	 * @return 下载状态
	 */
	public int getState() {
		return this.state;
	}

	/**
	 * Two infos are equal when name, version and city all match; size, state, path and url are
	 * ignored.
	 */
	@Override
	public boolean equals(final Object obj) {
		boolean isEqual = false;
		if ((obj != null) && ((obj instanceof TOfflineMapInfo))) {
			TOfflineMapInfo info = (TOfflineMapInfo) obj;
			// A null name or city matches only another null name or city.
			if ((info.name == null ? this.name == null : info.name.equals(this.name))
					&& (info.version == this.version)
					&& (info.city == null ? this.city == null : info.city.equals(this.city))) {
				isEqual = true;
			}
		}
		return isEqual;
	}

	public void setSouthWest(short southLatitude, short westLongitude) {
		this.southLatitude = southLatitude;
		this.westLongitude = westLongitude;
	}

	public void setScale(int scale) {
		this.scale = scale;
	}
}

package com.fenvalio.android.maps;

import com.fenvalio.android.guide.RouteKey;

/**
 * 地图图层管理类。
 * 
 */
public class TMapLayerManager {
	private MapView mapView = null;

	public TMapLayerManager(MapView view) {
		this.mapView = view;
	}

	/**
	 * 获取指定底图中所有的图层.
	 * 
	 * @param mapType
	 *            地图类型
	 * @return 在指定底图上所有的图层
	 */
	public String[] getLayers(int mapType) {
		// Layer data comes from the MapView's current map configuration; nothing is cached here.
		return mapView.getLevelProvider().getLayerNames(mapType);
	}

	/**
	 * 获取指定底图中所有的图层.
	 * <p>
	 * 
	 * @param mapType
	 *            地图类型
	 * @param level
	 *            缩放级别
	 * @return 在指定底图上所有的图层
	 */
	RouteKey[] getLayers(int mapType, int level) {
		// Package-private variant that returns RouteKey entries per zoom level rather than names.
		return mapView.getLevelProvider().getLayersByLevel(mapType, level);
	}

	/**
	 * 地图上需要显示的图层集。
	 * <p>
	 * 
	 * @param layers
	 *            图层名称数组
	 */
	public void setLayersShow(String[] layers) {
		// The view's shown layer set becomes exactly this array.
		mapView.setMapSources(layers);
	}

	/**
	 * 获得地图上显示的图层集。
	 * <p>
	 * 
	 * @return 地图上显示的图层数组
	 */
	public String[] getLayersShow() {
		return mapView.getMapSources();
	}

	/**
	 * 获得支持的底图类型。
	 * <p>
	 * 
	 * @return 底图类型
	 */
	public String[] getMaps() {
		return mapView.getLevelProvider().getMapTypeNames();
	}

	/**
	 * 根据底图类名称获得底图类型常量值。
	 * <p>
	 * 
	 * @param map
	 *            底图名称
	 * @return 地图类型编号
	 */
	public int getMapType(String map) {
		// The name should be one returned by getMaps().
		return mapView.getLevelProvider().getMapTypeIdByName(map);
	}
}

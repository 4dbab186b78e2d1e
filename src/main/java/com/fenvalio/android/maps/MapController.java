package com.fenvalio.android.maps;

import android.graphics.Point;
import android.os.Message;

/**
 * 地图控制类：平移、缩放地图。
 */
public class MapController {

	private MapView mapView = null;

	public MapController(MapView mapView) {
		this.mapView = mapView;
	}

	public void animateTo(GeoPoint point) {
		mapView.animateTo(point, null, null);
	}

	/**
	 * The message is sent when the animation ends.
	 */
	public void animateTo(GeoPoint point, Message message) {
		mapView.animateTo(point, message, null);
	}

	/**
	 * The runnable runs when the animation ends.
	 */
	public void animateTo(GeoPoint point, Runnable runnable) {
		mapView.animateTo(point, null, runnable);
	}

	public void setCenter(GeoPoint point) {
		mapView.setMapCenter(point);
	}

	/**
	 * The level is kept within the map's range; returns the level set.
	 */
	public int setZoom(int zoomLevel) {
		mapView.setZoomLevel(zoomLevel);
		// The level is read back, so the caller sees the level in effect after any limiting.
		return mapView.getZoomLevel();
	}

	public boolean zoomIn() {
		return mapView.zoomIn();
	}

	public boolean zoomOut() {
		return mapView.zoomOut();
	}

	/**
	 * Zooms in one level keeping the point (x, y), in density-independent pixels, in place.
	 */
	public boolean zoomInFixing(int x, int y) {
		return mapView.zoomInAt(new Point(x, y));
	}

	/**
	 * The counterpart of zoomInFixing, with the same point units.
	 */
	public boolean zoomOutFixing(int x, int y) {
		return mapView.zoomOutAt(new Point(x, y));
	}

	/**
	 * Spans are in the same E6 units as GeoPoint.
	 */
	public void zoomToSpan(int latSpanE6, int lonSpanE6) {
		mapView.zoomToSpan(latSpanE6, lonSpanE6);
	}

	public void scrollBy(int x, int y) {
		mapView.scrollMapBy(x, y);
	}
}

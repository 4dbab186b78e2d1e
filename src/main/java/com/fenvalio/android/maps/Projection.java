/*
 * Converts between screen pixels and GeoPoint coordinates, and turns metres into pixels at the
 * equator.
 */
package com.fenvalio.android.maps;

import android.graphics.Point;

/**
 * 屏幕像素坐标与地理坐标之间的转换。
 */
public interface Projection {

	public GeoPoint fromPixels(int x, int y);

	public float metersToEquatorPixels(float meters);

	public Point toPixels(GeoPoint in, Point out);
}

/*
 * Converts between GeoPoints and view pixels for a MapView, applying the view's scale factor and,
 * in toPixels, the current animation offset or zoom. metersToEquatorPixels measures the pixel span
 * of a 0.1-degree longitude step at the map center and scales meters by it, using
 * calculateDistance for that step's length in meters.
 */
package com.fenvalio.android.maps;

import android.graphics.Point;

public class MapProjection implements Projection {

	private MapView mapView = null;
	
	public MapProjection(MapView mapView){
		this.mapView = mapView;
	}
	/**
	 * 换算成弧度
	 * @param degree
	 * @return
	 */
	private double toRadians(double degree){
		return degree * Math.PI / 180;
	}
	
	/**
	 * 计算两点间的距离
	 * @param latitude1 点1纬度
	 * @param longitude1 点1经度
	 * @param latitude2 点2纬度
	 * @param longitude2 点2经度
	 * @return
	 */
	private double calculateDistance(double latitude1, double longitude1, double latitude2, double longitude2){
		// Haversine formula on a 6378.137 km sphere: asin of the root gives half the central
		// angle, and multiplying by 2, the radius and 1000 gives meters; one degree of latitude
		// comes to about 111319 m.
		double latitude1radians = toRadians(latitude1);
		double longitude1radians = toRadians(longitude1);
		double latitude2radians = toRadians(latitude2);
		double longitude2radians = toRadians(longitude2);
		//计算弧度差
		double differenceRadianLatitude = latitude1radians - latitude2radians;
		double differenceRadianLongitude = longitude1radians - longitude2radians;
		//地球半径（单位：千米）
		final double radius = 6378.137 ;
		//计算两点间距离（单位：米）
		double distanceMeters = Math.asin(Math.sqrt(Math.pow(Math.sin(differenceRadianLatitude/2), 2) + Math.cos(latitude1radians)*Math.cos(latitude2radians)*Math.pow(Math.sin(differenceRadianLongitude/2), 2))) * 2 * radius * 1000;
		return distanceMeters;
	}
	
	@Override
	public GeoPoint fromPixels(int x, int y) {
		double lon = 0.00,lat = 0.00;
		double result[] = {lon,lat};
		// Dividing by the scale factor undoes the multiply in toPixels; result is read as
		// longitude then latitude and truncated to millionths of a degree.
		mapView.pixelToGeo(new Point((int)(x/mapView.getScaleFactor()),(int)(y/mapView.getScaleFactor())), result);
		int longE6 = (int)(result[0] * 1e6);
		int latE6 = (int)(result[1] * 1e6);
		return new GeoPoint(latE6,longE6);
	}

	@Override
	public float metersToEquatorPixels(float meters) {
		double currentPoint[] = {0.00,0.00};
		double adjacentPoint[] = {0.00,0.00};
		GeoPoint center = mapView.mapEngine.getCenterGeoPoint();
		currentPoint[0] = center.getLongitudeE6()/1e6;
		currentPoint[1] = center.getLatitudeE6()/1e6;
		adjacentPoint[0] = currentPoint[0]+0.1;
		adjacentPoint[1] = currentPoint[1];
		// Near 180 degrees the step goes west so the second point stays in range.
		if(currentPoint[0]>=179.0){
			adjacentPoint[0] = currentPoint[0]-0.1;
		}
		Point pixel0 = new Point();
		pixel0 = mapView.geoToScreen(currentPoint[0], currentPoint[1]);
		Point pixel1 = mapView.mapEngine.geoToScreen(adjacentPoint[0], adjacentPoint[1]);
		int pixelToEquatorKm = Math.abs(pixel0.x - pixel1.x);
		double distanceMeters = calculateDistance(currentPoint[1], currentPoint[0], adjacentPoint[1], adjacentPoint[0]);
		// Pixels for the step divided by its meters, times meters and the scale; if 0.1 degree
		// spans 200 pixels over 10000 m, 500 m gives 10 pixels before scaling.
		float orientation = (meters * pixelToEquatorKm)/(float)distanceMeters * mapView.getScaleFactor();
		return orientation;
	}

	@Override
	public Point toPixels(GeoPoint in, Point out) {
		double lon = in.getLongitudeE6()/1e6;
		double lat = in.getLatitudeE6()/1e6;
		Point point = mapView.geoToScreen(lon, lat);
		point.x = (int) (point.x * mapView.getScaleFactor());
		point.y = (int) (point.y * mapView.getScaleFactor());
		if(mapView.params.animeType == 1){
			//边缘动画状态下修正坐标
			point.x +=mapView.params.boundOffsetX;
			point.y +=mapView.params.boundOffsetY;
		}else if(mapView.params.animeType == 2){
			//以视图中心为焦点按缩放比例修正坐标
			Point focalPoint = new Point();
			focalPoint.x = mapView.getWidth()/2;
			focalPoint.y = mapView.getHeight()/2;
			// With animeScale 2 and a 480-wide view the focus x is 240, so x 300 becomes 600 - 240
			// = 360; the focus point itself stays fixed.
			point.x = (int) (point.x * mapView.params.animeScale + (1 - mapView.params.animeScale)* focalPoint.x);
			point.y = (int) (point.y * mapView.params.animeScale + (1 - mapView.params.animeScale)* focalPoint.y);
		}else if(mapView.params.animeType == 3){
			//以指定焦点按缩放比例修正坐标
			point.x = (int) (point.x * mapView.params.animeScale + (1 - mapView.params.animeScale)* mapView.params.focusX);
			point.y = (int) (point.y * mapView.params.animeScale + (1 - mapView.params.animeScale)* mapView.params.focusY);
		}
		if(out != null){
			out.x = point.x;
			out.y = point.y;
		}
		return point;
	}
}

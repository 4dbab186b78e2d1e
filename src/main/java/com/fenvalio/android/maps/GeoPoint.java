package com.fenvalio.android.maps;

/**
 * 地理坐标点，纬度在前，单位为微度（度乘以1E6）。
 */
public class GeoPoint {
	/**
	 * Microdegrees stay within int: ±180 degrees is ±180000000.
	 */
	private int latitudeE6;
	private int longitudeE6;

	public GeoPoint(int latitudeE6, int longitudeE6) {
		this.latitudeE6 = latitudeE6;
		this.longitudeE6 = longitudeE6;
	}

	public int getLatitudeE6() {
		return latitudeE6;
	}

	public int getLongitudeE6() {
		return longitudeE6;
	}

	/**
	 * "lonE6,latE6", the form TOfflineMapManager saves and parses back.
	 */
	@Override
	public String toString() {
		return longitudeE6 + "," + latitudeE6;
	}

	/**
	 * "lon,lat" in degrees, the form the driving route service takes.
	 */
	public String toParamString() {
		// The division is done in double: 116397000 gives 116.397.
		return longitudeE6 / 1E6 + "," + latitudeE6 / 1E6;
	}
}

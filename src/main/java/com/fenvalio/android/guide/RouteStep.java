/*
 * Plain mutable record of one turn in a driving route: current street, next street, guidance text
 * and turn location, each null until set.
 */
package com.fenvalio.android.guide;

import com.fenvalio.android.maps.GeoPoint;

public class RouteStep {
	private String streetName = null;
	private String nextStreetName = null;
	private String guideText = null;
	/**
	 * Filled by DrivingRouteFetcher from an item's turnlatlon element.
	 */
	private GeoPoint location = null;

	public RouteStep() {
	}

	public String getGuideText() {
		return guideText;
	}

	public GeoPoint getLocation() {
		return location;
	}

	public String getStreetName() {
		return streetName;
	}

	public void setGuideText(String guideText) {
		this.guideText = guideText;
	}

	public void setStreetName(String streetName) {
		this.streetName = streetName;
	}

	public void setNextStreetName(String nextStreetName) {
		this.nextStreetName = nextStreetName;
	}

	public void setLocation(GeoPoint location) {
		this.location = location;
	}
}

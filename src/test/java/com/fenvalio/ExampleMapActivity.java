/*
 * Builds a map screen in code: a MapView of the image map type, at zoom 12 and centred on CENTER.
 * PinOverlay marks that point, and a MyLocationOverlay with location and compass is added after
 * it.
 */
package com.fenvalio;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.Bundle;

import com.fenvalio.android.maps.GeoPoint;
import com.fenvalio.android.maps.MapActivity;
import com.fenvalio.android.maps.MapView;
import com.fenvalio.android.maps.MyLocationOverlay;
import com.fenvalio.android.maps.Overlay;

/** The README's example: a map centred on a point, with an overlay and my location. */
public class ExampleMapActivity extends MapActivity {
	static final GeoPoint CENTER = new GeoPoint(39915000, 116404000);
	MapView mapView;
	MyLocationOverlay myLocation;
	final PinOverlay pin = new PinOverlay(CENTER);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mapView = new MapView(this, "");
		mapView.setMapType(MapView.TMapType.MAP_TYPE_IMG);
		setContentView(mapView);
		mapView.getController().setZoom(12);
		mapView.getController().setCenter(CENTER);
		mapView.getOverlays().add(pin);
		myLocation = new MyLocationOverlay(this, mapView);
		myLocation.enableMyLocation();
		myLocation.enableCompass();
		mapView.getOverlays().add(myLocation);
	}

	/** A green square on its point; keeps the point where it was tapped. */
	static class PinOverlay extends Overlay {
		final GeoPoint point;
		final Paint paint = new Paint();
		/**
		 * Null until the first tap, then holds the most recently tapped point, wherever it is on
		 * the map.
		 */
		GeoPoint tapped;

		PinOverlay(GeoPoint point) {
			this.point = point;
			paint.setColor(Color.rgb(46, 125, 50));
		}

		@Override
		public void draw(Canvas canvas, MapView mapView, boolean shadow) {
			// Draws only on the non-shadow pass, so each frame paints the square once.
			if (!shadow) {
				Point p = mapView.getProjection().toPixels(point, null);
				// The square reaches 8 pixels to each side of the projected point: a point at
				// (100, 50) fills (92, 42) to (108, 58).
				canvas.drawRect(p.x - 8, p.y - 8, p.x + 8, p.y + 8, paint);
			}
		}

		@Override
		public boolean onTap(GeoPoint p, MapView mapView) {
			tapped = p;
			return true;
		}
	}
}

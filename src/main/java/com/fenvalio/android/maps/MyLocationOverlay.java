/*
 * Shows the device position and a compass needle on a MapView. enableMyLocation first takes the
 * last known GPS fix, or the network fix if there is none, and then registers for updates. Each
 * update goes through onLocationChanged into lastFix and myLocation, runs a pending first-fix
 * callback once, can pan the map and requests a redraw. enableCompass registers for orientation
 * sensor events, which onSensorChanged corrects for screen rotation. draw paints the marker and
 * accuracy circle only while location is enabled and a fix exists, then draws the compass.
 */
package com.fenvalio.android.maps;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.MotionEvent;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class MyLocationOverlay extends Overlay implements SensorEventListener,
		LocationListener {

	/**
	 * Both bitmaps are loaded from the app's assets in the constructor and stay null if loading
	 * fails.
	 */
	private Bitmap compassBitmap = null;
	private Bitmap myLocationBitmap = null;

	private Context context = null;
	private MapView mapView = null;

	private boolean compassEnabled = false;
	private Sensor compassSensor = null;

	private boolean myLocationEnabled = false;
	/**
	 * Accuracy radius in meters, refreshed only when drawMyLocation gets a fix that has an
	 * accuracy; getAccuracy returns it.
	 */
	private float accuracy;

	/**
	 * Position in microdegrees; null until a fix arrives, and null again after disableMyLocation.
	 */
	private GeoPoint myLocation = null;
	private Location lastFix = null;

	private Paint accuracyPaint = null;
	/**
	 * Pending callback from runOnFirstFix, run and cleared by the next non-null location.
	 */
	private Runnable firstFixRunnable = null;

	/**
	 * GPS updates come through this separate forwarding listener, so they can be removed apart
	 * from this overlay's own network registration.
	 */
	private LocationListener locationListener = null;

	private GpsStatus.Listener gpsStatusListener = null;

	private LocationManager locationManager = null;

	/**
	 * Heading in degrees from the orientation sensor plus the screen-rotation correction.
	 */
	private float orientation = 0;

	/**
	 * When true each new fix pans the map to it; set by setGpsFollow and cleared by any touch.
	 */
	private boolean gpsFollow = false;

	public MyLocationOverlay(Context context, MapView mapView) {
		super();
		this.context = context;
		this.mapView = mapView;
		// Translucent dark blue (alpha 35 of 255) used to fill the accuracy circle.
		accuracyPaint = new Paint();
		accuracyPaint.setARGB(35, 0, 0, 128);
		accuracyPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		accuracyPaint.setAntiAlias(true);

		// An IOException skips the rest of the block, so a missing compass asset also leaves the
		// location icon unloaded.
		try {
			AssetManager assets = this.context.getAssets();

			InputStream is = assets.open("compass_pointer.png");
			if (is != null) {
				compassBitmap = BitmapFactory.decodeStream(is);
				is.close();
			}

			InputStream ismy = assets.open("icon_my.png");
			myLocationBitmap = BitmapFactory.decodeStream(ismy);
			ismy.close();

		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onLocationChanged(Location location) {

		// A null location clears the marker but keeps lastFix.
		if (location == null) {
			myLocation = null;
			mapView.invalidate();
		} else {

			lastFix = location;
			// GeoPoint takes coordinates in microdegrees
			myLocation = new GeoPoint((int) (location.getLatitude() * 1E6),
					(int) (location.getLongitude() * 1E6));

			// The callback runs once, on the first non-null location after it was stored.
			if (firstFixRunnable != null) {
				firstFixRunnable.run();
				firstFixRunnable = null;
			}

			if (gpsFollow) {
				if (myLocation != null) {
					mapView.animateTo(myLocation, null, null);
				}
			}
			mapView.invalidate();

		}

	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	@Override
	public void onProviderEnabled(String provider) {
		// Only while tracking is on: when GPS comes back, enableMyLocation removes the old GPS
		// listeners and registers new ones.
		if (myLocationEnabled) {
			if (provider.equalsIgnoreCase(LocationManager.GPS_PROVIDER)) {
				enableMyLocation();
			}
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		// For TYPE_ORIENTATION, values[0] is the azimuth in degrees.
		orientation = event.values[0];
		// compensate for the screen rotation, in steps of 90 degrees
		int orientation2 = ((Activity) context).getWindowManager()
				.getDefaultDisplay().getOrientation();
		// Example: azimuth 30 with display rotation 1 gives 30 + 90 = 120.
		orientation = orientation + (90 * orientation2);
		if (compassEnabled)
			mapView.postInvalidate();
	}

	/**
	 * The sensor is unregistered, so orientation stops updating and enableCompass later registers
	 * it again.
	 */
	public void disableCompass() {
		compassEnabled = false;
		if (compassSensor != null) {
			SensorManager sm = (SensorManager) context
					.getSystemService(Context.SENSOR_SERVICE);
			sm.unregisterListener(this);
			compassSensor = null;
		}
	}

	/**
	 * Touches the manager only if enableMyLocation ran before, but always clears the fix and the
	 * flag.
	 */
	public void disableMyLocation() {
		if (locationManager != null) {
			locationManager.removeUpdates(locationListener);
			locationManager.removeUpdates(this);
			locationManager.removeGpsStatusListener(gpsStatusListener);
		}
		lastFix = null;
		myLocation = null;
		myLocationEnabled = false;
	}

	/**
	 * Hook for subclasses; onTap returns its result when a tap lands on the location icon.
	 */
	protected boolean dispatchTap() {
		return false;
	}

	@Override
	public boolean draw(Canvas canvas, MapView mapView, boolean shadow,
			long when) {
		// Nothing is drawn in the shadow pass.
		if (shadow)
			return false;

		if (lastFix != null && myLocation != null) {
			if (myLocationEnabled) {
				drawMyLocation(canvas, mapView, lastFix, myLocation, when);
			}
		}

		if (compassEnabled) {
			drawCompass(canvas, orientation);
		}

		return true;

	}

	protected void drawCompass(Canvas canvas, float bearing) {
		// Pivot for the rotation: the bitmap sits at (20, 10), so a 40x40 bitmap turns about (60,
		// 30).
		int xoff = compassBitmap.getWidth() + 20;
		int yoff = compassBitmap.getHeight() / 2 + 10;

		Matrix m = new Matrix();
		m.postTranslate(20, 10);
		// The bearing is negated, so the needle turns against the device heading.
		m.postRotate(-bearing, xoff, yoff);

		Paint paint = new Paint();
		paint.setAntiAlias(true);
		canvas.drawBitmap(compassBitmap, m, paint);

	}

	protected void drawMyLocation(Canvas canvas, MapView mapView,
			Location location, GeoPoint myLocation, long when) {
		if (myLocation != null) {
			// The icon is centered on the projected point; a 24x24 icon at (100, 200) is drawn
			// from (88, 188).
			Point center = mapView.getProjection().toPixels(myLocation, null);
			int leftx = center.x - myLocationBitmap.getWidth() / 2;
			int topy = center.y - myLocationBitmap.getHeight() / 2;
			canvas.drawBitmap(myLocationBitmap, leftx, topy, null);
			if (location.hasAccuracy()) {
				this.accuracy = location.getAccuracy();
				// Converts the accuracy in meters to a pixel radius using the equator scale.
				float radius = mapView.getProjection()
						.metersToEquatorPixels(accuracy);

				canvas.drawCircle(center.x, center.y, radius, accuracyPaint);
			}
		}

	}

	/**
	 * Checks only that a GPS provider exists, whether or not it is enabled.
	 */
	private boolean hasGpsProvider(Context ctx) {
		LocationManager mgr = (LocationManager) ctx
				.getSystemService(Context.LOCATION_SERVICE);

		if (mgr == null)
			return (false);

		List<String> providers = mgr.getAllProviders();

		if (providers == null)
			return (false);

		return (providers.contains(LocationManager.GPS_PROVIDER));
	}

	/**
	 * The first call, and the first after disableCompass, registers for TYPE_ORIENTATION and
	 * returns false when no such sensor exists.
	 * Later calls only set the flag and redraw.
	 */
	public boolean enableCompass() {
		if (compassSensor == null) {
			SensorManager sm = (SensorManager) context
					.getSystemService(Context.SENSOR_SERVICE);
			compassSensor = sm.getDefaultSensor(Sensor.TYPE_ORIENTATION);
			if (compassSensor != null) {
				sm.registerListener(this, compassSensor,
						SensorManager.SENSOR_DELAY_NORMAL);
				compassEnabled = true;
			} else
				return false;
		} else {
			compassEnabled = true;
			mapView.postInvalidate();
		}
		return true;
	}

	/**
	 * Tries the last known GPS fix and falls back to the network one, replaces any earlier GPS
	 * listeners, then asks for updates every 1000 ms with no minimum distance. Always returns
	 * true.
	 */
	public boolean enableMyLocation() {
		Location location = null;
		if (locationManager == null) {
			locationManager = (LocationManager) context
					.getSystemService(Context.LOCATION_SERVICE);
		}
		// Removing the previous GPS listeners stops repeated calls from stacking registrations.
		if (locationListener != null) {
			locationManager.removeUpdates(locationListener);
			locationManager.removeGpsStatusListener(gpsStatusListener);
		}
		if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			location = locationManager
					.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		}
		if (location == null
				&& locationManager
						.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
			location = locationManager
					.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		}

		if (location != null) {
			lastFix = location;
			myLocation = new GeoPoint((int) (lastFix.getLatitude() * 1E6),
					(int) (lastFix.getLongitude() * 1E6));
		}

		// Forwards every GPS callback to the overlay's own handlers, so GPS and network updates
		// are handled the same way.
		locationListener = new LocationListener() {
			@Override
			public void onLocationChanged(Location location) {
				MyLocationOverlay.this.onLocationChanged(location);
			}

			@Override
			public void onStatusChanged(String provider, int status,
					Bundle extras) {
				MyLocationOverlay.this.onStatusChanged(provider, status, extras);

			}

			@Override
			public void onProviderEnabled(String provider) {
				MyLocationOverlay.this.onProviderEnabled(provider);
			}

			@Override
			public void onProviderDisabled(String provider) {
				MyLocationOverlay.this.onProviderDisabled(provider);
			}
		};

		gpsStatusListener = new GpsStatus.Listener() {

			@Override
			public void onGpsStatusChanged(int event) {
				switch (event) {
				case GpsStatus.GPS_EVENT_STOPPED:
					break;
				case GpsStatus.GPS_EVENT_FIRST_FIX:
					break;
				// Refreshes lastFix and myLocation from the last known location, without redrawing
				// or running the first-fix callback.
				case GpsStatus.GPS_EVENT_SATELLITE_STATUS:
					LocationManager lm = (LocationManager) context
							.getSystemService(Context.LOCATION_SERVICE);
					Location location = null;
					if (lm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
						location = locationManager
								.getLastKnownLocation(LocationManager.GPS_PROVIDER);
					}
					if (location == null
							&& lm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
						location = locationManager
								.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
					}
					if (location != null) {
						lastFix = location;
						myLocation = new GeoPoint(
								(int) (lastFix.getLatitude() * 1E6),
								(int) (lastFix.getLongitude() * 1E6));
					}
					break;
				case GpsStatus.GPS_EVENT_STARTED:
					break;
				}

			}
		};

		// Network updates go straight to this overlay; GPS updates go through locationListener in
		// startGpsUpdates.
		if (locationManager != null) {
			if (locationManager
					.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
				locationManager.requestLocationUpdates(
						LocationManager.NETWORK_PROVIDER, 1000, 0, this);
			}
			startGpsUpdates();
		}

		myLocationEnabled = true;
		mapView.invalidate();
		return true;
	}

	public void setGpsFollow(boolean gpsFollow) {
		this.gpsFollow = gpsFollow;
	}

	/**
	 * Needs locationListener and gpsStatusListener, which enableMyLocation builds first.
	 */
	private void startGpsUpdates() {
		if (hasGpsProvider(this.context)) {
			locationManager.requestLocationUpdates(
					LocationManager.GPS_PROVIDER, 1000, 0, locationListener);
			locationManager.addGpsStatusListener(gpsStatusListener);
		}
	}

	public float getAccuracy() {
		return this.accuracy;
	}

	public Location getLastFix() {
		return this.lastFix;
	}

	public GeoPoint getMyLocation() {
		return this.myLocation;
	}

	public float getOrientation() {
		return this.orientation;
	}

	/**
	 * True only while the flag is set and a sensor is registered.
	 */
	public boolean isCompassEnabled() {
		return this.compassEnabled && this.compassSensor != null;
	}

	public boolean isMyLocationEnabled() {
		return this.myLocationEnabled;
	}

	@Override
	public boolean onTap(GeoPoint p, MapView mapView) {
		// A tap counts when it falls inside the icon's rectangle around the current position; a
		// 24x24 icon at (100, 200) covers x 88..112 and y 188..212.
		boolean result = false;
		GeoPoint location = getMyLocation();
		if (location != null) {
			Point asPixels = new Point();
			mapView.getProjection().toPixels(location, asPixels);
			if (myLocationBitmap != null) {
				int width = myLocationBitmap.getWidth() / 2;
				int height = myLocationBitmap.getHeight() / 2;
				Rect screenRect = new Rect(asPixels.x - width, asPixels.y
						- height, asPixels.x + width, asPixels.y + height);
				Point tapPoint = mapView.getProjection().toPixels(p, null);
				if (screenRect.contains(tapPoint.x, tapPoint.y)) {
					result = dispatchTap();
				}
			}
		}

		return result;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event, MapView mapView) {

		super.onTouchEvent(event, mapView);
		// Any touch turns off following, so later fixes no longer pan the map; returning false
		// leaves the event unconsumed.
		gpsFollow = false;
		return false;
	}

	/**
	 * Runs the callback at once and returns true if a fix already exists. Otherwise it stores the
	 * callback for onLocationChanged, replacing any earlier one, and returns false; a null
	 * runnable clears the pending one.
	 */
	public boolean runOnFirstFix(Runnable runnable) {
		if (lastFix != null && runnable != null) {
			runnable.run();
			return true;
		} else {
			firstFixRunnable = runnable;
			return false;
		}
	}

	public boolean onSnapToItem(int x, int y, Point snapPoint, MapView mapView) {
		return false;
	}

}

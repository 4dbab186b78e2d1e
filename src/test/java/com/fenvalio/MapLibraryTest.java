/*
 * Drives the example map activity under Robolectric against a local map services server. Each test
 * opens the activity anew, then feeds it locations, orientation events, touches and zoom calls. It
 * checks the projection, the drawn pixels and the tile requests the server logged. Setup writes
 * the server's configuration before the activity is created and sets the cache path before start,
 * so tiles land where drawUntilTilesCached looks for them. Helpers run the main looper after each
 * input so that posted work has run before a check, and the server is stopped after every test.
 */
package com.fenvalio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.fenvalio.android.mapdata.MapPosition;
import com.fenvalio.android.mapdata.TileCache;
import com.fenvalio.android.maps.GeoPoint;
import com.fenvalio.android.maps.MapController;
import com.fenvalio.android.maps.MapView;
import com.fenvalio.android.maps.Projection;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import mapservices.MapServices;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowSensor;

/**
 * The map library's jobs, run as the README's example activity runs them, against the map
 * services stand-in (stubs/maps) and the engine stand-in (stubs/maps/engine).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = MapLibraryTest.GpsStatusAllowed.class)
public class MapLibraryTest {
	/** Robolectric refuses the GpsStatus API at SDK 35; a device lets an app that targets SDK 22 use it. */
	@Implements(LocationManager.class)
	public static class GpsStatusAllowed extends ShadowLocationManager {
		/**
		 * Reports the listener as registered without keeping it, so no GPS status callback ever
		 * reaches the overlay.
		 */
		@Implementation
		protected boolean addGpsStatusListener(GpsStatus.Listener listener) {
			return true;
		}

		@Implementation
		protected void removeGpsStatusListener(GpsStatus.Listener listener) {
		}
	}

	/**
	 * A new server for each test; its tileRequests log is what the tile checks compare against.
	 */
	private MapServices services;
	private ExampleMapActivity activity;
	/**
	 * Taken from the activity once it is visible, so its size and projection reflect the first
	 * layout.
	 */
	private MapView mapView;

	/** Starts the stand-in and opens the example on it. */
	@Before
	public void launch() throws Exception {
		// Port 0 leaves the choice of port to the server, which is why its addresses reach the app
		// only through config() below.
		services = new MapServices(0);
		activity = open(services);
		mapView = activity.mapView;
	}

	/** Writes the stand-in's service addresses where the library reads them, opens the example. */
	static ExampleMapActivity open(MapServices services) throws Exception {
		// The file has to be in place before create() further down, so it is written before the
		// activity is built.
		File config = new File(Environment.getDataDirectory(), "data/com.unicom.mpublic.ui/files/mobileServicesURL.json");
		// The result of mkdirs is ignored; it is also false when the folders already exist.
		config.getParentFile().mkdirs();
		Files.write(config.toPath(), services.config().getBytes(StandardCharsets.UTF_8));
		ActivityController<ExampleMapActivity> controller = Robolectric.buildActivity(ExampleMapActivity.class);
		// The orientation sensor is added before create(), so a default orientation sensor exists
		// when the activity looks one up.
		shadowOf(sensors(controller.get())).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION));
		ExampleMapActivity activity = controller.create().get();
		// Set between create and start, so tile files are written to the folder that
		// TileCache.getTilePath resolves in drawUntilTilesCached.
		activity.mapView.setCachePath(new File(activity.getCacheDir(), "map").getPath());
		controller.start().resume().visible();
		// Runs the work posted during start and resume, such as layout, before any test reads the
		// view's size or projection.
		idle();
		return activity;
	}

	@After
	public void stopServices() {
		services.stop();
	}

	@Test
	public void showsTilesFetchesNewOnesOnPanAndSavesTheScreenshot() throws Exception {
		// Gives the location overlay a fix before the first draw; locate also moves the looper
		// clock on by a second.
		locate(39.90625, 116.4375);
		// The first value, 30, is the azimuth slot of an orientation event; the event goes to
		// every listener registered on the shadow manager.
		shadowOf(sensors(activity)).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(sensors(activity).getDefaultSensor(Sensor.TYPE_ORIENTATION)).setValues(new float[] { 30, 0, 0 }).build());
		Bitmap shot = drawUntilTilesCached();
		// (100,100) and (250,400) are 300 pixels apart vertically, more than one 256-pixel tile,
		// so the two checks cover different tile rows.
		assertTileDrawn(shot, 100, 100);
		assertTileDrawn(shot, 250, 400);
		// Copied now so that the requests made because of the pan can be told apart afterwards.
		List<String> before = new ArrayList<String>(services.tileRequests);

		// The geo point under the finger where the drag starts; after the drag it must sit under
		// the finger's end, within 2 pixels.
		GeoPoint grabbed = mapView.getProjection().fromPixels(250, 300);
		drag(250, 300, 130, 200);
		// Passing null lets toPixels return a new Point rather than filling one.
		Point dropped = mapView.getProjection().toPixels(grabbed, null);
		assertEquals(130, dropped.x, 2);
		assertEquals(200, dropped.y, 2);
		shot = drawUntilTilesCached();
		assertTileDrawn(shot, 250, 400);
		List<String> fetched = new ArrayList<String>(services.tileRequests);
		// removeAll drops every request seen before the pan, repeats included, so only tiles first
		// asked for after the pan remain.
		fetched.removeAll(before);
		assertFalse(fetched.isEmpty());

		// The whole window is captured, not just the map view, and written relative to the working
		// directory.
		View screen = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/map-example.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Map example: target/map-example.png; tiles fetched: " + services.tileRequests);
	}

	@Test
	public void overlayTapReachesItAtTheGeoPointUnderTheFinger() {
		Point finger = new Point(200, 100);
		GeoPoint under = mapView.getProjection().fromPixels(finger.x, finger.y);
		// Down and up 50 ms apart at one spot make a tap; the looper is then run 10 ms past the
		// double-tap timeout, so a tap held back while a second one could still come is delivered.
		long t = SystemClock.uptimeMillis();
		mapView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, finger.x, finger.y, 0));
		mapView.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, finger.x, finger.y, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getDoubleTapTimeout() + 10));
		// Compared as E6 integers, so the geo point must match the projection's result exactly.
		assertEquals(under.getLatitudeE6(), activity.pin.tapped.getLatitudeE6());
		assertEquals(under.getLongitudeE6(), activity.pin.tapped.getLongitudeE6());
	}

	@Test
	public void platformLocationMovesMyLocation() {
		// A one-slot array, because the anonymous Runnable can only capture effectively final
		// locals.
		final int[] firstFixes = { 0 };
		activity.myLocation.runOnFirstFix(new Runnable() {
			@Override
			public void run() {
				firstFixes[0]++;
			}
		});
		// Two fixes in a row: the callback must run once, and the second fix wins; 39.9375 and
		// 116.4375 are exact binary fractions, so the E6 values 39937500 and 116437500 come out
		// with no rounding.
		locate(39.90625, 116.390625);
		locate(39.9375, 116.4375);
		assertEquals(1, firstFixes[0]);
		GeoPoint me = activity.myLocation.getMyLocation();
		assertEquals(39937500, me.getLatitudeE6());
		assertEquals(116437500, me.getLongitudeE6());
		Point onScreen = mapView.getProjection().toPixels(me, null);
		// The pixel at the fix's screen position must hold this opaque ARGB value, i.e. the marker
		// is drawn exactly there.
		assertEquals(0xffe53935, draw(mapView).getPixel(onScreen.x, onScreen.y));
	}

	@Test
	public void vectorMapOpensAndDraws() {
		// Passes as long as switching to the vector type, centring and drawing throw nothing.
		mapView.setMapType(MapView.TMapType.MAP_TYPE_VEC);
		mapView.getController().setCenter(ExampleMapActivity.CENTER);
		draw(mapView);
	}

	@Test
	public void projectionRoundTripsPixels() {
		Projection projection = mapView.getProjection();
		// Includes the top-left corner and a point one pixel inside the far corner of the view.
		for (Point p : new Point[] { new Point(0, 0), new Point(123, 321), new Point(319, 469) }) {
			Point back = projection.toPixels(projection.fromPixels(p.x, p.y), null);
			// One pixel of slack absorbs rounding through geo coordinates.
			assertEquals(p.x, back.x, 1);
			assertEquals(p.y, back.y, 1);
		}
	}

	@Test
	public void scrollingByAPointBelowTheCenterBringsThatPointToTheCenter() {
		// Obtained before the scroll and used after it, so this object must reflect the map's
		// current position rather than a snapshot.
		Projection projection = mapView.getProjection();
		Point center = new Point(mapView.getWidth() / 2, mapView.getHeight() / 2);
		GeoPoint below = projection.fromPixels(center.x, center.y + 100);
		// Scrolling by (0, 100) moves the view's centre 100 pixels down, so the point that was 100
		// pixels below the centre ends up on it.
		mapView.getController().scrollBy(0, 100);
		Point now = projection.toPixels(below, null);
		assertEquals(center.x, now.x, 2);
		assertEquals(center.y, now.y, 2);
	}

	@Test
	public void zoomLimitsComeFromLayersXml() {
		final int[] scaleChanges = { 0 };
		mapView.setScaleChangeListener(() -> scaleChanges[0]++);
		MapController controller = mapView.getController();
		// setZoom returns the level it applied: 30 is clamped to 18, which fires the scale
		// listener exactly once, and 0 is clamped to 1.
		assertEquals(18, controller.setZoom(30));
		assertEquals(1, scaleChanges[0]);
		assertEquals(1, controller.setZoom(0));
		// The terrain type has a lower ceiling, so 16 is clamped to 14.
		mapView.setMapType(MapView.TMapType.MAP_TYPE_TERRAIN);
		assertEquals(14, mapView.getMaxZoomLevel());
		assertEquals(14, controller.setZoom(16));
	}

	private static SensorManager sensors(Context context) {
		return (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
	}

	/**
	 * A GPS fix stamped with the current wall and elapsed time, so it counts as fresh.
	 */
	private void locate(double latitude, double longitude) {
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		location.setTime(System.currentTimeMillis());
		location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		// Sent through the shadow location manager, so only listeners registered with the platform
		// receive it.
		shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
		// the overlay asks for a fix a second at most
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	/**
	 * Down, a single move straight to the target and up, 20 ms apart, then the looper runs so the
	 * pan has been applied before the caller reads the projection.
	 */
	private void drag(int fromX, int fromY, int toX, int toY) {
		long t = SystemClock.uptimeMillis();
		mapView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
		mapView.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, toX, toY, 0));
		mapView.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, toX, toY, 0));
		idle();
	}

	/**
	 * Runs only the tasks due now; the clock is not advanced, unlike in locate.
	 */
	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Draws the map view into a bitmap of its size, once the main looper is idle. */
	static Bitmap draw(MapView mapView) {
		// Runs the looper first so pending layout or invalidation is done before drawing.
		idle();
		Bitmap bitmap = Bitmap.createBitmap(mapView.getWidth(), mapView.getHeight(), Bitmap.Config.ARGB_8888);
		mapView.draw(new Canvas(bitmap));
		return bitmap;
	}

	/** Draws until every tile of the view is in the cache, then draws them. */
	private Bitmap drawUntilTilesCached() throws InterruptedException {
		// Read once; its tile list and zoom are checked again on every pass.
		MapPosition position = mapView.getMapPosition();
		// Up to 200 passes 50 ms apart, about ten seconds plus drawing time, before giving up.
		for (int wait = 0; wait < 200; wait++) {
			draw(mapView);
			boolean cached = true;
			for (int i = 0; i < position.tileCount; i++) {
				MapPosition.Tile tile = position.tiles[i];
				// The &= keeps going through all the tiles; a tile counts only when its file for
				// this x, y, zoom and map type exists.
				cached &= new File(TileCache.getTilePath(tile.tileX, tile.tileY, position.zoom, mapView.getMapType(), 0)).exists();
			}
			if (cached) {
				// Drawn once more now that every tile is on disk, so the returned bitmap shows the
				// tiles.
				return draw(mapView);
			}
			Thread.sleep(50);
		}
		// The message lists every request made, to show which tiles never came.
		throw new AssertionError("tiles not fetched: " + services.tileRequests);
	}

	/** The pixel shows the stand-in's colour for the tile under it. */
	private void assertTileDrawn(Bitmap shot, int x, int y) {
		MapPosition p = mapView.getMapPosition();
		// Pixel offset from the top-left of the centre tile: for example x = 100, centerX = 160,
		// offsetX = 30 gives dx = -30.
		int dx = x - p.centerX + p.offsetX, dy = y - p.centerY + p.offsetY;
		// floorDiv rounds negative offsets down, so dx = -30 gives tileX - 1, the tile to the
		// left; plain division would give 0, i.e. the centre tile.
		int tileX = p.tileX + Math.floorDiv(dx, 256), tileY = p.tileY + Math.floorDiv(dy, 256);
		// The tile must have been requested from the server in the "img_w x y zoom" form the
		// server logs.
		assertTrue(services.tileRequests.contains("img_w " + tileX + " " + tileY + " " + p.zoom));
		// Compared as hex strings so that a failure shows both colours in a readable form.
		assertEquals(Integer.toHexString(MapServices.tileColor(tileX, tileY, p.zoom)), Integer.toHexString(shot.getPixel(x, y)));
	}
}

/*
 * Drives each map library search (places, bus lines, bus stations, transit routes, driving routes
 * and reverse geocoding) against a MapServices instance that is created before each test and
 * stopped after it. Each test gives its search a listener lambda that appends what it was handed,
 * as one array, to the shared answers list. It then calls answer(index), which sleeps and idles
 * the Robolectric main looper until that many answers are in, because results reach the listener
 * only through the main thread. Assertions read element 0 of each array as the result and element
 * 1 as its code.
 */
package com.fenvalio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.fenvalio.android.maps.GeoPoint;
import com.fenvalio.android.maps.PoiInfo;
import com.fenvalio.android.maps.PoiSearch;
import com.fenvalio.android.maps.TBusLineInfo;
import com.fenvalio.android.maps.TBusLineSearch;
import com.fenvalio.android.maps.TBusRoute;
import com.fenvalio.android.maps.TBusStationInfo;
import com.fenvalio.android.maps.TBusStationSearch;
import com.fenvalio.android.maps.TDrivingRoute;
import com.fenvalio.android.maps.TDrivingRouteResult;
import com.fenvalio.android.maps.TErrorCode;
import com.fenvalio.android.maps.TGeoAddress;
import com.fenvalio.android.maps.TGeoDecode;
import com.fenvalio.android.maps.TTransitLine;
import com.fenvalio.android.maps.TTransitResult;
import com.fenvalio.android.maps.TTransitSegmentInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import mapservices.MapServices;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The map library's searches, routes and reverse geocoding, each built on the main thread of the
 * README's example activity and answered from the data of the search stand-in
 * (stubs/maps/search-data.json).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = MapLibraryTest.GpsStatusAllowed.class)
public class MapSearchTest {
	/**
	 * Created in launch and stopped in stopServices; searchServiceDownReachesTheListenerAsAnError
	 * also stops it before searching, so the request fails.
	 */
	private MapServices services;
	private ExampleMapActivity activity;
	/** What each listener was handed, one array a call. */
	private final List<Object[]> answers = new ArrayList<Object[]>();

	@Before
	public void launch() throws Exception {
		// Built before the activity because MapLibraryTest.open takes it to open the example
		// activity.
		services = new MapServices(0);
		activity = MapLibraryTest.open(services);
	}

	@After
	public void stopServices() {
		services.stop();
	}

	@Test
	public void poiSearchFindsPlacesAndStationsAroundAPointNearestFirstThenAStationById() throws Exception {
		// The listener keeps only the results and the type code; summaries and keyword are
		// dropped.
		PoiSearch search = new PoiSearch(activity, (pois, summaries, keyword, type) -> answers.add(new Object[] { pois, type }));
		// Coordinates are in millionths of a degree, so 39908000 is 39.908; the 1000 matches the
		// bound checked on mDistance below.
		search.search("天安门", new GeoPoint(39908000, 116400000), 1000);
		List<PoiInfo> pois = answer(0);
		assertEquals(TErrorCode.POISEARCH_POI, answers.get(0)[1]);
		assertEquals(Arrays.asList("天安门东", "天安门", "天安门广场", "天安门西"), names(pois));
		// The delta of 1 lets the E6 coordinate be off by one unit from rounding.
		assertEquals(39908692, pois.get(1).mPoint.getLatitudeE6(), 1);
		assertEquals(116397477, pois.get(1).mPoint.getLongitudeE6(), 1);
		assertEquals("北京市东城区东长安街", pois.get(1).mStrAdd);
		// Checks nearest-first order on the first two results, and that the last of the four is
		// still inside the 1000 radius.
		assertTrue(pois.get(0).mDistance < pois.get(1).mDistance && pois.get(3).mDistance < 1000);
		PoiInfo station = pois.get(0);
		// The nearest result is also the one whose mStationUuid is searched next, so its type and
		// lines must be present here.
		assertEquals(102, station.mPoiType);
		assertEquals(Arrays.asList("1路", "地铁1号线", "2路"), lineNames(station.mBusLine));

		// Same search object and listener, so this answer lands at index 1.
		search.search(station.mStationUuid);
		List<PoiInfo> byId = answer(1);
		assertEquals(Arrays.asList("天安门东"), names(byId));
		assertEquals(Arrays.asList("1路", "地铁1号线", "2路"), lineNames(byId.get(0).mBusLine));
	}

	@Test
	public void poiSearchInAnAdminAreaKeepsToIt() throws Exception {
		// Xicheng district: not the Tian'anmen West stop (Dongcheng) nor Beijing West (Fengtai)
		new PoiSearch(activity, (pois, summaries, keyword, type) -> answers.add(new Object[] { pois, type })).search("156110102", "西");
		// Only the two matches inside the given area come back, in this order.
		assertEquals(Arrays.asList("西单商场", "西单"), names(answer(0)));
	}

	@Test
	public void busLinesByNameThenOneLineByIdWithItsStations() throws Exception {
		// The listener gets the found lines and a code.
		TBusLineSearch search = new TBusLineSearch((lines, code) -> answers.add(new Object[] { lines, code }));
		search.search("1");
		List<TBusLineInfo> lines = answer(0);
		assertEquals(Arrays.asList("1路", "地铁1号线"), lineNames(lines));

		// getId returns a String while the id search takes an int, so it is parsed; a non-numeric
		// id would throw NumberFormatException here.
		search.search(Integer.parseInt(lines.get(0).getId()));
		TBusLineInfo line = this.<List<TBusLineInfo>> answer(1).get(0);
		assertEquals("1路", line.getName());
		assertEquals(TBusLineInfo.LINE_TYPE_BUS, line.getType());
		assertEquals("05:00", line.getFirstTime());
		List<String> stations = new ArrayList<String>();
		for (TBusStationInfo station : line.getStations()) {
			stations.add(station.getName());
		}
		assertEquals(Arrays.asList("木樨地", "西单", "天安门西", "天安门东", "王府井", "东单"), stations);
		assertEquals(6, line.getShapePoints().size());
		// This first shape point is the 116.338 start named in the comment below.
		assertEquals(116338000, line.getShapePoints().get(0).getLongitudeE6(), 1);
		// from 116.338 to 116.418 east along 39.9075-39.9078 north
		assertEquals(6830, line.getLength(), 30);
	}

	@Test
	public void twoSearchesOfAKindInQuickSuccessionEachHandOnTheirOwnAnswer() throws Exception {
		// Storing names instead of the list lets the answers be compared as strings such as "[1路,
		// 地铁1号线] 1".
		TBusLineSearch lines = new TBusLineSearch((found, code) -> answers.add(new Object[] { lineNames(found), code }));
		lines.search("1");
		lines.search("2");
		TBusStationSearch stations = new TBusStationSearch((info, code) -> answers.add(new Object[] { info.getName(), code }));
		stations.search("王府井");
		stations.search("西单");
		List<String> routes = new ArrayList<String>();
		// Route answers go to their own list, each turned into "1路" or null plus the code, so
		// their order can be checked.
		TBusRoute route = new TBusRoute((result, code) -> routes.add((result == null ? null : "1路") + " " + code));
		route.startRoute(new GeoPoint(39910500, 116373700), new GeoPoint(39914500, 116411000), TBusRoute.BUS_TYPE_NOTSUBWAY);
		// Starts from a point with no station near it, so this later request is expected to answer
		// with no route.
		route.startRoute(new GeoPoint(39992900, 116310500), new GeoPoint(39914500, 116411000), TBusRoute.BUS_TYPE_FASTEST);
		// every reply is in before the main thread hands any on
		Thread.sleep(1500);
		// Waits for at least four entries in answers; the route listener writes to routes, so this
		// waits only on the line and station searches.
		answer(3);
		List<String> got = new ArrayList<String>();
		for (Object[] answer : answers) {
			got.add(answer[0] + " " + answer[1]);
		}
		// contains rather than equality, since the order among these four answers is not fixed.
		for (String expected : new String[] { "[1路, 地铁1号线] 1", "[2路] 1", "王府井 0", "西单 0" }) {
			assertTrue(got.toString(), got.contains(expected));
		}
		// the later route answers last; the earlier one, if it is not dropped as stale, comes first
		String latest = "null " + TErrorCode.BUS_RESULT_NO_ROUTE;
		// Two outcomes pass: only the later no-route answer, or the earlier route first and the
		// later one second.
		assertTrue(routes.toString(), routes.equals(Arrays.asList(latest)) || routes.equals(Arrays.asList("1路 0", latest)));
	}

	@Test
	public void busStationByNameWithTheLinesThroughIt() throws Exception {
		new TBusStationSearch((info, code) -> answers.add(new Object[] { info, code })).search("王府井");
		TBusStationInfo station = answer(0);
		assertEquals(0, answers.get(0)[1]);
		assertEquals("王府井", station.getName());
		assertEquals(39907800, station.getPoint().getLatitudeE6(), 1);
		assertEquals(Arrays.asList("1路", "地铁1号线"), lineNames(station.getBusLines()));
	}

	@Test
	public void transitRidesALineFromAStationNearTheStartToOneNearTheEnd() throws Exception {
		// from beside Xidan to beside Wangfujing; the subway runs there too but is left out
		new TBusRoute((result, code) -> answers.add(new Object[] { result, code }))
				.startRoute(new GeoPoint(39910500, 116373700), new GeoPoint(39914500, 116411000), TBusRoute.BUS_TYPE_NOTSUBWAY);
		// With subway left out, a single line is expected.
		TTransitResult result = answer(0);
		assertEquals(0, answers.get(0)[1]);
		assertFalse(result.hasSubWay());
		assertEquals(1, result.getTransitLines().size());
		TTransitLine line = result.getTransitLines().get(0);
		assertEquals("1路", line.getName());
		List<TTransitSegmentInfo> segments = line.getSegmentInfo();
		assertEquals(Arrays.asList(TBusRoute.BUS_SEGMENT_TYPE_WALK, TBusRoute.BUS_SEGMENT_TYPE_BUS, TBusRoute.BUS_SEGMENT_TYPE_WALK),
				Arrays.asList(segments.get(0).getSegmentType(), segments.get(1).getSegmentType(), segments.get(2).getSegmentType()));
		assertEquals("西单", segments.get(1).getStationStart().getName());
		assertEquals("王府井", segments.get(1).getStationEnd().getName());
		assertEquals(3, line.getStationCount());
		assertEquals(4, segments.get(1).getSegmentLine().get(0).getShapePoints().size());
		// walk 333 m, ride 3200 m, walk 744 m; 5 + 13 minutes + 3 waiting + 10
		assertEquals(4277, line.getLength(), 10);
		// The 4277 above is 333 + 3200 + 744 metres, and 31 is 5 + 13 + 3 + 10 minutes.
		assertEquals(31, line.getCostTime());
	}

	@Test
	public void transitWithNoStationNearTheStartGetsNoRoute() throws Exception {
		// from Peking University, far from every line
		new TBusRoute((result, code) -> answers.add(new Object[] { result, code }))
				.startRoute(new GeoPoint(39992900, 116310500), new GeoPoint(39914500, 116411000), TBusRoute.BUS_TYPE_FASTEST);
		// No route gives a null result together with the no-route code.
		assertNull(answer(0));
		assertEquals(TErrorCode.BUS_RESULT_NO_ROUTE, answers.get(0)[1]);
	}

	@Test
	public void transitFindsARouteAfterANoRouteAnswerOnTheSameObject() throws Exception {
		// One TBusRoute used twice, to show that a no-route answer does not stop the next request
		// from succeeding.
		TBusRoute route = new TBusRoute((result, code) -> answers.add(new Object[] { result, code }));
		route.startRoute(new GeoPoint(39992900, 116310500), new GeoPoint(39914500, 116411000), TBusRoute.BUS_TYPE_FASTEST);
		assertNull(answer(0));
		route.startRoute(new GeoPoint(39910500, 116373700), new GeoPoint(39914500, 116411000), TBusRoute.BUS_TYPE_NOTSUBWAY);
		TTransitResult result = answer(1);
		assertEquals(0, answers.get(1)[1]);
		assertEquals("1路", result.getTransitLines().get(0).getName());
	}

	@Test
	public void drivingRouteRunsThroughTheMidPointWithAStepALeg() throws Exception {
		GeoPoint xidan = new GeoPoint(39910500, 116373700), tiananmen = new GeoPoint(39908692, 116397477);
		// startRoute returns a boolean, true here, before any answer comes.
		assertTrue(new TDrivingRoute((result, code) -> answers.add(new Object[] { result, code }))
				.startRoute(xidan, new GeoPoint(39902900, 116427000), new ArrayList<GeoPoint>(Arrays.asList(tiananmen)),
						TDrivingRoute.DRIVING_TYPE_SHORTEST));
		TDrivingRouteResult route = answer(0);
		assertEquals(0, answers.get(0)[1]);
		// Three shape points, start, via point and end, and one segment per leg.
		assertEquals(3, route.getShapePoints().size());
		assertEquals(2, route.getSegmentCount());
		assertEquals(116397477, route.getStartPoint(1).getLongitudeE6(), 1);
		assertEquals(39908692, route.getStartPoint(1).getLatitudeE6(), 1);
		assertEquals("西单北大街", route.getStreetName(0));
		// The regex accepts any whole number of metres in the description.
		assertTrue(route.getSegDescription(0), route.getSegDescription(0).matches("从西单商场附近向东行驶\\d+米，到达天安门附近"));
		// 2038 m, then 2599 m; 500 m a minute
		assertEquals(4637, route.getLength(), 10);
		// 4637 m at 500 m a minute is 9.27 minutes, reported as 10.
		assertEquals(10, route.getCostTime());
		// The centre longitude is the midpoint of start and end: (116373700 + 116427000) / 2 =
		// 116400350.
		assertEquals(116400350, route.getCenterPoint().getLongitudeE6(), 1);
		assertEquals(TDrivingRoute.DRIVING_TYPE_SHORTEST, route.getType());
	}

	@Test
	public void reverseGeocodingGivesTheNearestPlacesAddress() throws Exception {
		// The point lies just off the place whose address is expected.
		new TGeoDecode((address, code) -> answers.add(new Object[] { address, code })).search(new GeoPoint(39919000, 116396000));
		TGeoAddress address = answer(0);
		assertEquals(0, answers.get(0)[1]);
		assertEquals("故宫博物院", address.getPoiName());
		assertEquals("西北", address.getPoiDirection());
		assertEquals(137, address.getPoiDistance(), 2);
		assertEquals("北京市东城区景山前街4号", address.getAddress());
		assertEquals("景山前街", address.getRoadName());
		assertEquals("北京市", address.getCity());
		// The full name is address, place name, direction and distance in that order, ending in 米.
		assertEquals("北京市东城区景山前街4号故宫博物院西北" + address.getPoiDistance() + "米", address.getFullName());
	}

	@Test
	public void searchServiceDownReachesTheListenerAsAnError() throws Exception {
		// Stopped before the search so the request fails and the listener gets an error code.
		services.stop();
		new TBusLineSearch((lines, code) -> answers.add(new Object[] { lines, code })).search("1路");
		assertNull(answer(0));
		// TBusLineSearch reports an IOException as -51
		assertEquals(-51, answers.get(0)[1]);
	}

	/** The first value handed to the index-th answer, idling the main looper until it comes. */
	@SuppressWarnings("unchecked")
	private <T> T answer(int index) throws InterruptedException {
		// Up to 200 rounds of 50 ms, about ten seconds: the sleep lets the background request post
		// its result, and idle runs what was posted, which calls the listener.
		for (int wait = 0; wait < 200 && answers.size() <= index; wait++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue("no answer " + index, answers.size() > index);
		// Unchecked cast: asking for the wrong type throws ClassCastException where the caller
		// assigns it.
		return (T) answers.get(index)[0];
	}

	/**
	 * Collects mStrName of each place, in list order.
	 */
	private static List<String> names(List<PoiInfo> pois) {
		List<String> names = new ArrayList<String>();
		for (PoiInfo poi : pois) {
			names.add(poi.mStrName);
		}
		return names;
	}

	/**
	 * Collects each line's getName, in list order.
	 */
	private static List<String> lineNames(List<TBusLineInfo> lines) {
		List<String> names = new ArrayList<String>();
		for (TBusLineInfo line : lines) {
			names.add(line.getName());
		}
		return names;
	}
}

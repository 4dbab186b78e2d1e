/*
 * Stand-in for the map library's search and driving route services (searchService and
 * drivingService in src/main/assets/mobileServicesURL.json), which can't be had; part of the map
 * services stand-in (MapServices registers it). It holds the places, bus stations and bus lines
 * of stubs/maps/search-data.json and works out each answer from the request:
 *   POST /search type=query    postStr {keyWord, queryType, ...}: queryType 2, 3 and 7 give the
 *        places and stations whose names hold the keyword, in mapBound (2, or 7 without an admin
 *        code), within queryRadius metres of pointLonlat (3, nearest first, with distances) or
 *        under specifyAdminCode (7), paged by start and count; 8 the bus lines whose names hold
 *        it; 9 the first station whose name holds it, with its lines ("null" for none)
 *   POST /search type=busline  {uuid}: a line's detail with its stations, or a station with its
 *        lines; {startposition, endposition, linetype}: one plan a line that has a station within
 *        WALK metres of each end (walk, ride, walk), ordered by time or, for BUS_TYPE_LESSWALK, by
 *        walking; BUS_TYPE_NOTSUBWAY leaves subways out; resultCode 1/2/3 for no station near the
 *        start, none near the end, no line
 *   POST /search type=geocode  {lon, lat}: the address of the nearest place, and where the point
 *        lies from it
 *   GET  /driving?orig=&dest=[&mid=]  XML: a route straight through the points in order, one
 *        step a leg named by the places nearest its ends; distance in km, duration in minutes
 * JSON is read and written with org.json (the Android jar on the test class path).
 */
package mapservices;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.AbstractMap.SimpleEntry;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class SearchService {
	static final String DATA = "stubs/maps/search-data.json";
	/** The farthest walk, in metres, to or from a station of a transit plan. */
	static final double WALK = 1000;
	/** Speeds in metres a minute: walking, bus, subway, car. */
	static final double ON_FOOT = 80, BUS = 250, SUBWAY = 600, CAR = 500;

	private final List<JSONObject> places = new ArrayList<JSONObject>(), lines = new ArrayList<JSONObject>();
	private final Map<String, JSONObject> stations = new LinkedHashMap<String, JSONObject>();

	SearchService(HttpServer server) throws IOException {
		try {
			JSONObject data = new JSONObject(new String(Files.readAllBytes(Paths.get(DATA)), StandardCharsets.UTF_8));
			places.addAll(list(data.getJSONArray("places")));
			for (JSONObject s : list(data.getJSONArray("stations"))) {
				stations.put(s.getString("uuid"), s);
			}
			lines.addAll(list(data.getJSONArray("lines")));
		} catch (JSONException e) {
			throw new IOException(e);
		}
		server.createContext("/search", this::search);
		server.createContext("/driving", this::driving);
	}

	private void search(HttpExchange ex) throws IOException {
		Map<String, String> form = new HashMap<String, String>();
		for (String pair : new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
			int eq = pair.indexOf('=');
			form.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
		}
		try {
			JSONObject q = new JSONObject(form.get("postStr"));
			String type = form.get("type");
			Object answer = type.equals("query") ? query(q)
					: type.equals("busline") ? (q.has("uuid") ? detail(q.getString("uuid")) : transit(q)) : geocode(q);
			// non-ASCII as \\u escapes, since the library decodes replies in the platform's charset
			StringBuilder json = new StringBuilder();
			for (char c : String.valueOf(answer).toCharArray()) {
				json.append(c < 128 ? String.valueOf(c) : String.format("\\u%04x", (int) c));
			}
			MapServices.reply(ex, 200, "application/json; charset=utf-8", json.toString().getBytes(StandardCharsets.US_ASCII));
		} catch (JSONException e) {
			throw new IOException(e);
		}
	}

	private Object query(JSONObject q) throws JSONException {
		String keyword = q.optString("keyWord");
		int queryType = q.getInt("queryType");
		if (queryType == 8) {
			JSONArray found = new JSONArray();
			for (JSONObject line : lines) {
				if (line.getString("name").contains(keyword)) {
					found.put(new JSONObject().put("poiType", "103").put("name", line.getString("name"))
							.put("uuid", line.getString("uuid")).put("stationNum", String.valueOf(line.getJSONArray("stations").length())));
				}
			}
			return new JSONObject().put("count", String.valueOf(found.length())).put("resultType", "1").put("lineData", found);
		}
		if (queryType == 9) {
			for (JSONObject s : stations.values()) {
				if (s.getString("name").contains(keyword)) {
					return station(s, true);
				}
			}
			return JSONObject.NULL;
		}
		List<JSONObject> found = new ArrayList<JSONObject>(places);
		found.addAll(stations.values());
		found.removeIf(p -> !p.optString("name").contains(keyword));
		double[] bound = q.has("mapBound") ? numbers(q.getString("mapBound")) : null;
		double[] centre = queryType == 3 ? numbers(q.getString("pointLonlat")) : null;
		String admin = q.optString("specifyAdminCode").replaceAll("0+$", "");
		for (JSONObject p : new ArrayList<JSONObject>(found)) {
			double[] at = numbers(p.getString("lonlat"));
			if (centre != null ? meters(centre, at) > q.getDouble("queryRadius")
					: !admin.isEmpty() ? !p.getString("adminCode").startsWith(admin)
					: bound != null && (at[0] < bound[0] || at[1] < bound[1] || at[0] > bound[2] || at[1] > bound[3])) {
				found.remove(p);
			}
		}
		if (centre != null) {
			found.sort((a, b) -> Double.compare(meters(centre, numbers(a.optString("lonlat"))), meters(centre, numbers(b.optString("lonlat")))));
		}
		JSONArray pois = new JSONArray();
		int start = q.optInt("start"), count = q.optInt("count");
		for (int i = start; i < found.size() && i < start + count; i++) {
			JSONObject p = found.get(i);
			JSONObject poi = new JSONObject().put("name", p.getString("name")).put("address", p.optString("address"))
					.put("lonlat", p.getString("lonlat").replace(',', ' ')).put("poiType", p.has("uuid") ? "102" : "101");
			if (centre != null) {
				poi.put("distance", String.valueOf(Math.round(meters(centre, numbers(p.getString("lonlat"))))));
			}
			if (p.has("uuid")) {
				JSONArray through = new JSONArray();
				for (JSONObject line : linesThrough(p)) {
					through.put(new JSONObject().put("lineName", line.getString("name")).put("uuid", line.getString("uuid")));
				}
				poi.put("stationUuid", p.getString("uuid")).put("stationData", through);
			}
			pois.put(poi);
		}
		return new JSONObject().put("count", String.valueOf(found.size())).put("resultType", "1").put("pois", pois);
	}

	/** A line's detail, or a station's with its lines; "null" for an unknown id. */
	private Object detail(String uuid) throws JSONException {
		if (stations.containsKey(uuid)) {
			return station(stations.get(uuid), true);
		}
		for (JSONObject line : lines) {
			if (line.getString("uuid").equals(uuid)) {
				JSONArray ids = line.getJSONArray("stations"), list = new JSONArray();
				for (int i = 0; i < ids.length(); i++) {
					list.put(station(stations.get(ids.getString(i)), false));
				}
				StringBuilder points = new StringBuilder();
				double length = along(ids, 0, ids.length() - 1, points);
				return new JSONObject().put("linename", line.getString("name")).put("linetype", line.getInt("type"))
						.put("company", line.getString("company")).put("starttime", line.getString("starttime"))
						.put("endtime", line.getString("endtime")).put("interval", line.getInt("interval"))
						.put("startprice", line.getInt("price")).put("totalprice", line.getInt("price"))
						.put("stationnum", ids.length()).put("isbidirectional", 1).put("length", Math.round(length))
						.put("totaltime", minutes(length, speed(line))).put("linepoint", points).put("station", list);
			}
		}
		return JSONObject.NULL;
	}

	private JSONObject transit(JSONObject q) throws JSONException {
		double[] from = numbers(q.getString("startposition")), to = numbers(q.getString("endposition"));
		int routeType = q.optInt("linetype");
		boolean nearStart = false, nearEnd = false, subway = false;
		List<SimpleEntry<Double, JSONObject>> plans = new ArrayList<SimpleEntry<Double, JSONObject>>();
		for (JSONObject line : lines) {
			boolean isSubway = line.getInt("type") == 2;
			if (isSubway && (routeType & 8) != 0) {
				continue;
			}
			JSONArray ids = line.getJSONArray("stations");
			int board = nearest(ids, from), alight = nearest(ids, to);
			nearStart |= board >= 0;
			nearEnd |= alight >= 0;
			if (board < 0 || alight < 0 || board == alight) {
				continue;
			}
			JSONObject on = stations.get(ids.getString(board)), off = stations.get(ids.getString(alight));
			double walkIn = meters(from, numbers(on.getString("lonlat"))), walkOut = meters(numbers(off.getString("lonlat")), to);
			StringBuilder ride = new StringBuilder();
			double length = along(ids, board, alight, ride);
			String terminal = stations.get(ids.getString(alight > board ? ids.length() - 1 : 0)).getString("name");
			int wait = line.getInt("interval") / 2;
			JSONObject start = new JSONObject().put("lonlat", lonlat(from)).put("name", "起点").put("uuid", "");
			JSONObject end = new JSONObject().put("lonlat", lonlat(to)).put("name", "终点").put("uuid", "");
			JSONArray segments = new JSONArray()
					.put(segment(1, start, station(on, false), "步行", "", "", 0, walkIn, ON_FOOT, 0, lonlat(from) + ";" + on.getString("lonlat")))
					.put(segment(isSubway ? 3 : 2, station(on, false), station(off, false), line.getString("name"), line.getString("uuid"),
							terminal + "方向", Math.abs(alight - board), length, speed(line), wait, ride.toString()))
					.put(segment(1, station(off, false), end, "步行", "", "", 0, walkOut, ON_FOOT, 0, off.getString("lonlat") + ";" + lonlat(to)));
			double time = minutes(walkIn, ON_FOOT) + minutes(length, speed(line)) + wait + minutes(walkOut, ON_FOOT);
			plans.add(new SimpleEntry<Double, JSONObject>((routeType & 4) != 0 ? walkIn + walkOut : time,
					new JSONObject().put("lineName", line.getString("name")).put("segments", segments)));
			subway |= isSubway;
		}
		int code = !nearStart ? 1 : !nearEnd ? 2 : plans.isEmpty() ? 3 : 0;
		JSONObject result = new JSONObject().put("resultCode", String.valueOf(code));
		if (code == 0) {
			plans.sort(Map.Entry.comparingByKey());
			JSONArray found = new JSONArray();
			for (SimpleEntry<Double, JSONObject> plan : plans) {
				found.put(plan.getValue());
			}
			result.put("hasSubway", subway).put("results", new JSONArray().put(new JSONObject().put("lineType", routeType).put("lines", found)));
		}
		return result;
	}

	private static JSONObject segment(int type, JSONObject start, JSONObject end, String name, String uuid, String direction,
			int stationCount, double length, double speed, int wait, String points) throws JSONException {
		JSONObject line = new JSONObject().put("segmentStationCount", stationCount).put("segmentTime", minutes(length, speed))
				.put("segmentTransferTime", wait).put("segmentDistance", Math.round(length)).put("direction", direction)
				.put("linePoint", points).put("lineName", name).put("byuuid", uuid);
		return new JSONObject().put("segmentType", type).put("stationStart", start).put("stationEnd", end)
				.put("segmentLine", new JSONArray().put(line));
	}

	private JSONObject geocode(JSONObject q) throws JSONException {
		double[] at = { q.getDouble("lon"), q.getDouble("lat") };
		JSONObject place = nearestPlace(at);
		double[] p = numbers(place.getString("lonlat"));
		long distance = Math.round(meters(p, at));
		String side = direction(p, at);
		JSONObject component = new JSONObject().put("poi", place.getString("name")).put("poi_distance", distance)
				.put("poi_position", side).put("road", place.getString("road")).put("road_distance", distance)
				.put("city", place.getString("city")).put("address", place.getString("address"))
				.put("address_distance", distance).put("address_position", side);
		String full = place.getString("address") + place.getString("name") + side + distance + "米";
		return new JSONObject().put("status", "0")
				.put("result", new JSONObject().put("formatted_address", full).put("addressComponent", component));
	}

	private void driving(HttpExchange ex) throws IOException {
		Map<String, String> q = MapServices.query(ex);
		List<double[]> points = new ArrayList<double[]>();
		points.add(numbers(q.get("orig")));
		for (String mid : q.containsKey("mid") ? q.get("mid").split(";") : new String[0]) {
			points.add(numbers(mid));
		}
		points.add(numbers(q.get("dest")));
		StringBuilder steps = new StringBuilder(), latlons = new StringBuilder();
		double length = 0, west = 180, east = -180, south = 90, north = -90;
		try {
			for (int i = 0; i < points.size(); i++) {
				double[] p = points.get(i);
				latlons.append(lonlat(p)).append(';');
				west = Math.min(west, p[0]);
				east = Math.max(east, p[0]);
				south = Math.min(south, p[1]);
				north = Math.max(north, p[1]);
				if (i + 1 < points.size()) {
					double[] next = points.get(i + 1);
					double leg = meters(p, next);
					length += leg;
					JSONObject from = nearestPlace(p), to = nearestPlace(next);
					steps.append("<item><strguide>从").append(from.getString("name")).append("附近向").append(direction(p, next))
							.append("行驶").append(Math.round(leg)).append("米，到达").append(to.getString("name")).append("附近</strguide>")
							.append("<turnlatlon>").append(lonlat(p)).append("</turnlatlon><streetName>").append(from.getString("road"))
							.append("</streetName><nextStreetName>").append(to.getString("road")).append("</nextStreetName></item>");
				}
			}
		} catch (JSONException e) {
			throw new IOException(e);
		}
		String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<result><distance>" + length / 1000 + "</distance><duration>"
				+ minutes(length, CAR) + "</duration><center>" + lonlat(new double[] { (west + east) / 2, (south + north) / 2 })
				+ "</center><routes>" + steps + "</routes><routelatlon><latlons>" + latlons + "</latlons></routelatlon></result>";
		MapServices.reply(ex, 200, "text/xml; charset=utf-8", xml.getBytes(StandardCharsets.UTF_8));
	}

	/** {lonlat, name, uuid}, and with its lines {name, uuid} as linedata. */
	private JSONObject station(JSONObject s, boolean withLines) throws JSONException {
		JSONObject station = new JSONObject().put("lonlat", s.getString("lonlat")).put("name", s.getString("name"))
				.put("uuid", s.getString("uuid"));
		if (withLines) {
			JSONArray through = new JSONArray();
			for (JSONObject line : linesThrough(s)) {
				through.put(new JSONObject().put("name", line.getString("name")).put("uuid", line.getString("uuid")));
			}
			station.put("linedata", through);
		}
		return station;
	}

	private List<JSONObject> linesThrough(JSONObject station) throws JSONException {
		List<JSONObject> through = new ArrayList<JSONObject>();
		for (JSONObject line : lines) {
			JSONArray ids = line.getJSONArray("stations");
			for (int i = 0; i < ids.length(); i++) {
				if (ids.getString(i).equals(station.getString("uuid"))) {
					through.add(line);
				}
			}
		}
		return through;
	}

	/** The index of the line's station nearest the point, if it is within WALK; else -1. */
	private int nearest(JSONArray ids, double[] point) throws JSONException {
		int best = -1;
		double bestDistance = WALK;
		for (int i = 0; i < ids.length(); i++) {
			double d = meters(point, numbers(stations.get(ids.getString(i)).getString("lonlat")));
			if (d <= bestDistance) {
				best = i;
				bestDistance = d;
			}
		}
		return best;
	}

	private JSONObject nearestPlace(double[] point) throws JSONException {
		JSONObject best = places.get(0);
		for (JSONObject p : places) {
			if (meters(point, numbers(p.getString("lonlat"))) < meters(point, numbers(best.getString("lonlat")))) {
				best = p;
			}
		}
		return best;
	}

	/** The length in metres from station from to station to of the line (either way), adding their positions to points. */
	private double along(JSONArray ids, int from, int to, StringBuilder points) throws JSONException {
		double length = 0;
		double[] last = null;
		for (int i = from; ; i += to > from ? 1 : -1) {
			String at = stations.get(ids.getString(i)).getString("lonlat");
			points.append(last == null ? "" : ";").append(at);
			length += last == null ? 0 : meters(last, numbers(at));
			last = numbers(at);
			if (i == to) {
				return length;
			}
		}
	}

	private static double speed(JSONObject line) throws JSONException {
		return line.getInt("type") == 2 ? SUBWAY : BUS;
	}

	private static int minutes(double length, double speed) {
		return (int) Math.ceil(length / speed);
	}

	/** The numbers of "lon,lat", "lon,lat|", "lon lat" or "a,b,c,d". */
	static double[] numbers(String text) {
		String[] parts = text.trim().split("[,;| ]+");
		double[] numbers = new double[parts.length];
		for (int i = 0; i < parts.length; i++) {
			numbers[i] = Double.parseDouble(parts[i]);
		}
		return numbers;
	}

	static String lonlat(double[] p) {
		return p[0] + "," + p[1];
	}

	/** Metres between two "lon,lat" points (flat earth; the places are close together). */
	static double meters(double[] a, double[] b) {
		double x = Math.toRadians(b[0] - a[0]) * Math.cos(Math.toRadians((a[1] + b[1]) / 2)), y = Math.toRadians(b[1] - a[1]);
		return 6371000 * Math.sqrt(x * x + y * y);
	}

	/** Where b lies from a: one of eight compass points. */
	static String direction(double[] a, double[] b) {
		double angle = Math.toDegrees(Math.atan2(b[1] - a[1], (b[0] - a[0]) * Math.cos(Math.toRadians(a[1]))));
		return new String[] { "东", "东北", "北", "西北", "西", "西南", "南", "东南" }[Math.floorMod(Math.round(angle / 45), 8)];
	}

	private static List<JSONObject> list(JSONArray array) throws JSONException {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (int i = 0; i < array.length(); i++) {
			list.add(array.getJSONObject(i));
		}
		return list;
	}
}

/*
 * Sends place searches, detail lookups and bus route requests to the configured search service and
 * returns the response body as text. Each request is encoded as a JSON string, which request picks
 * by searchType and the uuid field, then posts as the form fields "type" and "postStr". The map
 * view is a static field, so the view passed to any instance's constructor is used by all
 * instances, and fillViewState copies its visible bounds and zoom into a request before a search
 * is built.
 */
package com.fenvalio.android.mapdata;

import com.fenvalio.android.guide.BusSearchRequest;
import com.fenvalio.android.maps.GeoPoint;
import com.fenvalio.android.maps.MapView;
import com.fenvalio.android.maps.MyLocationOverlay;
import com.fenvalio.android.maps.Overlay;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.ByteArrayBuffer;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchClient {
	/**
	 * Shared by every instance; the no-argument constructor leaves in place whatever view was set
	 * last.
	 */
	private static MapView mapView = null;
	private final String serverUrl = ServiceConfig.getSearchService();
	private final int connectTimeout = 20000;
	private final int socketTimeout = 20000;

	public SearchClient() {

	}

	public SearchClient(MapView view) {
		mapView = view;
	}

	public void fillViewState(BusSearchRequest searchRequest) {
		if (mapView != null) {
			GeoPoint pLeftUp = mapView.getProjection().fromPixels(0, 0);

			GeoPoint pRightBottom = mapView.getProjection().fromPixels(
					mapView.getWidth(), mapView.getHeight());
			
			double x1 = pLeftUp.getLongitudeE6() / 1e6;
			double y1 = pLeftUp.getLatitudeE6() / 1e6;
			double x2 = pRightBottom.getLongitudeE6() / 1e6;
			double y2 = pRightBottom.getLatitudeE6() / 1e6;
			// The order is left longitude, bottom latitude, right longitude, top latitude, taken
			// from the top-left and bottom-right pixels; a view spanning 116.3 to 116.5 and 39.8
			// to 40.0 gives "116.3,39.8,116.5,40.0".
			searchRequest.mapBound = x1 + "," + y2 + "," + x2 + "," + y1;
			searchRequest.level = String.valueOf(mapView.getMapPosition().zoom);
		}
	}

	/**
	 * A detail lookup carries only the uuid.
	 */
	private String buildDetailJson(BusSearchRequest searchRequest) {
		JSONObject jsonObj = new JSONObject();

		try {
			jsonObj.put("uuid", searchRequest.uuid);
		} catch (JSONException e1) {

			e1.printStackTrace();
		}

		String jsonStr = jsonObj.toString();

		return jsonStr;
	}

	private String buildSearchJson(BusSearchRequest searchRequest) {
		JSONObject jsonObj = new JSONObject();

		try {
			jsonObj.put("keyWord", searchRequest.keyword);
			jsonObj.put("mapBound", searchRequest.mapBound);
			jsonObj.put("queryType", searchRequest.queryType);
			jsonObj.put("level", searchRequest.level);

			jsonObj.put("start", searchRequest.start);

			jsonObj.put("count", searchRequest.count);

			// queryType must be numeric: a non-numeric value throws NumberFormatException, which
			// this catch does not handle, so it propagates out of request.
			int searchType = Integer.parseInt(searchRequest.queryType);
			// Type 3 adds the radius and centre point to the query.
			if (searchType == 3) {
				jsonObj.put("queryRadius", searchRequest.queryRadius);
				jsonObj.put("pointLonlat", searchRequest.pointLonlat);
			}

			if (searchRequest.adminCode != null && !searchRequest.adminCode.equals(""))
				jsonObj.put("specifyAdminCode", searchRequest.adminCode);

			// The user's position comes from the first MyLocationOverlay on the map; with no such
			// overlay or no fix it is sent as "0.0,0.0".
			GeoPoint myGp = new GeoPoint(0, 0);
			if (mapView != null) {
				for (int i = 0; i < mapView.getOverlays().size(); i++) {
					Overlay overlay = (Overlay) mapView.getOverlays().get(i);
					if (overlay instanceof MyLocationOverlay) {
						myGp = ((MyLocationOverlay) overlay).getMyLocation();
						if (myGp == null) {
							myGp = new GeoPoint(0, 0);
						}
						break;
					}
				}
			}
			String positionlonlat = String
					.valueOf(myGp.getLongitudeE6() / 1e6) + ",";
			positionlonlat += String.valueOf(myGp.getLatitudeE6() / 1e6);
			jsonObj.put("positionLonlat", positionlonlat);
			jsonObj.put("queryTerminal", searchRequest.queryTerminal);

		} catch (JSONException e1) {

			// If a put fails, the fields added so far are still serialized and sent.
			e1.printStackTrace();
		}

		String jsonStr = jsonObj.toString();

		return jsonStr;
	}

	private String buildRouteJson(BusSearchRequest searchRequest) {
		JSONObject jsonObj = new JSONObject();

		try {
			double startx, starty, endx, endy;
			startx = searchRequest.startPoint.getLongitudeE6() / 1e6;
			starty = searchRequest.startPoint.getLatitudeE6() / 1e6;
			endx = searchRequest.endPoint.getLongitudeE6() / 1e6;
			endy = searchRequest.endPoint.getLatitudeE6() / 1e6;
			// Each position is "longitude,latitude|", so a start at 116.4 E, 39.9 N becomes
			// "116.4,39.9|".
			String startpos = String.valueOf(startx) + ",";
			startpos += String.valueOf(starty) + "|";
			String endpos = String.valueOf(endx) + ",";
			endpos += String.valueOf(endy) + "|";
			jsonObj.put("startposition", startpos);
			jsonObj.put("endposition", endpos);
			jsonObj.put("linetype", searchRequest.routeType);

		} catch (JSONException e1) {

			e1.printStackTrace();
		}

		String jsonStr = jsonObj.toString();

		return jsonStr;
	}

	public String request(BusSearchRequest searchRequest, int searchType)
			throws ClientProtocolException, IOException, JSONException {

		String result = null;

		BasicHttpParams httpParams = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParams, connectTimeout);
		HttpConnectionParams.setSoTimeout(httpParams, socketTimeout);

		// With no service URL, no request is made and the result is null.
		if (serverUrl == null || serverUrl.equals("")) {
			return result;
		}

		HttpPost httpPost = new HttpPost(serverUrl);

		HttpClient httpClient = new DefaultHttpClient(httpParams);

		List<NameValuePair> params = new ArrayList<NameValuePair>();

		String postStr = "";
		// searchType 3 sends a route; otherwise a non-empty uuid selects a detail lookup. Both of
		// these use type "busline", while plain searches use "query".
		if (searchType == 3) {
			postStr = buildRouteJson(searchRequest);
			params.add(new BasicNameValuePair("type", "busline"));
		} else {
			if (searchRequest.uuid != null && !searchRequest.uuid.equals("")) {
				postStr = buildDetailJson(searchRequest);
				params.add(new BasicNameValuePair("type", "busline"));
			} else {
				postStr = buildSearchJson(searchRequest);
				params.add(new BasicNameValuePair("type", "query"));
			}
		}

		params.add(new BasicNameValuePair("postStr", postStr));

		httpPost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));

		ByteArrayBuffer baf = new ByteArrayBuffer(1024);
		byte[] byt1 = new byte[1024];
		int len = -1;
		HttpResponse response = httpClient.execute(httpPost);
		InputStream inputStream = response.getEntity().getContent();

		// Only a 200 response is read; other statuses return null. The bytes are decoded with the
		// platform default charset.
		if (response.getStatusLine().getStatusCode() == 200) {
			while ((len = inputStream.read(byt1)) != -1) {
				baf.append(byt1, 0, len);
			}
			result = new String(baf.toByteArray());
		}
		return result;
	}

}

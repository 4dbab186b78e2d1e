/*
 * Downloads a driving route over HTTP and fills a TDrivingRouteResult from its XML. fetchRoute
 * issues the GET and, on an accepted response, hands the body stream to parseRouteXml. That method
 * walks the document once with a pull parser, setting shape points, center, length and cost time
 * on the result and collecting one RouteStep per item element. parseLatLons turns the
 * semicolon-separated track text into points. Return codes are 0 for success and -1 for failure.
 */
package com.fenvalio.android.mapdata;

import android.util.Xml;

import com.fenvalio.android.guide.RouteStep;
import com.fenvalio.android.maps.GeoPoint;
import com.fenvalio.android.maps.TDrivingRouteResult;

import java.io.InputStream;
import java.net.URI;
import java.util.ArrayList;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.xmlpull.v1.XmlPullParser;

public class DrivingRouteFetcher {
	/**
	 * Returns -1 only when a latlons element yields no points; malformed coordinate or number text
	 * surfaces as an exception to the caller.
	 */
	private int parseRouteXml(InputStream input, TDrivingRouteResult pResult)
			throws Exception {
		XmlPullParser pullParser = Xml.newPullParser();
		RouteStep step = null;
		ArrayList<RouteStep> steps = new ArrayList<RouteStep>();
		pullParser.setInput(input, "UTF-8");

		ArrayList<GeoPoint> pts = new ArrayList<GeoPoint>();
		int event = pullParser.getEventType();
		while (event != XmlPullParser.END_DOCUMENT) {
			switch (event) {
			case XmlPullParser.START_DOCUMENT:
				break;
			case XmlPullParser.START_TAG:
				String name = pullParser.getName();
				// Points from every latlons element pile up in pts, and the whole list is set
				// again each time, so several track pieces join in document order.
				if (name.equals("latlons")) {
					String strLatLons = pullParser.nextText();
					ArrayList<GeoPoint> trackPts = parseLatLons(strLatLons);
					if (trackPts == null)
						return -1;
					pts.addAll(trackPts);
					pResult.setShapePoints(pts);
				}
				if (name.equals("center")) {
					String tmp = pullParser.nextText();
					// Text is "lat,lon"; for example "39.5,116.25" gives GeoPoint(116250000,
					// 39500000), longitude first, both scaled by 1E6 and truncated.
					String pos2 = tmp.substring(tmp.indexOf(',') + 1);
					double lat = Double.parseDouble(tmp.substring(0, tmp
							.indexOf(',')));
					double lon = Double.parseDouble(pos2);
					GeoPoint pt = new GeoPoint((int) (lon * 1E6),
							(int) (lat * 1E6));
					pResult.setCenterPoint(pt);
				} else if (name.equals("distance")) {
					String strDis = pullParser.nextText();
					if (strDis == null)
						strDis = "0.0";
					double length = Double.parseDouble(strDis);
					// Multiplied by 1000 and truncated, so "12.5" becomes 12500.
					pResult.setLength((int) (length * 1000));
				} else if (name.equals("duration")) {
					String strDuration = pullParser.nextText();
					if (strDuration == null)
						strDuration = "0";
					// Parsed as a double then truncated, so "95.7" gives 95.
					int costtime = (int) Double.parseDouble(strDuration);
					pResult.setCostTime(costtime);
				} else if (name.equals("item")) {
					// 创建一个RouteStep对象
					step = new RouteStep();
				} else if (name.equals("strguide")) {
					// These tags must sit inside an item, since step is non-null only between an
					// item's start and end tags.
					step.setGuideText(pullParser.nextText());
				} else if (name.equals("turnlatlon")) {
					String tmpITC = pullParser.nextText();
					if (tmpITC != null) {
						String latitudeITC = tmpITC
								.substring(tmpITC.indexOf(",") + 1);
						double dlat = Double.parseDouble(tmpITC.substring(0,
								tmpITC.indexOf(",")));
						double dlon = Double.parseDouble(latitudeITC);
						int ilat = (int) (dlat * 1E6);
						int ilon = (int) (dlon * 1E6);
						GeoPoint pt = new GeoPoint(ilon, ilat);
						step.setLocation(pt);
					}
				} else if (name.equals("streetName")) {
					step.setStreetName(pullParser.nextText());
				} else if (name.equals("nextStreetName")) {
					step.setNextStreetName(pullParser.nextText());
				}

				break;
			case XmlPullParser.END_TAG:
				// Closing an item commits the current step and clears it, so each item adds one
				// RouteStep in document order.
				if (pullParser.getName().equals("item")) {
					if (step != null) {
						steps.add(step);
					}
					step = null;
				}
				break;
			}
			event = pullParser.next();
		}

		pResult.setSegments(steps);
		return 0;
	}

	public int fetchRoute(String url, TDrivingRouteResult pResult) {
		// HTTP请求时的参数
		BasicHttpParams httpParams = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParams, 20 * 1000);
		HttpConnectionParams.setSoTimeout(httpParams, 20 * 1000);
		HttpClient httpClient = new DefaultHttpClient(httpParams);

		HttpGet getRequest = new HttpGet();
		getRequest.setURI(URI.create(url));
		try 
		{
			HttpResponse response = httpClient.execute(getRequest);
			Header type = response.getEntity().getContentType();
			// A response with no Content-Type header counts as failure, as does any status other
			// than 200 or 206.
			if (type != null) 
			{
				int status = response.getStatusLine().getStatusCode();
				if (status == 200 || status == 206) 
				{
					InputStream input = response.getEntity().getContent();
					int ret = parseRouteXml(input, pResult);
					input.close();
					return ret;
				}
			}
		} 
		catch (Exception e) 
		{
			// Network, XML and number errors all end here and yield -1.
			e.printStackTrace();
		}

		return -1;
	}

	protected ArrayList<GeoPoint> parseLatLons(String strLatLons) {
		if (strLatLons == null || strLatLons.length() == 0)
			return null;

		ArrayList<GeoPoint> list = new ArrayList<GeoPoint>();
		String strPts = strLatLons;
		while (strPts.length() != 0) {
			// Every pair, the last included, must end with ';'; otherwise indexOf gives -1,
			// substring throws, and fetchRoute returns -1. "39.5,116.25;40.0,116.5;" yields two
			// points.
			String strItem = strPts.substring(0, strPts.indexOf(';'));

			String latitude = strItem.substring(strItem.indexOf(',') + 1);
			double lat = Double.parseDouble(strItem.substring(0, strItem
					.indexOf(',')));
			double lon = Double.parseDouble(latitude);
			int ilat = (int) (lat * 1E6);
			int ilon = (int) (lon * 1E6);
			GeoPoint pt = new GeoPoint(ilon, ilat);
			list.add(pt);

			strPts = strPts.substring(strPts.indexOf(';') + 1);
		}

		if (list.size() == 0)
			return null;

		return list;
	}
}

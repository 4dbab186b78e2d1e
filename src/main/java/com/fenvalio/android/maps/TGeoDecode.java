/*
 * Turns a point into a TGeoAddress asynchronously. search starts a thread that calls
 * requestAddress, which builds a JSON body with buildRequestJson and POSTs it as a form to the
 * search service. requestAddress then parses the reply with parseAddress and copies the parsed
 * fields into the caller's address. The code and the address are posted to a Handler created with
 * this object, so the listener runs on the thread that built it.
 */
package com.fenvalio.android.maps;

import android.os.Handler;

import com.fenvalio.android.mapdata.ServiceConfig;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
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

/**
 * 地址解析类。
 * <p>
 * 重要：该类中的所有请求均采用异步方式。用户实例化该类后，需要调用OnGeoResultListener实现对应的回调。
 * 
 * 
 */
public class TGeoDecode {
	/**
	 * Read once when the class loads; a null or empty value makes every request fail with -1.
	 */
	private static final String serviceUrl = ServiceConfig.getSearchService();
	private OnGeoResultListener listener = null;
	private Handler handler = new Handler();

	/**
	 * 构造函数。
	 * 
	 * @param listener
	 *            事件监听器
	 */
	public TGeoDecode(OnGeoResultListener listener) {
		this.listener = listener;
	}

	/**
	 * 构造反向地址解析的请求参数。
	 * 
	 * @param point
	 *            请求地址
	 * @return JSON字符串
	 */
	private String buildRequestJson(final GeoPoint point) {
		JSONObject jsonObj = new JSONObject();
		try {
			// Points hold millionths of a degree and are sent as degrees: a longitude of 116390000
			// is sent as 116.39.
			jsonObj.put("lon", point.getLongitudeE6() / 1e6);
			jsonObj.put("lat", point.getLatitudeE6() / 1e6);
			jsonObj.put("appkey", "YOUR_APP_KEY");
			jsonObj.put("ver", 1);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return jsonObj.toString();
	}

	/**
	 * 将JSON格式的解析地址数据转换到TGeoAddress类。
	 * 
	 * @param result
	 *            JSON格式的解析地址
	 * @return 解析结果
	 */
	private TGeoAddress parseAddress(final String result) throws JSONException {
		TGeoAddress address = new TGeoAddress();

		JSONObject root = new JSONObject(result);
		try {
			// The status must parse as an integer equal to 0: "0" goes on, while "3" or a
			// non-number returns null, which requestAddress reports as -1. Missing keys below
			// throw JSONException to the caller.
			if (Integer.parseInt(root.getString("status")) != 0) {
				return null;
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
			return null;
		}

		JSONObject geoResult = root.getJSONObject("result");
		address.setFullName(geoResult.getString("formatted_address"));
		JSONObject component = geoResult.getJSONObject("addressComponent");
		address.setPoiName(component.getString("poi"));
		address.setPoiDistance(component.getInt("poi_distance"));
		address.setPoiDirection(component.getString("poi_position"));
		address.setRoadName(component.getString("road"));
		address.setRoadDistance(component.getInt("road_distance"));
		address.setCity(component.getString("city"));
		address.setAddress(component.getString("address"));
		address.setAddrDistance(component.getInt("address_distance"));
		address.setAddrDirection(component.getString("address_position"));

		return address;
	}

	/**
	 * Returns 0 on success and -1 for a missing service URL, a request body that could not be
	 * built, or a reply that parseAddress rejects. It returns -2 for an encoding failure or any
	 * exception while sending, reading or parsing, and -3 for a status other than HTTP 200.
	 */
	private int requestAddress(final GeoPoint point, TGeoAddress address) {
		final BasicHttpParams connection_params = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(connection_params, 10000);
		HttpConnectionParams.setSoTimeout(connection_params, 10000);

		// 如果服务请求地址不存在或无效，则请求失败
		if (serviceUrl == null || serviceUrl.equals("")) {
			return -1;
		}

		// 创建POST请求
		HttpPost postRequest = new HttpPost(serviceUrl);
		HttpClient httpClient = new DefaultHttpClient(connection_params);
		// 构建请求参数
		String jsonParam = this.buildRequestJson(point);
		if (jsonParam == null) {
			return -1;
		}
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("postStr", jsonParam));
		params.add(new BasicNameValuePair("type", "geocode"));

		UrlEncodedFormEntity entity = null;
		try {
			entity = new UrlEncodedFormEntity(params, "UTF-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
			return -2;
		}
		postRequest.setEntity(entity);

		// 定义请求结果数据
		ByteArrayBuffer bab = new ByteArrayBuffer(1024);
		InputStream instream = null;
		HttpResponse response = null;
		try {
			response = httpClient.execute(postRequest);
			instream = response.getEntity().getContent();
			if (response.getStatusLine().getStatusCode() == 200) {
				byte[] bytes = new byte[1024];
				int count = -1;

				// 接收请求数据
				while ((count = instream.read(bytes)) != -1) {
					bab.append(bytes, 0, count);
				}

				// 通过JSON解析地址数据
				TGeoAddress result = parseAddress(new String(bab.toByteArray()));
				if (result != null) {
					// Fields are copied one by one because the caller keeps the address object it
					// passed in; assigning a new object to the parameter would not reach the
					// caller.
					address.setAddrDistance(result.getAddrDistance());
					address.setAddress(result.getAddress());
					address.setAddrDirection(result.getAddrDirection());
					address.setCity(result.getCity());
					address.setFullName(result.getFullName());
					address.setPoiDistance(result.getPoiDistance());
					address.setPoiName(result.getPoiName());
					address.setPoiDirection(result.getPoiDirection());
					address.setRoadDistance(result.getRoadDistance());
					address.setRoadName(result.getRoadName());
				}
				instream.close();

				// 0表示请求成功
				return (result != null ? 0 : -1);
			} else {
				return -3;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return -2;
		}
	}

	/**
	 * 地址搜索。
	 * 
	 * @param point
	 *            搜索坐标点。
	 */
	public void search(GeoPoint point) {
		// A null point returns at once, and no callback is made.
		if (point == null) {
			return;
		}

		final GeoPoint p = point;
		Thread searchThread = new Thread(new Runnable() {
			@Override
			public void run() {
				// The address is made before the request, so the listener gets a non-null object
				// even when the code is not 0.
				final TGeoAddress address = new TGeoAddress();
				// 请求地址解析服务
				final int err = requestAddress(p, address);
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (listener != null) {
							listener.onGeoDecodeResult(address, err);
						}
					}
				});
			}
		});
		searchThread.start();
	}

	/**
	 * 反查地址结果回调函数接口
	 */
	public interface OnGeoResultListener {
		/**
		 * 反查结果回调。
		 * 
		 * @param address
		 *            地址信息。
		 * @param errorCode
		 *            错误码。
		 */
		public void onGeoDecodeResult(TGeoAddress address, int errorCode);
	}
}

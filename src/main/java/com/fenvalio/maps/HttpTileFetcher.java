/*
 * Fetches a URL's full response body as bytes, with 20-second connect and read timeouts. One
 * request and one client are reused across calls, so an instance serves one caller thread at a
 * time; DownloadWorker does this by owning its own instance.
 */
package com.fenvalio.maps;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.ByteArrayBuffer;

//获取地图HTTP类
public class HttpTileFetcher {

	HttpParams httpParams = new BasicHttpParams();
	HttpGet getRequest;
	HttpClient httpClient;

	public HttpTileFetcher() {
		HttpConnectionParams.setConnectionTimeout(httpParams, 20 * 1000);
		HttpConnectionParams.setSoTimeout(httpParams, 20 * 1000);
		getRequest = new HttpGet();
		httpClient = new DefaultHttpClient(httpParams);
	}

	public byte[] fetchBytes(Context context, String uri) throws ClientProtocolException,IOException {
		// A null or empty URI returns null without touching the network.
		if (uri == null || uri.equals("")) {
			return null;
		}

		getRequest.setURI(URI.create(uri));
		byte[] result = null;
		Log.v("tianditu","*******************execute**************");
		HttpResponse response = httpClient.execute(getRequest);
		InputStream is = response.getEntity().getContent();
		int statusCode = response.getStatusLine().getStatusCode();
		int resLen = 0;
		// Only 200 to 299 count; a 404 or 304 returns null, which DownloadWorker treats as a
		// failed try.
		if (statusCode >= 300 || statusCode < 200) {
			return null;
		}

		Log.v("tianditu","*******************len**************"+response.getEntity().getContentLength());
		ByteArrayBuffer bab = new ByteArrayBuffer(1024);
        byte[] temp = new byte[1024];
		// read returns -1 at end of stream; each pass appends up to 1024 bytes.
		while((resLen = is.read(temp)) >-1){
			bab.append(temp, 0, resLen);
		}
		Log.v("tianditu","*****read over*******" + bab.length());
		result = bab.toByteArray();

		return result;
	}

}

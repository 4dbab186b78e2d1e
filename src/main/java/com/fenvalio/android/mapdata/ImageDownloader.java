/*
 * Downloads one map tile over HTTP into a local file and reports the outcome as an int: 0 when a
 * file was written, negative codes when nothing usable arrived. Each call builds a fresh client
 * from the shared timeout parameters, reuses the single GET request object, and shuts the client's
 * connection manager down in the finally block. For tiles whose type is 1, a 404 or a JPEG lacking
 * the JFIF marker produces a placeholder file holding "no data" instead of image bytes.
 */
package com.fenvalio.android.mapdata;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.URI;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class ImageDownloader {

	/**
	 * Connect and read timeouts of 20 seconds each, applied to every client created in
	 * downloadImage.
	 */
	HttpParams httpParams;
	HttpClient httpClient;
	HttpGet httpGet;

	public ImageDownloader() {
		httpParams = new BasicHttpParams();
		HttpConnectionParams
				.setConnectionTimeout(httpParams, 20000);
		HttpConnectionParams.setSoTimeout(httpParams, 20000);
		httpGet = new HttpGet();
	}

	public int downloadImage(Context appContext, String path, String filePath)
			throws ClientProtocolException, IOException {
		if (path == null || path.equals(""))
			return -1;
		httpGet.setURI(URI.create(path));

		httpClient = new DefaultHttpClient(httpParams);
		// A local copy is kept because the field is set to null before each return; the finally
		// block shuts down this copy's connection manager on every path, thrown exceptions
		// included.
		HttpClient client = httpClient;
		InputStream inputStream = null;
		try {
		HttpResponse httpResponse = httpClient.execute(httpGet);
		inputStream = httpResponse.getEntity().getContent();
		Header h = httpResponse.getEntity().getContentType();
		int type = TileCache.getTileType(filePath);
		// Only a type 1 tile turns a 404 into a success; other types fall through to the
		// content-type checks below.
		if (httpResponse.getStatusLine().getStatusCode() == 404) {
			if (type == 1) {

				File locFile = new File(filePath);
				locFile.createNewFile();
				RandomAccessFile rf = new RandomAccessFile(filePath, "rw");

				// writeChars stores each character as two bytes, so the marker is 14 bytes long.
				rf.writeChars("no data");

				rf.close();
				httpClient = null;
				return 0;
			}
		}
		if (h == null) {
			httpClient = null;
			// -13 marks a response without a Content-Type header; -1 is used for the other
			// failures.
			return -13;
		}

		if (h.getValue().indexOf("image") < 0) {

			httpClient = null;
			return -1;
		}

		byte[] buf = new byte[1024];
		int result = 0;
		// The first chunk is read before the file is created, so an empty body returns -1 without
		// leaving a file, and so the JPEG header bytes can be inspected.
		result = inputStream.read(buf);
		if (result < 0) {
			httpClient = null;
			return -1;
		}

		File locFile = new File(filePath);
		if (locFile.exists())
			locFile.delete();
		locFile.createNewFile();
		// a JPEG without a JFIF marker is stored as an empty tile
		if (type == 1 && buf[0] == -1
				&& buf[1] == -40) {
			if (buf[6] != 'J' || buf[7] != 'F' || buf[8] != 'I'
					|| buf[9] != 'F') {
				RandomAccessFile rf = new RandomAccessFile(filePath, "rw");
				rf.writeChars("no data");
				rf.close();
			} else {
				FileOutputStream outputStream = new FileOutputStream(locFile);
				if (result >= 0) {
					try {
					outputStream.write(buf, 0, result);
					while (result > -1) {
						result = inputStream.read(buf);
						if (result > 0)
							outputStream.write(buf, 0, result);
					}
					} catch (IOException e) {
						// On a failed read the partial file is removed before the exception is
						// rethrown, so no truncated tile stays behind.
						outputStream.close();
						locFile.delete();
						throw e;
					}
					outputStream.close();
					httpClient = null;
					return 0;
				} else {
					outputStream.close();
					httpClient = null;
					return -1;
				}
			}
		} else {
			FileOutputStream outputStream = new FileOutputStream(locFile);

			if (result >= 0) {
				try {
				outputStream.write(buf, 0, result);
				while (result > -1) {
					result = inputStream.read(buf);
					if (result > 0)
						outputStream.write(buf, 0, result);
				}
				} catch (IOException e) {
					outputStream.close();
					locFile.delete();
					throw e;
				}

				outputStream.close();
				httpClient = null;
				return 0;
			} else {
				outputStream.close();
				httpClient = null;
				return -1;
			}
		}
		return 0;
		} finally {
			try {
				if (inputStream != null)
					inputStream.close();
			} finally {
				client.getConnectionManager().shutdown();
			}
		}

	}

}

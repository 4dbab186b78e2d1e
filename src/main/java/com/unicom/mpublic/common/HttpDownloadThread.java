/*
 * Downloads a URL to a file on its own thread with HttpURLConnection, copying 1 KB chunks and
 * reporting to an optional HttpDownloadListener. run ends in one of three ways. End of stream
 * calls onDownloadFinished, stopDownload from another thread ends the loop and calls
 * onDownloadStop, and an exception calls onDownloadFailed. Other threads can poll the size getters
 * while it runs.
 */
package com.unicom.mpublic.common;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 文件下载类
 * 
 */
public class HttpDownloadThread extends Thread {
    
	// 连接地址
	private URL 		url;
	// 文件保存路径
	private File saveFile;
	// 下载文件大小
	private int 		filesize 			= -1;
	
	// 已下载大小
	private int 		downloadedSize 		= 0;

	public HttpDownloadThread(URL url, File destFile, HttpDownloadListener httpDownloadListener) {
		this.url = url;
		this.saveFile = destFile;
		this.httpDownloadListener = httpDownloadListener;
	}
	
	public HttpDownloadThread(URL url, String destFile, HttpDownloadListener httpDownloadListener) {
		this(url,new File(destFile), httpDownloadListener);
	}

	// 获取已下载文件大小
	public int getDownloadedSize() {
		return downloadedSize;
	}

	// 获取下载文件的大小
	public int getFileSize() {
		// Holds -1 until the response arrives, and stays -1 when the server sends no
		// Content-Length.
		return filesize;
	}

	private static final String TAG = "DownloadThread";
	private HttpDownloadListener httpDownloadListener;
	/**
	 * The flag is checked once after each written chunk, so a stop takes effect after at most one
	 * more chunk.
	 */
	private boolean download = true;
	public void stopDownload() {
		this.download = false;
	}
	@Override
	public void run() {
		try {
			HttpURLConnection http = (HttpURLConnection) url.openConnection();
			http.setConnectTimeout(5 * 1000);
			http.setRequestMethod("GET");
			http.setRequestProperty("Accept",
			"*/*");
			http.setRequestProperty("Charset", "UTF-8");
			http.connect(); 
			
			filesize = http.getContentLength();
			InputStream inputStream = http.getInputStream();
			byte[] buffer = new byte[1024];
			int offset = 0;
			FileOutputStream fileOutputStream = new FileOutputStream(saveFile);
			do {
				offset = inputStream.read(buffer);
				if (offset == -1) {
					// Streams are closed and flushed before the listener is told, so the file is
					// complete when onDownloadFinished runs.
					http.disconnect();
					inputStream.close();
					
		            fileOutputStream.flush();
		            fileOutputStream.close();
		            
		            if(httpDownloadListener!=null){
		            	httpDownloadListener.onDownloadFinished();
		            }
		            return;
				}
				fileOutputStream.write(buffer, 0, offset);
				// The running total goes to onDownloading after every chunk; e.g. three full reads
				// report 1024, 2048 and 3072.
				downloadedSize += offset;
				if(httpDownloadListener!=null){
					httpDownloadListener.onDownloading(downloadedSize);
				}
			} while (download);
			// 下载被中止
			http.disconnect();
            fileOutputStream.flush();
            fileOutputStream.close();
        
            if(httpDownloadListener!=null){
            	httpDownloadListener.onDownloadStop();
            }
		} catch (Exception e) {
			e.printStackTrace();
			// Failures in connecting, reading or writing all end here; a stream opened before the
			// failure is not closed on this path.
			if(httpDownloadListener!=null){
				httpDownloadListener.onDownloadFailed(e);
            }
			Log.d(TAG, e.toString());
		}
	}
}

/*
 * Runs a background thread that, while the service is running, rebuilds the app and file server
 * base URLs from the "settings" preferences into Consts. It then points App at the file server,
 * starts an HTTP upload of one file under the SD card path, and pauses five seconds. The isRun
 * flag is shared: onStartCommand sets it, onDestroy clears it, and the loop checks it once per
 * pass.
 */
package com.unicom.mpublic.service;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;

import com.unicom.mpublic.common.Consts;
import com.unicom.mpublic.common.SDCardUtil;

import bribefen.upload.Upload;
import bribefen.upload.UploadListener;
import bribefen.utility.App;

public class MyService extends Service {
	/* 自定义名称广播的 */
	public static final String ACTION_MYSERVICE = "com.broad";
	/**
	 * Read at the top of each loop pass, so clearing it stops the thread only after its current
	 * pass and sleep.
	 */
	boolean isRun = true;
	MyThread mth;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// 创建线程
		mth = new MyThread();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		isRun = true;
		// 启动线程（服务再次启动时线程已在运行）
		if (!mth.isAlive()) {
			mth.start();
		}
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		isRun = false;
		super.onDestroy();
	}

	/* 循环上传文件的线程 */
	class MyThread extends Thread {
		@Override
		public void run() {
			while (isRun) {
				// 调用方法开始上传

				SharedPreferences settings = getSharedPreferences("settings", MODE_PRIVATE);
				Consts.appUrl = "http://" + settings.getString("app.ip", "") + ":" + settings.getString("app.port", "") + "/" + settings.getString("app.appName", "") + "/";
				Consts.baseUrl = "http://" + settings.getString("app.file_ip", "") + ":" + settings.getString("app.file_port", "") + "/" + settings.getString("app.file_app", "") + "/bribefen/mobile/";

				App.setUrlBase(Consts.baseUrl);
				App.setAuthName("unicom");

				Upload upload = new Upload(SDCardUtil.getSDCardPath() + "igrid_bs/files/1381475807895/20131011031659.jpg");
				upload.httpUpload(new MyUploadListener());
				
				try {
					Thread.sleep(5000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				
			}

		}

	}

	private class MyUploadListener implements UploadListener {

		@Override
		public void onUploadError(Upload upload, int errorCode, String errorMsg) {

			String info = new StringBuilder().append(upload.getFile()).append("发送失败！\r\n错误码：").append(errorCode).append(" 原因").append(errorMsg).toString();
		}

		@Override
		public void onUploadFinish(Upload upload) {
		}

		@Override
		public void onUploadStep(Upload upload, int step) {
		}

	}
}

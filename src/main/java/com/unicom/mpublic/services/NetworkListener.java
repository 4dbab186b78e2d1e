/*
 * Sticky service that, every ten minutes from its creation, tries to resend the offline records
 * returned by CommonUtil.getInfos. A daemon Timer posts message 1 to a Handler. When a network is
 * available and no pass is running, as tracked by the static SaveInfos.saveing flag, the Handler
 * hands the list to one SaveInfos reused across ticks and starts it. Destroying the service
 * cancels the timer.
 */
package com.unicom.mpublic.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.unicom.mpublic.common.CommonUtil;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class NetworkListener extends Service {

	private static final String TAG = "WebListener";
	private ArrayList<OutLineInfoBean> list = null;
	private Timer timer;
	private SaveInfos saver;

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	/**
	 * 定时发送上传消息
	 */
	TimerTask task = new TimerTask() {
		@Override
		public void run() {
			Message message = new Message();
			message.what = 1;
			handler.sendMessage(message);
		}
	};
	
	/**
	 * 网络是否打开
	 * 
	 * @return
	 */
	private boolean isOpenNetwork() {
		ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		// Having no active network counts as closed.
		if (connManager.getActiveNetworkInfo() != null) {
			return connManager.getActiveNetworkInfo().isAvailable();
		}
		return false;
	}

	@Override
	public void onCreate() {
		Log.i(TAG, "onCreate");
		timer = new Timer(true);
		// The first run happens at once, then every 600000 ms, which is ten minutes.
		timer.schedule(task, 0, 600000L);
		super.onCreate();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		Log.i(TAG, "onStart");
		super.onStart(intent, startId);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.i(TAG, "onStartCommand");
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		Log.i(TAG, "onDestroy");
		timer.cancel();
		super.onDestroy();
	}

	/**
	 * 向服务器发消息
	 */
	final Handler handler = new Handler() {
		// The Handler is built while the service is constructed, so this runs on the service's
		// main thread rather than on the timer thread.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if (saver == null) {
					saver = new SaveInfos();
				}
				// The saveing check keeps a second pass from starting while the previous one is
				// still working through its list.
				if (isOpenNetwork() && !SaveInfos.saveing) {
					list = CommonUtil.getInfos();
					if (list.size() > 0) {
						saver.setOutLineInfoBean(list);
						saver.doSave();
					}
				}
				break;
			}
			super.handleMessage(msg);
		}
	};

	public class LocalBinder extends Binder {
		NetworkListener getService() {
			return NetworkListener.this;
		}
	}
}

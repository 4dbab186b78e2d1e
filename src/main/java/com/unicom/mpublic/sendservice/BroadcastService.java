/*
 * Keeps this app logged in to an instant-messaging server and turns each incoming message into a
 * status-bar notification. onStartCommand starts a login thread if one is not already running. It
 * also posts a keep-alive request, which arms a wake-up alarm whose bAlarm extra ImRecevicer reads
 * before starting the service again. Messages and broadcasts from Umsg are passed through mHandler
 * to dealMessage on the main thread. A timer writes the connection state to the log, and onDestroy
 * sends the alarm's broadcast action before it releases the Wi-Fi lock and the timer.
 */
package com.unicom.mpublic.sendservice;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.widget.Toast;

import com.unicom.mpublic.common.HttpCancel;
import com.unicom.mpublic.common.OnHttpFinishListener;
import com.unicom.mpublic.ui.R;
import com.unicom.mpublic.wybs.SqsdAddActivity;

import java.util.Calendar;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

import bribefen.utility.Worker;

public class BroadcastService extends Service implements OnHttpFinishListener
{
	public Worker worker = null;
	private String username = "";
	private String password = "";
	private int tscount = 0;
	private String tsids = "";
	private Timer timer ;
	String notificationServiceName = Context.NOTIFICATION_SERVICE;
	NotificationManager mNotificationManager = null;
	/**
	 * dealMessage always posts with this id, so each new message replaces the previous
	 * notification instead of adding another one.
	 */
	protected static final int SIMPLE_NOTFICATION_ID_1 = 0;
	protected static final int SIMPLE_NOTFICATION_ID_2 = 1;
	private TimerTask logTask = new TimerTask()
	{
		public void run()
		{
			Mlog.write("connect state\r\n");
			// The result is discarded; the call is kept because it writes the active network type
			// to the log.
			XmppConsts.isNetworkAvailable(getApplicationContext());
			if(msger!=null)
			{
				if(msger.isConnection())
				{
					Mlog.write("IM is connected\r\n");
				}
				else
				{
					Mlog.write("IM is not connected\r\n");
				}
				if(msger.isLogin())
				{
					Mlog.write("IM is login\r\n");
				}
				else
				{
					Mlog.write("IM is not login\r\n");
				}
			}
		}
	};

	/**
	 * Expects "id|title|desc|type|flag". For example, "42|Hi|Body|371401|sqsd" opens
	 * SqsdAddActivity with guid "42". With fewer than five fields all parts stay empty, so the
	 * flag "" opens LoginActivity with a blank title and text. Needs mNotificationManager, which
	 * is set in onStartCommand.
	 */
	public void dealMessage(String message){
		String SEND_ID = "";
		String SEND_TITLE = "";
		String SEND_DESC = "";
		String SEND_TYPE = "";
		String SEND_FLAG="";
		if(message!=null&&message.length()>0){
			//拆分message
			String[] messages = message.split("\\|");
			if(messages!=null&&messages.length>4){
				SEND_ID=messages[0];
				SEND_TITLE=messages[1];
				SEND_DESC=messages[2];
				SEND_TYPE=messages[3];
				SEND_FLAG=messages[4];
			}
			if (XmppConsts.debug){
				System.out.println("监听到推送消息，内容："+message);
			}
		}
		// 定义通知栏展现的内容信息
		int icon = R.drawable.ic_launcher;
		CharSequence tickerText = "新消息";
		long when = System.currentTimeMillis();
		// This object only carries number and defaults, which the builder below reads before it
		// replaces the object.
		Notification notification = new Notification(icon, tickerText, when);
		notification.flags = Notification.FLAG_AUTO_CANCEL;// 点击后自动清除
		notification.number = 1;// 消息数

		// 定义下拉通知栏时要展现的内容信息
		notification.defaults |= Notification.DEFAULT_SOUND;// 声音
		notification.defaults |= Notification.DEFAULT_VIBRATE;// ..震动

		Context context = getApplicationContext();
		// 通知时显示的第一个标题
		CharSequence contentTitle = SEND_TITLE;
		// 第二个标题
		CharSequence contentText = SEND_DESC;

		Intent notificationIntent = new Intent();
		if(SEND_FLAG.equals("sqsd")){
			if(SEND_TYPE.equals("371401")){
				notificationIntent = new Intent(this, SqsdAddActivity.class);//新增数据
				notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				notificationIntent.putExtra("guid", SEND_ID);
			}
		}else{//其他消息打开登录页
			notificationIntent = new Intent(this, com.unicom.mpublic.login.LoginActivity.class);
		}
		// Every notification uses request code 0, and FLAG_UPDATE_CURRENT overwrites the extras of
		// the pending intent, so a tap opens the newest message's guid.
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		notification = new Notification.Builder(context).setSmallIcon(icon).setTicker(tickerText).setWhen(when).setNumber(notification.number).setDefaults(notification.defaults).setAutoCancel(true).setContentTitle(contentTitle).setContentText(contentText).setContentIntent(contentIntent).build();

		// 通过通知管理器来发起通知。
		mNotificationManager.notify(SIMPLE_NOTFICATION_ID_1, notification);			

		updateTsStatus(SEND_ID,username);
	}
	private void updateTsStatus(String task_id,String cru){

	}
	public void dealMessageList(int count,String ids){
	}
	public static final int REQUEST_ImResponse = 5;
	public static final int REQUEST_Toast = 10;
	public static final int REQUEST_Alert = 15;
	public static final int REQUESTDOWNMESSAGE = 20;
	public static final int REQUESTKEEPALIVE = 30;

	private WifiManager.WifiLock wifiLock; 
	/**
	 * Both message callbacks post REQUEST_Toast with the raw text, so dealMessage runs on the
	 * handler's thread. mHandler is declared later but is only read when a callback fires, after
	 * login.
	 */
	private Umsg msger = new Umsg(new UmsgFilter()
	{
		@Override
		public void onMessage(String who, String msg)
		{
			Mlog.write("message received\r\n");
			Message message = new Message();
			message.what = REQUEST_Toast;
			message.obj = msg;
			mHandler.sendMessage(message);
		}

		@Override
		public void onBroadcast(String msg)
		{
			Mlog.write("broadcast received\r\n");
			Message message = new Message();
			message.what = REQUEST_Toast;
			message.obj = msg;
			mHandler.sendMessage(message);
		}

		// Umsg calls this on the main thread, so the toast is shown directly; unlike the other
		// callbacks this does not go through mHandler.
		public void onError(String error)
		{
			Toast.makeText(BroadcastService.this, username + "即时通讯失败:" + error, Toast.LENGTH_SHORT).show();;
		}
	});
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			case REQUESTKEEPALIVE:
				keepAlive();
				break;
			case REQUEST_Alert:
				String alert = msg.getData().getString("alert");
				if (alert != null && alert.length() > 0)
				{
					Toast.makeText(BroadcastService.this, alert, Toast.LENGTH_SHORT).show();
				}
				break;
			case REQUEST_Toast:
				String text = (String)msg.obj;
				dealMessage(text);
				break;
			}
		}
	};

	private Thread threadLogin = null;
	@Override
	public void onCreate()
	{
		super.onCreate();
		// The lock is held for the service's whole life and released in onDestroy. The null check
		// keeps this instance to a single lock.
		WifiManager wMgr=(WifiManager)getSystemService(Context.WIFI_SERVICE);
		if(wifiLock==null){
			wifiLock=wMgr.createWifiLock("zsjy wifi");
			wifiLock.acquire();
		}
		timer=new Timer();
		// The first log entry comes after 90 s, then one entry every 5 min on the Timer's own
		// thread.
		timer.schedule( logTask,  90000, 300000);
		Mlog.write("Service create\r\n");
		if(XmppConsts.debug) Toast.makeText(this, "service create", 0).show();
	}

	@Override
	public IBinder onBind(Intent intent)
	{
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		mNotificationManager = (NotificationManager) getSystemService(notificationServiceName);
		// Alarms and network changes can call onStartCommand repeatedly, and this guard stops a
		// second login while one is running. The thread clears the field when it finishes, so a
		// later start command logs in again.
		if(threadLogin==null)
		{
			Thread t = new Thread(new Runnable()
			{
				public void run()
				{
					try
					{
						Thread.sleep(1000);
						loginIm();
					}
					catch(Exception e){}
					threadLogin = null;
					
				}
			});
			t.start();
			threadLogin = t;
		}
		Message message = new Message();
		message.what = REQUESTKEEPALIVE;
		mHandler.sendMessage(message);
		if(XmppConsts.debug) Toast.makeText(this, "service starting", 0).show();
		// If the process is killed, the system recreates the service and redelivers the last
		// intent.
		return START_REDELIVER_INTENT;
	}

	/**
	 * Arms a one-shot RTC_WAKEUP alarm 5 min ahead from 07:00 to 18:59 and 20 min ahead otherwise.
	 * For example, at 08:30 it fires at 08:35, and at 19:00 it fires at 19:20. FLAG_CANCEL_CURRENT
	 * replaces any pending alarm, so only one is ever pending.
	 */
	private void keepAlive()
	{
		AlarmManager am = (AlarmManager)getSystemService(ALARM_SERVICE);
		Intent i = new Intent();
		i.setAction("com.unicom.im.receiver.IM_ACTION");
		i.putExtra("bAlarm", true);
		PendingIntent pi = PendingIntent.getBroadcast(getApplicationContext(), 0, i, PendingIntent.FLAG_CANCEL_CURRENT);
		int time = 0;
		Calendar now = Calendar.getInstance(TimeZone.getDefault());
		int hour = now.get(Calendar.HOUR_OF_DAY);
		long currTime = System.currentTimeMillis();
		if(hour>=7 && hour<19) time = 5*60*1000;
		else time = 20*60*1000;
		currTime += time;
		am.set(AlarmManager.RTC_WAKEUP, currTime, pi);
	}

	/**
	 * Runs on the login thread, so all feedback goes through toast(). The server host read from
	 * "settings" overwrites the shared static default in XmppConsts. An existing connection is
	 * closed first.
	 */
	private void loginIm()
	{
		SharedPreferences share = getSharedPreferences("settings", 0);
		username = share.getString("user.default.name", "");
		XmppConsts.xmppServerHost = share.getString("app.ip", "");
		password = "YOUR_IM_PASSWORD";
		if(msger.isConnection()) msger.close();
		if(XmppConsts.isNetworkAvailable(BroadcastService.this))
		{
			Mlog.write("username:******\r\n");
			Mlog.write("password:******\r\n");
			if(username!=null && username.length()>0)
			{
				msger.setAuthentication(username, password);
				msger.setService(XmppConsts.xmppServerHost, XmppConsts.xmppServerPort, XmppConsts.xmppRes);
				if(msger.login())
				{
					Mlog.write("login succeed\r\n");
					toast("即时通讯登录成功");

				}
				else
				{
					Mlog.write("login failed\r\n");
					if(XmppConsts.debug) toast("即时通讯登录失败");
				}
			}
			else
			{
				toast("用户为空，即时通讯登录失败！");
			}
		}
		else
		{
			Mlog.write("网络连接错误，即时通讯登录失败！\r\n");
			if(XmppConsts.debug) toast("网络连接错误，即时通讯登录失败！");
		}
	}

	/**
	 * Posts to mHandler because it is called from the login thread, and a Toast needs the main
	 * looper.
	 */
	private void toast(String alert)
	{
		Message message = new Message();
		Bundle data = new Bundle();
		data.putString("alert", alert);
		message.setData(data);
		message.what = REQUEST_Alert;
		mHandler.sendMessage(message);
	}

	@Override
	public void onDestroy()
	{
		// Sends the same action as the keep-alive alarm, but without the bAlarm or shutdown
		// extras.
		Intent localIntent = new Intent();
		localIntent.setAction("com.unicom.im.receiver.IM_ACTION");
		sendBroadcast(localIntent);
		super.onDestroy();
		Mlog.write("Service destroy\r\n");
		if(msger!=null) msger.close();
		if(wifiLock!=null){
			wifiLock.release();
			wifiLock=null;
		}
		if(timer!=null){
			timer.cancel();
			timer=null;
		}
	}
	
	@Override
	public void onFinish(HttpCancel httpCancel) 
	{
		
	}
}

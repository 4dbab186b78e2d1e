/*
 * Home screen of five animated panels that each open another module, plus a weather strip and an
 * announcement line. onCreate binds the views and registers this activity as the click listener,
 * then loads a weather widget into a WebView and starts one background query whose result comes
 * back through onFinish. onFinish fills the temperature, weather and announcement texts and caches
 * the announcement fields, which onClick and weatherWarn later read. A click plays the exit
 * animations, waits 500 ms on a worker thread, then starts the chosen activity. onResume replays
 * the entry animations, and Back or the logout button opens a confirm dialog that is built on
 * first use.
 */
package com.unicom.mpublic.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.unicom.common.toast.tools.ToastTools;
import com.unicom.mpublic.bmfw.sqsd.SqsdMainActivity;
import com.unicom.mpublic.bmfw.sqsd.http.HttpSqsdSearchBaseInfo;
import com.unicom.mpublic.bmfw.ygms.YgmsDetailActivity;
import com.unicom.mpublic.common.HttpCancel;
import com.unicom.mpublic.common.OnHttpFinishListener;
import com.unicom.mpublic.common.util.MyApplication;
import com.unicom.mpublic.commonygms.BmfwActivity;
import com.unicom.mpublic.commonygms.YgmsActivity;
import com.unicom.mpublic.sfwm.SfwmListActivity;
import com.unicom.mpublic.wybs.SqsdAddActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;

import bribefen.utility.Worker;

/**
 *领导驾驶舱小平页* 
 */
public class YiDongSheGuanTongActivity extends Activity implements View.OnClickListener, OnHttpFinishListener{
	  private LinearLayout top_left;
	  private LinearLayout top_right;
	  private LinearLayout bottom_right;
	  private LinearLayout center;
	  private LinearLayout bottom_left;
	  private TextView xw_list_tv;
	  private TextView tv_title;
	  private TextView tv_main_gonggao;
	  private Button btn_ok, btn_cancel;
	  private AlertDialog exitDialog;
	  private WebView tqybView = null;
	  /**
	   * Shows a "not yet online" toast for message code 0; any other code does nothing but pass to
	   * the base handler.
	   */
	  private Handler showHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				String str = "";
				switch (msg.what) {
				case 0:
					str = "该功能暂未上线，敬请期待!";
					ToastTools.showToastShort(str,YiDongSheGuanTongActivity.this);
					break;
				}
				super.handleMessage(msg);
			}
		};
	  /**
	   * Calls the base handler and then returns for every message code, so messages sent here
	   * cause no action.
	   */
	  private Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				default:
					return;
				}
			}
		};
	private String guid;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView, or the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.leader_activity_index_yidongsheguantong);
		findViewById(R.id.btn_logout).setOnClickListener(this);
		// Registers this activity with the application object so that MyApplication.exit(), called
		// from the exit dialog, can reach it.
		MyApplication.getInstance().addActivity(this);
		top_left = (LinearLayout) findViewById(R.id.top_left);
		top_right = (LinearLayout) findViewById(R.id.top_right);
		bottom_right = (LinearLayout) findViewById(R.id.bottom_right);
		center = (LinearLayout) findViewById(R.id.center);
		bottom_left = (LinearLayout) findViewById(R.id.bottom_left);
		xw_list_tv = (TextView) findViewById(R.id.xw_list_tv);
		tv_main_gonggao= (TextView) findViewById(R.id.tv_main_gonggao);
		tqybView = (WebView) findViewById(R.id.tqyb_view);
		xw_list_tv.setOnClickListener(this);
		top_left.setOnClickListener(this);
		top_right.setOnClickListener(this);
		bottom_right.setOnClickListener(this);
		center.setOnClickListener(this);
		bottom_left.setOnClickListener(this);
		tv_main_gonggao.setOnClickListener(this);
		// The weather widget loads on its own in the WebView, separate from the weather text that
		// onFinish fills from the server reply.
		loadWeather();

		loadData();
	}
	
	private void loadWeather(){
		String content ="http://tianqi.2345.com/plugin/widget/index.htm?s=2&z=3&t=1&v=0&d=1&bd=0&k=000000&f=ff8040&q=1&e=1&a=1&c=60670&w=255&h=98&align=center";
		// JavaScript and plugins are switched on for the widget page, and the clear background
		// lets the page sit on the layout behind it.
		tqybView.getSettings().setJavaScriptEnabled(true);
		tqybView.getSettings().setPluginState(WebSettings.PluginState.ON);
		tqybView.setBackgroundColor(Color.TRANSPARENT);
		tqybView.loadUrl(content);
	}

	
	@Override
	protected void onStart() {
		super.onStart();
		
	}
	

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to this screen, so the panels animate back in after startAnimal
		// moved them out on a click.
		resumStartAnimal();
	}

	
	/**
	 *加载数据* 
	 */
	protected void loadData() {
		searchBaseInfo();
	}
	/**
	 *查询基本信息* 
	 */
	private void searchBaseInfo() {
		HttpSqsdSearchBaseInfo httpSearch = new HttpSqsdSearchBaseInfo(this, this);
		// Runs the request through bribefen Worker; the result arrives in onFinish.
		Worker worker = new Worker(1);
		worker.doWork(httpSearch);
	}


	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position,long id) {
			new Intent();
		}
	};

	/**
	 * Announcement state from the latest successful reply; isHave "1" marks that the other five
	 * fields were filled and may be used by onClick and weatherWarn.
	 */
	String isHave= null;
	String yjguid = null ;
	String title = null;
	String body= null;
	String party = null;
	String fbsj = null;
	@Override
	public void onFinish(HttpCancel http) {
		String str = "";
		if (http instanceof HttpSqsdSearchBaseInfo) {
			HttpSqsdSearchBaseInfo httpSub = (HttpSqsdSearchBaseInfo) http;
			if (httpSub != null && !httpSub.getCancel()) {
				if (httpSub.getSucceed()) {
					ContentValues cvs = httpSub.getFormData();
					// Shows the range as lowest "~" highest, e.g. "12" and "20" give "12~20".
					str = cvs.getAsString("zdwd") + "~"	+ cvs.getAsString("zgwd");
					((TextView) findViewById(R.id.tv_main_temp)).setText(str);
					str = cvs.getAsString("tqzk");
					((TextView) findViewById(R.id.tv_main_wother)).setText(str);
					
					String news = cvs.getAsString("news");
					// News items arrive joined by "@@"; empty pieces, such as those from "a@@@@b",
					// are skipped, and each remaining item is underlined and followed by a run of
					// non-breaking spaces, giving "<u>a</u>… <u>b</u>…".
					String[]newsArr = news.split("@@");
					StringBuffer sb=new StringBuffer();
					for(String s:newsArr){
						if(TextUtils.isEmpty(s)){
							continue;
						}
						sb.append("<u>");
						sb.append(s);
						sb.append("</u>");
						sb.append("&nbsp&nbsp&nbsp&nbsp&nbsp");
					}

					isHave = cvs.getAsString("ishave");
					

					// When an announcement is present it replaces the news line and also raises a
					// system notification; otherwise the joined news items are shown.
					if (isHave != null&&isHave.equals("1")) {
						yjguid = cvs.getAsString("yjguid");
						title = cvs.getAsString("title");
						body = cvs.getAsString("body");
						party = cvs.getAsString("publisher");
						fbsj = cvs.getAsString("fbsj");
						((TextView) findViewById(R.id.tv_main_gonggao)).setText(Html.fromHtml("最新公告："+body));
						
						weatherWarn(title,body,fbsj);
						
					} else { 
						((TextView) findViewById(R.id.tv_main_gonggao)).setText(Html.fromHtml("最新公告："+sb.toString()));
					}
				} else {
					    // A failure reason that contains "address" is replaced by a hint to check
					    // the network settings; an empty or null reason becomes a generic failure
					    // text.
					    str = httpSub.getReason();
					    if (str != null && str.length() > 0) {
							if (str.contains("address")) {
								str = "网络异常，请查看“设置”菜单相关参数是否正确!";
							}
						} else {
							str = "查询失败!";
						}
					((TextView) findViewById(R.id.tv_main_gonggao)).setText(str);
				}
			} else {
				// Reached when the request was cancelled; only a toast is shown and the screen
				// texts stay as they were.
				ToastTools.showToastLong("失败！",this);
			}
		} 
		
	}
	/**
	 * 天气预报提醒
	 */
	private void weatherWarn(String notifi,String body,String time){
		// The publish time is expected as "yyyy-MM-dd HH:mm:ss"; if it cannot be parsed the
		// notification keeps the current time.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		long dateTime = System.currentTimeMillis();
		try {
			dateTime=sdf.parse(time).getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		NotificationManager manager =(NotificationManager)getSystemService(NOTIFICATION_SERVICE);
		Notification notification = new Notification(R.drawable.ic_launcher,notifi, dateTime);
		// Tapping the notification opens the same detail view as tapping the announcement line,
		// with the same extras taken from the cached fields.
		Intent intent=new Intent(this, YgmsDetailActivity.class);
		intent.putExtra("flag", "jzfb");
		intent.putExtra("title", title);
		intent.putExtra("body", this.body);
		intent.putExtra("fbr", party);
		intent.putExtra("fbsj", fbsj);
		// Request code 0 with FLAG_UPDATE_CURRENT reuses one pending intent and replaces its
		// extras, so the notification always opens the latest announcement.
		PendingIntent pendingIntent =PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		notification = new Notification.Builder(this).setSmallIcon(R.drawable.ic_launcher).setTicker(notifi).setWhen(dateTime).setContentTitle(notifi).setContentText(body).setContentIntent(pendingIntent).build();
		// Auto-cancel removes the notification once it is tapped, and the defaults add sound and
		// vibration.
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		notification.defaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE;
		// A fixed id means each new announcement replaces the earlier notification instead of
		// adding another.
		manager.notify(3525,notification);
	}
	
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.btn_logout){
			// The exit dialog is built once by doExit, which stores it in exitDialog, and is
			// reused on later clicks.
			if(exitDialog==null){
				doExit();
			}
			exitDialog.show();
		}else{
		Intent intent = new Intent(this,SqsdMainActivity.class);
		final int viewId = v.getId();
		// The exit animation starts on the UI thread; the thread below waits 500 ms so it can play
		// before the next screen opens.
		startAnimal(viewId);
		new Thread(){
			public void run() {
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				

				Intent intent = new Intent();
				// Maps each panel to its target screen; top_left and top_right open the same
				// activity and differ only in the "flag" extra.
				switch (viewId) {
				case R.id.top_left:
					intent.setClass(YiDongSheGuanTongActivity.this, YgmsActivity.class);
					intent.putExtra("flag", "jzfb");
					break;
				case R.id.top_right:
					intent.setClass(YiDongSheGuanTongActivity.this, YgmsActivity.class);
					intent.putExtra("flag", "ygms");
					break;
				case R.id.center:
					intent = new Intent(YiDongSheGuanTongActivity.this,SqsdAddActivity.class);
					break;
				case R.id.bottom_left:
					intent.setClass(YiDongSheGuanTongActivity.this, BmfwActivity.class);
					intent.putExtra("flag", "bmfw");
					break;
				case R.id.bottom_right:
					intent.setClass(YiDongSheGuanTongActivity.this, SfwmListActivity.class);
					intent.putExtra("flag", "sfwm");
					break;
				case R.id.xw_list_tv:
					intent.setClass(YiDongSheGuanTongActivity.this, com.unicom.mpublic.xwxx.XwxxckMainActivity.class);
					break;
				case R.id.tv_main_gonggao:
					// With a cached announcement the detail view opens directly; without one this
					// falls back to the list that top_left also opens.
					if(isHave != null&&isHave.equals("1")){
						intent.setClass(YiDongSheGuanTongActivity.this, YgmsDetailActivity.class);
						intent.putExtra("flag", "jzfb");
						intent.putExtra("title", title);
						intent.putExtra("body", body);
						intent.putExtra("fbr", party);
						intent.putExtra("fbsj", fbsj);
					}else {
						 intent.setClass(YiDongSheGuanTongActivity.this, YgmsActivity.class);
						 intent.putExtra("flag", "jzfb");
					}
					break;
				}
				startActivity(intent);
			}
		}.start();
		}
	}
	/**
	 * 加载动画* 
	 */
	public void resumStartAnimal() {
		//加载center动画
		center.startAnimation(AnimationUtils.loadAnimation(this, R.anim.leader_anim_center_resume));
		
		//加载top_left动画
		top_left.startAnimation(AnimationUtils.loadAnimation(this, R.anim.leader_anim_left_resume));
		
		//加载top_right动画
		top_right.startAnimation(AnimationUtils.loadAnimation(this, R.anim.leader_anim_top_resume));
		
		//加载bottom_left动画
		bottom_left.startAnimation(AnimationUtils.loadAnimation(this, R.anim.leader_anim_bottom_resume));
		
		//加载bottom_right动画
		bottom_right.startAnimation(AnimationUtils.loadAnimation(this, R.anim.leader_anim_right_resume));
		
		// Re-enables all five panels together with the entry animations.
		top_left.setEnabled(true);
		top_right.setEnabled(true);
		center.setEnabled(true);
		bottom_left.setEnabled(true);
		bottom_right.setEnabled(true);
	}
	
	
	/**
	 * 加载动画* 
	 */
	public void startAnimal(int id) {
		// The clicked panel gets leader_anim_center and every other panel its own direction
		// animation, e.g. clicking top_left gives top_left the center animation while top_right,
		// bottom_left and bottom_right play top, bottom and right.
		switch (id) {
		case R.id.top_left:
			//加载top_right动画
			top_right.startAnimation(AnimationUtils.loadAnimation(this, R.anim.leader_anim_top));
			
			//加载center动画
			center.startAnimation(AnimationUtils.loadAnimation(this, R.anim.leader_anim_center));
			
			//加载top_left动画
			top_left.startAnimation(AnimationUtils.loadAnimation(this, R.anim.leader_anim_center));
			
			//加载bottom_left动画
			bottom_left.startAnimation(AnimationUtils.loadAnimation(this, R.anim.leader_anim_bottom));
			
			//加载bottom_right动画
			bottom_right.startAnimation(AnimationUtils.loadAnimation(this, R.anim.leader_anim_right));
			
			break;
		case R.id.top_right:
			//加载top_left动画
			top_left.startAnimation(AnimationUtils.loadAnimation(this, R.anim.leader_anim_left));
			
			//加载center动画
			center.startAnimation(AnimationUtils.loadAnimation(this, R.anim.leader_anim_center));
			
			//加载top_right动画
			top_right.startAnimation(AnimationUtils.loadAnimation(this, R.anim.leader_anim_center));
			
			//加载bottom_left动画
			bottom_left.startAnimation(AnimationUtils.loadAnimation(this, R.anim.leader_anim_bottom));
			
			//加载bottom_right动画
			bottom_right.startAnimation(AnimationUtils.loadAnimation(this, R.anim.leader_anim_right));
			
			
			break;
		case R.id.center:
			//加载top_left动画
			top_left.startAnimation(AnimationUtils.loadAnimation(this, R.anim.leader_anim_left));
			
			//加载top_right动画
			top_right.startAnimation(AnimationUtils.loadAnimation(this, R.anim.leader_anim_top));
			
			//加载center动画
			center.startAnimation(AnimationUtils.loadAnimation(this, R.anim.leader_anim_center));
			
			//加载bottom_left动画
			bottom_left.startAnimation(AnimationUtils.loadAnimation(this, R.anim.leader_anim_bottom));
			
			//加载bottom_right动画
			bottom_right.startAnimation(AnimationUtils.loadAnimation(this, R.anim.leader_anim_right));
			
			break;
		case R.id.bottom_left:
			//加载top_left动画
			top_left.startAnimation(AnimationUtils.loadAnimation(this, R.anim.leader_anim_left));
			
			//加载top_right动画
			top_right.startAnimation(AnimationUtils.loadAnimation(this, R.anim.leader_anim_top));
			
			//加载center动画
			center.startAnimation(AnimationUtils.loadAnimation(this, R.anim.leader_anim_center));
			
			//加载bottom_left动画
			bottom_left.startAnimation(AnimationUtils.loadAnimation(this, R.anim.leader_anim_center));
			
			//加载bottom_right动画
			bottom_right.startAnimation(AnimationUtils.loadAnimation(this, R.anim.leader_anim_right));
			
			break;
		case R.id.bottom_right:
			//加载top_left动画
			top_left.startAnimation(AnimationUtils.loadAnimation(this, R.anim.leader_anim_left));
			
			//加载top_right动画
			top_right.startAnimation(AnimationUtils.loadAnimation(this, R.anim.leader_anim_top));
			
			//加载center动画
			center.startAnimation(AnimationUtils.loadAnimation(this, R.anim.leader_anim_center));
			
			//加载bottom_left动画
			bottom_left.startAnimation(AnimationUtils.loadAnimation(this, R.anim.leader_anim_bottom));
			
			//加载bottom_right动画
			bottom_right.startAnimation(AnimationUtils.loadAnimation(this, R.anim.leader_anim_center));
			
			break;
		}
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back shows the exit dialog, built on first use; the method returns false without calling
		// the base class.
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{
			if(exitDialog==null){
				doExit();}
			this.exitDialog.show();
		}
		return false;
	}
	/**
	 * 退出应用程序对话框
	 */
	public AlertDialog doExit() {
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		this.exitDialog = dialog.create();
		View exitView = LayoutInflater.from(this).inflate(R.layout.dialog_exit_app, null);
		// Zero spacing lets the inflated layout fill the dialog frame.
		this.exitDialog.setView(exitView, 0, 0, 0, 0);
		btn_ok = (Button) exitView.findViewById(R.id.dialog_btn_common_ok);
		btn_cancel = (Button) exitView.findViewById(R.id.dialog_btn_common_cancel);
		tv_title = (TextView) exitView.findViewById(R.id.dialog_common_title_tv);
		tv_title.setText("提示");
		btn_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				exitDialog.dismiss();
				// Confirm closes the dialog and then calls the application's exit; Cancel below
				// only closes it.
				MyApplication.getInstance().exit();
			}
		});
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				exitDialog.dismiss();
			}
		});
		// The same dialog is also kept in exitDialog, which onClick and onKeyDown read after
		// calling this.
		return exitDialog;
	}
	
	

}

/*
 * Runs the form for filing a new report and, when started with a non-empty "guid" extra, a
 * read-only view of an existing one. onCreate wires the field editors and fills the grid field
 * from stored settings. It then either fetches the record (searchDetail, then HttpGetWybsDetail on
 * a Worker, then onFinish, then initSqsdDetail) or empties both photo strips and draws a fresh
 * timeout id. The grid text view tv holds the chosen area's name as text and its id as tag. Photo
 * state lives in OnCameraClick, and the lifecycle callbacks forward restart, result and
 * save/restore events to it.
 */
package com.unicom.mpublic.wybs;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.unicom.common.toast.tools.ToastTools;
import com.unicom.mpublic.bmfw.sqsd.SqsdSearchActivity;
import com.unicom.mpublic.bmfw.sqsd.domain.DialogSelect;
import com.unicom.mpublic.common.Consts;
import com.unicom.mpublic.common.Guid;
import com.unicom.mpublic.common.HttpCancel;
import com.unicom.mpublic.common.MyLog;
import com.unicom.mpublic.common.OnAttributeClick;
import com.unicom.mpublic.common.OnHttpFinishListener;
import com.unicom.mpublic.common.SendData;
import com.unicom.mpublic.dialog.DialogSelectListener;
import com.unicom.mpublic.ui.R;

import java.util.ArrayList;
import java.util.Map;

import bribefen.utility.ActivityEx;
import bribefen.utility.Worker;

/**
 * Acts as its own HTTP finish listener and dialog listener, so network replies and dialog choices
 * both come back into the callbacks below and update the same views.
 */
public class SqsdAddActivity extends ActivityEx implements OnHttpFinishListener, DialogSelectListener {

	/**
	 * Created in initViews and replaced in searchDetail. onRestart, onActivityResult, save/restore
	 * and getPhotoPaths all go through whichever instance is current.
	 */
	private OnCameraClick onCameraClick = null;
	/**
	 * True from onCreate until onDestroy; read back through getAlive.
	 */
	private boolean alive;
	private ContentValues cvs;
	private String[] fjidArr;
	private ArrayList<String> fjidList;
	private String guid;
	private Map<String, ContentValues> map;
	/**
	 * Grid field: text is the area name, tag is its id. The pickers and initGridInfo set both,
	 * while onDialogSelect and initSqsdDetail set only the text.
	 */
	TextView tv;
	private ProgressBar btn_progress;
	LinearLayout ll_wybs_reply;
	LinearLayout ll_wybs_comment;

	/** 事件类型 */
	private String eventTypeId;
	private String eventTypeStr;
	/** 事件严重程度 */
	private String levelId;
	private String levelStr;
	private String fjidStr;
	private String sswgid;
	private String sswgname;

	private LinearLayout id_image_list_LL;
	protected Handler handler = new Handler();

	/**
	 * Set only on the new-report path, from Guid.get(); it stays null while an existing report is
	 * shown.
	 */
	private String timeOutGuid = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sqsdadd);
		guid = getIntent().getStringExtra("guid");
		alive = true;
		initViews();
		initGridInfo();
		id_image_list_LL = (LinearLayout) findViewById(R.id.id_image_list_LL);

		// A non-empty guid means an existing report to load; otherwise the form starts blank with
		// no photos.
		if (guid != null && !guid.equals("")) {
			searchDetail();
		} else {
			id_image_list_LL.removeAllViews();
			LinearLayout newid_image_list_LL = (LinearLayout) findViewById(R.id.id_image_list);
			newid_image_list_LL.removeAllViews();
			setTimeOutGuid(Guid.get());
		}

	}

	/**
	 * Must run before initGridInfo, which writes to the tv assigned here, and before searchDetail,
	 * which detaches the listeners attached here.
	 */
	private void initViews() {
		View btn = findViewById(R.id.btn_historyList);
		btn.setOnClickListener(new OnHistoryClick(this));

		btn = findViewById(R.id.id_btn_back);
		btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				LinearLayout id_image_list_LL = (LinearLayout) findViewById(R.id.id_image_list_LL);
				id_image_list_LL.removeAllViews();
				LinearLayout id_image_list_LL1 = (LinearLayout) findViewById(R.id.id_image_list);
				id_image_list_LL1.removeAllViews();
				finish();
			}
		});

		// This camera helper is the one the lifecycle callbacks use unless searchDetail later
		// swaps in a new one.
		onCameraClick = new OnCameraClick(SqsdAddActivity.this, true);
		btn = findViewById(R.id.id_btn_camera);
		btn.setOnClickListener(onCameraClick);

		btn = findViewById(R.id.id_btn_phone_text);// 联系电话
		((TextView) btn).setText(Consts.PhoneNum);
		btn.setOnClickListener(new OnAttributeClick(SqsdAddActivity.this, R.id.id_btn_phone_text, "联系电话", true));

		btn = findViewById(R.id.id_btn_people);// 联系人
		btn.setOnClickListener(new OnAttributeClick(SqsdAddActivity.this, R.id.tv_bmfw_sqsdadd_lxr, "姓名"));

		btn = findViewById(R.id.id_btn_title);// 地址
		btn.setOnClickListener(new OnAttributeClick(SqsdAddActivity.this, R.id.id_btn_title_text, "标题"));

		btn = findViewById(R.id.iv_submit);// 提交
		btn.setOnClickListener(new OnSaveClick(SqsdAddActivity.this));

		// The comment button shares OnHistoryClick and starts hidden; initSqsdDetail shows it only
		// for a finished report that can still be rated.
		btn = findViewById(R.id.iv_comment);// 评价
		btn.setOnClickListener(new OnHistoryClick(SqsdAddActivity.this));
		btn.setVisibility(View.GONE);

		tv = (TextView) findViewById(R.id.id_btn_grid_text);
		tv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A short tap opens the list dialog with this activity as listener, so the choice
				// returns through onDialogOk or onDialogSelect.
				DialogSelect dlg = new DialogSelect(SqsdAddActivity.this, R.id.id_btn_grid_text,
						SqsdAddActivity.this, "街道", "", "", "");
				dlg.show();
			}
		});
		// A long press opens the area picker, down to the grid; its answer comes back under 10001.
		tv.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				startActivityForResult(new Intent(SqsdAddActivity.this, SqsdSearchActivity.class), 10001);
				return true;
			}
		});

		btn_progress = (ProgressBar) findViewById(R.id.btn_wdsb_progress);
		ll_wybs_reply = (LinearLayout) findViewById(R.id.sqsd_ll_ybj_result);
		ll_wybs_reply.setVisibility(View.GONE);
		ll_wybs_comment = (LinearLayout) findViewById(R.id.ll_wybs_dialog_comment);
		ll_wybs_comment.setVisibility(View.GONE);
	}

	/**
	 * Falls back level by level through the stored defaults, and the first non-empty name wins
	 * together with the id stored beside it. For example, with sswgname empty but
	 * user.default.sssqmc set, tv shows that name tagged with user.default.sssqid. If all five
	 * names are empty, tv gets empty text and an empty-string tag.
	 */
	private void initGridInfo() {
		SharedPreferences settings = getSharedPreferences("settings", 0);
		sswgname = settings.getString("user.default.sswgname", "");
		sswgid = settings.getString("user.default.sswgid", "");
		if (sswgname == null || "".equals(sswgname)) {
			sswgname = settings.getString("user.default.sssqmc", "");
			sswgid = settings.getString("user.default.sssqid", "");
		}
		if (sswgname == null || "".equals(sswgname)) {
			sswgname = settings.getString("user.default.sspqmc", "");
			sswgid = settings.getString("user.default.sspqid", "");
		}
		if (sswgname == null || "".equals(sswgname)) {
			sswgname = settings.getString("user.default.ssjdmc", "");
			sswgid = settings.getString("user.default.ssjdid", "");
		}
		if (sswgname == null || "".equals(sswgname)) {
			sswgname = settings.getString("user.default.ssqxmc", "");
			sswgid = settings.getString("user.default.ssqxid", "");
		}
		tv.setTag(sswgid);
		tv.setText(sswgname);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Back from the photo viewer, which may have removed photos: the list is read again from
		// their folder (before a camera result adds its photo).
		setPhotopath();
	}

	/**
	 * Takes the hand-off left in the static SendData.o and clears it, so it is consumed only once.
	 * Any exception while reading leaves map and cvs null, and only the default phone number is
	 * filled in.
	 */
	public void initData() {
		try {
			map = (Map<String, ContentValues>) SendData.o;
			cvs = (ContentValues) map.get("qtsxsbCVS");// 用来取其他参数值用的
			SendData.o = null;// 数据取完后置空
		} catch (Exception e) {
			e.printStackTrace();
			map = null;
			cvs = null;
		}
		if (map != null) {
			// Concatenating with "" turns a missing value into the string "null" rather than a
			// null reference.
			eventTypeId = cvs.getAsString("sjlx") + "";
			levelId = cvs.getAsString("level") + "";
			guid = cvs.getAsString("guid");
			fjidStr = cvs.getAsString("fjid");
			MyLog.i("获得的图片ID" + fjidStr);
			// fjid is a comma-separated id list; for example, "a,b" appends two entries to
			// fjidList.
			if (fjidStr != null) {
				fjidArr = fjidStr.split(",");
			}

			if (fjidArr != null) {
				MyLog.i("获得的图片各个ID为");
				for (String temp : fjidArr) {
					fjidList.add(temp);
				}
			}

			MyLog.i("事件类型:" + eventTypeId + "---" + eventTypeStr);
			MyLog.i("紧急程度:" + levelId + "---" + levelStr);
			if (eventTypeStr != null) {
				((TextView) findViewById(R.id.tv_sqsd_add_nrfl)).setText(eventTypeStr + "");
			}
			if (levelStr != null) {
				((TextView) findViewById(R.id.tv_sqsd_add_nrxz)).setText(levelStr + "");
			}

			// The stored grid id and name replace the settings default only when the id is
			// present.
			String tgbmwgid = cvs.getAsString("sswgid");
			String tgbmwgmc = cvs.getAsString("sswgmc");
			if (tgbmwgid != null) {
				((TextView) findViewById(R.id.id_btn_grid_text)).setTag(tgbmwgid);
				((TextView) findViewById(R.id.id_btn_grid_text)).setText(tgbmwgmc);
			}
			String address = cvs.getAsString("address");
			if (address != null) {
				((TextView) findViewById(R.id.id_btn_title_text)).setText(address);
			}
			String sjrs = cvs.getAsString("sjrs");
			if (sjrs != null) {
				((TextView) findViewById(R.id.tv_bmfw_sqsdadd_lxr)).setText(sjrs);
			}
			String lxfs = cvs.getAsString("lxfs");
			if (lxfs != null) {
				((TextView) findViewById(R.id.id_btn_phone_text)).setText(lxfs);
			}
			String sjms = cvs.getAsString("sjms");
			if (sjms != null) {
				((TextView) findViewById(R.id.id_edt_eventdes)).setText(sjms);
			}
			String bjqx = cvs.getAsString("bjqx");
		} else {
			// 设置默认的联系电话
			TextView view = (TextView) findViewById(R.id.id_btn_phone_text);
			view.setText(Consts.PhoneNum);
		}
	}

	/**
	 * Locks the form before fetching: it hides history and camera, removes the field and grid
	 * listeners, and disables the description. The progress bar stays visible until onFinish hides
	 * it, and the reply comes back through onFinish because this activity is passed as the
	 * listener.
	 */
	public void searchDetail() {
		findViewById(R.id.btn_historyList).setVisibility(View.GONE);
		onCameraClick = new OnCameraClick(SqsdAddActivity.this, true);
		View btn = findViewById(R.id.id_btn_camera);
		btn.setOnClickListener(null);
		btn.setVisibility(View.GONE);
		findViewById(R.id.id_btn_phone_text).setOnClickListener(null);
		findViewById(R.id.id_btn_people).setOnClickListener(null);
		findViewById(R.id.id_btn_title).setOnClickListener(null);
		findViewById(R.id.id_btn_grid_text).setOnClickListener(null);
		findViewById(R.id.id_btn_grid_text).setOnLongClickListener(null);
		findViewById(R.id.id_edt_eventdes).setEnabled(false);

		btn_progress.setVisibility(View.VISIBLE);
		HttpGetWybsDetail httpGetWybsDetail = new HttpGetWybsDetail(this, new String[] { guid }, this);
		Worker two = new Worker(1);
		two.doWork(httpGetWybsDetail);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	/**
	 * Shows nothing when the reply holds no row. Assumes "fjid" is present; a null value would
	 * throw on split. An empty string yields no id and no thumbnail.
	 */
	private void initSqsdDetail(ArrayList<ContentValues> list) {
		if (list == null || list.isEmpty()) {
			return;
		}
		// Only the first row of the reply is used.
		ContentValues cv = list.get(0);

		String fjidStr = cv.getAsString("fjid");
		String[] fjidArray = fjidStr.isEmpty() ? new String[0] : fjidStr.split(",");

		// A new list replaces any earlier one, so getFjidList returns exactly this reply's ids.
		fjidList = new ArrayList<String>();

		for (int i = 0; i < fjidArray.length; i++) {
			fjidList.add(fjidArray[i]);
		}

		((TextView) findViewById(R.id.id_btn_title_text)).setText(cv.getAsString("title"));
		((TextView) findViewById(R.id.id_btn_grid_text)).setText(cv.getAsString("wgmc"));
		((TextView) findViewById(R.id.tv_bmfw_sqsdadd_lxr)).setText(cv.getAsString("lxr"));
		((TextView) findViewById(R.id.id_btn_phone_text)).setText(cv.getAsString("lxfs"));
		((TextView) findViewById(R.id.id_edt_eventdes)).setText(cv.getAsString("sjms"));

		String wybsImageUrl = "";

		// The thumbnail strip is rebuilt from scratch: each 80x80 view loads baseUrl + "file?id="
		// + id and opens that id through OnImageOldClickListener.
		id_image_list_LL.removeAllViews();
		LayoutInflater iInflater = LayoutInflater.from(SqsdAddActivity.this);
		for (int i = 0; i < fjidList.size(); i++) {
			ImageView imageview = (ImageView) iInflater.inflate(R.layout.activity_qtsxsb_image_review, null);
			wybsImageUrl = Consts.baseUrl + "file?id=" + fjidList.get(i);
			com.unicom.mpublic.common.imageloader.ImageLoader.getInstance(SqsdAddActivity.this)
					.DisplayImageServer(wybsImageUrl, imageview, null, false);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(80, 80);
			// 设置间隔
			lp.setMargins(3, 3, 3, 3);
			imageview.setLayoutParams(lp);
			imageview.setOnClickListener(new OnImageOldClickListener(this, fjidList.get(i) + ""));
			id_image_list_LL.addView(imageview);
		}

		// 隐藏提交按钮
		findViewById(R.id.iv_submit).setVisibility(View.GONE);
		// 已办结时显示处理结果
		if (cv.getAsString("sfybj") != null && cv.getAsString("sfybj").equals("1")) {
			ll_wybs_reply.setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.sqsd_tv_ybj_result_handleman)).setText(cv.getAsString("cljgclr"));
			((TextView) findViewById(R.id.sqsd_tv_ybj_result_remark)).setText(cv.getAsString("cljgclyj"));
			((TextView) findViewById(R.id.sqsd_tv_ybj_result_date)).setText(cv.getAsString("cljgclsj"));
			// 不可评价时显示评价内容，可评价时显示评价按钮
			if (cv.getAsString("sfkpj") != null && cv.getAsString("sfkpj").equals("0")) {
				ll_wybs_comment.setVisibility(View.VISIBLE);
				((TextView) findViewById(R.id.sqsd_tv_ybj_replay_man)).setText(cv.getAsString("myd"));
				((TextView) findViewById(R.id.sqsd_tv_ybj_replay_content)).setText(cv.getAsString("pjnr"));
				findViewById(R.id.iv_comment).setVisibility(View.GONE);
			} else if (cv.getAsString("sfkpj") != null && cv.getAsString("sfkpj").equals("1")) {
				findViewById(R.id.iv_comment).setVisibility(View.VISIBLE);
				ll_wybs_comment.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Hides the progress bar for every reply, but only a non-cancelled HttpGetWybsDetail is
	 * handled. A failure reason containing "address" becomes a settings hint and an empty or null
	 * reason becomes a generic message; success fills the view.
	 */
	@Override
	public void onFinish(HttpCancel http) {
		btn_progress.setVisibility(View.GONE);
		if (http instanceof HttpGetWybsDetail) {
			HttpGetWybsDetail httpSub = (HttpGetWybsDetail) http;
			if (httpSub != null && !httpSub.getCancel()) {
				if (!httpSub.getSucceed()) {
					String msg = httpSub.getReason();
					if (msg != null && msg.length() > 0) {
						if (msg.contains("address")) {
							msg = "网络异常，请查看“设置”菜单相关参数是否正确!";
						}
					} else {
						msg = "获取失败!";
					}
					ToastTools.showToastShort(msg, SqsdAddActivity.this);
				} else {
					initSqsdDetail(httpSub.getList());
				}
			}
		}

	}

	/**
	 * Rereads the photo list through the current camera helper.
	 */
	private void setPhotopath() {
		onCameraClick.refreshPhotoPath();
	}

	/**
	 * Request 10001 with RESULT_OK is the area picker, and the deepest non-empty name among wg,
	 * sq, pq and jd is taken with its id. For example, an empty wgname with sqname set gives
	 * sqname and sqid. Any other result goes to OnCameraClick, and if that claims it, super is
	 * skipped.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(requestCode == 10001 && resultCode == Activity.RESULT_OK) {
			String gridname = data.getExtras().getString("wgname");
			String gridid = data.getExtras().getString("wgid");
			if(gridname==null||gridname.equals("")){
				gridname = data.getExtras().getString("sqname");
				gridid = data.getExtras().getString("sqid");
			}
			if(gridname==null||gridname.equals("")){
				gridname = data.getExtras().getString("pqname");
				gridid = data.getExtras().getString("pqid");
			}
			if(gridname==null||gridname.equals("")){
				gridname = data.getExtras().getString("jdname");
				gridid = data.getExtras().getString("jdid");
			}
			tv.setTag(gridid);
			tv.setText(gridname);
		}
		else if (onCameraClick.handleCameraResult(requestCode, resultCode, data)) {
			return;
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * The camera helper restores its state from the same bundle it wrote in onSaveInstanceState.
	 */
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		onCameraClick.handleRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		alive = false;
	}

	/**
	 * Hands the bundle to the camera helper after the framework has written its own state.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		onCameraClick.handleSaveInstanceState(outState);
	}

	/**
	 * The paths come from the camera helper, not from fjidList.
	 */
	public ArrayList<String> getPhotoPaths() {
		return onCameraClick.getPhotos();
	}

	/**
	 * 当前页面是否还存活，也就是页面是否还在运行中
	 */
	public boolean getAlive() {
		return this.alive;
	}

	public String getGuid() {
		return guid;
	}

	public ArrayList getFjidList() {
		return fjidList;
	}

	public void setFjidList(ArrayList<String> fjidList) {
		this.fjidList = fjidList;
	}

	@Override
	public void onDialogCreate(Dialog dlg, Object param) {

	}

	/**
	 * A name containing the placeholder "请选择" counts as no choice, so text and tag are cleared.
	 * Otherwise both come from DialogSelect's static bmmc and bmid.
	 */
	@Override
	public void onDialogOk(Dialog dlg, Object param) {
		if (DialogSelect.bmmc != null && DialogSelect.bmmc.indexOf("请选择") >= 0) {
			tv.setText("");
			tv.setTag(null);
		} else {
			tv.setText(DialogSelect.bmmc);
			tv.setTag(DialogSelect.bmid);
		}

	}

	@Override
	public void onDialogCancel(Dialog dlg, Object param) {

	}

	/**
	 * Only the text changes here; the tag keeps its earlier id.
	 */
	@Override
	public void onDialogSelect(Dialog dlg, String text, int id) {
		tv.setText(text);

	}

	public String getTimeOutGuid() {
		return timeOutGuid;
	}

	public void setTimeOutGuid(String timeOutGuid) {
		this.timeOutGuid = timeOutGuid;
	}
}

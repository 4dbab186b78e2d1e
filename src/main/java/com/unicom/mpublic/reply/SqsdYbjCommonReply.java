/*
 * Shows a reply screen with two tabs, a new-reply form and a list of earlier replies taken from
 * the launching Intent. onCreate reads the guid and the history list, marks the activity alive,
 * starts a fresh attachment-id list, and wires the camera, save, reset, back and tab views. The
 * save listener gets its inputs through getGuid, getPhotoPaths, getFjidList and getAlive. Photo
 * paths are kept by OnCameraClick and refreshed in onResume and after a camera result, and its
 * state is saved and restored with the instance state. onDestroy clears the history image cache
 * and sets alive to false, so pending save callbacks stop touching the screen.
 */
package com.unicom.mpublic.reply;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.unicom.mpublic.common.imageloader.ImageLoader;
import com.unicom.mpublic.ui.R;

import java.util.ArrayList;

import bribefen.utility.ActivityEx;

public class SqsdYbjCommonReply extends ActivityEx {

	private TextView sqsd_common_btn_back;
	private ProgressBar sqsd_common_btn_progress;
	private ListView sqsd_common_lv_reply_history_list;
	private TextView sqsd_common_new_reply_tv;
	private TextView sqsd_common_historyreply_tv;
	private LinearLayout sqsd_common_reply_ll;
	private TextView sqsd_common_reply_btn_camera;
	private OnCameraClick onCameraClick = null;
	private EditText sqsd_common_et_title;
	private EditText sqsd_common_reply_et;
	private Button sqsd_common_btn_reply_child;
	private Button sqsd_common_btn_reset_child;
	private ArrayList<ContentValues> hfgcDataList;
	private LoaderAdapter adapter;
	/**
	 * True from onCreate until onDestroy; the save flow checks it before acting on async results.
	 */
	private boolean alive = false;
	private String guid;
	/**
	 * Static, so one list is shared by every instance; the save flow appends its ids after the
	 * newly uploaded ones.
	 */
	private static ArrayList<String> fjidList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_sqsd_ybj_reply);

		// 获取将要加载的数据
		Intent it = getIntent();
		guid = it.getStringExtra("guid");
		// Null when the extra is missing; setupViews then sets a null adapter.
		hfgcDataList = it.getParcelableArrayListExtra("hfgclist");

		alive = true;
		
		// Replaces any list set through setFjidList before this screen was created.
		fjidList=new ArrayList<String>();

		sqsd_common_btn_back = (TextView) findViewById(R.id.sqsd_common_btn_back);
		sqsd_common_btn_progress = (ProgressBar) findViewById(R.id.sqsd_common_btn_progress);

		sqsd_common_lv_reply_history_list = (ListView) findViewById(R.id.sqsd_common_lv_reply_history_list);
		sqsd_common_new_reply_tv = (TextView) findViewById(R.id.sqsd_common_new_reply_tv);
		sqsd_common_historyreply_tv = (TextView) findViewById(R.id.sqsd_common_historyreply_tv);

		// The true flag is passed to OnCameraClick, which keeps the chosen photo paths for this
		// screen.
		onCameraClick = new OnCameraClick(this, true);
		sqsd_common_reply_btn_camera = (TextView) findViewById(R.id.sqsd_common_reply_btn_camera);
		sqsd_common_reply_btn_camera.setOnClickListener(onCameraClick);

		sqsd_common_et_title = (EditText) findViewById(R.id.sqsd_common_et_title);

		sqsd_common_reply_ll = (LinearLayout) findViewById(R.id.sqsd_common_reply_ll);
		sqsd_common_reply_et = (EditText) findViewById(R.id.sqsd_common_reply_et);

		sqsd_common_btn_reply_child = (Button) findViewById(R.id.sqsd_common_btn_reply_child);
		// The save listener holds this activity and reads the title and content views by id at
		// click time.
		sqsd_common_btn_reply_child.setOnClickListener(new OnSaveClick(this));

		sqsd_common_btn_reset_child = (Button) findViewById(R.id.sqsd_common_btn_reset_child);

		initListener();
	}

	/**
	 * @Descrption 为ListView 设置适配器
	 */
	private void setupViews() {
	
			// A new adapter is built on every tap of the history tab, using the list size and the
			// list itself.
			if (hfgcDataList != null) {
				final int size = hfgcDataList.size();
				adapter = new LoaderAdapter(size, this, hfgcDataList);
				sqsd_common_lv_reply_history_list.setAdapter(adapter);
			} else {
				sqsd_common_lv_reply_history_list.setAdapter(null);
			}

			sqsd_common_lv_reply_history_list.setOnScrollListener(mScrollListener);
		
	}

	AbsListView.OnScrollListener mScrollListener = new AbsListView.OnScrollListener() {

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
		}

		// The adapter is marked busy only during a fling, idle and drag states clear it, and
		// notifyDataSetChanged redraws the rows with the new flag after each change.
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// 只在惯性滑动时标记为忙碌
			switch (scrollState) {
			case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
				// 未滚动
				adapter.setFlagBusy(false);
				break;
			case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
				// 手指拖动滚动
				adapter.setFlagBusy(false);
				break;
			case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
				adapter.setFlagBusy(true);
				break;
			}
			adapter.notifyDataSetChanged();
		}

	};

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// The adapter exists only if the history tab was opened, so the cache clear is guarded.
		if (adapter != null) {
			ImageLoader asyncImageLoader = adapter.getImageLoader();
			if (asyncImageLoader != null) {
				asyncImageLoader.clearCache();
			}
		}

		alive = false;
	}

	/**
	 * 刷新照片路径
	 */
	private void setPhotopath() {
		onCameraClick.refreshPhotoPath();
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		onCameraClick.handleRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		onCameraClick.handleSaveInstanceState(outState);
	}

	/**
	 * Returns OnCameraClick's list, so the save flow sees the paths as of the last refresh.
	 */
	public ArrayList<String> getPhotoPaths() {
		return onCameraClick.getPhotos();
	}

	public boolean getAlive() {
		return alive;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A true result means the camera handled the request, so only the photo paths are
		// refreshed.
		if (onCameraClick.handleCameraResult(requestCode, resultCode, data)) {
			setPhotopath();
		} else
			super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 初始化监听器
	 */
	private void initListener() {
		sqsd_common_btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SqsdYbjCommonReply.this.finish();
			}
		});
		
		sqsd_common_btn_reset_child.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reset clears the title and content only; chosen photos stay.
				sqsd_common_reply_et.setText("");
				sqsd_common_et_title.setText("");
			}
		});
		
		sqsd_common_new_reply_tv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The new-reply tab shows the form, hides the history list and swaps the two tab
				// backgrounds.
				sqsd_common_reply_ll.setVisibility(View.VISIBLE);
				sqsd_common_new_reply_tv
						.setBackgroundResource(R.drawable.tab_sige_selected);
				sqsd_common_lv_reply_history_list.setVisibility(View.GONE);
				sqsd_common_historyreply_tv
						.setBackgroundResource(R.drawable.tab_sige_unselected);
			}
		});
		sqsd_common_historyreply_tv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The history tab rebuilds the list adapter before showing it and hides the form.
				setupViews();
				sqsd_common_reply_ll.setVisibility(View.GONE);
				sqsd_common_lv_reply_history_list.setVisibility(View.VISIBLE);
				sqsd_common_new_reply_tv
						.setBackgroundResource(R.drawable.tab_sige_unselected);
				sqsd_common_historyreply_tv
						.setBackgroundResource(R.drawable.tab_sige_selected);
			}
		});
	}
	
	@Override
	protected void onResume(){
		super.onResume();
		// Refreshing here picks up photo changes made while the screen was in the background.
		this.setPhotopath();
	}

	
	public String getGuid() {
		return guid;
	}
	
	
	/**
	 * Raw type; it returns the shared static list, which is empty after onCreate unless
	 * setFjidList replaced it later.
	 */
	public ArrayList getFjidList() {
		return fjidList;
	}
	
	public static void setFjidList(ArrayList<String> list) {
		fjidList = list;
	}
	
	
}

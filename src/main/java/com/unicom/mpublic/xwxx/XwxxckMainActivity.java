/*
 * Lists news by column. onCreate requests the column list, and when it arrives the first column is
 * chosen, a one-row grid of column tabs is built, and the first page of that column's news is
 * requested. The footer row loads further pages, each appended to the same dataList behind the
 * adapter, until the server's "next" flag says there are no more. Tapping a tab resets the adapter
 * and PageUtil.page_goto and clears pendingListHttp, so late replies for the old column are
 * dropped. Tapping a news row opens XwxxckDetailActivity with that item's guid.
 */
package com.unicom.mpublic.xwxx;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.unicom.mpublic.common.ActivityHelper;
import com.unicom.mpublic.common.Consts;
import com.unicom.mpublic.common.HttpCancel;
import com.unicom.mpublic.common.OnHttpFinishListener;
import com.unicom.mpublic.common.PageUtil;
import com.unicom.mpublic.ui.R;
import com.unicom.mpublic.xwxx.adapter.XwxxListAdapter;
import com.unicom.mpublic.xwxx.http.HttpGetXwxxList;
import com.unicom.mpublic.xwxx.http.HttpGetXwxxLmList;

import java.util.ArrayList;

import bribefen.utility.ActivityEx;
import bribefen.utility.Worker;

public class XwxxckMainActivity extends ActivityEx implements View.OnClickListener,
		OnHttpFinishListener, AdapterView.OnItemClickListener {

	private TextView id_btn_back;// 返回键
	private ProgressBar btn_progress;// progressBar
	/**
	 * The "load more" row: clicking it switches to the spinner and requests the next page.
	 */
	private LinearLayout footerView;// 刷新布局
	private TextView tvinfo;// 刷新文本
	private LinearLayout llLoading;// 刷新进度

	private ListView listview;
	private GridView gridview;
	private XwxxListAdapter adapter = null;
	private LayoutInflater inflater;

	/**
	 * Holds the list object from the current column's first response; later pages are appended to
	 * this same object, which the adapter was given.
	 */
	private ArrayList<ContentValues> dataList;
	/**
	 * Column records: "lmbh" is the code sent with list requests, and "lmmc" is the tab label.
	 */
	private ArrayList<ContentValues> xwlmDataList;

	/**
	 * Code of the current column, sent as the only parameter of every list request.
	 */
	private String lmbh = "";

	// 当前栏目尚未返回的列表请求
	private ArrayList<HttpCancel> pendingListHttp = new ArrayList<HttpCancel>();

	/**
	 * Index of the highlighted tab; it starts at 0 to match the first column chosen in initXwxxlm.
	 */
	private int currentItem = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_xwxxck_main);
		initView();
		initData();
		searchLm();

	}

	private void initView() {
		id_btn_back = (TextView) findViewById(R.id.id_btn_back);
		btn_progress = (ProgressBar) findViewById(R.id.btn_wdsb_progress);
		listview = (ListView) findViewById(R.id.listview_listdata);
		gridview = (GridView) findViewById(R.id.gridview_xwxxlm);
		inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
	}

	private void initData() {
		id_btn_back.setOnClickListener(this);
		PageUtil.page_goto = 0;
		initFooterView();
	}

	/**
	 * 多线程下载信息列表
	 */
	private void search() {
		// The footer is added once, at the first load or after the last page removed it, and shows
		// the "load more" row until the last page removes it.
		if (listview.getFooterViewsCount() == 0) {
			listview.addFooterView(footerView);
		}
		btn_progress.setVisibility(View.VISIBLE);
		HttpGetXwxxList httpGetXwxxList = new HttpGetXwxxList(this,
				new String[] { lmbh }, this);
		// Registered before the work starts so onFinish can tell whether the reply still belongs
		// to the current column.
		pendingListHttp.add(httpGetXwxxList);
		Worker worker = new Worker(1);
		worker.doWork(httpGetXwxxList);
	}

	private void searchLm() {
		HttpGetXwxxLmList httpGetXwxxLmList = new HttpGetXwxxLmList(this, this);
		Worker worker = new Worker(1);
		worker.doWork(httpGetXwxxLmList);
	}

	private void initXwxxlm(ArrayList<ContentValues> list) {
		// Reads xwlmDataList rather than the parameter; onFinish passes that same list.
		lmbh = xwlmDataList.get(0).getAsString("lmbh");
		PageUtil.page_goto = 0;
		GridViewAdapter gridAdapter = new GridViewAdapter();
		gridview.setAdapter(gridAdapter);
		int size = list.size();
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		float density = dm.density;
		// Each tab gets 110 dp, converted to pixels, and the grid is sized to hold them all in one
		// row. Example: 4 columns at density 2.0 give 880 px.
		int allWidth = (int) (size * 110 * density);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				allWidth, LinearLayout.LayoutParams.FILL_PARENT);
		gridview.setLayoutParams(params);
		gridview.setNumColumns(size);
		gridview.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.id_btn_back:

			ActivityEx.getActivity().finish();
			break;
		default:
			break;
		}
	}

	/**
	 * HTTP返回
	 */
	@Override
	public void onFinish(HttpCancel http) {
		if (http instanceof HttpGetXwxxList) {
			// remove returns false for a request that was cleared by a tab change, so its reply is
			// dropped without touching the progress bar or the list.
			if (!pendingListHttp.remove(http)) {
				return;
			}
			btn_progress.setVisibility(View.GONE);
			HttpGetXwxxList httpSub = (HttpGetXwxxList) http;
			if (httpSub != null && !httpSub.getCancel()) {
				if (!httpSub.getSucceed()) {
					String msg = httpSub.getReason();
					if (msg != null && msg.length() > 0) {
						if (msg.contains("address")) {
							msg = "网络异常，请查看“设置”菜单相关参数是否正确!";
						}
					} else {
						msg = "连接失败!";
					}
					ActivityHelper.showAlert("连接错误", msg, this);
				} else {
					// A null adapter means this is the first page of the current column, either
					// the first load or after a tab tap; it replaces the whole adapter, so the old
					// column's rows disappear only now.
					if (adapter == null) {
						dataList = httpSub.getList();
						adapter = new XwxxListAdapter(this, dataList,
								R.layout.activity_xwxxck_main_item);
						listview.setAdapter(adapter);
					} else {
						dataList.addAll(httpSub.getList());
						adapter.notifyDataSetChanged();
					}
					String nextbz = httpSub.getNext();
					// The footer stays only when "next" equals Consts.DATA_COUNT_MORE; any other
					// value, including null, removes it.
					if (nextbz == null
							|| !nextbz.equals(Consts.DATA_COUNT_MORE)
							|| nextbz.equals("")) {
						// 已经没有下一页了，就删除掉刷新页面
						listview.removeFooterView(footerView);
					}
					listview.setOnItemClickListener(this);
					// Restores the footer's text after changeLoading swapped it for the spinner.
					tvinfo.setVisibility(View.VISIBLE);
					llLoading.setVisibility(View.GONE);
				}
			}
		} else {
			// Every reply that is not a list request is handled as the column list.
			btn_progress.setVisibility(View.GONE);
			HttpGetXwxxLmList httpSub = (HttpGetXwxxLmList) http;
			if (httpSub != null && !httpSub.getCancel()) {
				if (!httpSub.getSucceed()) {
					String msg = httpSub.getReason();
					if (msg != null && msg.length() > 0) {
						if (msg.contains("address")) {
							msg = "网络异常，请查看“设置”菜单相关参数是否正确!";
						}
					} else {
						msg = "连接失败!";
					}
					ActivityHelper.showAlert("连接错误", msg, this);
				} else {
					xwlmDataList = httpSub.getList();
					// An empty column list leaves the grid empty and makes no list request.
					if (xwlmDataList != null && !xwlmDataList.isEmpty()) {
						initXwxxlm(xwlmDataList);
						search();
					}
				}
			}
		}
	}

	private void initFooterView() {
		footerView = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.loading, null);
		// The next page is fetched with the same lmbh as the current column.
		footerView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				changeLoading();
				search();
			}
		});

		tvinfo = (TextView) footerView.findViewById(R.id.tv_msg);
		llLoading = (LinearLayout) footerView.findViewById(R.id.loading);
	}

	/**
	 * 改变刷新页面状态
	 */
	private void changeLoading() {
		tvinfo.setVisibility(View.GONE);
		llLoading.setVisibility(View.VISIBLE);
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position,
			long arg3) {
		// Tabs and news rows share this handler; a tab is recognised by its adapter type and a
		// news row by the view being a ListView.
		if (adapterView.getAdapter() instanceof GridViewAdapter) {
			adapter = null;
			PageUtil.page_goto = 0;
			pendingListHttp.clear();
			GridViewAdapter gAdapter = (GridViewAdapter) adapterView
					.getAdapter();
			// The grid re-renders its highlight from currentItem, which is set below.
			gAdapter.notifyDataSetChanged();
			currentItem = position;
			lmbh = xwlmDataList.get(position).getAsString("lmbh");
			search();
		} else if (adapterView instanceof ListView) {
			Intent intent = new Intent(this, XwxxckDetailActivity.class);
			// 将当前新闻的guid传到详情页
			intent.putExtra("guid", dataList.get(position).getAsString("guid"));
			startActivity(intent);
		}
	}

	/**
	 * Supplies one tab per column record, reading xwlmDataList directly.
	 */
	final class GridViewAdapter extends BaseAdapter {

		@Override
		public int getCount() {

			return xwlmDataList.size();
		}

		@Override
		public Object getItem(int position) {

			return xwlmDataList.get(position);
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// A new cell is inflated on every call; convertView is not reused.
			convertView = inflater.inflate(R.layout.gridview_xwxxlm, null);
			TextView textView = (TextView) convertView
					.findViewById(R.id.tv_gridview_xwxxlm);
			String str = xwlmDataList.get(position).getAsString("lmmc");
			textView.setText(str);
			// 选中栏目高亮
			if (position == currentItem) {
				textView.setBackgroundResource(R.drawable.tab_sige_selected);
			} else {
				textView.setBackgroundResource(R.drawable.tab_sige_unselected);
			}
			return convertView;
		}
	}

}

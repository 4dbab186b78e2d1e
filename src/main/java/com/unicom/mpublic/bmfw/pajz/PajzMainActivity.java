/*
 * Shows one section as a row of column tabs over a paged item list, driven by two requests.
 * onCreate starts a HttpGetPajzLmList for the section code in the intent's "dm" extra. Its
 * onFinish fills the tab grid, selects the first column and calls search, which starts a
 * HttpGetPajzList for the selected column number lmbh. List replies either create the adapter or
 * are appended to dataList, and the footer view loads the next page until a reply says there are
 * no more. PageUtil.page_goto is shared state reset to zero whenever a column is selected, and
 * listHttp marks the only list request whose reply is accepted.
 */
package com.unicom.mpublic.bmfw.pajz;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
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

import java.util.ArrayList;

import bribefen.utility.ActivityEx;
import bribefen.utility.Worker;

/**
 * 栏目选择，列表
 */
public class PajzMainActivity extends ActivityEx implements View.OnClickListener,
		OnHttpFinishListener, AdapterView.OnItemClickListener {

	private ImageView left, right;
	private GridView gridview;
	private ListView listview;
	private LinearLayout footerView; // 加载布局
	private TextView tvinfo; // 提示加载文字
	private LinearLayout llLoading; // 加载进度图标
	private PajzListAdapter adapter = null;
	private HttpGetPajzList listHttp; // latest list request; older results are ignored
	private TextView id_btn_back;
	/**
	 * Rows shown in the list. The adapter holds this same list, so later pages are appended to it
	 * in place.
	 */
	private ArrayList<ContentValues> dataList;
	/**
	 * Column rows from the column request; the grid adapter and tab clicks read them by position.
	 */
	private ArrayList<ContentValues> xwlmDataList;
	private ProgressBar btn_progress;
	private LayoutInflater inflater;
	/**
	 * Number of the selected column, sent with each list request.
	 */
	private String lmbh = "";
	private String dm = "";
	/**
	 * Index of the highlighted tab; the grid adapter compares each position with it.
	 */
	private int currentItem = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ygms_commom_activity_list);

		initView();
		initData();
		searchLm();
	}

	private void initView() {
		id_btn_back = (TextView) findViewById(R.id.id_btn_back);
		btn_progress = (ProgressBar) findViewById(R.id.btn_wdsb_progress);
		listview = (ListView) findViewById(R.id.listview_listdata);
		gridview = (GridView) findViewById(R.id.gridview_xwxxlm);
		left = (ImageView) findViewById(R.id.iv_lm_left);
		right = (ImageView) findViewById(R.id.iv_lm_right);
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	private void initData() {
		id_btn_back.setOnClickListener(this);
		// This reset happens before searchLm, whose request constructor increments the counter.
		// initXwxxlm resets it again, so the first column starts from zero.
		PageUtil.page_goto = 0;
		initFooterView();
	}

	private void search() {
		// The footer is added once, at the first load or after the last page removed it, and is
		// removed in onFinish only when there are no more rows.
		if (listview.getFooterViewsCount() == 0) {
			listview.addFooterView(footerView);
		}
		btn_progress.setVisibility(View.VISIBLE);
		HttpGetPajzList httpGetPajzList = new HttpGetPajzList(this,
				new String[] { lmbh }, this);
		// Recording the request lets onFinish drop replies from earlier ones, e.g. when a tab is
		// tapped while a page is still loading.
		listHttp = httpGetPajzList;
		Worker worker = new Worker(1);
		worker.doWork(httpGetPajzList);
	}

	private void searchLm() {
		dm = getIntent().getStringExtra("dm");
		HttpGetPajzLmList httpGetPajzLmList = new HttpGetPajzLmList(this, this, dm);
		Worker worker = new Worker(1);
		worker.doWork(httpGetPajzLmList);
	}

	private void initXwxxlm(ArrayList<ContentValues> list) {
		// The first column is selected by default. When called from onFinish, list and
		// xwlmDataList are the same list.
		lmbh = xwlmDataList.get(0).getAsString("lmbh");
		PageUtil.page_goto = 0;
		GridViewAdapter gridAdapter = new GridViewAdapter();
		gridview.setAdapter(gridAdapter);
		int size = list.size();
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		float density = dm.density;
		// Each column gets 110 dp, e.g. 5 columns at density 2.0 give 5 × 110 × 2 = 1100 px of
		// grid width.
		int allWidth = (int) (size * 110 * density);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				allWidth, LinearLayout.LayoutParams.FILL_PARENT);
		gridview.setLayoutParams(params);
		gridview.setNumColumns(size);
		gridview.setOnItemClickListener(this);

		// The scroll arrows only appear with more than three columns.
		if (size > 3) {
			left.setVisibility(View.VISIBLE);
			right.setVisibility(View.VISIBLE);
		} else {
			left.setVisibility(View.GONE);
			right.setVisibility(View.GONE);
		}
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

	@Override
	public void onFinish(HttpCancel http) {
		if (http instanceof HttpGetPajzList) {
			if (http != listHttp) {
				return;
			}
			btn_progress.setVisibility(View.GONE);
			HttpGetPajzList httpSub = (HttpGetPajzList) http;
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
					// A null adapter means this is the first page of the current column, so the
					// reply list becomes dataList under a new adapter. Otherwise the page is
					// appended and the list refreshed.
					if (adapter == null) {
						dataList = httpSub.getList();
						adapter = new PajzListAdapter(this, dataList,
								R.layout.ygms_common_adapter_listitem);
						listview.setAdapter(adapter);
					} else {
						dataList.addAll(httpSub.getList());
						adapter.notifyDataSetChanged();
					}
					// The footer is removed unless the reply's next flag equals
					// Consts.DATA_COUNT_MORE, so a null or empty flag also ends paging.
					String nextbz = httpSub.getNext();
					// 没有更多条目时移除加载布局
					if (nextbz == null
							|| !nextbz.equals(Consts.DATA_COUNT_MORE)
							|| nextbz.equals("")) {
						listview.removeFooterView(footerView);
					}
					listview.setOnItemClickListener(this);
					// The footer goes back to its text state, ready for the next tap.
					tvinfo.setVisibility(View.VISIBLE);
					llLoading.setVisibility(View.GONE);
				}
			}
		} else {
			btn_progress.setVisibility(View.GONE);
			HttpGetPajzLmList httpSub = (HttpGetPajzLmList) http;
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
					// With an empty or missing column list nothing further is loaded, and the item
					// list stays empty.
					xwlmDataList = httpSub.getList();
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
		footerView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The footer shows its loading state while the next page is requested; a
				// successful onFinish switches it back.
				changeLoading();

				search();
			}
		});
		tvinfo = (TextView) footerView.findViewById(R.id.tv_msg);
		llLoading = (LinearLayout) footerView.findViewById(R.id.loading);
	}

	private void changeLoading() {
		tvinfo.setVisibility(View.GONE);
		llLoading.setVisibility(View.VISIBLE);
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position,
			long id) {
		if (adapterView.getAdapter() instanceof GridViewAdapter) {
			// Clearing the adapter makes the next successful reply replace the list rather than
			// append to the previous column's rows.
			adapter = null;
			PageUtil.page_goto = 0;
			GridViewAdapter gAdapter = (GridViewAdapter) adapterView
					.getAdapter();
			// The redraw runs after this handler returns, so it already sees the currentItem set
			// below and highlights the tapped tab.
			gAdapter.notifyDataSetChanged();
			currentItem = position;
			lmbh = xwlmDataList.get(position).getAsString("lmbh");
			search();
		} else if (adapterView instanceof ListView) {
			Intent intent = new Intent(this, PajzDetailActivity.class);
			// The detail screen receives the row's guid, which it sends with its own request.
			intent.putExtra("guid", dataList.get(position).getAsString("guid"));
			startActivity(intent);
		}
	}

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
			// Each tab view is inflated anew on every call, without reusing convertView.
			View view = inflater.inflate(R.layout.zhdj_lm_item, null);
			TextView textView = (TextView) view
					.findViewById(R.id.tv_gridview_xwxxlm);
			String name = xwlmDataList.get(position).getAsString("lmmc");
			textView.setText(name);
			if (position == currentItem) {
				textView.setBackgroundResource(R.drawable.tab_sige_selected);
			} else {
				textView.setBackgroundResource(R.drawable.tab_sige_unselected);
			}
			return view;
		}
	}
}

/*
 * Shows a paged list for one category and opens detail pages from it. onCreate maps the category
 * extra to a server path, builds the views and requests the first page. getDataFromServer builds
 * an XML fragment with a page size of 10 and the lastId cursor, then runs HttpGetGaList on a
 * Worker. onFinish updates the "load more" footer from the next flag. It then creates an adapter
 * over the returned list, or appends to that same list, and stores the new cursor. Pull-to-refresh
 * resets the cursor and sets mPullRefresh, so the next result replaces the list instead of
 * extending it. dataList, lastId, mPullRefresh and isFooter are shared between these callbacks.
 */
package com.unicom.mpublic.sfwm;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.unicom.mpublic.common.ActivityHelper;
import com.unicom.mpublic.common.HttpCancel;
import com.unicom.mpublic.common.OnHttpFinishListener;
import com.unicom.mpublic.common.PageUtil;
import com.unicom.mpublic.common.RTPullListView;
import com.unicom.mpublic.ui.R;

import java.util.ArrayList;

import bribefen.utility.ActivityEx;
import bribefen.utility.Worker;

public class GaListActivity extends ActivityEx implements View.OnClickListener,
		OnHttpFinishListener, AdapterView.OnItemClickListener {
	// 返回按钮
	private TextView id_btn_back;
	/**
	 * Shown by search and hidden whenever an HttpGetGaList request finishes.
	 */
	private ProgressBar btn_progress;
	// 标题
	private String title = "信息列表";
	/**
	 * Read from the extra key "guidCate" and forwarded to the detail screen under "guidCata".
	 */
	private String guidCata = null;
	private String guidType = null;

	// 数据
	private ArrayList<ContentValues> dataList;

	/**
	 * Only one of the two adapters is ever created, chosen by guidCata on the first successful
	 * result.
	 */
	private GaListAdapter adapter = null;
	private GaJwdhListAdapter jwdhAdapter = null;

	private RTPullListView listview;

	// 增加一个页码区域
	private LinearLayout footerView;
	/**
	 * Records whether footerView is attached, so it is added or removed only once.
	 */
	private boolean isFooter = false;

	// 加载数据有关参数
	private boolean mPullRefresh = false;
	private String currentUrl = null;

	private TextView tvinfo;
	private LinearLayout llLoading;
	/**
	 * Paging cursor: "" requests the first page, and each successful response replaces it with the
	 * returned last id.
	 */
	private String lastId = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent i = getIntent();
		if (i != null) {
			title = i.getStringExtra("title");
			guidCata = i.getStringExtra("guidCate");
			guidType = i.getStringExtra("guidType");
			
			// 根据类别选择请求地址
			if (guidCata.equals("jwdh")) {
				currentUrl = "/mobileL/default.do?method=jwdh";
			} else if (guidCata.equals("bszn")) {
				currentUrl = "/mobileL/default.do?method=bszn";
			} else if (guidCata.equals("jqbb")) {
				currentUrl = "/mobileL/default.do?method=jqbb";
			} else if (guidCata.equals("sfdh")) {
				currentUrl = "/mobileL/default.do?method=sfdh";
			} else if (guidCata.equals("lsfw")) {
				currentUrl = "/mobileL/default.do?method=lsfw";
			} else if (guidCata.equals("yasf")) {
				currentUrl = "/mobileL/default.do?method=yasf";
			} else if (guidCata.equals("zhfw")) {
				currentUrl = "/mobileL/default.do?method=zhfw";
			} else if (guidCata.equals("flyz")) {
				currentUrl = "/mobileL/default.do?method=flyz";
			} else if (guidCata.equals("tqyb")) {
				currentUrl = "/mobileL/default.do?method=tqyb";
			} else if (guidCata.equals("qxxx")) {
				currentUrl = "/mobileL/default.do?method=qxxx";
			} else if (guidCata.equals("wnfw")) {
				currentUrl = "/mobileL/default.do?method=wnfw";
			} else if (guidCata.equals("yjxx")) {
				currentUrl = "/mobileL/default.do?method=yjxx";
			} else if (guidCata.equals("sydh")) {
				currentUrl = "/mobileL/default.do?method=sydh";
			} else if (guidCata.equals("gzfu")){
				currentUrl = "/mobileL/default.do?method=gzfw";
			}else {
				currentUrl = "/mobileL/default.do?method=zxdt";
			}
			// The layout is set only after the path is chosen. initView must precede initData
			// because search uses btn_progress.
			setContentView(R.layout.wsdx_commom_activity_list);
			initView();
			initData();

		}
	}

	/**
	 * 初始化标题view
	 */
	private void initView() {
		TextView titleTv = (TextView) findViewById(R.id.tv_listtitle);
		titleTv.setText(title);
		id_btn_back = (TextView) findViewById(R.id.id_btn_back);
		id_btn_back.setOnClickListener(this);
		btn_progress = (ProgressBar) findViewById(R.id.btn_wdsb_progress);
		listview = (RTPullListView) findViewById(R.id.listview_listdata);
		// A refresh resets the cursor to the first page and calls getDataFromServer directly, so
		// btn_progress is not shown for it.
		listview.setonRefreshListener(new RTPullListView.OnRefreshListener() {
			public void onRefresh() {
				mPullRefresh = true;
				lastId = "";
				getDataFromServer();
			}
		});
		listview.setOnItemClickListener(this);
		initFooterView();
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		PageUtil.page_goto = 0;
		search();
	}

	/**
	 * 发送消息给服务器，获取数据
	 */
	private void search() {
		// A null or empty path skips the request entirely.
		if (currentUrl == null || currentUrl.equals("")) {
		} else {
			btn_progress.setVisibility(View.VISIBLE);

			getDataFromServer();
		}

	}

	private void getDataFromServer() {
		// 拼接xml请求参数
		StringBuffer info = new StringBuffer();
		// The body is a bare sequence of XML elements without a root element. Most categories send
		// an empty key, page_size 10 and lastid. "jqbb", "gzfu" and the default case also send fl
		// with guidType, and "gzfu" and the default omit key. For example, the first "jqbb" page
		// with guidType "A" gives <fl>A</fl><key></key><page_size>10</page_size><lastid></lastid>.
		if (guidCata.equals("jwdh")) {
			info.append("<key>");
			info.append("");
			info.append("</key>");
			info.append("<page_size>");
			info.append("10");
			info.append("</page_size>");
			info.append("<lastid>");
			info.append(lastId);
			info.append("</lastid>");
		} else if (guidCata.equals("jqbb")) {
			info.append("<fl>");
			info.append(guidType);
			info.append("</fl>");
			info.append("<key>");
			info.append("");
			info.append("</key>");
			info.append("<page_size>");
			info.append("10");
			info.append("</page_size>");
			info.append("<lastid>");
			info.append(lastId);
			info.append("</lastid>");
		} else if (guidCata.equals("sfdh")) {
			info.append("<key>");
			info.append("");
			info.append("</key>");
			info.append("<page_size>");
			info.append("10");
			info.append("</page_size>");
			info.append("<lastid>");
			info.append(lastId);
			info.append("</lastid>");
		} else if (guidCata.equals("lsfw")) {
			info.append("<key>");
			info.append("");
			info.append("</key>");
			info.append("<page_size>");
			info.append("10");
			info.append("</page_size>");
			info.append("<lastid>");
			info.append(lastId);
			info.append("</lastid>");
		} else if (guidCata.equals("yasf")) {
			info.append("<key>");
			info.append("");
			info.append("</key>");
			info.append("<page_size>");
			info.append("10");
			info.append("</page_size>");
			info.append("<lastid>");
			info.append(lastId);
			info.append("</lastid>");
		} else if (guidCata.equals("zhfw")) {
			info.append("<key>");
			info.append("");
			info.append("</key>");
			info.append("<page_size>");
			info.append("10");
			info.append("</page_size>");
			info.append("<lastid>");
			info.append(lastId);
			info.append("</lastid>");
		} else if (guidCata.equals("flyz")) {
			info.append("<key>");
			info.append("");
			info.append("</key>");
			info.append("<page_size>");
			info.append("10");
			info.append("</page_size>");
			info.append("<lastid>");
			info.append(lastId);
			info.append("</lastid>");
		} else if (guidCata.equals("tqyb")) {
			info.append("<key>");
			info.append("");
			info.append("</key>");
			info.append("<page_size>");
			info.append("10");
			info.append("</page_size>");
			info.append("<lastid>");
			info.append(lastId);
			info.append("</lastid>");
		} else if (guidCata.equals("qxxx")) {
			info.append("<key>");
			info.append("");
			info.append("</key>");
			info.append("<page_size>");
			info.append("10");
			info.append("</page_size>");
			info.append("<lastid>");
			info.append(lastId);
			info.append("</lastid>");
		} else if (guidCata.equals("wnfw")) {
			info.append("<key>");
			info.append("");
			info.append("</key>");
			info.append("<page_size>");
			info.append("10");
			info.append("</page_size>");
			info.append("<lastid>");
			info.append(lastId);
			info.append("</lastid>");
		} else if (guidCata.equals("yjxx")) {
			info.append("<key>");
			info.append("");
			info.append("</key>");
			info.append("<page_size>");
			info.append("10");
			info.append("</page_size>");
			info.append("<lastid>");
			info.append(lastId);
			info.append("</lastid>");
		} else if (guidCata.equals("sydh")) {
			info.append("<key>");
			info.append("");
			info.append("</key>");
			info.append("<page_size>");
			info.append("10");
			info.append("</page_size>");
			info.append("<lastid>");
			info.append(lastId);
			info.append("</lastid>");
		}else if(guidCata.equals("gzfu")){
			info.append("<fl>");
			info.append(guidType);
			info.append("</fl>");
			info.append("<page_size>");
			info.append("10");
			info.append("</page_size>");
			info.append("<lastid>");
			info.append(lastId);
			info.append("</lastid>");
		}else {
			info.append("<fl>");
			info.append(guidType);
			info.append("</fl>");
			info.append("<page_size>");
			info.append("10");
			info.append("</page_size>");
			info.append("<lastid>");
			info.append(lastId);
			info.append("</lastid>");
		}

		// The activity is the finish listener, and onFinish tells this request apart by its type.
		HttpGetGaList httpGetGaList = new HttpGetGaList(this, currentUrl,
				info.toString(), this);

		Worker worker = new Worker(1);
		worker.doWork(httpGetGaList);
	}

	/**
	 * 实现点击事件
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.id_btn_back:
			finish();
			break;
		}
	}

	@Override
	public void onFinish(HttpCancel http) {
		if (http instanceof HttpGetGaList) {
			btn_progress.setVisibility(View.GONE);
			HttpGetGaList httpSub = (HttpGetGaList) http;
			if (httpSub != null) {
				if (httpSub.getCancel() == false) {
					if (httpSub.getSucceed()) {
						// 获取下一页标记
						String nextbz = httpSub.getNext();
						if (nextbz != null && nextbz.equals("1")) {
							if (!isFooter) {
								// 说明还有数据，则添加未加载的view
								listview.addFooterView(footerView);
								isFooter = true;
							}
						} else {
							// 没有下一页时移除底部view
							if (isFooter) {

								listview.removeFooterView(footerView);
								isFooter = false;
							}
						}
						// The list is cleared rather than replaced. The adapter holds this same
						// instance, so it sees the refreshed rows.
						if (mPullRefresh && dataList != null) {
							dataList.clear();
						}
						if (guidCata.equals("jwdh")
								|| guidCata.equals("sydh")
								|| guidCata.equals("sfdh")) {
							if (jwdhAdapter == null) {
								// The adapter wraps the returned list itself. Later pages are
								// added to that same object, which keeps dataList and the
								// adapter's data identical.
								dataList = httpSub.getList();
								jwdhAdapter = new GaJwdhListAdapter(this,
										dataList,
										R.layout.ga_jwdh_adapter_listitem,
										guidType);
								listview.setAdapter(jwdhAdapter);
							} else {
								// Restores the footer's text after a footer-triggered load has
								// shown the spinner.
								loadingFinish();
								dataList.addAll(httpSub.getList());
								jwdhAdapter.notifyDataSetChanged();
							}
						}else {
							if (adapter == null) {
								dataList = httpSub.getList();
								adapter = new GaListAdapter(this, dataList,
										R.layout.ga_listiitem_adapter,
										guidType);
								listview.setAdapter(adapter);
							} else {
								loadingFinish();
								dataList.addAll(httpSub.getList());
								adapter.notifyDataSetChanged();
							}
						}

						// The refresh flag is reset on success and on failure, so later results
						// append again.
						if (mPullRefresh) {
							mPullRefresh = false;
							listview.onRefreshComplete();
						}
						// The cursor advances only on success. After a failure, the next load asks
						// for the same page again.
						lastId = httpSub.getLastid();
					} else {
						if (mPullRefresh) {
							mPullRefresh = false;
							listview.onRefreshComplete();
						}
						String msg = httpSub.getReason();
						if (msg != null && msg.length() > 0) {
							if(msg.contains("address")){
								msg="网络异常，请查看“设置”菜单相关参数是否正确!";
							}
						} else {
							msg = "连接失败!";
						}
						ActivityHelper.showAlert("连接错误", msg, this);
					}
				}
			}
		}
	}

	// 初始化列表底部的加载view
	private void initFooterView() {

		// 添加初始化的底部view
		footerView = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.loading, null);
		// A footer tap shows its loading state, then calls search with the current lastId, which
		// fetches the next page.
		footerView.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// 改变触底的view值
				changeLoading();
				search();
			}
		});
		tvinfo = (TextView) footerView.findViewById(R.id.tv_msg);
		llLoading = (LinearLayout) footerView.findViewById(R.id.loading);
	}

	// 这个方法用于网络加载前更改底部显示信息
	private void changeLoading() {
		tvinfo.setVisibility(View.GONE);
		llLoading.setVisibility(View.VISIBLE);
	}

	// 数据加载完成时更改底部显示信息
	private void loadingFinish() {
		tvinfo.setVisibility(View.VISIBLE);
		llLoading.setVisibility(View.GONE);
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position,
			long id) {
		// 跳转前做判断，符合条件才进入详情
		if(guidCata.equals("jwdh") || guidType.equals("") || guidType.equals("sfdh")){
		}else{
			if (adapterView instanceof ListView) {
				// 跳转到详情
				Intent intent = new Intent();
				intent.setClass(this, GaDetailActivity.class);
				// id comes from the adapter's getItemId, which equals the index into dataList.
				// position would also count any header rows of the list.
				intent.putExtra("guid", dataList.get((int)id).getAsString("guid"));
				intent.putExtra("guidCata", guidCata);
				intent.putExtra("guidType", guidType);
				startActivity(intent);
				return;
			}
		}
	}
}

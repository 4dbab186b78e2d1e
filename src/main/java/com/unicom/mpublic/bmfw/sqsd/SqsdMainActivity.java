/*
 * Shows the list of submitted items, reloads it after a search or a delete, and opens an item's
 * screen when it is tapped. Each request object takes this activity as its OnHttpFinishListener
 * and runs on a new Worker. onFinish then tells the replies apart by type: it alerts on failure
 * and, when a list query succeeds, sets a new adapter. A successful delete starts a fresh full
 * list query, so the row is not removed locally.
 */
package com.unicom.mpublic.bmfw.sqsd;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.unicom.mpublic.bmfw.sqsd.http.HttpDel;
import com.unicom.mpublic.bmfw.sqsd.http.HttpGetSqsdDetail;
import com.unicom.mpublic.common.ActivityHelper;
import com.unicom.mpublic.common.HttpCancel;
import com.unicom.mpublic.common.OnHttpFinishListener;
import com.unicom.mpublic.ui.R;
import com.unicom.mpublic.wybs.SqsdAddActivity;

import java.util.ArrayList;

import bribefen.utility.ActivityEx;
import bribefen.utility.Worker;

public class SqsdMainActivity extends ActivityEx implements
		OnHttpFinishListener, AdapterView.OnItemClickListener, View.OnClickListener {
	SqsdListAdapter myAdapter; // 适配器
	/**
	 * Holds the list object from the latest successful query; the current adapter shows this same
	 * object.
	 */
	private ArrayList<ContentValues> dataList = null;
	private ListView lv_wdsb_data = null;
	private LinearLayout footerView;
	private ProgressBar progressBar;
	TextView tvinfo;
	private boolean isMore = false;
	private LinearLayout llLoading;

	

	/**
	 * 键盘敲击事件，回车
	 */
	View.OnKeyListener onKey = new View.OnKeyListener() {
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			// Consumes only the release of the Enter key; every other key event passes through.
			return keyCode == KeyEvent.KEYCODE_ENTER
					&& event.getAction() == KeyEvent.ACTION_UP;
		}
	};

	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	// The soft keyboard stays hidden when the screen opens, even though a search field exists.
	getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN); 
		setContentView(R.layout.activity_bmfw_sqsd_main);

		
		initViews(); // 初始化组件
		// Runs after initViews because getDataList shows progressBar, which initViews looks up;
		// the empty code asks for the default list.
		getDataList(""); // 查询申请事第项

	}

	@Override
	protected void onStart() {
		super.onStart();

	}

	/**
	 * 初始化各个控件
	 */
	private void initViews() {
		progressBar = (ProgressBar) findViewById(R.id.btn_wdsb_progress);
		lv_wdsb_data = (ListView) findViewById(R.id.lv_wdsb_data);
		lv_wdsb_data.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView,
					int position, long id) {
				// The bounds check covers taps that arrive before the first list loads or after
				// dataList has been cleared.
				if (dataList != null && position >= 0
						&& position < dataList.size()) {
					// The row's guid is passed to SqsdAddActivity under the "guid" extra.
					Intent intent = new Intent(SqsdMainActivity.this, SqsdAddActivity.class);
					intent.putExtra("guid",
							dataList.get(position).getAsString("guid"));
					startActivity(intent);
				}
			}

		});

		/********************** 以下是设置WDSB跟点击事件 **********************/
		View view;

		// 返回事件
		view = findViewById(R.id.id_btn_back);
		view.setOnClickListener(this);
		// 显示查询框
		view = findViewById(R.id.btn_wybs_showll);
		view.setOnClickListener(this);
		// 查询事件
		view = findViewById(R.id.btn_wybs_seach);
		view.setOnClickListener(this);

		// 设置添加footerView（更多布局）
			if (this.footerView == null) {
				initFooterView();
			}
	}

	/**
	 * 
	 * @param cxbh
	 *            查询码，可为""
	 */
	public void getDataList(String cxbh) {

		// Nothing stops a second query while one is pending; each reply that succeeds replaces the
		// list in onFinish.
		progressBar.setVisibility(View.VISIBLE);
		HttpGetWdsbList httpGetWdsbList = new HttpGetWdsbList(this, cxbh,this);
		Worker worker = new Worker(1);
		worker.doWork(httpGetWdsbList);
	}
	/**
	 * 查询申请事第项详情
	 */
	public void getDetail() {

		progressBar.setVisibility(View.VISIBLE);

		HttpGetSqsdDetail httpGetSqsdDetail = new HttpGetSqsdDetail(this, new String[]{""},this);
		Worker worker = new Worker(1);
		worker.doWork(httpGetSqsdDetail);
	}
	/**
	 * 
	 * @param guiid 申请事第项id
	 */
	public void delItem(String guiid) {

		progressBar.setVisibility(View.VISIBLE);

		// The id is wrapped in a one-element array, and the reply comes back through onFinish as
		// an HttpDel.
		HttpDel httpDel = new HttpDel(this, new String[]{guiid},this);
		Worker worker = new Worker(1);
		worker.doWork(httpDel);
	}

	

	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.id_btn_back:
			getActivity().finish();
			break;
		case R.id.tv_wybs_delbtn:
			// The tag is the guid set by SqsdListAdapter; the delete request is sent at once with
			// no confirmation, and the toast shows that guid.
			delItem(v.getTag().toString());
			Toast.makeText(this, v.getTag().toString(), Toast.LENGTH_SHORT).show();
			break;

		case R.id.btn_wybs_showll:
			// Only reveals the search row; nothing here hides it again.
			findViewById(R.id.ll_wybs_search).setVisibility(View.VISIBLE);
			break;

		case R.id.btn_wybs_seach:
			String cxbh = ((EditText)findViewById(R.id.et_wybs_cxm)).getText().toString();
			// An empty code is rejected with a prompt instead of a query; the default list is
			// requested with "" only from onCreate, after a delete, or from the footer.
			if(cxbh==null||cxbh.equals("")){
				Toast.makeText(this, "请输入查询码", Toast.LENGTH_SHORT).show();
			}else {
				getDataList(cxbh);
			}
			break;
		
		default:
			break;
		}
	}

	/**
	 * 添加footerView
	 */
	private void initFooterView() {
		footerView = (LinearLayout) LayoutInflater
				.from(SqsdMainActivity.this).inflate(R.layout.loading, null);
		footerView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Shows the footer spinner, then reloads the whole list with an empty code;
				// HttpGetWdsbList resets the page to 1, so this does not fetch a next page.
				changeLoading();
				isMore = true;
				 getDataList("");
			}
		});
		tvinfo = (TextView) footerView.findViewById(R.id.tv_msg);
		llLoading = (LinearLayout) footerView.findViewById(R.id.loading);
	}

	/**
	 * 状态改变为....更多加载状态
	 */
	private void changeLoading() {
		tvinfo.setVisibility(View.GONE);
		llLoading.setVisibility(View.VISIBLE);
	}

	/**
	 * 状态改变加载完成
	 */
	private void stateFinish() {
		tvinfo.setVisibility(View.VISIBLE);
		llLoading.setVisibility(View.GONE);
	}

	@Override
	public void onFinish(HttpCancel http) {
		String msg = "";
		if(http instanceof HttpGetWdsbList){
			final HttpGetWdsbList httpSub = (HttpGetWdsbList) http;
			progressBar.setVisibility(View.GONE);

			httpSub.getNext();

			// Cancelled requests are ignored and leave the list untouched.
			if (httpSub != null && !httpSub.getCancel()) {

				if (!httpSub.getSucceed()) {
					msg = httpSub.getReason();// 获取错误原因
					// An empty reason falls back to a default text, and any reason containing
					// "address" is replaced with a hint to check the network settings.
					if (msg == null || msg.length() <= 0) {
						msg = "查询失败!";// 设置为默认信息
					} else if (msg.contains("address")) {// 判断是否连接失败
						msg = "网络异常，请查看“设置”菜单相关参数是否正确!";
					}
					ActivityHelper.showAlert("连接错误", msg, this);// 展示信息
				} else {

					// The old list is cleared before being replaced, so the previous adapter,
					// which shares that object, shows nothing until the new adapter is set.
					if (dataList != null) {
						dataList.clear();
					}// 清空之前数据
					// Null when the reply had no infos element.
					dataList = httpSub.getList();
					// A new adapter is built for each successful query rather than updating the
					// old one.
					myAdapter = new SqsdListAdapter(getActivity(), dataList,
							R.layout.activity_bmfw_sqsd_list_item, this);
					lv_wdsb_data.setAdapter(myAdapter);
				}
			}
		}else if (http instanceof HttpDel){
			final HttpDel httpSub = (HttpDel) http;
			progressBar.setVisibility(View.GONE);
			if (httpSub != null && !httpSub.getCancel()) {

				if (!httpSub.getSucceed()) {
					msg = httpSub.getReason();// 获取错误原因
					if (msg == null || msg.length() <= 0) {
						msg = "删除失败!";// 设置为默认信息
					} else if (msg.contains("address")) {// 判断是否连接失败
						msg = "网络异常，请查看“设置”菜单相关参数是否正确!";
					}
					ActivityHelper.showAlert("连接错误", msg, this);// 展示信息
				} else {
					// The local list is emptied and shown as empty first; the full query that
					// follows then fills it again from the server.
					if (dataList != null) {
						dataList.clear();
					}// 清空之前数据
					if (myAdapter != null) {
						myAdapter.notifyDataSetChanged();
					}
					myAdapter = null;
					getDataList("");
				}
			}
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}

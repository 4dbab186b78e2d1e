/*
 * Shows a paged list of hotline entries, filtered by a category chosen in a spinner and a name
 * typed into a search dialog. Each load builds a small XML condition string in getData, sends it
 * through an HttpBmrxList run on a Worker, and receives the result in onFinish on the UI thread.
 * Shared state links these steps: lastid tells the server where the next page starts, a null
 * adapter marks the next reply as a first page, and ifFooter tracks whether the tap-to-load-more
 * footer is attached. Any change of filter goes through prepareConditions, which resets that state
 * before requesting again.
 */
package com.unicom.mpublic.bmrx;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.unicom.mpublic.common.ActivityHelper;
import com.unicom.mpublic.common.Consts;
import com.unicom.mpublic.common.HttpCancel;
import com.unicom.mpublic.common.OnHttpFinishListener;
import com.unicom.mpublic.ui.R;

import java.util.ArrayList;

import bribefen.utility.ActivityEx;
import bribefen.utility.Worker;

public class BmrxListActivity extends ActivityEx implements
		View.OnClickListener, OnHttpFinishListener, AdapterView.OnItemClickListener {

	private TextView id_btn_back;
	private ProgressBar btn_progress;
	private ListView listview;
	private BmrxListAdapter adapter = null;
	private ArrayList<ContentValues> dataList;
	private boolean ifFooter = false;// 标示当前是否有底部
	/**
	 * Paging cursor: empty asks for the first page; after each reply it holds the lastid that
	 * reply reported.
	 */
	private String lastid = "";// 最终id
	/**
	 * onFinish acts only on the reply to this request and drops older replies by identity.
	 */
	private HttpBmrxList currentHttp = null;// 最近一次发出的请求
	private String urlStr;
	private StringBuffer xmlinfoSB;
	/**
	 * Current category value and search text; both are sent with every page request, including
	 * footer loads.
	 */
	private String typeStr="";
	private String keyStr="";
	private LinearLayout footerView;
	private TextView tvinfo;
	private LinearLayout llLoading;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zzcx_activity_list);
		initView();

		// The first load sends empty type and name conditions.
		getData(typeStr,keyStr);
	}

	private void initView() {
		btn_progress = (ProgressBar) this.findViewById(R.id.btn_wdsb_progress);
		id_btn_back = (TextView) this.findViewById(R.id.id_btn_back);
		id_btn_back.setOnClickListener(this);
		listview = (ListView) findViewById(R.id.listview_zdxm);
		listview.setOnItemClickListener(this);
		findViewById(R.id.tv_bmrx_search).setOnClickListener(this);
		((TextView)findViewById(R.id.tv_bmrx_title)).setText("便民热线");
		urlStr = "/mobileL/default.do?method=hotlinequery";
		
		initFooterView();
		Spinner spinner= (Spinner)findViewById(R.id.spinner); 
		// The labels and values arrays share positions, so the selected position indexes zcValue
		// directly.
		final String[] zcValue=getResources().getStringArray(R.array.bmrx_lb_value); 
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.bmrx_lb, android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);
		spinner.setSelection(0, true);
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position,
					long id) {
				typeStr=zcValue[position];
				prepareConditions();
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		spinner.setVisibility(View.VISIBLE);
	}

	/**
	 * Restarts paging after a filter change: clears the cursor and footer, and nulls adapter so
	 * onFinish treats the next reply as a first page and installs a new adapter.
	 */
	private void prepareConditions(){
		lastid = "";
		if (ifFooter) {// 如果底部没有移除，先移除掉
			listview.removeFooterView(footerView);
			ifFooter = false;
		}
		adapter=null;
		// This is the list the existing adapter still holds.
		if(dataList!=null)
			dataList.clear();
		getData(typeStr,keyStr);
	}
	
	/**
	 * Builds the condition fragment; e.g. empty lastid, type "1" and key "a&b" give
	 * <lastid></lastid><type>1</type><linename>a&amp;b</linename>, which HttpBmrxList wraps into
	 * the full request.
	 */
	private void getData(String type,String keystr) {
		btn_progress.setVisibility(View.VISIBLE);
		// The search button stays hidden while a request is pending; onFinish shows it again.
		findViewById(R.id.tv_bmrx_search).setVisibility(View.GONE);
		xmlinfoSB = new StringBuffer();
		xmlinfoSB.append("<lastid>");
		xmlinfoSB.append(lastid);
		xmlinfoSB.append("</lastid>");
		xmlinfoSB.append("<type>");
		xmlinfoSB.append(type);
		xmlinfoSB.append("</type>");
		xmlinfoSB.append("<linename>");
		// 用户输入需转义，避免破坏请求XML
		xmlinfoSB.append(TextUtils.htmlEncode(keystr));
		xmlinfoSB.append("</linename>");
		HttpBmrxList httpBmrxList = new HttpBmrxList(this,urlStr, xmlinfoSB.toString(), this);
		// Stored before the work starts so onFinish can recognise this reply.
		currentHttp = httpBmrxList;
		Worker worker = new Worker(1);
		worker.doWork(httpBmrxList);
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int index, long arg3) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.id_btn_back:
			this.finish();
			break;
		case R.id.tv_bmrx_call:
			try{
				Intent intent = new Intent(Intent.ACTION_CALL);
	            // The adapter tags each call button with its row's phone number; ACTION_CALL dials
	            // directly, and any failure, such as a refused permission, is only logged.
	            intent.setData(Uri.parse("tel:" + v.getTag().toString()));
	            startActivity(intent);
			}catch(Exception e){
				Log.e("SampleApp", "Failed to invoke call", e);
			}
			break;
		case R.id.tv_bmrx_search:
			searchDialog();
			break;
		}
	}

	
	private void searchDialog(){
		final EditText searchStrEt = new EditText(this);
		new AlertDialog.Builder(this)
		.setTitle("请输入要查询的热线名称")
		.setIcon(android.R.drawable.ic_dialog_info).setView(searchStrEt)
		.setPositiveButton("搜索", new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
		keyStr = searchStrEt.getText().toString();
		prepareConditions();
		}
		}).setNegativeButton("取消", null).show();
	}
	

	@Override
	public void onFinish(HttpCancel http) {
		if (http != currentHttp)// 忽略已被新请求取代的回复
			return;
		// Views can be changed here because HttpBmrxList posts this callback with runOnUiThread.
		btn_progress.setVisibility(View.GONE);
		findViewById(R.id.tv_bmrx_search).setVisibility(View.VISIBLE);
		HttpBmrxList httpSub = (HttpBmrxList) http;

		if (httpSub == null || httpSub.getCancel())
			return;

		if (!httpSub.getSucceed()) {
			String msg = httpSub.getReason();
			// An empty reason becomes a generic connection-failed message, and a reason mentioning
			// "address" is replaced by a hint to check the network settings.
			if (msg == null || msg.length() <= 0) {
				msg = "连接失败!";
			} else {
				if (msg.contains("address")) {
					msg = "网络异常，请查看“设置”菜单相关参数是否正确!";
				}
			}
			ActivityHelper.showAlert("连接错误", msg, this);
			return;
		}else{//联网成功
			String nextbz=httpSub.getNext();
			if (nextbz != null && nextbz.equals(Consts.DATA_COUNT_MORE)) {//页面数据取完，但是服务器端还有数据
				if (!ifFooter) {
					listview.addFooterView(footerView);
					ifFooter = true;
				}
			}else{//获取页面数据完成
				if (ifFooter) {// 如果底部没有移除，先移除掉
					listview.removeFooterView(footerView);
					ifFooter = false;
				}
			}
		}	

		if (adapter == null) {// 第一次加载
			dataList = httpSub.getList();
			adapter = new BmrxListAdapter(this, dataList,
					R.layout.bmrx_activity_list_item, this);
			listview.setAdapter(adapter);
		} else {// 继续添加数据
			dataList.addAll(httpSub.getList());
			adapter.notifyDataSetChanged();
			// Only the append path puts the footer back from the loading state that changeLoading
			// set.
			finishLoading();
		}
		// Kept as the cursor that the next footer load sends as lastid.
		lastid = httpSub.getLastid();
	}

	/** 初始化底部 */
	private void initFooterView() {
		footerView = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.loading, null);
		// Tapping the footer switches it to its loading state and requests the next page with the
		// current filters and lastid.
		footerView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				changeLoading();
				getData(typeStr,keyStr);
			}
		});
		tvinfo = (TextView) footerView.findViewById(R.id.tv_msg);
		llLoading = (LinearLayout) footerView.findViewById(R.id.loading);
	}

	/** 正在加载 */
	private void changeLoading() {
		tvinfo.setVisibility(View.GONE);
		llLoading.setVisibility(View.VISIBLE);
	}

	/** 加载完成 */
	private void finishLoading() {
		tvinfo.setVisibility(View.VISIBLE);
		llLoading.setVisibility(View.GONE);
	}
}

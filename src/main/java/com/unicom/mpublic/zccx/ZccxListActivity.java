/*
 * Paged policy search list. getData builds an XML fragment from the paging cursor, the selected
 * category and the escaped keyword, then sends it as an HttpZdxmList request. onFinish accepts
 * only the latest request and shows any error. It then shows or removes the "more" footer and
 * either builds the adapter for a first page or appends rows for a later one, and stores the new
 * cursor. The category spinner and the search dialog both go through prepareConditions, which
 * resets paging before reloading. A footer tap fetches the next page with the same conditions, and
 * a row tap opens ZccxDetailActivity.
 */
package com.unicom.mpublic.zccx;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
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

/**
 * 政策查询
 */
public class ZccxListActivity extends ActivityEx implements View.OnClickListener, OnHttpFinishListener,
		AdapterView.OnItemClickListener {

	/**
	 * A null adapter tells onFinish that the next reply is a first page, so it builds a new
	 * adapter instead of appending.
	 */
	private ZccxListAdapter adapter = null;
	private StringBuffer xmlinfoSB;
	private String flag;
	private ArrayList<ContentValues> dataList;

	private LinearLayout footerView;

	private TextView tvinfo;
	private ListView listview;
	private LinearLayout llLoading;
	private ProgressBar btn_progress;
	/**
	 * Tracks whether the footer is attached, so it is added or removed at most once per state
	 * change.
	 */
	private boolean ifFooter = false;
	/**
	 * This is the paging cursor from the last successful reply, sent as lastid. It is empty for a
	 * first page.
	 */
	private String lastid = "";
	private TextView id_btn_back;

	private String urlStr;
	/**
	 * The current category and keyword are kept so that footer-triggered page loads reuse the same
	 * conditions.
	 */
	private String typeStr = "";
	private String keyStr = "";
	/**
	 * The latest request; replies from any other request are ignored in onFinish.
	 */
	private HttpCancel currentHttp = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.zzcx_activity_list);

		this.flag = this.getIntent().getStringExtra("flag");

		initView();

		// 第一次获取数据
		getData(typeStr, keyStr);

	}

	private void initView() {
		this.btn_progress = (ProgressBar) this.findViewById(R.id.btn_wdsb_progress);

		View btn_menu = this.findViewById(R.id.tv_bmrx_search);
		btn_menu.setOnClickListener(this);

		id_btn_back = (TextView) this.findViewById(R.id.id_btn_back);
		id_btn_back.setOnClickListener(this);

		this.listview = (ListView) this.findViewById(R.id.listview_zdxm);
		this.listview.setOnItemClickListener(this);

		TextView title = (TextView) this.findViewById(R.id.tv_bmrx_title);
		title.setText("\u653f\u7b56\u67e5\u8be2");

		// A relative path; HttpZdxmList prefixes it with Consts.appUrl.
		urlStr = "/mobileL/default.do?method=zhcQuery";

		initFooterView();

		final Spinner spinner = (Spinner) findViewById(R.id.spinner);

		// zc_lb_value must line up with zc_lb: the spinner position picks the display label and
		// indexes this value array, so both need the same order and length.
		final String[] zcValue = getResources().getStringArray(R.array.zc_lb_value);
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.zc_lb,
				android.R.layout.simple_spinner_item);

		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		spinner.setAdapter(adapter);

		spinner.setSelection(0, true);
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> adapter, View view, int position, long id) {
				// Changing the category restarts the search from the first page, keeping the
				// current keyword.
				typeStr = zcValue[position];
				prepareConditions();
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});

		spinner.setVisibility(View.VISIBLE);
	}

	/**
	 * 获得输入框的数据
	 */
	private void searchDialog() {
		
		final EditText searchStrEt = new EditText(ZccxListActivity.this);
		AlertDialog.Builder builder = new AlertDialog.Builder(ZccxListActivity.this).setTitle("\u8bf7\u8f93\u5165\u8981\u67e5\u8be2\u7684\u653f\u7b56\u540d\u79f0")
				.setIcon(android.R.drawable.ic_dialog_info).setView(searchStrEt)
				.setPositiveButton("\u641c\u7d22", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						// The raw text, including an empty string, becomes the keyword; escaping
						// happens later in getData.
						keyStr = searchStrEt.getText().toString();
						prepareConditions();

					}
				}).setNegativeButton("\u53d6\u6d88", null);

		builder.show();
	}

	/**
	 * 根据条件获取数据前的各类准备工作
	 */
	private void prepareConditions() {
		// The reset order makes the next reply a first page: clear the cursor, detach the footer,
		// drop the adapter, and empty the old list still shown until onFinish sets a new adapter.
		lastid = "";
		if (ifFooter) {
			this.listview.removeFooterView(footerView);
			ifFooter = false;
		}
		adapter = null;
		if (dataList != null)
			dataList.clear();

		getData(typeStr, keyStr);
	}

	/**
	 * 获取数据
	 * 
	 * @param type
	 *            政策分类
	 * @param keystr
	 *            检索内容
	 */
	private void getData(String type, String keystr) {
		this.btn_progress.setVisibility(View.VISIBLE);
		// The search button stays hidden while a request is running and is shown again when the
		// current request finishes.
		findViewById(R.id.tv_bmrx_search).setVisibility(View.GONE);
		xmlinfoSB = new StringBuffer();
		xmlinfoSB.append("<lastid>");

		xmlinfoSB.append(lastid);
		xmlinfoSB.append("</lastid>");
		xmlinfoSB.append("<zcfl>");
		xmlinfoSB.append(type);
		xmlinfoSB.append("</zcfl>");
		xmlinfoSB.append("<key>");
		// 用户输入需转义后再放入xml
		xmlinfoSB.append(keystr == null ? null : TextUtils.htmlEncode(keystr));
		xmlinfoSB.append("</key>");

		HttpZdxmList httpZdxmList = new HttpZdxmList(this, urlStr, xmlinfoSB.toString(), this);
		// Recorded before the work starts, so a reply to an earlier request, including one from
		// before a condition change, fails the identity check in onFinish.
		currentHttp = httpZdxmList;
		Worker worker = new Worker(1);
		worker.doWork(httpZdxmList);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 后退按钮
		case R.id.id_btn_back:
			this.finish();
			break;

		// 输入框搜索按钮
		case R.id.tv_bmrx_search:
			searchDialog();
			break;

		default:
			break;
		}
	}

	@Override
	public void onFinish(HttpCancel http) {

		// 只处理最近一次请求的结果
		if (http != currentHttp) {
			return;
		}

		this.btn_progress.setVisibility(View.GONE);

		this.findViewById(R.id.tv_bmrx_search).setVisibility(View.VISIBLE);

		HttpZdxmList httpSub = (HttpZdxmList) http;

		if (httpSub == null || httpSub.getCancel()) {
			return;
		}

		/** -----判断结果是否是成功-------- **/

		if (!httpSub.getSucceed()) {
			String msg = httpSub.getReason();
			if (msg == null || msg.length() <= 0) {
				msg = "\u8fde\u63a5\u5931\u8d25!";
			} else {
				if (msg.contains("address")) {
					msg = "\u7f51\u7edc\u5f02\u5e38\uff0c\u8bf7\u67e5\u770b\u201c\u8bbe\u7f6e\u201d\u83dc\u5355\u76f8\u5173\u53c2\u6570\u662f\u5426\u6b63\u786e!";
				}
			}
			ActivityHelper.showAlert("\u8fde\u63a5\u9519\u8bef", msg, this);
			return;

		}

		/** -------获取下一页的获取标志---------- **/
		String nextbz = httpSub.getNext();
		// Only a next flag equal to Consts.DATA_COUNT_MORE keeps the footer; any other value,
		// including the default "2", removes it.
		if (nextbz != null && nextbz.equals(Consts.DATA_COUNT_MORE)) {
			if (!ifFooter) {
				// 在listview后面加个带进度条的提示
				this.listview.addFooterView(footerView);
				ifFooter = true;
			}
		} else {
			// 去除底部的进度条
			if (ifFooter) {
				this.listview.removeFooterView(footerView);
				ifFooter = false;
			}
		}

		/** -----获取数据列表-------- **/

		if (adapter == null) {
			// On a first page, the reply's list becomes dataList and the adapter holds that same
			// list.
			dataList = httpSub.getList();
			this.adapter = new ZccxListAdapter(this, dataList, R.layout.zccx_activity_list_item);
			this.listview.setAdapter(this.adapter);

		} else {
			// Later pages are appended to the list the adapter already holds and then redrawn.
			// finishLoading puts the footer back into its text state.
			this.dataList.addAll(httpSub.getList());
			this.adapter.notifyDataSetChanged();
			finishLoading();

		}
		/** -----获取lastid-------- **/
		lastid = httpSub.getLastid();

	}

	/**
	 * 初始化自动加载视图
	 */
	private void initFooterView() {

		// 声明一个加载过程的提示器
		footerView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.loading, null);
		footerView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The footer switches to its loading state before the next-page request is sent.
				changeLoading();
				getData(typeStr, keyStr);
			}
		});
		tvinfo = ((TextView) footerView.findViewById(R.id.tv_msg));
		llLoading = ((LinearLayout) footerView.findViewById(R.id.loading));
	}

	/**
	 * footerView 转换后的状态
	 */
	private void changeLoading() {
		tvinfo.setVisibility(View.GONE);
		llLoading.setVisibility(View.VISIBLE);
	}

	/**
	 * 载入中模块隐藏
	 * 
	 */
	private void finishLoading() {
		tvinfo.setVisibility(View.VISIBLE);
		llLoading.setVisibility(View.GONE);
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long rowId) {
		// The position indexes dataList directly; data rows come before the footer, whose taps go
		// to its own click listener.
		String id = dataList.get(position).getAsString("guid");
		Intent it = new Intent(this, ZccxDetailActivity.class);
		it.putExtra("guid", id);
		startActivity(it);
	}

}

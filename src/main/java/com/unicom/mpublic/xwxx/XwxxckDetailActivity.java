/*
 * Shows one news item's detail. The item's guid comes from the intent, and HttpGetXwxxDetail is
 * run on a Worker while the progress bar is visible. The HTTP layer then calls onFinish, which
 * hides the progress bar and then either shows an alert with the failure reason or fills the
 * title, author, time and body views from the first returned record. The body is rendered as HTML.
 */
package com.unicom.mpublic.xwxx;

import android.content.ContentValues;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.unicom.mpublic.common.ActivityHelper;
import com.unicom.mpublic.common.HttpCancel;
import com.unicom.mpublic.common.OnHttpFinishListener;
import com.unicom.mpublic.ui.R;
import com.unicom.mpublic.xwxx.http.HttpGetXwxxDetail;

import java.util.ArrayList;

import bribefen.utility.ActivityEx;
import bribefen.utility.Worker;

public class XwxxckDetailActivity extends ActivityEx implements View.OnClickListener,
		OnHttpFinishListener {

	private TextView id_btn_back;// 返回键
	private ProgressBar btn_progress;// progressBar

	private TextView tv_xwxxdetail_bt;
	private TextView tv_xwxxdetail_zz;
	private TextView tv_xwxxdetail_cjsj;
	private TextView tv_xwxxdetail_nr;
	private String guid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_xwxxck_detail);
		// May be null if the caller sent no "guid"; it is passed on as the request's only
		// parameter.
		guid = getIntent().getStringExtra("guid");
		initview();
		initData();
		search();
	}

	private void initview() {
		tv_xwxxdetail_bt = (TextView) findViewById(R.id.tv_xwxxdetail_bt);
		tv_xwxxdetail_zz = (TextView) findViewById(R.id.tv_xwxxdetail_zz);
		tv_xwxxdetail_cjsj = (TextView) findViewById(R.id.tv_xwxxdetail_cjsj);
		tv_xwxxdetail_nr = (TextView) findViewById(R.id.tv_xwxxdetail_nr);
		btn_progress = (ProgressBar) findViewById(R.id.btn_wdsb_progress);
		id_btn_back = (TextView) findViewById(R.id.id_btn_back);
	}

	private void initData() {
		id_btn_back.setOnClickListener(this);
	}

	/**
	 * 多线程下载详细信息
	 */
	private void search() {
		btn_progress.setVisibility(View.VISIBLE);
		HttpGetXwxxDetail httpGetXwxxDetail = new HttpGetXwxxDetail(this,
				new String[] { guid }, this);
		Worker worker = new Worker(1);
		worker.doWork(httpGetXwxxDetail);
	}

	private void initXwxxDetail(ArrayList<ContentValues> list) {
		// Only the first record is used; with no records the fields are left as they are.
		if (list == null || list.isEmpty()) {
			return;
		}
		ContentValues cv = list.get(0);
		String bt = cv.getAsString("bt");
		String zz = cv.getAsString("zz");
		String cjsj = cv.getAsString("cjsj");
		String nr = cv.getAsString("nr");
		// A blank author or time is replaced by a single space so the label shows "作者： " rather
		// than "作者：null" from string concatenation with null.
		if (zz == null || zz.equals("") || zz.equals(" ")) {
			zz = " ";
		}
		if (cjsj == null || cjsj.equals("") || cjsj.equals(" ")) {
			cjsj = " ";
		}

		tv_xwxxdetail_bt.setText(bt);
		tv_xwxxdetail_zz.setText("作者：" + zz);
		tv_xwxxdetail_cjsj.setText("发表时间:" + cjsj);
		// 内容需要处理成可以解析html标签文字了
		tv_xwxxdetail_nr.setText(Html.fromHtml(nr));

	}

	/**
	 * HTTP返回
	 */
	@Override
	public void onFinish(HttpCancel http) {
		// The progress bar is hidden before the result is checked, so it also disappears for
		// cancelled requests, which are otherwise ignored.
		btn_progress.setVisibility(View.GONE);
		HttpGetXwxxDetail httpSub = (HttpGetXwxxDetail) http;
		if (httpSub != null && !httpSub.getCancel()) {
			if (!httpSub.getSucceed()) {
				String msg = httpSub.getReason();
				if (msg != null && msg.length() > 0) {
					// A reason mentioning "address" is replaced by the network-settings hint; a
					// null or empty reason becomes a generic failure message.
					if (msg.contains("address")) {
						msg = "网络异常，请查看“设置”菜单相关参数是否正确!";
					}
				} else {
					msg = "登录失败!";
				}
				ActivityHelper.showAlert("登录错误", msg, this);
			} else {
				ArrayList<ContentValues> list = httpSub.getList();
				initXwxxDetail(list);
			}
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

}

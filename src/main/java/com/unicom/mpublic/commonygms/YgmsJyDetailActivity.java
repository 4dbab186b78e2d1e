/*
 * Detail screen for one item, identified by the "guid" extra. onCreate binds views and starts a
 * single HttpGetYgmsJyDetail request to the jydetail endpoint. The request calls back onFinish on
 * the UI thread, where the progress bar is hidden. A failure shows an alert; a success fills the
 * four labelled fields from the returned values.
 */
package com.unicom.mpublic.commonygms;

import android.content.ContentValues;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.unicom.mpublic.common.ActivityHelper;
import com.unicom.mpublic.common.HttpCancel;
import com.unicom.mpublic.common.OnHttpFinishListener;
import com.unicom.mpublic.ui.R;

import bribefen.utility.ActivityEx;
import bribefen.utility.Worker;

public class YgmsJyDetailActivity extends ActivityEx implements OnClickListener, OnHttpFinishListener {
	private TextView id_btn_back;
	private ProgressBar btn_progress;
	
	private String guid;
	private String currentUrl;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.ygms_jy_activity_detail);
		guid = getIntent().getStringExtra("guid");
		currentUrl = "/mobileL/default.do?method=jydetail";
		initview();
		initData();
		search();
	}
	private void initview(){
		btn_progress = (ProgressBar) findViewById(R.id.btn_wdsb_progress);
		id_btn_back = (TextView) findViewById(R.id.id_btn_back);
	}
	private void initData(){
		id_btn_back.setOnClickListener(this);
	}
	private void search(){
		btn_progress.setVisibility(View.VISIBLE);
		// This activity is both the context and the listener, so the result returns to onFinish.
		HttpGetYgmsJyDetail httpGetXwxxDetail= new HttpGetYgmsJyDetail(this, currentUrl,guid, this);
		Worker worker = new Worker(1);
		worker.doWork(httpGetXwxxDetail);
	}
	@Override
	public void onFinish(HttpCancel http) {
		// The progress bar is hidden first, so it also disappears for cancelled or failed
		// requests.
		btn_progress.setVisibility(View.GONE);
		HttpGetYgmsJyDetail httpSub = (HttpGetYgmsJyDetail) http;
		if (httpSub == null || httpSub.getCancel()) {
			return;
		}
		if (!httpSub.getSucceed()) {
			String msg = httpSub.getReason();
			// An empty reason becomes a generic message. A reason mentioning "address" is replaced
			// with a hint to check the settings.
			if (msg == null || msg.length() <= 0) {
				msg = "连接失败!";
			} else if (msg.contains("address")) {
				msg = "网络异常，请查看“设置”菜单相关参数是否正确!";
			}
			ActivityHelper.showAlert("连接错误", msg, this);
		} else {
			initXwxxDetail(httpSub.getFormData());
		}
	}
	/**取得信息后显示*/
	private void initXwxxDetail(ContentValues cv){
		if(cv == null){
			return;
		}
		
		TextView tv = (TextView) findViewById(R.id.tv_jydetail_title);
		// Each view's layout text serves as the label: it is wrapped in red font and the value is
		// appended. For example, label "标题:" and title "A" render as a red "标题:" followed by A.
		tv.setText(Html.fromHtml("<font color=\"red\">"+tv.getText()+"</font>"+cv.getAsString("title")+"</font>"));
		
		TextView tv1 = (TextView) findViewById(R.id.tv_jydetail_info);
		// The keys read are title, body, time and fbbm; the body is rendered as HTML.
		tv1.setText(Html.fromHtml("<font color=\"red\">"+tv1.getText()+"</font>"+cv.getAsString("body")));
		
		TextView tv2 = (TextView) findViewById(R.id.tv_jydetail_time);
		tv2.setText(Html.fromHtml("<font color=\"red\">"+tv2.getText()+"</font>"+cv.getAsString("time")));
		
		TextView tv3 = (TextView) findViewById(R.id.tv_jydetail_fbbm);
		tv3.setText(Html.fromHtml("<font color=\"red\">"+tv3.getText()+"</font>"+cv.getAsString("fbbm")));
		
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch(id)
		{
		case R.id.id_btn_back:
			finish();
			break;
		}
	}
}

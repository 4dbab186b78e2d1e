/*
 * Shows the detail of one item fetched from the server. onCreate reads the id, category and type
 * extras and picks a request path from them. It then binds the views and starts a single
 * HttpGetGaDetail request on a Worker. The activity is also that request's finish listener, so
 * onFinish gets the same request object back. onFinish hides the spinner and then either fills the
 * title and body views or shows an alert. initview must run before search, because search shows
 * btn_progress and onFinish hides it.
 */
package com.unicom.mpublic.sfwm;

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

import bribefen.utility.ActivityEx;
import bribefen.utility.Worker;

/**
 * 信息详情
 * 
 */
public class GaDetailActivity extends ActivityEx implements
		View.OnClickListener, OnHttpFinishListener {
	//返回按钮
	private TextView id_btn_back;
	//加载圈
	private ProgressBar btn_progress;
	//id号
	private String guid = null;
	//cata类型
	private String guidCata = null;
	//guidType类型
	private String guidType = null;
	//链接
	private String currentUrl = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ga_activity_detail);
		guid = getIntent().getStringExtra("guid");
		guidCata = getIntent().getStringExtra("guidCata");
		guidType = getIntent().getStringExtra("guidType");
		// The category is checked first, and guidType is only checked when no category matches.
		// For example, guidCata "abc" with guidType "283017" gives the gzfwdetail path, and any
		// other unmatched pair falls to zxdtdetail. equals is called on both extras, so callers
		// must pass guidCata, and also guidType whenever the category is unmatched.
		if(guidCata.equals("bszn")){
			currentUrl = "/mobileL/default.do?method=bszndetail";
		}else if(guidCata.equals("jqbb")){
			currentUrl = "/mobileL/default.do?method=jqbbdetail";
		}else if(guidCata.equals("lsfw")){
			currentUrl = "/mobileL/default.do?method=lsfwdetail";
		}else if(guidCata.equals("yasf")){
			currentUrl = "/mobileL/default.do?method=yasfdetail";
		}else if(guidCata.equals("zhfw")){
			currentUrl = "/mobileL/default.do?method=zhfwdetail";
		}else if(guidCata.equals("flyz")){
			currentUrl = "/mobileL/default.do?method=flyzdetail";
		}else if(guidCata.equals("tqyb")){
			currentUrl = "/mobileL/default.do?method=tqybdetail";
		}else if(guidCata.equals("qxxx")){
			currentUrl = "/mobileL/default.do?method=qxxxdetail";
		}else if(guidCata.equals("wnfw")){
			currentUrl = "/mobileL/default.do?method=wnfwdetail";
		}else if(guidCata.equals("yjxx")){
			currentUrl = "/mobileL/default.do?method=yjxxdetail";
		}else if(guidType.equals("283017")){
			currentUrl = "/mobileL/default.do?method=gzfwdetail";
		}else{
			currentUrl = "/mobileL/default.do?method=zxdtdetail";
		}
		initview();
		initData();
		search();
	}

	/**
	 * 初始化标题view
	 */
	private void initview() {
		btn_progress = (ProgressBar) findViewById(R.id.btn_wdsb_progress);
		id_btn_back = (TextView) findViewById(R.id.id_btn_back);
	}

	/**
	 * 初始化点击事件
	 */
	private void initData() {

		id_btn_back.setOnClickListener(this);
	}

	/**
	 * 发送消息给服务器，获取数据
	 */
	private void search() {
		btn_progress.setVisibility(View.VISIBLE);
		// The activity is passed both as the context and as the OnHttpFinishListener.
		HttpGetGaDetail httpGetXwxxDetail = new HttpGetGaDetail(this,currentUrl, guid, this);
		Worker worker = new Worker(1);
		worker.doWork(httpGetXwxxDetail);

	}

	/**
	 * 添加状态判断，只有request和执行成功了才赋值给Item
	 */
	@Override
	public void onFinish(HttpCancel http) {
		// The spinner is hidden before any checks, so it clears for cancelled and failed requests
		// as well.
		btn_progress.setVisibility(View.GONE);
		HttpGetGaDetail httpSub = (HttpGetGaDetail) http;
		if (httpSub != null) {
			// A cancelled request updates nothing and shows no alert.
			if (httpSub.getCancel() == false) {
				if (httpSub.getSucceed()) {

					initXwxxDetail(httpSub.getFormData());
				} else {
					String msg = httpSub.getReason();
					if (msg != null && msg.length() > 0) {
						// A reason that mentions "address" becomes a hint to check the settings,
						// and an empty or null reason becomes a generic connection-failed message.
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

	/**
	 * 控件赋值
	 */
	private void initXwxxDetail(ContentValues cv) {
		if (cv != null) {
			TextView tv=(TextView)findViewById(R.id.tv_detail_title);
			// The label text already in the view is wrapped in red and followed by the server
			// value. For example, label "标题:" and title "A" render as a red "标题:" followed by A; a
			// missing key appends the literal text "null".
			tv.setText(Html.fromHtml("<font color=\"red\">"+tv.getText()+"</font>"+ cv.getAsString("title")+"</font>"));
			tv=(TextView)findViewById(R.id.tv_detail_info);
			tv.setText(Html.fromHtml("<font color=\"red\">"+tv.getText()+"</font>"+ cv.getAsString("body")));
		}

	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		// Only the back button is registered with this listener.
		case R.id.id_btn_back:

			finish();
			break;

		}

	}

}

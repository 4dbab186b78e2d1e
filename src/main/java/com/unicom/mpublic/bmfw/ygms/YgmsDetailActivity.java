/*
 * Shows one item's detail page: title, author, publish time and an HTML body. When the launching
 * intent carries a non-empty "title", the extras are shown directly. Otherwise the record is
 * fetched by its "guid" through HttpGetYgmsDetail while a progress bar shows, and onFinish either
 * shows an alert or fills the views from the first returned record. initview must run before
 * initData and any display step, since both use the views it looks up.
 */
package com.unicom.mpublic.bmfw.ygms;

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

import java.util.ArrayList;

import bribefen.utility.ActivityEx;
import bribefen.utility.Worker;

/**
 * 作用 : 显示新闻资讯详细信息 
 * **/
public class YgmsDetailActivity extends ActivityEx implements View.OnClickListener,
		OnHttpFinishListener {
	private TextView tv_xwxxdetail_bt; 	//标题
	private TextView tv_xwxxdetail_zz;	//作者
	private TextView tv_xwxxdetail_cjsj; 	//发表时间
	private TextView tv_xwxxdetail_nr; 	//新闻资讯正文内容
	private TextView id_btn_back; //返回按钮
	
	private ProgressBar	btn_progress;
	//守护的数据
	private String guid=""; //查询新闻详细信息guid

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zhdj_detail);

		// A missing extra leaves guid null; the request builder then concatenates it as the text
		// "null".
		guid= getIntent().getStringExtra("guid");
		
		initview();
		initData();
		String title = getIntent().getStringExtra("title");
		String body = getIntent().getStringExtra("body");
		String fbr = getIntent().getStringExtra("fbr");
		String fbsj = getIntent().getStringExtra("fbsj");
		// Only the title decides the path; body, fbr and fbsj extras are used as given.
		if (title==null||title.equals("")) {
			search();			
		}else{
			tv_xwxxdetail_bt.setText(title);
			// String concatenation turns a missing fbr into "作者：null".
			tv_xwxxdetail_zz.setText("作者：" + fbr);
			tv_xwxxdetail_cjsj.setText("发表时间:" + fbsj);
			tv_xwxxdetail_nr.setText(Html.fromHtml(body));
		}
	}

	//获得控件
	private void initview() {
		tv_xwxxdetail_bt = (TextView) findViewById(R.id.tv_xwxxdetail_bt);
		tv_xwxxdetail_zz = (TextView) findViewById(R.id.tv_xwxxdetail_zz);
		tv_xwxxdetail_cjsj = (TextView) findViewById(R.id.tv_xwxxdetail_cjsj);
		tv_xwxxdetail_nr = (TextView) findViewById(R.id.tv_xwxxdetail_nr);
		btn_progress = (ProgressBar)findViewById(R.id.btn_progress); 
		id_btn_back = (TextView) findViewById(R.id.id_btn_back);
	}
	//数据初始化
	private void initData() {
		id_btn_back.setOnClickListener(this);
		
	}
	private void search() {//显示进度条，设置异步获得数据
		btn_progress.setVisibility(View.VISIBLE);
		HttpGetYgmsDetail httpGetXwxxDetail = new HttpGetYgmsDetail(YgmsDetailActivity.this, new String[]{guid}, this);
		// doWork receives the request object whose run() starts the HTTP call; the answer returns
		// through onFinish.
		Worker worker = new Worker(1);
		worker.doWork(httpGetXwxxDetail);
	
	}

	private void initXwxxDetail(ArrayList<ContentValues> list) { 
		// Nothing is shown when a successful reply holds no <info>.
		if (list == null || list.isEmpty()) {
			return;
		}
		// Only the first record is shown; later ones are ignored.
		ContentValues cv = list.get(0);
		String bt = cv.getAsString("title");
		String zz = cv.getAsString("fbbm");
		String cjsj = cv.getAsString("time");
		String nr= cv.getAsString("body");
		
		// A null, empty or single-space author becomes one space, so the label reads "作者： ".
		if(zz==null||zz.equals("")||zz.equals(" ")){
			zz=" ";
		}
		// The publish time gets the same blank handling as the author.
		if (cjsj==null||cjsj.equals("")||cjsj.equals(" ")) {
			cjsj=" ";
		}
		
		tv_xwxxdetail_bt.setText(bt);
		tv_xwxxdetail_zz.setText("作者："+zz);
		tv_xwxxdetail_cjsj.setText("发表时间:" + cjsj);
		tv_xwxxdetail_nr.setText(Html.fromHtml(nr));

	}



	public void onFinish(HttpCancel http) { // 隐藏进度条，获得数据
		// Hidden first, so it also disappears for failed or cancelled requests.
		btn_progress.setVisibility(View.GONE);
		HttpGetYgmsDetail httpSub = (HttpGetYgmsDetail) http;
		// A cancelled request leaves the page unchanged with no alert.
		if (httpSub != null && !httpSub.getCancel()) {
			if (!httpSub.getSucceed())// 判断是否成功获取数据
			{
				String msg = httpSub.getReason();
				if (msg != null && msg.length() > 0) {
					// Any reason containing "address" is swapped for a hint to check the settings;
					// a null or empty reason becomes "连接失败!".
					if (msg.contains("address")) {
						msg = "网络异常，请查看“设置”菜单相关参数是否正确!";
					}
				} else {
					msg = "连接失败!";
				}
				ActivityHelper.showAlert("连接错误", msg, this);
			} else {
				// A successful reply may still yield a null or empty list, which initXwxxDetail
				// skips.
				ArrayList<ContentValues> list = httpSub.getList();
				initXwxxDetail(list);
			}
		}
	}

	

	public void onClick(View v) {  //点击事件
		switch (v.getId()) {
		case R.id.id_btn_back:
			// Closes the activity returned by ActivityEx.getActivity().
			ActivityEx.getActivity().finish();
			break;

		default:
			break;
		}
	}

}

/*
 * Shows one item in full. It reads the item's guid from the launching intent and starts a
 * HttpGetPajzDetail request for it on a Worker. In onFinish it fills the title, author, time and
 * HTML body views from the first row of the reply. The progress bar is shown while the request
 * runs and hidden when onFinish arrives, whether or not the request succeeded.
 */
package com.unicom.mpublic.bmfw.pajz;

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
 *信息详细
 */

public class PajzDetailActivity extends ActivityEx implements View.OnClickListener,OnHttpFinishListener {
	private TextView tv_xwxxdetail_bt,tv_xwxxdetail_zz,tv_xwxxdetail_cjsj,tv_xwxxdetail_nr;
	private ProgressBar btn_progress;
	private TextView id_btn_back;  //返回按钮
	private String guid;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ygms_common_activity_detail);
		guid = getIntent().getStringExtra("guid");
		// Views must be looked up before search, because search shows btn_progress at once.
		initview();
		initData();
		search();
	}
	
	private void initview(){
		tv_xwxxdetail_bt = (TextView)findViewById(R.id.tv_xwxxdetail_bt);
		tv_xwxxdetail_zz = (TextView)findViewById(R.id.tv_xwxxdetail_zz);
		tv_xwxxdetail_cjsj = (TextView)findViewById(R.id.tv_xwxxdetail_cjsj);
		tv_xwxxdetail_nr = (TextView)findViewById(R.id.tv_xwxxdetail_nr);
		btn_progress = (ProgressBar)findViewById(R.id.btn_wdsb_progress);
		id_btn_back = (TextView) findViewById(R.id.id_btn_back);
	}
	
	private void initData() {
		id_btn_back.setOnClickListener(this);
	}
	
	  private void search() {
		  btn_progress.setVisibility(View.VISIBLE);
		  HttpGetPajzDetail httpGetXwxxDetail = new HttpGetPajzDetail(this, new String[] { guid }, this);
	        Worker worker = new Worker(1);
	        worker.doWork(httpGetXwxxDetail);
	    }
	  
	  private void initXwxxDetail(ArrayList<ContentValues> list){
		  // Nothing is shown when no row was returned.
		  if (list == null || list.isEmpty()) {
			  return;
		  }
		  // Only the first row is used; any further rows are ignored.
		  ContentValues cv = list.get(0);
		  String bt=cv.getAsString("bt");
		 String zz=cv.getAsString("zz");
		 String cjsj=cv.getAsString("cjsj");
		 String nr=cv.getAsString("nr");
	        
		 // A missing or blank author or time is replaced by one space, so its label shows only the
		 // prefix, e.g. "作者： ".
		 if(zz == null || zz.equals("") ||zz.equals(" ")){
			 zz=" ";
		 }
		 if (cjsj == null || cjsj.equals("") ||cjsj.equals(" ")) {
			 cjsj=" ";
		 }
		 
		 tv_xwxxdetail_bt.setText(bt);
		 tv_xwxxdetail_zz.setText("作者："+zz);
		 tv_xwxxdetail_cjsj.setText("发表时间:"+cjsj);
		 // The body is rendered as HTML, so tags in nr become formatting rather than literal text.
		 tv_xwxxdetail_nr.setText(Html.fromHtml(nr));
	  }

	@Override
	public void onFinish(HttpCancel http) {
		btn_progress.setVisibility(View.GONE);
		HttpGetPajzDetail httpSub = (HttpGetPajzDetail) http;
		// For a cancelled request the only visible change is the hidden progress bar.
		if (httpSub != null && !httpSub.getCancel()) {
			if (!httpSub.getSucceed()) {
				String msg = httpSub.getReason();
				if (msg != null && msg.length() > 0) {
					// A reason containing "address" is replaced by a hint to check the settings,
					// and an empty or null reason becomes "连接失败!".
					if (msg.contains("address")) {
						msg = "网络异常，请查看“设置”菜单相关参数是否正确!";
					}
				} else {
					msg = "连接失败!";
				}
				ActivityHelper.showAlert("连接错误", msg, this);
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

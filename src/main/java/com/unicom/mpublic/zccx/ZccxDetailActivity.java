/*
 * Shows one policy record chosen by the "guid" intent extra. onCreate binds the views and starts
 * an HttpZdxmDetail request through a Worker, with this activity as the listener. onFinish hides
 * the progress bar and shows an alert on failure. On success it fills the title, author and time
 * labels and renders the body HTML in a WebView. The back button closes the screen.
 */
package com.unicom.mpublic.zccx;

import android.content.ContentValues;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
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
 * 政策详情
 */
public class ZccxDetailActivity extends ActivityEx implements View.OnClickListener, OnHttpFinishListener {
	private TextView tv_zdxmdetail_bt, tv_zdxmdetail_zz, tv_zdxmdetail_cjsj, common_title;
	private ProgressBar btn_progress;
	private ListView listview;
	private ArrayList<ContentValues> psdataList;
	private String guid;
	private TextView id_btn_back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.zccx_activity_detail);

		// The guid is put there by ZccxListActivity.onItemClick from the tapped row and is sent as
		// the only element of the request's parameter array.
		guid = this.getIntent().getStringExtra("guid");

		initview();

		initData();

	}

	private void initview() {
		tv_zdxmdetail_bt = (TextView) this.findViewById(R.id.tv_zdxmdetail_bt);
		tv_zdxmdetail_zz = (TextView) this.findViewById(R.id.tv_zdxmdetail_zz);
		tv_zdxmdetail_cjsj = (TextView) this.findViewById(R.id.tv_zdxmdetail_cjsj);
		btn_progress = (ProgressBar) this.findViewById(R.id.btn_wdsb_progress);
		common_title = (TextView) this.findViewById(R.id.common_title);
		
		id_btn_back = (TextView) this.findViewById(R.id.id_btn_back);
		id_btn_back.setOnClickListener(this);
	}

	private void initData() {
		search();
	}

	private void search() {
		btn_progress.setVisibility(View.VISIBLE);
		// The activity is passed as both the context and the listener, so the result arrives in
		// onFinish.
		HttpZdxmDetail httpZdxmDetail = new HttpZdxmDetail(this, new String[] { guid }, this);
		Worker worker = new Worker(1);
		worker.doWork(httpZdxmDetail);
	}

	private void initZdxmDetail(ArrayList<ContentValues> list) {

		// Nothing is shown when a successful response returns no record.
		if (list == null || list.isEmpty()) {
			return;
		}
		// Only the first record is used. Its "title", "body", "publisher" and "fbsj" values fill
		// the screen, and a missing key yields null.
		ContentValues cv = list.get(0);
		String bt = cv.getAsString("title");
		String nr = cv.getAsString("body");
		String zz = cv.getAsString("publisher");
		String fbsj = cv.getAsString("fbsj");
		tv_zdxmdetail_bt.setText(bt);

		tv_zdxmdetail_zz.setText("\u4f5c\u8005:" + zz);
		tv_zdxmdetail_cjsj.setText("\u53d1\u5e03\u65f6\u95f4:" + fbsj);

		WebView wv = (WebView) findViewById(R.id.webView1);

		wv.getSettings().setDefaultTextEncodingName("utf-8");

		// The body is loaded as HTML markup with no base URL, so tags inside it are rendered
		// rather than shown as text.
		wv.loadDataWithBaseURL(null, nr, "text/html", "utf-8", null);
	}

	@Override
	public void onFinish(HttpCancel http) {
		if (http instanceof HttpZdxmDetail) {
			// The progress bar is hidden before the cancel check, so it does not stay visible
			// after a cancelled request.
			btn_progress.setVisibility(View.GONE);

			HttpZdxmDetail httpSub = (HttpZdxmDetail) http;

			if (httpSub == null || httpSub.getCancel()) {
				return;
			}

			if (!httpSub.getSucceed()) {
				String msg = httpSub.getReason();
				// Empty reasons become a fixed fallback message. Reasons containing "address" are
				// replaced by a fixed hint about the settings menu, and any other reason is shown
				// unchanged.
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

			ArrayList<ContentValues> list = httpSub.getList();
			initZdxmDetail(list);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.id_btn_back:
			// This closes the activity that ActivityEx.getActivity() returns.
			ActivityEx.getActivity().finish();
			break;

		default:
			break;
		}

	}

}

/*
 * Shows one project's detail. onCreate reads the guid extra and starts a request in the
 * background, and the result comes back through onFinish. onFinish fills four header fields from
 * the form data and builds one flipper page for each task in each group; taps on the flipper then
 * step through those pages. The progress bar is hidden on every result, a cancelled request
 * changes nothing else, and a failure shows an alert.
 */
package com.unicom.mpublic.commonygms;

import android.content.ContentValues;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.unicom.mpublic.common.ActivityHelper;
import com.unicom.mpublic.common.HttpCancel;
import com.unicom.mpublic.common.OnHttpFinishListener;
import com.unicom.mpublic.ui.R;

import java.util.ArrayList;
import java.util.HashMap;

import bribefen.utility.ActivityEx;
import bribefen.utility.Worker;

/**
 * 双十项目详情: the project's header, then its tasks group by group, one page each in the
 * flipper; a tap on a page shows the next.
 */
public class YgmsDetailActivity extends ActivityEx implements OnClickListener, OnHttpFinishListener {
	private ProgressBar btn_progress;
	private ViewFlipper flipper;

	private String guid;
	private String currentUrl = "/mobileL/default.do?method=ygmsdetail";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ygms_common_activity_detailsecond);
		guid = getIntent().getStringExtra("guid");
		btn_progress = (ProgressBar) findViewById(R.id.btn_wdsb_progress);
		flipper = (ViewFlipper) findViewById(R.id.flipper_ssdetail_rw);
		flipper.setOnClickListener(this);
		findViewById(R.id.id_btn_back).setOnClickListener(this);
		search();
	}

	private void search() {
		btn_progress.setVisibility(View.VISIBLE);
		// The Worker runs the request, and because this activity is passed as the listener the
		// result arrives in onFinish.
		Worker worker = new Worker(1);
		worker.doWork(new HttpGetYgmsDetail(this, currentUrl, guid, this));
	}

	@Override
	public void onFinish(HttpCancel http) {
		btn_progress.setVisibility(View.GONE);
		HttpGetYgmsDetail httpSub = (HttpGetYgmsDetail) http;
		if (httpSub == null || httpSub.getCancel()) {
			return;
		}
		if (!httpSub.getSucceed()) {
			String msg = httpSub.getReason();
			// An empty reason becomes a generic connection-failure text, and a reason that
			// mentions "address" is replaced by a hint to check the network parameters in the
			// settings menu.
			if (msg == null || msg.length() <= 0) {
				msg = "连接失败!";
			} else if (msg.contains("address")) {
				msg = "网络异常，请查看“设置”菜单相关参数是否正确!";
			}
			ActivityHelper.showAlert("连接错误", msg, this);
			return;
		}
		ContentValues cv = httpSub.getFormData();
		if (cv != null) {
			((TextView) findViewById(R.id.tv_ssdetail_tcr)).setText(cv.getAsString("tcr"));
			((TextView) findViewById(R.id.tv_ssdetail_tcsx)).setText(cv.getAsString("tcsx"));
			((TextView) findViewById(R.id.tv_ssdetail_tcfs)).setText(cv.getAsString("tcfs"));
			((TextView) findViewById(R.id.tv_ssdetail_tcsj)).setText(cv.getAsString("tcsj"));
		}
		// Pages from an earlier result are removed first, so a repeated call does not add
		// duplicates; with no list the flipper stays empty while the header keeps the values just
		// set.
		flipper.removeAllViews();
		if (httpSub.getList() == null) {
			return;
		}
		// Each group is a map whose "list" entry holds its task rows, and every task becomes one
		// page, so two groups with 3 and 2 tasks give 5 pages in that order.
		for (HashMap<String, Object> group : httpSub.getList()) {
			@SuppressWarnings("unchecked")
			ArrayList<ContentValues> items = (ArrayList<ContentValues>) group.get("list");
			for (ContentValues item : items) {
				// Inflated against the flipper but not attached, so the page gets the flipper's
				// layout params; addView attaches it below.
				View page = LayoutInflater.from(this).inflate(R.layout.ygms_common_activity_detail_rw, flipper, false);
				// The heading joins the group's name and the task's rwid with two spaces: group A
				// with rwid 3 gives "A  3".
				setText(page, R.id.tv_ssdetail_xh, group.get("name") + "  " + item.getAsString("rwid"));
				setText(page, R.id.tv_ssdetail_gzrw, item.getAsString("gzrw"));
				setText(page, R.id.tv_ssdetail_blsx, item.getAsString("blsx"));
				setText(page, R.id.tv_ssdetail_zrdw, item.getAsString("zrdw"));
				setText(page, R.id.tv_ssdetail_qtbmzrr, item.getAsString("qtbm"));
				setText(page, R.id.tv_ssdetail_sjzrr, item.getAsString("sjzrr"));
				setText(page, R.id.tv_ssdetail_hfsj, item.getAsString("hfsj"));
				setText(page, R.id.tv_ssdetail_qzmyd, item.getAsString("myd"));
				setText(page, R.id.tv_ssdetail_gpys, item.getAsString("gpys"));
				flipper.addView(page);
			}
		}
	}

	private void setText(View page, int id, String text) {
		((TextView) page.findViewById(id)).setText(text);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.id_btn_back) {
			finish();
		} else if (v == flipper) {
			// showNext wraps from the last page back to the first.
			flipper.showNext();
		}
	}
}

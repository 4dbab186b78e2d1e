/*
 * Collects the old and new password, sends them through HttpChangePw on a Worker, and shows a
 * progress view in place of the save button until the listener reports back on the UI thread;
 * success closes the screen, failure shows the reason.
 */
package com.unicom.mpublic.setting;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.unicom.mpublic.common.HttpCancel;
import com.unicom.mpublic.common.OnHttpFinishListener;
import com.unicom.mpublic.ui.R;

import bribefen.utility.Worker;

/**
 * 设置密码
 */
public class SettingPwActivity extends Activity implements
		View.OnClickListener {
	private HttpChangePw httpChangePw;

	private ImageView refreshBtn;

	private EditText old_pw;

	private EditText new_pw;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_pw);
		findViewById(R.id.save).setOnClickListener(this);
		findViewById(R.id.id_btn_home).setOnClickListener(this);	
		// refreshBtn is the same view as the save button, so hiding it in changePw keeps a second
		// request from starting until onFinish shows it again.
		refreshBtn = (ImageView) findViewById(R.id.save);
		old_pw =(EditText) findViewById(R.id.old_pw);	
		new_pw =(EditText) findViewById(R.id.new_pw);	
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.id_btn_home: //返回
			finish();
			break;
		case R.id.save: // 更新Pw
			changePw();
			break;
		}
	}
	// 更新密码
	protected void changePw() {
		refreshBtn.setVisibility(View.GONE);
		findViewById(R.id.btn_wdsb_progress).setVisibility(View.VISIBLE);
		// Order must stay old then new, because HttpChangePw reads strs[0] as the old and strs[1]
		// as the new password.
		httpChangePw = new HttpChangePw(this,new String[]{old_pw.getText().toString(),new_pw.getText().toString()},
				new OnHttpChangePwFinish());
		Worker worker = new Worker(1);
		worker.doWork(httpChangePw);
	}

	private class OnHttpChangePwFinish implements OnHttpFinishListener {

		@Override
		public void onFinish(HttpCancel http) {
			findViewById(R.id.btn_wdsb_progress).setVisibility(View.GONE);
			refreshBtn.setVisibility(View.VISIBLE);
			HttpChangePw httpChangePw = (HttpChangePw) http;
			String reason = httpChangePw.getReason();
			if (httpChangePw.getSucceed()) {
				Toast.makeText(SettingPwActivity.this, "密码修改完毕", Toast.LENGTH_LONG).show();
				finish();
			} else {
				// A null reason gets a default message, while an empty one shows no toast at all.
				if (reason == null)
					reason = "密码修改失败！";
				if (reason != null && reason.length() > 0)
					Toast.makeText(SettingPwActivity.this, reason, Toast.LENGTH_LONG).show();
			}
		}
	}
}

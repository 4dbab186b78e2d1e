/*
 * Shows the installed version and whether it matches the newest version held in ClientVersionInfo;
 * the home button closes the screen.
 */
package com.unicom.mpublic.setting;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.unicom.mpublic.common.ClientVersionInfo;
import com.unicom.mpublic.ui.R;

/**
 * 检查版本
 */
public class CheckVersionActivity extends Activity implements View.OnClickListener{
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_checkversion);
		findViewById(R.id.id_btn_home).setOnClickListener(this);
		TextView currentversion = (TextView) findViewById(R.id.id_tv_currentversion);
		String currentV = ClientVersionInfo.APK_CUR_VERSION;
		String newV = ClientVersionInfo.APK_NEW_VERSION;
		currentversion.setText(ClientVersionInfo.APK_CUR_VERSION);
		TextView tip = (TextView) findViewById(R.id.id_tv_versiontip);
		
		// Exact string equality decides the tip: a null current version, or any difference such as
		// "1.2" against "1.2.0", counts as not latest.
		if (currentV != null && currentV.equals(newV)) {
			tip.setText("已经是最新版本");
		} else {
			tip.setText("不是最新版本");
		}
		
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.id_btn_home:
			finish();
			break;
		}
	}
}

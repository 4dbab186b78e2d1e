/*
 * Shows the running app version: onCreate loads the version layout and puts
 * ClientVersionInfo.APK_CUR_VERSION behind a fixed label, and the home button closes the screen.
 */
package com.unicom.mpublic.setting;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.unicom.mpublic.common.ClientVersionInfo;
import com.unicom.mpublic.ui.R;

/**
 * 查看软件版本Activity
 */
public class AppVersionActivity extends Activity implements View.OnClickListener{
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_version);
		findViewById(R.id.id_btn_home).setOnClickListener(this);
		((TextView)findViewById(R.id.version)).setText("软件版本："+ClientVersionInfo.APK_CUR_VERSION);
	}

	@Override
	public void onClick(View v) {
		// Only the home button is registered with this listener, so any other id falls through and
		// nothing happens.
		switch(v.getId()){
		case R.id.id_btn_home:
			finish();
			break;
		}
	}
}

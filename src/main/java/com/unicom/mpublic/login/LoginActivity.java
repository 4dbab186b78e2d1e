/*
 * Drives the login screen. onCreate restores a remembered user name, loads the code tables and
 * requests version information, and the login button sends the entered name and password in the
 * background. Both requests report to onFinish, which tells them apart by type. A version result
 * only fills the static ClientVersionInfo fields. A successful login stores the user's id and area
 * ids and names in the "settings" preferences, sends a broadcast, starts a service and the main
 * screen, and finishes this activity.
 */
package com.unicom.mpublic.login;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.unicom.mpublic.common.ActivityHelper;
import com.unicom.mpublic.common.ClientVersionInfo;
import com.unicom.mpublic.common.HttpCancel;
import com.unicom.mpublic.common.OnHttpFinishListener;
import com.unicom.mpublic.setting.AppVersionActivity;
import com.unicom.mpublic.setting.CheckVersionActivity;
import com.unicom.mpublic.setting.SettingIpActivity;
import com.unicom.mpublic.setting.SettingPwActivity;
import com.unicom.mpublic.splash.HttpGetVersion;
import com.unicom.mpublic.splash.InitData;
import com.unicom.mpublic.ui.R;
import com.unicom.mpublic.ui.YiDongSheGuanTongActivity;

import bribefen.utility.Worker;

/**
 * 登录: the app's start. Loads the code tables and the version information, logs the user in
 * and keeps who they are in the "settings" preferences for the other screens.
 */
public class LoginActivity extends Activity implements View.OnClickListener, OnHttpFinishListener {

	private EditText username;
	private EditText password;
	private CheckBox checkbox;
	private SharedPreferences settings;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		// This private preferences file is read by name by other screens, and the keys written in
		// onFinish are read back here on the next start.
		settings = getSharedPreferences("settings", Context.MODE_PRIVATE);
		username = (EditText) findViewById(R.id.username);
		password = (EditText) findViewById(R.id.password);
		checkbox = (CheckBox) findViewById(R.id.checkbox);
		findViewById(R.id.btn_login).setOnClickListener(this);
		findViewById(R.id.id_tv_remember).setOnClickListener(this);
		// Only the name is restored when remembering is on; the password field is not filled.
		if (settings.getBoolean("user.remember", false)) {
			username.setText(settings.getString("user.default.name", ""));
			checkbox.setChecked(true);
		}

		// The code tables are loaded and the version check started on every creation, before any
		// login.
		new InitData().init();
		new Worker(1).doWork(new HttpGetVersion(this, this));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.activity_home, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_setting_ip:
			startActivity(new Intent(this, SettingIpActivity.class));
			return true;
		case R.id.menu_setting_pw:
			startActivity(new Intent(this, SettingPwActivity.class));
			return true;
		case R.id.menu_version:
			startActivity(new Intent(this, AppVersionActivity.class));
			return true;
		case R.id.menu_checkversion:
			startActivity(new Intent(this, CheckVersionActivity.class));
			return true;
		}
		// Items not handled here fall through to the default handling.
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.id_tv_remember) {
			// Tapping the text beside the checkbox toggles it too, so the user can tap either one.
			checkbox.toggle();
		} else if (v.getId() == R.id.btn_login) {
			// The button stays disabled until onFinish enables it again, so a second tap does not
			// start a second login while one is running.
			v.setEnabled(false);
			new Worker(1).doWork(new HttpLogin(this, new String[] { username.getText().toString(),
					password.getText().toString() }, this));
		}
	}

	@Override
	public void onFinish(HttpCancel http) {
		// A version result is recognised by its type, and anything else is taken to be the login.
		// A failed version check is dropped without a message, leaving ClientVersionInfo as it
		// was.
		if (http instanceof HttpGetVersion) {
			HttpGetVersion version = (HttpGetVersion) http;
			if (version.getSucceed()) {
				ContentValues cv = version.getFormData();
				ClientVersionInfo.APK_SIZE = cv.getAsString("wjdx");
				ClientVersionInfo.APK_LOG = cv.getAsString("gxms");
				ClientVersionInfo.APK_NEW_VERSION = cv.getAsString("version");
				ClientVersionInfo.APK_URL = cv.getAsString("url");
			}
			return;
		}
		HttpLogin login = (HttpLogin) http;
		// Enabled again before the cancel and failure checks, so the user can retry after either
		// one.
		findViewById(R.id.btn_login).setEnabled(true);
		if (login.getCancel()) {
			return;
		}
		if (!login.getSucceed()) {
			String msg = login.getReason();
			ActivityHelper.showAlert("登录错误", msg == null || msg.length() == 0 ? "登录失败！" : msg, this);
			return;
		}
		// The name comes from the field, not from the reply. The remember flag is stored even when
		// unchecked, so unchecking it stops the name being restored next time. commit writes
		// synchronously, before the next screen can read these keys.
		settings.edit()
				.putString("user.default.yhid", login.getYhid())
				.putString("user.default.name", username.getText().toString())
				.putBoolean("user.remember", checkbox.isChecked())
				.putString("user.default.sswgid", login.getSswgid())
				.putString("user.default.sswgname", login.getSswgname())
				.putString("user.default.sssqid", login.getSssqid())
				.putString("user.default.sssqmc", login.getSssqmc())
				.putString("user.default.sspqid", login.getSspqid())
				.putString("user.default.sspqmc", login.getSspqmc())
				.putString("user.default.ssjdid", login.getSsjdid())
				.putString("user.default.ssjdmc", login.getSsjdmc())
				.putString("user.default.ssqxid", login.getSsqxid())
				.putString("user.default.ssqxmc", login.getSsqxmc())
				.commit();
		// Sends the IM receiver broadcast and starts the network listener only once the user is
		// known. finish then removes the login screen from the back stack behind the main one.
		sendBroadcast(new Intent("com.unicom.im.receiver.IM_ACTION"));
		startService(new Intent(this, com.unicom.mpublic.services.NetworkListener.class));
		startActivity(new Intent(this, YiDongSheGuanTongActivity.class));
		finish();
	}
}

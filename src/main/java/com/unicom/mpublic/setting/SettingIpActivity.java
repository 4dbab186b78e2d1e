/*
 * Lets the user edit the host, port and application name of the main server and of the file
 * server. onCreate fills the six fields from the settings preferences; Save checks them in order
 * and stops at the first empty one with a toast, and only when all six are filled does setIp store
 * them and rebuild the two base URLs in Consts before the screen closes.
 */
package com.unicom.mpublic.setting;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.unicom.mpublic.common.Consts;
import com.unicom.mpublic.ui.R;

public class SettingIpActivity extends Activity implements
		View.OnClickListener {
	
	private EditText ip;
	private EditText port;
	private EditText appName;
	private EditText file_ip;
	private EditText file_port;
	private EditText file_app;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		SharedPreferences settings = getSharedPreferences("settings", Context.MODE_PRIVATE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_ip);
		findViewById(R.id.save).setOnClickListener(this);
		findViewById(R.id.id_btn_home).setOnClickListener(this);	
		ip =(EditText) findViewById(R.id.ip);	
		// Keys use the app. prefix and match the six keys setIp writes; a missing key shows an
		// empty field.
		ip.setText(settings.getString("app.ip", ""));
		port =(EditText) findViewById(R.id.port);	
		port.setText(settings.getString("app.port", ""));
		appName =(EditText) findViewById(R.id.appName);	
		appName.setText(settings.getString("app.appName", ""));
		file_ip =(EditText) findViewById(R.id.file_ip);
		file_ip.setText(settings.getString("app.file_ip", ""));
		file_port =(EditText) findViewById(R.id.file_port);	
		file_port.setText(settings.getString("app.file_port", ""));
		file_app =(EditText) findViewById(R.id.file_app);	
		file_app.setText(settings.getString("app.file_app", ""));
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.id_btn_home: //返回
			finish();
			break;
		case R.id.save://保存返回
			// The checks compare exactly with the empty string, so a field holding only spaces
			// passes and is saved as typed.
			if(ip.getText().toString().equals("")){
				Toast.makeText(this, "请输入主机ip", Toast.LENGTH_SHORT).show();
			}else if(port.getText().toString().equals("")){
				Toast.makeText(this, "请输入端口", Toast.LENGTH_SHORT).show();
			}else if(appName.getText().toString().equals("")){
				Toast.makeText(this, "请输入应用名称", Toast.LENGTH_SHORT).show();
			}else if(file_ip.getText().toString().equals("")){
				Toast.makeText(this, "请输入文件服务器的ip", Toast.LENGTH_SHORT).show();
			}else if(file_port.getText().toString().equals("")){
				Toast.makeText(this, "请输入文件服务器的端口", Toast.LENGTH_SHORT).show();
			}else if(file_app.getText().toString().equals("")){
				Toast.makeText(this, "请输入文件服务器的应用名称", Toast.LENGTH_SHORT).show();
			}else{
				setIp();
				finish();
			}
			break;
		}
	}
	
	public void setIp(){
		SharedPreferences settings = getSharedPreferences("settings", Context.MODE_PRIVATE);
		// commit writes synchronously, so the values are stored before finish runs.
		settings.edit()
		.putString("app.ip", ip.getText().toString())
		.putString("app.port", port.getText().toString())
		.putString("app.appName", appName.getText().toString())
		.putString("app.file_ip", file_ip.getText().toString())
		.putString("app.file_port", file_port.getText().toString())
		.putString("app.file_app", file_app.getText().toString())
		.commit();
		Consts.appUrl = "http://" + ip.getText().toString()
				+ ":" + port.getText().toString() + "/"
				+ appName.getText().toString() + "/";
		Consts.baseUrl="http://" + file_ip.getText().toString()
				+ ":" + file_port.getText().toString() + "/"
				+ file_app.getText().toString() + "/bribefen/mobile/";
	}
}

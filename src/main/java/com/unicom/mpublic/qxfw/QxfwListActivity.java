/*
 * Lists three fixed weather categories and opens GaListActivity for the tapped one; titleList and
 * tagList run in parallel, so a category's title and tag share an index.
 */
package com.unicom.mpublic.qxfw;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.unicom.mpublic.sfwm.GaListActivity;
import com.unicom.mpublic.sfwm.SfwmListAdapter;
import com.unicom.mpublic.ui.R;

import java.util.Arrays;
import java.util.List;

import bribefen.utility.ActivityEx;

/**
 * 气象服务: a menu of the weather categories; each opens GaListActivity.
 */
public class QxfwListActivity extends ActivityEx implements View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * Must stay the same length and order as tagList, because onItemClick indexes both lists by
	 * the tapped position.
	 */
	private List<String> titleList = Arrays.asList("天气预报", "气象信息", "预警信息");
	private List<String> tagList = Arrays.asList("tqyb", "qxxx", "yjxx");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sfwm_main_activity);
		((TextView) findViewById(R.id.id_txt_title)).setText("气象服务");
		findViewById(R.id.id_btn_back).setOnClickListener(this);
		ListView lv = (ListView) findViewById(R.id.listview_listdata);
		lv.setOnItemClickListener(this);
		lv.setAdapter(new SfwmListAdapter(this, titleList, tagList, R.layout.sfwm_listiitem_adapter));
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.id_btn_back) {
			finish();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this, GaListActivity.class);
		intent.putExtra("title", titleList.get(position));
		// The same tag goes out as both guidCate and guidType: a tap on position 1 sends the title
		// 气象信息 with qxxx for both.
		intent.putExtra("guidCate", tagList.get(position));
		intent.putExtra("guidType", tagList.get(position));
		startActivity(intent);
	}
}

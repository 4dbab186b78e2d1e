/*
 * Shows a fixed menu of five service categories and opens GaListActivity for the one tapped. The
 * titles and tags are passed as two parallel lists, so position i of each belongs to the same row.
 * The adapter stores each tag on its row's title view, and onItemClick reads it back to choose the
 * extras.
 */
package com.unicom.mpublic.sfwm;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.unicom.mpublic.ui.R;

import java.util.Arrays;
import java.util.List;

import bribefen.utility.ActivityEx;

public class SfwmListActivity extends ActivityEx implements View.OnClickListener,AdapterView.OnItemClickListener {
	
	private TextView id_btn_back;
	private ListView lv=null;
	private SfwmListAdapter sfwmListAdapter=null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sfwm_main_activity);
		id_btn_back =(TextView)findViewById(R.id.id_btn_back);
		id_btn_back.setOnClickListener(this);
		
		lv =(ListView)this.findViewById(R.id.listview_listdata);
		lv.setOnItemClickListener(this);
		List<String> titlelList=Arrays.asList("综合服务","法律援助","司法导航","律师服务","以案说法");
		// Must stay in the same order and length as the titles above, since the adapter pairs them
		// by index.
		List<String> taglList=Arrays.asList("zhfw","flyz","sfdh","lsfw","yasf");
		
		sfwmListAdapter  =new SfwmListAdapter(this,titlelList,taglList,R.layout.sfwm_listiitem_adapter);
		lv.setAdapter(sfwmListAdapter);
	
		
	}

	@Override
	public void onClick(View v) {
		int btnId =v.getId();
		switch (btnId) {
		case R.id.id_btn_back:
			finish();
			break;

		default:
			break;
		}
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// SfwmListAdapter.getView sets this tag on the same view, so the row's tag, not its
		// position, decides the category.
		String viewTag = view.findViewById(R.id.tv_xwxxlist_title).getTag().toString();
		Intent intent =new Intent(this,GaListActivity.class);
		// For each category, guidCate and guidType get the same tag value.
		if(viewTag.equals("zhfw")) {
			intent.putExtra("title", "综合服务");
			intent.putExtra("guidCate", "zhfw");
			intent.putExtra("guidType", "zhfw");
		}else if(viewTag.equals("flyz")) {
			intent.putExtra("title", "法律援助");
			intent.putExtra("guidCate", "flyz");
			intent.putExtra("guidType", "flyz");
		}else if(viewTag.equals("sfdh")) {
			intent.putExtra("title", "司法导航");
			intent.putExtra("guidCate", "sfdh");
			intent.putExtra("guidType", "sfdh");
		}else if(viewTag.equals("lsfw")) {
			intent.putExtra("title", "律师服务");
			intent.putExtra("guidCate", "lsfw");
			intent.putExtra("guidType", "lsfw");
		}else {
			// Any tag not matched above, including yasf, falls through to this category.
			intent.putExtra("title", "以案说法");
			intent.putExtra("guidCate", "yasf");
			intent.putExtra("guidType", "yasf");
		}
		
		startActivity(intent);
	}

}

/*
 * Shows a titled screen with a back button and three generated tiles, each a TextView whose tag
 * picks the list activity opened on tap. onCreate builds the tiles from three parallel arrays, and
 * one listener handles every view: the back button closes the screen, and any other view is read
 * as a tile.
 */
package com.unicom.mpublic.commonygms;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.unicom.mpublic.bmrx.BmrxListActivity;
import com.unicom.mpublic.qxfw.QxfwListActivity;
import com.unicom.mpublic.ui.R;
import com.unicom.mpublic.zccx.ZccxListActivity;

/**
 * 便民服务模块
 * 
 */
public class BmfwActivity extends Activity implements View.OnClickListener 
{
	private String[] textarr;
	private int[] bgarr;
	private String[] tagarr;
	public static String Item_FLAG_ZCCX = "zccx";
	public static String Item_FLAG_BMRX = "bmrx";
	public static String Item_FLAG_QXFW = "qxfw";
	private LinearLayout llcontainer;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// tagarr, bgarr and textarr must keep the same length and order, since the loop indexes
		// all three by textarr's index.
		tagarr = new String[] { Item_FLAG_ZCCX, Item_FLAG_BMRX, Item_FLAG_QXFW };
		bgarr = new int[] { R.drawable.bmfw_zccx, R.drawable.bmfw_bmrx,R.drawable.bmfw_qxfw };
		textarr = new String[] { "政策查询", "便民热线", "气象服务" };
		setContentView(R.layout.ygms_common_activity);
		TextView id_txt_title=(TextView) findViewById(R.id.id_txt_title);
		id_txt_title.setText("便民服务");
		TextView id_btn_back=(TextView) findViewById(R.id.id_btn_back);
		id_btn_back.setOnClickListener(this);
		
		llcontainer = (LinearLayout) findViewById(R.id.ll_common_container);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		int dp = 10;
		// setMargins takes pixels, so this is 70 left and right and 10 top and bottom in pixels;
		// the one lp instance is shared by all tiles.
		lp.setMargins(dp * 7, dp , dp * 7, dp);
		for (int i = 0; i < textarr.length; i++) 
		{
			TextView tv = new TextView(this);
			tv.setText(textarr[i]);
			tv.setTextColor(Color.WHITE);
			tv.setBackgroundResource(bgarr[i]);
			tv.setTag(tagarr[i]);
			tv.setTextSize(18);
			tv.setGravity(Gravity.CENTER);
			tv.setLayoutParams(lp);
			tv.setOnClickListener(this);
			llcontainer.addView(tv);
		}
	}

	@Override
	public void onClick(View v) 
	{
		if (R.id.id_btn_back == v.getId()) {
			this.finish();
		}else{
			// Every clickable view other than the back button is a generated tile, so the cast
			// holds and its tag is one of the three flags.
			TextView tv = (TextView) v;
			Intent intent = new Intent();
			if (tv.getTag().toString().equals(Item_FLAG_ZCCX)) 
			{
				intent.setClass(BmfwActivity.this, ZccxListActivity.class);
				intent.putExtra("flag", "zccx");
			} 
			else if (tv.getTag().toString().equals(Item_FLAG_BMRX)) 
			{
				intent.setClass(BmfwActivity.this, BmrxListActivity.class);
				intent.putExtra("flag", "bmrx");
			} 
			else 
			{
				// Any tag other than zccx or bmrx opens QxfwListActivity, with no flag extra.
				intent.setClass(BmfwActivity.this, QxfwListActivity.class);
			}
			startActivity(intent);
		}
	}
}

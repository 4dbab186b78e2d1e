/*
 * Entry screen chosen by the "flag" extra. For "ygms" it adds one styled TextView per category,
 * each tagged with a flag value. Tapping one opens YgmsListActivity with the view's text as title
 * and its tag as flag. For "jzfb" it forwards straight to that list and finishes itself.
 */
package com.unicom.mpublic.commonygms;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.unicom.mpublic.ui.R;

public class YgmsActivity extends Activity implements OnClickListener{
	
	/**
	 * These values travel as the "flag" extra to YgmsListActivity.
	 */
	public static String Item_FLAG_ZJMSXM   ="zjmsxm"; 		//镇街双十项目
	public static String Item_FLAG_SJMSXM   ="sjmsxm";		//市级双十项目
	public static String Item_FLAG_MS999    ="ms999";			//民生999
	public static String Item_FLAG_JYMSXM    ="jymsxm";		//就业信息
	public static String Item_FLAG_JZFB    ="jzfb";		//胶州发布
	
	private String[] textarr;
	private int[] bgarr;
	private String[] tagarr;
	private LinearLayout llcontainer;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// With no intent or flag the activity returns before setContentView, leaving an empty
		// screen.
		if(getIntent()==null){
			return;
		}
		String flag = getIntent().getStringExtra("flag");
		if(flag==null){
			return;
		}
		if(flag.equals("ygms")){
			// The three arrays are parallel: index i gives the text, flag tag and background of
			// the i-th entry.
			textarr = new String[]{"市级双十项目","镇街双十项目","民生999","就业信息"};
			tagarr = new String[]{Item_FLAG_SJMSXM,Item_FLAG_ZJMSXM,Item_FLAG_MS999,Item_FLAG_JYMSXM};
			bgarr = new int[]{R.drawable.ygms_sjss,R.drawable.ygms_xjss,R.drawable.ygms_ms999,R.drawable.ygms_jyxx};
		}else if(flag.equals("jzfb")){
			// This branch never shows this screen: it starts the list and finishes at once.
			Intent intent = new Intent(this,YgmsListActivity.class);
			intent.putExtra("title", "胶州发布");
			intent.putExtra("flag", Item_FLAG_JZFB);
			startActivity(intent);
			finish();
			return;
		}
		setContentView(R.layout.ygms_common_activity);
		TextView id_btn_back = (TextView)findViewById(R.id.id_btn_back);
		id_btn_back.setOnClickListener(this);
		llcontainer = (LinearLayout)findViewById(R.id.ll_common_container);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// setMargins takes pixels: 70 on each side and 10 above and below, shared by every entry.
		lp.setMargins(70, 10, 70, 10);
		for(int i = 0;i<textarr.length;i++){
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
	
	private void showMessage(String msg)
	{
		Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
	}
	@Override
	public void onClick(View v) {
		if(R.id.id_btn_back == v.getId()){
			YgmsActivity.this.finish();
		}else{
			TextView tv = (TextView)v;
			Intent intent = new Intent(this,YgmsListActivity.class);
			intent.putExtra("title", tv.getText());
			intent.putExtra("flag", tv.getTag().toString());
			startActivity(intent);
		}
	}

}

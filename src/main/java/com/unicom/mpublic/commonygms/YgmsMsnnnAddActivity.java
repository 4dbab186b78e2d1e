/*
 * Builds a form screen in which each row gets a click listener tied to the TextView that shows
 * that row's value; the screen loads no data of its own. The name, phone and address rows use
 * OnAttributeClick, the category and form rows use OnSelectClick with a label array and a value
 * array, the sex row uses OnSexClick and the zj row uses OnSelectJdClick. The back button finishes
 * the activity.
 */
package com.unicom.mpublic.commonygms;

import android.os.Bundle;
import android.view.View;

import com.unicom.mpublic.common.OnAttributeClick;
import com.unicom.mpublic.common.OnSelectClick;
import com.unicom.mpublic.common.OnSexClick;
import com.unicom.mpublic.ui.R;

import bribefen.utility.ActivityEx;

public class YgmsMsnnnAddActivity extends ActivityEx implements View.OnClickListener{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);			 
		setContentView(R.layout.ygms_msnnn_activity_add);	
		initview();
	}
	private void  initview(){
		View v=findViewById(R.id.ll_msnnn_add_xm);
		v.setOnClickListener(new OnAttributeClick(this, R.id.tv_msnnn_add_xm, "姓名", false));
		
		v=findViewById(R.id.ll_msnnn_add_tel);
		v.setOnClickListener(new OnAttributeClick(this, R.id.tv_msnnn_add_tel, "电话", true));
		
		v=findViewById(R.id.ll_msnnn_add_zj);
		v.setOnClickListener(new OnSelectJdClick(this, R.id.tv_msnnn_add_zj, "镇街"));
		
		v=findViewById(R.id.ll_msnnn_add_lb);
		// Each selector is given a label array resource and a separate value array resource.
		v.setOnClickListener(new OnSelectClick(this, R.id.tv_msnnn_add_lb, "类别", R.array.msnnnn_lb,R.array.msnnnn_lb_value));
		
		v=findViewById(R.id.ll_msnnn_add_xs);
		v.setOnClickListener(new OnSelectClick(this, R.id.tv_msnnn_add_xs, "形式", R.array.msnnnn_xs,R.array.msnnnn_xs_value));
		
		v=findViewById(R.id.ll_msnnn_add_sex);
		v.setOnClickListener(new OnSexClick(this, R.id.tv_msnnn_add_sex));		
	
		v=findViewById(R.id.ll_msnnn_add_address);
		v.setOnClickListener(new OnAttributeClick(this, R.id.tv_msnnn_add_address, "地址", false));

		findViewById(R.id.id_btn_back).setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		// Only the back button reaches this handler; each form row has its own listener.
		switch(v.getId()){
		case R.id.id_btn_back:{
    		this.finish();
			break;
		}
		}
	}
}

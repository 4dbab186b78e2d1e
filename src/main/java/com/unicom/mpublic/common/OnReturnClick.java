/*
 * Click listener that closes the given Activity by calling finish.
 */
package com.unicom.mpublic.common;

import android.app.Activity;
import android.view.View;

public class OnReturnClick implements View.OnClickListener{
	private Activity context;
	
	public OnReturnClick(Activity context){
		this.context = context;
	}
	@Override
	public void onClick(View v) {
		this.context.finish();
	}
}

/*
 * Click listener that keeps an Activity but does nothing when clicked.
 */
package com.unicom.mpublic.common;

import android.app.Activity;
import android.view.View;

public class OnHomeClick implements View.OnClickListener{
	private Activity context;
	public OnHomeClick( Activity context ){
		this.context = context;
	}
	@Override
	public void onClick(View v) {
	}

}

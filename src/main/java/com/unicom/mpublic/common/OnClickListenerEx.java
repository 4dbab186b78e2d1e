/*
 * Base click listener for activities. It finds the activity's R.id.btn_wdsb_progress bar and
 * ignores clicks while that bar is visible. Otherwise it calls initialData and then doClick, so
 * subclasses can refresh their state right before they act.
 */
package com.unicom.mpublic.common;

import android.app.Activity;
import android.view.View;
import android.widget.ProgressBar;

import com.unicom.mpublic.ui.R;

public abstract class OnClickListenerEx implements View.OnClickListener{
	protected Activity context;
	protected ProgressBar progressBar;
	public OnClickListenerEx(Activity context){
		this.context = context;
		// Null when the layout has no such bar, and then clicks always go through.
		this.progressBar = (ProgressBar) context.findViewById(R.id.btn_wdsb_progress);
	}
	
	
	@Override
	public void onClick(View v) {
		if (progressBar != null
				&& progressBar.getVisibility() == View.VISIBLE) {
		} else {
			this.initialData();
			this.doClick();
		}
	}
	
	/**
	 * Default does nothing; subclasses override it to reload state before doClick.
	 */
	protected void initialData(){
		
	}
	
	protected abstract void doClick();
}

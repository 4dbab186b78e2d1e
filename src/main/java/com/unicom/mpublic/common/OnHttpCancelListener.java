/*
 * Dialog cancel listener that stops a pending HttpCancel task. It dismisses the dialog, calls
 * cancelHttp, sets the task's cancel flag, and then drops its reference to the task.
 */
package com.unicom.mpublic.common;

import android.content.DialogInterface;

public class OnHttpCancelListener implements DialogInterface.OnCancelListener {

	private HttpCancel http ;
	public OnHttpCancelListener(HttpCancel http){
		this.http = http;
	}
	@Override
	public void onCancel(DialogInterface dialog) {
		if( this.http != null){
			if( dialog != null){
				dialog.dismiss();
			}
			this.http.cancelHttp();
			this.http.setCancel(true);
			// Clearing the reference makes any later onCancel do nothing.
			this.http = null;
		}
	}

	
}

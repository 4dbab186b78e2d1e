/*
 * Opens the photo viewer for a tapped thumbnail. It passes the tapped path, whether deletion is
 * allowed, and every photo path from the hosting reply screen.
 */
package com.unicom.mpublic.reply;

import android.content.Intent;
import android.view.View;

import com.unicom.mpublic.bmfw.sqsd.camera.SqsdPhotoViewerActivity;

public class OnImageClickListener implements View.OnClickListener {
	
	private SqsdYbjCommonReply context;
	private String jmzp;
	private boolean isDelete;
	
	public OnImageClickListener(SqsdYbjCommonReply context, String jmzp, boolean isDelete) {
		this.context = context;
		this.jmzp = jmzp;
		this.isDelete = isDelete;
	}
	
	/**
	 * Leaves isDelete false, so the viewer opens without deletion enabled.
	 */
	public OnImageClickListener(SqsdYbjCommonReply context, String jmzp) {
		this.context = context;
		this.jmzp = jmzp;
	}
	
	@Override
	public void onClick(View v) {
		Intent intent=new Intent(context,SqsdPhotoViewerActivity.class);//跳转界面
		intent.putExtra("filePath", jmzp);
		intent.putExtra("isDelete", isDelete);
		// The list is read from the host activity at click time, not when the listener was
		// created.
		intent.putStringArrayListExtra("filePaths", context.getPhotoPaths());
		context.startActivity(intent);
	}

}

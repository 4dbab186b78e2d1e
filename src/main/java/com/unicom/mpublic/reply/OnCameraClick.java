/*
 * Click handler that opens the camera through BaseFlow, unless three photos are already held; in
 * that case it shows a toast instead.
 */
package com.unicom.mpublic.reply;

import android.view.View;

import com.unicom.common.toast.tools.ToastTools;

import java.util.ArrayList;

/**
 * 拍照事件
 * 
 */
class OnCameraClick extends BaseFlow implements View.OnClickListener {

	private SqsdYbjCommonReply context;
	/**
	 * Separate from BaseFlow's private flag of the same name; this value is what cameraFlow
	 * receives.
	 */
	private boolean isDelete = true;

	public OnCameraClick(SqsdYbjCommonReply context,boolean isDelete) {
		super(context);
		this.context = context;
		this.isDelete = isDelete;
	}

	@Override
	public void onClick(View v) {
		ArrayList<String> photosStr = this.getPhotos();
		if(null == photosStr || photosStr.size() < 3){
			this.cameraFlow(isDelete);
		}else{
			ToastTools.showToastLong("你所拍的照片已达到上限3张！", context);
			return;
		}
	}
}

/*
 * Starts the inherited camera flow on click, refusing with a toast once three photos already
 * exist.
 */
package com.unicom.mpublic.wybs;

import android.view.View;

import com.unicom.common.toast.tools.ToastTools;

import java.util.ArrayList;

class OnCameraClick extends BaseFlow implements View.OnClickListener {

	private SqsdAddActivity context;
	private boolean isDelete = true;

	public OnCameraClick(SqsdAddActivity context, boolean delete) {
		super(context);
		this.context = context;
		this.isDelete = delete;
	}

	@Override
	public void onClick(View v) {
        ArrayList<String> photosStr = getPhotos();
        // A null photo list counts as no photos.
        if (photosStr != null && photosStr.size()>=3) {
            ToastTools.showToastLong("你所拍的照片已达到上限3张！", context);
            return;
        }
        cameraFlow(isDelete);
	}

}

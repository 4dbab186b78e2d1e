/*
 * Callback that ImageLoader runs on the UI thread to refresh image lists.
 */
package com.unicom.mpublic.common.imageloader;

public interface OnImageListRefreshListener {
	public void onImageListRefresh();
}

/*
 * Callback given the finished HTTP task, which callers cast to its concrete type.
 */
package com.unicom.mpublic.common.imageloader;

import com.unicom.mpublic.common.HttpCancel;

public interface OnHttpFinishListener {
	public void onFinish(HttpCancel http);
}

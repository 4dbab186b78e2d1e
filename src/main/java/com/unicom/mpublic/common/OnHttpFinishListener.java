/*
 * Callback that receives an HttpCancel task once it has finished.
 */
package com.unicom.mpublic.common;

public interface OnHttpFinishListener {
	public void onFinish(HttpCancel http);
}

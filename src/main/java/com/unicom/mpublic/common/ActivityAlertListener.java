/*
 * Callback interface with one no-argument method, OnOkClick, that implementers provide to react to
 * an OK event.
 */
package com.unicom.mpublic.common;

public interface ActivityAlertListener {
	void OnOkClick();
}

package com.unicom.mpublic.common;

import android.app.Activity;
import android.app.AlertDialog;

public class ActivityHelper {

	/**
	 * A message box with a title, a message and an OK button.
	 */
	public static void showAlert(String title, String message, Activity context) {
		// The OK button only closes the box; no listener is attached.
		new AlertDialog.Builder(context).setTitle(title).setMessage(message)
				.setPositiveButton("确定", null).show();
	}
}

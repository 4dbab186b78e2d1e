/*
 * Shows a text message on the given context as an Android toast, for the platform's long or short
 * duration.
 */
package com.unicom.common.toast.tools;

import android.content.Context;
import android.widget.Toast;

public class ToastTools {
	public static void showToastLong(String tilte,Context mContext){
		Toast.makeText(mContext, tilte,Toast.LENGTH_LONG).show();
	}
	public static void showToastShort(String tilte,Context mContext){
		Toast.makeText(mContext, tilte,Toast.LENGTH_SHORT).show();
	}
}

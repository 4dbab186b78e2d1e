/*
 * Starts BroadcastService for every broadcast it receives, unless the intent carries
 * shutdown=true. When the keep-alive alarm sets bAlarm, the wake-up is also logged.
 */
package com.unicom.mpublic.sendservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ImRecevicer extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent)
	{
		boolean bAlarm = intent.getBooleanExtra("bAlarm", false);
		if(bAlarm) Mlog.write("alarm "+ "\r\n");
		if(!intent.getBooleanExtra("shutdown", false))
		{
			Intent im = new Intent(context, BroadcastService.class);
			context.startService(im);
		}
	}
}

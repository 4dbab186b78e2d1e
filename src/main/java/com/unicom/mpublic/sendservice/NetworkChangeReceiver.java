/*
 * On a connectivity broadcast, starts BroadcastService if mobile data is connected, and otherwise
 * if Wi-Fi is. If neither is connected, no network is active and the screen is off, it wakes the
 * device briefly by acquiring and at once releasing the shared wake lock.
 */
package com.unicom.mpublic.sendservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkChangeReceiver extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent)
	{
		try
		{
	        ConnectivityManager manager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);  
	        // Unlike mobile, this is not null-checked, so missing Wi-Fi info throws and the catch
	        // skips every branch.
	        NetworkInfo.State wifi = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();  
			NetworkInfo mobile = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			NetworkInfo.State net = null != mobile ? mobile.getState() : null;
			if(null != net && NetworkInfo.State.CONNECTED==net)
			{
				Intent i = new Intent(context, BroadcastService.class);
				context.startService(i);
			}
	        else if(null != wifi && NetworkInfo.State.CONNECTED==wifi)  
	        {  
	            Intent i = new Intent(context, BroadcastService.class);
	            context.startService(i);
	        }  
			else if(!XmppConsts.isNetworkAvailable(context) && !XmppConsts.isScreenOn(context))
			{
				WakeUpHelper.acquireStaticLock(context);
				WakeUpHelper.releaseStaticLock(context);
			}
		}
		catch (Exception e) {  
		} 
	}
}

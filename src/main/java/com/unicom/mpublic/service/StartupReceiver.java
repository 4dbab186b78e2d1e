/*
 * Starts MyService on any received broadcast and keeps the Context for later use. onFinish starts
 * MyService again when a login request ends neither cancelled nor successful.
 */
package com.unicom.mpublic.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.unicom.mpublic.common.HttpCancel;
import com.unicom.mpublic.common.OnHttpFinishListener;
import com.unicom.mpublic.login.HttpLogin;

import bribefen.utility.Worker;

public class StartupReceiver extends BroadcastReceiver implements OnHttpFinishListener 
{
	Worker worker;
	HttpLogin httpLogin;
	Context context;

	@Override
	public void onReceive(Context context, Intent intent) 
	{
		this.context=context;
		Intent itstart=new Intent(context,MyService.class);
		context.startService(itstart);
	}

	@Override
	public void onFinish(HttpCancel http) 
	{
		// Uses the Context saved in onReceive, so onReceive must have run on this instance first.
		HttpLogin httpSub=(HttpLogin)http;
		if(httpSub!=null&&!httpSub.getCancel()&&httpSub.getSucceed()==false)
		{
			//登录失败
			Intent itstart=new Intent(context,MyService.class);
			context.startService(itstart);
		}
	}
}

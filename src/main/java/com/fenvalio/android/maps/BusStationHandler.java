package com.fenvalio.android.maps;

import android.os.Handler;
import android.os.Message;

//公交站点查询结果处理
class BusStationHandler extends Handler
{

	final TBusStationSearch search;
	
	BusStationHandler(TBusStationSearch search)
	{
		super();
		this.search = search;
	}
	
	public void handleMessage(Message msg)
	{
		switch(msg.what)
		{
		// Message 1 means the station search finished, with its stationInfo in obj and its
		// errorCode in arg2; the listener is called whether or not the info is null, so it must
		// handle a null result together with the code.
		case 1:
			if(msg.obj != null)
				search.listener.onStationResult((TBusStationInfo) msg.obj, msg.arg2);
			else if(msg.obj == null)
			{
				search.listener.onStationResult(null, msg.arg2);
			}
			break;
		}
	}
	

	

}

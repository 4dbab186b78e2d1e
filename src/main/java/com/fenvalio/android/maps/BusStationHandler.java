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
		// Message 1 means the station search finished; the listener is called whether or not
		// stationInfo is null, so it must handle a null result together with search.errorCode.
		case 1:
			if(search.stationInfo != null)
				search.listener.onStationResult(search.stationInfo, search.errorCode);
			else if(search.stationInfo == null)
			{
				search.listener.onStationResult(search.stationInfo, search.errorCode);
			}
			break;
		}
	}
	

	

}

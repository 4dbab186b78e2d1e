package com.fenvalio.android.maps;

import android.os.Handler;
import android.os.Message;

class BusLineSearchHandler extends Handler {
	final TBusLineSearch search;
	
	BusLineSearchHandler(TBusLineSearch search){
		this.search = search;
	}
	
	@Override
	public void handleMessage(Message msg){
		switch (msg.what) {
		// What 1 means: the search finished; null results are passed on as null.
		case 1:
			if (search.lineResults != null){
				search.listener.onBusLineResult(search.lineResults, search.resultType);
			}else{
				search.listener.onBusLineResult(null, search.resultType);
			}
			break;
		default:
			break;
		}
	}

}

package com.fenvalio.android.maps;

import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;

class BusLineSearchHandler extends Handler {
	final TBusLineSearch search;
	
	BusLineSearchHandler(TBusLineSearch search){
		this.search = search;
	}
	
	@Override
	@SuppressWarnings("unchecked")
	public void handleMessage(Message msg){
		switch (msg.what) {
		// What 1 means: the search finished, with its lines in obj and its type in arg2; null
		// results are passed on as null.
		case 1:
			if (msg.obj != null){
				search.listener.onBusLineResult((ArrayList<TBusLineInfo>) msg.obj, msg.arg2);
			}else{
				search.listener.onBusLineResult(null, msg.arg2);
			}
			break;
		default:
			break;
		}
	}

}

/*
 * Relays what-1 messages to the route's listener, passing obj as the transit result with arg2; a
 * null obj is reported with -23 instead of arg2.
 */
package com.fenvalio.android.maps;

import android.os.Handler;
import android.os.Message;

class BusRouteHandler extends Handler {
	final TBusRoute route;
	
	BusRouteHandler(TBusRoute route){
		this.route = route;
	}
	
    @Override
    public void handleMessage(Message msg) {
    	switch (msg.what) {
		case 1:
			if (msg.obj != null){
				route.listener.onTransitResult((TTransitResult) msg.obj, msg.arg2);
			}else{
				route.listener.onTransitResult(null, -23);
			}
			break;
		default:
			break;
		}
    }
}

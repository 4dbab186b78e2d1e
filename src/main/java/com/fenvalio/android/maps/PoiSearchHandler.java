/*
 * On what 1, passes the search's stored pois and provinces, with its keyword and result type, to
 * its listener; a null stored result is passed as two nulls.
 */
package com.fenvalio.android.maps;

import android.os.Handler;
import android.os.Message;

class PoiSearchHandler extends Handler {
	final PoiSearch search;
	
	PoiSearchHandler(PoiSearch search){
		this.search = search;
	}
	
	@Override
	public void handleMessage(Message msg){
		switch (msg.what) {
		case 1:
			if (search.mResult != null){
				search.mListener.OnGetPoiResult(search.mResult.pois, search.mResult.provinces, search.mKeyword, search.mResultType);
			}else{
				search.mListener.OnGetPoiResult(null,null, search.mKeyword, search.mResultType);
			}
			break;
		default:
			break;
		}
	}

}

package com.baidu.location;

/**
 * Stand-in for the location device SDK's "arrived near a point" callback, which the app extends.
 */
public abstract class BDNotifyListener {

	public abstract void onNotify(BDLocation location, float distance);
}

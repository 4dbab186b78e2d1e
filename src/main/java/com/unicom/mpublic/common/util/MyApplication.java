/*
 * Holds one shared list of the activities passed to addActivity; exit finishes each in the order
 * added and empties the list, so a second exit does nothing.
 */
package com.unicom.mpublic.common.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the open activities so that exit() can close them all.
 */
public class MyApplication {

	private static MyApplication instance = new MyApplication();
	private List<Activity> activities = new ArrayList<Activity>();

	public static MyApplication getInstance() {
		return instance;
	}

	public void addActivity(Activity activity) {
		activities.add(activity);
	}

	public void exit() {
		for (Activity activity : activities) {
			activity.finish();
		}
		activities.clear();
	}
}

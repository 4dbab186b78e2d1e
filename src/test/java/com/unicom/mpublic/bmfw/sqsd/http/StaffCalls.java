package com.unicom.mpublic.bmfw.sqsd.http;

import android.app.Activity;
import android.content.Context;

import com.unicom.mpublic.Backend;
import com.unicom.mpublic.common.HttpCancel;
import com.unicom.mpublic.common.OnHttpFinishListener;
import com.unicom.mpublic.common.PageUtil;

import org.robolectric.Robolectric;

import java.util.function.BiFunction;

import bribefen.utility.Worker;

/**
 * What the tests of the staff's calls do, as the staff's screens (not in this code) would: make
 * a call from a screen of the logged-in member of staff and wait for its answer.
 */
public class StaffCalls {

	/**
	 * Makes one call as staff member yhid from a bare activity and returns the call once its
	 * listener has fired.
	 */
	public static <T extends HttpCancel> T run(String yhid, BiFunction<Activity, OnHttpFinishListener, T> call)
			throws Exception {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		// Stored before the call is built, so a call that reads it in its constructor sees this
		// id.
		a.getSharedPreferences("settings", Context.MODE_PRIVATE).edit().putString("user.default.yhid", yhid).commit();
		// a list's first page, as from a screen just opened
		PageUtil.page_goto = 0;
		boolean[] done = { false };
		T http = call.apply(a, h -> done[0] = true);
		new Worker(1).doWork(http);
		// A listener posted to the main looper runs only while await idles it.
		Backend.await(() -> done[0]);
		return http;
	}
}

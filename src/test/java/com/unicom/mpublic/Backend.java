package com.unicom.mpublic;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.unicom.mpublic.common.Consts;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import backend.BackendServer;

/**
 * Starts the backend stand-in on a free loopback port and points the app's settings at it, as
 * the setting screen does; clears the app's process-wide state that an earlier test left.
 */
public class Backend {

	/**
	 * Port 0 lets the system pick a free port, so tests never share one; the settings then get the
	 * port actually bound.
	 */
	public static BackendServer start() throws Exception {
		BackendServer server = new BackendServer(0, BackendServer.DEFAULT_DATA);
		point(Integer.toString(server.port()));
		return server;
	}

	public static void point(String port) throws Exception {
		// commit, unlike apply, writes before returning, so a screen built right after this reads
		// these values.
		RuntimeEnvironment.getApplication().getSharedPreferences("settings", Context.MODE_PRIVATE).edit()
				.putString("app.ip", "127.0.0.1").putString("app.port", port).putString("app.appName", "app")
				.putString("app.file_ip", "127.0.0.1").putString("app.file_port", port)
				.putString("app.file_app", "file").commit();
		Consts.appUrl = "";
		Consts.baseUrl = "";
		// Static fields outlive a test within one process; nulling them drops instances an earlier
		// test built against its own port.
		clear("com.unicom.mpublic.common.DbHelper", "inst");
		clear("com.unicom.mpublic.common.imageloader.ImageLoader", "inst");
		clear("com.unicom.mpublic.wybs.ImageLoader", "inst");
		clear("bribefen.utility.ActivityEx", "current");
		com.unicom.mpublic.common.ContextUtil.SYSTEM_LONGITUDE = 0;
		com.unicom.mpublic.common.ContextUtil.SYSTEM_LATITUDE = 0;
		com.unicom.mpublic.services.SaveInfos.saveing = false;
	}

	/**
	 * The field must be static and hold an object: set(null, null) throws NullPointerException on
	 * an instance field and IllegalArgumentException on a primitive one.
	 */
	private static void clear(String cls, String field) throws Exception {
		Field f = Class.forName(cls).getDeclaredField(field);
		f.setAccessible(true);
		f.set(null, null);
	}

	/** Waits until the activity has started another screen; returns that screen's intent. */
	public static Intent started(Activity from) throws Exception {
		final Intent[] next = new Intent[1];
		// getNextStartedActivity removes the intent it returns, so the one found is kept in an
		// array, which the lambda can assign unlike a local.
		await(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
		return next[0];
	}

	/** Builds and shows the screen that the intent names. */
	public static Activity open(Intent intent) throws Exception {
		return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class),
				intent).setup().get();
	}

	/** Runs the main looper until the condition holds; fails after ten seconds. */
	public static void await(Callable<Boolean> condition) throws Exception {
		// The looper is idled before each check so posted work runs on this thread; the 20 ms
		// sleep gives background threads time between checks.
		for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end;) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(20);
		}
		throw new AssertionError("timed out");
	}
}

/*
 * Checks that a location simulated through Robolectric's LocationManager shadow reaches the login
 * request as its coordinates. The login handler on the backend only captures the request. The test
 * waits for that capture, then compares both coordinate fields as strings.
 */
package com.unicom.mpublic.common;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.widget.EditText;

import com.unicom.mpublic.Backend;
import com.unicom.mpublic.login.LoginActivity;
import com.unicom.mpublic.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;
import backend.Reply;
import backend.Req;

@RunWith(RobolectricTestRunner.class)
public class LocationSettingTest {

	@Test
	public void aPlatformLocationReachesTheCoordinatesTheLoginSends() throws Exception {
		BackendServer server = Backend.start();
		// A one-slot array lets the lambda below store the request, since a lambda can capture
		// only effectively final locals.
		final Req[] sent = new Req[1];
		// records what the login sends; its answer does not matter here
		server.on("mLogin", req -> {
			sent[0] = req;
			return Reply.fail("已收到");
		});
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLongitude(120.0335);
		here.setLatitude(36.2645);
		here.setTime(System.currentTimeMillis());
		// Both timestamps are set to now, because Android treats a Location without an
		// elapsed-realtime stamp as incomplete.
		here.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		Context app = RuntimeEnvironment.getApplication();
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);

		Activity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) a.findViewById(R.id.username)).setText("zhangsan");
		((EditText) a.findViewById(R.id.password)).setText("123456");
		a.findViewById(R.id.btn_login).performClick();
		Backend.await(() -> sent[0] != null);
		// The values are compared as the exact decimal strings set above, so any rounding or
		// reformatting on the way fails the test.
		assertEquals("120.0335", sent[0].get("cLongitude"));
		assertEquals("36.2645", sent[0].get("cLatitude"));
		server.stop();
	}
}

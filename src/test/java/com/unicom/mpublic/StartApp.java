/*
 * Runs the app end to end under Robolectric on a 360 by 640 dp screen. It starts the backend,
 * opens whatever activity the launch intent names and, driven by system properties, logs in, opens
 * the next screen and delivers a push notification. Each step waits on the main looper through
 * Backend.await, so a screen is read only after its posted work has run. The last screen is
 * written as a PNG, its visible texts are printed, and the server is stopped.
 */
package com.unicom.mpublic;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.unicom.mpublic.sendservice.BroadcastServiceTest;
import com.unicom.mpublic.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import backend.BackendServer;

/**
 * The README's start: starts the backend stand-in, points the settings at it, launches the
 * manifest's launcher activity, and with -Dstart.user and -Dstart.password logs in as a user
 * would; with -Dstart.push a message "id|title|desc|type|flag" then comes through the messaging
 * server and its notification is tapped. Saves target/start.png and prints the texts on the screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class StartApp {

	@Test
	public void start() throws Exception {
		BackendServer server = Backend.start();
		Context app = RuntimeEnvironment.getApplication();
		// The launcher activity comes from the manifest through the package manager, not from a
		// fixed class.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity screen = Backend.open(launch);
		// Whatever screen opens first must carry the login button.
		assertNotNull(screen.findViewById(R.id.btn_login));

		String user = System.getProperty("start.user");
		// Without start.user the run stops at the first screen.
		if (user != null) {
			((EditText) screen.findViewById(R.id.username)).setText(user);
			((EditText) screen.findViewById(R.id.password)).setText(System.getProperty("start.password", ""));
			final Activity login = screen;
			login.findViewById(R.id.btn_login).performClick();
			// The login button being enabled again is taken as the end of the login call; only
			// then is the next started activity read.
			Backend.await(() -> login.findViewById(R.id.btn_login).isEnabled());
			Intent next = shadowOf(login).getNextStartedActivity();
			// null when no screen was started, in which case the login screen is the one captured.
			if (next != null) {
				screen = Backend.open(next);
				final View temp = screen.findViewById(R.id.tv_main_temp);
				// Either the main screen's temperature text filling in or the login button's text
				// being empty ends the wait.
				Backend.await(() -> ((TextView) temp).getText().length() > 0
						|| ((TextView) login.findViewById(R.id.btn_login)).length() == 0);
			}
			String push = System.getProperty("start.push");
			// A push is sent only when the login opened a next screen.
			if (next != null && push != null) {
				// the push service that the login started receives the message from the messaging server
				BroadcastServiceTest.startService();
				// split takes a regex, so the pipe is escaped; "a|b|c|d|e" gives five fields, and
				// "b" is passed as the title, otherwise an empty one.
				String[] fields = push.split("\\|");
				Notification n = BroadcastServiceTest.push(BroadcastServiceTest.sender(), user, push,
						fields.length >= 5 ? fields[1] : "");
				System.out.println("Notification: " + shadowOf(n).getContentTitle() + " / " + shadowOf(n).getContentText());
				screen = Backend.open(BroadcastServiceTest.tap(n));
				// A fixed second of real time for background work started by the opened screen.
				Thread.sleep(1000);
			}
		}
		// A condition that is already true: this runs the main looper once and returns.
		Backend.await(() -> true);
		View root = screen.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// Relative to the working directory, as is the map test's screenshot.
		File png = new File("target/start.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screen: " + screen.getClass().getName() + " (" + png.getPath() + ")");
		print(root);
		server.stop();
	}

	/**
	 * Walks the view tree depth first and skips invisible views along with all their children.
	 */
	private void print(View v) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView) {
			CharSequence text = ((TextView) v).getText();
			CharSequence hint = ((TextView) v).getHint();
			// Prints a view's text, or else its hint in brackets; a view with neither prints
			// nothing.
			if (text.length() > 0) {
				System.out.println("  " + text);
			} else if (hint != null) {
				System.out.println("  [" + hint + "]");
			}
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				print(((ViewGroup) v).getChildAt(i));
			}
		}
	}
}

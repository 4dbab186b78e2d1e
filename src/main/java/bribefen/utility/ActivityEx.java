package bribefen.utility;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;

/**
 * The Activity base that keeps track of the current activity: the last one created or resumed
 * and not yet destroyed.
 */
public class ActivityEx extends Activity {

	/**
	 * Static, so it is null before any ActivityEx is created and after the current one is
	 * destroyed.
	 */
	private static ActivityEx current = null;

	public static Activity getActivity() {
		return current;
	}

	public static Context getContext() {
		return current;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		current = this;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Set again on resume, so going back to an earlier activity makes it current again.
		current = this;
	}

	@Override
	protected void onDestroy() {
		// Cleared only if still current, so destroying a background activity keeps the foreground
		// one.
		if (current == this) {
			current = null;
		}
		super.onDestroy();
	}

	/**
	 * A message box with an OK button; cancelable tells whether Back closes it too.
	 */
	public void showAlert(String title, String msg, boolean cancelable) {
		new AlertDialog.Builder(this).setTitle(title).setMessage(msg)
				.setPositiveButton(android.R.string.ok, null).setCancelable(cancelable).show();
	}
}

package bribefen.utility.layout;

import android.app.Activity;
import android.content.Intent;

import bribefen.grid.WndGrid;
import bribefen.utility.ActivityEx;
import bribefen.utility.Common;

/**
 * Runs a grid item's action: the tag of another grid in Common.optConfig opens that grid in the
 * current WndGrid (Back returns), any other action is the class name of an Activity to start.
 */
public class LayoutFactory {

	public static void handleAction(String action) {
		Activity activity = ActivityEx.getActivity();
		// A grid tag opens in place only when the current activity is a WndGrid. Otherwise even a
		// tag is started as an Activity class name.
		if (Common.optConfig.containsKey(action) && activity instanceof WndGrid) {
			((WndGrid) activity).layout(action, true);
		} else {
			activity.startActivity(new Intent().setClassName(activity, action));
		}
	}
}

package com.unicom.mpublic.common;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.unicom.mpublic.Backend;
import com.unicom.mpublic.ui.R;
import com.unicom.mpublic.ui.YiDongSheGuanTongActivity;

import org.robolectric.Robolectric;

/**
 * Moves through the screens as a user does: the home screen, the screen a tap starts, the rows a
 * list shows.
 */
public class Screens {

	/** Taps a panel of the home screen and returns the screen that it opens. */
	public static Activity fromHome(int panel) throws Exception {
		Activity home = Robolectric.buildActivity(YiDongSheGuanTongActivity.class).setup().get();
		home.findViewById(panel).performClick();
		return next(home);
	}

	/** Taps the button of a menu screen (ll_common_container) that shows the text. */
	public static Activity tapEntry(Activity menu, String text) throws Exception {
		ViewGroup entries = (ViewGroup) menu.findViewById(R.id.ll_common_container);
		for (int i = 0; i < entries.getChildCount(); i++) {
			// Each entry must be a TextView, or the cast throws.
			if (((TextView) entries.getChildAt(i)).getText().toString().equals(text)) {
				entries.getChildAt(i).performClick();
				return next(menu);
			}
		}
		throw new AssertionError("no entry " + text);
	}

	/** The screen that the last tap on the given screen started, built and shown. */
	public static Activity next(final Activity from) throws Exception {
		return Backend.open(Backend.started(from));
	}

	/** Taps the first row of the list that shows the text. */
	public static void tapRow(ListView list, String text) {
		shadowOf(list).clickFirstItemContainingText(text);
	}

	/** Taps the list's last row, its "load more" footer. */
	public static void tapMore(ListView list) {
		// Only meaningful while the footer is shown: for the last position the list returns the
		// footer view itself.
		list.getAdapter().getView(list.getCount() - 1, null, list).performClick();
	}

	/** Waits until the list shows that many data rows (headers and footers aside). */
	public static void awaitRows(final ListView list, final int n) throws Exception {
		// The adapter check keeps awaitRows(list, 0) from passing before the first answer, when an
		// empty list also counts 0.
		Backend.await(() -> list.getAdapter() != null && rows(list) == n);
	}

	/**
	 * Eleven items with one footer and no header give 10 data rows.
	 */
	public static int rows(ListView list) {
		return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}
}

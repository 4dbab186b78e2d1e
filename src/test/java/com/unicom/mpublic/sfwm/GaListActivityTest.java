/*
 * Tests the weather forecast list reached from the home screen's left tab. It shows ten rows per
 * page with a footer that loads more, and a pull gesture whose header text tells a short pull from
 * one long enough to reload. A test adds a row to the backend's tqyb table and checks that the
 * reload shows it first. Backend.point changes the port the app calls, so the other test can make
 * the first load fail and then recover by pulling.
 */
package com.unicom.mpublic.sfwm;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.unicom.mpublic.Backend;
import com.unicom.mpublic.common.Screens;
import com.unicom.mpublic.ui.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowInstrumentation;

import java.util.LinkedHashMap;
import java.util.Map;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class GaListActivityTest {

	private BackendServer server;

	@Before
	public void setUp() throws Exception {
		server = Backend.start();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private static String firstTitle(ListView lv) {
		// Header views come before the data rows, so position getHeaderViewsCount() is the first
		// data row. Rows are ContentValues with a "title".
		return ((ContentValues) lv.getItemAtPosition(lv.getHeaderViewsCount())).getAsString("title");
	}

	/** Pulls the list down by the given pixels from its top, and lets go. */
	private static void pull(ListView lv, int by) {
		// All events share the down time t, and their event times rise with y, so they arrive in
		// order.
		long t = SystemClock.uptimeMillis();
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 5, 0));
		// Steps of by/4 from y = 5. For 600 that gives moves at 5, 155, 305 and 455 (605 is past
		// 600), then the up at 600. For 20 it gives 5, 10, 15 and 20. by must be at least 4 so
		// that the step is not zero.
		for (int y = 5; y <= by; y += by / 4) {
			lv.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 50, y, 0));
		}
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t + by, MotionEvent.ACTION_UP, 50, by, 0));
	}

	@Test
	public void moreRowsThenPullToRefreshRereadsTheFirstPage() throws Exception {
		// a finger on the screen puts the windows in touch mode, as on a phone
		ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
		Activity menu = Screens.tapEntry(Screens.fromHome(R.id.bottom_left), "气象服务");
		Screens.tapRow((ListView) menu.findViewById(R.id.listview_listdata), "天气预报");
		Activity list = Screens.next(menu);
		ListView lv = (ListView) list.findViewById(R.id.listview_listdata);
		// First page: ten rows plus one footer for loading more.
		Screens.awaitRows(lv, 10);
		assertEquals(1, lv.getFooterViewsCount());
		Screens.tapMore(lv);
		Screens.awaitRows(lv, 12);
		// With all twelve rows in, the footer is removed.
		assertEquals(0, lv.getFooterViewsCount());

		Map<String, String> today = new LinkedHashMap<>();
		today.put("guid", "t0");
		today.put("title", "12月11日 晴 2℃~11℃");
		// Put at index 0 so that a reload's first row is this one; the list on screen does not
		// change until the pull.
		server.table("tqyb").add(0, today);
		// a short pull only shows the header; it asks for nothing
		pull(lv, 20);
		TextView tips = (TextView) lv.findViewById(R.id.head_tipsTextView);
		assertEquals("下拉刷新", tips.getText().toString());
		pull(lv, 600);
		// The header shows the refreshing text on release, before the reload ends; awaitRows then
		// waits for the reload.
		assertEquals("正在刷新...", tips.getText().toString());
		// Back to ten rows: the refresh rereads only the first page and brings the footer back.
		Screens.awaitRows(lv, 10);
		assertEquals("12月11日 晴 2℃~11℃", firstTitle(lv));
		assertEquals(1, lv.getFooterViewsCount());
		assertEquals("下拉刷新", tips.getText().toString());
	}

	@Test
	public void aPullAfterAFailedFirstLoadShowsTheRows() throws Exception {
		ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
		Activity menu = Screens.tapEntry(Screens.fromHome(R.id.bottom_left), "气象服务");
		Backend.point("1"); // no server answers there
		Screens.tapRow((ListView) menu.findViewById(R.id.listview_listdata), "天气预报");
		Activity list = Screens.next(menu);
		// The failed first load shows up as an alert dialog, which is the sign that the attempt is
		// over.
		Backend.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		ListView lv = (ListView) list.findViewById(R.id.listview_listdata);

		// The app is pointed back at the server before the pull, so the pull loads the rows that
		// the first load missed.
		Backend.point(Integer.toString(server.port()));
		pull(lv, 600);
		Screens.awaitRows(lv, 10);
	}
}

/*
 * Walks through legal services from the home screen's right tab. A five-row category menu leads to
 * a case list whose row opens a detail screen filled from the backend. It also leads to a phone
 * directory whose rows show an address, a phone and a person in charge, and open nothing.
 */
package com.unicom.mpublic.sfwm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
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

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class SfwmListActivityTest {

	private BackendServer server;

	@Before
	public void setUp() throws Exception {
		server = Backend.start();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * Throws if the id is absent or is not a TextView.
	 */
	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void legalServicesFromHomeScreen() throws Exception {
		Activity menu = Screens.fromHome(R.id.bottom_right);
		ListView categories = (ListView) menu.findViewById(R.id.listview_listdata);
		assertEquals(5, categories.getCount());

		Screens.tapRow(categories, "以案说法");
		Activity list = Screens.next(menu);
		assertEquals("以案说法", text(list, R.id.tv_listtitle));
		ListView lv = (ListView) list.findViewById(R.id.listview_listdata);
		// Waits for the backend's two rows before tapping one.
		Screens.awaitRows(lv, 2);
		Screens.tapRow(lv, "高空抛物要担责");
		final Activity detail = Screens.next(list);
		// The detail fills in after it opens, so the test waits for a word of the content before
		// reading both fields.
		Backend.await(() -> text(detail, R.id.tv_detail_info).contains("赔偿"));
		assertEquals("标题：高空抛物要担责", text(detail, R.id.tv_detail_title));
		assertEquals("内容：楼上住户抛物致人受伤，法院判决其赔偿医疗费等损失。", text(detail, R.id.tv_detail_info));

		// 司法导航 is a phone list: address, phone and the person in charge, and no detail
		Screens.tapRow(categories, "司法导航");
		// The same menu screen is reused; Screens.next reads the screen it started most recently.
		list = Screens.next(menu);
		lv = (ListView) list.findViewById(R.id.listview_listdata);
		Screens.awaitRows(lv, 2);
		// Finds the row's view by its text, so the row's three fields can be read.
		View row = shadowOf(lv).findItemContainingText("阜安司法所");
		assertEquals("地址:胶州市兰州东路8号", ((TextView) row.findViewById(R.id.tv_xwxxlist_bm)).getText().toString());
		assertEquals("电话:0532-87000002", ((TextView) row.findViewById(R.id.tv_xwxxlist_fwdh)).getText().toString());
		assertEquals("负责人:李强", ((TextView) row.findViewById(R.id.tv_xwxxlist_bjdh)).getText().toString());
		Screens.tapRow(lv, "阜安司法所");
		// Null means the tap started no screen.
		assertNull(shadowOf(list).getNextStartedActivity());
	}
}

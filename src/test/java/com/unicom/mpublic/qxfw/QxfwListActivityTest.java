/*
 * Follows the weather service from the home screen's lower-left panel: a menu of three categories,
 * then the warnings list, then one warning's detail. Screens helpers do the taps and build each
 * started screen. Waits cover the list rows and the detail text, which arrive from the per-test
 * backend after each screen opens.
 */
package com.unicom.mpublic.qxfw;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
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
public class QxfwListActivityTest {

	private BackendServer server;

	@Before
	public void setUp() throws Exception {
		server = Backend.start();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void weatherServiceFromHomeScreen() throws Exception {
		Activity menu = Screens.tapEntry(Screens.fromHome(R.id.bottom_left), "气象服务");
		assertEquals("气象服务", ((TextView) menu.findViewById(R.id.id_txt_title)).getText().toString());
		ListView categories = (ListView) menu.findViewById(R.id.listview_listdata);
		// The three categories are counted without a wait, as they are present once the menu is
		// built.
		assertEquals(3, categories.getCount());

		Screens.tapRow(categories, "预警信息");
		Activity list = Screens.next(menu);
		assertEquals("预警信息", ((TextView) list.findViewById(R.id.tv_listtitle)).getText().toString());
		ListView lv = (ListView) list.findViewById(R.id.listview_listdata);
		Screens.awaitRows(lv, 2);
		Screens.tapRow(lv, "大风蓝色预警");
		Activity detail = Screens.next(list);
		final TextView info = (TextView) detail.findViewById(R.id.tv_detail_info);
		// The expected text begins with a short label, so more than three characters means the
		// content has arrived.
		Backend.await(() -> info.getText().length() > 3);
		assertEquals("内容：预计13日白天北风5到6级、阵风7级，请做好防范。", info.getText().toString());
	}
}

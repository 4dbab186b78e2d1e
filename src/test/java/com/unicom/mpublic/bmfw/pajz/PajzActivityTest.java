/*
 * Opens the tile screen by explicit component, as something outside the app would, after checking
 * that the manifest exports it. It then follows one tile to its column list and one list row to
 * its detail screen, checking each intent and the texts filled in from the backend's default data.
 * The backend is started before the test and stopped after it, and the list is taken through
 * loaded() from the news list test.
 */
package com.unicom.mpublic.bmfw.pajz;

import static com.unicom.mpublic.xwxx.XwxxckMainActivityTest.loaded;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.unicom.mpublic.Backend;
import com.unicom.mpublic.ui.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class PajzActivityTest {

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
	public void tileOpensItsColumnsAndAnItemsDetail() throws Exception {
		// nothing in the app starts it: the platform does, by its name, from outside the app
		Context app = RuntimeEnvironment.getApplication();
		Intent start = new Intent().setClassName(app.getPackageName(), PajzActivity.class.getName());
		ActivityInfo info = app.getPackageManager().getActivityInfo(start.getComponent(), 0);
		// Without exported set, a start from outside the app would be refused, so the test fails
		// first.
		assertTrue(info.exported);
		Activity tiles = Robolectric.buildActivity(PajzActivity.class, start).setup().get();

		TextView tile = (TextView) tiles.findViewById(R.id.tv3);
		assertEquals("警情动态", tile.getText().toString());
		tile.performClick();
		// The click only records the intent; the next screen is built from it by hand.
		Intent open = shadowOf(tiles).getNextStartedActivity();
		assertEquals(PajzMainActivity.class.getName(), open.getComponent().getClassName());
		// The "dm" extra carries the column code that the list screen is opened with.
		assertEquals("283009", open.getStringExtra("dm"));

		Activity main = Robolectric.buildActivity(PajzMainActivity.class, open).setup().get();
		ListView list = loaded(main);
		GridView columns = (GridView) main.findViewById(R.id.gridview_xwxxlm);
		// Four columns in the grid, and the right arrow shown beside it.
		assertEquals(4, columns.getAdapter().getCount());
		assertEquals(View.VISIBLE, main.findViewById(R.id.iv_lm_right).getVisibility());
		// Two items from the default data and no footer view added to the list.
		assertEquals(2, list.getCount());
		assertEquals(0, list.getFooterViewsCount());

		// Position 1 with id 1 clicks the second row.
		list.performItemClick(null, 1, 1);
		Intent item = shadowOf(main).getNextStartedActivity();
		assertEquals(PajzDetailActivity.class.getName(), item.getComponent().getClassName());
		Activity detail = Robolectric.buildActivity(PajzDetailActivity.class, item).setup().get();
		final TextView bt = (TextView) detail.findViewById(R.id.tv_xwxxdetail_bt);
		// The detail texts are filled in after the screen is set up, so the test waits for the
		// title.
		Backend.await(() -> bt.getText().length() > 0);
		assertEquals("上周治安警情通报", bt.getText().toString());
		assertEquals("作者：公安局", ((TextView) detail.findViewById(R.id.tv_xwxxdetail_zz)).getText().toString());
		assertEquals("上周全市接报治安警情同比下降一成。",
				((TextView) detail.findViewById(R.id.tv_xwxxdetail_nr)).getText().toString());
	}
}

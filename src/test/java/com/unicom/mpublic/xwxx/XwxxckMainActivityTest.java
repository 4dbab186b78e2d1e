/*
 * Robolectric tests of the news screens, run against a fresh in-memory backend that setUp starts
 * and tearDown stops, so rows one test adds never reach another. The first test goes from the home
 * screen's news entry to the column list and then to one item's detail, checking the Intent that
 * each tap starts. The second test seeds extra rows before the screen opens, pages through them
 * with the list's footer, then switches column. Every step waits in loaded() before it reads the
 * list.
 */
package com.unicom.mpublic.xwxx;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.unicom.mpublic.Backend;
import com.unicom.mpublic.ui.R;
import com.unicom.mpublic.ui.YiDongSheGuanTongActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class XwxxckMainActivityTest {

	private BackendServer server;

	@Before
	public void setUp() throws Exception {
		server = Backend.start();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** Waits until the list shows the server's answer to the latest request (news or safety). */
	public static ListView loaded(Activity a) throws Exception {
		final ListView list = (ListView) a.findViewById(R.id.listview_listdata);
		final View progress = a.findViewById(R.id.btn_wdsb_progress);
		// After the first load the adapter stays set, so the adapter check alone would pass at
		// once on a later load; the progress view being GONE is what holds the wait until the
		// newest answer is shown.
		Backend.await(() -> list.getAdapter() != null && progress.getVisibility() == View.GONE);
		return list;
	}

	static String title(ListView list, int position) {
		// Builds the row view through the adapter with no view to reuse, so any position can be
		// read whether or not that row is on screen.
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) row.findViewById(R.id.tv_xwxxlist_title)).getText().toString();
	}

	@Test
	public void newsLineOpensTheColumnsAndAnItemsDetail() throws Exception {
		Activity home = Robolectric.buildActivity(YiDongSheGuanTongActivity.class).setup().get();
		home.findViewById(R.id.xw_list_tv).performClick();
		// The tap only starts the next activity; the test takes the Intent it started and builds
		// the next screen from it, so whatever the tap put in that Intent reaches the new screen.
		Intent open = Backend.started(home);
		assertEquals(XwxxckMainActivity.class.getName(), open.getComponent().getClassName());

		Activity main = Robolectric.buildActivity(XwxxckMainActivity.class, open).setup().get();
		ListView list = loaded(main);
		GridView columns = (GridView) main.findViewById(R.id.gridview_xwxxlm);
		assertEquals(3, columns.getAdapter().getCount());
		assertEquals("本地要闻", ((TextView) columns.getAdapter().getView(0, null, columns)
				.findViewById(R.id.tv_gridview_xwxxlm)).getText().toString());
		assertEquals("三里河公园冬季灯光展开幕", title(list, 2));

		list.performItemClick(null, 2, 2);
		Intent item = Backend.started(main);
		assertEquals(XwxxckDetailActivity.class.getName(), item.getComponent().getClassName());
		final Activity detail = Robolectric.buildActivity(XwxxckDetailActivity.class, item).setup().get();
		final TextView bt = (TextView) detail.findViewById(R.id.tv_xwxxdetail_bt);
		// The detail fields are filled only when the server's answer arrives, so the title is
		// awaited before any field is read.
		Backend.await(() -> bt.getText().length() > 0);
		assertEquals("三里河公园冬季灯光展开幕", bt.getText().toString());
		assertEquals("作者：新闻中心", ((TextView) detail.findViewById(R.id.tv_xwxxdetail_zz)).getText().toString());
		assertEquals("发表时间:2026-12-08 18:00:00",
				((TextView) detail.findViewById(R.id.tv_xwxxdetail_cjsj)).getText().toString());
		assertEquals("灯光展持续至明年元宵节，每晚17:30亮灯。",
				((TextView) detail.findViewById(R.id.tv_xwxxdetail_nr)).getText().toString());
	}

	@Test
	public void moreLoadsTheNextPageUntilTheLastAndAColumnStartsAtItsFirst() throws Exception {
		for (int i = 13; i <= 25; i++) {
			// The server's table list is live, so these 13 rows in column 1 are what the screen's
			// first request sees. Map.of alone is immutable, and the HashMap copy makes each row
			// changeable like the rows loaded from the data file. They go after the seeded rows,
			// so with pages of 10 the 25 rows asserted below come back as 10, then 20, then 25.
			server.table("xwxx").add(new HashMap<>(Map.of("guid", "x" + i + "b", "lmbh", "1", "bt", "新闻" + i)));
		}
		Activity main = Robolectric.buildActivity(XwxxckMainActivity.class).setup().get();
		ListView list = loaded(main);
		assertEquals(10, list.getCount() - list.getFooterViewsCount());
		assertEquals(1, list.getFooterViewsCount());

		// With 10 rows shown, the footer sits at position 10, and clicking it asks for page 2.
		list.getAdapter().getView(10, null, list).performClick();
		list = loaded(main);
		assertEquals(20, list.getCount() - list.getFooterViewsCount());
		assertEquals("胶州湾湿地迎来越冬候鸟", title(list, 10));
		// one footer, back to its "load more" text
		assertEquals(1, list.getFooterViewsCount());
		View more = list.getAdapter().getView(20, null, list);
		assertEquals(View.VISIBLE, more.findViewById(R.id.tv_msg).getVisibility());
		assertEquals(View.GONE, more.findViewById(R.id.loading).getVisibility());

		more.performClick();
		list = loaded(main);
		assertEquals(25, list.getCount() - list.getFooterViewsCount());
		// Page 3 brings rows 21 to 25. Row 25 is the last, so nextbz is 0 and the footer is
		// removed.
		assertEquals(0, list.getFooterViewsCount());

		GridView columns = (GridView) main.findViewById(R.id.gridview_xwxxlm);
		// The second column must start again at its first page, which shows its two rows, not a
		// page after the 25 rows already shown.
		columns.performItemClick(null, 1, 1);
		list = loaded(main);
		assertEquals(2, list.getCount() - list.getFooterViewsCount());
		assertEquals("冬季用电安全提示", title(list, 0));
	}
}

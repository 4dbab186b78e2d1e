/*
 * Robolectric tests of the policy-query screens, each run against its own in-memory backend. The
 * first test reaches the list from the home screen's bottom-left menu and narrows it with the
 * spinner and then a keyword search. It then opens one policy's detail. The other tests check that
 * the footer goes away on the last page, and that a policy removed from the server while it is
 * still listed opens a detail screen that shows the server's reason instead of its fields.
 */
package com.unicom.mpublic.zccx;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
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

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class ZccxListActivityTest {

	private BackendServer server;

	@Before
	public void setUp() throws Exception {
		server = Backend.start();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private Activity openPolicies() throws Exception {
		return Screens.tapEntry(Screens.fromHome(R.id.bottom_left), "政策查询");
	}

	/** Taps 搜索, types the keyword into the dialog and confirms it. */
	private AlertDialog search(Activity a, String key) {
		a.findViewById(R.id.tv_bmrx_search).performClick();
		// The search dialog's custom view is the EditText itself, so the keyword is typed into it
		// before the positive button confirms the search.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText(key);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		return dialog;
	}

	@Test
	public void policyQueryFromHomeScreen() throws Exception {
		Activity menu = Screens.fromHome(R.id.bottom_left);
		assertEquals("便民服务", ((TextView) menu.findViewById(R.id.id_txt_title)).getText().toString());
		LinearLayout entries = (LinearLayout) menu.findViewById(R.id.ll_common_container);
		assertEquals(3, entries.getChildCount());
		assertEquals("便民热线", ((TextView) entries.getChildAt(1)).getText().toString());
		assertEquals("气象服务", ((TextView) entries.getChildAt(2)).getText().toString());
		Activity list = Screens.tapEntry(menu, "政策查询");
		ListView lv = (ListView) list.findViewById(R.id.listview_zdxm);
		Screens.awaitRows(lv, 10);
		((Spinner) list.findViewById(R.id.spinner)).setSelection(2);
		Screens.awaitRows(lv, 3);
		search(list, "养老");
		Screens.awaitRows(lv, 1);
		Screens.tapRow(lv, "城乡居民基本养老保险缴费标准");
		final Activity detail = Screens.next(list);
		final TextView title = (TextView) detail.findViewById(R.id.tv_zdxmdetail_bt);
		Backend.await(() -> title.getText().length() > 0);
		assertEquals("城乡居民基本养老保险缴费标准", title.getText().toString());
		assertEquals("作者:市人社局", ((TextView) detail.findViewById(R.id.tv_zdxmdetail_zz)).getText().toString());
		assertEquals("发布时间:2026-12-01", ((TextView) detail.findViewById(R.id.tv_zdxmdetail_cjsj)).getText().toString());
	}

	@Test
	public void lastPageStopsAskingForMore() throws Exception {
		Activity list = openPolicies();
		ListView lv = (ListView) list.findViewById(R.id.listview_zdxm);
		Screens.awaitRows(lv, 10);
		// One footer follows the first 10 rows, so the list asks for more rows.
		assertEquals(1, lv.getFooterViewsCount());
		Screens.tapMore(lv);
		Screens.awaitRows(lv, 12);
		assertEquals(0, lv.getFooterViewsCount());
		// The adapter's items are ContentValues keyed by column, and position 11 is the last of
		// the 12 rows.
		assertEquals("困难家庭学生资助政策", ((ContentValues) lv.getItemAtPosition(11)).getAsString("title"));
	}

	@Test
	public void failedRequestShowsItsReason() throws Exception {
		Activity list = openPolicies();
		ListView lv = (ListView) list.findViewById(R.id.listview_zdxm);
		Screens.awaitRows(lv, 10);
		// the policy is withdrawn while the list still shows it
		server.table("zccx").remove(server.find("zccx", "guid", "z1"));
		Screens.tapRow(lv, "创业担保贷款实施办法");
		Activity detail = Screens.next(list);
		Backend.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("该政策已撤销！", shadowOf(alert).getMessage().toString());
		// A failed request leaves the detail fields as the layout had them, so the title stays
		// empty.
		assertEquals("", ((TextView) detail.findViewById(R.id.tv_zdxmdetail_bt)).getText().toString());
	}
}

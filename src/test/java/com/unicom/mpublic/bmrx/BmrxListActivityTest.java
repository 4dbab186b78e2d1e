/*
 * Walks the hotline list reached from the home screen's lower-left panel. It loads a second page,
 * narrows the list by the spinner and then by a search word, and taps a row's call button. Each
 * step waits on the row count, because rows arrive from the per-test backend after the screen
 * acts.
 */
package com.unicom.mpublic.bmrx;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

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
public class BmrxListActivityTest {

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
	public void hotlinesFromHomeScreen() throws Exception {
		Activity list = Screens.tapEntry(Screens.fromHome(R.id.bottom_left), "便民热线");
		ListView lv = (ListView) list.findViewById(R.id.listview_zdxm);
		// The first load shows ten rows; after the footer tap there are thirteen and no footer, so
		// no further page is offered.
		Screens.awaitRows(lv, 10);
		Screens.tapMore(lv);
		Screens.awaitRows(lv, 13);
		assertEquals(0, lv.getFooterViewsCount());

		((Spinner) list.findViewById(R.id.spinner)).setSelection(1);
		Screens.awaitRows(lv, 3);
		list.findViewById(R.id.tv_bmrx_search).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText("火警");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Screens.awaitRows(lv, 1);

		View row = shadowOf(lv).findItemContainingText("火警");
		row.findViewById(R.id.tv_bmrx_call).performClick();
		// The row's call button starts a call intent carrying that row's number as a tel: URI.
		Intent call = shadowOf(list).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:119", call.getDataString());
	}
}

/*
 * Files a report through the ReportForm helpers, then checks the my-reports screen against the
 * backend's sqsd table. It covers the listed row, a search by query code, the read-only detail
 * view with its photos fetched back byte for byte, and the photo viewer. A deleted report leaves
 * the list but stays in the table, marked rather than removed. Each test starts a backend and
 * prepares the phone through ReportForm.phone() before the form is opened.
 */
package com.unicom.mpublic.bmfw.sqsd;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.unicom.mpublic.Backend;
import com.unicom.mpublic.common.Consts;
import com.unicom.mpublic.common.DbHelper;
import com.unicom.mpublic.ui.R;
import com.unicom.mpublic.wybs.ReportForm;
import com.unicom.mpublic.wybs.SqsdAddActivity;
import com.unicom.mpublic.wybs.SqsdOldPhotoViewerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SqsdMainActivityTest {

	private BackendServer server;

	@Before
	public void setUp() throws Exception {
		server = Backend.start();
		ReportForm.phone();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void myReportsListTheReportWhoseDetailServesItsPhotosBack() throws Exception {
		SqsdAddActivity add = ReportForm.open();
		ReportForm.fill(add, "路灯不亮");
		ReportForm.photo(add, Color.RED);
		ReportForm.photo(add, Color.GREEN);
		// The photo files are read before submitting, so the bytes the backend serves back can be
		// compared with what was sent.
		List<byte[]> photos = new ArrayList<>();
		for (String p : add.getPhotoPaths()) {
			photos.add(Files.readAllBytes(new File(p).toPath()));
		}
		ReportForm.submit(add);

		SqsdMainActivity list = ReportForm.myReports(add);
		ListView rows = (ListView) list.findViewById(R.id.lv_wdsb_data);
		assertEquals(1, rows.getAdapter().getCount());
		View row = rows.getAdapter().getView(0, null, rows);
		assertEquals("路灯不亮", ((TextView) row.findViewById(R.id.tv_bmfw_sqsdlist_title)).getText().toString());
		// a query code finds its report alone
		list.findViewById(R.id.btn_wybs_showll).performClick();
		// "000000" must match nothing, while the query code the backend stored for the report must
		// find that report alone.
		for (String code : new String[] { "000000", server.table("sqsd").get(0).get("cxbh") }) {
			((EditText) list.findViewById(R.id.et_wybs_cxm)).setText(code);
			list.findViewById(R.id.btn_wybs_seach).performClick();
			// The progress view going to GONE marks the end of each search.
			Backend.await(() -> list.findViewById(R.id.btn_wdsb_progress).getVisibility() == View.GONE);
			assertEquals(code.equals("000000") ? 0 : 1, rows.getAdapter().getCount());
		}

		SqsdAddActivity detail = ReportForm.detail(list, 0);
		assertEquals("路灯不亮", ((TextView) detail.findViewById(R.id.id_btn_title_text)).getText().toString());
		assertEquals("阜安街道", ((TextView) detail.findViewById(R.id.id_btn_grid_text)).getText().toString());
		// The submit button is hidden, so the detail screen is read-only.
		assertEquals(View.GONE, detail.findViewById(R.id.iv_submit).getVisibility());
		LinearLayout thumbs = (LinearLayout) detail.findViewById(R.id.id_image_list_LL);
		assertEquals(2, thumbs.getChildCount());
		// fjid holds the attachment ids comma separated; the i-th id is checked against the i-th
		// photo taken, so the upload order must be kept.
		String[] ids = server.table("sqsd").get(0).get("fjid").split(",");
		for (int i = 0; i < 2; i++) {
			String url = Consts.baseUrl + "file?id=" + ids[i];
			// The local path stays empty until the file at that URL has been downloaded and
			// recorded.
			Backend.await(() -> !DbHelper.getInstance(detail).getIconLocalPath(url).isEmpty());
			byte[] got = Files.readAllBytes(new File(DbHelper.getInstance(detail).getIconLocalPath(url)).toPath());
			assertArrayEquals(photos.get(i), got);
		}

		thumbs.getChildAt(1).performClick();
		// The thumbnail opens the viewer for a result, so the intent is read from the
		// started-for-result record.
		Intent view = shadowOf(detail).getNextStartedActivityForResult().intent;
		assertEquals(ids[1], view.getStringExtra("fjid"));
		SqsdOldPhotoViewerActivity viewer = Robolectric.buildActivity(SqsdOldPhotoViewerActivity.class, view).setup()
				.get();
		ImageView big = (ImageView) viewer.findViewById(R.id.id_imageview);
		Backend.await(() -> big.getDrawable() != null);
		// The viewer lists both photos, not only the one tapped.
		assertEquals(2, ((LinearLayout) viewer.findViewById(R.id.id_image_list)).getChildCount());
	}

	@Test
	public void aDeletedReportLeavesMyReports() throws Exception {
		SqsdAddActivity add = ReportForm.open();
		ReportForm.fill(add, "违章停车");
		ReportForm.submit(add);
		SqsdMainActivity list = ReportForm.myReports(add);
		ListView rows = (ListView) list.findViewById(R.id.lv_wdsb_data);
		assertEquals(1, rows.getAdapter().getCount());

		// The row view is built anew, and its delete button is clicked directly.
		rows.getAdapter().getView(0, null, rows).findViewById(R.id.tv_wybs_delbtn).performClick();
		// Both conditions must hold: the list is empty and the progress view has gone.
		Backend.await(() -> rows.getAdapter().getCount() == 0 && list.findViewById(R.id.btn_wdsb_progress)
				.getVisibility() == View.GONE);
		Map<String, String> r = server.table("sqsd").get(0);
		// The row is still in the table, with sfyc set to "1".
		assertEquals("1", r.get("sfyc"));
	}
}

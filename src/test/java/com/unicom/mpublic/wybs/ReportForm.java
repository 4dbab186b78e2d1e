package com.unicom.mpublic.wybs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.unicom.mpublic.Backend;
import com.unicom.mpublic.bmfw.sqsd.SqsdMainActivity;
import com.unicom.mpublic.common.StringHelperEx;
import com.unicom.mpublic.ui.R;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * What the tests of the report screens do as a user does: fill in the report form, take photos,
 * submit, and go on to my reports and a report's detail.
 */
public class ReportForm {

	/** A phone with a mounted card, whose media scanner passes a camera's file through. */
	public static void phone() {
		// Photos are written to external storage, so the card must report mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Registered under MediaStore.AUTHORITY so that calls the screen makes to the media
		// provider reach MediaScanner.
		Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
	}

	public static SqsdAddActivity open() {
		return Robolectric.buildActivity(SqsdAddActivity.class).setup().get();
	}

	/** Fills in street, title, contact, phone and description. */
	public static void fill(SqsdAddActivity add, String title) throws Exception {
		pick(add, R.id.id_btn_grid_text, "阜安街道");
		type(add, R.id.id_btn_title, title);
		type(add, R.id.id_btn_people, "张三");
		type(add, R.id.id_btn_phone_text, "13800000000");
		((EditText) add.findViewById(R.id.id_edt_eventdes)).setText(title + "，请尽快处理");
	}

	/** Taps submit and waits for the alert that answers it; gives its message. */
	public static String submit(SqsdAddActivity add) throws Exception {
		// The alert shown before the tap is kept, so the wait ends only on a new alert, not on one
		// left by an earlier submit.
		Dialog before = ShadowAlertDialog.getLatestAlertDialog();
		add.findViewById(R.id.iv_submit).performClick();
		Backend.await(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	/** From the report screen to my reports, once their list is in. */
	public static SqsdMainActivity myReports(SqsdAddActivity add) throws Exception {
		add.findViewById(R.id.btn_historyList).performClick();
		Intent open = shadowOf(add).getNextStartedActivity();
		SqsdMainActivity list = Robolectric.buildActivity(SqsdMainActivity.class, open).setup().get();
		ListView rows = (ListView) list.findViewById(R.id.lv_wdsb_data);
		// The adapter is set once the list's answer is in.
		Backend.await(() -> rows.getAdapter() != null);
		return list;
	}

	/** Taps the row of my reports and waits for the report's detail. */
	public static SqsdAddActivity detail(SqsdMainActivity list, int row) throws Exception {
		((ListView) list.findViewById(R.id.lv_wdsb_data)).performItemClick(null, row, row);
		Intent open = shadowOf(list).getNextStartedActivity();
		SqsdAddActivity detail = Robolectric.buildActivity(SqsdAddActivity.class, open).setup().get();
		// The progress being hidden means the detail's request has answered.
		Backend.await(() -> detail.findViewById(R.id.btn_wdsb_progress).getVisibility() == View.GONE);
		return detail;
	}

	/** Taps the field, waits for the server's choices and picks the one named. */
	public static void pick(Activity a, int field, String name) throws Exception {
		a.findViewById(field).performClick();
		Dialog dlg = ShadowDialog.getLatestDialog();
		LinearLayout list = (LinearLayout) dlg.findViewById(R.id.id_dialog_list);
		// Waits for more than one child, so a field whose list holds a single choice would never
		// end this wait.
		Backend.await(() -> list.getChildCount() > 1);
		// Every row whose text matches is clicked. With no match, OK is pressed with no row
		// clicked.
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			if (name.equals(((TextView) row.findViewById(R.id.tv_content)).getText().toString())) {
				row.performClick();
			}
		}
		dlg.findViewById(R.id.id_dialog_ok).performClick();
	}

	/** Taps the field and types the text into its input dialog. */
	public static void type(Activity a, int field, String text) {
		a.findViewById(field).performClick();
		Dialog dlg = ShadowDialog.getLatestDialog();
		((EditText) dlg.findViewById(R.id.id_dialog_text)).setText(text);
		dlg.findViewById(R.id.id_dialog_ok).performClick();
	}

	/** Takes a photo: the camera writes a picture to the file it was given and answers OK. */
	public static void photo(SqsdAddActivity a, int color) throws Exception {
		photo(a, R.id.id_btn_camera, a::getPhotoPaths, color);
	}

	/** Takes a photo with the screen's camera button; photos gives the screen's photos. */
	public static void photo(Activity a, int button, Callable<List<String>> photos, int color) throws Exception {
		int before = photos.call().size();
		// the screen names a photo by the second it was taken in
		while (before > 0 && photos.call().get(before - 1).endsWith(StringHelperEx.getTimeYYMMDDhhmmss() + ".jpg")) {
			Thread.sleep(50);
		}
		a.findViewById(button).performClick();
		Intent camera = shadowOf(a).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The camera writes to the path of the uri the screen handed it.
		Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		Bitmap bmp = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
		bmp.eraseColor(color);
		try (FileOutputStream f = new FileOutputStream(out.getPath())) {
			bmp.compress(Bitmap.CompressFormat.JPEG, 90, f);
		}
		// RESULT_OK with no data: the picture is passed on only through the file the screen named.
		shadowOf(a).receiveResult(camera, Activity.RESULT_OK, null);
		// Done once the screen lists one more photo than before.
		Backend.await(() -> photos.call().size() > before);
	}

	/** The device's media scanner, which a file handed to the camera passes through. */
	public static class MediaScanner extends ContentProvider {
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}

		@Override
		public boolean onCreate() {
			// True lets the provider be created; the other operations hold no data.
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			return null;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}

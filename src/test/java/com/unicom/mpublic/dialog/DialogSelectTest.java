/*
 * Opens a DialogSelect in a bare activity with a listener that records "ok", "cancel" and the
 * chosen text, then checks what OK and cancel each report.
 */
package com.unicom.mpublic.dialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.ViewGroup;

import com.unicom.mpublic.ui.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The chooser the forms open for a field: what its listener hears for OK and for cancel.
 */
@RunWith(RobolectricTestRunner.class)
public class DialogSelectTest {
	private final List<String> heard = new ArrayList<String>();

	@Test
	public void okReportsTheChoiceWithNoCancelAndCancelReportsOneCancel() {
		DialogSelect ok = open();
		((ViewGroup) ok.findViewById(R.id.id_dialog_list)).getChildAt(1).performClick();
		// The second item, 女, was just clicked; OK then reports ok followed by that text.
		ok.findViewById(R.id.id_dialog_ok).performClick();
		// Idles so anything the dialog posted to the main looper runs before the check.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList("ok", "女"), heard);

		heard.clear();
		// A fresh dialog, so the earlier choice does not carry over.
		open().findViewById(R.id.id_dialog_cancel).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList("cancel"), heard);
	}

	private DialogSelect open() {
		Activity form = Robolectric.buildActivity(Activity.class).setup().get();
		DialogSelect dialog = new DialogSelect(form, new DialogSelectListener() {
			public void onDialogCreate(Dialog dlg, Object param) {
			}

			public void onDialogOk(Dialog dlg, Object param) {
				heard.add("ok");
			}

			public void onDialogCancel(Dialog dlg, Object param) {
				heard.add("cancel");
			}

			public void onDialogSelect(Dialog dlg, String text, int sel) {
				heard.add(text);
			}
		}, "性别", -1, new String[] { "男", "女" });
		// Shown before returning, so tests can click its views.
		dialog.show();
		return dialog;
	}
}

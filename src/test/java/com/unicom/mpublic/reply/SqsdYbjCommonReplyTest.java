/*
 * Tests the staff reply screen for a citizen's report. A report is submitted through the citizen
 * form, staff calls run as u1 act on it on the server, and the reply screen opens with the reply
 * history those calls return. One test sends a reply with a photo and follows it into the history
 * and the citizen's view. The other shows that a failed send keeps the screen and its text.
 */
package com.unicom.mpublic.reply;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.unicom.mpublic.Backend;
import com.unicom.mpublic.bmfw.sqsd.camera.SqsdPhotoViewerActivity;
import com.unicom.mpublic.bmfw.sqsd.http.HttpGetSqsdDetail;
import com.unicom.mpublic.bmfw.sqsd.http.HttpGetSqsdYuslBl;
import com.unicom.mpublic.bmfw.sqsd.http.StaffCalls;
import com.unicom.mpublic.ui.R;
import com.unicom.mpublic.wybs.ReportForm;
import com.unicom.mpublic.wybs.SqsdAddActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SqsdYbjCommonReplyTest {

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
	public void aHandledReportsReplyWithAPhotoJoinsItsHistoryAndTheCitizenSeesTheResult() throws Exception {
		SqsdAddActivity add = ReportForm.open();
		ReportForm.fill(add, "路灯不亮");
		ReportForm.submit(add);
		// The new report is row 0 of the sqsd table; its guid ties the staff calls and the reply
		// screen to it.
		String guid = server.table("sqsd").get(0).get("guid");
		// This staff call carries the guid, a remark and 2, and must succeed; the citizen's detail
		// shows that remark at the end.
		assertTrue(StaffCalls.run("u1", (a, l) -> new HttpGetSqsdYuslBl(a, new String[] { guid, "已更换灯泡", "2" }, l))
				.getSucceed());

		SqsdYbjCommonReply reply = open(guid);
		((EditText) reply.findViewById(R.id.sqsd_common_et_title)).setText("处理结果");
		((EditText) reply.findViewById(R.id.sqsd_common_reply_et)).setText("路灯已恢复照明");
		ReportForm.photo(reply, R.id.sqsd_common_reply_btn_camera, reply::getPhotoPaths, Color.YELLOW);
		((LinearLayout) reply.findViewById(R.id.id_image_list)).getChildAt(0).performClick();
		Intent view = shadowOf(reply).getNextStartedActivity();
		// The viewer is built from the intent the thumbnail tap started and must show a drawable,
		// so the photo it was handed loads.
		Activity viewer = Robolectric.buildActivity(SqsdPhotoViewerActivity.class, view).setup().get();
		assertNotNull(((ImageView) viewer.findViewById(R.id.id_imageview)).getDrawable());
		reply.findViewById(R.id.sqsd_common_btn_reply_child).performClick();
		SqsdYbjCommonReply sent = reply;
		// Finishing marks a sent reply; the reply row's fjid then finds the photo's files row,
		// whose wczt is checked.
		Backend.await(sent::isFinishing);
		assertEquals("回复成功！", ShadowToast.getTextOfLatestToast());
		Map<String, String> answer = server.table("sqsdhf").get(0);
		assertEquals("1", server.find("files", "id", answer.get("fjid")).get("wczt"));

		// the reply is in the report's history, with its photo from the server
		reply = open(guid);
		reply.findViewById(R.id.sqsd_common_historyreply_tv).performClick();
		assertEquals(View.GONE, reply.findViewById(R.id.sqsd_common_reply_ll).getVisibility());
		ListView history = (ListView) reply.findViewById(R.id.sqsd_common_lv_reply_history_list);
		View row = history.getAdapter().getView(0, null, history);
		assertEquals("王强", text(row, R.id.sqsd_yisl_reply_man));
		assertEquals("处理结果", text(row, R.id.sqsd_yisl_reply_title));
		assertEquals("路灯已恢复照明", text(row, R.id.sqsd_yisl_reply_content));
		// With a single photo only the first image slot is used, and the second is gone.
		assertEquals(View.GONE, row.findViewById(R.id.iv_image2).getVisibility());
		ImageView photo = (ImageView) row.findViewById(R.id.iv_image1);
		Drawable placeholder = photo.getDrawable();
		// The first drawable is a placeholder; a different drawable later means the photo has been
		// fetched from the server.
		Backend.await(() -> photo.getDrawable() != placeholder);

		// the citizen's detail shows the result
		SqsdAddActivity detail = ReportForm.detail(ReportForm.myReports(add), 0);
		// The result fields hold the handler and the remark given by the staff call above.
		assertEquals("王强", text(detail.getWindow().getDecorView(), R.id.sqsd_tv_ybj_result_handleman));
		assertEquals("已更换灯泡", text(detail.getWindow().getDecorView(), R.id.sqsd_tv_ybj_result_remark));
	}

	@Test
	public void aReplyThatCannotBeSentStaysOnScreenWithItsText() throws Exception {
		SqsdAddActivity add = ReportForm.open();
		ReportForm.fill(add, "井盖缺失");
		ReportForm.submit(add);
		SqsdYbjCommonReply reply = open(server.table("sqsd").get(0).get("guid"));
		((EditText) reply.findViewById(R.id.sqsd_common_reply_et)).setText("已联系市政维修");
		// Only the send is redirected; the report and the reply screen were set up against the
		// live backend before.
		Backend.point("1"); // no server answers there
		reply.findViewById(R.id.sqsd_common_btn_reply_child).performClick();
		Backend.await(() -> ShadowToast.getLatestToast() != null);
		// The toast marks the failed send; the screen stays open and keeps the typed text.
		assertFalse(reply.isFinishing());
		assertEquals("已联系市政维修", ((EditText) reply.findViewById(R.id.sqsd_common_reply_et)).getText().toString());
	}

	/** The reply screen, opened with the report's replies that the staff's detail (show) gives. */
	private SqsdYbjCommonReply open(String guid) throws Exception {
		// The staff detail call supplies the reply history, which the screen receives as
		// parcelables under hfgclist together with the guid.
		HttpGetSqsdDetail show = StaffCalls.run("u1", (a, l) -> new HttpGetSqsdDetail(a, new String[] { guid }, l));
		Intent i = new Intent(RuntimeEnvironment.getApplication(), SqsdYbjCommonReply.class).putExtra("guid", guid)
				.putParcelableArrayListExtra("hfgclist", show.getHfgcList());
		return Robolectric.buildActivity(SqsdYbjCommonReply.class, i).setup().get();
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}
}

/*
 * Tests the report screen against the backend: filling the form through its dialogs, taking photos
 * with a fake camera, viewing and deleting a photo, then submitting and reading my reports and a
 * report's detail. setUp mounts the card and registers the media provider through
 * ReportForm.phone() before any screen opens. Tests check the backend's sqsd table of submitted
 * reports directly, and one edits a row to stand for staff handling it. Uploaded photos are
 * fetched back by id through served.
 */
package com.unicom.mpublic.wybs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.unicom.mpublic.Backend;
import com.unicom.mpublic.bmfw.sqsd.SqsdSearchActivity;
import com.unicom.mpublic.ui.R;
import com.unicom.mpublic.ui.YiDongSheGuanTongActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SqsdAddActivityTest {

	private BackendServer server;

	@Before
	public void setUp() throws Exception {
		server = Backend.start();
		// Mounts the card and registers the MediaStore provider, so photos can be written and the
		// camera's file passes through.
		ReportForm.phone();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void newReportUploadsItsPhotosAndAnswersAQueryCode() throws Exception {
		Activity home = Robolectric.buildActivity(YiDongSheGuanTongActivity.class).setup().get();
		home.findViewById(R.id.center).performClick();
		// The intent that the home screen's center button started.
		Intent open = Backend.started(home);
		assertEquals(SqsdAddActivity.class.getName(), open.getComponent().getClassName());
		ActivityController<SqsdAddActivity> screen = Robolectric.buildActivity(SqsdAddActivity.class, open).setup();
		SqsdAddActivity add = screen.get();

		ReportForm.pick(add, R.id.id_btn_grid_text, "阜安街道");
		ReportForm.type(add, R.id.id_btn_title, "路灯不亮");
		add.findViewById(R.id.iv_submit).performClick();
		// With only the street and the title filled, submit is refused with a toast, so later
		// get(0) on the table is the full report.
		assertEquals("请填写事项内容", ShadowToast.getTextOfLatestToast());

		ReportForm.fill(add, "路灯不亮");
		// Three colors make three different files, so the byte compare below can tell them apart.
		ReportForm.photo(add, Color.RED);
		ReportForm.photo(add, Color.GREEN);
		ReportForm.photo(add, Color.BLUE);
		// the third is looked at and removed
		((LinearLayout) add.findViewById(R.id.id_image_list)).getChildAt(2).performClick();
		Intent view = shadowOf(add).getNextStartedActivity();
		Activity viewer = Robolectric.buildActivity(SqsdPhotoViewerActivity.class, view).setup().get();
		assertNotNull(((ImageView) viewer.findViewById(R.id.id_imageview)).getDrawable());
		viewer.findViewById(R.id.id_btn_delete).performClick();
		// The report screen is taken through pause and resume after the viewer deletes; the checks
		// below expect both its path list and its thumbnail row to be down to two.
		screen.pause().stop().restart().resume();
		ArrayList<String> photos = new ArrayList<>(add.getPhotoPaths());
		assertEquals(2, photos.size());
		assertEquals(2, ((LinearLayout) add.findViewById(R.id.id_image_list)).getChildCount());
		// Read before submitting, to compare with what the server stores.
		List<byte[]> taken = new ArrayList<>();
		for (String p : photos) {
			taken.add(Files.readAllBytes(new File(p).toPath()));
		}

		String msg = ReportForm.submit(add);
		Map<String, String> saved = server.table("sqsd").get(0);
		// The query code in the alert must be the cxbh that the server saved.
		assertEquals("事件上报成功！\n请牢记你的查询码：" + saved.get("cxbh"), msg);
		assertEquals("路灯不亮", saved.get("title"));
		assertEquals("370281001", saved.get("sswgid"));
		assertEquals("阜安街道", saved.get("wgmc"));
		assertEquals("张三", saved.get("lxr"));
		// fjid lists ids comma-separated in photo order, so id i must serve the bytes of photo i.
		String[] ids = saved.get("fjid").split(",");
		assertEquals(2, ids.length);
		for (int i = 0; i < 2; i++) {
			assertArrayEquals(taken.get(i), served(ids[i]));
		}
		// A successful submit clears the title field.
		assertEquals("", ((TextView) add.findViewById(R.id.id_btn_title_text)).getText().toString());
	}

	@Test
	public void aHandledReportTakesOneCommentThatItsDetailThenShows() throws Exception {
		SqsdAddActivity add = ReportForm.open();
		ReportForm.fill(add, "井盖丢失");
		ReportForm.submit(add);
		// the staff handle it
		Map<String, String> r = server.table("sqsd").get(0);
		// Marks the stored row handled and fills in the handler's fields; the detail screen reads
		// them when it opens.
		r.put("sfybj", "1");
		r.put("cljgclr", "李四");
		r.put("cljgclyj", "已补装井盖");
		r.put("cljgclsj", "2026-12-12 10:00:00");

		// Row 0 of my reports, the only report.
		SqsdAddActivity detail = ReportForm.detail(ReportForm.myReports(add), 0);
		assertEquals(View.VISIBLE, detail.findViewById(R.id.sqsd_ll_ybj_result).getVisibility());
		assertEquals("已补装井盖", ((TextView) detail.findViewById(R.id.sqsd_tv_ybj_result_remark)).getText().toString());
		detail.findViewById(R.id.iv_comment).performClick();
		AlertDialog dlg = ShadowAlertDialog.getLatestAlertDialog();
		// The chosen radio button comes back as its label in the comment shown at 839.
		dlg.findViewById(R.id.radio1).performClick();
		((EditText) dlg.findViewById(R.id.et_dialog_comment)).setText("处理及时");
		dlg.findViewById(R.id.btn_dialog_ok).performClick();
		// The comment area appears once the server accepts the comment; the button is then hidden,
		// so a report takes one comment.
		Backend.await(() -> detail.findViewById(R.id.ll_wybs_dialog_comment).getVisibility() == View.VISIBLE);
		assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
		assertEquals("基本满意", ((TextView) detail.findViewById(R.id.sqsd_tv_ybj_replay_man)).getText().toString());
		assertEquals("处理及时", ((TextView) detail.findViewById(R.id.sqsd_tv_ybj_replay_content)).getText().toString());
		assertEquals(View.GONE, detail.findViewById(R.id.iv_comment).getVisibility());
	}

	@Test
	public void theAreaPickersGridComesBackToTheReport() throws Exception {
		SqsdAddActivity add = ReportForm.open();
		// A long click opens the area picker for a result. Each pick below chooses from options
		// that depend on the one before: street, section, community, grid.
		assertTrue(add.findViewById(R.id.id_btn_grid_text).performLongClick());
		Intent open = shadowOf(add).getNextStartedActivityForResult().intent;
		SqsdSearchActivity picker = Robolectric.buildActivity(SqsdSearchActivity.class, open).setup().get();
		ReportForm.pick(picker, R.id.id_rl_renkouchaxun_jiedao, "阜安街道");
		ReportForm.pick(picker, R.id.id_rl_renkouchaxun_pianqu, "阜安第一片区");
		ReportForm.pick(picker, R.id.id_rl_renkouchaxun_shequ, "兰州东路社区");
		ReportForm.pick(picker, R.id.id_rl_renkouchaxun_wangge, "兰州东路第二网格");
		picker.findViewById(R.id.id_btn_buliding_search).performClick();
		assertTrue(picker.isFinishing());

		// Hands the picker's result back by hand. The grid's name becomes the field's text and its
		// id the field's tag.
		shadowOf(add).receiveResult(open, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		TextView grid = (TextView) add.findViewById(R.id.id_btn_grid_text);
		assertEquals("兰州东路第二网格", grid.getText().toString());
		assertEquals("370281001001002", grid.getTag());
	}

	@Test
	public void aPhotoThatFailsToUploadStopsTheReportWithTheReason() throws Exception {
		int dead;
		// Binding port 0 gets a free port, which has no listener once the socket closes.
		try (ServerSocket s = new ServerSocket(0)) {
			dead = s.getLocalPort();
		}
		// Points file uploads at that dead port; commit() writes at once, before the screen opens
		// and reads the setting.
		RuntimeEnvironment.getApplication().getSharedPreferences("settings", Context.MODE_PRIVATE).edit()
				.putString("app.file_port", Integer.toString(dead)).commit();
		SqsdAddActivity add = ReportForm.open();
		ReportForm.fill(add, "路面塌陷");
		ReportForm.photo(add, Color.RED);
		String msg = ReportForm.submit(add);
		// The message starts with the photo's path and error code -1. The label after it is 3
		// characters, so the length check requires some reason text after it.
		assertTrue(msg, msg.startsWith(add.getPhotoPaths().get(0) + "发送失败！\r\n错误码：-1\r\n原因:"));
		assertTrue(msg, msg.length() > msg.indexOf("原因:") + 3);
		// A failed photo upload stops the report before it is saved.
		assertTrue(server.table("sqsd").isEmpty());
	}

	@Test
	public void aSecondReportFromTheSameFormIsItsOwnWithoutTheFirstsPhotos() throws Exception {
		SqsdAddActivity add = ReportForm.open();
		ReportForm.fill(add, "噪音扰民");
		ReportForm.photo(add, Color.RED);
		ReportForm.photo(add, Color.BLUE);
		ReportForm.submit(add);
		// The same form is filled again, with no new photos.
		ReportForm.fill(add, "占道经营");
		String msg = ReportForm.submit(add);

		List<Map<String, String>> saved = server.table("sqsd");
		assertEquals(2, saved.size());
		assertEquals("事件上报成功！\n请牢记你的查询码：" + saved.get(1).get("cxbh"), msg);
		assertEquals("占道经营", saved.get(1).get("title"));
		// An empty fjid shows that the first report's photos were not sent again.
		assertEquals("", saved.get(1).get("fjid"));
		ListView mine = (ListView) ReportForm.myReports(add).findViewById(R.id.lv_wdsb_data);
		assertEquals(2, mine.getAdapter().getCount());
	}

	/**
	 * Unlike stored in the upload test, openStream throws on an error status instead of returning
	 * null.
	 */
	private byte[] served(String id) throws Exception {
		try (InputStream in = new URL("http://127.0.0.1:" + server.port() + "/file/bribefen/mobile/file?id=" + id)
				.openStream()) {
			return in.readAllBytes();
		}
	}
}

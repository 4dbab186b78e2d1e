/*
 * Drives the livelihood-information screens end to end against a backend started before each test
 * and stopped after it. Home panels open menu screens, menu buttons open list screens chosen by a
 * flag extra, and list rows open detail or form screens. fromHome and text are also called from
 * other test classes. next asserts which screen a tap started and builds it, and rows reads a list
 * only after its progress view has gone. The tests cover paging, the town filter, an empty town, a
 * server error and the pickers of the add form.
 */
package com.unicom.mpublic.commonygms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.unicom.mpublic.Backend;
import com.unicom.mpublic.ui.R;
import com.unicom.mpublic.ui.YiDongSheGuanTongActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class YgmsActivityTest {

	/**
	 * The per-test backend; tests edit its tables to shape what the screens receive.
	 */
	private BackendServer server;

	@Before
	public void setUp() throws Exception {
		server = Backend.start();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** Taps a panel of the home screen, once its base information is in, and builds the screen it opens. */
	public static Activity fromHome(int panel) throws Exception {
		final Activity home = Robolectric.buildActivity(YiDongSheGuanTongActivity.class).setup().get();
		// The home screen fills its notice text from the backend, so waiting for it means the
		// panel is tapped only after that data has arrived.
		Backend.await(() -> text(home, R.id.tv_main_gonggao).length() > 0);
		home.findViewById(panel).performClick();
		return Backend.open(Backend.started(home));
	}

	/** The screen that the activity started last. */
	static Activity next(Activity from, Class<?> expected) throws Exception {
		// Each call takes the next recorded start intent off the shadow's queue; when none is
		// left, i is null and the check below throws.
		Intent i = shadowOf(from).getNextStartedActivity();
		assertEquals(expected.getName(), i.getComponent().getClassName());
		return Backend.open(i);
	}

	private Activity menuButton(int index) throws Exception {
		// The menu is built directly with flag ygms, and index picks a button in the order of
		// ll_common_container.
		Activity menu = Robolectric.buildActivity(YgmsActivity.class, new Intent().putExtra("flag", "ygms")).setup().get();
		((ViewGroup) menu.findViewById(R.id.ll_common_container)).getChildAt(index).performClick();
		return next(menu, YgmsListActivity.class);
	}

	/** The list once its request has come back: each row's lines, joined by "|". */
	static List<String> rows(Activity list) throws Exception {
		final ListView lv = (ListView) list.findViewById(R.id.listview_listdata);
		final View progress = list.findViewById(R.id.btn_wdsb_progress);
		// The list counts as loaded only once its progress view is gone and an adapter exists, so
		// neither an empty nor a half-loaded list is read.
		Backend.await(() -> progress.getVisibility() == View.GONE && lv.getAdapter() != null);
		List<String> rows = new ArrayList<>();
		// Footers are excluded but headers are not, so this expects lists without header rows.
		// Each row is inflated afresh through the adapter.
		for (int i = 0; i < lv.getCount() - lv.getFooterViewsCount(); i++) {
			ViewGroup row = (ViewGroup) lv.getAdapter().getView(i, null, lv);
			StringBuilder sb = new StringBuilder();
			for (int c = 0; c < row.getChildCount(); c++) {
				// Every child of a row is cast to TextView, so any other kind of child throws
				// ClassCastException; lines that are not visible are skipped.
				TextView tv = (TextView) row.getChildAt(c);
				if (tv.getVisibility() == View.VISIBLE) {
					// For a row with a title and a time line, the first append adds no separator
					// and the second adds one, giving title|time.
					sb.append(sb.length() > 0 ? "|" : "").append(tv.getText());
				}
			}
			rows.add(sb.toString());
		}
		return rows;
	}

	public static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static Activity tapRow(Activity list, int position, Class<?> detail) throws Exception {
		ListView lv = (ListView) list.findViewById(R.id.listview_listdata);
		// A null view is passed with position used as both position and id; positions start at 0
		// and would include header rows.
		lv.performItemClick(null, position, position);
		return next(list, detail);
	}

	@Test
	public void noticesPanelListsTheNoticesAndOpensTheOneTapped() throws Exception {
		Activity menu = fromHome(R.id.top_left);
		// The menu screen of the notices panel finishes itself after starting its list, so the
		// list is taken from the menu's started intents.
		assertTrue(menu.isFinishing());
		Activity list = next(menu, YgmsListActivity.class);
		assertEquals("胶州发布", text(list, R.id.tv_listtitle));
		assertEquals(List.of("关于冬季供暖的通知|发布时间:2026-12-10 09:30:00",
				"少海湿地公园开放时间调整|发布时间:2026-12-08 15:00:00",
				"市民服务中心元旦假期安排|发布时间:2026-12-05 11:00:00"), rows(list));

		// Row 1 is the second notice; its detail screen class lives in another package.
		final Activity detail = tapRow(list, 1, com.unicom.mpublic.bmfw.ygms.YgmsDetailActivity.class);
		// The detail fills its fields after its own request returns, so the title is awaited
		// before the checks.
		Backend.await(() -> text(detail, R.id.tv_xwxxdetail_bt).length() > 0);
		assertEquals("少海湿地公园开放时间调整", text(detail, R.id.tv_xwxxdetail_bt));
		assertEquals("作者：市园林局", text(detail, R.id.tv_xwxxdetail_zz));
		assertEquals("发表时间:2026-12-08 15:00:00", text(detail, R.id.tv_xwxxdetail_cjsj));
		assertEquals("冬季开放时间调整为8:00至17:00。", text(detail, R.id.tv_xwxxdetail_nr));
	}

	@Test
	public void livelihoodPanelOffersItsFourLists() throws Exception {
		Activity menu = fromHome(R.id.top_right);
		ViewGroup buttons = (ViewGroup) menu.findViewById(R.id.ll_common_container);
		List<String> opened = new ArrayList<>();
		// Each tap is read off the menu's started intents without building the list, so all four
		// buttons are pressed on one menu and recorded as title:flag.
		for (int i = 0; i < buttons.getChildCount(); i++) {
			buttons.getChildAt(i).performClick();
			Intent list = shadowOf(menu).getNextStartedActivity();
			assertEquals(YgmsListActivity.class.getName(), list.getComponent().getClassName());
			opened.add(list.getCharSequenceExtra("title") + ":" + list.getStringExtra("flag"));
		}
		assertEquals(List.of("市级双十项目:sjmsxm", "镇街双十项目:zjmsxm", "民生999:ms999", "就业信息:jymsxm"), opened);
	}

	@Test
	public void cityProjectShowsItsHeaderAndItsTasksGroupByGroup() throws Exception {
		Activity list = menuButton(0);
		assertEquals("市级双十项目", text(list, R.id.tv_listtitle));
		assertEquals(List.of("少海片区棚户区改造|发布时间:2026-11-20 10:00:00", "城区公交线路优化|发布时间:2026-11-18 09:00:00"),
				rows(list));

		final Activity detail = tapRow(list, 0, YgmsDetailActivity.class);
		Backend.await(() -> text(detail, R.id.tv_ssdetail_tcr).length() > 0);
		assertEquals("市人大代表 王建国", text(detail, R.id.tv_ssdetail_tcr));
		assertEquals("加快少海片区棚户区改造，改善居民居住条件", text(detail, R.id.tv_ssdetail_tcsx));
		assertEquals("人大建议", text(detail, R.id.tv_ssdetail_tcfs));
		assertEquals("2026-03-02", text(detail, R.id.tv_ssdetail_tcsj));
		ViewFlipper tasks = (ViewFlipper) detail.findViewById(R.id.flipper_ssdetail_rw);
		List<String> pages = new ArrayList<>();
		// Each flipper page is one task; a page's xh text and its task text are joined, and the
		// first two pages share a group label.
		for (int i = 0; i < tasks.getChildCount(); i++) {
			View page = tasks.getChildAt(i);
			pages.add(((TextView) page.findViewById(R.id.tv_ssdetail_xh)).getText() + " "
					+ ((TextView) page.findViewById(R.id.tv_ssdetail_gzrw)).getText());
		}
		assertEquals(List.of("拆迁安置  1 公示拆迁补偿方案", "拆迁安置  2 完成首批居民签约", "安置房建设  3 安置房主体封顶"), pages);
		// One click moves the flipper from page 0 to page 1; page 2's zrdw is still readable,
		// since every page is a child of the flipper.
		tasks.performClick();
		assertEquals(1, tasks.getDisplayedChild());
		assertEquals("市城投公司", ((TextView) tasks.getChildAt(2).findViewById(R.id.tv_ssdetail_zrdw)).getText().toString());
	}

	@Test
	public void townProjectsFollowTheTownPicked() throws Exception {
		final Activity list = menuButton(1);
		assertEquals(List.of("兰州东路社区老年食堂|发布时间:2026-11-25 14:00:00"), rows(list));
		Spinner towns = (Spinner) list.findViewById(R.id.spinner_zjss);
		assertEquals(View.VISIBLE, towns.getVisibility());
		assertEquals(3, towns.getCount());

		towns.setSelection(1);
		// Picking town 1 reloads the list with one row again, so the wait watches the first row's
		// text rather than the count.
		Backend.await(() -> rows(list).get(0).startsWith("中云"));
		assertEquals(List.of("中云农贸市场升级|发布时间:2026-11-22 16:30:00"), rows(list));
		final Activity detail = tapRow(list, 0, YgmsDetailActivity.class);
		Backend.await(() -> text(detail, R.id.tv_ssdetail_tcr).length() > 0);
		assertEquals("商户 孙强", text(detail, R.id.tv_ssdetail_tcr));
		assertEquals("改造农贸市场排水和照明", text(detail, R.id.tv_ssdetail_tcsx));
	}

	@Test
	public void jobListShowsDepartmentsAndOpensTheOneTapped() throws Exception {
		// Button 3 opens the job list, whose rows carry a department line between the title and
		// the time.
		Activity list = menuButton(3);
		assertEquals(List.of("冬季专场招聘会|发布部门:市人社局|发布时间:2026-12-09 09:00:00",
				"公益性岗位招聘公告|发布部门:市就业服务中心|发布时间:2026-12-01 10:00:00"), rows(list));

		final Activity detail = tapRow(list, 1, YgmsJyDetailActivity.class);
		// The expected title starts with a three-character label, so a length above 3 means the
		// data has arrived.
		Backend.await(() -> text(detail, R.id.tv_jydetail_title).length() > 3);
		assertEquals("标题：公益性岗位招聘公告", text(detail, R.id.tv_jydetail_title));
		assertEquals("发布部门：市就业服务中心", text(detail, R.id.tv_jydetail_fbbm));
		assertEquals("发布时间：2026-12-01 10:00:00", text(detail, R.id.tv_jydetail_time));
		assertEquals("内容：招聘公益性岗位人员30名，报名截止12月15日。", text(detail, R.id.tv_jydetail_info));
	}

	@Test
	public void ms999OpensTheFormWhosePickersFillItsFields() throws Exception {
		Activity list = menuButton(2);
		// The ms999 list screen finishes at once and starts the add form, so the form is taken
		// from the list's started intents.
		assertTrue(list.isFinishing());
		Activity form = next(list, YgmsMsnnnAddActivity.class);

		form.findViewById(R.id.ll_msnnn_add_lb).performClick();
		pick(1);
		TextView lb = (TextView) form.findViewById(R.id.tv_msnnn_add_lb);
		assertEquals("医疗救助", lb.getText().toString());
		// For these fixed pickers the tag holds the chosen row's code as a string: row 1 gives 2
		// here, and row 2 gives 3 below.
		assertEquals("2", lb.getTag());
		form.findViewById(R.id.ll_msnnn_add_xs).performClick();
		pick(2);
		TextView xs = (TextView) form.findViewById(R.id.tv_msnnn_add_xs);
		assertEquals("志愿服务", xs.getText().toString());
		assertEquals("3", xs.getTag());

		form.findViewById(R.id.ll_msnnn_add_zj).performClick();
		final Dialog towns = ShadowDialog.getLatestDialog();
		assertEquals("镇街", ((TextView) towns.findViewById(R.id.id_dialog_title)).getText().toString());
		// The town picker fills its rows from the backend after it opens, so the test waits for
		// three rows before choosing.
		Backend.await(() -> ((ViewGroup) towns.findViewById(R.id.id_dialog_list)).getChildCount() == 3);
		pick(2);
		TextView zj = (TextView) form.findViewById(R.id.tv_msnnn_add_zj);
		assertEquals("中云街道", zj.getText().toString());
		assertEquals("370281002", zj.getTag());
	}

	/** Taps a row of the open picker, then its OK. */
	private static void pick(int row) {
		// The picker must be the latest dialog shown; the OK tap is what sends the selected row
		// back to the form.
		Dialog d = ShadowDialog.getLatestDialog();
		((ViewGroup) d.findViewById(R.id.id_dialog_list)).getChildAt(row).performClick();
		d.findViewById(R.id.id_dialog_ok).performClick();
	}

	@Test
	public void footerAsksForTheNextPageWhileNextbzSaysMore() throws Exception {
		// Nine copies of row 2 of jzfb, each with its own guid and title, raise the table to
		// twelve notices, more than the first page of ten.
		for (int i = 0; i < 9; i++) {
			Map<String, String> n = new LinkedHashMap<>(server.table("jzfb").get(2));
			n.put("guid", "m" + i);
			n.put("title", "通知" + i);
			server.table("jzfb").add(n);
		}
		// The list is built directly with the flag and title extras that the menu passes.
		Activity list = Robolectric.buildActivity(YgmsListActivity.class,
				new Intent().putExtra("flag", "jzfb").putExtra("title", "胶州发布")).setup().get();
		ListView lv = (ListView) list.findViewById(R.id.listview_listdata);
		assertEquals(10, rows(list).size());
		// Ten rows and one footer mean a further page is offered.
		assertEquals(1, lv.getFooterViewsCount());

		shadowOf(lv).getFooterViews().get(0).performClick();
		final View progress = list.findViewById(R.id.btn_wdsb_progress);
		// The footer goes once the last page is in, and the hidden progress view ensures that rows
		// reads the finished list.
		Backend.await(() -> lv.getFooterViewsCount() == 0 && progress.getVisibility() == View.GONE);
		List<String> all = rows(list);
		assertEquals(12, all.size());
		// The last two of the twelve rows are copies 7 and 8, so the second page is appended after
		// the first instead of replacing it.
		assertTrue(all.get(10).startsWith("通知7|"));
		assertTrue(all.get(11).startsWith("通知8|"));
	}

	@Test
	public void townWithNoProjectsListsNoneAndAFailedListShowsTheReason() throws Exception {
		final Activity list = menuButton(1);
		// rows is called only to wait for the first load before the spinner changes.
		rows(list);
		Spinner towns = (Spinner) list.findViewById(R.id.spinner_zjss);
		towns.setSelection(2);
		Backend.await(() -> rows(list).isEmpty());
		// A town with no projects gives an empty list and no footer.
		assertEquals(0, ((ListView) list.findViewById(R.id.listview_listdata)).getFooterViewsCount());

		// Removing row 1 of ygmsjd leaves the server without the town picked next, and the list
		// shows the server's reason in an alert dialog.
		server.table("ygmsjd").remove(1);
		towns.setSelection(1);
		Backend.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("所选镇街不存在！", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}
}

package com.unicom.mpublic.bmfw.sqsd.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;

import com.unicom.mpublic.Backend;
import com.unicom.mpublic.wybs.ReportForm;
import com.unicom.mpublic.wybs.SqsdAddActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class StaffWorkflowTest {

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
	public void aCitizensReportGoesThroughTheStaffsHandsToItsReturnVisit() throws Exception {
		SqsdAddActivity add = ReportForm.open();
		ReportForm.fill(add, "路灯不亮");
		ReportForm.submit(add);
		// Positional fields for HttpSaveSqsdInfo; the second, "02", is the event type filtered on
		// below and the eighth is the grid code used at the end.
		String[] own = { "占道经营", "02", "2", "兰州东路12号", "王强", "13900000000", "早市摊位占用人行道", "370281001001001",
				"2026-12-31", "120.3", "36.2", "" };
		assertTrue(StaffCalls.run("u1", (a, l) -> new HttpSaveSqsdInfo(a, own, l)).getSucceed());

		// the staff's list: both are new, newest first; by title and by event type
		List<ContentValues> rows = StaffCalls.run("u1", (a, l) -> new HttpGetSqsdList(a, new String[] { "1", "", "" }, l))
				.getList();
		assertEquals("占道经营", rows.get(0).getAsString("title"));
		assertEquals("紧急", rows.get(0).getAsString("level"));
		String guid = rows.get(1).getAsString("guid");
		// A title filter on part of the citizen's title finds that report first.
		assertEquals(guid, StaffCalls.run("u1", (a, l) -> new HttpGetSqsdList(a, new String[] { "", "路灯", "" }, l))
				.getList().get(0).getAsString("guid"));
		// Filtering on event type "02" leaves only the staff's report.
		assertEquals(1, StaffCalls.run("u1", (a, l) -> new HttpGetSqsdList(a, new String[] { "", "", "02" }, l))
				.getList().size());

		// 王强 accepts it and 李明 then can't; forwarded to 李明's unit, 李明 hands it back with an instruction
		assertTrue(StaffCalls.run("u1", (a, l) -> new HttpSqsdRlsj(a, new String[] { guid, "1" }, l)).getSucceed());
		assertEquals("该事件已由王强办理！",
				StaffCalls.run("u2", (a, l) -> new HttpSqsdRlsj(a, new String[] { guid, "1" }, l)).getReason());
		assertFalse(toDo("u2").contains(guid));
		// Forwarding with unit code "370281" moves the report onto u2's to-do list and off u1's.
		StaffCalls.run("u1", (a, l) -> new HttpGetSqsdYuslFf(a, new String[] { guid, "请市里协调", "370281" }, l));
		assertTrue(toDo("u2").contains(guid));
		assertFalse(toDo("u1").contains(guid));
		// u2 sends it back to u1 with an instruction, which puts it on u1's list again.
		assertTrue(StaffCalls.run("u2",
				(a, l) -> new HttpSqsdPszf(a, new String[] { guid, "请阜安街道尽快修复", "u1", "王强", "1" }, l)).getSucceed());
		assertTrue(toDo("u1").contains(guid));
		// an opinion, then the result that closes it
		assertTrue(StaffCalls.run("u1", (a, l) -> new HttpSqsdYSTask(a, new String[] { guid, "已派电工查看", "2", "" }, l))
				.getSucceed());
		// Recording the result takes it off u1's to-do list.
		assertTrue(StaffCalls.run("u1", (a, l) -> new HttpGetSqsdYuslBl(a, new String[] { guid, "已更换灯泡", "2" }, l))
				.getSucceed());
		assertFalse(toDo("u1").contains(guid));

		HttpGetSqsdDetail show = StaffCalls.run("u1", (a, l) -> new HttpGetSqsdDetail(a, new String[] { guid }, l));
		assertEquals("王强", show.getFormData().getAsString("rlrxm"));
		assertEquals("已更换灯泡", show.getFormData().getAsString("cljgclyj"));
		assertEquals("0", show.getFormData().getAsString("sfkbj"));
		// The forwarding note is the first processing entry and the instruction is the first
		// approval entry.
		assertEquals("请市里协调", show.getClyjList().get(0).getAsString("clyj"));
		assertEquals("李明", show.getLdpsList().get(0).getAsString("psr"));
		ArrayList<ContentValues> clyj = StaffCalls.run("u1",
				(a, l) -> new HttpGetSqsdDetailClyj(a, new String[] { guid }, l)).getList();
		// Three processing entries, in order: the forwarding note, the opinion and the result, so
		// the last one is the result.
		assertEquals(3, clyj.size());
		assertEquals("已更换灯泡", clyj.get(2).getAsString("clyj"));
		assertEquals("请阜安街道尽快修复", StaffCalls.run("u1",
				(a, l) -> new HttpGetSqsdDetailLdps(a, new String[] { guid }, l)).getList().get(0).getAsString("psyj"));
		ContentValues done = StaffCalls.run("u1", (a, l) -> new HttpGetSqsdYibjDetail(a, new String[] { guid }, l))
				.getList().get(0);
		assertEquals("王强", done.getAsString("cljgclr"));
		assertEquals("张三", done.getAsString("lrr"));

		// the return visit; the counts: the staff's report new, the citizen's done and visited
		assertTrue(StaffCalls.run("u1", (a, l) -> new HttpGetSqsdYibjHf(a,
				new String[] { guid, "满意", "", "电话", "3", "王强", "居民表示满意" }, l)).getSucceed());
		show = StaffCalls.run("u1", (a, l) -> new HttpGetSqsdDetail(a, new String[] { guid }, l));
		assertEquals("1", show.getFormData().getAsString("sfhf"));
		assertEquals("居民表示满意", show.getFormData().getAsString("hfnr"));
		// Counts as seen by u1 after the whole flow; each is compared as a string.
		ContentValues counts = StaffCalls.run("u1", (a, l) -> new HttpTbgzCountInfo(a, l)).getFormData();
		assertEquals("1", counts.getAsString("count_zdxm"));
		assertEquals("0", counts.getAsString("count_zfss"));
		assertEquals("1", counts.getAsString("count_zdgc"));
		assertEquals("1", counts.getAsString("count_zhkh"));
		// the keeper of the staff's report's grid
		assertEquals("赵敏", StaffCalls.run("u1", (a, l) -> new HttpGetWginfo(a, own[7], l)).getFormData()
				.getAsString("jfwg_wgz"));
	}

	/** The guids of the staff member's to-do list. */
	private List<String> toDo(String yhid) throws Exception {
		// Asked afresh on each call with both filters empty, so it reflects the state left by the
		// calls before it.
		List<String> guids = new ArrayList<>();
		for (ContentValues r : StaffCalls.run(yhid, (a, l) -> new HttpGetSqsddbList(a, new String[] { "", "" }, l))
				.getList()) {
			guids.add(r.getAsString("guid"));
		}
		return guids;
	}
}

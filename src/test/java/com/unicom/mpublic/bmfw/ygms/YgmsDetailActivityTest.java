/*
 * Checks that the home screen's notice panel opens the detail screen directly, with no list in
 * between. The detail shows title, author, time and body, and the test runs against a backend that
 * is started and stopped for each test.
 */
package com.unicom.mpublic.bmfw.ygms;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.unicom.mpublic.Backend;
import com.unicom.mpublic.commonygms.YgmsActivityTest;
import com.unicom.mpublic.ui.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class YgmsDetailActivityTest {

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
	public void homeScreensNoticeOpensItsDetailStraightAway() throws Exception {
		// The body stored on the server holds bold tags, but the expected text has none, so the
		// screen must not show the markup as raw text.
		server.find("jzfb", "guid", "n1").put("body", "全市集中<b>供暖</b>已开始。");
		Activity detail = YgmsActivityTest.fromHome(R.id.tv_main_gonggao);
		assertEquals(YgmsDetailActivity.class, detail.getClass());
		assertEquals("关于冬季供暖的通知", YgmsActivityTest.text(detail, R.id.tv_xwxxdetail_bt));
		assertEquals("作者：市住建局", YgmsActivityTest.text(detail, R.id.tv_xwxxdetail_zz));
		assertEquals("发表时间:2026-12-10 09:30:00", YgmsActivityTest.text(detail, R.id.tv_xwxxdetail_cjsj));
		assertEquals("全市集中供暖已开始。", YgmsActivityTest.text(detail, R.id.tv_xwxxdetail_nr));
	}
}

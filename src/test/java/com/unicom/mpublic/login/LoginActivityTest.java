/*
 * Tests the login screen and the settings screens around it, each against a backend started for
 * that test. A good password opens the home screen and loads its data, and a wrong one stays on
 * the screen with the server's message. The remember box keeps the user name, the IP setting moves
 * requests to a new port, and a changed password takes effect. The version check compares the app
 * with the newest version on the server. login waits until its button is enabled again, which
 * marks the end of the request whether it succeeded or failed.
 */
package com.unicom.mpublic.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.unicom.mpublic.Backend;
import com.unicom.mpublic.common.DbHelper;
import com.unicom.mpublic.setting.CheckVersionActivity;
import com.unicom.mpublic.setting.SettingIpActivity;
import com.unicom.mpublic.setting.SettingPwActivity;
import com.unicom.mpublic.ui.R;
import com.unicom.mpublic.ui.YiDongSheGuanTongActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	private BackendServer server;

	@Before
	public void setUp() throws Exception {
		server = Backend.start();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private Activity start(Class<? extends Activity> c) {
		return Robolectric.buildActivity(c).setup().get();
	}

	/** Types the user's name and password into the login screen and taps 登录. */
	private Activity login(String user, String password) throws Exception {
		final Activity a = start(LoginActivity.class);
		((EditText) a.findViewById(R.id.username)).setText(user);
		((EditText) a.findViewById(R.id.password)).setText(password);
		a.findViewById(R.id.btn_login).performClick();
		// Enabled again means the request has ended, successfully or not.
		Backend.await(() -> a.findViewById(R.id.btn_login).isEnabled());
		return a;
	}

	@Test
	public void goodPasswordReachesHomeScreenWithServersData() throws Exception {
		Activity a = login("zhangsan", "123456");
		assertTrue(a.isFinishing());
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(YiDongSheGuanTongActivity.class.getName(), next.getComponent().getClassName());
		// The user id from the login reply is saved under user.default.yhid in the settings
		// preferences.
		assertEquals("u1", a.getSharedPreferences("settings", Context.MODE_PRIVATE).getString("user.default.yhid", ""));
		// the start loaded the code tables
		assertEquals(5, DbHelper.getInstance(a).getEventTypes().getCount());

		// The home screen is built from the intent the login started, so it gets the extras the
		// login passed.
		final Activity home = Robolectric.buildActivity(YiDongSheGuanTongActivity.class, next).setup().get();
		final TextView temp = (TextView) home.findViewById(R.id.tv_main_temp);
		// Weather and notice text come from requests the home screen makes itself, so the test
		// waits for the temperature first.
		Backend.await(() -> temp.getText().length() > 0);
		assertEquals("3℃~12℃", temp.getText().toString());
		assertEquals("多云转晴", ((TextView) home.findViewById(R.id.tv_main_wother)).getText().toString());
		assertEquals("最新公告：全市集中供暖已于11月15日开始，如有问题请拨打供暖热线。",
				((TextView) home.findViewById(R.id.tv_main_gonggao)).getText().toString());
		NotificationManager nm = (NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE);
		// The home screen posts the newest notice as a notification under id 3525, titled with
		// that notice's title.
		Notification n = shadowOf(nm).getNotification(3525);
		assertEquals("关于冬季供暖的通知", shadowOf(n).getContentTitle().toString());
	}

	/** Logs in with the remember box ticked or not; returns the name the next start shows. */
	private String rememberedAfter(boolean ticked, String user, String password) throws Exception {
		final Activity a = start(LoginActivity.class);
		((android.widget.CheckBox) a.findViewById(R.id.checkbox)).setChecked(ticked);
		((EditText) a.findViewById(R.id.username)).setText(user);
		((EditText) a.findViewById(R.id.password)).setText(password);
		a.findViewById(R.id.btn_login).performClick();
		// Finishing means the login succeeded. A fresh login screen then shows the saved name, or
		// an empty field if the box was unticked.
		Backend.await(() -> a.isFinishing());
		return ((EditText) start(LoginActivity.class).findViewById(R.id.username)).getText().toString();
	}

	@Test
	public void theTickedBoxRemembersTheUserName() throws Exception {
		assertEquals("zhangsan", rememberedAfter(true, "zhangsan", "123456"));
		// The unticked login also clears the name that the ticked one saved.
		assertEquals("", rememberedAfter(false, "lisi", "abc"));
	}

	@Test
	public void wrongPasswordShowsTheServersReasonAndStays() throws Exception {
		Activity a = login("zhangsan", "wrong");
		assertFalse(a.isFinishing());
		// No start intent was recorded, so the home screen was never opened.
		assertNull(shadowOf(a).getNextStartedActivity());
		assertEquals("用户名或密码错误！", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void ipSettingMovesTheRequestsToTheAddressEntered() throws Exception {
		int dead;
		// Binding port 0 yields a free port, and closing it at once leaves nothing listening
		// there, so the first login fails.
		try (ServerSocket s = new ServerSocket(0)) {
			dead = s.getLocalPort();
		}
		Backend.point(Integer.toString(dead));
		Activity a = login("zhangsan", "123456");
		assertFalse(a.isFinishing());

		// The IP setting is reached through the login screen's options menu.
		assertTrue(shadowOf(a).clickMenuItem(R.id.menu_setting_ip));
		Intent open = shadowOf(a).getNextStartedActivity();
		assertEquals(SettingIpActivity.class.getName(), open.getComponent().getClassName());
		Activity ip = Robolectric.buildActivity(SettingIpActivity.class, open).setup().get();
		((EditText) ip.findViewById(R.id.port)).setText(Integer.toString(server.port()));
		((EditText) ip.findViewById(R.id.file_port)).setText(Integer.toString(server.port()));
		// Both ports point at the live backend; saving stores app.port and finishes the screen,
		// after which the same login succeeds.
		ip.findViewById(R.id.save).performClick();
		assertTrue(ip.isFinishing());
		assertEquals(Integer.toString(server.port()), ip.getSharedPreferences("settings", Context.MODE_PRIVATE)
				.getString("app.port", ""));

		assertTrue(login("zhangsan", "123456").isFinishing());
	}

	@Test
	public void aChangedPasswordIsTheOneTheNextLoginNeeds() throws Exception {
		login("zhangsan", "123456");
		final Activity pw = start(SettingPwActivity.class);
		((EditText) pw.findViewById(R.id.old_pw)).setText("123456");
		((EditText) pw.findViewById(R.id.new_pw)).setText("654321");
		pw.findViewById(R.id.save).performClick();
		Backend.await(() -> pw.isFinishing());
		assertEquals("密码修改完毕", ShadowToast.getTextOfLatestToast());

		// The old password now fails and the new one succeeds, so the server kept the change.
		assertFalse(login("zhangsan", "123456").isFinishing());
		assertTrue(login("zhangsan", "654321").isFinishing());
	}

	@Test
	public void versionCheckTellsAnOlderVersionFromTheNewest() throws Exception {
		start(LoginActivity.class);
		// A started login screen fetches the newest version into the static APK_NEW_VERSION, which
		// the check screen compares with the app's own version.
		Backend.await(() -> "1.2.5".equals(com.unicom.mpublic.common.ClientVersionInfo.APK_NEW_VERSION));
		Activity check = start(CheckVersionActivity.class);
		assertEquals("不是最新版本", ((TextView) check.findViewById(R.id.id_tv_versiontip)).getText().toString());

		// Lowering the server's newest version to 1.2.4 makes the installed app count as up to
		// date, so the tip changes.
		server.find("version", "flag", "3").put("version", "1.2.4");
		start(LoginActivity.class);
		Backend.await(() -> "1.2.4".equals(com.unicom.mpublic.common.ClientVersionInfo.APK_NEW_VERSION));
		check = start(CheckVersionActivity.class);
		assertEquals("已经是最新版本", ((TextView) check.findViewById(R.id.id_tv_versiontip)).getText().toString());
	}

	@Test
	public void exitDialogClosesTheActivities() throws Exception {
		Activity home = start(YiDongSheGuanTongActivity.class);
		home.findViewById(R.id.btn_logout).performClick();
		android.app.AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		// The logout button asks first, and the OK button of its custom dialog finishes the home
		// screen.
		dialog.findViewById(R.id.dialog_btn_common_ok).performClick();
		assertTrue(home.isFinishing());
	}
}

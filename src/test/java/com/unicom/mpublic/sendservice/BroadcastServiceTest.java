/*
 * Tests the push-message service against a local backend and a messaging server. A real login
 * through the login screen queues a service start, which the test runs by hand; a second
 * connection, as the account "push", then sends chat messages that the service turns into
 * notifications. Tapping a notification's content intent shows which screen each message opens.
 * The last test needs no login: it checks that the keep-alive alarm and a connectivity broadcast
 * each start the service.
 */
package com.unicom.mpublic.sendservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.EditText;

import com.unicom.mpublic.Backend;
import com.unicom.mpublic.login.LoginActivity;
import com.unicom.mpublic.ui.R;
import com.unicom.mpublic.wybs.SqsdAddActivity;

import org.jivesoftware.smack.ConnectionConfiguration.SecurityMode;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

/**
 * Push messages through the messaging server (.ci/prosody starts it on 127.0.0.1:5222, where the
 * settings' app.ip points the app): the account "push" sends to the user who logged in.
 */
@RunWith(RobolectricTestRunner.class)
public class BroadcastServiceTest {

	/**
	 * Robolectric's application; started services and activities are read from its shadow's
	 * queues.
	 */
	private final Application app = RuntimeEnvironment.getApplication();
	private BackendServer server;
	private ServiceController<BroadcastService> service;
	/**
	 * Stays null in the test that never logs in, which is why tearDown checks it before
	 * disconnecting.
	 */
	private XMPPTCPConnection sender;

	@Before
	public void setUp() throws Exception {
		// Each test gets its own backend, and tearDown stops it after the service and the sender
		// are closed.
		server = Backend.start();
	}

	@After
	public void tearDown() {
		// Null when a test fails before any service is built.
		if (service != null) {
			service.destroy();
		}
		if (sender != null) {
			sender.disconnect();
		}
		server.stop();
	}

	/**
	 * Connects the sender, then logs in as a user does: the login's broadcast starts the service,
	 * which logs in to the messaging server.
	 */
	private void login() throws Exception {
		// Connecting first means a failure to reach the messaging server shows here, before any
		// screen is built.
		sender = sender();
		final Activity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) a.findViewById(R.id.username)).setText("zhangsan");
		((EditText) a.findViewById(R.id.password)).setText("123456");
		a.findViewById(R.id.btn_login).performClick();
		// The start may be queued after the click returns, so this polls. Peeking leaves the
		// intent on the queue for startService to take.
		Backend.await(() -> shadowOf(app).peekNextStartedService() != null);
		service = startService();
		// Checks that the queued start was for this service and not another.
		assertEquals(BroadcastService.class.getName(), service.get().getClass().getName());
	}

	/** Runs the service that the login started, and waits until it has logged in. */
	public static ServiceController<BroadcastService> startService() throws Exception {
		// Takes, and so removes, the intent that the login queued, so the service is built the way
		// the login asked for it.
		Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		// create() runs before startCommand, as the platform would; startCommand gets no flags and
		// start id 1.
		ServiceController<BroadcastService> service = Robolectric.buildService(BroadcastService.class, start)
				.create().startCommand(0, 1);
		// The login's outcome is read from the latest toast, so matching its text is the sign that
		// the service has logged in.
		Backend.await(() -> "即时通讯登录成功".equals(ShadowToast.getTextOfLatestToast()));
		return service;
	}

	/** The messaging server's account "push", connected. */
	public static XMPPTCPConnection sender() throws Exception {
		XMPPTCPConnection sender = new XMPPTCPConnection(XMPPTCPConnectionConfiguration.builder()
				.setXmppDomain("127.0.0.1").setHostAddressByNameOrIp("127.0.0.1").setPort(5222)
				.setUsernameAndPassword("push", "push").setSecurityMode(SecurityMode.disabled).build());
		sender.connect().login();
		return sender;
	}

	private Notification push(String body, String title) throws Exception {
		return push(sender, "zhangsan", body, title);
	}

	/** Sends the body to the user from "push"; returns the notification it became. */
	public static Notification push(XMPPTCPConnection sender, String user, String body, final String title) throws Exception {
		// The body is one pipe-separated string; the tests decide its fields.
		sender.sendStanza(sender.getStanzaFactory().buildMessageStanza().to(user + "@127.0.0.1")
				.ofType(Message.Type.chat).setBody(body).build());
		final NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// Waits for the expected title and not just for any notification, so one left by an
		// earlier push is not taken for the new one. String.valueOf turns a null title into
		// "null", so an expected "" matches only when the title is really empty.
		Backend.await(() -> nm.getActiveNotifications().length > 0
				&& title.equals(String.valueOf(shadowOf(nm.getActiveNotifications()[0].getNotification()).getContentTitle())));
		// The first active notification, which the wait has just matched on title.
		return nm.getActiveNotifications()[0].getNotification();
	}

	/** Taps the notification; returns the screen it opens. */
	public static Intent tap(Notification n) throws Exception {
		// Sends the PendingIntent as a tap would; idling the main looper lets the activity start
		// reach the queue.
		n.contentIntent.send();
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	@Test
	public void aReportMessageOpensThatReportAndAnotherFlagOpensTheLogin() throws Exception {
		login();
		// nanoTime makes the guid differ on each run, so the "guid" extra check cannot pass on a
		// value left by another run.
		String guid = "g" + System.nanoTime();
		// Fields: guid, title, text, a code and the flag "sqsd". The test expects the second field
		// as the title and the third as the text.
		Notification n = push(guid + "|报事已办结|您反映的问题已处理|371401|sqsd", "报事已办结");
		assertEquals("您反映的问题已处理", shadowOf(n).getContentText().toString());
		Intent open = tap(n);
		assertEquals(SqsdAddActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(guid, open.getStringExtra("guid"));
		// Building the opened screen from that intent checks that it sets up from the guid without
		// throwing.
		Robolectric.buildActivity(SqsdAddActivity.class, open).setup();

		// Same shape with the flag "tz"; a flag other than "sqsd" opens the login screen.
		n = push("n1|系统通知|请重新登录|1|tz", "系统通知");
		assertEquals(LoginActivity.class.getName(), tap(n).getComponent().getClassName());
	}

	@Test
	public void aMessageOfFewerThanFiveFieldsStillNotifiesAndOpensTheLogin() throws Exception {
		login();
		// With four fields the test expects a notification whose title and text are both empty,
		// not the second and third fields.
		Notification n = push("g1|标题|内容|371401", "");
		assertEquals("", shadowOf(n).getContentText().toString());
		assertEquals(LoginActivity.class.getName(), tap(n).getComponent().getClassName());
	}

	@Test
	public void theKeepAliveAlarmAndANetworkComingUpStartTheService() throws Exception {
		// Started with no intent and no logged-in user, the service fails its login with the toast
		// awaited below; the alarm read next is the one it scheduled.
		service = Robolectric.buildService(BroadcastService.class).create().startCommand(0, 1);
		Backend.await(() -> "用户为空，即时通讯登录失败！".equals(ShadowToast.getTextOfLatestToast()));
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		// Firing the alarm's PendingIntent and idling delivers its broadcast, which must queue a
		// start of the service.
		alarms.getNextScheduledAlarm().operation.send();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(BroadcastService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Both mobile and Wi-Fi are set to disconnected so that the broadcast at 163 sees no
		// network at all.
		for (int type : new int[] { ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI }) {
			shadowOf(cm).setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
					type, 0, true, NetworkInfo.State.DISCONNECTED));
		}
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		// Null: the start from the alarm was taken at 156, and a broadcast with no network starts
		// nothing.
		assertNull(shadowOf(app).getNextStartedService());
		// Only Wi-Fi comes up, and that alone is enough for the next broadcast to start the
		// service.
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(BroadcastService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
	}
}

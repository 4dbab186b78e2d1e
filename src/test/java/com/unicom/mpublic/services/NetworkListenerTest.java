package com.unicom.mpublic.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.os.Environment;

import com.unicom.mpublic.Backend;
import com.unicom.mpublic.common.CommonUtil;
import com.unicom.mpublic.common.Consts;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NetworkListenerTest {

	private BackendServer server;
	private ServiceController<NetworkListener> service;

	@Before
	public void setUp() throws Exception {
		server = Backend.start();
	}

	@After
	public void tearDown() {
		// Every test must call resend first, since service is assigned only there.
		service.destroy();
		server.stop();
	}

	/** A report that could not be sent, kept as a report screen would send it, with its photos. */
	private void keep(String title, String fjid, String attachment) {
		String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?><request version=\"1.2.4\">"
				+ "<permission>mobilePublic</permission><imei>460001234567890</imei><lxrxm>张三</lxrxm>"
				+ "<fjid>" + fjid + "</fjid><sswgid>370281001</sswgid><title>" + title + "</title><sjms>" + title
				+ "</sjms><jdmc>阜安街道</jdmc><timeout_guid>" + title + "</timeout_guid></request>";
		// The attachment is a bracketed list of photo paths, or empty for a report without photos.
		CommonUtil.insert_request_failed_record(RuntimeEnvironment.getApplication(),
				"mobileW/default.do?method=saveSqsd", xml, attachment, 3);
	}

	/** Starts the service as the platform does, and waits until only left records are kept. */
	private void resend(int left) throws Exception {
		// Flags 0 and start id 1, as for the platform's first start of the service.
		service = Robolectric.buildService(NetworkListener.class).create().startCommand(0, 1);
		// the records are read once a pass is over (the resend runs on the main thread and others)
		Backend.await(() -> !SaveInfos.saveing && CommonUtil.getInfos().size() == left);
	}

	@Test
	public void aKeptReportIsResentWithItsPhotoAndThenDeleted() throws Exception {
		// The photo is written before the record is kept, at the path the record names, so the
		// resend can upload it.
		File photo = new File(Environment.getExternalStorageDirectory(), Consts.path + "/files/1/20261212101010.jpg");
		photo.getParentFile().mkdirs();
		try (FileOutputStream f = new FileOutputStream(photo)) {
			Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, f);
		}
		keep("路灯不亮", "", "[" + photo.getPath() + "]");
		resend(0);
		Map<String, String> saved = server.table("sqsd").get(0);
		assertEquals("路灯不亮", saved.get("title"));
		// fjid lists the uploaded file ids joined by commas; the first is this photo's.
		String id = saved.get("fjid").split(",")[0];
		// The size the server stored equals the bytes written, so the whole photo was sent.
		assertEquals(Long.toString(photo.length()), server.find("files", "id", id).get("size"));
	}

	@Test
	public void aResendThatTheServerRefusesKeepsItsRecord() throws Exception {
		// the server refuses the first: its attachment was never uploaded
		keep("井盖丢失", "999", "");
		keep("噪音扰民", "", "");
		// The second record was kept after the refused one and is still sent, so one refusal does
		// not hold back the rest.
		resend(1);
		assertTrue(CommonUtil.getInfos().get(0).getRequest_xml().contains("<title>井盖丢失</title>"));
		assertEquals(1, server.table("sqsd").size());
		assertEquals("噪音扰民", server.table("sqsd").get(0).get("title"));
	}
}

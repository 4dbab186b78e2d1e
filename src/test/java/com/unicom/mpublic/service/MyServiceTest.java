/*
 * Checks that the boot broadcast starts the upload service and that the service sends a photo from
 * external storage to the local backend. The test fetches the file back over HTTP by id and
 * compares it byte for byte.
 */
package com.unicom.mpublic.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.unicom.mpublic.Backend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class MyServiceTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private BackendServer server;
	/**
	 * Null until the test builds the service, so tearDown destroys it only when set.
	 */
	private ServiceController<MyService> service;

	@Before
	public void setUp() throws Exception {
		server = Backend.start();
	}

	@After
	public void tearDown() {
		if (service != null) {
			service.destroy();
		}
		server.stop();
	}

	/** What the stand-in serves under a file id (GET <baseUrl>file?id=N), or null. */
	private byte[] stored(int id) throws Exception {
		// Reads straight from the backend's port, outside the app.
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port()
				+ "/file/bribefen/mobile/file?id=" + id).openConnection();
		// Any status but 200, such as an id with no upload yet, gives null, which Arrays.equals
		// treats as unequal, so the wait keeps polling.
		if (c.getResponseCode() != 200) {
			return null;
		}
		try (InputStream in = c.getInputStream()) {
			return in.readAllBytes();
		}
	}

	@Test
	public void bootStartsTheUploadServiceWhoseFileReachesTheServer() throws Exception {
		// With the card mounted, the photo can be written under the external storage directory
		// before the service runs.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File photo = new File(Environment.getExternalStorageDirectory(), "igrid_bs/files/1381475807895/20131011031659.jpg");
		photo.getParentFile().mkdirs();
		final byte[] bytes = new byte[10000];
		// The product wraps when cast to byte: i = 40 gives 280, stored as 24. The uneven pattern
		// makes a cut-short or shifted upload fail the compare.
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (byte) (i * 7);
		}
		Files.write(photo.toPath(), bytes);

		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(Looper.getMainLooper()).idle();
		Intent start = shadowOf(app).getNextStartedService();
		assertEquals(MyService.class.getName(), start.getComponent().getClassName());
		// the stand-in gives each upload the next of its ids
		final int first = Integer.parseInt(server.newId()) + 1;
		service = Robolectric.buildService(MyService.class, start).create().startCommand(0, 1);
		// Polls until the server holds exactly these 10000 bytes under that id.
		Backend.await(() -> Arrays.equals(bytes, stored(first)));
	}
}

/*
 * Tests Upload against a local backend that is started for each test. The base URL and auth name
 * point App at that backend. Each upload is started and waited on through a Listener that adds up
 * the reported bytes. The stored file is then fetched back by its id and compared byte for byte.
 * One test breaks an HTTP upload by moving the file away part way through and expects a second
 * upload to finish after sending only part of the data. The other test covers FTP.
 */
package bribefen.upload;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.unicom.mpublic.Backend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Random;

import backend.BackendServer;
import bribefen.utility.App;

@RunWith(RobolectricTestRunner.class)
public class UploadTest {

	private BackendServer server;

	@Before
	public void setUp() throws Exception {
		server = Backend.start();
		App.setUrlBase("http://127.0.0.1:" + server.port() + "/file/bribefen/mobile/");
		App.setAuthName("unicom");
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** The file goes away in the middle of the chunks and comes back; the upload is made again. */
	@Test
	public void anUploadResumedAfterAnInterruptionGivesTheServerTheSameBytes() throws Exception {
		// 256 << 10 is 256 KiB, which is 64 chunks of 4096 bytes; the fixed seed gives the same
		// bytes on every run.
		byte[] data = new byte[256 << 10];
		new Random(7).nextBytes(data);
		File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.jpg");
		File away = new File(f.getPath() + ".away");
		Files.write(f.toPath(), data);

		Listener first = new Listener();
		new Upload(f.getPath()).httpUpload(first, 4096);
		// Waits until at least two 4096-byte chunks have gone before the file is moved, so the
		// break lands in the middle of the upload.
		Backend.await(() -> first.sent >= 8192);
		assertTrue(f.renameTo(away));
		Backend.await(() -> first.done);
		assertNotNull(first.error);
		assertTrue(first.sent < data.length);

		assertTrue(away.renameTo(f));
		Listener second = new Listener();
		Upload upload = new Upload(f.getPath());
		upload.httpUpload(second, 4096);
		Backend.await(() -> second.done);
		assertNull(second.error);
		// Sending less than the whole file shows the second upload resumed from what the server
		// already held rather than starting again.
		assertTrue(second.sent > 0 && second.sent < data.length);
		try (InputStream in = new URL("http://127.0.0.1:" + server.port() + "/file/bribefen/mobile/file?id="
				+ upload.getFileId()).openStream()) {
			assertArrayEquals(data, in.readAllBytes());
		}
	}

	/** Step 2 over FTP, to the server that step 1 names. */
	@Test
	public void anFtpUploadGivesTheServerTheSameBytesUnderTheFilesId() throws Exception {
		byte[] data = new byte[64 << 10];
		new Random(9).nextBytes(data);
		File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "门牌照片.jpg");
		Files.write(f.toPath(), data);

		Listener listener = new Listener();
		Upload upload = new Upload(f.getPath());
		upload.ftpUpload(listener);
		Backend.await(() -> listener.done);
		assertNull(listener.error);
		// Every byte is expected to be reported here, unlike the resumed HTTP case.
		assertEquals(data.length, listener.sent);
		try (InputStream in = new URL("http://127.0.0.1:" + server.port() + "/file/bribefen/mobile/file?id="
				+ upload.getFileId()).openStream()) {
			assertArrayEquals(data, in.readAllBytes());
		}
	}

	/**
	 * done is set by both finish and error, so await ends either way, and error joins code and
	 * message: code 5 with "x" gives "5x".
	 */
	private static class Listener implements UploadListener {
		int sent;
		boolean done;
		String error;

		public void onUploadError(Upload upload, int errorCode, String errorMsg) {
			error = errorCode + errorMsg;
			done = true;
		}

		public void onUploadFinish(Upload upload) {
			done = true;
		}

		public void onUploadStep(Upload upload, int step) {
			sent += step;
		}
	}
}

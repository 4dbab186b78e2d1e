/*
 * Tests HttpBase against a JDK HttpServer on a loopback port. Exchange subclasses it to post a
 * fixed UTF-8 body, keep the reply text that GetRecvData reads, and log every end call as
 * "code:error". The server echoes the query, the Content-Length header and the body inside a
 * response element. It can first wait on a latch, which holds a request open. The tests cover a
 * normal round trip, a closed port and a cancel from another thread, and each expects exactly one
 * end call.
 */
package bribefen.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;

public class HttpBaseTest {

	private HttpServer server;

	/** Posts body, keeps what GetRecvData read and every end() call. */
	static class Exchange extends HttpBase {
		final byte[] body;
		String received;
		final List<String> ends = new ArrayList<String>();

		Exchange(String url, String body) {
			// The bytes are taken once so that OverallDataSize and PostSendData agree; Chinese
			// text makes the byte count differ from the string length.
			this.body = body.getBytes(StandardCharsets.UTF_8);
			setMethod("POST");
			setUrl(url);
			setTimeout(5000);
		}

		@Override
		protected long OverallDataSize() {
			// This is the value the first test expects to arrive as the Content-Length header.
			return body.length;
		}

		@Override
		protected void PostSendData(OutputStream dout) {
			try {
				dout.write(body);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}

		@Override
		protected void GetRecvData(InputStream din) {
			received = read(din);
		}

		@Override
		protected void end(int code, String err) {
			// A list rather than a flag, so that a second end call would show up as a second
			// entry.
			ends.add(code + ":" + err);
		}
	}

	static String read(InputStream in) {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] b = new byte[1024];
			for (int n; (n = in.read(b)) > 0;) {
				out.write(b, 0, n);
			}
			// Decoding the whole buffer at the end keeps multi-byte characters that are split
			// across 1024-byte reads intact.
			return out.toString("UTF-8");
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	private String start(final CountDownLatch hold) throws Exception {
		// Port 0 lets the system pick a free port, which is read back from getAddress below.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			// The request is read in full before the latch wait, so the client has finished
			// sending when the handler blocks.
			String got = ex.getRequestHeaders().getFirst("Content-Length") + "|" + read(ex.getRequestBody());
			try {
				// A zero-count latch returns at once; a count of one holds the reply for up to 10
				// seconds or until countDown.
				hold.await(10, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
			}
			byte[] reply = ("<response>" + ex.getRequestURI().getQuery() + "|" + got + "</response>")
					.getBytes(StandardCharsets.UTF_8);
			ex.sendResponseHeaders(200, reply.length);
			ex.getResponseBody().write(reply);
			ex.close();
		});
		server.start();
		// The query method=test comes back as the first field of the reply.
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/app/mobileL/default.do?method=test";
	}

	@After
	public void stop() {
		if (server != null) {
			server.stop(0);
		}
	}

	@Test
	public void postsBodyWithItsLengthAndHandsTheReplyOn() throws Exception {
		CountDownLatch open = new CountDownLatch(0);
		Exchange x = new Exchange(start(open), "<request>登录</request>");
		x.startHttp();
		// Compared in UTF-8 bytes: the tags are 19 ASCII bytes and 登录 is 2 characters of 3 bytes
		// each, which gives 25.
		int length = "<request>登录</request>".getBytes(StandardCharsets.UTF_8).length;
		assertEquals("<response>method=test|" + length + "|<request>登录</request></response>", x.received);
		assertEquals(1, x.ends.size());
		// A successful exchange ends with the HTTP status and no error text.
		assertEquals("200:null", x.ends.get(0));
	}

	@Test
	public void nothingListeningEndsOnceWithMinusOneAndAMessage() throws Exception {
		int port;
		// Binding port 0 and closing the socket at once leaves a port with nothing listening, so
		// the connection is refused.
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
		Exchange x = new Exchange("http://127.0.0.1:" + port + "/x", "a");
		x.startHttp();
		assertEquals(1, x.ends.size());
		assertEquals(true, x.ends.get(0).startsWith("-1:"));
		// An error text must be present; "-1:null" would mean the failure came without a message.
		assertEquals(false, x.ends.get(0).equals("-1:null"));
	}

	@Test
	public void cancelFromAnotherThreadEndsWithMinusOne() throws Exception {
		CountDownLatch hold = new CountDownLatch(1);
		final Exchange x = new Exchange(start(hold), "a");
		Thread t = new Thread(x::startHttp);
		t.start();
		// The half-second sleep lets the request reach the server, which holds its reply on the
		// latch while cancel is called.
		Thread.sleep(500);
		x.cancelHttp();
		t.join(5000);
		// Released only after join, so the server thread is not left blocked; by then the exchange
		// has already ended.
		hold.countDown();
		assertEquals(1, x.ends.size());
		assertEquals(true, x.ends.get(0).startsWith("-1:"));
		assertNotNull(x.ends.get(0).substring(3));
		// Nothing was read, because the cancel came before the server answered.
		assertEquals(null, x.received);
	}
}

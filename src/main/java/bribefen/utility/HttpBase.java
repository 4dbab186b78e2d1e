package bribefen.utility;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * One HTTP exchange, run synchronously by startHttp() on the calling thread: the request body is
 * written by PostSendData, a 200 reply is handed to GetRecvData, and end(code, err) is called
 * once at the end with the HTTP status, or -1 and a message when no reply was had.
 */
public abstract class HttpBase {

	private String method = "GET";
	private String url = "";
	private int timeout = 30000;
	private int chunkSize = 0;
	/**
	 * Volatile because cancelHttp reads these from another thread.
	 */
	private volatile HttpURLConnection connection = null;
	private volatile boolean canceled = false;

	public void setMethod(String method) {
		this.method = method;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getUrl() {
		return url;
	}

	public void setTimeout(int ms) {
		this.timeout = ms;
	}

	/**
	 * With a size above 0 the body goes with chunked transfer encoding.
	 */
	public void setChunkSize(int size) {
		this.chunkSize = size;
	}

	public void startHttp() {
		int code = -1;
		String err = null;
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			connection = conn;
			// Checked after storing the connection, so a cancel that came before it existed still
			// stops the exchange.
			if (canceled) {
				throw new java.io.IOException("请求已取消");
			}
			conn.setRequestMethod(method);
			conn.setConnectTimeout(timeout);
			conn.setReadTimeout(timeout);
			conn.setUseCaches(false);
			setRequestProperty(conn);
			if ("POST".equals(method)) {
				conn.setDoOutput(true);
				long size = OverallDataSize();
				// A chunk size wins. Otherwise a known size gives fixed-length mode, and an
				// unknown one gives chunked mode with the default chunk length.
				if (chunkSize > 0) {
					conn.setChunkedStreamingMode(chunkSize);
				} else if (size >= 0) {
					conn.setFixedLengthStreamingMode(size);
				} else {
					conn.setChunkedStreamingMode(0);
				}
				OutputStream out = conn.getOutputStream();
				PostSendData(out);
				out.close();
			}
			// Statuses other than 200 skip GetRecvData but still reach end with that status and a
			// null err.
			code = conn.getResponseCode();
			getResponseProperty(code, conn);
			if (code == HttpURLConnection.HTTP_OK) {
				InputStream in = conn.getInputStream();
				try {
					GetRecvData(in);
				} finally {
					in.close();
				}
			}
		} catch (Exception e) {
			// Any exception, including one from the hooks, ends with -1. After a cancel, the
			// message is replaced by a fixed text.
			code = -1;
			err = canceled ? "请求已取消" : (e.getMessage() != null ? e.getMessage() : e.toString());
		} finally {
			// Cleared before disconnect, so a later cancelHttp does not touch a finished
			// connection.
			connection = null;
			if (conn != null) {
				conn.disconnect();
			}
		}
		// Runs exactly once, after the connection is closed.
		end(code, err);
	}

	/**
	 * Aborts the running exchange from another thread; startHttp then ends with -1.
	 */
	public void cancelHttp() {
		// The flag is set first, so startHttp sees it even if the connection is not open yet.
		canceled = true;
		HttpURLConnection conn = connection;
		if (conn != null) {
			conn.disconnect();
		}
	}

	/**
	 * The request body's length; below 0 when it is not known.
	 */
	protected long OverallDataSize() {
		return -1;
	}

	protected void PostSendData(OutputStream dout) {
	}

	protected void GetRecvData(InputStream din) {
	}

	protected void end(int code, String err) {
	}

	protected void setRequestProperty(HttpURLConnection conn) {
	}

	protected void getResponseProperty(int code, HttpURLConnection conn) {
	}
}

/*
 * Sends the XML request for step 1 and, through the command argument, for step 3 as well. The
 * constructor builds the request body once. HttpBase.startHttp then sends it as a fixed-length
 * POST through OverallDataSize and PostSendData, and hands a 200 reply to GetRecvData for parsing.
 * The parsed reply is reported to the UploadStep through end, and the getters read their values
 * from it. A failure while building, sending or parsing is added to reason, which getReason shows
 * only while no reply has been parsed.
 */
package bribefen.upload;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;

import bribefen.utility.Common;
import bribefen.utility.HttpBase;

/**
 * Step 1 of an upload: tells the server the file ("begin") and gets back the file's id and the
 * server path that step 2 writes to (and, for FTP, the server's address, port and user).
 */
class HttpUploadStep1 extends HttpBase {

	protected UploadStep core;
	private byte[] data = null;
	private String reason = "";
	private HandleUploadStep2 handle = null;

	public HttpUploadStep1(UploadStep core, String id, String fileName, String para, String postAction) {
		this(core, id, fileName, para, postAction, "begin");
	}

	protected HttpUploadStep1(UploadStep core, String id, String fileName, String para, String postAction,
			String command) {
		this.core = core;
		setMethod("POST");
		setUrl(Common.urlBase + core.getUrl());
		try {
			File f = new File(fileName);
			String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
					+ "<request code='" + Common.verToken + "'>"
					+ "<httpupload code='1.0'>"
					+ "<command>" + command + "</command>"
					+ "<id>" + escape(id) + "</id>"
					+ "<file>" + escape(f.getName()) + "</file>"
					+ "<size>" + f.length() + "</size>"
					+ "<para>" + escape(para) + "</para>"
					+ "<postaction>" + escape(postAction) + "</postaction>"
					+ "</httpupload>"
					+ "</request>";
			data = xml.getBytes(Common.textcode);
		} catch (Exception e) {
			// If encoding fails, data stays null, and the POST is sent with an empty body of
			// length 0.
			reason += e.getMessage();
		}
	}

	private static String escape(String s) {
		// & is replaced first so the entities added afterwards are not escaped a second time:
		// "a<b&c" becomes "a&lt;b&amp;c".
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	public boolean isSucceed() {
		// This is false until a reply has been parsed, which happens only on an HTTP 200.
		return handle != null && handle.isSucceed();
	}

	public String getReason() {
		return handle != null ? handle.getReason() : reason;
	}

	public String getId() {
		return get("id");
	}

	public String getServerPath() {
		return get("path");
	}

	public String getServerAdd() {
		return get("address");
	}

	public String getServerPort() {
		return get("port");
	}

	public String getServerUser() {
		return get("user");
	}

	private String get(String name) {
		// Every server getter returns "" when there is no parsed reply.
		return handle != null ? handle.get(name) : "";
	}

	@Override
	protected long OverallDataSize() {
		// Returning 0 rather than a negative value keeps HttpBase in fixed-length mode.
		return data == null ? 0 : data.length;
	}

	@Override
	protected void PostSendData(OutputStream dout) {
		try {
			if (data != null) {
				dout.write(data);
			}
		} catch (Exception e) {
			reason += e.getMessage();
		}
	}

	@Override
	protected void GetRecvData(InputStream din) {
		try {
			handle = new HandleUploadStep2(din, Common.textcode);
		} catch (Exception e) {
			reason += e.getMessage();
		}
	}

	@Override
	protected void end(int code, String err) {
		// Passing this lets the UploadStep read the id and path from this step.
		core.end1(this, code, err);
	}
}

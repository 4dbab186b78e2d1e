/*
 * Downloads one URL by GET into a file at a given path, as a cancelable HTTP task. Its hooks fill
 * in succeed and reason: GetRecvData streams the response body into the file, and end records a
 * reason for non-200 codes and then passes this object to the listener. The listener reads
 * isSucceed, getReason and getFilePath to learn the result.
 */
package com.unicom.mpublic.common.imageloader;

import com.unicom.mpublic.common.Consts;
import com.unicom.mpublic.common.HttpCancel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;

public class HttpDownFile extends HttpCancel {
	private boolean succeed = false;
	private String reason = "";
	private OnHttpFinishListener listener;
	private String path = null;

	public HttpDownFile(String url, String path,
			OnHttpFinishListener listener) {
		this.listener = listener;
		this.path = path;
		super.setMethod("GET");
		super.setUrl(url);
	}

	public boolean isSucceed() {
		return succeed;
	}

	public String getReason() {
		return reason;
	}

	public String getFilePath() {
		return this.path;
	}

	protected void setRequestProperty(HttpURLConnection conn) {
		conn.setRequestProperty("Connection", "Keep-Alive");
		conn.setRequestProperty("Accept-Language", "zh-cn");
	}

	protected void getResponseProperty(int code, HttpURLConnection conn) {
		try {
			conn.getHeaderField("Content-Length");
		} catch (Exception e) {
			reason += e.getMessage();
		}
	}

	protected void GetRecvData(InputStream din) {
		FileOutputStream fout = null;
		try {
			File f = new File(this.path);
			// Missing parent directories are created; a path with no parent makes getParentFile
			// null, which lands in the catch and leaves succeed false.
			f.getParentFile().mkdirs();
			fout = new FileOutputStream(f);
			byte[] data = new byte[4096];
			int len;
			while (true) {
				len = din.read(data);
				if (len < 0)
					break;
				if (len == 0)
					continue;
				fout.write(data, 0, len);
			}
			succeed = true;
		} catch (Exception e) {
			reason = "文件接收错误！";
		}

		try {
			if (fout != null)
				fout.close();
		} catch (Exception e) {
		}
	}

	protected void end(int code, String err) {
		// A 200 code leaves succeed as GetRecvData set it, so a failed file write still reports
		// failure with its own reason.
		if (code != 200) {
			succeed = false;
			// Code -1 gets a generic network message unless Consts.debug is set, when the code and
			// err text are shown instead.
			if (code == -1) {
				if (!Consts.debug)
					reason = "网络连接错误！";
				else
					reason = "错误码：" + code + err;
			} else
				reason = "错误码：" + code;
		}
		if (this.listener != null)
			listener.onFinish(this);
	}

	@Override
	public void run() {
		startHttp();
	}

	@Override
	public void cancel() {
		cancelHttp();
	}
}

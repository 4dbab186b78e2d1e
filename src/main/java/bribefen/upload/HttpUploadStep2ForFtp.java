package bribefen.upload;

import java.io.File;
import java.io.FileInputStream;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.io.CopyStreamAdapter;

/**
 * Step 2 of an upload over FTP: stores the file under the path that step 1 gave, on the server,
 * port and user that it named. Step 1 gives no password, so the login sends an empty one.
 */
class HttpUploadStep2ForFtp {

	private UploadStep core;
	private String fileName;
	private String path;
	private String address;
	private String port;
	private String username;
	private FTPClient ftp = new FTPClient();
	/**
	 * Volatile because cancelFtp reads it from another thread.
	 */
	private volatile FileInputStream fin = null;

	public HttpUploadStep2ForFtp(UploadStep core, String fileName, String path, String address, String port,
			String username) {
		this.core = core;
		this.fileName = fileName;
		this.path = path;
		this.address = address;
		this.port = port;
		this.username = username;
	}

	/**
	 * Runs the transfer on the calling thread, then calls end2 once: 0 on success, -1 and the
	 * reason on failure.
	 */
	public void startFtp() {
		int code = -1;
		String err = "";
		try {
			File f = new File(fileName);
			fin = new FileInputStream(f);
			ftp.setControlEncoding("utf-8"); //与第1、3步相同
			ftp.setCopyStreamListener(new CopyStreamAdapter() {
				@Override
				public void bytesTransferred(long total, int len, long size) {
					// len is this block's byte count, not a running total.
					core.onStep(len); //回调
				}
			});
			// A port that is not a number throws, so the step ends with -1 and the exception's
			// message.
			ftp.connect(address, Integer.parseInt(port));
			// Binary type keeps the file's bytes unchanged by line-end conversion.
			if (ftp.login(username, "") && ftp.setFileType(FTP.BINARY_FILE_TYPE)) {
				// Set after connect, because connecting resets the data connection mode.
				ftp.enterLocalPassiveMode();
				if (ftp.storeFile(path + "/" + f.getName(), fin)) {
					code = 0;
				}
			}
			// A false from login, setFileType or storeFile reports the server's last reply.
			if (code != 0) {
				err = "FTP上传失败：" + ftp.getReplyString();
			}
		} catch (Exception e) {
			err = "FTP上传失败：" + e.getMessage();
		}
		// fin is null when the file did not open; the catch absorbs that. Both closes always run
		// before end2.
		try{fin.close();}catch(Exception ig){}
		try{ftp.disconnect();}catch(Exception ig){}
		core.end2(this, code, err);
	}

	/**
	 * Aborts the running transfer from another thread: the file being sent is closed, so the
	 * transfer fails and startFtp ends with -1.
	 */
	public void cancelFtp() {
		// Before startFtp has opened the file, fin is null and this does nothing.
		try{fin.close();}catch(Exception ig){}
	}
}

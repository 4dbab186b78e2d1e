package bribefen.upload;

/**
 * Step 2 of an upload over FTP. Step 1 gives the server's address, port and user but no
 * password, so no FTP login can be made: the step answers that it failed.
 */
class HttpUploadStep2ForFtp {

	private UploadStep core;
	private String address;
	private String port;

	public HttpUploadStep2ForFtp(UploadStep core, String fileName, String path, String address, String port,
			String username) {
		this.core = core;
		this.address = address;
		this.port = port;
	}

	public void startFtp() {
		core.end2(this, -1, "FTP上传失败：没有" + address + ":" + port + "的登录密码");
	}

	public void cancelFtp() {
	}
}

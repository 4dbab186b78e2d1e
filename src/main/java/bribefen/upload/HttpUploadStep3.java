package bribefen.upload;

/**
 * Step 3 of an upload: tells the server that the file with this id is complete ("end").
 */
class HttpUploadStep3 extends HttpUploadStep1 {

	public HttpUploadStep3(UploadStep core, String id, String fileName, String para, String postAction) {
		// Same request as step 1 with "end" as the command; only the callback differs.
		super(core, id, fileName, para, postAction, "end");
	}

	@Override
	protected void end(int code, String err) {
		core.end3(this, code, err);
	}
}

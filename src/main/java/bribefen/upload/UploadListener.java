package bribefen.upload;

/**
 * What an upload tells its caller, on the main thread.
 */
public interface UploadListener {

	/** The upload failed: the last step's code and the reasons gathered. */
	public void onUploadError(Upload upload, int errorCode, String errorMsg);

	/** The upload finished; upload.getFileId() holds the server's id of the file. */
	public void onUploadFinish(Upload upload);

	/** Bytes sent in the last block. */
	public void onUploadStep(Upload upload, int step);
}

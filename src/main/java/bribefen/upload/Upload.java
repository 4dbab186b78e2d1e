/*
 * Holds the file path, parameter, post action and file id for one upload, and starts the upload on
 * its worker using one of three transports: FTP, a servlet upload or a chunked servlet upload.
 * Each start method copies the current fields into a new job, so later setter calls do not change
 * a job already queued.
 */
package bribefen.upload;

import bribefen.utility.Worker;

public class Upload {

    private Worker worker = null;
    private String path = null;
    private String para = null;
    private String fileid = null;
    private String postAction = null;

    public Upload(String path) {
        this.path = path;
        worker = new Worker(0);
    }

    public Upload(String path, String para) {
        this.path = path;
        this.para = para;
        worker = new Worker(0);
    }

    /**
     * Shares an existing worker; path and parameter stay null until they are set.
     */
    protected Upload(Worker worker) {
        this.worker = worker;
    }

    public void setFileId(String id) {
        fileid = id;
    }

    public String getFileId() {
        return fileid;
    }

    /**
     * A different path clears the file id, while the same path keeps it. A null path throws inside
     * the try and is ignored, leaving the state as it was.
     */
    public void setFile(String path) {
        try {
            if (!path.equals(this.path)) {
                this.path = path;
                fileid = null;
            }
        } catch (Exception e) {
        }
    }

    /**
     * The id is applied only when the path changes; passing the current path leaves both path and
     * id untouched.
     */
    public void setFile(String path, String id) {
        try {
            if (!path.equals(this.path)) {
                this.path = path;
                fileid = id;
            }
        } catch (Exception e) {
        }
    }

    public String getFile() {
        return path;
    }

    public void setParameter(String para) {
        this.para = para;
    }

    public String getParameter() {
        return para;
    }

    public void setPostAction(String action) {
        postAction = action;
    }

    public String getPostAction() {
        return postAction;
    }

    public void ftpUpload(UploadListener listener) {
        HttpUploadWithFtp http = new HttpUploadWithFtp(this, fileid, path, para, postAction, listener);
        worker.doWork(http);

    }

    public void httpUpload(UploadListener listener) {
        HttpUploadWithServlet http = new HttpUploadWithServlet(this, fileid, path, para, postAction, listener);
        worker.doWork(http);
    }

    public void httpUpload(UploadListener listener, int chunksize) {
        HttpUploadWithServletChunked http = new HttpUploadWithServletChunked(this, fileid, path, para, postAction,
            chunksize, listener);
        worker.doWork(http);
    }

    /**
     * Stops the worker and ignores any exception from it; the job objects' own cancel methods are
     * not called here.
     */
    public void cancel() {
        try {
            worker.stop();
        } catch (Exception e) {
        }
    }

    protected Worker getWorker() {
        return worker;
    }

}

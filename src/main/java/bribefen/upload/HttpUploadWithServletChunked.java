/*
 * Performs a three-stage upload like the other HTTP variant, but stage 2 uses
 * HttpUploadStep2ForServletChunked and passes it the chunk size given to the constructor. run()
 * starts whichever stage the stage field names. end1 and end2 advance it on success and re-submit
 * this object to the upload's worker, while any failure, or the end of stage 3, posts onHttp to
 * the main thread, where the UploadListener hears finish or error. Error text gathers in reason,
 * and cancel() blocks later stages and cancels every job already created.
 */
package bribefen.upload;

import android.os.Handler;
import android.os.Looper;

import bribefen.utility.ActivityEx;
import bribefen.utility.RunCancelable;
import bribefen.utility.RunnableEx;

class HttpUploadWithServletChunked implements RunCancelable, UploadStep {

    protected final String url = "xml";
    protected final String url2 = "file";

    private String reason = "";
    private Upload upload = null;
    private boolean bSucceed = false;
    private boolean bCancel = false;

    private String fileName = null;
    private String filePara = null;
    private String postAction = null;
    private String id = null;
    /**
     * Passed unchanged to the chunked step in stage 2; it stays 0 unless the constructor sets it.
     */
    private int nChunksize = 0;

    private int code = 0;
    /**
     * The next stage run() will perform; it starts at 1, and only end1 and end2 move it forward.
     */
    private int stage = 1;

    private HttpUploadStep1 job1 = null;
    private HttpUploadStep2ForServletChunked job2 = null;
    private HttpUploadStep3 job3 = null;

    private UploadListener listener = null;

    public HttpUploadWithServletChunked(Upload u, String id, String fileName, String paramter, String postAction,
        int nChunksize, UploadListener l) {
        this.upload = u;
        this.id = id;
        this.fileName = fileName;
        this.filePara = paramter;
        this.postAction = postAction;
        this.listener = l;
        this.nChunksize = nChunksize;
    }

    public boolean isSucceed() {
        return bSucceed;
    }

    public String getReason() {
        return reason;
    }

    public UploadListener getListener() {
        return listener;
    }

    public String getId() {
        return id;
    }

    public int getCode() {
        return code;
    }

    public String getUrl() {
        return url;
    }

    public String getUrl2() {
        return url2;
    }

    /**
     * Stage 1 result: a negative c carries err, a non-200 status adds the error-code label and
     * number, and a 200 with a failed job adds the job's reason; each of these ends the upload. A
     * 200 from a successful job moves to stage 2 without telling the listener.
     */
    public void end1(HttpUploadStep1 job, int c, String err) {
        code = c;
        if (c < 0) {
            reason += err;
        } else if (c != 200) {
            reason += "错误码" + c;
        } else if (job.isSucceed()) {
            stage++;
            // The re-submitted object runs again through run(), now in stage 2.
            upload.getWorker().doWorkAtFirst(this);
            return;
        } else {
            reason += job.getReason();
        }
        RunnableEx re = new RunnableEx(this) {
            @Override
            protected void doRun(Object p) {
                onHttp();
            }
        };
        if (ActivityEx.getActivity() != null) {
            ActivityEx.getActivity().runOnUiThread(re);
        } else {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(re);
        }
    }

    /**
     * This variant only ever creates a chunked step, so the FTP and plain servlet overloads
     * required by UploadStep stay empty.
     */
    public void end2(HttpUploadStep2ForFtp job, int code, String err) {

    }

    public void end2(HttpUploadStep2ForServlet job, int code, String err) {

    }

    /**
     * Success needs exactly 200. For example, c=200 goes on to stage 3, while c=503 ends with the
     * error-code label and 503.
     */
    public void end2(HttpUploadStep2ForServletChunked job, int c, String err) {
        code = c;
        if (c < 0) {
            reason += err;
        } else if (c == 200) {
            stage++;
            upload.getWorker().doWorkAtFirst(this);
            return;
        } else {
            reason += "错误码" + c;
        }
        RunnableEx re = new RunnableEx(this) {
            @Override
            protected void doRun(Object p) {
                onHttp();
            }
        };
        if (ActivityEx.getActivity() != null) {
            ActivityEx.getActivity().runOnUiThread(re);
        } else {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(re);
        }
    }

    /**
     * Only this callback can set bSucceed; whatever the result, it always posts onHttp so the
     * listener hears the final outcome.
     */
    public void end3(HttpUploadStep3 job, int c, String err) {
        code = c;
        if (c < 0) {
            reason += err;
        } else if (c != 200) {
            reason += "错误码" + c;
        } else if (!job.isSucceed()) {
            reason += job.getReason();
        } else {
            bSucceed = true;
        }
        RunnableEx re = new RunnableEx(this) {
            @Override
            protected void doRun(Object p) {
                onHttp();
            }
        };
        // Uses runOnUiThread on the current activity when there is one, otherwise a post to a
        // main-looper Handler; either way, onHttp runs on the main thread.
        if (ActivityEx.getActivity() != null) {
            ActivityEx.getActivity().runOnUiThread(re);
        } else {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(re);
        }
    }

    public void onStep(int step) {
        // The int step is boxed when passed as the runnable's parameter and cast back to Integer
        // in doRun.
        RunnableEx re = new RunnableEx(step) {
            @Override
            protected void doRun(Object p) {
                Integer step = (Integer) p;
                onHttpStep(step);
            }
        };
        if (ActivityEx.getActivity() != null) {
            ActivityEx.getActivity().runOnUiThread(re);
        } else {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(re);
        }
    }

    public void run() {
        if (bCancel) {
            return;
        }
        if (stage == 1) {
            // Empty strings replace a null parameter or id, so stage 1 never receives null for
            // them.
            if (filePara == null) {
                filePara = "";
            }
            if (id == null) {
                id = "";
            }
            job1 = new HttpUploadStep1(this, id, fileName, filePara, postAction);
            job1.startHttp();
        } else if (stage == 2) {
            // Stage 2 relies on job1 from stage 1, so it must not run before stage 1 succeeds.
            String path = job1.getServerPath();
            job2 = new HttpUploadStep2ForServletChunked(this, upload.getWorker(), fileName, path, nChunksize);
            job2.startHttp();
        } else if (stage == 3) {
            // Replaces the caller's id with the one stage 1 received; onHttp later stores it on
            // the Upload.
            id = job1.getId();
            job3 = new HttpUploadStep3(this, id, fileName, filePara, postAction);
            job3.startHttp();
        }
    }

    /**
     * Sets the flag first, then cancels each existing job inside its own try, so one exception
     * does not block the rest.
     */
    public void cancel() {
        bCancel = true;
        try {
            if (job1 != null) {
                job1.cancelHttp();
            }
        } catch (Exception e) {
        }
        try {
            if (job2 != null) {
                job2.cancelHttp();
            }
        } catch (Exception e) {
        }
        try {
            if (job3 != null) {
                job3.cancelHttp();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Nothing is stored or reported when no listener was supplied.
     */
    private void onHttp() {
        if (listener != null) {
            if (bSucceed) {
                upload.setFileId(id);
                listener.onUploadFinish(upload);
            } else {
                upload.setFileId(id);
                listener.onUploadError(upload, code, reason);
            }
        }
    }

    private void onHttpStep(int n) {
        if (listener != null) {
            listener.onUploadStep(upload, n);
        }
    }
}

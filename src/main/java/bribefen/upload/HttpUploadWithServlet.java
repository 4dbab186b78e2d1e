/*
 * Runs an upload in three stages driven by repeated run() calls on a worker. HttpUploadStep1 makes
 * the first HTTP request, HttpUploadStep2ForServlet sends the file to the server path that stage 1
 * returned, and HttpUploadStep3 makes the closing request. After each step, its end callback
 * either bumps stage and re-submits this object to the upload's worker, or posts onHttp to the
 * main thread to report success or failure to the listener. Progress values from onStep reach the
 * listener the same way. cancel() stops both the running jobs and any stages not yet started.
 */
package bribefen.upload;

import android.os.Handler;
import android.os.Looper;

import bribefen.utility.ActivityEx;
import bribefen.utility.RunCancelable;
import bribefen.utility.RunnableEx;

class HttpUploadWithServlet implements RunCancelable, UploadStep {

    protected final String url = "xml";
    /**
     * Second URL, returned by getUrl2; the FTP variant returns null there instead.
     */
    protected final String url2 = "file";

    private String reason = "";
    private Upload upload = null;
    private boolean bSucceed = false;
    private boolean bCancel = false;

    private String fileName = null;
    private String filePara = null;
    private String postAction = null;
    private String id = null;

    private int code = 0;
    /**
     * Current stage for run(); only end1 and end2 advance it, and only on success, never end3.
     */
    private int stage = 1;

    private HttpUploadStep1 job1 = null;
    private HttpUploadStep2ForServlet job2 = null;
    private HttpUploadStep3 job3 = null;

    private UploadListener listener = null;

    public HttpUploadWithServlet(Upload u, String id, String fileName, String paramter, String postAction
        , UploadListener l) {
        this.upload = u;
        this.id = id;
        this.fileName = fileName;
        this.filePara = paramter;
        this.postAction = postAction;
        this.listener = l;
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
     * Three outcomes report an error: c<0 appends err, a status other than 200 appends the
     * error-code label with the number, and a 200 with a failed job appends job.getReason(). Only
     * a 200 from a successful job advances stage to 2.
     */
    public void end1(HttpUploadStep1 job, int c, String err) {
        code = c;
        if (c < 0) {
            reason += err;
        } else if (c != 200) {
            reason += "错误码" + c;
        } else if (job.isSucceed()) {
            stage++;
            // Putting this object back on the worker makes run() start stage 2 with the path
            // learned in stage 1.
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
     * Not used by this variant, which creates only a servlet step; present to satisfy UploadStep.
     */
    public void end2(HttpUploadStep2ForFtp job, int code, String err) {
        
    }
    
    /**
     * The servlet transfer counts as done only on status 200. For example, c=413 reports an error
     * with the error-code label and 413, while c=-1 reports err.
     */
    public void end2(HttpUploadStep2ForServlet job, int c, String err) {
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
        // Delivers on the main thread, either through the current activity or, if there is none,
        // through a Handler bound to the main looper.
        if (ActivityEx.getActivity() != null) {
            ActivityEx.getActivity().runOnUiThread(re);
        } else {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(re);
        }
    }

    public void end2(HttpUploadStep2ForServletChunked job, int code, String err) {
        
    }
    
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
        if (ActivityEx.getActivity() != null) {
            ActivityEx.getActivity().runOnUiThread(re);
        } else {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(re);
        }
    }

    public void onStep(int step) {
        // The step number is boxed into the runnable's parameter and unboxed in doRun before it
        // reaches the listener.
        RunnableEx re = new RunnableEx(new Integer(step)) {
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
        // A cancelled upload skips whatever stage was queued, so no further request starts.
        if (bCancel) {
            return;
        }
        if (stage == 1) {
            // A null parameter or id becomes an empty string before stage 1 uses it.
            if (filePara == null) {
                filePara = "";
            }
            if (id == null) {
                id = "";
            }
            job1 = new HttpUploadStep1(this, id, fileName, filePara, postAction);
            job1.startHttp();
        } else if (stage == 2) {
            String path = job1.getServerPath();
            // This step also receives the upload's worker, whereas the FTP step is given the
            // server address, port and user instead.
            job2 = new HttpUploadStep2ForServlet(this, upload.getWorker(), fileName, path);
            job2.startHttp();
        } else if (stage == 3) {
            // Stage 3 uses the id that stage 1 obtained, overwriting the one passed to the
            // constructor.
            id = job1.getId();
            job3 = new HttpUploadStep3(this, id, fileName, filePara, postAction);
            job3.startHttp();
        }
    }

    /**
     * Sets the flag first so that a stage queued after this point will not run. Each job's cancel
     * is wrapped separately, so a failure in one still lets the rest be cancelled.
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
     * Both outcomes record id on the Upload before calling the listener, but only when a listener
     * was given.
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

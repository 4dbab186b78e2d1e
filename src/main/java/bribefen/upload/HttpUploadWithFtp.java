/*
 * Drives a three-stage upload, one stage per run() call. HttpUploadStep1 makes an HTTP request,
 * HttpUploadStep2ForFtp transfers the file to the server address, path, port and user that stage 1
 * returned, and HttpUploadStep3 makes a closing HTTP request. Each step reports through an
 * end1/end2/end3 callback, which either advances stage and hands this object back to the upload's
 * worker or ends the run. Failure text builds up in reason, and the final result, plus any
 * progress from onStep, reaches the UploadListener on the Android main thread. cancel() sets a
 * flag that stops any later stage from starting.
 */
package bribefen.upload;

import android.os.Handler;
import android.os.Looper;

import bribefen.utility.ActivityEx;
import bribefen.utility.RunCancelable;
import bribefen.utility.RunnableEx;

class HttpUploadWithFtp implements RunCancelable, UploadStep {

    protected final String url = "xml";

    /**
     * Starts empty rather than null so the += in the end callbacks builds plain error text.
     */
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
     * Which step the next run() executes (1, 2 or 3); only a successful end1 or end2 increments
     * it.
     */
    private int stage = 1;

    private HttpUploadStep1 job1 = null;
    private HttpUploadStep2ForFtp job2 = null;
    private HttpUploadStep3 job3 = null;

    private UploadListener listener = null;

    public HttpUploadWithFtp(Upload u, String id, String fileName, String paramter, String postAction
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
        return null;
    }

    /**
     * A negative c means the request itself failed, and err is appended. Any other status but 200
     * appends an error-code label; e.g. c=500 appends that label followed by 500. A 200 whose job
     * reports failure appends the job's own reason. Only a 200 with a successful job moves on to
     * stage 2, and in that case the listener is not called.
     */
    public void end1(HttpUploadStep1 job, int c, String err) {
        code = c;
        if (c < 0) {
            reason += err;
        } else if (c != 200) {
            reason += "错误码" + c;
        } else if (job.isSucceed()) {
            stage++;
            // Re-submits this object to the shared worker so that run() executes again and, seeing
            // stage 2, starts the FTP transfer.
            upload.getWorker().doWorkAtFirst(this);
            return;
        } else {
            reason += job.getReason();
        }
        RunnableEx re = new RunnableEx(this) {
            @Override
            protected void doRun(Object p) {
                onFtp();
            }
        };
        // Both branches deliver the listener callback on the main thread; the Handler on the main
        // looper covers the case where no current activity is available.
        if (ActivityEx.getActivity() != null) {
            ActivityEx.getActivity().runOnUiThread(re);
        } else {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(re);
        }
    }

    /**
     * Unlike stages 1 and 3, the FTP step signals success with c == 0 rather than 200. For
     * example, c=0 advances to stage 3, while c=550 ends with the error-code label and 550.
     */
    public void end2(HttpUploadStep2ForFtp job, int c, String err) {
        code = c;
        if (c < 0) {
            reason += err;
        } else if (c == 0) {
            stage++;
            upload.getWorker().doWorkAtFirst(this);
            return;
        } else {
            reason += "错误码" + c;
        }
        RunnableEx re = new RunnableEx(this) {
            @Override
            protected void doRun(Object p) {
                onFtp();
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
     * Required by UploadStep; this class only ever creates an FTP step, so the servlet overloads
     * have nothing to handle.
     */
    public void end2(HttpUploadStep2ForServlet job, int c, String err) {
        
    }
    
    public void end2(HttpUploadStep2ForServletChunked job, int c, String err) {
        
    }

    /**
     * Final stage: bSucceed is set only here, and every outcome, successful or not, is reported to
     * the listener.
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
                onFtp();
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
     * Relays progress from a step to the listener on the main thread; the int is boxed into the
     * runnable's parameter and cast back to Integer in doRun.
     */
    public void onStep(int step) {
        RunnableEx re = new RunnableEx(step) {
            @Override
            protected void doRun(Object p) {
                Integer step = (Integer) p;
                onFtpStep(step);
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
        // Once cancel() has run, a stage queued afterwards does nothing and no listener callback
        // follows.
        if (bCancel) {
            return;
        }
        if (stage == 1) {
            // Stage 1 turns a null parameter or id into an empty string before the first request.
            if (filePara == null) {
                filePara = "";
            }
            if (id == null) {
                id = "";
            }
            job1 = new HttpUploadStep1(this, id, fileName, filePara, postAction);
            job1.startHttp();
        } else if (stage == 2) {
            // Stage 2 depends on job1 still holding the server details from stage 1, so the stages
            // must run in order.
            String address = job1.getServerAdd();
            String path = job1.getServerPath();
            String port = job1.getServerPort();
            String username = job1.getServerUser();
            job2 = new HttpUploadStep2ForFtp(this, fileName, path, address, port, username);
            job2.startFtp();
        } else if (stage == 3) {
            // The id returned by stage 1 replaces the caller's id; this is the value later stored
            // on the Upload.
            id = job1.getId();
            job3 = new HttpUploadStep3(this, id, fileName, filePara, postAction);
            job3.startHttp();
        }
    }

    /**
     * Each job's cancel sits in its own try block, so an exception from one does not stop the
     * others being cancelled; jobs never created are still null and are skipped.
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
                job2.cancelFtp();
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
     * The file id is stored on the Upload only when a listener exists; without one, the outcome is
     * dropped.
     */
    private void onFtp() {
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

    private void onFtpStep(int n) {
        if (listener != null) {
            listener.onUploadStep(upload, n);
        }
    }
}

/*
 * Callback contract between an upload and its step jobs: URL lookups, one completion callback per
 * stage carrying a status code and error text, and progress reports through onStep.
 */
package bribefen.upload;

interface UploadStep {

    public String getUrl();

    public String getUrl2();

    public void end1(HttpUploadStep1 job, int code, String err);

    public void end2(HttpUploadStep2ForFtp job, int code, String err);

    public void end2(HttpUploadStep2ForServlet job, int code, String err);

    public void end2(HttpUploadStep2ForServletChunked job, int code, String err);

    public void end3(HttpUploadStep3 job, int code, String err);

    public void onStep(int n);
}

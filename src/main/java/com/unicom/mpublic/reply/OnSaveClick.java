/*
 * Saves a reply from the reply screen, uploading any chosen photos first and then submitting the
 * form. A click runs initial, which reads the guid, title, content and photo paths from the
 * activity, then checks the network and calls sendSave. With photos, the uploads run one after
 * another on a single Upload object: each finish callback records the returned file id and starts
 * the next path, and once every path has an id, sendForm submits. sendForm joins the new ids and
 * the activity's existing id list into one comma-separated string and runs HttpReport on a Worker.
 * Upload callbacks post their work to the UI thread and do nothing once the activity is no longer
 * alive.
 */
package com.unicom.mpublic.reply;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.unicom.common.toast.tools.ToastTools;
import com.unicom.mpublic.common.ActivityHelper;
import com.unicom.mpublic.common.Consts;
import com.unicom.mpublic.common.FileHelperEx;
import com.unicom.mpublic.common.HttpCancel;
import com.unicom.mpublic.common.OnHttpFinishListener;
import com.unicom.mpublic.dialog.DialogProgress;
import com.unicom.mpublic.dialog.DialogProgressListener;
import com.unicom.mpublic.ui.R;

import java.util.ArrayList;
import java.util.List;

import bribefen.upload.Upload;
import bribefen.upload.UploadListener;
import bribefen.utility.App;
import bribefen.utility.Worker;

public class OnSaveClick implements View.OnClickListener,  UploadListener{

	/**
	 * The activity that supplies the input and receives the results; every async callback checks
	 * getAlive before using it.
	 */
	private SqsdYbjCommonReply context;
	private String guid;
	private String title;
	private String content;
	private ArrayList<String> photoList;
	/**
	 * sendNum counts finished uploads and also indexes the next path in photoList.
	 */
	private int sendNum;
	/**
	 * Sum of bytes reported by onUploadStep across all photos in this run, shown in KB.
	 */
	protected int sendSize;
	/**
	 * The bar dialog tracks photo uploads with its maximum in KB; the circle dialog is shown while
	 * the form is submitted.
	 */
	private DialogProgress dlgProgress;
	private DialogProgress dlgProgress_circle;
	private HttpReport httpReport;

	
	/**
	 * Collects the file id of each uploaded photo in upload order. It is cleared when a new photo
	 * upload starts, so ids from an earlier save on the same instance are not kept.
	 */
	private ArrayList<String> photoSendIdList = new ArrayList<String>();
	
	/**
	 * The single Upload reused for every photo; it becomes null after cancel or error, which stops
	 * the chain because onUploadFinish starts the next photo only when it is non-null.
	 */
	private Upload upload = null;
	private DialogProgressListener dialogProgressListener = new DialogProgressListener(){
		@Override
		public void onDialogCreate(Dialog dlg, Object param) {
		}
		@Override
		public void onDialogCancel(Dialog dlg, Object param) {
			// Clearing the reference as well as cancelling keeps a late finish callback from
			// starting the next photo.
			if (OnSaveClick.this.upload != null){
				OnSaveClick.this.upload.cancel();
				OnSaveClick.this.upload = null;			
			}
		}
	};
	
	private DialogProgressListener dialogProgressCircleListener = new DialogProgressListener(){
		@Override
		public void onDialogCreate(Dialog dlg, Object param) {
		}

		
		@Override
		public void onDialogCancel(Dialog dlg, Object param) {
			// The report finish listener dismisses the spinner only when getCancel is false.
			if (OnSaveClick.this.httpReport != null){
				OnSaveClick.this.httpReport.setCancel(true);
				OnSaveClick.this.httpReport.cancel();
			}
		}
	};

	public OnSaveClick(SqsdYbjCommonReply reportActivity) {
		context = reportActivity;
	}
	
	/**
	 * Reads the screen again on every click, so edits made between two clicks are used.
	 */
	private void initial(){
		guid=context.getGuid();
		photoList = context.getPhotoPaths();
		
		TextView tv = (TextView) context.findViewById(R.id.sqsd_common_et_title);
		title = tv.getText().toString();
		
		tv = (TextView) context.findViewById(R.id.sqsd_common_reply_et);
		content = tv.getText().toString();
	}

	@Override
	public void onClick(View arg0) {
		initial();
		boolean netIsOpen=com.unicom.mpublic.common.CommonUtil.isOpenNetwork(context);
		if(netIsOpen){
			sendSave();
		}else{
			ToastTools.showToastShort("请打开你的网络，再进行保存操作！", context);
		}
	}

	/**
	 * TextUtils.isEmpty rejects only null or an empty string, so content made only of spaces is
	 * sent.
	 */
	private void sendSave() {
		if (TextUtils.isEmpty(content)) {
			ToastTools.showToastShort("请填写回复内容", context);
		}else if (photoList != null && photoList.size() > 0)
			sendPhotos();

		else
			sendForm();

	}
	
	/**
	 * dlgProgress is null when no photos were sent, so the dismiss is guarded.
	 */
	private void sendForm() {
		if (dlgProgress != null){
			dlgProgress.dismiss();
		}
		String fjidStr="";
		// Example: new ids [a, b] and old ids [c] give "a,b,c"; with no new ids and old [c] the
		// result is "c"; with neither it is "".
		if(photoSendIdList!=null){
			int len=photoSendIdList.size();
			for(int i=0;i<len;i++){
				fjidStr+=photoSendIdList.get(i);
				if(i<len-1)
					fjidStr+=",";
			}
		}
		
		List<String> oldFjId = context.getFjidList();
		if(oldFjId!=null && oldFjId.size()>0){
			// Adds the separator only when new ids exist, so the string never starts with a comma.
			if (fjidStr.length() > 0)
				fjidStr += ",";
			int tlen = oldFjId.size();
			for (int i = 0; i < tlen; i++) {
				fjidStr += oldFjId.get(i);
				if (i < tlen - 1)
					fjidStr += ",";
			}
		}
		// Positional order passed to HttpReport: ids, content, title, guid.
		String[] params = {
				fjidStr, 
				content,
				title,
				guid
				};
		httpReport = new HttpReport(context, params, new OnHttpReportFinish());
		// The report runs on a Worker thread, and the spinner is shown after it starts.
		Worker worker = new Worker(1);
		worker.doWork(httpReport);
		dlgProgress_circle = new DialogProgress(context, dialogProgressCircleListener, false);
		dlgProgress_circle.show();
	}
	
	private class OnHttpReportFinish implements OnHttpFinishListener{
		@Override
		public void onFinish(HttpCancel httpEx) {
			if (OnSaveClick.this.context == null || !OnSaveClick.this.context.getAlive())
				return;
			if(!httpEx.getCancel()){
				if(OnSaveClick.this.dlgProgress_circle!=null)
					OnSaveClick.this.dlgProgress_circle.dismiss();
			}
			// The cast holds because this listener is attached only to the HttpReport built in
			// sendForm.
			HttpReport httpReport=(HttpReport)httpEx;
			String toastText = httpReport.getReason();
			if(httpReport.getSucceed()){
				toastText="回复成功！";
				// Only a success finishes the activity; on failure the reply stays on screen.
				OnSaveClick.this.context.finish();
			}
			// A failure with a null reason falls back to a generic message, and an empty reason
			// shows no toast.
			if (toastText == null) {
						toastText = "回复失败！";
						
			}
		
			if (toastText != null && toastText.length() > 0){
				ToastTools.showToastLong(toastText, OnSaveClick.this.context);
			}
		}
	}
	
	
	private void sendPhotos() {
		if (photoList == null || photoList.size() <= 0) {
			ActivityHelper.showAlert("提示", "无照片信息！", context);
			return;
		}	
			
		long totalLength = 0;
		for (int i = 0; i < photoList.size(); i++)
			totalLength += FileHelperEx.getFileSize(photoList.get(i).trim());
		dlgProgress = new DialogProgress(context, dialogProgressListener, true);
		dlgProgress.setProgress(0);
		// Example: files of 300,000 and 212,000 bytes give 512,000 / 1024 = 500 as the maximum,
		// matching sendSize / 1024 in onUploadStep.
		dlgProgress.setProgressMax((int)(totalLength/1024));
		dlgProgress.show();
		
		sendNum = 0;
		sendSize = 0;
		// Clearing the ids makes the completion test in onUploadFinish count only this run's
		// uploads.
		photoSendIdList.clear();
		App.setUrlBase(Consts.baseUrl);
		App.setAuthName("unicom");
		// Only the first path is started here; onUploadFinish starts each later one.
		upload = new Upload(photoList.get(0));
		upload.httpUpload(this);
	}
		
	@Override
	public void onUploadError(Upload upload, int errorCode, String errorMsg) {
		if (context == null || !context.getAlive()) 
			return;
		
		final int errorCodeF = errorCode;
		final String errorMsgF = errorMsg;
		final Upload uploadErrF = upload;
		
		Runnable run = new Runnable(){
			@Override
			public void run() {
				String msg = uploadErrF.getFile() + "发送失败！\r\n错误码：" + errorCodeF;
				if (errorMsgF != null && errorMsgF.trim().length() > 0)
					msg += "\r\n原因:" + errorMsgF;
				if (dlgProgress != null){
					dlgProgress.dismiss();
				}
				ActivityHelper.showAlert("失败", msg, context);
				
				if (OnSaveClick.this.upload != null){
					OnSaveClick.this.upload.cancel();
					OnSaveClick.this.upload = null;			
				}

			}
		};
		context.runOnUiThread(run);
	}

	@Override
	public void onUploadFinish(Upload upload) {
		if (context == null || !context.getAlive()) 
			return;
		
		final Upload uploadF = upload;
		
		Runnable run = new Runnable(){
			@Override
			public void run() {
				String path = uploadF.getFile();
				String text = path + "发送成功！";
				if (dlgProgress != null){
					dlgProgress.setText(text);				
				}
				// Ids are appended in upload order, which sendForm keeps when joining them.
				photoSendIdList.add(uploadF.getFileId());
				int idx = path.lastIndexOf("/");
				String fileName = path.substring(idx + 1, path.length());
				sendNum++;
				// Example with three paths: after the third finish the list holds three ids and
				// the form is sent; after the first, sendNum is 1 and selects the second path.
				if(photoSendIdList.size()>=photoList.size()){
						sendForm();
						return ;
				}
				else
				{	
						if (OnSaveClick.this.upload != null){
									OnSaveClick.this.upload.setFile(photoList.get(sendNum));
									OnSaveClick.this.upload.httpUpload(OnSaveClick.this);
						}
				}
				
			}
		};
		context.runOnUiThread(run);
	}

	@Override
	public void onUploadStep(Upload upload, int size) {
		if (context == null || !context.getAlive()) 
			return;
		
		final int sizeF = size;
		final Upload uploadF = upload;
		
		Runnable run = new Runnable(){
			@Override
			public void run() {
				// Runs on the UI thread, so sendSize and the dialog are updated from one thread
				// only.
				OnSaveClick.this.sendSize += sizeF;
				String text = "已经发送" + sendNum + "个文件，";
				text += "\n正在发送" + uploadF.getFile() + "...";
				if (dlgProgress != null){
					dlgProgress.setText(text);	
					dlgProgress.setProgress((int)(OnSaveClick.this.sendSize / 1024));
				}
			}
		};
		context.runOnUiThread(run);
	}
}

/*
 * Handles the save button of a report form. It reads the form fields and checks the office,
 * description and title. It uploads any attached photos one at a time, then posts the report
 * through HttpReport. Each finished upload records its returned file id and starts the next photo
 * on the same Upload object. Once every photo has an id, sendForm joins those ids with the
 * activity's attachment ids and submits. The Upload callbacks post their work to the activity's
 * handler, so the counters and id list change only inside those posted runnables. A successful
 * report clears the form and deletes the sent photo files.
 */
package com.unicom.mpublic.wybs;

import android.app.Dialog;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.unicom.common.toast.tools.ToastTools;
import com.unicom.mpublic.common.ActivityHelper;
import com.unicom.mpublic.common.CommonUtil;
import com.unicom.mpublic.common.Consts;
import com.unicom.mpublic.common.FileHelperEx;
import com.unicom.mpublic.common.Guid;
import com.unicom.mpublic.common.HttpCancel;
import com.unicom.mpublic.common.MyLog;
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

public class OnSaveClick implements View.OnClickListener,UploadListener{

	private SqsdAddActivity context;
	private String eventDes;
	private ArrayList<String> photoList;
	/**
	 * The size of this list, compared with photoList, decides when the last photo is done and the
	 * form can be sent.
	 */
	private ArrayList<String> photoSendIdList=new ArrayList<String>(); //照片发送Id
	/**
	 * Index into photoList of the photo now uploading, which is also the number of photos already
	 * finished.
	 */
	private int sendNum;
	private String grid;
	private String gridmc;
	private String lxr;
	private String telephone;
	private HttpReport httpReport;
	/**
	 * Running byte total from onUploadStep. It is divided by 1024 to match the dialog maximum,
	 * which is set in kilobytes.
	 */
	protected int sendSize;
	private String title;
	/**
	 * One Upload is reused for every photo. It is set to null after a cancel or an error, which
	 * stops the chain in onUploadFinish.
	 */
	private Upload upload=null;
	private DialogProgress dlgProgress;
	private DialogProgress dlgProgress_circle;
	
	
	/**
	 * Cancelling the upload dialog cancels and drops the upload, so a later finish callback finds
	 * it null and starts no next photo.
	 */
	private DialogProgressListener dialogProgressListener=new DialogProgressListener() {
		public void onDialogCreate(Dialog dlg,Object param) {
 		
		}
		public void onDialogCancel(Dialog dlg,Object param) {
			if(upload!=null) {
				upload.cancel();
				upload=null;
			}
		}
	};
	
	/**
	 * Cancelling the spinner marks the request as cancelled, so OnHttpReportFinish skips
	 * dismissing the dialog.
	 */
	private DialogProgressListener dialogProgressCircleListener=new DialogProgressListener() {
		public void onDialogCreate(Dialog dlg,Object param) {
 		
		}
		public void onDialogCancel(Dialog dlg,Object param) {
			if(httpReport!=null) {
				httpReport.setCancel(true);
				httpReport.cancel();
			}
		}
	};
	
	public OnSaveClick(SqsdAddActivity reportActivity) {
		context = reportActivity;
	}

	/**
	 * The field values are read again on every click, so edits made after a failed check are
	 * picked up.
	 */
	private void initial() {
		EditText edt=(EditText) context.findViewById(R.id.id_edt_eventdes);
		this.eventDes=edt.getText().toString();
		this.photoList=context.getPhotoPaths();
		TextView tv1=(TextView) context.findViewById(R.id.id_btn_grid_text);
		// The grid id is kept in the view tag. A null tag stays null, so the empty check in
		// sendSave catches it.
		this.grid = tv1.getTag()==null ? null : tv1.getTag()+"";
		this.gridmc = tv1.getText()+"";
		TextView tv=(TextView) context.findViewById(R.id.tv_bmfw_sqsdadd_lxr);
		this.lxr=tv.getText().toString();
		TextView tv2=(TextView) context.findViewById(R.id.id_btn_phone_text);
		this.telephone=tv2.getText().toString();
		TextView tv3=(TextView)context.findViewById(R.id.id_btn_title_text);
		this.title=tv3.getText().toString();
	}
	
	//清除所有页面数据
	private void clearViewData(){
		EditText edt=(EditText)context.findViewById(R.id.id_edt_eventdes);  //事项描述
		edt.setText("");
		TextView tv1=(TextView)context.findViewById(R.id.id_btn_grid_text); //网格
		tv1.setText("");
		tv1.setTag("");
		TextView tv3=(TextView)context.findViewById(R.id.id_btn_title_text); //标题
		tv3.setText("");
		TextView tv=(TextView)context.findViewById(R.id.tv_bmfw_sqsdadd_lxr);  //联系人
		tv.setText("");
		TextView tv2=(TextView)context.findViewById(R.id.id_btn_phone_text);  //电话
		tv2.setText("");
		LinearLayout id_image_list_LL=(LinearLayout)context.findViewById(R.id.id_image_list_LL); //缩略图
		id_image_list_LL.removeAllViews();
		LinearLayout id_image_list_LL1 = (LinearLayout)context.findViewById(R.id.id_image_list); //文件列表
		id_image_list_LL1.removeAllViews();
		// The files are deleted before the activity's path list is cleared, while the paths read
		// in initial are still available.
		for(String photo:photoList) FileHelperEx.deleteFile(photo); //已发送的照片
		context.getPhotoPaths().clear();
		photoSendIdList.clear(); //已发送的照片Id
		// A fresh guid means the next report does not reuse this report's timeout guid.
		context.setTimeOutGuid(Guid.get()); //新报事的超时guid
	}
	
	public void onClick(View v) {
		initial();
		// The network is checked before any field, so with no connection the validation toasts
		// never appear.
		if(CommonUtil.isOpenNetwork(context)){
			sendSave();
		}else{
			ToastTools.showToastShort("请打开你的网络，再进行保存操作！", context);
		}
		
	}
	/**
	 * The checks run in order and the first failure shows its toast and stops. With no photos the
	 * report is posted at once, skipping the uploads.
	 */
	private void sendSave() {
		if(grid==null || grid.trim().length()<=0) {
			Toast.makeText(context, "请选择办事处", Toast.LENGTH_LONG).show();
			return;
		}
		if(eventDes==null || eventDes.trim().length()<=0) {
			Toast.makeText(context, "请填写事项内容", Toast.LENGTH_LONG).show();
			return;
		}
		if(title==null || title.trim().length()<=0) {
			Toast.makeText(context, "请填写标题", Toast.LENGTH_LONG).show();
			return;
		}
		if(photoList==null || photoList.size()<=0) {
			sendForm();
		}else{
			sendPhotos();
		}
		
	}
	
	/**
	 * The id list is joined with commas. For example, upload ids a and b plus attachment id c give
	 * "a,b,c", and c alone gives "c".
	 */
	private void sendForm()
	{
		// On the photo path the upload progress dialog is still showing, so it is closed before
		// the spinner replaces it.
		if(dlgProgress!=null) {
			dlgProgress.dismiss();
		}
		String photos="";
		if(photoSendIdList!=null) {
			int count=photoSendIdList.size();
			for(int i=0;i<count;i++) {
				photos+=photoSendIdList.get(i);
				if(i<count-1) {
					photos+=",";
				}
			}
		}
		
		List<String> fjidList = context.getFjidList();
		if(fjidList != null && fjidList.size() > 0){
			if(photos.length() > 0){
				photos += ",";
			}
			int len  = fjidList.size();
			for(int k=0;k < len;k++){
				photos += fjidList.get(k);
				if(k < len - 1) photos += ",";
			}
		}
		
		MyLog.i("提交的图片ID为:"+photos);
		httpReport=new HttpReport(
				context, 
				new String[] {lxr,telephone,photos,grid,title,eventDes,gridmc,context.getTimeOutGuid()}, 
				new OnHttpReportFinish());
		Worker worker=new Worker(1);
		worker.doWork(httpReport);
		dlgProgress_circle= new DialogProgress(context,dialogProgressCircleListener,false);
		dlgProgress_circle.show();
	}
	
	/**
	 * The progress maximum is the total photo size in kilobytes. For example, files of 300000 and
	 * 200000 bytes give 500000/1024 = 488.
	 */
	private void sendPhotos() {
		if(photoList!=null && photoList.size()>0) {
			long totalSize=0;
			for(int i=0;i<photoList.size();i++){
				totalSize+=FileHelperEx.getFileSize(photoList.get(i).trim());
			}
			dlgProgress= new DialogProgress(context,dialogProgressListener,true);
			dlgProgress.setProgress(0);
			dlgProgress.setProgressMax((int)(totalSize/1024));
			dlgProgress.show();
			sendNum=0;
			sendSize=0;
			// The counters and ids are reset so a retry after an error starts again from the first
			// photo.
			photoSendIdList.clear();
			
			App.setUrlBase(Consts.baseUrl);
	        App.setAuthName("unicom");
	        
	        // Only the first photo is started here. Each next one is started from onUploadFinish.
	        upload=new Upload(photoList.get(0));
	        upload.httpUpload(this,4096);
	        Log.d("sendfile", photoList.get(sendNum)+":"+sendNum);
	        return;
		}
		ActivityHelper.showAlert("提示", "无照片信息！", context);
	}
	
	@Override
	public void onUploadError(Upload upload, int code, String message) {
		// The callback does nothing once the activity is gone or no longer alive.
		if(context==null||!context.getAlive()) return;
		final int errorCodeCopy = code;
		final String errorMessageCopy = message;
		final Upload failedUpload = upload;
		Runnable run=new Runnable() {
			public void run() {
				String info=failedUpload.getFile()+"发送失败！\r\n错误码："+errorCodeCopy;
				if(errorMessageCopy!=null && errorMessageCopy.trim().length()>0) {
					info+="\r\n"+"原因:"+errorMessageCopy;
				}
				if(dlgProgress!=null) {
					dlgProgress.dismiss();
				}
				ActivityHelper.showAlert("失败", info, context);
				// Dropping the upload here means any late finish callback will not start another
				// photo.
				if(OnSaveClick.this.upload!=null) {
					OnSaveClick.this.upload.cancel();
					OnSaveClick.this.upload=null;
				}
			}
		};
		context.handler.post(run);
	}

	@Override
	public void onUploadFinish(Upload upload) {
		
		if(context==null||!context.getAlive()) return;
		final Upload finishedUpload = upload;
		Runnable run=new Runnable() {
			public void run() {
				String file = finishedUpload.getFile();
				String info=file+"发送成功！";
				if(dlgProgress!=null) dlgProgress.setText(info);
				
				// The id is added before the size check. With 3 photos, the third finish makes the
				// size 3, which is at least 3, so sendForm runs.
				photoSendIdList.add(finishedUpload.getFileId());

		        int pos=file.lastIndexOf("/");
		        file=file.substring(pos+1, file.length());
		        Log.d("send", file+":"+sendNum);
		        // The counter is incremented before choosing the next photo, so after photo 0
		        // finishes sendNum is 1 and photoList.get(1) uploads next.
		        sendNum++;
		        if(photoSendIdList.size()>=photoList.size())
		        {
		        	sendForm();
		        }
		        else
		        {
		        	if(OnSaveClick.this.upload!=null) {
		        		OnSaveClick.this.upload.setFile(photoList.get(sendNum)); 
		        		Log.d("sendfile", photoList.get(sendNum)+":"+sendNum);
						OnSaveClick.this.upload.httpUpload(OnSaveClick.this,4096);
					}
		        }
				
			}
		};
		context.handler.post(run);
	}

	@Override
	public void onUploadStep(Upload upload, int step) {
		if(context==null||!context.getAlive()) return;
		final Upload stepUpload = upload;
		final int bytesCopy=step;
		Runnable run=new Runnable() {
			public void run() {
				// Each step value is added as bytes sent since the previous step.
				sendSize+=bytesCopy;
				
				String info="已经发送"+sendNum+"个文件，\n正在发送"+stepUpload.getFile()+"...";
				if(dlgProgress!=null) {
					dlgProgress.setText(info);
					dlgProgress.setProgress(sendSize/1024);
				}
				
			}
		};
		context.handler.post(run);
	}
	
	
	
	/**
	 * The spinner is closed only when the request was not cancelled, since on a cancel the dialog
	 * has already closed itself.
	 */
	private class OnHttpReportFinish implements OnHttpFinishListener {
		public void onFinish(HttpCancel http) {
			if(context==null||!context.getAlive()) return;
			if(!http.getCancel() ) {
				if(dlgProgress_circle!=null) {
					dlgProgress_circle.dismiss();
				}
			}
			
			HttpReport httpSub=(HttpReport)http;
			String reason=httpSub.getReason();
			// On success the returned code replaces the reason, and the form is cleared for a new
			// entry: its photos and timeout guid are the new report's own.
			if(httpSub.getSucceed()) {
				reason="事件上报成功！\n请牢记你的查询码："+httpSub.getCxbh();				
				clearViewData();  //清除所有页面数据
			}
			// A failure with no reason gets a default message. A reason that is an empty string
			// shows no alert at all.
			if(reason==null) {
				reason="事件上报失败！";
			}
			if(reason!=null && reason.length()>0) {
				ActivityHelper.showAlert("提示信息", reason, context);
			}
		}
	}

}

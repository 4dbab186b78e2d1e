/*
 * Drives photo capture for a reply screen. cameraFlow launches the camera into a timestamped file,
 * and handleCameraResult hands that file and a per-instance directory to CameraPhotoHelper while a
 * progress dialog is shown. onScaleFinishListener then dismisses the dialog and appends the
 * resulting path and its thumbnail. The host activity must forward its activity results and its
 * save/restore calls here, because path, dir and photoList link the camera launch to its later
 * result. refreshPhotoPath rebuilds the list and the whole thumbnail strip from the files found in
 * dir.
 */
package com.unicom.mpublic.reply;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.unicom.mpublic.common.CameraPhotoHelper;
import com.unicom.mpublic.common.Consts;
import com.unicom.mpublic.common.FileHelperEx;
import com.unicom.mpublic.common.StringHelperEx;
import com.unicom.mpublic.ui.R;

import java.io.File;
import java.util.ArrayList;

public class BaseFlow implements CameraPhotoHelper.ScaleFinishListener{
	
	/**
	 * 上下文
	 */
	private SqsdYbjCommonReply context;
	/**
	 * 图片在sdcard的路径
	 */
	private String path;
	/**
	 * 图片在sdcard的目录
	 */
	private String dir;
	
	/**
	 * Identifies this helper's camera launch, so handleCameraResult can tell its own result from
	 * others the activity receives.
	 */
	private final int requestCode = 10010;
	
	/**
	 * 存储拍照本地路径图片列表
	 */
	private ArrayList<String> photoList = new ArrayList<String>();
	
	private ProgressDialog progressDialog = null;
	
	/**
	 * 选中图片是否可以删除
	 */
	private boolean isDelete = false;
	
	public BaseFlow(SqsdYbjCommonReply context){
		this.context = context;
		// The millisecond timestamp gives each instance its own directory, which refreshPhotoPath
		// later lists.
		this.dir = bribefen.utility.FileHelper.getExternalStorageDirectory() + Consts.path + "/files/" + System.currentTimeMillis() + "/";
	}
	
	/**
	 * 打开相机
	 * @param isDelete
	 */
	public void cameraFlow(boolean isDelete){
		this.isDelete = isDelete;
		
		// 检查sdcard状态
		if(!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
			// Without mounted external storage there is nowhere to put the capture file, so the
			// launch is abandoned.
			Toast.makeText(context, "sdcard尚未准备好", Toast.LENGTH_LONG).show();
			return;
		}
		
		// 调用相机拍照
		this.path = new StringBuilder().append(Environment.getExternalStorageDirectory())
				.append("/").append(Consts.path).append("/files/")
				.append(StringHelperEx.getTimeYYMMDDhhmmss()).append(".jpg").toString();
		File fileDir = new File(this.path);
		// Makes sure the folder exists before its path is handed to the camera as the output
		// location.
		if (!fileDir.getParentFile().exists()) {
			fileDir.getParentFile().mkdirs();
		}
		// 打开相机
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(fileDir));
		intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
		this.context.startActivityForResult(intent, this.requestCode);
	}
	
	public boolean handleCameraResult(int requestCode, int resultCode, Intent data){
		boolean flag = true;
		// Returns false for any other request code or for a cancelled capture, so the caller can
		// route the result elsewhere.
		if(requestCode == this.requestCode && resultCode == Activity.RESULT_OK){
			this.isDelete = true;
			// The dialog stays up until onScaleFinishListener dismisses it, and that callback
			// relies on this call having run first.
			progressDialog = ProgressDialog.show(this.context, "请稍等...","正在保存图片...", true);
			new CameraPhotoHelper(this.context, this.path, this.dir, this);
		}else{
			flag = false;
		}
		return flag;
	}
	
	public void handleSaveInstanceState(Bundle outState){
		outState.putStringArrayList("camera.photopaths", this.photoList);
		outState.putString("dir", this.dir);
		// Saving path matters because the activity may be recreated while the camera is in front.
		// Without it, the restored instance would pass a null path to CameraPhotoHelper.
		outState.putString("path", this.path);
	}

	public void handleRestoreInstanceState(Bundle savedInstanceState){
		this.photoList = savedInstanceState.getStringArrayList("camera.photopaths");
		this.dir = savedInstanceState.getString("dir");
		this.path = savedInstanceState.getString("path");
	}
	
	public ArrayList<String> getPhotos(){
		return this.photoList;
	}
	
	public void refreshPhotoPath(){
		this.photoList = FileHelperEx.getFilePaths(this.dir);
		this.refreshPhotoViews();
	}
	
	@SuppressWarnings("deprecation")
	private void refreshPhotoViews(){
		// 动态生成图片
		LinearLayout ly = (LinearLayout) this.context.findViewById(R.id.id_image_list);
		if(null != ly) {
			// Clearing first keeps the strip in step with photoList; otherwise every refresh would
			// duplicate the thumbnails.
			ly.removeAllViews();
			LayoutInflater iInflater = LayoutInflater.from(context);
			for(int i = 0; i < photoList.size(); i++){
				String pathItem = photoList.get(i);
				ImageView imageView = (ImageView)iInflater.inflate(R.layout.activity_report_image, null);
				com.unicom.mpublic.common.imageloader.ImageLoader.getInstance(context).DisplayImageLocal(pathItem, imageView);
				imageView.setOnClickListener(new OnImageClickListener(context, pathItem, isDelete));
				// Size is 80x80 pixels (not dp) with a 3-pixel margin on every side, the same as
				// in onScaleFinishListener.
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(80, 80);
				lp.setMargins(3, 3, 3, 3);
				imageView.setLayoutParams(lp);
				imageView.getLayoutParams();
				ly.addView(imageView);
			}
		}
	}

	@Override
	public void onScaleFinishListener(String filePath) {
		progressDialog.dismiss();
		// A null path means processing failed, and the list and views stay unchanged. On success
		// only the new thumbnail is appended; the strip is not rebuilt.
		if(filePath == null){
			Toast.makeText(this.context, "保存失败", 0).show();
		}else{
			Toast.makeText(this.context, "保存成功", 0).show();
			photoList.add(filePath);
			// 动态生成图片
			LinearLayout ly = (LinearLayout) this.context.findViewById(R.id.id_image_list);
			if(null != ly) {
				LayoutInflater iInflater = LayoutInflater.from(this.context);
				ImageView imageView = (ImageView)iInflater.inflate(R.layout.activity_report_image, null);
				com.unicom.mpublic.common.imageloader.ImageLoader.getInstance(this.context).DisplayImageLocal(filePath, imageView);
				imageView.setOnClickListener(new OnImageClickListener(this.context, filePath, isDelete));
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(80, 80);
				lp.setMargins(3, 3, 3, 3);
				imageView.setLayoutParams(lp);
				imageView.getLayoutParams();
				ly.addView(imageView);
			}
		}
	}
}

/*
 * Shows one photo full-size with an optional row of thumbnails, and can delete photos from
 * storage. The intent supplies filePath for the main image, filePaths for the thumbnails and
 * isDelete to show the delete button. Thumbnails sit in id_image_list in the same order as
 * iFilePaths, and every selection and delete step relies on a child's index matching its list
 * index. The selected thumbnail is the one whose image fills id_imageview.
 */
package com.unicom.mpublic.bmfw.sqsd.camera;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.unicom.mpublic.common.FileHelperEx;
import com.unicom.mpublic.common.ImageHelper;
import com.unicom.mpublic.common.OnReturnClick;
import com.unicom.mpublic.common.image.util.MyImageView;
import com.unicom.mpublic.ui.R;

import java.util.ArrayList;

import bribefen.utility.ActivityEx;

/**
 * 照片查看（可删除）
 */
public class SqsdPhotoViewerActivity extends bribefen.utility.ActivityEx{
	private ArrayList<String> iFilePaths;
	String iFilePath = null;
	private boolean isDelete = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sqsdadd_photoviewer);
		// Keeps the screen on while the viewer is showing.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		isDelete = getIntent().getBooleanExtra("isDelete", false);

		View view = (View) findViewById(R.id.id_btn_back);
		view.setOnClickListener(new OnReturnClick(this));
		
		view = (View) findViewById(R.id.id_btn_delete);
		if(isDelete){
			view.setVisibility(View.VISIBLE);
		}
		view.setOnClickListener(new OnDeleteClickListener());

		Bundle bunde = new Bundle();
		bunde = getIntent().getExtras(); 
		if(bunde!=null){
			iFilePath = bunde.getString("filePath");
			iFilePaths = bunde.getStringArrayList("filePaths");
		}
		// Without a main path nothing is shown, not even the thumbnails.
		if (iFilePath != null && iFilePath.length() > 0) {
			((ImageView) findViewById(R.id.id_imageview)).setImageBitmap(ImageHelper.getImageBmp(iFilePath));
			((MyImageView) findViewById(R.id.id_imageview)).setupView();
			
			if(iFilePaths!=null&&iFilePaths.size() > 0){
				LinearLayout ly = (LinearLayout) findViewById(R.id.id_image_list);
				if(ly!=null){
					for(int i=0;i<iFilePaths.size();i++){
						String path = iFilePaths.get(i);
						ImageView imageView = (ImageView) LayoutInflater.from(this).inflate(R.layout.activity_report_image, null);
						// Uses the shared loader from the common imageloader package, not the
						// ImageLoader class in this package.
						com.unicom.mpublic.common.imageloader.ImageLoader.getInstance(this).DisplayImageLocal(path,imageView);
						// Each thumbnail is 80 by 80 pixels with a 3 pixel margin.
						LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(80,80);
						lp.setMargins(3, 3, 3, 3);
						imageView.setLayoutParams(lp);
						imageView.setOnClickListener(new OnPhotoClickListener(path));
						// The thumbnail that matches the opening path starts selected; if that
						// path appears more than once, every copy is selected.
						if(iFilePath.equals(path)){
							imageView.setSelected(true);
						}
						ly.addView(imageView);
					}
				}
			}
		}
	}
	
	/**
	 * Selects child sel and shows the iFilePaths entry at the same index. A negative sel leaves
	 * the children's selection untouched and shows the empty camera image. An index past the end
	 * deselects every child and leaves the main image as it was.
	 */
	private void setSelected(int sel){
		LinearLayout ly = (LinearLayout) findViewById(R.id.id_image_list);
		if(ly!=null){
			if(sel>=0){
				for(int i = 0;i<ly.getChildCount();i++){
					View child = ly.getChildAt(i);
					child.setSelected(i==sel);
					if(child.isSelected()){
						((ImageView) findViewById(R.id.id_imageview)).setImageBitmap(ImageHelper.getImageBmp(iFilePaths.get(i)));
						((MyImageView) findViewById(R.id.id_imageview)).setupView();
						break;
					}
				}
			}else{
				((ImageView) findViewById(R.id.id_imageview)).setImageResource(R.drawable.report_camera_unsel);
				((MyImageView) findViewById(R.id.id_imageview)).setupView();
			}
		}
	}

	private class OnDeleteClickListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			LinearLayout ly = (LinearLayout) findViewById(R.id.id_image_list);
			if(ly!=null){
				for(int i = 0;i<ly.getChildCount();i++){
					View child = ly.getChildAt(i);
					if(child.isSelected()){
						// The next selection is chosen before removal, so the indices refer to the
						// old list. Example with three photos: deleting index 1 selects index 2,
						// which becomes index 1 after removal. Deleting index 2 selects index 0,
						// and deleting the only photo shows the placeholder.
						if(i<iFilePaths.size()-1){
							setSelected(i+1);
						}else if(i==iFilePaths.size()-1&&iFilePaths.size()>1){
							setSelected(0);
						}else{
							setSelected(-1);
						}
						// The file is removed from storage, then from the list and the row, so the
						// list and child indices stay aligned.
						FileHelperEx.deleteFile(iFilePaths.get(i));
						iFilePaths.remove(i);
						ly.removeViewAt(i);
						break;
					}
				}
			}
		}
	}

	private class OnPhotoClickListener implements View.OnClickListener{
		private String path;
		public OnPhotoClickListener(String path) {
			this.path = path;
		}
		@Override
		public void onClick(View v) {
			((ImageView) findViewById(R.id.id_imageview)).setImageBitmap(ImageHelper.getImageBmp(path));
			((MyImageView) findViewById(R.id.id_imageview)).setupView();
			v.setSelected(true);
			// Afterwards only the clicked thumbnail stays selected; every other child is cleared.
			LinearLayout ly = (LinearLayout) findViewById(R.id.id_image_list);
			if(ly!=null){
				for(int i = 0;i<ly.getChildCount();i++){
					View child = ly.getChildAt(i);
					child.setSelected(v==child);
				}
			}
		}
	}

}

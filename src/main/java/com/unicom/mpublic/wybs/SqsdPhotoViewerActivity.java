/*
 * Shows one photo full size from the intent's "filePath" and, beneath it, a strip of thumbnails
 * for every path in "filePaths", where tapping a thumbnail swaps the large photo and a delete
 * button can remove the selected photo from disk. The thumbnail views in id_image_list and the
 * iFilePaths list are kept in the same order, so a child index is also a list index. The current
 * photo is tracked only by which thumbnail view is in the selected state, not by a field. Deleting
 * first moves the selection to a neighbouring photo, then deletes the file and removes the list
 * entry and the view at the same index.
 */
package com.unicom.mpublic.wybs;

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

public class SqsdPhotoViewerActivity extends ActivityEx {

	/**
	 * 当前照片地址
	 */
    String iFilePath = null;
	/**
	 * 照片地址集合
	 */
	private ArrayList<String> iFilePaths;
	
	/**
	 * 是否支持删除操作
	 */
	private boolean isDelete=false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sqsdadd_photoviewer);
		// Keeps the screen on while this viewer is in the foreground.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		// 取键值
		 //如果传值，则删除按钮可见
		isDelete=getIntent().getBooleanExtra("isDelete", isDelete);
		// //////// 返回按钮的响应事件
		View comm_head_return = findViewById(R.id.id_btn_back);
        comm_head_return.setOnClickListener(new OnReturnClick(this));
		View comm_head_delete = findViewById(R.id.id_btn_delete);
        // //////// 图片删除按钮的响应事件
        if(isDelete)comm_head_delete.setVisibility(View.VISIBLE);
		// The listener is attached whatever the flag; the button is only made visible when the
		// intent sent isDelete=true.
		comm_head_delete.setOnClickListener(new OnDeleteClickListener());
        
        // 取值
		Bundle extras = new Bundle();
		// The empty Bundle above is replaced; when the intent carries no extras, both path fields
		// stay null and no image or thumbnail is shown.
		extras = getIntent().getExtras();
		if (extras != null) {
	        iFilePath = extras.getString("filePath");
			iFilePaths=extras.getStringArrayList("filePaths");
		}
		
		// Thumbnails are only built when a current path exists, so an empty "filePath" leaves the
		// strip empty even if "filePaths" has entries.
		if (iFilePath != null && iFilePath.length()>0) {
	        ((ImageView)findViewById(R.id.id_imageview)).setImageBitmap(ImageHelper.getImageBmp(iFilePath));
	        ((MyImageView)findViewById(R.id.id_imageview)).setupView();
	        if(iFilePaths!=null&&iFilePaths.size()>0){
	        	LinearLayout ly = (LinearLayout)findViewById(R.id.id_image_list);
		    	if (ly != null) {
		    		for(int i=0;i<iFilePaths.size();i++){
		    			String path=iFilePaths.get(i);
		    			ImageView imageView = (ImageView) LayoutInflater.from(this).inflate(
							    	R.layout.activity_report_image, null);					
						com.unicom.mpublic.common.imageloader.ImageLoader.getInstance(this)
						.DisplayImageLocal(path, imageView);
						// LayoutParams sizes are in pixels, so each thumbnail is 80x80 px with a 3
						// px margin on every side.
						LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(80,80);
						params.setMargins(3, 3, 3, 3);
						imageView.setLayoutParams(params);
						// Each listener keeps its own path string rather than an index, so it
						// still shows the right photo after deletions shift the indices.
						imageView.setOnClickListener(new OnPhotoClickListener(path));
						// If "filePath" is not in the list, no thumbnail starts selected and the
						// delete button does nothing until one is tapped.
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
	 * 选择当前选中索引的对象
	 * @param sel 索引  -1代表无
	 */
	private void setSelected(int sel) {
		
		// Marks children 0..sel, selecting only index sel, and shows iFilePaths.get(sel) large;
		// the break leaves children after sel untouched. Example: four thumbnails, sel=2 clears 0
		// and 1, selects 2, and leaves 3 unchanged. A negative sel shows the camera placeholder
		// instead.
		LinearLayout ly = (LinearLayout)findViewById(R.id.id_image_list);
    	if (ly != null) {
    		
    		if (sel >=0) {
	    		for (int i=0; i<ly.getChildCount(); i++) {
	    			View child = ly.getChildAt(i);
	    			
	    			child.setSelected(i==sel);
	    			if (child.isSelected()) {
				    	((ImageView)findViewById(R.id.id_imageview)).setImageBitmap(ImageHelper.getImageBmp(iFilePaths.get(i)));
				    	((MyImageView)findViewById(R.id.id_imageview)).setupView();
	    				break;
	    			}
	    		}
    		}
    		else {
    			((ImageView)findViewById(R.id.id_imageview)).setImageResource(R.drawable.report_camera_unsel);
    			((MyImageView)findViewById(R.id.id_imageview)).setupView();
    		}
    	}
	}
	
	/**
	 * 删除
	 */
	private class OnDeleteClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Example with three photos: deleting index 1 first selects and shows index 2, then
			// removes index 1, so that photo moves to index 1 and stays selected. Deleting index 2
			// of three selects index 0. Deleting the only photo shows the placeholder.
			LinearLayout ly = (LinearLayout)findViewById(R.id.id_image_list);
	    	if (ly != null) {
	    		for (int i=0; i<ly.getChildCount(); i++) {
	    			View child = ly.getChildAt(i);
	    			if (child.isSelected()) {
	    				//如果不是最后一个，删除后设置下一个选中，如果是最后一个，有可能是唯一一个或重新设置第一个
	    				if(i<iFilePaths.size()-1){
	    					setSelected(i+1);
	    				}else if(i==iFilePaths.size()-1&&iFilePaths.size()>1){
	    					setSelected(0);
	    				}else{
	    					setSelected(-1);
	    				}
	    				
	    				// setSelected only reads iFilePaths, so index i still holds the deleted
	    				// photo's path here; the list and the view are then removed at the same
	    				// index to keep them aligned.
	    				FileHelperEx.deleteFile(iFilePaths.get(i));
	    				//图片地址集合删除并且图片列表删除
	    				iFilePaths.remove(i);
	    				ly.removeViewAt(i);
	    				break;
	    			}
	    		}
	    	}
	    	
		}
	}
	
	/**
	 * 选择照片
	 */
	private class OnPhotoClickListener implements View.OnClickListener {
		private String path;
		
		public OnPhotoClickListener(String path) {
			this.path = path;
		}
		
		@Override
		public void onClick(View v) {
			((ImageView)findViewById(R.id.id_imageview)).setImageBitmap(ImageHelper.getImageBmp(path));
	        ((MyImageView)findViewById(R.id.id_imageview)).setupView();
			
			// Selects the tapped view; the loop below also sets it, and clears every other
			// thumbnail by comparing view identity.
			v.setSelected(true);
	    	LinearLayout ly = (LinearLayout)findViewById(R.id.id_image_list);
	    	if (ly != null) {
	    		for (int i=0; i<ly.getChildCount(); i++) {
	    			View child = ly.getChildAt(i);
	    			
	    			child.setSelected(v==child);
	    		}
	    	}
		}
	}
}

/*
 * Drives photo capture with the system camera for SqsdAddActivity and shows the saved pictures as
 * 80x80 thumbnails in its id_image_list layout. cameraFlow picks an output file and launches the
 * capture; the activity forwards the result to handleCameraResult, which hands the shot to
 * CameraPhotoHelper together with this object's folder. onScaleFinishListener then records the
 * returned path and appends one thumbnail. photoList, path and dir are the shared state, and the
 * activity must pass them through handleSaveInstanceState and handleRestoreInstanceState so a
 * capture survives the activity being recreated.
 */
package com.unicom.mpublic.wybs;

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
import android.widget.LinearLayout.LayoutParams;
import android.widget.Toast;

import com.unicom.mpublic.common.CameraPhotoHelper;
import com.unicom.mpublic.common.Consts;
import com.unicom.mpublic.common.FileHelperEx;
import com.unicom.mpublic.common.StringHelperEx;
import com.unicom.mpublic.common.imageloader.ImageLoader;
import com.unicom.mpublic.ui.R;

import java.io.File;
import java.util.ArrayList;

import bribefen.utility.FileHelper;

public class BaseFlow implements CameraPhotoHelper.ScaleFinishListener
{
    /**
     * Fixed request code; handleCameraResult ignores any result that does not carry it.
     */
    private final int requestCode = 10010;
    private SqsdAddActivity context;
    private String path;
    /**
     * Folder named by the construction time in milliseconds, so each BaseFlow gets its own folder,
     * which refreshPhotoPath lists.
     */
    private String dir;
    private ArrayList<String> photoList = new ArrayList<String>();
    private ProgressDialog progressDialog = null;
    /**
     * Passed to every thumbnail's click listener; cameraFlow sets it, and a successful capture
     * forces it to true.
     */
    private boolean isDelete = false;

    public BaseFlow(SqsdAddActivity context)
    {
        this.context = context;
        dir = FileHelper.getExternalStorageDirectory() + Consts.path +"/files/"+  System.currentTimeMillis() + "/";
    }
    
    public void cameraFlow(boolean isDelete)
    {
        this.isDelete = isDelete;
        if (!Environment.getExternalStorageState().equals( // 当前SdCard是否装载上去
                Environment.MEDIA_MOUNTED))
        {
            Toast.makeText(context, "sdcard尚未准备好", Toast.LENGTH_LONG).show();
            return;
        }
        // The camera writes the full-size image to this file; its parent folder is created first
        // so the output file has a directory to go into.
        path = Environment.getExternalStorageDirectory() + "/" + Consts.path +"/files/" + StringHelperEx.getTimeYYMMDDhhmmss() + ".jpg";
        File f = new File(path);
        if ( !f.getParentFile().exists() ) {
            f.getParentFile().mkdirs();
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(f));
        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
         context.startActivityForResult(intent, requestCode);
        
    }
    
    /**
     * @return  true表示本类可以处理
     */
    public boolean handleCameraResult(int rqCode, int resultCode, Intent data)
    {
        // Returning false lets the activity route other results elsewhere; a cancelled capture
        // also returns false and leaves photoList untouched.
        if ( rqCode != requestCode || resultCode != Activity.RESULT_OK )
            return false;
        isDelete = true;
        // Shown before the helper starts and dismissed in onScaleFinishListener, the callback of
        // the listener passed to the helper below.
        progressDialog = ProgressDialog.show(context, "请稍等...", "正在保存图片...", true);
        new CameraPhotoHelper(context,path,dir,BaseFlow.this);
        return true;
        
    }

    public void handleSaveInstanceState(Bundle outState)
    {
        outState.putStringArrayList("camera.photopaths", photoList);
        outState.putString("dir", dir);
        outState.putString("camera.path", path);
    }

    public void handleRestoreInstanceState(Bundle savedInstanceState)
    {
        // Replaces the list object, so a list obtained earlier from getPhotos no longer reflects
        // later additions.
        photoList =savedInstanceState.getStringArrayList("camera.photopaths");
        dir = savedInstanceState.getString("dir");
        path = savedInstanceState.getString("camera.path");
    }
    
    public ArrayList<String> getPhotos(){
        return photoList;
    }
    
    /**
     * 刷新pathList
     */
    public void refreshPhotoPath(){
        // Rebuilds the list from the files currently in dir, then redraws all thumbnails.
        photoList = FileHelperEx.getFilePaths(dir);
        refreshPhotoViews();
    }

    /**
     * 添加到图标集合中
     */
    private void refreshPhotoViews() {
        LinearLayout ly = (LinearLayout)context.findViewById(R.id.id_image_list);
        // Does nothing when the activity's current layout has no id_image_list.
        if (ly == null) {
            return;}
        ly.removeAllViews(); 
        LayoutInflater iInflater = LayoutInflater.from(context);
        for(int i =0;i< photoList.size();i++){
            String pathItem =    photoList.get(i);
            ImageView imageView = (ImageView)iInflater.inflate(R.layout.activity_report_image, null);
            ImageLoader.getInstance(context).DisplayImageLocal(pathItem, imageView);
            imageView.setOnClickListener(new OnImageClickListener(context, pathItem, isDelete));
            LayoutParams lp = new LayoutParams(80, 80);
			lp.setMargins(3, 3, 3, 3);
			imageView.setLayoutParams(lp);
			imageView.getLayoutParams();
            ly.addView(imageView);
        }
    }
    
    @Override
    public void onScaleFinishListener(String filePath)
    {
        // A null path means saving failed; on success only the new path is added and a single
        // thumbnail is appended instead of rebuilding the row.
        progressDialog.dismiss();
        if (filePath == null)
        {
            Toast.makeText(context, "保存失败", Toast.LENGTH_SHORT).show();
        } else
        {
            Toast.makeText(context, "保存成功", Toast.LENGTH_SHORT).show();
            photoList.add(filePath);
            LinearLayout ly = (LinearLayout)context.findViewById(R.id.id_image_list);
            if (ly != null) {
                LayoutInflater iInflater = LayoutInflater.from(context);
                ImageView imageView = (ImageView)iInflater.inflate(R.layout.activity_report_image, null);
                ImageLoader.getInstance(context).DisplayImageLocal(filePath, imageView);
                imageView.setOnClickListener(new OnImageClickListener(context, filePath, isDelete));
                LayoutParams lp = new LayoutParams(80, 80);
    			lp.setMargins(3, 3, 3, 3);
    			imageView.setLayoutParams(lp);
    			imageView.getLayoutParams();
                ly.addView(imageView);
            }
        }
    }
    
}

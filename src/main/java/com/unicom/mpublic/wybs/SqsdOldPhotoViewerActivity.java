/*
 * Shows a report's server photos full screen. The intent supplies the id to show first ("fjid")
 * and the full id list ("fjidList"), from which a row of thumbnails is built. Tapping a thumbnail
 * loads that id into the large view and marks it as the only selected one; setSelected does the
 * same by position. With "isDelete" true the delete button is shown, and a click removes the
 * selected entry from the list, the row and FileHelperEx after moving the selection on. The screen
 * is kept on while the viewer is open.
 */
package com.unicom.mpublic.wybs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.unicom.mpublic.common.Consts;
import com.unicom.mpublic.common.FileHelperEx;
import com.unicom.mpublic.common.MyLog;
import com.unicom.mpublic.common.OnReturnClick;
import com.unicom.mpublic.common.image.util.MyImageView;
import com.unicom.mpublic.ui.R;

import java.util.ArrayList;

import bribefen.utility.ActivityEx;

/**
 * 相册翻看
 */
public class SqsdOldPhotoViewerActivity extends ActivityEx {

	/**
	 * Controls only whether the delete button is visible; its click listener is attached either
	 * way.
	 */
	private boolean isDelete;
	MyImageView iv;

	private LinearLayout ly;
	/**
	 * Kept in step with the thumbnail row: list entry i belongs to child i of id_image_list, which
	 * deleting and setSelected rely on.
	 */
	private ArrayList<String> fjidList;

	String fjid = null;

	/**
	 * Moves the selection before removing, while indices still match: to the next item if there is
	 * one, otherwise to the first when more than one remain, otherwise to none. For example,
	 * deleting the last of three selects index 0, and deleting the only one shows
	 * report_camera_unsel. Nothing happens when no thumbnail is selected.
	 */
	private class OnDeleteClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			MyLog.i("删除图片");
			LinearLayout ly = (LinearLayout) findViewById(R.id.id_image_list);
			if (ly != null) {
				for (int i = 0; i < ly.getChildCount(); i++) {
					View child = ly.getChildAt(i);
					if (child.isSelected()) {
						if (i < fjidList.size() - 1) {
							setSelected(i + 1);
						} else {
							if (i == fjidList.size() - 1 && fjidList.size() > 1) {
								setSelected(0);
							} else {
								setSelected(-1);
							}
						}
						FileHelperEx.deleteFile((String) fjidList.get(i));
						fjidList.remove(i);
						ly.removeViewAt(i);
						break;
					}
				}
			}
		}
	}

	/**
	 * Each thumbnail holds its own id, so a tap loads exactly that photo.
	 */
	private class OnPhotoClickListener implements View.OnClickListener {
		private String fjid;

		public OnPhotoClickListener(String fjid) {
			this.fjid = fjid;
		}

		@Override
		public void onClick(View v) {
			MyImageView iv = (MyImageView) findViewById(R.id.id_imageview);
			ImageLoader.getInstance(SqsdOldPhotoViewerActivity.this)
					.DisplayImageServer(Consts.baseUrl + "file?id=" + fjid, iv, null);
			v.setSelected(true);
			LinearLayout ly = (LinearLayout) findViewById(R.id.id_image_list);
			if (ly != null) {
				for (int i = 0; i < ly.getChildCount(); i++) {
					View child = ly.getChildAt(i);
					// Clears every other child so only the tapped one stays selected.
					child.setSelected(v == child);
				}
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sqsdadd_photoviewer);
		isDelete = getIntent().getBooleanExtra("isDelete", false);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		View btn = findViewById(R.id.id_btn_back);
		btn.setOnClickListener(new OnReturnClick(this));
		btn = findViewById(R.id.id_btn_delete);
		if (isDelete == true) {
			btn.setVisibility(View.VISIBLE);
		}
		btn.setOnClickListener(new OnDeleteClickListener());

		Bundle bundle = new Bundle();
		bundle = getIntent().getExtras();
		if (bundle != null) {
			fjid = bundle.getString("fjid");
			fjidList = bundle.getStringArrayList("fjidList");
			MyLog.i("获得的fjid=" + fjid);
			if (fjidList != null) {
				MyLog.i("获得的 列表为" + fjidList.size());
			}
		}

		// 列表图片浏览
		if (fjid != null && fjid.length() > 0) {
			iv = (MyImageView) findViewById(R.id.id_imageview);
			ImageLoader.getInstance(this).DisplayImageServer(Consts.baseUrl + "file?id=" + fjid, iv, null);

			if (fjidList != null && fjidList.size() > 0) {
				ly = (LinearLayout) findViewById(R.id.id_image_list);
				if (ly != null) {
					for (int i = 0; i < fjidList.size(); i++) {
						String path = fjidList.get(i);
						ImageView imageView = (ImageView) LayoutInflater.from(this).inflate(
								R.layout.activity_report_image, null);
						com.unicom.mpublic.common.imageloader.ImageLoader.getInstance(this)
								.DisplayImageServer(Consts.baseUrl + "file?id=" + path, imageView, null, true);
						LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(80, 80);
						// 设置间隔
						lp.setMargins(3, 3, 3, 3);
						imageView.setLayoutParams(lp);
						imageView.setOnClickListener(new OnPhotoClickListener(path));
						if (fjid.equals(path)) {
							imageView.setSelected(true);
						}
						ly.addView(imageView);
					}
				}
			}
		}
	}

	/**
	 * With sel of 0 or more, child sel is selected and its list entry is loaded into the large
	 * view; an index past the end selects nothing. A negative sel shows the placeholder image
	 * instead.
	 */
	private void setSelected(int sel) {
		LinearLayout ly = (LinearLayout) findViewById(R.id.id_image_list);
		if (ly != null) {
			if (sel >= 0) {
				for (int i = 0; i < ly.getChildCount(); i++) {
					View child = ly.getChildAt(i);
					child.setSelected(i == sel);
					if (child.isSelected()) {
						ImageLoader.getInstance(this).DisplayImageServer(Consts.baseUrl + "file?id=" + fjidList.get(i),
								iv, null);
						break;
					}
				}
			} else {
				iv.setImageResource(R.drawable.report_camera_unsel);
			}
		}
	}
}

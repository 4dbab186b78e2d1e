/*
 * Rescales a captured photo in the background, stamps the capture time onto it, saves it as a new
 * JPEG and reports the new path to a listener on the UI thread. The constructor hands the helper
 * to a Worker, so processing starts as soon as the object is built. run() reads the pixel setting
 * from shared preferences and bounds the longest side. It then draws the resized image and a red
 * timestamp onto a white RGB_565 canvas, writes the result under dir and deletes the source file.
 * ScaleRunnable carries the resulting path back through runOnUiThread to the ScaleFinishListener.
 */
package com.unicom.mpublic.common;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

import com.unicom.common.bitmap.tools.BitmapUtil;
import com.unicom.mpublic.ui.R;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import bribefen.utility.RunCancelable;
import bribefen.utility.Worker;

public class CameraPhotoHelper implements RunCancelable{
	private Activity context;
	private String file;	// 相机生成文件名
	private String dir; 
	private ScaleFinishListener listener;
	/**
	 * Set only after the new JPEG is written and the source deleted; if anything throws first it
	 * stays null and the listener receives null.
	 */
	private String path;
	
	/**
	 * 构造函数
	 * 
	 * @param context
	 * @param file
	 * @param dir
	 * @param listener
	 */
	public CameraPhotoHelper(Activity context, String file, String dir, ScaleFinishListener listener) {
		this.file = file;
		this.context = context;
		this.listener = listener;
		this.dir = dir;
		// Work starts inside the constructor, so context, listener and dir must already be
		// assigned, as they are above.
		scale();
	}
	
	private void scale() {
		Worker worker = new Worker(1);
		worker.doWork(this);
	}

	@SuppressLint("SimpleDateFormat")
	@Override
	public void run() {
		Bitmap bmp = null;
		FileOutputStream fout = null;
		Bitmap resizeBmp = null;
		int size = getUploadImageSize();
		// The longest-side limit is clamped to UPLOAD_IMAGE_PIXEL_MIN..MAX (200..1200); a stored
		// 3000 becomes 1200 and a stored 50 becomes 200.
		int pixel = getUploadImagePixel();
		if (pixel < Consts.UPLOAD_IMAGE_PIXEL_MIN) {
			pixel = Consts.UPLOAD_IMAGE_PIXEL_MIN;
		}
		if (pixel > Consts.UPLOAD_IMAGE_PIXEL_MAX) {
			pixel = Consts.UPLOAD_IMAGE_PIXEL_MAX;
		}
			
		if (size < Consts.UPLOAD_IMAGE_COMPRESSION_MIN) {
			size = Consts.UPLOAD_IMAGE_COMPRESSION_MIN;
		}
		try {
			BitmapFactory.Options newOpts = new BitmapFactory.Options();
			// 开始读入图片，此时把options.inJustDecodeBounds 设回true了
			newOpts.inJustDecodeBounds = true;
			bmp = BitmapFactory.decodeFile(file, newOpts);// 此时返回bm为空

			int outW = newOpts.outWidth;
			int outH = newOpts.outHeight;
			int orgWidth = newOpts.outWidth;
			int orgHeight = newOpts.outHeight;
			newOpts.inJustDecodeBounds = false;
			int destWidth = outW;
			int destHeight = outH;
				
			// Scales only when the longest side exceeds the limit and keeps the aspect ratio with
			// integer division: 4000x3000 at 1200 gives 1200x900, and 3000x4000 gives 900x1200;
			// smaller images keep their size.
			if (pixel > 0) {
				int maxSideLength = Math.max(outH, outW);
				if (maxSideLength > pixel) {
					if (outW >= outH) {
						destHeight = (pixel * outH) / outW;
						destWidth = pixel;
					} else {
						destWidth = (pixel * outW) / outH;
						destHeight = pixel;
					}
				}
			}
				
			// A null result skips stamping and saving, so path stays null.
			resizeBmp = BitmapUtil.getimage(file, context, destWidth, destHeight, orgWidth, orgHeight);
				
			if (resizeBmp != null) {
				// A blank bitmap the same size as the resized image is filled white before the
				// photo is drawn onto it, and this is what gets saved.
				Bitmap bitMap = Bitmap.createBitmap(resizeBmp.getWidth(),
						resizeBmp.getHeight(), Bitmap.Config.RGB_565);
				SimpleDateFormat   sDateFormat   =   new   SimpleDateFormat("yyyy-MM-dd   HH:mm:ss"); 
				String   date   =   sDateFormat.format(new   java.util.Date());  
						
				String time = "拍摄于:\n" + date;
					
				Canvas canvasTemp = new Canvas(bitMap);
				canvasTemp.drawColor(Color.WHITE);
				Paint p = new Paint();
				Typeface font = Typeface.create("宋体", Typeface.BOLD);
				p.setColor(Color.RED);
				p.setTypeface(font);
						
				// The text size comes from a dimension resource, already converted to pixels.
				p.setTextSize(context.getResources().getDimension(R.dimen.photodate_size));
					
				canvasTemp.drawBitmap(resizeBmp, 0, 0, p);
					
					
					
						
					// Centers the text horizontally with its baseline at 90% of the height; for
					// width 1200 and text 300 wide, x = 600 - 150 = 450, and height 900 puts the
					// baseline at y = 810.
					canvasTemp.drawText(time, resizeBmp.getWidth() / 2 - p.measureText(time) / 2,resizeBmp.getHeight() * 9 / 10, p);
						
						
						canvasTemp.save(Canvas.ALL_SAVE_FLAG);
						canvasTemp.restore();
						resizeBmp.recycle();
						// dir is prefixed directly, so it must end with a separator for the file
						// to land inside that directory.
						String newPath = dir + StringHelperEx.getTimeYYMMDDhhmmss()
								+ ".jpg";
						File f = new File(newPath);
						if (!f.getParentFile().exists()) {
							f.getParentFile().mkdirs();
						}
						// Overwrites any file of the same name; the stamped image is written as
						// JPEG at quality 90.
						fout = new FileOutputStream(f, false);
						bitMap.compress(Bitmap.CompressFormat.JPEG, 90, fout);
						
						// 删除原始拍摄文件
						FileHelperEx.deleteFile(file);
						path = newPath;
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Posted whether or not processing succeeded, so the listener always hears back, receiving
		// null when no file was produced.
		context.runOnUiThread(new ScaleRunnable(path));
		if (bmp != null) {
			try {
				bmp.recycle();
			} catch (Exception e) {
			}
		}
		if (resizeBmp != null) {
			try {
				resizeBmp.recycle();
			} catch (Exception e) {
			}
		}
		if (fout != null) {
			try {
				fout.close();
			} catch (Exception e) {
			}
			
		}
	}
	
	
	/**
	 * UI线程通知
	 *
	 */
	public class ScaleRunnable implements Runnable {
		
		/**
		 * Captures the path at posting time, so the UI-thread callback reports that value.
		 */
		private String newPath = "";
		public ScaleRunnable(String newPath) {
			this.newPath = newPath;
		}

		@Override
		public void run() {
			listener.onScaleFinishListener(newPath);
		}
	}
	
	/**
	 * 缩放图片完成监听器
	 *
	 */
	public interface ScaleFinishListener {
		public void onScaleFinishListener(String newPath);
	}

	@Override
	public void cancel() {
		
	}
	
	/**
	 * Stored quality setting; returns 480 when the preference is missing or not an integer.
	 */
	public int getUploadImageSize() {
		String sizeStr = CommonUtil.readSharedPreferences(context, Consts.UPLOAD_IMAGE_SETTING_NAME, Consts.UPLOAD_IMAGE_SIZE);
		int size = 480;
		if (sizeStr != null) {
			try {
				size = Integer.valueOf(sizeStr);
			} catch (Exception e) {
				e.printStackTrace();
				size = 480;
			}
		}
		return size;
	}
	
	/**
	 * Stored longest-side limit; returns 1200 when the preference is missing or not an integer,
	 * before run() clamps it.
	 */
	public int getUploadImagePixel() {
		int pixel = 1200;
		String sizeStr = CommonUtil.readSharedPreferences(context, Consts.UPLOAD_IMAGE_SETTING_NAME, Consts.UPLOAD_IMAGE_PIXEL);
		if (sizeStr != null) {
			try {
				pixel = Integer.valueOf(sizeStr);
			} catch (Exception e) {
				e.printStackTrace();
				pixel = 1200;
			}
		}
		return pixel;
	}

}

/*
 * Loads bitmaps into MyImageView widgets from a local file, a resource placeholder or a server
 * URL, all through one shared instance. For a server image it first looks up DbHelper's
 * URL-to-local-path record. When no usable file exists, it downloads the image to external
 * storage, updates the record and decodes the file off the UI thread. Background decodes go
 * through PhotosLoader, which stores the bitmap in memoryCache and posts a BitmapDisplayer to the
 * image view's Activity to set it.
 */
package com.unicom.mpublic.bmfw.sqsd.camera;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.unicom.mpublic.common.Consts;
import com.unicom.mpublic.common.DbHelper;
import com.unicom.mpublic.common.FileHelperEx;
import com.unicom.mpublic.common.HttpCancel;
import com.unicom.mpublic.common.ImageHelper;
import com.unicom.mpublic.common.image.util.MyImageView;
import com.unicom.mpublic.common.imageloader.HttpDownFile;
import com.unicom.mpublic.common.imageloader.MemoryCache;
import com.unicom.mpublic.common.imageloader.OnHttpFinishListener;
import com.unicom.mpublic.common.imageloader.OnImageListRefreshListener;
import com.unicom.mpublic.ui.R;

import bribefen.utility.FileHelper;
import bribefen.utility.ObjectID;
import bribefen.utility.RunCancelable;
import bribefen.utility.Worker;

public class ImageLoader {

	MemoryCache memoryCache;

	private Activity context;

	private static ImageLoader inst = null;

	private ImageLoader(Activity context) {
		this.context = context;

		memoryCache = new MemoryCache();
	}

	/**
	 * The instance is created once, with the first Activity passed in. Later calls ignore their
	 * argument and keep that first context.
	 */
	public static ImageLoader getInstance(Activity context) {
		if (inst == null) {
			inst = new ImageLoader(context);
		}

		return inst;
	}

	/**
	 * Decodes the file at full size on the calling thread and shows it at once. If decoding yields
	 * null, the path is retried in the background through getBitmap.
	 */
	public void DisplayImageLocal(String url,MyImageView imageView) {
		BitmapFactory.Options option = new BitmapFactory.Options();
		Bitmap bitmap = BitmapFactory.decodeFile(url, option);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			imageView.setupView();
		} else {
			queuePhoto(url, imageView);
		}
	}

	public void DisplayImageServer(final String url, final MyImageView imageView,
			final OnImageListRefreshListener imagelistener) {
		// A null or blank URL is ignored and the view is left unchanged.
		if (url == null || url.trim().length() <= 0) {
			return;
		}

		String path = DbHelper.getInstance(context).getIconLocalPath(url);
		// A recorded path is reused only if the file still has content. Otherwise the image is
		// downloaded again to a new uniquely named .jpg.
		if (path != null && path.trim().length() > 0 && FileHelperEx.getFileSize(path) > 0L) {
			DisplayImageLocal(path, imageView);
		} else {
			Worker worker = new Worker(1);

			path = FileHelper.getExternalStorageDirectory() + Consts.path + Consts.pathServerImage + ObjectID.get() + ".jpg";
			HttpDownFile http = new HttpDownFile(url, path,
					new OnHttpFinishListener() {
						@Override
						public void onFinish(HttpCancel http) {
							HttpDownFile httpSub = (HttpDownFile) http;
							if (httpSub.isSucceed()) {
								DbHelper.getInstance(context)
										.updateIconLocalPath(url, httpSub.getFilePath());
								// The downloaded file is handed to the background decoder, then
								// the listener is notified on the UI thread.
								queuePhoto(httpSub.getFilePath(), imageView);

								if (context != null && imagelistener != null) {
									Runnable run = new Runnable() {
										public void run() {
											if (imagelistener != null) {
												imagelistener.onImageListRefresh();
											}
										}
									};
									context.runOnUiThread(run);
								}
							}
						}// end onFinish
					});

			worker.doWork(http);
		}
	}

	private void queuePhoto(String url, MyImageView imageView) {
		Worker worker = new Worker(1);

		PhotoToLoad p = new PhotoToLoad(url, imageView);
		worker.doWork(new PhotosLoader(p));
	}

	private Bitmap getBitmap(String url) {
		Bitmap bmp = null;
		try {
			//取出资源型图片
			if (this.context != null) {
				// Any string that parses as an integer selects the single placeholder drawable;
				// the number itself is not used. Example: "7" gives the placeholder, while
				// "/sdcard/a.jpg" throws and falls through to the scaled file decode below.
				Integer.parseInt(url);
				bmp = BitmapFactory.decodeResource(context.getResources(),R.drawable.image);
			}
		} catch (NumberFormatException e) {
			try {
				//从本地文件取
				bmp = ImageHelper.getImageScale(url);
			} catch (Exception e1) {
				// A failed file decode requests garbage collection and returns null, so nothing is
				// displayed.
				System.gc();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return bmp;
	}

	public void clearCache() {
		memoryCache.clear();
	}

	private class PhotoToLoad {
		public String path;
		public MyImageView imageView;

		public PhotoToLoad(String path, MyImageView i) {
			this.path = path;
			imageView = i;
		}
	}

	class PhotosLoader implements RunCancelable {
		PhotoToLoad photoToLoad;

		PhotosLoader(PhotoToLoad photoToLoad) {
			this.photoToLoad = photoToLoad;
		}

		@Override
		public void cancel() {
		}

		@Override
		public void run() {
			Bitmap bmp = getBitmap(photoToLoad.path);
			if(bmp != null) {
				memoryCache.put(photoToLoad.path, bmp);
				BitmapDisplayer bd = new BitmapDisplayer(bmp, photoToLoad);
				// The view's context must be an Activity, because the bitmap is set on its UI
				// thread.
				Activity a = (Activity) photoToLoad.imageView.getContext();
				a.runOnUiThread(bd);
			}
		}
	}

	class BitmapDisplayer implements Runnable {
		Bitmap bitmap;
		PhotoToLoad photoToLoad;

		public BitmapDisplayer(Bitmap b, PhotoToLoad p) {
			bitmap = b;
			photoToLoad = p;
		}

		public void run() {
			// Only sets the bitmap; unlike DisplayImageLocal, it does not call setupView.
			if (bitmap != null) {
				photoToLoad.imageView.setImageBitmap(bitmap);
			}
		}
	}
}

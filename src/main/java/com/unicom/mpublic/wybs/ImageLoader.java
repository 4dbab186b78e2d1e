/*
 * Shows pictures in MyImageView either from a local file or from a server URL. Downloads are
 * stored under external storage and their paths are recorded in DbHelper, so later calls load the
 * local copy. Decoding for queued loads runs on single-thread Workers through PhotosLoader. Each
 * decoded bitmap goes into memoryCache and is handed to BitmapDisplayer on the UI thread.
 */
package com.unicom.mpublic.wybs;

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
	private static ImageLoader inst = null;
	MemoryCache memoryCache;

	private Activity context;

	private ImageLoader(Activity context) {
		this.context = context;
		memoryCache = new MemoryCache();
	}

	/**
	 * Only the first caller's activity is kept; later calls return the same instance and ignore
	 * their argument.
	 */
	public static ImageLoader getInstance(Activity context) {
		if (inst == null) {
			inst = new ImageLoader(context);
		}
		return inst;
	}

	/**
	 * Decodes the whole file on the calling thread. If decoding returns null, the path is queued
	 * so getBitmap can retry with a placeholder or a scaled load.
	 */
	public void DisplayImageLocal(String path, MyImageView imageView) {

		Bitmap bitmap;
		BitmapFactory.Options option = new BitmapFactory.Options();
		bitmap = BitmapFactory.decodeFile(path, option);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			imageView.setupView();
		} else {
			queuePhoto(path, imageView);
		}

	}

	/**
	 * Blank URLs are ignored. A recorded local file larger than zero bytes is shown directly.
	 * Otherwise the image downloads to a new uniquely named .jpg; on success the path is stored,
	 * the picture is queued, and imagelistener is called on the UI thread.
	 */
	public void DisplayImageServer(final String url, final MyImageView imageView, final OnImageListRefreshListener imagelistener) {
		if (url == null || url.trim().length() <= 0){
			return;
		}
		String path = DbHelper.getInstance(context).getIconLocalPath(url);


		if (path != null && path.trim().length() > 0 && FileHelperEx.getFileSize(path) > 0) {
            DisplayImageLocal(path, imageView);
		} else {
                // Each download gets its own one-thread Worker.
                Worker worker = new Worker(1);
                path = FileHelper.getExternalStorageDirectory() + Consts.path + Consts.pathServerImage + ObjectID.get() + ".jpg";
                HttpDownFile http = new HttpDownFile(url, path, new OnHttpFinishListener() {
                    @Override
                    public void onFinish(HttpCancel http) {
                        HttpDownFile httpSub = (HttpDownFile) http;
                        if (httpSub.isSucceed()) {

                            DbHelper.getInstance(context).updateIconLocalPath(url, httpSub.getFilePath());
                            queuePhoto(httpSub.getFilePath(), imageView);
                            if (context  != null && imagelistener != null) {
                                Runnable run = new Runnable() {
                                    @Override
                                    public void run() {

                                        if (imagelistener != null) {
                                            imagelistener.onImageListRefresh();
                                        }
                                    }
                                };
                                context.runOnUiThread(run);
                            }
                        }
                    }
                });
                worker.doWork(http);
            }

        }
    private void queuePhoto(String url, MyImageView imageView) {
        Worker worker = new Worker(1);
        PhotoToLoad p = new PhotoToLoad(url, imageView);
        worker.doWork(new PhotosLoader(p));
    }


    /**
     * Returns null when context is null or the scaled load throws. A path that parses as an
     * integer, such as "0", gives the bundled placeholder image; any other path throws
     * NumberFormatException and is loaded through ImageHelper.getImageScale.
     */
    private Bitmap getBitmap(String path) {
		Bitmap bmp = null;
		try {
			if (context != null) {
				// A numeric path stands for the built-in placeholder image
				Integer.parseInt(path);
				bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.image);
			}

		} catch (NumberFormatException e) {
			try {
                bmp = ImageHelper.getImageScale(path);

			} catch (Exception e1) {
				// On failure a garbage collection is requested and null is returned, so
				// PhotosLoader displays nothing.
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
		public void run() {

			Bitmap bmp = getBitmap(photoToLoad.path);

			if (bmp != null) {
				memoryCache.put(photoToLoad.path, bmp);
				BitmapDisplayer bd = new BitmapDisplayer(bmp, photoToLoad);
				// Assumes the view's context is an Activity, because the bitmap must be set on its
				// UI thread.
				Activity activity = (Activity) photoToLoad.imageView
						.getContext();
				activity.runOnUiThread(bd);
			}
		}

		/**
		 * No-op, so a queued decode cannot be stopped.
		 */
		@Override
		public void cancel() {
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
			if (bitmap != null)
				photoToLoad.imageView.setImageBitmap(bitmap);
		}
	}
}

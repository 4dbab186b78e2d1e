/*
 * Shows images in ImageViews from local files or from URLs, downloading and decoding off the UI
 * thread with Worker tasks. A single shared instance keeps a weak map from each view to the path
 * or URL it last asked for. Results are posted to the UI thread only if that entry still matches,
 * so a reused view does not show a stale image. Downloaded files are recorded in DbHelper against
 * their URL, so later requests for that URL load the file from disk. Decoded bitmaps also go into
 * a soft-reference MemoryCache, which clearCache empties.
 */
package com.unicom.mpublic.common.imageloader;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

import com.unicom.common.bitmap.tools.BitmapUtil;
import com.unicom.mpublic.common.Consts;
import com.unicom.mpublic.common.DbHelper;
import com.unicom.mpublic.common.FileHelperEx;
import com.unicom.mpublic.common.HttpCancel;
import com.unicom.mpublic.common.ImageHelper;
import com.unicom.mpublic.ui.R;

import bribefen.utility.FileHelper;
import bribefen.utility.ObjectID;
import bribefen.utility.RunCancelable;
import bribefen.utility.Worker;

public class ImageLoader {
	MemoryCache memoryCache;
	/**
	 * Weak keys let views that are no longer referenced drop out; each value is the path or URL
	 * that view most recently requested.
	 */
	private Map<ImageView, String> imageViews = Collections
			.synchronizedMap(new WeakHashMap<ImageView, String>());
	private Activity context;
	private static ImageLoader inst = null;
	private boolean isShowDetail = false;

	private ImageLoader(Activity context) {
		this.context = context;
		memoryCache = new MemoryCache();
	}

	/**
	 * The first caller's Activity is kept for the life of the instance; the context passed on
	 * later calls is ignored.
	 */
	public static ImageLoader getInstance(Activity context) {
		if (inst == null) {
			inst = new ImageLoader(context);
		}
		return inst;
	}

	public void DisplayImageLocal(String path, ImageView imageView) {
		DisplayImageLocal(path, imageView, null);
	}

	public void DisplayImageLocal(final String path, final ImageView imageView,
			final OnImageListRefreshListener imagelistener) {
		Bitmap bitmap = null;
		// isShowDetail is set by the latest DisplayImageServer call and chooses between the two
		// BitmapUtil decodes.
		if (!isShowDetail) {
			bitmap = BitmapUtil.getimageShow(path, context);
		} else {
			bitmap = BitmapUtil.getimage(path, context);
		}
		imageViews.put(imageView, path);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
		} else {
			// If the synchronous decode returns null, the file is decoded again in the background
			// through getBitmap.
			queuePhoto(path, imageView);
		}

		// The refresh callback is posted whether or not an image was decoded.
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

	public void DisplayImageServer(final String url,
			final ImageView imageView,
			final OnImageListRefreshListener imagelistener, boolean isShowDetail) {
		this.isShowDetail = isShowDetail;
		// A null or blank URL returns before the view's map entry changes, so the view keeps its
		// earlier request.
		if (url == null || url.trim().length() <= 0)
			return;
		imageViews.put(imageView, url);
		String path = DbHelper.getInstance(context).getIconLocalPath(url);
		// A recorded path is reused only when FileHelperEx reports a positive size; otherwise the
		// image is downloaded again.
		if (path != null && path.trim().length() > 0
				&& FileHelperEx.getFileSize(path) > 0) {
			DisplayImageLocal(path, imageView, imagelistener);
		} else {
			Worker worker = new Worker(1);
			path = FileHelper.getExternalStorageDirectory() + Consts.path
					+ Consts.pathServerImage + ObjectID.get() + ".jpg";
			HttpDownFile http = new HttpDownFile(url, path, new OnHttpFinishListener() {
				public void onFinish(HttpCancel http) {
					HttpDownFile httpSub = (HttpDownFile) http;
					if (httpSub.isSucceed()) {
						// The path is saved even if the view has moved on, so the next request for
						// this URL loads from disk.
						DbHelper.getInstance(context).updateIconLocalPath(url,
								httpSub.getFilePath());
						// A view that has since been given another image keeps it.
						if (url.equals(imageViews.get(imageView)))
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
				}
			});
			worker.doWork(http);
		}
	}

	private void queuePhoto(String url, ImageView imageView) {
		Worker worker = new Worker(1);
		PhotoToLoad p = new PhotoToLoad(url, imageView);
		imageViews.put(imageView, url);
		worker.doWork(new PhotosLoader(p));
	}

	private boolean imageViewReused(PhotoToLoad p) {
		String tag = imageViews.get(p.imageView);
		// A view counts as reused when its current entry differs from the task's path; a missing
		// entry counts as reused unless the task path is also null.
		return tag == null ? p.path != null : !tag.equals(p.path);
	}

	private Bitmap getBitmap(String path) {
		Bitmap bmp = null;
		try {
			// With a null context, numeric and file paths alike return null, because parseInt is
			// never reached.
			if (context != null) {
				// a numeric path stands for the default placeholder image
				Integer.parseInt(path);
				bmp = BitmapFactory.decodeResource(context.getResources(),
						R.drawable.image);
			}
		} catch (NumberFormatException e) {
			// Non-numeric paths are decoded as files; a decode failure calls System.gc and returns
			// null, so nothing is shown.
			try {
				bmp = ImageHelper.getImageScale(path);
			} catch (Exception e2) {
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

	/**
	 * Task for the queue
	 */
	private class PhotoToLoad {
		public String path;
		public ImageView imageView;

		public PhotoToLoad(String u, ImageView i) {
			path = u;
			imageView = i;
		}
	}

	class PhotosLoader implements RunCancelable {
		PhotoToLoad photoToLoad;

		PhotosLoader(PhotoToLoad photoToLoad) {
			this.photoToLoad = photoToLoad;
		}

		public void run() {
			Bitmap bmp = getBitmap(photoToLoad.path);
			if (bmp != null) {
				memoryCache.put(photoToLoad.path, bmp);
				BitmapDisplayer bd = new BitmapDisplayer(bmp, photoToLoad);
				// The Activity comes from the view, not from the stored context, so the view must
				// have been created with an Activity context.
				Activity activity = (Activity) photoToLoad.imageView
						.getContext();
				activity.runOnUiThread(bd);
			}
		}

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
			// The check runs on the UI thread just before the bitmap is set, so a view rebound
			// during decoding keeps its newer image.
			if (bitmap != null && !imageViewReused(photoToLoad))
				photoToLoad.imageView.setImageBitmap(bitmap);
		}
	}
}

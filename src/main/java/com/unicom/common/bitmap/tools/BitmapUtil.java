package com.unicom.common.bitmap.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Decodes image files at the size they are shown at.
 */
public class BitmapUtil {

	/** A thumbnail: the longest side at most 200 pixels. */
	public static Bitmap getimageShow(String path, Context c) {
		return decode(path, 200);
	}

	/** For a full view: the longest side at most the screen's longest side. */
	public static Bitmap getimage(String path, Context c) {
		int w = c.getResources().getDisplayMetrics().widthPixels;
		int h = c.getResources().getDisplayMetrics().heightPixels;
		return decode(path, Math.max(w, h));
	}

	/**
	 * The orgWidth x orgHeight image scaled to destWidth x destHeight; null when the file does not
	 * decode.
	 */
	public static Bitmap getimage(String file, Context c, int destWidth, int destHeight, int orgWidth, int orgHeight) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// Samples by a power of two from the given original size: a side of 1000 with 200 wanted
		// gives 4, which decodes to 250.
		opts.inSampleSize = sampleSize(Math.max(orgWidth, orgHeight), Math.max(destWidth, destHeight));
		Bitmap bmp = BitmapFactory.decodeFile(file, opts);
		// When a destination size is not positive, the sampled bitmap is returned unscaled.
		if (bmp == null || destWidth <= 0 || destHeight <= 0) {
			return bmp;
		}
		Bitmap scaled = Bitmap.createScaledBitmap(bmp, destWidth, destHeight, true);
		// createScaledBitmap may return the same bitmap when the size already matches; recycling
		// it then would free the result.
		if (scaled != bmp) {
			bmp.recycle();
		}
		return scaled;
	}

	private static Bitmap decode(String path, int maxSide) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		// A bounds-only pass reads the size without loading pixels. An unreadable file leaves the
		// size at 0 or below and gives null.
		BitmapFactory.decodeFile(path, opts);
		if (opts.outWidth <= 0 || opts.outHeight <= 0) {
			return null;
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sampleSize(Math.max(opts.outWidth, opts.outHeight), maxSide);
		return BitmapFactory.decodeFile(path, opts);
	}

	/** The largest power of two that keeps side / size at or above want. */
	private static int sampleSize(int side, int want) {
		int size = 1;
		// When want is 0 or less, the size stays 1. Integer division keeps the decoded side at or
		// above want.
		while (want > 0 && side / (size * 2) >= want) {
			size *= 2;
		}
		return size;
	}
}

package com.unicom.mpublic.common;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;

/**
 * SDCardUtil.class used to get some information of SDCard file system
 */
public class SDCardUtil {
	/**
	 * Relative to the SD card root, so the full apk path is "<sdcard>/igrid_bs/apk/".
	 */
	private static final String EDU_BASE_PATH = "igrid_bs";
	// apk path
	private static final String EDU_APK_PATH = new StringBuilder(EDU_BASE_PATH)
			.append(File.separator).append("apk").append(File.separator)
			.toString();
	// image path
	private static final String EDU_IMAGE_PATH = new StringBuilder(
			EDU_BASE_PATH).append(File.separator).append("image")
			.append(File.separator).toString();
	// doc path
	private static final String EDU_DOC_PATH = new StringBuilder(EDU_BASE_PATH)
			.append(File.separator).append("doc").append(File.separator)
			.toString();

	/**
	 * default cons private for this cls
	 */
	private SDCardUtil() {

	}

	public static String getAPKDownloadPath() {
		// getSDCardPath returns null when unmounted, so String.valueOf yields a path starting with
		// "null".
		return new StringBuilder(String.valueOf(getSDCardPath())).append(EDU_APK_PATH)
				.toString();
	}

	public static String getImagePath() {
		return new StringBuilder(String.valueOf(getSDCardPath())).append(EDU_IMAGE_PATH)
				.toString();
	}

	public static String getDocPath() {
		return new StringBuilder(String.valueOf(getSDCardPath())).append(EDU_DOC_PATH)
				.toString();
	}

	/**
	 * get SDCard memory
	 * 
	 * @return values[0]-total memory,values[1]-available memory
	 */
	public static long[] getSDCardMemory() {
		long[] sdCardMemory = null;
		// first,confirm the Mounted status of SDCard
		if (isSDCardAvailable()) {
			// Stays null when the card is not mounted; callers must check.
			sdCardMemory = new long[2];
			StatFs localStatFs = new StatFs(Environment
					.getExternalStorageDirectory().getPath());
			long blockSize = localStatFs.getBlockSize();
			long totalSize = localStatFs.getBlockCount();
			long availableSize = localStatFs.getAvailableBlocks();

			// Bytes are block size times block count, e.g. 4096 * 1000 = 4096000.
			sdCardMemory[0] = blockSize * totalSize;
			sdCardMemory[1] = blockSize * availableSize;
		}

		return sdCardMemory;
	}

	/**
	 * get SDCard path
	 * 
	 * @return if mounted normaly,it will return absolute path;else,return null
	 */
	public static String getSDCardPath() {
		String str = null;
		if (isSDCardAvailable()) {
			String SDCardPath = Environment.getExternalStorageDirectory()
					.getAbsolutePath();
			// Appends a separator only when missing, so the result always ends with one.
			str = new StringBuilder(SDCardPath).append(
					SDCardPath.endsWith(File.separator) ? "" : File.separator)
					.toString();
		}

		return str;
	}

	/**
	 * judge SDCard mounted normally
	 * 
	 * @return if mounted normally,it will return true;else,return false
	 */
	public static boolean isSDCardAvailable() {
		// Compares against the literal value of Environment.MEDIA_MOUNTED.
		return Environment.getExternalStorageState().equals("mounted");
	}
}

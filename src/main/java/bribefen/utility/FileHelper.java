/*
 * Gives the external storage root with exactly one trailing separator, so file names can be
 * appended directly.
 */
package bribefen.utility;

import android.os.Environment;

import java.io.File;

public class FileHelper {

	/**
	 * The external storage root, ending in "/".
	 */
	public static String getExternalStorageDirectory() {
		String dir = Environment.getExternalStorageDirectory().getAbsolutePath();
		return dir.endsWith(File.separator) ? dir : dir + File.separator;
	}
}

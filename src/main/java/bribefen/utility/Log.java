package bribefen.utility;

/**
 * The library's log: level is android.util.Log's priority (2 = VERBOSE … 6 = ERROR), place its
 * tag.
 */
public class Log {

	public static void write(int level, String place, String msg) {
		// String.valueOf turns a null message into "null", because println rejects null.
		android.util.Log.println(level, place, String.valueOf(msg));
	}
}

package bribefen.utility;

/**
 * Ids that are unique in this process, for file names.
 */
public class ObjectID {

	private static long last = 0;

	public static synchronized String get() {
		long now = System.currentTimeMillis();
		// Within the same millisecond the value is bumped by one, so ids never repeat or go
		// backwards.
		last = (now > last) ? now : last + 1;
		return Long.toString(last);
	}
}

/*
 * Formats digest bytes as hex and the current time as text.
 */
package bribefen.utility;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class StringHelper {

	/**
	 * The digest as lower-case hex.
	 */
	public static String getEncryption(byte[] digest) {
		StringBuilder sb = new StringBuilder();
		for (byte b : digest) {
			// The mask turns the byte into an int from 0 to 255, so -1 prints as ff and 10 as 0a.
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}

	/**
	 * Now as "yyyy-MM-dd HH:mm:ss".
	 */
	public static String getTimeYMDHMSbySeparator() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
	}
}

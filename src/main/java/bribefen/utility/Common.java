package bribefen.utility;

/**
 * Settings shared by the library.
 */
public class Common {

	/** Base URL of the file service, ending in "/". */
	public static String urlBase = "";

	/** Sent in the code attribute of every upload request. */
	public static String verToken = "";

	/** Charset of requests and replies. */
	public static String textcode = "utf-8";
}

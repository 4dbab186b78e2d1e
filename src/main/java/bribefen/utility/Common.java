package bribefen.utility;

import java.util.HashMap;
import java.util.Map;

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

	/**
	 * The grid screens (bribefen.grid.WndGrid), filled by the app: tag to an org.json.JSONArray of
	 * objects whose "hint" is title ("text"), columns or background ("value": an image file in
	 * App.getPrivatePath()), or item ("text", "icon": an image file there, "action": see
	 * layout.LayoutFactory). WndGrid opens the tag "bribefen.grid".
	 */
	public static Map<String, Object> optConfig = new HashMap<String, Object>();
}

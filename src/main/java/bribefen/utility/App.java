package bribefen.utility;

/**
 * Static access to the library's settings.
 */
public class App {

	public static String getTextCode() {
		return Common.textcode;
	}

	/**
	 * The app's private files folder, ending in "/": the grid's icons and backgrounds lie there.
	 */
	public static String getPrivatePath() {
		// Needs a live ActivityEx; with none, getContext() is null and this throws.
		return ActivityEx.getContext().getFilesDir().getAbsolutePath() + "/";
	}

	public static void setUrlBase(String url) {
		Common.urlBase = url;
	}

	/**
	 * The account name that the upload requests carry.
	 */
	public static void setAuthName(String name) {
		Common.verToken = name;
	}
}

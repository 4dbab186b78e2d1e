package bribefen.upload;

import android.util.Xml;

import java.io.InputStream;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;

import bribefen.utility.HttpHandler;

/**
 * Reads an upload reply: the leaves of <response>, such as result, reason, and for a list the
 * size and MD5 check of what the server holds.
 */
class HandleUploadStep2 extends HttpHandler {

	/**
	 * Every element is stored by name, parents too; a name that repeats keeps its last value.
	 */
	private HashMap<String, String> values = new HashMap<String, String>();

	public HandleUploadStep2(InputStream din, String textCode) throws Exception {
		XmlPullParser xmlParser = Xml.newPullParser();
		xmlParser.setInput(din, textCode);
		evtType = xmlParser.getEventType();
		while (evtType != XmlPullParser.END_DOCUMENT) {
			if (evtType == XmlPullParser.START_TAG) {
				evtTag = xmlParser.getName();
				// Cleared at each start tag, so an empty element gets "" and not the text of an
				// earlier one.
				evtValue = "";
			} else if (evtType == XmlPullParser.TEXT) {
				evtValue = xmlParser.getText();
			} else if (evtType == XmlPullParser.END_TAG) {
				// A parent's value is only the trimmed text after its last child, which is usually
				// empty.
				values.put(xmlParser.getName(), evtValue.trim());
				evtValue = "";
			}
			evtType = xmlParser.next();
		}
	}

	public String get(String name) {
		// A name that is absent gives "" and never null.
		return values.containsKey(name) ? values.get(name) : "";
	}

	public boolean isSucceed() {
		// The server's result counts as success when it is either "true" or "0".
		return "true".equals(get("result")) || "0".equals(get("result"));
	}

	public String getReason() {
		return get("reason");
	}

	public String getSize() {
		return get("size");
	}

	public String getCheck() {
		return get("check");
	}
}

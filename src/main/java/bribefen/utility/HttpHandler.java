package bribefen.utility;

/**
 * Base of the XML reply parsers: the pull parser's loop state.
 */
public class HttpHandler {

	/**
	 * Set by the subclasses' parse loops; they hold only the latest event's state.
	 */
	protected int evtType;
	protected String evtTag;
	protected String evtValue;

	public HttpHandler() {
	}
}

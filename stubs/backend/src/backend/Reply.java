/*
 * Part of the backend stand-in (see BackendServer): the <response> that the app's parsers read.
 */
package backend;

import java.util.List;
import java.util.Map;

public class Reply {

	private final StringBuilder sb = new StringBuilder();

	private Reply(boolean ok, String reason) {
		sb.append("<result>").append(ok).append("</result><reason>").append(esc(reason)).append("</reason>");
	}

	public static Reply ok() {
		return new Reply(true, "");
	}

	public static Reply fail(String reason) {
		return new Reply(false, reason);
	}

	public Reply field(String name, String value) {
		sb.append('<').append(name).append('>').append(esc(value)).append("</").append(name).append('>');
		return this;
	}

	/** The named columns of each row as <infos><info>...</info></infos>. */
	public Reply infos(List<Map<String, String>> rows, String... columns) {
		return open("infos").rows("info", rows, columns).close("infos");
	}

	/** The named columns of each row as <tag>...</tag>. */
	public Reply rows(String tag, List<Map<String, String>> rows, String... columns) {
		for (Map<String, String> row : rows) {
			open(tag);
			for (String c : columns) {
				field(c, row.get(c));
			}
			close(tag);
		}
		return this;
	}

	public Reply open(String tag) {
		sb.append('<').append(tag).append('>');
		return this;
	}

	public Reply close(String tag) {
		sb.append("</").append(tag).append('>');
		return this;
	}

	/** The page of rows after the row whose guid is lastid ("" for the first page), and nextbz. */
	public Reply pageAfter(List<Map<String, String>> rows, String lastid, int size, String... columns) {
		int from = 0;
		for (int i = 0; i < rows.size(); i++) {
			if (rows.get(i).get("guid").equals(lastid)) {
				from = i + 1;
			}
		}
		return page(rows, from, size, columns);
	}

	/** Page page_goto (from 1) of page_size rows, and nextbz. */
	public Reply pageNumber(List<Map<String, String>> rows, int page, int size, String... columns) {
		return page(rows, Math.max(page - 1, 0) * size, size, columns);
	}

	private Reply page(List<Map<String, String>> rows, int from, int size, String[] columns) {
		size = size > 0 ? size : 10;
		int to = Math.min(rows.size(), from + size);
		infos(rows.subList(Math.min(from, to), to), columns);
		return field("nextbz", to < rows.size() ? "1" : "0");
	}

	static String esc(String s) {
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	@Override
	public String toString() {
		return "<?xml version=\"1.0\" encoding=\"utf-8\"?><response>" + sb + "</response>";
	}
}

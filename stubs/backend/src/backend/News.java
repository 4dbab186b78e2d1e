/*
 * Part of the backend stand-in (see BackendServer): the news screens (columns, a column's pages,
 * an item) and the safety-information screens (a tile's columns, a column's pages, an item).
 */
package backend;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class News {

	static final String[] ROW = { "guid", "bt", "zz", "cjsj" };
	static final String[] ITEM = { "guid", "bt", "zz", "nr", "cjsj" };

	static void register(BackendServer s) {
		s.on("queryXwxxLmList", req -> Reply.ok().infos(s.table("xwlm"), "lmbh", "lmmc"));
		s.on("queryXwxxList", req -> page(s, "xwxx", req.get("lmbh"), req));
		s.on("queryXwxxDetail", req -> item(s, "xwxx", req.get("guid")));
		// the safety-information tile's code in <dm> picks its columns; a column's number is then
		// sent as <dm> for its items
		s.on("getzhdjcdxx", req -> Reply.ok().infos(rows(s, "pajzlm", "dm", req.get("dm")), "lmbh", "lmmc"));
		s.on("getpajzlist", req -> page(s, "pajz", req.get("dm"), req));
		s.on("getpajzdetail", req -> item(s, "pajz", req.get("guid")));
	}

	private static List<Map<String, String>> rows(BackendServer s, String table, String column, String value) {
		List<Map<String, String>> rows = new ArrayList<>();
		for (Map<String, String> row : s.table(table)) {
			if (value.equals(row.get(column))) {
				rows.add(row);
			}
		}
		return rows;
	}

	private static Reply page(BackendServer s, String table, String lmbh, Req req) {
		return Reply.ok().pageNumber(rows(s, table, "lmbh", lmbh), req.num("page_goto", 1), req.num("page_size", 10),
				ROW);
	}

	private static Reply item(BackendServer s, String table, String guid) {
		Map<String, String> row = s.find(table, "guid", guid);
		if (row == null) {
			return Reply.fail("该信息不存在！");
		}
		return Reply.ok().infos(List.of(row), ITEM);
	}
}

/*
 * Part of the backend stand-in (see BackendServer): the convenience services (policies, hotlines,
 * weather) and the legal services. Lists filter by category and keyword and page after lastid.
 */
package backend;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class Services {

	/** The categories of GaListActivity that present screens open, each a table of its own. */
	static final String[] LISTS = { "zhfw", "flyz", "sfdh", "lsfw", "yasf", "tqyb", "qxxx", "yjxx" };

	/** Those whose rows open a detail (司法导航 is a phone list). */
	static final String[] DETAILS = { "zhfw", "flyz", "lsfw", "yasf", "tqyb", "qxxx", "yjxx" };

	static void register(BackendServer s) {
		s.on("zhcQuery", req -> Reply.ok().pageAfter(match(s, "zccx", "zcfl", req.get("zcfl"), req.get("key")),
				req.get("lastid"), req.num("page_size", 10), "guid", "title", "fbsj", "zcfl", "zcflmc"));
		s.on("zhcdetail", req -> {
			Map<String, String> row = s.find("zccx", "guid", req.get("guid"));
			if (row == null) {
				return Reply.fail("该政策已撤销！");
			}
			return Reply.ok().infos(List.of(row), "guid", "title", "body", "fbsj", "publisher");
		});
		s.on("hotlinequery", req -> Reply.ok().pageAfter(match(s, "bmrx", "lb", req.get("type"), req.get("linename")),
				req.get("lastid"), req.num("page_size", 10), "guid", "title", "phone", "type"));
		for (String c : LISTS) {
			s.on(c, req -> Reply.ok().pageAfter(match(s, c, "lb", "", req.get("key")), req.get("lastid"),
					req.num("page_size", 10), "guid", "title", "dz", "dh", "fzr"));
		}
		for (String c : DETAILS) {
			s.on(c + "detail", req -> {
				Map<String, String> row = s.find(c, "guid", req.get("guid"));
				if (row == null) {
					return Reply.fail("该信息已撤销！");
				}
				return Reply.ok().infos(List.of(row), "guid", "title", "body");
			});
		}
	}

	/** The rows whose column holds the code ("" for all) and whose title holds the keyword. */
	static List<Map<String, String>> match(BackendServer s, String table, String column, String code, String key) {
		List<Map<String, String>> rows = new ArrayList<>();
		for (Map<String, String> row : s.table(table)) {
			if ((code.isEmpty() || code.equals(row.get(column))) && row.get("title").contains(key)) {
				rows.add(row);
			}
		}
		return rows;
	}
}

/*
 * Part of the backend stand-in (see BackendServer): 胶州发布 notices, the 双十项目 project lists
 * (city and town) with their tasks, the towns, and 就业信息; lists page on the request's lastid.
 */
package backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class Ygms {

	static final String[] ROW = { "guid", "title", "fbsj", "fbbm" };

	static void register(BackendServer s) {
		s.on("jzfbquery", req -> Reply.ok().pageAfter(s.table("jzfb"), req.get("lastid"), req.num("page_size", 10), ROW));
		s.on("jzfbdetail", req -> detail(s, "jzfb", req));
		s.on("jyquery", req -> Reply.ok().pageAfter(s.table("jyxx"), req.get("lastid"), req.num("page_size", 10), ROW));
		s.on("jydetail", req -> detail(s, "jyxx", req));
		s.on("jdselectpub", req -> Reply.ok().infos(s.table("ygmsjd"), "guid", "name"));
		// city projects are those of no town: ygmssj sends an empty ssjd
		s.on("ygmssj", req -> projects(s, req));
		s.on("ygmsqj", req -> s.find("ygmsjd", "guid", req.get("ssjd")) == null ? Reply.fail("所选镇街不存在！")
				: projects(s, req));
		s.on("ygmsdetail", req -> {
			Map<String, String> p = s.find("ygmsxm", "guid", req.get("guid"));
			if (p == null) {
				return Reply.fail("该项目不存在！");
			}
			Reply r = Reply.ok();
			for (String k : new String[] { "guid", "tcr", "tcsx", "tcfs", "tcsj" }) {
				r.field(k, p.get(k));
			}
			// the project's tasks by group: <info><name/><item>task</item>...</info>
			Map<String, List<Map<String, String>>> groups = new LinkedHashMap<>();
			for (Map<String, String> t : s.table("ygmsrw")) {
				if (p.get("guid").equals(t.get("xmid"))) {
					groups.computeIfAbsent(t.get("name"), k -> new ArrayList<>()).add(t);
				}
			}
			r.open("infos");
			for (Map.Entry<String, List<Map<String, String>>> g : groups.entrySet()) {
				r.open("info").field("name", g.getKey()).rows("item", g.getValue(), "rwid", "gzrw", "blsx", "zrdw",
						"qtbm", "sjzrr", "hfsj", "myd", "gpys").close("info");
			}
			return r.close("infos");
		});
	}

	static Reply projects(BackendServer s, Req req) {
		List<Map<String, String>> rows = new ArrayList<>();
		for (Map<String, String> p : s.table("ygmsxm")) {
			if (req.get("ssjd").equals(p.get("ssjd"))) {
				rows.add(p);
			}
		}
		return Reply.ok().pageAfter(rows, req.get("lastid"), req.num("page_size", 10), ROW);
	}

	/** The listed record as one row, its fbsj as time. */
	static Reply detail(BackendServer s, String table, Req req) {
		Map<String, String> row = s.find(table, "guid", req.get("guid"));
		if (row == null) {
			return Reply.fail("该信息不存在！");
		}
		Map<String, String> info = new LinkedHashMap<>(row);
		info.put("time", row.get("fbsj"));
		return Reply.ok().infos(List.of(info), "guid", "title", "fbbm", "time", "body");
	}
}

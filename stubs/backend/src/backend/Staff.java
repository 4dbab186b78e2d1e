/*
 * Part of the backend stand-in (see BackendServer): the staff's handling of the reports (the sqsd
 * rows that Reports keeps: the citizens' saveSqsd, and the staff's own sqsdsb). A report's state
 * clzt: 1 new (待受理; a report without clzt), 2 in hand (已受理), 3 done (已办结: sfybj=1 with
 * the result cljgclr, cljgclyj, cljgclsj, which the citizen's showPublic then shows). Who holds
 * an open report: jsid (a member of staff), zbbm (a unit of bm), or nobody. Its opinions
 * (sqsdyj), instructions (sqsdps) and replies (sqsdhf) are rows naming its guid. The staff are the
 * gzry rows (yhid, xm = name, bmid = their unit); the grids' keepers are the wggl rows.
 */
package backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

class Staff {

	static final String[] LIST = { "guid", "title", "lrsj", "level" };
	static final String[] SHOW = { "guid", "title", "sjlx", "sjlxdm", "address", "lxr", "lxfs", "sjms", "fjidd",
			"level", "leveldm", "wgmc", "sswgid", "bjqx", "sfzzbl", "sfbj", "cljgclr", "cljgclsj", "cljgclyj", "sfhf",
			"myd", "hffs", "bmyyy", "hfnr", "replyMan", "rlrxm", "rlsj", "rlr" };
	static final String[] DONE = { "guid", "title", "sjlx", "level", "address", "lxr", "lxfs", "sjms", "fjid",
			"wgmc", "lrsj", "lrr", "bjqx", "cljgclyj", "cljgclr", "cljgclsj" };

	/** A change to the report that the request names, made by the member of staff who sent it. */
	interface Change {
		Reply make(Map<String, String> report, Map<String, String> me) throws Exception;
	}

	static void register(BackendServer s) {
		// my to-do list: the open reports that I or my unit hold, and those nobody holds
		s.on("querySqsddbList", req -> {
			Map<String, String> me = s.find("gzry", "yhid", req.get("yhid"));
			if (me == null) {
				return Reply.fail("请先登录！");
			}
			return page(s, req, r -> !"3".equals(state(r))
					&& (r.get("jsid") == null && r.get("zbbm") == null || me.get("yhid").equals(r.get("jsid"))
							|| me.get("bmid").equals(r.get("zbbm"))));
		});
		s.on("show", req -> {
			Map<String, String> r = s.find("sqsd", "guid", req.get("guid"));
			if (r == null) {
				return Reply.fail("事件不存在！");
			}
			return show(s, r);
		});
		s.on("sqsdcx", req -> {
			Map<String, String> r = s.find("sqsd", "guid", req.get("guid"));
			return r == null ? Reply.fail("事件不存在！") : Reply.ok().infos(List.of(view(s, r)), DONE);
		});
		s.on("sqsdcx2", req -> Reply.ok().infos(of(s, "sqsdyj", s.find("sqsd", "guid", req.get("guid"))), "clr",
				"clyj", "clsj"));
		s.on("sqsdcx3", req -> Reply.ok().infos(of(s, "sqsdps", s.find("sqsd", "guid", req.get("guid"))), "psr",
				"psyj", "pssj"));

		// accept (认领): I hold it
		s.on("saveRl", req -> change(s, req, true, (r, me) -> {
			String holder = r.get("jsid");
			if (holder != null && !holder.equals(me.get("yhid"))) {
				return Reply.fail("该事件已由" + s.find("gzry", "yhid", holder).get("xm") + "办理！");
			}
			r.put("rlr", me.get("yhid"));
			r.put("rlrxm", me.get("xm"));
			r.put("rlsj", Reports.now());
			return hold(r, me.get("yhid"), null);
		}));
		// the reply form (permission pt): a reply with its photos; else an opinion (sfbj=0), handed
		// on to jsid if given, or the result that closes the report (sfbj=1)
		s.on("saveBl", req -> change(s, req, !"pt".equals(req.get("permission")), (r, me) -> {
			if ("pt".equals(req.get("permission"))) {
				String unfinished = Reports.unfinished(s, req.get("fjid"));
				if (unfinished != null) {
					return Reply.fail(unfinished);
				}
				add(s, "sqsdhf", r, "hfr", me.get("xm"), "hfbt", req.get("title"), "content", req.get("clyj"), "time",
						Reports.now(), "fjid", req.get("fjid"));
				return Reply.ok();
			}
			if (!req.get("jsid").isEmpty() && s.find("gzry", "yhid", req.get("jsid")) == null) {
				return Reply.fail("没有这个人员！");
			}
			add(s, "sqsdyj", r, "clr", me.get("xm"), "clsj", Reports.now(), "clyj", req.get("clyj"));
			if (!"1".equals(req.get("sfbj"))) {
				return hold(r, req.get("jsid").isEmpty() ? me.get("yhid") : req.get("jsid"), null);
			}
			r.put("clzt", "3");
			r.put("sfybj", "1");
			r.put("cljgclr", me.get("xm"));
			r.put("cljgclyj", req.get("clyj"));
			r.put("cljgclsj", Reports.now());
			return Reply.ok();
		}));
		// forward (转办) to a unit; answered with the report as show gives it
		s.on("sqsdff", req -> change(s, req, true, (r, me) -> {
			Map<String, String> unit = s.find("bm", "bmid", req.get("zbbm"));
			if (unit == null) {
				return Reply.fail("没有这个部门！");
			}
			add(s, "sqsdyj", r, "clr", me.get("xm"), "clsj", Reports.now(), "clyj", req.get("clyj"));
			hold(r, null, unit.get("bmid"));
			return show(s, r);
		}));
		// a leader's instruction (批示); with rl also handed to the member of staff named
		s.on("sqsdps", req -> change(s, req, true, (r, me) -> {
			add(s, "sqsdps", r, "psr", me.get("xm"), "pssj", Reports.now(), "psyj", req.get("clyj"));
			return Reply.ok();
		}));
		s.on("rl", req -> change(s, req, true, (r, me) -> {
			if (s.find("gzry", "yhid", req.get("zfryid")) == null) {
				return Reply.fail("没有这个人员！");
			}
			add(s, "sqsdps", r, "psr", me.get("xm"), "pssj", Reports.now(), "psyj", req.get("ldpsyj"));
			return hold(r, req.get("zfryid"), null);
		}));
		// the return visit (回访) of a done report
		s.on("saveHf", req -> change(s, req, false, (r, me) -> {
			if (!"3".equals(state(r))) {
				return Reply.fail("事件尚未办结，不能回访！");
			}
			for (String k : new String[] { "bmyyy", "hffs", "hfnr" }) {
				r.put(k, req.get(k));
			}
			// the visit's satisfaction, apart from the citizen's comment (myd)
			r.put("hfmyd", req.get("myd"));
			r.put("sfhf", "1");
			r.put("replyMan", req.get("hfr").isEmpty() ? me.get("xm") : req.get("hfr"));
			return Reply.ok();
		}));
		// the staff's own report
		s.on("sqsdsb", req -> {
			Map<String, String> me = s.find("gzry", "yhid", req.get("yhid"));
			if (me == null) {
				return Reply.fail("请先登录！");
			}
			if (req.get("title").isEmpty() || req.get("sjms").isEmpty()) {
				return Reply.fail("请填写标题和事件描述！");
			}
			String unfinished = Reports.unfinished(s, req.get("fjid"));
			if (unfinished != null) {
				return Reply.fail(unfinished);
			}
			Map<String, String> grid = s.find("bm", "bmid", req.get("sswgid"));
			Map<String, String> r = new LinkedHashMap<>();
			r.put("guid", s.newId());
			r.put("lrsj", Reports.now());
			r.put("lrr", me.get("xm"));
			r.put("yhid", me.get("yhid"));
			r.put("sjlxdm", req.get("sjlx"));
			r.put("leveldm", req.get("level"));
			r.put("wgmc", grid == null ? "" : grid.get("bmmc"));
			r.put("lng_lat", req.get("cLongitude") + "," + req.get("cLatitude"));
			for (String k : new String[] { "title", "address", "lxr", "lxfs", "sswgid", "sjms", "bjqx", "fjid" }) {
				r.put(k, req.get(k));
			}
			r.put("sfyc", "0");
			r.put("sfybj", "0");
			s.table("sqsd").add(r);
			return Reply.ok();
		});
		s.on("getmddcwgz", req -> {
			Map<String, String> grid = s.find("bm", "bmid", req.get("wgid"));
			Map<String, String> keeper = s.find("wggl", "wgid", req.get("wgid"));
			if (grid == null || keeper == null) {
				return Reply.fail("没有这个网格！");
			}
			return Reply.ok().infos(List.of(Map.of("bh", grid.get("bmid"), "jfwg_mc", grid.get("bmmc"), "jfwg_bh",
					grid.get("bmid"), "jfwg_wgz", keeper.get("wgz"), "jfwg_wgzlxdh", keeper.get("lxdh"))), "bh", "jfwg_mc",
					"jfwg_bh", "jfwg_wgz", "jfwg_wgzlxdh");
		});
		// [guess] the four counts, read as the reports' stages: new, in hand, done, visited
		s.on("getsysz", req -> {
			int[] n = new int[4];
			for (Map<String, String> r : s.table("sqsd")) {
				n[Integer.parseInt(state(r)) - 1]++;
				n[3] += "1".equals(r.get("sfhf")) ? 1 : 0;
			}
			return Reply.ok().field("count_zdxm", "" + n[0]).field("count_zfss", "" + n[1])
					.field("count_zdgc", "" + n[2]).field("count_zhkh", "" + n[3]);
		});
	}

	/**
	 * The staff's list (querySqsdList with blzt): every report, newest first, in the state clzt and
	 * of the event type given, whose title holds the text given.
	 */
	static Reply list(BackendServer s, Req req) {
		return page(s, req, r -> req.get("type").isEmpty() || req.get("type").equals(r.get("sjlxdm")));
	}

	private static Reply page(BackendServer s, Req req, Predicate<Map<String, String>> which) {
		List<Map<String, String>> all = s.table("sqsd");
		List<Map<String, String>> rows = new ArrayList<>();
		for (int i = all.size() - 1; i >= 0; i--) {
			Map<String, String> r = all.get(i);
			if (which.test(r) && (req.get("clzt").isEmpty() || req.get("clzt").equals(state(r)))
					&& r.get("title").contains(req.get("title"))) {
				rows.add(view(s, r));
			}
		}
		return Reply.ok().pageNumber(rows, req.num("page_goto", 1), req.num("page_size", 10), LIST);
	}

	/** The report with its opinions, instructions and replies inside. */
	private static Reply show(BackendServer s, Map<String, String> r) {
		Map<String, String> v = view(s, r);
		Reply out = Reply.ok().open("infos").open("info");
		for (String c : SHOW) {
			out.field(c, v.get(c));
		}
		out.open("fbclyjs").rows("fbclyj", of(s, "sqsdyj", r), "clr", "clsj", "clyj").close("fbclyjs");
		out.open("ldpss").rows("ldps", of(s, "sqsdps", r), "psr", "pssj", "psyj").close("ldpss");
		out.open("hfgcs").rows("hfgc", of(s, "sqsdhf", r), "hfr", "hfbt", "content", "time", "fjid").close("hfgcs");
		return out.close("info").close("infos");
	}

	/** The change, once the sender is one of the staff and the report exists (and is open if asked). */
	private static Reply change(BackendServer s, Req req, boolean open, Change c) throws Exception {
		Map<String, String> me = s.find("gzry", "yhid", req.get("yhid"));
		Map<String, String> r = s.find("sqsd", "guid", req.get("guid"));
		if (me == null) {
			return Reply.fail("请先登录！");
		}
		if (r == null) {
			return Reply.fail("事件不存在！");
		}
		if (open && "3".equals(state(r))) {
			return Reply.fail("该事件已办结！");
		}
		return c.make(r, me);
	}

	/** The report, in hand, is now held by the member of staff or the unit. */
	private static Reply hold(Map<String, String> r, String jsid, String zbbm) {
		r.put("clzt", "2");
		r.put("jsid", jsid);
		r.put("zbbm", zbbm);
		return Reply.ok();
	}

	private static String state(Map<String, String> r) {
		return r.get("clzt") == null ? "1" : r.get("clzt");
	}

	/** The rows of a table that belong to the report, oldest first. */
	private static List<Map<String, String>> of(BackendServer s, String table, Map<String, String> r) {
		List<Map<String, String>> rows = new ArrayList<>();
		for (Map<String, String> row : s.table(table)) {
			if (r != null && r.get("guid").equals(row.get("guid"))) {
				rows.add(row);
			}
		}
		return rows;
	}

	private static void add(BackendServer s, String table, Map<String, String> r, String... kv) {
		Map<String, String> row = new LinkedHashMap<>();
		row.put("guid", r.get("guid"));
		for (int i = 0; i < kv.length; i += 2) {
			row.put(kv[i], kv[i + 1]);
		}
		s.table(table).add(row);
	}

	/** The report with the names of its codes, as the staff's calls answer it. */
	private static Map<String, String> view(BackendServer s, Map<String, String> r) {
		Map<String, String> v = new LinkedHashMap<>(r);
		Map<String, String> sjlx = s.find("sjlx", "dm", r.get("sjlxdm"));
		Map<String, String> level = s.find("jjcd", "dm", r.get("leveldm"));
		v.put("sjlx", sjlx == null ? "" : sjlx.get("mc"));
		v.put("level", level == null ? "" : level.get("mc"));
		v.put("fjidd", r.get("fjid"));
		v.put("myd", r.get("hfmyd"));
		v.put("sfbj", "3".equals(state(r)) ? "0" : "1");
		v.putIfAbsent("lrr", r.get("lxr"));
		return v;
	}
}

/*
 * Part of the backend stand-in (see BackendServer): login, password, the home screen's base
 * information and the version check.
 */
package backend;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class Account {

	static final String[] ORG = { "yhid", "sswgid", "ssqxid", "ssjdid", "sspqid", "sssqid", "sswgmc", "ssqxmc",
			"ssjdmc", "sspqmc", "sssqmc" };

	static void register(BackendServer s) {
		s.on("mLogin", req -> {
			Map<String, String> user = s.find("users", "username", req.get("username"));
			if (user == null || !user.get("password").equals(req.get("password"))) {
				return Reply.fail("用户名或密码错误！");
			}
			Reply r = Reply.ok();
			for (String k : ORG) {
				r.field(k, user.get(k));
			}
			return r;
		});
		s.on("setPw", req -> {
			Map<String, String> user = s.find("users", "yhid", req.get("yhid"));
			if (user == null) {
				return Reply.fail("用户不存在！");
			}
			if (!user.get("password").equals(req.get("old_pw"))) {
				return Reply.fail("原密码错误！");
			}
			user.put("password", req.get("new_pw"));
			return Reply.ok();
		});
		s.on("gzlogin", req -> {
			Reply r = Reply.ok();
			Map<String, String> weather = s.table("weather").get(0);
			for (String k : new String[] { "tqzk", "zgwd", "zdwd" }) {
				r.field(k, weather.get(k));
			}
			Map<String, String> notice = null;
			for (Map<String, String> n : s.table("jzfb")) {
				if ("1".equals(n.get("yj")) && (notice == null || n.get("fbsj").compareTo(notice.get("fbsj")) > 0)) {
					notice = n;
				}
			}
			r.field("ishave", notice == null ? "0" : "1");
			if (notice != null) {
				r.field("yjguid", notice.get("guid")).field("title", notice.get("title"))
						.field("body", notice.get("body")).field("publisher", notice.get("fbbm"))
						.field("fbsj", notice.get("fbsj"));
			}
			List<String> titles = new ArrayList<>();
			for (Map<String, String> n : s.table("xwxx")) {
				titles.add(n.get("bt"));
			}
			return r.field("news", String.join("@@", titles));
		});
		s.on("getsyspara", req -> {
			Map<String, String> v = s.find("version", "flag", req.get("flag"));
			if (v == null) {
				return Reply.fail("没有版本信息！");
			}
			v.put("wjdx", Long.toString(new File(v.get("file")).length()));
			v.put("url", "http://127.0.0.1:" + s.port() + "/apk/" + v.get("name"));
			return Reply.ok().infos(List.of(v), "wjdx", "gxrq", "gxms", "version", "url").field("nextbz", "0");
		});
		// the package that getsyspara's url names
		s.onPath("/apk/", (ex, body) -> {
			String name = ex.getRequestURI().getPath().replaceAll(".*/apk/", "");
			Map<String, String> v = s.find("version", "name", name);
			BackendServer.sendFile(ex, new File(v == null ? "" : v.get("file")), "application/vnd.android.package-archive");
		});
	}
}

/*
 * Part of the backend stand-in (see BackendServer): citizen reports (我要报事). The org units
 * that a report is filed under (getxjbm), the reports a phone saves and reads back (saveSqsd,
 * querySqsdList, showPublic, savePj, saveSxyc), and the file server under
 * <file_app>/bribefen/mobile/: the upload steps (xml: begin, end; file: list, create, append) and
 * the stored file (GET file?id=N). For step 2 over FTP, begin names an FTP server (Apache
 * FtpServer on a free loopback port, whose anonymous user may write to a new temporary folder),
 * and end takes the file from there.
 */
package backend;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.stream.Stream;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.listener.Listener;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;

class Reports {

	static final String[] DETAIL = { "guid", "title", "lrsj", "sfyc", "fjid", "wgmc", "sswgid", "lxr", "lxfs", "sjms",
			"cljgclr", "cljgclyj", "cljgclsj", "myd", "pjnr", "sfkpj", "sfybj" };

	static void register(BackendServer s) throws Exception {
		// the units under bmid; none given: the streets of the district (the unit without a parent)
		s.on("getxjbm", req -> {
			String parent = req.get("bmid");
			if (parent.isEmpty() || "null".equals(parent)) {
				parent = s.find("bm", "sjbmid", "").get("bmid");
			}
			List<Map<String, String>> rows = new ArrayList<>();
			for (Map<String, String> row : s.table("bm")) {
				if (parent.equals(row.get("sjbmid"))) {
					rows.add(row);
				}
			}
			return Reply.ok().infos(rows, "bmid", "bmmc");
		});
		// one report per timeout_guid: a report sent again is answered with the saved one's code
		s.on("saveSqsd", req -> {
			String once = req.get("timeout_guid");
			Map<String, String> r = once.isEmpty() ? null : s.find("sqsd", "timeout_guid", once);
			if (r != null) {
				return Reply.ok().field("cxbh", r.get("cxbh"));
			}
			String unfinished = unfinished(s, req.get("fjid"));
			if (unfinished != null) {
				return Reply.fail(unfinished);
			}
			String cxbh;
			do {
				cxbh = Integer.toString(100000 + new Random().nextInt(900000));
			} while (s.find("sqsd", "cxbh", cxbh) != null);
			r = new LinkedHashMap<>();
			r.put("guid", s.newId());
			r.put("title", req.get("title"));
			r.put("lrsj", now());
			r.put("sfyc", "0");
			r.put("fjid", req.get("fjid"));
			r.put("wgmc", req.get("jdmc"));
			r.put("sswgid", req.get("sswgid"));
			r.put("lxr", req.get("lxrxm"));
			r.put("lxfs", req.get("lxfs"));
			r.put("sjms", req.get("sjms"));
			for (String k : new String[] { "cljgclr", "cljgclyj", "cljgclsj", "myd", "pjnr" }) {
				r.put(k, "");
			}
			r.put("sfkpj", "1");
			r.put("sfybj", "0");
			r.put("cxbh", cxbh);
			r.put("imei", req.get("imei"));
			r.put("timeout_guid", once);
			r.put("yhid", req.get("yhid"));
			r.put("lng_lat", req.get("lng_lat"));
			s.table("sqsd").add(r);
			return Reply.ok().field("cxbh", cxbh);
		});
		// a phone's reports, or the one with the query code; newest first, deleted ones left out;
		// the staff's list (with blzt) is Staff's
		s.on("querySqsdList", req -> {
			if (!req.get("blzt").isEmpty()) {
				return Staff.list(s, req);
			}
			String cxbh = req.get("cxbh");
			List<Map<String, String>> all = s.table("sqsd");
			List<Map<String, String>> rows = new ArrayList<>();
			for (int i = all.size() - 1; i >= 0; i--) {
				Map<String, String> r = all.get(i);
				if (!"1".equals(r.get("sfyc"))
						&& (cxbh.isEmpty() ? req.get("imei").equals(r.get("imei")) : cxbh.equals(r.get("cxbh")))) {
					rows.add(r);
				}
			}
			return Reply.ok().pageNumber(rows, req.num("page_goto", 1), req.num("page_size", 10), "guid", "title",
					"lrsj", "sfyc");
		});
		s.on("showPublic", req -> {
			Map<String, String> r = s.find("sqsd", "guid", req.get("guid"));
			if (r == null) {
				return Reply.fail("事件不存在！");
			}
			return Reply.ok().infos(List.of(r), DETAIL).field("nextbz", "0");
		});
		// a comment on a handled report that has none yet
		s.on("savePj", req -> {
			Map<String, String> r = s.find("sqsd", "guid", req.get("guid"));
			if (r == null) {
				return Reply.fail("事件不存在！");
			}
			if (!"1".equals(r.get("sfybj")) || !"1".equals(r.get("sfkpj"))) {
				return Reply.fail("该事件现在不能评价！");
			}
			r.put("myd", req.get("myd"));
			r.put("pjnr", req.get("pjyj"));
			r.put("sfkpj", "0");
			return Reply.ok();
		});
		// withdrawn by the citizen: kept for the staff, left out of the citizen's list
		s.on("saveSxyc", req -> {
			Map<String, String> r = s.find("sqsd", "guid", req.get("guid"));
			if (r == null) {
				return Reply.fail("事件不存在！");
			}
			r.put("sfyc", "1");
			return Reply.ok();
		});

		Map<String, ByteArrayOutputStream> stored = new HashMap<>();
		File home = Files.createTempDirectory("ftp").toFile();
		int ftpPort = ftp(s, home);
		// upload steps 1 and 3
		s.onPath("/bribefen/mobile/xml", (ex, body) -> {
			Reply r;
			synchronized (s) {
				r = step(s, stored, home, ftpPort, new Req(body));
			}
			BackendServer.send(ex, 200, "text/xml; charset=utf-8", r.toString().getBytes(StandardCharsets.UTF_8));
		});
		// upload step 2: a header of 4096 bytes, zero-padded (a plain list is not), then the data
		s.onPath("/bribefen/mobile/file", (ex, body) -> {
			if ("GET".equals(ex.getRequestMethod())) {
				ByteArrayOutputStream b;
				synchronized (s) {
					Map<String, String> f = s.find("files", "id", BackendServer.query(ex, "id"));
					b = f == null ? null : stored.get(f.get("path"));
				}
				BackendServer.send(ex, b == null ? 404 : 200, "application/octet-stream",
						b == null ? new byte[0] : b.toByteArray());
				return;
			}
			int end = 0;
			while (end < Math.min(4096, body.length) && body[end] != 0) {
				end++;
			}
			Req req = new Req(Arrays.copyOf(body, end));
			String path = req.get("path");
			Reply r = Reply.ok();
			synchronized (s) {
				String command = req.get("command");
				ByteArrayOutputStream b = s.find("files", "path", path) == null ? null
						: stored.computeIfAbsent(path, k -> new ByteArrayOutputStream());
				if (b == null) {
					r = Reply.fail("没有这个路径：" + path);
				} else if ("list".equals(command)) {
					MessageDigest md = MessageDigest.getInstance("MD5");
					StringBuilder check = new StringBuilder();
					for (byte d : md.digest(b.toByteArray())) {
						check.append(String.format("%02x", d & 0xff));
					}
					r.field("size", Integer.toString(b.size())).field("check", b.size() == 0 ? "" : check.toString());
				} else if ("create".equals(command) || "append".equals(command)) {
					if ("create".equals(command)) {
						b.reset();
					}
					if (body.length > 4096) {
						b.write(body, 4096, body.length - 4096);
					}
				} else {
					r = Reply.fail("未知命令：" + command);
				}
			}
			BackendServer.send(ex, 200, "text/xml; charset=utf-8", r.toString().getBytes(StandardCharsets.UTF_8));
		});
	}

	/** Why a save is refused whose attachments (file ids joined by commas) are not all complete. */
	static String unfinished(BackendServer s, String fjid) {
		for (String id : fjid.split(",")) {
			Map<String, String> f = s.find("files", "id", id);
			if (!id.isEmpty() && (f == null || !"1".equals(f.get("wczt")))) {
				return "附件" + id + "未上传完成！";
			}
		}
		return null;
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/** Starts the FTP server with its files in home, stopped with s; answers its port. */
	private static int ftp(BackendServer s, File home) throws Exception {
		BaseUser anonymous = new BaseUser();
		anonymous.setName("anonymous");
		anonymous.setHomeDirectory(home.getPath());
		anonymous.setAuthorities(List.of(new WritePermission()));
		FtpServerFactory factory = new FtpServerFactory();
		factory.getUserManager().save(anonymous);
		ListenerFactory listen = new ListenerFactory();
		listen.setServerAddress("127.0.0.1");
		listen.setPort(0);
		Listener listener = listen.createListener();
		factory.addListener("default", listener);
		FtpServer ftp = factory.createServer();
		ftp.start();
		s.onStop(() -> {
			ftp.stop();
			try (Stream<Path> files = Files.walk(home.toPath())) {
				files.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
			} catch (IOException e) {
			}
		});
		return listener.getPort();
	}

	/**
	 * begin: a new file id and its path (a folder on the FTP server too), or the unfinished one of
	 * the same name and size, whose stored part step 2 then resumes; end: the file is complete
	 * when all its bytes are stored, the ones received over FTP included.
	 */
	private static Reply step(BackendServer s, Map<String, ByteArrayOutputStream> stored, File home, int ftpPort,
			Req req) throws IOException {
		String command = req.get("command");
		if ("begin".equals(command)) {
			Map<String, String> f = s.find("files", "id", req.get("id"));
			for (Map<String, String> row : s.table("files")) {
				if (f == null && !"1".equals(row.get("wczt")) && row.get("file").equals(req.get("file"))
						&& row.get("size").equals(req.get("size"))) {
					f = row;
				}
			}
			if (f == null) {
				f = new LinkedHashMap<>();
				f.put("id", s.newId());
				f.put("file", req.get("file"));
				f.put("size", req.get("size"));
				f.put("path", "upload/" + f.get("id"));
				f.put("para", req.get("para"));
				f.put("postaction", req.get("postaction"));
				f.put("wczt", "0");
				s.table("files").add(f);
			}
			new File(home, f.get("path")).mkdirs();
			return Reply.ok().field("id", f.get("id")).field("path", f.get("path")).field("address", "127.0.0.1")
					.field("port", Integer.toString(ftpPort)).field("user", "anonymous");
		}
		if ("end".equals(command)) {
			Map<String, String> f = s.find("files", "id", req.get("id"));
			if (f == null) {
				return Reply.fail("没有这个文件：" + req.get("id"));
			}
			File received = new File(home, f.get("path") + "/" + f.get("file"));
			if (received.isFile()) {
				stored.put(f.get("path"), new ByteArrayOutputStream());
				stored.get(f.get("path")).writeBytes(Files.readAllBytes(received.toPath()));
			}
			ByteArrayOutputStream b = stored.get(f.get("path"));
			if (b == null || !Integer.toString(b.size()).equals(f.get("size"))) {
				return Reply.fail(f.get("file") + "没有传完！");
			}
			f.put("wczt", "1");
			return Reply.ok();
		}
		return Reply.fail("未知命令：" + command);
	}
}

/*
 * Stand-in for the app's backend server, which can't be had. It answers what the app's Http*
 * classes send (POST <app>/mobileL|mobileW/default.do?method=X with an XML body) with the
 * <response> that their Handle* parsers read. Its records live in memory, seeded at start from
 * stubs/backend/data.xml; what a call saves is what later calls return.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class BackendServer {

	/** A business call: the request's fields in, the reply out. */
	public interface Method {
		Reply call(Req req) throws Exception;
	}

	/** A call answered on the raw exchange (files, uploads). */
	public interface Raw {
		void handle(HttpExchange ex, byte[] body) throws Exception;
	}

	public static final String DEFAULT_DATA = "stubs/backend/data.xml";

	private final HttpServer http;
	private final Map<String, List<Map<String, String>>> tables = new LinkedHashMap<>();
	private final Map<String, Method> methods = new HashMap<>();
	private final Map<String, Raw> paths = new LinkedHashMap<>();
	private final List<Runnable> stops = new ArrayList<>();
	private int nextId = 1000;

	public BackendServer(int port, String dataFile) throws Exception {
		load(new File(dataFile));
		Account.register(this);
		// notices and livelihood
		Ygms.register(this);
		// convenience and legal services
		Services.register(this);
		// citizen reports and uploads
		Reports.register(this);
		// news and safety information
		News.register(this);
		// staff workflow
		Staff.register(this);
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", this::serve);
		http.start();
	}

	public static void main(String[] args) throws Exception {
		BackendServer s = new BackendServer(args.length > 0 ? Integer.parseInt(args[0]) : 0,
				args.length > 1 ? args[1] : DEFAULT_DATA);
		System.out.println("backend listening on 127.0.0.1:" + s.port());
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
		stops.forEach(Runnable::run);
	}

	/** Runs at stop: ends what a section started beside the HTTP server. */
	public void onStop(Runnable r) {
		stops.add(r);
	}

	public void on(String method, Method m) {
		methods.put(method, m);
	}

	/** Answers every request whose path contains the given part. */
	public void onPath(String part, Raw r) {
		paths.put(part, r);
	}

	/** The rows of a table; a table that the data file lacks starts empty. */
	public synchronized List<Map<String, String>> table(String name) {
		return tables.computeIfAbsent(name, k -> new ArrayList<>());
	}

	/** The first row of a table whose column holds the value, or null. */
	public synchronized Map<String, String> find(String table, String column, String value) {
		for (Map<String, String> row : table(table)) {
			if (value != null && value.equals(row.get(column))) {
				return row;
			}
		}
		return null;
	}

	public synchronized String newId() {
		return Integer.toString(nextId++);
	}

	private void load(File f) throws Exception {
		Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(f).getDocumentElement();
		NodeList ts = root.getElementsByTagName("table");
		for (int i = 0; i < ts.getLength(); i++) {
			Element t = (Element) ts.item(i);
			List<Map<String, String>> rows = table(t.getAttribute("name"));
			NodeList rs = t.getElementsByTagName("row");
			for (int j = 0; j < rs.getLength(); j++) {
				Map<String, String> row = new LinkedHashMap<>();
				org.w3c.dom.NamedNodeMap as = rs.item(j).getAttributes();
				for (int k = 0; k < as.getLength(); k++) {
					row.put(as.item(k).getNodeName(), as.item(k).getNodeValue());
				}
				rows.add(row);
			}
		}
	}

	private void serve(HttpExchange ex) throws IOException {
		try {
			byte[] body = readAll(ex.getRequestBody());
			String path = ex.getRequestURI().getPath();
			for (Map.Entry<String, Raw> p : paths.entrySet()) {
				if (path.contains(p.getKey())) {
					p.getValue().handle(ex, body);
					return;
				}
			}
			String name = query(ex, "method");
			Method m = (path.contains("/mobileL/") || path.contains("/mobileW/")) ? methods.get(name) : null;
			if (m == null) {
				send(ex, 404, "text/plain", ("no such call: " + path + " " + name).getBytes(StandardCharsets.UTF_8));
				return;
			}
			Reply reply;
			synchronized (this) {
				reply = m.call(new Req(body));
			}
			send(ex, 200, "text/xml; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	/** A query parameter of the request, or null. */
	public static String query(HttpExchange ex, String name) throws IOException {
		String q = ex.getRequestURI().getRawQuery();
		if (q != null) {
			for (String kv : q.split("&")) {
				int i = kv.indexOf('=');
				if (i > 0 && kv.substring(0, i).equals(name)) {
					return URLDecoder.decode(kv.substring(i + 1), "UTF-8");
				}
			}
		}
		return null;
	}

	public static void send(HttpExchange ex, int code, String type, byte[] data) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
		OutputStream out = ex.getResponseBody();
		out.write(data);
		out.close();
	}

	public static void sendFile(HttpExchange ex, File f, String type) throws IOException {
		if (f.isFile()) {
			send(ex, 200, type, Files.readAllBytes(f.toPath()));
		} else {
			send(ex, 404, "text/plain", new byte[0]);
		}
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] b = new byte[8192];
		for (int n; (n = in.read(b)) > 0;) {
			out.write(b, 0, n);
		}
		return out.toByteArray();
	}
}

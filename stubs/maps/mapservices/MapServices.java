/*
 * Stand-in for the map library's web services (com.fenvalio: the addresses in
 * src/main/assets/mobileServicesURL.json that mapdata.ServiceConfig reads). The real services
 * can't be had; this small server on the JDK's com.sun.net.httpserver listens on a loopback port
 * given at start and answers at paths of its own:
 *   GET /mobileServicesURL.json       the service addresses: the asset, with this server's address
 *                                     (what the library's jsonURL refreshes its copy from)
 *   GET /tile?T=<layer>&x=&y=&l=      a 256-pixel PNG tile of one colour worked out from x, y
 *                                     and level, framed by a dark line, so tiles are told apart
 * The other services (search, driving route, offline list and packages, layers) get a context
 * each in the constructor, on the paths the asset names.
 */
package mapservices;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public class MapServices {
	/** The address that the asset names; the config this server gives out names its own. */
	static final String ASSET_ADDRESS = "127.0.0.1:8760";
	static final String ASSET = "src/main/assets/mobileServicesURL.json";

	private final HttpServer server;
	/** The tiles asked for, as "layer x y level", in order. */
	public final List<String> tileRequests = new CopyOnWriteArrayList<String>();
	/** The offline maps and layers services (OfflineMaps). */
	public final OfflineMaps offlineMaps;

	public MapServices(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/mobileServicesURL.json", ex -> reply(ex, 200, "application/json",
				config().getBytes(StandardCharsets.UTF_8)));
		server.createContext("/tile", this::tile);
		new SearchService(server);
		offlineMaps = new OfflineMaps(server);
		server.start();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	/** The asset's service addresses, pointed at this server. */
	public String config() throws IOException {
		String text = new String(Files.readAllBytes(Paths.get(ASSET)), StandardCharsets.UTF_8);
		return text.replace(ASSET_ADDRESS, "127.0.0.1:" + getPort());
	}

	private void tile(HttpExchange ex) throws IOException {
		Map<String, String> q = query(ex);
		int x = Integer.parseInt(q.get("x")), y = Integer.parseInt(q.get("y")), level = Integer.parseInt(q.get("l"));
		tileRequests.add(q.get("T") + " " + x + " " + y + " " + level);
		reply(ex, 200, "image/png", png(tileColor(x, y, level)));
	}

	/** The tile's colour: light, and different for neighbours and for each level. */
	public static int tileColor(int x, int y, int level) {
		int h = (x * 73856093) ^ (y * 19349663) ^ (level * 83492791);
		return 0xff808080 | (h & 0x7f7f7f);
	}

	/** A 256x256 RGB PNG in one colour, framed by a dark line one pixel wide. */
	static byte[] png(int argb) throws IOException {
		ByteArrayOutputStream pixels = new ByteArrayOutputStream();
		OutputStream z = new BufferedOutputStream(new DeflaterOutputStream(pixels), 1 << 16);
		for (int y = 0; y < 256; y++) {
			z.write(0);
			for (int x = 0; x < 256; x++) {
				int c = x == 0 || y == 0 || x == 255 || y == 255 ? 0x404040 : argb;
				z.write(c >> 16);
				z.write(c >> 8);
				z.write(c);
			}
		}
		z.close();
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(png);
		out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
		chunk(out, "IHDR", new byte[] { 0, 0, 1, 0, 0, 0, 1, 0, 8, 2, 0, 0, 0 });
		chunk(out, "IDAT", pixels.toByteArray());
		chunk(out, "IEND", new byte[0]);
		return png.toByteArray();
	}

	private static void chunk(DataOutputStream out, String type, byte[] data) throws IOException {
		byte[] t = type.getBytes(StandardCharsets.US_ASCII);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		out.writeInt(data.length);
		out.write(t);
		out.write(data);
		out.writeInt((int) crc.getValue());
	}

	static Map<String, String> query(HttpExchange ex) {
		Map<String, String> q = new HashMap<String, String>();
		String raw = ex.getRequestURI().getRawQuery();
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				q.put(pair.substring(0, eq), java.net.URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return q;
	}

	static void reply(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}
}

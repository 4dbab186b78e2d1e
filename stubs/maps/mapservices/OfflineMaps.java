/*
 * Stand-in for the map library's offline map service and layer service (com.fenvalio: the
 * offlinemapService and layerService addresses in src/main/assets/mobileServicesURL.json), a part
 * of the map services stand-in. The real services can't be had; this answers on MapServices' server:
 *   GET /offline/maplist.xml   the packages held, in the XML that mapdata.OfflineMapListLoader reads
 *                              (attributes by position), with their sizes and their addresses on
 *                              the host that the request named
 *   GET /offline/<file>        a package; a Range of bytes is answered with 206 and Content-Range,
 *                              so a download goes on where it stopped
 *   GET /layers.xml            the layer configuration: the library's own src/main/assets/layers.xml
 * The packages are raster packages in the format that mapdata.OfflineMapFile reads, made when first
 * asked for, for each city below, of plain tiles in the tile service's colours, levels 11 to 13, the
 * tiles around the centre: a header (file name, south-west corner, centre, scale, the tile range of each level), an
 * index of the tiles, the tiles, and in the header the sum of the 16384 bytes after its level table.
 */
package mapservices;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;


public class OfflineMaps {
	/** The cities whose packages are held: province, city, centre longitude and latitude. */
	static final String[][] CITIES = { { "Beijing", "beijing", "116.40", "39.90" }, { "Hebei", "shijiazhuang", "114.51", "38.04" } };
	static final int MIN_LEVEL = 11, MAX_LEVEL = 13, RADIUS = 2, VERSION = 1, HEADER = 744, CHECKED = 16384;

	/** The packages by file name, each made when first asked for. */
	private final Map<String, byte[]> packages = new HashMap<String, byte[]>();
	/** The package requests, as "file range" (range "null" when the request had none), in order. */
	public final List<String> packageRequests = new CopyOnWriteArrayList<String>();
	/** Where each package's body stops until release(), as a connection that stalls; -1 for none. */
	private int stallAt = -1;

	public OfflineMaps(HttpServer server) {
		server.createContext("/offline/", this::offline);
		server.createContext("/layers.xml", ex -> MapServices.reply(ex, 200, "text/xml",
				Files.readAllBytes(Paths.get("src/main/assets/layers.xml"))));
	}

	public static String fileName(String city) {
		return city + "_img_w.map";
	}

	/** The package of that file name, or null when no city has it. */
	public synchronized byte[] getPackage(String fileName) throws IOException {
		for (String[] city : CITIES) {
			if (fileName.equals(fileName(city[1])) && !packages.containsKey(fileName)) {
				packages.put(fileName, makePackage(fileName, Double.parseDouble(city[2]), Double.parseDouble(city[3])));
			}
		}
		return packages.get(fileName);
	}

	/** From now on, each package's body stops after this many bytes until release(). */
	public synchronized void stallAt(int offset) {
		stallAt = offset;
	}

	public synchronized void release() {
		stallAt = -1;
		notifyAll();
	}

	private synchronized void awaitRelease(int offset) throws InterruptedIOException {
		try {
			while (stallAt == offset) {
				wait();
			}
		} catch (InterruptedException e) {
			throw new InterruptedIOException();
		}
	}

	private void offline(HttpExchange ex) throws IOException {
		String file = ex.getRequestURI().getPath().substring("/offline/".length());
		if (file.equals("maplist.xml")) {
			MapServices.reply(ex, 200, "text/xml", list("http://" + ex.getRequestHeaders().getFirst("Host") + "/offline/"));
			return;
		}
		byte[] data = getPackage(file);
		String range = ex.getRequestHeaders().getFirst("Range");
		packageRequests.add(file + " " + range);
		if (data == null) {
			MapServices.reply(ex, 404, "text/plain", new byte[0]);
			return;
		}
		int from = 0, to = data.length - 1, status = 200;
		if (range != null && range.startsWith("bytes=")) {
			String[] bounds = range.substring("bytes=".length()).split("-", -1);
			from = Integer.parseInt(bounds[0]);
			to = bounds[1].isEmpty() ? to : Math.min(to, Integer.parseInt(bounds[1]));
			if (from > to) {
				ex.getResponseHeaders().set("Content-Range", "bytes */" + data.length);
				MapServices.reply(ex, 416, "text/plain", new byte[0]);
				return;
			}
			status = 206;
			ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + data.length);
		}
		ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
		ex.sendResponseHeaders(status, to + 1 - from);
		try (OutputStream out = ex.getResponseBody()) {
			int stop;
			synchronized (this) {
				stop = stallAt > from && stallAt <= to ? stallAt : to + 1;
			}
			out.write(data, from, stop - from);
			out.flush();
			awaitRelease(stop);
			out.write(data, stop, to + 1 - stop);
		}
	}

	/** The list: each city in a province of its own, with its image package. */
	private byte[] list(String address) throws IOException {
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<maps>\n");
		for (String[] city : CITIES) {
			String file = fileName(city[1]);
			xml.append("<province name=\"" + city[0] + "\" type=\"1\">\n")
					.append(" <city name=\"" + city[1] + "\" code=\"" + city[1] + "\" level=\"" + MAX_LEVEL + "\" center=\"" + city[2] + "," + city[3] + "\">\n")
					.append("  <url type=\"img\" file=\"" + file + "\" size=\"" + getPackage(file).length + "\" version=\"" + VERSION + "\">")
					.append(address + file + "</url>\n </city>\n</province>\n");
		}
		return xml.append("</maps>\n").toString().getBytes(StandardCharsets.UTF_8);
	}

	/** A raster package of plain tiles around the centre, at each of its levels. */
	static byte[] makePackage(String file, double lon, double lat) throws IOException {
		int side = 2 * RADIUS + 1, levels = MAX_LEVEL - MIN_LEVEL + 1, index = HEADER, data = index + levels * side * side * 16;
		List<byte[]> tiles = new ArrayList<byte[]>();
		int[][] units = new int[20][];
		for (int level = MIN_LEVEL; level <= MAX_LEVEL; level++) {
			int x = tileX(lon, level), y = tileY(lat, level);
			units[level - 1] = new int[] { x - RADIUS, x + RADIUS, y - RADIUS, y + RADIUS, index + tiles.size() * 16 };
			for (int ty = y - RADIUS; ty <= y + RADIUS; ty++) {
				for (int tx = x - RADIUS; tx <= x + RADIUS; tx++) {
					tiles.add(MapServices.png(MapServices.tileColor(tx, ty, level)));
				}
			}
		}
		int length = data;
		for (byte[] tile : tiles) {
			length += tile.length;
		}
		ByteBuffer b = ByteBuffer.allocate(Math.max(length, CHECKED)).order(ByteOrder.LITTLE_ENDIAN);
		b.put("TDTM".getBytes(StandardCharsets.US_ASCII)).putInt(VERSION).putInt(0);
		for (int i = 0; i < 128; i++) {
			b.putChar(i < file.length() ? file.charAt(i) : 0);
		}
		int[] low = units[MIN_LEVEL - 1];
		double n = Math.pow(2, MIN_LEVEL);
		b.putShort((short) Math.floor(low[0] / n * 360 - 180));
		b.putShort((short) Math.floor(Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * (low[3] + 1) / n))))));
		b.put(Arrays.copyOf(String.valueOf(lon).getBytes(StandardCharsets.US_ASCII), 32));
		b.put(Arrays.copyOf(String.valueOf(lat).getBytes(StandardCharsets.US_ASCII), 32));
		b.put(String.format("%08d", MAX_LEVEL).getBytes(StandardCharsets.US_ASCII));
		for (int[] unit : units) {
			for (int v : unit != null ? unit : new int[] { 0, -1, 0, -1, 0 }) {
				b.putInt(v);
			}
		}
		// each tile: no label tile (first pair), the image tile (second pair)
		for (byte[] tile : tiles) {
			b.putInt(0).putInt(0).putInt(data).putInt(tile.length);
			data += tile.length;
		}
		for (byte[] tile : tiles) {
			b.put(tile);
		}
		int sum = 0;
		for (int i = HEADER; i < HEADER + CHECKED && i < b.capacity(); i++) {
			sum += b.get(i) & 0xff;
		}
		return b.putInt(8, sum).array();
	}

	static int tileX(double lon, int level) {
		return (int) Math.floor((lon + 180) / 360 * Math.pow(2, level));
	}

	static int tileY(double lat, int level) {
		double r = Math.toRadians(lat);
		return (int) Math.floor((1 - Math.log(Math.tan(r) + 1 / Math.cos(r)) / Math.PI) / 2 * Math.pow(2, level));
	}
}

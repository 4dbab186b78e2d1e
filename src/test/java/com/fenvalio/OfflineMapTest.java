/*
 * Exercises the offline map list, package downloads with a pause and resume, local listing and
 * deletion, the package checksum and layer switching. launch deletes files left by earlier runs,
 * so each test starts with no list, package or engine data. manager() builds a TOfflineMapManager
 * on the offline folder and waits for its map list, and the await helpers poll getDownloadInfo
 * until a state is reached. The services object records package and tile requests and can stall a
 * package download at a byte offset, which downloadWithAPause uses to pause at exactly half.
 */
package com.fenvalio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.os.Environment;

import com.fenvalio.android.mapdata.MapPosition;
import com.fenvalio.android.mapdata.OfflineMapFile;
import com.fenvalio.android.mapdata.TileCache;
import com.fenvalio.android.maps.MapView;
import com.fenvalio.android.maps.TMapLayerManager;
import com.fenvalio.android.maps.TOfflineMapInfo;
import com.fenvalio.android.maps.TOfflineMapManager;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.Predicate;

import mapservices.MapServices;
import mapservices.OfflineMaps;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The map library's offline maps and layers (TOfflineMapManager, OfflineMapFile, TMapLayerManager),
 * run in the README's example activity against the map services stand-in (stubs/maps).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = MapLibraryTest.GpsStatusAllowed.class)
public class OfflineMapTest {
	/**
	 * FILE is the name the offline map service uses for the city's package.
	 */
	static final String CITY = "beijing", FILE = OfflineMaps.fileName(CITY);
	/**
	 * The type of the city's listed map and of layer 影像 in the layer manager.
	 */
	static final int IMG = 1;

	private MapServices services;
	private ExampleMapActivity activity;
	private MapView mapView;
	/** The offline folder, where the engine looks for packages too. */
	private File offline;
	/**
	 * Written by the manager's listener and read once manager() has polled for them.
	 */
	private ArrayList<TOfflineMapManager.MapAdminSet> sets;
	private int listError;

	/** Starts the stand-in, clears what earlier runs left in the data dir, opens the example. */
	@Before
	public void launch() throws Exception {
		services = new MapServices(0);
		File files = new File(Environment.getDataDirectory(), "data/com.unicom.mpublic.ui/files");
		offline = new File(files, "tianditu/staticmap");
		// the list is kept 30 days and names an earlier run's port
		for (File old : new File[] { new File(files, "maplist.xml"), offline, new File(files, "tiandituSDK") }) {
			// For a folder only its direct entries are deleted; a non-empty subfolder's delete
			// fails and it stays.
			for (File f : old.isDirectory() ? old.listFiles() : new File[] { old }) {
				f.delete();
			}
		}
		activity = MapLibraryTest.open(services);
		mapView = activity.mapView;
	}

	@After
	public void stopServices() {
		// Releases any stall left by downloadWithAPause before the services stop.
		services.offlineMaps.release();
		services.stop();
	}

	@Test
	public void mapListComesFromTheOfflineMapService() throws Exception {
		manager();
		// Two admin sets: Beijing as a province, and a second whose first city is shijiazhuang.
		assertEquals(2, sets.size());
		assertEquals("Beijing", sets.get(0).getName());
		assertEquals(TOfflineMapManager.MapAdminSet.MAP_SET_TYPE_PROVINCE, sets.get(0).getType());
		TOfflineMapManager.City city = sets.get(0).getCitys().get(0);
		assertEquals(CITY, city.getName());
		assertEquals(39900000, city.getCenter().getLatitudeE6(), 1);
		assertEquals(116400000, city.getCenter().getLongitudeE6(), 1);
		TOfflineMapInfo map = city.getMaps().get(0);
		assertEquals(IMG, map.getType());
		// The listed size equals the length of the package the service serves.
		assertEquals(services.offlineMaps.getPackage(FILE).length, map.getSize());
		assertEquals(1, map.getVersion());
		assertEquals(FILE, map.getUrl());
		assertEquals(new File(offline, FILE).getPath(), map.getPath());
		assertEquals(TOfflineMapManager.OFFLINEMAP_DOWNLOAD_UNDEFINE, map.getState());
		assertEquals("shijiazhuang", sets.get(1).getCitys().get(0).getName());
	}

	@Test
	public void pausedDownloadGoesOnWhereItStoppedAndGivesTheBytesOfOneWholeDownload() throws Exception {
		TOfflineMapManager manager = manager();
		assertTrue(manager.startDownload(CITY, IMG));
		// Reads the file at the path the finished download reports.
		byte[] whole = Files.readAllBytes(new File(await(manager, TOfflineMapManager.OFFLINEMAP_DOWNLOAD_FINISHED).getPath()).toPath());
		assertArrayEquals(services.offlineMaps.getPackage(FILE), whole);
		manager.deleteMap(CITY, IMG);
		assertFalse(new File(offline, FILE).exists());

		// the same manager: its list still holds the map that was downloaded whole
		int paused = downloadWithAPause(manager);
		// The paused and resumed download yields the same bytes as the whole one.
		assertArrayEquals(whole, Files.readAllBytes(new File(offline, FILE).toPath()));
		// Three requests: the whole download from 0, the second download from 0, then the resume
		// from the paused offset.
		assertEquals(Arrays.asList(FILE + " bytes=0-", FILE + " bytes=0-", FILE + " bytes=" + paused + "-"),
				services.offlineMaps.packageRequests);
	}

	/** A listed package, downloaded with a pause, is local, drawn with the services stopped, and deleted. */
	@Test
	public void downloadedPackageIsListedDrawnWithTheServicesStoppedAndDeleted() throws Exception {
		TOfflineMapManager manager = manager();
		downloadWithAPause(manager);
		ArrayList<TOfflineMapInfo> local = manager.searchLocalMaps();
		assertEquals(1, local.size());
		assertEquals(CITY, local.get(0).getCity());
		assertEquals(IMG, local.get(0).getType());
		assertEquals(new File(offline, FILE).getPath(), local.get(0).getPath());
		assertEquals(TOfflineMapManager.OFFLINEMAP_DOWNLOAD_FINISHED, manager.getDownloadInfo(CITY, IMG).getState());

		// Services stop right after, so the drawn tiles can only come from the package.
		mapView.setOfflineMaps(local);
		services.stop();
		Bitmap shot = MapLibraryTest.draw(mapView);
		// Two pixels far apart, so more than one package tile is checked.
		assertPackageTileDrawn(shot, 100, 100);
		assertPackageTileDrawn(shot, 250, 400);

		manager.deleteMap(CITY, IMG);
		assertFalse(new File(offline, FILE).exists());
		// After deletion nothing is local and the download info is gone.
		assertTrue(manager.searchLocalMaps().isEmpty());
		assertNull(manager.getDownloadInfo(CITY, IMG));
	}

	@Test
	public void deletingOneCitysVectorMapLeavesAnotherCitys() throws Exception {
		TOfflineMapManager manager = manager();
		File beijing = vectorMap(CITY), shanghai = vectorMap("shanghai");
		// Type 2 is the vector map written by vectorMap.
		manager.deleteMap(CITY, 2);
		assertFalse(beijing.exists());
		assertTrue(shanghai.exists());
	}

	/** OfflineMapFile reads the package, and discards what it read when the checksum does not match. */
	@Test
	public void packageWithAWrongChecksumIsNotLoaded() throws Exception {
		byte[] data = services.offlineMaps.getPackage(FILE).clone();
		File file = new File(offline, FILE);
		offline.mkdirs();
		Files.write(file.toPath(), data);
		assertEquals(CITY, new OfflineMapFile().loadMapInfo(file.getPath()).getCity());
		// Changes one byte, so the checksum no longer matches.
		data[744 + 16383]++;
		Files.write(file.toPath(), data);
		assertNull(new OfflineMapFile().loadMapInfo(file.getPath()));
		// A failed load leaves the file in place.
		assertTrue(file.exists());
	}

	@Test
	public void layerManagerListsAndSwitchesTheLayersOfLayersXml() throws Exception {
		TMapLayerManager layers = new TMapLayerManager(mapView);
		assertArrayEquals(new String[] { "矢量", "影像", "地形" }, layers.getMaps());
		assertEquals(IMG, layers.getMapType("影像"));
		assertArrayEquals(new String[] { "背景", "地名" }, layers.getLayers(IMG));

		// Shows only the 地名 layer over the base map.
		layers.setLayersShow(new String[] { "地名" });
		assertArrayEquals(new String[] { "地名" }, layers.getLayersShow());
		MapPosition p = mapView.getMapPosition();
		// Redraws until every visible tile of layers 0 and 1 is in the tile cache, failing after
		// 200 rounds.
		for (int wait = 0; !cached(p, 0) || !cached(p, 1); wait++) {
			assertTrue("tiles not fetched: " + services.tileRequests, wait < 200);
			MapLibraryTest.draw(mapView);
			Thread.sleep(50);
		}
		for (int i = 0; i < p.tileCount; i++) {
			// Each visible tile was requested under cia_w with its x, y and zoom.
			assertTrue(services.tileRequests.contains("cia_w " + p.tiles[i].tileX + " " + p.tiles[i].tileY + " " + p.zoom));
		}
		MapLibraryTest.draw(mapView);
		assertTrue(drawn(p, 0) > 0);
		// Layers 0 and 1 are drawn on the same number of tiles.
		assertEquals(drawn(p, 0), drawn(p, 1));

		// null clears the choice, after which layer 1 is drawn on no tile.
		layers.setLayersShow(null);
		assertNull(layers.getLayersShow());
		MapLibraryTest.draw(mapView);
		assertTrue(drawn(p, 0) > 0);
		assertEquals(0, drawn(p, 1));
	}

	/** A vector map package for the engine: its signature, and the title at byte 40. */
	private File vectorMap(String title) throws Exception {
		// 16384 bytes: the 7-byte signature at 0, the title from byte 40, zeros elsewhere.
		byte[] data = new byte[16384];
		System.arraycopy("TDTVMap".getBytes("US-ASCII"), 0, data, 0, 7);
		System.arraycopy(title.getBytes("US-ASCII"), 0, data, 40, title.length());
		File file = new File(offline, title + ".data");
		Files.write(file.toPath(), data);
		return file;
	}

	/** A manager on the offline folder, once its list of offline maps has come. */
	private TOfflineMapManager manager() throws InterruptedException {
		// Reset so the wait below ends on this manager's list, not an earlier one.
		sets = null;
		TOfflineMapManager manager = new TOfflineMapManager((mapAdminSets, errorCode) -> {
			sets = mapAdminSets;
			listError = errorCode;
		});
		// The path is given with a trailing slash.
		assertTrue(manager.setMapPath(offline.getPath() + "/"));
		manager.getMapList();
		// Up to 1500 rounds of 10 ms, about 15 seconds, idling so the listener can run.
		for (int wait = 0; sets == null && wait < 1500; wait++) {
			Thread.sleep(10);
			MapLibraryTest.idle();
		}
		assertNotNull(sets);
		assertEquals(0, listError);
		return manager;
	}

	/** Downloads the package, paused where the stand-in stalls, half-way, then resumed; returns where it paused. */
	private int downloadWithAPause(TOfflineMapManager manager) throws Exception {
		// Integer division, so an odd length stalls one byte below the middle.
		int half = services.offlineMaps.getPackage(FILE).length / 2;
		services.offlineMaps.stallAt(half);
		assertTrue(manager.startDownload(CITY, IMG));
		// The stall holds the transfer at exactly half while the state is downloading.
		assertEquals(half, await(manager, TOfflineMapManager.OFFLINEMAP_DOWNLOADING, info -> info.getDownloadedSize() == half)
				.getDownloadedSize());
		manager.pauseDownload();
		// Released only after pausing, so the stalled transfer ends with the download already
		// paused.
		services.offlineMaps.release();
		await(manager, TOfflineMapManager.OFFLINEMAP_DOWNLOAD_PAUSE, info -> info.getDownloadedSize() == half);
		// While paused, nothing is at the package's final path.
		assertFalse(new File(offline, FILE).exists());
		assertTrue(manager.startDownload(CITY, IMG));
		await(manager, TOfflineMapManager.OFFLINEMAP_DOWNLOAD_FINISHED);
		return half;
	}

	private TOfflineMapInfo await(TOfflineMapManager manager, int state) throws InterruptedException {
		return await(manager, state, info -> true);
	}

	/** Polls the download's state, as an app does, until it is the given one and the rest holds. */
	private TOfflineMapInfo await(TOfflineMapManager manager, int state, Predicate<TOfflineMapInfo> until) throws InterruptedException {
		TOfflineMapInfo info = null;
		// Up to 1500 polls of 10 ms; on timeout the message gives the last state and size seen.
		for (int wait = 0; wait < 1500; wait++) {
			info = manager.getDownloadInfo(CITY, IMG);
			if (info != null && info.getState() == state && until.test(info)) {
				return info;
			}
			Thread.sleep(10);
		}
		throw new AssertionError("state " + (info == null ? "none" : info.getState() + ", " + info.getDownloadedSize() + " bytes"));
	}

	private boolean cached(MapPosition p, int layer) {
		for (int i = 0; i < p.tileCount; i++) {
			// The cache path depends on tile, zoom, map type and layer.
			if (!new File(TileCache.getTilePath(p.tiles[i].tileX, p.tiles[i].tileY, p.zoom, mapView.getMapType(), layer)).exists()) {
				return false;
			}
		}
		return true;
	}

	/** How many of the view's tiles the last draws drew of the layer. */
	private static int drawn(MapPosition p, int layer) {
		int drawn = 0;
		for (int i = 0; i < p.tileCount; i++) {
			// loaded[layer] marks a tile that the last draw drew for that layer.
			drawn += p.tiles[i].loaded[layer] ? 1 : 0;
		}
		return drawn;
	}

	/** The pixel shows the package's tile under it, which the tile service was never asked for. */
	private void assertPackageTileDrawn(Bitmap shot, int x, int y) {
		MapPosition p = mapView.getMapPosition();
		// floorDiv keeps pixels left of or above the centre on the right tile: an offset of -10
		// gives -1, where plain division would give 0.
		int tileX = p.tileX + Math.floorDiv(x - p.centerX + p.offsetX, 256), tileY = p.tileY + Math.floorDiv(y - p.centerY + p.offsetY, 256);
		assertFalse(services.tileRequests.contains("img_w " + tileX + " " + tileY + " " + p.zoom));
		// Compared as hex strings so a mismatch shows readable colours.
		assertEquals(Integer.toHexString(MapServices.tileColor(tileX, tileY, p.zoom)), Integer.toHexString(shot.getPixel(x, y)));
	}
}

/*
 * Keeps map tiles as files under a static cache directory and downloads missing ones in the
 * background. getTile builds a tile's file path, tries to copy the tile out of an offline map, and
 * otherwise queues a TileEntry in a 30-slot TileStore. Three TileDownloader threads, started with
 * the first queued tile, poll that store, fetch each tile, and post a message to the handler. The
 * constructor must set the static mapView before the static getTilePath is used.
 */
package com.fenvalio.android.mapdata;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.fenvalio.android.maps.MapView;
import com.fenvalio.android.maps.TOfflineMapInfo;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;
import java.util.Date;

import org.apache.http.client.ClientProtocolException;

public class TileCache {
	private Context		context	= null;
	private static MapView	mapView	= null;
	protected Date		lastCleanTime;
	protected TileStore		tileStore;
	protected TileDownloader[] downloaders;
	private OfflineMapFile	tileFetcher = null;
	protected Handler		handler;
	private static String cachePath = "";
	private int serverIndex = 0;

	/**
	 * One tile request. url holds the local cache file path and path holds the download URL (set
	 * in loadTile). status is 0 while waiting for a downloader, 1 while one holds it, 2 once
	 * finished or given up, and -1 before use.
	 */
	class TileEntry {

		String url = "";
		String path = "";
		int retries;
		int status;
		int tileX;
		int tileY;

		public TileEntry() {
			this.url = "";
			this.retries = 0;
			this.status = -1;
			this.tileX = -1;
			this.tileY = -1;
		}
	}

	/**
	 * Fixed table of 30 pending tiles. Every access locks the entries array, because the
	 * downloader threads and the caller's thread share it.
	 */
	private class TileStore {

		protected TileEntry[] entries = null;

		public TileStore() {
			this.entries = new TileEntry[30];
		}

		TileEntry findTile(final String tile) {
			synchronized (this.entries) {
				for (int i = 0; i < 30; i++) {
					if (this.entries[i] != null
							&& this.entries[i].url.equalsIgnoreCase(tile)) {
						return this.entries[i];
					}
				}
				return null;
			}
		}

		TileEntry acquireIdleTile() {
			synchronized (this.entries) {
				for (int i = 0; i < 30; i++) {
					if (this.entries[i] != null
							&& this.entries[i].status == 0) {
						this.entries[i].status = 1;
						return this.entries[i];
					}
				}
				return null;
			}
		}

		boolean removeTile(final TileEntry tile) {
			boolean bFound = false;
			synchronized (this.entries) {
				for (int i = 0; i < 30; i++) {
					if (this.entries[i] == tile) {
						this.entries[i] = null;
						bFound = true;
						break;
					}
				}
			}
			return bFound;
		}

		/**
		 * Returns false without storing when an entry with the same download URL is already queued
		 * or all 30 slots are taken. Otherwise it stores the tile in the first free slot, marked 0
		 * so a downloader can claim it.
		 */
		boolean addTile(final TileEntry tile) {
			synchronized (this.entries) {
				int nNull = -1;
				for (int i = 0; i < 30; i++) {
					if (this.entries[i] != null) {
						if (!this.entries[i].path.equals(tile.path)) {
							continue;
						}
						return false;
					} else if (nNull == -1) {
						nNull = i;
					}
				}
				if (nNull != -1) {
					tile.status = 0;
					this.entries[nNull] = tile;
					return true;
				}
				return false;
			}
		}
	}

	public TileCache(final Context context, final MapView mapView, final Handler handler) {
		this.context = context;
		TileCache.mapView = mapView;
		this.handler = handler;
		// The default path is set only while cachePath is empty, so a directory chosen earlier
		// with setCachePath is kept for every later instance.
		if (cachePath == null || cachePath.length() == 0) {
			cachePath = Environment.getDataDirectory().toString();
			cachePath += "/data/";
			cachePath += context.getPackageName();
			cachePath += "/files";
			cachePath += "/map/";
		}
		this.tileStore = new TileStore();
		this.tileFetcher = new OfflineMapFile();
	}

	/**
	 * Also creates the level directory. Example: with cache root /c/, level 4, x 3, y 5 and a null
	 * layer URL, size 256 and scale 1 give /c/4/25601x=3&y=5&z=4.map.
	 */
	public static String getTilePath(final int x, final int y, final int level, final int size, final int scale) {
		String path = cachePath;
		path = path + level + '/';
		final File file = new File(path);
		if (!file.exists()) {
			file.mkdirs();
		}

		String layerType = mapView.getLevelProvider().getLayerUrl(size,scale,0,level);
		if( null!=layerType ){
			path = path + layerType + "&";
		}else{
			path = path + (size*100+scale);
		}
		path = path + "x="+x +"&y=" + y+"&z="+level;
		path = path + ".map";
		return path;
	}

	private boolean fileExists(final String path) {
		final File file = new File(path);
		return file.exists();
	}

	/**
	 * Returns an entry with status 0 when the tile had to be queued for download. When the file
	 * exists, it returns the store's own entry if one is still held, otherwise a new entry with
	 * status 2.
	 */
	public final TileEntry getTile(final int size, final int scale, final int x, final int y, final int level) {
		final String path = getTilePath(x, y, level, scale, size);
		final TileEntry ret = new TileEntry();
		ret.tileX = x;
		ret.tileY = y;
		ret.url = path;
		if (!fileExists(path)){
			TOfflineMapInfo info = OfflineMapFile.findMapInfo(mapView.getOfflineMaps(),
					level, x, y, scale);
			if( null!=info ){
				tileFetcher.writeTile(path, level, x, y, scale, size, info);
			}
		}
		if (!fileExists(path)) {
			ret.status = 0;
			ret.retries = 1;
			this.loadTile(size, scale,  level, ret);
		} else {
			final TileEntry tile = this.tileStore.findTile(path);
			if (tile != null) {
				return tile;
			}
			ret.status = 2;
		}
		return ret;
	}

	private boolean loadTile(final int size, final int scale,  final int level, final TileEntry tileEntry) {
		final String url = this.getTileUrl(tileEntry.tileX, tileEntry.tileY, level, scale, size);
		if (url == null || url.length() == 0) {
			return false;
		}
		final Date timestamp = Calendar.getInstance().getTime();
		// 30001 makes the first call, before lastCleanTime is set, take the cleanup branch too.
		long lTimeSpan = 30001L;
		if (this.lastCleanTime != null) {
			lTimeSpan = timestamp.getTime() - this.lastCleanTime.getTime();
		}
		// This branch runs only when more than 30 seconds have passed since lastCleanTime.
		if (lTimeSpan > 30000L) {
			// 47 is the character code of '/', so directory is the level folder holding the tile
			// file.
			final int indexOfSlash = tileEntry.url.lastIndexOf(47);
			final String directory = tileEntry.url.substring(0, indexOfSlash);
			final File fileDirectory = new File(directory);
			final File[] fileList = fileDirectory.listFiles();
			if (fileList != null) {
				final int cacheLimit = this.getCacheLimit(level);
				if (cacheLimit < fileList.length) {
					this.deleteOldestFiles(fileList, cacheLimit);
				}
			}
			this.lastCleanTime = timestamp;
		}
		tileEntry.path = url;
		if (this.downloaders == null) {
			this.downloaders = new TileDownloader[3];
			for (int i = 0; i < 3; i++) {
				this.downloaders[i] = new TileDownloader(this.handler);
				this.downloaders[i].start();
			}
			this.lastCleanTime = timestamp;
		}
		this.tileStore.addTile(tileEntry);
		return true;
	}

	private void deleteOldestFiles(final File[] fileList, final int cacheLimit) {
		// Deletes from the start of the listing until only half the limit would remain. Example:
		// 25 files with limit 10 delete the first 20, in listFiles order.
		final int filesToDeleteCount = fileList.length - cacheLimit / 2;
		for (int i = 0; i < filesToDeleteCount; i++) {
			final File file = new File(fileList[i].getAbsolutePath());
			file.delete();
		}
	}

	private int getCacheLimit(final int level) {
		int tilesPerLevel = 100;
		switch (level) {
		case 1:
		case 2:
		case 3:
		case 4:
		case 5:
		case 6:
		case 7:
		case 8:
		case 9:
		case 10:
			tilesPerLevel = 10;
			break;
		case 11:
			tilesPerLevel = 40;
			break;
		default:
			tilesPerLevel = 100;
			break;
		}
		return tilesPerLevel;
	}

	protected String getTileUrl(final int x, final int y, final int level, final int size, final int scale) {
		if (this.serverIndex >= 7) {
			this.serverIndex = 0;
		}
		
			String url = null;
			
			String T = mapView.getLevelProvider().getLayerUrl(size,scale,0,level);
			if( null!=T ){
				url = ServiceConfig.getTileService();
				if(!url.contains("http"))
				    url = "http://t" + this.serverIndex + url;
				else
					url = url + "T=";
				url = url + T + "&";
				url = url + "x="+x +"&y=" + y+"&l="+level;
			}else{
				this.serverIndex++;
			}
		
		return url;
	}

	/**
	 * Runs without end. It claims an idle entry, sleeping 100 ms when none is queued, and retries
	 * the download until retries reaches 5, so an entry queued with retries 1 gets four attempts.
	 */
	private class TileDownloader extends Thread {

		private Handler handler;
		private TileEntry currentTile;

		public TileDownloader(final Handler handler) {
			this.handler = null;
			this.currentTile = null;
			this.handler = handler;
		}

		@Override
		public void run() {
			final ImageDownloader imageDownloader = new ImageDownloader();
			while (true) {
				this.currentTile = TileCache.this.tileStore.acquireIdleTile();
				if (this.currentTile == null) {
					try {
						Thread.sleep(100L);
						continue;
					} catch (InterruptedException e) {
						continue;
					}
				}
				while (this.currentTile.retries < 5) {
					try {
						final int contentLength = imageDownloader.downloadImage(TileCache.this.context, this.currentTile.path,
								this.currentTile.url);
						// On success the handler gets a message with arg1 51 and the tile's file
						// path. The entry is already out of the store by then, so a later getTile
						// for that path builds a fresh entry.
						if (contentLength >= 0) {
							final Message msg = this.handler.obtainMessage();
							msg.arg1 = 51;
							msg.obj = this.currentTile.url;
							this.currentTile.status = 2;
							this.currentTile.retries = 0;
							TileCache.this.tileStore.removeTile(this.currentTile);
							Log.v("tile", "--remove--"
									+ this.currentTile.path);
							this.currentTile = null;
							this.handler.sendMessage(msg);
							break;
						}
					} catch (ClientProtocolException e2) {
						e2.printStackTrace();
					} catch (IOException e3) {
						e3.printStackTrace();
					}
					++this.currentTile.retries;
				}
				// Reached only when every attempt failed. The entry is dropped anyway, so its slot
				// frees up and a later getTile can queue the tile again.
				if (this.currentTile != null) {
					this.currentTile.status = 2;
					this.currentTile.retries = 0;
					TileCache.this.tileStore.removeTile(this.currentTile);
					this.currentTile = null;
				}
			}
		}
	}

	/**
	 * Checks the last path segment. "ia" is tested before "i" and "va" before "v" because each
	 * longer string contains the shorter one. Returns -1 when nothing matches or no slash lies
	 * past index 0.
	 */
	public static int getTileType(String path){
		int pos = path.lastIndexOf("/");
		if( pos>0 ){
			String s1 = path.substring(pos);
			if( s1.contains("ia") )
				return 4;
			if( s1.contains("i") )
				return 1;
			if( s1.contains("va"))
				return 2;
			if( s1.contains("v"))
				return 5;
		}
		return -1;
	}

	public static String getCachePath() {
		return cachePath;
	}

	public static boolean setCachePath(final String path) {
		boolean bRet = false;
		if (path == null || path.length() == 0) {
			return false;
		}
		final File file = new File(path);
		if ((file.exists() && file.isDirectory()) || file.mkdirs()) {
			bRet = true;
			TileCache.cachePath = new String(path);
			if (!path.endsWith("/") && !path.endsWith("\\")) {
				TileCache.cachePath += "/";
			}
		}
		return bRet;
	}
}

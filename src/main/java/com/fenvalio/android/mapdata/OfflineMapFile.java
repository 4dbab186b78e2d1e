/*
 * Reads offline map package files: loadMapInfo parses and verifies the fixed header into a
 * TOfflineMapInfo holding 20 per-level tile ranges, and readTile uses a level's range and index
 * offset to locate one tile's bytes. Each tile has an index entry naming two data blocks, and the
 * strategy argument picks which one is returned. findMapInfo selects, among loaded packages, the
 * first whose range at a level covers a tile and whose type matches; writeTile repeats readTile's
 * checks and copies its bytes into a new file. Every read opens and closes its own
 * RandomAccessFile, so instances share no open handle.
 */
package com.fenvalio.android.mapdata;

import android.util.Log;

import com.fenvalio.android.guide.OfflineMapUnit;
import com.fenvalio.android.maps.GeoPoint;
import com.fenvalio.android.maps.TOfflineMapInfo;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;

public class OfflineMapFile {
	/**
	 * Minimum file length, and also the number of bytes summed for the checksum after the unit
	 * table.
	 */
	private int headerSize = 16384;

	/**
	 * The two (offset, size) pairs of a tile's index entry, both measured from the start of the
	 * package file.
	 */
	public static class DataBlock {
		public int firstOffset;
		public int firstSize;
		public int secondOffset;
		public int secondSize;
	}

	public static TOfflineMapInfo findMapInfo(

	ArrayList<TOfflineMapInfo> info,

	int level,

	int x,

	int y,

	int type) {
		if (info == null || info.size() == 0) {
			return null;
		}

		for (int i = 0; i < info.size(); i++) {
			TOfflineMapInfo ui = info.get(i);
			// Units are indexed from zero, so level 1 uses unit 0.
			OfflineMapUnit mu = ui.getUnit(level - 1);
			if (mu != null) {
				if (mu.minX <= x && mu.maxX >= x) {
					if (mu.minY <= y && mu.maxY >= y) {
						if (ui.getType() == type) {
							return ui;
						}
					}
				}
			}
		}
		return null;
	}

	/**
	 * Assembles four little-endian bytes into an int, widening each to 0..255 first; for example
	 * {16, 1, 0, 0} gives 16 + 1*256 = 272.
	 */
	private int bytesToInt(byte[] data) {
		short sb[] = new short[4];
		for (int i = 0; i < 4; i++) {
			sb[i] = data[i] < 0 ? (short) (data[i] + 256) : (short) data[i];
		}
		return (sb[0]) + (sb[1] << 8) + (sb[2] << 16) + (sb[3] << 24);
	}

	private static boolean isWithinFile(int offset, int size, long fileLength) {
		// The sum is taken as long so an offset near Integer.MAX_VALUE plus a size cannot wrap
		// negative and pass the test; a zero or negative size is rejected.
		return offset >= 0 && size > 0 && (long) offset + size <= fileLength;
	}

	/**
	 * Little-endian two-byte form of bytesToInt; results above 32767 wrap to negative. For example
	 * {52, 18} gives 52 + 18*256 = 4660.
	 */
	private short bytesToShort(byte[] data) {
		short sb[] = new short[2];
		for (int i = 0; i < 2; i++) {
			sb[i] = data[i] < 0 ? (short) (data[i] + 256) : (short) data[i];
		}
		return (short) ((sb[0]) + (sb[1] << 8));
	}

	public TOfflineMapInfo loadMapInfo(String path) {
		TOfflineMapInfo result = new TOfflineMapInfo();
		File sf = new File(path);
		if (sf.length() < headerSize) {
			Log.v("tianditu", "AddOfflineMap Error:" + path + "too small "
					+ sf.length());
			return null;
		}

		try {

			// The checksum covers headerSize bytes starting at offset 744 and ending at 17128,
			// which fits in this 20480-byte buffer; bytes the read leaves unfilled stay zero and
			// add nothing to the sum.
			byte[] sHeader = new byte[headerSize + 4096];
			RandomAccessFile rf;
			rf = new RandomAccessFile(path, "r");

				rf.read(sHeader);

				// Header layout: magic at 0, version at 4, checksum at 8, file name at 12, two
				// shorts at 268, longitude and latitude text at 272 and 304, scale text at 336,
				// then 20 units of 20 bytes from 344.
				if (sHeader[0] != 'T' || sHeader[1] != 'D'
						|| sHeader[2] != 'T' || sHeader[3] != 'M') {
					Log.v("tianditu", "map file format incorrect!");
					return null;
				}

				byte[] data = new byte[4];
				int pos = 4;
				for (pos = 4; pos < 8; pos++) {
					data[pos - 4] = sHeader[pos];
				}
				int version = this.bytesToInt(data);
				result.setVersion(version);

				int checksum = 0;
				data[0] = sHeader[8];
				data[1] = sHeader[9];
				data[2] = sHeader[10];
				data[3] = sHeader[11];
				checksum = bytesToInt(data);
				pos = 12;

				// file name: 128 two-byte little-endian characters
				char fileName[] = new char[128];

				short shortData[] = new short[2];
				for (int i = 0; i < 128; i++) {
					shortData[0] = sHeader[pos++];
					shortData[1] = sHeader[pos++];
					data[0] = (byte) shortData[0];
					data[1] = (byte) shortData[1];
					fileName[i] = (char) bytesToShort(data);
				}
				String szFileName = String.copyValueOf(fileName);
				result.setUrl(szFileName);
				// With a name such as "abc_vec_w.map", the part before the first dot is
				// "abc_vec_w", which passes the "_w" test, contains "vec" so the type becomes 2,
				// and "abc" becomes the name and city. A name failing the "_w" test also has its
				// file deleted.
				String type = szFileName.split("\\.")[0];
				if (!type.endsWith("_w")) {
					rf.close();
					sf.delete();
					return null;
				}

				if (szFileName.indexOf("vec") >= 0) {
					result.setType(2);
				} else if (szFileName.indexOf("img") >= 0) {
					result.setType(1);
				} else {
					rf.close();
					return null;
				}
				String sname = szFileName.substring(0, szFileName.indexOf("_"));
				result.setName(sname);
				result.setCity(sname);

				short westLongitude = 0;
				data[0] = sHeader[pos++];
				data[1] = sHeader[pos++];
				westLongitude = bytesToShort(data);
				short sourthLatitude = 0;
				data[0] = sHeader[pos++];
				data[1] = sHeader[pos++];
				sourthLatitude = bytesToShort(data);

				// Latitude is passed first, then longitude.
				result.setSouthWest(sourthLatitude, westLongitude);

				char sLongitude[] = new char[32];
				for (int i = 0; i < 32; i++) {
					sLongitude[i] = (char) sHeader[pos++];
				}
				// The text fields are single-byte characters; a value that fails to parse throws
				// into the catch below and the method returns null.
				double x = Double.parseDouble(String.copyValueOf(sLongitude));

				char sLatitude[] = new char[32];
				for (int i = 0; i < 32; i++) {
					sLatitude[i] = (char) sHeader[pos++];
				}
				double y = Double.parseDouble(String.copyValueOf(sLatitude));

				// GeoPoint takes latitude then longitude in millionths of a degree, so 39.9
				// becomes 39900000.
				result.setCenter(new GeoPoint((int) (y * 1E6), (int) (x * 1E6)));
				char sScale[] = new char[8];
				for (int i = 0; i < 8; i++) {
					sScale[i] = (char) sHeader[pos++];
				}
				int scale = Integer.parseInt(String.copyValueOf(sScale));
				result.setScale(scale);

				OfflineMapUnit units[] = new OfflineMapUnit[20];
				for (int i = 0; i < units.length; i++) {
					units[i] = new OfflineMapUnit();
					data[0] = sHeader[pos++];
					data[1] = sHeader[pos++];
					data[2] = sHeader[pos++];
					data[3] = sHeader[pos++];
					units[i].minX = bytesToInt(data);
					data[0] = sHeader[pos++];
					data[1] = sHeader[pos++];
					data[2] = sHeader[pos++];
					data[3] = sHeader[pos++];
					units[i].maxX = bytesToInt(data);
					data[0] = sHeader[pos++];
					data[1] = sHeader[pos++];
					data[2] = sHeader[pos++];
					data[3] = sHeader[pos++];
					units[i].minY = bytesToInt(data);
					data[0] = sHeader[pos++];
					data[1] = sHeader[pos++];
					data[2] = sHeader[pos++];
					data[3] = sHeader[pos++];
					units[i].maxY = bytesToInt(data);
					data[0] = sHeader[pos++];
					data[1] = sHeader[pos++];
					data[2] = sHeader[pos++];
					data[3] = sHeader[pos++];
					units[i].indexOffset = bytesToInt(data);
				}
				result.setUnits(units);

				// checksum: sum of the unsigned bytes following the unit table
				int checkValue = 0;

				// The sum starts right after the unit table and adds each byte as unsigned, so a
				// byte of -1 counts as 255.
				for (int i = 0; i < headerSize; i++) {
					if (sHeader[pos] < 0) {
						checkValue += 256 + sHeader[pos++];
					} else {
						checkValue += sHeader[pos++];
					}
				}

				result.setPath(path);
				rf.close();
				// A mismatch rejects the package but leaves its file on disk, unlike the name
				// check above.
				if (checksum != checkValue) {
					Log.v("tianditu", "map file format incorrect!" + checkValue);
					return null;
				}
			
		} catch (Exception e) {
			Log.v("tianditu", e.toString());
			e.printStackTrace();
			return null;
		}
		return result;
	}

	public int writeTile(String filePath, int z, int x, int y, int mapType,
			int strategy, TOfflineMapInfo info)

	{

		// Strategy 1 selects the first block in readTile; 0 and 2 select the second.
		if (strategy > 2)
			return -1;

		if (info != null) {
			OfflineMapUnit unit = info.getUnit(z - 1);
			if (unit == null)
				return -1;

			if (z < info.getMinLevel() || z > info.getMaxLevel())
				return -1;

			if (unit.maxX < x || unit.minX > x)
				return -1;

			if (unit.maxY < y || unit.minY > y)
				return -1;

			// The package type is compared with mapType directly here, whereas readTile maps 4 to
			// 1 and 5 to 2 before comparing.
			if (info.getType() != mapType)
				return -1;
		} else
			return -1;

		// Any path not ending in ".map" is replaced by the cache path TileCache computes for this
		// tile and strategy.
		if (!filePath.endsWith(".map"))
			filePath = TileCache.getTilePath(x,

			y,

			z,

			mapType,

			strategy);
		byte[] tileData = readTile(z, x, y, mapType, strategy, info);
		// Results: -1 for a rejected request or an already existing target file, 0 when the
		// package holds no data for the tile, otherwise the number of tile bytes.
		if (tileData == null)
			return 0;

		File locFile;
		try {
			locFile = new File(filePath);
			// An existing tile file is never overwritten.
			if (locFile.exists())
				return -1;
			if (locFile.createNewFile() == false)
				return -1;

			RandomAccessFile rf = new RandomAccessFile(filePath, "rw");
			rf.write(tileData);

			rf.close();
		} catch (Exception e) {
			Log.v("tianditu", e.toString());
			e.printStackTrace();

		}
		return tileData.length;

	}

	public byte[] readTile(int z, int x, int y, int mapType, int strategy,
			TOfflineMapInfo info) {
		int type = -1;
		// Map types 1 and 4 both resolve to package type 1, and 2 and 5 to package type 2; any
		// other value leaves -1, which matches no package.
		if (mapType == 1 || mapType == 4) {
			type = 1;
		}
		if (mapType == 2 || mapType == 5) {
			type = 2;
		}
		byte[] data = null;
		if (info == null)
			return data;
		OfflineMapUnit unit = info.getUnit(z - 1);
		if (unit == null)
			return data;

		if (z < info.getMinLevel() || z > info.getMaxLevel())
			return data;

		if (unit.maxX < x || unit.minX > x)
			return data;

		if (unit.maxY < y || unit.minY > y)
			return data;

		if (info.getType() != type)
			return data;

		try {
			File locFile = new File(info.getPath());

			data = null;
			DataBlock block = new DataBlock();
			RandomAccessFile rf = new RandomAccessFile(locFile, "r");
			OfflineMapUnit u = info.getUnit(z - 1);
			int offset = u.indexOffset;
			int dx = x - u.minX;
			int dy = y - u.minY;
			// each tile has a 16-byte index entry
			rf.seek(offset + (dy * (u.maxX - u.minX + 1) + dx) * 16);
			byte[] readData = new byte[16];

			rf.read(readData);
			byte[] iData = new byte[4];
			iData[0] = readData[0];
			iData[1] = readData[1];
			iData[2] = readData[2];
			iData[3] = readData[3];
			// Entry layout: first offset, first size, second offset, second size, each four
			// little-endian bytes.
			block.firstOffset = bytesToInt(iData);
			iData[0] = readData[4];
			iData[1] = readData[5];
			iData[2] = readData[6];
			iData[3] = readData[7];

			block.firstSize = bytesToInt(iData);

			iData[0] = readData[8];
			iData[1] = readData[9];
			iData[2] = readData[10];
			iData[3] = readData[11];
			block.secondOffset = bytesToInt(iData);

			iData[0] = readData[12];
			iData[1] = readData[13];
			iData[2] = readData[14];
			iData[3] = readData[15];

			block.secondSize = bytesToInt(iData);
			long fileLength = rf.length();
			// A zero size means the block is absent, and a block that does not fit inside the file
			// is skipped; in both cases null is returned.
			if (strategy == 1) {
				if (block.firstSize != 0
						&& isWithinFile(block.firstOffset, block.firstSize, fileLength)) {
					rf.seek(block.firstOffset);
					data = new byte[block.firstSize];
				}
			} else {
				if (block.secondSize != 0
						&& isWithinFile(block.secondOffset, block.secondSize, fileLength)) {
					rf.seek(block.secondOffset);
					data = new byte[block.secondSize];
				}
			}

			if (data != null) {
				// A short read yields null rather than a partly filled array.
				if (rf.read(data) != data.length) {
					data = null;
				}
			}
			rf.close();

		} catch (Exception e) {
			Log.v("tianditu", e.toString());
			e.printStackTrace();
			data = null;
		}
		return data;
	}

}

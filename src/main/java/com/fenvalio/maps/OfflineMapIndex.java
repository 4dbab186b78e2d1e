/*
 * Reads summary data from offline map file headers. For each name, loadMapEntries builds an
 * OfflineMapInfo whose constructor reads the first 100 bytes for a title, a code name and a center
 * point. The static helpers decode zero-terminated strings and little-endian floats from that
 * header.
 */
package com.fenvalio.maps;

import android.graphics.PointF;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class OfflineMapIndex {
	private String basePath;
	public OfflineMapInfo maps[];
	
	public static class OfflineMapInfo{
		
		public String title;
		public String filePath;
		public PointF center;
				
		public long fileSize;
		public String codeName;
		/**
		 * A missing file, a first read shorter than 100 bytes or an IO error leaves title,
		 * codeName and center null and fileSize 0.
		 */
		private OfflineMapInfo(String path){
			File file= new File(path);
			if(!file.exists())
			{
				Log.v("offline", path + "not exist");
			}
			else
			{
				 int len;
			 	 FileInputStream fis;
				try {
					fis = new FileInputStream(file);
					byte[] buffer = new byte[100];
				
					len = fis.read(buffer);
					if( len < 100){
						fis.close();
					}else
					{
						fis.close();
						
						fileSize = file.length();
						// Title is up to 32 bytes from offset 40 and code name up to 16 bytes from
						// offset 24, both GB2312; center is the floats at offsets 72 and 76.
						len = OfflineMapIndex.readStringLength(buffer,40,32);
						title = new String(buffer, 40, len,"gb2312");
						
						len = OfflineMapIndex.readStringLength(buffer,24,16);
						codeName = new String(buffer, 24, len,"gb2312");
						
						center = new PointF();
						center.x = OfflineMapIndex.readFloatLe(buffer, 72);
						center.y = OfflineMapIndex.readFloatLe(buffer, 76);
						
					}
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			
		}
	}
	
	/**
	 * The third argument is a maximum length, not an end index. Counting stops at a zero byte, at
	 * the array end or at that cap, so 40 non-zero bytes with cap 32 give 32.
	 */
	public static int readStringLength(byte[]bytes,int start,int end){
		int ret =0;
		for(int i = start;(i < bytes.length) && (bytes[i]!= 0);i++){
			ret++;
			if(ret >= end){
				return end;
			}
		}
		return ret;
	}
	
	/**
	 * The byte at offset is the lowest, so bytes 00 00 80 3F give bits 0x3F800000, which is 1.0f.
	 */
	public static float readFloatLe(byte[]bytes, int offset){
		return Float.intBitsToFloat(((bytes[offset + 3] & 0xff ) << 24) 
						+ ((bytes[offset + 2] & 0xff ) << 16) 
						+ ((bytes[offset + 1] & 0xff ) << 8)
						+ (bytes[offset] & 0xff ));
	}
	
	public OfflineMapIndex(String path){
		basePath = path;
	}
	
	public void loadMapEntries(String[] mapNames){
		if(mapNames != null){
			maps = new OfflineMapInfo[mapNames.length];
			for(int i = 0; i< maps.length; i++){
				maps[i] = new OfflineMapInfo(basePath + mapNames[i]);
				// Set here rather than in the constructor, so it is filled even when the header
				// could not be read.
				maps[i].filePath  = basePath + mapNames[i];
			}
		}
	}
}

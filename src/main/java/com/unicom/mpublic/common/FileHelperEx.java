/*
 * Extends FileHelper with static file utilities built on java.io. They append log lines under the
 * external storage directory, copy an HTTP response into a debug file and return a stream over
 * that copy, read and write whole UTF-8 text files, report file size, delete files, and list a
 * folder's entries oldest first by modification time. The methods share no state, and each one
 * opens and closes its own streams.
 */
package com.unicom.mpublic.common;

import android.os.Environment;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

import bribefen.utility.FileHelper;

public class FileHelperEx extends FileHelper {
	/**
	 * 向文件中写入数据
	 * 
	 * @param place
	 * @param msg
	 */
	public static void write(String place, String msg) {
		// Each entry is the place, "/> ", the message and a CRLF; e.g. place "Main" and msg "ok"
		// append "Main/> ok\r\n".
		String out = place + "/> " + msg;
		try {
			out += "\r\n";
			String dir = Environment.getExternalStorageDirectory()
					.getAbsolutePath();
			if (!dir.endsWith(File.separator)) {
				dir += "/";
			}
			File f = new File(dir + Consts.path + "/log.txt");
			// The stream opens in append mode so earlier lines are kept. Any exception, including
			// a missing folder, is swallowed, so logging never reaches the caller.
			FileOutputStream fin = new FileOutputStream(f, true);
			fin.write(out.getBytes("utf-8"));
			fin.close();

		} catch (Exception e) {

		}

	}

	/**
	 * 记录网络读取记录
	 * 
	 * @param din
	 * @param TAG
	 * @return
	 */
	public static InputStream logAndGetHttpStream(InputStream din , String TAG) {
		try {
			// The stream is copied only when external storage is mounted; otherwise the original
			// stream is returned unread.
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {

				String sdDir = Environment.getExternalStorageDirectory() + "/"
						+Consts.path + "/";
				File dir = new File(sdDir);
				if (!dir.exists()) {
					// mkdir creates a single level, so the Consts.path folder is made before its
					// debug subfolder.
					dir.mkdir();
				}
				sdDir += "debug/";

				dir = new File(sdDir);
				if (!dir.exists()) {
					dir.mkdir();
				}

				sdDir += TAG + ".xml";
				
				File file = new File(sdDir);
		        // Any earlier dump for the same TAG is removed, so only the latest response
		        // remains; e.g. TAG "login" gives debug/login.xml.
		        if(file.exists()){
		    	    file.delete();
		        }
		        
				FileOutputStream fout = new FileOutputStream(file);

				byte[] data = new byte[4096];
				// Reads until read returns -1 and skips zero-length reads; after this loop din is
				// fully consumed.
				for (;;) {
					int n = din.read(data);
					if (n < 0)
						break;
					if (n == 0)
						continue;
					fout.write(data, 0, n);
				}
				fout.close();
				
				// The caller gets a new stream over the saved copy, so it can parse the same bytes
				// that were just logged. If anything throws earlier, the original stream is
				// returned as it stands.
				din = new FileInputStream(new File(sdDir));
			} else {
				Log.d("downfile error", "sd卡不可用");
				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return din;

	}
	
	public static long getFileSize(String filePath){
		// Stays 0 when the file does not exist.
		long l = 0;
		File file = new File(filePath);
		if(file.exists()){
			l = file.length();
		}
		return l;
	}
	
	public static String getFileContent(String path) throws Exception {

		File file = new File(path);
		String laststr = "";
		if( file.exists()){
			BufferedReader reader = new  BufferedReader(new InputStreamReader(new FileInputStream(file),"UTF-8"));
			String tempString = null;
			while ((tempString = reader.readLine()) != null) {
				// Lines are joined without their line breaks, so a file holding "a" and "b" on two
				// lines returns "ab"; a missing file gives "".
				laststr = laststr + tempString;
			}
			reader.close();
			return laststr;
		}

		return laststr;

	}
	public static void writeNewFile(String out , String path ) throws Exception {
		File f = new File(path);
		// Parent folders are created first, and the file is then overwritten rather than appended.
		if( !f.getParentFile().exists() ){
			f.getParentFile().mkdirs();
		}
		FileOutputStream fin = new FileOutputStream(f, false);
		fin.write(out.getBytes("utf-8"));
		fin.close();
	}
	public static boolean deleteFile(String path){
		boolean suc = false;
		 try {
			 File f = new File(path);
		    	// Returns false when the file is absent or delete fails; exceptions are printed,
		    	// not thrown.
		    	if(f.exists()){
		    		suc = f.delete();
		    	}
		    } catch (Exception e) {
		    	e.printStackTrace();
		    }
		    
		return suc;
	}
	
	 public static ArrayList<String> getFilePaths(String path){
	    	ArrayList<String> photoLists = new ArrayList<String>();
	    	File file = new File(path);
			File[] fs = file.listFiles();
			// listFiles gives null when path is not a readable directory, and the empty list is
			// returned.
			if(fs!=null){
				Arrays.sort(fs, new CompratorByLastModified());
				for(int i = 0;i<fs.length;i++){
					// path is joined directly to the name, so callers must end path with a
					// separator; e.g. "/sdcard/p/" plus "a.jpg".
					photoLists.add(path+fs[i].getName());
				}
			}else{
				return photoLists;
			}
			
			return photoLists;
	    	
	 }
	 
	@SuppressWarnings("rawtypes")
	static class CompratorByLastModified implements Comparator  
	{  
	    public int compare(Object o1,Object o2){  
	    File f1=(File)o1;  
	    File f2=(File)o2;  
	      
	   // Sorts by ascending lastModified, so the oldest file comes first; only the sign of the
	   // difference is returned.
	   long diff= f1.lastModified()-f2.lastModified();  
	   if(diff>0)  
	                               return 1;  
	    else if(diff==0)  
	                                return 0;  
	    else      
	                                return -1;  
	      }  
	          
	    public boolean equals(Object obj) {  
	  return true;  
	     }  
	 }  
}

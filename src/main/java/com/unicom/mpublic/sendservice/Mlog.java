/*
 * Appends a time-stamped line to zsjylog.txt at the root of external storage. It opens and closes
 * the file on each call and swallows every failure, so callers never see an exception.
 */
package com.unicom.mpublic.sendservice;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

public class Mlog
{
	public static void write(String txt)
	{
		if(txt == null) return;
		FileOutputStream fos = null;
		try
		{
			File sdDir = Environment.getExternalStorageDirectory();
			String sdPath =sdDir.getPath();
			if (!sdPath.endsWith(File.separator))
			{
				sdPath += File.separator;
			}
			Calendar cal = Calendar.getInstance(TimeZone.getDefault());
			// The stamp holds only the time of day, so entries from different days can't be told
			// apart.
			SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
			txt = sdf.format(cal.getTime()) + "/>" + txt;
			File fileRoot = new File(sdPath+"zsjylog.txt");
			fos = new FileOutputStream(fileRoot,true);
			fos.write(txt.getBytes("utf-8"));
		}
		catch(Exception e){}
		try
		{
			fos.close();
		}
		catch(Exception e){}
	}
}

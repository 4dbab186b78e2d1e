/*
 * Fetches the list of downloadable offline maps and turns it into province sets, each holding
 * cities and their map entries. getMapAdminSets keeps a copy of the list in the data directory and
 * downloads it again when it is missing or older than 30 days. It then hands the copy to
 * parseMapList, which walks the XML province, city and url elements. Each map entry gets the
 * current city's name and center and is marked when its file already exists under the offline
 * manager's map path. trimWhitespace cleans the URL text of each entry.
 */
package com.fenvalio.android.mapdata;

import android.util.Xml;

import com.fenvalio.android.maps.GeoPoint;
import com.fenvalio.android.maps.TOfflineMapInfo;
import com.fenvalio.android.maps.TOfflineMapManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.xmlpull.v1.XmlPullParser;

public class OfflineMapListLoader {

	private final String listUrl = ServiceConfig.getOfflineMapService();		/* 可下载的离线地图列表url */
	private TOfflineMapManager offlineManager = null;
	
	public OfflineMapListLoader(TOfflineMapManager offlineManager) {
		this.offlineManager = offlineManager;
	}
	
	/*
	 * 获取可下载的离线地图列表
	 */
	public ArrayList<TOfflineMapManager.MapAdminSet> getMapAdminSets() {
		
		String dataDir = MapSettings.getDataDir();
		ArrayList<TOfflineMapManager.MapAdminSet> sets = null;
		// do/while(false) lets each failure break straight to the return.
		do {
			// With no list URL the result is null, while later failures return an empty list.
			if( listUrl == null || listUrl.equals("") )
				break;
			
			// The local copy is named after the last path segment of the list URL.
			String listPath = dataDir + listUrl.substring( listUrl.lastIndexOf("/")+1 );
			File file = new File( listPath );
			
			boolean bLoad = false;
			// 30 days is 2,592,000,000 ms, above Integer.MAX_VALUE, so the (long) cast is needed
			// to keep the product from overflowing int.
			Date date = Calendar.getInstance().getTime();
			sets = new ArrayList<TOfflineMapManager.MapAdminSet>();
			
			// 列表文件不存在或超过30天时重新下载
			if( !file.exists() || date.getTime() - file.lastModified() > 30*24*60*60*(long)1000 )
				bLoad = true;
			
			// 下载列表文件
			if( bLoad ) {
				// The old copy is deleted before downloading, so a failed download leaves no file
				// and returns an empty list.
				file.delete();
				try {
					URL url = new URL(listUrl);
					HttpURLConnection httpUrlConn = (HttpURLConnection)url.openConnection();
					httpUrlConn.setConnectTimeout(20000);
					
					int length = httpUrlConn.getResponseCode();
					// Any status other than 200 counts as failure.
					if( length != HttpURLConnection.HTTP_OK )
						throw new Exception("no data");
					
					java.io.InputStream in = httpUrlConn.getInputStream();
					byte[] bs = new byte[1024];
					RandomAccessFile dos = new RandomAccessFile( file , "rw");
					int count = 0;
					while( ( count = in.read(bs) ) != -1 )
						dos.write(bs, 0, count );
					in.close();
					dos.close();
				}
				catch (Exception e) {
					file.delete();
					e.printStackTrace();
					break;
				}
				// 修改文件的时间戳
				long curTime = date.getTime();
				System.out.println(curTime);
				// The timestamp is set to the time read before the download, which the 30-day
				// check compares against on later calls.
				file.setLastModified( curTime );
			}
			
			// 解析列表文件
			try {
				// Reads the cached file whether or not it was just downloaded; a parse error
				// clears any partial result.
				InputStream in = new FileInputStream( file );
				parseMapList(in, sets);
				in.close();
			}
			catch (Exception e) {
				e.printStackTrace();
				sets.clear();
				break;
			}
			
			} while( false );
		return sets;
	}
	
	/*
	 * 解析可下载离线地图列表文件 
	 */
	private void parseMapList(InputStream in, ArrayList<TOfflineMapManager.MapAdminSet> sets) throws Exception {
		TOfflineMapManager.MapAdminSet province = null;
		TOfflineMapManager.City city = null;
		String cityName = null;
		GeoPoint center = null;
		TOfflineMapInfo offlineMap = null;
		
		/*
		 * 生成xml解析器
		 */
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(in, "UTF-8");
		
		int eventType = parser.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			case XmlPullParser.START_DOCUMENT:
				break;
			case XmlPullParser.START_TAG:
				String tagName = parser.getName();
				// Province attributes are positional: 0 name, 1 integer type. The province joins
				// sets only at its end tag.
				if (tagName.equals("province")) {
					province = new TOfflineMapManager.MapAdminSet();
					String name = parser.getAttributeValue(0);
					int type = Integer.parseInt(parser.getAttributeValue(1));
					province.setName(name);
					province.setType(type);
				}
				else if (tagName.equals("city")) {
					// Cities outside a province are ignored; attributes are 0 name, 2 optional
					// level and 3 optional center.
					if( province != null ) {
						city = new TOfflineMapManager.City();
						cityName = parser.getAttributeValue(0);
						city.setName(cityName);
						String level = parser.getAttributeValue(2);
						if (level != null) {
							city.setLevel(Integer.parseInt(level));
						}
						String cent = parser.getAttributeValue(3);
						if (cent != null) {
							// The center text is two comma-separated numbers, scaled by 1e6 and
							// passed to GeoPoint in reverse order, e.g. "1.5,2.5" gives
							// GeoPoint(2500000, 1500000).
							String[] lola = cent.split(",");
							double latitude = Double.parseDouble(lola[0]) ;
							double longitude = Double.parseDouble(lola[1]) ;
							center = new GeoPoint((int)(longitude* 1e6),(int)(latitude* 1e6));
						}
						city.setCenter(center);
					}
				}
				else if (tagName.equals("url")) {
					// Each map entry takes the current city's name and center, so it must appear
					// inside its city element.
					offlineMap = new TOfflineMapInfo();
					offlineMap.setCenter(center);
					offlineMap.setCity(cityName);
				   try{
					// Attributes are positional: 0 type name, 2 size, 3 optional version; a parse
					// error is printed and the entry is still added with the fields set so far.
					offlineMap.setTypeByName(parser.getAttributeValue(0));
					offlineMap.setSize(Integer.parseInt(parser.getAttributeValue(2)));
					String version = parser.getAttributeValue(3);
					if( version != null && version.length() > 0 )
						offlineMap.setVersion(Integer.parseInt(version));
					// The element text is the download URL; name keeps it whole, while url and
					// path use only its last segment.
					String url = trimWhitespace(parser.nextText());
					offlineMap.setName(url);
					offlineMap.setUrl(url.substring( url.lastIndexOf("/")+1 ) );

					offlineMap.setPath(offlineManager.getMapPath()+offlineMap.getUrl());

					File file = new File(offlineMap.getPath());
					// A file already present at that path marks the entry with state 3.
					if( file.exists() ) {
						offlineMap.setState(3);
					}
					
				   }catch (Exception e) {
					   e.printStackTrace();
				   }

					// After nextText the parser sits on the url end tag, so the entry is added
					// here and the following next() skips that end tag; if an exception struck
					// before nextText, the parser is still on the start tag and the END_TAG branch
					// below adds the entry instead.
					if (parser.getEventType() == XmlPullParser.END_TAG ) {
						if ( city != null ) {
							city.addMap(offlineMap);
						}
					}
				}
				break;
			case XmlPullParser.END_TAG:
				tagName = parser.getName();
				if (tagName.equals("province")) {
					if( province != null )
						sets.add(province);
					province = null;
				}
				else if (tagName.equals("city")) {
					if( province != null )
						province.addCity(city);
					// Clearing the city fields keeps a later url or city from inheriting this
					// city's name or center.
					city = null;
					cityName = null;
					center = null;
				}
				else if (tagName.equals("url")) {
					if( city != null )
						city.addMap(offlineMap);
				}
				break;
			}
			
			
			eventType = parser.next();
		}
	}
	
	/*
	 * 去除字符串头尾的空格、制表符、换行
	 */
	private String trimWhitespace(String str) {
		String temp = null;

		do {
			// Null or empty input returns null.
			if (str == null || str.length() == 0)
				break;

			int start = 0, end = str.length();
			char curChar;
			// 去除首部
			while (true) {
				curChar = str.charAt(start);
				// Only space, newline and tab are removed, so carriage returns and other
				// whitespace stay; e.g. a space and a tab before a/b.dat and a newline after it
				// give a/b.dat.
				if ((curChar == ' ') || (curChar == '\n') || (curChar == '\t')) {
					start++;
					continue;
				}
				break;
			}

			// 去除尾部
			while (true) {
				curChar = str.charAt(end - 1);
				if ((curChar == ' ') || (curChar == '\n') || (curChar == '\t')) {
					end--;
					continue;
				}
				break;
			}

			temp = str.substring(start, end);
		} while (false);
		return temp;
	}
}

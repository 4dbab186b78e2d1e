/*
 * Manages offline map packages. getMapList loads the downloadable catalogue on a worker thread and
 * reports it through the listener on the constructing thread; searchLocalMaps combines finished
 * .map files in the storage directory with entries from the vector offline index; startDownload
 * and pauseDownload drive the DownloadTask held in one field. Progress of unfinished downloads
 * lives in .dl text records under the data directory's tiandituSDK folder, written by
 * saveDownloadInfo and parsed by readMapInfo, and these records form the paused list that findMap
 * and getPausedMaps read. downloadInfo marks the active download and is cleared by pauseDownload
 * or when its task ends.
 */
package com.fenvalio.android.maps;

import android.os.Handler;

import com.fenvalio.android.mapdata.OfflineMapListLoader;
import com.fenvalio.android.mapdata.OfflineMapFile;
import com.fenvalio.android.mapdata.MapSettings;
import com.fenvalio.maps.VecMapView;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.RandomAccessFile;
import java.net.URI;
import java.util.ArrayList;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * 离线地图管理类，使用此类可实现离线地图的各种操作，包括搜索可下载地图、下载地图、暂停下载、删除已下载的地图等
 */
public class TOfflineMapManager {

	/**
	 * 地图未下载的状态码
	 */
	public static final int OFFLINEMAP_DOWNLOAD_UNDEFINE = 0;

	/**
	 * 地图正在下载的状态码
	 */
	public static final int OFFLINEMAP_DOWNLOADING = 1;

	/**
	 * 地图暂停下载的状态码
	 */
	public static final int OFFLINEMAP_DOWNLOAD_PAUSE = 2;

	/**
	 *地图已经下载完毕的状态码 
	 */
	public static final int OFFLINEMAP_DOWNLOAD_FINISHED = 3;
	
	/**
	 * DownloadTask writes to the map path plus this suffix and strips it once the stream ends
	 * normally.
	 */
	private final String tempSuffix = ".tmp";
	
	//离线地图存储路径，默认"/sdcard/tianditu/staticmap/"
	private String mapPath = "/sdcard/tianditu/staticmap/";
	
	//下载线程
	private DownloadTask downloadTask = null;

	/**
	 * Map of the running download, or null; startDownload refuses other maps while it is set.
	 */
	private TOfflineMapInfo downloadInfo = null;
	
	/**
	 * Catalogue cache that getMapList fills once; startDownload searches it for maps that have no
	 * .dl record.
	 */
	private ArrayList<MapAdminSet> mapAdminSets = null;
	
	//搜索可下载地图回调接口
	private OnGetMapsResult listener = null;
	
	/**
	 * Bound to the constructing thread's looper, so getMapList reports results on that thread.
	 */
	private Handler handler = new Handler();

	public TOfflineMapManager(OnGetMapsResult listener) {
		mapAdminSets = new ArrayList<MapAdminSet>();
		this.listener = listener;
	}
	
	/**
	 *  设置离线地图存储路径
	 * @param mapPath 离线地图存储路径
	 * @return 设置是否成功，如果指定的mapPath不存在，该方法会试图创建该路径，创建失败返回false
	 */
	public boolean setMapPath(String mapPath){
		// Null or empty input fails, a missing path is created, an existing directory is accepted
		// and an existing plain file fails; only success replaces mapPath and passes it to
		// VecMapView. File names are appended to mapPath with no separator, as the default's
		// trailing slash allows.
		boolean success = false;
		if (mapPath == null || mapPath.length() == 0) return success;
		File dir = new File(mapPath);
		if (!dir.exists()){
			//路径不存在，尝试新建该路径
			success = dir.mkdirs();
			if (success)
			{
				VecMapView.setStrOfflinePath(mapPath);
				this.mapPath = mapPath;
			}
			return success;
		}else if (dir.isDirectory()){
			//该路径存在
			this.mapPath = mapPath;
			VecMapView.setStrOfflinePath(mapPath);
			success = true;
		}
		return success;
	}
	
	/**
	 * 获取离线地图存储路径
	 * @return
	 */
	public String getMapPath(){
		return this.mapPath;
	}
	
	/**
	 *  获取可下载地图列表
	 */
	public void getMapList() {
		// The catalogue is loaded only while the cache is empty; the listener then gets error code
		// -1 for a null or empty list and 0 otherwise.
		new Thread(){
			@Override
			public void run(){
				OfflineMapListLoader loader = new OfflineMapListLoader(TOfflineMapManager.this);
				if (mapAdminSets == null || mapAdminSets.size() == 0){
					mapAdminSets = loader.getMapAdminSets();
				}
				handler.post(new Runnable(){
					@Override
					public void run(){
						int errorCode = 0;
						if (mapAdminSets == null || mapAdminSets.size() == 0){
							errorCode = -1;
						}
						if (listener != null) listener.onGetResult(mapAdminSets, errorCode);
					}
				});
			}
		}.start();
	}
	
	/**
	 * 获取本地已下载地图列表
	 * @return 本地已下载地图列表；如果离线地图存储路径有错误，则返回null
	 */
	public ArrayList<TOfflineMapInfo> searchLocalMaps() {
		// Null only for an empty storage path; a missing directory still yields the vector-index
		// maps or an empty list.
		if (mapPath == null || mapPath.length() == 0) {
			return null;
		}
		return loadLocalMaps(mapPath,null);
	}

	/**
	 * 获取本地已下载地图列表
	 * @return 本地已下载地图列表；如果离线地图存储路径有错误，则返回null
	 */
	public ArrayList<TOfflineMapInfo> searchLocalMaps(String mCityName) {
		if (mapPath == null || mapPath.length() == 0) {
			return null;
		}
		
		// A null or empty name lists all maps; otherwise matching uses contains, so part of the
		// city name is enough.
		return loadLocalMaps(mapPath,mCityName);
	}
	
	
	
	/**
	 * 删除指定地图
	 * @param city
	 * @param type
	 */
	public void deleteMap(String city,int type){
	    File file;
		if (city == null || city.length() == 0) return;
		// Only types 1 and 2 are deleted; a map being downloaded is paused first so its task stops
		// after its next read.
		if (type != 1 && type != 2) return;
		if (downloadInfo != null && downloadInfo.getCity().equals(city) && downloadInfo.getType() == type){
			//停止地图的下载
			pauseDownload();
		}
		// A map with a .dl record loses both the record and the file at its stored path; otherwise
		// each local map of that type whose city or index title contains the name is deleted.
		TOfflineMapInfo mapInfo = findMap(city,type);
		if (mapInfo != null){
			
		String dlDirPath = new String(MapSettings.getDataDir()+"tiandituSDK/");
			
			// 删除下载信息文件
			file = new File(dlDirPath+mapInfo.getUrl()+".dl");
			// Shares the lock the task holds while saving progress, so a pausing task either saves
			// before this delete or sees the record gone and skips saving.
			synchronized (this) {
				file.delete();
			}
			
			// 删除地图文件
			file = new File(mapInfo.getPath());
			file.delete();
		}else{
			ArrayList<TOfflineMapInfo> localMaps = searchLocalMaps(city);
			if (localMaps != null && localMaps.size()!=0){
				//找出已下载的指定地图
                for (int i=0;i<localMaps.size();i++){
                	TOfflineMapInfo localMapInfo = localMaps.get(i);
                	if (localMapInfo.getType() == type){
                		file = new File(localMapInfo.getPath());
            			if (file.exists()) file.delete();//删除指定地图文件
                	}
                }
			}
		}
	}
	
	/**
	 * 开始下载指定地图
	 * @param city 地图所在城市的名称
	 * @param type 地图类型
	 * @return 下载是否成功启动
	 */
	public boolean startDownload(String city,int type){
		boolean success = false;
		// With a download active, only a repeat request for that same map returns true; any other
		// map is refused.
		if (downloadInfo != null) {	
			if (downloadInfo.getCity().equals(city) && downloadInfo.getType() == type){
				//已经在下载中
				success = true;
			}
			return success;
		}
		//是否找到要下载的地图
		TOfflineMapInfo mapInfo = findMap(city,type);
		// Without a .dl record the map comes from the cached catalogue, first match by city name
		// and type, and restarts from byte 0; an empty cache fails.
		if (mapInfo == null){
			if (mapAdminSets == null || mapAdminSets.size() == 0){
				return success;
			}
			MapAdminSet mapAdminSet;
			City cityInfo;
			search:for (int i=0;i<mapAdminSets.size();i++){
				mapAdminSet = mapAdminSets.get(i);
				ArrayList<City> citys = mapAdminSet.getCitys();
				for (int j=0;j<citys.size();j++){
					cityInfo = citys.get(j);
					if (cityInfo.getName().equals(city)){
						for (int k=0;k<cityInfo.getMaps().size();k++){
							if (cityInfo.getMaps().get(k).getType() == type){
								mapInfo = cityInfo.getMaps().get(k);
								mapInfo.setDownloadedSize(0); //列表中的地图从头下载
								break search;
							}
						}
					}
				}
			}
		}
		if (mapInfo == null) return success;
		
		String dlDirPath = new String(MapSettings.getDataDir()+"tiandituSDK/");
		// Built from the directory and url that saveDownloadInfo uses, so the task can later
		// delete or rewrite the record written next; writing it before the start means a failed
		// start still leaves the map in the paused list.
		String dlFilepath = dlDirPath+mapInfo.getUrl()+".dl";
		
		//将下载信息写入文本
		saveDownloadInfo(mapInfo);
		
		mapInfo.setState(OFFLINEMAP_DOWNLOADING);
		downloadTask = new DownloadTask(mapInfo, dlFilepath);
		
		// startDownload2 fails when the output file cannot be opened; the map is then marked
		// paused and downloadInfo stays null.
		success = downloadTask.startDownload2();
		if (success){
			downloadInfo = mapInfo;
		}else{
			mapInfo.setState(OFFLINEMAP_DOWNLOAD_PAUSE);
		}
		
		return success;
	}
	
	/**
	 * 暂停下载
	 */
	public void pauseDownload(){
		// cancel only sets the task's flag; the thread keeps running until its current read
		// returns, then saves progress if its record still exists.
		if (downloadTask != null) {
			downloadTask.cancel();
			downloadTask = null;
		}
		downloadInfo = null;
	}
	
	/**
	 * 获取下载信息
	 * @param city 城市名称
	 * @param type 地图类型
	 * @return
	 */
	public TOfflineMapInfo getDownloadInfo(String city,int type){
		TOfflineMapInfo mapInfo = null;
		// Lookup order is the active download, then a .dl record reported as paused, then a local
		// map of that type whose city contains the name; null if none matches.
		if (downloadInfo != null && downloadInfo.getCity().equals(city) && downloadInfo.getType() == type){
			//正在下载该地图
			mapInfo = downloadInfo;
		}else{
			mapInfo = findMap(city,type);
			if (mapInfo != null){
				mapInfo.setState(OFFLINEMAP_DOWNLOAD_PAUSE);
			}else{
				ArrayList<TOfflineMapInfo> localMaps = searchLocalMaps(city);
				if (localMaps == null || localMaps.size()==0) return null;
				//找出已下载的指定地图
                for (int i=0;i<localMaps.size();i++){
                	TOfflineMapInfo localMapInfo = localMaps.get(i);
                	if (localMapInfo.getType() == type){
                		mapInfo = localMaps.get(i);
                		break;
                	}
                }
			}
		}
		
		return mapInfo;
	}
	
	public ArrayList<TOfflineMapInfo> getPausedMaps(){
		ArrayList<TOfflineMapInfo> mapInfos = loadPausedMaps();
		// Null, not an empty list, when no .dl record exists; only the first record equal to the
		// active download is removed.
		if ( mapInfos == null || mapInfos.size() == 0) return null;
		//将正在下载的地图从暂停列表中删除
		if (downloadInfo != null){
			int i;
			int len = mapInfos.size();
			for (i=0;i<len;i++){
				if (mapInfos.get(i).equals(downloadInfo)){
					break;
				}
			}
			if (i<len) mapInfos.remove(i);
		}
		return mapInfos;
	}

	private ArrayList<TOfflineMapInfo> loadLocalMaps(String dirPath,String mCityname) {
		ArrayList<TOfflineMapInfo> mapInfos = new ArrayList<TOfflineMapInfo>();
		OfflineMapFile offlineMapFile = new OfflineMapFile();
		File dir = new File(dirPath);
		File file;
		// Files are visited from the end of the listing and a .map whose url is already listed is
		// skipped, so the later file in listing order wins; the duplicate check runs before the
		// city filter.
		if (dir != null && dir.isDirectory()){
			String fileName;
			TOfflineMapInfo mapInfo;
			File[] children = dir.listFiles();
			for (int i=children.length;i>0;i--){
				file = children[i - 1];
				fileName = file.getAbsolutePath();
				if(fileName.endsWith(".map")){
					//离线地图(*.map)文件
					mapInfo = offlineMapFile.loadMapInfo(fileName);
					if (mapInfo != null && !containsMap(mapInfos,mapInfo)){
						mapInfo.setState(OFFLINEMAP_DOWNLOAD_FINISHED);
						if(mCityname != null && mCityname.length() != 0){
							if(mapInfo.getCity().contains(mCityname)){
								mapInfos.add(mapInfo);
							}
						}else
						{
						     mapInfos.add(mapInfo);
						}
					}
				}
			}
		}
		
		// Index entries are appended after the .map files, read once GetOffLinemap has been
		// called.
		VecMapView.GetOffLinemap();
		com.fenvalio.maps.OfflineMapIndex vegMap = VecMapView.getVecOffLineMap();
		if(vegMap== null){
			return mapInfos;
		}
		com.fenvalio.maps.OfflineMapIndex.OfflineMapInfo[] arrvegMap = vegMap.maps;
		if(arrvegMap== null){
			return mapInfos;
		}
		
		// Maps from the vector offline index are added without a duplicate check, as type 2 with
		// zoom range 18 to 11; with a city name, only those whose title contains it.
		for(int i = 0; i< arrvegMap.length; i++){
			
			TOfflineMapInfo mapInfo = new  TOfflineMapInfo();
			mapInfo.setUrl(arrvegMap[i].title);
			mapInfo.setPath(arrvegMap[i].filePath);
			mapInfo.setType(2);
			
			if(arrvegMap[i].center!= null){
				// Center values are scaled to millionths and truncated, so 39.5 becomes 39500000.
				GeoPoint point = new GeoPoint((int)(arrvegMap[i].center.x*1000000),
						(int)(arrvegMap[i].center.y*1000000));
				mapInfo.setCenter(point);
			}
			
			
			mapInfo.setZoomRange(18, 11);
			// The file size is cast to int, so sizes above 2147483647 bytes wrap.
			mapInfo.setSize((int)arrvegMap[i].fileSize);
			if(mCityname == null || mCityname.length() == 0
					|| (arrvegMap[i].title != null && arrvegMap[i].title.contains(mCityname))){
				mapInfos.add(mapInfo);
			}
		}
				
		return mapInfos;
	}
	
	private boolean containsMap(ArrayList<TOfflineMapInfo> mapInfos,TOfflineMapInfo mapInfo){
		// Matches by url only, searching from the end; a null or empty list contains nothing.
		if (mapInfos == null || mapInfos.size()==0) return false;
		for (int i=mapInfos.size();i>0;i--){
			if (mapInfos.get(i-1).getUrl().equals(mapInfo.getUrl())){
				return true;
			}
		}
		return false;
	}
	
	private TOfflineMapInfo findMap(String city,int type){
		TOfflineMapInfo mapInfo;
		ArrayList<TOfflineMapInfo> pausedMaps = loadPausedMaps();
		// Each call rereads every .dl record from disk; the first with equal city and type wins.
		if (pausedMaps == null) return null;
		for (int i=0;i<pausedMaps.size();i++){
            mapInfo = pausedMaps.get(i);			
		    if (mapInfo.getCity().equals(city) && mapInfo.getType()==type){
		    	return mapInfo;
		    }
		}
		return null;
	}
	
	/**
	 * 获取待下载的地图列表
	 * @return
	 */
	private ArrayList<TOfflineMapInfo> loadPausedMaps(){
		//下载目录
		String dlDirectoryName = MapSettings.getDataDir()+"tiandituSDK/";
		File dlDirectory = new File(dlDirectoryName);
		if (!dlDirectory.exists() || !dlDirectory.isDirectory()){
			dlDirectory.mkdirs();
		}
		ArrayList<TOfflineMapInfo> pausedMaps = new ArrayList<TOfflineMapInfo>();
		//遍历下载目录
		File[] children = dlDirectory.listFiles();
		for (int i=0;i<children.length;i++){
			if (children[i].isFile()){
				//该文件是一个文件
				String fileName = children[i].getName();
				// Only names ending in .map.dl are read, so a download's url must end in .map to
				// appear in the paused list.
				if (fileName.endsWith(".map.dl")){
					//该文件是离线地图(*.map)下载信息(*.dl)文件
					TOfflineMapInfo mapInfo = readMapInfo(children[i].getAbsolutePath());
					if (mapInfo != null){
						//添加到暂停列表中
						pausedMaps.add(mapInfo);
					}
				}
			}
		}
		// An empty list is returned as null, which findMap and getPausedMaps check for.
		if (pausedMaps.size() == 0) return null;
		return pausedMaps;
	}
	
	/**
	 * Writes nine GBK lines in the order readMapInfo reads them: city, type, version, temporary
	 * map path, downloaded bytes, total size, download url from getName, center or a blank line,
	 * and file name from getUrl. With the default mapPath and url a.map, line four is
	 * /sdcard/tianditu/staticmap/a.map.tmp.
	 */
	private void saveDownloadInfo(TOfflineMapInfo mapInfo){
		//下载信息目录
		String dlDirectoryName = MapSettings.getDataDir()+"tiandituSDK/";
		//下载信息文件路径
		String dlFileName = dlDirectoryName+mapInfo.getUrl()+".dl";
		//地图文件路径
		String mapFileName = mapPath+mapInfo.getUrl()+ tempSuffix;
		File dlFile;
		
		try {
			//删除原文件
			dlFile = new File(dlFileName);
			dlFile.delete();
			//新建文件
			FileOutputStream fos = new FileOutputStream(dlFileName);
			BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(fos,"GBK"));
			//写入城市名称
			bw.write(mapInfo.getCity()+"\n");
			//写入地图类型
			bw.write(Integer.toString(mapInfo.getType())+"\n");
			//写入地图版本号
			bw.write(Integer.toString(mapInfo.getVersion())+"\n");
			//写入地图文件路径
			bw.write(mapFileName+"\n");
			//写入已下载大小
			bw.write(Integer.toString(mapInfo.getDownloadedSize())+"\n");
			//写入地图总大小
			bw.write(Integer.toString(mapInfo.getSize())+"\n");
			//写入地图下载地址
			bw.write(mapInfo.getName()+"\n");
			//写入地图中心点
			GeoPoint center = mapInfo.getCenter();
			if (center != null){
				bw.write(center.toString()+"\n");
			}else{
				bw.write("\n");
			}
			//写入地图文件名
			bw.write(mapInfo.getUrl()+"\n");
			bw.close();
			fos.close();
		} catch (Exception e) {
			// Errors are only printed, so callers cannot tell whether the record was written.
			e.printStackTrace();
		}
	}
	
	private TOfflineMapInfo readMapInfo(String dlFileName){
		TOfflineMapInfo mapInfo = new TOfflineMapInfo();
		// A missing or non-numeric line in any numeric field throws, and the whole record is
		// dropped as null.
		try {
			FileInputStream fis = new FileInputStream(dlFileName);
			BufferedReader br = new BufferedReader(new InputStreamReader(fis,"GBK"));
			//城市名称
			mapInfo.setCity(br.readLine());
			//地图类型
            mapInfo.setType(Integer.parseInt(br.readLine()));
            //版本号
            mapInfo.setVersion(Integer.parseInt(br.readLine()));
		    //地图存储路径
            mapInfo.setPath(br.readLine());
            //已下载大小
            mapInfo.setDownloadedSize(Integer.parseInt(br.readLine()));
            //地图大小
            mapInfo.setSize(Integer.parseInt(br.readLine()));
            //地图下载地址
            mapInfo.setName(br.readLine());
            //地图中心点
            String point = br.readLine();
            if (point != null){
            	String[] values = point.split(",");
            	// The center line holds two comma-separated integers, passed to GeoPoint second
            	// value first.
            	mapInfo.setCenter(new GeoPoint(Integer.parseInt(values[1]),Integer.parseInt(values[0])));
            }
            //地图文件名
            mapInfo.setUrl(br.readLine());
            br.close();
            fis.close();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return mapInfo;
	}

	/**
	 * 查询可下载地图回调接口
	 */
	public static interface OnGetMapsResult {
		/**
		 * 查询可下载地图回调方法
		 * @param mapAdminSets 可下载地图集列表
		 * @param errorCode 错误码
		 */
		public void onGetResult(ArrayList<MapAdminSet> mapAdminSets,
				int errorCode);
	}

	/**
	 * 可下载地图集
	 */
	public static class MapAdminSet {
		private ArrayList<City> citys = null;
		private String name = null;
		/**
		 * Defaults to 1, MAP_SET_TYPE_PROVINCE.
		 */
		private int type = 1;
		
		/**
		 * 热门地图集
		 */
		public static final int MAP_SET_TYPE_HOTCITYS = 0;
		
		/**
		 * 城市地图集
		 */
		public static final int MAP_SET_TYPE_PROVINCE = 1;

		public MapAdminSet() {
			citys = new ArrayList<City>();
		}

		public void addCity(City city) {
			if (citys == null) {
				citys = new ArrayList<City>();
			}
			citys.add(city);
		}

		/**
		 * 获取城市集
		 * 
		 * @return
		 */
		public ArrayList<City> getCitys() {
			return citys;
		}

		public void setName(String name) {
			this.name = name;
		}

		/**
		 * 获取名称
		 * 
		 * @return
		 */
		public String getName() {
			return name;
		}
		
		public void setType(int type){
			this.type = type;
		}
		
		public int getType(){
			return type;
		}
	}

	/**
	 * 可下载地图的城市类
	 */
	public static class City {
		private ArrayList<TOfflineMapInfo> maps = null;
		private String name = null;
		private GeoPoint center = null;
		private int level = 0;

		public City() {
			maps = new ArrayList<TOfflineMapInfo>();
		}

		/**
		 * 地图列表
		 * 
		 * @return
		 */
		public ArrayList<TOfflineMapInfo> getMaps() {
			return maps;
		}

		/**
		 * 添加地图
		 * 
		 * @param map
		 */
		public void addMap(TOfflineMapInfo map) {
			if (maps == null) {
				maps = new ArrayList<TOfflineMapInfo>();
			}
			maps.add(map);
		}

		/**
		 * 设置城市名称
		 * 
		 * @param name
		 */
		public void setName(String name) {
			this.name = name;
		}

		/**
		 * 获取城市名称
		 * 
		 * @return
		 */
		public String getName() {
			return name;
		}

		/**
		 * 设置城市中心
		 * 
		 * @param center
		 */
		public void setCenter(GeoPoint center) {
			this.center = center;
		}

		/**
		 * 获取城市中心
		 * 
		 * @return
		 */
		public GeoPoint getCenter() {
			return center;
		}

		/**
		 * 设置城市级别
		 * 
		 * @param level
		 */
		public void setLevel(int level) {
			this.level = level;
		}

		/**
		 * 获取城市级别
		 * 
		 * @return
		 */
		public int getLevel() {
			return level;
		}
	}
	
	/**
	 * Streams one map from its download url into the .tmp file, resuming at the stored downloaded
	 * size; startDownload2 must be used to open the file and build the request, and it starts the
	 * thread itself.
	 */
	class DownloadTask extends Thread{
		
		private boolean stopped = false;
		
		private TOfflineMapInfo mapInfo = null;
		
		/**
		 * Path of the .dl record, not of the map; startDownload2 declares a local of the same name
		 * for the map path.
		 */
		private String filePath = null;
		
		private RandomAccessFile outputFile = null;

		private HttpParams httpParams = null;
		private HttpGet httpGet = null;

        public DownloadTask(TOfflineMapInfo mapInfo,String filePath){
        	this.mapInfo = mapInfo;
        	stopped = false;
        	this.filePath = filePath;
        }
		
		/**
		 * Adds the suffix to the stored path when absent and seeks to the downloaded size, so an
		 * existing partial file is continued; if opening fails the task is marked stopped and the
		 * thread never starts.
		 */
		public synchronized boolean startDownload2(){
			stopped = false;
			httpParams = new BasicHttpParams();
			// Connect and read timeouts are both 10 seconds.
			int timeOut = 10 * 1000;
			HttpConnectionParams.setConnectionTimeout(httpParams,timeOut);
			HttpConnectionParams.setSoTimeout(httpParams,timeOut);
			//打开URL
			httpGet = new HttpGet();
			try {
				String filePath = mapInfo.getPath();
				if (!filePath.endsWith(tempSuffix)){
					filePath += tempSuffix;
					mapInfo.setPath(filePath);
				}
				//打开输出文件
				outputFile = new RandomAccessFile(mapInfo.getPath(),"rw");
			    //跳到指定位置
				outputFile.seek(mapInfo.getDownloadedSize());
			} catch (Exception e) {
				e.printStackTrace();
				stopped = true;
				return false;
			}
			// Requests from the downloaded size to the end, for example bytes=5120- after 5120
			// bytes.
			httpGet.addHeader("Range", "bytes="
					+ mapInfo.getDownloadedSize() + "-");
			httpGet.setURI(URI.create(mapInfo.getName()));
			super.start();
			return true;
		}

		public void cancel(){
			stopped = true;
		}
		
		@Override
		public void run(){
			mapInfo.getDownloadedSize();
			HttpResponse response = null;
			InputStream istream = null;
			HttpClient httpClient = new DefaultHttpClient(httpParams);
			try{
			   response = httpClient.execute(httpGet);
			   int statusCode = response.getStatusLine().getStatusCode();
			    // Any other status ends the run with no bytes written and no progress saved.
			    if(statusCode != 200 && statusCode != 206){
			    	return;
			    }
			    // The start offset is read back from the request's first header, the Range header,
			    // by taking the digits between = and -; bytes=5120- gives 5120. A 200 reply
			    // carries the whole file even though a range was asked for.
			    Header[] headers = httpGet.getAllHeaders();
		        String content_range = headers[0].getValue();
		        int index = content_range.indexOf("=");
		        String startPosStr = content_range.substring(index+1, content_range.indexOf("-"));
		        int startPos = Integer.parseInt(startPosStr);
		        if (statusCode == 200 && startPos != 0){
		        	//服务器返回完整文件，从头写入
		        	startPos = 0;
		        	outputFile.seek(0);
		        }
		        istream = response.getEntity().getContent();
		        //读缓冲区，把网络上要下载的文件读到此缓冲区，再写入文件输出流
				byte[] mbyte = new byte[1024];
				int c = 0;
				     
				while(true) {
					c = istream.read(mbyte);
					// Completion needs the stream to end while the manager still has a task and
					// this one is not stopped; any other exit keeps progress as a pause.
					if (c == -1 || downloadTask == null || stopped){
						if(outputFile != null){
							outputFile.close();
						}
						if (downloadTask != null && !stopped){
							//地图下载完成，删除*.dl文件
							new File(filePath).delete();
							mapInfo.setDownloadedSize(mapInfo.getSize());
							//将临时文件名重命名为目标文件名
							String s = mapInfo.getPath();
							String endPath = s.substring(0, s.length()-tempSuffix.length());
							new File(mapInfo.getPath()).renameTo(new File(endPath));
							mapInfo.setPath(endPath);
							//设置地图下载状态为已下载
							mapInfo.setState(OFFLINEMAP_DOWNLOAD_FINISHED);
							break;
						}
						//下载任务被暂停，保存下载进度
						mapInfo.setDownloadedSize(startPos);
						synchronized (TOfflineMapManager.this) {
							//下载信息文件已被删除时不再保存
							if (new File(filePath).exists()) saveDownloadInfo(mapInfo);
						}
						break;
					}
					outputFile.write(mbyte, 0, c);
					startPos += c;
					mapInfo.setDownloadedSize(startPos);
				}
			}catch(Exception e){
				e.printStackTrace();
			}finally{
           stopped = true;
           // Cleared on every exit, an error status too, but only while this task is still the
           // active one, so a newer download keeps its info.
           if (downloadTask == this) downloadInfo = null;
			}
		}
	}
	
}

/*
 * Loads map-type and layer definitions from an XML config and answers lookups on them. The
 * constructor calls downloadLayers, which first has LoadHandler parse the config bundled in
 * assets. It then starts a background thread that fetches a fresh copy from layersUrl, saves it
 * under dataPath and posts its path back so LoadHandler reloads from that file. loadLayers fills
 * mapTypes through parseMapType, which also gathers every distinct layer into layers via addLayer.
 * setPlaceNames and isValidLayerName keep a separate list of allowed layer names and tell the
 * MapView whether a place-name layer is present.
 */
package com.fenvalio.android.mapdata;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Xml;

import com.fenvalio.android.guide.RouteKey;
import com.fenvalio.android.maps.MapView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.URI;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.xmlpull.v1.XmlPullParser;

/**
 * 图层数据管理类
 *
 */
public class LayerManager {
	
	/*
	 * 地图类型对象
	 */
	public static class MapType 
	{
		public String name = null;		/*  地图类型名称 */
		public ArrayList<String> layerNames = new ArrayList<String>();	/* 图层名称列表 */
		public int type = 0;		/*  地图类型ID */
		public int minLevel = 0;	/*  地图最小缩放级数 */
		public int maxLevel = 0;	/*  地图最大缩放级数  */
		/**
		 * Outer index is level minus minLevel, so it has maxLevel - minLevel + 1 slots; each inner
		 * array is sized by its Level element's count and holds that level's layers in document
		 * order.
		 */
		public RouteKey layersByLevel[][] = null;	/*  按级数存取图层标签   */
	};
	
	/**
	 * Replaced as a whole by loadLayers only when a parse yields at least one map type; stays
	 * empty until then.
	 */
	private ArrayList<MapType> mapTypes = null;
	/**
	 * Every distinct layer seen across all map types, searched by getLayerIdByName.
	 */
	private ArrayList<RouteKey> layers = null;
	/**
	 * Directory where the downloaded config is saved; set in the constructor and created by the
	 * download thread if absent.
	 */
	private String dataPath = null;
	
	private final String layersFileName = "layers.xml";	/*  图层配置文件名     */
	private final String layersUrl = ServiceConfig.getLayerService();   /*  图层配置文件的URL   */
	private boolean loaded = false;		           /*  图层配置文件是否已读取 */
	private Context context = null;
	private MapView mapView = null;
	/**
	 * Null means no list is set, in which case isValidLayerName accepts only the background name.
	 */
	private String[] placeNames = null;    /* 当前「地图层」中「地名标注层」的名称 */
	
	/*
	 * 构造函数
	 */
	public LayerManager(Context context,MapView mapView)
	{
		this.mapView = mapView;
		this.context = context;
		/*
		 *获取根目录
		 */
		dataPath = Environment.getDataDirectory().toString();
		dataPath = dataPath+"/data/";
		dataPath = dataPath+context.getPackageName();
		dataPath = dataPath + "/files/tianditu/";
		
		mapTypes = new ArrayList<MapType>();
		layers = new ArrayList<RouteKey>();
		// Runs last because loadLayers reads context and needs both lists allocated; the bundled
		// config is parsed before the constructor returns.
		downloadLayers();
	}
	
	/*
	 * 根据地图类型和目录ID返回图层名称列表
	 */
	public String[] getLayerNames(int id)
	{
		if (mapTypes == null) 
		{
			return null;
		}
		for (int i = 0; i < mapTypes.size(); i++) 
		{   
			LayerManager.MapType  mt = mapTypes.get(i);
			if (mt.type == id && mt.layerNames != null && mt.layerNames.size() != 0) 
			{
				// Returns a fresh copy, so callers can change the array without touching the map
				// type's list; null covers both an unknown id and a type with no names.
				String[]  ss = new String[mt.layerNames.size()];
				for (int j = 0; j < ss.length; j++) 
				{
					ss[j] = mt.layerNames.get(j);
				}
				return ss;
			}
		}
		return null;
	}
	
	/*
	 * 根据地图类型id和缩放级数返回标签
	 */
	public RouteKey[] getLayersByLevel(int maptypeId, int level)
	{
		if (mapTypes == null) 
		{
			return null;
		}
		for (int i = 0; i < mapTypes.size(); i++) 
		{
			LayerManager.MapType mt = mapTypes.get(i);
			if (mt.type == maptypeId) 
			{
				// level is not checked against the range here, so callers must keep it between
				// minLevel and maxLevel; e.g. minLevel 3 and level 5 read slot 2.
				return mt.layersByLevel[level - mt.minLevel];
			}
		}
		return null;
	}
	
	/*
	 * 根据图层名称返回图层ID
	 */
	public int getLayerIdByName(String name)
	{
		for (int i = 0; i < layers.size(); i++) 
		{
			RouteKey layer = (RouteKey) this.layers.get(i);
			if (layer.getKey().equals(name)) 
			{
				return layer.getId();
			}
		}
		// -1 means no layer has that key; if keys repeat, the first match in layers wins.
		return -1;
	}
	
	/*
	 * 获取地图类型名字
	 */
	public String[] getMapTypeNames()
	{
		// Null until a loadLayers call has finished; after that the names follow mapTypes order.
		if (this.loaded == true) 
		{
			String[] names = new String[this.mapTypes.size()];
			for (int i = 0; i < this.mapTypes.size(); i++) 
			{
				names[i] = ((LayerManager.MapType)this.mapTypes.get(i)).name;
			}
			return names;
		}
		return null;
	}
	
	/*
	 * 根据地图名字获取地图类型ID
	 */
	public int getMapTypeIdByName(String name)
	{
		// Returns 0 when nothing is loaded but -1 when types exist and none has this name, so
		// callers can tell the two apart.
		if (mapTypes == null || mapTypes.size() == 0) 
		{
			return 0;
		}
		for (int i = 0; i < mapTypes.size(); i++) 
		{
			LayerManager.MapType mt = mapTypes.get(i);
			if (mt.name.equals(name)) 
			{
				return mt.type;
			}
		}
		return -1;
	}
	
	/*
	 * 获取地图最小缩放级数
	 */
	public int  getMinLevel(int id)
	{
		// 0 serves both for no loaded types and for an unknown id; getMaxLevel below follows the
		// same rule.
		if (mapTypes == null || mapTypes.size() == 0) 
		{
			return 0;
		}
		for (int i = 0; i < mapTypes.size(); i++) 
		{
			LayerManager.MapType mt = mapTypes.get(i);
			if (mt.type == id) 
			{
				return mt.minLevel;
			}
		}
		return 0;
	}
	
	/*
	 * 获取地图最大缩放级数
	 */
	public int getMaxLevel(int id)
	{
		if (mapTypes == null || mapTypes.size() == 0) 
		{
			return 0;
		}
		for (int i = 0; i < mapTypes.size(); i++) 
		{
			LayerManager.MapType mt = mapTypes.get(i);
			if (mt.type == id) 
			{
				return mt.maxLevel;
			}
		}
		return 0;
	}
	
	/*
	 * 返回图层的url
	 * @param maptypeId:地图ID
	 * @param labelSetId:图层ID
	 * @param labelSetType:标签样式ID
	 * @param level:地图缩放级数
	 */
	public String getLayerUrl(int maptypeId, int labelSetId, int labelSetType, int level)
	{
		if (mapTypes == null) 
		{
			return null;
		}
		/*
		 * 找到要获取图层的地图类型
		 */
		LayerManager.MapType mt = null;
		for (int i = 0; i < mapTypes.size(); i++) 
		{
			if (((LayerManager.MapType)mapTypes.get(i)).type == maptypeId) 
			{
				mt = (LayerManager.MapType)mapTypes.get(i);
				break;
			}
		}
		if (mt == null) 
		{
			return null;
		}
		
		// Out-of-range levels return null here, unlike getLayersByLevel, which indexes without
		// this check.
		if (level > mt.maxLevel || level < mt.minLevel) 
		{
			return null;
		}
		for (int j = 0; j < mt.layersByLevel[(level - mt.minLevel)].length; j++) 
		{
			RouteKey l = mt.layersByLevel[(level - mt.minLevel)][j];
			// A layer matches only when both its id and its style type agree; null slots left by a
			// Level whose count exceeds its Layer elements are skipped.
			if (l != null && l.getId() == labelSetId && l.getType() == labelSetType) 
			{
				// The label, cut at its first comma during parsing, is what is returned as the
				// URL.
				return mt.layersByLevel[(level - mt.minLevel)][j].getLabel();
			}
		}
		return null;
	}
	
	/*
	 * 添加标签到相应的数组中
	 */
	private void addLayer(RouteKey layer)
	{
		for (int i = 0; i < this.layers.size(); i++) 
		{
			RouteKey l = (RouteKey)this.layers.get(i);
			// Duplicates are judged by RouteKey.equals, so the same layer appearing under several
			// map types or levels is listed once.
			if (l.equals(layer)) 
			{
				return;
			}
		}
		this.layers.add(layer);
	}
	
	/*
	 * 解析地图类型数据
	 */
	private MapType parseMapType(XmlPullParser parser)throws Exception
	{
		LayerManager.MapType mt = new LayerManager.MapType();
		 
		// Attributes are read by position: 0 name, 1 type id, 2 min level, 3 max level, 4
		// comma-separated layer names, so their order in the XML matters.
		mt.name = String.copyValueOf(parser.getAttributeValue(0).toCharArray());
		mt.type = Integer.parseInt(parser.getAttributeValue(1));
		mt.minLevel = Integer.parseInt(parser.getAttributeValue(2));
		mt.maxLevel = Integer.parseInt(parser.getAttributeValue(3));
		
		String names = parser.getAttributeValue(4);
		if (names != null) 
		{
			// Splits on commas, e.g. "a,b," gives a and b; the trailing empty piece is dropped by
			// the length check, but an empty piece between two commas is kept.
			while (names.contains(",")) 
			{
				int index = names.indexOf(",");
				String name = names.substring(0, index);
				mt.layerNames.add(name);
				names = names.substring(index + 1);
			}
			
			if (names.length() != 0) 
			{
				mt.layerNames.add(names);
			}
		}
		// One slot per level inclusive; e.g. levels 3 to 5 give 3 slots.
		mt.layersByLevel = new RouteKey[(mt.maxLevel - mt.minLevel + 1)][];
		
		int eventType = parser.getEventType();
		int levelIndex = 0;
		int layerIndex = 0;
		RouteKey layer = null;
		// Continues from the MapType start tag and returns at the matching end tag, leaving the
		// caller's parser on it.
		while (eventType != XmlPullParser.END_DOCUMENT) 
		{
			switch (eventType) 
			{
				case XmlPullParser.START_TAG:
					String tagName = parser.getName();
					if (tagName.equals("Level")) 
					{
						// Attribute 1 of a Level is the number of layers it holds; it fixes the
						// inner array size, and each following Layer fills the next slot.
						int num = Integer.parseInt(parser.getAttributeValue(1));
						mt.layersByLevel[levelIndex] = new RouteKey[num];
						layerIndex = 0;
						if (parser.getEventType() == XmlPullParser.END_TAG ) 
						{
							levelIndex++;
						}
					}
					if (tagName.equals("Layer")) 
					{
						layer = new RouteKey();
						int  type = Integer.parseInt(parser.getAttributeValue(0));
						int  id = Integer.parseInt(parser.getAttributeValue(1));
						
						String key = parser.getAttributeValue(2);
						layer.setType(type);
						
						layer.setId(id);
						layer.setKey(key);
						
						// nextText moves the parser to this Layer's end tag, so the check below
						// stores the layer here and the following next() steps past that end tag;
						// the END_TAG branch therefore does not store it a second time.
						String label = parser.nextText().trim();
						// Only the text before the first comma is kept, e.g. "a,b" becomes "a".
						if (label.contains(",")) 
						{
							label = label.substring(0, label.indexOf(","));
							layer.setLabel(label);
						}
						layer.setLabel(label);
						this.addLayer(layer);
						if (parser.getEventType() == XmlPullParser.END_TAG)
						{
							mt.layersByLevel[levelIndex][layerIndex] = layer;
							layerIndex++;
						}
					}
					break;
				case XmlPullParser.END_TAG:
					tagName = parser.getName();
					if (tagName.equals("Level")) 
					{
						// A Level's end moves on to the next slot of layersByLevel.
						levelIndex++;
					}
					else if (tagName.equals("Layer")) 
					{
						mt.layersByLevel[levelIndex][layerIndex] = layer;
						layerIndex++;
					}
					else if (tagName.equals("MapType")) 
					{
						// Ends this map type and hands control back to loadLayers.
						return mt;
					}
					break;
			   default:    break;
			}
			eventType = parser.next();
		}
		return mt;
	}
	
	/*
	 * 读出地图类型数据（路径为空时读取assets中的配置文件）
	 */
	final void loadLayers(String filePath)throws Exception
	{
		// Built in a local list first, so a file that parses to no map types leaves the current
		// data in place.
		ArrayList<MapType> mapTypes = new ArrayList<MapType>();
		
		AssetManager am = this.context.getAssets();
		InputStream in = null;
		
		// A null path reads the bundled assets copy; otherwise the file at the given path is read.
		if(filePath == null)
			in = am.open(this.layersFileName);
		else
			in = new FileInputStream(filePath);
		
		/*
		 * 生成xml解析器
		 */
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(in,"UTF-8");
		
		int eventType = parser.getEventType();	
		while(eventType != XmlPullParser.END_DOCUMENT){
			switch (eventType) 
			{
			case XmlPullParser.START_DOCUMENT:
				/*
				 * do nothing
				 */
				break;
			case XmlPullParser.START_TAG:
				String tagName = parser.getName();
				// Only MapType elements are handled at this level; parseMapType consumes
				// everything up to its end tag.
				if(tagName.equals("MapType"))
				{
					MapType mt = parseMapType(parser);
					if(mt != null)
						mapTypes.add(mt);
				}
				break;
			default:
				break;
			}
			eventType = parser.next();
		}
		
		// A parse exception propagates to LoadHandler before the swap below, so the previous data
		// stays and loaded is not set.
		in.close();
		
		if(mapTypes != null && mapTypes.size() > 0){
			this.mapTypes.clear();
			this.mapTypes.addAll(mapTypes);
		}
		// Set even when nothing was found, so getMapTypeNames then returns the previous names or
		// an empty array.
		this.loaded = true;
	}
	
	/*
	 * 下载图层配置文件
	 */
	private void downloadLayers()
	{
		// Cleared first; the synchronous load just below sets it again.
		this.loaded = false;
		Message msg = handler.obtainMessage();
		msg.what = 1;
		// dispatchMessage runs handleMessage on this thread at once, and with obj left null
		// loadLayers reads the assets copy before the download starts.
		handler.dispatchMessage(msg);
				
		new Thread(new Runnable(){
			@Override
			public void run() {
				BasicHttpParams httpPara = new BasicHttpParams();
				
				// Connect and read timeouts of 20000 ms each.
				HttpConnectionParams.setConnectionTimeout(httpPara, 20000);
				HttpConnectionParams.setSoTimeout(httpPara, 20000);
				HttpGet request = new HttpGet();
				
				/* 检测是否存在目录 */
				File dd = new File(LayerManager.this.dataPath);
				// The directory is created before the URL check, so it exists even when no
				// download happens.
				if (!dd.exists()) 
				{
					dd.mkdirs();
				}
				HttpClient  httpClient = new DefaultHttpClient(httpPara);
				// With no configured URL the bundled config stays in use.
				if(LayerManager.this.layersUrl == null || LayerManager.this.layersUrl.equals(""))
					return;
				
				request.setURI(URI.create(LayerManager.this.layersUrl));
				try 
				{
					HttpResponse response = httpClient.execute(request);
					// Only status 200 or 206 is written to disk; any other status leaves the last
					// saved file and the loaded data unchanged.
					if ((response.getStatusLine().getStatusCode() != 200) && 
						(response.getStatusLine().getStatusCode() != 206)) return;
						InputStream in = response.getEntity().getContent();
						// A response without a Content-Type header is dropped before anything is
						// written.
						if (response.getEntity().getContentType() == null) return;
						
						/*
						 * 写入到指定文件
						 */
						RandomAccessFile dos = new RandomAccessFile(LayerManager.this.dataPath+LayerManager.this.layersFileName, "rw");
						// Truncates any earlier copy so a shorter download leaves no stale bytes
						// at the end.
						dos.setLength(0);
						byte[] buffer = new byte[1024];
						int count =0;
						while((count = in.read(buffer))!= -1)
						{
							dos.write(buffer,0,count);
						}
						in.close();
						dos.close();
						
						Message msg = handler.obtainMessage();
						msg.what = 1;
						// Unlike the first message, this one carries the saved file's path, so
						// loadLayers reads the download instead of the assets copy.
						msg.obj = (LayerManager.this.dataPath + LayerManager.this.layersFileName);
						// Sent to the handler's looper, so the reload runs on the thread that draws.
						handler.sendMessage(msg);
						
					} catch (IOException e) {
						
					}

			}
			
		}).start();
	}
	
	/*
	 * Handler，用于加载图层
	 */
	
	Handler handler = new LoadHandler(this);
	
	/**
	 * 设置地名标注层名称
	 * @param names 图层名称列表
	 */
	public void setPlaceNames(String[] names) {
		/* 允许的名称数量上限 */
		int MAX_LENGTH = 20;
		// A list of 20 or more names is ignored entirely and the previous names stay; e.g. 19
		// names are accepted.
		if (names != null && names.length >= MAX_LENGTH) {
			return;
		}
		
		// Null or empty clears the list and tells the map view there is no place-name layer.
		if (names == null || names.length == 0) {
			this.placeNames = null;
			mapView.setPlaceName(false);
			return;
		}
		this.placeNames = new String[names.length];
		int i = 0, k = 0;
		boolean isPlaceName = false;
		// Copying stops at the first null or empty entry, leaving later slots null; e.g. ["a", "",
		// "b"] keeps only "a".
		while (i < this.placeNames.length &&
				names[i] != null && names[i].length() != 0) {
			this.placeNames[k] = new String(names[i]);
			// Any copied name containing 地名 turns the map view's place-name flag on.
			if (this.placeNames[k].contains("地名")) {
				isPlaceName = true;
			}
			k++;
			i++;
		}
		mapView.setPlaceName(isPlaceName);
	}
	
	public String[] getPlaceNames() {
		return this.placeNames;
	}
	
	public boolean isValidLayerName(String name) {
		if( name == null || name.length() == 0)
			return false;
		// The background layer name is valid regardless of the place-name list.
		if (name.equals("背景")) {
			return true;
		}
		if( this.placeNames == null || this.placeNames.length == 0 )
			return false;
		int i = 0;
		while( i < this.placeNames.length )
		{
			// Null slots, left when the input had a null or empty entry before its end, never
			// match.
			if( name.equals( this.placeNames[i] ) )
				return true;
			i++;
		}
		
		return false;
	}
	
}

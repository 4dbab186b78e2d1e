/*
 * Builds map point-of-interest searches, runs each one on a background thread, and parses the JSON
 * reply into either a list of PoiInfo entries or a tree of provinces and cities. Each public
 * search overload fills a BusSearchRequest and hands it to startSearch. startSearch cancels any
 * running search, stamps paging from mStartNum and sCount, calls SearchClient.request and passes
 * the text to parseResult. mResult, mResultType, mAllCount and mKeyword are instance state written
 * on the worker thread; unless the search was cancelled, the worker stores mResult and posts
 * message 1 to mHandler, after which getCityList and getAllCount read it. sMapView is static and
 * must be set through setMapView before building an instance or running a bounded search.
 */
package com.fenvalio.android.maps;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.fenvalio.android.guide.BusSearchRequest;
import com.fenvalio.android.mapdata.SearchClient;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * POI搜索<br>
 */
public class PoiSearch {
	/**
	 * Static and shared by every instance; handed to each SearchClient at construction and read
	 * for the zoom level in bounded searches.
	 */
	private static  MapView  sMapView = null ;
	 /**
	  * Static, so setCount on any instance changes the page size for all of them; copied into the
	  * request's count each time a worker starts.
	  */
	 static  int        sCount = 300 ; //一次搜索请求的个数 , 默认300
	
	OnGetPoiResultListener mListener = null ; 		//回调接口
	/**
	 * Thread of the latest search; null after cancelSearch, which the worker reads as cancelled
	 * with no newer search started.
	 */
	private SearchThread mSearchThread = null ; 		//搜索线程
	
	/**
	 * Set from the reply's resultType: 1, 2 or 3 select a parser below, and -51 marks a missing
	 * key; reset to 0 when a cancelled search ends with no newer one.
	 */
	int           mResultType = 0 ;         		        //搜索结果类型 
	protected  Context mContext = null ;
	/**
	 * Sent as request.start; when it is 0, prompt entries are also placed ahead of the POIs.
	 */
	int       mStartNum = 0 ;                      //列表开始位	
	/**
	 * Holds the last "count" parsed from a reply; a reply whose count is missing or non-numeric
	 * leaves the previous search's value in place.
	 */
	private int       mAllCount = 0 ;
	/**
	 * Cleared at the start of every search and refilled only by parseStatistics, so it is non-null
	 * only after a region-statistics reply that carries a keyword.
	 */
	String   mKeyword = null ;				    //对于全国的区域统计 , 统计的关键字
	/**
	 * Replaced from the worker thread once parsing finishes, and nulled there again if the search
	 * was cancelled without a newer one; read it only after the handler message arrives.
	 */
	SearchResult  mResult = null ; 					//对于当前搜索结果，如果搜索失败，mResult为null
	/**
	 * Built once per instance; performs the blocking request on the worker thread and fills
	 * view-dependent request fields through fillViewState.
	 */
	SearchClient         mRequester = null ;
	 /**
	  * Created together with the instance; the worker thread sends its completion message here.
	  */
	 Handler   mHandler =  new PoiSearchHandler(this) ; 
	
	/**
	 * The three fields are copied as text from the reply's name, adminCode and count keys, except
	 * the synthetic priority entry built in parseCities.
	 */
	public static class CityInfo{
		//城市code、 城市name 、 城市num(-1: 该城市的poi点个数为0个或未知)
		public String mStrCode ;
		public String mStrName ;
		public String mStrNum ;
	}
	
	/**
	 * Parsers store ProvinceInfo objects in mCitys even though it is typed as CityInfo, which lets
	 * parseJsonResult cast children back; nesting depth follows the reply's childAdmins.
	 */
	public static class ProvinceInfo extends CityInfo{
		//城市包含了所有子城市
		private ArrayList<CityInfo> mCitys = null ;
		ProvinceInfo(){
			mCitys = new ArrayList<CityInfo>() ;
		} 
		/**
		 * Returns the live list, so changes made by the caller show up in mResult.
		 */
		public ArrayList<CityInfo> getCitys() {
			return mCitys ;
		}
	}
	
	/**
	 * Only the list that matches mResultType is filled; the other stays empty rather than null.
	 */
	class SearchResult{
		//搜索结果 : POI列表 or 城市列表
		ArrayList<PoiInfo>   pois = new ArrayList<PoiInfo>() ; 
		ArrayList<ProvinceInfo>   provinces = new ArrayList<ProvinceInfo>();
	}
	
	/**
	 * mCancelled is written by the calling thread in cancelSearch and read by the worker after its
	 * request returns.
	 */
	class SearchThread extends Thread{
		//为true时不再通知搜索结果
		public boolean mCancelled = false ;
		public BusSearchRequest mParam = null ;
	}
	/**
	 * 构造函数<br>
	 * @param  context 上下文实例
	 * @param  listener 回调接口实例
	 */
	public  PoiSearch(Context context  , OnGetPoiResultListener listener) {
		mContext = context ;
		mListener = listener ;
		// Captures sMapView as it is now; a later setMapView call does not change the value this
		// client was given.
		mRequester = new SearchClient(sMapView) ;
	}
	
	/**
	 * 设置mapview<br>
	 * @parm mapView
	 */
	static void setMapView(MapView mapview)
	{
		// Reaches only instances built afterwards, plus bounded searches on any instance, since
		// those read sMapView directly.
		sMapView = mapview ;
	}
	/**
	 * 搜索(范围搜索)<br>
	 * @param keyword 搜索关键字
	 * @param geo_left_top 搜索范围 : 左上角经纬度<br>
	 * @param geo_rigth_bottom 搜索范围 : 右下角经纬度<br>
	 */
	public void search(String keyword , GeoPoint geo_left_top  , GeoPoint geo_rigth_bottom){
		BusSearchRequest request = new BusSearchRequest() ;
		request.keyword = keyword; 
		request.adminCode = "";
		// Without both corners the search uses query type 7 with an empty admin code, and the
		// view-dependent fields come from fillViewState.
		if(geo_left_top==null || geo_rigth_bottom==null){
			request.queryType = "7";
			mRequester.fillViewState(request);	
		}else{
			// For example, a left-top of longitude 116300000 and latitude 40000000 (E6) with a
			// right-bottom of 116500000 and 39800000 gives "116.3,39.8,116.5,40.0".
			request.mapBound = "" + geo_left_top.getLongitudeE6()/1000000.0 + ","; //左上lx
			request.mapBound+= "" + geo_rigth_bottom.getLatitudeE6()/1000000.0 + ","; //右下ly
			request.mapBound+= "" + geo_rigth_bottom.getLongitudeE6()/1000000.0 + ","; //右下lx
			request.mapBound+= "" + geo_left_top.getLatitudeE6()/1000000.0 ; //左上ly
			
			// Reads the static sMapView, so setMapView must have been called before any bounded
			// search.
			request.level = ""+ sMapView.getMapPosition().zoom;
			request.queryType = "2" ;
		}
	
		startSearch(request) ;
	}
	
	public void search( String strAdcode, String keyword ) {
		BusSearchRequest request = new BusSearchRequest() ;
		// Same query type 7 as the unbounded range search, but carrying the caller's admin code
		// instead of an empty one.
		request.queryType = "7";
		request.keyword = keyword; 
		request.adminCode = strAdcode ;

		mRequester.fillViewState(request);
		startSearch(request) ;
	}
	/**
	 * 搜索(周边搜索)<br>
	 * @param keyword 搜索关键字
	 * @param geo 周边搜索中心点
	 * @param distance 周边搜索半径<br>
	 */
	public void search( String keyword , GeoPoint geo , int distance ){
		BusSearchRequest request = new BusSearchRequest() ;
		request.keyword = keyword;
		request.adminCode = "";

		mRequester.fillViewState(request);
		// Assigned after fillViewState, so these values win over anything fillViewState wrote to
		// the same fields.
		request.queryType = String.valueOf(3);
		request.queryRadius = String.valueOf(distance);
		// Formatted as "lon,lat" in decimal degrees; for example, E6 values 116500000 and 39500000
		// give "116.5,39.5".
		request.pointLonlat =  "" + geo.getLongitudeE6()/1000000.0 + ","; //经度x
		request.pointLonlat+=  "" + geo.getLatitudeE6()/1000000.0 ; //纬度y
		
		startSearch(request);
	}
	
	/**
	 * Only uuid is set, which makes parseResult choose the single-station bus line parser.
	 */
	public void search( String  strUid ) {
		BusSearchRequest request = new BusSearchRequest() ;
		// An empty uid instead goes through the general JSON parser.
		request.uuid = strUid ;
		
		startSearch(request) ;
	}
	
	/**
	 * 获取城市列表
	 * @return mCityList 城市信息列表
	 */
	public ArrayList<ProvinceInfo> getCityList(){
		ArrayList<ProvinceInfo> result = null ;
		// Null before any result and when the last search failed or was cancelled; after a POI or
		// area search the list is empty, not null.
		if(mResult == null){
			result = null ;
		}else{
			result = mResult.provinces ;
		}
		
		return result ;
	}
	
	/**
	 * 取消检索功能.
	 */
	public void cancelSearch()
	{
		// Only flags the old worker, which still finishes its request; the flag just stops it from
		// publishing.
		if(null != mSearchThread)
		{
			mSearchThread.mCancelled = true ;
		}
		mSearchThread = null;
	}
////////////////////////////////////////////////////////////////////////////////
	
	private boolean startSearch(BusSearchRequest request){
		//设置搜索的关键字 (For 行政区域统计)
		mKeyword = null ;
		// Cancels before replacing mSearchThread, so a still-running earlier worker sees a
		// non-null mSearchThread and leaves mResult to this new search.
		cancelSearch() ;
		
		mSearchThread = new SearchThread(){ 
			@Override
			public void run() {
				SearchResult result = null ;
				
				try{
					//开始执行查询 
					mParam = new BusSearchRequest() ;
					// The caller's request object itself is used, so start and count below are
					// written into it.
					mParam = request ;
					mCancelled = false;

					//设置查询结果的范围
					mParam.start = mStartNum;
					mParam.count = sCount;
					// Blocking network call; any of the three caught exceptions leaves result
					// null.
					String  strJson = mRequester.request(mParam , 1) ;
					result = parseResult(mParam , strJson) ;
					
				}catch (ClientProtocolException e) {
					e.printStackTrace() ;
				}catch (IOException e) {
					e.printStackTrace() ;
				}catch (JSONException e) {
					e.printStackTrace() ;
				}
				
				// Runs even after a caught exception, so a failed request still posts message 1,
				// with mResult set to null.
				if (mCancelled){
					// A cancelled worker clears shared state only when no newer search has taken
					// over; otherwise the newer worker owns mResult and mResultType.
					if (mSearchThread == null){
						mResult = null ;
						mResultType = 0 ;
					}
				}else{
					// Stored before sending, so whatever handles message 1 can read this search's
					// result.
					mResult = result ;
					Message message = mHandler.obtainMessage();
					message.what = 1 ;
					mHandler.sendMessage(message); ;
				}
			}
		} ;

		mSearchThread.start() ;
		return true ;
	}
	
	
	/**
	 * Parser choice depends only on the request: a non-empty uuid selects the single-stop bus
	 * reply, and anything else goes through the type-switched JSON parser.
	 */
	private SearchResult   parseResult(BusSearchRequest request , String jsonText){
		SearchResult  resultObj = new SearchResult() ;

		SearchResult    result = null ;
		if(request.uuid != null && !request.uuid.equals("")){ //按uid进行公交站点的解析
			result = parseBusLineResult(jsonText)	;
		}else{
			//返回json格式解析
			result = parseJsonResult(jsonText) ;
		}
		
		return result ;
	}
	
	/*
	 * 此方法用于json格式的解析
	 */
	private SearchResult   parseJsonResult(String jsonText){
		SearchResult result = null ;
		// Null, an empty string and the literal text "null" all mean no reply, and each gives a
		// null result.
		if(jsonText == null || jsonText.equals("null") 
		   || jsonText.equals("")){
			return result ;
		}

		int     parseNum = 0 ;
		JSONObject  jsonObj = null ;
		
		try {
			jsonObj = new JSONObject(jsonText)  ;
		} catch (JSONException e1) {
			e1.printStackTrace() ;
			return result ;
		} 
		
		//2.1 解析总数
		try {
			mAllCount = Integer.parseInt(jsonObj.getString("count")) ;
		} catch (NumberFormatException e) {
			e.printStackTrace() ;
		} catch (JSONException e) {
			e.printStackTrace() ;
		}
		
		// A zero total ends parsing with a null result, the same as a failed search.
		if(mAllCount == 0){
			return result ;
		}
		
		//2.2 解析结果类型
		try {
			parseNum = Integer.parseInt(jsonObj.getString("resultType")) ;
		} catch (JSONException e) {
			e.printStackTrace() ;
			// -51 matches no case below, so the result becomes an empty SearchResult rather than
			// null.
			parseNum = -51 ;
		}
		
		mResultType = parseNum ;   	
		
		result = new SearchResult() ;
		switch(mResultType){
		case  1:		//1    普通POI搜索结果
			if(mStartNum == 0 ){
				//对于翻页多次这里就不应该再重复添加了， mStartNum是请求的时候设置上的
				parsePrompts(jsonObj , result.pois);
			}
			parsePois(jsonObj , result.pois);
			
			break ;
		case  2:		//2    行政区域搜索
			// The list starts with the priority block (code "-1"), followed by the country list
			// from allAdmins.
			ArrayList<ProvinceInfo> resultObject = parseStatistics(jsonObj) ;
			if (resultObject != null) {
				for (int i = 0; i < resultObject.size(); i++) {
					ProvinceInfo city = resultObject.get(i) ;
					// Entries before the one coded 156000000 are kept as they are; that entry is
					// replaced by copies of its children, and the loop stops there. Example:
					// [priority, A, N (156000000) with children X and Y, C] becomes [priority, A,
					// X, Y].
					if (city.mStrCode.equals("156000000")) {
						//添加全部城市的列表
						for (int j = 0; j < city.mCitys.size(); j++) {
							// Each copy is a new ProvinceInfo, but its mCitys gets the same
							// grandchild objects by reference.
							ProvinceInfo province = new ProvinceInfo() ;
							// The cast holds because parseChildAdmins stores only ProvinceInfo
							// children.
							ProvinceInfo temp = (ProvinceInfo) city.mCitys.get(j) ;
							province.mStrCode = temp.mStrCode ;
							province.mStrName = temp.mStrName ;
							province.mStrNum = temp.mStrNum ;
							province.mCitys.addAll(temp.mCitys) ;
							
							result.provinces.add(province) ;
						}
						break ;
					} else {
						result.provinces.add(resultObject.get(i)) ;
					}
				}				
			}
			break ;
			
		case  3:  //3     行政区域范围查询
			// An area reply yields a single PoiInfo in pois.
			parseArea(jsonObj , result.pois) ;
			
			break ;
		}	
		return result ;
	}
	
	/*
	 * 解析 ： prompt元素
	 */
	private void  parsePrompts(JSONObject jsonObj    , ArrayList<PoiInfo>   listPois){
		
		// A new PoiInfo is created for each admin entry added.
		PoiInfo   poi = new PoiInfo();
		JSONArray  proArr = null ;
		try {
			// A reply without a prompt array adds nothing.
			proArr = jsonObj.getJSONArray("prompt") ;
		} catch (JSONException e2) {
			return ;
		}
		JSONObject     proObject= null ;
		// Reading stops at the first prompt whose type is not "1", so only a leading run of type-1
		// prompts is used.
		for (int i = 0 ; i < proArr.length() ; i++) {
			try {
				proObject = proArr.getJSONObject(i) ;
			} catch (JSONException e2) {
				e2.printStackTrace() ;
				proObject = null ;
			}
			
			String      promptCode = null ;
			try {
				promptCode = proObject.getString("type") ;
			} catch (JSONException e1) {
				e1.printStackTrace() ;
			}
			
			if(promptCode.equals("1")){
				JSONArray     admins = null;
				try {
					admins = proObject.getJSONArray("admins") ;
				} catch (JSONException e1) {
					e1.printStackTrace() ;
				}
				
				JSONObject  jsonObject = null ;
				// Each admin becomes a PoiInfo carrying only a name and an admin code, with no
				// point.
				for(int j = 0 ; j < admins.length() ; j++){
					poi = new PoiInfo() ;
					try {
						jsonObject = admins.getJSONObject(j) ;
					} catch (JSONException e1) {
						e1.printStackTrace() ;
						jsonObject = null ;
					}
					try {
						poi.mStrName = jsonObject.getString("name") ;
					} catch (JSONException e1) {
						e1.printStackTrace() ;
					}
					
					try {
						poi.mStrCode = jsonObject.getString("adminCode") ;
					} catch (JSONException e) {
						e.printStackTrace() ;
					}
					
					// Appended in reply order before parsePois runs, so these entries lead the
					// list.
					listPois.add(poi) ;
				}				
			}else{ //只解析type为"1"的prompt
				break ;
			}
		}
	}
	
	/*
	 * 解析范围搜索 ： area元素
	 */
	private void  parseArea(JSONObject     jsonObj   ,   ArrayList<PoiInfo>   listPois){
		JSONObject    juserObj = null ;
		try {
			// Without an area object nothing is added.
			juserObj = jsonObj.getJSONObject("area") ;
		} catch (JSONException e) {
			e.printStackTrace() ;
			return ;
		}
		
		PoiInfo     poi = new PoiInfo() ;
		try {
			poi.mLevel = Integer.parseInt(juserObj.getString("level")) ;
		} catch (JSONException e1) {
			e1.printStackTrace() ;
		}
		
		String      areaPoint = null ;
		try {
			areaPoint = juserObj.getString("lonlat") ;
			// Text before the comma goes to mDx and to the GeoPoint's second argument, text after
			// it to mDy and the first argument, each scaled by 1E6 and truncated toward zero. For
			// example, "116.5,39.5" gives mDx 116.5, mDy 39.5 and GeoPoint(39500000, 116500000).
			int  iIndex = areaPoint.indexOf(",") ;
			if(iIndex != -1){
				double lat = Double.parseDouble(areaPoint.substring(0, iIndex)) ;
				double lon = Double.parseDouble(areaPoint.substring(iIndex+1)) ;
				poi.mPoint = new GeoPoint((int)(lon*1E6) , (int)(lat*1E6)) ;
				poi.mDx = Double.parseDouble(areaPoint.substring(0, iIndex)) ;
				poi.mDy = Double.parseDouble(areaPoint.substring(iIndex+1)) ;
			}
		} catch (Exception e) {
			// On any failure while reading or parsing the point, both offsets fall back to 0.
			poi.mDx = 0 ;
			poi.mDy = 0 ;
			e.printStackTrace() ;
		}			
		
		try {
			poi.mStrName = juserObj.getString("name") ;
		} catch (JSONException e) {
			poi.mStrName = "" ;
			e.printStackTrace() ;
		}
			
		poi.mStrAdd = "" ;	//区域查询，没有此内容
		poi.mStrTel = "" ; 	//区域查询，没有此内容
		
		listPois.add(poi) ;
		
	}
	
	/*
	 * 解析 ：结果相关key值
	 */
	private void  parsePois(JSONObject jsonObj    , 
			                     ArrayList<PoiInfo>   listPois){
		
		JSONObject     juserObj = null ;
		JSONArray      jsonArr = null ;
		try {
			// A reply with no pois array adds nothing.
			jsonArr = jsonObj.getJSONArray("pois") ;
		} catch (JSONException e) {
			return ;
		}
		
		for (int i = 0; i < jsonArr.length(); i++) {
			try {
				juserObj = jsonArr.getJSONObject(i) ;
			} catch (JSONException e) {
				e.printStackTrace() ;
			} 
			PoiInfo  poi = new PoiInfo() ;
			String   point ;
			int      iIndex = 0;
			
			try {
				point = juserObj.getString("lonlat") ;
				// POI points are separated by a space, unlike the comma used for areas and bus
				// stops; the ordering and scaling are as in parseArea, so "116.5 39.5" gives mDx
				// 116.5 and mDy 39.5.
				iIndex = point.indexOf(" ") ;
				// Without a space, the point and both offsets keep their defaults.
				if(iIndex != -1){
					double lat = Double.parseDouble(point.substring(0, iIndex)) ;
					double lon = Double.parseDouble(point.substring(iIndex+1)) ;
					poi.mPoint = new GeoPoint((int)(lon*1E6) , (int)(lat*1E6)) ;
					poi.mDx = Double.parseDouble(point.substring(0, iIndex)) ;
					poi.mDy = Double.parseDouble(point.substring(iIndex+1)) ;
				}
			} catch (JSONException e1) {
				poi.mDx = 0 ;
				poi.mDy = 0 ;
				e1.printStackTrace() ;
			} 

			try {
				poi.mStrAdd = juserObj.getString("address") ;
			} catch (JSONException e) {
				poi.mStrAdd = "" ;
				e.printStackTrace() ;
			} 
			
			try {
				poi.mStrName = juserObj.getString("name") ;
			} catch (JSONException e) {
				poi.mStrName = "" ;
				e.printStackTrace() ;
			} 
			
			try {
				poi.mStrTel = juserObj.getString("phone") ;
			} catch (JSONException e) {
				poi.mStrTel = "" ;
				e.printStackTrace() ;
			}
			
			String   distance = null ;
			try {
				distance = juserObj.getString("distance") ;
			} catch (JSONException e) {
				e.printStackTrace() ;
			}
			
			// A missing or empty distance leaves mDistance at its default.
			if(distance != null && !distance.equals("")){
				poi.mDistance = Integer.parseInt(distance) ;
			}
			
			//解析失败时为 ： -1
			try {
				poi.mPoiType = Integer.parseInt(juserObj.getString("poiType")) ;
			} catch (NumberFormatException e) {
				poi.mPoiType = -1 ;
				e.printStackTrace() ;
			} catch (JSONException e) {
				poi.mPoiType = -1 ;
				e.printStackTrace() ;
			} 
			
			// Type 102 POIs also get their station UUID and the lines serving them.
			if(poi.mPoiType == 102){ 		//公交站点  ，更新该类型下的公交附带信息
				parseStations(poi , juserObj) ;
			}
			
			listPois.add(poi) ;
		}
	}

	/**
	 * Line entries here use the lineName key, whereas parseBusLineResult reads name.
	 */
	private void   parseStations(PoiInfo   poi , JSONObject jsonObj) {
		JSONObject     juserObj = null ;
		try {
			poi.mStationUuid = jsonObj.getString("stationUuid") ; 		//站点UUID
		} catch (JSONException e) {
			e.printStackTrace() ;
		}
		
		JSONArray    jsonArr = null ;
		
		try {
			jsonArr = jsonObj.getJSONArray("stationData") ;
		} catch (JSONException e) {
			e.printStackTrace() ;
		}
		
		int count = jsonArr.length() ;
		// Each stationData element becomes one TBusLineInfo holding only a name and an id,
		// appended to poi.mBusLine in reply order.
		for(int i = 0 ; i < count ; i ++){
			try {
				juserObj = jsonArr.getJSONObject(i) ;
			} catch (JSONException e) {
				e.printStackTrace() ;
				juserObj = null ;
			}
			
			TBusLineInfo   line = new TBusLineInfo() ;
			try {
				line.setName(juserObj.getString("lineName")) ;	
			} catch (JSONException e) {
				e.printStackTrace() ;
			}
			try {
				line.setId(juserObj.getString("uuid")) ;	
			} catch (JSONException e) {
				e.printStackTrace() ;
			} //bus line UUID
			
			poi.mBusLine.add(line) ;
		}
	}
	
	/*
	 * 解析 ： "statistics"元素
	 */
	private ArrayList<ProvinceInfo>  parseStatistics(JSONObject jsonObj){
		JSONObject statistics = null ;
		try {
			statistics = jsonObj.getJSONObject("statistics") ;
		} catch (JSONException e1) {
			e1.printStackTrace() ;
		}
		
		JSONArray priorities = null ;
		try {
			priorities = statistics.getJSONArray("priorityCitys") ;
		} catch (JSONException e) {
			e.printStackTrace() ;
		}
		
		ArrayList<ProvinceInfo>  cities = new ArrayList<ProvinceInfo>() ;
		//解析重点城市
		ArrayList<ProvinceInfo>   priorityCitys = parseCities(1 , priorities) ;
		if(priorityCitys != null){
			cities.addAll(priorityCitys);
		}
		
		//解析全国城市
		JSONArray  countrys = null ;
		try {
			countrys = statistics.getJSONArray("allAdmins") ;
		} catch (JSONException e) {
			e.printStackTrace() ;
		}
		
		ArrayList<ProvinceInfo>  provinces = parseCities(0 , countrys) ;
		if(provinces != null){ 
			cities.addAll(provinces) ;
		}
		
		//get keyword
		mKeyword = null ;
		try {
			mKeyword = statistics.getString("keyword") ;
		} catch (JSONException e) {
			e.printStackTrace() ;
		}
		
		return cities ;
	}
	
	/*
	 * 解析 ： cityName 和 cityCode
	 * @param mode : 0 : 表示全国城市列表， 包括城市的层次结构
	 *		         1 : 表示重点城市 列表
	 */
	private ArrayList<ProvinceInfo>  parseCities(int mode , JSONArray cities){
		// Returns null for a null array; otherwise returns a list, which is empty for an empty
		// mode-0 array.
		ArrayList<ProvinceInfo>   cityList = null ;
		if(cities != null){
			cityList = new ArrayList<ProvinceInfo>() ;
			if(mode == 1){
				// Mode 1 yields one synthetic entry coded "-1" whose mStrNum is the number of
				// priority cities as text, for example "3" for three; those cities become its
				// children.
				ProvinceInfo priority = new ProvinceInfo() ;
				priority.mStrName = "城市列表" ;
				priority.mStrCode = "-1" ;
				priority.mStrNum = String.valueOf(cities.length()) ;
				
				
				//通过递归添加本城市的所有子城市
				parseChildAdmins(cities , priority) ;
				
				//添加全部数据
				cityList.add(priority) ;
			}else {
				// Mode 0 yields one entry per array element, each with its own childAdmins tree.
				for (int i = 0; i < cities.length(); i++) {
					JSONObject   object = null; 
					try {
						object = cities.getJSONObject(i) ;
					} catch (JSONException e) {
						e.printStackTrace() ;
					} 
					
					ProvinceInfo cityObject = new ProvinceInfo() ;
					try {
						cityObject.mStrName = object.getString("name") ;
					} catch (JSONException e) {
						e.printStackTrace() ;
					} 
					
					try {
						cityObject.mStrCode = object.getString("adminCode") ;
					} catch (JSONException e) {
						e.printStackTrace() ;
					}
					
					try {
						cityObject.mStrNum = object.getString("count") ;
					} catch (JSONException e) {
						e.printStackTrace() ;
					}
					
					JSONArray  admins = null ;
					try {
						admins = object.getJSONArray("childAdmins") ;
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
					parseChildAdmins(admins , cityObject) ;
					
					cityList.add(cityObject) ;
				}
			}
		}
		
		return cityList ;
	}
	
	/*
	 * 递归 ： 解析 ： 子城市
	 */
	private ProvinceInfo   parseChildAdmins(JSONArray admins , ProvinceInfo cityObject){
		// Depth-first: each child's own childAdmins are parsed before the child is appended, so
		// the tree mirrors the reply's nesting. Returns cityObject when admins is non-null and
		// null otherwise; the callers shown ignore the return value.
		ProvinceInfo  cityList = null ;
		if(admins != null){
			for (int j = 0; j < admins.length(); j++) {
				JSONObject object = null ;
				try {
					object = admins.getJSONObject(j) ;
				} catch (JSONException e) {
					e.printStackTrace() ;
				}
				
				ProvinceInfo child = new ProvinceInfo() ;
				try {
					child.mStrName = object.getString("name") ;
				} catch (JSONException e) {
					e.printStackTrace() ;
				}
				
				try {
					child.mStrCode = object.getString("adminCode") ;
				} catch (JSONException e) {
					e.printStackTrace() ;
				}
				
				try {
					child.mStrNum = object.getString("count") ;
				} catch (JSONException e) {
					e.printStackTrace() ;
				}
				
				JSONArray  childAdmins = null ;
				try {
					childAdmins = object.getJSONArray("childAdmins") ;
				} catch (JSONException e) {
					e.printStackTrace() ;
				}
				
				if(childAdmins != null){
					parseChildAdmins(childAdmins , child) ;
				}
				
				//添加到父城市的子城市列表
				cityObject.mCitys.add(child) ;
			}
			
			cityList = cityObject ;
		}
		
		return cityList ;
	}
	
	/*
	 * 解析 ： 公交路线检索
	 */
	private SearchResult   parseBusLineResult(String jsonText){
		// Returns null only when the text is not a JSON object; otherwise the result holds exactly
		// one PoiInfo.
		SearchResult     result = null ;
		result = new SearchResult() ;
		
		JSONObject jsonObj = null ;
		try {
			jsonObj = new JSONObject(jsonText) ;
		} catch (JSONException e) {
			e.printStackTrace() ;
			return null ;
		}
		
		PoiInfo  poi = new PoiInfo() ; //这里只有一个站点
		
		String      areaPoint = null ;
		try {
			areaPoint = jsonObj.getString("lonlat") ;
		} catch (JSONException e2) {
			e2.printStackTrace() ;
		}
		
		// Comma-separated like area points, with the same mapping of the parts into mDx, mDy and
		// the GeoPoint.
		int  iIndex = areaPoint.indexOf(",") ;
		if(iIndex != -1){
			double lat = Double.parseDouble(areaPoint.substring(0, iIndex)) ;
			double lon = Double.parseDouble(areaPoint.substring(iIndex+1)) ;
			poi.mPoint = new GeoPoint((int)(lon*1E6) , (int)(lat*1E6)) ;
			poi.mDx = Double.parseDouble(areaPoint.substring(0, iIndex)) ;
			poi.mDy = Double.parseDouble(areaPoint.substring(iIndex+1)) ;
		}
		//没有address,phone,distance,poitype , 接下来是name
		try {
			poi.mStrName = jsonObj.getString("name") ;
		} catch (JSONException e1) {
			e1.printStackTrace() ;
		}
		
		JSONArray   bline = null ;
		try {
			bline = jsonObj.getJSONArray("linedata") ;
		} catch (JSONException e1) {
			e1.printStackTrace() ;
		}
		
		// Each linedata entry becomes a TBusLineInfo with a name and a uuid; mPoiType is set to
		// 102 only when at least one line is present.
		for(int i = 0 ; i < bline.length() ; i ++){
			TBusLineInfo  line = new TBusLineInfo() ;
			JSONObject     lineObj = null ;
			try {
				lineObj = bline.getJSONObject(i) ;
			} catch (JSONException e) {
				e.printStackTrace() ;
			}
			
			try {
				line.setName(lineObj.getString("name")) ;
			} catch (JSONException e) {
				e.printStackTrace() ;
			}
			
			try {
				line.setId(lineObj.getString("uuid")) ;
			} catch (JSONException e) {
				e.printStackTrace() ;
			}	
			
			poi.mPoiType = 102 ;
			poi.mBusLine.add(line) ;
		}
		
		result.pois.add(poi) ;
		return result ;
	}
	
	/*
	 * 基本用于单元测试 ， 其余时候值应该使用系统默认的300或者不设置
	 */
	public void  setCount(int num){
		// Writes the static field, so the new size applies to the next search of every instance.
		sCount = num ;
	}
	/**
	 * 设置开始位置的请求<br>
	 * 第一步请求的时候，首次调用请设置startnum为0,  返回结果后，得到当前返回的个数num;接下来请求应该是 :
	 * startnum=num+1, endnum=startnum+sCount(对于sCount，默认是300,可以自己设置)
	 */
	public void  setStartNum(int num){
		// Read when the worker starts and again by parseJsonResult, so it should be set before
		// calling search.
		mStartNum = num ;
	}
	
	/**
	 * 获得搜索结果总数
	 * @return 返回结果总数
	 */
	public int getAllCount(){
		// Updated by each parsed reply with a readable count; neither a failed nor a cancelled
		// search resets it.
		return mAllCount ;
	}
}

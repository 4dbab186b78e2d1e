/*
 * Shows a map that the native engine draws into a bitmap. InitMapView must run first: it builds
 * the message handler, the RGB_565 bitmap and the static callback object, resolves storage paths,
 * copies density-specific style assets, starts the engine, registers offline map files and
 * schedules a periodic header check. Each onDraw renders natively, then draws the bitmap and, when
 * labels are on, the callback's label layer. The handler merges downloaded tiles, handles redraw
 * requests and runs the header check. Public scale levels are the native level plus one.
 */
package com.fenvalio.maps;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.PointF;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class VecMapView extends View implements View.OnTouchListener{
	
	public static final int  MIN_VEC_SCAL = 2;    //矢量图最小级别
	static final int VOS_WM_LBUTTONDOWN  = 3;
	static final int VOS_WM_LBUTTONUP  = 4;
	static final int VOS_WM_MOUSEMOVE = 5;
	public  static final int	WM_MESSAGEPROC	  = 100;
    /**
     * The handler answers this by invalidating m_mapView, not this view.
     */
    public static final int	WM_INVALIDE_MAP	  = 101;	 	 
	static final int	WM_TEST_MAPHEADER = 102;
		
	public  Bitmap m_map;
	/**
	 * Static, so all instances share it and each InitMapView replaces it; the handler and onDraw
	 * both read it.
	 */
	public  static mapCallbackNDK g_callbackNDK;	
	static  OfflineMapIndex m_offLineMap;
	public static  String m_strOfflinePath = "/sdcard/tianditu/staticmap/";
	private Handler m_Handler = null;
	
	/**
	 * Smallest size in bytes accepted for an offline map; IsVecOfflineMap also reads up to 4096
	 * bytes past it.
	 */
	private static int VAL_CHECK_CNT = 16384;
	Context m_context;
	/**
	 * Only the two-argument constructor sets this. With the XML constructor it stays null, and
	 * tile or redraw messages then skip the invalidate.
	 */
	private View m_mapView;
	String m_strAppPath;
	
	//定时请求地图头信息
	private Timer mgetheaderTimer = new Timer();
	private TimerTask mgetmapHeaderTask;

	public VecMapView(Context context, AttributeSet attrs){
		super(context, attrs);
		
		m_context = context;
	}
	
	public VecMapView(Context context, View mapView){
		super(context);
		m_mapView = mapView;
		m_context = context;
	}
	
	@Override
	protected void finalize()
	{
		try {
			super.finalize();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The context must be an Activity, since it is cast for display metrics. The handler is built
	 * before the callback object, which receives it, and m_strAppPath is set before
	 * ExatraStyleToSd, which copies into its MapStyle folder.
	 */
	public void InitMapView(Context context,int mapwidth,int mapheight){
		
		setClickable(true);
        setOnTouchListener(this);
        
		Activity act = (Activity)context;
		m_context = context;
		initMessageHandle();
		
		m_map = Bitmap.createBitmap(mapwidth,mapheight, Bitmap.Config.RGB_565);
		g_callbackNDK = new mapCallbackNDK(mapwidth,mapheight,m_Handler,context);

		m_strAppPath = Environment.getExternalStorageDirectory().getPath()+"Resource/";
		
		// Example: with external storage mounted at /storage/x, the engine gets app path
		// /storage/x/tianditu/TdtMap/, map path /storage/x/tianditu/TdtMap/Map and offline path
		// /storage/x/tianditu/staticmap/. Otherwise the root is the app's files folder under the
		// data directory.
		if (android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED))   {
			m_strAppPath = Environment.getExternalStorageDirectory().toString();
		}
		else{
			m_strAppPath = android.os.Environment.getDataDirectory().toString();
			m_strAppPath = m_strAppPath + "/data/";
			m_strAppPath = m_strAppPath + context.getPackageName();
			m_strAppPath = m_strAppPath + "/files";
		}
		String strMapPath = m_strAppPath + "/tianditu/TdtMap/Map";

		m_strOfflinePath = m_strAppPath + "/tianditu/staticmap/";

		m_strAppPath = m_strAppPath + "/tianditu/TdtMap/";

		File fileDir = new File(m_strAppPath+ "Map");
		if (!fileDir.exists()) {
			if (!fileDir.mkdirs()) // 生成目录
			{
				Log.v("SDK", "make map dir false");
			}
		}
		
		ExatraStyleToSd(context);
		
		AndroidJni.initcallback(g_callbackNDK, m_map);
		AndroidJni.InitMapEngine(m_strAppPath,strMapPath,m_strOfflinePath,mapwidth,mapheight);
		//缩放比例设置
		DisplayMetrics metric = new DisplayMetrics();
        ((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(metric);
        AndroidJni.SetScreenScale(metric.density);
        
        AndroidJni.SetPoiIconSize(g_callbackNDK.m_iconSize);
        
		GetOffLinemap();
		
		//是否显示标注信息
		SetShowLable(GetShowLable());
		
		//地图显示
		AndroidJni.DrawMap();
		
		//初始化定时任务
		mgetmapHeaderTask = new TimerTask() {
			  @Override
			  public void run() {
				  Message msg = m_Handler.obtainMessage();
				  msg.what = WM_TEST_MAPHEADER;
				  m_Handler.sendMessage(msg);
			  }
		  };
		  // 指定定时任务间隔 30s
		  mgetheaderTimer.schedule(mgetmapHeaderTask, 50000 , 30000); 
	}
	
	/**
	 * Static and reads m_strOfflinePath, so it scans whatever folder InitMapView or
	 * setStrOfflinePath last set. With no .map or .data files it returns before calling the engine
	 * and leaves a fresh index with no entries.
	 */
	public static void GetOffLinemap(){
		File fileDir = new File(m_strOfflinePath);
		if (!fileDir.exists()) {
			if (!fileDir.mkdirs()) // 生成目录
			{
				Log.v("SDK", "make map dir false");
				return;
			}
		}
		m_offLineMap = new OfflineMapIndex(m_strOfflinePath);
		
        String[] strFilterStrings = new String[2];
        strFilterStrings[0] = "map";
        strFilterStrings[1] = "data";
            
		String[] offlineMapList = fileDir.list(new ExtensionFilter(strFilterStrings));
		
		if(offlineMapList == null || offlineMapList.length == 0  )
		{
			return;
		}
		
		List<String> listOffMap = new ArrayList<String>(); 
		for (int i=0; i<offlineMapList.length; i++)   { 
			
			String strTmpFile = m_strOfflinePath + offlineMapList[i];
			
			//文件大小以及文件格式检测
        	if (IsVecOfflineMap(strTmpFile))
        	{
        		listOffMap.add(offlineMapList[i]);
        	}
		} 
		
		if (listOffMap.size() != 0)
		{
			offlineMapList = new String[listOffMap.size()];			
			for (int i=0; i<offlineMapList.length; i++)   { 
				offlineMapList[i] = (String)listOffMap.get(i);
			}
		}
		else
		{
			// When no file passes the check, null goes to both loadMapEntries, which then leaves
			// maps null, and the engine.
			offlineMapList = null;
		}

		m_offLineMap.loadMapEntries(offlineMapList);
		AndroidJni.SetOfflineMap(offlineMapList);
	}
	
	/**
	 * A file passes only if it is at least 16384 bytes long and its first seven bytes are the
	 * ASCII text TDTVMap. A missing file has length 0 and fails, and any exception also yields
	 * false.
	 */
	public static boolean IsVecOfflineMap( String pFilePath )
	{
		File file = new File(pFilePath);
		if(file.length() < VAL_CHECK_CNT )
			Log.v("tianditu", "AddOfflineMap Error:"+pFilePath+"too small "+file.length());
		else
		{
			try
			{
				byte[] szData = new byte[VAL_CHECK_CNT + 4096];
				RandomAccessFile  raf = new RandomAccessFile(pFilePath, "r");
				raf.read(szData);

				byte[] szSign = new byte[7];
				szSign[0] = szData[0];
				szSign[1] = szData[1];
				szSign[2] = szData[2];
				szSign[3] = szData[3];
				szSign[4] = szData[4];
				szSign[5] = szData[5];
				szSign[6] = szData[6];

				if ((szSign[0] == 'T') && (szSign[1] == 'D') && (szSign[2] == 'T') &&
					(szSign[3] == 'V') && (szSign[4] == 'M') && (szSign[1] == 'D') &&
					(szSign[5] == 'a') && (szSign[6] == 'p'))
				{   
					raf.close();
					return true;
				}
				else
				{
					raf.close();
				}
			}
			catch(Exception e)
			{
			}

		}
		
		return false;
	}

	public static OfflineMapIndex getVecOffLineMap()
	{
		return m_offLineMap;
	}

	
	/**
	 * Pending header-test messages are dropped as well, so none reach the engine after
	 * UnInitMapEngine.
	 */
	public void onDestroy(){
		mgetheaderTimer.cancel();
		if (m_Handler != null) {
			m_Handler.removeMessages(WM_TEST_MAPHEADER);
		}
		AndroidJni.UnInitMapEngine();
	}
	

	/**
	 * Copies the style asset folder that matches the screen density into MapStyle/. When style.ver
	 * is absent or not ver2.3, every copied file is replaced; otherwise only files not yet present
	 * are copied.
	 */
	protected void ExatraStyleToSd(Context context)
	{	
		int scaleIndex = 0;
		//获取屏幕的密度
		DisplayMetrics metric = new DisplayMetrics();
        ((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(metric);
        
        // scaleIndex is 0 here, so case 0 always runs: density 2.75 gives 2 and the folder Styleh,
        // and 1.0 gives 0 and Stylel.
        switch(scaleIndex)
        {
        case 0:
        	if (metric.density >= 3.0) {
        		scaleIndex = 3;
        	}
        	else if (metric.density >= 2.0) {
        		scaleIndex = 2;
        	}
        	else if (metric.density >= 1.5) {
        		scaleIndex = 1;
        	}
        	else {
        		scaleIndex = 0;
        	}	
        	break;
        }
        
        AssetManager am = context.getAssets();
        
        String[] fileStrings = null;
        try {
        	String src = "";
        	switch (scaleIndex)
        	{
        	case 0:
                src = "Stylel";	
                break;
        	case 1:
                src = "Stylem";	
                break;
        	case 2:
        		src = "Styleh";	
                break;
        	case 3:
        		src = "Stylehh";	
                break;
        	}
            fileStrings = am.list(src);    
            
            String strFolder = m_strAppPath + "MapStyle/";
            
            boolean isTime = false;
            File dir = new File(strFolder);
            if (!dir.exists()) {
                dir.mkdirs();
            } 
            src += "/";
            
            String strStyleVersion = strFolder + "style.ver";
            File fileVersion = new File(strStyleVersion);
            String strVersion = "";
            if (fileVersion.exists()) {
            	FileInputStream fis = new FileInputStream(fileVersion);  
            	byte[] bytes = new   byte [fis.available()];  
            	fis.read(bytes);  
            	fis.close();  
            	
            	strVersion = new String(bytes);
            	String strCurVersion = "ver2.3";
            	if (strVersion.compareTo(strCurVersion) != 0)
            		isTime = true;
            }
            else
            	isTime = true;
            
            for (int i = 0; i < fileStrings.length; i++) {
                File file = new File(strFolder + fileStrings[i] );
                if(file.exists()){
                	if( isTime)  
                		file.delete();
                	else
                		continue;
                }

                InputStream in = am.open(src + fileStrings[i]);
                if( in != null){
                    byte [] buffer = new byte[in.available()];
                    in.read(buffer);
                    in.close();
                	
                	file.createNewFile();
                    FileOutputStream fos = new FileOutputStream(file);
                    fos.write(buffer);
                    fos.close(); 	
                }
            }
            
            // Written only after all copies, so an IOException during copying skips it and the
            // next start copies again.
            if (isTime)
            {
            	fileVersion = new File(strStyleVersion);
            	if (fileVersion.exists()) 
                    fileVersion.delete();
            	
            	fileVersion.createNewFile();
            	FileOutputStream fos = new FileOutputStream(fileVersion);  
            	strVersion = "ver2.3";
	            fos.write(strVersion.getBytes());  
	            fos.close();  
            }
            
        } catch (IOException e) {

            e.printStackTrace();
        }
        
	}
	
	/**
	 * The engine renders on every draw before the bitmap is drawn, and the label layer goes on top
	 * of it.
	 */
	@Override
	protected void onDraw(Canvas canvas){
		
		if(m_map != null){
			AndroidJni.DrawMap();
			
			canvas.drawBitmap(m_map, 0 , 0 , null);
			
			//check if show the lable or not ,true show ,false not 
			if(AndroidJni.GetShowLable())
				canvas.drawBitmap(g_callbackNDK.m_maplable, 0 , 0 , null); 
		}
	}

	/**
	 * Only ACTION_DOWN acts, passing the touch point in pixels to the native MoveMap; returning
	 * true consumes every event.
	 */
	@Override
	public boolean onTouch(View arg0, MotionEvent arg1) {
		int x = (int)arg1.getX();
		int y = (int)arg1.getY();
		long parm = x | (y<<16);
		switch (arg1.getAction())
		{
			case MotionEvent.ACTION_DOWN:
				AndroidJni.MoveMap(x,y);
				AndroidJni.DrawMap();
				break;	
		}
		return true;
	}	
	
	//设置矢量图级别
	public boolean SetMapScale( int tScale )
	{
		if( tScale < MIN_VEC_SCAL){
			return false;
		}
		// POI labels are reloaded only when the change crosses between levels 11 and 12, in either
		// direction; the current user level is compared.
		if(GetMapScale() < 12 && tScale >= 12){
			g_callbackNDK.LoadPoilablebyLevel( m_context, tScale);
		}
		else if(GetMapScale() > 11 && tScale < 12){
			g_callbackNDK.LoadPoilablebyLevel( m_context, tScale);
		}
		// The engine level is one lower, so user level 12 becomes 11. Example: 11 to 12 reloads
		// labels, but 13 to 12 does not, since both are at least 12.
		AndroidJni.SetMapScale(tScale -1);

		return true;
	}
	
	//设置矢量图中心点
	public boolean SetMapCenter( float x,float y )
	{	
		Log.v("mapdev","center"+x+";"+y);
		AndroidJni.SetMapCenter(x,y);
		AndroidJni.DrawMap();
		
		return true;
	}
	
	public PointF GetMapCenter()
	{
		float[] fpt= new float[2];
		
		AndroidJni.GetMapCenter(fpt);
		
		return new PointF(fpt[0],fpt[1]);
	}

	//获取矢量图级别
	public int GetMapScale( )
	{
		// Native level 10 is reported as 11, matching the minus one in SetMapScale.
		return AndroidJni.GetMapScale() + 1;
	}
	//移动矢量地图
	public int MoveMap( float tx, float ty )
	{	
		// Offsets are from the bitmap centre with y pointing up: on 480 by 800, tx 10 and ty 20
		// give the screen point 250, 380.
		AndroidJni.MoveMap((int)(m_map.getWidth()/2 +tx), (int)(m_map.getHeight()/2 -ty));
		AndroidJni.DrawMap();

		return 1;
	}


	public void SetMapRotate( float tRotate )
	{
		AndroidJni.SetMapRotate(tRotate);
	}

	public int GetMapRotate()
	{
		return AndroidJni.GetMapRotate();
	}
	
	public void SetShowLable(boolean bShow)
	{
		AndroidJni.SetShowLable(bShow);
		AndroidJni.DrawMap();
	}
	
	public boolean GetShowLable()
	{
		return AndroidJni.GetShowLable();
	}
	
	/**
	 * Doubles are narrowed to float for the engine, and the result comes back in a two-int array.
	 */
	public Point MapToScreen(double mappointXF,double mappointYF)
	{
		Point out = new Point();
		float[] mapPoint = new float[2];
		int[] scrPoint = new int[2];
		mapPoint[0] = (float) mappointXF;
		mapPoint[1] = (float) mappointYF;
		
		AndroidJni.MapToScreen(mapPoint, scrPoint);
		
		out.x = scrPoint[0];
		out.y = scrPoint[1];
		return out;
	}
	
	/**
	 * outXF must hold at least two elements; the result is always true.
	 */
	public boolean ScreenToMap(Point scrpoint, double[] outXF)
	{
		int[] scrPoint = new int[2];
		float[] mapPoint = new float[2];
		scrPoint[0] = scrpoint.x;
		scrPoint[1] = scrpoint.y;
		
		
		AndroidJni.ScreenToMap(scrPoint, mapPoint);
		
		outXF[0] = mapPoint[0];
		outXF[1] = mapPoint[1];
		
		return true;
	}

	
	/**
	 * g_callbackNDK must already exist from InitMapView. The old bitmap is recycled, and a new one
	 * of the new size is handed to the engine.
	 */
	public void OnSizeChange(int cx,int cy){
		if(m_map != null){
			m_map.recycle();
		}
		g_callbackNDK.OnSizeChanged(cx, cy);
		m_map = Bitmap.createBitmap(cx,cy, Bitmap.Config.RGB_565);
		AndroidJni.OnSizeChange(cx, cy,m_map);
	}
	
	/**
	 * The Handler binds to the looper of the thread that calls InitMapView. For message 4 the tile
	 * bytes are merged by tileId, and then the task is removed from the callback's m_downLoad
	 * queue. DownloadWorker leaves delivered tasks in their slot, so this removal frees the slot,
	 * even when data was null.
	 */
	private void initMessageHandle(){
		m_Handler = new Handler(){

			public void handleMessage(Message msg)
			{
				switch(msg.what){
				case 4:
					DownloadQueue.DownloadTask task = (DownloadQueue.DownloadTask)msg.obj;
					
					if(task.data != null){
						AndroidJni.CombineDownloadData(task.tileId, task.data);

						if (m_mapView != null) {
							m_mapView.invalidate();
						}
					}
					g_callbackNDK.m_downLoad.removeTask(task);
					break;
				case WM_INVALIDE_MAP:
					if(m_mapView != null){
						m_mapView.invalidate();
					}
					break;
				
				// Falls through to default, which only breaks.
				case WM_TEST_MAPHEADER:
					AndroidJni.TestMapHeader();
				
				default:
						break;
				}
			}
		};
		
	}
	
	public static String getStrOfflinePath() {
		return m_strOfflinePath;
	}

	/**
	 * InitMapView overwrites this field, so a value set before it does not last.
	 */
	public static void setStrOfflinePath(String m_strOfflinePath) {
		VecMapView.m_strOfflinePath = m_strOfflinePath;
	}
	
}

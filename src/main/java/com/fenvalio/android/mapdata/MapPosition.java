/*
 * Tracks the map's center and zoom and works out which tiles cover the view. setPosition turns a
 * coordinate into a tile index plus a pixel offset inside that 256-pixel tile through
 * TileUtils.computeTileOffset. setBounds sizes the tile array from the view size, and fillTiles
 * lists the tile indices around the center. scrollBy and toGeoPoint go the other way, adding a
 * pixel delta to the center's global pixel and converting back through TileUtils.projection.
 * setBounds must run before fillTiles, scrollFromCenter or toGeoPoint, which read bounds;
 * toScreenPoint uses centerX and centerY, which fillTiles sets.
 */
package com.fenvalio.android.mapdata;

import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;

public class MapPosition 
{
	/*
	* 地图瓦片数据对象
	*/
	public static class Tile 
	{
	public int tileX;                    /*  瓦片行号 */
	public int tileY;                    /*  瓦片列号*/
	public boolean[] loaded;            /*  加载成功的图层*/
	
	public Tile()
	{
		reset();
	}
	
	/**
	 * 设置Tile对象的属性
	 */
	public void reset()
	{
		this.tileX = 0;
		this.tileY = 0;
		// Every reset allocates a new array of 21 flags, all false, so a reused Tile keeps no load
		// state.
		this.loaded = new boolean[21];
		for (int i = 0; i < this.loaded.length; i++)
			this.loaded[i] = false;
	}
	 }
	   
	     public double latitude;      // 地图中心点的经度
        public double longitude;     // 地图中心点的纬度
        public int zoom;             // 地图缩放级数
        public int tileX;            // 中心点所在瓦片的行号
	    public int tileY;            //中心点所在瓦片的列号
        public int offsetX;          // 中心点到所在瓦片左上角点的水平距离
        public int offsetY;          // 中心点到所在瓦片左上角点的垂直距离
        public int centerX;          // 当前地图中心点的屏幕x坐标
        public int centerY;          // 当前地图中心点的屏幕y坐标
	    public Rect bounds;  // 可视地图区域的图素范围
        public int tileCount = 0;   // 当前包含瓦片的总数  
      public   Tile[] tiles = null;   // 可视区域内包容瓦片列表
		
	/**
	 * 设置地图初始位置和缩放级数
	 * @param clatitude 地图中心点的经度
	 * @param clongitude 地图中心点的纬度
	 */
     public boolean setPosition(double clatitude, double clongitude, int zoom)
     {
		 // The first argument is accepted in [-180, 180], the second in [-90, 90] and zoom in
		 // 1..20; a rejected call returns false and changes nothing.
		 if ((clatitude > 180.0D) || (clatitude < -180.0D)) 
		 {
					 return false;
		 }
		 if ((clongitude > 90.0D) || (clongitude < -90.0D)) 
		 {
					 return false;
		 }
		 if ((zoom < 1) || (zoom > 20))
					return false;
		double[] decimal = new double[2];
		this.latitude = clatitude;
		this.longitude = clongitude;
		this.zoom = zoom;
		
		int[] tile = new int[2];
		TileUtils.computeTileOffset(clatitude, clongitude, zoom, tile, decimal);
		this.tileX = tile[0];
		this.tileY = tile[1];
		// The fractional part becomes pixels inside the tile, e.g. 0.5 gives an offset of 128.
		this.offsetX = ((int)(256.0D * decimal[0]));
		this.offsetY = ((int)(256.0D * decimal[1]));
		
		// tiles is non-null only after setBounds, which guarantees fillTiles has bounds to read.
		if (this.tiles != null) {
					this.tileCount = fillTiles(this.tiles);
		}
		
		return true;
     }
	
	 public boolean getPosition(double[] pos)
	 {
		  // Returns false if the stored values lie outside the same ranges setPosition checks;
		  // otherwise pos[0] gets the first and pos[1] the second.
		  if ((this.latitude > 180.0D) || (this.latitude < -180.0D))
			{
						return false;
			}
		  if ((this.longitude > 90.0D) || (this.longitude < -90.0D))
			{
						return false;
			}
			pos[0] = this.latitude;
			pos[1] = this.longitude;
			return true;	 
	}
	
	
	/**
	 * 设置MapView当前显示窗口的大小
	 * @param bounds 窗口边界
	 */
	
	void setBounds(Rect bounds)
   {
		this.bounds = bounds;
		// Sized to cover the view plus a margin, e.g. 480 by 800 gives (736/256 + 3) * (1056/256 +
		// 3) = 5 * 7 = 35 slots.
		this.tiles = new Tile[((bounds.width() + 256) / 256 + 3) * ((bounds.height() + 256) / 256 + 3)];
	
		if (this.tiles != null) {
			this.tileCount = fillTiles(this.tiles);
		}
	}
	
	public int fillTiles(Tile[] t)
  {
		int totalTiles = 0;
		
		int centerX = (this.bounds.left + this.bounds.right) / 2;
		int centerY = (this.bounds.bottom + this.bounds.top) / 2;
		this.centerX = centerX;
		this.centerY = centerY;
		
		// Counts the tiles needed on each side of the center tile from the center's distance to
		// the screen edges; e.g. centerX 240 and offsetX 100 give left 1 and right 2, so columns
		// tileX-1 to tileX+2.
		int left = (centerX - this.offsetX) / 256 + 1;
		int right = (centerX + this.offsetX) / 256 + 1;
		int xStart = this.tileX - left;
		int xEnd = this.tileX + right;
		
		int top = (centerY - this.offsetY) / 256 + 1;
		int bottom = (centerY + this.offsetY) / 256 + 1;
		int yStart = this.tileY - top;
		int yEnd = this.tileY + bottom;
		
		// Indices are clamped to 0 and to the zoom level's largest index, so near the map edge
		// fewer tiles are filled.
		if (xStart < 0) {
			xStart = 0;
		}
		if (yStart < 0) 
		{
			yStart = 0;
		}
		
		Point maxIndex = TileUtils.getMaxTileIndex(this.zoom);
		
		if (xEnd > maxIndex.x) 
		{
			xEnd = (int)maxIndex.x;
		}
		
		if (yEnd > maxIndex.y) 
		{
			yEnd = (int)maxIndex.y;
		}
	    // Tiles are written column by column, x outer and y inner; existing Tile objects are
	    // reused through reset instead of being reallocated.
	    for (long x = xStart; x <= xEnd; x += 1L)
	   {
		for (long y = yStart; y <= yEnd; y += 1L)
		{
			if (t[totalTiles] == null){
				t[totalTiles] = new Tile();
			}else{
				t[totalTiles].reset();
			}
			t[totalTiles].tileX = ((int)x);
			t[totalTiles].tileY = ((int)y);
			
			totalTiles++; 
		 } 
     	}
			// Only the first totalTiles entries are current; later slots may hold tiles from an
			// earlier fill.
			return totalTiles;
	}
  
  /**
   * 按相对窗口中心的屏幕坐标移动地图
   * @param scrollLeft 屏幕x坐标
   * @param scrollTop 屏幕y坐标
   */
  boolean scrollFromCenter(int scrollLeft,int scrollTop)
  {
	  if (this.bounds == null)
		  return false;
	  // Turns a screen point into an offset from the view center, e.g. (300, 400) with center
	  // (240, 400) scrolls by (60, 0).
	  scrollLeft -= this.bounds.centerX();
	  scrollTop -= this.bounds.centerY();
	  
	return scrollBy(scrollLeft,scrollTop);
	}
    
  /**
   *  
   * @param scrollBy_x 地图从原来中心点水平移动的距离
   * @param scrollBy_y 地图从原来中心点垂直移动的距离
   */
   public boolean  scrollBy(int scrollBy_x,int scrollBy_y)
   {
	  Point pt = new Point();
	  // Global pixel of the center at this zoom: tile index times 256 plus the in-tile offset.
	  pt.x = this.tileX * 256 + this.offsetX;
	  pt.y = this.tileY * 256 + this.offsetY;
	  
	  pt.x += scrollBy_x;
	  // Vertical scroll is added, the same sign as toGeoPoint, which adds deltaY.
	  pt.y += scrollBy_y;
	  PointF pointF = TileUtils.projection.toGeo(pt, this.zoom);
	  
      boolean b = setPosition(pointF.x, pointF.y, this.zoom);
      // Stored after the call, so these fields take the converted values even when setPosition
      // returned false; the tile fields change only when it succeeds.
      this.latitude = pointF.x;
	  this.longitude = pointF.y;
	  return b;
   }
   
   /**
    * 将地理坐标转换为屏幕坐标
    * @param clatitude 经度
    * @param clongitude 纬度
    *@return 返回屏幕坐标
    */

   public Point toScreenPoint(double clatitude,double clongitude)
   {
	   Point pt = new Point();
	   // Out-of-range input returns the point (0, 0).
	   if ((clatitude > 180.0D) || (clatitude < -180.0D)) 
		 {
					 return pt;
		 }
		 if ((clongitude > 90.0D) || (clongitude < -90.0D)) 
		 {
					 return pt;
		 }

		   double[] decimal = new double[2];
			int[] tile = new int[2];
				TileUtils.computeTileOffset(clatitude, clongitude, this.zoom, tile, decimal);
				// Pixel distance between the tiles, minus the center's own offset, plus the
				// in-tile pixels and the screen center; e.g. the same tile, fraction 0.75 and
				// offsetX 128 give centerX + 64.
				pt.x = ((tile[0] - this.tileX) * 256 + -this.offsetX + (int)(256.0D * decimal[0]) + this.centerX);
				
				pt.y = ((tile[1] - this.tileY) * 256 + -this.offsetY + (int)(256.0D * decimal[1]) + this.centerY);
		return pt;
   }


   /**
    * 将屏幕坐标转换为地理坐标
   * @param scrPoint 屏幕坐标
   * @param geo 接收地理坐标
   */
    public boolean toGeoPoint(Point scrPoint, double[] geo)
   { 
	  if (this.bounds == null) 
			 return false;
		  Point tmpPt = new Point();
        tmpPt.x = (this.tileX * 256 + this.offsetX);
		tmpPt.y = (this.tileY * 256 + this.offsetY);
		
		// Offset of the screen point from the view center, added to the center's global pixel
		// before projecting back.
		int deltaX =  scrPoint.x - this.bounds.centerX();
		int deltaY = scrPoint.y - this.bounds.centerY();
		tmpPt.x += deltaX;
		tmpPt.y += deltaY;
		
		  PointF p = TileUtils.projection.toGeo(tmpPt, this.zoom);
			geo[0] = p.x;
			geo[1] = p.y;
			
			return true;
		}
		
    /**
     * 设置当前地图的缩放级数
     * @param idx 地图缩放级数
     */
    
	public boolean setZoom(int idx)
	{
		
		// The result of setPosition is ignored, so an out-of-range zoom leaves the old zoom while
		// this still returns true.
		setPosition(this.latitude,this.longitude,idx);
		return true;
    }
    /**
     * 返回当前地图的缩放级数
     * @return 当前地图的缩放级数
     */
      public final int getZoom(){
	  return this.zoom;
   }	
}

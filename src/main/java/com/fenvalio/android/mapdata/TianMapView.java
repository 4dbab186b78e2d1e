/*
 * Renders a map as a View, drawing either raster tiles or, for map type 2 at zoom 2 and above, a
 * shared vector map, and turns touch, double-tap, key and trackball input into panning and
 * zooming. A finger drag or pinch sets panOffsetX/Y or scale and the mode, so onDraw shows the
 * offscreen mapBitmap shifted or scaled; on release the map position is scrolled or its level
 * changed, and mapBitmap is rebuilt. Animated zooms and pans run on Timers whose TimerTasks post
 * messages to animHandler, which steps the frames on its own thread and commits the new level or
 * center on the last frame. Overlays see each event first, from last to first, and are drawn over
 * the map each frame. Use the two-argument constructor, since the one-argument one leaves mapView,
 * paint, the handler and the gesture detector null.
 */
package com.fenvalio.android.mapdata;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;
import android.widget.ZoomControls;

import com.fenvalio.android.guide.RouteKey;
import com.fenvalio.android.maps.GeoPoint;
import com.fenvalio.android.maps.MapActivity;
import com.fenvalio.android.maps.MapView;
import com.fenvalio.android.maps.MyLocationOverlay;
import com.fenvalio.android.maps.Overlay;
import com.fenvalio.maps.VecMapView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class TianMapView extends View {
	
	/**
	 * Static, so every instance shares it; the first onSizeChanged creates it and later size
	 * changes only resize it.
	 */
	protected static VecMapView vecMapView = null;
	
	private Context context = null;
	
	/**
	 * Mode values.
	 */
	static final int IDLE = 0;
	/**
	 * DRAG makes onDraw translate mapBitmap by the pan offsets; ZOOM scales it around the view
	 * center and TARGET around the pivot.
	 */
	static final int DRAG = 1;
	static final int ZOOM = 2;
	static final int TARGET = 3;
	/**
	 * Frame counters for the running animations: a zoom ends at frame 20 and a pan at frame 36.
	 */
	private int zoomFrame ;
	private int panFrame ;
	private TimerTask panTask ;
	private TimerTask zoomTask ;
	private Handler animHandler;
	private Paint paint = null;
	
	private Bitmap backgroundBitmap = null;
	private Bitmap mapBitmap = null;
	private Bitmap scaledBitmap = null;
	
	private MapView mapView = null;
	private TileCache tileLoader = null;
	private Canvas mapCanvas = null;
			
	private List<Overlay> overlays = new ArrayList<Overlay>();
	/**
	 * Start of a pan animation as {longitudeE6, latitudeE6}; targetLonE6/targetLatE6 hold its end.
	 */
	private int [] targetCenter ;
	private GestureDetector gestureDetector = null;
	
	public int mode;				// one of IDLE, DRAG, ZOOM, TARGET
	public int panOffsetX;			// horizontal drag offset
	public int panOffsetY;			// vertical drag offset
	private float downX;			// touch down position
	private float downY;
	private int targetLonE6;
	private int targetLatE6;
	
	public int pivotX ; 			// screen position zoomed around
	public int pivotY;
	public float pivotLongitude ; 	// map position zoomed around
	public float pivotLatitude ;
	public boolean zoomingIn = true;	// true while zooming in, false while zooming out
	public boolean pivotEnabled ;	// zoom around the pivot instead of the view center
	public boolean overlayEnabled ;
	
	private Message callbackMessage = null;
	private Runnable callbackRunnable = null;	
    private Timer zoomTimer = new Timer();
	private Timer panTimer = new Timer();
	
	private int pointerCount = 0;
	/**
	 * Finger distance when the current pinch began; 0 means no pinch is in progress.
	 */
	private double  startSpan = 0;
	/**
	 * Zoom factor applied to mapBitmap while in ZOOM or TARGET mode; 1 draws it unscaled.
	 */
	public float scale = 0;
	private PointF[] touchPoints;
	/**
	 * Level last passed to applyZoomLevel, compared with each new level to detect crossing level
	 * 2.
	 */
	private int zoomLevel = 1;
	
	/**
	 * Most recently loaded tile bitmaps first; slot 19 is evicted when a new tile is decoded.
	 */
	private CachedTile tileCache [];
	protected boolean touchMoved = false;
	private boolean showLabels = true;
	
	public boolean drawOverlaysAlways = false;
	
	private float displayScale = 1.0f;					// scale of the map bitmap on the screen
	private Matrix drawMatrix = new Matrix();		// matrix that applies displayScale when drawing
	/**
	 * Display density, used as displayScale whenever raster tiles are drawn.
	 */
	private float density = 1.0f;
	
	public TianMapView(Context context) {		
		super(context);
	}

	public TianMapView(Context context, MapView mapView) {
		super(context);
		this.context = context;
		
		// The context is cast to MapActivity to read the display metrics, so it must be one.
		DisplayMetrics metrics = new DisplayMetrics();
		MapActivity act = (MapActivity) context;
		act.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		density = metrics.density;
				
		this.mapView = mapView;

		int zoom;
		double[]center = new double[2];
		// loadMapCenter also fills center, but only the returned zoom is used here.
		zoom =  MapSettings.loadMapCenter(center);
		
		mapView.getMapPosition().setZoom(zoom);	
		zoomLevel = mapView.getMapPosition().getZoom();
						
		// displayScale depends on the zoom set just above, so it must be computed after setZoom.
		displayScale = getDisplayScale();
		drawMatrix.reset();
		drawMatrix.postScale(displayScale, displayScale);
		
		paint = new Paint();	
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);

		// Twenty slots, matching the fixed bounds in loadTile and shiftTileCache.
		tileCache = new CachedTile[20];
		touchPoints = new PointF[2];
		touchPoints[0] = new PointF();
		touchPoints[1] = new PointF();
        
		pointerCount = 0;
		
		// The handler must exist before TileCache is built, because TileCache receives it.
		initHandler();
		tileLoader = new TileCache(this.context, mapView, animHandler);
		
        // The background pattern is scaled by displayScale so it matches the tiles; if the asset
        // can't be opened, backgroundBitmap stays null and drawBackground does nothing.
        try {
			InputStream is = this.context.getAssets().open("blackmap.jpg");
			if (is != null) {
				backgroundBitmap = BitmapFactory.decodeStream(is);
	        }			
			Matrix m = new Matrix();
	        m.postScale(displayScale, displayScale);
	        Bitmap bitmap = Bitmap.createBitmap(backgroundBitmap, 0, 0, backgroundBitmap.getWidth(), 
	        		backgroundBitmap.getHeight(), m, true);
	        
	        // createBitmap can hand back its source unchanged, so the source is recycled only when
	        // a new object was made.
	        if ( bitmap != backgroundBitmap && !backgroundBitmap.isRecycled() ) {
	        	backgroundBitmap.recycle();
	        }
	        
	        backgroundBitmap = bitmap;
			is.close();
		} catch (IOException e) {			
			e.printStackTrace();
		}
				
        gestureDetector = new GestureDetector(new GestureDetector.SimpleOnGestureListener() {
	    	
			@Override
			public boolean onDoubleTap(MotionEvent e) {
				// Zooms in one level around the tapped point, only when double-tap is enabled and
				// the level is below the maximum.
				if ( mapView.getDoubleEnable() && getZoomLevel() < mapView.getMaxZoomLevel())
				{
					pivotX = (int) e.getX();
					pivotY = (int) e.getY();
					
					Point p = new Point();
		            // Converts screen pixels to mapBitmap pixels; at displayScale 2 a tap at
		            // (400,300) becomes (200,150).
		            p.set( (int) (pivotX/displayScale), (int) (pivotY/displayScale));
			        double[] g = new double[2];
			        // With zoomSteps 1 the pivot position lies halfway between the map center and
			        // the tapped point; the zoom's last frame recenters there.
			        offsetCenterByZoom (p, g, 1);
			        pivotLongitude = (float)g[0];
					pivotLatitude = (float)g[1];
					zoomIn(true);
					return super.onDoubleTap(e);			
				}
				return false;
			}
			
			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				// Overlays get the tap from last to first and the first to accept it ends the
				// search; the view is redrawn either way.
				if (overlays == null || overlays.size() == 0) {
					return false;
				}
				
				GeoPoint p = mapView.getProjection().fromPixels((int)e.getX(), (int)e.getY());
				for (int i = overlays.size() - 1; i >= 0; --i) {
					if (overlays.get(i).onTap(p, mapView)) {
						invalidateView();
						return true;
					}
				}
				invalidateView();
				return false;
			}
						
			@Override
			public void onLongPress(MotionEvent e) {
				if (overlays == null || overlays.size() == 0) {
					return;
				}
				
				GeoPoint p = mapView.getProjection().fromPixels((int)e.getX(), (int)e.getY());
				for (int i = overlays.size() - 1; i >= 0; --i) {
					if (overlays.get(i).onLongPress(p, mapView)) {
						invalidateView();
						return;
					}
				} 
				invalidateView();
			}						
        });
	}	

	@Override
	protected void onSizeChanged (int w, int h, int ow, int oh)
	{
		super.onSizeChanged(w, h, ow, oh);			
		
						
		// On the first size change the vector map is created at the view size and given the
		// current level and center.
		if ( null == vecMapView ){
			vecMapView = new VecMapView(this.context, this.mapView);
			vecMapView.InitMapView(this.context, w, h);
			
			vecMapView.SetMapScale(getZoomLevel());
			double[] g = new double[2];
			mapView.getMapPosition().getPosition(g);
			vecMapView.SetMapCenter((float)(g[0]),(float)(g[1]));
		}else{
			vecMapView.OnSizeChange(w, h);
		}
		
		// mapBitmap is sized in map pixels; a 1080x1920 view at displayScale 2 gives 540x960,
		// which drawMatrix scales back to full size.
		mapBitmap = Bitmap.createBitmap(
				(int)(w/displayScale), (int)(h/displayScale), Bitmap.Config.ARGB_8888);		
		mapCanvas = new Canvas(mapBitmap);

		drawBackground(mapCanvas, 0, 0);	
		
		// The map position gets the same unscaled bounds so its tile layout covers mapBitmap.
		Rect r= new Rect(0, 0, (int)(w/displayScale), (int)(h/displayScale));
		mapView.getMapPosition().setBounds(r);
	}	

	@Override
	protected void onDraw(Canvas c) {		

		// The old image is drawn shifted with the finger, over a background tiled from the same
		// offset.
		if (DRAG == mode && mapBitmap != null) {
			// update drawn tiles with finger movement
            drawMatrix.postTranslate(panOffsetX, panOffsetY);
        
			// Java's remainder keeps the sign, so a positive remainder is moved into (-width, 0]
			// so tiling starts left of the edge; width 256 and offset 300 give 44 and then -212.
			int x = panOffsetX % backgroundBitmap.getWidth();
			
			if ( x > 0) {
				x -= backgroundBitmap.getWidth();
			}
			
			int y = panOffsetY % backgroundBitmap.getHeight();
			
			if ( y > 0) {
				y -= backgroundBitmap.getHeight();
			}
							
			drawBackground(c, x, y);	
            c.drawBitmap(mapBitmap, drawMatrix, paint);
            drawMatrix.postTranslate(-panOffsetX, -panOffsetY);
        }
        else if ((ZOOM == mode || TARGET == mode) && mapBitmap != null) {
        	drawBackground(c, 0, 0);	
            
            if (displayScale == 1) {
            	drawBitmapScaled(c, mapBitmap, false);
            } else {
            	scaledBitmap = Bitmap.createBitmap(mapBitmap, 0, 0, 
                		mapBitmap.getWidth(), mapBitmap.getHeight(), drawMatrix, true);
            	drawBitmapScaled(c, scaledBitmap, false);
            	scaledBitmap.recycle();
            	scaledBitmap = null;
            }
        } 
        else if (mapCanvas != null) {
        	// When idle, any tiles now available are drawn into the persistent mapBitmap before it
        	// is shown.
        	drawTiles(mapCanvas);
        	c.drawBitmap(mapBitmap, drawMatrix, paint);
        } 
        
        // mapView.params carries the gesture state only while overlays draw and child views lay
        // out, then is reset to idle values.
        mapView.params.set(mode, panOffsetX, panOffsetY, scale, pivotX, pivotY);
        drawOverlays(c);
        mapView.layoutChildViews();
        mapView.params.set(IDLE, 0, 0, 1, 0, 0);
	}
	
	private void initHandler() {
		

		// TimerTasks post here, so frame stepping and bitmap work run on this handler's thread
		// instead of the timer threads.
		animHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {

				switch (msg.arg1) {
				// Zoom frame: until frame 20 each message changes scale by 0.05 when zooming in
				// (reaching 2.0) or by -0.025 when zooming out (reaching 0.5), which is one level
				// either way.
				case 21:
					if (zoomTask == null)
						break;

					// On the last frame the scaled image is baked into a new mapBitmap, so the
					// result stays visible until tiles for the new level are drawn.
					if ((zoomFrame >= 20)) {
						// Cleanup of the timer and mode runs only if this cancel was the one that
						// stopped the repeating TimerTask.
						boolean keepDrawing = zoomTask.cancel();
						if (mapBitmap != null) {
							Bitmap bitmap = Bitmap.createBitmap(mapBitmap.getWidth(), 
									mapBitmap.getHeight(), Bitmap.Config.ARGB_8888);
							mapCanvas = new Canvas(bitmap);
							
				            drawBackground(mapCanvas, 0, 0);	
				            drawBitmapScaled(mapCanvas, mapBitmap, true);
				            if ( bitmap != mapBitmap && !mapBitmap.isRecycled() ) {
				            	mapBitmap.recycle();
				            }
				            
				            mapBitmap = null;
				            mapBitmap = bitmap;							
						}
						
						int oldzoom = mapView.getMapPosition().getZoom();
						// A pivot zoom recenters on the pivot position before the level changes.
						if (TARGET == mode) {
							moveMapTo(pivotLongitude, pivotLatitude, oldzoom);
							
						}

						// describes the zooming type.
						if (zoomingIn) {
							setZoomClamped(oldzoom + 1);
						} else {
							setZoomClamped(oldzoom - 1);
						}
						
						refreshMap();

						if (keepDrawing) {
							zoomTimer.purge();
							zoomTask = null;
							mode = IDLE;
						}
						
						// Clearing the drawn flags makes drawTiles draw every visible tile again
						// at the new level.
						clearTileDrawnFlags();
						invalidateView();
					} 
					else if (zoomTask != null) {
							if (zoomingIn) {
								scale += 0.05;
							} else {
								scale -= 0.025;
							}
							zoomFrame++;
							invalidateView();
					}
					break;

				// Pan frame: each message moves the offsets to the next interpolated point; frame
				// 36 runs the callback, clears the offsets and moves the map to the target.
				case 22:
					if (panTask == null)
						break;

					if ((panFrame >= 36)) {
						boolean keepDrawing = panTask.cancel();

						if (keepDrawing) {
							runCallback();
							mode = IDLE;
							panTimer.purge();
							panTask = null;
							panOffsetX = 0;
							panOffsetY = 0;

							double[] g = new double[2];
							
				            drawBackground(mapCanvas, 0, 0);					            
				            // Frame 36 yields the exact target rather than an interpolated value.
				            interpolateCenter(g, panFrame);
				            
				            int oldzoom = mapView.getMapPosition().getZoom();
				            moveMapTo(g[0], g[1], oldzoom);
				           		            
				            if ( null != vecMapView){
				            	vecMapView.SetMapCenter((float)(g[0]),(float)(g[1]));				            
				            }

							invalidateView();
							panFrame = 0;
						}
					} else if (panTask != null) {
						setAnimationFrame(panFrame);
						panFrame++;
						invalidateView();
					}
					break;
					
				// Any holder of animHandler, such as the TileCache given it, can post this to have
				// all visible tiles drawn again.
				case 51:
					clearTileDrawnFlags();
					invalidateView();
					break;
				}
			}
		};
	}
		
	/**
	 * Tiles the background from (x, y) right and down until the canvas is covered, so x and y must
	 * be at most 0 to cover the top-left corner.
	 */
	private void drawBackground(Canvas canvas, int x, int y) {
		if (backgroundBitmap == null || canvas == null) {
			return;
		}

		int backW = backgroundBitmap.getWidth();
		int backH = backgroundBitmap.getHeight();

		int w = canvas.getWidth();
		int h = canvas.getHeight();

		for (int i = x; i < w; i += backW) {
			for (int j = y; j < h; j += backH) {
				canvas.drawBitmap(backgroundBitmap, i, j, paint);
			}
		}
	}

	private void drawTiles(Canvas canvas) {

		Log.v("tile", "----------------------drawtiles-----------------------");
		
		MapPosition.Tile[] mapTiles = mapView.getMapPosition().tiles;
		int tileCount = mapView.getMapPosition().tileCount;

		Point screenPoint;
		Rect dirtyTile = new Rect();
		Rect clipBound = new Rect (0, 0, canvas.getWidth(), canvas.getHeight());

		LayerManager lm = mapView.getLevelProvider();
		// Layers for the current type and level; in vector mode the vector map draws the whole
		// canvas instead.
		RouteKey [] layers = lm.getLayersByLevel(mapView.getMapType(), mapView.getMapPosition().zoom);
		
		if ( mapView.getMapType() == 2 && mapView.getMapPosition().getZoom()>=2){							
			if ( showLabels != vecMapView.GetShowLable()){
				vecMapView.SetShowLable(showLabels);
			}
			
			vecMapView.draw(canvas);
			
		}else if ( null != layers && layers.length > 0) {
			
			for (int k = 0; k < layers.length; ++k) {
				
				// A null entry ends the layer list.
				if (null == layers[k]) {
					break;
				}
				
				// The layer with this fixed key is drawn only while labels are shown; any other
				// layer is drawn when the manager calls its name valid.
				if ( ( showLabels && layers[k].getKey().equals("\u5730\u540d") ) || lm.isValidLayerName(layers[k].getKey())) {
					
					int layerIdx = lm.getLayerIdByName(layers[k].getKey());
					
					for (int i = 0; i < tileCount; ++i) {
						
						if (mapTiles[i] == null) {
							break;
						}
						TileCache.TileEntry tileEntry = tileLoader.getTile(
								layerIdx, mapView.getMapType(), mapTiles[i].tileX, 
								mapTiles[i].tileY, mapView.getMapPosition().zoom);
						
						screenPoint = new Point();
						
						// calculate position
						screenPoint.x = mapView.getMapPosition().centerX + 
								(mapTiles[i].tileX - mapView.getMapPosition().tileX) * 256 - 
								mapView.getMapPosition().offsetX;
						screenPoint.y = mapView.getMapPosition().centerY+ 
								(mapTiles[i].tileY - mapView.getMapPosition().tileY) * 256 - 
								mapView.getMapPosition().offsetY;
												
						// dirtyTile may be out of bounds for the canvas
						dirtyTile.left = screenPoint.x;
						dirtyTile.right = screenPoint.x + 256;
						dirtyTile.top = screenPoint.y;
						dirtyTile.bottom = screenPoint.y + 256;
						
						// Tiles wholly outside the canvas are skipped.
						if ( !Rect.intersects(dirtyTile, clipBound) )
						{
							continue;
						}
						
						// Only entries with status 2 not yet drawn for this layer are drawn,
						// because mapBitmap keeps earlier tiles until clearTileDrawnFlags resets
						// the flags.
						if (tileEntry != null && tileEntry.status == 2  && !mapTiles[i].loaded[layerIdx]) {
							
							CachedTile dt = loadTile(tileEntry.url);
							
							if (dt != null) {
								if (dt.bitmap != null) {
									if (screenPoint != dt.screenPoint) {
										canvas.drawBitmap(dt.bitmap, screenPoint.x, screenPoint.y, paint);
										dt.screenPoint = screenPoint;
										mapTiles[i].loaded[layerIdx] = true;											
									}
								}
							}
						}
					}
				}
			}
		}
	}

	// Map position of the screen point, moved towards the view center by a factor depending on zoomSteps.
	public boolean offsetCenterByZoom(Point pt, double[] out, int zoomSteps) {
		int[] p = { pt.x, pt.y };
		
		screenToGeo(pt, out);		
		GeoPoint gp = getCenterGeoPoint();
				
		double x = (float) gp.getLongitudeE6() / 1E6;
		double y = (float) gp.getLatitudeE6()	/ 1E6;				
		
		double deltaX = (out[0] - x), deltaY = (out[1] - y);
		// The factor is 0.5 for zoomSteps 1 and 2*zoomSteps otherwise; center (116.0, 40.0) and
		// point (117.0, 41.0) with 1 step give (116.5, 40.5).
		float dxdy = (zoomSteps == 1) ? 0.5f * zoomSteps : zoomSteps * 2;
		
		out[0] -= deltaX * dxdy;
		out[1] -= deltaY * dxdy;
		
		return true;
	}
	
	public void setShowLabels(boolean show) {
		if (show != this.showLabels) {
			this.showLabels = show;
			invalidateView();
		}
	}

	/**
	 * Looks a tile up by the file name after the last '/', decodes it from disk on a miss, and
	 * puts a new bitmap at the front; a file that fails to decode is deleted and null returned.
	 */
	private CachedTile loadTile(String path) {
		String tileName;
		int idx = path.lastIndexOf('/');
		
		tileName = path.substring(idx + 1);
		for (int i = 0; i < 20; ++i) {
			// An entry whose bitmap was recycled counts as a miss.
			if (tileCache[i] != null && tileCache[i].name.equals(tileName) &&
			    !tileCache[i].bitmap.isRecycled()) {
				return tileCache[i];
			}
		}

		Bitmap bitmap = BitmapFactory.decodeFile(path);
		CachedTile dt;
		
		if (bitmap != null) {
			shiftTileCache(19);
			
			tileCache[0] = new CachedTile();
			tileCache[0].bitmap = bitmap;
			tileCache[0].name = tileName;					
			dt = tileCache[0];
		} else {
			// delete damaged tile
			new File(path).delete();			
			dt = null;
		}
		
		return dt;
	}

	/**
	 * Recycles the bitmap in slot keep, moves slots 0..keep-1 up one place, and parks the emptied
	 * entry in slot 0 for the caller to replace.
	 */
	private void shiftTileCache(int keep) {
		CachedTile dt = tileCache[keep];
		if (dt != null && dt.bitmap != null) {
			dt.bitmap.recycle();
			dt.bitmap = null;			
		}
		for (int i = keep; i > 0; --i) {
			tileCache[i] = tileCache[i - 1];		
		}
		tileCache[0] = dt;
	}
	
	private void drawOverlays(Canvas c) {
		int size = overlays.size();
		Overlay overlay;

		for (int i = 0; i < size; ++i) {
			overlay = overlays.get(i);
			// Location overlays are drawn first, each called with true and then false, and given
			// the time in milliseconds from nanoTime*1000/1e9.
			if (overlay instanceof MyLocationOverlay) {				
				long now = System.nanoTime() * 1000 / 1000000000;
				overlay.draw(c, mapView, true, now);
				overlay.draw(c, mapView, false, now);
			}
		}
		
		for (int i = 0; i < size; ++i) {
			overlay = overlays.get(i);
			
			// Other overlays are skipped on scaled zoom frames unless there is no mapBitmap or
			// drawOverlaysAlways is set.
			if (!(overlay instanceof MyLocationOverlay) &&
				(ZOOM != mode && TARGET != mode || mapBitmap == null || drawOverlaysAlways)) {
				overlay.draw(c, mapView, true);
				overlay.draw(c, mapView, false);
			}
		}
	}
	
	public final List<Overlay> getOverlays() {
		return overlays;
	}
	
	public boolean handleTouchEvent( MotionEvent event) {
		
		
		// An overlay that consumes the event ends all map handling, including the gesture
		// detector.
		for (int i = overlays.size() - 1; i >= 0; --i) {
			if (overlays.get(i).onTouchEvent(event, mapView)) {
				return true;
			}
		}
				
		// Only the plain down, up and move actions are handled here; any other action goes
		// straight to the gesture detector.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			pointerCount = getPointerCount(event);
			
			if (pointerCount > 1) {
				pivotEnabled = false;										
				touchPoints[0].x = getTouchX(0, event);
				touchPoints[0].y = getTouchY(0, event);
				touchPoints[1].x = getTouchX(1, event);
				touchPoints[1].y = getTouchY(1, event);				
			} else { 
				startSpan = 0;
				// With a map image, a single finger only records where it went down; later moves
				// measure the pan from there.
				if (mapBitmap != null) {
					panOffsetX = 0;
					panOffsetY = 0;
					downX = (int) event.getX();
					downY = (int) event.getY();
					
				}else {
					
					// Before the first size change there is no mapBitmap, so a touch recenters the
					// map on the point and moves the vector map by its distance from the center's
					// screen point.
					int x = (int) (event.getX()) ;
					int y = (int) (event.getY());
					String log = "x=" + x + "y=";
					Log.v("tianditu", log+ y);
					mapView.getMapPosition().scrollFromCenter(x, y);
					GeoPoint g = getCenterGeoPoint();
				
					Point centerPoint;
					centerPoint = geoToScreen(g.getLongitudeE6()/1E6, g.getLatitudeE6()/1E6);					
					
					x = x - centerPoint.x;
					y = y - centerPoint.y;
					vecMapView.MoveMap(x, y);
					invalidateView();
				}
				
				touchMoved = false;
				
			}
			break;

		case MotionEvent.ACTION_UP:
			
				startSpan = 0;
				if (mode == DRAG) {
					 mode = IDLE;
					 				
					 // The final offset is applied: the vector map gets the raw screen delta and
					 // the tile position scrolls by the offset in map pixels.
					 panOffsetX = (int) (event.getX() - downX);
					 panOffsetY = (int) (event.getY() - downY);					
					 
					 // Vertical sign differs from horizontal for the vector map, which is passed
					 // the raw screen delta; the map position moves against the drag on both axes.
					 vecMapView.MoveMap(-panOffsetX, panOffsetY);
				
					if (mapView.getMapPosition().scrollBy(
							(int) (-panOffsetX/ displayScale),
							(int) (-panOffsetY/ displayScale))
							&& (mapBitmap != null)) {
						// If the position moved, the old image is copied shifted into a new
						// bitmap; a 100 px drag right at displayScale 2 scrolls by -50 and draws
						// the old image at +50.
						Bitmap bitmap = Bitmap.createBitmap( mapBitmap.getWidth(), 
								mapBitmap.getHeight(), Bitmap.Config.ARGB_8888);
						
						mapCanvas = new Canvas(bitmap);
						drawBackground(mapCanvas, 0, 0);	
											
						mapCanvas.drawBitmap(mapBitmap, panOffsetX	/ displayScale, 
											panOffsetY/displayScale, paint);
						
						mapBitmap.recycle();
						mapBitmap = null;
						mapBitmap = bitmap;
					}

					panOffsetX = 0;
					panOffsetY = 0;
					invalidateView();
					touchMoved = false;
				} else if (mode == ZOOM) {
					// scale finished, actually zoom the map
					mode = IDLE;
					startSpan = 0;
					int oldzoom = mapView.getMapPosition().zoom;
					int duration, t ,times = oldzoom;
					float s = 1.0f;
					// Pinch end: scale above 1 zooms in t=(int)((scale+1)/2) levels with a preview
					// scale of t+1, so 2.6 gives one level; below 1 it zooms out
					// t=(int)((1/scale+1)/2) levels with preview 1/2^t, so 0.4 gives one level at
					// 0.5.
					if (scale > 1) {						
						t = (int) ((scale + 1) / 2);
						duration = t + 1;							
						times += t;
						
						if (mapView.getMaxZoomLevel() < times) {
							times = mapView.getMaxZoomLevel();
						}
						
						s = (float)duration;
					} else if (scale < 1) {							
						t = (int)((1/scale + 1) / 2);
						duration = t;	
						times -= t;
						
						s = (float)(1/Math.pow(2, t));							
						
						if (mapView.getMinZoomLevel() > times) {
							times = mapView.getMinZoomLevel();
						}

					} else
						duration = 0;

					// Only an exact scale of 1 leaves the level unchanged; any other scale changes
					// it by at least one level, clamped to the limits.
					if (duration != 0) {							
						setZoomClamped(times);
					}

					if (mapBitmap != null) {
						Bitmap bitmap = Bitmap.createBitmap(
								mapBitmap.getWidth(), 
								mapBitmap.getHeight(), 
								Bitmap.Config.ARGB_8888);	
						
						mapCanvas = new Canvas(bitmap);
						drawBackground(mapCanvas, 0, 0);
						
						// The preview scale bakes an approximation of the new level into mapBitmap
						// until fresh tiles are drawn.
						scale = s;
						drawBitmapScaled(mapCanvas, mapBitmap, true);
															
						if ( bitmap != mapBitmap && !mapBitmap.isRecycled() ) {
							mapBitmap.recycle();
						}
						mapBitmap = null;
						mapBitmap = bitmap;											
					}
					
					applyZoomLevel(times);

					scale = 1;
					
					refreshMap();
					
					// apply changes
					refreshMap();
					
					invalidateView();
				}
				break;


		case MotionEvent.ACTION_MOVE:
			{
			int	count = getPointerCount(event);
			if (count > 1) {
				pivotEnabled = false;
							
				touchPoints[0].x = getTouchX(0, event);
				touchPoints[0].y = getTouchY(0, event);
				touchPoints[1].x = getTouchX(1, event);				
				touchPoints[1].y = getTouchY(1, event);
				
				
				// The pinch scale is the current finger distance over the distance when the pinch
				// began.
				double a = Math.pow((touchPoints[0].x - touchPoints[1].x), 2);
				double b = Math.pow((touchPoints[0].y - touchPoints[1].y), 2);
				double span =  Math.pow(a+b, 0.5f);
				Log.v("tianditu", "" + (a + b));
				
				if (startSpan == 0) {
					scale = 1;
					startSpan = span;
				}
				
				scale = (float)(span/startSpan);
				
				// Between 0.8 and 1.3, or when already at the limit in the pinch direction, no
				// zoom starts; a span going from 300 to 360 (1.2) is ignored, while 400 (1.33)
				// enters ZOOM.
				if ((scale < 1.3 && scale > 0.8) || 
					(scale >= 1 && mapView.getZoomLevel() >= mapView.getMaxZoomLevel()) ||
					(scale <= 1 && mapView.getZoomLevel() <= mapView.getMinZoomLevel())) {
					break;
				}
				
				mode = ZOOM;
							
				pointerCount = count;
				invalidateView();
				break;
			} else if (mode == DRAG || mode == IDLE) {

				panOffsetX = (int) (event.getX() - downX);
				panOffsetY = (int) (event.getY() - downY);
				
				// Moves under 5 px on both axes return early without reaching the gesture
				// detector, so a tap doesn't start a drag.
				if (Math.abs(panOffsetX) < 5 && Math.abs(panOffsetY) < 5) {
					return true;
				}
				mode = DRAG;								
			}
			invalidateView();
			touchMoved = false;
			break;
			}
		}
		// Every event handled above also reaches the gesture detector, so taps, double-taps and
		// long presses work alongside drags and pinches.
		gestureDetector.onTouchEvent(event);
		
		return true;
	}	
	
	/**
	 * Draws the whole bitmap into a rect scaled by scale, keeping the pivot fixed, or the center
	 * when no pivot is set; useDisplay converts the pivot from screen to map pixels.
	 */
	protected void drawBitmapScaled(Canvas canvas, Bitmap bitmap, boolean useDisplay) {
				
		int h = bitmap.getHeight();
		int w = bitmap.getWidth();
		
		float screenScale = 1;
		if ( useDisplay){
			screenScale = displayScale;
		}
		
		Rect src = new Rect(0, 0, w, h);
		RectF dst = new RectF();
				
		int halfWidth = w / 2;						
		int halfHeight = h / 2;
		
        if (pivotEnabled) {
        	int pivotx = (int)(pivotX/screenScale);
			int pivoty = (int)(pivotY/screenScale);
			
			// The pivot stays fixed: pivotx 100, width 540, scale 2 give left 100-200=-100 and
			// right 100+440*2=980.
			dst = new RectF(pivotx - pivotx*scale, 
						 	pivoty - pivoty*scale,
							pivotx + (w - pivotx)*scale,
							pivoty + (h - pivoty)*scale);			
        } else {        	
			// Around the center: width 540, height 960 and scale 2 give (-270, -480, 810, 1440).
			dst = new RectF(halfWidth - halfWidth*scale, 
					halfHeight - halfHeight*scale, 
					halfWidth + halfWidth*scale, 
					halfHeight + halfHeight*scale);        	
        }
				
        canvas.drawBitmap(bitmap, src, dst, paint);
	}
		
	private boolean scheduleZoomTask() {
		// Starting a zoom first moves a running pan straight to its target.
		if (panTask != null) {
			panTask.cancel();
			panTask = null;
			panFrame = 0;
			panToTarget(true);
		}
		zoomTask = new TimerTask() {
			
			@Override
			public void run() {
				// Once past the last frame no further messages are posted.
				if (zoomFrame > 20) {
					return;
				}
				Message msg = animHandler.obtainMessage();
				msg.arg1 = 21;
				animHandler.sendMessage(msg);
			}
		};
		
		return true;
	}
	
	/**
	 * setTargetCenter must be called first, since the start position is read from targetCenter.
	 */
	public boolean startPanAnimation() {
		boolean result = false;
		
		// A running zoom is completed at once before the pan starts.
		finishZoomTask();
		
		if (panTask == null) {
			panFrame = 0;						
			Point screen = mapView.getProjection().toPixels(new GeoPoint(targetCenter[1], targetCenter[0]), null); // computing destination position
			
            // The pivot is the start center's screen position, and each frame's offset is measured
            // from it.
            pivotX = (int) screen.x;
            pivotY = (int) screen.y;

			panTask = new TimerTask() {
				
				@Override
				public void run() {
					// Setting DRAG here makes onDraw shift the image by the offsets; messages come
					// every 20 ms, so the 36 frames take about 720 ms.
					mode = DRAG;
					Message msg = animHandler.obtainMessage();
					msg.arg1 = 22;
					animHandler.sendMessage(msg);
				}
			};

			panTimer.schedule(panTask, 0, 20);
			result = true;
		}
		return result;
	}
	
	/**
	 * An interrupted zoom is completed at once, one level in its direction, without animation.
	 */
	private void finishZoomTask() {
		if (zoomTask != null) {
			zoomTask.cancel();
			zoomTask = null;
			int times = mapView.getMapPosition().getZoom();
			setZoomClamped(zoomingIn ? times + 1 : times - 1);
			refreshMap();
		}
	}

	public boolean zoomIn(boolean pivot){

		boolean result = false;
		finishZoomTask();
		pivotEnabled = pivot;
		int times = mapView.getMapPosition().getZoom();
		zoomingIn = true;
		
		// Allowed from the minimum level up to one below the maximum; frames every 20 ms give
		// about 400 ms for the 20 frames.
		if ( times >= mapView.getMinZoomLevel() && times < mapView.getMaxZoomLevel()){
			
			if (pivotEnabled)
			{
				mode = TARGET;
			}else{
				mode = ZOOM;
			}
			
			zoomFrame =  0;				
			
			scale = 1.0f;
			scheduleZoomTask();		
			zoomTimer.schedule(zoomTask, 0, 20);

			invalidateView();
			result = true;
		}
		
		return result;
	}
		
	public boolean zoomOut(boolean pivot){
		boolean result = false;
		finishZoomTask();
		pivotEnabled = pivot;
		int times = mapView.getMapPosition().getZoom();
		zoomingIn = false;
		
		// Allowed from one above the minimum up to the maximum.
		if ( times > mapView.getMinZoomLevel() && times <= mapView.getMaxZoomLevel()){
			if (pivotEnabled)
			{
				mode = TARGET;
			}else{
				mode = ZOOM;
			}
			
			zoomFrame = 0;							
			
			scale = 1;
			scheduleZoomTask();		
			zoomTimer.schedule(zoomTask, 0, 20);

			invalidateView();
			result = true;
		}
		
		return result;
	}
	
	/**
	 * Crossing level 2 upward copies the tile center to the vector map, and crossing it downward
	 * copies the vector center back, so the view doesn't jump between the two.
	 */
	public void applyZoomLevel (int newZoomLevel)
	{
		// keep the tile map and the vector map centers in sync when crossing level 2
		
		if ( zoomLevel < 2 && newZoomLevel >= 2 ) {
			double []center = new double[2];
			mapView.getMapPosition().getPosition(center);
			if ( null != vecMapView)
				vecMapView.SetMapCenter((float)center[0], (float)center[1]);
		}
		if ( zoomLevel >= 2 && newZoomLevel < 2 ) {
			
			if ( null!=vecMapView){
				PointF center = vecMapView.GetMapCenter();
				mapView.getMapPosition().setPosition(center.x, center.y, newZoomLevel);
			}
		}
		
		zoomLevel = newZoomLevel;
				
		// displayScale changes when switching between vector and raster drawing, so mapBitmap and
		// the position bounds are rebuilt at the new size; 1080x1920 at density 3 goes from
		// 360x640 to 1080x1920.
		if (displayScale != getDisplayScale()) {
			
			displayScale = getDisplayScale();
			drawMatrix.reset();
	        drawMatrix.postScale(displayScale, displayScale);
	        int w = (int)(getWidth()/displayScale);
			int h = (int)(getHeight()/displayScale);						
			// Before layout the view has zero size, so it returns here, also skipping the vector
			// map scale update below.
			if ( 0 == w || 0 == h ) return;						
			if ( mapBitmap != null ){ 
				mapBitmap.recycle();
			}			
										
			try{
				mapBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
				
			}catch (OutOfMemoryError e) {
				Toast.makeText(context, "\u5185\u5b58\u4e0d\u8db3", Toast.LENGTH_LONG).show();                
            }					
			mapCanvas = new Canvas(mapBitmap);
			drawBackground(mapCanvas, 0, 0);		
			
			Rect r= new Rect(0, 0, w, h);
			mapView.getMapPosition().setBounds(r);
		}
		
		if ( null!=vecMapView)
			vecMapView.SetMapScale(newZoomLevel);
	}
	
	/**
	 * 1 while the vector map draws, else the display density.
	 */
	public float getDisplayScale()
	{
		if ( mapView.getMapType() == 2 && mapView.getMapPosition().getZoom()>=2){
			return 1.0f;
		}else{
			return density;
		}
	}
	
	public int getZoomLevel() {
		return zoomLevel;
	}	

	/**
	 * current is {longitudeE6, latitudeE6}; the array is kept, not copied.
	 */
	public void setTargetCenter(int [] current, int targetX, int targetY){				
		targetCenter = current;
		targetLonE6 = targetX;
		targetLatE6 = targetY;
	}
	
	public void interpolateCenter (double [] p, int n)
	{
		// Linear steps over 36 frames; start longitude 116000000 and target 116360000 at frame 18
		// give 116180000, or 116.18.
		if (n == 36){
			p[0] = (double) targetLonE6 / 1E6;
			p[1] = (double) targetLatE6 / 1E6;
		} else {
			p[0] = targetCenter[0] + (targetLonE6 - targetCenter[0]) * n / 36;
			p[0] = p[0] / 1E6;
			p[1] = targetCenter[1] + (targetLatE6 - targetCenter[1]) * n / 36;
			p[1] = p[1] / 1E6;
		}
	}
	
	public void setAnimationFrame(int n){
						
		// Same interpolation as interpolateCenter, kept in E6 units; the offset moves the image so
		// the interpolated point lands on the pivot.
		int mercatorY = targetCenter[0] + (targetLonE6 - targetCenter[0]) * n / 36;
		int mercatorX =	targetCenter[1] + (targetLatE6 - targetCenter[1]) * n / 36;
				
		Point endPoint = geoToScreen(mercatorY / 1E6, mercatorX / 1E6);
		panOffsetX = pivotX - (int) (endPoint.x * displayScale);
		panOffsetY = pivotY - (int) (endPoint.y * displayScale);
	}
	
	@Override
	public void onFocusChanged (boolean gainFocus, int direction, Rect previouslyFocusedRect)
	{
		super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
	}

	public void invalidateView() {		
		// postInvalidate, so it can be called from the timer threads.
		postInvalidate();
	}
	
	public void refreshMap()
	{
		mapView.refreshScaleControls();
	}
	
	
	private int getPointerCount(MotionEvent event){
		return event.getPointerCount();
	}
	
	private float getTouchX(int index, MotionEvent event){
		return event.getX(index);
	}
	
	private float getTouchY(int index, MotionEvent event){
		return event.getY(index);
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Overlays get key events from last to first; unhandled keys return false.
		for (int i = overlays.size() - 1; i >= 0; --i) {
			if (overlays.get(i).onKeyUp(keyCode, event, mapView)) {
				return true;
			}
		}
		
		return false;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		for (int i = overlays.size() - 1; i >= 0; --i) {
			if (overlays.get(i).onKeyDown(keyCode, event, mapView)) {
				return true;
			}
		}

		return false;
	}
	
	@Override
	public boolean onTrackballEvent(MotionEvent event) {
	    for (int i = overlays.size() - 1; i >= 0; --i) {
            if (overlays.get(i).onTrackballEvent(event, mapView)) {
                return true;
            }
        }
        
        return super.onTrackballEvent(event);
	}
	
	public void panToTarget(boolean full) {
		
		// Stops the running pan and moves to the current frame's position, or to the target when
		// full is true, at the current level.
		if (panTask != null) {
			panTask.cancel();
			panTask = null;
		}
			
		int times = mapView.getMapPosition().zoom;
	    double[] now = new double[2];
		
		if (targetCenter != null) {
			interpolateCenter (now, panFrame); 
			double x = now[0];
			double y = now[1];
			
			if (full) {
				x = (double) targetLonE6 / 1E6;
				y = (double) targetLatE6 / 1E6;				
			}

			moveMapTo(x, y, times);
		}
	}	
	
	public boolean isLocationOverlayPresent() {	    
        for (int i = overlays.size() - 1; i >= 0; --i) {
            if (overlays.get(i) instanceof MyLocationOverlay) {
                return true;
            } 
        }
        
        return false;
	}
	
	/**
	 * Marks every layer of every current tile as not drawn, so the next drawTiles draws them all
	 * again.
	 */
	public void clearTileDrawnFlags() {
		MapPosition.Tile[] mapTiles = mapView.getMapPosition().tiles;
		int tileCount = mapView.getMapPosition().tileCount;		
		
		for (int i = 0; i < tileCount; ++i) {
			if (mapTiles[i] != null)
			for (int j = 0; j < mapTiles[i].loaded.length; ++j) {
				mapTiles[i].loaded[j] = false;
			}
		}
	}
	
	public void moveMapTo (double x, double y, int times)
	{
		// The level is applied first, since that can sync the centers and change displayScale,
		// before the new center is set.
		applyZoomLevel (times);	
		
		if (mapView.getMapType() == 2 && mapView.getMapPosition().getZoom()>=2){
			if ( null != vecMapView)
				vecMapView.SetMapCenter((float)x, (float)y);
			else				
				mapView.getMapPosition().setPosition(x, y, times);
			
		}else{			
			mapView.getMapPosition().setPosition(x, y, times);
		}
		
	}
	
	public GeoPoint getCenterGeoPoint(){
		double[] center = new double[2];
		
		if (mapView.getMapType() == 2 && mapView.getMapPosition().getZoom()>=2){
			if ( null != vecMapView){
				PointF mapCenter = vecMapView.GetMapCenter();
				center[0] = mapCenter.x;
				center[1] = mapCenter.y;
			}else{
				mapView.getMapPosition().getPosition(center);				
			}
		}else{
			mapView.getMapPosition().getPosition(center);
		}
		
		// GeoPoint takes latitude then longitude here, each in E6 units truncated toward zero.
		GeoPoint point = new GeoPoint( (int)(center[1]*1E6), (int)(center[0]*1E6));		
		
		return point;
	}
	
	public Point geoToScreen(double lon,double lat){
		Point screen = new Point();
				
		if (mapView.getMapType() == 2 && mapView.getMapPosition().getZoom()>=2){
			if ( null != vecMapView) {
				screen = vecMapView.MapToScreen(lon,lat);
			}
		}else {			
			screen = mapView.getMapPosition().toScreenPoint(lon, lat);
		}
		
		return screen;
	}

	public boolean screenToGeo(Point p, double [] out){
		boolean result = false;
		
		// In vector mode without a vector map it returns false and leaves out unchanged.
		if (mapView.getMapType() == 2 && mapView.getMapPosition().getZoom()>=2){
			if ( null != vecMapView) {
				vecMapView.ScreenToMap(p, out);
				result = true;
			}			
		}else{
			result = mapView.getMapPosition().toGeoPoint(p, out);
		}

		return result;
	}
	
	/**
	 * Clamps to the map's limits; with limits 1..18, 20 becomes 18.
	 */
	public void setZoomClamped (int times) {
		if (times < mapView.getMinZoomLevel()) {
			times = mapView.getMinZoomLevel();
		}else if (times > mapView.getMaxZoomLevel()){
			times = mapView.getMaxZoomLevel();
		}
		
		if (mapView.getMapPosition().zoom != times) {			
			if (mapView.getMapPosition().setZoom(times)) {
				applyZoomLevel(times);
			}
			refreshMap();
		} else {
			// Even when the level is unchanged, applyZoomLevel still runs so the vector map scale
			// and displayScale stay in step.
			applyZoomLevel(times);
		}
	}
	
	public void updateZoomControls(MapView.OnScaleChangeListener listener, ZoomControls controls) {
        if (listener != null) {
            listener.onScaleChange();
        }
        
        // Zoom out is enabled above the minimum level and zoom in below the maximum.
        int times = mapView.getMapPosition().getZoom();
		controls.setIsZoomOutEnabled(times > mapView.getMinZoomLevel());
		controls.setIsZoomInEnabled(!(times >= mapView.getMaxZoomLevel()));
	}
	
	public void runCallback() {
	    // A message, when set, takes precedence over the runnable and is sent only if it has a
	    // target handler.
	    if (callbackMessage != null) {
	        if (callbackMessage.getTarget() != null) {
	            callbackMessage.getTarget().sendMessage(callbackMessage);
	        }
	    } else if (callbackRunnable != null) { 
	        callbackRunnable.run();
	    }	        
	}
	
    public void setCallback(Message msg, Runnable runnable) { 
        callbackMessage = msg;
        callbackRunnable = runnable; 
    }
	
	/**
	 * A decoded tile bitmap keyed by its file name, with the position where it was last drawn.
	 */
	class CachedTile {
		public Bitmap bitmap = null;
		public String name = new String();
		public Point screenPoint = new Point( -1, -1);

		public CachedTile() {}
	}
}

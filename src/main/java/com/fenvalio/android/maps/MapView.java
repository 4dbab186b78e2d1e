/*
 * Hosts a tile-map engine view inside an Android ViewGroup and stacks a logo image, optional zoom
 * buttons and user-added child views on top of it. Each constructor runs init and then creates the
 * layer manager. init reads the screen density and the stored map type, builds the controller and
 * engine, restores a zoom level and start point, and wires the zoom buttons. Each layout pass
 * re-adds the engine at index 0, places user children either at fixed pixels or at a geographic
 * point converted through the projection, then positions the logo and zoom controls. Key, touch
 * and trackball events go to the engine first and fall back to ViewGroup handling when it declines
 * them, while the package-level zoom, pan and span methods convert between microdegree integers
 * and the engine's degree values.
 */
package com.fenvalio.android.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ZoomControls;

import com.fenvalio.android.mapdata.LayerManager;
import com.fenvalio.android.mapdata.MapPosition;
import com.fenvalio.android.mapdata.MapSettings;
import com.fenvalio.android.mapdata.TileCache;
import com.fenvalio.android.mapdata.TianMapView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 创建地图的类。
 * 可以利用该类进行以下操作:
 * 1. 显示地图;
 * 2. 显示标注文字;
 * 3. 显示内置的地图缩放控件;
 * 4. 完成各种地图控制功能 (平移、缩放、获取坐标等);
 * 5. 添加叠加层, 实现一些定制功能;
 * 6. 显示卫星图.
 * <p>
 * 可以调用displayZoomControls(boolean takeFocus)方法显示默认的缩放控件。
 */

public class MapView extends ViewGroup {

    /**
     * 没有图层管理器时使用的默认最大缩放级别
     */
    private final int maxZoomLevel = 18;

    /**
     * logo显示的默认位置为左下角
     */
    private int logoPos = LOGO_LEFT_BOTTOM;

    /**
     * 是否显示卫星图
     */
    private boolean satellite = false;

    /**
     * 是否显示标注文字
     */
    private boolean placeNameShown = true;

    /**
     *默认的地图投影类
     */
    private Projection projection = new MapProjection(this);

    /**
     *地图控制类
     */
    private MapController controller = null;

    /**
     * 地图核心地理数据显示类
     */
    TianMapView mapEngine = null;

    /**
     * Taken from the constructor's context in init; generateLayoutParams passes it when building
     * params from XML attributes, and init registers this view with it through setMapView.
     */
    private MapActivity activity = null;
    /**
     * Created in init from the logo.png asset, or left without an image when the asset cannot be
     * read; onLayout and setLogoPos remove and re-add it so it stays in the child list.
     */
    private ImageView logoView = null;
    /**
     * Position record shared across this class: initDefaultCenter writes its zoom, setMapCenter
     * and zoomToSpan read that zoom, scrollMapBy moves it, and canCoverCenter scans its tile
     * array.
     */
    MapPosition mapState = new MapPosition();
    /**
     * Created in init but kept as a child only after displayZoomControls or setBuiltInZoomControls
     * adds it; its buttons call the engine's zoomIn and zoomOut with false, without setting a
     * pivot.
     */
    private ZoomControls zoomControls = null;
    /**
     * 用户是否支持双击和触屏放大操作的设置
     */
    private boolean doubleTapEnabled = true;
    /**
     * zoomControls属性设置值
     */
    private boolean zoomControlsShown = false;
    /**
     * 地图类型
     */
    private int mapType = TMapType.MAP_TYPE_VEC;
    /**
     * 地图底图图层管理类
     */
    private LayerManager levelProvider = null;

    /**
     * Display density read in init; zoomInAt and zoomOutAt multiply pivot coordinates by it, so a
     * tap at (100, 50) on a density 2.0 screen becomes the pixel pivot (200, 100).
     */
    private float density = 1.f;

    /**
     * Only handed to the engine when refreshScaleControls runs; stays null until
     * setScaleChangeListener is called.
     */
    private OnScaleChangeListener scaleChangeListener = null;

    /**
     * Kept only for getOfflineMaps; null until setOfflineMaps stores a list.
     */
    private ArrayList<TOfflineMapInfo> offlineMaps = null;

    /**
     * The engine's animation state, which MapProjection.toPixels follows while the engine draws
     * the overlays and lays out the child views of a frame.
     */
    public final AnimeParams params = new AnimeParams();

    /**
     * 地图logo位置的Bottom左下角常量值
     */
    public static final int LOGO_LEFT_BOTTOM = 2;
    /**
     * 地图logo位置的Top左上角常量值
     */
    public static final int LOGO_LEFT_TOP = 1;
    /**
     * 地图Logo位置的Bottom右下角常量值
     */
    public static final int LOGO_RIGHT_BOTTOM = 4;
    /**
     * 地图Logo位置的Top右上角常量值
     */
    public static final int LOGO_RIGHT_TOP = 3;
    /**
     * Written to the verbose log by init each time a view is constructed.
     */
    @SuppressWarnings("unused")
    private final String sdkVersion = "tianditu android sdk 2.1.1";

    /*
     * 类在xml文件中声明后，系统创建类的实例时会调用该方法。
     * 参数:context：该View所属的Context,即Activity
     * attrs：组件的属性集合
     */
    public MapView(Context context, AttributeSet attrs) {
        // Every constructor runs init before initLevelProvider, so the engine and controller exist
        // before the layer manager does; while levelProvider is still null, getMaxZoomLevel and
        // getMinZoomLevel fall back to 18 and 1.
        super(context, attrs);
        init(context);
        initLevelProvider(context);
    }

    /**
     * 构造函数，设置地图显示的风格（采用默认风格）
     *
     * @param context 设置绘制地图的容器Context，在Android里它一般为Activity类实例
     * @param attrs   控制地图显示风格的属性
     */
    public MapView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
        initLevelProvider(context);
    }

    /**
     * 带密钥参数的构造函数
     *
     * @param context
     * @param key     密钥（未使用）
     */
    public MapView(Context context, String key) {
        // The key argument is never read; this path runs the same init as the XML constructors, so
        // the context must still be a MapActivity.
        super(context);
        init(context);
        initLevelProvider(context);


    }

    /***
     * 增加地图显示比例尺更新回调接口，当地图缩放大小变化时，显示的比例尺尺度会发生变化，该回调即时更新显示的比例尺
     *
     * @param listener OnScaleChangeListener监听
     */
    public void setScaleChangeListener(OnScaleChangeListener listener) {
        // Stored only; it takes effect the next time refreshScaleControls hands it to the engine.
        scaleChangeListener = listener;
    }

    void initLevelProvider(Context context) {
        // Replaces any earlier layer manager; getMaxZoomLevel, getMinZoomLevel and the map-source
        // methods consult whichever one was set last.
        levelProvider = new LayerManager(context, this);
    }

    /**
     * 获取地图中心点坐标以及地图层级等状态值，封装到MapPosition数据对象中，
     * 获取地图中心点坐标可单独调用类内方法getMapCenter(),
     * 获取地图级别zoom可单独调用类内方法getZoomLevel()。
     *
     * @return MapPosition对象
     */
    public MapPosition getMapPosition() {
        // Returns the field itself rather than a copy, so a caller's changes to it are seen by
        // every method here that reads mapState.
        return mapState;
    }

    private void init(Context context) {
        Log.v("tiandituSDK", sdkVersion);
        //1.获取当前设备的屏幕属性和状态
        DisplayMetrics dm = new DisplayMetrics();
        // The cast throws ClassCastException when the view is created with any Context that is not
        // a MapActivity, so this view can only be built inside that activity type.
        MapActivity activity = (MapActivity) context;
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);//获取设备屏幕像素密度
        //2.得到屏幕密度
        density = dm.density;
        // The stored map type replaces the vector default declared on the field.
        mapType = MapSettings.getMapType();
        //首次使用时记录时间
        if (MapSettings.getFirstTime() == 0) {
            MapSettings.saveFirstTime();
        } else {
            System.currentTimeMillis();
        }
        //3.实例化地图操作类
        controller = new MapController(this);
        //4.获取当前的activity
        this.activity = (MapActivity) context;
        //5.实例化地图引擎
        mapEngine = new TianMapView(context, this);
        //6.设置缺省的显示地图中心点
        initDefaultCenter();
        //7.初始化缩放按钮和logo
        zoomControls = new ZoomControls(context);
        setEnabled(true);
        //8.add a logo image
        Bitmap bm = null;
        // If opening the asset throws, the logo view is still created, just without an image, so
        // onLayout can always measure and place it.
        try {
            InputStream is = context.getAssets().open("logo.png");//拿到图片
            if (null != is) {
                bm = BitmapFactory.decodeStream(is);
            }
            is.close();//关闭数据流
            //将logo加载到地图上
            logoView = new ImageView(context);
            logoView.setImageBitmap(bm);
        } catch (IOException e) {
            e.printStackTrace();
            logoView = new ImageView(context);
        }
        //9.设置地图放大监听器
        zoomControls.setOnZoomInClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Passes false, unlike zoomInAt, which first sets the engine's pivot fields and
                // then passes true.
                mapEngine.zoomIn(false);
            }
        });
        //10.设置地图缩小监听器
        zoomControls.setOnZoomOutClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                mapEngine.zoomOut(false);
            }
        });

        // Runs last, once the controller, engine, zoom controls and logo all exist.
        activity.setMapView(this);
    }

    /**
     * Runs on every layout pass: the engine is placed first, then user children, then the logo
     * according to logoPos, then the zoom controls at the bottom-right. Each built-in view is
     * removed before addView, since adding a view that already has a parent throws.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        //布局layout（）方法是放置子view（map、logo及所有覆盖物）的位置
        //1 放置MapEngine
        //1.1 设置子窗口的宽，高
        ViewGroup.LayoutParams mapLp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
        //先remove，否则报Cannot add the same view twice异常
        removeView(mapEngine);
        // Index 0 keeps the map beneath overlays, logo and zoom controls, which sit later in the
        // child list and so draw on top.
        addView(mapEngine, 0, mapLp);
        mapEngine.setVisibility(VISIBLE);//设置是否可视
        mapEngine.measure(r - l, b - t);//计算子控件的尺寸
        mapEngine.layout(0, 0, r, b);//确定了控件的四个定点坐标
        //2 放置Overlay
        layoutChildViews();
        //3 放置logo
        logoView.setVisibility(VISIBLE);
        logoView.measure(logoView.getWidth(), logoView.getHeight());
        // With l = 0, t = 0, r = 480, b = 800 and a 100x40 logo, LOGO_LEFT_BOTTOM lays it out at
        // (0, 760, 100, 800); setLogoPos only stores the four LOGO constants, so one of these
        // cases always matches.
        switch (logoPos) {//根据左下角 右下角做对应的布局
            case LOGO_RIGHT_BOTTOM:
                logoView.layout(r - logoView.getMeasuredWidth() - l, b - logoView.getMeasuredHeight() - t, r - l, b - t);
                break;

            case LOGO_LEFT_BOTTOM:
                logoView.layout(0, b - logoView.getMeasuredHeight() - t, logoView.getMeasuredWidth() + l, b - t);
                break;

            case LOGO_RIGHT_TOP:
                logoView.layout(r - logoView.getMeasuredWidth() - l, 0, r - l, logoView.getMeasuredHeight());
                break;

            case LOGO_LEFT_TOP:
                logoView.layout(0, 0, logoView.getMeasuredWidth(), logoView.getMeasuredHeight());
                break;

            default:
                break;
        }
        // The logo is re-added after being laid out, at the end of the child list, so it draws
        // above the engine and the user children.
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        removeView(logoView);
        addView(logoView, lp);
        //4 放置zoomControls
        zoomControls.setVisibility(VISIBLE);
        zoomControls.setFocusable(true);
        zoomControls.measure(zoomControls.getWidth(), zoomControls.getHeight());
        // Anchored so the controls' right and bottom edges meet the view's right and bottom edges.
        zoomControls.layout(r - zoomControls.getMeasuredWidth() - l, b - zoomControls.getMeasuredHeight() - t, r, b);
        // Only re-added when displayZoomControls has set the flag; setBuiltInZoomControls attaches
        // or detaches the view without touching it.
        if (zoomControlsShown) {
            removeView(zoomControls);
            addView(zoomControls);
        }
    }

    /**
     * 获取地图元素显示的比例尺.
     *
     * @return 比例尺
     */
    float getScaleFactor() {
        return mapEngine.getDisplayScale();
    }

    /**
     * 布局所有的地图内的Overlay
     */
    public void layoutChildViews() {//把所有的覆盖物拿出来，循环布局
        // Skips the engine, logo and zoom controls, which onLayout places itself, and any child
        // that is not currently shown; every other child is placed by layoutChild.
        for (int index = 0; index < this.getChildCount(); ++index) {
            View child = this.getChildAt(index);
            if (child == mapEngine || child == logoView || child == zoomControls
                    || child.isShown() == false) {
                continue;
            }
            ViewGroup.LayoutParams layoutParams = child.getLayoutParams();
            //查看子view
            layoutChild(child, layoutParams);
        }
    }

    /**
     * 放置一个子view
     */
    private void layoutChild(View child, ViewGroup.LayoutParams lp) {
        //1 子view按照自己的方式measure
        int childWidth = getMeasuredWidth();
        // Each child starts with this view's full measured size and keeps it unless its params ask
        // for WRAP_CONTENT in that dimension, in which case the child's own measured width or
        // height is used instead.
        int childHeight = getMeasuredHeight();
        child.measure(childWidth, childHeight);
        if (lp.height == LayoutParams.WRAP_CONTENT) {
            childHeight = child.getMeasuredHeight();
        }
        if (lp.width == LayoutParams.WRAP_CONTENT) {
            childWidth = child.getMeasuredWidth();
        }
        int x = 0, y = 0;
        // Any other params type leaves the child at (0, 0) with no alignment applied.
        if (checkLayoutParams(lp)) {
            LayoutParams layoutParams = (LayoutParams) lp;
            x = layoutParams.x;
            y = layoutParams.y;
            // In map mode the geographic point is turned into pixels by the projection and x, y
            // act as a pixel offset from it; in view mode, or when point is null, x and y alone
            // are the anchor.
            if (layoutParams.mode == LayoutParams.MODE_MAP && layoutParams.point != null) {
                Point point = this.projection.toPixels(layoutParams.point, null);
                x += point.x;
                y += point.y;
            }
            // The alignment chooses which point of the child sits at the anchor. With anchor (200,
            // 300) and a 40x20 child, BOTTOM_CENTER gives x = 180, y = 280, so the child spans
            // (180, 280) to (220, 300). Values with no case here, such as TOP or LEFT, leave the
            // anchor as the top-left corner like TOP_LEFT.
            switch (layoutParams.alignment) {
                case LayoutParams.TOP_LEFT:
                    break;
                case LayoutParams.BOTTOM:
                    y = y - childHeight;
                    break;
                case LayoutParams.BOTTOM_CENTER:
                    x = x - childWidth / 2;
                    y = y - childHeight;
                    break;
                case LayoutParams.CENTER_VERTICAL:
                    y = y - childHeight / 2;
                    break;
                case LayoutParams.RIGHT:
                    x = x - childWidth;
                    break;
                case LayoutParams.CENTER_HORIZONTAL:
                    x = x - childWidth / 2;
                    break;
                case LayoutParams.CENTER:
                    x = x - childWidth / 2;
                    y = y - childHeight / 2;
                default:
                    break;
            }
        }
        //2 放置
        child.layout(x, y, x + childWidth, y + childHeight);
    }

    /*
     * 判断当前中心点是否存在最缩放级别的瓦片地图数据
     */
    public boolean canCoverCenter() {
        // Scans the first tileCount entries, stopping early at the first null, for a tile whose
        // coordinates equal the centre tile's; it returns true as soon as any flag in that tile's
        // loaded array is set, and false when no tile matches or none of the matching tile's flags
        // are set.
        boolean bCover = false;
        MapPosition.Tile[] tiles = mapState.tiles;//保存了所有瓦片地图数据
        int size = mapState.tileCount;
        for (int i = 0; i < size && tiles[i] != null; ++i) {
            if (tiles[i].tileX == mapState.tileX && tiles[i].tileY == mapState.tileY) {
                for (int j = 0; j < tiles[i].loaded.length; j++) {
                    if (tiles[i].loaded[j] == true) {
                        bCover = true;
                        return bCover;
                    }
                }
            }
        }
        return bCover;
    }


    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        // Only MapView.LayoutParams passes, which is what lets layoutChild read alignment, point
        // and mode.
        return (p instanceof LayoutParams);
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        // When a child is added without params, ViewGroup fills in this plain default, which then
        // fails checkLayoutParams and is converted by
        // generateLayoutParams(ViewGroup.LayoutParams).
        return super.generateDefaultLayoutParams();
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        // Children declared in XML get MapView.LayoutParams at their defaults: TOP_LEFT alignment,
        // zero offset and MODE_MAP with no point, so they sit at pixel (0, 0) until the fields are
        // changed.
        LayoutParams p = new LayoutParams(activity, attrs);
        return p;
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        // ViewGroup's addView passes params that fail checkLayoutParams through here, so children
        // added with plain params, the built-in views included, end up with MapView.LayoutParams
        // holding the copied width and height and the default map fields.
        LayoutParams lp = new LayoutParams(p);
        return lp;
    }

    /**
     * 设置地图上显示的内建的缩放视图.
     *
     * @param focus 是否请求焦点
     */
    public void displayZoomControls(boolean focus) {
        // Removing first lets this be called repeatedly without adding the same view twice;
        // setting zoomControlsShown makes every later onLayout keep the controls attached.
        removeView(zoomControls); //先删除
        addView(zoomControls);//再添加
        zoomControlsShown = true;
        if (focus) {
            requestChildFocus(zoomControls, zoomControls);
        }
    }

    /**
     * 获取地图控制对象
     *
     * @return 地图控制对象MapController
     */
    public MapController getController() {
        return controller;
    }

    /*
     * 方法getLatitudeSpan()
     * 计算当前地图顶端和底端所代表的纬度之差的绝对值
     *
     * 参数
     * 返回值 int
     */
    public int getLatitudeSpan() {
        // Converts the top-left and bottom-right pixel corners to geographic points and takes the
        // absolute latitude difference in microdegrees; corners at 40.0 and 39.5 degrees give
        // 500000. The cast holds because the projection field is only ever a MapProjection.
        MapProjection projection = (MapProjection) getProjection();
        GeoPoint gpTop = projection.fromPixels(0, 0);//左上角
        GeoPoint gpBottom = projection.fromPixels(getWidth(), getHeight());//右下角
        int iSpan = Math.abs(gpBottom.getLatitudeE6() - gpTop.getLatitudeE6());
        return iSpan;
    }

    /*
     * 方法getLongitudeSpan()
     * 计算当前地图左端和右端所代表的经度之差的绝对值
     *
     * 参数
     * 返回值 int
     */
    public int getLongitudeSpan() {
        // Uses the same corner pair as getLatitudeSpan but compares longitudes; corners at 116.0
        // and 116.3 degrees give 300000.
        MapProjection projection = (MapProjection) getProjection();
        GeoPoint gpLeft = projection.fromPixels(0, 0);//左上角
        GeoPoint gpRight = projection.fromPixels(getWidth(), getHeight());//右下角
        int iSpan = Math.abs(gpRight.getLongitudeE6() - gpLeft.getLongitudeE6());
        return iSpan;
    }

    /**
     * 取得当前中心点的地理坐标信息
     *
     * @return GeoPoint 地理坐标对象
     */
    public GeoPoint getMapCenter() {
        // Null is returned only before the engine exists; onSaveInstanceState and animateTo use
        // the result without checking it.
        if (mapEngine != null) {
            return mapEngine.getCenterGeoPoint();
        }
        return null;
    }

    /**
     * 取得地图最大缩放级别。
     *
     * @return 返回最大缩放级别
     */
    public int getMaxZoomLevel() {
        // The limits depend on the current map type, so calling setMapType can change the range
        // that zoomToSpan and onRestoreInstanceState clamp to.
        if (levelProvider != null) {
            return levelProvider.getMaxLevel(getMapType());
        } else {
            return maxZoomLevel;
        }
    }

    /**
     * 取得地图最小缩放级别
     *
     * @return 返回最小缩放级别
     */
    public int getMinZoomLevel() {
        if (levelProvider != null) {
            return levelProvider.getMinLevel(getMapType());
        } else {
            return 1;
        }
    }

    /**
     * 得到所有叠加层.
     *
     * @return 叠加层列表
     */
    public final List<Overlay> getOverlays() {
        return mapEngine.getOverlays();
    }

    /**
     * 取得当前在使用的地图投影转换
     *
     * @return
     */
    public Projection getProjection() {
        return projection;
    }

    /**
     * 取得当前Map的级别
     *
     * @return
     */
    public int getZoomLevel() {
        return mapEngine.getZoomLevel();
    }

    /**
     * 获取标注文字是否显示的设置状态
     *
     * @return true 显示标注文字
     * false 不显示标注文字
     */
    public boolean isPlaceNameShow() {
        return this.placeNameShown;
    }

    /**
     * 查询默认是否显示卫星图
     *
     * @return true是显示
     * false是不显示
     */
    public boolean isSatellite() {
        return this.satellite;
    }

    public boolean isStreetView() {
        return false;
    }

    @SuppressWarnings("unused")
    public boolean isTraffic() {
        return false;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removes the three built-in children; the next onLayout re-adds the engine and logo,
        // while the zoom controls return only if zoomControlsShown is set.
        removeView(zoomControls);
        removeView(logoView);
        removeView(mapEngine);
    }

    @Override
    public void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        // The engine sees the focus change first, then normal ViewGroup focus handling runs.
        mapEngine.onFocusChanged(focused, direction, previouslyFocusedRect);
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The engine gets the first chance at each key; only keys it reports as unhandled reach
        // the default View handling, and onKeyUp, onTouchEvent and onTrackballEvent follow the
        // same rule.
        boolean bRet = mapEngine.onKeyDown(keyCode, event);
        if (bRet == true) {
            return bRet;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean bRet = mapEngine.onKeyUp(keyCode, event);
        if (bRet == true) {
            return bRet;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean bRet = mapEngine.handleTouchEvent(event);
        if (bRet) {
            return bRet;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean onTrackballEvent(MotionEvent event) {
        boolean bRet = mapEngine.onTrackballEvent(event);
        if (bRet) {
            return bRet;
        }
        return super.onTrackballEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    }

    private void initDefaultCenter() {
        double[] out = new double[2];
        // loadMapCenter fills the array and returns the zoom last stored by MapSettings, which
        // becomes the starting zoom in mapState.
        int zoom = MapSettings.loadMapCenter(out);
        getMapPosition().setZoom(zoom);//恢复到上次的地图级别
        //默认的地图中心点经纬度
        out[0] = 116.267395;
        out[1] = 39.893402;
        if (out[0] != 0 && out[1] != 0) {
            mapEngine.moveMapTo(out[0], out[1], zoom);
        }
    }

    /**
     * 将地图的视口重置为上次用户使用程序时的状态，包括缩放级别及地图中心点.
     *
     * @param savedInstanceState 地图状态
     */
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        // Reads the keys written by onSaveInstanceState. A missing key reads as 0, so the centre
        // is moved only when both coordinates are non-zero. The zoom is then clamped to the
        // current map type's range: a saved 20 against a maximum of 18 becomes 18, and a missing
        // zoom of 0 becomes the minimum.
        int oldLat = savedInstanceState.getInt("lat");
        int oldLon = savedInstanceState.getInt("lon");
        if (oldLat != 0 && oldLon != 0) {
            GeoPoint mapCenter = new GeoPoint(oldLat, oldLon);
            setMapCenter(mapCenter);
        }
        int newZoom = savedInstanceState.getInt("zoom");
        int minZoom = getMinZoomLevel();
        int maxZoom = getMaxZoomLevel();
        if (newZoom < minZoom) {
            newZoom = minZoom;
        }
        if (newZoom > maxZoom) {
            newZoom = maxZoom;
        }
        setZoomLevel(newZoom);
        return;
    }

    /**
     * 保存当前视口.
     *
     * @param savedInstanceState 用于保存地图状态
     */
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Stores the centre as microdegree integers under lat and lon plus the zoom, the three
        // keys onRestoreInstanceState reads; the engine must exist so that getMapCenter is
        // non-null.
        GeoPoint mapCenter = getMapCenter();
        savedInstanceState.putInt("lat", mapCenter.getLatitudeE6());
        savedInstanceState.putInt("lon", mapCenter.getLongitudeE6());
        savedInstanceState.putInt("zoom", getZoomLevel());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Every size change passes this view to the static setters of PoiSearch and
        // TBusLineSearch, so the view most recently resized is the last one they were given.
        PoiSearch.setMapView(this);
        TBusLineSearch.setMapView(this);
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
    }

    public void preLoad() {

    }

    /**
     * 设置内建的缩放控制相关属性
     *
     * @param enable 是否设置内建缩放控制，初始值为false
     */
    public void setBuiltInZoomControls(boolean enable) {
        // Leaves zoomControlsShown untouched, so after displayZoomControls has set it, disabling
        // here removes the controls only until the next onLayout re-adds them.
        if (enable) {
            removeView(zoomControls);
            addView(zoomControls);
        } else {
            removeView(zoomControls);
        }

    }

    /**
     * 设置用户是否可以双击和触屏放大,地图初始状态，是支持用户双击和触屏放大操作的。
     *
     * @param enabled enabled=true,支持地图的双击、触屏放大.
     *                enabled=false,不支持地图的双击、触屏放大
     */
    public void setDoubleTapEnable(boolean enabled) {
        this.doubleTapEnabled = enabled;
    }

    public boolean getDoubleEnable() {
        return this.doubleTapEnabled;
    }

    public void setReticleDrawMode(ReticleDrawMode reticleDrawMode) {

    }

    /**
     * 通过设置satellite属性值true/false，来设置地图的显示形式:卫星和矢量
     *
     * @param satellite 若setSatellite(true)，则地图以卫星照片形式显示;
     *                  若setSatellite(false)，则地图以矢量图形式显示;
     */
    public void setSatellite(boolean satellite) {
        // Goes through setMapType, which sets satellite again from the type, clears the engine's
        // drawn-tile flags and posts a redraw.
        this.satellite = satellite;
        if (satellite) {
            setMapType(TMapType.MAP_TYPE_IMG);
        } else {
            setMapType(TMapType.MAP_TYPE_VEC);
        }
    }

    public void setStreetView(boolean isShow) {

    }

    @SuppressWarnings("unused")
    public void setTraffic(boolean isShow) {

    }

    /**
     * 获取瓦片缓存目录
     *
     * @return 目录
     */
    public String getCachePath() {
        // The cache path is read and set through static TileCache methods rather than a field of
        // this view.
        return TileCache.getCachePath();
    }

    /**
     * 设置瓦片缓存目录
     *
     * @param path 缓存目录路径
     * @return 设置是否成功
     */
    public boolean setCachePath(String path) {
        return TileCache.setCachePath(path);
    }

    /**
     * 设置离线地图,包括相应的瓦片图文件
     *
     * @param offlinemaps 离线地图地址和级别列表
     */
    public void setOfflineMaps(ArrayList<TOfflineMapInfo> offlinemaps) {
        // Keeps the caller's list itself, so later changes to that list show through
        // getOfflineMaps.
        offlineMaps = offlinemaps;
    }

    /**
     * 取得当前已经安装的离线地图
     *
     * @return
     */
    public ArrayList<TOfflineMapInfo> getOfflineMaps() {
        return offlineMaps;
    }

    /**
     * 设置logo在地图上的位置，默认在地图的左下角
     */
    public void setLogoPos(int nPos) {
        // Values other than the four LOGO constants are ignored, which keeps logoPos valid for the
        // switch in onLayout.
        if (nPos == LOGO_RIGHT_BOTTOM || nPos == LOGO_RIGHT_TOP
                || nPos == LOGO_LEFT_TOP || nPos == LOGO_LEFT_BOTTOM) {
            RelativeLayout.LayoutParams lp = null;
            logoPos = nPos;
            // The RelativeLayout params built here only go to addView; the logo's position comes
            // from logoPos when onLayout lays it out and re-adds it with WRAP_CONTENT params.
            switch (logoPos) {
                case LOGO_RIGHT_TOP:
                    lp = new RelativeLayout.LayoutParams(
                            RelativeLayout.ALIGN_PARENT_TOP,
                            RelativeLayout.ALIGN_PARENT_RIGHT);
                    break;
                case LOGO_RIGHT_BOTTOM:
                    lp = new RelativeLayout.LayoutParams(
                            RelativeLayout.ALIGN_PARENT_BOTTOM,
                            RelativeLayout.ALIGN_PARENT_RIGHT);
                    break;
                case LOGO_LEFT_BOTTOM:
                    lp = new RelativeLayout.LayoutParams(
                            RelativeLayout.ALIGN_PARENT_BOTTOM,
                            RelativeLayout.ALIGN_PARENT_LEFT);
                    break;
                case LOGO_LEFT_TOP:
                    lp = new RelativeLayout.LayoutParams(
                            RelativeLayout.ALIGN_PARENT_TOP,
                            RelativeLayout.ALIGN_PARENT_LEFT);
                    break;
                default:
                    break;
            }
            removeView(logoView);
            addView(logoView, lp);
        }
    }

    /**
     * 设置是否显示标注文字
     *
     * @param isShow
     */
    public void setPlaceName(boolean isShow) {
        // The flag is kept for isPlaceNameShow, and the engine is told at once to show or hide
        // labels.
        this.placeNameShown = isShow;
        mapEngine.setShowLabels(isShow);
    }

    /**
     * 获取默认的缩放视图控件，替换成自定义视图时不要使用
     *
     * @return ZoomControls 缩放视图
     */
    @Deprecated
    public View getZoomControls() {
        return zoomControls;
    }

    /**
     * 刷新Zoom控件和比例尺的显示状态
     */
    public void refreshScaleControls() {
        // Hands the engine the scale listener, which may be null, together with the built-in zoom
        // controls.
        mapEngine.updateZoomControls(scaleChangeListener, zoomControls);
    }

    /**
     * 设置地图缩放级别
     *
     * @param zoom 缩放级别
     */
    void setZoomLevel(int zoom) {
        mapEngine.setZoomClamped(zoom);
    }

    /**
     * 地图缩放过程中，绘制Items
     *
     * @param darwItemsOnZooming true 缩放过程中，绘制Items
     */
    public void setDrawOverlayWhenZooming(boolean darwItemsOnZooming) {
        // Writes the engine's field directly; true asks for overlays to be drawn while a zoom is
        // in progress as well.
        mapEngine.drawOverlaysAlways = darwItemsOnZooming;
    }


    boolean zoomIn() {
        return mapEngine.zoomIn(false);
    }

    /**
     * 在指定像素点为支点，放大1级
     *
     * @param pt 支点的像素坐标
     * @return
     */
    boolean zoomInAt(Point pt) {
        // Scales the caller's Point in place, truncating to int, so (101, 80) at density 1.5
        // becomes (151, 120). The engine then gets that pixel pivot and, from offsetCenterByZoom
        // with offset 1, a geographic pivot read from point as index 0 then index 1, before zoomIn
        // runs with true.
        pt.x *= density;
        pt.y *= density;
        mapEngine.pivotX = pt.x;
        mapEngine.pivotY = pt.y;
        double[] point = new double[2];
        int offset = 1;
        mapEngine.offsetCenterByZoom(pt, point, offset);
        mapEngine.pivotLongitude = (float) point[0];
        mapEngine.pivotLatitude = (float) point[1];
        return mapEngine.zoomIn(true);
    }

    boolean zoomOut() {
        return mapEngine.zoomOut(false);
    }

    /**
     * 在指定像素点为支点，缩小1级
     *
     * @param pt 支点的像素坐标
     * @return
     */
    boolean zoomOutAt(Point pt) {
        // Same steps as zoomInAt, with offset 2 passed to offsetCenterByZoom and zoomOut called
        // with true; the caller's Point is changed here too.
        pt.x *= density;
        pt.y *= density;
        mapEngine.pivotX = pt.x;
        mapEngine.pivotY = pt.y;
        double[] point = new double[2];
        int offset = 2;
        mapEngine.offsetCenterByZoom(pt, point, offset);
        mapEngine.pivotLongitude = (float) point[0];
        mapEngine.pivotLatitude = (float) point[1];
        return mapEngine.zoomOut(true);
    }

    /**
     * 指定地图中心点的经纬度坐标，设置地图中心点位置
     *
     * @param point 指定的地图中心点经纬度坐标位置
     */
    void setMapCenter(GeoPoint point) {
        // Divides microdegrees by 1E6, so 30500000 becomes 30.5, passes longitude before latitude
        // and keeps the current zoom taken from mapState.
        mapEngine.moveMapTo(point.getLongitudeE6() / 1E6, point.getLatitudeE6() / 1E6, mapState.zoom);
    }

    /**
     * 根据经纬度跨度，调整当前地图级别至地图视图显示能完全覆盖范围
     *
     * @param latPixelSpan  纬度跨度（微度）
     * @param lonPixelSpan    经度跨度（微度）
     */
    void zoomToSpan(int latPixelSpan, int lonPixelSpan) {
        // Compares the requested span with the span now on screen and shifts the zoom by the
        // base-2 logarithm of their ratio, then clamps it to the map type's range. When a visible
        // span is zero, or both requested spans are zero, the zoom is only set again to its
        // current value.
        int nCurZoom = mapState.zoom;
        int nSpanLon = this.getLongitudeSpan();
        int nSpanLat = this.getLatitudeSpan();
        if (nSpanLon == 0 || nSpanLat == 0) {
            setZoomLevel(nCurZoom);
        } else {
            if (latPixelSpan == 0 && lonPixelSpan == 0) {
                setZoomLevel(nCurZoom);
            } else {
                float factorWidth = 1;
                float factorHeight = 1;

                if (nSpanLon == 0) {
                    factorWidth = 1;
                    factorHeight = (float) latPixelSpan / nSpanLat;
                } else if (latPixelSpan == 0) {
                    factorWidth = (float) lonPixelSpan / nSpanLon;
                    factorHeight = 1;
                } else {
                    factorWidth = (float) lonPixelSpan / nSpanLon;
                    factorHeight = (float) latPixelSpan / nSpanLat;
                }

                // The larger factor wins, so the axis that needs more room decides. A requested
                // longitude span of 200000 against a visible 100000 gives factor 2 and log2(1/2) =
                // -1, which the branch below turns into -2, so zoom 12 drops to 10; a factor of
                // 0.25 gives log2(4) = 2 and zooms in two levels.
                float changeLevel = (float) (Math.log(1 / (factorHeight > factorWidth ? factorHeight : factorWidth)) / Math.log(2));
                int nIntChangeLevel = (int) changeLevel;
                if (changeLevel < 0) {
                    nIntChangeLevel = (int) changeLevel - 1; // /scale:例如-1的计算后得到-0.5，取整得到0，结果不对，应该是-1
                }

                int nNewZoomLevel = nCurZoom + nIntChangeLevel;
                if (nNewZoomLevel > getMaxZoomLevel()) {
                    nNewZoomLevel = getMaxZoomLevel();
                } else if (nNewZoomLevel < getMinZoomLevel()) {
                    nNewZoomLevel = getMinZoomLevel();
                }
                setZoomLevel(nNewZoomLevel);
                mapEngine.invalidateView();
            }
        }

    }


    /**
     * 此方法将地图中心点相对屏幕向指定的 x 和 y 方向移动.
     *
     * @param x x轴坐标值
     * @param y y轴坐标值
     */
    void scrollMapBy(int x, int y) {
        // Only mapState is updated here; this method does not call the engine or request a redraw.
        mapState.scrollBy(x, y);
    }

    /**
     * 让地图定位到给定的位置.
     *
     * @param location location点
     * @param message handler
     * @param runable Runnable
     */
    void animateTo(GeoPoint location, Message message, Runnable runable) {
        // The current centre becomes the animation start, so getMapCenter must be non-null. The
        // engine keeps the message and runnable as its callback, gets the target in microdegrees
        // with longitude first, and only then starts the pan.
        GeoPoint oldLocation = getMapCenter();
        int oldLon = oldLocation.getLongitudeE6();
        int oldLat = oldLocation.getLatitudeE6();
        int pos[] = {oldLon, oldLat};
        mapEngine.setCallback(message, runable);
        mapEngine.setTargetCenter(pos, location.getLongitudeE6(), location.getLatitudeE6());
        mapEngine.startPanAnimation();
    }

    /**
     * 获取地图类型
     *
     * @return 地图类型
     */
    public int getMapType() {
        return this.mapType;
    }

    /**
     * 设置地图类型
     *
     * @param type 地图类型
     */
    public void setMapType(int type) {
        // Types other than the three constants, MAP_TYPE_UNSUPPOTED included, are ignored; a valid
        // type also keeps satellite in step, true only for MAP_TYPE_IMG.
        if (type == TMapType.MAP_TYPE_IMG || type == TMapType.MAP_TYPE_TERRAIN || type == TMapType.MAP_TYPE_VEC) {
            this.satellite = type == TMapType.MAP_TYPE_IMG;
            this.mapType = type;
            mapEngine.clearTileDrawnFlags();
            postInvalidate();
        }
    }

    /**
     * 获取当前地图的图层管理器
     *
     * @return LayerManager 图层管理器
     */
    public LayerManager getLevelProvider() {
        return levelProvider;
    }

    /**
     * 设置当前地图的底图图层的数据源
     *
     * @param placeNames 图层名称列表
     */
    void setMapSources(String[] placeNames) {
        // Like setMapType, clears the engine's drawn-tile flags and uses postInvalidate, so the
        // redraw request can come from any thread.
        levelProvider.setPlaceNames(placeNames);
        mapEngine.clearTileDrawnFlags();
        postInvalidate();
    }

    /**
     * 获取当前地图的底图图层的数据源
     *
     * @return 数据源列表
     */
    String[] getMapSources() {
        return levelProvider.getPlaceNames();
    }

    /**
     * 将地图坐标转换为屏幕像素坐标
     *
     * @param longitude 地图经度（东经）
     * @param latitude  地图纬度 （北纬）
     * @return 像素坐标
     */
    Point geoToScreen(double longitude, double latitude) {//经度，纬度
        // Takes longitude before latitude, the same order as moveMapTo in setMapCenter.
        return mapEngine.geoToScreen(longitude, latitude);
    }

    /**
     * 将屏幕像素坐标转换为地图坐标
     *
     * @param pt  像素坐标
     * @param geo 输出的地理坐标
     * @return true is successful
     */
    boolean pixelToGeo(Point pt, double[] geo)
    {
        // The engine writes the converted coordinates into geo and reports whether the conversion
        // succeeded.
        return mapEngine.screenToGeo(pt, geo);
    }

    public interface OnScaleChangeListener {
        /**
         * Registered with setScaleChangeListener and handed to the engine by refreshScaleControls.
         */
        public void onScaleChange();
    }

    public enum ReticleDrawMode {
    }

    /**
     * animeType is the engine's mode: 1 drag by the bound offset, 2 zoom about the view centre,
     * 3 zoom about the focus; 0 leaves positions as they are.
     */
    public static class AnimeParams {
        int animeType;
        int boundOffsetX, boundOffsetY;
        float animeScale;
        int focusX, focusY;

        /**
         * Replaces all six fields in one call; fields that the chosen type does not use are stored
         * anyway.
         */
        public void set(int type, int offsetX, int offsetY, float scale, int x, int y) {
            animeType = type;
            boundOffsetX = offsetX;
            boundOffsetY = offsetY;
            animeScale = scale;
            focusX = x;
            focusY = y;
        }
    }

    /**
     * 类说明: 预定义的地图类型常量
     */
    public static class TMapType {
        /**
         * setMapType accepts only these three values, so MAP_TYPE_UNSUPPOTED is never stored as
         * the map type.
         */
        public static final int MAP_TYPE_IMG = 1;
        public static final int MAP_TYPE_VEC = 2;
        public static final int MAP_TYPE_TERRAIN = 3;

        public static final int MAP_TYPE_UNSUPPOTED = -1;
    }

    /**
     * 此类用于定义加在MapView上的控件格式参数.
     * 通过它设置的内容，主要用于文本标注和自定义View.
     */
    public static class LayoutParams extends ViewGroup.LayoutParams
    {


        /**
         * 顶部对齐
         */
        public static final int TOP = 0x30;
        /**
         * 底部对齐
         */
        public static final int BOTTOM = 0x50;
        /**
         * 左侧对齐
         */
        public static final int LEFT = 0x03;
        /**
         * 右侧对齐
         */
        public static final int RIGHT = 0x05;
        /**
         * 居中对齐
         */
        public static final int CENTER = 0x11;
        /**
         * 横向居中对齐
         */
        public static final int CENTER_HORIZONTAL = 0x01;
        /**
         * 纵向居中对齐
         */
        public static final int CENTER_VERTICAL = 0x10;
        /**
         * 左上角对齐
         */
        public static final int TOP_LEFT = 0x33;
        /**
         * 底部居中对齐
         */
        public static final int BOTTOM_CENTER = 0x51;

        /**
         * 以地理位置point加上XY偏移定位
         */
        public static final int MODE_MAP = 0;
        /**
         * 按视图View的XY像素坐标定位
         */
        public static final int MODE_VIEW = 1;
        /**
         * 对齐方式
         */
        public int alignment = TOP_LEFT;

        /**
         * X坐标
         */
        public int x = 0;

        /**
         * Y坐标
         */
        public int y = 0;

        /**
         * 定义地图位置参数
         */
        public GeoPoint point = null;

        /**
         * 定义参数类型
         */
        public int mode = MODE_MAP;

        /**
         * XML构造函数
         *
         * @param context Activity
         * @param attrs   属性
         */
        public LayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        /**
         * 根据layoutParam构造LayoutParams
         *
         * @param source 源layoutParam
         */
        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }

        /**
         * 根据长、宽、位置参数来构造
         *
         * @param width           长度
         * @param height          宽度
         * @param point           地理位置
         * @param alignment       在地图上的对齐方式
         * @param x               x坐标
         * @param y               y坐标
         */
        public LayoutParams(int width, int height,
                            GeoPoint point, int x, int y, int alignment)
        {
            // Map-mode params: x and y become a pixel offset from the projected point, and
            // layoutChild applies the alignment after adding that offset.
            super(width, height);
            this.x = x;
            this.y = y;
            //set the alignment points
            this.alignment = alignment;

            this.point = point;

            mode = MODE_MAP;
        }

        /**构造MODE_VIEW 类型LayoutParams的构造函数
         * @param width     长度
         * @param height    宽度
         * @param x         控件x坐标
         * @param y         控件y坐标
         * @param alignment 控件相对于地图的位置(比如:右下角等)*/
        public LayoutParams(int width, int height, int x, int y, int alignment)
        {
            // View-mode params: point stays null and x, y are used directly as the pixel anchor
            // before alignment.
            super(width, height);
            this.x = x;
            this.y = y;
            //set the alignment points
            this.alignment = alignment;
            mode = MODE_VIEW;
        }

        /** 构造MODE_MAP 类型LayoutParams的构造函数
         * @param wrap  长度
         * @param wrap1 宽度
         * @param geoPoint 地理位置
         * @param alignment 相对于地图的位置
         */
        public LayoutParams(int wrap, int wrap1, GeoPoint geoPoint, int alignment) {
            // Map mode with a zero pixel offset, so the alignment is applied at the projected
            // point itself.
            this(wrap, wrap1, geoPoint, 0, 0, alignment);
        }


    }
}

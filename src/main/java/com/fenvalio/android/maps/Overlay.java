/*
 * Base for map overlays. Every input callback returns false, so no event is consumed, and the
 * timed draw hands off to the three-argument draw, which subclasses override. drawAt paints a
 * drawable offset by (x, y). In the shadow pass it paints a reflected copy built by
 * ReflectionDrawable, aligned to the original.
 */
package com.fenvalio.android.maps;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;
import android.view.MotionEvent;

public abstract class Overlay {

	protected static final float SHADOW_X_SKEW = -0.90f;

	protected static final float SHADOW_Y_SCALE = 0.5f;

	public interface Snappable {

		public boolean onSnapToItem(int x, int y, Point snapPoint,
				MapView mapView);
	}

	/**
	 * Returns false after delegating; MyLocationOverlay overrides this form directly.
	 */
	public boolean draw(Canvas canvas, MapView mapView, boolean shadow,
			long when) {

		draw(canvas, mapView, shadow);
		return false;
	}

	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
	}

	public boolean onKeyDown(int keyCode, KeyEvent event, MapView mapView) {
		return false;
	}

	public boolean onKeyUp(int keyCode, KeyEvent event, MapView mapView) {
		return false;
	}

	public boolean onTap(GeoPoint p, MapView mapView) {
		return false;
	}

	public boolean onLongPress(GeoPoint p, MapView mapView) {
		return false;
	}

	public boolean onTouchEvent(MotionEvent event, MapView mapView) {
		return false;
	}

	public boolean onTrackballEvent(MotionEvent event, MapView mapView) {
		return false;
	}

	protected static void drawAt(Canvas canvas, Drawable drawable, int x, int y,
			boolean shadow) {
		if (shadow) {
			ReflectionDrawable shadowDrawable = new ReflectionDrawable(drawable);
			Drawable shadowImage = shadowDrawable.getReflectionDrawable();
			ReflectionDrawable.alignBounds(shadowImage, drawable);
			drawDrawable(canvas, shadowImage, x, y);
		} else {
			drawDrawable(canvas, drawable, x, y);
		}
	}

	// Draws the drawable shifted by (x, y), then restores its bounds
	private static void drawDrawable(Canvas canvas, Drawable drawable, int x,
			int y) {
		Rect bounds = drawable.getBounds();

		// Empty bounds take the intrinsic size: (0,0,0,0) on a 32x32 drawable becomes (0,0,32,32).
		if (bounds.width() == 0) {
			bounds.right = bounds.left + drawable.getIntrinsicWidth();
		}

		if (bounds.height() == 0) {
			bounds.bottom = bounds.top + drawable.getIntrinsicHeight();
		}

		drawable.setBounds(bounds.left + x, bounds.top + y, bounds.right + x,
				bounds.bottom + y);

		drawable.draw(canvas);

		// Shifting back by (x, y) after drawing keeps the offset out of the bounds used by the
		// next call.
		drawable.setBounds(bounds.left - x, bounds.top - y, bounds.right - x,
				bounds.bottom - y);
	}
}

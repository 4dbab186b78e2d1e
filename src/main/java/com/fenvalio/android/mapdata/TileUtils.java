/*
 * Maps a longitude/latitude at a level to a 256-pixel tile index and the fractional position
 * inside that tile, using one shared MercatorProjection.
 */
package com.fenvalio.android.mapdata;

import android.graphics.Point;
import android.graphics.PointF;

public class TileUtils {

	static final MercatorProjection projection = new MercatorProjection();

	static Point getMaxTileIndex(final int level) {
		final Point num = new Point();
		int iWorld = (int) Math.pow(2.0, level);
		iWorld--;
		num.x = iWorld;
		num.y = iWorld;
		return num;
	}

	static boolean computeTileOffset(final double dx, final double dy, final int level, final int[] tile,
			final double[] tileOffset) {
		final PointF geo = new PointF();
		geo.x = (float) dx;
		geo.y = (float) dy;
		final Point pixel = projection.toPixel(geo, level);
		// Example: pixel x 300 gives tile 1 and offset 44/256 ≈ 0.17. Callers need two-element
		// arrays, and the method always returns true.
		final int n = pixel.x / 256;
		tile[0] = n;
		final int n2 = pixel.y / 256;
		tile[1] = n2;
		tileOffset[0] = pixel.x / 256.0f - n;
		tileOffset[1] = pixel.y / 256.0f - n2;
		return true;
	}
}

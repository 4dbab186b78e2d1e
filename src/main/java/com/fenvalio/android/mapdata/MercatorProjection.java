/*
 * Converts between longitude/latitude in degrees and spherical Mercator pixel coordinates for
 * levels 0 to 20. The constructor precomputes per-level scales and centre origins, starting from a
 * 256-pixel world and doubling it each level, and toPixel and toGeo read those tables. A level
 * outside 0 to 20 fails on the array lookup.
 */
package com.fenvalio.android.mapdata;

import android.graphics.Point;
import android.graphics.PointF;

//投影类.实现地理坐标到屏幕坐标的转换.
public class MercatorProjection {

	/**
	 * Arrays have one slot per level, 0 to 20, and every level is filled.
	 */
	int				zoomLevels		= 21;

	double			PI				= 3.141592653589793;
	double			degToRad		= PI / 180.0;
	double			radToDeg		= 180.0 / PI;

	private double[]	pixelsPerDegree	= new double[zoomLevels];
	private double[]	pixelsPerRadian	= new double[zoomLevels];
	private Point[]	origins			= new Point[zoomLevels];
	private double[]	worldSizes		= new double[zoomLevels];

	public MercatorProjection() {
		int iWorld = 256;
		for (int i = 0; i < this.zoomLevels; i++) {
			final Point originPixels = new Point();
			final int n = iWorld / 2;
			originPixels.y = n;
			originPixels.x = n;
			this.pixelsPerDegree[i] = iWorld / 360.0;
			this.pixelsPerRadian[i] = iWorld / (2.0 * this.PI);
			this.origins[i] = originPixels;
			this.worldSizes[i] = iWorld;
			iWorld *= 2;
		}
	}

	double clamp(final double value, final double min, final double max) {
		return Math.min(Math.max(value, min), max);
	}

	public Point toPixel(final PointF geo, final int level) {
		final Point pixel = new Point();
		final Point origin = this.origins[level];
		pixel.x = (int) this.round(origin.x + geo.x * this.pixelsPerDegree[level]);
		// Clamping sin(lat) to ±0.9999 (about ±89.2°) keeps the logarithm finite near the poles. y
		// is negated so northern latitudes get smaller pixel y. Example at level 0: (0°, 0°) maps
		// to (128, 128), and longitude 180 maps to x 256.
		final double siny = this.clamp(Math.sin(this.degToRad * geo.y), -0.9999, 0.9999);
		final double y = origin.y + 0.5 * Math.log((1.0 + siny) / (1.0 - siny)) * -this.pixelsPerRadian[level];
		pixel.y = (int) this.round(y);
		return pixel;
	}

	public PointF toGeo(final Point pixels, final int level) {
		final PointF geo = new PointF();
		final Point origin = this.origins[level];
		geo.x = (float) ((pixels.x - origin.x) / this.pixelsPerDegree[level]);
		final double temp = (pixels.y - origin.y) / -this.pixelsPerRadian[level];
		// Inverts toPixel's y formula: 2·atan(e^t) − π/2 turns the Mercator value back into
		// latitude.
		geo.y = (float) (this.radToDeg * (2.0 * Math.atan(Math.exp(temp)) - 0.5 * this.PI));
		return geo;
	}

	double round(final double num) {
		// Rounds halves upward, so -2.5 becomes -2.
		return Math.floor(0.5 + num);
	}
}

/*
 * Scales the current drawable into the view with an image matrix, so the whole picture fits with
 * its aspect ratio kept and is centred; the matrix is built again whenever the view's size
 * changes.
 */
package com.unicom.mpublic.common.image.util;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The photo viewer's image: setupView() fits the current picture into the view, centred.
 */
public class MyImageView extends ImageView {

	public MyImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// MATRIX is needed for setImageMatrix to take effect; with the other scale types ImageView
		// computes its own matrix.
		setScaleType(ScaleType.MATRIX);
	}

	public void setupView() {
		Drawable d = getDrawable();
		if (d == null || getWidth() == 0 || getHeight() == 0) {
			return;
		}
		Matrix m = new Matrix();
		// CENTER scales by the smaller of the two ratios and centres the rest: a 200x100 picture
		// in a 400x400 view scales by min(2, 4) = 2 to 400x200, offset 100 down.
		m.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
				new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
		setImageMatrix(m);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		setupView();
	}
}

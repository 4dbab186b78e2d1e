/*
 * Draws an optional icon bitmap near the view's right edge, then lets TextView draw its text
 * shifted 12 pixels left. The icon is decoded once, in the two-argument constructor, from the
 * custom iconSrc attribute.
 */
package com.unicom.mpublic.common.mycomponents;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.TextView;

import com.unicom.mpublic.ui.R;

public class MyTextView extends TextView {
	// 命名空间，在布局文件的根元素中，定义的命名空间，增加了对当前项目包名的应用。
	private final String namespace = "http://www.unicom.igrid";

	private Bitmap bitmap;
	public int resourceId = 0;

	public MyTextView(Context context) {
		super(context);
	}

	public MyTextView(Context context, AttributeSet attrs) {
		super(context, attrs);

		// With no iconSrc in this namespace, R.drawable.xinghao3 is used, so bitmap stays null
		// only when the id is 0 or less.
		this.resourceId = attrs.getAttributeResourceValue(namespace, "iconSrc",
				R.drawable.xinghao3);
		if (this.resourceId > 0) {
			bitmap = BitmapFactory.decodeResource(getResources(),
					this.resourceId); // 将这个资源文件解码为bitmap对象。
		}
	}

	public MyTextView(Context context, AttributeSet attrs, int imageID) {
		super(context, attrs);
	}

	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		if (bitmap != null) {
			Rect src = new Rect();
			Rect dst = new Rect();

			src.left = 0;
			src.top = 0;

			src.right = bitmap.getWidth();
			src.bottom = bitmap.getHeight();

			int itemHeight = (int) getTextSize();
			float k = (float) bitmap.getWidth() / bitmap.getHeight(); // 使用宽高比例，保证图像的宽高比例关系正常
			dst.left = 0;
			// E.g. measured 300x40 with a 16x16 bitmap: top is (40-16)/2+1 = 13 and left is 300-20
			// = 280, giving dst (280,13)-(298,29), two pixels wider than the bitmap.
			dst.top = (this.getMeasuredHeight() - bitmap.getHeight()) / 2 + 1;
			dst.bottom = dst.top + bitmap.getHeight();
			dst.right = (int) (itemHeight * k);

			dst.left = this.getMeasuredWidth() - 20;
			dst.right = dst.left + bitmap.getWidth() + 2;

			canvas.drawBitmap(bitmap, src, dst, this.getPaint());// 最终显示在画布上的图形对象
			// Shifts only the text drawn by super.onDraw, and only when an icon exists.
			canvas.translate(-12, 0);
		}
		super.onDraw(canvas);
	}
}

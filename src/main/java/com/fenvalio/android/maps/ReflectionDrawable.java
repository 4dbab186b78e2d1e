/*
 * Renders a drawable into an ARGB_4444 bitmap of its intrinsic size as a half-transparent black
 * silhouette, skewed and halved in height; alignBounds offsets the reflection's bounds to match.
 */
package com.fenvalio.android.maps;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

public class ReflectionDrawable {
	private Canvas canvas = null;
	private Bitmap bitmap = null;
	
	public ReflectionDrawable(Drawable drawable){
		bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_4444);
		canvas = new Canvas(bitmap);
		drawReflection(drawable);
	}
	
	/**
	 * 获取倒影图像
	 * @return
	 */
	public Drawable getReflectionDrawable(){
		return new BitmapDrawable(bitmap);
	}
	
	/**
	 * 画倒影
	 * @param drawable
	 */
	private void drawReflection(Drawable drawable){
		Rect bounds = drawable.copyBounds();
		// Bounds move to the origin to draw inside the bitmap and are put back afterwards, so the
		// caller's drawable keeps its bounds but loses any colour filter it had.
		drawable.setBounds(0,0,bounds.width(),bounds.height());
		canvas.save(Canvas.MATRIX_SAVE_FLAG);
		//设置倒影颜色
		drawable.setColorFilter(0x7f000000,PorterDuff.Mode.SRC_IN);
		//设置倾斜度
		canvas.skew(-0.9f,0);
		//按比例缩放图像
		canvas.scale(1f,0.5f);
		//调用原始画布进行画图
		drawable.draw(canvas);
		//清除滤镜
		drawable.clearColorFilter();
		//恢复Canvas的存储状态
		canvas.restore();
		//恢复原始图像的大小
		drawable.setBounds(bounds);
	}
	
	/**
	 * 计算并调整倒影图像绘制边界
	 * @param reflectionDrawable 倒影图像
	 * @param normalDrawable 原始图像
	 */
	public static void alignBounds(Drawable reflectionDrawable,Drawable normalDrawable){
		Rect normalBounds = normalDrawable.getBounds();
		// Offsets mirror drawReflection: half the height for the 0.5 scale and half of 0.9 times
		// the width for the skew; a 100x40 drawable moves 45 right and 20 down.
		int dy = (int)(normalBounds.height() * 0.5f);
		int dx = (int)(normalBounds.width() * 0.9f * 0.5f);
		reflectionDrawable.setBounds(normalBounds.left + dx,normalBounds.top + dy,
				                     normalBounds.right + dx,normalBounds.bottom + dy);
	}
}

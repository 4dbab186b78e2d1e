/*
 * Renders map labels onto an offscreen ARGB bitmap and provides the helper calls that the existing
 * comments mark as made from native code: text and POI icon drawing, per-character road names,
 * text measuring, tile download requests, GB2312 conversion and zlib inflation. The constructor
 * creates the label bitmap and canvas and loads an icon sheet matched to screen density, so it
 * must run before any draw call. SetFont fills m_currentFont, which DrawPoiText and DrawRoadName
 * read. All drawing shares one Paint, so its settings carry over from one call to the next.
 */
package com.fenvalio.maps;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;

import com.fenvalio.android.mapdata.ServiceConfig;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

/**
 * 
 * 回调函数
 */
public class mapCallbackNDK {
	// 创建字体按color 和大小
	public FontStyle m_currentFont;
	protected String m_strVerMapserverUrl = ServiceConfig.getVecMapService();
	/**
	 * Edge length in pixels of one icon cell, recomputed as sheet width / icon_conterLine each
	 * time a sheet loads.
	 */
	public int m_iconSize = 20;
	/**
	 * Shared by every draw and measure method; text size, alignment, typeface and color left by
	 * one call stay in effect for the next unless that call sets them again.
	 */
	private Paint m_Paint = null;
	private float m_density = 0; // 表示屏幕密度
	DownloadQueue m_downLoad; // 下载的队列
	public Bitmap m_maplable = null;// 标签图层
	Canvas m_canvas; // 标签绘制到的画布
	/**
	 * Static, so it holds the handler of the most recently constructed instance, and invalideSreen
	 * needs an instance to have been built first.
	 */
	public static Handler m_Handler = null; // 消息的处理

	public Bitmap m_PoiBmp = null; // poi图标

	@SuppressWarnings("deprecation")
	public mapCallbackNDK(int w, int h, Handler Tmh, Context context) {

		// Must come first: it creates m_maplable and m_canvas, which every draw method writes to.
		this.OnSizeChanged(w, h);
		m_Paint = new Paint();
		m_Paint.setTypeface(Typeface.create("楷体", Typeface.NORMAL)); // 设置默认字体
		m_Paint.setAntiAlias(true); // set true
		m_Paint.setTextSize(16);
		m_Handler = Tmh;

		m_downLoad = new DownloadQueue(context, m_Handler);
		m_currentFont = new FontStyle();

		AssetManager mgr = context.getAssets();
		// 使用自带的icon //
		try {
			// context is cast to Activity here, so it must be one.
			DisplayMetrics dm = new DisplayMetrics(); // 获取屏幕，密度 //
			((Activity) context).getWindowManager().getDefaultDisplay()
					.getMetrics(dm);
			m_density = dm.density;
			String string = "poiiconl.png";
			// A density of 2.0 or more selects the h sheet, 1.5 up to below 2.0 the m sheet, and
			// anything lower the l sheet.
			if (dm.density >= 2.0)
				string = "poiiconh.png";
			else if (dm.density >= 1.5)
				string = "poiiconm.png";
			InputStream in = mgr.open(string);
			m_PoiBmp = BitmapFactory.decodeStream(in);
			if (m_PoiBmp != null) {
				// The sheet is a grid icon_conterLine cells wide, so a 280-px-wide sheet gives
				// 20-px cells.
				m_iconSize = m_PoiBmp.getWidth() / icon_conterLine;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * 根据级别加载不同的图标，级别小于12时加载另一套图标
	 * 
	 * @param context
	 * @param nlevel
	 */
	public void LoadPoilablebyLevel(Context context, int nlevel) {
		// 使用自带的icon //
		AssetManager mgr = context.getAssets();
		try {
			DisplayMetrics dm = new DisplayMetrics(); // 获取屏幕，密度 //
			((Activity) context).getWindowManager().getDefaultDisplay()
					.getMetrics(dm);
			String string = "poiiconl.png";
			// Levels below 12 switch to the 2 variant of the density's sheet; for example, density
			// 1.5 at level 10 loads poiiconm2.png.
			if (nlevel < 12) {
				string = "poiiconl2.png";
			}
			if (dm.density >= 2.0) {
				if (nlevel < 12) {
					string = "poiiconh2.png";
				} else
					string = "poiiconh.png";
			} else if (dm.density >= 1.5) {
				if (nlevel < 12) {
					string = "poiiconm2.png";
				} else
					string = "poiiconm.png";
			}
			InputStream in = mgr.open(string);
			m_PoiBmp = BitmapFactory.decodeStream(in);
			if (m_PoiBmp != null) {
				m_iconSize = m_PoiBmp.getWidth() / icon_conterLine;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	// 窗口大小改变调用
	void OnSizeChanged(int w, int h) {

		// The old layer is recycled before it is replaced, and anything drawn on it is lost; the
		// canvas is rebuilt because the old one still targets the old bitmap.
		if (m_maplable != null)// 标签图层
			m_maplable.recycle();
		m_maplable = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		m_canvas = new Canvas(m_maplable);// 创建一个画布
	}

	// 调用刷屏函数
	public static void invalideSreen() {
		// Only posts message 101 through the shared handler; the handler's receiver does whatever
		// follows.
		Message ms = m_Handler.obtainMessage();
		ms.what = 101;
		m_Handler.sendMessage(ms);

	}

	// 绘制文字
	// 参数： text 要绘制的文字 point 绘制位置 color 颜色 anchor 0左对齐，非0居中对齐 fontSize 字号
	// ndk 调用
	public void drawText(String text, int[] point, int[] color, long anchor,
			int fontSize) {
		// point needs at least four elements, though only x and y are used.
		float[] pt = { point[0], point[1], point[2], point[3] };

		m_Paint.setTextSize(fontSize);

		if (anchor != 0) {
			m_Paint.setTextAlign(Paint.Align.CENTER);
		} else
			m_Paint.setTextAlign(Paint.Align.LEFT);

		// Color.rgb gives a fully opaque color from R, G and B values in 0-255.
		m_Paint.setColor(Color.rgb(color[0], color[1], color[2]));
		// The y value is treated as the text top, so the baseline moves down one font size: y 100
		// at size 16 draws at 116.
		m_canvas.drawText(text, pt[0], pt[1] + fontSize, m_Paint);

	}

	// Ⅱ设置字体
	public void SetFont(String fontname, int fontSize, int strokeWidth,
			int extraSpacing, int[] normalColor, int[] strokeColor) {
		// The values are only stored here; the color arrays stay null until this runs, so it must
		// precede DrawPoiText or DrawRoadName.
		m_currentFont.normalColor = normalColor;
		m_currentFont.strokeWidth = strokeWidth;
		m_currentFont.strokeColor = strokeColor;
		m_currentFont.extraSpacing = extraSpacing;
		m_currentFont.fontSize = fontSize;
		m_currentFont.fontName = "宋体";
	}

	private static int icon_conterLine = 14;

	// Ⅳ绘制文字
	// 参数： text 要绘制的文字 point 绘制位置
	// ndk 调用
	public void DrawPoiText(String text, int[] point, int[] nicon_center,
			int splitIndex, int indexOfIcon) {
		// Icons are drawn only for indices below 200; the label text is drawn either way.
		if ((m_PoiBmp != null) && (indexOfIcon < 200)) {

			int nicon_rect_len = m_PoiBmp.getWidth() / icon_conterLine; // 每个icon
																			// 的格子//
			Rect rect = null;
			// Row-major lookup: with 20-px cells, index 30 is row 2, column 2, giving source rect
			// (40,40,60,60).
			int nrow = indexOfIcon / icon_conterLine;
			int ncol = indexOfIcon % icon_conterLine;
			rect = new Rect(ncol * nicon_rect_len, nrow * nicon_rect_len, ncol
					* nicon_rect_len + nicon_rect_len, nrow * nicon_rect_len
					+ nicon_rect_len);
			// 当前点在中心，转化为左上角
			Rect dstRect = new Rect(nicon_center[0] - nicon_rect_len / 2,
					nicon_center[1] - nicon_rect_len / 2, nicon_center[0]
							+ nicon_rect_len / 2, nicon_center[1]
							+ nicon_rect_len / 2);

			// The destination is centered on nicon_center; integer halving makes an odd cell size
			// such as 21 draw only 20 px wide.
			m_canvas.drawBitmap(m_PoiBmp, rect, dstRect, null); // 绘制icon
		}

		m_Paint.setTextSize(m_currentFont.fontSize);
		Typeface typeface = Typeface.create(m_currentFont.fontName, Typeface.BOLD); // 设置字体
																					// //
		m_Paint.setTypeface(typeface);
		// Outline pass in bold and strokeColor, later overdrawn at the same spot by the
		// normal-weight fill in normalColor.
		m_Paint.setColor(Color.rgb(m_currentFont.strokeColor[0],
				m_currentFont.strokeColor[1], m_currentFont.strokeColor[2]));
		// This changes the caller's array in place.
		point[1] += m_currentFont.fontSize; // 基线下移一个字号
		// For index 254, a filled circle of radius 8 × density is drawn at the center of the text
		// bounds, beneath the label.
		if (indexOfIcon == 254) {
			Rect bounds = new Rect(0, 0, 0, 0);
			m_Paint.getTextBounds(text, 0, text.length(), bounds);
			bounds.top += point[1];
			bounds.right += point[0];
			bounds.left += point[0];
			bounds.bottom += point[1];
			// setARGB replaces the stroke color set just above, so the outline pass below is drawn
			// in this color too.
			m_Paint.setARGB(255, 40, 104, 244);
			m_Paint.setAntiAlias(true);
			m_canvas.drawCircle((bounds.left + bounds.right) / 2.0f,
					(bounds.top + bounds.bottom) / 2.0f, 8 * m_density,
					m_Paint);
		}
		// 如果需要分两行绘制
		if (splitIndex > 0) {
			// splitIndex must not exceed the text length; the second line sits fontSize + 2 below
			// the first.
			String s1 = text.substring(0, splitIndex);
			String s2 = text.substring(splitIndex);
			m_canvas.drawText(s1, point[0], point[1], m_Paint);
			m_canvas.drawText(s2, point[0], point[1] + m_currentFont.fontSize
					+ 2, m_Paint);
			// 绘制文字 //
			typeface = Typeface.create(m_currentFont.fontName, Typeface.NORMAL);
			m_Paint.setTypeface(typeface);
			m_Paint.setColor(Color.rgb(m_currentFont.normalColor[0],
					m_currentFont.normalColor[1], m_currentFont.normalColor[2]));
			m_canvas.drawText(s1, point[0], point[1], m_Paint);
			m_canvas.drawText(s2, point[0], point[1] + m_currentFont.fontSize
					+ 2, m_Paint);
		} else {
			// 绘制描边 //
			m_canvas.drawText(text, point[0], point[1], m_Paint);
			// 绘制文字 //
			typeface = Typeface.create(m_currentFont.fontName, Typeface.NORMAL);
			m_Paint.setTypeface(typeface);
			m_Paint.setColor(Color.rgb(m_currentFont.normalColor[0],
					m_currentFont.normalColor[1], m_currentFont.normalColor[2]));
			m_canvas.drawText(text, point[0], point[1], m_Paint);
		}
	}

	// Ⅴ绘制道路名称
	public void DrawRoadName(String text, int[] point) {
		m_Paint.setTextSize(m_currentFont.fontSize);
		// One-character strings let each glyph be placed at its own point.
		String[] char_text = new String[text.length()];
		int i = 0;
		for (i = 0; i < text.length(); i++) {
			char_text[i] = text.substring(i, i + 1);
		}

		// The outline pass runs only when a stroke width is set; the fill below always runs.
		if (m_currentFont.strokeWidth > 0) {
			// 先绘制边界
			Typeface typeface = Typeface.create(m_currentFont.fontName,
					Typeface.BOLD); // 设置字体//
			m_Paint.setTypeface(typeface);
			m_Paint.setColor(Color.rgb(m_currentFont.strokeColor[0],
					m_currentFont.strokeColor[1], m_currentFont.strokeColor[2]));
			for (i = 0; i < text.length(); i++) {
				// point holds one x,y pair per character, taken as the glyph center and needing 2
				// × length entries: at size 16, (100,50) is passed as (92,58).
				m_canvas.drawText(char_text[i], point[i * 2 + 0]
						- m_currentFont.fontSize / 2, point[i * 2 + 1]
						+ m_currentFont.fontSize / 2, m_Paint);
			}

		}

		// 再绘制文字填充
		Typeface typeface = Typeface.create(m_currentFont.fontName,
				Typeface.NORMAL); // 设置字体//
		m_Paint.setTypeface(typeface);
		m_Paint.setColor(Color.rgb(m_currentFont.normalColor[0],
				m_currentFont.normalColor[1], m_currentFont.normalColor[2]));
		for (i = 0; i < text.length(); i++) {
			m_canvas.drawText(char_text[i], point[i * 2 + 0]
					- m_currentFont.fontSize / 2, point[i * 2 + 1]
					+ m_currentFont.fontSize / 2, m_Paint);
		}
	}

	/**
	 * The colors are three-element RGB arrays.
	 */
	public class FontStyle {
		int fontSize; // 字体大小
		int[] normalColor; // 字体的填充颜色，RGB模式
		String fontName;
		int strokeWidth; // 描边宽度
		int[] strokeColor; // 描边填充颜色，RGB模式
		int extraSpacing;
	}

	// Ⅵ获取文字的信息
	// point 返回每个字符的宽度
	public void GetTextExtern(String text, int extrenSize, float[] point) {
		Typeface typeface = Typeface.create("宋体", Typeface.BOLD); // 设置字体//
		m_Paint.setTypeface(typeface);
		m_Paint.setTextSize(16);
		// point receives one width per char of text, so it needs at least text.length() entries;
		// widths are measured in bold at size 16.
		m_Paint.getTextWidths(text, point);
		Rect bounds = new Rect();
		m_Paint.getTextBounds(text, 0, text.length(), bounds);
		return;
	}

	// Ⅶ清空图层
	public void ClearLable() {
		// Color 0 is fully transparent, which empties the layer for the next labels.
		m_maplable.eraseColor(0);
	}

	// Ⅷ下载文件
	public int DownLoadMap(String string, int x) {
		DownloadQueue.DownloadTask task = new DownloadQueue.DownloadTask();
		task.tileId = x;
		task.url = m_strVerMapserverUrl + string;
		// The task is added only when m_downLoad.findTask returns null for it; the method returns
		// 0 in both cases.
		if (m_downLoad.findTask(task) == null) {
			m_downLoad.addTask(task);
		}
		return 0;
	}

	// Ⅸ文字编码转换
	public void unicodeToGb(char c, byte[] bData) {
		char[] nString = new char[1];
		nString[0] = c;
		String ch = new String(nString);
		try {
			// ASCII encodes to one byte, so the second slot becomes 0; 'A' gives {0x41, 0}. bData
			// needs two slots.
			byte[] b = ch.getBytes("gb2312");
			bData[0] = b[0];
			bData[1] = b.length > 1 ? b[1] : 0;

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			// If the charset is unavailable, both bytes are set to 0x3f, which is '?'.
			bData[0] = 0x3f;
			bData[1] = 0x3f;
		}
		return;
	}

	// Ⅸ文字编码转换
	public int GbtoUnicode(byte[] bData) {
		String strResult = null;
		try {
			strResult = new String(bData, "gb2312");

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return 0x3f;
		}
		// Only the first decoded char is returned, so {0x41, 0} gives 65; bData must decode to at
		// least one char.
		return strResult.charAt(0);
	}

	// Ⅹ解压文件 使用zlib库
	public int UnZipData(byte[] input, byte[] output) {
		int nDstLength = 0;
		try {
			Inflater inf = new Inflater();
			inf.setInput(input);
			// A single inflate into a default zlib Inflater returns the number of bytes written,
			// at most output.length; malformed data yields 0.
			nDstLength = inf.inflate(output);
			inf.end();
		} catch (DataFormatException e) {
			nDstLength = 0;
			e.printStackTrace();
		}

		return nDstLength;
	}

}

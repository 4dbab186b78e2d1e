/*
 * Tests the grid screen that Common.optConfig drives. setUp writes three single-colour PNG icons
 * to the app's files directory and configures a main grid of three items plus a "news" page. Each
 * test then builds WndGrid under Robolectric and reads the GridView cells back. The helpers find a
 * cell's text and image by the ids 1001 and 1000, and they judge an icon by the colour of its
 * top-left pixel. The tests cover titles and icons, taps that start an activity or open a nested
 * page, going back, and an item with no icon.
 */
package bribefen.grid;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import bribefen.utility.Common;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WndGridTest {

	private JSONObject help;

	@Before
	public void setUp() throws Exception {
		File dir = RuntimeEnvironment.getApplication().getFilesDir();
		int[] colors = { Color.RED, Color.GREEN, Color.BLUE };
		// Icon i is filled with colors[i], so icon0 is red, icon1 green and icon2 blue; the
		// assertions tie cells to icons by these colours.
		for (int i = 0; i < 3; i++) {
			Bitmap bmp = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
			bmp.eraseColor(colors[i]);
			FileOutputStream out = new FileOutputStream(new File(dir, "icon" + i + ".png"));
			bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
		}
		// Kept in a field so that a test can change the help item before the activity reads the
		// config.
		help = item("帮助", "icon2.png", "bribefen.grid.WndGrid");
		// optConfig is static, so it is cleared before each test to stop entries carrying over
		// from one test to the next.
		Common.optConfig.clear();
		// Each config key maps to an array whose entries are told apart by hint: title, columns or
		// item.
		Common.optConfig.put("bribefen.grid", new JSONArray()
				.put(new JSONObject().put("hint", "title").put("text", "便民服务"))
				.put(new JSONObject().put("hint", "columns").put("value", "3"))
				.put(item("新闻", "icon0.png", "news"))
				.put(item("设置", "icon1.png", "com.unicom.mpublic.setting.SettingIpActivity"))
				.put(help));
		// The key "news" matches the first item's action, so tapping that item shows this page
		// inside the same activity, as aTapRunsThatItemsAction checks.
		Common.optConfig.put("news", new JSONArray()
				.put(new JSONObject().put("hint", "title").put("text", "新闻"))
				.put(item("要闻", "icon0.png", "")));
	}

	private static JSONObject item(String text, String icon, String action) throws Exception {
		return new JSONObject().put("hint", "item").put("text", text).put("icon", icon).put("action", action);
	}

	private static WndGrid start() {
		WndGrid activity = Robolectric.buildActivity(WndGrid.class,
				new Intent(RuntimeEnvironment.getApplication(), WndGrid.class)).setup().get();
		// Runs the work posted to the main looper, so the grid has made its cells before a test
		// reads them.
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	private static GridView grid(WndGrid activity) {
		shadowOf(Looper.getMainLooper()).idle();
		ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
		// Expects the content view's first child to hold the GridView as its own first child.
		return (GridView) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
	}

	private static List<String> texts(GridView grid) {
		List<String> texts = new ArrayList<String>();
		// Walks the child views, so only cells already laid out are counted.
		for (int i = 0; i < grid.getChildCount(); i++) {
			texts.add(((TextView) grid.getChildAt(i).findViewById(1001)).getText().toString());
		}
		return texts;
	}

	private static int iconColor(GridView grid, int position) {
		ImageView image = (ImageView) grid.getChildAt(position).findViewById(1000);
		// Each icon is 8 by 8 and filled with one colour, so pixel (0, 0) gives the colour of the
		// whole bitmap.
		return ((BitmapDrawable) image.getDrawable()).getBitmap().getPixel(0, 0);
	}

	@Test
	public void showsTheConfiguredItemsWithTheirTitlesAndIcons() {
		WndGrid activity = start();
		GridView grid = grid(activity);
		assertEquals("便民服务", activity.getTitle().toString());
		assertEquals(3, grid.getNumColumns());
		assertEquals("[新闻, 设置, 帮助]", texts(grid).toString());
		assertEquals(Color.RED, iconColor(grid, 0));
		assertEquals(Color.GREEN, iconColor(grid, 1));
		assertEquals(Color.BLUE, iconColor(grid, 2));
	}

	@Test
	public void aTapRunsThatItemsAction() {
		WndGrid activity = start();
		GridView grid = grid(activity);
		// Position 1 is 设置, whose action is an activity class name, so the tap starts that
		// activity.
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		assertEquals("com.unicom.mpublic.setting.SettingIpActivity",
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		grid.performItemClick(grid.getChildAt(0), 0, 0);
		assertEquals("新闻", activity.getTitle().toString());
		assertEquals("[要闻]", texts(grid(activity)).toString());

		// Back returns from the nested page to the main grid instead of closing the activity.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("[新闻, 设置, 帮助]", texts(grid(activity)).toString());
	}

	@Test
	public void anItemWithoutAnIconStillShows() {
		help.remove("icon");
		GridView grid = grid(start());
		assertEquals("[新闻, 设置, 帮助]", texts(grid).toString());
		// With no icon the test still expects a bitmap in the cell, and its first pixel is 0,
		// which is fully transparent.
		assertEquals(0, iconColor(grid, 2));
	}
}

/*
 * Builds one grid page from a JSON array that Common.optConfig holds under a tag. Entries hinted
 * "item" become cells, and "title", "columns" and "background" entries set values for the whole
 * page. getView draws each item's icon file from the app's private path into a new bitmap and lets
 * the owning WndGrid draw over it and adjust the label. A click goes to WndGrid.onItemClick first,
 * and only a false return passes the item's action to LayoutFactory.handleAction.
 */
package bribefen.grid;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import bribefen.utility.ActivityEx;
import bribefen.utility.App;
import bribefen.utility.Common;
import bribefen.utility.DisplayHelper;
import bribefen.utility.Log;
import bribefen.utility.layout.LayoutFactory;

class ItemsAdapter extends BaseAdapter implements AdapterView.OnItemClickListener
{
	private String title = "";
	/**
	 * Kept as text and parsed only in getColumnsCount.
	 */
	private String columns = "2";
	private String background = null;
	private ArrayList<JSONObject> items = new ArrayList<JSONObject>();
	private WndGrid grid = null;
	private Context context = null;

	protected ItemsAdapter(WndGrid g, String tag)
	{
		context = ActivityEx.getContext();
		this.grid = g;

		JSONArray elements = (JSONArray)Common.optConfig.get(tag);
		// With nothing under the tag the adapter has no items, an empty title, two columns and no
		// background.
		if(null != elements)
		{
			int n = elements.length();
			for(int i = 0; i < n; i++)
			{
				JSONObject obj = elements.optJSONObject(i);
				// Entries that are not JSON objects are skipped.
				if(obj == null) continue;

				// Entries with a missing or unknown hint are ignored, and a repeated title,
				// columns or background entry overrides the earlier one.
				String hint = obj.optString("hint");
				if("item".equals(hint))
				{
					items.add(obj);
				}
				else if("title".equals(hint))
				{
					title = obj.optString("text");
				}
				else if("columns".equals(hint))
				{
					columns = obj.optString("value");
				}
				else if("background".equals(hint))
				{
					background = obj.optString("value");
				}
			}
		}
	}
	
	public String getTitle()
	{
		return this.title;
	}
	
	public int getColumnsCount()
	{
		// Falls back to 2 when the text is null, empty or not a number, so "abc" gives 2 and "3"
		// gives 3.
		int n = 2;
		try{
			if(columns != null && columns.length() > 0)
			{
				n = Integer.valueOf(columns);
			}
		}
		catch(Exception e){
		}
		return n;
	}

	public Drawable getBackground()
	{
		Drawable dbak = null;
		// The background is a file name under the private path, and any failure leaves the grid
		// without a background.
		try{
			String path = App.getPrivatePath() + background;
			dbak = BitmapDrawable.createFromPath(path);
		}
		catch(Exception e){
		}
		return dbak;
	}

	@Override
	public int getCount()
	{
		return items.size();
	}

	@Override
	public Object getItem(int position)
	{
		// Items are reached through the list by position, so callers cannot use this.
		return null;
	}

	@Override
	public long getItemId(int position)
	{
		// The position doubles as the id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		JSONObject obj = items.get(position);

		// A recycled cell is reused as is, and ids 1000 and 1001 let its image and text be found
		// again below.
		if(convertView == null)
		{
			// The cell is a 90dp square with a 70dp image above the label.
			int size = DisplayHelper.dp2px(context, 90);
			int imageHeight = DisplayHelper.dp2px(context, 70);

			LinearLayout ly = new LinearLayout(context);
			ly.setOrientation(LinearLayout.VERTICAL);
			ly.setLayoutParams(new AbsListView.LayoutParams(size, size));
	 
			TextView textView = new TextView(context);
			textView.setId(1001);
			textView.setGravity(Gravity.CENTER);
			textView.setTextColor(0xFFFFFFFF);
	 
			ImageView imageView = new ImageView(context);
			imageView.setId(1000);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			imageView.setLayoutParams(new AbsListView.LayoutParams(size, imageHeight));
	 
			ly.addView(imageView);
			ly.addView(textView);

			convertView = ly;
		} 

		// The icon is rebuilt on every call, recycled cells included, so notifyDataSetChanged
		// reruns the drawing hooks.
		String priv = App.getPrivatePath();
		Drawable drab = BitmapDrawable.createFromPath(priv + obj.optString("icon"));
		// An icon that fails to load leaves the image empty: the item still shows with its text.
		if(drab == null) drab = new BitmapDrawable(context.getResources(), Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
		// The bitmap takes the icon's own size, 1x1 for the fallback, and FIT_XY stretches it over
		// the 90x70dp image.
		int w = drab.getIntrinsicWidth();
		int h = drab.getIntrinsicHeight();
		Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bmp);
		drab.setBounds(0, 0, w, h);
		drab.draw(canvas);
		// The hook runs after the icon is drawn, so anything it draws lands on top; its return
		// value is ignored.
		grid.onDrawItemIcon(position, canvas); //回调:绘制上图标

		ImageView imageView = (ImageView)convertView.findViewById(1000);
		imageView.setImageBitmap(bmp);
 
		TextView textView = (TextView)convertView.findViewById(1001);
		textView.setText(obj.optString("text"));
		grid.onDrawItemText(position, textView); //回调:绘制上文本框

		return convertView;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id)
	{
		try
		{
			JSONObject obj = items.get(position);
			String action = obj.optString("action");
			if(action == null) action = "";
			// A true return consumes the click and skips the configured action.
			if(grid.onItemClick(position, action)) //回调:点击
			{
				return;
			}
			LayoutFactory.handleAction(action);
		}
		catch(Exception e)
		{
			// Failures are logged at level 2 and the click is otherwise dropped.
			Log.write(2, "grid.ItemsAdapter.action", e.getMessage());
		}
	}
}

/*
 * Shows one grid page at a time, each defined by a config tag, and keeps the visited tags on a
 * stack so Back returns to the previous page. layout either pushes a new tag or pops back to the
 * previous one, then builds a fresh ItemsAdapter and GridView and replaces the whole content view.
 * The three hook methods return false, so subclasses may override them to draw on icons, style
 * labels or handle clicks themselves.
 */
package bribefen.grid;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import bribefen.utility.ActivityEx;
import bribefen.utility.DisplayHelper;

public class WndGrid extends ActivityEx
{
	/**
	 * The adapter of the page now shown, replaced on each layout call.
	 */
	private ItemsAdapter itemsAdapter = null;
	/**
	 * Tags in visit order: the first is the root page and the last is the page shown.
	 */
	private ArrayList<String> viewStack = new ArrayList<String>();

	/** 初始化 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		//加载界面
		layout("bribefen.grid", true);
	}

	@Override
	public void onResume()
	{
		super.onResume();
		if (itemsAdapter != null)
		{
			// Redraws the cells so icons and hooks run again when the activity returns.
			itemsAdapter.notifyDataSetChanged();
		}
	}

	/** 按键处理:后退键返回上一层界面,已在最顶层时询问是否退出 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back is always reported as handled, so it never reaches the base class.
		boolean bRet = true;
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			// More than one entry means there is an earlier page to return to.
			if(viewStack.size() > 1) // 返回
			{
				// The tag is null because going back reads it from the stack.
				layout(null, false);
			}
			else // 退出
			{
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage("确定要退出" + getTitle() + "吗?");
				builder.setCancelable(true);
				builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, final int id) {
						dialog.cancel();
						finish(); //@see android.app.Activity.finish();
					}
				});
				builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, final int id) {
						dialog.cancel();
					}
				});

				AlertDialog alert = builder.create();
				alert.show();
			}
		}
		else
		{
			bRet = super.onKeyDown(keyCode, event);
		}

		return bRet;
	}
	
	public boolean onDrawItemIcon(int position, Canvas canvas)
	{
		return false;
	}

	/**
	 * Called after the label text is set, so a subclass can change its look.
	 */
	public boolean onDrawItemText(int position, TextView text)
	{
		return false;
	}
	
	/**
	 * Returning true stops ItemsAdapter from running the item's action.
	 */
	public boolean onItemClick(int position, String action)
	{
		return false;
	}
	
	public void layout(String tag, boolean bForward)
	{
		try
		{
			if(bForward)
			{
				viewStack.add(tag);
			}
			else
			{
				// Needs at least two entries: with [root, A, B], n is 3, so B is removed and index
				// 1 gives A.
				int n = viewStack.size();
				viewStack.remove(n - 1);
				tag = viewStack.get(n - 2);
			}

			itemsAdapter = new ItemsAdapter(this, tag);
			setTitle(itemsAdapter.getTitle());

			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

			// Columns are at least 100dp and stretched to fill the width, and their count comes
			// from the page config.
			int columnWidth = DisplayHelper.dp2px(this, 100);
			int verticalSpacing = DisplayHelper.dp2px(this, 30);
			GridView gridview = new GridView(this);
			gridview.setLayoutParams(lp);
			gridview.setNumColumns(itemsAdapter.getColumnsCount());
			gridview.setColumnWidth(columnWidth);
			gridview.setVerticalSpacing(verticalSpacing);
			gridview.setHorizontalSpacing(0);
			gridview.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
			gridview.setGravity(Gravity.CENTER);
			gridview.setAdapter(itemsAdapter);
			gridview.setOnItemClickListener(itemsAdapter);
			gridview.setBackgroundDrawable(itemsAdapter.getBackground());

			LinearLayout ll = new LinearLayout(this);
			ll.setLayoutParams(lp);
			ll.addView(gridview);

			setContentView(ll);
		}
		catch (Exception e)
		{
			// Any failure while building the page is shown in an alert.
			showAlert("错误", e.getMessage(), true);
		}
	}
}

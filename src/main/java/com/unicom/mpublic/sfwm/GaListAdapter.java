/*
 * Binds list rows that show only each item's "title" value, and caches the row's text view in a
 * ViewHolder set as the row's tag. The list is the caller's own instance, so items GaListActivity
 * appends appear after notifyDataSetChanged.
 */
package com.unicom.mpublic.sfwm;

import android.content.ContentValues;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.unicom.mpublic.ui.R;

import java.util.ArrayList;

/**
 * 信息列表的Adapter
 * 
 */
public class GaListAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Shared with the caller, and read live by getCount and getItem.
	 */
	private ArrayList<ContentValues> list = null;
	private int resId;
	private LayoutInflater inflater;
	//标题
	private TextView tv_xwxxlist_title;

	public GaListAdapter(Context context, ArrayList<ContentValues> list,
			int resId,String guidType) {
		this.context = context;
		this.list = list;
		this.resId = resId;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id equals the position, and GaListActivity uses it to index dataList when opening
		// the detail screen.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = inflater.inflate(resId, null);
				tv_xwxxlist_title = (TextView) convertView
						.findViewById(R.id.tv_xwxxlist_title);
				// The holder stores the looked-up title view, so recycled rows reuse it without
				// another findViewById.
				ViewHolder vh = new ViewHolder(tv_xwxxlist_title);
				convertView.setTag(vh);
			} else {
				ViewHolder vh = (ViewHolder)convertView.getTag();
				tv_xwxxlist_title = vh.tv_xwxxlist_title;
			}
			String bt = list.get(position).getAsString("title");

			tv_xwxxlist_title.setText(bt);

		return convertView;
	}
	static class ViewHolder{
		TextView tv_xwxxlist_title;
		public ViewHolder(TextView tv_xwxxlist_title) {
			super();
			this.tv_xwxxlist_title = tv_xwxxlist_title;
		}
		
	}

}

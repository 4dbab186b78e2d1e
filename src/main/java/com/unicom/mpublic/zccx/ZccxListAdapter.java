/*
 * Adapts a list of ContentValues to list rows inflated from a given layout, putting the "title",
 * "fbsj" and "zcflmc" values into three text views. It holds the caller's list reference, so rows
 * appended by ZccxListActivity appear after notifyDataSetChanged. A ViewHolder kept in each row's
 * tag lets recycled rows skip findViewById.
 */
package com.unicom.mpublic.zccx;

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
 * 政策查询list适配器
 */
public class ZccxListAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<ContentValues> list;
	private LayoutInflater inflater;
	private int resId;
	private TextView tv_title, tv_info_second, tv_info_third;

	public ZccxListAdapter(Context context, ArrayList<ContentValues> list, int resId) {
		super();
		this.context = context;
		// The reference is kept as given, and ZccxListActivity appends later pages to this same
		// list.
		this.list = list;
		this.resId = resId;

		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// The list must be non-null, or this throws; the item count is exactly the list size.
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is just the position.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// New rows are inflated without a parent and store their three views in a ViewHolder tag.
		// Recycled rows read them back from that tag.
		if (convertView == null) {
			convertView = inflater.inflate(resId, null);

			tv_title = (TextView) convertView.findViewById(R.id.tv_item_title);
			tv_info_second = (TextView) convertView.findViewById(R.id.tv_item_second);
			tv_info_third = (TextView) convertView.findViewById(R.id.tv_item_third);
			ViewHolder viewHolder = new ViewHolder(tv_title, tv_info_second, tv_info_third);
			convertView.setTag(viewHolder);
		} else {
			final ViewHolder vih = (ViewHolder) convertView.getTag();
			tv_title = vih.tv_zdxmlist_title;
			tv_info_second = vih.tv_zdxmlist_zz;
			tv_info_third = vih.tv_zdxmlist_cjsj;

		}
		
			// The second view shows "fbsj" and the third "zcflmc"; a missing key sets null text.
			String title = list.get(position).getAsString("title");
			String date = list.get(position).getAsString("fbsj");
			String type = list.get(position).getAsString("zcflmc");
			tv_title.setText(title);
			tv_info_second.setText(date);
			tv_info_third.setText(type);

		

		return convertView;
	}

	/**
	 * The fields hold, in order, the views for the title, the "fbsj" value and the "zcflmc" value,
	 * whatever their names suggest.
	 */
	static class ViewHolder {
		
		TextView tv_zdxmlist_title;
		TextView tv_zdxmlist_zz;
		TextView tv_zdxmlist_cjsj;

		public ViewHolder(TextView tv_zdxmlist_title, TextView tv_zdxmlist_zz,
				TextView tv_zdxmlist_cjsj) {
			super();
			this.tv_zdxmlist_title = tv_zdxmlist_title;
			this.tv_zdxmlist_zz = tv_zdxmlist_zz;
			this.tv_zdxmlist_cjsj = tv_zdxmlist_cjsj;
		}

	}
}

/*
 * Binds hotline rows to the item layout: each row shows the title, phone and type values of one
 * ContentValues entry and has a call button. The adapter keeps the caller's list by reference, so
 * the activity appends later pages to it and then calls notifyDataSetChanged. A recycled row keeps
 * its views in a ViewHolder stored as the row's tag.
 */
package com.unicom.mpublic.bmrx;

import android.content.ContentValues;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.unicom.mpublic.ui.R;

import java.util.ArrayList;

public class BmrxListAdapter extends BaseAdapter {
	/**
	 * Scratch references reassigned on every getView call; they only ever point at the row being
	 * bound.
	 */
	private TextView tv_title;
	private TextView tv_info_second;
	private TextView tv_info_third;
	private TextView tv_forth;
	private LayoutInflater inflater;
	private ArrayList<ContentValues> list;
	private Context context;
	private int resId;
	/**
	 * Receives call-button clicks; the activity passes itself and dispatches on the view id.
	 */
	View.OnClickListener listener;

	public BmrxListAdapter(Context context, ArrayList<ContentValues> list,
			int resId, View.OnClickListener listener) {
		this.context = context;
		this.list = list;
		this.resId = resId;
		this.listener = listener;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return this.list.size();
	}

	@Override
	public Object getItem(int position) {
		return this.list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are just positions, so they shift when rows move.
		return position;
	}

	@SuppressWarnings("null")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// A new row looks up its views once and caches them in its tag; a recycled row reads them
		// back.
		if (convertView == null) {
			convertView = inflater.inflate(resId, null);
			tv_title = (TextView) convertView.findViewById(R.id.tv_item_title);
			tv_info_second = (TextView) convertView
					.findViewById(R.id.tv_item_second);
			tv_info_third = (TextView) convertView
					.findViewById(R.id.tv_item_third);
			tv_forth = (TextView) convertView.findViewById(R.id.tv_bmrx_call);
			ViewHolder vh = new ViewHolder(tv_title, tv_info_second,
					tv_info_third,tv_forth);
			convertView.setTag(vh);
		} else {
			ViewHolder vh = (ViewHolder) convertView.getTag();
			tv_title = vh.tv_zdxmlist_title;
			tv_info_second = vh.tv_zdxmlist_zz;
			tv_info_third = vh.tv_zdxmlist_cjsj;
			tv_forth = vh.tv_forth;
		}
		
		String title = this.list.get(position).getAsString("title");
		String phonenum = this.list.get(position).getAsString("phone");
		String type = this.list.get(position).getAsString("type");

		tv_title.setText(title);
		tv_info_second.setText(phonenum);
		tv_info_third.setText(type);
		// The tag carries the phone number to the click handler, which builds the tel: URI from
		// it.
		tv_forth.setTag(phonenum);
		tv_forth.setOnClickListener(listener);
		return convertView;
	}

	static class ViewHolder {
		TextView tv_zdxmlist_title;
		TextView tv_zdxmlist_zz;
		TextView tv_zdxmlist_cjsj;
		TextView tv_forth;

		public ViewHolder(TextView tv_zdxmlist_title,
				TextView tv_zdxmlist_zz, TextView tv_zdxmlist_cjsj,TextView tv_forth) {
			this.tv_zdxmlist_title = tv_zdxmlist_title;
			this.tv_zdxmlist_zz = tv_zdxmlist_zz;
			this.tv_zdxmlist_cjsj = tv_zdxmlist_cjsj;
			this.tv_forth = tv_forth;
		}
	}
	
}

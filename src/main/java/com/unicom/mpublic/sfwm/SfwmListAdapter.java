/*
 * Renders a list of title strings and tags each row's title view with the matching entry from a
 * second list. getView reuses rows through a ViewHolder kept as the row's tag. It sets both text
 * and tag on every call, because a recycled row still carries another position's values.
 */
package com.unicom.mpublic.sfwm;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.unicom.mpublic.ui.R;

import java.util.List;

public class SfwmListAdapter extends BaseAdapter{
	
	private Context context;
	private int resId;
	private List<String> list;
	private List<String> tagList;
	private LayoutInflater inflater;
	/**
	 * A scratch reference reassigned on each getView call; it holds no state between rows.
	 */
	private TextView tv_xwxxlist_title;
	
	public SfwmListAdapter(Context context, List<String> list,List<String> tagList,
			int resId) {
		this.context = context;
		this.list = list;
		this.tagList = tagList;
		this.resId = resId;
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public int getCount() {
		// The row count follows list alone, so tagList needs at least as many entries or getView
		// throws IndexOutOfBoundsException.
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id because rows have no other key.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated without a parent, so layout params on the root of resId are not applied.
			convertView = inflater.inflate(resId, null);
			tv_xwxxlist_title = (TextView) convertView
					.findViewById(R.id.tv_xwxxlist_title);
			
			ViewHolder viewHolder = new ViewHolder(tv_xwxxlist_title);
			convertView.setTag(viewHolder);
		} else {
			ViewHolder viewHolder = (ViewHolder) convertView.getTag();
			tv_xwxxlist_title = viewHolder.tv_xwxxlist_title;
		}
		String bt = list.get(position);
		String tag =tagList.get(position);
		tv_xwxxlist_title.setText(bt);
		// the tag is read back in the item click handler to pick the category
		tv_xwxxlist_title.setTag(tag);
		return convertView;
	}
	static class ViewHolder {
		TextView tv_xwxxlist_title;

		public ViewHolder(TextView tv_xwxxlist_title) {
			super();
			this.tv_xwxxlist_title = tv_xwxxlist_title;
		}

	}

}

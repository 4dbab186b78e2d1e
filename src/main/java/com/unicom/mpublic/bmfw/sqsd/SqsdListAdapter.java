/*
 * Turns a list of ContentValues rows, as built by the list reply parser, into ListView rows
 * showing a title, an entry time and a delete control. Child views are looked up once per inflated
 * row and cached in a ViewHolder tag, then bound again on every getView. The delete control
 * carries the row's guid as its tag, and every row shares the one click listener supplied by the
 * caller.
 */
package com.unicom.mpublic.bmfw.sqsd;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.unicom.mpublic.ui.R;

import java.util.ArrayList;

public class SqsdListAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<ContentValues> list;
	private int resId;
	/**
	 * These four fields only hold the views of the row bound most recently in getView; each call
	 * overwrites them, so they carry no per-row state.
	 */
	private TextView tv_bmfw_sqsdlist_title;
	private TextView tv_bmfw_sqsdlist_type;
	private TextView tv_bmfw_sqsdlist_djrq;
	private TextView tv_bmfw_sqsdlist_delbtn;
	View.OnClickListener listener;

	private LayoutInflater inflater;

	/**
	 * list must be non-null, since getCount and getItem read it directly; the same object is kept,
	 * so changes to it show after notifyDataSetChanged.
	 */
	public SqsdListAdapter(Context context, ArrayList<ContentValues> list,
			int resId, View.OnClickListener listener) {
		this.context = context;
		this.list = list;
		this.resId = resId;
		this.listener = listener;

		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
		// The position doubles as the id, so ids shift when rows are removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated without a parent, so the layout root's own layout parameters are not
			// applied.
			convertView = inflater.inflate(resId, null);
			tv_bmfw_sqsdlist_title = (TextView) convertView
					.findViewById(R.id.tv_bmfw_sqsdlist_title);
			tv_bmfw_sqsdlist_type = (TextView) convertView
					.findViewById(R.id.tv_bmfw_sqsdlist_type);
			tv_bmfw_sqsdlist_djrq = (TextView) convertView
					.findViewById(R.id.tv_bmfw_sqsdlist_djrq);
			tv_bmfw_sqsdlist_delbtn = (TextView) convertView
					.findViewById(R.id.tv_wybs_delbtn);
			ViewHolder vh = new ViewHolder(tv_bmfw_sqsdlist_title,
					tv_bmfw_sqsdlist_type, tv_bmfw_sqsdlist_djrq,
					tv_bmfw_sqsdlist_delbtn);
			convertView.setTag(vh);
		} else {
			ViewHolder vh = (ViewHolder) convertView.getTag();
			tv_bmfw_sqsdlist_title = vh.tv_bmfw_sqsdlist_title;
			tv_bmfw_sqsdlist_type = vh.tv_bmfw_sqsdlist_type;
			tv_bmfw_sqsdlist_djrq = vh.tv_bmfw_sqsdlist_djrq;
			tv_bmfw_sqsdlist_delbtn = vh.tv_wybs_delbtn;
		}

		String title = list.get(position).getAsString("title");
		String lrsj = list.get(position).getAsString("lrsj");
		// The sfyc value is bound to the type view, which is then hidden.
		String level = list.get(position).getAsString("sfyc");
		String guid = list.get(position).getAsString("guid");

		tv_bmfw_sqsdlist_title.setText(title);
		tv_bmfw_sqsdlist_type.setText(level);
		// 8 is View.GONE, so the type view takes no space in the row.
		tv_bmfw_sqsdlist_type.setVisibility(8);
		tv_bmfw_sqsdlist_djrq.setText(lrsj);

		// The guid tag lets the shared listener tell which row's delete was pressed.
		tv_bmfw_sqsdlist_delbtn.setTag(guid);
		tv_bmfw_sqsdlist_delbtn.setOnClickListener(listener);

		int[] colors = { Color.WHITE, Color.rgb(219, 238, 244) };// RGB颜色
		// 为了定义隔行颜色，我们需要找到与行数对应的颜色。
		int colorPos = position % colors.length;
		convertView.setBackgroundColor(colors[colorPos]);
		return convertView;
	}

	/**
	 * 这里可以避免重复从xml文件获取View，提高效率 可减少findViewById加载View的次数，使ListView滑动更加流畅
	 */
	static class ViewHolder {
		TextView tv_bmfw_sqsdlist_title;
		TextView tv_bmfw_sqsdlist_type;
		TextView tv_bmfw_sqsdlist_djrq;
		TextView tv_wybs_delbtn;

		public ViewHolder(TextView tv_bmfw_sqsdlist_title,
				TextView tv_bmfw_sqsdlist_type,
				TextView tv_bmfw_sqsdlist_djrq, TextView delbtn) {
			this.tv_bmfw_sqsdlist_title = tv_bmfw_sqsdlist_title;
			this.tv_bmfw_sqsdlist_type = tv_bmfw_sqsdlist_type;
			this.tv_bmfw_sqsdlist_djrq = tv_bmfw_sqsdlist_djrq;
			this.tv_wybs_delbtn = delbtn;
		}
	}

}

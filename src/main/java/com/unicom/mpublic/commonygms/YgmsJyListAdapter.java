/*
 * Binds a list of ContentValues rows to inflated item views showing title, publishing department
 * and publish time. Recycled rows reuse the TextViews kept in a ViewHolder stored as the row's
 * tag, so findViewById runs only when a row is first inflated.
 */
package com.unicom.mpublic.commonygms;

import android.content.ContentValues;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.unicom.mpublic.ui.R;

import java.util.ArrayList;

public class YgmsJyListAdapter extends BaseAdapter {
	private Context context;
	/**
	 * getCount reads this list directly, so it must not be null.
	 */
	private ArrayList<ContentValues> list;
	private LayoutInflater inflater;
	private int resId;
	/**
	 * These fields point at the row currently being bound and are overwritten on every getView
	 * call.
	 */
	private TextView tv_xwxxlist_title;
	private TextView tv_xwxxlist_bm;
	private TextView tv_xwxxlist_cjsj;
	public YgmsJyListAdapter(Context context, ArrayList<ContentValues> list,int resId) {
		this.context = context;
		this.list = list;
		this.resId = resId;
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int arg0) {
		return list.get(arg0);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView==null){
			// Inflated without a parent, so the layout root's own layout params are not applied.
			convertView = inflater.inflate(resId, null);
			tv_xwxxlist_title = (TextView)convertView.findViewById(R.id.tv_xwxxlist_title);
			tv_xwxxlist_bm = (TextView)convertView.findViewById(R.id.tv_xwxxlist_bm);
			tv_xwxxlist_cjsj = (TextView)convertView.findViewById(R.id.tv_xwxxlist_cjsj);
			ViewHolder vh = new ViewHolder(tv_xwxxlist_title,tv_xwxxlist_bm,tv_xwxxlist_cjsj);
			convertView.setTag(vh);
		}else{
			ViewHolder vh = (ViewHolder) convertView.getTag();
			tv_xwxxlist_title = vh.tv_xwxxlist_title;
			tv_xwxxlist_bm = vh.tv_xwxxlist_bm;
			tv_xwxxlist_cjsj = vh.tv_xwxxlist_cjsj;
		}
		String bt = list.get(position).getAsString("title");
		// Labels are prefixed in code; a missing key shows as the text null after the label.
		String bm = "发布部门:"+list.get(position).getAsString("fbbm");
		// The time is read from key fbsj.
		String cjsj = "发布时间:"+list.get(position).getAsString("fbsj");
		if(bm == null || bm.equals("") || bm.equals(" ")){
			bm = " ";
		}
		if(cjsj == null || cjsj.equals("") || cjsj.equals(" ")){
			cjsj = " ";
		}
		tv_xwxxlist_title.setText(bt);
		tv_xwxxlist_bm.setText(bm);
		tv_xwxxlist_cjsj.setText(cjsj);
		return convertView;
	}
	/**
	 * Kept as the row view's tag so a recycled row can be rebound without searching its hierarchy
	 * again.
	 */
	static class ViewHolder {
		TextView  tv_xwxxlist_title;
		TextView  tv_xwxxlist_bm;
		TextView  tv_xwxxlist_cjsj;
		public ViewHolder(TextView tv_xwxxlist_title, TextView tv_xwxxlist_bm,
				TextView tv_xwxxlist_cjsj) {
			super();
			this.tv_xwxxlist_title = tv_xwxxlist_title;
			this.tv_xwxxlist_bm = tv_xwxxlist_bm;
			this.tv_xwxxlist_cjsj = tv_xwxxlist_cjsj;
		}

	}
	
}

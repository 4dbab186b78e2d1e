/*
 * Binds rows of ContentValues to list items showing a title, an author line and a time line, read
 * from the keys "bt", "zz" and "cjsj". Row views are inflated from the layout id given to the
 * constructor and then reused. A new row keeps its three TextViews in a ViewHolder tag, and a
 * recycled row takes them back from that tag instead of searching again.
 */
package com.unicom.mpublic.bmfw.pajz;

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
 * 信息列表适配器
 */
public class PajzListAdapter extends BaseAdapter {
	private Context context; 
	private int resId;
    private LayoutInflater inflater;
    private ArrayList<ContentValues> list;
    /**
     * These fields only carry the current row's views during one getView call and hold nothing
     * between calls.
     */
    private TextView tv_xwxxlist_title,tv_xwxxlist_zz,tv_xwxxlist_cjsj;
    
	

	public PajzListAdapter(Context context, ArrayList<ContentValues> list, int resId){
		this.context = context;
		this.list = list;
		this.resId = resId;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public int getCount() {
		// The list must not be null. It is the caller's own list, so rows the caller appends
		// appear after notifyDataSetChanged.
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift when rows are inserted before it.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null){
			convertView = inflater.inflate(resId, null);
			tv_xwxxlist_title = (TextView)convertView.findViewById(R.id.tv_xwxxlist_title);
			tv_xwxxlist_zz = (TextView)convertView.findViewById(R.id.tv_xwxxlist_zz);
			tv_xwxxlist_cjsj = (TextView)convertView.findViewById(R.id.tv_xwxxlist_cjsj);
			final ViewHolder vh = new ViewHolder(tv_xwxxlist_title,tv_xwxxlist_zz,tv_xwxxlist_cjsj);
			convertView.setTag(vh);
		} else {
			final ViewHolder vh = (ViewHolder) convertView.getTag();
			tv_xwxxlist_title = vh.tv_xwxxlist_title;
			tv_xwxxlist_zz = vh.tv_xwxxlist_zz;
			tv_xwxxlist_cjsj = vh.tv_xwxxlist_cjsj;
		}
		
		String bt = list.get(position).getAsString("bt");
		String zz = "作者:"+list.get(position).getAsString("zz");
		String cjsj = "发表时间:"+list.get(position).getAsString("cjsj");
		if(zz == null || zz.equals("") ||zz.equals(" ")){
			zz=" ";
		}
		if (cjsj == null || cjsj.equals("") ||cjsj.equals(" ")) {
			cjsj=" ";
		}
		tv_xwxxlist_title.setText(bt);
		tv_xwxxlist_zz.setText(zz);
		tv_xwxxlist_cjsj.setText(cjsj);
				
		return convertView;
	}
	
	static class ViewHolder {
	     TextView tv_xwxxlist_title,tv_xwxxlist_zz,tv_xwxxlist_cjsj;
	     public ViewHolder(TextView tv_xwxxlist_title,TextView tv_xwxxlist_zz,TextView tv_xwxxlist_cjsj) {
	         this.tv_xwxxlist_title = tv_xwxxlist_title;
	         this.tv_xwxxlist_zz = tv_xwxxlist_zz;
	         this.tv_xwxxlist_cjsj = tv_xwxxlist_cjsj;
	     }
	}

}

/*
 * Binds each ContentValues row to a list item layout, showing its title and a publish-time line,
 * while the author view is cleared and hidden. The list passed in is kept by reference, so rows
 * the caller adds or clears appear after notifyDataSetChanged.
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

public class YgmsListAdapter extends BaseAdapter{
	
	private Context context;
	private ArrayList<ContentValues> list;
	private int resId;
	private LayoutInflater inflater;
	/**
	 * Point at the views of the row being bound; getView sets them, from a new inflate or from the
	 * row's ViewHolder, before any use.
	 */
	private TextView tv_xwxxlist_title;
	private TextView tv_xwxxlist_zz;
	private TextView tv_xwxxlist_cjsj;
	public YgmsListAdapter (Context context, ArrayList<ContentValues> list,int resId){
		this.context = context;
		this.list = list;
		this.resId = resId;
		inflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
		// The item id is the row position, not a stored key.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row view is inflated and its three TextViews are cached in a ViewHolder tag; a
		// recycled view gets them back from the tag, which avoids findViewById on every bind.
		if(convertView==null){
			convertView=inflater.inflate(resId, null);
			
			tv_xwxxlist_title=(TextView)convertView.findViewById(R.id.tv_xwxxlist_title);
			tv_xwxxlist_zz=(TextView)convertView.findViewById(R.id.tv_xwxxlist_zz);
			tv_xwxxlist_cjsj=(TextView)convertView.findViewById(R.id.tv_xwxxlist_cjsj);
			
			ViewHolder vh=new ViewHolder(tv_xwxxlist_title,tv_xwxxlist_zz,tv_xwxxlist_cjsj);
			convertView.setTag(vh);
		}else{
			ViewHolder vh=(ViewHolder)convertView.getTag();
			tv_xwxxlist_title=vh.tv_xwxxlist_title;
			tv_xwxxlist_zz=vh.tv_xwxxlist_zz;
			tv_xwxxlist_cjsj=vh.tv_xwxxlist_cjsj;
		}
		String bt=list.get(position).getAsString("title");
		String zz="作者:"+list.get(position).getAsString("zz");
		// A missing fbsj value comes out as the text null after the prefix, because Java string
		// concatenation renders null that way.
		String cjsj="发布时间:"+list.get(position).getAsString("fbsj");
		if(zz!=null&&!zz.equals("")&&zz.equals(" ")){}
		if(cjsj==null||cjsj.equals("")||cjsj.equals(" "))cjsj=" ";
		tv_xwxxlist_title.setText(bt);
		// The author line is always blanked and hidden, whatever zz holds.
		tv_xwxxlist_zz.setText("");
		tv_xwxxlist_zz.setVisibility(View.GONE);
		tv_xwxxlist_cjsj.setText(cjsj);
		return convertView;
	}
	

	/**
	 * Holds one row's three TextViews so a recycled row view can be rebound without looking them
	 * up again.
	 */
	static class ViewHolder{
		TextView tv_xwxxlist_title;
		TextView tv_xwxxlist_zz;
		TextView tv_xwxxlist_cjsj;
		public  ViewHolder(TextView tv_xwxxlist_title,TextView tv_xwxxlist_zz,TextView tv_xwxxlist_cjsj){
			this.tv_xwxxlist_title=tv_xwxxlist_title;
			this.tv_xwxxlist_zz=tv_xwxxlist_zz;
			this.tv_xwxxlist_cjsj=tv_xwxxlist_cjsj;
		}
	}
}

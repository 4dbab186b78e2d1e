/*
 * Binds the rows of directory-style lists, where each row shows a title, an address, a phone line
 * and a second contact line. The labels and source keys of the last two lines depend on the
 * guidType passed in at construction. Views of recycled rows are cached in a ViewHolder stored as
 * the row's tag. The list is held by reference, so rows the caller appends show up after
 * notifyDataSetChanged.
 */
package com.unicom.mpublic.sfwm;

import android.content.ContentValues;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.unicom.mpublic.ui.R;

import java.util.ArrayList;

/**
 * 信息列表的Adapter
 * 
 */
public class GaJwdhListAdapter extends BaseAdapter {
	private Context context;
	/**
	 * This is the caller's own list, and getCount and getItem read it live on each call.
	 */
	private ArrayList<ContentValues> list = null;
	private int resId;
	private LayoutInflater inflater;
	//标题
	private TextView tv_xwxxlist_title;
	//部门
	private TextView tv_xwxxlist_bm;
	//服务电话
	private TextView tv_xwxxlist_fwdh;
	//报警电话
	private TextView tv_xwxxlist_bjdh;
	//缩略图
	private ImageView img_title;
	//类型标识
	private String guidType=null;

	public GaJwdhListAdapter(Context context, ArrayList<ContentValues> list,
			int resId,String guidType) {
		this.context = context;
		this.list = list;
		this.resId = resId;
		this.guidType=guidType;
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
		return position;
	}

	

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			// A newly inflated row has its four text views looked up once and kept in a
			// ViewHolder, so recycled rows skip findViewById.
			convertView = inflater.inflate(resId, null);
			tv_xwxxlist_title = (TextView) convertView
					.findViewById(R.id.tv_xwxxlist_title);
			tv_xwxxlist_bm = (TextView) convertView
					.findViewById(R.id.tv_xwxxlist_bm);
			tv_xwxxlist_fwdh = (TextView) convertView
					.findViewById(R.id.tv_xwxxlist_fwdh);
			tv_xwxxlist_bjdh = (TextView) convertView
					.findViewById(R.id.tv_xwxxlist_bjdh);
			ViewHolder vh = new ViewHolder(tv_xwxxlist_title, tv_xwxxlist_bm, tv_xwxxlist_fwdh, tv_xwxxlist_bjdh);
			convertView.setTag(vh);
		} else {
			ViewHolder vh = (ViewHolder)convertView.getTag();
			tv_xwxxlist_title = vh.tv_xwxxlist_title;
			tv_xwxxlist_bm = vh.tv_xwxxlist_bm;
			tv_xwxxlist_fwdh = vh.tv_xwxxlist_fwdh;
			tv_xwxxlist_bjdh = vh.tv_xwxxlist_bjdh;
		}

			String bt = list.get(position).getAsString("title");
			// The label prefix is joined before the emptiness checks below, so a missing key shows
			// as, for example, "地址:null".
			String bm = "地址:"+list.get(position).getAsString("dz");
			String fwdh = "服务电话:"+list.get(position).getAsString("fwdh");
			// guidType "" or "sfdh" switches the phone line to the "dh" key with the label "电话:".
			// With "sfdh", the second line also switches to the "fzr" key with the label "负责人:".
			// guidType must be non-null.
			if(guidType.equals("")||guidType.equals("sfdh")){
				fwdh = "电话:"+list.get(position).getAsString("dh");
			}
			String bjdh = "报警电话:"+list.get(position).getAsString("bjdh");
			if(guidType.equals("sfdh")){
				bjdh = "负责人:"+list.get(position).getAsString("fzr");
			}
//			  "dz"   String-地址
//	          "dh"   String-电话
//	          "fzr"   String-负责人
//	          "fwdh"   String-服务电话
//	          "bjdh"   String-报警电话
			if(bm==null||bm.equals("")||bm.equals(" ")){
				bm=" ";
			}
			if(fwdh==null||fwdh.equals("")||fwdh.equals(" ")){
				fwdh=" ";
			}
			if(bjdh==null||bjdh.equals("")||bjdh.equals(" ")){
				bjdh=" ";
			}

			tv_xwxxlist_title.setText(bt);

			tv_xwxxlist_bm.setText(bm);

			tv_xwxxlist_fwdh.setText(fwdh);

			tv_xwxxlist_bjdh.setText(bjdh);
			
			//guidType为空时不显示报警电话
			if(guidType.equals("")){
				tv_xwxxlist_bjdh.setVisibility(View.GONE);
			}
			

		return convertView;
	}
	/**
	 * Holds the four row views. The constructor's third argument is stored as the service-phone
	 * view.
	 */
	static class ViewHolder{
		TextView tv_xwxxlist_title;
		TextView tv_xwxxlist_bm;
		TextView tv_xwxxlist_fwdh;
		TextView tv_xwxxlist_bjdh;
		
		public ViewHolder(TextView tv_xwxxlist_title,TextView tv_xwxxlist_bm
				, TextView tv_xwxxlist_cjsj,TextView tv_xwxxlist_bjdh) {
			super();
			this.tv_xwxxlist_title = tv_xwxxlist_title;
			this.tv_xwxxlist_bm = tv_xwxxlist_bm;
			this.tv_xwxxlist_fwdh = tv_xwxxlist_cjsj;
			this.tv_xwxxlist_bjdh = tv_xwxxlist_bjdh;
		}
		
	}

}

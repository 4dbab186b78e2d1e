/*
 * Binds reply records to list rows. Each row shows the replier, title, content, time and up to
 * three attached images fetched from the server. Rows are recycled through a ViewHolder stored as
 * the view tag. Each bind resets all three image slots, then shows only the ones the record's
 * comma-separated fjid calls for. The row count comes from the constructor rather than from the
 * list, and getItem returns only the position.
 */
package com.unicom.mpublic.reply;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.unicom.mpublic.common.Consts;
import com.unicom.mpublic.common.imageloader.ImageLoader;
import com.unicom.mpublic.ui.R;

import java.util.ArrayList;

public class LoaderAdapter extends BaseAdapter{
	private static final String TAG = "LoaderAdapter";
	/**
	 * Each entry holds the keys fjid, hfr, title, content and time, which getView reads.
	 */
	private ArrayList<ContentValues> hfgcDataList;

	/**
	 * Must not exceed the list's size, because getView indexes the list by position.
	 */
	private int mCount;
	private Context mContext;
	private ImageLoader mImageLoader;
	/**
	 * Set through setFlagBusy and checked in getView before images are shown.
	 */
	private boolean mBusy = false;

	public LoaderAdapter(int count, Context context,ArrayList<ContentValues> hfgcDataList) {
		this.hfgcDataList = hfgcDataList;
		mCount = count;
		mContext = context;
		// The context must be an Activity, because it is cast for the image loader.
		mImageLoader = ImageLoader.getInstance((Activity) context);
	}

	public void setFlagBusy(boolean flagBusy) {
		mBusy = flagBusy;
	}

	public ImageLoader getImageLoader() {
		return mImageLoader;
	}

	@Override
	public int getCount() {
		return mCount;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;

		// A null convertView means there is no row to recycle. One is inflated, and its child
		// views are looked up once and cached in the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.list_item, null);
			viewHolder = new ViewHolder();
			viewHolder.sqsd_yisl_reply_man = (TextView) convertView.findViewById(R.id.sqsd_yisl_reply_man);
			viewHolder.sqsd_yisl_reply_title = (TextView) convertView.findViewById(R.id.sqsd_yisl_reply_title);
			viewHolder.sqsd_yisl_reply_content = (TextView) convertView.findViewById(R.id.sqsd_yisl_reply_content);
			viewHolder.sqsd_yisl_reply_time = (TextView) convertView.findViewById(R.id.sqsd_yisl_reply_time);
			viewHolder.iv_image1 = (ImageView)convertView.findViewById(R.id.iv_image1);
			viewHolder.iv_image2 = (ImageView)convertView.findViewById(R.id.iv_image2);
			viewHolder.iv_image3 = (ImageView)convertView.findViewById(R.id.iv_image3);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// With a null list, a recycled row keeps whatever it last showed.
		if(hfgcDataList != null){
			ContentValues cv = hfgcDataList.get(position);
			String urls = cv.getAsString("fjid");
			String hfr = cv.getAsString("hfr");
			String title = cv.getAsString("title");
			String content = cv.getAsString("content");
			String time = cv.getAsString("time");
			String[] url = null;
			if(!TextUtils.isEmpty(urls)){
				// split drops trailing empty strings, so "a,b," gives two ids, while ",a" gives an
				// empty first id.
				url = urls.split(",");
			}
			// A recycled row still carries the previous record's images, so all slots are reset.
			// Without this, old pictures would stay visible on the new record.
			viewHolder.iv_image1.setImageResource(R.drawable.ic_launcher);
			viewHolder.iv_image2.setImageResource(R.drawable.ic_launcher);	
			viewHolder.iv_image3.setImageResource(R.drawable.ic_launcher);
			viewHolder.iv_image1.setVisibility(View.GONE);
			viewHolder.iv_image2.setVisibility(View.GONE);
			viewHolder.iv_image3.setVisibility(View.GONE);
			viewHolder.sqsd_yisl_reply_man.setText(hfr);
			viewHolder.sqsd_yisl_reply_content.setText(content);
			viewHolder.sqsd_yisl_reply_time.setText(time);
			viewHolder.sqsd_yisl_reply_title.setText(title);

			if (!mBusy) {
				// An empty or null fjid leaves url null, so all image slots stay hidden after the
				// reset above. With more than three ids, none of the
				// length cases match.
				if(url != null){
					// For example, fjid "a,b" yields two ids. Slots one and two show
					// Consts.baseUrl + "file?id=a" and "file?id=b", and slot three stays hidden.
					if(url.length == 3){
						viewHolder.iv_image1.setVisibility(View.VISIBLE);
						viewHolder.iv_image2.setVisibility(View.VISIBLE);
						viewHolder.iv_image3.setVisibility(View.VISIBLE);
						mImageLoader.DisplayImageServer(Consts.baseUrl + "file?id=" + url[0], viewHolder.iv_image1, null, false);
						mImageLoader.DisplayImageServer(Consts.baseUrl + "file?id=" + url[1], viewHolder.iv_image2, null, false);
						mImageLoader.DisplayImageServer(Consts.baseUrl + "file?id=" + url[2], viewHolder.iv_image3, null, false);
					}
					if(url.length == 2){
						viewHolder.iv_image1.setVisibility(View.VISIBLE);
						viewHolder.iv_image2.setVisibility(View.VISIBLE);
						viewHolder.iv_image3.setVisibility(View.GONE);
						mImageLoader.DisplayImageServer(Consts.baseUrl + "file?id=" + url[0], viewHolder.iv_image1, null, false);
						mImageLoader.DisplayImageServer(Consts.baseUrl + "file?id=" + url[1], viewHolder.iv_image2, null, false);
					}
					if(url.length == 1){
						viewHolder.iv_image1.setVisibility(View.VISIBLE);
						viewHolder.iv_image2.setVisibility(View.GONE);
						viewHolder.iv_image3.setVisibility(View.GONE);
						mImageLoader.DisplayImageServer(Consts.baseUrl + "file?id=" + url[0], viewHolder.iv_image1, null, false);
					}
					if(url.length == 0){
						viewHolder.iv_image1.setVisibility(View.GONE);
						viewHolder.iv_image2.setVisibility(View.GONE);
						viewHolder.iv_image3.setVisibility(View.GONE);
					}
				}
			} else {
				// When busy, the same slot rules and loader calls run as in the idle branch.
				if(url != null){
					if(url.length == 3){
						viewHolder.iv_image1.setVisibility(View.VISIBLE);
						viewHolder.iv_image2.setVisibility(View.VISIBLE);
						viewHolder.iv_image3.setVisibility(View.VISIBLE);
						mImageLoader.DisplayImageServer(Consts.baseUrl + "file?id=" + url[0], viewHolder.iv_image1, null, false);
						mImageLoader.DisplayImageServer(Consts.baseUrl + "file?id=" + url[1], viewHolder.iv_image2, null, false);
						mImageLoader.DisplayImageServer(Consts.baseUrl + "file?id=" + url[2], viewHolder.iv_image3, null, false);
					}
					if(url.length == 2){
						viewHolder.iv_image1.setVisibility(View.VISIBLE);
						viewHolder.iv_image2.setVisibility(View.VISIBLE);
						viewHolder.iv_image3.setVisibility(View.GONE);
						mImageLoader.DisplayImageServer(Consts.baseUrl + "file?id=" + url[0], viewHolder.iv_image1, null, false);
						mImageLoader.DisplayImageServer(Consts.baseUrl + "file?id=" + url[1], viewHolder.iv_image2, null, false);
					}
					if(url.length == 1){
						viewHolder.iv_image1.setVisibility(View.VISIBLE);
						viewHolder.iv_image2.setVisibility(View.GONE);
						viewHolder.iv_image3.setVisibility(View.GONE);
						mImageLoader.DisplayImageServer(Consts.baseUrl + "file?id=" + url[0], viewHolder.iv_image1, null, false);
					}
					if(url.length == 0){
						viewHolder.iv_image1.setVisibility(View.GONE);
						viewHolder.iv_image2.setVisibility(View.GONE);
						viewHolder.iv_image3.setVisibility(View.GONE);
					}
				}
			}
		}
		return convertView;
	}

	/**
	 * Caches a row's child views so that recycled rows skip findViewById.
	 */
	static class ViewHolder {
		TextView sqsd_yisl_reply_content;
		TextView sqsd_yisl_reply_man;
		TextView sqsd_yisl_reply_time;
		TextView sqsd_yisl_reply_title;
		ImageView iv_image1;
		ImageView iv_image2;
		ImageView iv_image3;
	}
}

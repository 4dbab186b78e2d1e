/*
 * Binds a list of news rows, each a ContentValues read by the keys "bt", "zz" and "cjsj", to list
 * items inflated from a layout the caller supplies. getView inflates a row only when no recycled
 * view is offered, and stores that row's three TextViews in a ViewHolder tag so later reuse needs
 * no view lookup. On either path the three TextView fields end up pointing at the row being bound
 * before its text is set, and the author and time lines get a fixed label prefix.
 */
package com.unicom.mpublic.xwxx.adapter;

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
 * 新闻信息列表数据适配器
 */
public class XwxxListAdapter extends BaseAdapter  {
    private Context context;
    /**
     * Held by reference, so getCount and getItem read the caller's list directly.
     */
    private ArrayList<ContentValues> list;
    private LayoutInflater inflater;
    /**
     * Layout inflated for each new row; it must contain the ids tv_xwxxlist_title, tv_xwxxlist_zz
     * and tv_xwxxlist_cjsj or the setText calls fail.
     */
    private int resId;
    /**
     * Reassigned on every getView call, so these only ever refer to the views of the row currently
     * being bound.
     */
    private TextView tv_xwxxlist_title;
    private TextView tv_xwxxlist_zz;
    private TextView tv_xwxxlist_cjsj;

    public XwxxListAdapter(Context context, ArrayList<ContentValues> list, int resId) {
        this.context = context;
        this.list = list;
        this.resId = resId;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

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
        // The position doubles as the id, so an id follows the slot, not the item, if the list is
        // reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        //复用view对象
        if(convertView==null ){
            // Inflated with a null parent, so the layout root's layout params are not resolved
            // against the ListView.
            convertView=inflater.inflate(resId, null);
            tv_xwxxlist_title = (TextView) convertView.findViewById(R.id.tv_xwxxlist_title);
            tv_xwxxlist_zz = (TextView) convertView.findViewById(R.id.tv_xwxxlist_zz);
            tv_xwxxlist_cjsj = (TextView) convertView.findViewById(R.id.tv_xwxxlist_cjsj);
            ViewHolder holder = new ViewHolder(tv_xwxxlist_title,tv_xwxxlist_zz,tv_xwxxlist_cjsj);

            // The holder travels with the view, and the else branch depends on every recycled view
            // having been created here with its tag set.
            convertView.setTag(holder);
        }else{
            ViewHolder holder = (ViewHolder) convertView.getTag();
            tv_xwxxlist_title = holder.tv_xwxxlist_title;
            tv_xwxxlist_zz = holder.tv_xwxxlist_zz;
            tv_xwxxlist_cjsj = holder.tv_xwxxlist_cjsj;

        }

        String bt = list.get(position).getAsString("bt");
        // String concatenation never yields null; e.g. zz "Li" gives "作者:Li", and a missing key
        // gives "作者:null".
        String zz = "作者:"+list.get(position).getAsString("zz");
        String cjsj = "发表时间:"+list.get(position).getAsString("cjsj");

        if(zz==null || zz.equals("")||zz.equals(" ")){
            zz=" ";
        }
        if(cjsj==null || cjsj.equals("")||cjsj.equals(" ")){
            cjsj=" ";
        }

        //将数据放到列表展示
        tv_xwxxlist_title.setText(bt);
        tv_xwxxlist_zz.setText(zz);
        tv_xwxxlist_cjsj.setText(cjsj);


        return convertView;


    }


    /**
     * Caches the three TextViews of one inflated row so rebinding a recycled row skips
     * findViewById.
     */
    static class ViewHolder{
        TextView tv_xwxxlist_title;
        TextView tv_xwxxlist_zz;
        TextView tv_xwxxlist_cjsj;
        public ViewHolder(TextView tv_xwxxlist_title,TextView tv_xwxxlist_zz,TextView tv_xwxxlist_cjsj){
            this.tv_xwxxlist_title = tv_xwxxlist_title;
            this.tv_xwxxlist_zz = tv_xwxxlist_zz;
            this.tv_xwxxlist_cjsj = tv_xwxxlist_cjsj;
        }
    }


}

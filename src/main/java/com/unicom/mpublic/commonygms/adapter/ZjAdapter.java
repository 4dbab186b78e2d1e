/*
 * Shows a list of ContentValues rows in a list or spinner widget. Each row gets a freshly inflated
 * view from the layout id passed in, displays its "name" value and keeps its "guid" value as the
 * text view's tag.
 */
package com.unicom.mpublic.commonygms.adapter;

import android.content.ContentValues;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.unicom.mpublic.ui.R;

import java.util.List;

public class ZjAdapter extends BaseAdapter
{

    private List<ContentValues> zjList;
    private Context mContext;
    private int resId;

    public ZjAdapter(Context pContext,List<ContentValues> zjList,int resId)
    {
        this.mContext=pContext;
        this.zjList=zjList;
        this.resId=resId;
    }

    @Override
    public int getCount()
    {
        return zjList.size();
    }

    @Override
    public Object getItem(int position)
    {
        return zjList.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // The row index is used as the item id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        LayoutInflater _LayoutInflater=LayoutInflater.from(mContext);
        // convertView is ignored, so every call inflates a new view from resId.
        View view = _LayoutInflater.inflate(resId, null);
        if (view != null)
        {
            // The layout given as resId must contain a TextView with this id, because its result
            // is used without a null check.
            TextView tv1=(TextView) view.findViewById(R.id.tv_spinner_zjlist);
            tv1.setText(zjList.get(position).getAsString("name"));
            tv1.setTag(zjList.get(position).getAsString("guid"));
        }
        return view;
    }

}

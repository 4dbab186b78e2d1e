/*
 * Shows a list of people, each row with a name, a department and a checkbox, and keeps which rows
 * are ticked in a static map keyed by row position. The constructor fills that map with false for
 * every row. getView restores each row's checkbox from the map and attaches a CheckOnClickListener
 * that writes the new state back on click. Because the map is static, all instances share it, and
 * it lasts until clearSelected or setIsSelected. cbS gathers every checkbox shown so that
 * resetCheckBox can untick them on screen.
 */
package com.unicom.mpublic.zbselect.adapter;

import android.content.ContentValues;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.unicom.mpublic.ui.R;

import java.util.ArrayList;
import java.util.HashMap;

public class ZzjgListAdapter extends BaseAdapter {

	private Context context;// 运行上下文
	private static int URLCOUNT = 0;
	private ArrayList<ContentValues> list;// 要呈现的数据
	private LayoutInflater inflater;
	private int resource;
	private ListView listView;

	public ZzjgListAdapter(Context context, ArrayList<ContentValues> list) {
		this.context = context;
		this.list = list;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		this.context = context;
		this.resource = resource;
		this.listView = listView;
		cbS = new ArrayList<CheckBox>();
		cbS.clear();
		// Replaces the shared static map, so creating a second adapter drops the selection held
		// for the first.
		isSelected = new HashMap<Integer, Boolean>();
		initDate();
	}

	private void initDate() {

		// Seeds positions 0 to size-1 with false; getView relies on these entries when it restores
		// rows. list must not be null here.
		for (int i = 0; i < list.size(); i++) {
			getIsSelected().put(i, false);
		}
	}

	@Override
	public int getCount() {

		return list.size();
	}

	// 获取list中指定位置的值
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
		View view = null;
		TextView id_name = null;
		TextView id_orgname = null;
		CheckBox cb = null;
		// Row views are inflated once and their children cached in a ViewCache tag; recycled views
		// reuse those children.
		if (convertView == null) {
			view = inflater.inflate(R.layout.activity_zzjg_main_item, null);

			id_name = (TextView) view.findViewById(R.id.id_name);
			id_orgname = (TextView) view.findViewById(R.id.id_orgname);

			cb = (CheckBox) view.findViewById(R.id.checkbox);

			ViewCache viewCache = new ViewCache();

			viewCache.id_name = id_name;
			viewCache.id_orgname = id_orgname;
			viewCache.checkbox = cb;

			view.setTag(viewCache);

		} else {
			view = convertView;

			ViewCache viewCache = (ViewCache) view.getTag();

			id_name = viewCache.id_name;
			id_orgname = viewCache.id_orgname;
			cb = viewCache.checkbox;
		}
		// Runs on every getView call, recycled views included, so the same checkbox can appear in
		// cbS several times.
		cbS.add(cb);

		String id = list.get(position).getAsString("id");

		// A missing key makes getAsString return null, so the row shows the label followed by
		// "null", e.g. "负责人:null".
		String name = "负责人:" + list.get(position).getAsString("name");
		String orgname = "所属部门:" + list.get(position).getAsString("bmmc");

		if (null == name || name.equals("") || name.equals(" ")) {
			name = " ";
		}

		if (null == orgname || orgname.equals("") || orgname.equals(" ")) {
			orgname = " ";
		}

		id_name.setText(name);// 名称

		id_orgname.setText(orgname);// 所属部门

		cb.setOnClickListener(new CheckOnClickListener(position, cb));

		if (cb != null) {
			// Restores state only when the map is large enough for this position; with 3 entries,
			// position 3 gives 3 < 4, so the checkbox keeps whatever state its recycled view had.
			if (isSelected.isEmpty() || isSelected.size() < position + 1) {
			} else {
				// A missing key reads as unchecked instead of unboxing null.
				cb.setChecked((getIsSelected().get(position) == null ? false
						: getIsSelected().get(position)));
				cb.setOnClickListener(new CheckOnClickListener(position, cb));
			}
		}

		return view;
	}

	// 此处重置checkbox样式，全部还原为未选中状态
	public void resetCheckBox() {

		if (cbS != null) {
			int j = cbS.size();
			for (int i = 0; i < j; i++) {
				// Unticks only the widgets. Entries in isSelected stay as they were, so
				// clearSelected or setIsSelected is needed to drop the stored state.
				cbS.get(i).setChecked(false);
			}
		}
		
		

	}

	public ArrayList<CheckBox> cbS;// 记录所有显示过的cb

	public static class ViewCache {
		/** * Cache of views */
		public TextView id_name = null;
		public TextView id_orgname = null;
		public CheckBox checkbox = null;
	}

	private static HashMap<Integer, Boolean> isSelected;

	// 清理
	public static void clearSelected() {
		// The static map is null until an adapter has been constructed, so calling this earlier
		// throws NullPointerException.
		isSelected.clear();
	}

	public class CheckOnClickListener implements View.OnClickListener {

		private int position;
		private CheckBox view;

		public CheckOnClickListener(int position, CheckBox view) {
			this.position = position;
			this.view = view;
		}

		@Override
		public void onClick(View v) {
			// CheckBox toggles itself before onClick runs, so this stores the new state under the
			// position the listener was built for.
			getIsSelected().put(position, view.isChecked());

			System.out.println("好的");
		}

	}

	public static HashMap<Integer, Boolean> getIsSelected() {
		return isSelected;
	}

	public static void setIsSelected(HashMap<Integer, Boolean> isSelected) {
		ZzjgListAdapter.isSelected = isSelected;
	}

}

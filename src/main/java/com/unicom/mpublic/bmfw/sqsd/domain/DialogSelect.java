/*
 * Shows a list of departments fetched from the server and hands the chosen one back through a
 * listener. onCreate wires up the buttons and calls loadData, whose request reports to
 * OnHttpGetListFinish. That callback stores the rows in cvsList and adds one view per row, in list
 * order, to id_dialog_list. onItemClick marks one row as selected. onBtnOk maps the selected row's
 * index back into cvsList and copies its bmid and bmmc into the static fields, which the
 * listener's onDialogOk then reads and resets.
 */
package com.unicom.mpublic.bmfw.sqsd.domain;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.unicom.mpublic.bmfw.sqsd.http.HttpGetList;
import com.unicom.mpublic.common.HttpCancel;
import com.unicom.mpublic.common.MyLog;
import com.unicom.mpublic.common.OnHttpFinishListener;
import com.unicom.mpublic.dialog.DialogSelectListener;
import com.unicom.mpublic.ui.R;

import java.util.ArrayList;

import bribefen.utility.Worker;

public class DialogSelect extends Dialog implements View.OnClickListener, DialogInterface.OnCancelListener {
	
	private TextView btnOk;
	private TextView btnCancel;
	
	private Activity context;
	private int sel=-1;
	private DialogSelectListener listener;	
	private Object param;
	private String[] texts;
	private String title;
	private ProgressBar id_pb_load ;
	private String id;
	private String name;
	private String bmidQuery;
	/**
	 * These are static, so they are shared by every instance and outlive the dialog. If OK is
	 * pressed with no row selected, they keep whatever value was last written.
	 */
	public static String bmid="";
	public static String bmmc="";
	
	private int editTextId;
	private HttpGetList httpGetList;
	private ArrayList<ContentValues> cvsList;

	/**
	 * Walks every sibling row so that only the tapped row is selected and shows image_sel. This
	 * leaves at most one selected row for onBtnOk to find.
	 */
	private  View.OnClickListener onItemClick = new View.OnClickListener() {
		public void onClick(View v) {
			LinearLayout vp = (LinearLayout)v.getParent();
			for(int i=vp.getChildCount()-1; i >= 0; i--) {
				View vi = vp.getChildAt(i);
				vi.setSelected(vi == v);
				ImageView imageView = (ImageView)vi.findViewById(R.id.image_sel);
				if(vi==v){
					imageView.setVisibility(View.VISIBLE);
				}else{
					imageView.setVisibility(View.INVISIBLE);
				}
			}
		}
	};
	
	public DialogSelect(Activity context, int editTextId,DialogSelectListener listener, String title,String id,String name,String bmidQuery)
	{
		
		super(context, R.style.dialog);
		this.context = context;
		this.listener = listener;
		this.name=name;
		this.title=title;
		this.id=id;
		sel = sel;
		this.bmidQuery=bmidQuery;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_selector_query);
		// The back key cancels through onCancel to onBtnCancel, while touches outside the dialog
		// are ignored.
		setCancelable(true);
		setCanceledOnTouchOutside(false);
		setOnCancelListener(this);		
		// Must be looked up before loadData runs, because loadData makes it visible right away.
		id_pb_load = (ProgressBar) findViewById(R.id.id_pb_load);
		btnOk = (TextView) findViewById(R.id.id_dialog_ok);
		btnOk.setOnClickListener(this);		
		btnCancel = (TextView) findViewById(R.id.id_dialog_cancel);
		btnCancel.setOnClickListener(this);		
		TextView txtTitle = (TextView)findViewById(R.id.id_dialog_title);
		txtTitle.setText(title);		
		loadData();
		LinearLayout selectLayout = (LinearLayout)findViewById(R.id.id_dialog_list);
	}
	
	/**
	 * 获取数据
	 */
	protected void loadData() {
		// Stays visible until OnHttpGetListFinish hides it, on both success and failure.
		id_pb_load.setVisibility(View.VISIBLE);	
		httpGetList = new HttpGetList(context, new String[]{},new OnHttpGetListFinish(),bmidQuery,title);
		Worker worker = new Worker(1);
		worker.doWork(httpGetList);
	}
	
	@Override
	public void onClick(View v) {
		if(v == btnOk) {
			onBtnOk();
		} else if(v == btnCancel) {
			onBtnCancel();
		}
	}

	/**
	 * dismiss(), not cancel(), closes the dialog, so a choice made with OK reaches no onCancel.
	 */
	private void onBtnOk() {
		dismiss();
		if(listener != null) {
			LinearLayout ll = (LinearLayout) findViewById(R.id.id_dialog_list);
			// Row i matches cvsList.get(i) because onFinish adds one view per list entry in list
			// order. For example, with three rows and the second one tapped, the loop stops at i=1
			// and takes bmid and bmmc from cvsList.get(1).
			for(int i=ll.getChildCount()-1; i>=0;i--){
				View view=ll.getChildAt(i);
				if(view.isSelected()){
					sel=i;
					ContentValues cvs = cvsList.get(sel);
					MyLog.i("选中的是"+cvs.getAsString("bmmc"));
					bmid=cvs.getAsString("bmid");
					bmmc=cvs.getAsString("bmmc");
					 break;
				}
			}
			
		}
		// onDialogOk is called even when no row was selected, in which case it sees the previous
		// static values.
		if(listener != null) {
			listener.onDialogOk(this, param);
			if(texts != null && texts.length > sel && sel > -1)
				listener.onDialogSelect(this, this.name, -1);
		}
	}
	
	private void onBtnCancel() {
		// dismiss(), so that onCancel does not call back in here and report a second cancel.
		dismiss();
		if(listener != null) {
			listener.onDialogCancel(this, param);
		}
	}
	
	@Override
	public void onCancel(DialogInterface dialog) {
		onBtnCancel();		
	}
	
	/**
	 * 网关获取完成事件
	 */
	private class OnHttpGetListFinish implements OnHttpFinishListener{

		@Override
		public void onFinish(HttpCancel http) {
			// Runs when the request completes; rows are appended to any already in the list and
			// the progress bar is hidden when the request ends.
			HttpGetList httpSub = (HttpGetList)http;
			// Read before the branch so the failure path can fall back to a default message when
			// it is null.
			String reason = httpSub.getReason();			
			if(httpSub.getSucceed()){
				// cvsList is replaced, while the row views are added to whatever the layout
				// already holds.
				cvsList = httpSub.getList();
				for (final ContentValues cvs : httpSub.getList()) {
					LinearLayout ll = (LinearLayout) findViewById(R.id.id_dialog_list);
					View parent = LayoutInflater.from(context).inflate(R.layout.dialog_selector_item, null);
					TextView view= (TextView) parent.findViewById(R.id.tv_content);
					ImageView imageView = (ImageView) parent.findViewById(R.id.image_sel);
					String bmid=cvs.getAsString("bmid");
					String bmmc=cvs.getAsString("bmmc");
					view.setText(cvs.getAsString("bmmc"));
					imageView.setVisibility(View.INVISIBLE);
					parent.setOnClickListener(onItemClick);
					ll.addView(parent);
					
				}
				id_pb_load.setVisibility(View.GONE);		
			}else{
				// On failure the progress bar is hidden, no rows are added and the reason is shown.
				id_pb_load.setVisibility(View.GONE);
				// A null reason becomes the default text, so a failure always shows a toast. The
				// one exception is an empty reason from the server, which shows nothing.
				if(reason ==null){reason="系统公告信息查询失败！";}
				if(reason != null && reason.length() > 0){
					Toast.makeText(context, reason, Toast.LENGTH_SHORT).show();
				}
			}
			
		}
		
	}
	
}

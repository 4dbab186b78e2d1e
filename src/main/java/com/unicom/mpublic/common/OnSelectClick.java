/*
 * Click handler for picking one item from two parallel string-array resources, one of labels and
 * one of ids. The TextView shows the chosen label and keeps the chosen id in its tag. Before each
 * click, initialData matches the tag back to an index so DialogSelect opens with the current
 * choice marked. A selection then updates both the tag and the text.
 */
package com.unicom.mpublic.common;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.unicom.mpublic.dialog.DialogSelect;
import com.unicom.mpublic.dialog.DialogSelectListener;

public class OnSelectClick extends OnClickListenerEx implements DialogSelectListener {
	TextView tv ;
	private int editTextId;
	private String[] sels;
	private String[] sel_ids;
	/**
	 * -1 means nothing is selected.
	 */
	private int sel = -1;
	private String title = "";
	public OnSelectClick(Activity context, int editTextId , String title, int textstr ,int idstr) {
		super(context);
		this.editTextId = editTextId;
		this.title = title;
		inital(textstr, idstr);
	}
	private void inital(int textstr ,int idstr){

		tv = (TextView)context.findViewById(editTextId);
		// The tag starts as an empty id, so initialData finds no match at first.
		tv.setTag("");
		if(this.context!=null){
			// Both arrays are read by the same index, so label i belongs to id i.
			sels = this.context.getResources().getStringArray(textstr);
			sel_ids = this.context.getResources().getStringArray(idstr);
		}
	}
	
	@Override
	protected void initialData(){
		if( sel_ids == null || sel_ids.length<1 ){
			return ;
		}
		String id = (String) tv.getTag();
		
		if (id != null && id.length() > 0) {
			// The loop runs over the labels but compares ids; if several ids match, the last match
			// wins, and with no match sel keeps its previous value.
			for (int i = 0; i < sels.length; i++) {
				if( id.equals(sel_ids[i]) ){
					this.sel = i;
				}
			}
		}else{
			// A null or empty tag is reset to "".
			tv.setTag("");
		}
	}
	
	@Override
	protected void doClick() {
		DialogSelect dlg=new DialogSelect(context,this,title,sel,sels);
		dlg.show();
	}
	@Override
	public void onDialogCreate(Dialog dlg, Object param) {
		
	}
	@Override
	public void onDialogOk(Dialog dlg, Object param) {
		
	}
	@Override
	public void onDialogCancel(Dialog dlg, Object param) {
		
	}
	@Override
	public void onDialogSelect(Dialog dlg, String text, int id) {

		// id is the chosen index; e.g. choosing the third label gives sel 2 and the tag
		// sel_ids[2].
		sel = id;
		tv.setTag( getSelId());
		tv.setText(text);
	}
	public String getSelId(){
		String id = "";
		// Returns "" when sel is -1 or beyond the id array.
		if( sel_ids != null && sel_ids.length > sel && sel > -1 ){
			id = sel_ids[sel];
		}
		return  id;
	}
	
}

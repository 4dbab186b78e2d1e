/*
 * Binds a TextView to a choice of sex loaded from the local database. The constructor reads name
 * and code pairs, preselects the entry whose name equals the view's current text, and stores that
 * code as the view's tag. A click opens a selection dialog, and a pick updates the index, tag and
 * text together.
 */
package com.unicom.mpublic.common;

import android.app.Activity;
import android.app.Dialog;
import android.database.Cursor;
import android.view.View;
import android.widget.TextView;

import com.unicom.mpublic.dialog.DialogSelect;
import com.unicom.mpublic.dialog.DialogSelectListener;

public class OnSexClick implements View.OnClickListener,DialogSelectListener{
	String[] sels,sel_ids;
	int sel=-1;
	TextView tv;
	private Activity context;
	private String title="选择性别";
	
	public OnSexClick(Activity context,int textid) {
		this.context=context;
		// tv must be assigned before initialData, which reads its current text to find the
		// preselected entry.
		tv=(TextView)context.findViewById(textid);
		initialData();
		tv.setTag(getSelId());
		tv.setText(getSelName());
	}

	@Override
	public void onClick(View arg0) {
		DialogSelect dlg=new DialogSelect(context,this,title,sel,sels);
		dlg.show();
	}
	
	private void initialData(){
		Cursor csr=DbHelper.getInstance(context).getSexList();
		if(csr!=null){
			int count=csr.getCount();
			if(count>0){
				sels=new String[count];
				sel_ids=new String[count];
				String current=tv.getText().toString();
				for(int i=0;i<count;i++){
					csr.moveToPosition(i);
					String name=DbHelper.getValue(csr, "mc");
					String id=DbHelper.getValue(csr, "dm");
					sels[i]=name;
					sel_ids[i]=id;	
					// sel stays -1 when no name matches the current text, so the view then gets an
					// empty tag and empty text.
					if(sels[i].equals(current))sel=i;
				}
			}
			csr.close();
			tv.setTag(getSelId());
		}		
	}

	@Override
	public void onDialogCreate(Dialog dialog, Object data) {
		
	}

	@Override
	public void onDialogOk(Dialog dialog, Object data) {
		
	}

	@Override
	public void onDialogCancel(Dialog dialog, Object data) {
		
	}

	@Override
	public void onDialogSelect(Dialog dialog, String selValue, int selIndex) {
		this.sel=selIndex;
		tv.setTag(getSelId());
		tv.setText(selValue);
	}

	
	public String getSelId(){
		String id="";
		// The bounds check covers sel still being -1 and arrays left null by a null or empty
		// cursor.
		if(sel_ids!=null && sel_ids.length>sel && sel>-1)
			id=sel_ids[sel];
		return id;
	}
	public String getSelName(){
		String name="";
		if(sels!=null && sels.length>sel && sel>-1)
			name=sels[sel];
		return name;
	}
}

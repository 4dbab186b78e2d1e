/*
 * Click handler that opens a DialogSelect for a given TextView. On OK it copies the dialog's
 * static name and id into the view's text and tag, or clears them when the name is a prompt.
 */
package com.unicom.mpublic.commonygms;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.unicom.mpublic.bmfw.sqsd.domain.DialogSelect;
import com.unicom.mpublic.common.OnClickListenerEx;
import com.unicom.mpublic.dialog.DialogSelectListener;

/*选择街道*/
public class OnSelectJdClick  extends OnClickListenerEx implements DialogSelectListener{
	private int editTextId;
	private int sel = -1;
	TextView tv;
	private String title = "";
	public OnSelectJdClick(Activity context, int editTextId,String title){
		super(context);
		this.editTextId = editTextId;
		this.title = title;
		inital();
	}
	
	
	private void inital(){
		// The view is looked up once at construction; its tag starts as an empty string, meaning
		// nothing chosen.
		tv = (TextView)context.findViewById(editTextId);
		tv.setTag("");
		if(context == null) return;
	}

	@Override
	protected void initialData() {
		
	}

	@Override
	protected void doClick() {
		DialogSelect dlg = new DialogSelect(context,editTextId,this,title,"","","");
		dlg.show();
	}


	@Override
	public void onDialogCreate(Dialog dlg, Object param) {
		
	}


	@Override
	public void onDialogOk(Dialog dlg, Object param) {
		// A name containing "请选择" counts as no choice, so the text is cleared and the tag set to
		// null.
		if(DialogSelect.bmmc != null && DialogSelect.bmmc.indexOf("请选择") >= 0){
			tv.setText("");
			tv.setTag(null);
		}else{
			tv.setText(DialogSelect.bmmc);
			tv.setTag(DialogSelect.bmid);
		}
	}


	@Override
	public void onDialogCancel(Dialog dlg, Object param) {
		
	}


	@Override
	public void onDialogSelect(Dialog dlg, String text, int id) {
		// Only the index and text change here; the tag is updated solely in onDialogOk.
		this.sel = id;
		tv.setText(text);
	}

	

}

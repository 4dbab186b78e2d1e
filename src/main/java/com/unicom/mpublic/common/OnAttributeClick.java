/*
 * Click handler that opens a DialogInput titled with the given title and filled with a TextView's
 * current text, then writes the entered text back into that view. The view is looked up by id
 * once, in the constructor. ifnum is passed straight to the dialog.
 */
package com.unicom.mpublic.common;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.unicom.mpublic.dialog.DialogInput;
import com.unicom.mpublic.dialog.DialogInputListener;

public class OnAttributeClick extends OnClickListenerEx implements DialogInputListener{
	private TextView tv;
	private String title;
	private boolean ifnum = false;
	
	public  OnAttributeClick(Activity context, int editTextId, String title) {
		super(context);
		// This is null if the id is not in the activity's layout; doClick then opens the dialog
		// empty.
		this.tv = (TextView)context.findViewById(editTextId);
		this.title = title;
	}
	public  OnAttributeClick(Activity context, int editTextId, String title ,boolean ifnum) {
		super(context);
		this.tv = (TextView)context.findViewById(editTextId);
		this.title = title;
		this.ifnum = ifnum;
	}
	@Override
	protected void initialData() {
		
	}

	@Override
	protected void doClick() {
		String str = "";
		if (tv != null) {
			str = tv.getText().toString();
		}
		// context is the Activity kept by OnClickListenerEx, and this object receives the dialog's
		// callbacks.
		DialogInput dlg=new DialogInput(context,this,title,str,ifnum);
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
	public void onDialogInput(Dialog dlg, String text) {
		// Only this callback changes anything; the create, ok and cancel callbacks do nothing.
		tv.setText(text);
	}
}

/*
 * Click handler that opens a DialogInput with a fixed title, filled with a TextView's current
 * text, and writes the entered text back into that view. The dialog is built on the activity's
 * parent. The constructor flags choose the numeric, ID-number or plain dialog variant.
 */
package com.unicom.mpublic.common;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.unicom.mpublic.dialog.DialogInput;
import com.unicom.mpublic.dialog.DialogInputListener;

public class OnInputClick extends OnClickListenerEx implements DialogInputListener{
	private TextView tv;
	private boolean ifNum = false;
	private boolean isIDNumber = false;
	public  OnInputClick(Activity context, int editTextId ) {
		super(context);
		this.tv = (TextView)context.findViewById(editTextId);
	}
	
	/**
	 * The Boolean arguments are unboxed, so passing null throws NullPointerException.
	 */
	public  OnInputClick(Activity context, int editTextId ,Boolean ifNum) {
		super(context);
		this.tv = (TextView)context.findViewById(editTextId);
		this.ifNum = ifNum;
	}
	
	public  OnInputClick(Activity context, int editTextId ,Boolean ifNum,Boolean isIDNumber) {
		super(context);
		this.tv = (TextView)context.findViewById(editTextId);
		this.ifNum = ifNum;
		this.isIDNumber = isIDNumber;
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
		DialogInput dlg = null;
		// ifNum takes priority over isIDNumber; when both are false, the plain constructor is
		// used.
		if( ifNum ){
			// getParent returns null for an activity that is not embedded in another, so this
			// expects a hosted activity.
			dlg=new DialogInput(context.getParent(),this,"请输入",str,ifNum);
		}else if( isIDNumber){
			dlg=new DialogInput(context.getParent(),this,"请输入",str , false , isIDNumber);
		}else{
			dlg=new DialogInput(context.getParent(),this,"请输入",str);
		}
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
		// Only this callback changes anything; the other dialog callbacks do nothing.
		tv.setText(text);
	}
}

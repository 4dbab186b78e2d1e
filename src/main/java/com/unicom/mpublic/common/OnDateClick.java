/*
 * Click handler that lets the user pick a date for a given TextView. Before each click it seeds
 * year, month and day from the view's dash-separated text, or from today if that fails. It then
 * shows a DatePickerDialog with those values and writes the chosen date back with zero padding.
 * Months are kept 0-based, as the picker and Calendar use them.
 */
package com.unicom.mpublic.common;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import java.util.Calendar;

public class OnDateClick extends OnClickListenerEx {
	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			OnDateClick.this.mYear = year;
			OnDateClick.this.mMonth = monthOfYear;
			OnDateClick.this.mDay = dayOfMonth;
			updateDisplay();
		}

	};
	private int mYear;
	private int mMonth;
	private int mDay;
	private TextView mDateDisplay;

	public OnDateClick(Activity context, View mDateDisplay) {
		super(context);
		// The view must be a TextView; any other View makes this cast throw at construction.
		this.mDateDisplay = (TextView)mDateDisplay;
	}

	private void updateDisplay() {
		String mt = "";
		// mMonth is 0-based, so mMonth < 9 pads months 1 to 9; e.g. mMonth 8 gives "09" and mMonth
		// 9 gives "10".
		if(mMonth<9){
			mt = "0"+(mMonth+1);
		}else{
			mt = (mMonth+1)+"";
		}
		String md = "";
		if(mDay<10){
			md = "0"+mDay;
		}else{
			md = mDay + "";
		}
		mDateDisplay.setText(new StringBuilder().append(mYear).append("-")
				.append(mt).append("-").append(md));

	}

	@Override
	protected void initialData() {
		String text  = mDateDisplay.getText().toString();
		if(text !=null){
			try{
				if(text.trim().length()>0){
					// Parts "12" and "1" after the year set mMonth 11 and mDay 1; a non-numeric
					// part throws and is caught.
					String[] strs = text.split("-");
					if(strs!=null && strs.length>=3){
						mYear = Integer.valueOf(strs[0]);
						mMonth = Integer.valueOf(strs[1])-1;
						mDay = Integer.valueOf(strs[2]);
						return;
					}
				} 
					
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		// Reached for empty text, fewer than three parts, or a parse error.
		final Calendar c = Calendar.getInstance();
		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH);
		mDay = c.get(Calendar.DAY_OF_MONTH);

	}

	@Override
	protected void doClick() {
		// Opens on the values that initialData set just before this call.
		new DatePickerDialog(context, mDateSetListener, mYear, mMonth, mDay).show();
	}


}

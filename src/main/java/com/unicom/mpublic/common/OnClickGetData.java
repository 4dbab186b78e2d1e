/*
 * Click handler that lets the user pick a date for a TextView. Before each click it seeds year,
 * month and day from the view's dash-separated text, or from today if that fails. It then shows a
 * DatePickerDialog with those values, and a chosen date is written back with zero padding. Months
 * are kept 0-based, as DatePickerDialog and Calendar use them.
 */
package com.unicom.mpublic.common;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.widget.DatePicker;
import android.widget.TextView;

import java.util.Calendar;

public class OnClickGetData extends OnClickListenerEx {
	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			// The picker supplies a 0-based month.
			OnClickGetData.this.mYear = year;
			OnClickGetData.this.mMonth = monthOfYear;
			OnClickGetData.this.mDay = dayOfMonth;
			updateDisplay();
		}

	};
	private int mYear;
	private int mMonth;
	private int mDay;
	private TextView mDateDisplay;

	public OnClickGetData(Activity context, int editTextId) {
		super(context);
		mDateDisplay = (TextView)context.findViewById(editTextId);
	}

	private void updateDisplay() {
		String monthStr = "" + (mMonth + 1);
		String dayStr = "" + mDay;
		// Pads month and day to two digits; e.g. mMonth 2 and mDay 5 give "-03-05" after the year.
		if(mMonth+1<10){
			monthStr = "0"+(mMonth+1);
		}if(mDay<10){
			dayStr = "0"+mDay;
		}
		mDateDisplay.setText(new StringBuilder().append(mYear).append("-")
				.append(monthStr).append("-").append(dayStr));

	}

	@Override
	protected void initialData() {
		String text  = mDateDisplay.getText().toString();
		if(text !=null){
			try{
				if(text.trim().length()>0){
					// The second part is turned back into a 0-based month; e.g. parts "7" and "9"
					// after the year set mMonth 6 and mDay 9. A non-numeric part throws and is
					// caught.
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
		// Uses the values that initialData set, since OnClickListenerEx calls it just before.
		new DatePickerDialog(context, mDateSetListener, mYear, mMonth, mDay).show();
		
	}


}

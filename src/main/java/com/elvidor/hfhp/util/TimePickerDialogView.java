/*
 * Wraps the platform TimePickerDialog. Both constructors pass their arguments straight through,
 * and the only change is an empty onStop.
 */
package com.elvidor.hfhp.util;

import android.app.TimePickerDialog;
import android.content.Context;

/**
 * 系统时间选择控件改造
 */
public class TimePickerDialogView extends TimePickerDialog{
	
	public TimePickerDialogView(Context context, OnTimeSetListener callBack, int hourOfDay,
			int minute, boolean is24HourView) {
		super(context, callBack, hourOfDay, minute, is24HourView);
	}
	
	public TimePickerDialogView(Context context, int themeResId, OnTimeSetListener listener,
			int hourOfDay, int minute, boolean is24HourView){
		super(context, themeResId, listener, hourOfDay, minute, is24HourView);
	}
	
	/**
	 * The empty body skips TimePickerDialog's own onStop, so nothing runs when the dialog stops.
	 */
	@Override
	protected void onStop() {
	}

}

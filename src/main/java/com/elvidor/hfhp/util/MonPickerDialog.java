package com.elvidor.hfhp.util;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;

/**
 * A DatePickerDialog for a year and month: the day wheel is hidden. The listener still gets the
 * day it was opened with.
 */
public class MonPickerDialog extends DatePickerDialog {

	public MonPickerDialog(Context context, OnDateSetListener callBack, int year, int monthOfYear,
			int dayOfMonth) {
		// The holo theme gives the spinner-style picker, whose day wheel can be hidden.
		super(context, android.R.style.Theme_Holo_Light_Dialog, callBack, year, monthOfYear, dayOfMonth);
		View day = getDatePicker().findViewById(
				Resources.getSystem().getIdentifier("day", "id", "android"));
		if (day != null) {
			day.setVisibility(View.GONE);
		}
	}
}

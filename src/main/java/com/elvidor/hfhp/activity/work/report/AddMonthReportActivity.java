/*
 * Turns the day report form into a month report by setting type in an instance initializer and
 * overriding the hooks for a yyyy-MM date. A picked month is sent as its first day together with
 * the first day of the following month.
 */
package com.elvidor.hfhp.activity.work.report;

import android.app.DatePickerDialog.OnDateSetListener;
import android.widget.DatePicker;

import com.elvidor.hfhp.util.DateUtil;
import com.elvidor.hfhp.util.MonPickerDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/****
 * 新增月报：同日报，日期选月份，汇报期间为该月
 *
 */
public class AddMonthReportActivity extends AddDayReportActivity {

	{
		// Instance initializers run when the object is constructed, before onCreate, so submit
		// sends report_type 3.
		type = "3";
	}

	@Override
	protected String title() {
		return "新增月报";
	}

	@Override
	protected String dateFormat() {
		return "yyyy-MM";
	}

	@Override
	protected String summaryHint() {
		return "请输入本月工作总结";
	}

	@Override
	protected String beginDate(String date) {
		return date + "-01";
	}

	/**
	 * 下月一日
	 */
	@Override
	protected String endDate(String date) {
		Calendar next = Calendar.getInstance();
		// The day is fixed at 1 before adding a month, so no day-of-month clamping can happen, and
		// December carries over into January of the next year.
		next.set(Integer.parseInt(date.split("-")[0]), Integer.parseInt(date.split("-")[1]) - 1, 1);
		next.add(Calendar.MONTH, 1);
		return DateUtil.formatDateToString(next.getTime(), "yyyy-MM-dd");
	}

	@Override
	protected void showDate() {
		MonPickerDialog picker = new MonPickerDialog(this, new OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker dp, int year, int month, int dayOfMonth) {
				// The day is pinned to 1 and only the year and month reach the field, which
				// matches what beginDate and endDate expect.
				today.set(year, month, 1);
				tv_date.setText(new SimpleDateFormat("yyyy-MM", Locale.US).format(today.getTime()));
			}
		}, today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DATE));
		picker.show();
	}
}

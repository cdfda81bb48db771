/*
 * The constructor builds the wheels, starts each one on the current time, and routes every wheel
 * change through onValueChange. When the year or month changes, the day wheel is first refitted to
 * that month's length. Then the message is redrawn and the change listener gets the date.
 * getSelectDate reads the wheels into a Calendar and puts the first of the month and midnight in
 * for hidden wheels. The message, the change listener and the confirm button all take their date
 * from it.
 */
package com.elvidor.hfhp.view.picktime;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.elvidor.hfhp.R;
import com.elvidor.hfhp.view.picktime.bean.DateType;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * A dialog of number wheels for a date: year and month, plus day, plus hour and minute, as set by
 * setType. It opens on now; the message line shows the picked date in the message format, and
 * the confirm button hands that date to the OnSureLisener.
 */
public class DatePickDialog extends Dialog implements NumberPicker.OnValueChangeListener {

	private final TextView tvTitle;
	private final TextView tvMessage;
	private final NumberPicker npYear, npMonth, npDay, npHour, npMinute;
	private String messageFormat = "yyyy-MM-dd";
	private OnChangeLisener onChangeLisener;
	private OnSureLisener onSureLisener;

	public DatePickDialog(Context context) {
		super(context, R.style.dialog_style);
		setContentView(R.layout.dialog_pick_time);
		tvTitle = (TextView) findViewById(R.id.pick_title);
		tvMessage = (TextView) findViewById(R.id.pick_message);
		npYear = (NumberPicker) findViewById(R.id.pick_year);
		npMonth = (NumberPicker) findViewById(R.id.pick_month);
		npDay = (NumberPicker) findViewById(R.id.pick_day);
		npHour = (NumberPicker) findViewById(R.id.pick_hour);
		npMinute = (NumberPicker) findViewById(R.id.pick_minute);

		Calendar now = Calendar.getInstance();
		// Month is set before setYearLimt and the day wheel because daysInMonth reads the year and
		// month wheels; Calendar months count from zero, hence the plus one.
		setRange(npMonth, 1, 12, now.get(Calendar.MONTH) + 1);
		setRange(npHour, 0, 23, now.get(Calendar.HOUR_OF_DAY));
		setRange(npMinute, 0, 59, now.get(Calendar.MINUTE));
		npYear.setOnValueChangedListener(this);
		npMonth.setOnValueChangedListener(this);
		npDay.setOnValueChangedListener(this);
		npHour.setOnValueChangedListener(this);
		npMinute.setOnValueChangedListener(this);
		// On this first call the year wheel's max is still 0, so it is centred on the current
		// year; a current year of 100 gives a range of 95 to 105.
		setYearLimt(5);
		setRange(npDay, 1, daysInMonth(), now.get(Calendar.DAY_OF_MONTH));
		setType(DateType.TYPE_YMD);

		findViewById(R.id.pick_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		findViewById(R.id.pick_sure).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if (onSureLisener != null) {
					onSureLisener.onSure(getSelectDate());
				}
			}
		});
	}

	/** The year wheel runs from this many years before the current year to as many after it. */
	public void setYearLimt(int limit) {
		int year = Calendar.getInstance().get(Calendar.YEAR);
		// A max of 0 means the wheel has no range yet, so it starts on the current year; later
		// calls keep the picked year.
		int value = npYear.getMaxValue() == 0 ? year : npYear.getValue();
		setRange(npYear, year - limit, year + limit, value);
		// The year can change February's length, so the day wheel is refitted.
		updateDays();
	}

	@Override
	public void setTitle(CharSequence title) {
		tvTitle.setText(title);
	}

	public void setType(DateType type) {
		// Only TYPE_YM hides the day, and only TYPE_YMDHM shows hour and minute.
		npDay.setVisibility(type == DateType.TYPE_YM ? View.GONE : View.VISIBLE);
		int time = type == DateType.TYPE_YMDHM ? View.VISIBLE : View.GONE;
		npHour.setVisibility(time);
		npMinute.setVisibility(time);
		showMessage();
	}

	public void setMessageFormat(String format) {
		messageFormat = format;
		showMessage();
	}

	public void setOnChangeLisener(OnChangeLisener onChangeLisener) {
		this.onChangeLisener = onChangeLisener;
	}

	public void setOnSureLisener(OnSureLisener onSureLisener) {
		this.onSureLisener = onSureLisener;
	}

	@Override
	public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
		if (picker == npYear || picker == npMonth) {
			updateDays();
		}
		showMessage();
		if (onChangeLisener != null) {
			onChangeLisener.onChanged(getSelectDate());
		}
	}

	/** The wheels' date; hidden fields count as the first day of the month and 00:00. */
	private Date getSelectDate() {
		Calendar calendar = Calendar.getInstance();
		// clear zeroes seconds, milliseconds and every unset field, so the same wheel values
		// always give equal Dates.
		calendar.clear();
		calendar.set(npYear.getValue(), npMonth.getValue() - 1,
				npDay.getVisibility() == View.VISIBLE ? npDay.getValue() : 1,
				npHour.getVisibility() == View.VISIBLE ? npHour.getValue() : 0,
				npMinute.getVisibility() == View.VISIBLE ? npMinute.getValue() : 0);
		return calendar.getTime();
	}

	private void showMessage() {
		// A new formatter each time picks up the latest pattern from setMessageFormat.
		tvMessage.setText(new SimpleDateFormat(messageFormat, Locale.getDefault()).format(getSelectDate()));
	}

	/** Keeps the day wheel within the picked month. */
	private void updateDays() {
		// The current day is clamped into 1 to the month's length; day 31 followed by a switch to
		// February of a non-leap year gives a range of 1 to 28 with 28 picked.
		setRange(npDay, 1, daysInMonth(), Math.min(Math.max(npDay.getValue(), 1), daysInMonth()));
	}

	private int daysInMonth() {
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		calendar.set(npYear.getValue(), npMonth.getValue() - 1, 1);
		// getActualMaximum takes the year into account, so February gives 29 in a leap year and 28
		// otherwise.
		return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
	}

	/**
	 * Min, then max, then value, so the value is applied inside the new range.
	 */
	private static void setRange(NumberPicker picker, int min, int max, int value) {
		picker.setMinValue(min);
		picker.setMaxValue(max);
		picker.setValue(value);
	}
}

package com.elvidor.hfhp.util;

import android.annotation.SuppressLint;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Date helpers. formatDateToString(Date, String) and the other date parsers come from StringUtil.
 */
@SuppressLint("SimpleDateFormat")
public class DateUtil extends StringUtil {

	private static final String[] WEEK_DAYS = { "星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六" };

	/** The date text, read with the given format, as milliseconds since the epoch; "" if it does not parse. */
	public static String DateToLong(String date, String format) {
		try {
			return String.valueOf(new SimpleDateFormat(format).parse(date).getTime());
		} catch (ParseException e) {
			e.printStackTrace();
			return "";
		}
	}

	/** Rewrites a date text from one format to another. */
	public static String changeDateStr(String date, String fromFormat, String toFormat)
			throws ParseException {
		return new SimpleDateFormat(toFormat).format(new SimpleDateFormat(fromFormat).parse(date));
	}

	/** Now, in the given format. */
	public static String getDateNow(String format) {
		return new SimpleDateFormat(format).format(new Date());
	}

	/** The day of the week, "星期一" ... "星期日". */
	public static String StringData(Calendar calendar) {
		return WEEK_DAYS[calendar.get(Calendar.DAY_OF_WEEK) - 1];
	}

	/** The day of the week of a date text read with the given format; "" if it does not parse. */
	public static String StringData(String date, String format) {
		try {
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(new SimpleDateFormat(format).parse(date));
			return StringData(calendar);
		} catch (ParseException e) {
			e.printStackTrace();
			return "";
		}
	}

	/** This week's Monday (weeks run Monday to Sunday) as "yyyy-MM-dd". */
	public static String getWeekStartTime() {
		return formatDateToString(thisMonday().getTime(), "yyyy-MM-dd");
	}

	/** This week's Sunday as "yyyy-MM-dd". */
	public static String getWeekEndTime() {
		Calendar calendar = thisMonday();
		calendar.add(Calendar.DATE, 6);
		return formatDateToString(calendar.getTime(), "yyyy-MM-dd");
	}

	private static Calendar thisMonday() {
		Calendar calendar = Calendar.getInstance();
		// Monday is 0 days back, Sunday 6.
		calendar.add(Calendar.DATE, -((calendar.get(Calendar.DAY_OF_WEEK) + 5) % 7));
		return calendar;
	}
}

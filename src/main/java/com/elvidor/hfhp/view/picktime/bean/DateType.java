package com.elvidor.hfhp.view.picktime.bean;

/**
 * Which fields DatePickDialog offers: year-month, year-month-day, or down to hour and minute.
 */
public enum DateType {
	TYPE_YM, TYPE_YMD, TYPE_YMDHM
}

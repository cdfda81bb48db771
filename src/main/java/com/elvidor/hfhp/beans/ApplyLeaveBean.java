/*
 * Holds one row of the leave list in seven private text fields, each with a plain getter and
 * setter that store and return the value unchanged.
 */
package com.elvidor.hfhp.beans;

/**
 * A leave application of the leave list: leave_id, the leave type's name, who applied and when,
 * the period (begin_date, end_date) and its status.
 */
public class ApplyLeaveBean {
	/**
	 * leave_id and apply_user_id are both Strings, so code matching a row or an applicant must
	 * compare them with equals rather than ==.
	 */
	private String leave_id;
	private String typename;
	private String apply_user_id;
	private String apply_time;
	/**
	 * begin_date and end_date are stored as given; nothing here checks that end_date falls on or
	 * after begin_date or that either can be parsed.
	 */
	private String begin_date;
	private String end_date;
	private String status;

	public String getLeave_id() {
		return leave_id;
	}

	public void setLeave_id(String leave_id) {
		this.leave_id = leave_id;
	}

	public String getTypename() {
		return typename;
	}

	public void setTypename(String typename) {
		this.typename = typename;
	}

	public String getApply_user_id() {
		return apply_user_id;
	}

	public void setApply_user_id(String apply_user_id) {
		this.apply_user_id = apply_user_id;
	}

	public String getApply_time() {
		return apply_time;
	}

	public void setApply_time(String apply_time) {
		this.apply_time = apply_time;
	}

	public String getBegin_date() {
		return begin_date;
	}

	public void setBegin_date(String begin_date) {
		this.begin_date = begin_date;
	}

	public String getEnd_date() {
		return end_date;
	}

	public void setEnd_date(String end_date) {
		this.end_date = end_date;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}

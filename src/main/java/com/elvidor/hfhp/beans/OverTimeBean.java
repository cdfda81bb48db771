/*
 * Holds one application as seven String properties that the getters return exactly as the setters
 * stored them.
 */
package com.elvidor.hfhp.beans;

/**
 * An overtime application of the list: id, the applicant and when they applied, the period, the
 * reason and the workflow status (wfstatus).
 */
public class OverTimeBean {
	private String id;
	/**
	 * Applicant's user id as text, not a name.
	 */
	private String apply_user_id;
	private String apply_time;
	/**
	 * begin_date and end_date are held as text; this class neither parses them nor checks that the
	 * end follows the beginning.
	 */
	private String begin_date;
	private String end_date;
	/**
	 * Reason as free text, with no length limit applied here.
	 */
	private String reason;
	/**
	 * Workflow status as text, with no mapping to labels here.
	 */
	private String wfstatus;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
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

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public String getWfstatus() {
		return wfstatus;
	}

	public void setWfstatus(String wfstatus) {
		this.wfstatus = wfstatus;
	}
}

/*
 * Carries one work report as fourteen string fields, each with a getter and setter and no logic,
 * so codes such as report_type, comment_flag and flag keep the server's text form. Dates and
 * counts are not parsed here: begin_date, end_date and created_at stay strings, and commentnum
 * must be converted before doing arithmetic.
 */
package com.elvidor.hfhp.beans;

/**
 * A work report of the report lists (apis/work-report/...): its id, author (user_id, username,
 * head_pic, department), report_type (1 day, 2 week, 3 month), the period, summary, comment count,
 * whether the reader commented / read it, and where it was written (手机 / 电脑).
 */
public class ReportBean {
	private String id;
	private String user_id;
	private String username;
	private String head_pic;
	private String departmentname;
	/**
	 * Held as text, so checks against the 1, 2 and 3 codes must be string comparisons; null means
	 * no type was set.
	 */
	private String report_type;
	private String begin_date;
	private String end_date;
	private String created_at;
	private String summary;
	/**
	 * commentnum is a count in string form, so parse it before adding to it, and expect null when
	 * it is unset.
	 */
	private String commentnum;
	/**
	 * comment_flag and flag are two separate markers, one for commenting and one for reading;
	 * neither is derived from the other.
	 */
	private String comment_flag;
	private String flag;
	private String source;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getHead_pic() {
		return head_pic;
	}

	public void setHead_pic(String head_pic) {
		this.head_pic = head_pic;
	}

	public String getDepartmentname() {
		return departmentname;
	}

	public void setDepartmentname(String departmentname) {
		this.departmentname = departmentname;
	}

	public String getReport_type() {
		return report_type;
	}

	public void setReport_type(String report_type) {
		this.report_type = report_type;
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

	public String getCreated_at() {
		return created_at;
	}

	public void setCreated_at(String created_at) {
		this.created_at = created_at;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getCommentnum() {
		return commentnum;
	}

	public void setCommentnum(String commentnum) {
		this.commentnum = commentnum;
	}

	public String getComment_flag() {
		return comment_flag;
	}

	public void setComment_flag(String comment_flag) {
		this.comment_flag = comment_flag;
	}

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}
}

/*
 * Immutable value for one report row: the constructor sets all nine fields, and the class exposes
 * them only through getters. Every field is a String, including the report type and the comment
 * count.
 */
package com.elvidor.hfhp.activity.work.report;

/**
 * 按月分组的汇报列表中的一项（MyBaseExpandableListAdapter 的子元素）：一份汇报的 id、作者头像、
 * 类型（1 日报 2 周报 3 月报）、部门、姓名、汇报日期、提交时间和评论数
 */
public class ChildItem {
	private String id;
	private String head_pic;
	/**
	 * Kept as text, such as "1" for a day report, so compare it as a string, not as a number.
	 */
	private String report_type;
	private String departmentname;
	private String username;
	private String begin_date;
	private String end_date;
	private String created_at;
	/**
	 * Held as a string as received; parse it before doing any arithmetic.
	 */
	private String commentnum;

	public ChildItem(String id, String head_pic, String report_type, String departmentname,
			String username, String begin_date, String end_date, String created_at, String commentnum) {
		this.id = id;
		this.head_pic = head_pic;
		this.report_type = report_type;
		this.departmentname = departmentname;
		this.username = username;
		this.begin_date = begin_date;
		this.end_date = end_date;
		this.created_at = created_at;
		this.commentnum = commentnum;
	}

	public String getId() {
		return id;
	}

	public String getHead_pic() {
		return head_pic;
	}

	public String getReport_type() {
		return report_type;
	}

	public String getDepartmentname() {
		return departmentname;
	}

	public String getUsername() {
		return username;
	}

	public String getBegin_date() {
		return begin_date;
	}

	public String getEnd_date() {
		return end_date;
	}

	public String getCreated_at() {
		return created_at;
	}

	public String getCommentnum() {
		return commentnum;
	}
}

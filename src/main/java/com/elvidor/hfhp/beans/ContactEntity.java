/*
 * Holds one contact record as plain fields, each with a getter and setter. The field names match
 * the snake_case keys of the sample in the class comment. No method checks or converts its input,
 * so every value stays exactly as set, and unset String fields read as null.
 */
package com.elvidor.hfhp.beans;

public class ContactEntity {

	/**
	 * id : 4
	 * user_id : 1
	 * job : jd123
	 * department : sd123
	 * head_pic : /storage/201708/20170810/QQ图片20170706220808.jpg
	 * work_status : 1
	 * jobname : 经理
	 * departmentame : 武汉市场部
	 * is_admin : 0
	 * is_leader : 0
	 */

	private String id;
	private String user_id;
	/**
	 * name, mobile, same_department and count are not among the sample keys above, so the form of
	 * their values is not shown here.
	 */
	private String name;
	private String job;
	private String department;
	private String head_pic;
	private String work_status;
	private String jobname;
	private String departmentame;
	private String mobile;
	/**
	 * is_admin is kept as text while is_leader just below is an int, although the sample gives 0
	 * for both. A check such as "1".equals(getIs_admin()) and one such as getIs_leader() == 1 must
	 * therefore take different forms.
	 */
	private String is_admin;
	private int is_leader;
	/**
	 * The three int fields default to 0, so a record where they were never set reads the same as
	 * one set to 0.
	 */
	private int same_department;
	private int count;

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

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getJob() {
		return job;
	}

	public void setJob(String job) {
		this.job = job;
	}

	public String getDepartment() {
		return department;
	}

	public void setDepartment(String department) {
		this.department = department;
	}

	public String getHead_pic() {
		return head_pic;
	}

	public void setHead_pic(String head_pic) {
		this.head_pic = head_pic;
	}

	public String getWork_status() {
		return work_status;
	}

	public void setWork_status(String work_status) {
		this.work_status = work_status;
	}

	public String getJobname() {
		return jobname;
	}

	public void setJobname(String jobname) {
		this.jobname = jobname;
	}

	public String getDepartmentame() {
		return departmentame;
	}

	public void setDepartmentame(String departmentame) {
		this.departmentame = departmentame;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getIs_admin() {
		return is_admin;
	}

	public void setIs_admin(String is_admin) {
		this.is_admin = is_admin;
	}

	public int getIs_leader() {
		return is_leader;
	}

	public void setIs_leader(int is_leader) {
		this.is_leader = is_leader;
	}

	public int getSame_department() {
		return same_department;
	}

	public void setSame_department(int same_department) {
		this.same_department = same_department;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}
}

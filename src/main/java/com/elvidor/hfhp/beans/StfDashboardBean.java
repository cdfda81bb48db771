package com.elvidor.hfhp.beans;

/**
 * A member's line of the staff dashboard (apis/crm/statistics/department-customer): the member
 * (user_id, name, head_pic), their department and the amount they completed.
 */
public class StfDashboardBean {
	private String user_id;
	private String name;
	private String head_pic;
	private String department;
	private String amount;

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

	public String getHead_pic() {
		return head_pic;
	}

	public void setHead_pic(String head_pic) {
		this.head_pic = head_pic;
	}

	public String getDepartment() {
		return department;
	}

	public void setDepartment(String department) {
		this.department = department;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}
}

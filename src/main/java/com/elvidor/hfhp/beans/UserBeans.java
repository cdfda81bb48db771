package com.elvidor.hfhp.beans;

/**
 * A member in the sales target settings: user_id, name, head_pic and the target amount set for them.
 */
public class UserBeans {
	private String user_id;
	private String name;
	private String head_pic;
	private String targert_money;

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

	public String getTargert_money() {
		return targert_money;
	}

	public void setTargert_money(String targert_money) {
		this.targert_money = targert_money;
	}
}

package com.elvidor.hfhp.beans;

/**
 * A member's sales target of the month (apis/crm/sale-target/sale-list, "list" of "result"):
 * the target's id, the member (user_id, name, head_pic), the month and the target amount.
 */
public class SalesTargetBeans {
	private String id;
	private String user_id;
	private String name;
	private String head_pic;
	private String mouth;
	private String targert_money;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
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

	public void setMouth(String mouth) {
		this.mouth = mouth;
	}

	public String getTargert_money() {
		return targert_money;
	}

	public void setTargert_money(String targert_money) {
		this.targert_money = targert_money;
	}
}

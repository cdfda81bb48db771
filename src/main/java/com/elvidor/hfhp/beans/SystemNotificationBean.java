package com.elvidor.hfhp.beans;

/**
 * One notice of the company's list (apis/common/news-list): type "1" is a request to join the
 * company, which a reviewer agrees to or refuses.
 */
public class SystemNotificationBean {
	/** the request */
	private String item_id;
	/** who asks to join */
	private String user_id;
	private String type;
	private String message;
	private String time;
	/** "0" waiting, "1" agreed, "2" refused, "3" expired */
	private String manage_status;
	/** the reviewer, once dealt with */
	private String name;
	/** when it was dealt with */
	private String sp_time;

	public String getItem_id() {
		return item_id;
	}

	public void setItem_id(String item_id) {
		this.item_id = item_id;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getManage_status() {
		return manage_status;
	}

	public void setManage_status(String manage_status) {
		this.manage_status = manage_status;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSp_time() {
		return sp_time;
	}

	public void setSp_time(String sp_time) {
		this.sp_time = sp_time;
	}
}

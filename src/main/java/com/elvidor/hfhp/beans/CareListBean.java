package com.elvidor.hfhp.beans;

/**
 * One blessing the user received (apis/shop/gift/blessing-list): a gift, a tip of coins, or a
 * greeting, from a colleague.
 */
public class CareListBean {
	private String id;
	/** "1" a gift, "2" a tip of coins, "3" a greeting, answered by sending a gift */
	private String type;
	/** the sender's user id */
	private String send_id;
	private String send_name;
	/** the sender's head picture, a path on the server */
	private String send_pic;
	/** the sender's mobile, the chat account */
	private String mobile;
	/** the gift's picture, a path on the server */
	private String gift_pic;
	/** the coins of a tip */
	private String score;
	/** the message */
	private String remark;
	/** "yyyy-MM-dd HH:mm:ss" */
	private String created_at;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getSend_id() {
		return send_id;
	}

	public void setSend_id(String send_id) {
		this.send_id = send_id;
	}

	public String getSend_name() {
		return send_name;
	}

	public void setSend_name(String send_name) {
		this.send_name = send_name;
	}

	public String getSend_pic() {
		return send_pic;
	}

	public void setSend_pic(String send_pic) {
		this.send_pic = send_pic;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getGift_pic() {
		return gift_pic;
	}

	public void setGift_pic(String gift_pic) {
		this.gift_pic = gift_pic;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getCreated_at() {
		return created_at;
	}

	public void setCreated_at(String created_at) {
		this.created_at = created_at;
	}
}

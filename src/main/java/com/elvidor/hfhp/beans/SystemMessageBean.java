package com.elvidor.hfhp.beans;

/**
 * One system message of the messages list (apis/common/news-list01). item_id, work_id and the user
 * ids name what the message is about.
 */
public class SystemMessageBean {
	/** the text shown as the title */
	private String message;
	/** the body; "#" separates its lines */
	private String content;
	/** "yyyy-MM-dd HH:mm:ss" */
	private String time;
	/** "0" unread, "1" read */
	private String flag;
	/** the kind of event, which decides the screen a tap opens */
	private String type;
	private String item_id;
	private String user_id;
	private String work_id;
	private String work_user_id;
	private String applicant_user_id;
	private String manage_status;
	private String record_id;
	private String report_type;

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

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

	public String getWork_id() {
		return work_id;
	}

	public void setWork_id(String work_id) {
		this.work_id = work_id;
	}

	public String getWork_user_id() {
		return work_user_id;
	}

	public void setWork_user_id(String work_user_id) {
		this.work_user_id = work_user_id;
	}

	public String getApplicant_user_id() {
		return applicant_user_id;
	}

	public void setApplicant_user_id(String applicant_user_id) {
		this.applicant_user_id = applicant_user_id;
	}

	public String getManage_status() {
		return manage_status;
	}

	public void setManage_status(String manage_status) {
		this.manage_status = manage_status;
	}

	public String getRecord_id() {
		return record_id;
	}

	public void setRecord_id(String record_id) {
		this.record_id = record_id;
	}

	public String getReport_type() {
		return report_type;
	}

	public void setReport_type(String report_type) {
		this.report_type = report_type;
	}
}

package com.elvidor.hfhp.beans;

/**
 * One entry of the timeline of an application's detail ("users" of the new attendance
 * applications' details, shown by ApprovalDetailAdapter02): the person's head_pic, the entry's
 * title, its time and the message.
 */
public class ApprovalApplyBean02 {
	private String head_pic;
	private String title;
	private String time;
	private String message;

	public String getHead_pic() {
		return head_pic;
	}

	public void setHead_pic(String head_pic) {
		this.head_pic = head_pic;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}

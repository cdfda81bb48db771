package com.elvidor.hfhp.beans;

/**
 * One approver's step of an attendance application ("users" of a leave, business trip or overtime
 * detail): the approver's username, the step's status (待审批 / 已同意 / 不同意), their message and
 * when they acted (executor_time).
 */
public class ApplyLeaveDetailBean {
	private String username;
	private String status;
	private String message;
	private String executor_time;

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getExecutor_time() {
		return executor_time;
	}

	public void setExecutor_time(String executor_time) {
		this.executor_time = executor_time;
	}
}

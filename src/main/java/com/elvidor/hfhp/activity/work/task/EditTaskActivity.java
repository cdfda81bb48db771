/*
 * Reuses the task-sending form for editing. The parent's onCreate builds the form and already
 * prefills "content". This class then sets the title, end time, assignee names and ids from the
 * intent. It switches the member flag and the URL, and it adds "taskid" to the request.
 */
package com.elvidor.hfhp.activity.work.task;

import android.os.Bundle;

import com.loopj.android.http.RequestParams;

/**
 * 编辑任务：发布任务的表单，预填任务的内容、截止时间、执行人。
 * intent："id" 任务 id，"content"，"end_time"，"users" 执行人姓名，"user_ids" 执行人 id（逗号分隔）。
 */
public class EditTaskActivity extends SendTaskActivity {

	private String id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		tv_title.setText("编辑任务");
		id = getIntent().getStringExtra("id");
		tv_end_time.setText(getIntent().getStringExtra("end_time"));
		tv_doing_man.setText(getIntent().getStringExtra("users"));
		String ids = getIntent().getStringExtra("user_ids");
		// A missing "user_ids" extra becomes "", so the parent's assignee check asks the user to
		// pick executors.
		IDs = ids == null ? "" : ids;
	}

	@Override
	protected String memberFlag() {
		return "2";
	}

	@Override
	protected String url() {
		return "http://api.example/apis/user-task/task-edit";
	}

	@Override
	protected void putParams(RequestParams params) {
		params.put("taskid", id);
	}
}

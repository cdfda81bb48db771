/*
 * Form for sending a task: content, a deadline picked through DataPickActivity, and assignees
 * picked through MemberListActivity. Tapping send checks the three fields in order, then posts
 * them. memberFlag, url and putParams are hooks that a subclass overrides to turn this form into
 * an edit form. On success it broadcasts "finish" with flag "1", returns RESULT_OK and closes.
 */
package com.elvidor.hfhp.activity.work.task;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.elvidor.hfhp.R;
import com.elvidor.hfhp.activity.work.car_manager.DataPickActivity;
import com.elvidor.hfhp.application.BaseActivity;
import com.elvidor.hfhp.util.ActivityUtil;
import com.elvidor.hfhp.util.JsonUtil;
import com.elvidor.hfhp.util.SharedPrefUtil;

import java.util.ArrayList;
import java.util.Date;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 发布任务：内容、截止时间、执行人（MemberListActivity 选人，结果码 500 带回 idlist、name）。
 * intent "content"：预填的任务内容（同事圈转任务）。发布成功后任务主页切到“我发布的”。
 */
public class SendTaskActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Request codes for the two pickers; onActivityResult uses them to tell the results apart.
	 */
	private static final int SELECT_TIME = 1;
	private static final int SELECT_MEMBER = 2;

	/**
	 * Protected so the edit subclass can prefill these views after super.onCreate.
	 */
	protected TextView tv_title, tv_end_time, tv_doing_man;
	protected EditText et_content;
	/** 执行人 id，逗号分隔 */
	protected String IDs = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_send_task);
		tv_title = (TextView) findViewById(R.id.titlebar_title);
		tv_title.setText("发布任务");
		TextView tv_right = (TextView) findViewById(R.id.titlebar_right_Txt);
		tv_right.setText("发送");
		et_content = (EditText) findViewById(R.id.et_content);
		tv_end_time = (TextView) findViewById(R.id.tv_end_time);
		tv_doing_man = (TextView) findViewById(R.id.tv_doing_man);
		String content = getIntent().getStringExtra("content");
		if (content != null) {
			et_content.setText(content);
		}
		findViewById(R.id.titlebar_left_ll).setOnClickListener(this);
		tv_right.setOnClickListener(this);
		findViewById(R.id.rl_time).setOnClickListener(this);
		findViewById(R.id.ll_member).setOnClickListener(this);
	}

	/** MemberListActivity 的 flag："1" 发布，"2" 编辑 */
	protected String memberFlag() {
		return "1";
	}

	/**
	 * Endpoint the form posts to; subclasses replace it.
	 */
	protected String url() {
		return "http://api.example/apis/user-task/send-task";
	}

	/**
	 * Hook for extra request fields. It does nothing here and is called after the base fields are
	 * set.
	 */
	protected void putParams(RequestParams params) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebar_left_ll:
			ActivityUtil.finish(this);
			break;
		case R.id.rl_time:
			Intent time = new Intent(this, DataPickActivity.class);
			// The picker receives a "date" extra set one minute before the current time.
			time.putExtra("date", new Date(System.currentTimeMillis() - 60 * 1000));
			startActivityForResult(time, SELECT_TIME);
			break;
		case R.id.ll_member:
			Intent member = new Intent(this, MemberListActivity.class);
			member.putExtra("flag", memberFlag());
			startActivityForResult(member, SELECT_MEMBER);
			break;
		case R.id.titlebar_right_Txt:
			// The first missing field in the order content, deadline, assignees gets a toast and
			// blocks the submit.
			if (TextUtils.isEmpty(et_content.getText().toString().trim())) {
				toast("请输入任务内容");
			} else if (TextUtils.isEmpty(tv_end_time.getText().toString())) {
				toast("请选择截止时间");
			} else if (TextUtils.isEmpty(IDs)) {
				toast("请选择执行人");
			} else {
				submit();
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == SELECT_TIME && resultCode == RESULT_OK) {
			tv_end_time.setText(data.getStringExtra("date"));
		} else if (requestCode == SELECT_MEMBER && resultCode == 500) {
			ArrayList<String> ids = data.getStringArrayListExtra("idlist");
			ArrayList<String> names = data.getStringArrayListExtra("name");
			// The ids are joined with commas; for example ["3", "7"] becomes "3,7". The names are
			// joined the same way for display.
			IDs = TextUtils.join(",", ids);
			tv_doing_man.setText(TextUtils.join(",", names));
		}
	}

	private void submit() {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("userid", SharedPrefUtil.getUserID());
		params.put("companyid", SharedPrefUtil.getCompID());
		params.put("content", et_content.getText().toString().trim());
		params.put("end_time", tv_end_time.getText().toString());
		params.put("user_ids", IDs);
		// Called after the common fields are set, so a subclass can add fields or replace a key
		// already put.
		putParams(params);
		final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
		client.post(url(), params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				dlg.dismiss();
				try {
					JSONObject json = new JSONObject(new String(responseBody));
					if (JsonUtil.isSuccess(json)) {
						// 通知任务主页显示“我发布的”
						Intent intent = new Intent("finish");
						intent.putExtra("flag", "1");
						sendBroadcast(intent);
						// Set after the broadcast, just before closing, so the caller sees
						// success.
						setResult(RESULT_OK);
						ActivityUtil.finish(SendTaskActivity.this);
					} else {
						JsonUtil.toastWrongMsg(SendTaskActivity.this, json);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				dlg.dismiss();
				toast("请检查网络");
			}
		});
	}
}

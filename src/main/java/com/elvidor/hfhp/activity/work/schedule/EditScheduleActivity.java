/*
 * Edits one schedule entry. The entry's id, time and text come from the intent and are prefilled
 * into the form. Tapping the date opens DataPickActivity, and the picked value replaces the time.
 * "Complete" checks that both fields are non-blank, then posts the edit. On success it returns
 * RESULT_OK and closes; otherwise it shows the server's message and stays open.
 */
package com.elvidor.hfhp.activity.work.schedule;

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

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 编辑日程：intent "id"、"time"（日程时间 yyyy-MM-dd HH:mm:ss）、"content"；完成后保存并关闭。
 */
public class EditScheduleActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Request code for the date picker, matched in onActivityResult.
	 */
	private static final int SELECT_TIME = 1;
	private TextView tv_sche_date;
	private EditText et_content;
	/**
	 * Id of the schedule being edited; it is sent unchanged as the "id" parameter.
	 */
	private String id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_schedule);
		id = getIntent().getStringExtra("id");
		((TextView) findViewById(R.id.titlebar_title)).setText("编辑日程");
		TextView tv_cancle = (TextView) findViewById(R.id.titlebar_left_Txt);
		tv_cancle.setText(R.string.cancel);
		TextView tv_complete = (TextView) findViewById(R.id.titlebar_right_Txt);
		tv_complete.setText(R.string.complete);
		tv_sche_date = (TextView) findViewById(R.id.tv_sche_date);
		// Prefilled with the "time" extra so that saving without touching the date keeps the
		// original time.
		tv_sche_date.setText(getIntent().getStringExtra("time"));
		et_content = (EditText) findViewById(R.id.et_sche_content);
		et_content.setText(getIntent().getStringExtra("content"));
		// The voice input icon from the shared layout is hidden on this screen.
		findViewById(R.id.img_speak).setVisibility(View.GONE);
		tv_cancle.setOnClickListener(this);
		tv_complete.setOnClickListener(this);
		tv_sche_date.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebar_left_Txt:
			ActivityUtil.finish(this);
			break;
		case R.id.titlebar_right_Txt:
			// Checks run in order and stop at the first blank field, so only one toast appears per
			// tap.
			if (TextUtils.isEmpty(tv_sche_date.getText().toString().trim())) {
				toast("请输入时间");
				return;
			}
			if (TextUtils.isEmpty(et_content.getText().toString().trim())) {
				toast("请输入日程描述");
				return;
			}
			editData();
			break;
		case R.id.tv_sche_date:
			startActivityForResult(new Intent(this, DataPickActivity.class), SELECT_TIME);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == SELECT_TIME && resultCode == RESULT_OK) {
			// ":00" is appended to the picked value, so a value ending in minutes, such as HH:mm,
			// reaches the seconds-level HH:mm:ss form of the "time" extra.
			tv_sche_date.setText(data.getStringExtra("date") + ":00");
		}
	}

	private void editData() {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("user_id", SharedPrefUtil.getUserID());
		params.put("company_id", SharedPrefUtil.getCompID());
		params.put("id", id);
		// The displayed date text itself is the value sent as apply_date, so whatever the label
		// shows is what the server receives.
		params.put("apply_date", tv_sche_date.getText().toString().trim());
		params.put("content", et_content.getText().toString().trim());
		final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
		client.post("http://app.example-host.example/apis/schedule/edit-schedule", params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				dlg.dismiss();
				try {
					JSONObject json = new JSONObject(new String(responseBody));
					if (JsonUtil.isSuccess(json)) {
						// RESULT_OK is set before finishing so the caller can refresh its schedule
						// view.
						setResult(RESULT_OK);
						ActivityUtil.finish(EditScheduleActivity.this);
					} else {
						JsonUtil.toastWrongMsg(EditScheduleActivity.this, json);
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

/*
 * Collects one follow-up record for a clue and posts it to the server. The clue id arrives in the
 * "clueID" extra. The follow type is picked in a second screen opened with request code 200, and
 * onActivityResult stores its key in typeID and shows its label. The next-contact date comes from
 * a DatePickerDialog and is kept only as label text. The title bar's text button runs submit,
 * which checks the type and the note before sending them with the address, the date and the saved
 * user and company ids.
 */
package com.elvidor.hfhp.activity.work.clue02;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.elvidor.hfhp.R;
import com.elvidor.hfhp.application.BaseActivity;
import com.elvidor.hfhp.util.ActivityUtil;
import com.elvidor.hfhp.util.JsonUtil;
import com.elvidor.hfhp.util.SharedPrefUtil;

import java.util.Calendar;
import java.util.Locale;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 写跟进: one follow-up of the clue "clueID": how it was followed (SelectClueFollowTypeActivity),
 * what came of it, where, and the day to contact it next. Closes with RESULT_OK once saved.
 */
public class AddClueFollowActivity extends BaseActivity implements View.OnClickListener {

	private LinearLayout ll_goback, ll_type, ll_nextDate;
	private TextView tv_title, tv_right, tv_type, tv_nextDate;
	private EditText et_note, et_addr;

	/**
	 * Read from the intent in onCreate and sent as leads_id without any check.
	 */
	String clueID = "";
	/**
	 * Stays empty until onActivityResult stores a picked key, and submit refuses to send while it
	 * is empty.
	 */
	String typeID = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_clue_follow);

		clueID = getIntent().getStringExtra("clueID");

		initView();
		initEvent();
	}

	private void initView() {
		tv_title = (TextView) findViewById(R.id.titlebar_title);
		tv_title.setText("写跟进");
		ll_goback = (LinearLayout) findViewById(R.id.titlebar_left_ll);
		ll_goback.setVisibility(View.VISIBLE);
		tv_right = (TextView) findViewById(R.id.titlebar_right_Txt);
		tv_right.setVisibility(View.VISIBLE);
		tv_right.setText("完成");

		ll_type = (LinearLayout) findViewById(R.id.ll_type);
		ll_nextDate = (LinearLayout) findViewById(R.id.ll_nextDate);
		tv_type = (TextView) findViewById(R.id.tv_type);
		tv_nextDate = (TextView) findViewById(R.id.tv_nextDate);
		et_note = (EditText) findViewById(R.id.et_note);
		et_addr = (EditText) findViewById(R.id.et_addr);
	}

	private void initEvent() {
		ll_goback.setOnClickListener(this);
		tv_right.setOnClickListener(this);
		ll_type.setOnClickListener(this);
		ll_nextDate.setOnClickListener(this);
	}

	private void submit() {
		String note = et_note.getText().toString().trim();
		// The type is checked before the note, so when both are missing only the follow-type
		// message appears.
		if (TextUtils.isEmpty(typeID)) {
			toast("请选择跟进方式");
			return;
		}
		if (TextUtils.isEmpty(note)) {
			toast("请填写跟进记录的描述内容");
			return;
		}

		AsyncHttpClient client = new AsyncHttpClient();
		// Timeout in milliseconds, so five seconds.
		client.setTimeout(5000);
		RequestParams params = new RequestParams();
		params.put("user_id", SharedPrefUtil.getUserID());
		params.put("company_id", SharedPrefUtil.getCompID());
		params.put("leads_id", clueID);
		params.put("follow_type", typeID);
		params.put("remark", note);
		params.put("address", et_addr.getText().toString().trim());
		// Taken from the label, so it is whatever showNextDate last wrote there, or the layout's
		// text if no date was picked.
		params.put("next_contact_time", tv_nextDate.getText().toString().trim());

		// Blocks the screen while the request runs. Both callbacks dismiss it before doing
		// anything else.
		final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
		client.post("http://app.example/apis/crm/leads-follow-log/leads-follow-log-add01", params,
				new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				dlg.dismiss();
				try {
					JSONObject json = new JSONObject(new String(responseBody));
					// Runs before the success check, so JsonUtil decides what message shows on
					// both outcomes.
					JsonUtil.toastWrongMsg(AddClueFollowActivity.this, json);
					if (JsonUtil.isSuccess(json)) {
						setResult(RESULT_OK);
						ActivityUtil.finish(AddClueFollowActivity.this);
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

	/** 下次联系日期 */
	private void showNextDate() {
		// The picker opens on the current day.
		Calendar today = Calendar.getInstance();
		new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				// DatePicker months are zero-based, hence the +1. Month index 0 with day 7 becomes
				// "-01-07". Locale.US keeps the digits ASCII.
				tv_nextDate.setText(String.format(Locale.US, "%d-%02d-%02d", year, monthOfYear + 1, dayOfMonth));
			}
		}, today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH)).show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick, or one with no data, leaves the current type and label as they were.
		if (resultCode != RESULT_OK || data == null) {
			return;
		}
		// 200 is the code onClick uses to open SelectClueFollowTypeActivity. The returned key
		// becomes typeID and val becomes the label.
		if (requestCode == 200) {
			typeID = data.getExtras().getString("key");
			tv_type.setText(data.getExtras().getString("val"));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebar_left_ll:
			ActivityUtil.finish(this);
			break;
		case R.id.titlebar_right_Txt:
			submit();
			break;
		case R.id.ll_type:
			Intent intent = new Intent();
			intent.setClass(this, SelectClueFollowTypeActivity.class);
			// This request code must match the check in onActivityResult.
			startActivityForResult(intent, 200);
			break;
		case R.id.ll_nextDate:
			showNextDate();
			break;
		}
	}
}

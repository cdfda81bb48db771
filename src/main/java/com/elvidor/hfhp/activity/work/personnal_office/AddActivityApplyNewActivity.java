/*
 * Shows a form for applying for an activity, checks the entries and posts them to the server.
 * onCreate binds the views and click listeners, and every click goes through onClick. The date and
 * time pickers build the start and end strings shown in tv_start_time and tv_end_time. The
 * approval flow comes back from ChooseApprovalFlowActivity through onActivityResult, which stores
 * node_name_id and shows the flow name. submit reads the visible texts, validates them and posts
 * them. On a successful reply it broadcasts "approval", returns RESULT_OK and closes.
 */
package com.elvidor.hfhp.activity.work.personnal_office;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.elvidor.hfhp.R;
import com.elvidor.hfhp.activity.work.attendance_new.finance_approval.ChooseApprovalFlowActivity;
import com.elvidor.hfhp.application.BaseActivity;
import com.elvidor.hfhp.util.JsonUtil;
import com.elvidor.hfhp.util.SharedPrefUtil;
import com.elvidor.hfhp.util.TimePickerDialogView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 添加活动申请
 * 
 */
public class AddActivityApplyNewActivity extends BaseActivity implements View.OnClickListener {
	private LinearLayout ll_approval_flow,ll_goback;
	private RelativeLayout rl_apply_endtime,rl_apply_starttime;
	private TextView tv_title, tv_approval_flow, tv_right;
	private TextView tv_start_time, tv_end_time;
	private EditText et_theme, et_money,et_objective,et_programme;
	/**
	 * Captured once when the activity is built, so both date pickers open on that day even if the
	 * screen stays open past midnight.
	 */
	Calendar today = Calendar.getInstance();
	protected Calendar startCalendar = Calendar.getInstance();
	protected Calendar endCalendar = Calendar.getInstance();
	/**
	 * Holds the date part "yyyy-MM-dd" once the start date picker is confirmed; the time listener
	 * needs it to be non-empty before it will accept a time.
	 */
	private String startDate = "";
	String startTime = "";
	String endDate = "";
	/**
	 * Filled only by the approval flow result (request code 400) and sent unchanged with the
	 * submit request.
	 */
	String node_name_id = "";
	String endTime = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_activity_apply_new);
		// Must follow initView, because initEvent dereferences ll_goback and tv_right, which
		// doTitle assigns inside initView; reversing them throws a NullPointerException.
		initView();
		initEvent();
	}

	private void initView() {
		// Runs first so the title bar fields exist before the body views are bound.
		doTitle();
		ll_approval_flow = (LinearLayout) findViewById(R.id.ll_approval_flow);
		rl_apply_starttime = (RelativeLayout) findViewById(R.id.rl_apply_starttime);
		rl_apply_endtime = (RelativeLayout) findViewById(R.id.rl_apply_endtime);
		tv_start_time = (TextView) findViewById(R.id.tv_start_time);
		tv_end_time = (TextView) findViewById(R.id.tv_end_time);
		tv_approval_flow = (TextView) findViewById(R.id.tv_approval_flow);
		et_theme = (EditText) findViewById(R.id.et_theme);
		et_money = (EditText) findViewById(R.id.et_money);
		et_objective = (EditText) findViewById(R.id.et_objective);
		et_programme = (EditText) findViewById(R.id.et_programme);

	}

	private void initEvent() {
		ll_goback.setOnClickListener(this);
		tv_right.setOnClickListener(this);
		rl_apply_endtime.setOnClickListener(this);
		rl_apply_starttime.setOnClickListener(this);
		ll_approval_flow.setOnClickListener(this);
	}

	private void doTitle() {
		tv_title = (TextView) findViewById(R.id.titlebar_title);
		tv_title.setText("新建活动申请");
		ll_goback = (LinearLayout) findViewById(R.id.titlebar_left_ll);
		ll_goback.setVisibility(View.VISIBLE);
		tv_right = (TextView) findViewById(R.id.titlebar_right_Txt);
		tv_right.setText("提交");
		tv_right.setVisibility(View.VISIBLE);
	}

	/**
	 * 开始时间日期
	 */
	private void showStartDate() {
		DatePickerDialog dateDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int month, int day) {
				startCalendar.set(Calendar.YEAR, year);
				startCalendar.set(Calendar.MONTH, month);
				startCalendar.set(Calendar.DAY_OF_MONTH, day);
				// Locale.US keeps the digits ASCII whatever the device locale, so submit can parse
				// the string back.
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
				startDate = sdf.format(startCalendar.getTime());

			}
		}, today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
		// The time dialog is shown before the date dialog, so the date dialog sits on top: the
		// user picks the date first, then the time underneath.
		showStartTimeDialog();
		dateDialog.show();
	}

	// 开始时间
	public void showStartTimeDialog() {
		Calendar calendar = Calendar.getInstance();
		Dialog timePickerDialog = new TimePickerDialogView(AddActivityApplyNewActivity.this, new TimePickerDialog.OnTimeSetListener() {
			@Override
			public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
				// If the date dialog was cancelled and no start date was ever chosen, the chosen
				// time is dropped and the text view stays unchanged. A date kept from an earlier
				// pick is reused.
				if (TextUtils.isEmpty(startDate)) return;
				// Only the minute is zero-padded, so a date with 9 h and 5 min gives "… 9:05:00".
				// SimpleDateFormat ignores pattern width when parsing, so "HH" in submit still
				// accepts the single digit.
				startTime = startDate + " " + hourOfDay + ":" + ((minute < 10) ? ("0" + minute) : minute)
						+ ":00";
				tv_start_time.setText(startTime);
			}
		}, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true);
		timePickerDialog.setTitle("请选择时间");
		timePickerDialog.show();
		// Clears the field right after showing the dialog. submit reads tv_start_time rather than
		// this field, so a time shown earlier still counts if the new pick is abandoned.
		startTime = "";
	}

	/**
	 * 结束时间日期
	 */
	private void showEndDate() {
		DatePickerDialog dateDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int month, int day) {
				endCalendar.set(Calendar.YEAR, year);
				endCalendar.set(Calendar.MONTH, month);
				endCalendar.set(Calendar.DAY_OF_MONTH, day);
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
				endDate = sdf.format(endCalendar.getTime());

			}
		}, today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
		// Same ordering as the start picker: the time dialog is stacked under the date dialog.
		showEndTimeDialog();
		dateDialog.show();
	}

	// 结束时间
	public void showEndTimeDialog() {
		Calendar calendar = Calendar.getInstance();
		Dialog timePickerDialog = new TimePickerDialogView(AddActivityApplyNewActivity.this, new TimePickerDialog.OnTimeSetListener() {
			@Override
			public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
				// As with the start time, the time is ignored until an end date has been chosen at
				// least once.
				if (TextUtils.isEmpty(endDate)) return;
				endTime = endDate + " " + hourOfDay + ":" + ((minute < 10) ? ("0" + minute) : minute)
						+ ":00";
				tv_end_time.setText(endTime);
			}
		}, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true);
		timePickerDialog.setTitle("请选择时间");
		timePickerDialog.show();
		endTime = "";
	}

	/**
	 * 提交
	 * 
	 * @throws Exception
	 */
	private void submit() throws Exception {
		String approvalFlow = tv_approval_flow.getText().toString().trim();
		String theme = et_theme.getText().toString().trim();
		String budget = et_money.getText().toString().trim();
		String beginTime = tv_start_time.getText().toString().trim();
		// This local shadows the endTime field and takes the displayed text instead.
		String endTime = tv_end_time.getText().toString().trim();
		String target = et_objective.getText().toString().trim();
		String plan = et_programme.getText().toString().trim();
		if (TextUtils.isEmpty(approvalFlow)) {
			toast("请选择审批流程");
			return;
		}
		if (TextUtils.isEmpty(theme)) {
			toast("请填写活动主题");
			return;
		}
		if (TextUtils.isEmpty(budget)) {
			toast("请填写活动预算");
			return;
		}
		if (TextUtils.isEmpty(beginTime)) {
			toast("请选择活动开始时间");
			return;
		}
		if (TextUtils.isEmpty(endTime)) {
			toast("请选择活动结束时间");
			return;
		}
		// The plan field is sent even when empty; it is the only input without a check.
		if (TextUtils.isEmpty(target)) {
			toast("请填写活动目的");
			return;
		}
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		// A ParseException leaves submit before any request is made. onClick catches it and only
		// prints the trace, so the user sees no message.
		Date date1 = simpleDateFormat.parse(beginTime);
		Date date2 = simpleDateFormat.parse(endTime);
		// Only an end strictly before the start is rejected. Equal times, e.g. both "… 9:05:00",
		// give compareTo 0 and pass.
		if (date1.compareTo(date2) > 0) {
			toast("结束时间需大于开始时间");
			return;
		}
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("user_id", SharedPrefUtil.getUserID());
		params.put("company_id", SharedPrefUtil.getCompID());
		params.put("theme", theme);
		params.put("budget", budget);
		params.put("begin_time", beginTime);
		params.put("end_time", endTime);
		params.put("target", target);
		params.put("plan", plan);
		params.put("node_name_id", node_name_id);

		// Blocks the form until a reply arrives; both callbacks dismiss it first.
		final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
		String URLADDACTIVITYAPPLY = "http://app.company.example/apis/active/add-active01";
		client.post(URLADDACTIVITYAPPLY, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				dlg.dismiss();
				try {
					JSONObject object = new JSONObject(new String(responseBody));
					// This call is made on every reply before the success test, whatever its
					// outcome.
					JsonUtil.toastWrongMsg(AddActivityApplyNewActivity.this, object);
					if (JsonUtil.isSuccess(object)) {
						// Only a reply that JsonUtil.isSuccess accepts closes the screen.
						// Otherwise the form stays filled so the user can retry.
						Intent intent = new Intent("approval");
						sendBroadcast(intent);
						setResult(RESULT_OK);
						finish();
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

	/**
	 * Builds a two-button confirmation. The left button always just cancels. The right button
	 * closes the activity for type 1 and only cancels for type 2.
	 */
	private void dialog(final int type) {
		View view = View.inflate(this, R.layout.dialog_del, null);
		TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
		Button tv_left = (Button) view.findViewById(R.id.tv_left);
		Button tv_right = (Button) view.findViewById(R.id.tv_right);
		if (1 == type) {
			tv_title.setText(R.string.determine_edit);
		} else if (2 == type) {
			tv_title.setText(R.string.determine_delete);
		}
		final Dialog dialog = new Dialog(this, R.style.friend_dialog);
		dialog.setContentView(view);
		dialog.show();
		tv_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		tv_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (1 == type) {
					finish();
					dialog.cancel();
				} else if (2 == type) {
					dialog.cancel();
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled chooser leaves the current approval flow and node_name_id untouched.
		if (resultCode != RESULT_OK) {
			return;
		}
		switch (requestCode) {
		case 200:

			break;
		// Matches the request code used for ChooseApprovalFlowActivity in onClick; the id is
		// stored for submit and the name is shown so the empty-flow check passes.
		case 400:
			if (data != null) {
				node_name_id = data.getExtras().getString("node_name_id");
				tv_approval_flow.setText(data.getExtras().getString("node_name"));
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.ll_approval_flow:
			// Sends the type value "13" to the chooser with the request.
			intent.putExtra("type", "13");
			intent.setClass(this, ChooseApprovalFlowActivity.class);
			startActivityForResult(intent, 400);
			break;
		case R.id.rl_apply_starttime:
			showStartDate();
			break;
		case R.id.rl_apply_endtime:
			showEndDate();
			break;
		case R.id.titlebar_left_ll:
			dialog(1);
			break;
		case R.id.titlebar_right_Txt:
			// submit declares Exception for the date parsing; catching it here keeps a bad time
			// string from crashing the click.
			try {
				submit();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// super is not called, so back only opens the leave confirmation, and the activity closes
		// only through its right button.
		dialog(1);
	}

}

/*
 * Builds a leave request form. On creation it fetches the user's leaders for display. The user
 * then picks a leave type from ApplyLeaveTypeActivity, picks a start and an end date-time through
 * paired date and time dialogs, and types the hours and a reason. The pickers write into the two
 * time TextViews, and checkParam reads those texts back into starttime and endtime, which LoadData
 * posts along with leaveTypeId, the hours and the reason. A successful post closes the screen, a
 * failed one shows the server's message, and the cancel button asks for confirmation before
 * leaving.
 */
package com.elvidor.hfhp.activity.work.attendance;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.elvidor.hfhp.R;
import com.elvidor.hfhp.activity.work.report.AddDayReportActivity;
import com.elvidor.hfhp.application.BaseActivity;
import com.elvidor.hfhp.util.ActivityUtil;
import com.elvidor.hfhp.util.DateUtil;
import com.elvidor.hfhp.util.JsonUtil;
import com.elvidor.hfhp.util.SharedPrefUtil;
import com.elvidor.hfhp.util.TimePickerDialogView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.http.Header;
import org.json.JSONObject;

public class ApplyLeaveNewAcvtivity extends BaseActivity implements View.OnClickListener {

	private TextView tv_title;
	private TextView tv_left_txt;
	private TextView tv_right_txt;
	private TextView tv_out_date;// 请假类别
	private EditText et_hours;// 请假小时
	private TextView time_name;// 汇报对象
	private TextView tv_start_time;// 开始时间
	private TextView tv_end_time;// 结束时间
	private EditText et_reason;// 请假原因

	/**
	 * Replaced as a whole by the leader request's parsed result; only the names of its items are
	 * used, joined for display.
	 */
	List<AddDayReportActivity.Item> reportObjeceList = new ArrayList<AddDayReportActivity.Item>();
	/**
	 * Set only from the type picker's result and sent as leave_config_id; it stays empty if no
	 * type was picked, since checkParam does not look at it.
	 */
	private String leaveTypeId = "";
	private String name = "";

	private int mYear;
	private int mMonth;
	private int mDay;
	private int mHour;
	private int mMinute;
	private Calendar calendar;
	/**
	 * checkParam reassigns both from the on-screen texts just before LoadData reads them, so these
	 * initial values are never sent.
	 */
	String starttime=" ";
	String endtime="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_applyleave_new);
		calendar = Calendar.getInstance();
		// The leader callback is delivered later on the main thread, after initView below has
		// cleared time_name, so the fetched names replace that empty text.
		getLeaderName();
		initView();
		setListener();
	}

	private void initView() {
		tv_title = (TextView) findViewById(R.id.titlebar_title);
		tv_title.setText(R.string.new_ask_leave_request);
		tv_left_txt = (TextView) findViewById(R.id.titlebar_left_Txt);
		tv_left_txt.setVisibility(View.VISIBLE);
		tv_left_txt.setText(R.string.cancel);
		tv_right_txt = (TextView) findViewById(R.id.titlebar_right_Txt);
		tv_right_txt.setVisibility(View.VISIBLE);
		tv_right_txt.setText(R.string.complete);

		tv_out_date = (TextView) findViewById(R.id.tv_outdate);
		et_hours = (EditText) findViewById(R.id.et_hours);
		// The phone input type brings up a numeric keypad; the hours are otherwise only checked
		// for being non-empty and are sent as typed.
		et_hours.setInputType(InputType.TYPE_CLASS_PHONE);
		time_name = (TextView) findViewById(R.id.tv_reportObject);
		tv_start_time = (TextView) findViewById(R.id.tv_sdate);
		tv_end_time = (TextView) findViewById(R.id.tv_edate);
		et_reason = (EditText) findViewById(R.id.et_01);
		time_name.setText("");
	}

	private void setListener() {
		tv_left_txt.setOnClickListener(this);
		tv_right_txt.setOnClickListener(this);
		tv_start_time.setOnClickListener(this);
		tv_end_time.setOnClickListener(this);
		tv_out_date.setOnClickListener(this);
	}

	@Override
	public void onClick(View arg0) {
		Intent intent = null;
		switch (arg0.getId()) {
		case R.id.titlebar_left_Txt:
			dialog();
			break;
		case R.id.titlebar_right_Txt:
			// LoadData depends on checkParam having just refreshed starttime and endtime from the
			// views.
			if (checkParam()) {
				LoadData();
			}
			break;
		case R.id.tv_edate:
			showeNDDate();
			break;
		case R.id.tv_sdate:
			showStartDate();
			break;

		case R.id.tv_outdate:
			intent = new Intent();
			intent.setClass(this, ApplyLeaveTypeActivity.class);
			intent.putExtra("flag", "1");
			// Flag "1" tells the type picker which screen it answers, and request code 200 is
			// matched in onActivityResult.
			startActivityForResult(intent, 200);
			break;

		default:
			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// the type picker answers request 200 with RESULT_OK
		if (requestCode == 200 && resultCode == RESULT_OK && data != null) {
			// The null check matters because the picker's back button returns RESULT_OK with no
			// intent; the name is shown and then cleared, so only the TextView keeps it.
			leaveTypeId = data.getStringExtra("leaveTypeId");
			name = data.getStringExtra("name");
			tv_out_date.setText(name);
			name = "";
		}
	}

	/**
	 * Checks hours, then start, then end, then their order, and stops with a toast at the first
	 * failure. Both texts must parse as yyyy-MM-dd HH:mm:ss, and a parse failure returns false
	 * with no toast. Equal start and end times pass, since only compareTo > 0 is rejected.
	 */
	private boolean checkParam() {
		starttime=tv_start_time.getText().toString().trim();
		endtime=tv_end_time.getText().toString().trim();
		if (TextUtils.isEmpty(et_hours.getText().toString().trim())) {
			toast("请填写请假小时！！！");
			return false;
		}
		if	(TextUtils.isEmpty(starttime)){
			toast("请选择开始时间");
			return false;
		}
if	(TextUtils.isEmpty(endtime)){
			toast("请选择结束时间");
			return false;
		}
		
		SimpleDateFormat simpleDateFommat=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			Date starttime1=simpleDateFommat.parse(starttime);
			Date endtime1=simpleDateFommat.parse(endtime);
			if (starttime1.compareTo(endtime1)>0) {
				toast("结束时间需大于开始时间");
				return	false;
			}
		} catch (Exception e) {
			return false;
		}
		return true;
	}

	/** 加载数据 */
	private void LoadData() {
		// Reason and hours are read at send time, while the two times come from the checkParam
		// call that ran just before.
		String reason = et_reason.getText().toString().trim();
		String hours = et_hours.getText().toString().trim();

		RequestParams params = new RequestParams();

		AsyncHttpClient client = new AsyncHttpClient();
		params.put("userid", SharedPrefUtil.getUserID());
		params.put("companyid", SharedPrefUtil.getCompID());
		params.put("leave_config_id", leaveTypeId);
		params.put("begin_date", starttime);
		params.put("end_date", endtime);
		params.put("reason", reason);
		params.put("hours", hours);
		// Both callbacks dismiss this dialog, so it closes whatever the outcome.
		final ProgressDialog dlg = ProgressDialog.show(ApplyLeaveNewAcvtivity.this, "", "请稍等");

		client.post("http://api.leaveapp.example/apis/user-leave/leave-create", params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				dlg.dismiss();
				try {
					String content = new String(responseBody);
					JSONObject obj = new JSONObject(content);
					if (JsonUtil.isSuccess(obj)) {
						// Success is judged by JsonUtil.isSuccess on the body, not by the HTTP
						// status, and only then does the screen close.
						ActivityUtil.finish(ApplyLeaveNewAcvtivity.this);
					} else {
						JsonUtil.toastWrongMsg(ApplyLeaveNewAcvtivity.this, obj);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				dlg.dismiss();
				try {
					// responseBody can be null on a network error; new String then throws, the
					// catch absorbs it, and no message is shown.
					String content = new String(responseBody);
					JSONObject obj = new JSONObject(content);
					String message = obj.getString("message");
					toast(message);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/** 请求汇报对象 */
	private void getLeaderName() {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("user_id", SharedPrefUtil.getUserID());
		params.put("company_id", SharedPrefUtil.getCompID());

		client.get("http://api.leaveapp.example/apis/common/leader", params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				try {
					String content = new String(arg2);
					JSONObject obj = new JSONObject(content);
					if (JsonUtil.isSuccess(obj)) {
						String result = obj.getString("result");
						reportObjeceList = JSON.parseArray(result, AddDayReportActivity.Item.class);
						// Names are joined with commas, so leaders A and B become "A,B". An empty
						// result throws at get(0), and the catch leaves the field as it was.
						String str = reportObjeceList.get(0).name;
						if (reportObjeceList.size() > 1) {
							for (int j = 1; j < reportObjeceList.size(); j++) {
								str += ("," + reportObjeceList.get(j).name);
							}
						}
						time_name.setText(str);
					} else {
						JsonUtil.toastWrongMsg(ApplyLeaveNewAcvtivity.this, obj);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
				// Any failure, including an error status from the server, shows the same network
				// toast.
				toast("请检查网络");
			}
		});
	}

	/**
	 * mDate is shared by both date dialogs and only used to format the picked day. today fixes the
	 * dialogs' initial date at the moment the activity was created.
	 */
	protected Calendar mDate = Calendar.getInstance();
	String dateStr = "";
	Calendar today = Calendar.getInstance();

	/**
	 * The time dialog is shown first and the date dialog second, so the date dialog is on top and
	 * answered first. Its listener stores the day in date, and the time listener underneath then
	 * combines that day with the picked time.
	 */
	private void showStartDate() {
		DatePickerDialog dpPicker = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				/* 保存选择的日期 */
				mDate.set(Calendar.YEAR, year);
				mDate.set(Calendar.MONTH, monthOfYear);
				mDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);
				/* 日期格式化 */
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
				// date keeps the last picked start day across openings, so if the date dialog is
				// dismissed, a later time pick reuses the earlier day.
				date = sdf.format(mDate.getTime());
				dateStr = DateUtil.DateToLong(date, "yyyy-MM-dd");
			}
		}, today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
		showStartTimeDialog();
		dpPicker.show();// 显示DatePickerDialog组件
	}

	/**
	 * Empty until the first start day is picked, and the start time listener ignores picks while
	 * it is empty.
	 */
	private String date = "";
	String startTimeText = "";

	public void showStartTimeDialog() {
		Calendar cal = Calendar.getInstance();
		Dialog timePicker2 = new TimePickerDialogView(this, new TimePickerDialog.OnTimeSetListener() {
			@Override
			public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
				// With hour 9 and minute 5, the text becomes the day followed by " 9:05:00";
				// minutes get a leading zero but hours do not.
				if (TextUtils.isEmpty(date)) return;
				startTimeText = date + " " + hourOfDay + ":" + (minute < 10 ? "0" + minute : minute) + ":00";
				tv_start_time.setText(startTimeText);
			}
		}, cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE), true);
		timePicker2.setTitle("请选择时间");
		timePicker2.show();
		// This runs right after show(), before the user has picked, so it only resets the previous
		// text while the TextView keeps the shown value.
		startTimeText = "";
	}
	String	endTimeText="";
/**
 * endDate holds the end day the way date holds the start day, and the end time listener reads it.
 */
private String endDate = "";
	/**
	 * Uses the same dialog order as showStartDate, but the day goes to endDate and the combined
	 * text goes to tv_end_time.
	 */
	private void showeNDDate() {
		DatePickerDialog dpPicker = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				/* 保存选择的日期 */
				mDate.set(Calendar.YEAR, year);
				mDate.set(Calendar.MONTH, monthOfYear);
				mDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);
				/* 日期格式化 */
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
				endDate = sdf.format(mDate.getTime());
				dateStr = DateUtil.DateToLong(date, "yyyy-MM-dd");
			}
		}, today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
		showEndTimeDialog();
		dpPicker.show();// 显示DatePickerDialog组件
	}
	public void showEndTimeDialog() {
		Calendar cal = Calendar.getInstance();
		Dialog timePicker2 = new TimePickerDialogView(this, new TimePickerDialog.OnTimeSetListener() {
			@Override
			public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
				if (TextUtils.isEmpty(endDate)) return;
				// Built the same way as the start text, so hour 18 and minute 30 give the end day
				// followed by " 18:30:00".
				endTimeText = endDate + " " + hourOfDay + ":" + (minute < 10 ? "0" + minute : minute) + ":00";
				tv_end_time.setText(endTimeText);
			}
		}, cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE), true);
		timePicker2.setTitle("请选择时间");
		timePicker2.show();
		endTimeText = "";
	}

	/**
	 * Asks for confirmation before leaving. The left button only closes the dialog, and the right
	 * one finishes the activity, discarding the form.
	 */
	private void dialog() {
		View dialogView = View.inflate(this, R.layout.dialog_del, null);
		TextView tv_title = (TextView) dialogView.findViewById(R.id.tv_title);
		Button tv_left = (Button) dialogView.findViewById(R.id.tv_left);
		Button tv_right = (Button) dialogView.findViewById(R.id.tv_right);
		tv_title.setText("确定退出编辑吗");
		final Dialog dialog = new Dialog(this, R.style.friend_dialog);
		dialog.setContentView(dialogView);
		dialog.show();
		tv_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dialog.cancel();
			}
		});
		tv_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
				dialog.cancel();
			}
		});
	}

}

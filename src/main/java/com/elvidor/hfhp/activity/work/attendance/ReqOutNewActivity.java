/*
 * Lets the user file an out-of-office request. onCreate fetches the user's leaders from the server
 * and shows their names, then wires the title bar and the date and time fields to click handlers.
 * Pickers fill the date field as yyyy-MM-dd and the start and end fields as H:mm. Tapping the
 * right title-bar text runs checkParam, which also copies the start and end text into begindate
 * and enddate. LoadData then sends those fields with the date and the reason, and a successful
 * create closes the activity. The left title-bar text asks for confirmation before closing.
 */
package com.elvidor.hfhp.activity.work.attendance;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.http.Header;
import org.json.JSONObject;

/***
 * 外出申请
 */
public class ReqOutNewActivity extends BaseActivity implements View.OnClickListener {
	private TextView tv_end_time;
	private TextView time_name;
	private TextView tv_left_txt;
	private TextView tv_right_txt;
	private TextView tv_out_date;
	private TextView tv_start_time;
	private TextView tv_title;
	private EditText et_reason;
	/**
	 * getLeaderName replaces the whole list with its parsed response. It starts empty so it is
	 * never null before that response arrives.
	 */
	List<AddDayReportActivity.Item> reportObjeceList = new ArrayList<AddDayReportActivity.Item>();// 汇报对象
	/**
	 * The date picker sets this to DateUtil.DateToLong of the picked date. LoadData sends the text
	 * of tv_out_date, not this value.
	 */
	String dateStr = "";
	String dateEnd = "";
	Calendar today = Calendar.getInstance();
	/**
	 * Reused across date picks. Only year, month and day are overwritten, and only those are
	 * formatted.
	 */
	protected Calendar mDate = Calendar.getInstance();
	/**
	 * Filled only by checkParam, so LoadData must run after checkParam has passed.
	 */
	String begindate = "";
	String enddate = "";
	String startStr = "";
	String endStr = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reqout_new);
		// The response arrives asynchronously, after initView has assigned time_name, which its
		// callback writes.
		getLeaderName();
		initView();
		setListener();
	}

	/**
	 * 初始化界面组件
	 */
	private void initView() {
		tv_title = (TextView) findViewById(R.id.titlebar_title);
		tv_title.setText(R.string.new_out_request);
		tv_left_txt = (TextView) findViewById(R.id.titlebar_left_Txt);
		tv_left_txt.setVisibility(View.VISIBLE);
		tv_left_txt.setText(R.string.cancel);
		tv_right_txt = (TextView) findViewById(R.id.titlebar_right_Txt);
		tv_right_txt.setVisibility(View.VISIBLE);
		tv_right_txt.setText(R.string.complete);
		tv_out_date = (TextView) findViewById(R.id.tv_outdate);
		time_name = (TextView) findViewById(R.id.tv_reportObject);
		tv_start_time = (TextView) findViewById(R.id.tv_sdate);
		tv_end_time = (TextView) findViewById(R.id.tv_edate);
		et_reason = (EditText) findViewById(R.id.et_01);
	}

	/**
	 * 设置监听
	 */
	private void setListener() {
		tv_left_txt.setOnClickListener(this);
		tv_right_txt.setOnClickListener(this);
		tv_out_date.setOnClickListener(this);
		tv_start_time.setOnClickListener(this);
		tv_end_time.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebar_left_Txt:
			dialog();
			break;
		case R.id.titlebar_right_Txt:
			// Validation gates submission and also fills begindate and enddate for LoadData.
			if (checkParam()) {
				LoadData();
			}
			break;
		case R.id.tv_edate:
			showEndTimeDialog();
			break;
		case R.id.tv_outdate:
			showOutDate();
			break;
		case R.id.tv_sdate:
			showStartTimeDialog();
			break;
		}
	}

	/**
	 * 提交
	 */
	private void LoadData() {
		String date = tv_out_date.getText().toString().trim();
		String reason = et_reason.getText().toString().trim();
		AsyncHttpClient client = new AsyncHttpClient();

		RequestParams params = new RequestParams();
		// The user and company ids from shared preferences identify who is making the request.
		params.put("user_id", SharedPrefUtil.getUserID());
		params.put("company_id", SharedPrefUtil.getCompID());
		params.put("reason", reason);
		params.put("begin_date", begindate);
		params.put("out_date", date);
		params.put("end_date", enddate);

		// The spinner is dismissed in both callbacks, so it closes whether the request succeeds or
		// fails.
		final ProgressDialog dlg = ProgressDialog.show(ReqOutNewActivity.this, "", "请稍等");
		client.get("http://app.attendance-service.example/apis/work-out/create", params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				dlg.dismiss();
				try {
					JSONObject jsonObject = new JSONObject(new String(responseBody));

					// JsonUtil judges success from the body, so an HTTP success that carries a
					// failure flag shows the server's message and keeps the form open.
					if (JsonUtil.isSuccess(jsonObject)) {

						ActivityUtil.finish(ReqOutNewActivity.this);
					} else {
						JsonUtil.toastWrongMsg(ReqOutNewActivity.this, jsonObject);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				dlg.dismiss();
				try {
					// A null or non-JSON body throws inside the try and is only printed, so no
					// toast appears.
					JSONObject jsonObject = new JSONObject(new String(responseBody));
					String message = jsonObject.getString("message");
					toast(message);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

	}

	/**
	 * 判断表单格式
	 */
	private boolean checkParam() {
		// These assignments run before the checks, so they happen even when validation fails.
		begindate = tv_start_time.getText().toString().trim();
		enddate = tv_end_time.getText().toString().trim();
		if (TextUtils.isEmpty(tv_out_date.getText().toString().trim())) {
			toast("外出日期不能为空！");
			return false;
		}
		if (TextUtils.isEmpty(tv_start_time.getText().toString().trim())) {
			toast("外出开始时间为空！");
			return false;
		}
		if (TextUtils.isEmpty(tv_end_time.getText().toString().trim())) {
			toast("外出结束时间为空！");
			return false;
		}
		// Only clock times are compared. For example, 9:05 to 14:30 passes and 14:30 to 9:05
		// fails, and equal times pass because compareTo returns 0.
		SimpleDateFormat format = new SimpleDateFormat("HH:mm");
		Date d1 = null;
		Date d2 = null;
		try {
			d1 = format.parse(begindate);
			d2 = format.parse(enddate);
			if (d1.compareTo(d2) > 0) {
				toast("结束时间小于开始时间");
				return false;
			}
		} catch (Exception e) {
		}
		return true;
	}

	/**
	 * 获取上级领导
	 */
	private void getLeaderName() {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("user_id", SharedPrefUtil.getUserID());
		params.put("company_id", SharedPrefUtil.getCompID());
		client.get("http://app.attendance-service.example/apis/common/leader", params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				try {
					JSONObject jsonObject = new JSONObject(new String(responseBody));

					if (JsonUtil.isSuccess(jsonObject)) {
						String result = jsonObject.getString("result");
						// fastjson maps each array element to an Item, and the names are joined
						// with commas: A, B, C becomes "A,B,C".
						reportObjeceList = JSON.parseArray(result, AddDayReportActivity.Item.class);
						// An empty array makes get(0) throw. The catch below handles it, so the
						// field stays blank.
						String reportObject = reportObjeceList.get(0).name;
						if (reportObjeceList.size() > 1) {
							for (int i = 1; i < reportObjeceList.size(); i++) {
								reportObject = reportObject + "," + reportObjeceList.get(i).name;
							}
						}
						time_name.setText(reportObject);
					} else {
						JsonUtil.toastWrongMsg(ReqOutNewActivity.this, jsonObject);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				toast("请检查网络");
			}
		});
	}

	/**
	 * 显示外出日期
	 */
	private void showOutDate() {
		String datestr = tv_out_date.getText().toString().trim();
		int year = 0;
		int month = 0;
		int dat = 0;
		// Text shorter than five characters, such as the initial empty field, leaves all three at
		// zero, so the picker opens on today. Otherwise the parts of the yyyy-MM-dd text are used.
		if (datestr.length() > 4) {
			year = Integer.parseInt(datestr.split("-")[0]);
			month = Integer.parseInt(datestr.split("-")[1]);
			dat = Integer.parseInt(datestr.split("-")[2]);
		}
		DatePickerDialog dateDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				mDate.set(Calendar.YEAR, year);
				mDate.set(Calendar.MONTH, monthOfYear);
				mDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);
				// Locale.US keeps the formatted digits ASCII whatever the device locale is.
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
				String str = sdf.format(mDate.getTime());
				dateStr = DateUtil.DateToLong(str, "yyyy-MM-dd");
				tv_out_date.setText(str);
			}
		}, (year == 0) ? today.get(Calendar.YEAR) : year, (month == 0) ? today.get(Calendar.MONTH) : (month - 1),
				(dat == 0) ? today.get(Calendar.DAY_OF_MONTH) : (dat));
		dateDialog.show();
	}

	/***
	 * 显示时间控件
	 */
	public void showStartTimeDialog() {
		Calendar c = Calendar.getInstance();
		TimePickerDialog timeDialog = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {

			@Override
			public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
				// The hour is not padded but the minute is, so 9 and 5 give "9:05", which
				// checkParam still parses with HH:mm.
				startStr = hourOfDay + ":" + ((minute < 10) ? "0" + minute : minute);
				tv_start_time.setText(startStr);
			}
		}, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), true);
		timeDialog.setTitle("请选择时间");
		timeDialog.show();
		// show returns at once, so this clears startStr before the user picks. The listener sets
		// it afterwards.
		startStr = "";
	}

	/**
	 * Works the same way as showStartTimeDialog but writes endStr and the end-time field.
	 */
	public void showEndTimeDialog() {
		Calendar c = Calendar.getInstance();
		TimePickerDialog timeDialog = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {

			@Override
			public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
				endStr = hourOfDay + ":" + ((minute < 10) ? "0" + minute : minute);
				tv_end_time.setText(endStr);
			}
		}, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), true);
		timeDialog.setTitle("请选择时间");
		timeDialog.show();
		endStr = "";
	}

	/**
	 * 退出编辑确认对话框
	 */
	private void dialog() {
		// Builds the confirmation from a custom layout and its two buttons rather than an
		// AlertDialog.
		View view = View.inflate(this, R.layout.dialog_del, null);
		TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
		Button tv_left = (Button) view.findViewById(R.id.tv_left);
		Button tv_right = (Button) view.findViewById(R.id.tv_right);
		tv_title.setText("确定退出编辑吗");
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
				// The right button closes the activity and the left one only dismisses the dialog,
				// keeping the form as entered.
				finish();
				dialog.cancel();
			}
		});
	}

}

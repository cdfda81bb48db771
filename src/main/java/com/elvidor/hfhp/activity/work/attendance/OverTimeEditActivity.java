/*
 * Lets the user edit or delete an existing overtime request whose id, reason, times, hours and
 * type code arrive as Intent extras. onCreate asks the server for the leader names, copies the
 * extras into the form and routes each clickable view to onClick, which opens pickers and
 * confirmation dialogs, validates, and calls the edit or delete endpoint. The start and end values
 * exist only as the text of the two time labels; checkParam copies that text into starttime and
 * endtime, which LoadData then posts, so validation must run before submitting. The type code
 * lives in type, seeded from the extra and replaced by the type dialog.
 */
package com.elvidor.hfhp.activity.work.attendance;

import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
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
import com.elvidor.hfhp.activity.work.report.AddDayReportActivity.Item;
import com.elvidor.hfhp.application.BaseActivity;
import com.elvidor.hfhp.util.ActivityUtil;
import com.elvidor.hfhp.util.DateUtil;
import com.elvidor.hfhp.util.JsonUtil;
import com.elvidor.hfhp.util.SharedPrefUtil;
import com.elvidor.hfhp.util.TimePickerDialogView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 加班详情
 */

public class OverTimeEditActivity extends BaseActivity implements OnClickListener {

	private TextView tv_title, tv_left_txt, tv_right_txt;
	private Button btn_delete;
	private TextView time_name;

	private TextView tv_start_time, tv_end_time, tv_overtype;
	private EditText et_reason, et_hours;

	/**
	 * Code sent as overtime_type: "1" workday, "2" weekend, "3" holiday, matching the labels in
	 * initView and the codes set in dialogOverType.
	 */
	private String type = "0";

	String id = "", reason = "", startTime = "", endTime = "", hours = "",
			overTimeType = "";

	/**
	 * Filled by checkParam from the label text; LoadData sends these fields, not the labels
	 * directly.
	 */
	String starttime = " ", endtime = "";

	/**
	 * Replaced wholesale by the parsed leader list in getLeaderName.
	 */
	List<Item> reportObjeceList = new ArrayList<Item>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_overtime_new);
		// Its response only writes the leader names into time_name; the form itself is filled from
		// the extras below.
		getLeaderName();
		id = getIntent().getStringExtra("id");
		reason = getIntent().getStringExtra("reason");
		startTime = getIntent().getStringExtra("startTime");
		endTime = getIntent().getStringExtra("endTime");
		hours = getIntent().getStringExtra("hours");
		overTimeType = getIntent().getStringExtra("overTimeType");
		// type starts as the saved code, so an unchanged request is resubmitted with its old type.
		type = overTimeType;
		initView();
		setListener();
	}

	private void initView() {

		tv_title = (TextView) findViewById(R.id.titlebar_title);
		tv_title.setText("编辑加班申请");
		tv_left_txt = (TextView) findViewById(R.id.titlebar_left_Txt);
		tv_left_txt.setVisibility(View.VISIBLE);
		tv_right_txt = (TextView) findViewById(R.id.titlebar_right_Txt);
		tv_right_txt.setVisibility(View.VISIBLE);
		tv_right_txt.setText(R.string.complete);

		btn_delete = (Button) findViewById(R.id.btn_del);
		btn_delete.setVisibility(View.VISIBLE);
		time_name = (TextView) findViewById(R.id.tv_reportObject);

		tv_start_time = (TextView) findViewById(R.id.tv_sdate);
		tv_end_time = (TextView) findViewById(R.id.tv_edate);
		et_reason = (EditText) findViewById(R.id.et_01);
		et_hours = (EditText) findViewById(R.id.et_overtime_hours);
		// The phone input class brings up a dial-style numeric keypad for the hour count.
		et_hours.setInputType(InputType.TYPE_CLASS_PHONE);
		tv_overtype = (TextView) findViewById(R.id.tv_overtype);
		tv_start_time.setText(startTime);
		tv_end_time.setText(endTime);
		// A code other than "1" to "3", or a missing extra, leaves the type label empty, and
		// checkParam then refuses to submit until a type is picked.
		if ("1".equals(overTimeType)) {
			tv_overtype.setText("工作日");
		} else if ("2".equals(overTimeType)) {
			tv_overtype.setText("双休日");
		} else if ("3".equals(overTimeType)) {
			tv_overtype.setText("节假日");
		}
		et_hours.setText(hours);
		et_reason.setText(reason);
	}

	private void setListener() {
		tv_left_txt.setOnClickListener(this);
		tv_right_txt.setOnClickListener(this);
		tv_start_time.setOnClickListener(this);
		tv_end_time.setOnClickListener(this);
		tv_overtype.setOnClickListener(this);
		btn_delete.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_del:
			dialogDetele();
			break;
		case R.id.titlebar_left_Txt:
			dialog();
			break;
		case R.id.titlebar_right_Txt:
			// Besides validating, checkParam fills starttime and endtime, which LoadData reads.
			if (checkParam()) {
				LoadData();
			}
			break;
		case R.id.tv_sdate:
			showStartDate();
			break;
		case R.id.tv_edate:
			showeNDDate();
			break;
		case R.id.tv_overtype:
			dialogOverType();
			break;
		default:
			break;
		}
	}

	/**
	 * Stops at the first failing check, in the order type, start, end, hours, toasting its
	 * message; then compares the two times.
	 */
	private boolean checkParam() {
		starttime = tv_start_time.getText().toString().trim();
		endtime = tv_end_time.getText().toString().trim();

		if (TextUtils.isEmpty(tv_overtype.getText().toString().trim())) {
			toast("请选择加班日期类型");
			return false;
		}
		if (TextUtils.isEmpty(tv_start_time.getText().toString().trim())) {
			toast("请选择加班开始时间");
			return false;
		}
		if (TextUtils.isEmpty(tv_end_time.getText().toString().trim())) {
			toast("请选择加班结束时间");
			return false;
		}
		if (TextUtils.isEmpty(et_hours.getText().toString().trim())) {
			toast("加班小时数不能为空");
			return false;
		}
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			// A result above zero rejects only a start later than the end, so equal times pass. If
			// either text does not parse with this pattern, the exception is caught and the method
			// still returns true.
			if (sdf.parse(starttime).compareTo(sdf.parse(endtime)) > 0) {
				toast("结束日期需大于开始日期");
				return false;
			}
		} catch (Exception ex) {

		}
		return true;
	}

	private void LoadData() {
		// These locals shadow the fields, so the edited text, not the original extras, is sent.
		String hours = et_hours.getText().toString().trim();
		String reason = et_reason.getText().toString().trim();

		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();

		params.put("userid", SharedPrefUtil.getUserID());
		params.put("companyid", SharedPrefUtil.getCompID());
		// Either the original code from the extras or one chosen in the type dialog.
		params.put("overtime_type", type);
		params.put("overtimeid", id);
		params.put("begin_time", starttime);
		params.put("end_time", endtime);
		params.put("overtime_hour", hours);
		params.put("reason", reason);
		// Dismissed in both callbacks before the response is handled.
		final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
		client.post("http://app.company.example/apis/overtime/overtime-edit", params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				dlg.dismiss();
				try {
					JSONObject obj = new JSONObject(new String(responseBody));
					// On success the screen simply closes; otherwise JsonUtil shows the server's
					// message.
					if (JsonUtil.isSuccess(obj)) {
						ActivityUtil.finish(OverTimeEditActivity.this);
					} else {
						JsonUtil.toastWrongMsg(OverTimeEditActivity.this, obj);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				// Reads "message" from the error body; a null or non-JSON body throws into the
				// catch, so nothing is shown.
				dlg.dismiss();
				try {
					JSONObject jsonObject;
					jsonObject = new JSONObject(new String(responseBody));
					String msg = jsonObject.getString("message");
					toast(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		});

	}

	private void getLeaderName() {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("user_id", SharedPrefUtil.getUserID());
		params.put("company_id", SharedPrefUtil.getCompID());
		client.get("http://app.company.example/apis/common/leader", params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				try {
					JSONObject obj = new JSONObject(new String(responseBody));
					if (JsonUtil.isSuccess(obj)) {
						String result = obj.getString("result");
						reportObjeceList = JSON.parseArray(result, Item.class);
						// Names are joined with commas: a list A, B, C gives "A,B,C". An empty
						// list makes get(0) throw, the catch prints it, and the label keeps its
						// existing text.
						String names = reportObjeceList.get(0).name;
						if (reportObjeceList.size() > 1) {
							for (int i = 1; i < reportObjeceList.size(); i++) {
								names += ","
										+ reportObjeceList.get(i).name;
							}
						}
						time_name.setText(names);

					} else {
						JsonUtil.toastWrongMsg(OverTimeEditActivity.this, obj);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				toast("请检查网络");
			}

		});
	}

	/**
	 * Shared by both date pickers; each callback overwrites year, month and day and leaves the
	 * other fields as they were.
	 */
	protected Calendar mDate = Calendar.getInstance();

	String dateStr = "";
	/**
	 * Captured when the activity is created and used as the initial date of both pickers.
	 */
	Calendar today = Calendar.getInstance();// 用于初始化DatePickerDialog

	private void showStartDate() {
		DatePickerDialog dialog = new DatePickerDialog(this,
				new OnDateSetListener() {

					@Override
					public void onDateSet(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						mDate.set(Calendar.YEAR, year);
						mDate.set(Calendar.MONTH, monthOfYear);
						mDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);
						SimpleDateFormat sdf = new SimpleDateFormat(
								"yyyy-MM-dd", Locale.US);
						// date holds the yyyy-MM-dd text that showStartTimeDialog's callback
						// prefixes to the time.
						date = sdf.format(mDate.getTime());
						dateStr = DateUtil.DateToLong(date, "yyyy-MM-dd");

					}
				}, today.get(Calendar.YEAR), today.get(Calendar.MONTH),
				today.get(Calendar.DAY_OF_MONTH));
		// The time dialog is shown first and the date picker second, so the date picker sits above
		// it: the user picks the date, then the time.
		showStartTimeDialog();
		dialog.show();
	}

	private String date = "";
	String str = "";

	// 选择开始时间，与所选日期拼接
	public void showStartTimeDialog() {
		Calendar c = Calendar.getInstance();
		Dialog dialog = new TimePickerDialogView(this,
				new TimePickerDialog.OnTimeSetListener() {
					@Override
					public void onTimeSet(TimePicker timePicker, int hour,
							int minite) {
						// A time picked before any start date is ignored, leaving the label
						// unchanged.
						if (TextUtils.isEmpty(date)) return;
						// The hour is not padded but minutes are: hour 9, minute 5 gives date + "
						// 9:05:00"; hour 14, minute 30 gives date + " 14:30:00". Seconds are
						// always "00".
						str = date
								+ " "
								+ hour
								+ ":"
								+ (minite < 10 ? "0" + minite : minite)
								+ ":00";
						tv_start_time.setText(str);
					}
				},
				c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), true);
		dialog.setTitle("请选择时间");
		dialog.show();
		// show() does not block, so str is cleared immediately; the chosen value is kept in the
		// label, which is what checkParam reads.
		str = "";
	}

	private String datEnd = "";
	String strEnd = "";

	private void showeNDDate() {
		DatePickerDialog dialog = new DatePickerDialog(this,
				new OnDateSetListener() {

					@Override
					public void onDateSet(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						mDate.set(Calendar.YEAR, year);
						mDate.set(Calendar.MONTH, monthOfYear);
						mDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);
						SimpleDateFormat sdf = new SimpleDateFormat(
								"yyyy-MM-dd", Locale.US);
						// datEnd is the date part read by showEndTimeDialog's callback.
						datEnd = sdf.format(mDate.getTime());
						dateStr = DateUtil.DateToLong(date, "yyyy-MM-dd");

					}
				}, today.get(Calendar.YEAR), today.get(Calendar.MONTH),
				today.get(Calendar.DAY_OF_MONTH));
		// Same stacking as the start pickers: date first, then time.
		showEndTimeDialog();
		dialog.show();
	}

	// 选择结束时间，与所选日期拼接
	public void showEndTimeDialog() {
		Calendar c = Calendar.getInstance();
		Dialog dialog = new TimePickerDialogView(this,
				new TimePickerDialog.OnTimeSetListener() {
					@Override
					public void onTimeSet(TimePicker timePicker, int hour,
							int minite) {
						// A time picked before any end date is ignored.
						if (TextUtils.isEmpty(datEnd)) return;
						// Built the same way as the start value, e.g. hour 18, minute 0 gives
						// datEnd + " 18:0" + "0:00", that is " 18:00:00".
						strEnd = datEnd
								+ " "
								+ hour
								+ ":"
								+ (minite < 10 ? "0" + minite : minite)
								+ ":00";
						tv_end_time.setText(strEnd);

					}
				},
				c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), true);
		dialog.setTitle("请选择时间");
		dialog.show();
		// Cleared right after show(), as in showStartTimeDialog; the label keeps the value.
		strEnd = "";
	}

	/**
	 * Leave-confirmation dialog; confirming finishes the activity without sending any edits.
	 */
	private void dialog() {
		View view = View.inflate(OverTimeEditActivity.this, R.layout.dialog_del,
				null);
		TextView title = (TextView) view.findViewById(R.id.tv_title);

		Button cancel = (Button) view.findViewById(R.id.tv_left);
		Button sure = (Button) view.findViewById(R.id.tv_right);
		title.setText("确定退出编辑吗");
		final Dialog dialog = new Dialog(OverTimeEditActivity.this,
				R.style.friend_dialog);
		dialog.setContentView(view);
		dialog.show();
		cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		sure.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				dialog.cancel();
			}
		});
	}

	// 选择加班日期类型
	private void dialogOverType() {
		// Each option copies its own label text into tv_overtype, sets the matching code in type
		// and closes the dialog.
		View view = View.inflate(this, R.layout.do_select_overtime_ytpe, null);
		final TextView tv_workday = (TextView) view
				.findViewById(R.id.tv_work_day);
		final TextView tv_weekday = (TextView) view
				.findViewById(R.id.tv_weekend);
		final TextView tv_holiday = (TextView) view.findViewById(R.id.tv_holiday);

		final Dialog dialog = new Dialog(this, R.style.friend_dialog);
		dialog.setContentView(view);
		dialog.show();
		tv_workday.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				
				tv_overtype.setText(tv_workday.getText().toString().trim());
				type = "1";
				dialog.cancel();
			}
		});
		tv_weekday.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				
				tv_overtype.setText(tv_weekday.getText().toString().trim());
				type = "2";
				dialog.cancel();
			}
		});
		tv_holiday.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				type ="3";
				tv_overtype.setText(tv_holiday.getText().toString().trim());
				dialog.cancel();
			}
		});

	}
	
	/**
	 * 删除
	 */
	private void deleteData(){
		// Sends the same user, company and overtime ids as the edit request, but as a GET to the
		// delete endpoint.
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("userid", SharedPrefUtil.getUserID());
		params.put("companyid", SharedPrefUtil.getCompID());
		params.put("overtimeid", id);
		final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
		client.get("http://app.company.example/apis/overtime/overtime-delete", params, new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				dlg.dismiss();
				try {
					JSONObject obj = new JSONObject(new String(responseBody));
					if (JsonUtil.isSuccess(obj)) {
						// After a successful delete the request list activity is opened and this
						// screen is finished.
						ActivityUtil.startActivity(OverTimeEditActivity.this, OverTimeReqActivity.class);
						ActivityUtil.finish(OverTimeEditActivity.this);
					} else {
						JsonUtil.toastWrongMsg(OverTimeEditActivity.this, obj);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				dlg.dismiss();
				try {
					JSONObject jsonObject;
					jsonObject = new JSONObject(new String(responseBody));
					String msg = jsonObject.getString("message");
					toast(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	/**
	 * Deletion runs only after confirmation; the dialog closes at once while the request runs
	 * under its own progress dialog.
	 */
	private void dialogDetele() {

		View view = View.inflate(this, R.layout.dialog_del, null);
		TextView title = (TextView) view.findViewById(R.id.tv_title);

		Button cancel = (Button) view.findViewById(R.id.tv_left);
		Button sure = (Button) view.findViewById(R.id.tv_right);
		title.setText("确定删除吗");
		final Dialog dialog = new Dialog(this, R.style.friend_dialog);
		dialog.setContentView(view);
		dialog.show();
		cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		sure.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				deleteData();
				dialog.cancel();
			}
		});
	}
}

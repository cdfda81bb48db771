/*
 * Screen for filing an overtime request: the user picks a type from a three-option dialog, sets a
 * start and an end date-time through paired date and time pickers, and types hours and a reason,
 * and the complete button checks these and posts them to the overtime-create endpoint. On creation
 * it also fetches the user's leaders and shows their names joined by commas. The pickers write
 * formatted date-time text into the start and end labels. checkParam copies that text into
 * starttime and endtime, which LoadData then sends, so checkParam must run before LoadData.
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

public class OverTimeNewActivity extends BaseActivity implements
		OnClickListener {

	private TextView tv_title, tv_left_txt, tv_right_txt, tv_start_time,
			tv_end_time, time_name;

	private EditText et_reason, et_hours;
	private TextView tv_overtype;
	private String type = "0"; // 加班类型 1工作日 2周末 3节假日

	/**
	 * Refreshed by checkParam from the start label and sent as begin_time.
	 */
	String starttime = " ";
	/**
	 * Leaders from the last successful getLeaderName response; each response replaces the whole
	 * list.
	 */
	List<AddDayReportActivity.Item> reportObjeceList = new ArrayList<AddDayReportActivity.Item>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_overtime_new);
		// The leader request starts before initView looks up the views; its response handler
		// writes the joined names into time_name.
		getLeaderName();
		initView();
		setListener();

	}

	String endtime = "";

	private void initView() {
		tv_title = (TextView) findViewById(R.id.titlebar_title);
		tv_title.setText(R.string.new_request_overtime);

		tv_left_txt = (TextView) findViewById(R.id.titlebar_left_Txt);
		tv_left_txt.setVisibility(View.VISIBLE);
		tv_left_txt.setText(R.string.cancel);

		tv_right_txt = (TextView) findViewById(R.id.titlebar_right_Txt);
		tv_right_txt.setVisibility(View.VISIBLE);
		tv_right_txt.setText(R.string.complete);

		time_name = (TextView) findViewById(R.id.tv_reportObject);

		tv_start_time = (TextView) findViewById(R.id.tv_sdate);
		tv_end_time = (TextView) findViewById(R.id.tv_edate);
		et_reason = (EditText) findViewById(R.id.et_01);

		et_hours = (EditText) findViewById(R.id.et_overtime_hours);
		// The phone input type brings up a numeric keypad; beyond being non-empty, the hours text
		// gets no further check before it is sent.
		et_hours.setInputType(InputType.TYPE_CLASS_PHONE);

		tv_overtype = (TextView) findViewById(R.id.tv_overtype);
	}

	private void setListener() {
		tv_left_txt.setOnClickListener(this);
		tv_right_txt.setOnClickListener(this);
		tv_start_time.setOnClickListener(this);
		tv_end_time.setOnClickListener(this);
		tv_overtype.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_overtype:

			dialogOverType();
			break;

		case R.id.titlebar_left_Txt:
			dialog();
			break;
		case R.id.titlebar_right_Txt:
			// Submits only when validation passes; checkParam also refreshes the start and end
			// values that LoadData sends.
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

		default:
			break;
		}

	}

	/**
	 * Posts the request as form parameters, using the start and end strings stored by the last
	 * checkParam call and the type code from the type dialog.
	 */
	private void LoadData() {
		String hours = et_hours.getText().toString().trim();
		String reason = et_reason.getText().toString().trim();

		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();

		params.put("userid", SharedPrefUtil.getUserID());
		params.put("companyid", SharedPrefUtil.getCompID());
		params.put("overtime_type", type);
		params.put("begin_time", starttime);
		params.put("end_time", endtime);
		params.put("overtime_hour", hours);
		params.put("reason", reason);

		// Both callbacks dismiss this progress dialog before they read the response body.
		final ProgressDialog dlg = ProgressDialog.show(OverTimeNewActivity.this, "", "请稍等");


		client.post("http://app.hrportal.example/apis/overtime/overtime-create", params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						dlg.dismiss();
						try {
							JSONObject json = new JSONObject(new String(arg2));
							if (JsonUtil.isSuccess(json)) {
								// The activity closes only when the server reports success;
								// otherwise the server's error message is shown and the form stays
								// open.
								ActivityUtil.finish(OverTimeNewActivity.this);
							} else {
								JsonUtil.toastWrongMsg(OverTimeNewActivity.this, json);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int arg0, Header[] arg1,
							byte[] responseBody, Throwable error) {//加班失败
						dlg.dismiss();
						try {
							JSONObject json = new JSONObject(
									new String(responseBody));

							// The failure body is read as JSON and its message field is toasted;
							// if the body is missing or not JSON, the exception is only printed
							// and no message appears.
							String str = json.getString("message");
							toast(str);

						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}

	private boolean checkParam() {

		// Stored before validation, so these fields hold the label text even when a check below
		// fails.
		starttime = tv_start_time.getText().toString().trim();
		endtime = tv_end_time.getText().toString().trim();

		// Checks run in a fixed order and stop at the first empty field, so only one hint is
		// toasted per tap.
		if (TextUtils.isEmpty(tv_overtype.getText().toString().trim())) {
			toast("请选择加班日期类型");
			return false; 

		} else if (TextUtils.isEmpty(tv_start_time.getText().toString().trim())) {
			toast("请选择加班开始时间");
			return false;

		} else if (TextUtils.isEmpty(tv_end_time.getText().toString().trim())) {
			toast("请选择加班结束时间");
			return false;

		} else if (TextUtils.isEmpty(et_hours.getText().toString().trim())) {

			toast("加班小时数不能为空");
			return false;
		}

		// The pickers build hours without zero padding, as in 9:05:00, which this pattern still
		// parses.
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); 
		// If either text fails to parse, the exception is swallowed, the order check is skipped
		// and validation passes.
		try {
			Date dB = df.parse(starttime);
			
			Date dE = df.parse(endtime) ;
			
			// Equal start and end times pass; only a start later than the end is refused.
			if (dB.compareTo(dE) > 0) { 

				
				toast("结束日期需大于开始日期");
				return false;
			}
		} catch (Exception e) {
		}

		return true;
	}

	/**
	 * 获取报工对象
	 */
	private void getLeaderName() {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();

		params.put("user_id", SharedPrefUtil.getUserID());
		params.put("company_id", SharedPrefUtil.getCompID());

		client.get("http://app.hrportal.example/apis/common/leader", params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {

						try {
							JSONObject json = new JSONObject(new String(arg2));

							if (JsonUtil.isSuccess(json)) {

								String result = json.getString("result");
								// The result field holds a JSON array that fastjson maps onto Item
								// objects.
								reportObjeceList = JSON.parseArray(result,
										AddDayReportActivity.Item.class);

								// An empty array makes get(0) throw; the catch below only prints
								// the exception and the label keeps its text.
								String nameStr = reportObjeceList.get(0).name;
								if (reportObjeceList.size() > 1) {
									// Names are joined in response order with commas and no
									// spaces, so A, B and C give A,B,C.
									for (int i = 1; i < reportObjeceList.size(); i++) {
										nameStr = nameStr + ","
												+ reportObjeceList.get(i).name;
									}
								}
								time_name.setText(nameStr);

							} else {
								JsonUtil.toastWrongMsg(OverTimeNewActivity.this,
										json);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int arg0, Header[] arg1,
							byte[] responseBody, Throwable error) {
						toast("请检查网络");

					}
				});
	}

	String dateStr = "";

	private void showStartDate() {
		DatePickerDialog datePickerDialog = new DatePickerDialog(this, new OnDateSetListener() {

			public void onDateSet(DatePicker view, int year, int monthOfYear,
					int dayOfMonth) {
				mDate.set(Calendar.YEAR, year);
				mDate.set(Calendar.MONTH, monthOfYear);
				mDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);
				SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd",
						Locale.US);
				// The start time listener reads this date; it stays set after the dialog closes,
				// so later time picks reuse it.
				date = dateFormat.format(mDate.getTime());

				dateStr = DateUtil.DateToLong(date, "yyyy-MM-dd"); 

			}
		}, today.get(Calendar.YEAR), today.get(Calendar.MONTH), today
				.get(Calendar.DAY_OF_MONTH));

		// the date dialog is shown last so it sits above the time dialog
		showStartTimeDialog();
		// Shown after the time dialog, so the user chooses the date first and then the time
		// beneath it.
		datePickerDialog.show();
	}

	/**
	 * Both date pickers write into this one Calendar; only the year, month and day set here are
	 * read back through the yyyy-MM-dd format.
	 */
	protected Calendar mDate = Calendar.getInstance();
	/**
	 * Captured when the activity is created and used as the initial date of both date pickers.
	 */
	Calendar today = Calendar.getInstance();
	private String date = "";

	public void showStartTimeDialog() {
		Calendar c = Calendar.getInstance();
		Dialog dialog = new TimePickerDialogView(this,
				new TimePickerDialog.OnTimeSetListener() {
					public void onTimeSet(TimePicker view, int hourOfDay,
							int minute) {
						// A time chosen before any start date has been set is ignored and leaves
						// the label unchanged.
						if (TextUtils.isEmpty(date)) return;

						// Hour 9 and minute 5 append 9:05:00 to the date; minutes are padded to
						// two digits and hours are not.
						startDateTime = date
								+ " "
								+ hourOfDay
								+ ":"
								+ ((minute < 10) ? ("0" + minute) : (minute))
								+ ":" + "00";
						tv_start_time.setText(startDateTime);

					}
				}, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), true); // 24小时制
		dialog.setTitle("请选择时间");
		dialog.show();

		// Cleared as soon as the dialog opens; the listener fills it again when a time is set.
		startDateTime = "";
	}

	String startDateTime = "";
	private String datEnd = ""; // 结束日期
	String strEnd = "";

	/**
	 * 弹出框Date End
	 */
	private void showeNDDate() {
		DatePickerDialog datePickerDialog = new DatePickerDialog(this, new OnDateSetListener() {

			public void onDateSet(DatePicker view, int year, int monthOfYear,
					int dayOfMonth) {
				mDate.set(Calendar.YEAR, year);
				mDate.set(Calendar.MONTH, monthOfYear);
				mDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);
				SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd",
						Locale.US);
				// Read by the end time listener in the same way the start time listener reads
				// date.
				datEnd = dateFormat.format(mDate.getTime());

				dateStr = DateUtil.DateToLong(date, "yyyy-MM-dd");

			}
		}, today.get(Calendar.YEAR), today.get(Calendar.MONTH), today
				.get(Calendar.DAY_OF_MONTH));

		// The same pairing as the start picker: the date dialog opens above the time dialog.
		showEndTimeDialog();
		datePickerDialog.show();
	}

	public void showEndTimeDialog() {
		Calendar c = Calendar.getInstance();
		Dialog dialogENd = new TimePickerDialogView(this,
				new TimePickerDialog.OnTimeSetListener() {
					public void onTimeSet(TimePicker view, int hourOfDay,
							int minute) {
						// An end time is ignored until an end date has been picked at least once.
						if (TextUtils.isEmpty(datEnd)) return;
						strEnd = datEnd
								+ " "
								+ hourOfDay
								+ ":"
								+ (minute < 10 ? ("0" + minute) : (minute))
								+ ":" + "00";
						tv_end_time.setText(strEnd);

					}
				}, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), true); // 24小时制
		dialogENd.setTitle("请选择时间");
		dialogENd.show();

		// Reset right after showing, as with startDateTime; the listener rebuilds it when a time
		// is chosen.
		strEnd = "";
	}

	/**
	 * Asks the user to confirm leaving the form; the left button only closes the dialog.
	 */
	private void dialog() {
		View contentView = View.inflate(this, R.layout.dialog_del, null);
		TextView tv_title = (TextView) contentView.findViewById(R.id.tv_title);
		final Button tv_left = (Button) contentView.findViewById(R.id.tv_left);
		final Button tv_right = (Button) contentView
				.findViewById(R.id.tv_right);
		tv_title.setText("确定退出编辑吗");

		final Dialog dialog = new Dialog(this, R.style.friend_dialog);
		dialog.setContentView(contentView);
		dialog.show();

		tv_left.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.cancel();

			}
		});

		tv_right.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Closes the activity without saving anything entered.
				finish();
				dialog.cancel();
			}
		});
	}

	/**
	 * Offers the three overtime kinds; each choice copies its label text into tv_overtype and
	 * stores the matching code in type.
	 */
	private void dialogOverType() {
		View contentView = View.inflate(this,
				R.layout.do_select_overtime_ytpe, null);
		final TextView tv_workday = (TextView) contentView
				.findViewById(R.id.tv_work_day);

		final TextView tv_weekday = (TextView) contentView
				.findViewById(R.id.tv_weekend);

		final TextView tv_holiday = (TextView) contentView
				.findViewById(R.id.tv_holiday);

		final Dialog dialog = new Dialog(this, R.style.friend_dialog);
		dialog.setContentView(contentView);
		dialog.show();

		tv_workday.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				tv_overtype.setText(tv_workday.getText().toString().trim());
				// The label passes the emptiness check in checkParam, and this code is what the
				// server receives as overtime_type.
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
				type = "3";
				tv_overtype.setText(tv_holiday.getText().toString().trim());

				dialog.cancel();
			}
		});
	}
}

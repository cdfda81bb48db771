/*
 * Edits an existing overtime request. onCreate reads the request's current values from the
 * launching intent, initView copies them into the form, and getLeaderName fetches the user's
 * superiors into the approver label. onClick routes taps to the overtime-type dialog, the start
 * and end date/time pickers, the approval-flow chooser, or to checkParam followed by LoadData.
 * Picker callbacks and the chooser result write shared string fields such as overtime_type, date,
 * endDate and node_name_id, which LoadData later sends. A successful edit returns RESULT_OK to the
 * caller and closes the screen.
 */
package com.elvidor.hfhp.activity.work.attendance_new;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.elvidor.hfhp.R;
import com.elvidor.hfhp.activity.work.attendance_new.finance_approval.ChooseApprovalFlowActivity;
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

public class UpdataOverTimeActivity extends BaseActivity implements
		OnClickListener {
	private TextView title,tv_start_time, tv_end_time, tv_apply_type,tv_per_approver;
	private LinearLayout ly_goback;
	private TextView tv_title_right;
	private EditText et_applynum, et_dec_content;
	/**
	 * Filled by getLeaderName with the approvers from the server and replaced as a whole on each
	 * successful response.
	 */
	List<AddDayReportActivity.Item> reportObjeceList = new ArrayList<AddDayReportActivity.Item>();
	/**
	 * Both date pickers share this one Calendar, so each onDateSet overwrites only its year, month
	 * and day, while the time fields keep the values from creation.
	 */
	protected Calendar mDate = Calendar.getInstance();
	String dateStr = "";// 时间搓
	private int mYear;// 选择日期
	private int mMonth;
	private int mDay;
	private Calendar calendar;//日历
	private RelativeLayout rl_apply_starttime;//选择开始时间
	private RelativeLayout rl_apply_endtime;// 选择结束时间
	private RelativeLayout mRl_select_way;// 选择审批流程
	private int mHour;
	private int mMinute;
	private TextView mTv_approval_flow;
	/**
	 * Fixed when the activity is created and used as the first day shown by both date pickers.
	 */
	Calendar today = Calendar.getInstance();
	String node_name_id = "";
	/**
	 * Type code: "1" workday, "2" weekend, "3" holiday. It comes from the intent and is replaced
	 * by dialogOverType.
	 */
	String overtime_type = "";
	String start_time = "";
	String end_time = "";
	String time = "";
	String reason = "";
	private String mNode_name;
	String item_id = "";
	/**
	 * Start day as "yyyy-MM-dd". It stays empty until a start date is picked and is never cleared,
	 * so later time picks reuse the last chosen day.
	 */
	private String date = "";
	String startTimeStr = "";
	private String endDate = "";
	String endTimeStr = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_overtime_new_apply);
		// getStringExtra returns null for an absent extra, which is why initView checks each value
		// before showing it.
		item_id = this.getIntent().getStringExtra("item_id");
		overtime_type = this.getIntent().getStringExtra("overtime_type");
		start_time = this.getIntent().getStringExtra("start_time");
		end_time = this.getIntent().getStringExtra("end_time");
		reason = this.getIntent().getStringExtra("reason");
		time = this.getIntent().getStringExtra("time");
		node_name_id = this.getIntent().getStringExtra("node_name_id");
		mNode_name = this.getIntent().getStringExtra("node_name");
		initView();
		// Runs after initView because its callback writes into tv_per_approver, which must already
		// be bound.
		getLeaderName();
	}

	private void initView() {
		ly_goback = (LinearLayout) findViewById(R.id.titlebar_left_ll);
		ly_goback.setVisibility(View.VISIBLE);
		ly_goback.setOnClickListener(this);
		title = (TextView) findViewById(R.id.titlebar_title);
		title.setText("编辑加班申请");
		tv_title_right = (TextView) findViewById(R.id.titlebar_right_Txt);
		tv_title_right.setVisibility(View.VISIBLE);
		tv_title_right.setText("提交");
		((RelativeLayout) findViewById(R.id.rl_gogn)).setVisibility(View.GONE);
		tv_apply_type = (TextView) findViewById(R.id.tv_apply_type);
		tv_per_approver = (TextView) findViewById(R.id.tv_per_approver);
		tv_start_time = (TextView) findViewById(R.id.tv_start_time);
		tv_end_time = (TextView) findViewById(R.id.tv_end_time);
		mTv_approval_flow = (TextView) findViewById(R.id.tv_approval_flow);
		mRl_select_way = (RelativeLayout) findViewById(R.id.rl_select_way);
		rl_apply_starttime = (RelativeLayout) findViewById(R.id.rl_apply_starttime);
		rl_apply_endtime = (RelativeLayout) findViewById(R.id.rl_apply_endtime);
		et_applynum = (EditText) findViewById(R.id.et_applynum);
		et_dec_content = (EditText) findViewById(R.id.et_dec_content);

		mRl_select_way.setOnClickListener(this);
		tv_apply_type.setOnClickListener(this);
		rl_apply_starttime.setOnClickListener(this);
		rl_apply_endtime.setOnClickListener(this);
		tv_title_right.setOnClickListener(this);

		// Any code other than "1", "2" or "3" leaves the type label with its layout text.
		if (overtime_type != null) {
			if ("1".equals(overtime_type)) {
				tv_apply_type.setText("工作日");
			} else if ("2".equals(overtime_type)) {
				tv_apply_type.setText("双休日");
			} else if ("3".equals(overtime_type)) {
				tv_apply_type.setText("节假日");
			}
		}
		if (start_time != null) {
			tv_start_time.setText(start_time);
		}
		if (end_time != null) {
			tv_end_time.setText(end_time);
		}
		if (time != null) {
			et_applynum.setText(time);
		}
		if (reason != null) {
			et_dec_content.setText(reason);
		}
		// The flow name is shown only when an id came with it, so a name without an id is not
		// displayed.
		if (node_name_id != null) {
			mTv_approval_flow.setText(mNode_name);
		}
	}

	@Override
	public void onClick(View v) {
		// Only the approval-flow branch uses this intent.
		Intent intent = new Intent();
		switch (v.getId()) {
			case R.id.titlebar_left_ll:
				dialog();
				break;
			case R.id.titlebar_right_Txt:
				// checkParam also refreshes start_time and end_time from the labels, and LoadData
				// sends those values, so the order matters.
				if (checkParam()) {
					LoadData();
				}
				break;
			case R.id.tv_apply_type:
				dialogOverType();
				break;
			case R.id.rl_select_way:
				// The chooser's answer arrives in onActivityResult under request code 400.
				intent.putExtra("type", "21");
				intent.setClass(this, ChooseApprovalFlowActivity.class);
				startActivityForResult(intent, 400);
				break;
			case R.id.rl_apply_starttime:
				showStartDate();
				break;
			case R.id.rl_apply_endtime:
				showEndDate();
				break;
			default:
				break;
		}
	}

	/**
	 * 加班类型对话框
	 */
	private void dialogOverType() {
		View view = View.inflate(this, R.layout.do_select_overtime_ytpe, null);
		TextView tv_workday = (TextView) view.findViewById(R.id.tv_work_day);
		TextView tv_weekday = (TextView) view.findViewById(R.id.tv_weekend);
		TextView tv_holiday = (TextView) view.findViewById(R.id.tv_holiday);
		final Dialog dialog = new Dialog(this, R.style.friend_dialog);
		dialog.setContentView(view);
		dialog.show();
		tv_workday.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each option shows its own text and sets the code that initView maps back to the
				// same label.
				tv_apply_type.setText(tv_workday.getText().toString().trim());
				overtime_type = "1";
				dialog.cancel();
			}
		});

		tv_weekday.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				tv_apply_type.setText(tv_weekday.getText().toString().trim());
				overtime_type = "2";
				dialog.cancel();
			}
		});

		tv_holiday.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				overtime_type = "3";
				tv_apply_type.setText(tv_holiday.getText().toString().trim());
				dialog.cancel();
			}
		});

	}

	/**
	 * 确认退出编辑的对话框
	 */
	private void dialog() {
		View views = View.inflate(this, R.layout.dialog_del, null);
		TextView tv_title = (TextView) views.findViewById(R.id.tv_title);
		Button btn_left = (Button) views.findViewById(R.id.tv_left);
		Button btn_right = (Button) views.findViewById(R.id.tv_right);
		tv_title.setText("确定退出编辑吗");
		final Dialog dialog = new Dialog(this, R.style.friend_dialog);
		dialog.setContentView(views);
		dialog.show();
		btn_left.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		btn_right.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Confirming leaves without submitting. Any edits on screen are dropped.
				finish();
				dialog.cancel();
			}
		});
	}


	/**
	 * 显示选择开始 日期
	 */
	private void showStartDate() {
		DatePickerDialog dialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear,
								  int dayOfMonth) {
				mDate.set(Calendar.YEAR, year);
				mDate.set(Calendar.MONTH, monthOfYear);
				mDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);
				SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd",
						Locale.US);
				// Calendar months are zero-based, so a picker monthOfYear of 2 formats as "03".
				date = formatter.format(mDate.getTime());
				dateStr = DateUtil.DateToLong(date, "yyyy-MM-dd");
			}

		}, today.get(Calendar.YEAR), today.get(Calendar.MONTH),
				today.get(Calendar.DAY_OF_MONTH));
		// 时间对话框先显示，日期对话框盖在其上
		showStartTimeDialog();
		dialog.show();
	}

	/**
	 * 开始时间 为了再显示 日后期后的时间 这样传入日期
	 */
	public void showStartTimeDialog() {
		final Calendar calendar = Calendar.getInstance();
		Dialog dialog = new TimePickerDialogView(this, new TimePickerDialog.OnTimeSetListener() {
			@Override
			public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
					// If the time is confirmed while no start day has ever been picked, the time
					// is discarded and the label keeps its text.
					if (TextUtils.isEmpty(date)) return;

					// Only the minute is zero-padded. Hour 9, minute 5 gives "<date> 9:05:00".
					// SimpleDateFormat parsing accepts a one-digit hour here because ':' separates
					// the fields, so checkParam's "HH" pattern still reads it.
					startTimeStr = date + " " + hourOfDay + ":" + (minute < 10 ? ("0" + minute) : minute) + ":00";

				tv_start_time.setText(startTimeStr);
			}
		}, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true);
		dialog.setTitle("请选择时间");
		dialog.show();
		// show() does not block, so this clears the previous value right away. The callback
		// rebuilds it later, and the label keeps its old text until then.
		startTimeStr = "";
	}

	/**
	 * 结束日期的选择
	 */
	private void showEndDate() {
		DatePickerDialog dialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear,
								  int dayOfMonth) {
				mDate.set(Calendar.YEAR, year);
				mDate.set(Calendar.MONTH, monthOfYear);
				mDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);
				SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd",
						Locale.US);
				// Writes endDate, the day that showEndTimeDialog joins with the chosen time.
				endDate = formatter.format(mDate.getTime());
				dateStr = DateUtil.DateToLong(date, "yyyy-MM-dd");
			}

		}, today.get(Calendar.YEAR), today.get(Calendar.MONTH),
				today.get(Calendar.DAY_OF_MONTH));
		// 时间对话框先显示，日期对话框盖在其上
		showEndTimeDialog();
		dialog.show();
	}
	/**
	 * 结束时间
	 */
	public void showEndTimeDialog() {
		final Calendar calendar = Calendar.getInstance();
		Dialog dialog = new TimePickerDialogView(this, new TimePickerDialog.OnTimeSetListener() {
			@Override
			public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
					// Mirrors the start-time rule: no end day means the chosen time is ignored.
					if (TextUtils.isEmpty(endDate)) return;
					// Same format as the start time, so the two strings compare correctly once
					// checkParam parses them.
					endTimeStr = endDate + " " + hourOfDay + ":" + (minute < 10 ? ("0" + minute) : minute) + ":00";
				tv_end_time.setText(endTimeStr);
			}
		}, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true);
		dialog.setTitle("请选择时间");
		dialog.show();
		endTimeStr = "";
	}
	/**
	 * 获取 本人的直接上级
	 */
	private void getLeaderName() {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		// Identifies the current user and company so the server can return that user's direct
		// superiors.
		params.put("user_id", SharedPrefUtil.getUserID());
		params.put("company_id", SharedPrefUtil.getCompID());

		client.get("http://app.server.example/apis/common/leader", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
										  byte[] responseBody) {
						try {
							JSONObject response = new JSONObject(new String(
									responseBody));
							if (JsonUtil.isSuccess(response)) {
								String result = response.getString("result");
								reportObjeceList = JSON
										.parseArray(
												result,
												AddDayReportActivity.Item.class);
								// Names are joined with commas, so a list of A, B and C shows
								// "A,B,C". An empty list makes get(0) throw, and the catch below
								// leaves the label unchanged.
								String names = reportObjeceList.get(0).name;
						        if(reportObjeceList.size()>1){
						            for(int i =1;i<reportObjeceList.size();i++){
						                String tempName = reportObjeceList.get(i).name;
						                names = names+","+tempName;
						            }
								}
								tv_per_approver.setText(names);
							} else {
								JsonUtil.toastWrongMsg(UpdataOverTimeActivity.this,
										response);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
										  byte[] responseBody, Throwable error) {
						// Only network or HTTP failures reach here. A server-side error flag is
						// handled by toastWrongMsg above.
						toast("请检查网络");
					}
				});
	}

	private boolean checkParam() {
		// Taken from the labels, so values prefilled from the intent are sent when the user did
		// not pick new times.
		start_time = tv_start_time.getText().toString().trim();
		end_time = tv_end_time.getText().toString().trim();
		// The checks run in order, and only the first failing one shows its toast.
		if (TextUtils.isEmpty(tv_apply_type.getText().toString().trim())) {
			toast("请选择加班日期类型");
			return false;
		}

		else if (TextUtils.isEmpty(tv_start_time.getText().toString().trim())) {
			toast("请选择加班开始时间");
			return false;
		}

		else if (TextUtils.isEmpty(tv_end_time.getText().toString().trim())) {
			toast("请选择加班结束时间");
			return false;
		}

		else if (TextUtils.isEmpty(et_applynum.getText().toString().trim())) {
			toast("加班小时数不能为空");
			return false;
		}
		else{
			// Start after end is rejected, and equal times pass. If either string does not match
			// the pattern, the exception is caught and the order check is skipped.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");//小写的mm表示的是分钟
			try {
				Date date1 = sdf.parse(start_time);
				Date date2 = sdf.parse(end_time);
				// A start of "<day> 10:00:00" with an end of "<day> 9:30:00" gives compareTo > 0,
				// so the submit is refused.
				if (date1.compareTo(date2)>0) {
					toast("结束日期需大于开始日期");
					return false;
				}
			}catch (Exception e){

			}

			}
		return true;
	}

	/**
	 * 修改申请加班
	 */
	private void LoadData() {
		// Hours and reason are read at submit time. The other fields come from state that the
		// pickers, the chooser or the intent set earlier.
		String applyNum = et_applynum.getText().toString().trim();
		String decContent = et_dec_content.getText().toString().trim();
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("user_id", SharedPrefUtil.getUserID());
		params.put("company_id", SharedPrefUtil.getCompID());
		params.put("node_name_id", node_name_id);
		params.put("overtime_type", overtime_type);
		// Identifies which existing overtime request the server should update.
		params.put("overtimeid", item_id);
		params.put("begin_time", start_time);
		params.put("end_time", end_time);
		params.put("overtime_hour", applyNum);
		params.put("reason", decContent);
		// The modal dialog stays up until one of the two callbacks dismisses it.
		final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
		client.post("http://app.server.example/apis/overtime/overtime-edit01", params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
										  byte[] responseBody) {
						dlg.dismiss();
						try {
							JSONObject response = new JSONObject(new String(
									responseBody));
							if (JsonUtil.isSuccess(response)) {
								// RESULT_OK tells the launching screen that the request changed.
								setResult(RESULT_OK);
								ActivityUtil.finish(UpdataOverTimeActivity.this);
							} else {
								JsonUtil.toastWrongMsg(UpdataOverTimeActivity.this,
										response);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
										  byte[] responseBody, Throwable error) {
						dlg.dismiss();
						String message;
						try {
							// The server message is shown only if the failure body is JSON with a
							// "message" field. A null or non-JSON body is caught, and no toast
							// appears.
							JSONObject jo = new JSONObject(
									new String(responseBody));
							message = jo.getString("message");
							toast(message);
						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled chooser leaves the current flow and label as they were.
		if (resultCode != RESULT_OK) {
			return;
		}
		switch (requestCode) {
			case 400:
				if (data != null) {
					// Replaces the node_name_id that LoadData sends, keeping the label and the
					// submitted id in step.
					node_name_id = data.getExtras().getString("node_name_id");
					mTv_approval_flow.setText(data.getExtras().getString("node_name"));
				}
				break;
		}
	}
}

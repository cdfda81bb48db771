/*
 * Edits or deletes an existing time-off request. onCreate fetches the user's total balance and
 * copies the request's id, dates, hours and reason from the launching Intent into fields. It fills
 * the form from those fields and fetches the approver names. Start and end are each chosen with a
 * date dialog stacked over a time dialog, and their callbacks share the date, datEnd and mDate
 * fields. The title bar's right button runs checkParam and then LoadData, which sends the
 * begindate and enddate fields that checkParam just set. Delete and back each ask for confirmation
 * first.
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

/**
 * 调休编辑
 * 
 */
public class PaidLeaveEditActivity extends BaseActivity implements View.OnClickListener {

	private TextView tv_title;
	private TextView tv_right_txt;// 右边的文字按钮
	private TextView tv_left_txt;// 左边的文字按钮
	private TextView tv_paidtime_01;//总的调休时间
	private TextView tv_paidtime_02;//可以的调休时间
	private TextView tv_start_time;
	private TextView tv_end_time;
	private EditText et_reason;//申请理由
	private EditText et_hours;//申请调休时长

	private Button btn_delete;//删除
	private TextView time_name;//审批人的名字

	/**
	 * Starts empty and is replaced by the list parsed in getLeaderName; only the names are used,
	 * to fill the approver label.
	 */
	List<AddDayReportActivity.Item> reportObjeceList = new ArrayList<AddDayReportActivity.Item>();// 审批人列表
	/**
	 * Shared by both date pickers: each pick overwrites its year, month and day, so start and end
	 * do not keep separate calendars.
	 */
	protected Calendar mDate = Calendar.getInstance();
    String dateStr = "";
    String dateEnd = "";
    /**
     * Captured once at creation; both date pickers open at this day rather than at the request's
     * own dates.
     */
    Calendar today = Calendar.getInstance();
    /**
     * This and the next four fields are assigned from Intent extras in onCreate and are null when
     * an extra is absent.
     */
    String id = "";
	String startTiem = "";
	String endTime = "";
	String approver_per = "";//审批人的名字
	String time = "";//时间
	String reason = "";//理由

	/**
	 * Filled by checkParam from the trimmed text views, then sent by LoadData; both hold "date
	 * H:mm:00" strings when picked through the dialogs.
	 */
	String begindate = "";//开始时间
	String enddate = "";//结束时间
	/**
	 * Raw result string of the balance request; still empty when initData runs, because the
	 * response arrives later.
	 */
	String allPaidtime = "";//总调休时间
	String systime = "";

	/**
	 * Parsed from allPaidtime with Integer.valueOf; a non-numeric result throws inside the
	 * callback's try and leaves this at 0.
	 */
	int alltime = 0;//把总调休时间转为int类型
	int paidtime = 0;
	int sytime = 0;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_paidleave_edit);
		// Asynchronous: its handler runs on the main thread only after onCreate returns, so
		// tv_paidtime_01, found later in initView, is set by the time the response is handled.
		LoadPaidleaveTime();
		Intent i=getIntent();
		id=i.getStringExtra("id");
		 startTiem=i.getStringExtra("begin_date");
		 endTime=i.getStringExtra("end_time");
		 time=i.getStringExtra("time");
		 reason=i.getStringExtra("reason");


		// Must follow the extras reads, since initView ends in initData, which copies those fields
		// into the views.
		initView();
		setListener();
		getLeaderName();
	}


	private void initView() {
		
		tv_title = (TextView) findViewById(R.id.titlebar_title);
		tv_title.setText("编辑调休申请");
		tv_left_txt = (TextView) findViewById(R.id.titlebar_left_Txt);
		tv_left_txt.setVisibility(View.VISIBLE);
		tv_right_txt = (TextView) findViewById(R.id.titlebar_right_Txt);
		tv_right_txt.setVisibility(View.VISIBLE);
		tv_right_txt.setText(R.string.complete);
		time_name= (TextView) findViewById(R.id.tv_reportObject);
		btn_delete= (Button) findViewById(R.id.btn_del);
		btn_delete.setVisibility(View.VISIBLE);

		tv_start_time= (TextView) findViewById(R.id.tv_sdate);
		tv_end_time= (TextView) findViewById(R.id.tv_edate);
		et_hours= (EditText) findViewById(R.id.et_hours);
		// Phone input gives a numeric keypad but also allows symbols; checkParam only tests that
		// the text is non-empty.
		et_hours.setInputType(InputType.TYPE_CLASS_PHONE);
		et_reason= (EditText) findViewById(R.id.et_01);
		et_reason.setVisibility(View.VISIBLE);
		tv_paidtime_01= (TextView) findViewById(R.id.tv_paidtime);
		tv_paidtime_02= (TextView) findViewById(R.id.tv_paid_time_01);
        initData();
	}

	private void initData() {
		// The single time extra fills both the available-time label and the editable hours field.
		tv_paidtime_02.setText(time);
		// Usually empty at this point; LoadPaidleaveTime's success callback overwrites this label.
		tv_paidtime_01.setText(allPaidtime);
		// getLeaderName's success callback later replaces this with the fetched names.
		time_name.setText(approver_per);
		tv_start_time.setText(startTiem);
		tv_end_time.setText(endTime);
		et_hours.setText(time);
		et_reason.setText(reason);
	}

	private void setListener() {
		tv_left_txt.setOnClickListener(this);
		tv_right_txt.setOnClickListener(this);
		tv_start_time.setOnClickListener(this);
		tv_end_time.setOnClickListener(this);
		btn_delete.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btn_del:
			dialogDetele();
			break;
		case R.id.titlebar_left_Txt:
			dialog();
			break;
		case R.id.titlebar_right_Txt:
			//编辑
			if(checkParam()){
				LoadData();
			}
			break;
		case R.id.tv_edate:
			showeNDDate();
			break;
		case R.id.tv_sdate:
			showStartDate();
			break;
		}
	}
/*
 * 检查输入
 */

	private boolean checkParam() {
		// Side effect: these fields are what LoadData sends, so LoadData must not run without this
		// call first.
		begindate= tv_start_time.getText().toString().trim();
		enddate= tv_end_time.getText().toString().trim();

		if (TextUtils.isEmpty(tv_start_time.getText().toString().trim())) {
			toast("请选择开始时间");
			return false;
		}
		if (TextUtils.isEmpty(tv_end_time.getText().toString().trim())) {
			toast("请选择结束时间时间");
			return false;
		}
		if (TextUtils.isEmpty(et_hours.getText().toString().trim())) {
			toast("请输入调休时间！！！");
			return false;
		}
		// parse reads only the leading yyyy-MM-dd and ignores the trailing time, so the check is
		// per day. If parsing fails, the exception is caught and the method still returns true.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		try {
			Date d1 = sdf.parse(begindate);
			Date d2 = sdf.parse(enddate);
			// A start day after the end day gives a positive result and rejects. The same day
			// gives 0 and passes, whatever the hours.
			if (d1.compareTo(d2) > 0) {
				toast("结束日期小于开始日期");
				return false;
			}
		} catch (Exception e) {
		}
		return true;
	}

	private void LoadData() {
		reason = et_reason.getText().toString().trim();
		// Sent as text exactly as typed, after trimming.
		String hours=et_hours.getText().toString().trim();
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		// The id from the Intent selects which request the server updates.
		params.put("id", id);
		params.put("company_id", SharedPrefUtil.getCompID());
		params.put("begin_date", begindate);
		params.put("end_date", enddate);
		params.put("time", hours);
		params.put("reason", reason);
		// Stays up until one of the two callbacks dismisses it.
		final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
		client.get("http://app.hfhp.com/apis/days-off/edit-reset", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int i, Header[] h, byte[] arg2) {
						dlg.dismiss();
						try {
							JSONObject json = new JSONObject(new String(arg2));
							// JsonUtil decides success from the parsed body; on success the screen
							// closes, otherwise its message is shown.
							if (JsonUtil.isSuccess(json)) {
								ActivityUtil.finish(PaidLeaveEditActivity.this);
							} else {
								JsonUtil.toastWrongMsg(PaidLeaveEditActivity.this,
										json);
							}

						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] h,
										  byte[] arg2, Throwable arg3) {
						dlg.dismiss();
						try {
							// The body may be null or not JSON; either throws here, is caught and
							// logged, and the user then sees no message.
							String str = new String(arg2);
							JSONObject json = new JSONObject(str);
							String msg = json.getString("message");
							toast( msg);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}
	/*
		 * 删除调休申请*/
	private void deleteData()
	{
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("id", id);
		params.put("company_id", SharedPrefUtil.getCompID());
		// Unlike the edit request, delete also sends the user id.
		params.put("user_id", SharedPrefUtil.getUserID());
		final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
		client.get("http://app.hfhp.com/apis/days-off/delete-reset", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int i, Header[] h, byte[] arg2) {
						dlg.dismiss();
						try {
							JSONObject json = new JSONObject(new String(arg2));
							if (JsonUtil.isSuccess(json)) {
								// A successful delete closes the screen the same way a successful
								// edit does.
								ActivityUtil.finish(PaidLeaveEditActivity.this);
							} else {
								JsonUtil.toastWrongMsg(PaidLeaveEditActivity.this,
										json);
							}

						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] h,
										  byte[] arg2, Throwable arg3) {
						dlg.dismiss();
						try {
							String str = new String(arg2);
							JSONObject json = new JSONObject(str);
							String msg = json.getString("message");
							toast( msg);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});

	}


	/*开始时间*/
	private void showStartDate() {
		DatePickerDialog.OnDateSetListener d = new DatePickerDialog.OnDateSetListener() {
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				mDate.set(Calendar.YEAR, year);
				mDate.set(Calendar.MONTH, monthOfYear);
				mDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd",Locale.US);
				// Kept in a field so the time dialog's listener, which fires after this, can
				// prefix it to the chosen time.
				date = sdf.format(mDate.getTime());
				dateStr = DateUtil.DateToLong(date, "yyyy-MM-dd");
			}
		};

		// 建立日期选择对话框，时间对话框先显示，日期对话框显示在其上方
		DatePickerDialog dateDialog = new DatePickerDialog(this, d, today.get(Calendar.YEAR), today
				.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
		// The time dialog is shown first so the date dialog opens on top of it. The user therefore
		// picks the date before the time, and date is set before the time listener reads it.
		showStartTimeDialog();
		dateDialog.show();
	}

	private String date="";
	String startDateTime="";

	/**
	 * 显示时间对话框
	 */
	public void showStartTimeDialog() {
		Calendar c = Calendar.getInstance();
		Dialog timeDialog = new TimePickerDialogView(
                this, new TimePickerDialog.OnTimeSetListener() {
              public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                  // If no date has been picked yet in this activity, the chosen time is ignored. A
                  // date from an earlier pick still applies.
                  if (TextUtils.isEmpty(date)) return;
                  // The hour is not padded but the minute is: 9 and 5 give "9:05:00", and 14 and
                  // 30 give "14:30:00".
                  startDateTime = date + " " + hourOfDay + ":" + (minute < 10 ? "0" + minute : minute) + ":" + "00";
                tv_start_time.setText(startDateTime);
              }
          }, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), true
        );
		timeDialog.setTitle("请选择时间");
		timeDialog.show();
		// show does not block, so this reset runs at once; the listener assigns the real value
		// later.
		startDateTime="";
	}


	/*结束时间*/

	private void showeNDDate() {
		DatePickerDialog.OnDateSetListener d = new DatePickerDialog.OnDateSetListener() {
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				mDate.set(Calendar.YEAR, year);
				mDate.set(Calendar.MONTH, monthOfYear);
				mDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd",Locale.US);
				// Stored separately from date so the end time dialog combines the end day, not the
				// start day.
				datEnd = sdf.format(mDate.getTime());
				dateStr = DateUtil.DateToLong(date, "yyyy-MM-dd");
			}
		};

		// 建立日期选择对话框，时间对话框先显示，日期对话框显示在其上方
		DatePickerDialog dateDialog = new DatePickerDialog(this, d, today.get(Calendar.YEAR), today
				.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
		// Same stacking as for the start: the time dialog goes underneath and the date dialog is
		// answered first.
		showEndTimeDialog();
		dateDialog.show();
	}

	private String datEnd="";
	String endDateTime="";

	/**
	 * 显示时间对话框
	 */
	public void showEndTimeDialog() {
		Calendar c = Calendar.getInstance();
		Dialog timeDialog = new TimePickerDialogView(
                this, new TimePickerDialog.OnTimeSetListener() {
              public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                 // Same guard and formatting as the start time, but reading datEnd and writing the
                 // end view.
                 if (TextUtils.isEmpty(datEnd)) return;
                 endDateTime = datEnd + " " + hourOfDay + ":" + (minute < 10 ? "0" + minute : minute) + ":" + "00";
                tv_end_time.setText(endDateTime);
              }
          }, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), true
        );
		timeDialog.setTitle("请选择时间");
		timeDialog.show();
		endDateTime="";
	}

	/**
	 * Exit confirmation: the left button only closes the dialog, and the right one leaves without
	 * sending any edits.
	 */
	private void dialog() {
		View view = View.inflate(this, R.layout.dialog_del, null);
		TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
		Button btn_left = (Button) view.findViewById(R.id.tv_left);
		Button btn_right = (Button) view.findViewById(R.id.tv_right);
		tv_title.setText("确定退出编辑吗");
		final Dialog dialog = new Dialog(this, R.style.friend_dialog);
		dialog.setContentView(view);
		dialog.show();
		btn_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.cancel();
			}
		});
		btn_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The activity is finished before the dialog is cancelled; the dialog was created
				// on this activity's context.
				finish();
				dialog.cancel();
			}
		});
	}
	/*
	 * 从服务器取得审批人名字
	 */
	private void getLeaderName() {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("user_id", SharedPrefUtil.getUserID());
		params.put("company_id", SharedPrefUtil.getCompID());
		client.get("http://app.hfhp.com/apis/common/leader", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int i, Header[] h, byte[] arg2) {
						try {
							JSONObject json = new JSONObject(new String(arg2));
							if (JsonUtil.isSuccess(json)) {
								// The result is a JSON array parsed into Item objects. If the
								// array is empty, get(0) throws, the exception is caught, and the
								// label keeps its previous text.
								String result = json.getString("result");
								reportObjeceList = JSON.parseArray(
										result, AddDayReportActivity.Item.class);
								String names = reportObjeceList.get(0).name;
								// Names are joined with commas in server order: A, B and C become
								// "A,B,C".
								if (reportObjeceList.size() > 1) {
									for (int j = 1; j < reportObjeceList
											.size(); j++) {
										names += ","
												+ reportObjeceList.get(j).name;
									}
								}
								time_name.setText(names);
							} else {
								JsonUtil.toastWrongMsg(PaidLeaveEditActivity.this,
										json);
							}

						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] h,
										  byte[] arg2, Throwable arg3) {
						// Unlike the other requests, this one shows no progress dialog, and on
						// failure it toasts a fixed network hint instead of reading the body.
						toast("请检查网络");
					}
				});

	}

	/*
	 * 删除确认对话框
	 */
	private void dialogDetele() {
		View view = View.inflate(this, R.layout.dialog_del, null);
		TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
		Button btn_left = (Button) view.findViewById(R.id.tv_left);
		Button btn_right = (Button) view.findViewById(R.id.tv_right);
		tv_title.setText("确定删除吗");
		final Dialog dialog = new Dialog(this, R.style.friend_dialog);
		dialog.setContentView(view);
		dialog.show();
		btn_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.cancel();
			}
		});
		// Confirming starts deleteData and closes this dialog at once, while deleteData's own
		// progress dialog covers the request.
		btn_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				deleteData();
				dialog.cancel();
			}
		});
	}
	/*
	 *从服务器取得总调休时间
	 */
	private void LoadPaidleaveTime() {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("user_id", SharedPrefUtil.getUserID());
		params.put("company_id", SharedPrefUtil.getCompID());
		// Shown from onCreate, so it appears as the screen opens and blocks input until the
		// balance request answers.
		final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
		client.get("http://app.hfhp.com/apis/days-off/reset", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int i, Header[] h, byte[] arg2) {
				dlg.dismiss();
				try {
					JSONObject json = new JSONObject(new String(arg2));
					if (JsonUtil.isSuccess(json)) {
						// The result is kept as text for display and also parsed to an int below.
						allPaidtime = json.getString("result");
						tv_paidtime_01.setText(json.getString("result"));
						alltime = Integer.valueOf(allPaidtime);
					} else {
						JsonUtil.toastWrongMsg(PaidLeaveEditActivity.this, json);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(int statusCode, Header[] h, byte[] arg2, Throwable arg3) {
				dlg.dismiss();
				try {
					String str = new String(arg2);
					JSONObject json = new JSONObject(str);
					String msg = json.getString("message");
					toast( msg);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});


	}



}

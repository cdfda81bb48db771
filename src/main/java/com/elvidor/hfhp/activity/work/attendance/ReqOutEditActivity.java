/*
 * Lets the user edit or delete one existing outing request. The record's id and values come in
 * through Intent extras and fill the form. A leader lookup fills the read-only report-to field.
 * The "complete" button first runs checkParam, which validates the form and copies the trimmed
 * start and end times into begindate and enddate. LoadData then posts those fields to the update
 * endpoint. The delete button asks for confirmation and then calls the delete endpoint. On
 * success, either request closes the activity; otherwise it shows the server's message as a toast.
 */
package com.elvidor.hfhp.activity.work.attendance;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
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

public class ReqOutEditActivity extends BaseActivity implements View.OnClickListener {
	private TextView tv_title; // 标题
	private TextView tv_left_txt; // 返回
	private TextView tv_right_txt; // 完成
	private TextView tv_out_date; // 外出日期
	private TextView tv_start_time; // 外出时间
	private TextView time_name; // 汇报对象
	private EditText et_reason; // 外出事由
	private Button btn_delete;

	/**
	 * Reused by the date picker callback to build the chosen date, so it keeps whatever the
	 * previous pick set until the next one overwrites it.
	 */
	protected Calendar mDate = Calendar.getInstance();
	/**
	 * Replaced wholesale by the leader lookup response; its entries' names are joined to fill the
	 * report-to field.
	 */
	List<AddDayReportActivity.Item> reportObjeceList = new ArrayList<AddDayReportActivity.Item>();
	String dateStr = "";
	String dateEnd = "";
	/**
	 * Captured once at creation and used only as the date picker's default when the out-date field
	 * cannot be parsed.
	 */
	Calendar today = Calendar.getInstance();
	private TextView tv_end_time;
	/**
	 * These hold the Intent extras for the record being edited; getStringExtra gives null for any
	 * extra the caller did not put.
	 */
	String id = "";
	String outDate = "";
	String startTime = "";
	String endTime = "";
	String reasong = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reqout_new);
		Intent intet = getIntent();
		id = intet.getStringExtra("id");
		outDate = intet.getStringExtra("outDate");
		startTime = intet.getStringExtra("startTime");
		endTime = intet.getStringExtra("endTime");
		reasong = intet.getStringExtra("reasong");
		getLeaderName();
		initView();
		setListener();
	}

	private void initView() {
		tv_title = (TextView) findViewById(R.id.titlebar_title);
		tv_title.setText("编辑外出申请");
		tv_left_txt = (TextView) findViewById(R.id.titlebar_left_Txt);
		tv_left_txt.setVisibility(View.VISIBLE);
		tv_right_txt = (TextView) findViewById(R.id.titlebar_right_Txt);
		tv_right_txt.setVisibility(View.VISIBLE);
		tv_right_txt.setText(R.string.complete);
		time_name = (TextView) findViewById(R.id.tv_reportObject);
		tv_out_date = (TextView) findViewById(R.id.tv_outdate);
		btn_delete = (Button) findViewById(R.id.btn_del);
		btn_delete.setVisibility(View.VISIBLE);
		tv_start_time = (TextView) findViewById(R.id.tv_sdate);
		tv_end_time = (TextView) findViewById(R.id.tv_edate);
		et_reason = (EditText) findViewById(R.id.et_01);
		// Fills the form with the record being edited so that an unchanged submit sends back the
		// same values.
		tv_out_date.setText(outDate);
		tv_start_time.setText(startTime);
		tv_end_time.setText(endTime);
		et_reason.setText(reasong);
		Log.e("aaaaaaaaaaaaaaaaaacccccccccccccc", reasong + "=============================hhhhhhhhhhhhhhhhhhh");
	}

	private void setListener() {
		tv_left_txt.setOnClickListener(this);
		tv_right_txt.setOnClickListener(this);
		tv_out_date.setOnClickListener(this);
		tv_start_time.setOnClickListener(this);
		tv_end_time.setOnClickListener(this);
		btn_delete.setOnClickListener(this);
	}

	/**
	 * Filled only by checkParam and read by LoadData, so they always hold the times as of the last
	 * successful validation.
	 */
	String begindate = "";
	String enddate = "";

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebar_left_Txt:
			dialog();
			break;
		case R.id.titlebar_right_Txt:
			// LoadData relies on checkParam having just refreshed begindate and enddate; calling
			// it directly would send stale or empty times.
			if (checkParam())
				LoadData();
			break;
		case R.id.btn_del:
			dialogDetele();
			break;
		case R.id.tv_outdate:
			showOutDate();
			break;
		case R.id.tv_sdate:
			showStartTimeDialog();
			break;
		case R.id.tv_edate:
			showEndTimeDialog();
			break;
		default:
			break;
		}
	}

	/**
	 * The record id sent with this request comes from the Intent. The out date and reason are read
	 * straight from the views, while the times come from the fields checkParam prepared.
	 */
	private void LoadData() {// 更新外出申请
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("id", id);
		params.put("company_id", SharedPrefUtil.getCompID());
		params.put("out_date", tv_out_date.getText().toString().trim());
		params.put("begin_date", begindate);
		params.put("end_date", enddate);
		params.put("reason", et_reason.getText().toString().trim());
		final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
		client.post("http://api.example/apis/work-out/update", params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				// The progress dialog is dismissed first in both callbacks, so it closes even when
				// parsing the reply throws.
				dlg.dismiss();
				try {
					JSONObject jObj = new JSONObject(new String(responseBody));
					if (JsonUtil.isSuccess(jObj)) {
						ActivityUtil.finish(ReqOutEditActivity.this);
					} else {
						JsonUtil.toastWrongMsg(ReqOutEditActivity.this, jObj);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				dlg.dismiss();
				try {
					// Error replies are expected to carry a JSON "message". If the body is null or
					// not JSON, the exception is only printed and no toast appears.
					JSONObject obj = new JSONObject(new String(responseBody));
					String msg = obj.getString("message");
					toast(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * The parameter names here are userid and companyid, without the underscores the update
	 * request uses, so they must match this endpoint's own naming.
	 */
	private void deleteData() {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("id", id);
		params.put("userid", SharedPrefUtil.getUserID());
		params.put("companyid", SharedPrefUtil.getCompID());
		final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
		client.get("http://api.example/apis/work-out/delete", params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				dlg.dismiss();
				try {
					JSONObject jObj = new JSONObject(new String(responseBody));
					if (JsonUtil.isSuccess(jObj)) {
						ActivityUtil.finish(ReqOutEditActivity.this);
					} else {
						JsonUtil.toastWrongMsg(ReqOutEditActivity.this, jObj);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				dlg.dismiss();
				try {
					JSONObject obj = new JSONObject(new String(responseBody));
					String msg = obj.getString("message");
					toast(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * The start and end times are copied into the request fields before any check, so a failed
	 * validation still overwrites them.
	 */
	private boolean checkParam() {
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
		// Only hours and minutes are compared, so 23:00 to 01:00 is rejected as ending before it
		// starts. Equal times pass, because only compareTo > 0 fails.
		SimpleDateFormat format = new SimpleDateFormat("HH:mm");
		try {
			Date date_begin = format.parse(begindate);
			Date date_end = format.parse(enddate);
			if (date_begin.compareTo(date_end) > 0) {
				toast("结束时间小于开始时间");
				return false;
			}
		} catch (Exception e) {
		}
		return true;
	}

	private void getLeaderName() {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("user_id", SharedPrefUtil.getUserID());
		params.put("company_id", SharedPrefUtil.getCompID());
		client.get("http://api.example/apis/common/leader", params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				try {
					JSONObject jObj = new JSONObject(new String(responseBody));
					if (JsonUtil.isSuccess(jObj)) {
						String jArray = jObj.getString("result");
						reportObjeceList = JSON.parseArray(jArray, AddDayReportActivity.Item.class);
						// Indexing element 0 throws on an empty or null result; the catch below
						// absorbs it and the field stays blank.
						String nameList = reportObjeceList.get(0).name;
						if (reportObjeceList.size() > 1) {
							// Joins the names with commas, e.g. three leaders A, B, C become
							// "A,B,C".
							for (int i = 1; i < reportObjeceList.size(); i++) {
								nameList = nameList + "," + reportObjeceList.get(i).name;
							}
						}
						time_name.setText(nameList);
					} else {
						JsonUtil.toastWrongMsg(ReqOutEditActivity.this, jObj);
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

	private void showOutDate() {
		String oldDate = tv_out_date.getText().toString().trim();
		int year = 0;
		int month = 0;
		int day = 0;
		// A stored value such as "yyyy-MM-dd" is split on dashes. Anything of four characters or
		// fewer leaves all three at 0, so the picker falls back to today.
		if (oldDate.length() > 4) {
			year = Integer.parseInt(oldDate.split("-")[0]);
			month = Integer.parseInt(oldDate.split("-")[1]);
			day = Integer.parseInt(oldDate.split("-")[2]);
		}
		DatePickerDialog dp = null;
		dp = new DatePickerDialog(ReqOutEditActivity.this, new DatePickerDialog.OnDateSetListener() {

			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				mDate.set(Calendar.YEAR, year);
				mDate.set(Calendar.MONTH, monthOfYear);
				mDate.set(Calendar.DATE, dayOfMonth);
				// 更新编辑框中的时间
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
				String dateStr1 = sdf.format(mDate.getTime());
				// DateUtil converts the chosen day into dateStr; the visible field gets the plain
				// yyyy-MM-dd text.
				dateStr = DateUtil.DateToLong(dateStr1, "yyyy-MM-dd");
				tv_out_date.setText(dateStr1);
			}
		}, year == 0 ? today.get(Calendar.YEAR) : year, month == 0 ? today.get(Calendar.MONTH) : month - 1,
				day == 0 ? today.get(Calendar.DAY_OF_MONTH) : day);
		dp.show();
	}

	public void showStartTimeDialog() {
		Calendar calendar = Calendar.getInstance();
		Dialog dialog = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
			@Override
			public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
				// The listener fires only after the dialog is shown and startStr is reset below,
				// so the text becomes a leading space plus the time, e.g. 9 and 5 give " 9:05".
				// checkParam trims that space before parsing.
				startStr += " " + hourOfDay + ":" + (minute < 10 ? "0" + minute : minute);

				tv_start_time.setText(startStr);
			}
		}, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true);
		dialog.setTitle("请选择时间");
		dialog.show();
		startStr = "";
	}

	String startStr = "";
	String endStr = "";

	public void showEndTimeDialog() {
		Calendar calendar = Calendar.getInstance();
		Dialog dialog = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
			@Override
			public void onTimeSet(TimePicker view, int hourOfDay, int minute) {

				// Minutes are zero-padded but hours are not, e.g. 14 and 3 give "14:03" and 9 and
				// 30 give "9:30"; both still parse as HH:mm in checkParam.
				endStr = hourOfDay + ":" + (minute < 10 ? "0" + minute : minute);

				tv_end_time.setText(endStr);
				Log.e("aaaaaaaaaaaa", endStr + "+++++++++++++++++++++++++++++++++++===================" + endStr);
			}
		}, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true);
		dialog.setTitle("请选择时间");
		dialog.show();
		// This reset runs right after show and before any pick, since the listener builds the
		// value later.
		endStr = "";
	}

	/**
	 * 返回对话框
	 */
	private void dialog() {
		final Dialog dialog;
		View dialog_layout = View.inflate(this, R.layout.dialog_del, null);
		TextView tv_title = (TextView) dialog_layout.findViewById(R.id.tv_title);
		Button tv_left = (Button) dialog_layout.findViewById(R.id.tv_left);
		Button tv_right = (Button) dialog_layout.findViewById(R.id.tv_right);
		tv_title.setText("确定退出编辑吗");
		dialog = new Dialog(this, R.style.friend_dialog);
		dialog.setContentView(dialog_layout);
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
				// Closes the activity without saving; any edits in the form are discarded.
				finish();
				dialog.cancel();
			}
		});
	}

	/**
	 * 删除确认对话框
	 */
	private void dialogDetele() {
		final Dialog dialog;
		View dialog_layout = View.inflate(this, R.layout.dialog_del, null);
		TextView tv_title = (TextView) dialog_layout.findViewById(R.id.tv_title);
		Button tv_left = (Button) dialog_layout.findViewById(R.id.tv_left);
		Button tv_right = (Button) dialog_layout.findViewById(R.id.tv_right);
		tv_title.setText("确定删除吗");
		dialog = new Dialog(this, R.style.friend_dialog);
		dialog.setContentView(dialog_layout);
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
				// The confirmation dialog closes at once while the delete request is still in
				// flight; the activity finishes only when the server reports success.
				deleteData();
				dialog.cancel();
			}
		});
	}
}

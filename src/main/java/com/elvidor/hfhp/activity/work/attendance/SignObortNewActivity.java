/*
 * Builds a form for reporting an attendance exception. The user picks a date, a period type and a
 * reason, may type an explanation, and submits the record to the server. On creation it starts a
 * request for the user's direct leaders and shows their names when the response arrives. It then
 * binds the views and click handlers. The period dialog stores a numeric type. The reason comes
 * from a separate list screen, whose result fills the reason id and label. The date picker writes
 * a yyyy-MM-dd string into the date field. The title bar's right text validates the three picked
 * fields and posts the record, and the left text asks for confirmation before closing.
 */
package com.elvidor.hfhp.activity.work.attendance;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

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
import java.util.List;
import java.util.Locale;

import org.apache.http.Header;
import org.json.JSONObject;

public class SignObortNewActivity extends BaseActivity implements View.OnClickListener {

	private EditText et_reason;
	private TextView tv_title,tv_left_txt,tv_right_txt,tv_sign_date,tv_sign_time,tv_sign_reason,time_name;
	/**
	 * Period type sent as error_type: 1 for the work-day option, 2 for weekend and 3 for holiday,
	 * as set in dialogChooseType. It stays 1 if the dialog is never used.
	 */
	private int type = 1;					//异常类型
	/**
	 * Reused across date picks; each pick overwrites its year, month and day before it is
	 * formatted.
	 */
	protected Calendar mDate = Calendar.getInstance();
	/**
	 * Replaced by the parsed leader list when the leader request succeeds.
	 */
	List<AddDayReportActivity.Item> reportObjeceList = new ArrayList<AddDayReportActivity.Item>();
	String dateStr = "";
	Calendar today = Calendar.getInstance();
	String reasonName = "";
	/**
	 * Reason key returned by the reason list screen and sent as error_cause; empty until a reason
	 * is picked.
	 */
	String id = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_signabort_new);
		// Starts the asynchronous leader lookup; the names are filled into time_name only when the
		// response arrives.
		getLeaderName();
		initView();
		setListener();
	}

	private void initView() {
		tv_title = (TextView) findViewById(R.id.titlebar_title);
		tv_title.setText("新建考勤异常");
		tv_left_txt = (TextView) findViewById(R.id.titlebar_left_Txt);
		tv_left_txt.setVisibility(View.VISIBLE);
		tv_right_txt = (TextView) findViewById(R.id.titlebar_right_Txt);
		tv_right_txt.setVisibility(View.VISIBLE);
		tv_right_txt.setText(R.string.complete);
		time_name = (TextView) findViewById(R.id.tv_reportObject);
		et_reason = (EditText) findViewById(R.id.et_01);
		tv_sign_date = (TextView) findViewById(R.id.tv_sdate);
		tv_sign_time = (TextView) findViewById(R.id.tv_sign_shiduan);
		tv_sign_reason = (TextView) findViewById(R.id.tv_sign_reason);
	}
	private void setListener() {
		tv_left_txt.setOnClickListener(this);
		tv_right_txt.setOnClickListener(this);
		tv_sign_time.setOnClickListener(this);
		tv_sign_date.setOnClickListener(this);
		tv_sign_reason.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebar_left_Txt:
			dialog();
			break;
		case R.id.titlebar_right_Txt:
			// Submission happens only when date, period and reason all have a value; otherwise
			// checkParam shows a hint and nothing is sent.
			if(checkParam()){
				completeData();
			}
			break;
		case R.id.tv_sign_shiduan:
			dialogChooseType();
			break;
		case R.id.tv_sdate:				//修改日期
			showStartDate();
			break;
		case R.id.tv_sign_reason:			//选择异常原因
			// Request code 200 and flag "1" open the reason list in its creation-form mode. The
			// list answers with result code 200 when a row is tapped.
			Intent intent = new Intent();
			intent.setClass(this, SignReasonListActivity.class);
			intent.putExtra("flag", "1");
			startActivityForResult(intent, 200);
			break;
		default:
			break;
		}
	}
	
	//判断必填项
	private boolean checkParam() {
		// The checks run in order and stop at the first empty field, so each tap shows at most one
		// toast.
		if(TextUtils.isEmpty(tv_sign_date.getText().toString().trim())){
			toast("请选择异常日期");
			return false;
		}
		if(TextUtils.isEmpty(tv_sign_time.getText().toString().trim())){
			toast("请选择异常时段");
			return false;
		}
		if(TextUtils.isEmpty(tv_sign_reason.getText().toString().trim())){
			toast("请选择异常原因");
			return false;
		}
		return true;
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the result code is checked. Backing out of the reason list gives RESULT_CANCELED,
		// which leaves the previous id and label unchanged.
		if(resultCode == 200){
			id = data.getExtras().getString("id");
			reasonName = data.getExtras().getString("name");
			tv_sign_reason.setText(reasonName);
		}
	}
	
	
	
	
	private void completeData(){
		// The date text is sent exactly as shown, in the yyyy-MM-dd form written by the picker.
		String dt = tv_sign_date.getText().toString().trim();
		String summary = et_reason.getText().toString().trim();
		
		
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams param = new RequestParams();
		
		param.put("userid", SharedPrefUtil.getUserID());
		param.put("companyid", SharedPrefUtil.getCompID());
		param.put("error_date", dt);
		param.put("error_type", type);
		param.put("error_cause", id);
		// Free-text explanation; it may be empty because checkParam does not require it.
		param.put("reason", summary);
		
		// The modal spinner stays up until one of the callbacks dismisses it.
		final ProgressDialog dlg = ProgressDialog.show(SignObortNewActivity.this, "", "请稍等");
		client.post("http://app.attendance-api.example/apis/attendance-error/error-create", param, new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				dlg.dismiss();
				try {
					JSONObject json = new JSONObject(new String(responseBody));
					// On success the form closes. Otherwise the server's error message is shown
					// and the form stays open for another try.
					if (JsonUtil.isSuccess(json)) {
						ActivityUtil.finish(SignObortNewActivity.this);
					}else{
						JsonUtil.toastWrongMsg(SignObortNewActivity.this,json);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				dlg.dismiss();
				try {
					// A failed request may still carry a JSON body with a message. If the body is
					// missing or is not JSON, the catch falls back to the network hint.
					JSONObject json = new JSONObject(new String(responseBody));
					String errormessage = json.getString("message");
					toast(errormessage);
				} catch (Exception e) {
					e.printStackTrace();
					toast("请检查网络");
				}
			}
		});

	}
	
	/**
	 * Shows a three-option dialog. Each option copies its own label into the period field, sets
	 * type to 1, 2 or 3, and closes the dialog.
	 */
	private void dialogChooseType() {
		View view = View.inflate(SignObortNewActivity.this,
				R.layout.do_select_sign_ytpe, null);
		final TextView tv_workday = (TextView) view.findViewById(R.id.tv_work_day);
		final TextView tv_weekday = (TextView) view.findViewById(R.id.tv_weekend);
		final TextView tv_holiday = (TextView) view.findViewById(R.id.tv_holiday);
		final Dialog dialog = new Dialog(SignObortNewActivity.this,R.style.friend_dialog);
		dialog.setContentView(view);
		dialog.show();
		tv_workday.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tv_sign_time.setText(tv_workday.getText().toString().trim());
				type = 1;
				dialog.cancel();
			}
		});
		tv_weekday.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tv_sign_time.setText(tv_weekday.getText().toString().trim());
				type = 2;
				dialog.cancel();
			}
		});
		tv_holiday.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tv_sign_time.setText(tv_holiday.getText().toString().trim());
				type = 3;
				dialog.cancel();
			}
		});
	}
	
	/**
	 * 获取直属领导
	 */
	private void getLeaderName() {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams param = new RequestParams();
		
		param.put("user_id", SharedPrefUtil.getUserID());
		param.put("company_id", SharedPrefUtil.getCompID());
		
		client.get("http://app.attendance-api.example/apis/common/leader", param, new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				try {
					JSONObject json = new JSONObject(new String(responseBody));
					if (JsonUtil.isSuccess(json)) {
						String result = json.getString("result");
						// The result is a JSON array of leader items, and their names are joined
						// with commas. For example, three leaders named A, B and C show as
						// "A,B,C".
						reportObjeceList = JSON.parseArray(result, AddDayReportActivity.Item.class);
						String names = reportObjeceList.get(0).name;
						if (reportObjeceList.size() > 1) {
							for (int i = 1; i < reportObjeceList.size(); i++) {
								names = names + "," + reportObjeceList.get(i).name;
							}
						}
						time_name.setText(names);
					}else{
						JsonUtil.toastWrongMsg(SignObortNewActivity.this,json);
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
	 * Opens a date picker seeded from the date field when it holds a yyyy-MM-dd value, and from
	 * today otherwise.
	 */
	private void showStartDate() {
		DatePickerDialog d;

		String time = tv_sign_date.getText().toString().trim();
		int year = 0;
		int month = 0;
		int day = 0;
		// Any text longer than four characters is split on "-" as year, month and day.
		if (time.length() > 4) {
			year = Integer.parseInt( time.split("-")[0] );
			month = Integer.parseInt( time.split("-")[1] );
			day = Integer.parseInt( time.split("-")[2] );
		}
		d = new DatePickerDialog(SignObortNewActivity.this,
						new DatePickerDialog.OnDateSetListener() {

							@Override
							public void onDateSet(DatePicker view, int year,
									int monthOfYear, int dayOfMonth) {
								mDate.set(Calendar.YEAR, year);
								mDate.set(Calendar.MONTH, monthOfYear);
								mDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);
								SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
								String date = dateFormat.format(mDate.getTime());
								dateStr = DateUtil.DateToLong(date,"yyyy-MM-dd");
								tv_sign_date.setText(date);
							}

						},
						year == 0 ? today.get(Calendar.YEAR) : year,
						month == 0 ? today.get(Calendar.MONTH) : month - 1,
						day == 0 ? today.get(Calendar.DAY_OF_MONTH) : day);
		d.show();
	}
	/**
	 * Confirmation before leaving. The left button only closes the dialog, and the right one
	 * finishes the activity without sending anything.
	 */
	private void dialog() {
		View view = View.inflate(SignObortNewActivity.this,R.layout.dialog_del, null);
		TextView name = (TextView) view.findViewById(R.id.tv_title);
		Button btn_left = (Button) view.findViewById(R.id.tv_left);
		Button btn_right = (Button) view.findViewById(R.id.tv_right);
		name.setText("确定退出编辑吗");
		final Dialog dialog = new Dialog(SignObortNewActivity.this,R.style.friend_dialog);
		dialog.setContentView(view);
		dialog.show();

		btn_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.cancel();
			}
		});

		btn_right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				dialog.cancel();
			}
		});
	}
}

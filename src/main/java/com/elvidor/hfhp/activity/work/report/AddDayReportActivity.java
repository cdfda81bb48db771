/*
 * Builds a work report form and submits it to the add-work-report endpoint. onCreate puts today's
 * date in dateFormat() into the date field and attaches a character counter to each of the three
 * text fields. It then asks for the user's own info to get a department id, and uses that id to
 * fetch the leader names shown as the report recipient. Subclasses reshape the report through the
 * protected hooks title, dateFormat, summaryHint, beginDate, endDate and showDate, and through the
 * type field, which is sent as report_type. Both the back key and the title bar's left text open a
 * confirm dialog before leaving.
 */
package com.elvidor.hfhp.activity.work.report;

import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.elvidor.hfhp.R;
import com.elvidor.hfhp.application.BaseActivity;
import com.elvidor.hfhp.util.ActivityUtil;
import com.elvidor.hfhp.util.DateUtil;
import com.elvidor.hfhp.util.JsonUtil;
import com.elvidor.hfhp.util.SharedPrefUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.apache.http.Header;
import org.json.JSONObject;

/****
 * 新增日报
 *
 */
public class AddDayReportActivity extends BaseActivity {

	/** 汇报对象 / 审批人：接口返回的上级列表中的一项 */
	public static class Item {
		public String name;
	}

	private TextView tv_title, tv_edit, tv_goback,
		tv_reportObject, tv_num01, tv_num02, tv_num03;
	/**
	 * Protected so that a subclass's date picker can write into the same field that submit reads.
	 */
	protected TextView tv_date;
	private EditText et_01, et_02, et_03;

	/** 1 日报 2 周报 3 月报 */
	protected String type = "1";
	/**
	 * Starts at the current time and keeps the last picked date, so each new picker opens on the
	 * previous choice.
	 */
	Calendar today = Calendar.getInstance();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_day_report);
		initView();
		initEvent();
		loadUserInfo();
	}

	private void initView() {
		doTitle();
		tv_reportObject = (TextView) findViewById(R.id.tv_reportObject);
		tv_date = (TextView) findViewById(R.id.tv_date);
		// This text must follow the format that beginDate and endDate parse; for a day report,
		// yyyy-MM-dd splits on dashes into three numbers.
		tv_date.setText(DateUtil.getDateNow(dateFormat()));

		et_01 = (EditText) findViewById(R.id.et_01);
		et_02 = (EditText) findViewById(R.id.et_02);
		et_03 = (EditText) findViewById(R.id.et_03);

		tv_num01 = (TextView) findViewById(R.id.tv_num01);
		tv_num01.setText("0");
		tv_num02 = (TextView) findViewById(R.id.tv_num02);
		tv_num02.setText("0");
		tv_num03 = (TextView) findViewById(R.id.tv_num03);
		tv_num03.setText("0");
	}

	private void doTitle() {
		tv_title = (TextView) findViewById(R.id.titlebar_title);
		tv_title.setText(title());

		tv_goback = (TextView) findViewById(R.id.titlebar_left_Txt);
		tv_goback.setVisibility(View.VISIBLE);

		tv_edit = (TextView) findViewById(R.id.titlebar_right_Txt);
		tv_edit.setVisibility(View.VISIBLE);
		tv_edit.setText(R.string.submit);
	}

	private void initEvent() {
		tv_goback.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog();
			}
		});
		tv_edit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				submit();
			}
		});
		tv_date.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showDate();
			}
		});
		// Each counter shows the full length of its own field and updates after every edit.
		et_01.addTextChangedListener(new CountWatcher(tv_num01));
		et_02.addTextChangedListener(new CountWatcher(tv_num02));
		et_03.addTextChangedListener(new CountWatcher(tv_num03));
	}

	/** 字数 */
	private static class CountWatcher implements TextWatcher {
		private final TextView tv_num;

		CountWatcher(TextView tv_num) {
			this.tv_num = tv_num;
		}

		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		public void afterTextChanged(Editable editable) {
			// The length is taken before any trim, so text of two letters plus three spaces shows
			// 5 here while submit sends num as 2.
			tv_num.setText("" + editable.length());
		}
	}

	//汇报对象
	private void loadUserInfo() {
		// The 5000 ms timeout applies only to this first call, and a failure here is silent, so
		// the leader lookup never runs.
		AsyncHttpClient client = new AsyncHttpClient();
		client.setTimeout(5000);
		RequestParams params = new RequestParams();
		params.put("user_id", SharedPrefUtil.getUserID());
		params.put("company_id", SharedPrefUtil.getCompID());
		client.get("http://app.workreport.example/apis/common/get-my-info", params, new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
					Throwable error) {
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				try {
					JSONObject object = new JSONObject(new String(responseBody));
					if (JsonUtil.isSuccess(object)) {
						// result is itself a JSON object string, and its department value is the
						// id passed on to loadLeader.
						JSONObject jObject = new JSONObject(object.getString("result"));
						loadLeader(jObject.getString("department"));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	//获取上级
	private void loadLeader(String department_id) {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("user_id", SharedPrefUtil.getUserID());
		params.put("department_id", department_id);
		params.put("company_id", SharedPrefUtil.getCompID());
		client.get("http://app.workreport.example/apis/common/get-my-leader", params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				try {
					JSONObject object = new JSONObject(new String(responseBody));
					if (JsonUtil.isSuccess(object)) {
						// Square brackets and double quotes are stripped from the result text, so
						// ["A","B"] is shown as A,B.
						String result = object.getString("result");
						tv_reportObject.setText(result.replace("[", "")
								.replace("]", "").replace("\"", ""));
					} else {
						JsonUtil.toastWrongMsg(AddDayReportActivity.this, object);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
					Throwable error) {
				toast("请检查网络");
			}
		});
	}

	/**
	 * 提交数据
	 */
	private void submit() {
		String date = tv_date.getText().toString().trim();
		String summary = et_01.getText().toString().trim();
		String plain = et_02.getText().toString().trim();
		String advice = et_03.getText().toString().trim();
		// Only the date and the summary are required; plan and advice may be sent empty.
		if (TextUtils.isEmpty(date)) {
			toast("请选择日期");
			return;
		}
		if (TextUtils.isEmpty(summary)) {
			toast(summaryHint());
			return;
		}
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("user_id", SharedPrefUtil.getUserID());
		params.put("company_id", SharedPrefUtil.getCompID());
		params.put("report_type", type);
		// The period comes from the subclass hooks; a day report sends the picked day as
		// begin_date and the following day as end_date.
		params.put("begin_date", beginDate(date));
		params.put("end_date", endDate(date));
		params.put("summary", summary);
		params.put("plain", plain);
		params.put("advice", advice);
		// num is the length of the trimmed summary, which can be less than the value the counter
		// shows.
		params.put("num", summary.length() + "");
		final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
		client.get("http://app.workreport.example/apis/work-report/add-work-report", params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				dlg.dismiss();
				try {
					JSONObject object = new JSONObject(new String(responseBody));
					// This runs on every parsed response, success included, so the server's
					// message is shown in both cases.
					JsonUtil.toastWrongMsg(AddDayReportActivity.this, object);
					if (JsonUtil.isSuccess(object)) {
						// The "home" broadcast goes out before the result is set and the screen
						// closes.
						Intent intent = new Intent("home");
						sendBroadcast(intent);
						setResult(RESULT_OK);
						ActivityUtil.finish(AddDayReportActivity.this);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
					Throwable error) {
				dlg.dismiss();
				toast("请检查网络");
			}
		});
	}

	protected String title() {
		return "新增日报";
	}

	protected String dateFormat() {
		return "yyyy-MM-dd";
	}

	protected String summaryHint() {
		return "请输入今天工作总结";
	}

	protected String beginDate(String date) {
		return date;
	}

	/**
	 * 日报日期的次日
	 */
	protected String endDate(String date) {
		// The date is split into year, month and day, and the month gets minus one because
		// Calendar months start at 0. Adding one DAY_OF_MONTH carries over month and year ends, so
		// the last day of December becomes the first of January.
		Calendar next = Calendar.getInstance();
		next.set(Integer.parseInt(date.split("-")[0]),
				Integer.parseInt(date.split("-")[1]) - 1,
				Integer.parseInt(date.split("-")[2]));
		next.add(Calendar.DAY_OF_MONTH, 1);
		return DateUtil.formatDateToString(next.getTime(), "yyyy-MM-dd");
	}

	/**
	 * 日期选择
	 */
	protected void showDate() {
		DatePickerDialog dialog = new DatePickerDialog(this,
				new OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						today.set(Calendar.YEAR, year);
						today.set(Calendar.MONTH, monthOfYear);
						today.set(Calendar.DAY_OF_MONTH, dayOfMonth);
						// The fixed yyyy-MM-dd pattern with Locale.US keeps the text in the form
						// that endDate splits and parses.
						tv_date.setText(new SimpleDateFormat("yyyy-MM-dd", Locale.US)
								.format(today.getTime()));
					}
				}, today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
		dialog.show();
	}

	/**
	 * 退出编辑对话框
	 */
	private void dialog() {
		View v = View.inflate(this, R.layout.dialog_del, null);
		TextView tv_title = (TextView) v.findViewById(R.id.tv_title);
		Button tv_left = (Button) v.findViewById(R.id.tv_left);
		Button tv_right = (Button) v.findViewById(R.id.tv_right);
		tv_title.setText("确定退出编辑吗");

		// The right button leaves without saving anything; the left one only closes the dialog.
		final Dialog dialog = new Dialog(this, R.style.friend_dialog);
		dialog.setContentView(v);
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
				finish();
				dialog.cancel();
			}
		});
	}

	@Override
	public void onBackPressed() {
		dialog();
	}
}

/*
 * Collects a new activity application and posts it. On open it fetches the approver names into
 * tv_reportObject, and submit later requires that field to be non-empty. Each date row opens a
 * date picker and a time picker; the date listener stores yyyy-MM-dd in a field, and the time
 * listener appends the time and writes the full text to the start or end view. submit validates
 * the form, parses both times, and posts; a success reply closes the screen with RESULT_OK. Both
 * back paths open a confirmation dialog instead of closing directly.
 */
package com.elvidor.hfhp.activity.work.admini_apply;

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
import android.widget.TextView;
import android.widget.TimePicker;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.elvidor.hfhp.R;
import com.elvidor.hfhp.application.BaseActivity;
import com.elvidor.hfhp.beans.ApprovalPerBean;
import com.elvidor.hfhp.util.JsonUtil;
import com.elvidor.hfhp.util.SharedPrefUtil;
import com.elvidor.hfhp.util.TimePickerDialogView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.http.Header;
import org.json.JSONObject;

public class AddActivityApplyActivity extends BaseActivity implements OnClickListener {

	private TextView	tv_title;
	private LinearLayout ll_goback;
	private TextView	tv_right;
	private TextView tv_reportObject;
	private LinearLayout ll_sDate;
	private LinearLayout ll_eDate;
	private TextView tv_sDate;
	private TextView tv_eDate;
	private EditText et_theme;
	private EditText et_money;
	private EditText et_objective;
	private EditText et_programme;
	/**
	 * Supplies the initial year, month and day for both date pickers.
	 */
	Calendar today = Calendar.getInstance();
	/**
	 * Month values from DatePicker and Calendar.MONTH are both zero-based, so listeners copy them
	 * across unchanged.
	 */
	protected Calendar	startCalendar	= Calendar.getInstance();
	protected Calendar	endCalendar	= Calendar.getInstance();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_activity_apply);
		initView();
		initEvent();
		loadReceiverPerson();
		
	}
	private void initView() {
		doTitle();
		tv_reportObject=(TextView)findViewById(R.id.tv_reportObject);
		ll_sDate=(LinearLayout)findViewById(R.id.ll_sDate);
		ll_eDate=(LinearLayout)findViewById(R.id.ll_eDate);
		tv_sDate=(TextView)findViewById(R.id.tv_sDate);
		tv_eDate=(TextView)findViewById(R.id.tv_eDate);
		et_theme=(EditText)findViewById(R.id.et_theme);
		et_money=(EditText)findViewById(R.id.et_money);
		et_objective=(EditText)findViewById(R.id.et_objective);
		et_programme=(EditText)findViewById(R.id.et_programme);
	}
	private void initEvent() {
		ll_goback.setOnClickListener(this);
		tv_right.setOnClickListener(this);
		ll_sDate.setOnClickListener(this);
		ll_eDate.setOnClickListener(this);
		
	}
	private void doTitle() {
		tv_title = (TextView) findViewById(R.id.titlebar_title);
		tv_title.setText("新建活动申请");
		ll_goback = (LinearLayout) findViewById(R.id.titlebar_left_ll);
		ll_goback.setVisibility(View.VISIBLE);
		
		tv_right = (TextView)findViewById(R.id.titlebar_right_Txt);
		tv_right.setText("完成");
		tv_right.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Fetches approvers with type "3" and joins their names with commas; an empty list shows
	 * tv_remind and leaves tv_reportObject empty, which later blocks submit.
	 */
	private void loadReceiverPerson(){
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("user_id", SharedPrefUtil.getUserID());
		params.put("company_id",SharedPrefUtil.getCompID());
		params.put("type","3");
		  
		client.get("http://app.office-apply.example/apis/examine/examine-users", params,new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				try {
					JSONObject object = new JSONObject(new String(responseBody));
						// The "result" member is parsed without the JsonUtil.isSuccess check used
						// by the other requests; a missing key throws and is only printed.
						List<ApprovalPerBean> list = JSON.parseArray(object.getString("result"), ApprovalPerBean.class);
						if(list.size() == 0){
							findViewById(R.id.tv_remind).setVisibility(View.VISIBLE);
						}else {
							String name = list.get(0).getName() ;
							if(list.size()> 1){
								for(int i =1;i<list.size();i++){
									name +=","+list.get(i).getName();
								}
							}
							tv_reportObject.setText(name);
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
	 * Builds the date dialog but shows the time dialog first, so the date dialog sits on top and
	 * is answered first.
	 */
	private void showStartDate() {
		DatePickerDialog dialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

			@Override
			public void onDateSet(DatePicker arg0, int year, int month, int monthDay) {
				startCalendar.set(Calendar.YEAR, year);
				startCalendar.set(Calendar.MONTH, month);
				startCalendar.set(Calendar.DAY_OF_MONTH, monthDay);
				SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
				// Stored in the field rather than shown, since the time listener combines it with
				// hour and minute.
				date = format.format(startCalendar.getTime());
			}
		}, today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
		showStartTimeDialog();
		dialog.show();
	}
	
	/**
	 * Holds the start date picked most recently; empty until the first date is set.
	 */
	private String date = "";
	public void showStartTimeDialog() {
		Calendar c = Calendar.getInstance();
		Dialog dialog = new TimePickerDialogView(this, new TimePickerDialog.OnTimeSetListener() {

			@Override
			public void onTimeSet(TimePicker arg0, int hour, int minute) {
				// If no start date has been chosen, the time choice is dropped and tv_sDate keeps
				// its text.
				if (TextUtils.isEmpty(date)) return;
				// Minutes are zero-padded but hours are not: 9:05 on the chosen date yields
				// "yyyy-MM-dd 9:05:00" with the date filled in.
				startTime = date + " " + hour + ":" + (minute < 10 ? "0" + minute : minute) + ":00";
				tv_sDate.setText(startTime);
			}
		}, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), true);
		dialog.setTitle("请选择时间");
		dialog.show();
		// Runs right after show(), before any choice, so a cancelled picker leaves startTime
		// empty; tv_sDate, not this field, is what submit reads.
		startTime = "";
	}
	
	String startTime = "";
	String endDate = "";
	String endTime = "";
	/**
	 * Mirrors showStartDate for the end side, writing endDate and then endTime.
	 */
	private void showEndDate() {
		DatePickerDialog dialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

			@Override
			public void onDateSet(DatePicker arg0, int year, int month, int monthDay) {
				endCalendar.set(Calendar.YEAR, year);
				endCalendar.set(Calendar.MONTH, month);
				endCalendar.set(Calendar.DAY_OF_MONTH, monthDay);

				SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
				endDate = format.format(endCalendar.getTime());
			}
		}, today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
		showEndTimeDialog();
		dialog.show();
	}
	
	public void showEndTimeDialog() {
		Calendar c = Calendar.getInstance();
		Dialog dialog = new TimePickerDialogView(this, new TimePickerDialog.OnTimeSetListener() {

			@Override
			public void onTimeSet(TimePicker arg0, int hour, int minute) {
				// Without an end date the time choice is ignored, as on the start side.
				if (TextUtils.isEmpty(endDate)) return;
				endTime = endDate + " " + hour + ":" + (minute < 10 ? "0" + minute : minute) + ":00";
				tv_eDate.setText(endTime);
			}
		}, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), true);
		dialog.setTitle("请选择时间");
		dialog.show();
		// Cleared immediately after showing, as startTime is.
		endTime = "";
	}
	/**
	 * Checks run in order: approver, theme, budget, start, end, objective. The first empty one
	 * toasts and stops. The programme may be empty. A time that does not parse toasts and stops
	 * too.
	 */
	private void submit() throws Exception{
		// Reads the displayed texts, so the start and end values are whatever the time listeners
		// last wrote into the views.
		String reportObject = tv_reportObject.getText().toString().trim();
		String theme = et_theme.getText().toString().trim();
		String money = et_money.getText().toString().trim();
		String sDate = tv_sDate.getText().toString().trim();
		String eDate = tv_eDate.getText().toString().trim();
		String objective = et_objective.getText().toString().trim();
		String programme = et_programme.getText().toString().trim();
		if(TextUtils.isEmpty(reportObject)){
			toast("请管理员设置财务审批权限");
			return;
		}else if (TextUtils.isEmpty(theme)) {
			toast("请填写活动主题");
			return;
		}else if (TextUtils.isEmpty(money)) {
			toast("请填写活动预算");
			return;
		}else if (TextUtils.isEmpty(sDate)) {
			toast("请选择活动开始时间");
			return;
		}else if (TextUtils.isEmpty(eDate)) {
			toast("请选择活动结束时间");
			return;
		}else if (TextUtils.isEmpty(objective)) {
			toast("请填写活动目的");
			return;
		}
		// Pattern matches the strings built by the time listeners; the field values are sent
		// unchanged, not reformatted from the parsed dates.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); 
		Date fromDate;
		Date toDate;
		try {
			fromDate = format.parse(sDate);
		} catch (ParseException e) {
			toast("请选择活动开始时间");
			return;
		}
		try {
			toDate = format.parse(eDate);
		} catch (ParseException e) {
			toast("请选择活动结束时间");
			return;
		}
		// Only a start later than the end is refused; equal start and end times pass.
		if(fromDate.compareTo(toDate)>0){
			toast("结束时间需大于开始时间");
			return;
		}

		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("user_id", SharedPrefUtil.getUserID());
		params.put("company_id",SharedPrefUtil.getCompID());
		params.put("theme",theme);
		params.put("budget",money);
		params.put("begin_time",sDate);
		params.put("end_time",eDate);
		params.put("target",objective);
		params.put("plan",programme);
		  
		final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
		// A success reply sets RESULT_OK and finishes; otherwise the screen stays open for edits.
		client.post("http://app.office-apply.example/apis/active/add-active01", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] res) {
				dlg.dismiss();
				try {
					JSONObject object = new JSONObject(new String(res));
					// Called on every parsed reply, before the success check.
					JsonUtil.toastWrongMsg(AddActivityApplyActivity.this, object);
					if (JsonUtil.isSuccess(object)) {
						setResult(RESULT_OK);
						finish();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
				dlg.dismiss();
				toast("请检查网络");
			}
		});
	}
	
	
	//判断是修改还是删除
		private void dialog(final int type) {
			
			// Only type 1 is passed in this class, from the back button and onBackPressed.
			View container = View.inflate(AddActivityApplyActivity.this,R.layout.dialog_del, null);
			TextView textView = (TextView) container.findViewById(R.id.tv_title);
			Button btnOk = (Button) container.findViewById(R.id.tv_left);
			Button btnCancel = (Button) container.findViewById(R.id.tv_right);
			
			if(1 == type){
				textView.setText(R.string.determine_edit);
			}else if(2 == type){
				textView.setText(R.string.determine_delete);
			}
			
			final Dialog dialog = new Dialog(this, R.style.friend_dialog);
			
			dialog.setContentView(container);
			dialog.show();
			
			// The tv_left button only dismisses the dialog and keeps the form.
			btnOk.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dialog.cancel();
					
				}
			});
			btnCancel.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// For type 1 the tv_right button closes the screen without submitting and sets
					// no result.
					if(1 == type){
						finish();
						dialog.cancel();
					}else if(2 == type){
						dialog.cancel();
					}
				}
			});
		}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK)
			return;
		
	}
	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.titlebar_left_ll:
			dialog(1);
			break;
		case R.id.titlebar_right_Txt:
			// Other exceptions from submit() are logged with no toast.
			try {
				submit();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.ll_sDate:
			// Opens both pickers for the start time; the end row does the same through
			// showEndDate.
			showStartDate();
			break;
		case R.id.ll_eDate:
			showEndDate();
			break;

		default:
			break;
		}
	}
	@Override
	public void onBackPressed() {
		dialog(1);
	}
	
}

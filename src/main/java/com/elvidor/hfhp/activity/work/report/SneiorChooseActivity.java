/*
 * Lets the user pick report filter criteria and hands them back to the calling screen as a result.
 * Report type and read status are kept as code strings ("0" for all, then "1" to "3" or "1" to "2"
 * for the choices), and dealUiType and dealUiStatus mirror them in the buttons. The department
 * comes back from DepartOfSonListActivity through onActivityResult, and the dates come from two
 * date pickers. Reset clears the stored values to empty strings. Confirm returns departId,
 * reportType, reportStatus and the yyyy-MM-dd start and end text with RESULT_OK, then finishes.
 */
package com.elvidor.hfhp.activity.work.report;

import android.annotation.TargetApi;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvidor.hfhp.R;
import com.elvidor.hfhp.application.BaseActivity;
import com.elvidor.hfhp.util.DateUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class SneiorChooseActivity extends BaseActivity implements View.OnClickListener{

	private LinearLayout ly_goback;
	private TextView title;
	private TextView tv_all_report;
	private TextView tv_dayreport;
	private TextView tv_weekreport;
	private TextView tv_monthreport;
	private TextView tv_all;
	private TextView tv_yidu;
	private TextView tv_weidu;
	private TextView tv_departname;
	private TextView tv_start_time;
	private TextView tv_end_time;
	private RelativeLayout ll_reset;
	private RelativeLayout ll_confirm;
	
	/**
	 * These are empty until the user taps a choice, and empty again after reset. An empty value
	 * goes back unchanged on confirm, while the buttons show it as "all".
	 */
	String reportType="";
	String reportStatus="";
	String departName="";
	String departId="";
	/**
	 * These hold the picked dates as converted by DateUtil.DateToLong; confirm sends strstart and
	 * strend instead, so these values stay within this screen.
	 */
	String startTime="";
	String endTime="";
	/**
	 * The picked dates as yyyy-MM-dd text; these are the values confirm returns.
	 */
	String strstart = "";
	String strend = "";
	/**
	 * Each pick overwrites only year, month and day, so the time of day stays as it was when the
	 * activity was created; the yyyy-MM-dd format ignores it.
	 */
	protected Calendar start = Calendar.getInstance();
	protected Calendar end = Calendar.getInstance();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_senior_choose);
		
		initView();
		

	}
	/**
	 * TargetApi tells lint that the setBackground calls here, which need API 16, are intended.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private void initView() {
		ly_goback=(LinearLayout) findViewById(R.id.titlebar_left_ll);
		ly_goback.setVisibility(View.VISIBLE);
		
		title=(TextView) findViewById(R.id.titlebar_title);
		title.setText("高级筛选");
		
		tv_all_report=(TextView) findViewById(R.id.tv_all_report);
		tv_dayreport =(TextView) findViewById(R.id.tv_dayreport);
		tv_weekreport = (TextView) findViewById(R.id.tv_weekreport);
		tv_monthreport = (TextView) findViewById(R.id.tv_monthreport);
		// The screen opens with "all" highlighted in both groups, even though reportType and
		// reportStatus start empty.
		tv_all_report.setTextColor(getResources().getColor(R.color.white));
		tv_all_report.setBackground(getResources().getDrawable(R.drawable.circle_red_tv));
		
		tv_all=(TextView) findViewById(R.id.tv_all);
		tv_yidu=(TextView) findViewById(R.id.tv_yidu);
		tv_weidu=(TextView) findViewById(R.id.tv_weidu);
		tv_all.setTextColor(getResources().getColor(R.color.white));
		tv_all.setBackground(getResources().getDrawable(R.drawable.circle_red_tv));
		
		tv_departname=(TextView) findViewById(R.id.tv_departname);
		tv_start_time=(TextView) findViewById(R.id.tv_start_time);
		tv_end_time=(TextView) findViewById(R.id.tv_end_time);
		
		ll_reset=(RelativeLayout) findViewById(R.id.ll_reset);
		ll_confirm=(RelativeLayout) findViewById(R.id.ll_confirm);
		
		tv_all_report.setOnClickListener(this);
		tv_dayreport.setOnClickListener(this);
		tv_weekreport.setOnClickListener(this);
		tv_monthreport.setOnClickListener(this);
		tv_all.setOnClickListener(this);
		tv_yidu.setOnClickListener(this);
		tv_weidu.setOnClickListener(this);
		
		tv_departname.setOnClickListener(this);
		tv_start_time.setOnClickListener(this);
		tv_end_time.setOnClickListener(this);
		ll_reset.setOnClickListener(this);
		ll_confirm.setOnClickListener(this);

	}
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	@Override
	public void onClick(View v) {
		// Each choice stores its code and then restyles its group; the stored codes are sent only
		// on confirm.
		switch(v.getId()){
		// Backing out finishes without setResult, so the caller receives RESULT_CANCELED and no
		// filter values.
		case R.id.titlebar_left_ll:
			finish();
			break;
		case R.id.tv_all_report:
			//0,全部,1,日报,2,周报,3月报
			reportType="0";
			dealUiType(reportType);
			
			break;
		case R.id.tv_dayreport:
			reportType="1";
			dealUiType(reportType);
			break;
		case R.id.tv_weekreport:
			reportType="2";
			dealUiType(reportType);
			break;
		case R.id.tv_monthreport:
			reportType="3";
			dealUiType(reportType);
			break;
		case R.id.tv_all:
			reportStatus="0";
			dealUiStatus(reportStatus);
			break;
		case R.id.tv_yidu:
			reportStatus="1";
			dealUiStatus(reportStatus);
			break;
		case R.id.tv_weidu:
			reportStatus="2";
			dealUiStatus(reportStatus);
			break;
		case R.id.tv_departname:
			Intent intentDepart=new Intent();
			intentDepart.setClass(this, DepartOfSonListActivity.class);
			// Request code 400 is the value onActivityResult matches to read the chosen
			// department.
			startActivityForResult(intentDepart, 400);
			break;
		
		case R.id.tv_start_time:
			showStartTime();
			break;
		case R.id.tv_end_time:
			showEndTime();
			break;
		// Reset restyles only the two "all" buttons and empties the stored codes, dates and
		// department id; departName keeps its last value.
		case R.id.ll_reset:
			
			tv_all_report.setTextColor(getResources().getColor(R.color.white));
			tv_all_report.setBackground(getResources().getDrawable(R.drawable.circle_red_tv));
			
			tv_all.setTextColor(getResources().getColor(R.color.white));
			tv_all.setBackground(getResources().getDrawable(R.drawable.circle_red_tv));

			tv_departname.setText("");
			
			departId="";
			startTime="";
			endTime="";
			strstart="";
			strend="";
			reportStatus="";
			reportType="";
			tv_start_time.setText("");
			tv_end_time.setText("");
			break;
		case R.id.ll_confirm:
			// startTime and endTime carry the formatted text, not the DateUtil.DateToLong values,
			// and any field never set goes back as an empty string.
			Intent intent=new Intent();
			intent.putExtra("departId", departId);
			intent.putExtra("reportType", reportType);
			intent.putExtra("reportStatus", reportStatus);
			intent.putExtra("startTime", strstart);
			intent.putExtra("endTime", strend);
			setResult(RESULT_OK, intent);
			finish();
			break;

		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled or failed pick returns before the request code is checked, so the previous
		// department stays selected.
		switch (resultCode) {
		case RESULT_OK:
			break;
		default:
			return;
		}

		switch (requestCode) {
		case 400:
			if (data != null) {
				 // The picker returns the department name under val and its id under key; only the
				 // id is sent back on confirm.
				 departName = data.getStringExtra("val");
				 departId = data.getStringExtra("key");
				tv_departname.setText(departName);
				
			}
			break;
		
		default:
			break;
		}
	}
	
	private void showStartTime(){
		
		Calendar calendar = Calendar.getInstance();	
			// Text longer than four characters is taken to be yyyy-MM-dd and split on dashes, so
			// the picker reopens at the date shown. Empty text leaves a, b and c at 0, so the
			// picker opens at today.
			String startTimes = tv_start_time.getText().toString().trim();
			int times = startTimes.length();
			int a = 0;
			int b = 0;
			int c = 0;
			if (times > 4) {
				a = Integer.parseInt(startTimes.split("-")[0]);
				b = Integer.parseInt(startTimes.split("-")[1]);
				c = Integer.parseInt(startTimes.split("-")[2]);
			
			}
			// The picker's month is zero-based while the text is one-based, hence b-1: text with
			// month 07 opens the picker at month index 6.
			DatePickerDialog datePickerDialog = new DatePickerDialog(this,
					new DatePickerDialog.OnDateSetListener() {
						@Override
						public void onDateSet(DatePicker view, int year,
								int monthOfYear, int dayOfMonth) {
							// onDateSet returns the zero-based month, so it is stored into start
							// as is, and SimpleDateFormat prints it one-based again.
							start.set(Calendar.YEAR, year);
							start.set(Calendar.MONTH, monthOfYear);
							start.set(Calendar.DAY_OF_MONTH, dayOfMonth);
							// Locale.US keeps the digits and dashes in the form the split above
							// parses on the next open.
							SimpleDateFormat sdf = new SimpleDateFormat(
									"yyyy-MM-dd", Locale.US);
							strstart = sdf.format(start.getTime());
							startTime = DateUtil.DateToLong(
									strstart, "yyyy-MM-dd");
							
							// Writing the text back lets the next showStartTime call reopen the
							// picker at this date.
							tv_start_time.setText(strstart);
						}

					}, a==0?calendar.get(Calendar.YEAR):a,
					b==0?calendar.get(Calendar.MONTH):b-1,
							c==0?calendar.get(Calendar.DAY_OF_MONTH):c);

			
			datePickerDialog.show();
		
	}
	/**
	 * Mirrors showStartTime for the end date, writing to end, strend, endTime and tv_end_time
	 * instead.
	 */
	private void showEndTime(){

		Calendar calendar = Calendar.getInstance();
		String endTimes = tv_end_time.getText().toString().trim();
		int times = endTimes.length();
		int a = 0;
		int b = 0;
		int c = 0;
		if (times > 4) {
			a = Integer.parseInt(endTimes.split("-")[0]);
			b = Integer.parseInt(endTimes.split("-")[1]);
			c = Integer.parseInt(endTimes.split("-")[2]);
		}
		DatePickerDialog datePickerDialog = new DatePickerDialog(this,
				new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year,
										  int monthOfYear, int dayOfMonth) {
						// calendar value is zero based
						end.set(Calendar.YEAR, year);
						end.set(Calendar.MONTH, monthOfYear);
						end.set(Calendar.DAY_OF_MONTH, dayOfMonth);
						SimpleDateFormat sdf = new SimpleDateFormat(
								"yyyy-MM-dd", Locale.US);
						strend = sdf.format(end.getTime());
						endTime = DateUtil.DateToLong(
								strend, "yyyy-MM-dd");
						tv_end_time.setText(strend);

					}

				}, a == 0 ? calendar.get(Calendar.YEAR) : a,
				b == 0 ? calendar.get(Calendar.MONTH) : b - 1,
				c == 0 ? calendar.get(Calendar.DAY_OF_MONTH) : c);

		datePickerDialog.show();
		
	}
	/**
	 * Highlights the button for the given type code with white text on circle_red_tv, and resets
	 * the other three to tv_color_01 on circle_white_bg_01. Any code other than "1", "2" or "3",
	 * including "0" and the empty string, highlights "all".
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private void dealUiType(String reportType2){
		
				//0,全部,1,日报,2,周报,3月报
		
		if("1".equals(reportType2)){
			tv_dayreport.setTextColor(getResources().getColor(R.color.white));
			tv_dayreport.setBackground(getResources().getDrawable(R.drawable.circle_red_tv));
			
			tv_all_report.setTextColor(getResources().getColor(R.color.tv_color_01));
			tv_all_report.setBackground(getResources().getDrawable(R.drawable.circle_white_bg_01));
			tv_weekreport.setTextColor(getResources().getColor(R.color.tv_color_01));
			tv_weekreport.setBackground(getResources().getDrawable(R.drawable.circle_white_bg_01));
			tv_monthreport.setTextColor(getResources().getColor(R.color.tv_color_01));
			tv_monthreport.setBackground(getResources().getDrawable(R.drawable.circle_white_bg_01));
			
		}else if("2".equals(reportType2)){
			tv_weekreport.setTextColor(getResources().getColor(R.color.white));
			tv_weekreport.setBackground(getResources().getDrawable(R.drawable.circle_red_tv));

			tv_all_report.setTextColor(getResources().getColor(R.color.tv_color_01));
			tv_all_report.setBackground(getResources().getDrawable(R.drawable.circle_white_bg_01));
			tv_dayreport.setTextColor(getResources().getColor(R.color.tv_color_01));
			tv_dayreport.setBackground(getResources().getDrawable(R.drawable.circle_white_bg_01));
			tv_monthreport.setTextColor(getResources().getColor(R.color.tv_color_01));
			tv_monthreport.setBackground(getResources().getDrawable(R.drawable.circle_white_bg_01));
			
		}else if("3".equals(reportType2)){
			tv_monthreport.setTextColor(getResources().getColor(R.color.white));
			tv_monthreport.setBackground(getResources().getDrawable(R.drawable.circle_red_tv));
			
			tv_all_report.setTextColor(getResources().getColor(R.color.tv_color_01));
			tv_all_report.setBackground(getResources().getDrawable(R.drawable.circle_white_bg_01));
			tv_dayreport.setTextColor(getResources().getColor(R.color.tv_color_01));
			tv_dayreport.setBackground(getResources().getDrawable(R.drawable.circle_white_bg_01));
			tv_weekreport.setTextColor(getResources().getColor(R.color.tv_color_01));
			tv_weekreport.setBackground(getResources().getDrawable(R.drawable.circle_white_bg_01));
			
		}else{
			tv_all_report.setTextColor(getResources().getColor(R.color.white));
			tv_all_report.setBackground(getResources().getDrawable(R.drawable.circle_red_tv));
			
			tv_dayreport.setTextColor(getResources().getColor(R.color.tv_color_01));
			tv_dayreport.setBackground(getResources().getDrawable(R.drawable.circle_white_bg_01));
			tv_weekreport.setTextColor(getResources().getColor(R.color.tv_color_01));
			tv_weekreport.setBackground(getResources().getDrawable(R.drawable.circle_white_bg_01));
			tv_monthreport.setTextColor(getResources().getColor(R.color.tv_color_01));
			tv_monthreport.setBackground(getResources().getDrawable(R.drawable.circle_white_bg_01));
		}

	}
	/**
	 * Uses the same scheme as dealUiType for read status: "1" highlights tv_yidu, "2" highlights
	 * tv_weidu, and anything else, including empty, highlights tv_all.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private void dealUiStatus(String reportType2){
	
				//0,全部,1,已读,2,未读
		if("1".equals(reportType2)){
			tv_yidu.setTextColor(getResources().getColor(R.color.white));
			tv_yidu.setBackground(getResources().getDrawable(R.drawable.circle_red_tv));
			
			tv_all.setTextColor(getResources().getColor(R.color.tv_color_01));
			tv_all.setBackground(getResources().getDrawable(R.drawable.circle_white_bg_01));
			tv_weidu.setTextColor(getResources().getColor(R.color.tv_color_01));
			tv_weidu.setBackground(getResources().getDrawable(R.drawable.circle_white_bg_01));
			
		}else if("2".equals(reportType2)){
			tv_weidu.setTextColor(getResources().getColor(R.color.white));
			tv_weidu.setBackground(getResources().getDrawable(R.drawable.circle_red_tv));

			tv_all.setTextColor(getResources().getColor(R.color.tv_color_01));
			tv_all.setBackground(getResources().getDrawable(R.drawable.circle_white_bg_01));
			tv_yidu.setTextColor(getResources().getColor(R.color.tv_color_01));
			tv_yidu.setBackground(getResources().getDrawable(R.drawable.circle_white_bg_01));
			
		}else{
			tv_all.setTextColor(getResources().getColor(R.color.white));
			tv_all.setBackground(getResources().getDrawable(R.drawable.circle_red_tv));
			
			tv_yidu.setTextColor(getResources().getColor(R.color.tv_color_01));
			tv_yidu.setBackground(getResources().getDrawable(R.drawable.circle_white_bg_01));
			tv_weidu.setTextColor(getResources().getColor(R.color.tv_color_01));
			tv_weidu.setBackground(getResources().getDrawable(R.drawable.circle_white_bg_01));
		}
		
	}

}

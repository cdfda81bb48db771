/*
 * Lets the user edit or delete one existing business-trip application, prefilled from intent
 * extras carrying the record's id, destination, dates, ticket choices, reason and city code.
 * Tapping fields opens a city picker (returning through onActivityResult), date pickers and two
 * ticket-booking choosers, each writing its result into a text view and, for tickets, into a
 * numeric code field. The complete button first runs checkParam, which both validates the form and
 * copies the two date texts into begindate and enddate, and only then LoadData posts the update.
 * Delete and back each ask for confirmation, and leader names are fetched once at creation to fill
 * a read-only label.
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
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * Handles every click itself through onClick; listeners are attached in setListener.
 */
public class BusinessApplyEditActivity extends BaseActivity implements View.OnClickListener {
	private TextView tv_title;
	private TextView tv_left_txt;
	private TextView tv_right_txt;
	private TextView time_name,tv_sign_time,tv_sign_reason,tv_sign_date,tv_come_tic,tv_go_tic;
	private Button btn_delete;
	/**
	 * Replaced as a whole by getLeaderName once the server answers; only the names are shown.
	 */
	List<AddDayReportActivity.Item> reportObjeceList = new ArrayList<>();
	private EditText et_reason;

	/**
	 * Shared by both date pickers, so each pick overwrites the year, month and day left by the
	 * other.
	 */
	protected Calendar mDate = Calendar.getInstance();
	String dateStr = ""; //开始时间
	String dateEnd = ""; //结束时间
	/**
	 * Captured at creation and used as the picker's starting date when the field holds no parsable
	 * date.
	 */
	Calendar today = Calendar.getInstance();
	/**
	 * Outbound ticket code sent as begin_ticket: "1" for booking oneself, "2" for company booking;
	 * kept in step with tv_come_tic.
	 */
	private String type = "";
	/**
	 * Return ticket code sent as end_ticket, using the same "1"/"2" coding and kept in step with
	 * tv_go_tic.
	 */
	private String type1 = " ";
	String cityName = "";
	String cityCode = "";
	String itemId = "";
	String address = "";
	String startTime = "";
	String endTime = "";
	String go_ticket = "";
	String come_ticket = "";
	String reason ="";
	String citycode = "";
	/**
	 * Filled only by checkParam from the date fields and read by LoadData, so they hold stale
	 * values until the form is submitted.
	 */
	String begindate = "";
	String enddate = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_businessapply_new);

		// All prefill values come from the launching intent; initView copies them into the views.
		itemId =	getIntent().getStringExtra("id");
		address =	getIntent().getStringExtra("address");   //目的地名称
		startTime =	getIntent().getStringExtra("startTime");
		endTime =	getIntent().getStringExtra("endTime");
		go_ticket = getIntent().getStringExtra("come_ticket");
		come_ticket = getIntent().getStringExtra("go_ticket");
		reason = getIntent().getStringExtra("reason");
		citycode = getIntent().getStringExtra("citycode");

		// initView must run before setListener because the listeners are attached to the views it
		// looks up.
		initView();
		setListener();
		getLeaderName();
	}

	private void initView(){
		tv_title = (TextView)findViewById(R.id.titlebar_title);
		tv_title.setText("编辑出差申请");
		tv_left_txt = (TextView)findViewById(R.id.titlebar_left_Txt);
		tv_left_txt.setVisibility(View.VISIBLE);
		tv_right_txt = (TextView)findViewById(R.id.titlebar_right_Txt);
		tv_right_txt.setVisibility(View.VISIBLE);
		tv_right_txt.setText(R.string.complete);
		time_name = (TextView)findViewById(R.id.tv_reportObject);
		btn_delete = (Button) findViewById(R.id.btn_del);
		btn_delete.setVisibility(View.VISIBLE);
		tv_go_tic = (TextView) findViewById(R.id.tv_go_tic);
		tv_come_tic = (TextView) findViewById(R.id.tv_come_tic);
		et_reason = (EditText) findViewById(R.id.et_01);
		tv_sign_date = (TextView) findViewById(R.id.tv_sdate);
		tv_sign_time = (TextView) findViewById(R.id.tv_sign_shiduan);
		tv_sign_reason = (TextView) findViewById(R.id.tv_sign_reason);

		// 票种：1 自己预订，2 公司预订
		if("公司预订".equals(come_ticket)){

			type = "2";

		}else if ("自己预订".equals(come_ticket.trim())){
			type = "1";

		}

		if("公司预订".equals(go_ticket)){

			type1 = "2";

		}else if ("自己预订".equals(go_ticket)){
			type1 = "1";

		}

		// These texts are what checkParam later validates, so an empty extra shows up there as a
		// missing field.
		tv_come_tic.setText(come_ticket);
		tv_go_tic.setText(go_ticket);
		et_reason.setText(reason);
		tv_sign_time.setText(startTime);
		tv_sign_reason.setText(endTime);
		tv_sign_date.setText(address);
	}

	private void setListener(){
		tv_left_txt.setOnClickListener(this);
		tv_right_txt.setOnClickListener(this);
		tv_sign_time.setOnClickListener(this);
		tv_sign_reason.setOnClickListener(this);
		tv_go_tic.setOnClickListener(this);
		tv_come_tic.setOnClickListener(this);
		tv_sign_date.setOnClickListener(this);
		btn_delete.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.btn_del:
				dialogDetele();
				break;
			case R.id.titlebar_left_Txt:
				dialog();
				break;
			case R.id.titlebar_right_Txt:
				 // checkParam also copies the date texts into begindate and enddate, so it has to
				 // run before LoadData.
				 if(checkParam()){
				 	LoadData();
				 }
				break;
			case R.id.tv_come_tic:
				dialogcomeTicket();
				break;
			case R.id.tv_go_tic:
				dialoggoTicket();
				break;
			case R.id.tv_sdate://选择城市
				Intent IntProlist = new Intent();
				IntProlist.putExtra("flag", "1");
				IntProlist.setClass(BusinessApplyEditActivity.this, ProviceListActivity.class);
				// Request code 200 opens the province/city list; the chosen city comes back
				// through onActivityResult.
				startActivityForResult(IntProlist, 200);
				break;
			case R.id.tv_sign_reason://结束时间
				showEndDate();
				break;
			case  R.id.tv_sign_shiduan: //开始
				showStartDate();
				break;
			default:
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the result code 200 is handled; the picked city code replaces the one passed in, so
		// the update sends the new city.
		if (resultCode == 200) {// 从城市选择返回参数
			cityName = data.getExtras().getString("cityname");
			citycode = data.getExtras().getString("citycode");
			tv_sign_date.setText(cityName);

		}
	}

	private void showStartDate() {
		int year = 0, month = 0, day = 0;
		String currdate =tv_sign_time.getText().toString().trim();
		// Expects yyyy-MM-dd text; a month of 5 becomes index 4 below, since DatePickerDialog
		// months count from zero.
		if (currdate.length() > 4) {
			year = Integer.parseInt(currdate.split("-")[0]);
			month = Integer.parseInt(currdate.split("-")[1]);
			day = Integer.parseInt(currdate.split("-")[2]);
		}
		// Any part still 0 means the field held no date, and today's value is used instead.
		DatePickerDialog dpDialog = new DatePickerDialog(BusinessApplyEditActivity.this,
				new DatePickerDialog.OnDateSetListener() {

					@Override
					public void onDateSet(DatePicker view, int year,
										  int monthOfYear, int dayOfMonth) {
						// The picker's zero-based month goes straight into Calendar, which uses
						// the same base, so no adjustment is needed here.
						mDate.set(Calendar.YEAR, year);
						mDate.set(Calendar.MONTH, monthOfYear);
						mDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);
						String dateFmt = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(mDate.getTime());
						dateStr =  DateUtil.DateToLong(dateFmt,"yyyy-MM-dd");
						// The shown yyyy-MM-dd text is the value checkParam sends as begin_date.
						tv_sign_time.setText(dateFmt);

					}
				}, year == 0 ? today.get(Calendar.YEAR) : year,
				month == 0 ? today.get(Calendar.MONTH) : month - 1,
				day == 0 ? today.get(Calendar.DAY_OF_MONTH) : day);
		dpDialog.show();
	}

	private void showEndDate() {
		int year = 0, month = 0, day = 0;
		// Same parsing and defaults as showStartDate, but for the return-date field.
		String currdate =tv_sign_reason.getText().toString().trim();
		if (currdate.length() > 4) {
			year = Integer.parseInt(currdate.split("-")[0]);
			month = Integer.parseInt(currdate.split("-")[1]);
			day = Integer.parseInt(currdate.split("-")[2]);
		}
		DatePickerDialog dpDialog = new DatePickerDialog(BusinessApplyEditActivity.this,
				new DatePickerDialog.OnDateSetListener() {

					@Override
					public void onDateSet(DatePicker view, int year,
										  int monthOfYear, int dayOfMonth) {
						mDate.set(Calendar.YEAR, year);
						mDate.set(Calendar.MONTH, monthOfYear);
						mDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);
						String dateFmt = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(mDate.getTime());
						dateEnd =  DateUtil.DateToLong(dateFmt,"yyyy-MM-dd");
						// This text becomes end_date when the form is submitted.
						tv_sign_reason.setText(dateFmt);

					}
				}, year == 0 ? today.get(Calendar.YEAR) : year,
				month == 0 ? today.get(Calendar.MONTH) : month - 1,
				day == 0 ? today.get(Calendar.DAY_OF_MONTH) : day);
		dpDialog.show();
	}

	/**
	 * Confirms leaving the screen; confirming finishes without sending any edits.
	 */
	private void dialog(){
		View view = View.inflate(this, R.layout.dialog_del, null);
		TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
		Button btn_quxiao = (Button) view.findViewById(R.id.tv_left);
		Button btn_queding = (Button) view.findViewById(R.id.tv_right);
		tv_title.setText("确定退出编辑吗");
		final Dialog dialog = new Dialog(this, R.style.friend_dialog);
		dialog.setContentView(view);
		dialog.show();
		btn_quxiao.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		btn_queding.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				dialog.cancel();


			}
		});
	}
	/**
	 * Outbound ticket chooser: reuses a two-option layout, relabels its options and sets type to
	 * match the tapped one.
	 */
	private void dialogcomeTicket(){
		View view = View.inflate(this, R.layout.dialog_select_sex, null);
		final TextView tv_man = (TextView) view.findViewById(R.id.tv_man);
		final TextView tv_women = (TextView) view.findViewById(R.id.tv_women);
		tv_man.setText("自己预订");
		tv_women.setText("公司预订");
		final Dialog dialog = new Dialog(this, R.style.friend_dialog);
		dialog.setContentView(view);
		dialog.show();
		tv_man.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				tv_come_tic.setText(tv_man.getText().toString().trim());
				type = "1";
				dialog.cancel();
			}
		});
		tv_women.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				tv_come_tic.setText(tv_women.getText().toString().trim());
				type = "2";
				dialog.cancel();

			}
		});
	}
	/**
	 * Return ticket chooser, mirroring dialogcomeTicket but writing tv_go_tic and type1.
	 */
	private void dialoggoTicket(){
		View view = View.inflate(this, R.layout.dialog_ticket_type, null);
		final TextView tv_man = (TextView) view.findViewById(R.id.tv_man);
		final TextView tv_women = (TextView) view.findViewById(R.id.tv_women);
		tv_man.setText("自己预订");
		tv_women.setText("公司预订");
		final Dialog dialog = new Dialog(this, R.style.friend_dialog);
		dialog.setContentView(view);
		dialog.show();
		tv_man.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				tv_go_tic.setText(tv_man.getText().toString().trim());
				type1 = "1";
				dialog.cancel();
			}
		});
		tv_women.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				tv_go_tic.setText(tv_women.getText().toString().trim());
				type1 = "2";
				dialog.cancel();

			}
		});
	}

	/**
	 * Sends the edited record keyed by itemId plus the user and company ids; dates come from the
	 * fields set in checkParam, not straight from the views.
	 */
	private void  LoadData(){
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
			params.put("user_id", SharedPrefUtil.getUserID());
			params.put("id",itemId  );
			params.put("company_id", SharedPrefUtil.getCompID());
		params.put("city_code", citycode);
		params.put("begin_date", begindate);
		params.put("end_date",enddate);
		// Codes rather than labels are sent, so type and type1 must match what the ticket views
		// show.
		params.put("begin_ticket",type );
		params.put("end_ticket",type1 );
		params.put("reason", et_reason.getText().toString().trim());
		// Blocks the screen until either callback dismisses it.
		final ProgressDialog dlg = ProgressDialog.show(BusinessApplyEditActivity.this, "", "请稍等");
		client.post("http://app.example/apis/on-business/update-on-bus", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int arg0, Header[] head, byte[] responseBody) {
						dlg.dismiss();
						JSONObject respObj;
						try {
							respObj = new JSONObject(new String(responseBody));
							if (JsonUtil.isSuccess(respObj)) {
								// On server success the screen closes; otherwise JsonUtil shows
								// the server's error message.
								ActivityUtil.finish(BusinessApplyEditActivity.this);
							} else {
								JsonUtil.toastWrongMsg(BusinessApplyEditActivity.this, respObj);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int arg0, Header[] head,byte[] responseBody, Throwable arg3) {
						dlg.dismiss();
						JSONObject respObj;
						try {
							respObj = new JSONObject(new String(responseBody));
							String str = respObj.getString("message");
							toast(str);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * Deletes the record by itemId with a GET carrying the same user and company ids; success
	 * closes the screen.
	 */
	private void deleteData(){
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("id", itemId);
		params.put("user_id", SharedPrefUtil.getUserID());
		params.put("company_id", SharedPrefUtil.getCompID());
		final ProgressDialog dlg = ProgressDialog.show(BusinessApplyEditActivity.this, "", "请稍等");
		client.get("http://app.example/apis/on-business/delete-on-bus", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int arg0, Header[] head, byte[] responseBody) {
						dlg.dismiss();
						JSONObject respObj;
						try {
							respObj = new JSONObject(new String(responseBody));
							if (JsonUtil.isSuccess(respObj)) {
								ActivityUtil.finish(BusinessApplyEditActivity.this);
							} else {
								JsonUtil.toastWrongMsg(BusinessApplyEditActivity.this, respObj);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int arg0, Header[] head,byte[] responseBody, Throwable arg3) {
						dlg.dismiss();
						JSONObject respObj;
						try {
							respObj = new JSONObject(new String(responseBody));
							String str = respObj.getString("message");
							toast(str);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * Fetches the leaders and shows their names joined by commas, so with leaders A, B and C the
	 * label reads "A,B,C".
	 */
	private void getLeaderName() {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("user_id", SharedPrefUtil.getUserID());
		params.put("company_id", SharedPrefUtil.getCompID());
		client.get("http://app.example/apis/common/leader", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int arg0, Header[] head, byte[] responseBody) {
						JSONObject respObj;
						try {
							respObj = new JSONObject(new String(responseBody));
							if (JsonUtil.isSuccess(respObj)) {
								String str = respObj.getString("result");
								reportObjeceList = JSON.parseArray(str, AddDayReportActivity.Item.class);
								// An empty result makes get(0) throw; the catch below swallows it
								// and the label keeps its previous text.
								String names = reportObjeceList.get(0).name;
								if (reportObjeceList.size() > 1) {
									for (int i = 1; i < reportObjeceList.size(); i++) {
										names = names + ","
												+ reportObjeceList.get(i).name;
									}
								}
								time_name.setText(names);
							} else {
								JsonUtil.toastWrongMsg(BusinessApplyEditActivity.this, respObj);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int arg0, Header[] head,byte[] responseBody, Throwable arg3) {
						// Any failure shows the same network hint, without reading the response
						// body.
						toast("请检查网络");
					}
				});
	}

	/**
	 * Returns true only when all required fields are filled and the start date is not after the
	 * return date.
	 */
	private boolean checkParam(){
		begindate=tv_sign_time.getText().toString().trim();
		enddate=tv_sign_reason.getText().toString().trim();
		// Checks run in order and the first empty field shows its toast and stops, so only one
		// problem is reported per tap.
		if (TextUtils.isEmpty(tv_sign_date.getText().toString().trim())) {
			toast("城市名称为空");
			return false;
		}
		if (TextUtils.isEmpty(tv_come_tic.getText().toString().trim())) {
			toast("请选择购票方式");
			return false;
		}

		if (TextUtils.isEmpty(tv_go_tic.getText().toString().trim())) {
			toast("请选择购票方式");
			return false;
		}

		if (TextUtils.isEmpty(tv_sign_reason.getText().toString().trim())) {
			toast("返程日期为空");
			return false;
		}

		if (TextUtils.isEmpty(tv_sign_time.getText().toString().trim())) {
			toast("出发日期为空");
			return false;
		}

		SimpleDateFormat df=new SimpleDateFormat("yyyy-MM-dd");

		try {

			Date date1=df.parse(begindate);

			Date date2=df.parse(enddate);

			// compareTo is positive only when the start is later, so a same-day trip gives 0 and
			// passes, while a start one day after the return gives 1 and is refused.
			int result1=date1.compareTo(date2);

			if(result1>0){


				toast("返程日期小于出发日期");
				return false;

			}

		}catch (Exception e){
		}

		return true;
	}
	/**
	 * Confirms deletion before calling deleteData.
	 */
	private void dialogDetele(){
		View view = View.inflate(this, R.layout.dialog_del, null);
		TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
		Button btn_quxiao = (Button) view.findViewById(R.id.tv_left);
		Button btn_queding = (Button) view.findViewById(R.id.tv_right);
		tv_title.setText("确定删除吗");
		final Dialog dialog = new Dialog(this, R.style.friend_dialog);
		dialog.setContentView(view);
		dialog.show();
		btn_quxiao.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		btn_queding.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			// deleteData runs asynchronously, so the dialog is cancelled at once while the request
			// is still in flight.
			deleteData();


				dialog.cancel();
			}
		});
	}
}

/*
 * Runs a business-trip application form: the user picks a destination city and an approval flow on
 * other screens, picks departure and return dates in date pickers, and picks outbound and return
 * ticket booking modes in small dialogs. On creation it also loads the approver names from the
 * server. The fields below carry each choice from its callback to submission. Submit calls
 * checkParam, which validates the form and also copies the date texts into start_time and
 * end_time, and only then LoadData, which sends everything in one GET request. On success it
 * broadcasts an "approval" intent and closes the screen.
 */
package com.elvidor.hfhp.activity.work.attendance_new;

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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.elvidor.hfhp.R;
import com.elvidor.hfhp.activity.work.attendance.ProviceListActivity;
import com.elvidor.hfhp.activity.work.attendance_new.finance_approval.ChooseApprovalFlowActivity;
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

public class AddBuisinessApplyActivity extends BaseActivity implements View.OnClickListener{

	private LinearLayout	ly_goback;
	private TextView title,tv_title_right,tv_apply_type,tv_per_approver,tv_start_time,tv_end_time;
	private RelativeLayout rl_apply_starttime,rl_apply_endtime,mRl_select_way;
	private TextView tv_go_ticket,tv_backticket;//去的方式，回的方式
	private EditText et_dec_content;
	private TextView mTv_approval_flow;
	/**
	 * Replaced on each successful leader fetch; the name of every parsed item is joined into the
	 * approver text.
	 */
	List<AddDayReportActivity.Item> reportObjeceList = new ArrayList<AddDayReportActivity.Item>();
	/**
	 * Shared by both date pickers. Each onDateSet sets year, month and day before formatting, so
	 * an earlier pick cannot leak into a later one.
	 */
	protected Calendar mDate = Calendar.getInstance();
	String dateStr = "";
	String dateEnd = "";
	/**
	 * Captured when the activity is created and used as the picker's default when no date has been
	 * chosen yet.
	 */
	Calendar today = Calendar.getInstance();
	/**
	 * Empty until the return dialog sets "1" or "2"; LoadData sends it as end_ticket.
	 */
	private String type="";//回程购票方式 1自己预订 2公司预订
	/**
	 * Empty until the outbound dialog sets "1" or "2"; LoadData sends it as begin_ticket.
	 */
	private String type1="";//去程购票方式 1自己预订 2公司预订
	String cityName="";
	/**
	 * Set from the city picker result and sent as city_code.
	 */
	String cityCode="";
	/**
	 * start_time and end_time are written only by checkParam, so LoadData must run after it.
	 */
	String start_time="";
	String end_time="";
	/**
	 * Empty until an approval flow is returned for request 400; checkParam refuses to submit while
	 * it is empty.
	 */
	String node_name_id = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activty_businessout_apply_new);
		initView();//初始化view
		// Runs after initView because its response callback writes into tv_per_approver.
		getLeaderName();//负责人姓名
	}

	//所有控件初始化
	private void initView() {
		ly_goback = (LinearLayout) findViewById(R.id.titlebar_left_ll);
		ly_goback.setVisibility(View.VISIBLE);

		title = (TextView) findViewById(R.id.titlebar_title);
		title.setText("出差申请");
		tv_title_right = (TextView) findViewById(R.id.titlebar_right_Txt);
		tv_title_right.setVisibility(View.VISIBLE);
		tv_title_right.setText("提交");

        findViewById(R.id.rl_gogn).setVisibility(View.GONE);
		tv_apply_type = (TextView) findViewById(R.id.tv_apply_type);
		tv_per_approver = (TextView) findViewById(R.id.tv_per_approver);
		tv_start_time = (TextView) findViewById(R.id.tv_start_time);
		tv_end_time = (TextView) findViewById(R.id.tv_end_time);
		rl_apply_starttime = (RelativeLayout) findViewById(R.id.rl_apply_starttime);
		rl_apply_endtime = (RelativeLayout) findViewById(R.id.rl_apply_endtime);
		tv_go_ticket = (TextView) findViewById(R.id.tv_go_ticket);
		tv_backticket = (TextView) findViewById(R.id.tv_backticket);
		mTv_approval_flow = (TextView) findViewById(R.id.tv_approval_flow);
		mRl_select_way = (RelativeLayout) findViewById(R.id.rl_select_way);
		et_dec_content = (EditText) findViewById(R.id.et_dec_content);
		mRl_select_way.setOnClickListener(this);//审批流

		ly_goback.setOnClickListener(this);
		tv_title_right.setOnClickListener(this);
		tv_apply_type.setOnClickListener(this);
		rl_apply_starttime.setOnClickListener(this);
		rl_apply_endtime.setOnClickListener(this);
		tv_go_ticket.setOnClickListener(this);
		tv_backticket.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// A fresh intent is built on each click; only the city and approval-flow cases use it.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.titlebar_left_ll://返回按钮
			dialog();
			break;
		case R.id.titlebar_right_Txt://提交而已
			// LoadData reads start_time and end_time, which checkParam fills, so this order
			// matters.
			if (checkParam()) {
				LoadData();
			}
			break;
		case R.id.tv_apply_type://城市类型
			intent.putExtra("flag", "2");
			intent.setClass(this, ProviceListActivity.class);
			// Request code 200 is the case that onActivityResult matches to read the city extras.
			startActivityForResult(intent, 200);
			break;
		case R.id.rl_select_way:
			intent.putExtra("type", "19");
			intent.setClass(this, ChooseApprovalFlowActivity.class);
			// Request code 400 routes the result to the approval-flow case in onActivityResult.
			startActivityForResult(intent, 400);
			break;
		case R.id.rl_apply_starttime://开始日期
			showStartDate();
			break;
		case R.id.rl_apply_endtime://结束日期
			showEndDate();
			break;
		case R.id.tv_go_ticket://去时
			dialoggoTicket();
			break;
		case R.id.tv_backticket://回程
			dialogcomeTicket();
			break;
		
		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Any other code is ignored and leaves the earlier choices in place, for example
		// RESULT_CANCELED (0) when the picker is backed out of.
		if (resultCode != RESULT_OK && resultCode != 200) {// the city picker answers 200
			return;
		}
		switch (requestCode) {
		case 200://城市类型
			// The city name is shown and is what checkParam tests for emptiness; the code is what
			// gets submitted.
			cityName = data.getExtras().getString("cityname");
			cityCode = data.getExtras().getString("citycode");
			tv_apply_type.setText(cityName);
			break;
		case 400:
			// Only this case checks for a null intent before reading its extras.
			if (data != null) {
				node_name_id=data.getExtras().getString("node_name_id");
				mTv_approval_flow.setText(data.getExtras().getString("node_name"));
			}
			break;
		default:
			break;
		}

	}
	
	
	/**
	 * 去时选择购票方式
	 * 1自己预订 2公司预订
	 */
	private void dialoggoTicket() {
		// Relabels the layout's two text views as booking choices. Each tap sets the visible text
		// and the code together, because checkParam checks the text while LoadData sends the code.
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
				tv_go_ticket.setText(tv_man.getText().toString().trim());
				type1="1";
				dialog.cancel();
			}
		});

		tv_women.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				tv_go_ticket.setText(tv_women.getText().toString().trim());
				type1="2";
				dialog.cancel();
			}

		});
		
	}
	/**
	 * 回程时选择购票方式
	 * 1自己预订 2公司预订
	 */
	private void dialogcomeTicket() {
		// Uses a different layout from the outbound dialog but the same two view ids, relabeled
		// the same way.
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
				tv_backticket.setText(tv_man.getText().toString().trim());
				type="1";
				dialog.cancel();
			}
		});

		tv_women.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				tv_backticket.setText(tv_women.getText().toString().trim());
				type="2";
				dialog.cancel();
			}

		});

	}
	
	// 选择出发日期
	private void showStartDate() {
		String timestr = tv_start_time.getText().toString().trim();

		int mYeah = 0;
		int mMonth = 0;
		int mDay = 0;
		// Anything longer than four characters is taken as a "yyyy-MM-dd" text and split on "-".
		// The parsed month is 1-based, so a month part of 03 becomes 3 and is passed to the picker
		// as 2, the 0-based value.
		if (timestr.length() > 4) {
			mYeah = Integer.parseInt(timestr.split("-")[0]);
			mMonth = Integer.parseInt(timestr.split("-")[1]);
			mDay = Integer.parseInt(timestr.split("-")[2]);
		}
		DatePickerDialog dialog = null;
		dialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int yy, int mm, int dd) {
				mDate.set(Calendar.YEAR, yy);
				mDate.set(Calendar.MONTH, mm);
				mDate.set(Calendar.DAY_OF_MONTH, dd);
				// Locale.US keeps the digits ASCII, in the same "yyyy-MM-dd" form that the split
				// above and checkParam's parser read back.
				String date = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(mDate.getTime());
				// Stores the DateUtil conversion of the picked date. The text view, not this
				// value, is what gets submitted.
				dateStr = DateUtil.DateToLong(date, "yyyy-MM-dd");
				tv_start_time.setText(date);
			}
		}, mYeah == 0 ? today.get(Calendar.YEAR) : mYeah, mMonth == 0 ? today.get(Calendar.MONTH) : mMonth - 1, mDay == 0 ? today.get(Calendar.DAY_OF_MONTH) : mDay);
		dialog.show();
	}

	// 选择返程日期
	private void showEndDate() {
		String timeend = tv_end_time.getText().toString().trim();
		int mYeah = 0;
		int mMonth = 0;
		int mDay = 0;
		// Same parsing as the start picker. The two pickers do not limit each other; their order
		// is checked only at submit.
		if (timeend.length() > 4) {
			mYeah = Integer.parseInt(timeend.split("-")[0]);
			mMonth = Integer.parseInt(timeend.split("-")[1]);
			mDay = Integer.parseInt(timeend.split("-")[2]);
		}
		DatePickerDialog dialog = null;
		dialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int yy, int mm, int dd) {
				mDate.set(Calendar.YEAR, yy);
				mDate.set(Calendar.MONTH, mm);
				mDate.set(Calendar.DAY_OF_MONTH, dd);
				String date = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(mDate.getTime());
				// Holds the DateUtil conversion of the return date, mirroring dateStr.
				dateEnd = DateUtil.DateToLong(date, "yyyy-MM-dd");
				tv_end_time.setText(date);
			}
		}, mYeah == 0 ? today.get(Calendar.YEAR) : mYeah, mMonth == 0 ? today.get(Calendar.MONTH) : mMonth - 1, mDay == 0 ? today.get(Calendar.DAY_OF_MONTH) : mDay);
		dialog.show();
	}
	
	// 返回dialog弹窗
	private void dialog() {

		// Confirms leaving the form. The left button only closes the dialog, and the right button
		// finishes the activity and also cancels the dialog.
		View view = View.inflate(this, R.layout.dialog_del, null);
		TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
		Button tv_left = (Button) view.findViewById(R.id.tv_left);
		Button tv_right = (Button) view.findViewById(R.id.tv_right);
		tvTitle.setText("确定退出编辑吗");
		final Dialog dialog = new Dialog(this, R.style.friend_dialog);
		dialog.setContentView(view);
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
				finish();
				dialog.cancel();
			}

		});
	}

	
	private void getLeaderName() {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("user_id", SharedPrefUtil.getUserID());
		params.put("company_id", SharedPrefUtil.getCompID());
		// Sends the stored user and company ids as query parameters; the answer's "result" array
		// lists the approvers.
		client.get("http://app.example/apis/common/leader", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,byte[] responseBody) {
				try {
					JSONObject jo = new JSONObject(new String(responseBody));
					if (JsonUtil.isSuccess(jo)) {
						String result = jo.getString("result");
						reportObjeceList = JSON.parseArray(result, AddDayReportActivity.Item.class);
						// An empty result array makes get(0) throw, which the catch below absorbs,
						// leaving the approver text unchanged.
						String title = reportObjeceList.get(0).name;
						if (reportObjeceList.size() > 1) {
							// Joins the names with commas, so items named A, B and C give "A,B,C".
							for (int i = 1; i < reportObjeceList.size(); i++) {
								title = title + "," + reportObjeceList.get(i).name;
							}
						}
						tv_per_approver.setText(title);
					} else {
						// A server-side failure shows the message that JsonUtil extracts from the
						// response.
						JsonUtil.toastWrongMsg(AddBuisinessApplyActivity.this, jo);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,byte[] responseBody, Throwable error) {
				// Only transport failures reach here; JSON problems are logged in onSuccess.
				toast("请检查网络");
			}
		});

	}
	
	private boolean checkParam(){
		// The fields are overwritten before any check, even when validation then fails.
		start_time = tv_start_time.getText().toString().trim();
		end_time = tv_end_time.getText().toString().trim();
		
		// Checks run in order and stop at the first empty value with its own toast; both ticket
		// checks share one message.
		if (TextUtils.isEmpty(tv_apply_type.getText().toString().trim())) {
			toast("城市名称为空");
			return false;
		}
		if (TextUtils.isEmpty(tv_start_time.getText().toString().trim())) {
			toast("出发日期为空");
			return false;
		}
		if (TextUtils.isEmpty(tv_end_time.getText().toString().trim())) {
			toast("返程日期为空");
			return false;
		}
		if (TextUtils.isEmpty(tv_go_ticket.getText().toString().trim())) {
			toast("请选择购票方式");
			return false;
		}
		if (TextUtils.isEmpty(tv_backticket.getText().toString().trim())) {
			toast("请选择购票方式");
			return false;
		}
		if (TextUtils.isEmpty(node_name_id)) {
			toast("未选择审批流");
			return false;
		}

		//比較开始结束时间
		SimpleDateFormat dft  =   new SimpleDateFormat("yyyy-MM-dd");
		try {
			// compareTo above zero means departure is after return. Equal dates pass, so a
			// same-day trip is allowed.
			if(dft.parse(start_time).compareTo(dft.parse(end_time))>0){
				toast("返程日期小于出发日期");
				return false;
			}
		}catch (Exception e){

		}
		return true;
	}

	/** 
	 * 提交
	 */
	private void LoadData() {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("user_id", SharedPrefUtil.getUserID());
		params.put("company_id", SharedPrefUtil.getCompID());
		params.put("node_name_id", node_name_id);
		params.put("city_code", cityCode);
		params.put("begin_date", start_time);
		params.put("end_date", end_time);
		// Outbound mode goes from type1 to begin_ticket and return mode from type to end_ticket;
		// the two field names are crosswise to their meaning.
		params.put("begin_ticket", type1);
		params.put("end_ticket", type);
		// The reason text is not validated and may be sent empty.
		params.put("reason", et_dec_content.getText().toString().trim());
		// Dismissed at the start of both callbacks, before any parsing that might throw.
		final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
		client.get("http://app.example/apis/on-business/on-business-apply01",params, new AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers,byte[] responseBody) {
				dlg.dismiss();
				try {
					JSONObject jo = new JSONObject(new String(responseBody));
					if (JsonUtil.isSuccess(jo)) {
						//审批消息广播
						Intent intent = new Intent("approval");
						sendBroadcast(intent);
						ActivityUtil.finish(AddBuisinessApplyActivity.this);
					}else {
						JsonUtil.toastWrongMsg(AddBuisinessApplyActivity.this, jo);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,byte[] responseBody, Throwable error) {
				dlg.dismiss();
				try {
					// Reads the server's "message" from the error body; a null or non-JSON body
					// throws into the catch, and no toast is shown.
					JSONObject jo = new JSONObject(new String(responseBody));
					String	errorReseaon=jo.getString("message");
					toast(errorReseaon);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
}

/*
 * Lets a user edit an existing attendance-exception request. The launching Intent supplies the
 * current values, which prefill the form, and the user may change the date, time slot, cause and
 * approval flow before pressing complete. onCreate reads the extras, starts two background
 * requests (leader names and the cause dictionary), then builds the views and listeners. Choices
 * made in dialogs, the date picker or the approval-flow screen write both a visible label and a
 * hidden id field, and those id fields are what completeData posts. On a successful save the
 * activity returns RESULT_OK to its caller and closes.
 */
package com.elvidor.hfhp.activity.work.attendance_new;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.elvidor.hfhp.R;
import com.elvidor.hfhp.activity.work.attendance_new.finance_approval.ChooseApprovalFlowActivity;
import com.elvidor.hfhp.activity.work.report.AddDayReportActivity;
import com.elvidor.hfhp.adapter.DialogSelectAdapter;
import com.elvidor.hfhp.application.BaseActivity;
import com.elvidor.hfhp.util.ActivityUtil;
import com.elvidor.hfhp.util.DateUtil;
import com.elvidor.hfhp.util.JsonUtil;
import com.elvidor.hfhp.util.MathUtil;
import com.elvidor.hfhp.util.SharedPrefUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * One click handler serves every tappable view. The fields below carry form state between the
 * dialogs, the result callback and the submit request.
 */
public class UpdataSignAbortNewActivity01 extends BaseActivity implements
		View.OnClickListener {
	private TextView tv_title;
	private TextView tv_left_txt;
	private TextView tv_right_txt;
	private TextView time_name;
	/**
	 * Reused by every date pick. Only year, month and day are overwritten, so its other fields
	 * keep the values from when the activity was created.
	 */
	protected Calendar mDate = Calendar.getInstance();
	private RelativeLayout mRl_select_way;
	/**
	 * Replaced wholesale by the leader request; the names of its items are joined into time_name.
	 */
	List<AddDayReportActivity.Item> reportObjeceList = new ArrayList<AddDayReportActivity.Item>();
	String dateStr = "";// 所选日期
	Calendar today = Calendar.getInstance();
	private EditText et_reason;

	// 申请参数
	String err_reason_id = "";// 异常申请原因id
	/**
	 * Sent back unchanged as the "id" request parameter; no control on this screen alters it.
	 */
	String item_id = "";// 考勤统计Item的Id
	String error_time = "";// 申请日期
	/**
	 * Display text of the time slot only; error_type_id holds the matching code that is actually
	 * posted.
	 */
	String errType = "";// 申请时段
	String error_type_id = "";// 申请类型
	String reason = "";// 说明
	String err_reason = "";// 异常申请原因
	private TextView tv_sign_date;
	private TextView tv_sign_time;
	private TextView tv_sign_reason;
	/**
	 * Cause options shown in dialogSelect. LoadData fills it with copies of initListnew's entries,
	 * so it stays empty until that request succeeds.
	 */
	private ArrayList<JsonUtil.Item> list = new ArrayList<>();
	List<JsonUtil.Item> initListnew = new ArrayList<>();
	private TextView mTv_approval_flow;
	private String mNode_name;
	/**
	 * Approval-flow id. It starts from the extra and is replaced by the result of the flow
	 * chooser; checkParam refuses to submit while it is null or empty.
	 */
	String node_name_id=""; 
	/**
	 * Extras are read before initView so the labels can be prefilled. A missing extra yields null,
	 * and setText(null) shows an empty label, which checkParam then rejects for the required
	 * choices. The two requests start before the views exist, but their handlers run on the UI
	 * thread after onCreate returns, by which time initView has assigned the views they touch.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_signobort_apply_new);
		err_reason_id = getIntent().getStringExtra("err_reason_id");
		item_id = getIntent().getStringExtra("item_id");
		error_time = getIntent().getStringExtra("error_time");
		errType = getIntent().getStringExtra("errType");
		error_type_id = getIntent().getStringExtra("error_type_id");
		reason = getIntent().getStringExtra("reason");
		err_reason = getIntent().getStringExtra("err_reason");
		node_name_id= getIntent().getStringExtra("node_name_id"); 
		mNode_name= getIntent().getStringExtra("node_name");
		getLeaderName();
		LoadData();
		initView();
		setListener();
	}

	private void initView() {
		tv_title = (TextView) findViewById(R.id.titlebar_title);
		tv_title.setText("编辑考勤异常申请");
		tv_left_txt = (TextView) findViewById(R.id.titlebar_left_Txt);
		tv_left_txt.setVisibility(View.VISIBLE);

		tv_right_txt = (TextView) findViewById(R.id.titlebar_right_Txt);
		tv_right_txt.setVisibility(View.VISIBLE);
		tv_right_txt.setText(R.string.complete);

		time_name = (TextView) findViewById(R.id.tv_reportObject);
		LinearLayout ll_reportObject = (LinearLayout) findViewById(R.id.ll_reportObject);
		ll_reportObject.setVisibility(View.GONE);

		et_reason = (EditText) findViewById(R.id.et_01);

		tv_sign_date = (TextView) findViewById(R.id.tv_sdate);
		tv_sign_time = (TextView) findViewById(R.id.tv_sign_shiduan);
		tv_sign_reason = (TextView) findViewById(R.id.tv_sign_reason);
		mTv_approval_flow = (TextView) findViewById(R.id.tv_approval_flow);
		mRl_select_way = (RelativeLayout) findViewById(R.id.rl_select_way);

		// Prefill from the extras; the explanation box keeps the old text so the user edits it
		// rather than retyping it.
		tv_sign_date.setText(error_time);
		tv_sign_time.setText(errType);
		tv_sign_reason.setText(err_reason);
		et_reason.setText(reason);
		mTv_approval_flow.setText(mNode_name);
	}

	private void setListener() {
		mRl_select_way.setOnClickListener(this);
		tv_left_txt.setOnClickListener(this);
		tv_right_txt.setOnClickListener(this);
		tv_sign_time.setOnClickListener(this);
		tv_sign_date.setOnClickListener(this);
		tv_sign_reason.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		Intent intent = new Intent();
		switch (view.getId()) {
		case R.id.titlebar_left_Txt:// 返回键
			dialog();
			break;
		case R.id.titlebar_right_Txt:// 完成
			// Nothing is sent unless all four required checks pass; the free-text explanation is
			// optional.
			if (checkParam()) {
				completeData();
			}
			break;
		case R.id.tv_sdate:// 申请时间
			showStartDate();
			break;
		case R.id.tv_sign_shiduan:// 申请时段
			dialogChooseType();
			break;
		case R.id.tv_sign_reason:// 异常原因
			dialogSelect();
			break;
		case R.id.rl_select_way://选择审批流程
			// The chooser is told type "22", and the flow it returns comes back under request code
			// 400.
			intent.putExtra("type", "22");
			intent.setClass(this, ChooseApprovalFlowActivity.class);
			startActivityForResult(intent, 400);
			break;
		default:
			break;
		}
	}

	/**
	 * 
	 * method desc：校验参数
	 */
	private boolean checkParam() {
		// Validation reads the visible labels, while the ids that get posted are set alongside
		// them by the pickers or come from the extras.
		if (TextUtils.isEmpty(tv_sign_date.getText().toString().trim())) {
			toast("请选择异常日期");
			return false;
		}
		if (TextUtils.isEmpty(tv_sign_time.getText().toString().trim())) {
			toast("请选择异常时段");
			return false;
		}
		if (TextUtils.isEmpty(tv_sign_reason.getText().toString().trim())) {
			toast("请选择异常原因");
			return false;
		}
		if (TextUtils.isEmpty(node_name_id)) {
			toast("未选择审批流");
			return false;
		}
		return true;
	}

	// 接收选择结果
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// Code 200 carries a cause as "id" and "name" extras, written into the same fields that
		// dialogSelect sets.
		case 200:
			err_reason_id = data.getExtras().getString("id");
			err_reason = data.getExtras().getString("name");
			tv_sign_reason.setText(err_reason);
			break;
		case 400:
			// A null Intent, as when the chooser is left without a result, keeps the previous flow
			// id and its label.
			if (data != null) {
				node_name_id = data.getExtras().getString("node_name_id");
				mTv_approval_flow.setText(data.getExtras().getString("node_name"));
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 
	 * method desc：完成
	 */
	private void completeData() {
		// The date comes from the label, so a prefilled date is sent as is if the picker was never
		// opened. The explanation is re-read from the edit box at submit time.
		String date = tv_sign_date.getText().toString().trim();
		String reason = et_reason.getText().toString().trim();
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams param = new RequestParams();
		param.put("user_id", SharedPrefUtil.getUserID());
		param.put("company_id", SharedPrefUtil.getCompID());
		param.put("node_name_id", node_name_id);
		param.put("id", item_id);
		param.put("error_date", date);
		param.put("error_type", error_type_id);
		param.put("error_cause", err_reason_id);
		param.put("reason", reason);
		// Both callbacks dismiss this dialog, whether the request succeeds or fails.
		ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
		client.post("http://app.example/apis/attendance-error/error-create01", param,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
										  byte[] responseBody) {
						dlg.dismiss();
						try {
							JSONObject jo = new JSONObject(new String(responseBody));
							// On success the caller receives RESULT_OK with no data and this
							// screen closes. Otherwise JsonUtil shows the server's message and the
							// form stays open for another try.
							if (JsonUtil.isSuccess(jo)) {
								setResult(RESULT_OK);
								ActivityUtil.finish(UpdataSignAbortNewActivity01.this);
							} else {
								JsonUtil.toastWrongMsg(UpdataSignAbortNewActivity01.this, jo);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
										  byte[] responseBody, Throwable error) {
						dlg.dismiss();
						try {
							// The failure body may carry a JSON "message". If it is null or not
							// JSON, the exception path shows the generic network toast instead.
							JSONObject object = new JSONObject(new String(
									responseBody));
							String str = object.getString("message");
							toast(str);
						} catch (Exception e) {
							e.printStackTrace();
							toast("请检查网络");
						}
					}
				});
	}

	/**
	 * Each option sets the label to its own text and error_type_id to a fixed code: work day "1",
	 * weekend "2", holiday "3". Choosing weekend, for example, later posts error_type=2.
	 */
	private void dialogChooseType() {
		View inflate = View.inflate(this, R.layout.do_select_sign_ytpe, null);
		final TextView tv_workday = (TextView) inflate
				.findViewById(R.id.tv_work_day);
		final TextView tv_weekday = (TextView) inflate
				.findViewById(R.id.tv_weekend);
		final TextView tv_holiday = (TextView) inflate
				.findViewById(R.id.tv_holiday);
		final Dialog dialog = new Dialog(UpdataSignAbortNewActivity01.this,
				R.style.friend_dialog);
		dialog.setContentView(inflate);
		dialog.show();

		tv_workday.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				tv_sign_time.setText(tv_workday.getText().toString().trim());
				error_type_id = "1";
				dialog.cancel();
			}
		});

		tv_weekday.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				tv_sign_time.setText(tv_weekday.getText().toString().trim());
				error_type_id = "2";
				dialog.cancel();
			}
		});

		tv_holiday.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				tv_sign_time.setText(tv_holiday.getText().toString().trim());
				error_type_id = "3";
				dialog.cancel();
			}
		});
	}

	/**
	 * 
	 * method desc：获取负责人
	 */
	private void getLeaderName() {
		// Fetches leader names for the report-object row; only the user and company ids are sent,
		// nothing from this form.
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams param = new RequestParams();
		param.put("user_id", SharedPrefUtil.getUserID());
		param.put("company_id", SharedPrefUtil.getCompID());
		client.get("http://app.example/apis/common/leader", param,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
										  byte[] responseBody) {
						try {
							JSONObject jo = new JSONObject(new String(responseBody));
							if (JsonUtil.isSuccess(jo)) {
								String json = jo.getString("result");
								reportObjeceList = JSON.parseArray(json,
										AddDayReportActivity.Item.class);
								// Names are joined with commas, so items A, B, C give "A,B,C". An
								// empty result makes get(0) throw; the catch below absorbs it and
								// the label stays as it was.
								String time_name2 = reportObjeceList.get(0).name;
								if (reportObjeceList.size() > 1) {
									for (int i = 1; i < reportObjeceList.size(); i++) {
										time_name2 += ","
												+ reportObjeceList.get(i).name;
									}
								}
								time_name.setText(time_name2);
							} else {
								JsonUtil.toastWrongMsg(UpdataSignAbortNewActivity01.this, jo);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
										  byte[] responseBody, Throwable error) {
						toast("请检查网络");
					}
				});
	}

	/**
	 * 
	 * method desc：开始时间选择器
	 */
	private void showStartDate() {
		String date = tv_sign_time.getText().toString().trim();
		int year = 0;
		int month = 0;
		int day = 0;
		if ((!TextUtils.isEmpty(date)) && (date.length() > 4)) {
			String[] ss = date.split("-");
			year = Integer.parseInt(ss[0]);
			month = Integer.parseInt(ss[1]);
			day = Integer.parseInt(ss[2]);
		}

		// The picker opens on a parsed yyyy-MM-dd value when the parse ran, otherwise on today's
		// fields. Zero marks "nothing parsed". A parsed month is one-based while DatePickerDialog
		// expects zero-based, so a parsed 3 is passed as 2.
		DatePickerDialog dpd = new DatePickerDialog(
				UpdataSignAbortNewActivity01.this,
				new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int y, int m, int d) {
						mDate.set(Calendar.YEAR, y);
						mDate.set(Calendar.MONTH, m);
						mDate.set(Calendar.DAY_OF_MONTH, d);
						// Locale.US keeps ASCII digits whatever the device locale, so the label
						// stays in the yyyy-MM-dd form that completeData posts as error_date.
						SimpleDateFormat fmt = new SimpleDateFormat(
								"yyyy-MM-dd", Locale.US);
						String format = fmt.format(mDate.getTime());
						dateStr = DateUtil.DateToLong(format, "yyyy-MM-dd");
						tv_sign_date.setText(format);
					}
				}, year == 0 ? today.get(Calendar.YEAR) : year,// 初始年
				month == 0 ? today.get(Calendar.MONTH) : (month - 1),// 初始月
				day == 0 ? today.get(Calendar.DAY_OF_MONTH) : day
		// 初始日
		);
		dpd.show();

	}

	// 返回键弹出dialog
	private void dialog() {
		// Confirmation before leaving. The left button only dismisses the dialog; the right one
		// finishes without calling setResult, so the caller gets the default cancelled result.
		View inflate = View.inflate(UpdataSignAbortNewActivity01.this,
				R.layout.dialog_del, null);
		TextView tv_title = (TextView) inflate.findViewById(R.id.tv_title);
		Button tv_left = (Button) inflate.findViewById(R.id.tv_left);
		Button tv_right = (Button) inflate.findViewById(R.id.tv_right);
		tv_title.setText("确定退出编辑吗");
		final Dialog dialog = new Dialog(UpdataSignAbortNewActivity01.this,
				R.style.friend_dialog);
		dialog.setContentView(inflate);
		dialog.show();
		tv_left.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		tv_right.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				UpdataSignAbortNewActivity01.this.finish();
				dialog.cancel();
			}
		});

	}

	/**
	 * Loads the cause dictionary once per screen. A progress dialog is shown until the request
	 * ends either way.
	 */
	private void LoadData() {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams param = new RequestParams();
		param.put("id", 16);
		ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
		client.get("http://app.example/apis/common/dictionary-list", param,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
										  byte[] responseBody) {
						dlg.dismiss();
						try {
							JSONObject jo = new JSONObject(new String(responseBody));
							if (JsonUtil.isSuccess(jo)) {
								String result = jo.getString("result");
								// Entries are copied into list, which the adapter built in
								// dialogSelect reads; each successful load appends to it.
								initListnew = JsonUtil.parse(result);
								for (int i = 0; i < initListnew.size(); i++) {
									JsonUtil.Item item = new JsonUtil.Item();
									item.key = initListnew.get(i).key;
									item.val = initListnew.get(i).val;
									list.add(item);
								}
							} else {
								JsonUtil.toastWrongMsg(UpdataSignAbortNewActivity01.this, jo);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
										  byte[] responseBody, Throwable error) {
						dlg.dismiss();
						try {
							JSONObject object = new JSONObject(new String(
									responseBody));
							String str = object.getString("message");
							toast(str);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * Shows the causes loaded by LoadData; before that request succeeds the list is empty.
	 */
	private void dialogSelect() {
		View inflate = View.inflate(this, R.layout.dialog_lv, null);
		ListView lv = (ListView) inflate.findViewById(R.id.lv);
		final Dialog dialog = new Dialog(UpdataSignAbortNewActivity01.this,
				R.style.friend_dialog);
		dialog.setContentView(inflate);
		dialog.show();

		ViewGroup.LayoutParams layoutParams = lv.getLayoutParams();
		// Beyond nine entries the list height is capped at nine 45 dp rows and the rest scroll.
		// For example, if dip2px turns 45 dp into 90 px, twelve causes get an 810 px list showing
		// nine rows.
		if (list.size() > 9) {
			layoutParams.height = MathUtil.dip2px(
					UpdataSignAbortNewActivity01.this, 45.0F) * 9;
			lv.setLayoutParams(layoutParams);
		}
		// 设置适配器
		lv.setAdapter(new DialogSelectAdapter(list,
				UpdataSignAbortNewActivity01.this));

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
									long id) {
				// Position indexes list directly because the adapter was built from the same list;
				// key becomes err_reason_id and val the shown label.
				err_reason_id = list.get(position).key;
				tv_sign_reason.setText(list.get(position).val);
				dialog.cancel();
			}
		});
	}
}

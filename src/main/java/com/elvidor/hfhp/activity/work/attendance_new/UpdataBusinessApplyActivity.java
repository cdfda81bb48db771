/*
 * Edits an existing business-trip application and submits the changes to the server. onCreate
 * reads the current values from intent extras and shows them. The user can then change the city
 * through a province list, the start and end dates through date pickers, the booking mode for each
 * ticket through a two-choice dialog, and the approval flow through a chooser screen. The instance
 * fields carry these values between the dialogs, the activity results and submission. When the
 * user presses submit, checkParam validates the fields and LoadData posts them. On a successful
 * post the screen returns RESULT_OK and finishes. The direct leaders' names are also fetched when
 * the screen opens, only to be displayed.
 */
package com.elvidor.hfhp.activity.work.attendance_new;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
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

public class UpdataBusinessApplyActivity extends BaseActivity implements OnClickListener {
	private LinearLayout ly_goback;
	private TextView title, tv_title_right, tv_apply_type, tv_per_approver, tv_start_time, tv_end_time,
			tv_go_ticket, tv_backticket, mTv_approval_flow;
	private RelativeLayout rl_apply_starttime, rl_apply_endtime, mRl_select_way;
	private EditText et_dec_content;
	/**
	 * The leader request replaces this list with the parsed server result, and the approver text
	 * is joined from it.
	 */
	List<AddDayReportActivity.Item> reportObjeceList = new ArrayList<>();
	/**
	 * Both date pickers use this one calendar as scratch space. Each callback sets year, month and
	 * day again, so a value left by the other picker does not carry over.
	 */
	protected Calendar mDate = Calendar.getInstance();
	/**
	 * These hold the string that DateUtil.DateToLong returns for the most recently picked start
	 * date and end date.
	 */
	String dateStr = "", dateEnd = "";
	/**
	 * Created with the activity and read only as the picker's starting date when the date text
	 * cannot be split into parts.
	 */
	Calendar today = Calendar.getInstance();

	/**
	 * Booking code for the return ticket, sent as end_ticket: "1" when the user books it, "2" when
	 * the company books it, and empty if neither label was seen.
	 */
	private String type = "";
	/**
	 * Booking code for the outbound ticket, sent as begin_ticket, with the same "1"/"2" codes.
	 */
	private String type1 = "";
	/**
	 * Must not be empty for checkParam to pass. It changes only through the intent extra or the
	 * approval-flow chooser result.
	 */
	String node_name_id = "";
	/**
	 * Sent as the "id" parameter, so the server can tell which existing application to update.
	 */
	String item_id = "";
	String begin_ticket = "";
	String end_ticket = "";
	String city_code = "";
	/**
	 * checkParam overwrites these with the displayed date text just before submission.
	 */
	String begin_date = "";
	String end_date = "";
	String reason = "";
	String city = "";
	private String mNode_name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activty_businessout_apply_new);
		// The extras are read before initView, because initView calls setData, which displays
		// them.
		item_id = this.getIntent().getStringExtra("item_id");
		begin_ticket = this.getIntent().getStringExtra("begin_ticket");
		end_ticket = this.getIntent().getStringExtra("end_ticket");
		city_code = this.getIntent().getStringExtra("city_code");
		begin_date = this.getIntent().getStringExtra("begin_date");
		end_date = this.getIntent().getStringExtra("end_date");
		reason = this.getIntent().getStringExtra("reason");
		city = this.getIntent().getStringExtra("city");
		node_name_id = this.getIntent().getStringExtra("node_name_id");
		mNode_name = getIntent().getStringExtra("node_name");
		initView();
		// Called after initView, because its response callback writes into tv_per_approver.
		getLeaderName();
	}

	private void initView() {
		ly_goback = (LinearLayout) this.findViewById(R.id.titlebar_left_ll);
		ly_goback.setVisibility(View.VISIBLE);
		title = (TextView) this.findViewById(R.id.titlebar_title);
		title.setText("编辑出差申请");
		tv_title_right = (TextView) this.findViewById(R.id.titlebar_right_Txt);
		tv_title_right.setVisibility(View.VISIBLE);
		tv_title_right.setText("提交");
		RelativeLayout mRlGogn = (RelativeLayout) findViewById(R.id.rl_gogn);
		// This row is hidden on the edit screen and gets no click listener.
		mRlGogn.setVisibility(View.GONE);
		tv_apply_type = (TextView) this.findViewById(R.id.tv_apply_type);
		tv_per_approver = (TextView) this.findViewById(R.id.tv_per_approver);
		tv_start_time = (TextView) this.findViewById(R.id.tv_start_time);
		tv_end_time = (TextView) this.findViewById(R.id.tv_end_time);
		rl_apply_starttime = (RelativeLayout) this
				.findViewById(R.id.rl_apply_starttime);
		rl_apply_endtime = (RelativeLayout) this
				.findViewById(R.id.rl_apply_endtime);
		tv_go_ticket = (TextView) this.findViewById(R.id.tv_go_ticket);
		tv_backticket = (TextView) this.findViewById(R.id.tv_backticket);
		mTv_approval_flow = (TextView) findViewById(R.id.tv_approval_flow);
		mRl_select_way = (RelativeLayout) findViewById(R.id.rl_select_way);

		et_dec_content = (EditText) this.findViewById(R.id.et_dec_content);

		mRl_select_way.setOnClickListener(this);
		ly_goback.setOnClickListener(this);
		tv_title_right.setOnClickListener(this);
		tv_apply_type.setOnClickListener(this);
		rl_apply_starttime.setOnClickListener(this);
		rl_apply_endtime.setOnClickListener(this);
		tv_go_ticket.setOnClickListener(this);
		tv_backticket.setOnClickListener(this);

		// Shows the flow name passed in. If the extra is absent, null is passed to setText.
		mTv_approval_flow.setText(mNode_name);
		setData();
	}

	/**
	 * A missing extra is skipped, so the view keeps its layout text. The two booking codes are
	 * derived from the ticket labels. Any label other than the two known ones leaves its code as
	 * the initial empty string.
	 */
	private void setData() {
		if (city != null) {
			tv_apply_type.setText(city);
		}
		if (begin_date != null) {
			tv_start_time.setText(begin_date);
		}
		if (end_date != null) {
			tv_end_time.setText(end_date);
		}
		if (begin_ticket != null) {
			tv_go_ticket.setText(begin_ticket);
		}
		if (end_ticket != null) {
			tv_backticket.setText(end_ticket);
		}
		if ("公司预订".equals(begin_ticket)) {
			type1 = "2";
		} else if ("自己预订".equals(begin_ticket)) {
			type1 = "1";
		}
		if ("公司预订".equals(end_ticket)) {
			type = "2";
		} else if ("自己预订".equals(end_ticket)) {
			type = "1";
		}
		if (reason != null) {
			et_dec_content.setText(reason);
		}
	}

	@Override
	public void onClick(View v) {
		// One Intent is built per click, but only the city and approval-flow cases use it.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.titlebar_left_ll:
			dialog();
			break;
		case R.id.rl_apply_starttime:
			showStartDate();
			break;
		case R.id.rl_apply_endtime:
			showEndDate();
			break;
		case R.id.tv_apply_type:
			intent.putExtra("flag", "1");
			intent.setClass(this, ProviceListActivity.class);
			// Request code 200 pairs with the city branch in onActivityResult.
			startActivityForResult(intent, 200);
			break;
		case R.id.tv_go_ticket:
			dialoggoTicket();
			break;
		case R.id.tv_backticket:
			dialogcomeTicket();
			break;
		case R.id.rl_select_way:
			intent.putExtra("type", "19");
			intent.setClass(this, ChooseApprovalFlowActivity.class);
			// Request code 400 pairs with the approval-flow branch in onActivityResult.
			startActivityForResult(intent, 400);
			break;
		case R.id.titlebar_right_Txt:
			// Submission happens only after every check passes. A failed check shows its own toast
			// and sends nothing.
			if (checkParam()) {
				LoadData();
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// resultCode is not checked. The null check on data covers a child screen that closes
		// without returning anything.
		switch (requestCode) {
			case 200:
				if (data != null) {
					city = data.getExtras().getString("cityname");
					city_code = data.getExtras().getString("citycode");
					tv_apply_type.setText(city);
				}
				break;
			case 400:
				if (data != null) {
					node_name_id = data.getExtras().getString("node_name_id");
					mTv_approval_flow.setText(data.getExtras().getString("node_name"));
				}
				break;
		}
	}

	/**
	 * Reuses the tv_man and tv_women views of the dialog layout as the two booking choices.
	 * Picking one writes its label to the outbound field and sets type1, then closes the dialog.
	 */
	private void dialoggoTicket() {
		View view = View.inflate(this, R.layout.dialog_ticket_type, null);
		final TextView tv_man = (TextView) view.findViewById(R.id.tv_man);
		final TextView tv_women = (TextView) view.findViewById(R.id.tv_women);

		tv_man.setText("自己预订");
		tv_women.setText("公司预订");

		final Dialog dialog = new Dialog(this, R.style.friend_dialog);
		dialog.setContentView(view);
		dialog.show();
		tv_man.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				/**
				 * 自己预订
				 */
				tv_go_ticket.setText(tv_man.getText().toString().trim());
				type1 = "1";
				dialog.cancel();
			}
		});
		tv_women.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				/**
				 * 公司预订
				 */
				tv_go_ticket.setText(tv_women.getText().toString().trim());
				type1 = "2";
				dialog.cancel();
			}
		});

	}

	/**
	 * Same flow as dialoggoTicket, but with a different layout, and it sets the return field and
	 * type.
	 */
	private void dialogcomeTicket() {
		View view = View.inflate(this, R.layout.dialog_select_sex, null);
		final TextView tv_man = (TextView) view.findViewById(R.id.tv_man);
		final TextView tv_women = (TextView) view.findViewById(R.id.tv_women);

		tv_man.setText("自己预订");
		tv_women.setText("公司预订");

		final Dialog dialog = new Dialog(this, R.style.friend_dialog);
		dialog.setContentView(view);
		dialog.show();
		tv_man.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				/**
				 * 自己预订
				 */
				tv_backticket.setText(tv_man.getText().toString().trim());
				type = "1";
				dialog.cancel();
			}
		});
		tv_women.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				/**
				 * 公司预订
				 */
				tv_backticket.setText(tv_women.getText().toString().trim());
				type = "2";
				dialog.cancel();
			}
		});
	}

	private void showStartDate() {
		// The displayed text is expected in yyyy-MM-dd form.
		String str = tv_start_time.getText().toString().trim();
		int length = str.length();
		int year = 0;
		int month = 0;
		int day = 0;
		// A text of more than four characters is taken as a full date and split on "-". Shorter
		// text leaves all three parts at 0, which means "use today" below. Text longer than four
		// characters without three numeric parts throws during parsing.
		if (length > 4) {
			year = Integer.parseInt(str.split("-")[0]);
			month = Integer.parseInt(str.split("-")[1]);
			day = Integer.parseInt(str.split("-")[2]);
		}
		DatePickerDialog dialog = null;
		dialog = new DatePickerDialog(this,
				new DatePickerDialog.OnDateSetListener() {

					@Override
					public void onDateSet(DatePicker view, int year,
										  int month, int day) {
						UpdataBusinessApplyActivity.this.mDate.set(Calendar.YEAR, year);
						UpdataBusinessApplyActivity.this.mDate.set(Calendar.MONTH, month);
						UpdataBusinessApplyActivity.this.mDate.set(Calendar.DAY_OF_MONTH, day);
						SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
								"yyyy-MM-dd", java.util.Locale.US);
						String dateStr = simpleDateFormat
								.format(UpdataBusinessApplyActivity.this.mDate.getTime());
						// The saved start value is converted from the same formatted text that is
						// shown in the field.
						UpdataBusinessApplyActivity.this.dateStr = DateUtil.DateToLong(
								dateStr, "yyyy-MM-dd");
						tv_start_time.setText(dateStr);
					}
				}, year == 0 ? today.get(Calendar.YEAR) : year, month == 0 ? today
				.get(Calendar.MONTH) : month - 1,
				day == 0 ? today.get(Calendar.DAY_OF_MONTH) : day);
		dialog.show();
	}

	private void showEndDate() {
		// Mirrors showStartDate for the end date, writing dateEnd and tv_end_time.
		String str = tv_end_time.getText().toString().trim();
		int length = str.length();
		int year = 0;
		int month = 0;
		int day = 0;
		if (length > 4) {
			year = Integer.parseInt(str.split("-")[0]);
			month = Integer.parseInt(str.split("-")[1]);
			day = Integer.parseInt(str.split("-")[2]);
		}
		DatePickerDialog dialog = null;
		dialog = new DatePickerDialog(this,
				new DatePickerDialog.OnDateSetListener() {

					@Override
					public void onDateSet(DatePicker view, int year,
										  int month, int day) {
						UpdataBusinessApplyActivity.this.mDate.set(Calendar.YEAR, year);
						UpdataBusinessApplyActivity.this.mDate.set(Calendar.MONTH, month);
						UpdataBusinessApplyActivity.this.mDate.set(Calendar.DAY_OF_MONTH, day);

						SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
								"yyyy-MM-dd", java.util.Locale.US);
						String dateStr = simpleDateFormat
								.format(UpdataBusinessApplyActivity.this.mDate.getTime());
						UpdataBusinessApplyActivity.this.dateEnd = DateUtil.DateToLong(
								dateStr, "yyyy-MM-dd");
						tv_end_time.setText(dateStr);
					}
				}, year == 0 ? today.get(Calendar.YEAR) : year, month == 0 ? today
				.get(Calendar.MONTH) : month - 1,
				day == 0 ? today.get(Calendar.DAY_OF_MONTH) : day);
		dialog.show();
	}

	/*
	 * 返回的dialog
	 */
	private void dialog() {
		// Asks the user to confirm leaving the screen. The left button only closes the dialog,
		// while the right one finishes the activity without saving and without setting a result.
		View view = View.inflate(this, R.layout.dialog_del, null);
		TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
		Button tv_left = (Button) view.findViewById(R.id.tv_left);
		Button tv_right = (Button) view.findViewById(R.id.tv_right);

		tvTitle.setText("确定退出编辑吗");

		final Dialog dialog = new Dialog(this, R.style.friend_dialog);
		dialog.setContentView(view);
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

	private void getLeaderName() {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		// The user and company IDs from shared preferences identify whose direct leaders are
		// returned.
		params.put("user_id", SharedPrefUtil.getUserID());
		params.put("company_id", SharedPrefUtil.getCompID());
		client.get("https://api.example/apis/common/leader", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
										  byte[] responseBody) {
						try {
							JSONObject object = new JSONObject(new String(
									responseBody));
							if (JsonUtil.isSuccess(object)) {
								String result = object.getString("result");
								reportObjeceList = JSON.parseArray(result,
										AddDayReportActivity.Item.class);
								// get(0) needs at least one leader. With an empty list the
								// exception goes to the catch block, and the approver field keeps
								// its current text.
								String name = reportObjeceList.get(0).name;
								// Each further name is appended after a comma, so leaders A, B and
								// C show as "A,B,C".
								if (reportObjeceList.size() > 1) {
									for (int i = 1; i < reportObjeceList.size(); i++) {
										name = name
												+ ","
												+ reportObjeceList.get(i).name;
									}
								}
								tv_per_approver.setText(name);
							} else {
								JsonUtil.toastWrongMsg(
										UpdataBusinessApplyActivity.this, object);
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

	private void LoadData() {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("user_id", SharedPrefUtil.getUserID());
		params.put("id", item_id);
		params.put("company_id", SharedPrefUtil.getCompID());
		params.put("node_name_id", node_name_id);
		params.put("city_code", city_code);
		params.put("begin_date", begin_date);
		params.put("end_date",end_date);
		// Sends the booking codes, not the labels shown on screen.
		params.put("begin_ticket", type1);
		params.put("end_ticket", type);
		params.put("reason", et_dec_content.getText().toString().trim());

		// The progress dialog is dismissed in both the success and the failure callback, so it
		// never outlives the request.
		final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
		client.post("https://api.example/apis/on-business/update-on-bus01", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
										  byte[] responseBody) {
						dlg.dismiss();
						try {
							JSONObject object = new JSONObject(new String(
									responseBody));
							if (JsonUtil.isSuccess(object)) {
								// RESULT_OK tells the calling screen that the application was
								// updated.
								setResult(RESULT_OK);
								ActivityUtil.finish(UpdataBusinessApplyActivity.this);
							} else {
								JsonUtil.toastWrongMsg(
										UpdataBusinessApplyActivity.this, object);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
										  byte[] responseBody, Throwable error) {
						// When the request fails, the server's "message" field is shown if the
						// response body parses as JSON. Otherwise the exception is only printed
						// and no toast appears.
						dlg.dismiss();
						try {
							JSONObject object = new JSONObject(new String(
									responseBody));
							String msg = object.getString("message");
							toast(msg);
						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				});
	}

	private boolean checkParam() {
		// Copying the displayed dates here means LoadData sends whatever the pickers last wrote,
		// not the original extras.
		begin_date = tv_start_time.getText().toString().trim();
		end_date = tv_end_time.getText().toString().trim();
		// The checks run in a fixed order (city, return ticket, outbound ticket, end date, start
		// date, approval flow), and only the first failure is shown.
		if (TextUtils.isEmpty(tv_apply_type.getText().toString().trim())) {
			toast("城市名称为空");
			return false;
		}
		if (TextUtils.isEmpty(tv_backticket.getText().toString().trim())) {
			toast("请选择购票方式");
			return false;
		}
		if (TextUtils.isEmpty(tv_go_ticket.getText().toString().trim())) {
			toast("请选择购票方式");
			return false;
		}
		if (TextUtils.isEmpty(tv_end_time.getText().toString().trim())) {
			toast("返程日期为空");
			return false;
		}
		if (TextUtils.isEmpty(tv_start_time.getText().toString().trim())) {
			toast("出发日期为空");
			return false;
		}
        if (TextUtils.isEmpty(node_name_id)) {
            toast("未选择审批流");
            return false;
        }
		// The date-order check runs last, so both dates are known to be non-empty when parsed.
		SimpleDateFormat dformat = new SimpleDateFormat("yyyy-MM-dd");
		try {
			long dstart = dformat.parse(begin_date).compareTo(
					dformat.parse(end_date));
			// compareTo is positive only when the start date is after the end date. A trip that
			// starts and ends on the same day gives 0 and passes.
			if (dstart > 0) {
				toast("返程日期小于出发日期");
				return false;
			}
		} catch (Exception e) {
		}
		return true;
	}

}

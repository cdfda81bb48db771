/*
 * Android form screen for creating a payment application. On creation it fetches the approver
 * names and shows them as one comma-joined line. It then waits for clicks that open picker
 * activities or a date dialog. Each picker returns an id and a label through onActivityResult,
 * which fills the typeID, typePayID and bankID fields and the matching views. The done button runs
 * submit, which checks the fields and posts the form. The back arrow and the back key both go
 * through a confirmation dialog before closing.
 */
package com.elvidor.hfhp.activity.work.money_apply;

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
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.elvidor.hfhp.R;
import com.elvidor.hfhp.application.BaseActivity;
import com.elvidor.hfhp.beans.ApprovalPerBean;
import com.elvidor.hfhp.util.JsonUtil;
import com.elvidor.hfhp.util.SharedPrefUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.apache.http.Header;
import org.json.JSONObject;

public class AddPayApplyActivity extends BaseActivity implements View.OnClickListener {
	private TextView tv_title, tv_right;
	private LinearLayout ll_goback;
	private LinearLayout ll_type, ll_payType, ll_createBank, ll_date;
	private TextView tv_reportObject, tv_type, tv_payType;
	private EditText et_money, et_receiverPerson, et_bankNum, et_note;
	private EditText et_createBank;
	private TextView tv_date;
	/**
	 * These fields stay empty until a picker returns. submit treats an empty typeID or typePayID
	 * as "not chosen" and stops there.
	 */
	String typeID = "";
	String typePayID = "";
	String bankID = "";

	/**
	 * Only year, month and day are overwritten in onDateSet. The time of day stays as it was when
	 * the activity was created, which does not matter because only yyyy-MM-dd is formatted.
	 */
	protected Calendar dateCalendar = Calendar.getInstance();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_pay_apply);
		// initView must run before initEvent, because doTitle (called from initView) assigns
		// ll_goback and tv_right. Swapping these calls would give a NullPointerException in
		// initEvent.
		initView();
		initEvent();
		loadReceiverPerson();
	}

	/**
	 * 获取初始化布局
	 */
	private void initView() {
		doTitle();
		ll_type = (LinearLayout) findViewById(R.id.ll_type);
		ll_payType = (LinearLayout) findViewById(R.id.ll_payType);
		ll_createBank = (LinearLayout) findViewById(R.id.ll_createBank);
		ll_date = (LinearLayout) findViewById(R.id.ll_date);
		tv_reportObject = (TextView) findViewById(R.id.tv_reportObject);
		tv_type = (TextView) findViewById(R.id.tv_type);
		tv_payType = (TextView) findViewById(R.id.tv_payType);
		tv_type = (TextView) findViewById(R.id.tv_type);
		tv_date = (TextView) findViewById(R.id.tv_date);
		et_money = (EditText) findViewById(R.id.et_money);
		et_receiverPerson = (EditText) findViewById(R.id.et_receiverPerson);
		et_bankNum = (EditText) findViewById(R.id.et_bankNum);
		et_note = (EditText) findViewById(R.id.et_note);
		et_createBank = (EditText) findViewById(R.id.et_createBank);
	}

	/**
	 * 调用监听事件
	 */
	private void initEvent() {
		ll_goback.setOnClickListener(this);
		tv_right.setOnClickListener(this);
		ll_type.setOnClickListener(this);
		ll_payType.setOnClickListener(this);
		ll_createBank.setOnClickListener(this);
		ll_date.setOnClickListener(this);
	}

	/**
	 * 初始化标题栏
	 */
	private void doTitle() {
		tv_title = (TextView) findViewById(R.id.titlebar_title);
		tv_title.setText("新建付款申请");

		ll_goback = (LinearLayout) findViewById(R.id.titlebar_left_ll);
		ll_goback.setVisibility(View.VISIBLE);

		tv_right = (TextView) findViewById(R.id.titlebar_right_Txt);
		tv_right.setText("完成");
		tv_right.setVisibility(View.VISIBLE);
	}

	/**
	 * 加载审批人
	 */
	private void loadReceiverPerson() {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("user_id", SharedPrefUtil.getUserID());
		params.put("company_id", SharedPrefUtil.getCompID());
		// The approver request sends type "1" along with the stored user and company ids.
		params.put("type", "1");
		client.get("https://api.example/apis/examine/examine-users", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] bytes) {
						try {
							JSONObject jsonObject = new JSONObject(new String(
									bytes));
							// The "result" array is parsed into beans. If "result" is missing or
							// the JSON is malformed, the catch below only prints the error and
							// tv_reportObject stays empty.
							List<ApprovalPerBean> resultBean = JSON
									.parseArray(jsonObject.getString("result"),
											ApprovalPerBean.class);
							// With no approvers, tv_remind is shown and tv_reportObject stays
							// empty. submit then stops at its first check, telling the user to
							// have an administrator set approval rights.
							if (resultBean.size() == 0) {
								findViewById(R.id.tv_remind).setVisibility(
										View.VISIBLE);
							} else {
								// The names are joined with commas. For example, three beans named
								// A, B and C give "A,B,C", and a single bean gives just its name.
								String s = resultBean.get(0).getName();
								if (resultBean.size() > 1)
									for (int i = 1; i < resultBean.size(); i++) {
										s += "," + resultBean.get(i).getName();
									}
								tv_reportObject.setText(s);
							}

						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int i, Header[] headers, byte[] bytes,
							Throwable throwable) {
						toast("请检查网络");
					}
				});
	}

	/**
	 * 选择日期
	 */
	private void showDate() {

		Calendar calendar = Calendar.getInstance();
		String dateText = tv_date.getText().toString().trim();
		DatePickerDialog dialog;
		int year = 0, month = 0, day = 0;
		// A chosen date has the form yyyy-MM-dd, so any text longer than 4 characters is taken to
		// be a previous choice and split on "-". If it is shorter, the zero values make the dialog
		// open on today's date.
		if (dateText.length() > 4) {
			year = Integer.parseInt(dateText.split("-")[0]);
			month = Integer.parseInt(dateText.split("-")[1]);
			day = Integer.parseInt(dateText.split("-")[2]);
		}
		dialog = new DatePickerDialog(AddPayApplyActivity.this,
				new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int y, int m, int d) {
						dateCalendar.set(Calendar.YEAR, y);
						dateCalendar.set(Calendar.MONTH, m);
						dateCalendar.set(Calendar.DAY_OF_MONTH, d);
						// The picker's month is zero-based. The "MM" pattern prints it one-based,
						// which is why the constructor below subtracts 1 from the parsed month.
						// For example, a stored "-03-" reopens the dialog with month index 2.
						SimpleDateFormat sdf = new SimpleDateFormat(
								"yyyy-MM-dd", Locale.US);
						String s = sdf.format(dateCalendar.getTime());
						tv_date.setText(s);
					}
				}, year == 0 ? calendar.get(Calendar.YEAR) : year,
				month == 0 ? calendar.get(Calendar.MONTH) : month - 1,
				day == 0 ? calendar.get(Calendar.DAY_OF_MONTH) : day);
		dialog.show();
	}

	private void submit() throws Exception {
		String reportObject = tv_reportObject.getText().toString().trim();
		String money = et_money.getText().toString().trim();
		String receiverPerson = et_receiverPerson.getText().toString().trim();
		String bankNum = et_bankNum.getText().toString().trim();
		String date = tv_date.getText().toString().trim();
		String note = et_note.getText().toString().trim();
		String creatBank = et_createBank.getText().toString().trim();

		// The checks run in a fixed order, and the first failure shows a toast and returns. Date,
		// note, opening bank and account number are optional and are sent as empty strings when
		// blank. The amount is only checked for being non-empty and is sent as text.
		if (TextUtils.isEmpty(reportObject)) {
			toast("请管理员设置财务审批权限");
			return;
		}
		if (TextUtils.isEmpty(typeID)) {
			toast("请选择款项类别");
			return;
		}
		if (TextUtils.isEmpty(money)) {
			toast("请填写支付金额");
			return;
		}
		if (TextUtils.isEmpty(typePayID)) {
			toast("请选择付款方式");
			return;
		}
		if (TextUtils.isEmpty(receiverPerson)) {
			toast("请填写收款方");
			return;
		}

		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("user_id", SharedPrefUtil.getUserID());
		params.put("company_id", SharedPrefUtil.getCompID());
		params.put("fund_type", typeID);
		params.put("pay_amount", money);
		params.put("pay_type", typePayID);
		params.put("receive_side", receiverPerson);
		params.put("opening_bank", creatBank);
		params.put("bank_account", bankNum);
		params.put("pay_date", date);
		params.put("description", note);
		// The progress dialog is dismissed in both the success and the failure callbacks, so every
		// response closes it.
		final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
		client.post("https://api.example/apis/pay-apply/add-apply", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int i, Header[] headers, byte[] bytes) {
						dlg.dismiss();
						try {
							JSONObject jsonObject = new JSONObject(new String(
									bytes));
							// Any error message in the reply is shown first. Only a successful
							// reply sets RESULT_OK and closes the screen, so the launching
							// activity sees the new application.
							JsonUtil.toastWrongMsg(AddPayApplyActivity.this,
									jsonObject);
							if (JsonUtil.isSuccess(jsonObject)) {
								setResult(RESULT_OK);
								finish();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int i, Header[] headers, byte[] bytes,
							Throwable throwable) {
						dlg.dismiss();
						toast("请检查网络");
					}
				});
	}

	/**
	 * Type 1 asks whether to leave the screen, and its confirm button finishes the activity
	 * without setting a result. Type 2 only closes the dialog. The left button cancels the dialog
	 * in both cases.
	 */
	private void dialog(final int type) {
		View view = View.inflate(AddPayApplyActivity.this,
				R.layout.dialog_del, null);
		TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
		Button left = (Button) view.findViewById(R.id.tv_left);
		Button right = (Button) view.findViewById(R.id.tv_right);
		if (1 == type) {
			tv_title.setText(R.string.determine_edit);
		} else if (2 == type) {
			tv_title.setText(R.string.determine_delete);
		}

		final Dialog dialog = new Dialog(AddPayApplyActivity.this,
				R.style.friend_dialog);
		dialog.setContentView(view);
		dialog.show();

		left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.cancel();
			}
		});

		right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (1 == type) {
					finish();
					dialog.cancel();
				} else if (2 == type) {
					dialog.cancel();
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed picker results are ignored, so any earlier choice and its label stay
		// in place.
		if (RESULT_OK != resultCode) {
			return;
		}
		switch (requestCode) {
		// These request codes match the ones used in onClick. Each picker returns the id under
		// "key" and the display text under "val".
		case 200:
			if (data != null) {
				typeID = data.getExtras().getString("key");
				tv_type.setText(data.getExtras().getString("val"));
			}
			break;
		case 201:
			if (data != null) {
				typePayID = data.getExtras().getString("key");
				tv_payType.setText(data.getExtras().getString("val"));
			}
			break;
		case 202:
			if (data != null) {
				bankID = data.getExtras().getString("key");
				// The chosen bank label goes into the editable et_createBank field. submit sends
				// that text as opening_bank, so typing over it changes what is posted.
				et_createBank.setText(data.getExtras().getString("val"));
			}
			break;

		default:
			break;
		}

	}

	@Override
	public void onClick(View v) {
		// A new Intent is built on every click, but only the three picker branches use it.
		Intent data = new Intent();
		switch (v.getId()) {
		case R.id.titlebar_left_ll: // 返回
			dialog(1);
			break;
		case R.id.titlebar_right_Txt: // 新增
			// submit declares Exception, so anything it throws while building the request is
			// caught here and printed, and the screen stays open.
			try {
				submit();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.ll_type:
			data.setClass(AddPayApplyActivity.this,
					SelectPayApplyTypeActivity.class);
			startActivityForResult(data, 200);
			break;
		case R.id.ll_payType:
			data.setClass(AddPayApplyActivity.this,
					SelectPayTypeActivity.class);
			startActivityForResult(data, 201);
			break;
			case R.id.ll_createBank:
				data.setClass(AddPayApplyActivity.this,
						SelectBankActivity.class);
				startActivityForResult(data, 202);
				break;

		case R.id.ll_date:
			showDate();
			break;
		default:
			break;
		}
	}
	@Override
	public void onBackPressed() {
		// The back key shows the same leave confirmation as the title bar arrow instead of closing
		// the screen at once.
		dialog(1);
	}
}

/*
 * Edits one existing payment application, identified by the "ID" intent extra. On start, load()
 * fetches its details and setData() fills the form, while loadReceiverPerson() fetches the
 * approver names in parallel. The type, payment method and bank come back from picker activities
 * under request codes 200, 201 and 202 into the shared typeID and typePayID fields and the form
 * views. submit() validates these fields and posts the edit, and del() removes the record after
 * confirmation. Either request, on success, returns RESULT_OK and finishes.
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

/**
 * 编辑付款申请Activity
 * 
 */

public class UpdataPayApplyActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Bound in initView, except ll_goback and tv_right, which only doTitle binds.
	 */
	private LinearLayout ll_goback, ll_type, ll_payType, ll_createBank, ll_date;

	private TextView tv_title, tv_right, tv_reportObject, tv_type, tv_payType, tv_date;

	private EditText et_money, et_receiverPerson, et_bankNum, et_note, et_createBank;

	private Button btn_del;
	/**
	 * Sent as "id" by load, submit and del, so every request targets the same record.
	 */
	String ID = ""; // ID
	/**
	 * Server key of the fund type, separate from the label in tv_type; set by setData and by
	 * picker result 200, and submit refuses to send it empty.
	 */
	String typeID = ""; // 类型ID
	/**
	 * Server key of the payment method, set by setData and by picker result 201; shown label lives
	 * in tv_payType.
	 */
	String typePayID = ""; // 付款方式类型id
	/**
	 * Reused across picks; only year, month and day are overwritten, and the yyyy-MM-dd format
	 * drops the rest.
	 */
	protected Calendar dateCalendar = Calendar.getInstance();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_add_pay_apply);
		ID = getIntent().getStringExtra("ID");
		// initView runs doTitle, which binds ll_goback and tv_right; initEvent must come after it
		// or it would call setOnClickListener on null.
		initView();
		initEvent();
		// Both requests are asynchronous and independent, so their callbacks can arrive in either
		// order.
		load();
		loadReceiverPerson();
	}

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
		btn_del = (Button) findViewById(R.id.btn_del);
		btn_del.setVisibility(View.VISIBLE);
	}

	private void initEvent() {

		ll_goback.setOnClickListener(this);
		tv_right.setOnClickListener(this);

		ll_type.setOnClickListener(this);
		ll_payType.setOnClickListener(this);
		ll_createBank.setOnClickListener(this);
		ll_date.setOnClickListener(this);
		btn_del.setOnClickListener(this);
	}

	private void doTitle() {
		tv_title = (TextView) findViewById(R.id.titlebar_title);
		tv_title.setText("编辑付款申请");
		ll_goback = (LinearLayout) findViewById(R.id.titlebar_left_ll);
		ll_goback.setVisibility(View.VISIBLE);
		tv_right = (TextView) findViewById(R.id.titlebar_right_Txt);
		tv_right.setText("完成");
		tv_right.setVisibility(View.VISIBLE);
	}

	/**
	 * 网络访问加载数据
	 */
	private void load() {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("user_id", SharedPrefUtil.getUserID());
		params.put("company_id", SharedPrefUtil.getCompID());
		params.put("id", ID);
		// Dismissed in both callbacks so the spinner cannot stay up after a reply or a failure.
		final ProgressDialog dlg = ProgressDialog.show(UpdataPayApplyActivity.this, "", "请稍等");
		client.get("http://app.example/apis/pay-apply/apply-detail", params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				dlg.dismiss();
				// A parse error or a missing key in setData is only printed, leaving the form
				// filled up to the field that failed.
				try {
					JSONObject json = new JSONObject(new String(responseBody));
					if (JsonUtil.isSuccess(json)) {
						setData(json);
					} else {
						JsonUtil.toastWrongMsg(UpdataPayApplyActivity.this, json);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				dlg.dismiss();
				UpdataPayApplyActivity.this.toast("请检查网络");
			}
		});
	}

	private void setData(JSONObject json) throws Exception {
		// "result" is read as a string and parsed again; each getString throws JSONException when
		// its key is absent, which stops the remaining fields.
		JSONObject obj = new JSONObject(json.getString("result"));
		tv_date.setText(obj.getString("apply_time"));
		typeID = obj.getString("fund_type");
		tv_type.setText(obj.getString("fund_name"));
		et_note.setText(obj.getString("description"));
		et_money.setText(obj.getString("pay_amount"));
		typePayID = obj.getString("pay_type");
		tv_payType.setText(obj.getString("pay_name"));
		et_createBank.setText(obj.getString("opening_bank"));
		et_bankNum.setText(obj.getString("bank_account"));
		// tv_date was already set from apply_time; this later pay_date value is the one left on
		// screen and later submitted.
		tv_date.setText(obj.getString("pay_date"));
		et_receiverPerson.setText(obj.getString("receive_side"));
	}

	/**
	 * 获取接收人
	 */
	private void loadReceiverPerson() {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("user_id", SharedPrefUtil.getUserID());
		params.put("company_id", SharedPrefUtil.getCompID());
		params.put("type", "1");
		client.get("http://app.example/apis/examine/examine-users", params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				try {
					JSONObject json = new JSONObject(new String(responseBody));
					List<ApprovalPerBean> objList = JSON
							.parseArray(json.getString("result"), ApprovalPerBean.class);

					// With no approvers, the reminder shows and tv_reportObject stays empty, so
					// submit later stops at its first check.
					if (objList.size() == 0) {
						// 显示提示设置审批权限
						findViewById(R.id.tv_remind).setVisibility(View.VISIBLE);
					} else {
						// Joins every name with commas and no spaces, e.g. names A, B, C give
						// "A,B,C"; a single name gives just "A".
						String name = objList.get(0).getName();
						if (objList.size() > 1) {
							for (int i = 1; i < objList.size(); i++) {
								name = name + "," + objList.get(i).getName();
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
				UpdataPayApplyActivity.this.toast("请检查网络");
			}
		});
	}

	/**
	 * 日期选择器
	 */
	private void showDate() {
		Calendar c = Calendar.getInstance();
		int mYear = 0;
		int mMonth = 0;
		int mDay = 0;
		// Expects the yyyy-MM-dd text written by onDateSet or setData; text of four characters or
		// fewer leaves all three parts at zero so the dialog falls back to today.
		String date = tv_date.getText().toString().trim();
		if (date.length() > 4) {
			mYear = Integer.parseInt(date.split("-")[0]);
			// Month in the text is 1-based; it is shifted to the 0-based Calendar month below.
			mMonth = Integer.parseInt(date.split("-")[1]);
			mDay = Integer.parseInt(date.split("-")[2]);
		}

		DatePickerDialog datePickerDialog;
		datePickerDialog = new DatePickerDialog(UpdataPayApplyActivity.this, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
				dateCalendar.set(Calendar.YEAR, year);
				dateCalendar.set(Calendar.MONTH, month);
				dateCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
				// Locale.US keeps the digits ASCII and the pattern zero-pads, so the text
				// round-trips through the split in showDate.
				SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
				String date = dateFormat.format(dateCalendar.getTime());
				tv_date.setText(date);
			}
		}, mYear == 0 ? c.get(Calendar.YEAR) : mYear,
				mMonth == 0 ? c.get(Calendar.MONTH) : mMonth - 1, mDay == 0 ? c
						.get(Calendar.DAY_OF_MONTH) : mDay);
		datePickerDialog.show();// 显示对话框
	}

	/**
	 * 保存
	 */
	private void submit() throws Exception {
		String reportPer = tv_reportObject.getText().toString().trim(); // 汇报对象
		String money = et_money.getText().toString().trim(); // 金额
		String payPer = et_receiverPerson.getText().toString().trim(); // 收款人
		String bankNum = et_bankNum.getText().toString().trim(); // 银行账号
		String date = tv_date.getText().toString().trim(); // 收款时间
		String note = et_note.getText().toString().trim(); // 备注
		String bank = et_createBank.getText().toString().trim(); // 开户行

		// Checks run in order and the first empty field shows its message and stops; bank,
		// account, date and note are optional and sent even when empty.
		if (TextUtils.isEmpty(reportPer)) {
			this.toast("请管理员设置财务审批权限");
			return;
		}
		if (TextUtils.isEmpty(typeID)) {
			this.toast("请选择款项类别");
			return;
		}
		if (TextUtils.isEmpty(money)) {
			this.toast("请填写支付金额");
			return;
		}
		if (TextUtils.isEmpty(typePayID)) {
			this.toast("请选择付款方式");
			return;
		}
		if (TextUtils.isEmpty(payPer)) {
			this.toast("请填写收款方");
			return;
		}

		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("user_id", SharedPrefUtil.getUserID());
		params.put("company_id", SharedPrefUtil.getCompID());
		params.put("id", ID);
		params.put("fund_type", typeID);
		params.put("pay_amount", money);
		params.put("pay_type", typePayID);
		params.put("receive_side", payPer);
		params.put("opening_bank", bank);
		params.put("bank_account", bankNum);
		params.put("pay_date", date);
		params.put("description", note);

		final ProgressDialog dlg = ProgressDialog.show(UpdataPayApplyActivity.this, "", "请稍等");
		// Edit sends every field, including the record id, as a POST form.
		client.post("http://app.example/apis/pay-apply/edit-apply", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				dlg.dismiss();
				try {
					JSONObject json = new JSONObject(new String(responseBody));
					// The server's reply is always handed to toastWrongMsg; only a successful
					// reply returns RESULT_OK to the starting activity and closes this one.
					JsonUtil.toastWrongMsg(UpdataPayApplyActivity.this, json);
					if (JsonUtil.isSuccess(json)) {
						setResult(RESULT_OK);
						UpdataPayApplyActivity.this.finish();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				dlg.dismiss();
				UpdataPayApplyActivity.this.toast("请检查网络");
			}
		});
	}

	/**
	 * 删除
	 */
	private void del() {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("user_id", SharedPrefUtil.getUserID());
		params.put("company_id", SharedPrefUtil.getCompID());
		params.put("id", ID);
			// Delete uses GET with only user, company and record id.
			final ProgressDialog dlg = ProgressDialog.show(UpdataPayApplyActivity.this, "", "请稍等");
			client.get("http://app.example/apis/pay-apply/delete-apply", params, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					dlg.dismiss();
					try {
						JSONObject json = new JSONObject(new String(responseBody));
						JsonUtil.toastWrongMsg(UpdataPayApplyActivity.this, json);
						// The screen closes only after the server reports success; on a failure
						// reply it stays open.
						if (JsonUtil.isSuccess(json)) {
							setResult(RESULT_OK);
							UpdataPayApplyActivity.this.finish();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
	
				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
					dlg.dismiss();
					UpdataPayApplyActivity.this.toast("请检查网络");
				}
			});
	}
	
	/**
	 * 确定返回（1）或删除（2）
	 * 
	 * @param type
	 */
	private void dialog(final int type) {
		View view = View.inflate(UpdataPayApplyActivity.this, R.layout.dialog_del, null);
		TextView title = (TextView) view.findViewById(R.id.tv_title);
		Button left = (Button) view.findViewById(R.id.tv_left);
		Button right = (Button) view.findViewById(R.id.tv_right);
		if (1 == type) {
			title.setText(R.string.determine_edit);
		} else if (2 == type) {

			title.setText(R.string.determine_delete);
		}
		final Dialog dialog = new Dialog(UpdataPayApplyActivity.this, R.style.friend_dialog);
		dialog.setContentView(view);
		dialog.show();
		left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Left button only closes the dialog, leaving the form unchanged.
				dialog.cancel();
			}
		});
		right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (1 == type) {
					UpdataPayApplyActivity.this.finish();
					dialog.cancel();
				} else if (2 == type) {
					// del() is only started here; the activity finishes later from its callback,
					// not when the dialog closes.
					del();
					dialog.cancel();
				}
			}
		});
	}

	/**
	 * item选择返回
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick returns early, keeping the earlier key and label.
		if (resultCode != RESULT_OK)
			return;
		switch (requestCode) {
		case 200:
			if (data != null) {
				// Pickers return the server key under "key" and the display label under "val";
				// both are stored so submit sends the key.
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
				// Bank picker only supplies a label, written into the editable bank field and sent
				// as typed.
				et_createBank.setText(data.getExtras().getString("val"));
			}
			break;
		}
	}

	@Override
	public void onClick(View v) {
		// Created for every click but only used by the three picker cases.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.titlebar_left_ll:
			dialog(1);
			break;
		case R.id.titlebar_right_Txt:	// 完成
			// submit declares Exception, so it is caught here and only printed.
			try {
				submit();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.ll_type:	// 款项类别
			intent.setClass(this, SelectPayApplyTypeActivity.class);
			startActivityForResult(intent, 200);
			break;
		case R.id.ll_payType:
			intent.setClass(this, SelectPayTypeActivity.class);
			startActivityForResult(intent, 201);
			break;
		case R.id.ll_createBank:
			intent.setClass(this, SelectBankActivity.class);
			startActivityForResult(intent, 202);
			break;
		case R.id.ll_date:
			showDate();
			break;
			
		case R.id.btn_del:	//删除
			dialog(2);
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// Back goes through the same confirm dialog as the title-bar back button instead of
		// finishing at once.
		this.dialog(1);
	}
}

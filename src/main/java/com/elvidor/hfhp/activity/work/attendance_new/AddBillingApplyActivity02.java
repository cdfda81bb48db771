/*
 * Collects an invoice request (title, amount, type, tax number, opening bank, bank address,
 * account number, company address, phone and note) and posts it to the server. On creation it
 * fetches the company's approvers and shows their names, joined by commas, in tv_reportObject;
 * when none are returned it reveals a reminder view instead. submit treats an empty approver label
 * as a blocking error. The invoice type comes back from SelectBillingTypeActivity on request code
 * 200 into typeID. A successful submit broadcasts "approval", sets RESULT_OK and finishes, while
 * back navigation asks for confirmation first.
 */
package com.elvidor.hfhp.activity.work.attendance_new;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.elvidor.hfhp.R;
import com.elvidor.hfhp.activity.work.money_apply.SelectBankActivity;
import com.elvidor.hfhp.activity.work.money_apply.SelectBillingTypeActivity;
import com.elvidor.hfhp.application.BaseActivity;
import com.elvidor.hfhp.beans.ApprovalPerBean;
import com.elvidor.hfhp.util.JsonUtil;
import com.elvidor.hfhp.util.SharedPrefUtil;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class AddBillingApplyActivity02 extends BaseActivity implements View.OnClickListener {
	private LinearLayout ll_type, ll_goback, ll_createBank;
	private TextView     tv_title, tv_right, tv_reportObject, tv_type;
	private EditText et_top, et_money, et_personNum, et_createBank, et_bankAddr, et_bankNum, et_compAddr, et_compPhone, et_note;

	/**
	 * Invoice type id from the request-200 result; it is empty until then, and submit stops while
	 * it is.
	 */
	String typeID = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_billing_apply02);

		initView();
		initEvent();
		// Runs after initView, so tv_reportObject is already bound when the asynchronous response
		// writes to it.
		loadReceiverPerson();
	}

	private void initView() {
		// 加载标题栏
		doTitle();
		ll_type = (LinearLayout) findViewById(R.id.ll_type);
		ll_createBank = (LinearLayout) findViewById(R.id.ll_createBank);
		tv_reportObject = (TextView) findViewById(R.id.tv_reportObject);
		tv_type = (TextView) findViewById(R.id.tv_type);
		et_top = (EditText) findViewById(R.id.et_top);
		et_money = (EditText) findViewById(R.id.et_money);
		et_personNum = (EditText) findViewById(R.id.et_personNum);
		et_bankAddr = (EditText) findViewById(R.id.et_bankAddr);
		et_bankNum = (EditText) findViewById(R.id.et_bankNum);
		et_compAddr = (EditText) findViewById(R.id.et_compAddr);
		et_compPhone = (EditText) findViewById(R.id.et_compPhone);
		et_note = (EditText) findViewById(R.id.et_note);
		et_createBank=(EditText)findViewById(R.id.et_createBank);


	}

	private void initEvent() {
		// ll_goback and tv_right are bound in doTitle, which initView calls first.
		ll_goback.setOnClickListener(this);
		tv_right.setOnClickListener(this);
		ll_type.setOnClickListener(this);
		ll_createBank.setOnClickListener(this);
	}

	private void doTitle() {
		// 标题栏
		tv_title = (TextView) findViewById(R.id.titlebar_title);
		tv_title.setText("新建开票申请");
		ll_goback = (LinearLayout) findViewById(R.id.titlebar_left_ll);
		ll_goback.setVisibility(View.VISIBLE);
		tv_right = (TextView) findViewById(R.id.titlebar_right_Txt);
		tv_right.setText("提交");
		tv_right.setVisibility(View.VISIBLE);
	}

	// 获取该企业的财务审批人
	private void loadReceiverPerson() {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("user_id", SharedPrefUtil.getUserID());
		params.put("company_id", SharedPrefUtil.getCompID());
		params.put("type", "1");
		client.get("http://api.approval.example/apis/examine/examine-users", params,
				new AsyncHttpResponseHandler() {

					@Override public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						try {
							JSONObject
									json =
									new JSONObject(new String(arg2));
							// Parses the "result" field as a list of ApprovalPerBean; a missing
							// field or bad JSON lands in the catch and leaves the label empty.
							List<ApprovalPerBean>
									perList =
									JSON.parseArray(json.getString("result"),
											ApprovalPerBean.class);
							// An empty list shows the reminder and leaves tv_reportObject blank,
							// which later makes submit refuse.
							if (perList.size() == 0) {
								findViewById(R.id.tv_remind).setVisibility(View.VISIBLE);
							}
							else {
								// Names are joined with commas, so three approvers A, B and C
								// become "A,B,C".
								String per = perList.get(0).getName();
								if (perList.size() > 1) {
									for (int i = 1; i < perList.size(); i++) {
										per = per + "," + perList.get(i).getName();
									}
								}
								tv_reportObject.setText(per);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override public void onFailure(int arg0, Header[] arg1, byte[] arg2,
							Throwable arg3) {
						// On failure the label stays blank, and since this load runs only from
						// onCreate, submit keeps refusing on this screen.
						toast("请检查网络");
					}
				});
	}

	// 提交
	private void submit() throws Exception {
		// reportObject is only checked for emptiness and is not sent with the request.
		String reportObject = tv_reportObject.getText().toString().trim();
		String top = et_top.getText().toString().trim();
		String money = et_money.getText().toString().trim();
		String personNum = et_personNum.getText().toString().trim();
		String bankAddr = et_bankAddr.getText().toString().trim();
		String bankNum = et_bankNum.getText().toString().trim();
		String compAddr = et_compAddr.getText().toString().trim();
		String compPhone = et_compPhone.getText().toString().trim();
		String note = et_note.getText().toString().trim();
		String createBank= et_createBank.getText().toString().trim();
		// Required in this order: approvers, title, amount, type, opening bank and account number;
		// tax number, bank address, company address, phone and note may be empty.
		if (TextUtils.isEmpty(reportObject)) {
			toast("请管理员设置财务审批权限");
			return;
		}
		if (TextUtils.isEmpty(top)) {
			toast("请填写发票抬头");
			return;
		}
		if (TextUtils.isEmpty(money)) {
			toast("请填写开票金额");
			return;
		}
		if (TextUtils.isEmpty(typeID)) {
			toast("请选择发票类型");
			return;
		}
		if (TextUtils.isEmpty(createBank)) {
			toast("请输入开户行");
			return;
		}
		if (TextUtils.isEmpty(bankNum)) {
			toast("请填写银行账号");
			return;
		}
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("user_id", SharedPrefUtil.getUserID());
		params.put("company_id", SharedPrefUtil.getCompID());
		params.put("bill_header", top);
		params.put("bill_money", money);
		params.put("bill_type", typeID);
		params.put("tax_number", personNum);
		// The opening-bank text is sent under bank_account and the account number under
		// bank_number.
		params.put("bank_account", createBank);
		params.put("bank_address", bankAddr);
		params.put("bank_number", bankNum);
		params.put("company_address", compAddr);
		params.put("company_mobile", compPhone);
		params.put("remark", note);
		// The spinner stays until one of the two callbacks dismisses it.
		final ProgressDialog
				dlg =
				ProgressDialog.show(this, "", "请稍等");
		client
				.post("http://api.approval.example/apis/bill/add-bill", params,
						new AsyncHttpResponseHandler() {

							@Override public void onSuccess(int statusCode, Header[] headers,
									byte[] responseBody) {
								dlg.dismiss();
								try {
									JSONObject
											json =
											new JSONObject(new String(responseBody));
									// Any server message is toasted first; only a response that
									// JsonUtil.isSuccess accepts closes the screen.
									JsonUtil.toastWrongMsg(AddBillingApplyActivity02.this, json);
									if (JsonUtil.isSuccess(json)) {
										// The "approval" broadcast and RESULT_OK let receivers and
										// the calling screen react to the new request.
										Intent intent = new Intent("approval");
										sendBroadcast(intent);
										setResult(RESULT_OK);
										finish();
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}

							@Override public void onFailure(int arg0, Header[] arg1, byte[] arg2,
									Throwable arg3) {
								dlg.dismiss();
								toast("请检查网络");
							}
						});
	}

	/**
	 * Same confirmation dialog as above: on the right button, type 1 closes the activity and type
	 * 2 only dismisses; the left button always just dismisses.
	 */
	private void dialog(final int type) {
		final View dialog = View.inflate(this, R.layout.dialog_del, null);
		TextView tv_title = (TextView) dialog.findViewById(R.id.tv_title);
		Button tv_left = (Button) dialog.findViewById(R.id.tv_left);
		Button tv_right = (Button) dialog.findViewById(R.id.tv_right);
		if (1 == type) {
			// 是否确认修改
			tv_title.setText(R.string.determine_edit);
		}
		else if (2 == type) {
			// 是否确认删除
			tv_title.setText(R.string.determine_delete);
		}
		final Dialog dlg = new Dialog(this, R.style.friend_dialog);
		dlg.setContentView(dialog);
		dlg.show();

		tv_left.setOnClickListener(new View.OnClickListener() {

			@Override public void onClick(View arg0) {
				dlg.cancel();
			}
		});

		tv_right.setOnClickListener(new View.OnClickListener() {

			@Override public void onClick(View arg0) {
				if (1 == type) {
					finish(); // 确定修改
					dlg.cancel();
				}
				else if (2 == type) {
					dlg.cancel();
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int request, int result, Intent data) {
		super.onActivityResult(request, result, data);
		// Non-OK results, such as leaving the chooser with back, change nothing.
		if (result != RESULT_OK) {
			return;
		}
		switch (request) {
		// Takes the type id from the "key" extra and its display label from "val".
		case 200:

			if (data != null) {
				typeID = data.getExtras().getString("key");
				tv_type.setText(data.getExtras().getString("val"));
			}
			break;

		default:
			break;
		}

	}

	@Override public void onClick(View v) {
		// 创建Intent
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.ll_type:
			intent.setClass(this, SelectBillingTypeActivity.class);
			startActivityForResult(intent, 200);
			break;
		case R.id.ll_createBank:
			intent.setClass(this, SelectBankActivity.class);
			startActivityForResult(intent, 201);
			break;
		case R.id.titlebar_left_ll:
			dialog(1);
			break;
		case R.id.titlebar_right_Txt:
			// Errors thrown by submit are printed, and the tap otherwise does nothing.
			try {
				submit();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Routes back presses through the confirmation dialog instead of closing directly.
	 */
	@Override public void onBackPressed() {
		dialog(1);
	}
}

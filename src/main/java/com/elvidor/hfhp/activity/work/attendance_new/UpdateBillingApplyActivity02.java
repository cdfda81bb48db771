/*
 * Loads an existing invoice application by the "itemID" extra, lets the user edit it, and posts
 * the changes back. onCreate fills in the views and then sends two separate GET requests: one
 * fills the form from the stored record, and the other fetches the approvers and joins their names
 * with commas. The invoice type picker returns a key and a label through onActivityResult. The key
 * is kept in typeID and sent on submit. Submitting checks the required fields, posts the form with
 * bill_id, and on success returns RESULT_OK and closes. Both the back key and the title-bar back
 * area ask for confirmation first.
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

public class UpdateBillingApplyActivity02 extends BaseActivity implements View.OnClickListener {
	// 头部
	private TextView tv_title, tv_right;
	private LinearLayout ll_goback;
	// 选择项
	private LinearLayout ll_type, ll_createBank;
	// 控件
	private TextView tv_reportObject, tv_type;
	private EditText et_top, et_money, et_personNum, et_createBank, et_bankAddr, et_bankNum, et_compAddr, et_compPhone, et_note;
	// ID
	String typeID = "", itemID = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The calls below must keep their order: initData sets itemID before load reads it, and
		// initView runs doTitle, which assigns ll_goback and tv_right, before initEvent attaches
		// listeners to them.
		setContentView(R.layout.activity_add_billing_apply02);

		// 数据
		initData();
		// 控件
		initView();
		// 监听
		initEvent();
		// 加载数据
		load();
		// 加载审批人
		loadReceiverPerson();
	}

	private void initData() {
		itemID = getIntent().getStringExtra("itemID");
	}

	private void initView() {
		// 头部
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
		et_createBank = (EditText) findViewById(R.id.et_createBank);
	}

	/**
	 * ll_goback and tv_right are assigned in doTitle, so calling this before initView would throw
	 * a NullPointerException.
	 */
	private void initEvent() {
		// 头部
		ll_goback.setOnClickListener(this);
		tv_right.setOnClickListener(this);
		ll_type.setOnClickListener(this);
		ll_createBank.setOnClickListener(this);
	}

	/**
	 * 初始化头标题;
	 */
	private void doTitle() {
		tv_title = (TextView) findViewById(R.id.titlebar_title);
		tv_title.setText("新建开票申请");
		ll_goback = (LinearLayout) findViewById(R.id.titlebar_left_ll);
		ll_goback.setVisibility(View.VISIBLE);
		tv_right = (TextView) findViewById(R.id.titlebar_right_Txt);
		tv_right.setText("提交");
		tv_right.setVisibility(View.VISIBLE);
	}

	/**
	 * Fetches the stored application for itemID. The progress dialog is dismissed in both
	 * callbacks, so it closes whether or not the request reaches the server.
	 */
	private void load() {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("user_id", SharedPrefUtil.getUserID());
		params.put("company_id", SharedPrefUtil.getCompID());
		params.put("item_id", itemID);

		// 请求
		final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
		client.get("http://api.example/apis/bill/bill-detail01", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int arg0, org.apache.http.Header[] arg1, byte[] arg2) {
				dlg.dismiss();
				try {
					// Any parse error, or a key missing in setData, is printed and swallowed, so
					// the user may see a partly filled form with no message.
					JSONObject json = new JSONObject(new String(arg2));
					// 请求成功
					if (JsonUtil.isSuccess(json)) {
						setData(json);
					}
					// 请求有误
					else {
						JsonUtil.toastWrongMsg(UpdateBillingApplyActivity02.this, json);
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

	private void setData(JSONObject json) throws Exception {
		// The record sits under "result" as a nested JSON string. Each getString throws if its key
		// is absent, which stops the remaining fields. For example, a missing "tax_number" leaves
		// the tax number and every later field blank, while type, header and money are already
		// set.
		JSONObject result = new JSONObject(json.getString("result"));

		// Taking the type key from the server lets an unchanged form pass submit's type check
		// without reopening the picker.
		typeID = result.getString("bill_type");
		tv_type.setText(result.getString("bill_type_name"));

		et_top.setText(result.getString("bill_header"));
		et_money.setText(result.getString("bill_money"));
		et_personNum.setText(result.getString("tax_number"));
		et_createBank.setText(result.getString("bank_account"));
		et_bankAddr.setText(result.getString("bank_address"));
		et_bankNum.setText(result.getString("bank_number"));
		et_compAddr.setText(result.getString("company_address"));
		et_compPhone.setText(result.getString("company_mobile"));
		et_note.setText(result.getString("remark"));
	}

	/**
	 * Fetches approvers with type "1". No progress dialog is shown, so the form stays usable while
	 * this runs.
	 */
	private void loadReceiverPerson() {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("user_id", SharedPrefUtil.getUserID());
		params.put("company_id", SharedPrefUtil.getCompID());
		params.put("type", "1");
		client.get("http://api.example/apis/examine/examine-users", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int arg0, org.apache.http.Header[] arg1, byte[] arg2) {
				try {
					JSONObject json = new JSONObject(new String(arg2));
					List<ApprovalPerBean> list = JSON.parseArray(json.getString("result"), ApprovalPerBean.class);
					// With no approvers, the reminder is shown and tv_reportObject stays empty,
					// which makes submit stop with the "ask the administrator" message.
					if (list.size() == 0) {
						findViewById(R.id.tv_remind).setVisibility(View.VISIBLE);
					} else {
						// Names are joined in list order: approvers A, B and C become "A,B,C".
						String name = list.get(0).getName();
						if (list.size() > 1) {
							for (int i = 1; i < list.size(); i++) {
								name = name + "," + list.get(i).getName();
							}
						}
						tv_reportObject.setText(name);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
				toast("请检查网络");
			}
		});
	}

	/**
	 * Throws only from inside the request setup; onClick catches and prints it.
	 */
	private void submit() throws Exception {
		String reportObject = tv_reportObject.getText().toString().trim();
		String top = et_top.getText().toString().trim();
		String money = et_money.getText().toString().trim();
		String personNum = et_personNum.getText().toString().trim();
		String bankAddr = et_bankAddr.getText().toString().trim();
		String bankNum = et_bankNum.getText().toString().trim();
		String compAddr = et_compAddr.getText().toString().trim();
		String compPhone = et_compPhone.getText().toString().trim();
		String note = et_note.getText().toString().trim();
		String createBank = et_createBank.getText().toString().trim();

		// The checks run in this order, and only the first failing one shows a toast before
		// returning. Tax number, bank address, company address, phone and note are optional and
		// are posted even when empty.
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

		// tv_reportObject is only a precondition and is not posted; the approver list is not part
		// of the request.
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("user_id", SharedPrefUtil.getUserID());
		params.put("company_id", SharedPrefUtil.getCompID());
		params.put("bill_id", itemID);
		params.put("bill_header", top);
		params.put("bill_money", money);
		params.put("bill_type", typeID);
		params.put("tax_number", personNum);
		params.put("bank_account", createBank);
		params.put("bank_address", bankAddr);
		params.put("bank_number", bankNum);
		params.put("company_address", compAddr);
		params.put("company_mobile", compPhone);
		params.put("remark", note);

		// 请求
		final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
		client.post("http://api.example/apis/bill/edit-bill", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int arg0, org.apache.http.Header[] arg1, byte[] arg2) {
				dlg.dismiss();
				try {
					JSONObject json = new JSONObject(new String(arg2));
					JsonUtil.toastWrongMsg(UpdateBillingApplyActivity02.this, json);
					if (JsonUtil.isSuccess(json)) {
						// Reports success to the activity that started this one for a result, then
						// closes the screen.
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

	/**
	 * type 1 asks to confirm leaving the edit, and its right button finishes the activity. type 2
	 * uses the delete text, and its right button only closes the dialog. The left button closes
	 * the dialog for both types.
	 */
	private void dialog(final int type) {
		View dialogView = View.inflate(this, R.layout.dialog_del, null);
		TextView tv_title = (TextView) dialogView.findViewById(R.id.tv_title);
		final Button btn1 = (Button) dialogView.findViewById(R.id.tv_left);
		final Button btn2 = (Button) dialogView.findViewById(R.id.tv_right);

		if (1 == type) {
			tv_title.setText(R.string.determine_edit);
		} else if (2 == type) {
			tv_title.setText(R.string.determine_delete);
		}

		final Dialog dialog = new Dialog(this, R.style.friend_dialog);
		dialog.setContentView(dialogView);
		dialog.show();

		btn1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		btn2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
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
		// Cancelled or failed picker results leave the current type unchanged.
		if (RESULT_OK != resultCode) {
			return;
		}
		switch (requestCode) {
		// Only request code 200, the invoice type picker, is handled here.
		case 200:
			if (data != null) {
				// "key" becomes the typeID sent on submit, and "val" is the label shown to the
				// user.
				typeID = data.getExtras().getString("key");
				tv_type.setText(data.getExtras().getString("val"));
			}
			break;
		}
	}

	@Override
	public void onClick(View arg0) {
		// One Intent is created up front; only the two picker cases give it a target class.
		Intent intent = new Intent();
		switch (arg0.getId()) {
		// 头标题
		case R.id.titlebar_left_ll:
			// Leaving goes through the confirm dialog instead of finishing at once, so edits are
			// not dropped by a single tap.
			dialog(1);
			break;
		case R.id.titlebar_right_Txt:
			try {
				submit();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.ll_type:
			// 发票类型
			intent.setClass(UpdateBillingApplyActivity02.this, SelectBillingTypeActivity.class);
			startActivityForResult(intent, 200);
			break;
		case R.id.ll_createBank:
			// 开户行
			intent.setClass(UpdateBillingApplyActivity02.this, SelectBankActivity.class);
			startActivityForResult(intent, 201);
			break;
		}
	}

	/**
	 * 物理返回按钮
	 */
	@Override
	public void onBackPressed() {
		// The hardware back key uses the same confirm dialog as the title-bar back area.
		dialog(1);
	}
}

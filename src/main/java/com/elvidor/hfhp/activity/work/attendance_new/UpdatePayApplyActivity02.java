/*
 * Edits an existing payment application. The activity reads the item ID from its launching intent,
 * builds the form, then fires two independent GET requests: one fills the fields from the saved
 * record and one fills the list of approvers. Category, payment method and opening bank are chosen
 * on child screens whose results arrive in onActivityResult, and the date comes from a picker. The
 * chosen IDs live in the string fields that submit later posts with the typed values. Both the
 * title-bar back button and the system back key go through a confirmation dialog before leaving.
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
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.elvidor.hfhp.R;
import com.elvidor.hfhp.activity.work.money_apply.SelectBankActivity;
import com.elvidor.hfhp.activity.work.money_apply.SelectPayApplyTypeActivity;
import com.elvidor.hfhp.activity.work.money_apply.SelectPayTypeActivity;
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
 * 编辑付款申请
 */
public class UpdatePayApplyActivity02 extends BaseActivity implements View.OnClickListener {

	private TextView tv_title;
	private TextView tv_right;
	private LinearLayout ll_goback;
	/**
	 * ID of the application being edited. It is sent as item_id when loading and as id when
	 * saving, so both requests refer to the same record.
	 */
	String itemID = "";
	private LinearLayout ll_type;
	private TextView tv_payType;
	private TextView tv_type;
	private TextView tv_date;
	private EditText et_money;
	private LinearLayout ll_payType;
	private EditText et_receiverPerson;
	private EditText et_bankNum;
	/**
	 * typeID and typePayID hold server-side IDs, while tv_type and tv_payType only show their
	 * labels. They are filled first by setData and later by onActivityResult, and submit refuses
	 * to post while either is empty.
	 */
	String typeID = "";
	String typePayID = "";
	private EditText et_note;
	private TextView tv_reportObject;
	private LinearLayout ll_createBank;
	private LinearLayout ll_date;
	private EditText et_createBank;
	/**
	 * Set when a bank is picked on the bank screen (request 202). The bank's label is written into
	 * et_createBank.
	 */
	String bankID = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_pay_apply02);
		// Order matters: initView (through doTitle) assigns ll_goback and tv_right, so initEvent
		// would throw a NullPointerException if it ran first. The two loads run in parallel and
		// write to different views.
		initData();
		initView();
		initEvent();
		load();
		loadReceiverPerson();
	}

	private void initData() {
		// If the extra is absent, getStringExtra returns null and replaces the "" default.
		itemID = getIntent().getStringExtra("itemID");
	}

	/**
	 * 初始化layout组件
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
	 * 注册各事件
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
	 * Title-bar views are found here rather than in the body of initView, and the listeners for
	 * back and submit are attached to them later in initEvent.
	 */
	private void doTitle() {
		tv_title = (TextView) findViewById(R.id.titlebar_title);
		tv_title.setText("编辑付款申请");

		ll_goback = (LinearLayout) findViewById(R.id.titlebar_left_ll);
		ll_goback.setVisibility(View.VISIBLE);

		tv_right = (TextView) findViewById(R.id.titlebar_right_Txt);
		tv_right.setText("提交");
		tv_right.setVisibility(View.VISIBLE);

	}

	private void load() {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("user_id", SharedPrefUtil.getUserID());
		params.put("company_id", SharedPrefUtil.getCompID());
		params.put("item_id", itemID);

		// 弹Dialog
		final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
		client.get("http://api.backend.example/apis/pay-apply/apply-detail01", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				dlg.dismiss();
				// A JSON parse error or a missing key thrown inside setData is caught here and
				// only printed. In that case the form may stay partly filled.
				try {
					JSONObject obj = new JSONObject(new String(arg2));
					if (JsonUtil.isSuccess(obj)) {
						setData(obj);
					} else {
						JsonUtil.toastWrongMsg(UpdatePayApplyActivity02.this, obj);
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
	 * The payload is a JSON string nested under "result". Each getString throws if its key is
	 * absent, which stops filling at that field. tv_date is written twice, so it ends up showing
	 * pay_date.
	 */
	private void setData(JSONObject obj) throws Exception {
		obj = new JSONObject(obj.getString("result"));
		typeID = obj.getString("fund_type");
		tv_type.setText(obj.getString("fund_name"));
		et_money.setText(obj.getString("pay_amount"));
		typePayID = obj.getString("pay_type");
		tv_payType.setText(obj.getString("pay_name"));
		et_bankNum.setText(obj.getString("bank_account"));
		et_receiverPerson.setText(obj.getString("receive_side"));
		et_createBank.setText(obj.getString("opening_bank"));
		tv_date.setText(obj.getString("apply_time"));
		tv_date.setText(obj.getString("pay_date"));
		et_note.setText(obj.getString("description"));
	}

	private void loadReceiverPerson() {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("user_id", SharedPrefUtil.getUserID());
		params.put("company_id", SharedPrefUtil.getCompID());
		// No progress dialog is shown for this request, so it finishes in the background alongside
		// load.
		params.put("type", "1");

		client.get("http://api.backend.example/apis/examine/examine-users", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				String info = null;
				try {
					info = new String(arg2);
					JSONObject obj = new JSONObject(info);
					info = obj.getString("result");
					List<ApprovalPerBean> beans = JSON.parseArray(info, ApprovalPerBean.class);
					// An empty approver list shows the reminder view and leaves tv_reportObject
					// blank. submit then blocks saving with the "ask the administrator to set
					// approval rights" toast.
					if (beans.size() == 0) {
						findViewById(R.id.tv_remind).setVisibility(View.VISIBLE);
					} else {
						// Names are joined with commas in list order. For example, three approvers
						// A, B and C produce "A,B,C", and a single approver produces just its
						// name.
						info = beans.get(0).getName();
						if (beans.size() > 1) {
							for (int i = 1; i < beans.size(); i++) {
								info += "," + beans.get(i).getName();
							}
						}
						tv_reportObject.setText(info);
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
	 * 设定日期
	 */
	private void showDate() {
		Calendar calendar = Calendar.getInstance();
		int year = 0, month = 0, day = 0;
		String date = tv_date.getText().toString().trim();
		// The text is treated as yyyy-MM-dd only when it is longer than 4 characters. Otherwise
		// year, month and day stay 0, and the picker falls back to today.
		if (date.length() > 4) {
			year = Integer.parseInt(date.split("-")[0]);
			month = Integer.parseInt(date.split("-")[1]);
			day = Integer.parseInt(date.split("-")[2]);
		}
		DatePickerDialog dialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				// dateCalendar is an instance field, so it is initialised when the activity is
				// constructed, even though it is declared below this method.
				dateCalendar.set(Calendar.YEAR, year);
				dateCalendar.set(Calendar.MONTH, monthOfYear);
				dateCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

				// The same yyyy-MM-dd pattern that showDate splits on is used here. Locale.US
				// keeps the digits ASCII so the text can be parsed again on the next open.
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
				String dateString = sdf.format(dateCalendar.getTime());
				tv_date.setText(dateString);
			}
		}, year == 0 ? calendar.get(Calendar.YEAR) : year, month == 0 ? calendar.get(Calendar.MONTH) : month - 1,
				day == 0 ? calendar.get(Calendar.DAY_OF_MONTH) : day);
		dialog.show();
	}

	protected Calendar dateCalendar = Calendar.getInstance();

	private void submit() throws Exception {
		String reportObject = tv_reportObject.getText().toString().trim();
		String money = et_money.getText().toString().trim();
		String receiverPerson = et_receiverPerson.getText().toString().trim();
		String bankNum = et_bankNum.getText().toString().trim();
		String payDate = tv_date.getText().toString().trim();
		String note = et_note.getText().toString().trim();
		String createBank = et_createBank.getText().toString().trim();

		// Checks run in this order and the first failure shows a toast and returns. Opening bank,
		// account, date and note are not checked and may be sent empty.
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
		params.put("id", itemID);
		params.put("fund_type", typeID);
		params.put("pay_amount", money);
		params.put("pay_type", typePayID);
		params.put("receive_side", receiverPerson);
		params.put("opening_bank", createBank);
		params.put("bank_account", bankNum);
		params.put("pay_date", payDate);
		params.put("description", note);
		// 弹Dialog
		final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
		client.post("http://api.backend.example/apis/pay-apply/edit-apply", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				dlg.dismiss();
				try {
					JSONObject obj = new JSONObject(new String(arg2));
					// The server message is passed to toastWrongMsg before the success check. On
					// success the activity returns RESULT_OK to its caller and closes.
					JsonUtil.toastWrongMsg(UpdatePayApplyActivity02.this, obj);
					if (JsonUtil.isSuccess(obj)) {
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
	 * type 1 confirms leaving the edit screen, and its right button finishes the activity. type 2
	 * shows the delete text, but its right button only closes the dialog. The left button cancels
	 * in both cases.
	 */
	private void dialog(final int type) {
		// -----------自定义对话框------------
		View d = View.inflate(this, R.layout.dialog_del, null);
		TextView tv_title = (TextView) d.findViewById(R.id.tv_title);
		Button tv_left = (Button) d.findViewById(R.id.tv_left);
		Button tv_right = (Button) d.findViewById(R.id.tv_right);
		if (1 == type) {
			tv_title.setText(R.string.determine_edit);
		} else if (2 == type) {
			tv_title.setText(R.string.determine_delete);
		}
		final Dialog dialog = new Dialog(UpdatePayApplyActivity02.this, R.style.friend_dialog);
		dialog.setContentView(d);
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
				if (1 == type) {
					// 取消编辑返回上一页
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
		// Cancelled pickers return without changing anything, so the values loaded or chosen
		// earlier stay in place.
		if (resultCode != RESULT_OK) {
			return;
		}
		switch (requestCode) {
		// Request codes 200, 201 and 202 must match the ones passed to startActivityForResult in
		// onClick. Each picker returns the ID under "key" and the label under "val".
		case 200:
			// 款项类别
			if (data != null) {
				typeID = data.getExtras().getString("key");
				tv_type.setText(data.getExtras().getString("val"));
			}
			break;
		case 201:
			// 付款方式
			if (data != null) {
				typePayID = data.getExtras().getString("key");
				tv_payType.setText(data.getExtras().getString("val"));
			}
			break;
		case 202:
			if (data != null) {
				bankID = data.getExtras().getString("key");
				et_createBank.setText(data.getExtras().getString("val"));
			}
			break;
		}
	}

	@Override
	public void onClick(View v) {
		// The intent is built on every click, but only the three picker cases give it a target
		// class and start it.
		Intent it = new Intent();
		switch (v.getId()) {
		case R.id.titlebar_left_ll:
			dialog(1);
			break;
		case R.id.titlebar_right_Txt:
			// submit declares Exception, so any error thrown while building the request is caught
			// and printed here instead of reaching the click dispatcher.
			try {
				submit();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.ll_type:
			it.setClass(this, SelectPayApplyTypeActivity.class);
			startActivityForResult(it, 200);
			break;
		case R.id.ll_payType:
			it.setClass(this, SelectPayTypeActivity.class);
			startActivityForResult(it, 201);
			break;
		case R.id.ll_date:
			showDate();
			break;
		case R.id.ll_createBank:
			it.setClass(this, SelectBankActivity.class);
			startActivityForResult(it, 202);
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// Back is routed through the same confirmation as the title-bar back button, so unsaved
		// edits are not dropped by a single press.
		dialog(1);
	}
}

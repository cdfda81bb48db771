/*
 * Lets the user edit an existing payment application. onCreate reads the item id from the Intent,
 * binds the views, and then starts two independent GET requests. One fills the form from the
 * stored application; the other shows the names of the report recipients. The category and payment
 * method are picked from built-in key/label lists in dialogs, while the bank and the approval flow
 * come back from other activities through onActivityResult. Each picker stores a key in a String
 * field, and submit posts those keys with the typed text. The back button and the title-bar back
 * button both open a confirmation dialog before leaving.
 */
package com.elvidor.hfhp.activity.work.attendance_new.finance_approval;

import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.elvidor.hfhp.R;
import com.elvidor.hfhp.activity.work.money_apply.SelectBankActivity;
import com.elvidor.hfhp.adapter.DialogSelectAdapter;
import com.elvidor.hfhp.application.BaseActivity;
import com.elvidor.hfhp.beans.ApprovalPerBean;
import com.elvidor.hfhp.util.JsonUtil;
import com.elvidor.hfhp.util.JsonUtil.Item;
import com.elvidor.hfhp.util.MathUtil;
import com.elvidor.hfhp.util.SharedPrefUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.apache.http.Header;
import org.json.JSONObject;

public class UpdatePayApplyActivity03 extends BaseActivity implements
		OnClickListener {

	/**
	 * Title-bar views are assigned in doTitle, and the others in initView; initEvent must run
	 * after both, or the listener calls would hit null fields.
	 */
	private LinearLayout	ll_goback, ll_type, ll_payType,ll_createBank, ll_date, ll_approval_flow;
	private TextView tv_title, tv_right, tv_reportObject, tv_type, tv_payType, tv_date, tv_approval_flow;
	private EditText et_money, et_receiverPerson, et_bankNum, et_note, et_createBank;

	/**
	 * These hold the keys that submit sends, not the labels shown. They start empty, so validation
	 * fails until setData or a picker fills them.
	 */
	String itemID = "", typeID = "",typePayID="", bankID ="";
	protected Calendar dateCalendar = Calendar.getInstance();
	String node_name_id = "";
	
	// ---------------付款事由--------
	private ArrayList<Item> list = new ArrayList<Item>();
	/**
	 * Paired by index with val; initView reads val[i] for each index of key, so val must be at
	 * least as long as key.
	 */
	String key[] = { "1", "2", "3", "4", "5", "6", "7", "8", "9" };

	String val[] = { "薪资及福利", "财务费用", "人事费用", "办公费用", "业务费用", "市场费用",
			"采购费用", "外包费用", "其他" };
	// ---------------付款事由--------
	
	// ---------------付款方式---------
	private ArrayList<Item> list01 = new ArrayList<Item>();
	/**
	 * Paired by index with val01 in the same way; these keys are what goes to the server as
	 * pay_type.
	 */
	String key01[] = { "1", "2", "3","4","5" };

	String val01[] = { "银行", "现金", "支付宝","微信", "不限" };
	// ---------------付款方式---------

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initData must come before load, because load sends itemID. The two requests then run at
		// the same time, and neither waits for the other.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_pay_apply03);
		initData();
		initView();
		initEvent();
		load();
		loadReceiverPerson();
	}

	private void initData(){
		// getStringExtra returns null when the caller put no "itemID" extra.
		itemID = getIntent().getStringExtra("itemID");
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

		ll_approval_flow = (LinearLayout) findViewById(R.id.ll_approval_flow);
		tv_approval_flow = (TextView) findViewById(R.id.tv_approval_flow);
		
		// Builds the adapter lists once from the parallel arrays; dialogSelect and dialogSelect02
		// read these lists by the clicked position.
		for (int i = 0; i < key.length; i++) {
			Item item = new Item();
			item.key = key[i];
			item.val = val[i];
			list.add(item);
		}
		for (int i = 0; i < key01.length; i++) {
			Item item = new Item();
			item.key = key01[i];
			item.val = val01[i];
			list01.add(item);
		}
	}

	private void initEvent() {
		ll_goback.setOnClickListener(this);
		tv_right.setOnClickListener(this);
		ll_type.setOnClickListener(this);
		ll_payType.setOnClickListener(this);
		ll_createBank.setOnClickListener(this);
		ll_date.setOnClickListener(this);
		ll_approval_flow.setOnClickListener(this);
	}
	
	/* 设置标题栏 */
	private void doTitle() {
		// 标题栏
		tv_title = (TextView) findViewById(R.id.titlebar_title);
		tv_title.setText("编辑付款申请");// 标题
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
		// The progress dialog is dismissed on both success and failure, so it closes whatever the
		// network outcome.
		final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
		client.get("http://app.example/apis/pay-apply/apply-detail02", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						dlg.dismiss();
						try {
							JSONObject obj = new JSONObject(new String(
									responseBody));
							// Any exception, including malformed JSON or a missing key inside
							// setData, is only logged, so the form may be left partly filled.
							if (JsonUtil.isSuccess(obj)) {
								setData(obj);
							} else {
								JsonUtil.toastWrongMsg(UpdatePayApplyActivity03.this,obj);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						dlg.dismiss();
						toast("请检查网络");
					}
				});
	}

	private void setData(JSONObject obj) throws Exception {
		// "result" holds a nested JSON string. Each getString throws if its key is absent, which
		// stops filling at that field; fields set before it keep their values.
		JSONObject mJSONObjectResult = new JSONObject(obj.getString("result"));

		// The server's fund_type and pay_type keys go into typeID and typePayID, so a form
		// submitted unchanged sends them back as they were.
		typeID = mJSONObjectResult.getString("fund_type");
		tv_type.setText(mJSONObjectResult.getString("type_name"));
		et_money.setText(mJSONObjectResult.getString("pay_amount"));
		
		typePayID = mJSONObjectResult.getString("pay_type"); 
		tv_payType.setText(mJSONObjectResult.getString("pay_name"));
		et_bankNum.setText(mJSONObjectResult.getString("bank_account"));
		et_receiverPerson.setText(mJSONObjectResult.getString("receive_side"));
		et_createBank.setText(mJSONObjectResult.getString("opening_bank"));
		// The second setText replaces the first, so the date field ends up showing pay_date;
		// apply_time is never left visible.
		tv_date.setText(mJSONObjectResult.getString("apply_time"));
		tv_date.setText(mJSONObjectResult.getString("pay_date"));
		et_note.setText(mJSONObjectResult.getString("description"));
		tv_approval_flow.setText(mJSONObjectResult.getString("node_name"));
		// Kept so that submit resends the current approval node unless the user picks a new flow.
		node_name_id = mJSONObjectResult.getString("node_name_id");
	}
	
	//加载汇报对象
	private void loadReceiverPerson(){
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("user_id", SharedPrefUtil.getUserID());
		params.put("company_id", SharedPrefUtil.getCompID());
		params.put("type", "1");
		client.get("http://app.example/apis/examine/examine-users", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						try {
							JSONObject mJSONObjectResult = new JSONObject(
									new String(responseBody));
							// Joins the returned names with commas, e.g. names A, B, C give
							// "A,B,C". An empty list leaves the text view as it was.
							List<ApprovalPerBean> bean = JSON.parseArray(mJSONObjectResult.getString("result"),ApprovalPerBean.class);
							if(bean.size()!=0){
								String temp= bean.get(0).getName();
								if(bean.size()>1){
									for(int i=1;i<bean.size();i++){
										temp = temp+","+bean.get(i).getName();
									}
								}
								tv_reportObject.setText(temp);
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
	
	private void showDate() {
		Calendar c = Calendar.getInstance();
		// Expects the text to be three dash-separated numbers, as written by onDateSet or loaded
		// from the server. Text of four characters or fewer leaves year, month and day at 0, and
		// the picker then opens on today.
		String date = tv_date.getText().toString().trim();
		int len = date.length();
		int year = 0;
		int month = 0;
		int day = 0;
		if (len > 4) {
			year = Integer.parseInt(date.split("-")[0]);
			month = Integer.parseInt(date.split("-")[1]);
			// The stored month is 1-based, so month - 1 below turns it into the 0-based month that
			// DatePickerDialog expects; a stored month of 3 opens the picker on index 2.
			day = Integer.parseInt(date.split("-")[2]);
		}
		DatePickerDialog d = new DatePickerDialog(this,
				new OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						// 此处得到选择的时间，可以进行你想要的操作
						dateCalendar.set(Calendar.YEAR, year);
						// dateCalendar is a field, so each pick updates the same Calendar; only
						// its date part is formatted.
						dateCalendar.set(Calendar.MONTH, monthOfYear);
						dateCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
						// Locale.US keeps the digits ASCII, so showDate can parse this text back
						// later.
						String str = new SimpleDateFormat("yyyy-MM-dd",
								Locale.US).format(dateCalendar.getTime());

						tv_date.setText(str);
					}
				}, year == 0 ? c.get(Calendar.YEAR) : year,
				month == 0 ? c.get(Calendar.MONTH) : month - 1,
				day == 0 ? c.get(Calendar.DAY_OF_MONTH) : day);
		d.show();
	}

	private void submit() throws Exception {
		
		String reportObject = tv_reportObject.getText().toString().trim();
		String money = et_money.getText().toString().trim();
		String receiverPerson = et_receiverPerson.getText().toString().trim();
		String bankNum = et_bankNum.getText().toString().trim();
		String date = tv_date.getText().toString().trim();
		String note = et_note.getText().toString().trim();
		String createBank = et_createBank.getText().toString().trim();
		// Checks run in this order, and only the first missing field is toasted. Date, note, bank
		// name and account may be empty.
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
		// "id" carries the item being edited, so the server updates that record instead of
		// creating a new one.
		params.put("id", itemID);
		params.put("fund_type", typeID);
		params.put("pay_amount", money);
		params.put("pay_type", typePayID);
		params.put("receive_side", receiverPerson);
		params.put("opening_bank", createBank);
		params.put("bank_account", bankNum);
		params.put("pay_date", date);
		params.put("description", note);
		params.put("node_name_id", node_name_id);
		
		final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
		client.post("http://app.example/apis/pay-apply/edit-apply01", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						dlg.dismiss();
						try {
							JSONObject obj = new JSONObject(new String(
									responseBody));
							// The server message is toasted whether or not the request succeeded.
							// On success, RESULT_OK tells the caller that the record changed
							// before this screen closes.
							JsonUtil.toastWrongMsg(UpdatePayApplyActivity03.this,obj);
							if (JsonUtil.isSuccess(obj)) {
								setResult(RESULT_OK);
								finish();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						dlg.dismiss();
						toast("请检查网络");
					}
				});
	}
	
	// 对话框
	private void dialog(final int type) {
		// type 1 asks whether to leave the edit, and confirming it finishes the activity without
		// saving. type 2 only closes the dialog on either button.
		View	view = View.inflate(this, R.layout.dialog_del, null);
		TextView tv_title = (TextView) view.findViewById(R.id.tv_title);

		Button tv_left = (Button) view.findViewById(R.id.tv_left), tv_right = (Button) view
				.findViewById(R.id.tv_right);

		if (1 == type) {
			tv_title.setText(R.string.determine_edit);
		} else if (2 == type) {
			tv_title.setText(R.string.determine_delete);
		}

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
				if (1 == type) {
					finish();
					dialog.cancel();
				} else if (2 == type) {
					dialog.cancel();
				}
			}
		});
	}

	private void dialogSelect() {
		View	view = View.inflate(this, R.layout.dialog_lv, null);
		ListView lv = (ListView) view.findViewById(R.id.lv);
		final Dialog dialog = new Dialog(this, R.style.friend_dialog);
		dialog.setContentView(view);
		dialog.show();
		ViewGroup.LayoutParams layoutParams = lv.getLayoutParams();
		// Caps the list height at nine rows of 45dp, so a longer list scrolls inside the dialog
		// instead of growing past nine rows.
		if (list.size() > 9) {
			layoutParams.height = MathUtil.dip2px(this, 45) * 9;
			lv.setLayoutParams(layoutParams);
		}
		DialogSelectAdapter adapter = new DialogSelectAdapter(list, this);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Stores the key for submit and shows the label; the position indexes list because
				// the adapter was built from the same list.
				typeID = list.get(position).key;
				tv_type.setText(list.get(position).val);
				dialog.cancel();
			}
		});
	}
	
	// 付款方式dialog
	private void dialogSelect02() {
		// Same pattern as dialogSelect, but over list01, and it sets the payment method.
		View	view = View.inflate(this, R.layout.dialog_lv, null);
		ListView lv = (ListView) view.findViewById(R.id.lv);
		final Dialog dialog = new Dialog(this, R.style.friend_dialog);
		dialog.setContentView(view);
		dialog.show();
		ViewGroup.LayoutParams layoutParams = lv.getLayoutParams();
		if (list01.size() > 9) {
			layoutParams.height = MathUtil.dip2px(this, 45) * 9;
			lv.setLayoutParams(layoutParams);
		}
		DialogSelectAdapter adapter = new DialogSelectAdapter(list01, this);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				typePayID = list01.get(position).key;
				tv_payType.setText(list01.get(position).val);

				dialog.cancel();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results are ignored, so the current selection stays.
		if (resultCode != RESULT_OK) {
			return;
		}
		switch (requestCode) {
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
		// 202 comes from SelectBankActivity. Its label is written into the editable bank field, so
		// the user can still change the text afterwards.
		case 202:
			if (data != null) {
				bankID =data.getExtras().getString("key");
				et_createBank.setText(data.getExtras().getString("val"));
			}
			break;
		// 400 comes from ChooseApprovalFlowActivity and replaces the node id that setData loaded.
		case 400:
			if (data != null) {
				node_name_id = data.getExtras().getString("node_name_id");
				tv_approval_flow.setText(data.getExtras().getString("node_name"));
			}
			break;
		}
	}

	@Override
	public void onClick(View v) {
		// One listener serves every clickable view and dispatches on the view id. The Intent is
		// only used by the two branches that start another activity.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.titlebar_left_ll:
			dialog(1);
			break;
		case R.id.titlebar_right_Txt:
			try {
				// Validation failures return quietly after a toast; any exception thrown while
				// building the request is only logged.
				submit();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.ll_approval_flow:
			// The chooser's result comes back through onActivityResult under request code 400.
			intent.putExtra("type", "4");
			intent.setClass(UpdatePayApplyActivity03.this,ChooseApprovalFlowActivity.class);
			startActivityForResult(intent, 400);
			break;
		case R.id.ll_date:
			showDate();
			break;
		case R.id.ll_type:
			dialogSelect();
			break;
		case R.id.ll_payType:
			dialogSelect02();
			break;
		case R.id.ll_createBank:
			intent.setClass(UpdatePayApplyActivity03.this,SelectBankActivity.class);
			startActivityForResult(intent, 202);
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// Back does not close the screen right away; the user must confirm in dialog(1), which
		// then finishes.
		dialog(1);
	}
}

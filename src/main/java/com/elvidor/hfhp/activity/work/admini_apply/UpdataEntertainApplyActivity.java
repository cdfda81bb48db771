/*
 * Lets the user edit or delete an existing entertainment request, identified by the "ID" intent
 * extra. On creation it starts two separate asynchronous GETs: one fills the report-recipient text
 * with approver names, and the other pre-fills the form from the request detail. The title-bar
 * right text validates the form and posts the edited fields. The delete button and both back paths
 * open a confirmation dialog, which either deletes the record or just closes the screen. A
 * successful save or delete returns RESULT_OK to the launching activity and closes this screen,
 * and every request carries the stored user and company IDs.
 */
package com.elvidor.hfhp.activity.work.admini_apply;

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
import com.elvidor.hfhp.application.BaseActivity;
import com.elvidor.hfhp.beans.ApprovalPerBean;
import com.elvidor.hfhp.util.JsonUtil;
import com.elvidor.hfhp.util.SharedPrefUtil;
import com.elvidor.hfhp.util.StringUtil;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 修改 招待申请
 */
public class UpdataEntertainApplyActivity extends BaseActivity implements View.OnClickListener {
	private LinearLayout ll_goback;

	private TextView tv_title;

	private TextView tv_right;
	/**
	 * Entertainment record ID from the launching intent, sent as entertain_id by load, submit and
	 * del. getStringExtra replaces the empty default, so it becomes null when the extra is absent.
	 */
	String ID = "";
	private TextView tv_reportObject;
	private EditText et_comp;
	private EditText et_name;
	private EditText et_pos;
	private EditText et_phone;
	private EditText et_money;
	private EditText et_note;
	private Button btn_del;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_entertain_apply);
		ID = getIntent().getStringExtra("ID");
		initView();
		initEvent();
		// These two requests run in parallel and their callbacks may arrive in either order. Each
		// writes only its own views, so the order does not change the result.
		loadReceiverPerson();
		load();
	}
	

	private void initView() {
		doTitle();
		tv_reportObject = (TextView) findViewById(R.id.tv_reportObject);
		et_comp = (EditText) findViewById(R.id.et_comp);
		et_name = (EditText) findViewById(R.id.et_name);
		et_pos = (EditText) findViewById(R.id.et_pos);
		et_phone = (EditText) findViewById(R.id.et_phone);
		et_money = (EditText) findViewById(R.id.et_money);
		et_note = (EditText) findViewById(R.id.et_note);
		btn_del = (Button) findViewById(R.id.btn_del);
		// The layout is the add-request layout, and its delete button is made visible here so the
		// record can be removed.
		btn_del.setVisibility(View.VISIBLE);
	}

	private void initEvent() {
		// Relies on doTitle having run inside initView; before that, ll_goback and tv_right are
		// still null.
		ll_goback.setOnClickListener(this);
		tv_right.setOnClickListener(this);
		btn_del.setOnClickListener(this);
	}

	private void doTitle() {
		tv_title = (TextView) findViewById(R.id.titlebar_title);
		tv_title.setText("编辑招待申请");

		ll_goback = (LinearLayout) findViewById(R.id.titlebar_left_ll);
		ll_goback.setVisibility(View.VISIBLE);

		tv_right = (TextView) findViewById(R.id.titlebar_right_Txt);
		tv_right.setText("完成");
		tv_right.setVisibility(View.VISIBLE);
	}

	/***
	 * 加载汇报对象
	 */
	private void loadReceiverPerson() {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("user_id", SharedPrefUtil.getUserID());
		params.put("company_id", SharedPrefUtil.getCompID());
		params.put("type", "3");
		client.get("http://app.example/apis/examine/examine-users", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						try {
							JSONObject json = new JSONObject(new String(
									responseBody));
							String resultStr = json.getString("result");
							// Parses the result array into beans. A missing result key or
							// malformed JSON throws, the catch below swallows it, and the
							// recipient text stays empty.
							List<ApprovalPerBean> list = JSON.parseArray(
									resultStr, ApprovalPerBean.class);
							// With no approvers the reminder view appears and tv_reportObject
							// stays blank, which makes submit() stop at its first check.
							if (list.size() == 0) {
								findViewById(R.id.tv_remind).setVisibility(
										View.VISIBLE);
							} else {
								// Joins the names with commas: approvers A, B and C give "A,B,C",
								// and a single approver gives just "A".
								String name = list.get(0).getName();
								if (list.size() > 1) {
									for (int i = 1; i < list.size(); i++) {
										name += "," + list.get(i).getName();
									}
								}
								tv_reportObject.setText(name);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
							UpdataEntertainApplyActivity.this.toast("请检查网络");
					}
				});
	}
	
	private void load() {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("user_id", SharedPrefUtil.getUserID());
		params.put("company_id", SharedPrefUtil.getCompID());
		params.put("entertain_id", ID);
		// Both callbacks dismiss the progress dialog, so it does not stay on screen after the
		// request ends.
		final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
		client.get("http://app.example/apis/entertain/entertain-detail",params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
										 byte[] responseBody) {
				dlg.dismiss();
				try {
					JSONObject json = new JSONObject(new String(responseBody));
					
					// Only a successful response fills the form; otherwise JsonUtil shows the
					// server's message.
					if(JsonUtil.isSuccess(json))
					{
						setData(json);
					}
					else JsonUtil.toastWrongMsg(UpdataEntertainApplyActivity.this, json);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
										 byte[] responseBody, Throwable error) {
				dlg.dismiss();
					UpdataEntertainApplyActivity.this.toast("请检查网络");
			}
		});
	}
	
	private void setData(JSONObject json) throws Exception  
	{
		// Reads the result value as a string and parses it again into an object.
		JSONObject result = new JSONObject(json.getString("result"));
		
		// Fields are set in this order, and getString throws on a missing key. A partial response
		// therefore fills the earlier fields, leaves the rest unchanged, and load's catch prints
		// the exception.
		et_comp.setText(result.getString("company_name"));
		et_name.setText(result.getString("guest_name"));
		et_pos.setText(result.getString("guest_job"));
		et_phone.setText(result.getString("guest_phone"));
		et_money.setText(result.getString("expect_money"));
		et_note.setText(result.getString("remark"));
	}
	
	/**
	 * 提交
	 */
	private void submit() throws Exception {
		String report = tv_reportObject.getText().toString().trim();
		String comp = et_comp.getText().toString().trim();
		String name = et_name.getText().toString().trim();
		String pos = et_pos.getText().toString().trim();
		String phone = et_phone.getText().toString().trim();
		String money = et_money.getText().toString().trim();
		String note = et_note.getText().toString().trim();
		
		// Checks run in this order and stop at the first failure, so at most one toast appears per
		// tap. The recipient check depends on loadReceiverPerson having found an approver, not on
		// user input.
		if (TextUtils.isEmpty(report)) {
			toast("请管理员设置财务审批权限");
			return;
		}
		
		if (TextUtils.isEmpty(comp)) {
			toast("请填写招待公司");
			return;
		}
		
		if (TextUtils.isEmpty(name)) {
			toast("请填写主宾姓名");
			return;
		}
		
		if (TextUtils.isEmpty(money)) {
			toast("请填写预计费用");
			return;
		}
		
		if (TextUtils.isEmpty(note)) {
			toast("请填写招待理由");
			return;
		}
		// Position and phone are optional, and the phone is format-checked only when it is
		// non-empty.
		if (!TextUtils.isEmpty(phone)) {
			if (!StringUtil.isPhone(phone)) {
				toast("请输入正确的主宾电话");
				return;
			}
		}
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("user_id", SharedPrefUtil.getUserID());
		params.put("company_id", SharedPrefUtil.getCompID());
		// Every field is sent, including an empty phone or position, so the request always carries
		// the whole current form.
		params.put("entertain_id", ID);
		params.put("company_name", comp);
		params.put("guest_name", name);
		params.put("guest_job", pos);
		params.put("guest_phone", phone);
		params.put("expect_money", money);
		params.put("remark", note);
		final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
		client.post("http://app.example/apis/entertain/edit-entertain01", params, new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						dlg.dismiss();
						try {
							JSONObject json = new JSONObject(new String(
									responseBody));
							// The server message is toasted for every parsed response, success or
							// not, before the success check decides whether the screen closes.
							JsonUtil.toastWrongMsg(UpdataEntertainApplyActivity.this, json);
							if (JsonUtil.isSuccess(json)) 
							{
								// RESULT_OK tells the launching activity that the record changed.
								// On failure the screen stays open and keeps the user's edits.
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
						
							UpdataEntertainApplyActivity.this.toast("请检查网络");
					}
				});
	}
	
	
	private void del() 
	{
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("user_id", SharedPrefUtil.getUserID());
		params.put("company_id", SharedPrefUtil.getCompID());
		params.put("entertain_id", ID);
		final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
		// Deletion is a GET carrying the same user, company and entertainment IDs as the other
		// requests.
		client.get("http://app.example/apis/entertain/delete-entertain", params, new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						dlg.dismiss();
						try {
							JSONObject json = new JSONObject(new String(
									responseBody));
							JsonUtil.toastWrongMsg(UpdataEntertainApplyActivity.this, json);
							if (JsonUtil.isSuccess(json)) 
							{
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
						
							UpdataEntertainApplyActivity.this.toast("请检查网络");
					}
				});
	}
	/**
	 * 提示信息
	 * @param type 1 ，退出   
	 * 				2，删除
	 */
	private void dialog(final int type) 
	{
		View view = View.inflate(this, R.layout.dialog_del, null);
		TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
		Button tv_left = (Button) view.findViewById(R.id.tv_left);
		Button tv_right = (Button) view.findViewById(R.id.tv_right);
		
		// Any type other than 1 or 2 keeps the layout's default title, and its confirm button does
		// nothing.
		if (1 == type) 
		{
			tv_title.setText(R.string.determine_edit);
		}else if (2 == type) 
		{
			tv_title.setText(R.string.determine_delete);
		}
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
			public void onClick(View arg0) {
				if (1 == type) 
				{
					// Confirming exit closes the screen without submitting, so unsaved edits are
					// dropped.
					finish();
					dialog.cancel();
					
				}else if(2 == type)
				{
					// del() shows its own progress dialog. This confirmation dialog is cancelled
					// as soon as the request starts, not when it finishes.
					del();
					dialog.cancel();
				}
			}
		});
	}
	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK)
			return;// 此处的 RESULT_OK 是系统自定义得一个常量

	}

	@Override
	public void onClick(View arg0) {
		Intent intent = null;
		intent = new Intent();
		// The delete button and the back arrow both go through the confirmation dialog, while the
		// right title text saves directly.
		switch (arg0.getId()) {
		case R.id.btn_del:
			dialog(2);
			break;
		case R.id.titlebar_left_ll:
			dialog(1);
			break;

		case R.id.titlebar_right_Txt:
			try {
				// submit declares Exception, so anything it throws while reading or validating the
				// form is printed here instead of escaping the click handler.
				submit();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
	}
	
	@Override
	public void onBackPressed() 
	{
		// Sends the hardware back key to the same exit confirmation as the title-bar arrow instead
		// of closing at once.
		dialog(1);
	}
}

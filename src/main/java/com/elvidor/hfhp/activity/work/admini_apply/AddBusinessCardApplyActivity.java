/*
 * Collects a business-card request. On creation it fetches the approvers and shows their names;
 * the user picks a department and a position through picker screens and types a name, email,
 * mobile and optional contact fields. submit checks the approver text, name, department, email and
 * mobile, then the email and mobile formats, posts the form and finishes with RESULT_OK when the
 * server reports success. Department and position ids are kept in deptID and posID and filled by
 * onActivityResult, where picking a department resets the position. Back and the left title button
 * both ask for confirmation before leaving.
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

public class AddBusinessCardApplyActivity extends BaseActivity implements
		View.OnClickListener {

	private TextView tv_title, tv_right;
	private LinearLayout ll_goback, ll_dept, ll_pos;
	private TextView tv_reportObject, tv_dept, tv_pos;
	private EditText et_name, et_email, et_phone, et_tel, et_qq, et_wchat,
			et_note;

	/**
	 * Set from the pickers' results; submit requires deptID, while posID is sent as is and may be
	 * empty.
	 */
	String deptID = "", posID = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_business_card_apply);
		// initView must come before initEvent, since doTitle assigns ll_goback and tv_right, which
		// initEvent then registers listeners on.
		initView();
		initEvent();
		loadReceiverPerson();

	}

	private void initView() {
		doTitle();
		tv_reportObject = (TextView) findViewById(R.id.tv_reportObject);
		ll_dept = (LinearLayout) findViewById(R.id.ll_dept);
		ll_pos = (LinearLayout) findViewById(R.id.ll_pos);
		tv_dept = (TextView) findViewById(R.id.tv_dept);
		tv_pos = (TextView) findViewById(R.id.tv_pos);
		et_name = (EditText) findViewById(R.id.et_name);
		et_email = (EditText) findViewById(R.id.et_email);
		et_phone = (EditText) findViewById(R.id.et_phone);
		et_tel = (EditText) findViewById(R.id.et_tel);
		et_qq = (EditText) findViewById(R.id.et_qq);
		et_wchat = (EditText) findViewById(R.id.et_wchat);
		et_note = (EditText) findViewById(R.id.et_note);
	}

	private void initEvent() {
		ll_goback.setOnClickListener(this);
		tv_right.setOnClickListener(this);
		ll_dept.setOnClickListener(this);
		ll_pos.setOnClickListener(this);
	}

	/**
	 * 作用:设置标题头
	 */
	private void doTitle() {
		tv_title = (TextView) findViewById(R.id.titlebar_title);
		tv_title.setText("新建名片申请");
		ll_goback = (LinearLayout) findViewById(R.id.titlebar_left_ll);
		ll_goback.setVisibility(View.VISIBLE);
		tv_right = (TextView) findViewById(R.id.titlebar_right_Txt);
		tv_right.setText("完成");
		tv_right.setVisibility(View.VISIBLE);
	}

	/**
	 * Fetches approvers with type "3" and joins their names with commas into tv_reportObject. An
	 * empty list shows tv_remind instead, and parse errors are only printed, leaving the text
	 * blank.
	 */
	private void loadReceiverPerson() {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("user_id", SharedPrefUtil.getUserID());
		params.put("company_id", SharedPrefUtil.getCompID());
		params.put("type", "3");
		String url = "http://app.server.example/apis/examine/examine-users";
		client.get(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] header, byte[] bytes) {
				try {
					JSONObject res = new JSONObject(new String(bytes));
					List<ApprovalPerBean> list = JSON.parseArray(
							res.getString("result"), ApprovalPerBean.class);
					if (list.size() == 0) {
						findViewById(R.id.tv_remind).setVisibility(
								View.VISIBLE);
					} else {
						String temp = list.get(0).getName();
						if (list.size() > 1) {
							for (int i = 1; i < list.size(); i++) {
								temp += ("," + list.get(i).getName());
							}
						}
						tv_reportObject.setText(temp);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] arg1, byte[] bytes,
					Throwable throwable) {
				toast("请检查网络");
			}
		});
	}

	/**
	 * Checks stop at the first failure with a toast. The presence checks come before the format
	 * checks, so an empty email gets the fill-in message rather than the format message. Tel, QQ,
	 * WeChat, note and position are not checked.
	 */
	private void submit() throws Exception {
		String reportObject = tv_reportObject.getText().toString().trim();
		String name = et_name.getText().toString().trim();
		String email = et_email.getText().toString().trim();
		String phone = et_phone.getText().toString().trim();
		String tel = et_tel.getText().toString().trim();
		String qq = et_qq.getText().toString().trim();
		String wechat = et_wchat.getText().toString().trim();
		String note = et_note.getText().toString().trim();

		if (TextUtils.isEmpty(reportObject)) {
			toast("请管理员设置财务审批权限");
			return;
		}

		if (TextUtils.isEmpty(name)) {
			toast("请填写姓名");
			return;
		}

		if (TextUtils.isEmpty(deptID)) {
			toast("请选择部门");
			return;
		}
		if (TextUtils.isEmpty(email)) {
			toast("请填写邮箱");
			return;
		}

		if (TextUtils.isEmpty(phone)) {
			toast("请填写手机");
			return;
		}

		// Accepts a local part of letters, digits, underscore, hyphen and dot, then either a
		// bracketed three-number prefix or dot-ended labels, then 2 to 4 letters or 1 to 3 digits,
		// with an optional closing bracket.
		if (!email.matches("^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\"
				+ ".[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\"
				+ ".)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$")) {
			toast("邮箱格式错误");
			return;
		}

		// The mobile format rule lives in StringUtil.isPhone.
		if (!StringUtil.isPhone(phone)) {
			toast("请输入正确的手机号");
			return;
		}

		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("user_id", SharedPrefUtil.getUserID());
		params.put("company_id", SharedPrefUtil.getCompID());
		params.put("user_name", name);
		params.put("depart_id", deptID);
		params.put("position_id", posID);
		params.put("email", email);
		params.put("mobile", phone);
		params.put("tel", tel);
		params.put("qq", qq);
		params.put("weixin", wechat);
		params.put("remark", note);
		// Dismissed first in both callbacks, so the dialog closes on success and on failure.
		final ProgressDialog dlg = ProgressDialog.show(
				AddBusinessCardApplyActivity.this, "", "请稍等");
		String url = "http://app.server.example/apis/card/add-card01";
		client.post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] header, byte[] bytes) {
				dlg.dismiss();
				try {
					JSONObject res = new JSONObject(new String(bytes));
					JsonUtil.toastWrongMsg(AddBusinessCardApplyActivity.this, res);
					// Only a response that JsonUtil.isSuccess accepts reports RESULT_OK and closes
					// the form; otherwise toastWrongMsg shows the server's message and the form
					// stays open.
					if (JsonUtil.isSuccess(res)) {
						setResult(RESULT_OK);
						finish();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] arg1, byte[] bytes,
					Throwable throwable) {
				dlg.dismiss();
				toast("请检查网络");
			}
		});
	}

	/**
	 * Type 1 titles the dialog with determine_edit and its right button closes this screen; type 2
	 * uses determine_delete and only closes the dialog; the left button just closes the dialog.
	 */
	private void dialog(final int type) {
		View view = View.inflate(this, R.layout.dialog_del, null);
		TextView title = (TextView) view.findViewById(R.id.tv_title);
		Button left = (Button) view.findViewById(R.id.tv_left);
		Button right = (Button) view.findViewById(R.id.tv_right);
		if (1 == type) {
			title.setText(R.string.determine_edit);
		} else if (2 == type) {
			title.setText(R.string.determine_delete);
		}
		final Dialog dialog = new Dialog(this, R.style.friend_dialog);
		dialog.setContentView(view);
		dialog.show();
		left.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				dialog.cancel();
			}
		});

		right.setOnClickListener(new View.OnClickListener() {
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
		if (resultCode != RESULT_OK) {
			return;
		}
		switch (requestCode) {
		case 200:
			if (data != null) {
				deptID = data.getExtras().getString("key");
				tv_dept.setText(data.getExtras().getString("val"));
				// A new department clears the chosen position, since the position picker is
				// launched with the current deptID.
				posID = "";
				tv_pos.setText("");
			}
			break;
		// Request code 201 is the position picker; as with 200, the id arrives under key and the
		// label under val.
		case 201:
			if (data != null) {
				posID = data.getExtras().getString("key");
				tv_pos.setText(data.getExtras().getString("val"));
			}
			break;
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.titlebar_left_ll:
			dialog(1);
			break;
		case R.id.titlebar_right_Txt:
			try {
				submit();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.ll_dept:
			intent.setClass(AddBusinessCardApplyActivity.this,
					SelectDeptActivity.class);
			startActivityForResult(intent, 200);
			break;
		case R.id.ll_pos:
			// The picker receives the current deptID, which is still empty if no department has
			// been chosen yet.
			intent.putExtra("deptID", deptID);
			intent.setClass(AddBusinessCardApplyActivity.this, SelectPosActivity.class);
			startActivityForResult(intent, 201);
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// Back goes through the confirmation dialog instead of leaving at once.
		dialog(1);
	}

}

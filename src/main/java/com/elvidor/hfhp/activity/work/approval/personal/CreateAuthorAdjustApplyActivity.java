/*
 * Collects a request to move from one department and position to another, with a requested salary
 * and a reason, and posts it to the server. On creation it fetches the approvers for application
 * type "2" and shows their names. The four pickers are separate list screens started for a result.
 * onActivityResult copies each returned name and id into the eight selection fields. The submit
 * check in onClick reads those fields, and loadData sends the ids. A position can only be picked
 * after its department, because the department id is passed to the position list.
 */
package com.elvidor.hfhp.activity.work.approval.personal;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.View.OnClickListener;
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

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class CreateAuthorAdjustApplyActivity extends BaseActivity implements
		OnClickListener {
	private LinearLayout ly_goback;
	private TextView title, tv_right, warning, tv_approval, tv_old_depart,
			tv_old_pos, tv_new_depart, tv_new_pos;
	private EditText et_salary, et_reason;

	String appraval_per = "";
	/**
	 * Replaced whole by each successful approver fetch; only the names are used, to build
	 * appraval_per.
	 */
	List<ApprovalPerBean> mList = new ArrayList<ApprovalPerBean>();

	/**
	 * An empty string means nothing has been picked yet; the submit checks and the position-picker
	 * guards compare against "" rather than null. Names are shown and validated, while ids are
	 * what loadData sends.
	 */
	private String old_dept_name = "", old_pos_name = "", old_dept_id = "",
			old_pos_id = "", new_dept_name = "", new_pos_name = "",
			new_dept_id = "", new_pos_id = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_authorities_apply);
		initView();
		// The approver fetch starts once per creation; submitting is refused until it has filled
		// tv_approval.
		load();
	}

	private void initView() {
		ly_goback = (LinearLayout) findViewById(R.id.titlebar_left_ll);
		ly_goback.setVisibility(View.VISIBLE);
		title = (TextView) findViewById(R.id.titlebar_title);
		title.setText("新建岗位调整申请");
		tv_right = (TextView) findViewById(R.id.titlebar_right_Txt);
		tv_right.setVisibility(View.VISIBLE);
		tv_right.setText("完成");
		warning = (TextView) findViewById(R.id.warning);
		tv_approval = (TextView) findViewById(R.id.tv_approval);
		tv_old_depart = (TextView) findViewById(R.id.tv_old_depart);
		tv_old_pos = (TextView) findViewById(R.id.tv_old_pos);
		tv_new_depart = (TextView) findViewById(R.id.tv_new_depart);
		tv_new_pos = (TextView) findViewById(R.id.tv_new_pos);
		et_salary = (EditText) findViewById(R.id.et_salary);
		// Limits the salary field to a digit keyboard; the value is still sent as trimmed text.
		et_salary.setInputType(InputType.TYPE_CLASS_NUMBER);
		et_reason = (EditText) findViewById(R.id.et_reason);

		ly_goback.setOnClickListener(this);
		tv_right.setOnClickListener(this);
		tv_old_depart.setOnClickListener(this);
		tv_old_pos.setOnClickListener(this);
		tv_new_depart.setOnClickListener(this);
		tv_new_pos.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Built on every click but only filled and used by the four picker cases.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.titlebar_left_ll:
			dialog();
			break;
		case R.id.titlebar_right_Txt:
			// An empty approver label means the fetch failed or returned no approvers. The checks
			// run in on-screen order and stop at the first gap, so the user sees only one toast
			// per tap.
			if ("".equals(tv_approval.getText().toString().trim())) {
				toast("请管理员设置审批权限");
				return;
			}
			if ("".equals(old_dept_name)) {
				toast("请选择原部门");
				return;
			}
			if ("".equals(old_pos_name)) {
				toast("请选择原职位");
				return;
			}
			if ("".equals(new_dept_name)) {
				toast("请选择新部门");
				return;
			}
			if ("".equals(new_pos_name)) {
				toast("请选择新职位");
				return;
			}
			if ("".equals(et_salary.getText().toString().trim())) {
				toast("请输入要求薪资");
				return;
			}
			if ("".equals(et_reason.getText().toString().trim())) {
				toast("请输入申请内容");
				return;
			}
			loadData();
			break;
		case R.id.tv_old_depart:
			// Request codes 400 to 403 stand for old department, old position, new department and
			// new position; onActivityResult switches on the same numbers.
			intent.setClass(this, DepartmentListActivity.class);
			startActivityForResult(intent, 400);
			break;
		case R.id.tv_old_pos:
			// The position list is given the chosen department id under "id", so the department
			// has to be picked first.
			if ("".equals(old_dept_id)) {
				toast("请选择原部门");
				return;
			}
			intent.putExtra("id", old_dept_id);
			intent.setClass(this, PositionListActivity.class);
			startActivityForResult(intent, 401);
			break;
		case R.id.tv_new_depart:
			intent.setClass(this, DepartmentListActivity.class);
			startActivityForResult(intent, 402);
			break;
		case R.id.tv_new_pos:
			if ("".equals(new_dept_id)) {
				toast("请选择新部门");
				return;
			}
			intent.putExtra("id", new_dept_id);
			intent.setClass(this, PositionListActivity.class);
			startActivityForResult(intent, 403);
			break;
		default:
			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled picker, for example one closed with back, leaves the earlier selection and
		// its label untouched.
		if (resultCode != RESULT_OK) {
			return;
		}
		switch (requestCode) {
		case 400:
			if (data != null) {
				// Each picker returns the display name under "val" and the id under "key".
				old_dept_name = data.getStringExtra("val");
				old_dept_id = data.getStringExtra("key");
				tv_old_depart.setText(old_dept_name);
			}
			break;
		case 401:
			if (data != null) {
				old_pos_name = data.getStringExtra("val");
				old_pos_id = data.getStringExtra("key");
				tv_old_pos.setText(old_pos_name);
			}
			break;
		case 402:
			if (data != null) {
				new_dept_name = data.getStringExtra("val");
				new_dept_id = data.getStringExtra("key");
				tv_new_depart.setText(new_dept_name);
			}
			break;
		case 403:
			if (data != null) {
				new_pos_name = data.getStringExtra("val");
				new_pos_id = data.getStringExtra("key");
				tv_new_pos.setText(new_pos_name);
			}
			break;

		default:
			break;
		}

	}

	private void load() {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("user_id", SharedPrefUtil.getUserID());
		params.put("company_id", SharedPrefUtil.getCompID());
		// The same application type value is sent by the departure screen.
		params.put("type", "2");// 申请类型

		// Blocks the screen until a callback dismisses it; both callbacks dismiss first, before
		// any parsing that could throw.
		final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
		client.get("http://app.approval.example/apis/examine/examine-users", params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				dlg.dismiss();
				try {
					JSONObject object = new JSONObject(new String(arg2));
					if (JsonUtil.isSuccess(object)) {
						mList = JSON.parseArray(object.getString("result"),
								ApprovalPerBean.class);
						// Joins the approver names with commas, e.g. A, B and C give "A,B,C". An
						// empty list leaves tv_approval blank and shows the warning instead, which
						// keeps submit blocked.
						if (mList.size() != 0) {
							appraval_per = mList.get(0).getName();
							for (int i = 1; i < mList.size(); i++) {
								appraval_per = appraval_per + ","
										+ mList.get(i).getName();
							}
							tv_approval.setText(appraval_per);
							warning.setVisibility(View.GONE);
						} else {
							warning.setVisibility(View.VISIBLE);
						}
					} else {
						JsonUtil.toastWrongMsg(
								CreateAuthorAdjustApplyActivity.this, object);
					}
				} catch (Exception e) {
					// A parse error is only logged, leaving the approver label empty.
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				dlg.dismiss();
				try {
					// Shows the server's "message" field; if the body is not JSON with that field,
					// the error is only logged and no toast appears.
					JSONObject jo = new JSONObject(new String(arg2));
					String message = jo.getString("message");
					toast(message);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

	}

	/**
	 * 确认退出编辑对话框
	 */
	private void dialog() {
		// The left button only closes the prompt; the right one finishes the activity and then
		// closes the prompt.
		View view = View.inflate(this, R.layout.dialog_del, null);
		TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
		Button left_btn = (Button) view.findViewById(R.id.tv_left);
		Button right_btn = (Button) view.findViewById(R.id.tv_right);
		tv_title.setText("确定退出编辑吗");
		final Dialog dialog = new Dialog(this, R.style.friend_dialog);
		dialog.setContentView(view);
		dialog.show();
		left_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		right_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				dialog.cancel();
			}
		});
	}

	private void loadData() {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("user_id", SharedPrefUtil.getUserID());
		params.put("company_id", SharedPrefUtil.getCompID());
		// The original department and position go as department and position, the target ones as
		// apply_department and apply_position; all four are ids, not names.
		params.put("department", old_dept_id);
		params.put("position", old_pos_id);
		params.put("apply_department", new_dept_id);
		params.put("apply_position", new_pos_id);
		params.put("request_salary", et_salary.getText().toString().trim());
		params.put("description", et_reason.getText().toString().trim());

		final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
		client.post("https://app.approval.example/apis/move-job-apply/add-apply01", params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						dlg.dismiss();
						try {
							JSONObject object = new JSONObject(new String(arg2));
							if (JsonUtil.isSuccess(object)) {
								// No result is set before finishing, so a caller that used
								// startActivityForResult receives RESULT_CANCELED.
								finish();
							} else {
								JsonUtil.toastWrongMsg(
										CreateAuthorAdjustApplyActivity.this,
										object);
							}
						} catch (Exception e) {
							// An unparsable success body is only logged; the screen stays open
							// with its input.
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int arg0, Header[] arg1, byte[] arg2,
							Throwable arg3) {
						dlg.dismiss();
						try {
							JSONObject jo = new JSONObject(new String(arg2));
							String message = jo.getString("message");
							toast(message);
						} catch (Exception e) {
							e.printStackTrace();
							// Fallback when the failure body is missing or is not JSON with a
							// message.
							toast("提交失败，请检查网络后重试");
						}
					}
				});

	}

}

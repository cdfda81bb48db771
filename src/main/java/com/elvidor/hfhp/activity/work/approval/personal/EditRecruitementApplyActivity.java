/*
 * Lets the user edit or delete an existing recruitment application whose values arrive as Intent
 * extras. onCreate copies the extras into fields. initView puts them into the form, and load
 * fetches the approver names into tv_approval. The title-bar confirm text checks the form and then
 * calls loadData to post the edit. The department row opens a picker whose result replaces
 * depart_id. The delete button asks for confirmation and then calls deleteData; a successful edit
 * or delete finishes the activity.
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

public class EditRecruitementApplyActivity extends BaseActivity implements OnClickListener {
	private LinearLayout ly_goback;
	private TextView tv_approval;
	private TextView tv_right;
	private TextView tv_apply_depart;
	private EditText tv_apply_pos;
	private EditText et_reason;
	private EditText et_reason_02;

	/**
	 * Comma-joined approver names built by load; the submit check tests the text shown from it,
	 * not this field.
	 */
	String appraval_per = "";
	List<ApprovalPerBean> mList = new ArrayList<ApprovalPerBean>();
	private TextView warning;
	String departname = "";
	/**
	 * Starts as the "dept_id" extra, is replaced by the department picker result, and is sent as
	 * the "department" parameter on edit.
	 */
	String depart_id = "";
	/**
	 * Key of the application being edited; both the edit and delete requests send it as "id".
	 */
	String id = "";
	private EditText et_pernum;
	private EditText et_salary;
	String pos_name = "";
	String pos_id = "";
	String d_name = "";
	String p_name = "";
	String numbers = "";
	String description = "";
	String salary = "";
	String description_01 = "";
	private TextView title;
	private Button btn_delete;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ecruitment_apply);

		// getStringExtra returns null for an absent extra, which overwrites the empty-string
		// initial values of these fields.
		this.depart_id = getIntent().getStringExtra("dept_id");
		d_name = getIntent().getStringExtra("d_name");
		p_name = getIntent().getStringExtra("p_name");
		numbers = getIntent().getStringExtra("numbers");
		description = getIntent().getStringExtra("description");
		salary = getIntent().getStringExtra("salary");
		pos_id = getIntent().getStringExtra("pos_id");
		id = getIntent().getStringExtra("id");
		description_01 = getIntent().getStringExtra("description_01");

		// initView must run after the extras are read because it copies them into the views, and
		// before load because load's callback writes into tv_approval and warning.
		initView();
		load();
	}

	private void initView() {
		ly_goback = (LinearLayout) findViewById(R.id.titlebar_left_ll);
		ly_goback.setVisibility(View.VISIBLE);


		title = (TextView) findViewById(R.id.titlebar_title);
		title.setText("编辑招聘申请");

		tv_right = (TextView) findViewById(R.id.titlebar_right_Txt);
		tv_right.setVisibility(View.VISIBLE);
		tv_right.setText("完成");
		tv_apply_depart = (TextView) findViewById(R.id.tv_apply_depart);
		tv_apply_pos = (EditText) findViewById(R.id.tv_apply_pos);
		et_pernum = (EditText) findViewById(R.id.et_pernum);
		et_salary = (EditText) findViewById(R.id.et_salary);
		tv_apply_depart.setText(d_name);
		tv_apply_pos.setText(p_name);
		et_pernum.setText(numbers);
		et_salary.setText(salary);
		et_salary.setInputType(InputType.TYPE_CLASS_NUMBER);

		et_reason = (EditText) findViewById(R.id.et_reason);
		et_reason_02 = (EditText) findViewById(R.id.et_reason_02);
		et_reason.setText(description);
		et_reason_02.setText(description_01);

		warning = (TextView) findViewById(R.id.warning);
		tv_approval = (TextView) findViewById(R.id.tv_approval);
		btn_delete = (Button) findViewById(R.id.btn_delete);
		// Made visible here so the existing application can be removed from this screen.
		btn_delete.setVisibility(View.VISIBLE);

		// All four listeners route to this activity's onClick, which branches on the view id.
		ly_goback.setOnClickListener(this);
		btn_delete.setOnClickListener(this);
		tv_right.setOnClickListener(this);
		tv_apply_depart.setOnClickListener(this);
	}

	private void load() {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("user_id", SharedPrefUtil.getUserID());
		params.put("company_id", SharedPrefUtil.getCompID());
		params.put("type", "2");
		// Blocks the screen until the request returns; both onSuccess and onFailure dismiss it.
		final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
		client.get("http://app.service.example/apis/examine/examine-users", params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] arg1, byte[] body) {
				dlg.dismiss();
				try {
					JSONObject o = new JSONObject(new String(body));
					if (JsonUtil.isSuccess(o)) {
						// Replaces the list on each successful response rather than appending to
						// it.
						mList = JSON.parseArray(o.getString("result"), ApprovalPerBean.class);

						// Example: names A, B, C give "A,B,C". An empty list shows the warning and
						// leaves tv_approval empty, so the confirm action later refuses to submit.
						if (mList.size() != 0) {
							appraval_per = mList.get(0).getName();
							for (int i = 1; i < mList.size(); i++) {
								appraval_per += ("," + mList.get(i).getName());
							}
							tv_approval.setText(appraval_per);
							warning.setVisibility(View.GONE);
						} else {
							warning.setVisibility(View.VISIBLE);
						}

					} else {
						JsonUtil.toastWrongMsg(EditRecruitementApplyActivity.this, o);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
				dlg.dismiss();
				try {
					// Expects the error body to be JSON with a "message" key; anything else lands
					// in the catch and shows nothing.
					JSONObject o = new JSONObject(new String(arg2));
					String msg = o.getString("message");
					toast(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});
	}

	/**
	 * Confirms leaving the screen without saving. Its left button only closes the dialog, and its
	 * right button finishes the activity.
	 */
	private void dialog() {
		View views = View.inflate(this, R.layout.dialog_del, null);
		TextView tv_title = (TextView) views.findViewById(R.id.tv_title);
		Button tv_left = (Button) views.findViewById(R.id.tv_left);
		Button tv_right = (Button) views.findViewById(R.id.tv_right);
		tv_title.setText("确定退出编辑吗");
		final Dialog dialog = new Dialog(this, R.style.friend_dialog);
		dialog.setContentView(views);
		dialog.show();
		tv_left.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.cancel();
			}
		});
		tv_right.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The activity is finished first and the dialog is then cancelled so it is not
				// left attached to a closing window.
				finish();
				dialog.cancel();
			}
		});
	}

	/**
	 * Posts the edited form using the current depart_id and the trimmed text of every field, with
	 * id and the stored user and company identifiers. It is reached only after onClick's checks
	 * pass.
	 */
	private void loadData() {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("user_id", SharedPrefUtil.getUserID());
		params.put("id", id);

		params.put("company_id", SharedPrefUtil.getCompID());
		params.put("department", depart_id);
		params.put("position", tv_apply_pos.getText().toString().trim());
		params.put("numbers", et_pernum.getText().toString().trim());
		params.put("salary", et_salary.getText().toString().trim());
		params.put("description", et_reason.getText().toString().trim());
		params.put("duty", et_reason_02.getText().toString().trim());
		final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
		client.post("http://app.service.example/apis/job-fair-apply/edit-apply01", params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				dlg.dismiss();
				try {
					JSONObject o = new JSONObject(new String(arg2));
					if (JsonUtil.isSuccess(o)) {

						// Closes the editor without setting a result, so the calling screen gets
						// no data back from this path.
						finish();
					} else {
						JsonUtil.toastWrongMsg(EditRecruitementApplyActivity.this, o);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
				dlg.dismiss();
				try {
					JSONObject o = new JSONObject(new String(arg2));
					String msg = o.getString("message");
					toast(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result code is accepted as long as data comes back; "val" is the department name
		// shown and "key" the id sent on edit.
		if (requestCode == 600 && data != null) {
			departname = data.getStringExtra("val");
			depart_id = data.getStringExtra("key");
			tv_apply_depart.setText(departname);
		}
	}

	@Override
	public void onClick(View v) {
		// Only the department branch uses this Intent; the other branches ignore it.
		Intent intent = new Intent();
		switch (v.getId()) {
			case R.id.titlebar_left_ll:
				dialog();
				break;
			case R.id.titlebar_right_Txt:
				// Checks run in order and stop at the first empty value with a toast: approvers,
				// reason, department, position, head count, salary, then duty. Only when all pass
				// is the edit posted.
				if ("".equals(tv_approval.getText().toString().trim())) {
					toast("请管理员设置审批权限");
					return;
				}
				if ("".equals(et_reason.getText().toString().trim())) {
					toast("请输入申请内容");
					return;
				}
				// Compares the stored id, not the shown department name, so it only fails when
				// depart_id is exactly empty.
				if ("".equals(depart_id)) {
					toast("请选择部门");
					return;
				}
				if ("".equals(tv_apply_pos.getText().toString().trim())) {
					toast("请输入岗位");
					return;
				}
				if ("".equals(et_pernum.getText().toString().trim())) {
					toast("请填写人数");
					return;
				}
				if ("".equals(et_salary.getText().toString().trim())) {
					toast("请填写工资标准");
					return;
				}
				if ("".equals(et_reason_02.getText().toString().trim())) {
					toast("请填写岗位描述");
					return;
				}
				loadData();
				break;
			case R.id.tv_apply_depart:
				intent.setClass(this, DepartmentListActivity.class);
				// Request code 600 is the value onActivityResult tests before reading the picked
				// department.
				startActivityForResult(intent, 600);
				break;
			case R.id.btn_delete:
				dialogDelete();
				break;
		}
	}
	/**
	 * Posts only the user, company and application id; on success the activity finishes, otherwise
	 * the server message is shown.
	 */
	private void deleteData() {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("user_id", SharedPrefUtil.getUserID());
		params.put("company_id", SharedPrefUtil.getCompID());

		params.put("id", id);
		final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
		client.post("http://app.service.example/apis/job-fair-apply/delete-apply", params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				dlg.dismiss();
				try {
					JSONObject o = new JSONObject(new String(arg2));
					if (JsonUtil.isSuccess(o)) {

						finish();
					} else {
						JsonUtil.toastWrongMsg(EditRecruitementApplyActivity.this, o);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
				dlg.dismiss();
				try {
					JSONObject o = new JSONObject(new String(arg2));
					String msg = o.getString("message");
					toast(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Uses the same dialog layout as the exit prompt. Confirming starts deleteData and then closes
	 * the dialog while the request carries on in the background.
	 */
	private void dialogDelete(){
		View views = View.inflate(this, R.layout.dialog_del, null);
		TextView tv_title = (TextView) views.findViewById(R.id.tv_title);
		Button tv_left = (Button) views.findViewById(R.id.tv_left);
		Button tv_right = (Button) views.findViewById(R.id.tv_right);
		tv_title.setText("确定删除吗");
		final Dialog dialog = new Dialog(this, R.style.friend_dialog);
		dialog.setContentView(views);
		dialog.show();
		tv_left.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.cancel();
			}
		});
		tv_right.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				deleteData();
				dialog.cancel();
			}
		});}
}

/*
 * Loads an existing job-transfer application from the server by its item id, shows its
 * departments, positions, requested salary, reason and approval flow for editing, and posts the
 * edited values back. onCreate reads the intent extras, binds the views and then calls LoadData,
 * whose response goes through setData to fill both the visible text and the id fields. Picker
 * screens started from onClick return key/val pairs to onActivityResult, which overwrite the
 * matching id and label. The finish button checks the visible fields in a fixed order and only
 * then calls loadData, whose success returns RESULT_OK and closes the screen.
 */
package com.elvidor.hfhp.activity.work.personnal_office;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.elvidor.hfhp.R;
import com.elvidor.hfhp.activity.work.approval.personal.DepartmentListActivity;
import com.elvidor.hfhp.activity.work.approval.personal.PositionListActivity;
import com.elvidor.hfhp.activity.work.attendance_new.finance_approval.ChooseApprovalFlowActivity;
import com.elvidor.hfhp.application.BaseActivity;
import com.elvidor.hfhp.util.JsonUtil;
import com.elvidor.hfhp.util.SharedPrefUtil;

import org.apache.http.Header;
import org.json.JSONObject;

public class UpdataAdjustmentApplyNewActivity extends BaseActivity implements
		View.OnClickListener {

	private LinearLayout ly_goback;

	private TextView title;

	/**
	 * Replaced in onCreate by the "item_id" extra; it is sent as "item_id" by the detail GET and
	 * as "id" by the edit POST.
	 */
	String item_id = "";
	String userid = "";
	private EditText et_salary;
	private EditText et_reason;
	private TextView tv_right;
	private LinearLayout ll_approval_flow;
	private TextView tv_approval_flow;
	private TextView warning;
	private TextView tv_approval;
	private TextView tv_old_depart;
	private TextView tv_old_pos;
	private TextView tv_new_depart;
	private TextView tv_new_pos;
	private String old_dept_name = "";
	private String old_pos_name = "";
	/**
	 * These id fields, not the displayed names, are what loadData submits; setData fills them
	 * first from the server, and picker results replace them later.
	 */
	private String old_dept_id = "";
	private String old_pos_id = "";
	private String new_dept_name = "";
	private String new_pos_name = "";
	private String new_dept_id = "";
	private String new_pos_id = "";
	/**
	 * Approval-flow id, set by setData and replaced by request 405; it is submitted together with
	 * the other ids.
	 */
	String node_name_id = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_adjustment_apply_new);

		item_id = getIntent().getStringExtra("item_id");
		userid = getIntent().getStringExtra("userid");
		initView();

		LoadData();

	}

	private void initView() {
		ly_goback = (LinearLayout) findViewById(R.id.titlebar_left_ll);
		ly_goback.setVisibility(View.VISIBLE);
		title = (TextView) findViewById(R.id.titlebar_title);
		title.setText("编辑岗位调动申请");
		tv_right = (TextView) findViewById(R.id.titlebar_right_Txt);
		tv_right.setVisibility(View.VISIBLE);
		tv_right.setText("完成");
		ll_approval_flow = (LinearLayout) findViewById(R.id.ll_approval_flow);
		tv_approval_flow = (TextView) findViewById(R.id.tv_approval_flow);
		warning = (TextView) findViewById(R.id.warning);
		tv_approval = (TextView) findViewById(R.id.tv_approval);
		tv_old_depart = (TextView) findViewById(R.id.tv_old_depart);
		tv_old_pos = (TextView) findViewById(R.id.tv_old_pos);
		tv_new_depart = (TextView) findViewById(R.id.tv_new_depart);
		tv_new_pos = (TextView) findViewById(R.id.tv_new_pos);
		et_salary = (EditText) findViewById(R.id.et_salary);
		et_reason = (EditText) findViewById(R.id.et_reason);
		// Restricts the salary field to digits, so request_salary is sent as a plain number
		// string.
		et_salary.setInputType(InputType.TYPE_CLASS_NUMBER);

		ly_goback.setOnClickListener(this);
		tv_right.setOnClickListener(this);
		tv_old_depart.setOnClickListener(this);
		tv_old_pos.setOnClickListener(this);
		tv_new_depart.setOnClickListener(this);
		tv_new_pos.setOnClickListener(this);
		ll_approval_flow.setOnClickListener(this);
	}

	/**
	 * Fetches the application detail with a GET and shows a progress dialog that both callbacks
	 * dismiss; only a response that JsonUtil.isSuccess accepts reaches setData.
	 */
	private void LoadData() {
		// 新建http请求客户端
		AsyncHttpClient client = new AsyncHttpClient();
		// A 5000 ms timeout; loadData sets none, so the submit uses the client's default.
		client.setTimeout(5000);
		// 初始化参数
		RequestParams params = new RequestParams();
		params.put("user_id", SharedPrefUtil.getUserID());
		params.put("company_id", SharedPrefUtil.getCompID());
		params.put("item_id", item_id);
		final ProgressDialog dlg = ProgressDialog.show(
				UpdataAdjustmentApplyNewActivity.this, "", "请稍等");
		client.get("https://app.company.example/apis/move-job-apply/apply-detail02",
				params, new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						dlg.dismiss();
						try {
							// A body that is not JSON throws here and is only printed, so the form
							// stays empty with no message.
							JSONObject re_data = new JSONObject(new String(responseBody));
							if (JsonUtil.isSuccess(re_data)) {
								setData(re_data);

							}

						} catch (Exception e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
							Throwable error) {
						dlg.dismiss();
						Toast.makeText(UpdataAdjustmentApplyNewActivity.this,
								"请检查网络", Toast.LENGTH_SHORT).show();
					}
				});
	}

	private void setData(JSONObject re_data) throws Exception {

		// Each getString below throws if its key is missing, which stops the remaining
		// assignments; for example, a missing "description" leaves every id field below at its
		// previous value, and LoadData's catch swallows the error.
		JSONObject result = new JSONObject(re_data.getString("result"));
		tv_old_depart.setText(result.getString("d_name"));
		tv_old_pos.setText(result.getString("p_name"));
		tv_new_depart.setText(result.getString("a_dname"));
		tv_new_pos.setText(result.getString("a_pname"));
		et_salary.setText(result.getString("request_salary"));
		et_reason.setText(result.getString("description"));
		// The ids are kept apart from the labels above, so the form can show names while the
		// submit sends ids; the *_name fields stay empty until a picker returns.
		old_dept_id = result.getString("department");
		old_pos_id = result.getString("position");
		new_dept_id = result.getString("apply_department");
		new_pos_id = result.getString("apply_position");
		node_name_id = result.getString("node_name_id");
		tv_approval_flow.setText(result.getString("node_name"));

	}

	@Override
	public void onClick(View v) {
		// One Intent per click, used only by the branches that open a picker screen.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.titlebar_left_ll:
			dialog();
			break;
		// Lists positions under old_dept_id, which setData fills from "department", and returns
		// with request code 401.
		case R.id.tv_old_pos:
			intent.putExtra("id", old_dept_id);
			intent.setClass(UpdataAdjustmentApplyNewActivity.this,
					PositionListActivity.class);
			startActivityForResult(intent, 401);
			break;
		case R.id.tv_new_depart:
			intent.setClass(UpdataAdjustmentApplyNewActivity.this,
					DepartmentListActivity.class);
			startActivityForResult(intent, 402);
			break;
		case R.id.tv_new_pos:
			// A new position can only be picked inside a chosen new department; after setData
			// stores "apply_department" this check passes at once.
			if ("".equals(new_dept_id)) {
				toast("请选择新部门");
			} else {
				intent.putExtra("id", new_dept_id);
				intent.setClass(UpdataAdjustmentApplyNewActivity.this,
						PositionListActivity.class);
				startActivityForResult(intent, 403);
			}
			break;

		case R.id.ll_approval_flow:
			intent.putExtra("type", "7");
			intent.setClass(UpdataAdjustmentApplyNewActivity.this,
					ChooseApprovalFlowActivity.class);
			startActivityForResult(intent, 405);
			break;
		case R.id.titlebar_right_Txt:
			// Checks run on the visible text, not the ids, and the first empty field wins: with
			// both the flow and the salary empty, only the flow message appears.
			if ("".equals(tv_approval_flow.getText().toString().trim())) {
				toast("请选择审批流程");
			} else if ("".equals(tv_old_depart.getText().toString().trim())) {
				toast("请选择原部门");
			} else if ("".equals(tv_old_pos.getText().toString().trim())) {
				toast("请选择原职位");
			} else if ("".equals(tv_new_depart.getText().toString().trim())) {
				toast("请选择新部门");
			} else if ("".equals(tv_new_pos.getText().toString().trim())) {
				toast("请选择新职位");
			} else if ("".equals(et_salary.getText().toString().trim())) {
				toast("请输入要求薪资");
			} else if ("".equals(et_reason.getText().toString().trim())) {
				toast("请输入申请内容");
			} else {
				loadData();
			}
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results other than RESULT_OK, such as backing out of a picker, leave the fields as they
		// were, and a null data Intent is ignored in each case.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 400:
				if (data != null) {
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
			case 405:
				if (data != null) {
					// 接收选择审批流程
					node_name_id = data.getExtras().getString("node_name_id");
					tv_approval_flow.setText(data.getExtras().getString(
							"node_name"));
				}
				break;
			}
		}
	}

	/**
	 * Asks for confirmation before leaving; the left button only closes the dialog, and the right
	 * button finishes without calling setResult, so the caller receives RESULT_CANCELED.
	 */
	private void dialog() {
		View alertDialogView = View.inflate(this, R.layout.dialog_del, null);
		TextView title = (TextView) alertDialogView.findViewById(R.id.tv_title);
		Button left = (Button) alertDialogView.findViewById(R.id.tv_left);
		Button right = (Button) alertDialogView.findViewById(R.id.tv_right);
		title.setText("确定退出编辑吗");
		final Dialog dialog = new Dialog(this, R.style.friend_dialog);
		dialog.setContentView(alertDialogView);
		dialog.show();
		left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				dialog.cancel();
			}
		});
	}

	/**
	 * Submits the edit as a POST and sends the stored ids along with the trimmed salary and
	 * reason, so a label that changed without its id would not reach the server.
	 */
	private void loadData() {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("user_id", SharedPrefUtil.getUserID());
		params.put("company_id", SharedPrefUtil.getCompID());

		// The application id goes under "id" here, unlike the "item_id" key that the detail GET
		// uses.
		params.put("id", item_id);
		params.put("department", old_dept_id);
		params.put("position", old_pos_id);
		params.put("apply_department", new_dept_id);
		params.put("apply_position", new_pos_id);
		params.put("request_salary", et_salary.getText().toString().trim());
		params.put("description", et_reason.getText().toString().trim());
		params.put("node_name_id", node_name_id);
		final ProgressDialog dlg = ProgressDialog.show(
				UpdataAdjustmentApplyNewActivity.this, "", "请稍等");
		client.post("https://app.company.example/apis/move-job-apply/edit-apply01",
				params, new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						dlg.dismiss();
						try {
							JSONObject re_data = new JSONObject(new String(
									responseBody));
							// RESULT_OK lets the caller tell a saved edit from a cancelled one; a
							// rejected edit keeps the screen open and shows the server's error
							// through JsonUtil.
							if (JsonUtil.isSuccess(re_data)) {
								setResult(RESULT_OK);
								finish();
							} else {
								JsonUtil.toastWrongMsg(UpdataAdjustmentApplyNewActivity.this, re_data);
							}

						} catch (Exception e) {
							// A success body that cannot be parsed shows nothing, and the screen
							// stays open with the dialog already dismissed.
							e.printStackTrace();
						}

					}

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
							Throwable error) {
						dlg.dismiss();
						// Uses the server's "message" as the toast text. If the body is absent, is
						// not JSON or has no "message", a plain failure toast appears.
						try {

							JSONObject re_data = new JSONObject(new String(
									responseBody));
							String message = re_data.getString("message");
							toast(message);
						} catch (Exception e) {
							e.printStackTrace();
							toast("提交失败，请检查网络");
						}

					}
				});
	}
}

/*
 * Shows an edit form for an existing application whose reason text, item id and approval-flow node
 * arrive as intent extras, and pre-fills the form from them. The user can choose a different
 * approval flow in ChooseApprovalFlowActivity; the chosen node id and name replace the ones passed
 * in. Submitting first checks that a flow and a reason are shown, then posts the edit. On server
 * success it returns RESULT_OK to the caller and closes. The title-bar back button asks for
 * confirmation before closing.
 */
package com.elvidor.hfhp.activity.work.personnal_office;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.elvidor.hfhp.R;
import com.elvidor.hfhp.activity.work.attendance_new.finance_approval.ChooseApprovalFlowActivity;
import com.elvidor.hfhp.application.BaseActivity;
import com.elvidor.hfhp.util.JsonUtil;
import com.elvidor.hfhp.util.SharedPrefUtil;

import org.apache.http.Header;
import org.json.JSONObject;

// 转正申请编辑
public class UpdatePositiveApplyNewActivity extends BaseActivity implements
		View.OnClickListener {

	private LinearLayout ly_goback,ll_approval_flow;
	private TextView title, tv_right, warning; // 标题栏各控件
	private TextView tv_approval_flow;
	private EditText et_reason;


	/**
	 * getStringExtra returns null for a missing extra, so after onCreate any of these may be null;
	 * only node_name is null-checked before use.
	 */
	String reason = "", item_id = "", node_name_id = "", node_name = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_departure_apply);
		reason = getIntent().getStringExtra("reason");
		item_id = getIntent().getStringExtra("item_id");
		node_name_id = getIntent().getStringExtra("node_name_id");
		node_name = getIntent().getStringExtra("node_name");
		initView();
	}

	/***
	 * 
	 * 查找控件
	 */
	private void initView() {

		ly_goback = (LinearLayout) findViewById(R.id.titlebar_left_ll);
		ll_approval_flow = (LinearLayout) findViewById(R.id.ll_approval_flow);


		ly_goback.setVisibility(View.VISIBLE);

		title = (TextView) findViewById(R.id.titlebar_title);
		title.setText("编辑转正申请");
		tv_right = (TextView) findViewById(R.id.titlebar_right_Txt);
		tv_right.setVisibility(View.VISIBLE);
		tv_right.setText("提交");

		warning = (TextView) findViewById(R.id.warning);

		tv_approval_flow = (TextView) findViewById(R.id.tv_approval_flow);
		et_reason = (EditText) findViewById(R.id.et_reason);

		// Without a node name the label keeps whatever text the layout gives it, and the submit
		// check reads that label.
		if(node_name != null)tv_approval_flow.setText(node_name);
		et_reason.setText(reason);

		ly_goback.setOnClickListener(this);
		tv_right.setOnClickListener(this);
		ll_approval_flow.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ll_approval_flow:
				Intent intent1 = new Intent();
				// The chooser receives the "type" value as given, and request code 400 is the one
				// onActivityResult matches to read its answer.
				intent1.putExtra("type", "6");
				intent1.setClass(UpdatePositiveApplyNewActivity.this, ChooseApprovalFlowActivity.class);
				startActivityForResult(intent1, 400);
				break;
			case R.id.titlebar_left_ll:
				dialog();
				break;

			case R.id.titlebar_right_Txt:

				// The flow check reads the shown label, not node_name_id; each failed check shows
				// a toast and returns before any request is made.
				if("".equals(tv_approval_flow.getText().toString().trim())){
					toast("请选择审批流程"); return;
				}

				if(("").equals(et_reason.getText().toString().trim())){
					toast("请输入申请内容"); return;
				}

				loadData();
				break;
		}

	}

	/**
	 * The left button only closes the dialog; the right one finishes without calling setResult, so
	 * the caller gets RESULT_CANCELED.
	 */
	private void dialog() {
		View view = View.inflate(this, R.layout.dialog_del, null);
		TextView tv_title, tv_left, tv_right;
		tv_title = (TextView) view.findViewById(R.id.tv_title);
		tv_left = (Button) view.findViewById(R.id.tv_left);
		tv_right = (Button) view.findViewById(R.id.tv_right);

		tv_title.setText("确定退出编辑吗");

		Dialog dialog = new Dialog(this, R.style.friend_dialog);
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
			public void onClick(View v) {

				finish();
				dialog.cancel();
			}
		});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only RESULT_OK for request 400 with data updates the flow. The id and the label change
		// together, so the sent id matches the shown name; a cancelled chooser keeps the previous
		// pair.
		switch (resultCode) {
			case RESULT_OK: {
				if (requestCode == 400 && data != null) {
					node_name_id = data.getExtras().getString("node_name_id");

					tv_approval_flow.setText(data.getExtras().getString("node_name"));

				}
			}
			break;
		}
	}

	private void loadData() {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		// The user and company ids come from SharedPrefUtil, and item_id is sent as "id" to name
		// the application being edited.
		params.put("user_id", SharedPrefUtil.getUserID());
		params.put("company_id", SharedPrefUtil.getCompID());
		params.put("application_form", et_reason.getText().toString().trim());
		params.put("id", item_id);
		params.put("node_name_id", node_name_id);

		final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
		client.post("http://app.office.example/apis/full-member-apply/edit-apply01", params, new AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(int i, Header[] headers, byte[] bytes) {
				// The progress dialog is dismissed first in both callbacks, so it closes however
				// the request ends.
				dlg.dismiss();
				try {
					JSONObject object = new JSONObject(new String(bytes));
					// On success the caller gets RESULT_OK; otherwise JsonUtil shows the server's
					// error and the form stays open for another try. A parse failure is only
					// logged.
					if(JsonUtil.isSuccess(object)){
						setResult(RESULT_OK);
						finish();
					} else JsonUtil.toastWrongMsg(UpdatePositiveApplyNewActivity.this, object);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
				dlg.dismiss();
				try {
					// A null or non-JSON error body throws into the catch, which shows a plain
					// failure message.
					JSONObject object = new JSONObject(new String(bytes));
					// An error body without a "message" key throws JSONException, which also falls
					// through to the plain failure toast.
					String msg = object.getString("message");
					toast(msg);
				} catch (Exception e) {
					e.printStackTrace();
					toast("提交失败，请检查网络");
				}
			}
		});
	}

}

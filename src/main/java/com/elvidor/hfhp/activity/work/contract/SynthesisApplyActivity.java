/*
 * A form for sending a general application for approval. The user picks an approval flow and
 * members through two picker screens, opened for result with codes 400 and 500, and types a name
 * and a content. onActivityResult keeps the picked flow's node_name_id and the member ids.
 * loadData posts them with the trimmed texts once commit passes validation. A successful submit
 * broadcasts the "approval" action and closes the form; back asks for confirmation first.
 */
package com.elvidor.hfhp.activity.work.contract;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.elvidor.hfhp.R;
import com.elvidor.hfhp.activity.work.attendance_new.finance_approval.ChooseApprovalFlowActivity;
import com.elvidor.hfhp.activity.work.task.SelectMemberActivity02;
import com.elvidor.hfhp.application.BaseActivity;
import com.elvidor.hfhp.util.JsonUtil;
import com.elvidor.hfhp.util.SharedPrefUtil;

import org.apache.http.Header;
import org.json.JSONObject;

public class SynthesisApplyActivity extends BaseActivity{
	/**
	 * These fields are assigned by ButterKnife.bind in onCreate.
	 */
	@Bind(R.id.tv_approval_flow)
	TextView tvApprovalFlow;
	@Bind(R.id.et_apply_name)
	EditText etApplyName;
	@Bind(R.id.et_dec)
	EditText etDec;
	@Bind(R.id.rl_back)
	RelativeLayout rlBack;
	@Bind(R.id.tv_commit)
	TextView tvCommit;
	@Bind(R.id.ll_approval_flow)
	LinearLayout llApprovalFlow;
	@Bind(R.id.tv_zhr)
	TextView tvZhr;
	@Bind(R.id.ll_zhr)
	LinearLayout llZhr;

	/**
	 * Stays empty until a flow is picked under request code 400.
	 */
	private String node_name_id="";
	/**
	 * Member ids returned by the picker under "key"; they are sent back to the picker when it is
	 * reopened and posted as "users", and stay empty if none are chosen.
	 */
	String IDs = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_synthersisapply);
		// Binding must follow setContentView so the annotated ids can be found.
		ButterKnife.bind(this);
	}

	@OnClick({R.id.ll_approval_flow, R.id.ll_zhr, R.id.rl_back, R.id.tv_commit})
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.ll_approval_flow:
				Intent intent = new Intent();
				intent.putExtra("type","23");
				intent.setClass(this, ChooseApprovalFlowActivity.class);
				startActivityForResult(intent, 400);
				break;
			case R.id.ll_zhr:
				Intent intent1 =new Intent();
				intent1.setClass(this, SelectMemberActivity02.class);
				intent1.putExtra("IDs", IDs);
				intent1.putExtra("names", tvZhr.getText().toString().trim());
				startActivityForResult(intent1, 500);
				break;
			case R.id.rl_back:
				dialog();
				break;
			case R.id.tv_commit:
				// Checks run in the order flow, content, name; the first empty one shows a toast
				// and returns without sending anything.
				if("".equals(tvApprovalFlow.getText().toString().trim())){
					toast("请选择审批流");
					return;
				}
				if ("".equals(etDec.getText().toString().trim())) {
					toast("请输入申请内容");
					return;
				}
				if ("".equals(etApplyName.getText().toString().trim())) {
					toast("请输入申请名称");
					return;
				}
				loadData();
				break;
			default:
				break;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled picker leaves the earlier selection as it was.
		if(resultCode != RESULT_OK){
			return ;
		}
		switch(requestCode){
			case 400:
				if (data != null) {
					// The flow picker returns both the id to submit and the name to show.
					node_name_id =data.getExtras().getString("node_name_id");
					tvApprovalFlow.setText(data.getExtras().getString("node_name"));
				}
				break;
			case 500:
				if (data != null) {
					// The member picker returns ids under "key" and display names under "val".
					IDs = data.getExtras().getString("key");
					String names = data.getExtras().getString("val");
					tvZhr.setText(names);
				}
				break;

		}
	}
	/**
	 * Confirmation dialog for leaving the form: the left button only closes the dialog, and the
	 * right one closes the dialog and the activity.
	 */
	private void dialog() {
		View view = View.inflate(this, R.layout.dialog_del, null);
		TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
		Button btnLeft = (Button) view.findViewById(R.id.tv_left);
		Button btnRight = (Button) view.findViewById(R.id.tv_right);
		tvTitle.setText("确定退出编辑吗");
		final Dialog dialog = new Dialog(this, R.style.friend_dialog);
		dialog.setContentView(view);
		dialog.show();
		btnLeft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		btnRight.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				dialog.cancel();
			}
		});
	}
	/**
	 * Sends the form behind a progress dialog; "users" is the id string exactly as the member
	 * picker returned it.
	 */
	private void loadData() {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams rp = new RequestParams();
		rp.put("user_id", SharedPrefUtil.getUserID());
		rp.put("company_id",SharedPrefUtil.getCompID());
		rp.put("node_name_id", node_name_id);
		rp.put("title", etApplyName.getText().toString().trim());
		rp.put("content", etDec.getText().toString().trim());
		rp.put("users", IDs);
		final ProgressDialog dlg = ProgressDialog.show(this, "","请稍等");
		client.post("http://api.example/apis/other-apply/add-apply", rp,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int arg0, Header[] head, byte[] body) {
						dlg.dismiss();
						JSONObject object;
						try {
							object = new JSONObject(new String(body));
							if (JsonUtil.isSuccess(object)) {
								toast("综合申请提交成功");
								// Announces the new application to any receiver registered for the
								// "approval" action before this screen closes.
								Intent intent = new Intent("approval");
								sendBroadcast(intent);
								finish();
							} else {
								JsonUtil.toastWrongMsg(SynthesisApplyActivity.this, object);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}

					}

					// Tries to show the server's "message" from the error body; a null or non-JSON
					// body throws inside the try and is only printed, so no toast appears.
					@Override
					public void onFailure(int arg0, Header[] head, byte[] body,
							Throwable error) {
						dlg.dismiss();
						JSONObject object;
						try {
							object = new JSONObject(new String(body));
							String msg = object.getString("message");
							toast(msg);
						} catch (Exception e) {
							e.printStackTrace();
						}

					}

				});
	}

}

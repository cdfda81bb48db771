/*
 * Lets the user edit or delete an existing business-card application, identified by the "ID"
 * intent extra. onCreate wires the views and then starts two independent asynchronous GETs. One
 * fills the approver line with comma-joined names. The other fills the form and the deptID/posID
 * state from the card's details. The department and position pickers report back through
 * onActivityResult and update that same state, which submit validates and posts together with the
 * edited text fields. A successful edit or delete sets RESULT_OK and finishes, and both back paths
 * ask for confirmation first.
 */
package com.elvidor.hfhp.activity.work.admini_apply;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.elvidor.hfhp.util.StringUtil;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class UpdataBusinessCardApplyActivity extends BaseActivity implements
		OnClickListener {
	/**
	 * Card id from the launching intent, sent as card_id by the detail, edit and delete requests;
	 * getStringExtra replaces the empty default with null when the extra is absent.
	 */
	String ID="";
	private TextView tv_title, tv_reportObject, tv_right,tv_dept,tv_pos;
	private LinearLayout ll_goback;
	private LinearLayout ll_dept,ll_pos;
	private EditText et_name,et_email,et_phone,et_tel,et_qq,et_wchat,et_note;
	private Button btn_del;
	/**
	 * Department id, taken from the card details or the department picker; while it is empty,
	 * submit refuses to send.
	 */
	String deptID="";
	/**
	 * Position id; it is reset to empty whenever a new department is picked, so it may be empty at
	 * submit time.
	 */
	String  posID="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_business_card_apply);
		ID=getIntent().getStringExtra("ID");
		initView();
		initEvent();
		// Both requests run concurrently, so either response may arrive first; they touch
		// different views.
		loadReceiverPerson();
		load();
	}

	/**
	 * Must run before initEvent, because doTitle assigns ll_goback and tv_right, which initEvent
	 * registers listeners on.
	 */
	private void initView() {
		doTitle();
		tv_reportObject = (TextView) findViewById(R.id.tv_reportObject);
		ll_dept=(LinearLayout) findViewById(R.id.ll_dept);
		ll_pos=(LinearLayout) findViewById(R.id.ll_pos);
		tv_dept=(TextView) findViewById(R.id.tv_dept);
		tv_pos=(TextView) findViewById(R.id.tv_pos);
		et_name=(EditText) findViewById(R.id.et_name);
		et_email=(EditText) findViewById(R.id.et_email);
		et_phone=(EditText) findViewById(R.id.et_phone);
		et_tel=(EditText) findViewById(R.id.et_tel);
		et_qq=(EditText) findViewById(R.id.et_qq);
		et_wchat=(EditText) findViewById(R.id.et_wchat);
		et_note=(EditText) findViewById(R.id.et_note);
		btn_del=(Button) findViewById(R.id.btn_del);
		// The delete button is made visible because this screen works on an existing card.
		btn_del.setVisibility(View.VISIBLE);

	}

	private void initEvent() {
		ll_goback.setOnClickListener(this);
		tv_right.setOnClickListener(this);
		ll_dept.setOnClickListener(this);
		ll_pos.setOnClickListener(this);
		btn_del.setOnClickListener(this);


	}
	private void doTitle()
	{
		tv_title=(TextView) findViewById(R.id.titlebar_title);
		tv_title.setText("编辑名片申请");
		
		ll_goback=(LinearLayout) findViewById(R.id.titlebar_left_ll);
		ll_goback.setVisibility(View.VISIBLE);
		
		tv_right=(TextView) findViewById(R.id.titlebar_right_Txt);
		tv_right.setText("完成");
		tv_right.setVisibility(View.VISIBLE);
	}
	/**
	 * 审批人
	 */
	private void loadReceiverPerson() {
		// Fetches the approver list for the current user and company; the result only feeds the
		// display line that submit checks.
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("user_id", SharedPrefUtil.getUserID());
		params.put("company_id", SharedPrefUtil.getCompID());
		params.put("type", "3");
		client.get("http://app.company.example/apis/examine/examine-users", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] body) {
						try {
							JSONObject jsonObject = new JSONObject(
									new String(body));
							List<ApprovalPerBean> leaderList = JSON
									.parseArray(
											jsonObject.getString("result"),
											ApprovalPerBean.class);
							String leader;
							// With no approvers, a reminder is shown and tv_reportObject stays
							// empty, so a later submit stops at its first check.
							if (leaderList.size() == 0) {
								findViewById(R.id.tv_remind).setVisibility(
										View.VISIBLE);
							} else {
								// Names are joined with commas, e.g. approvers A, B and C give
								// "A,B,C".
								leader = leaderList.get(0).getName();
								if (leaderList.size() > 1) {
									for (int i = 1; i < leaderList.size(); i++) {
										leader += ","
												+ leaderList.get(i).getName();
									}
								}
								tv_reportObject.setText(leader);
							}

						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int arg0, Header[] arg1, byte[] arg2,
										  Throwable arg3) {
						toast("请检查网络");
					}
				});

	}
	/**
	 * 详情
	 */
	private void load(){
		AsyncHttpClient client=new AsyncHttpClient();
		RequestParams params=new RequestParams();
		params.put("user_id",SharedPrefUtil.getUserID());
		params.put("company_id", SharedPrefUtil.getCompID());
		params.put("card_id",ID);
		// The progress dialog is dismissed first in both callbacks, so it closes even when the
		// body fails to parse.
		final ProgressDialog dlg=ProgressDialog.show(this,"","请稍等");
		client.get("http://app.company.example/apis/card/card-detail",params,new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] body) {
				dlg.dismiss();
				try {
					JSONObject jsonObject=new JSONObject(new String(body));
					// On a non-success reply, the server's message is shown and the fields stay
					// blank.
					if (JsonUtil.isSuccess(jsonObject)) {
						setData(jsonObject);
					}else{
						JsonUtil.toastWrongMsg(UpdataBusinessCardApplyActivity.this,jsonObject);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] body, Throwable error) {
				dlg.dismiss();
				toast("请检查网络");
			}
		});
	}
	/**
	 * getString throws on any missing key, leaving the later fields unset; the exception reaches
	 * load's catch and is only logged.
	 */
	private void setData(JSONObject jsonObject) throws Exception {
		JSONObject resultObj = new JSONObject(jsonObject.getString("result"));
		et_name.setText(resultObj.getString("user_name"));


		// The server's ids are kept so that an unchanged department or position is still
		// submitted.
		deptID=resultObj.getString("depart_id");
		tv_dept.setText(resultObj.getString("depart_name"));
		posID=resultObj.getString("position_id");
		tv_pos.setText(resultObj.getString("position_name"));
		et_email.setText(resultObj.getString("email"));
		et_phone.setText(resultObj.getString("mobile"));
		et_tel.setText(resultObj.getString("tel"));
		et_qq.setText(resultObj.getString("qq"));
		et_wchat.setText(resultObj.getString("weixin"));
		et_note.setText(resultObj.getString("remark"));
	}
	/**
	 * 提交
	 */
	private void submit()throws Exception{
		String submitTo=tv_reportObject.getText().toString().trim();
		String userName=et_name.getText().toString().trim();
		String email=et_email.getText().toString().trim();
		String mobile=et_phone.getText().toString().trim();
		String tel=et_tel.getText().toString().trim();
		String qq=et_qq.getText().toString().trim();
		String wechat=et_wchat.getText().toString().trim();
		String note=et_note.getText().toString().trim();
		// The checks run in order, and the first failing one shows a single toast and returns
		// without sending anything.
		if (TextUtils.isEmpty(submitTo)) {
			toast("请管理员设置财务审批权限");
			return;
		}
		if (TextUtils.isEmpty(userName)) {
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
		if (TextUtils.isEmpty(mobile)) {
			toast("请填写手机");
			return;
		}
		String regCountryCodeSX="^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";
		if(!email.matches(regCountryCodeSX))
		{
			toast("邮箱格式错误");
			return;
		}
		// Mobile number format is checked by StringUtil.isPhone.
		if (!StringUtil.isPhone(mobile)) {
			toast("请输入正确的手机号");
			return;
		}
		AsyncHttpClient client=new AsyncHttpClient();
		RequestParams params=new RequestParams();
		params.put("user_id",SharedPrefUtil.getUserID());
		params.put("company_id",SharedPrefUtil.getCompID());
		params.put("card_id",ID);
		params.put("user_name",userName);
		params.put("depart_id",deptID);
		// posID may be empty here if the department was changed without a position being picked
		// afterwards.
		params.put("position_id",posID);
		params.put("email",email);
		params.put("mobile",mobile);
		params.put("tel",tel);
		params.put("qq",qq);
		params.put("weixin",wechat);
		params.put("remark",note);
		final ProgressDialog	dlg=ProgressDialog.show(this,"","请稍等");
		client.post("http://app.company.example/apis/card/edit-card01",params,new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] body) {
				dlg.dismiss();
				try {
					JSONObject jsonObject=new JSONObject(new String(body));
					JsonUtil.toastWrongMsg(UpdataBusinessCardApplyActivity.this,jsonObject);
					if (JsonUtil.isSuccess(jsonObject)) {
						// RESULT_OK signals the launching screen that the card changed; on failure
						// the screen stays open for another try.
						setResult(RESULT_OK);
						finish();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] body, Throwable error) {
				dlg.dismiss();
				toast("请检查网络");
			}
		});
	}
	/**
	 * Reached only from the confirm button of the type-2 dialog; the screen closes only if the
	 * server reports success.
	 */
	private void del(){
		AsyncHttpClient client=new AsyncHttpClient();
		RequestParams params=new RequestParams();
		params.put("user_id",SharedPrefUtil.getUserID());
		params.put("company_id",SharedPrefUtil.getCompID());
		params.put("card_id",ID);
		final ProgressDialog	dlg=ProgressDialog.show(this,"","请稍等");
		client.get("http://app.company.example/apis/card/delete-card",params,new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] body) {
				dlg.dismiss();
				try {
					JSONObject jsonObject=new JSONObject(new String(body));
					JsonUtil.toastWrongMsg(UpdataBusinessCardApplyActivity.this,jsonObject);
					if (JsonUtil.isSuccess(jsonObject)) {
						setResult(RESULT_OK);
						finish();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] body, Throwable error) {
				dlg.dismiss();
				toast("请检查网络");
			}
		});
	}
	/**
	 * 对话框
	 */
	private void dialog(final int type){
		View  view=View.inflate(this,R.layout.dialog_del,null);
		TextView tv_title=(TextView) view.findViewById(R.id.tv_title);
		Button tv_left=(Button) view.findViewById(R.id.tv_left);
		Button tv_right=(Button) view.findViewById(R.id.tv_right);
		if (1==type) {
			tv_title.setText(R.string.determine_edit);
		}else if(2==type){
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
				// Type 1 closes the screen without sending anything; type 2 starts the delete
				// request, whose success handler finishes the activity.
				if (1==type) {
					finish();
					dialog.cancel();
				}else if(2==type){
					del();
					dialog.cancel();
				}

			}
		});
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled pickers leave the current selection unchanged.
		if (resultCode!=RESULT_OK) {
			return;
		}
		switch (requestCode) {
			// Department picker result: "key" is the id and "val" the label. The position is
			// cleared because it was chosen under the previous department.
			case 200:
				if (data!=null) {
					deptID = data.getExtras().getString("key");
					tv_dept.setText(data.getExtras().getString("val"));
					posID="";
					tv_pos.setText("");
				}
				break;
			// Position picker result, read from the same "key"/"val" extras.
			case 201:
				if (data!=null) {
					posID = data.getExtras().getString("key");
					tv_pos.setText(data.getExtras().getString("val"));
				}
				break;
		}

	}
	@Override
	public void onClick(View arg0) {
		// The intent is created on every click but is used only by the two picker cases.
		Intent intent=new Intent();
		switch (arg0.getId()) {
			case R.id.titlebar_left_ll://返回
				dialog(1);
				break;
			case R.id.titlebar_right_Txt://提交
				// submit declares Exception, and anything it throws is only logged.
				try {
					submit();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case R.id.ll_dept://部门
				intent.setClass(this,SelectDeptActivity.class);
				startActivityForResult(intent,200);
				break;
			case R.id.ll_pos://职位
				// Hands the current department id to the position picker; it is empty if no
				// department has been set yet.
				intent.putExtra("deptID",deptID);
				intent.setClass(this,SelectPosActivity.class);
				startActivityForResult(intent,201);
				break;
			case R.id.btn_del://删除
				dialog(2);
				break;

		}
	}
	@Override
	public void onBackPressed() {
		// Back is routed through the type-1 confirmation instead of closing the screen at once.
		dialog(1);
	}
}

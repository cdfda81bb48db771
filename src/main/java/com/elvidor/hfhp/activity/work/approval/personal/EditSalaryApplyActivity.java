/*
 * Screen for editing an existing salary-adjustment request. It fills the old salary, new salary,
 * adjustment percentage and reason from Intent extras, then fetches the approver list from the
 * server. Two text watchers recompute the percentage in tv_adjustment whenever either salary field
 * changes. The title-bar action checks the approver list and reason, then posts the edited fields;
 * the delete button asks for confirmation and posts a delete. A successful edit or delete closes
 * the activity, and the back control asks for confirmation before closing.
 */
package com.elvidor.hfhp.activity.work.approval.personal;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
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

public class EditSalaryApplyActivity extends BaseActivity implements OnClickListener{
	/**
	 * Comma-joined approver names, rebuilt by load() from mList and shown in tv_approval.
	 */
	String appraval_per ="";
	List<ApprovalPerBean> mList = new ArrayList<ApprovalPerBean>();
	private TextView title;
	private TextView tv_right;
	private EditText et_reason,et_old_salary,et_new_salary;
	private Button btn_delete;
	private LinearLayout ly_goback;
	private TextView  warning,tv_approval;;
	TextView tv_adjustment;
	/**
	 * Values read from Intent extras in onCreate; any of them is null when its extra is absent,
	 * which is why initView checks each before setting text.
	 */
	String content="";
	String id="";
	String salary="";
	String reply_salary="";
	String fudu="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_salaryadjust);
		content=getIntent().getStringExtra("content");
		id=getIntent().getStringExtra("id");
		salary=getIntent().getStringExtra("salary");
		reply_salary=getIntent().getStringExtra("reply_salary");
		fudu=getIntent().getStringExtra("fudu");
		// initView must run before load(), because load's callbacks write to tv_approval and
		// warning, which initView looks up.
		initView();
		load();
	}

	private void initView() {
		ly_goback = (LinearLayout) findViewById(R.id.titlebar_left_ll);
		ly_goback.setVisibility(View.VISIBLE);
		title = (TextView) findViewById(R.id.titlebar_title);
		title.setText("编辑薪资调整申请");
		tv_right =(TextView) findViewById(R.id.titlebar_right_Txt);
		tv_right.setVisibility(View.VISIBLE);
		tv_right.setText("完成");
		warning=(TextView) findViewById(R.id.warning);
		tv_approval=(TextView) findViewById(R.id.tv_approval);
		et_reason = (EditText) findViewById(R.id.et_reason);
		et_old_salary = (EditText) findViewById(R.id.et_old_salary);
		et_new_salary = (EditText) findViewById(R.id.et_new_salary);
		// Number-only input means the watchers normally get plain digits to hand to
		// Double.parseDouble.
		et_old_salary.setInputType(InputType.TYPE_CLASS_NUMBER);
		et_new_salary.setInputType(InputType.TYPE_CLASS_NUMBER);
		btn_delete = (Button) findViewById(R.id.btn_delete);
		btn_delete.setVisibility(View.VISIBLE);
		tv_adjustment = (TextView) findViewById(R.id.tv_adjustment);
		// These fields are filled before the watchers are attached below, so the initial text does
		// not trigger a recalculation and the passed-in fudu is shown exactly as received.
		if(salary!=null){
			et_old_salary.setText(salary);
		}
		if(reply_salary!=null){
			et_new_salary.setText(reply_salary); 
		}
		if(fudu!=null){
			tv_adjustment.setText(fudu);
		}
		if(content!=null){
			et_reason.setText(content);
		}
		ly_goback.setOnClickListener(this);
		tv_right.setOnClickListener(this);
		btn_delete.setOnClickListener(this);
		//实时获取新输入的薪资(调薪后)，实时计算出调薪幅度
		et_new_salary.addTextChangedListener(mTextwatcher);
		//实时获取新输入的薪资（调薪前），实时计算出调薪幅度
		et_old_salary.addTextChangedListener(mTextwatcher01);
	}
	private void load() {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("user_id", SharedPrefUtil.getUserID());
		params.put("company_id",SharedPrefUtil.getCompID());
		params.put("type", "2");
		// The progress dialog is dismissed in both onSuccess and onFailure, so it closes whatever
		// the outcome.
		final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
		client.get("http://portal.example/apis/examine/examine-users", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						dlg.dismiss();
						try {
							JSONObject json = new JSONObject(new String(
									responseBody));
							if (JsonUtil.isSuccess(json)) {
								mList = JSON.parseArray(
										json.getString("result"),
										ApprovalPerBean.class);
								// Names are joined in list order, so approvers A, B, C become
								// "A,B,C". An empty list shows the warning and leaves tv_approval
								// untouched; if that text is still empty, the submit check in
								// onClick blocks saving.
								if (mList.size() != 0) {
									appraval_per = mList.get(0).getName();
									for (int i = 1; i < mList.size(); i++) {
										appraval_per = appraval_per + ","
												+ mList.get(i).getName();
									}
									tv_approval.setText(appraval_per);
									warning.setVisibility(View.GONE);
								}else{
									warning.setVisibility(View.VISIBLE);
								}
							} else {
								JsonUtil.toastWrongMsg(EditSalaryApplyActivity.this,
										json);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						dlg.dismiss();
						try {
							// The server's "message" field is shown as a toast; any parse failure,
							// including a missing body, is caught and only logged.
							String result = new String(responseBody);
							JSONObject job = new JSONObject(result);
							String code = job.getString("message");
							toast(code);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});

	} 
	/**
	 * Confirmation before leaving the editor; only the confirm button closes the activity, and
	 * nothing typed is saved.
	 */
	private void dialog() {
		View view = View.inflate(this, R.layout.dialog_del, null);
		final TextView title = (TextView) view.findViewById(R.id.tv_title);
		final Button bt_cancle = (Button) view.findViewById(R.id.tv_left);
		final Button bt_sure = (Button) view.findViewById(R.id.tv_right);
		title.setText("确定退出编辑吗");
		final Dialog dialog = new Dialog(this, R.style.friend_dialog);
		dialog.setContentView(view);
		dialog.show();
		bt_cancle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		bt_sure.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// finish() only schedules the activity to close, so cancelling the dialog right
				// after still runs.
				finish();
				dialog.cancel();
			}
		});
	}
	@Override
	public void onClick(View v) {
		// Back asks before leaving, delete asks before deleting, and the title-bar action
		// validates and saves.
		switch (v.getId()) {
//		返回
		case R.id.titlebar_left_ll:
			dialog();
			break;
		case R.id.btn_delete:
			dialogDelete();
			break;
//		提交
		case R.id.titlebar_right_Txt:
			// The approver check comes before the reason check, so a missing approver setup is
			// reported first. Neither salary field is checked here.
			if ("".equals(tv_approval.getText().toString().trim())) {
				toast("请管理员设置审批权限");
				return;
			}
			if ("".equals(et_reason.getText().toString().trim())) {
				toast("请输入申请内容");
				return;
			}
			loadData();
			break;

		}
	}

	/**
	 * Delete confirmation; only the confirm button sends the delete request, and deleteData closes
	 * the activity on success.
	 */
	private void dialogDelete() {
		View view = View.inflate(this, R.layout.dialog_del, null);
		final TextView title = (TextView) view.findViewById(R.id.tv_title);
		final Button bt_cancle = (Button) view.findViewById(R.id.tv_left);
		final Button bt_sure = (Button) view.findViewById(R.id.tv_right);
		title.setText("确定删除吗");
		final Dialog dialog = new Dialog(this, R.style.friend_dialog);
		dialog.setContentView(view);
		dialog.show();
		bt_cancle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		bt_sure.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				deleteData();
				dialog.cancel();
			}
		});

	}
	/**
	 * Watcher on the new-salary field. It recomputes the percentage from both fields, reading them
	 * from the views rather than from s alone.
	 */
	TextWatcher mTextwatcher = new TextWatcher() {
		private CharSequence temp;
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			temp = s;
		}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}
		@Override
		public void afterTextChanged(Editable s) {
			// Nothing is computed until the old salary has content, because it is the divisor
			// below.
			if (!"".equals(et_old_salary.getText().toString().trim())) {
				String new_salary = s.toString();
				if ("".equals(et_new_salary.getText().toString().trim())) {
					tv_adjustment.setText("");
				}
				// Typing exactly "0" clears the field. That setText fires this watcher again with
				// empty text, which only blanks tv_adjustment.
				if ("0".equals(new_salary)) {
					et_new_salary.setText("");
				} else {
					if (!"".equals(et_new_salary.getText().toString().trim())) {
						String old_salary = et_old_salary.getText().toString().trim();
						String new_salary1 = et_new_salary.getText().toString().trim();
						double old = Double.parseDouble(old_salary);
						double fudu = Double.parseDouble(new_salary1) -old;
						if(fudu>0){
							// The ratio times 1000 / 10 equals times 100, rounded to a whole
							// percent. Old 5000, new 6000: 1000/5000 = 0.2, ×1000 = 200, /10 = 20,
							// shown as "20.0%". New 4500 gives −0.1 → "-10.0%".
							String ful = String.valueOf((double)Math.round((fudu / old) * 1000 /10));
							tv_adjustment.setText(ful + "%");
						}
						else{
							String ful = String.valueOf((double)Math.round((fudu / old) * 1000 /10));
							tv_adjustment.setText(ful + "%");
						}
					}
				}
			}
	     }
	};
	/**
	 * Watcher on the old-salary field. It mirrors mTextwatcher, so editing either salary keeps
	 * tv_adjustment current.
	 */
	TextWatcher mTextwatcher01 =new TextWatcher(){
		private CharSequence temp;
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			temp=s;
		}
		@Override
		public void afterTextChanged(Editable s) {
			//如果输入0，显示空
			if(temp.length() !=0 && s.toString().equals("0")){
				et_old_salary.setText(" ");
			}
			if (!"".equals(et_old_salary.getText().toString().trim())) {
				String old_salary = s.toString();
				if ("".equals(et_new_salary.getText().toString().trim())) {
					tv_adjustment.setText("");
				}
				// This runs only when both fields hold text. It uses the same rounding as
				// mTextwatcher, e.g. old 8000 and new 8800 show "10.0%".
				if (!"".equals(et_new_salary.getText().toString().trim())) {
					String old_salary01 = et_old_salary.getText().toString().trim();
					String new_salary = et_new_salary.getText().toString().trim();
					double old = Double.parseDouble(old_salary01);
					double fudu = Double.parseDouble(new_salary) -old;
					if(fudu>0){
						String ful = String.valueOf((double)Math.round((fudu / old) * 1000 /10));
						tv_adjustment.setText(ful + "%");	
					}
					else{
						String ful = String.valueOf((double)Math.round((fudu / old) * 1000 /10));
						tv_adjustment.setText(ful + "%");	
					}
				}
			}
		}};
	/**
	 * Saves the edit for the request identified by id. Every value is sent trimmed, and range
	 * carries the displayed text with its percent sign, e.g. "20.0%".
	 */
	private void loadData() {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("user_id", SharedPrefUtil.getUserID());
		params.put("id", id);
		params.put("company_id", SharedPrefUtil.getCompID());
		params.put("salary", et_old_salary.getText().toString().trim());
		params.put("apply_salary", et_new_salary.getText().toString().trim());
		params.put("range", tv_adjustment.getText().toString().trim());
		params.put("description", et_reason.getText().toString().trim());
		final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
		client.post("http://portal.example/apis/salary-adjust-apply/edit-apply01", params, new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						dlg.dismiss();
						try {
							JSONObject json = new JSONObject(new String(
									responseBody));
							if (JsonUtil.isSuccess(json)) {
								// Closing on success returns the user to the previous screen. Any
								// error keeps the form open with the server's message.
								finish();
							} else {
								JsonUtil.toastWrongMsg(EditSalaryApplyActivity.this, json);
							}

						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						dlg.dismiss();
						try {
							String result = new String(responseBody);
							JSONObject job = new JSONObject(result);
							String code = job.getString("message");
							toast(code);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}
	/**
	 * Deletes the request identified by id, using the same user and company parameters as the
	 * other calls, and closes the screen when the server reports success.
	 */
	private void deleteData() {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("user_id", SharedPrefUtil.getUserID());
		params.put("company_id", SharedPrefUtil.getCompID());
		params.put("id", id);
		final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
		client.post("http://portal.example/apis/salary-adjust-apply/delete-apply", params, new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						dlg.dismiss();
						try {
							JSONObject json = new JSONObject(new String(
									responseBody));
							if (JsonUtil.isSuccess(json)) {
								finish();
							} else {
								JsonUtil.toastWrongMsg(EditSalaryApplyActivity.this, json);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						dlg.dismiss();
						try {
							String result = new String(responseBody);
							JSONObject job = new JSONObject(result);
							String code = job.getString("message");
							toast(code);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}	
}

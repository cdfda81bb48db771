/*
 * Screen for filing a hospitality request. On open it loads the approver names; the Done button
 * then validates the typed company, guest, cost and reason and posts them. submit reads the
 * approver label filled by that load, so with no approvers no request is sent. Leaving by the
 * title bar or the back key goes through a confirmation dialog.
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
 * 招待申请
 */
public class AddEntertainApplyActivity extends BaseActivity implements View.OnClickListener{
	
	private LinearLayout ll_goback;
	private EditText et_note,et_comp,et_name,et_pos,et_phone,et_money;
	private TextView tv_title,tv_right,tv_reportObject;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_entertain_apply);
		initView();
		initEvent();
		
		// 请求审核人员
		loadReceiverPerson();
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
	}
	
	private void initEvent() {
		// Must run after initView, since ll_goback and tv_right are assigned only in doTitle and
		// would be null before it.
		ll_goback.setOnClickListener(this);
		tv_right.setOnClickListener(this);
	}
	
	/**
	 * 设置标题
	 */
	private void doTitle() {
		tv_title = (TextView) findViewById(R.id.titlebar_title);
		tv_title.setText("新建招待申请");
		
		ll_goback = (LinearLayout) findViewById(R.id.titlebar_left_ll);
		ll_goback.setVisibility(View.VISIBLE);
		
		tv_right = (TextView) findViewById(R.id.titlebar_right_Txt);
		tv_right.setText("完成");
		tv_right.setVisibility(View.VISIBLE);
	}
	
	/**
	 * 加载审核人员
	 */
	private void loadReceiverPerson() {
		// Joins approver names with commas, so A and B become "A,B". An empty list shows tv_remind
		// instead and leaves the label empty. A parse error is only printed and also leaves it
		// empty; either way submit later stops at its first check.
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("user_id", SharedPrefUtil.getUserID());
		params.put("company_id", SharedPrefUtil.getCompID());
		params.put("type", "3"); 
		client.get("http://app.office-portal.example/apis/examine/examine-users", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				try {
					JSONObject json = new JSONObject(new String(responseBody));
					List<ApprovalPerBean> perList = JSON.parseArray(json.getString("result"), ApprovalPerBean.class);
					if (perList.size() == 0) {
						findViewById(R.id.tv_remind).setVisibility(View.VISIBLE);
					} else {
						String names = perList.get(0).getName();
						if (perList.size() > 1) {
							for (int i = 1; i < perList.size(); i ++) {
								names = names + "," + perList.get(i).getName();
							}
						}
						tv_reportObject.setText(names);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				toast("请检查网络");
			}
		});
	}
	
	private void submit() throws Exception {
		String reportObject = tv_reportObject.getText().toString().trim();	//审核人员
		String comp = et_comp.getText().toString().trim();
		String name = et_name.getText().toString().trim();
		String pos = et_pos.getText().toString().trim();
		String phone = et_phone.getText().toString().trim();
		String money = et_money.getText().toString().trim();
		String note = et_note.getText().toString().trim();
		// 检查数据
		if (TextUtils.isEmpty(reportObject)) {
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
		// 主宾电话选填，填写时校验格式
		if (!TextUtils.isEmpty(phone) && !StringUtil.isPhone(phone)) {
			toast("请输入正确的主宾电话");
			return;
		}
		// 请求数据
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("user_id", SharedPrefUtil.getUserID());
		params.put("company_id", SharedPrefUtil.getCompID());
		params.put("company_name", comp);
		params.put("guest_name", name);
		params.put("guest_job", pos);
		params.put("guest_phone", phone);
		params.put("expect_money", money);
		params.put("remark", note);
		// Dismissed first in both callbacks, so it closes even when the reply cannot be parsed.
		final ProgressDialog dlg=ProgressDialog.show(this, "", "请稍等");
		client.post("http://app.office-portal.example/apis/entertain/add-entertain01", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				dlg.dismiss();
				try {
					JSONObject json = new JSONObject(new String(responseBody));
					// JsonUtil shows the server's message. Only a successful reply returns
					// RESULT_OK to the caller and closes the screen.
					JsonUtil.toastWrongMsg(AddEntertainApplyActivity.this, json);
					if (JsonUtil.isSuccess(json)) {
						setResult(RESULT_OK);
						finish();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				dlg.dismiss();
				toast("请检查网络");
			}
		});
	}
	
	private void dialog(final int type) {
		// Type 1 shows the leave-edit title and its right button finishes the activity. Type 2
		// shows the delete title and only closes. The left button just cancels.
		View view_friend = View.inflate(this, R.layout.dialog_del, null);
		TextView tv_title = (TextView) view_friend.findViewById(R.id.tv_title);
		Button tv_left = (Button) view_friend.findViewById(R.id.tv_left);
		Button tv_right = (Button) view_friend.findViewById(R.id.tv_right);
		
		// 设置标题
		if (1 == type) {
			tv_title.setText(R.string.determine_edit);
		} else if (2 == type) {
			tv_title.setText(R.string.determine_delete);
		}
		
		final Dialog dialog = new Dialog(this, R.style.friend_dialog);
		dialog.setContentView(view_friend);
		dialog.show();
		
		tv_left.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		tv_right.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (1 == type) {
					// 返回退出该页面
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
		// Only the result code is checked; no request code is handled here, so any returned data
		// goes unused.
		if (resultCode != RESULT_OK) {
			return;
		}
	}
	
	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
			case R.id.titlebar_left_ll:	// back
				dialog(1);
				break;
			case R.id.titlebar_right_Txt:
				try {
					// submit's declared exceptions are printed, and the form stays open.
					submit();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
		}
	}
	
	@Override
	public void onBackPressed() {
		// Without a call to super, the back key only opens the confirmation; the screen closes
		// through its right button.
		dialog(1);
	}
}

/*
 * Collects a departure request made of a single explanation text and posts it to the server. On
 * creation it fetches the approvers for application type "2" and shows their comma-joined names.
 * Submitting from the title bar requires that approver list to be non-empty and the explanation to
 * be filled. loadData then posts the explanation, and the screen closes once the server reports
 * success. The back control asks for confirmation before finishing.
 */
package com.elvidor.hfhp.activity.work.approval.personal;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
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

public class CreateDepartureApplyActivity extends BaseActivity implements
		OnClickListener {
	private LinearLayout ly_goback;
	private TextView title, tv_right, warning, tv_approval;
	private EditText et_reason;

	String appraval_per = "";
	/**
	 * Overwritten by each successful fetch; its names feed appraval_per.
	 */
	List<ApprovalPerBean> mList = new ArrayList<ApprovalPerBean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_departure_apply);
		initView();
		load();
	}

	private void initView() {
		ly_goback = (LinearLayout) findViewById(R.id.titlebar_left_ll);
		ly_goback.setVisibility(View.VISIBLE);
		title = (TextView) findViewById(R.id.titlebar_title);
		title.setText("新建离职申请");
		tv_right = (TextView) findViewById(R.id.titlebar_right_Txt);
		tv_right.setVisibility(View.VISIBLE);
		tv_right.setText("完成");
		warning = (TextView) findViewById(R.id.warning);
		tv_approval = (TextView) findViewById(R.id.tv_approval);
		et_reason = (EditText) findViewById(R.id.et_reason);
		et_reason.setHint("请填写离职说明");

		ly_goback.setOnClickListener(this);
		// Only the back and submit controls get listeners, matching the two cases in onClick.
		tv_right.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebar_left_ll:
			dialog();
			break;
		case R.id.titlebar_right_Txt:
			// A blank approver label means the fetch failed or returned no one, so submit is
			// refused before the explanation is checked.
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
		default:
			break;
		}
	}

	private void load() {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("user_id", SharedPrefUtil.getUserID());
		params.put("company_id", SharedPrefUtil.getCompID());
		// The same application type value as the position adjustment screen.
		params.put("type", "2");// 申请类型

		// Stays up until one of the callbacks dismisses it, which each does before parsing.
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
						// Names are comma-joined, e.g. approvers A and B give "A,B". No approvers
						// leaves the label blank and shows the warning, which blocks submitting.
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
								CreateDepartureApplyActivity.this, object);
					}
				} catch (Exception e) {
					// Parse errors are only logged, so the approver label stays empty.
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				dlg.dismiss();
				try {
					// Shows the server's "message" field; a body without it is only logged, with
					// no toast.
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
		View view = View.inflate(this, R.layout.dialog_del, null);
		TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
		Button left_btn = (Button) view.findViewById(R.id.tv_left);
		Button right_btn = (Button) view.findViewById(R.id.tv_right);
		tv_title.setText("确定退出编辑吗");
		final Dialog dialog = new Dialog(this, R.style.friend_dialog);
		dialog.setContentView(view);
		dialog.show();
		// Cancel only closes the prompt; the other button finishes the activity, then closes the
		// prompt.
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
		// The trimmed explanation is the only request-specific field and is sent as
		// application_form.
		params.put("application_form", et_reason.getText().toString().trim());

		final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
		client.post("http://app.approval.example/apis/leave-office-apply/add-apply01", params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						dlg.dismiss();
						try {
							JSONObject object = new JSONObject(new String(arg2));
							if (JsonUtil.isSuccess(object)) {
								// Finishes without setting a result, so a caller waiting for one
								// receives RESULT_CANCELED.
								finish();
							} else {
								JsonUtil.toastWrongMsg(
										CreateDepartureApplyActivity.this,
										object);
							}
						} catch (Exception e) {
							// An unparsable success body is only logged and the screen stays open
							// with its text.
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
							// Fallback when the failure body is missing or has no readable
							// message.
							toast("网络异常，申请未提交");
						}
					}
				});

	}

}

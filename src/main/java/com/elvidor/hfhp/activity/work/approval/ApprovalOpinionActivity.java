/*
 * Collects an approval opinion of at most 100 characters and posts it, together with workflow ids
 * taken from the launching intent. If the extra mIs_new is "0", the title bar's submit button
 * calls submit01, which uses an attendance endpoint with a larger parameter set; any other value,
 * including a missing extra, calls submit. Both paths show a progress dialog, report the server's
 * message through JsonUtil, and on success set RESULT_OK and finish. A text watcher keeps the
 * counter under the field up to date and trims input that goes past the limit.
 */
package com.elvidor.hfhp.activity.work.approval;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.elvidor.hfhp.R;
import com.elvidor.hfhp.application.BaseActivity;
import com.elvidor.hfhp.util.ActivityUtil;
import com.elvidor.hfhp.util.JsonUtil;
import com.elvidor.hfhp.util.SharedPrefUtil;

import org.apache.http.Header;
import org.json.JSONObject;

public class ApprovalOpinionActivity extends BaseActivity {

	private TextView tv_title, tv_submit;
	private LinearLayout ll_goback; // 返回键
	/**
	 * These id fields are filled from intent extras in onCreate. An absent extra gives null, which
	 * replaces the "" default.
	 */
	String applyUserID = "";
	String flag = "";
	String type = "";  // 请假类型
	String applyID = "";
	String workflow_node_userid = "";
	String workflow_id = "";
	/**
	 * The opinion length limit. It is used both by the counter text and by the trimming in
	 * afterTextChanged.
	 */
	private int maxNumber = 100;
	/**
	 * A base added to the live text length for the counter; at 0, the counter shows the plain
	 * length, such as 12/100.
	 */
	private int mixNumber = 0;
	private EditText et;
	private TextView tv_num;
	private String mIs_new;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);

		applyUserID = getIntent().getStringExtra("applicant_user_id");
		applyID = getIntent().getStringExtra("applyID");
		flag = getIntent().getStringExtra("flag");
		type = getIntent().getStringExtra("type");
		mIs_new = getIntent().getStringExtra("mIs_new");
		workflow_id = getIntent().getStringExtra("workflow_id");
		workflow_node_userid = getIntent().getStringExtra("workflow_node_userid");

		initView();
		initEvent();
	}


	private void initView() {

		doTitle();
		et = (EditText) findViewById(R.id.et);
		et.setHint("请输入审批意见");
		tv_num = (TextView) findViewById(R.id.tv_num);
		tv_num.setText(mixNumber + "/" + maxNumber);
		findViewById(R.id.et_phone).setVisibility(View.GONE);
		findViewById(R.id.titlebar_right_Txt).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Compared as a string, so only an exact "0" takes the attendance path.
				if("0".equals(mIs_new)){
					submit01();
				}else{
					submit();
				}
			}
		});
	}

	private void initEvent() {
		et.addTextChangedListener(mTextwatcher);
	}

	private void doTitle() {
		tv_title = (TextView) findViewById(R.id.titlebar_title);
		tv_title.setText(R.string.approval_opinion);

		ll_goback = (LinearLayout) findViewById(R.id.titlebar_left_ll);
		ll_goback.setVisibility(View.VISIBLE);
		tv_submit = (TextView) findViewById(R.id.titlebar_right_Txt);
		tv_submit.setVisibility(View.VISIBLE);
	}

	// 提交审批意见
	private void submit() {
		// Leading and trailing spaces are removed, so a message of only spaces is sent as an empty
		// string.
		String message = et.getText().toString().trim();

		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("user_id", SharedPrefUtil.getUserID()); // 用户id
		params.put("company_id", SharedPrefUtil.getCompID()); // 单位id
		params.put("work_user_id", workflow_node_userid);
		params.put("work_id", workflow_id);
		params.put("is_cross", flag);
		params.put("message", message);

		// The dialog is dismissed in both callbacks, so it stays up until the request ends.
		final ProgressDialog dlg = ProgressDialog.show(ApprovalOpinionActivity.this, "", "请稍等");
		client.post("http://app.approval-demo.example/apis/examine/examine-result01", params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,byte[] responseBody){
				dlg.dismiss();
				try {
					JSONObject json = new JSONObject(new String(responseBody));
					// Called before the success check, so the server's message is shown whatever
					// the outcome.
					JsonUtil.toastWrongMsg(ApprovalOpinionActivity.this, json);
					if(JsonUtil.isSuccess(json)){
						// A caller that started this screen for a result sees RESULT_OK only after
						// the server confirms success; otherwise the screen stays open for a
						// retry.
						setResult(RESULT_OK);
						ActivityUtil.finish(ApprovalOpinionActivity.this); //关闭Activity
					}
				} catch (Exception e) {e.printStackTrace();}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,byte[] responseBody, Throwable error)
			{
				dlg.dismiss();
				toast("请检查网络");
			}
		});
	}
	
	/**
	 * Uses different key names than submit (userid, companyid) and adds the applicant, item id and
	 * leave type.
	 */
	private void submit01() {
		String message = et.getText().toString().trim();

		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();

		params.put("userid", SharedPrefUtil.getUserID()); // 用户id
		params.put("companyid", SharedPrefUtil.getCompID()); // 单位id
		params.put("workflow_node_userid", workflow_node_userid);
		params.put("workflow_id", workflow_id);
		params.put("applicant_user_id", applyUserID);  // 申请人id
		params.put("is_cross", flag);
		params.put("message", message);
		params.put("item_id", applyID);
		params.put("type", type);  // 请假类型

		final ProgressDialog dlg = ProgressDialog.show(ApprovalOpinionActivity.this, "", "请稍等");
		client.post("http://app.approval-demo.example/apis/user-leave/attendance-examine-deal", params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,byte[] responseBody){
				dlg.dismiss();
				try {
					JSONObject json = new JSONObject(new String(responseBody));
					JsonUtil.toastWrongMsg(ApprovalOpinionActivity.this, json);
					if(JsonUtil.isSuccess(json)){
						setResult(RESULT_OK);
						ActivityUtil.finish(ApprovalOpinionActivity.this); //关闭Activity
					}
				} catch (Exception e) {e.printStackTrace();}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,byte[] responseBody, Throwable error)
			{
				dlg.dismiss();
				toast("请检查网络");
			}
		});
	}

	/**
	 * Dispatches by view id; the back area just finishes, without setting a result.
	 */
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.titlebar_left_ll: // 返回键
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {// 返回监听事件
		super.onBackPressed();
		finish();
		setResult(1);

	}

	// 限制输入监听
	TextWatcher mTextwatcher = new TextWatcher() {
		// Holds the text passed to onTextChanged, which afterTextChanged uses for the over-limit
		// check.
		private CharSequence temp; // 变化后的文本
		private int editStart; // 光标开始位置
		private int editEnd; // 光标结束位置

		@Override
		public void onTextChanged(CharSequence s, int start, int before,int count) {
			temp = s;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// The counter is written before trimming, so it can briefly show a value over the
			// limit.
			int number = mixNumber + s.length();
			tv_num.setText(number + "/" + maxNumber);
			editStart = et.getSelectionStart();
			editEnd = et.getSelectionEnd();
			// Removes the excess characters just before the cursor. Example: with the cursor at 60
			// and the length at 103, excess is 3 and delStart is 57, so characters 57 to 59 are
			// removed and the cursor moves to 57. Math.max keeps delStart from going below 0.
			if (temp.length() > maxNumber) {
				toast("你的输入的字数已经超过了限制！");
				int excess = temp.length() - maxNumber;
				int delStart = Math.max(0, editStart - excess);
				s.delete(delStart, delStart + excess);
				int tempSelection = delStart;
				// setText fires the watcher again, now at the limit, which rewrites the counter to
				// 100/100 without deleting anything more.
				et.setText(s);
				et.setSelection(tempSelection);
			}
		}
	};
}

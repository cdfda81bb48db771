/*
 * Asks for a free-text reason and posts a join-team request for the userID and compID passed in
 * the Intent. It reuses the activity_feedback layout, hiding its phone field and setting its own
 * hint and title. A TextWatcher updates a character counter and trims input beyond 200 characters.
 * On a success response the server's message is shown, LoginActivity02 is started and this screen
 * finishes; otherwise only the message is shown.
 */
package com.elvidor.hfhp.activity.setting;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.elvidor.hfhp.R;
import com.elvidor.hfhp.activity.start.LoginActivity02;
import com.elvidor.hfhp.application.BaseActivity;
import com.elvidor.hfhp.util.ActivityUtil;
import com.elvidor.hfhp.util.JsonUtil;

import org.apache.http.Header;
import org.json.JSONObject;

public class EditReasonActivity extends BaseActivity {

	private LinearLayout ll_goback;
	private TextView tv_title;
	private TextView tv_submit;

	private TextView tv_num;
	private EditText et;
	String compID = "";
	String userID = "";

	/**
	 * maxNumber is the limit the watcher enforces. mixNumber is added to the typed length for the
	 * counter, and at 0 it leaves the shown count equal to the text length.
	 */
	private int maxNumber = 200;
	private int mixNumber = 0;
	private EditText et_phone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);

		compID = this.getIntent().getStringExtra("compID");
		userID = this.getIntent().getStringExtra("userID");

		initView();
		initEvent();
	}

	private void initView() {
		doTitle();

		et = (EditText) findViewById(R.id.et);
		et.setHint("请输入理由");
		tv_num = (TextView) findViewById(R.id.tv_num);
		tv_num.setText(mixNumber + "/200");

		et_phone = (EditText) findViewById(R.id.et_phone);

		findViewById(R.id.titlebar_right_Txt).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						submit();
					}
				});

		et_phone.setVisibility(View.GONE);
	}

	private void initEvent() {

		et.addTextChangedListener(mTextwatcher);
	}

	private void doTitle() {
		tv_title = (TextView) findViewById(R.id.titlebar_title);
		tv_title.setText("加入公司");
		ll_goback = (LinearLayout) findViewById(R.id.titlebar_left_ll);
		ll_goback.setVisibility(View.VISIBLE);
		tv_submit = (TextView) findViewById(R.id.titlebar_right_Txt);
		tv_submit.setVisibility(View.VISIBLE);
	}

	/**
	 * The reason is trimmed, and an empty or blank reason stops here with a toast, so no request
	 * is sent.
	 */
	private void submit() {
		String reason = et.getText().toString().trim();
		if (TextUtils.isEmpty(reason)) {
			toast("请输入理由");
			return;
		}
		AsyncHttpClient client = new AsyncHttpClient();
		final RequestParams params = new RequestParams();
		// These keys are written without an underscore, unlike the user_id and company_id keys
		// used by the other requests.
		params.put("userid", userID);
		params.put("companyid", compID);
		params.put("reason", reason);

		final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
		client.post("http://app.service.example/apis/common/join-team", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				dlg.dismiss();
				try {

					JSONObject jsonObject = new JSONObject(new String(responseBody));
					if (JsonUtil.isSuccess(jsonObject)) {

						JsonUtil.toastWrongMsg(EditReasonActivity.this, jsonObject);
						ActivityUtil.startActivity(EditReasonActivity.this, LoginActivity02.class);
						ActivityUtil.finish(EditReasonActivity.this);
					} else {
						JsonUtil.toastWrongMsg(EditReasonActivity.this, jsonObject);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				dlg.dismiss();
				toast("请检查网络");
			}
		});
	}

	TextWatcher mTextwatcher = new TextWatcher() {
		private CharSequence temp;
		private int editStart;
		private int editEnd;

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			temp = s;
		}

		public void afterTextChanged(Editable s) {
			int number = s.length();

			int n = mixNumber + number;
			String nums = n + "/200";
			tv_num.setText(nums);
			editStart = et.getSelectionStart();
			editEnd = et.getSelectionEnd();
			// 超出字数时删掉光标前刚输入的字符
			if (temp.length() > maxNumber) {
				toast("你的输入的字数已经超过了限制！");
				// Example: pasting makes the text 205 characters long with the cursor at 205, so
				// excess is 5 and characters 200 to 205, just before the cursor, are removed. If
				// the cursor sits before index 5, the text before it is too short, so the overflow
				// is cut from the end instead, starting at index 200.
				int excess = temp.length() - maxNumber;
				int deleteStart = editStart >= excess ? editStart - excess : maxNumber;
				s.delete(deleteStart, deleteStart + excess);
				int tempSelection = deleteStart;
				// setText runs the watcher again on the 200-character text, which redraws the
				// counter as 200/200 and skips the trim. The cursor is then placed back at the cut
				// point.
				et.setText(s);
				et.setSelection(tempSelection);
			}

		}
	};

	/**
	 * Back in the title bar closes the screen through ActivityUtil.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.titlebar_left_ll:
			ActivityUtil.finish(this);
			break;

		}
	}
}

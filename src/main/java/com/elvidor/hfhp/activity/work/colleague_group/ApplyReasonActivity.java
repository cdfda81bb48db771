/*
 * Screen where the user writes a reason for joining the group whose id arrives in the "group_id"
 * intent extra, and sends it by POST. A TextWatcher toggles two send labels: mTv_send_empty is
 * shown while the trimmed text is empty, mTv_send otherwise. Only mTv_send gets a click listener,
 * and that listener calls SendApply. The screen closes after a JSON response or when the back
 * control is tapped.
 */
package com.elvidor.hfhp.activity.work.colleague_group;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.elvidor.hfhp.R;
import com.elvidor.hfhp.application.BaseActivity;
import com.elvidor.hfhp.util.JsonUtil;
import com.elvidor.hfhp.util.SharedPrefUtil;

import org.apache.http.Header;
import org.json.JSONObject;

public class ApplyReasonActivity extends BaseActivity implements View.OnClickListener, TextWatcher {

	private LinearLayout mLl_goback;
	private TextView mTv_send;
	private String mGroup_id;
	private TextView mTv_title;
	private EditText mEt_edit;
	private TextView mTv_send_empty;
	private String mUserID;
	private String mCompID;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_apply_reason);
		// Null if the caller omits the extra; it is passed on unchanged as group_id.
		mGroup_id = getIntent().getStringExtra("group_id");
		mUserID = SharedPrefUtil.getUserID();
		mCompID = SharedPrefUtil.getCompID();
		initView();
		initEvent();

	}

	private void initView() {
		mTv_title = ((TextView) findViewById(R.id.tv_title));
		mTv_send = ((TextView) findViewById(R.id.tv_send));
		mTv_send_empty = (TextView) findViewById(R.id.tv_send_empty);
		mLl_goback = ((LinearLayout) findViewById(R.id.ll_goback));
		mEt_edit = ((EditText) findViewById(R.id.et_edit));
	}

	private void initEvent() {
		mTv_title.setText("申请理由");
		mLl_goback.setOnClickListener(this);
		mEt_edit.addTextChangedListener(this);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.ll_goback:
			finish();
			break;

		default:
			break;
		}

	}

	/**
	 * The reason arrives already trimmed from the click handler. The four fields go in a POST
	 * body, and the screen closes only once the response parses as JSON.
	 */
	private void SendApply(String reason) {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("user_id", mUserID);
		params.put("company_id", mCompID);
		params.put("group_id", mGroup_id);
		params.put("reason", reason);
		client.post("http://app.company.example/apis/circle/apply-join-group", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				try {
					JSONObject json = new JSONObject(new String(arg2));
					JsonUtil.toastWrongMsg(ApplyReasonActivity.this, json);
					finish();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
				Toast.makeText(ApplyReasonActivity.this, "请检查网络", Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Whitespace-only text counts as empty, so typing "   " keeps the active send label
		// hidden.
		if (TextUtils.isEmpty(mEt_edit.getText().toString().trim())) {
			mTv_send.setVisibility(View.GONE);
			mTv_send_empty.setVisibility(View.VISIBLE);
		} else {
			mTv_send.setVisibility(View.VISIBLE);
			mTv_send_empty.setVisibility(View.GONE);

			// Each change that leaves non-blank text installs a new listener, replacing the
			// previous one. The text is read at click time, so the latest content is always what
			// gets sent.
			mTv_send.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String reason = mEt_edit.getText().toString().trim();
					SendApply(reason);

				}
			});
		}
	}

	@Override
	public void afterTextChanged(Editable s) {

	}
}

/*
 * Screen for creating a colleague group: the user types a name and picks one of three join modes,
 * and commit sends both with the user and company ids. onCreate reads the ids from SharedPrefUtil,
 * then initView binds the views and initEvent fills the texts and routes every click to onClick.
 * onClick keeps the chosen mode in type and checks the radio buttons by hand. It calls commitData
 * only when a mode is chosen and the name is not blank, and commitData makes one further length
 * check before the request goes out.
 */
package com.elvidor.hfhp.activity.work.colleague_group;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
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

public class AddGroupActivity extends BaseActivity implements View.OnClickListener {

	private LinearLayout mLl_goback;
	private TextView mTv_title;
	private EditText mEt_group_name;
	/**
	 * Join mode: 0 until one of the three rows is tapped, then 1, 2 or 3. It is sent as add_type,
	 * and commit is refused while it is still 0.
	 */
	private int type;
	private TextView mTv_introduce;
	private TextView mTv_group_id;
	private TextView mTv_cancel;
	private TextView mTv_commit;
	private RelativeLayout mRl_join1;
	private RelativeLayout mRl_join2;
	private RelativeLayout mRl_join3;
	private RadioButton mRb_join01;
	private RadioButton mRb_join02;
	private RadioButton mRb_join03;
	private String mUserID;
	private String mCompID;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_group);
		mUserID = SharedPrefUtil.getUserID();
		mCompID = SharedPrefUtil.getCompID();
		initView();
		initEvent();
	}

	private void initView() {
		initTitle();
		mEt_group_name = ((EditText) findViewById(R.id.et_group_name));
		mTv_introduce = ((TextView) findViewById(R.id.tv_introduce));
		mTv_group_id = ((TextView) findViewById(R.id.tv_group_id));
		mTv_cancel = ((TextView) findViewById(R.id.tv_cancel));
		mTv_commit = ((TextView) findViewById(R.id.tv_commit));
		mRl_join1 = ((RelativeLayout) findViewById(R.id.rl_join1));
		mRl_join2 = ((RelativeLayout) findViewById(R.id.rl_join2));
		mRl_join3 = ((RelativeLayout) findViewById(R.id.rl_join3));

		mRb_join01 = ((RadioButton) findViewById(R.id.rb_join01));
		mRb_join02 = ((RadioButton) findViewById(R.id.rb_join02));
		mRb_join03 = ((RadioButton) findViewById(R.id.rb_join03));
	}

	private void initTitle() {
		mLl_goback = ((LinearLayout) findViewById(R.id.titlebar_left_ll));
		mTv_title = ((TextView) findViewById(R.id.titlebar_title));
		mLl_goback.setVisibility(View.VISIBLE);
		mTv_title.setVisibility(View.VISIBLE);
	}

	private void initEvent() {
		long currentTime = System.currentTimeMillis();
		mTv_title.setText("新建小组");
		mTv_introduce.setText(R.string.create_group_introduce);
		// The current millisecond count is only displayed here; commitData does not send it, so
		// the server is not told this value.
		mTv_group_id.setText(Long.toString(currentTime));
		mLl_goback.setOnClickListener(this);
		mTv_cancel.setOnClickListener(this);
		mTv_commit.setOnClickListener(this);
		mRl_join1.setOnClickListener(this);
		mRl_join2.setOnClickListener(this);
		mRl_join3.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.titlebar_left_ll:
			finish();
			break;
		case R.id.tv_cancel:
			finish();
			break;
		case R.id.tv_commit:
			// Checks run in order: a missing mode is reported first, then a name that is empty
			// after trimming (e.g. "   "). Only when both pass does the request start.
			if (0 == type) {
				Toast.makeText(AddGroupActivity.this, "请选择添加方式", Toast.LENGTH_SHORT).show();
			} else if (TextUtils.isEmpty((mEt_group_name.getText().toString().trim()))) {
				Toast.makeText(AddGroupActivity.this, "请添加小组名称", Toast.LENGTH_SHORT).show();

			} else {
				commitData();
			}
			break;
		// The rows take the clicks, not the radio buttons, so each case checks its own button and
		// clears the other two, keeping exactly one shown as selected.
		case R.id.rl_join1:
			type=1;
			mRb_join01.setChecked(true);
			mRb_join02.setChecked(false);
			mRb_join03.setChecked(false);
			break;
		case R.id.rl_join2:
			type=2;
			mRb_join01.setChecked(false);
			mRb_join02.setChecked(true);
			mRb_join03.setChecked(false);
			break;
		case R.id.rl_join3:
			type=3;
			mRb_join01.setChecked(false);
			mRb_join02.setChecked(false);
			mRb_join03.setChecked(true);
			break;
		default:
			break;
		}

	}

	private void commitData() {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		String groupName = mEt_group_name.getText().toString().trim();
		// Length is counted on the trimmed text, and 20 or more characters is rejected, so 19 is
		// the longest name accepted. For example, "  abc  " is sent as "abc" with length 3.
		if (groupName.length() >= 20) {
			Toast.makeText(AddGroupActivity.this, "字数超过20个字，请重新输入", Toast.LENGTH_SHORT).show();
		} else {
			params.put("user_id", mUserID);
			params.put("company_id", mCompID);
			params.put("group_name", groupName);
			params.put("add_type", type);
			// Sent as a GET, so all four fields travel in the query string.
			client.get("http://app.company.example/apis/circle/create-group", params, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
					try {
						JSONObject json = new JSONObject(new String(arg2));
						// Once the body parses as JSON the screen closes, whatever status the
						// server reports; JsonUtil shows any error message first. If parsing
						// fails, the exception is only printed and the screen stays open.
						JsonUtil.toastWrongMsg(AddGroupActivity.this, json);
						finish();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
					// On a network failure the screen stays open, so the user can commit again
					// without retyping.
					Toast.makeText(AddGroupActivity.this, "请检查网络", Toast.LENGTH_SHORT).show();
				}
			});
		}

	}

}

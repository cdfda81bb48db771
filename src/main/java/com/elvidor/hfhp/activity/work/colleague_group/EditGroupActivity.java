/*
 * Edits an existing colleague group. The group id, number, name and add type come from the
 * launching Intent, and the user and company ids come from SharedPrefUtil. Tapping one of three
 * rows picks the add type. Commit sends an edit request, and the title-bar text opens a
 * confirmation dialog that can send a delete request. Both requests are asynchronous GET calls. On
 * a success reply the activity sets RESULT_OK, puts either the new name or an isDel flag in the
 * result, and finishes. mAdd_type is the shared state that initView, the row clicks and the commit
 * check all read or write.
 */
package com.elvidor.hfhp.activity.work.colleague_group;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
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

public class EditGroupActivity extends BaseActivity implements View.OnClickListener {

	public static final String NAME = "";

	private LinearLayout mLl_goback;

	private TextView mTv_title;

	private TextView mTvDelete;
	private RelativeLayout mRl_join1;
	private RadioButton mRb_join01;
	private RelativeLayout mRl_join2;
	private RadioButton mRb_join02;
	private RelativeLayout mRl_join3;
	private RadioButton mRb_join03;
	private EditText mEt_group_name;
	private TextView mTv_introduce;
	private TextView mTv_group_id;
	private TextView mTv_cancel;
	private TextView mTv_commit;
	private String mUserID;
	private String mCompID;
	private String mGroup_id;
	private String mGroup_num;
	/**
	 * Holds the chosen add type: 1 to 3 match the three rows, and 0 means nothing is chosen, so
	 * commit is refused. Any other value leaves all radios unchecked but still passes the commit
	 * check.
	 */
	private int mAdd_type;
	private String mGroup_name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_group);
		mUserID = SharedPrefUtil.getUserID();
		mCompID = SharedPrefUtil.getCompID();
		mGroup_id = getIntent().getStringExtra("group_id");
		mGroup_num = getIntent().getStringExtra("group_num");
		// Integer.parseInt throws NumberFormatException when the add_type extra is missing or not
		// numeric, so callers must pass it as a numeric string.
		mAdd_type = Integer.parseInt(getIntent().getStringExtra("add_type"));
		mGroup_name = getIntent().getStringExtra("group_name");
		// initView must run before initEvent, because initEvent uses the views that initView
		// finds.
		initView();
		initEvent();
	}

	private void initView() {
		initTitle();
		mEt_group_name = (EditText) findViewById(R.id.et_group_name);
		mTv_introduce = (TextView) findViewById(R.id.tv_introduce);
		mTv_group_id = (TextView) findViewById(R.id.tv_group_id);
		mTv_cancel = (TextView) findViewById(R.id.tv_cancel);
		mTv_commit = (TextView) findViewById(R.id.tv_commit);
		mRl_join1 = (RelativeLayout) findViewById(R.id.rl_join1);
		mRl_join2 = (RelativeLayout) findViewById(R.id.rl_join2);
		mRl_join3 = (RelativeLayout) findViewById(R.id.rl_join3);
		mRb_join01 = (RadioButton) findViewById(R.id.rb_join01);
		mRb_join02 = (RadioButton) findViewById(R.id.rb_join02);
		mRb_join03 = (RadioButton) findViewById(R.id.rb_join03);
		// Uses the same mapping as the row clicks. For example, an add_type extra of "2" checks
		// only the second radio. The three radios are kept exclusive by setting each one by hand.
		if (mAdd_type == 1) {
			mRb_join01.setChecked(true);
			mRb_join02.setChecked(false);
			mRb_join03.setChecked(false);
		} else if (mAdd_type == 2) {
			mRb_join01.setChecked(false);
			mRb_join02.setChecked(true);
			mRb_join03.setChecked(false);
		} else if (mAdd_type == 3) {
			mRb_join01.setChecked(false);
			mRb_join02.setChecked(false);
			mRb_join03.setChecked(true);
		}
	}

	private void initTitle() {
		// find
		mLl_goback = (LinearLayout) findViewById(R.id.titlebar_left_ll);
		mTv_title = (TextView) findViewById(R.id.titlebar_title);
		mTvDelete = (TextView) findViewById(R.id.titlebar_right_Txt);

		// set
		mTvDelete.setVisibility(View.VISIBLE);
		mLl_goback.setVisibility(View.VISIBLE);
		mTv_title.setVisibility(View.VISIBLE);
	}

	/**
	 * Fills the views from the Intent data: the group number goes in a plain TextView and the name
	 * in the editable field. It then routes every click to onClick.
	 */
	private void initEvent() {
		mTvDelete.setText("删除");
		mTv_title.setText("编辑小组");
		mTv_introduce.setText(R.string.create_group_introduce);
		mTv_group_id.setText(mGroup_num);
		mEt_group_name.setText(mGroup_name);

		// listener
		mLl_goback.setOnClickListener(this);
		mTvDelete.setOnClickListener(this);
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

		case R.id.titlebar_right_Txt:
			// A new confirmation dialog is inflated on each tap. The left button only cancels it,
			// and the right button calls delGroup without dismissing the dialog first.
			View view = View.inflate(this, R.layout.dialog_del, null);
			TextView title = (TextView) view.findViewById(R.id.tv_title);
			final Button btnLeft = (Button) view.findViewById(R.id.tv_left);
			Button btnRight = (Button) view.findViewById(R.id.tv_right);

			title.setText("您的同事圈小组数据将会被同步删除，是否确认解散小组？");
			final Dialog dialog = new Dialog(this, R.style.friend_dialog);
			dialog.setContentView(view);
			dialog.show();

			// 取消dialog
			btnLeft.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.cancel();
				}
			});

			// 确认操作
			btnRight.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					delGroup();
				}

			});
			break;
		case R.id.tv_cancel:
			finish();
			break;
		case R.id.tv_commit:
			// Checks run in order: first an add type must be chosen, then the trimmed name must be
			// non-empty. A name of only spaces counts as empty, and EditGroup runs only when both
			// checks pass.
			if (mAdd_type == 0) {
				Toast.makeText(this, "请选择添加方式", Toast.LENGTH_SHORT).show();
			} else if (TextUtils.isEmpty(mEt_group_name.getText().toString()
					.trim())) {
				Toast.makeText(this, "请添加小组名称", Toast.LENGTH_SHORT).show();
			} else {
				EditGroup();
			}
			break;

		// Each row sets mAdd_type and the three radios together, so the field and the checked
		// radio stay in step.
		case R.id.rl_join1:
			mAdd_type = 1;
			mRb_join01.setChecked(true);
			mRb_join02.setChecked(false);
			mRb_join03.setChecked(false);
			break;

		case R.id.rl_join2:
			mAdd_type = 2;
			mRb_join01.setChecked(false);
			mRb_join02.setChecked(true);
			mRb_join03.setChecked(false);
			break;

		case R.id.rl_join3:
			mAdd_type = 3;
			mRb_join01.setChecked(false);
			mRb_join02.setChecked(false);
			mRb_join03.setChecked(true);
			break;

		default:
			break;
		}

	}

	/**
	 * Sends the user, company and group ids. A progress dialog stays up until the request succeeds
	 * or fails.
	 */
	private void delGroup() {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		String group_name = mEt_group_name.getText().toString().trim();
		params.put("user_id", mUserID);
		params.put("company_id", mCompID);
		params.put("group_id", mGroup_id);
		final ProgressDialog dlg = ProgressDialog.show(EditGroupActivity.this,
				"", "请稍等");
		String url = "http://app.sample.example/apis/circle/delete-group";
		client.get(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				dlg.dismiss();
				try {

					JSONObject jo = new JSONObject(new String(arg2));
					JsonUtil.toastWrongMsg(EditGroupActivity.this, jo);

					if (JsonUtil.isSuccess(jo)) {
						Intent intent = new Intent();
						intent.putExtra("isDel", true);
						setResult(RESULT_OK, intent);
						finish();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				Toast.makeText(EditGroupActivity.this, "请检查网络",
						Toast.LENGTH_SHORT).show();
				dlg.dismiss();
			}

		});

	}

	/**
	 * Sends both group identifiers along with the trimmed name and the current mAdd_type. The
	 * validation in onClick has already rejected an add type of 0 and an empty name.
	 */
	private void EditGroup() {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		final String group_name = mEt_group_name.getText().toString().trim();
		params.put("user_id", mUserID);
		params.put("company_id", mCompID);
		params.put("group_num", mGroup_num);
		params.put("group_id", mGroup_id);
		params.put("group_name", group_name);
		params.put("add_type", mAdd_type);
		String url = "http://app.sample.example/apis/circle/edit-group";
		client.get(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				// Like delGroup, this only finishes when JsonUtil.isSuccess accepts the reply.
				// Otherwise the user stays on the form and can retry.
				try {

					JSONObject jo = new JSONObject(new String(arg2));
					JsonUtil.toastWrongMsg(EditGroupActivity.this, jo);
					if (JsonUtil.isSuccess(jo)) {
						Intent intent = new Intent();
						// Returns the trimmed name that was sent, so the caller can show the new
						// name without fetching the group again.
						intent.putExtra("group_name", group_name);
						setResult(RESULT_OK, intent);
						finish();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				// On a network failure this shows the throwable's text, whereas delGroup shows a
				// fixed message.
				Toast.makeText(EditGroupActivity.this, arg3.toString(),
						Toast.LENGTH_SHORT).show();
			}

		});

	}
}

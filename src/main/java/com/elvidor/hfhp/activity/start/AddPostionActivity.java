/*
 * Creates or edits a position, choosing the mode from the "type" extra ("1" edits, anything else
 * creates). The click handlers share state through fields. parentId and parentName come from the
 * edit intent or from OrganizationalStrutureA_ContactActivity (request code 200). The leader
 * toggle keeps two fields in step: isLeader and the is_leader string sent to the server. The "完成"
 * title text calls UpdataPostion or addPostion, which validate the name, send a GET, and on
 * success return RESULT_OK and close.
 */
package com.elvidor.hfhp.activity.start;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.elvidor.hfhp.R;
import com.elvidor.hfhp.application.BaseActivity;
import com.elvidor.hfhp.util.JsonUtil;
import com.elvidor.hfhp.util.SharedPrefUtil;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 添加职位
 *
 */
public class AddPostionActivity extends BaseActivity implements View.OnClickListener {

	private LinearLayout ly_goback;
	private TextView title;
	private TextView title_right_txt;
	private EditText et_postiont_name;
	private TextView tv_postion_name;
	private ImageView img_switch_btn_isvip;
	// 编辑职位时所需要的
	String pos_Id = "";
	String pos_name = "";
	// 是否为主管,默认为0,即普通员工
	String is_leader = "0";
	// 主管切换,false主管
	boolean isLeader = true;
	String postion_name = "";
	String parentId = "";
	String parentName = "";
	// 判断是新建职位还是修改职位
	String type = "";
	String tag = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_postion_org);
		type = getIntent().getStringExtra("type");
		tag = getIntent().getStringExtra("tag");
		initView();
	}

	private void initView() {
		ly_goback = (LinearLayout) findViewById(R.id.titlebar_left_ll);
		ly_goback.setVisibility(View.VISIBLE);
		title = (TextView) findViewById(R.id.titlebar_title);
		title_right_txt = (TextView) findViewById(R.id.titlebar_right_Txt);
		title_right_txt.setVisibility(View.VISIBLE);
		title_right_txt.setText("完成");
		tv_postion_name = (TextView) findViewById(R.id.tv_postion_name);
		et_postiont_name = (EditText) findViewById(R.id.et_postiont_name);
		img_switch_btn_isvip = (ImageView) findViewById(R.id.img_switch_btn_isvip);

		title_right_txt.setOnClickListener(this);
		ly_goback.setOnClickListener(this);
		tv_postion_name.setOnClickListener(this);
		img_switch_btn_isvip.setOnClickListener(this);

		if ("1".equals(type)) {// 若为编辑职位
			title.setText("编辑职位");
			pos_Id = getIntent().getStringExtra("pos_id");
			pos_name = getIntent().getStringExtra("pos_name");
			parentId = getIntent().getStringExtra("parentId");
			parentName = getIntent().getStringExtra("parentName");
			// The value is used as given; any value other than "0", including null, takes the
			// checked branch below.
			is_leader = getIntent().getStringExtra("isLeader");
			if (pos_name != null) {
				et_postiont_name.setText(pos_name);
			}
			if (parentName != null) {
				tv_postion_name.setText(parentName);
			}
			// Sets the switch image and isLeader to match the loaded is_leader so the first tap
			// flips from the right state. For example, "1" shows check_true and sets isLeader to
			// false, so a tap then sets is_leader back to "0".
			if ("0".equals(is_leader)) {
				img_switch_btn_isvip.setImageResource(R.drawable.check_false);
			} else {
				img_switch_btn_isvip.setImageResource(R.drawable.check_true);
				isLeader = false;
			}
		} else {
			title.setText("新建职位");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebar_left_ll:
			finish();
			break;
		case R.id.titlebar_right_Txt:
			if ("1".equals(type)) {
				UpdataPostion();
			} else {
				addPostion();
			}
			break;
		case R.id.tv_postion_name:
			Intent intent = new Intent();
			intent.setClass(AddPostionActivity.this, OrganizationalStrutureA_ContactActivity.class);
			intent.putExtra("type", "1");
			startActivityForResult(intent, 200);
			break;
		case R.id.img_switch_btn_isvip:
			// Each tap flips the image, isLeader and is_leader together. From a new position
			// (true, "0"), one tap gives check_true, false and "1"; a second tap restores the
			// defaults.
			if (isLeader) {
				img_switch_btn_isvip.setImageResource(R.drawable.check_true);
				isLeader = false;
				is_leader = "1";
			} else {
				img_switch_btn_isvip.setImageResource(R.drawable.check_false);
				isLeader = true;
				is_leader = "0";
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK from request 200 with data updates the parent; cancelling the picker
		// keeps the current one.
		switch (resultCode) {
		case RESULT_OK:
			if (requestCode == 200 && data != null) {
				parentId = data.getStringExtra("id");
				parentName = data.getStringExtra("name");
				tv_postion_name.setText(parentName);
			}
			break;

		}
	}

	private void addPostion() {

		postion_name = et_postiont_name.getText().toString().trim();
		// Empty or whitespace-only names stop here with a toast, and no request is sent.
		if ("".equals(postion_name)) {
			toast("请输入职位名称");
			return;
		}

		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		// When creating, the parent department id goes in id, and the leader flag from the switch
		// is sent with it.
		params.put("id", parentId);
		params.put("user_id", SharedPrefUtil.getUserID());
		params.put("company_id", SharedPrefUtil.getCompID());
		params.put("name", postion_name);
		params.put("is_leader", is_leader);
		final ProgressDialog dlg = ProgressDialog.show(this, "", "加载中...");
		client.get("http://service.example/apis/department/add-position", params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				dlg.dismiss();
				try {
					JSONObject json = new JSONObject(new String(responseBody));
					// Success returns RESULT_OK to the caller; a failed reply shows the server's
					// message and keeps the form filled.
					if (JsonUtil.isSuccess(json)) {
						setResult(RESULT_OK);
						finish();
					} else {
						JsonUtil.toastWrongMsg(AddPostionActivity.this, json);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				dlg.dismiss();
			}
		});
	}

	private void UpdataPostion() {

		postion_name = et_postiont_name.getText().toString().trim();
		if ("".equals(postion_name)) {
			toast("请输入职位名称");
			return;
		}

		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();

		// Updating sends the position's own id, the name as rename, the parent as parent_depart
		// and the current leader flag.
		params.put("id", pos_Id);
		params.put("user_id", SharedPrefUtil.getUserID());
		params.put("company_id", SharedPrefUtil.getCompID());
		params.put("rename", postion_name);
		params.put("parent_depart", parentId);
		params.put("is_leader", is_leader);

		final ProgressDialog dlg = ProgressDialog.show(this, "", "加载中...");
		client.get("http://service.example/apis/department/rename-department-position02", params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						dlg.dismiss();
						try {
							JSONObject json = new JSONObject(new String(responseBody));
							if (JsonUtil.isSuccess(json)) {
								setResult(RESULT_OK);
								finish();
							} else {
								JsonUtil.toastWrongMsg(AddPostionActivity.this, json);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
						// Network failures only dismiss the dialog, leaving the form filled for
						// another try.
						dlg.dismiss();
					}
				});
	}
}

/*
 * Either creates a sub-department or edits an existing one, chosen by the "type" extra: "1" means
 * edit, and anything else, including a missing extra, means create. In edit mode initView fills
 * the name and parent from the launching intent. In both modes, tapping the parent label opens
 * OrganizationalStrutureA_ContactActivity with request code 200, and onActivityResult stores the
 * picked id and name in parentId and parentName. The title-bar "完成" text then calls
 * UpdataDepartment or addDepartment. Each validates the name, sends a GET with the stored user and
 * company ids, and on success sets RESULT_OK and finishes.
 */
package com.elvidor.hfhp.activity.start;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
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
 * 新建部门
 */
public class AddDepartmentActivity extends BaseActivity implements View.OnClickListener {

	private LinearLayout ly_goback;
	private TextView title;
	private TextView title_right_txt;
	private TextView tv_depart_name;
	private EditText et_depart_name;

	/**
	 * Holds the trimmed name from the latest submit attempt; it is overwritten on each click and
	 * sent as name when creating or as rename when editing.
	 */
	String departname = "";
	/**
	 * Parent department id, empty until set from the edit-mode intent or from the picker result;
	 * sent as id when creating and as parent_depart when editing. It becomes null if the edit
	 * intent lacks the extra.
	 */
	String parentId = "";
	String parentName = "";
	/**
	 * Id of the department being edited; filled only in edit mode and used as the id parameter of
	 * the rename request.
	 */
	String departId = "";
	String depart_name = "";
	// 判断是新建部门还是修改部门
	String type = "";
	// tag=1时隐藏上级部门选择
	String tag = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_department);
		// getStringExtra returns null when no type is passed; "1".equals(null) is false, so that
		// case falls into create mode.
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
		tv_depart_name = (TextView) findViewById(R.id.tv_depart_name);
		et_depart_name = (EditText) findViewById(R.id.et_depart_name);

		if ("1".equals(type)) {
			title.setText("编辑部门");
			departId = getIntent().getStringExtra("depart_id");
			depart_name = getIntent().getStringExtra("depart_name");
			parentId = getIntent().getStringExtra("parentId");
			parentName = getIntent().getStringExtra("parentName");
			
			// In edit mode the parent selector row is hidden only when tag is "1"; the loaded
			// parentId is still sent with the update.
			if("1".equals(tag)){
				findViewById(R.id.ly_depart).setVisibility(View.GONE);
			}else{
				findViewById(R.id.ly_depart).setVisibility(View.VISIBLE);
			}
			
			// Extras may be absent, so the fields are filled only when the caller supplied them.
			if (depart_name != null) {
				et_depart_name.setText(depart_name);
			}
			if (parentName != null) {
				tv_depart_name.setText(parentName);
			}
		} else {
			title.setText("新建部门");
		}

		title_right_txt.setOnClickListener(this);
		ly_goback.setOnClickListener(this);
		// The parent label is clickable in both modes; in create mode it is the only way to set
		// parentId before submitting.
		tv_depart_name.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.titlebar_left_ll:

			finish();
			break;

		case R.id.titlebar_right_Txt:

			if ("1".equals(type)) {
				UpdataDepartment();
			} else {
				addDepartment();
			}
			break;
		case R.id.tv_depart_name:
			Intent intent = new Intent();
			intent.setClass(AddDepartmentActivity.this, OrganizationalStrutureA_ContactActivity.class);
			intent.putExtra("type", "1");
			// Request code 200 is what onActivityResult matches before accepting the chosen
			// parent.
			startActivityForResult(intent, 200);
			break;

		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK is handled, so a cancelled picker leaves the previous parent unchanged;
		// the picker returns the choice as "id" and "name" extras.
		switch (resultCode) {
		case RESULT_OK:
			if (requestCode == 200 && data != null) {
				parentId = data.getStringExtra("id");
				parentName = data.getStringExtra("name");
				tv_depart_name.setText(parentName);
			}
			break;

		}
	}

	/** 新建部门 */
	private void addDepartment() {

		departname = et_depart_name.getText().toString().trim();
		if ("".equals(departname)) {
			toast("请填写部门名称");
			return;
		}

		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		// When creating, the parent id goes in id; if no parent was picked, the empty string is
		// sent.
		params.put("id", parentId);
		params.put("user_id", SharedPrefUtil.getUserID());
		params.put("company_id", SharedPrefUtil.getCompID());
		params.put("name", departname);
		final ProgressDialog dlg = ProgressDialog.show(this, "", "加载中...");

		client.get("http://service.example/apis/department/add-organize", params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

				dlg.dismiss();
				try {
					JSONObject json = new JSONObject(new String(responseBody));
					// A failed reply shows the server's message through JsonUtil.toastWrongMsg and
					// keeps the screen open so the name can be corrected.
					if (JsonUtil.isSuccess(json)) {
						setResult(RESULT_OK);
						finish();
					} else {
						JsonUtil.toastWrongMsg(AddDepartmentActivity.this, json);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				// Transport failures only dismiss the dialog, without a message.
				dlg.dismiss();
			}
		});
	}

	/** 修改部门 */
	private void UpdataDepartment() {

		departname = et_depart_name.getText().toString().trim();
		if ("".equals(departname)) {
			toast("请填写部门名称");
			return;
		}

		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		// Editing sends the department's own id, its possibly changed parent and the new name
		// under rename, to a different endpoint from the one used for creation.
		params.put("id", departId);
		params.put("user_id", SharedPrefUtil.getUserID());
		params.put("company_id", SharedPrefUtil.getCompID());
		params.put("parent_depart", parentId);
		params.put("rename", departname);
		final ProgressDialog dlg = ProgressDialog.show(this, "", "加载中...");

		client.get("http://service.example/apis/department/rename-department01", params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

				dlg.dismiss();
				try {
					JSONObject json = new JSONObject(new String(responseBody));
					if (JsonUtil.isSuccess(json)) {
						setResult(RESULT_OK);
						finish();
					} else {
						JsonUtil.toastWrongMsg(AddDepartmentActivity.this, json);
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
}

/*
 * Screen that sends a department name to the add-organize endpoint as a GET request, along with
 * the id from the launching intent and the stored user and company ids. onCreate reads the id
 * extra, binds the views, then makes this activity the click listener for the back area and the
 * commit button. onClick checks the trimmed name before addDepartment runs. The activity closes
 * itself only when the server reports success.
 */
package com.elvidor.hfhp.activity.start;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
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

/**
 * 添加部门
 * 
 */
public class AddTeamTwoActivity extends BaseActivity implements
		View.OnClickListener {
	private LinearLayout ly_left_back;
	private TextView tv_title;
	private ImageView img_back_left;
	private EditText et_department_name;
	private String depart_name;
	private Button btn_commit;
	/**
	 * Holds the id extra from the launching intent and is sent as the request's id parameter.
	 * getStringExtra returns null when the extra is absent, which replaces the empty default.
	 */
	String departId = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_team);
		departId = getIntent().getStringExtra("id");

		initView();
		setListeners();
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		tv_title = (TextView) findViewById(R.id.titlebar_title);
		tv_title.setText(R.string.add_depart);

		ly_left_back = (LinearLayout) findViewById(R.id.titlebar_left_ll);
		ly_left_back.setVisibility(View.VISIBLE);

		et_department_name = (EditText) findViewById(R.id.et_depart_name);

		btn_commit = (Button) findViewById(R.id.btn_complete);
	}

	/**
	 * 事件监听
	 */
	private void setListeners() {
		ly_left_back.setOnClickListener(this);
		btn_commit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_complete:
			// Trim makes whitespace-only input count as empty, so "   " shows the toast and no
			// request is sent.
			if (TextUtils.isEmpty(et_department_name.getText().toString()
					.trim())) {
				toast("部门名称不能为空");
			} else {
				addDepartment();
			}
			break;
		case R.id.titlebar_left_ll:
			ActivityUtil.finish(this);
			break;
		}
	}

	private void addDepartment() {
		// The value sent is the trimmed text, the same form onClick checked.
		depart_name = et_department_name.getText().toString().trim();

		AsyncHttpClient client = new AsyncHttpClient();

		RequestParams params = new RequestParams();
		params.put("id", departId);
		params.put("user_id", SharedPrefUtil.getUserID());
		params.put("name", depart_name);
		params.put("company_id", SharedPrefUtil.getCompID());

		// Both callbacks capture this dialog and dismiss it first, so it closes whether the
		// request succeeds or fails.
		final ProgressDialog dlg = ProgressDialog.show(this, "", "加载中...");

		client.get("http://api.teamwork.example/apis/department/add-organize", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						dlg.dismiss();

						// A body that is not valid JSON throws inside this try and is only
						// printed, leaving the screen open with no message.
						try {
							JSONObject object = new JSONObject(new String(
									responseBody));
							// On success finish() returns to whichever activity launched this one;
							// otherwise JsonUtil shows the server's error message.
							if (JsonUtil.isSuccess(object)) {
								AddTeamTwoActivity.this.finish();
							} else {
								JsonUtil.toastWrongMsg(
										AddTeamTwoActivity.this, object);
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
							JSONObject object = new JSONObject(new String(
									responseBody));
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}
}

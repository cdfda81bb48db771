/*
 * Adds a position under the department whose id arrives as the "id" extra. The complete button
 * sends the trimmed name, is_leader fixed at "0" and the stored user and company ids to the
 * add-position endpoint. On a successful reply the screen closes through ActivityUtil.finish, the
 * same call the back area uses. No result code is set before closing.
 */
package com.elvidor.hfhp.activity.start;

import android.app.ProgressDialog;
import android.os.Bundle;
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
 * 
 * @Description:新建岗位Activity
 *
 */
public class AddPosActivity extends BaseActivity implements View.OnClickListener {

	private LinearLayout ly_left_back;
	private ImageView img_left_back;
	private TextView tv_title;
	private EditText et_posname;
	private String posname;
	private Button btn_complete;

	/**
	 * Parent department id from the launching intent; null if the caller gave no extra, and passed
	 * unchanged to the request as id.
	 */
	String id = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_pos);
		id = getIntent().getStringExtra("id");
		initView();
		// Listeners are attached after initView because they need the views it looks up.
		setOnlistner();
	}

	private void setOnlistner() {
		btn_complete.setOnClickListener(this);
		ly_left_back.setOnClickListener(this);
	}

	private void initView() {
		tv_title = (TextView) findViewById(R.id.titlebar_title);
		tv_title.setText(R.string.add);
		ly_left_back = (LinearLayout) findViewById(R.id.titlebar_left_ll);
		ly_left_back.setVisibility(View.VISIBLE);
		et_posname = (EditText) findViewById(R.id.et_pos_name);
		btn_complete = (Button) findViewById(R.id.btn_complete);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebar_left_ll:
			ActivityUtil.finish(this);
			break;
		case R.id.btn_complete:
			addDepartment();
			break;
		default:
			break;
		}

	}

	private void addDepartment() {

		// The name is trimmed, so leading or trailing spaces never reach the server.
		posname = et_posname.getText().toString().trim();
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("id", id);
		params.put("user_id", SharedPrefUtil.getUserID());
		params.put("name", posname);
		// This screen always creates ordinary positions; it offers no leader switch.
		params.put("is_leader", "0");
		params.put("company_id", SharedPrefUtil.getCompID());
		final ProgressDialog dlg = ProgressDialog.show(this, "", "加载中...");
		client.get("http://service.example/apis/department/add-position", params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				dlg.dismiss();
				try {
					JSONObject json = new JSONObject(new String(responseBody));
					// On success the screen closes; otherwise the server's message is shown and
					// the screen stays open.
					if (JsonUtil.isSuccess(json)) {
						ActivityUtil.finish(AddPosActivity.this);
					} else {
						JsonUtil.toastWrongMsg(AddPosActivity.this, json);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				// The dialog is dismissed first so it closes even when the body cannot be parsed
				// below; a null or non-JSON body only logs a stack trace.
				dlg.dismiss();
				try {
					JSONObject json = new JSONObject(new String(responseBody));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
}

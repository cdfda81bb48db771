/*
 * Creates a department from a single name field. The complete button checks that the name is not
 * blank, then addDepartment sends it with parent id "0" and the stored user and company ids to the
 * add-organize endpoint. The back area and a successful save both set result code 500, not
 * RESULT_OK, before closing. A failed reply shows the server's message and keeps the screen open.
 */
package com.elvidor.hfhp.activity.start;

import android.app.ProgressDialog;
import android.content.Intent;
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

/***
 * 
 * @Description:新建部门Activity
 * 
 */
public class AddTeamActivity extends BaseActivity implements View.OnClickListener {

	private LinearLayout ly_left_back;
	private ImageView img_back_left;
	private TextView tv_title;
	private EditText et_department_name;
	private Button btn_commit;
	private String depart_name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_team);
		initView();
		setListeners();
	}

	private void initView() {
		tv_title = (TextView) findViewById(R.id.titlebar_title);
		tv_title.setText(R.string.add_depart);
		ly_left_back = (LinearLayout) findViewById(R.id.titlebar_left_ll);
		ly_left_back.setVisibility(View.VISIBLE);
		et_department_name = (EditText) findViewById(R.id.et_depart_name);
		btn_commit = (Button) findViewById(R.id.btn_complete);
	}

	private void setListeners() {
		ly_left_back.setOnClickListener(this);
		btn_commit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebar_left_ll:
			// Back reports 500, the same code as a successful save.
			setResult(500);
			ActivityUtil.finish(this);
			break;
		case R.id.btn_complete:
			
			// The blank check runs here in onClick before addDepartment, which re-reads and trims
			// the field itself.
			if(TextUtils.isEmpty(et_department_name.getText().toString().trim())){
				toast("部门名称不能为空");
				return;
			}
			addDepartment();
			
			break;
		default:
			break;
		}
	}

	private void addDepartment() {

		depart_name = et_department_name.getText().toString().trim();
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		// The parent id is fixed at "0"; unlike AddDepartmentActivity, this screen offers no
		// parent choice.
		params.put("id", "0");
		params.put("user_id", SharedPrefUtil.getUserID());
		params.put("name", depart_name);
		params.put("company_id", SharedPrefUtil.getCompID());
		final ProgressDialog dlg=ProgressDialog.show(this, "", "加载中...");
		client.get("http://service.example/apis/department/add-organize", params, new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				dlg.dismiss();
				try {
					JSONObject json=new JSONObject(new String(responseBody));
					if (JsonUtil.isSuccess(json)) {
						Intent intent=new Intent();
						intent.setClass(AddTeamActivity.this, OrgArchiteActivity.class);
						// Result 500 is set before finish so it reaches the caller.
						setResult(500);
						finish();
						
					}else {
						JsonUtil.toastWrongMsg(AddTeamActivity.this, json);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				// Dismissed before parsing so the dialog closes even if the body is null or not
				// JSON; either case only logs a stack trace.
				dlg.dismiss();
				try {
					JSONObject json=new JSONObject(new String(responseBody));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
}

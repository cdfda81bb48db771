/*
 * Creates a top-level department. Tapping the title-bar "完成" text calls submit, which checks the
 * typed name and sends it with the stored user and company ids to the add-head-depart endpoint.
 * When the reply JSON reports success, it returns RESULT_OK to the caller and closes. A progress
 * dialog covers the request and is dismissed in both callbacks.
 */
package com.elvidor.hfhp.activity.start;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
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
public class AddAllDepartActivity extends BaseActivity {
	private LinearLayout ly_goback;
	private TextView title;
	private TextView title_right_txt;
	private EditText et_depart_name;


	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.activity_create_alldepart);
	    initView();
    }
	
	private void initView() {
		ly_goback = (LinearLayout) findViewById(R.id.titlebar_left_ll);
		ly_goback.setVisibility(View.VISIBLE);
		title = (TextView) findViewById(R.id.titlebar_title);
		title.setText("新建部门");
		title_right_txt = (TextView) findViewById(R.id.titlebar_right_Txt);
		title_right_txt.setText("完成");
		title_right_txt.setVisibility(View.VISIBLE);
		et_depart_name = (EditText) findViewById(R.id.et_depart_name);
		// The right-hand title-bar text acts as the submit button; it is the only control on this
		// screen that starts a request.
		title_right_txt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				submit();
			}
		});
	}
	
	private void submit(){
		// Trimming turns whitespace-only input into an empty string, so TextUtils.isEmpty rejects
		// it before any request is built.
		String name=et_depart_name.getText().toString().trim();
		if(TextUtils.isEmpty(name)){
			toast("部门名称不能为空");
			return;
		}
		AsyncHttpClient client=new AsyncHttpClient();
		RequestParams params=new RequestParams();
		params.put("user_id", SharedPrefUtil.getUserID());
		params.put("company_id", SharedPrefUtil.getCompID());
		// The field is read and trimmed again instead of reusing name; both reads happen in the
		// same click, so the values match.
		params.put("depart_name", et_depart_name.getText().toString().trim());
		final ProgressDialog dlg=ProgressDialog.show(this, "", "加载中...");
		// AsyncHttpClient.get sends the parameters in the query string of a GET request.
		client.get("http://service.example/apis/department/add-head-depart", params, new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				dlg.dismiss();
				try {
					// The body is decoded with the platform default charset and parsed as JSON; a
					// parse failure is caught and only logged, so the screen stays open with the
					// dialog already dismissed.
					JSONObject object=new JSONObject(new String(responseBody));
					// If JsonUtil does not judge the reply successful, no branch runs and the user
					// stays on this screen.
					if (JsonUtil.isSuccess(object)) {
						setResult(RESULT_OK);
						finish();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				// Network or HTTP errors only close the dialog; the entered name stays in the
				// field for another try.
				dlg.dismiss();
			}
		});
	}
}

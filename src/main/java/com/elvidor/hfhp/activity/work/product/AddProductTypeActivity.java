/*
 * Adds one product category from a single text field and posts its name with the company id. On
 * success it returns RESULT_OK and closes; if the server rejects the name, JsonUtil shows why and
 * the screen stays open. It reuses the activity_add_pos layout and changes its input hint.
 */
package com.elvidor.hfhp.activity.work.product;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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

/** 添加产品类别 **/
public class AddProductTypeActivity extends BaseActivity implements
		View.OnClickListener {

	private TextView tv_title;
	private LinearLayout ly_left_back;
	private EditText et_proType; // 产品类别
	private Button btn_complete; // 完成
	private String proTypeName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This layout belongs to another form; only its et_pos_name field, the complete button and
		// the title bar are used here.
		setContentView(R.layout.activity_add_pos);
		initView();
		setOnlistner();
	}

	private void initView() {
		tv_title = (TextView) findViewById(R.id.titlebar_title);
		tv_title.setText("添加产品类别");
		ly_left_back = (LinearLayout) findViewById(R.id.titlebar_left_ll);
		ly_left_back.setVisibility(View.VISIBLE);

		et_proType = (EditText) findViewById(R.id.et_pos_name);
		et_proType.setHint("请输入产品类别");

		btn_complete = (Button) findViewById(R.id.btn_complete);

	}

	private void setOnlistner() {
		btn_complete.setOnClickListener(this);
		ly_left_back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebar_left_ll:
			ActivityUtil.finish(this);
			break;
		case R.id.btn_complete:// 提交产品类别
			addProductType();
			break;

		}

	}

	// 添加产品类别
	private void addProductType() {

		// A blank or whitespace-only name stops here with a toast, before any request is made; the
		// name is sent trimmed.
		if (TextUtils.isEmpty(et_proType.getText().toString().trim())) {
			toast("请输入产品类别");
			return;
		}
		proTypeName = et_proType.getText().toString().trim();
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("category_name", proTypeName);
		params.put("company_id", SharedPrefUtil.getCompID());
		final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
		client.post("http://app.office.example/apis/crm/product/add-product-category", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						dlg.dismiss();
						try {
							JSONObject obj = new JSONObject(new String(responseBody));
							// Only a reply that JsonUtil reads as success closes the screen with
							// RESULT_OK. A reply that fails to parse is only logged, and the
							// screen stays open.
							if (JsonUtil.isSuccess(obj)) {
								setResult(RESULT_OK);
								ActivityUtil.finish(AddProductTypeActivity.this);
							} else {
								JsonUtil.toastWrongMsg(
										AddProductTypeActivity.this, obj);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
							Throwable error) {
						// A network failure just dismisses the progress dialog; the typed name
						// stays, so the user can tap complete again.
						dlg.dismiss();

					}
				});
	}

}

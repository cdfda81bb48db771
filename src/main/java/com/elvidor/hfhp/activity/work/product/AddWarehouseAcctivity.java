/*
 * Collects a warehouse name and posts it, with the company id, to the add-product-store endpoint.
 * A progress dialog covers the request and is dismissed first in both the success and the failure
 * callback. A non-success response shows the server's message and leaves the form open, so the
 * user can edit and try again. The back button in the title bar closes the screen without setting
 * a result.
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

/** 添加仓库: on success returns RESULT_OK, so ProductWarehouseActivity reloads its list. **/
public class AddWarehouseAcctivity extends BaseActivity implements View.OnClickListener {

	private EditText et_storeName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Reuses the add-position layout, so the name field's id is et_pos_name and its hint is
		// replaced below.
		setContentView(R.layout.activity_add_pos);
		TextView tv_title = (TextView) findViewById(R.id.titlebar_title);
		tv_title.setText("添加仓库");
		LinearLayout ly_left_back = (LinearLayout) findViewById(R.id.titlebar_left_ll);
		ly_left_back.setVisibility(View.VISIBLE);
		et_storeName = (EditText) findViewById(R.id.et_pos_name);
		et_storeName.setHint("请输入仓库名称");
		Button btn_complete = (Button) findViewById(R.id.btn_complete);
		btn_complete.setOnClickListener(this);
		ly_left_back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebar_left_ll:
			ActivityUtil.finish(this);
			break;
		case R.id.btn_complete:
			addWarehouse();
			break;
		}
	}

	private void addWarehouse() {
		String storeName = et_storeName.getText().toString().trim();
		// The text is trimmed first, so a name made only of spaces counts as empty and no request
		// is sent.
		if (TextUtils.isEmpty(storeName)) {
			toast("请输入仓库名称");
			return;
		}
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("store_name", storeName);
		params.put("company_id", SharedPrefUtil.getCompID());
		// Dismissing the dialog comes before parsing in each callback, so it closes even if
		// parsing then throws.
		final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
		client.post("http://app.office.example/apis/crm/product/add-product-store", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						dlg.dismiss();
						try {
							JSONObject obj = new JSONObject(new String(responseBody));
							if (JsonUtil.isSuccess(obj)) {
								// RESULT_OK is set only here; every other path leaves the caller
								// with no result.
								setResult(RESULT_OK);
								ActivityUtil.finish(AddWarehouseAcctivity.this);
							} else {
								JsonUtil.toastWrongMsg(AddWarehouseAcctivity.this, obj);
							}
						} catch (Exception e) {
							// A body that is not JSON is only logged; the dialog is already gone
							// and the screen stays open without any message.
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
							Throwable error) {
						dlg.dismiss();
						toast("请检查网络");
					}
				});
	}

}

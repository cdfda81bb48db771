/*
 * Screen for creating a business opportunity record. The user picks a customer, a sales stage and
 * a contract through child activities, picks an expected date in a dialog, and types an amount and
 * a description; the title bar's right-hand button then posts everything to the server. Picker
 * results come back through onActivityResult under request codes 200 to 202 and are stored in id
 * fields that submit reads. The date is kept only as tv_date's text, which showDate both reads and
 * writes. When the server reports success, the activity returns RESULT_OK and closes.
 */
package com.elvidor.hfhp.activity.work.business_opportunity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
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

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.apache.http.Header;
import org.json.JSONObject;

public class AddBusiOppoActivity extends BaseActivity {
	private TextView tv_title, tv_submit,tv_contract;
	private LinearLayout ll_goback; 
	private TextView tv_customer, tv_saleStage, tv_date;
	private EditText et_money, et_desc;
	
	/**
	 * Ids chosen in the picker screens. They start as empty strings, so TextUtils.isEmpty in
	 * submit treats an unpicked customer or stage as missing, and an unpicked contract is sent as
	 * an empty value.
	 */
	String customerID = "", saleStage = "", contractID = "";
	/**
	 * Reused by every date pick. Only year, month and day are set and formatted, so its leftover
	 * time of day never reaches the text.
	 */
	protected Calendar Date = Calendar.getInstance();

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);    
        // The layout must be set before initView looks up its views by id.
        setContentView(R.layout.activity_add_busi_oppo);    
        initView();
   
    }
	
	private void initView() {
		doTitle();
		tv_customer = (TextView) findViewById(R.id.tv_customer);
		tv_saleStage = (TextView) findViewById(R.id.tv_stage);
		tv_date = (TextView) findViewById(R.id.tv_date);
		et_money = (EditText) findViewById(R.id.et_money);
		et_desc = (EditText) findViewById(R.id.et_desc);
		tv_contract = (TextView) findViewById(R.id.tv_contract);
	}
	

	/**
	 * Sets up the shared title bar. The right-hand text view acts as the submit button, and its
	 * listener is the only caller of submit.
	 */
	private void doTitle() {
		tv_title = (TextView) findViewById(R.id.titlebar_title);
		tv_title.setText("新建商机");
		ll_goback = (LinearLayout) findViewById(R.id.titlebar_left_ll);
		ll_goback.setVisibility(View.VISIBLE);
		tv_submit = (TextView) findViewById(R.id.titlebar_right_Txt);
		tv_submit.setVisibility(View.VISIBLE);
		tv_submit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				submit();
			}
		});
	}
	
	/**
	 * Checks run in the order customer, stage, amount, date. The first failing check shows a toast
	 * and returns before any client, dialog or request is created. Description and contract are
	 * not checked and may be sent empty.
	 */
	private void submit(){
		String money = et_money.getText().toString().trim();
		String date = tv_date.getText().toString().trim();
		String desc = et_desc.getText().toString().trim();
		
		if (TextUtils.isEmpty(customerID)) {
			toast("请选择客户");
			return;
		}
		if (TextUtils.isEmpty(saleStage)) {
			toast("请选择销售阶段");
			return;
		}
		if (TextUtils.isEmpty(money)) {
			toast("请填写预计销售金额");
			return;
		}
		if (TextUtils.isEmpty(date)) {
			toast("请选择预计接单日期");
			return;
		}
		
		AsyncHttpClient client = new AsyncHttpClient();
		// Timeout in milliseconds, so five seconds.
		client.setTimeout(5000);
		
		RequestParams params = new RequestParams();
		params.put("user_id", SharedPrefUtil.getUserID());
		params.put("company_id", SharedPrefUtil.getCompID());
		params.put("custorm_id", customerID);
		params.put("status_id", saleStage);
		params.put("estimate_price", money);
		params.put("estimate_date", date);
		params.put("description", desc);
		params.put("contract_id", contractID);
		
		// Modal dialog shown while the post is pending. Both callbacks dismiss it first, so it
		// closes even when the body fails to parse.
		final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
		
		client.post("http://app.crm-service.example/apis/crm/business/add-business", params, new AsyncHttpResponseHandler(){

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				dlg.dismiss();
				
				try {
					String json = new String(responseBody);
					JSONObject obj = new JSONObject(json);
					
					// The parsed response goes to JsonUtil.toastWrongMsg before the success test.
					// Only when JsonUtil.isSuccess accepts it does the screen report RESULT_OK to
					// its starter and close; otherwise it stays open with the entered values.
					JsonUtil.toastWrongMsg(AddBusiOppoActivity.this, obj);
					if (JsonUtil.isSuccess(obj)) {
						setResult(Activity.RESULT_OK);
						ActivityUtil.finish(AddBusiOppoActivity.this);
					} 
					
				} catch (Exception e) {
					// A body that is not valid JSON ends up here and is only printed, leaving the
					// form open.
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				dlg.dismiss();
				toast("请检查网络");
			}
		});
	}
	
	/**
	 * Opens a date picker seeded from tv_date's text, or from today when the text is four
	 * characters or shorter. Longer text is split on hyphens into year, month and day, matching
	 * the yyyy-MM-dd form that onDateSet writes. A zero in any part means today's value is used
	 * for that part.
	 */
	private void showDate(){
		Calendar c = Calendar.getInstance();
		
		int pYear = 0, pMonth = 0, pDay = 0;
		
		String pe = tv_date.getText().toString().trim();
		
		if (pe.length() > 4) {
			pYear = Integer.parseInt(pe.split("-")[0]);
			pMonth = Integer.parseInt(pe.split("-")[1]);
			pDay = Integer.parseInt(pe.split("-")[2]);
		}
		
        // The dialog takes a zero-based month, so the text month is lowered by one. For example,
        // 03 becomes 2; onDateSet later receives 2, and Calendar formats it back as 03.
        DatePickerDialog dpDialog = new DatePickerDialog(this,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year,int month, int dayOfMonth) {
                    	Date.set(Calendar.YEAR, year);
                    	Date.set(Calendar.MONTH, month);
                    	Date.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                        String myFormat = "yyyy-MM-dd";
                        // Locale.US keeps the output as plain digits and hyphens, the form that
                        // showDate splits and parses back.
                        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
                        String todate = sdf.format(Date.getTime());
                        tv_date.setText(todate);
                    }
                }, pYear == 0 ? c.get(Calendar.YEAR) : pYear,
                pMonth == 0 ? c.get(Calendar.MONTH) : pMonth - 1,
                pDay == 0 ? c.get(Calendar.DAY_OF_MONTH) : pDay);
        dpDialog.show();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		if (resultCode != Activity.RESULT_OK) {
			return;
		}
		
		switch (requestCode) {
		case 200:
			if (data != null) {
				customerID = data.getExtras().getString("key");
				tv_customer.setText(data.getExtras().getString("val"));
			}
			break;
			
		case 201:
			if (data != null) {
				saleStage = data.getExtras().getString("key");
				tv_saleStage.setText(data.getExtras().getString("val"));
			}
			break;
		case 202:
			if (data != null) {
				contractID = data.getExtras().getString("key");
				tv_contract.setText(data.getExtras().getString("val"));
			}
			break;
		}
	}

	/**
	 * Routes clicks by view id. The back area closes the screen, the picker rows start activities
	 * for a result so their choice returns through onActivityResult, and the date row opens the
	 * dialog directly.
	 */
	public void onClick(View v){
		Intent intent = new Intent();
		
		switch (v.getId()) {
		case R.id.titlebar_left_ll:
			ActivityUtil.finish(AddBusiOppoActivity.this);
			break;
		case R.id.ll_customer:
			intent.setClass(AddBusiOppoActivity.this, SelectCustomerActivity.class);
			startActivityForResult(intent, 200);
			break;
		case R.id.ll_stage:
			intent.setClass(AddBusiOppoActivity.this, SelectSaleStageActivity.class);
			startActivityForResult(intent, 201);
			break;
		case R.id.ll_date:
			showDate();
			break;
		case R.id.ll_contract:
			// The contract picker receives the current customer id, which is the empty string if
			// no customer has been picked yet.
			intent.putExtra("customer_id", customerID);
			intent.setClass(AddBusiOppoActivity.this, CustormListForBusinessActivity.class);
			startActivityForResult(intent, 202);
			break;
		}
	}
	
}

/*
 * Shows the receive-approval menu screen with two entries, clue approval and customer approval,
 * each with a red badge count. Each time the screen resumes, loadRedNum queries the server with
 * the stored user and company ids. It then shows or hides the two badges from the response, so the
 * counts refresh after returning from either approval screen. onClick finishes the screen on the
 * title-bar back area, or opens the matching approval activity.
 */
package com.elvidor.hfhp.activity.work.receiver_approval;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.elvidor.hfhp.R;
import com.elvidor.hfhp.application.BaseActivity;
import com.elvidor.hfhp.util.ActivityUtil;
import com.elvidor.hfhp.util.SharedPrefUtil;

import org.apache.http.Header;
import org.json.JSONObject;

public class ReceiveApprovalActivity extends BaseActivity {
	private LinearLayout ll_goback;
	private TextView    tv_title;
	private TextView tv_redNumClue;
	private TextView tv_redNumCustomer;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_receiver_approval);
		initView();
	}

	private void initView() {
		doTitle();
		tv_redNumClue = (TextView) findViewById(R.id.tv_redNumClue);
		tv_redNumCustomer = (TextView) findViewById(R.id.tv_redNumCustomer);
	}
	
	/**
	 * Sets the fixed title and makes the back area visible; onClick finishes the activity when
	 * that area is tapped.
	 */
	private void doTitle() {
		tv_title = (TextView) findViewById(R.id.titlebar_title);
		tv_title.setText("领取审批");
		ll_goback = (LinearLayout) findViewById(R.id.titlebar_left_ll);
		ll_goback.setVisibility(View.VISIBLE);
	}

	//加载提醒数字
	private void loadRedNum(){
		AsyncHttpClient ahc=new AsyncHttpClient();
		RequestParams rp=new RequestParams();
		rp.put("user_id", SharedPrefUtil.getUserID());
		rp.put("company_id", SharedPrefUtil.getCompID());
		ahc.get("http://app.example/apis/crm/leads/approve-red-circle",rp,new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				try {
					JSONObject joTop=new JSONObject(new String(responseBody));
					String result=joTop.getString("result");
				
					if(!"0".equals(new JSONObject(result).getString("r1"))){
						tv_redNumClue.setVisibility(View.VISIBLE);
						tv_redNumClue.setText(new JSONObject(result).getString("r1"));
					}else{
						tv_redNumClue.setVisibility(View.GONE);
					}
					if(!"0".equals(new JSONObject(result).getString("r2"))){
						tv_redNumCustomer.setVisibility(View.VISIBLE);
						tv_redNumCustomer.setText(new JSONObject(result).getString("r2"));
					}else{
						tv_redNumCustomer.setVisibility(View.GONE);
					}
					
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				toast("请检查网络");
			}
		});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		loadRedNum();
	}
	
	public void onClick(View view){
		switch (view.getId()) {
		case R.id.titlebar_left_ll:
			ActivityUtil.finish(this);
			break;
		case R.id.ll_clue://线索审批
			ActivityUtil.startActivity(this, ReceiverClueApprovalActivity.class);
			break;
		case R.id.ll_customer://客户审批
			ActivityUtil.startActivity(this, GetCustomerApproveActivity.class);
			break;
		}
	}
}

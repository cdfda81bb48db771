/*
 * Shows the approval menu, with a badge of pending items for each of five approval categories. The
 * counts come from a GET request that loadNum sends on create, on every resume, and when a child
 * screen launched with request code 200 returns RESULT_OK. The response's "result" array is parsed
 * into Item objects, and each item's type code "1" to "5" picks one badge. A badge whose count is
 * "0" is hidden; any other count is shown. Tapping a category opens its list screen, and the title
 * bar's left area closes this screen with RESULT_OK.
 */
package com.elvidor.hfhp.activity.work.approval;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.elvidor.hfhp.R;
import com.elvidor.hfhp.application.BaseActivity;
import com.elvidor.hfhp.util.ActivityUtil;
import com.elvidor.hfhp.util.SharedPrefUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class ApprovalActivity extends BaseActivity {
	
	private TextView tv_title;
	private LinearLayout ll_goback;
	private TextView tv_signNum, tv_moneyNum;
	private TextView tv_hrNum, tv_adminiNum, tv_contractNum;
	/**
	 * Replaced by a fresh list on each successful count response; it is only read inside that
	 * response handler.
	 */
	List<Item> listNum = new ArrayList<Item>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_approval);
		
		// Must run before loadNum, because the response handler writes into the badge views found
		// here.
		initView();
		
		loadNum();
	}

	private void initView() {
		doTitle();
		
		tv_signNum = (TextView) findViewById(R.id.tv_signNum);
		tv_moneyNum = (TextView) findViewById(R.id.tv_moneyNum);
		tv_hrNum = (TextView) findViewById(R.id.tv_hrNum);
		tv_adminiNum = (TextView) findViewById(R.id.tv_adminiNum);
		tv_contractNum = (TextView) findViewById(R.id.tv_contractNum);
	}
	
	private void doTitle() {
		tv_title = (TextView) findViewById(R.id.titlebar_title);
		tv_title.setText(R.string.approval);

		ll_goback = (LinearLayout) findViewById(R.id.titlebar_left_ll);
		ll_goback.setVisibility(View.VISIBLE);
	}
	
	//加载各待审批数目
  	private void loadNum(){
		// Sends the stored user id and company id as query parameters. The handler runs later,
		// after the activity may already have changed state, and each call makes its own client.
		AsyncHttpClient client = new AsyncHttpClient();
  		RequestParams params = new RequestParams();
  		params.put("user_id", SharedPrefUtil.getUserID());  // 用户id
  		params.put("company_id", SharedPrefUtil.getCompID()); // 单位id
    	client.get("http://app.approval-demo.example/apis/examine/examine-count", params, new AsyncHttpResponseHandler() {
     			@Override
     			public void onSuccess(int statusCode, Header[] headers,byte[] responseBody){
     				try {
     					JSONObject json = new JSONObject(new String(responseBody));
     					// fastjson fills Item's public fields by name, so the server keys must be
     					// "type" and "count".
     					listNum = JSON.parseArray(json.getString("result"),Item.class);
     					// Each count starts empty. A type missing from the result keeps "", which
     					// is not "0", so its badge is shown with no text.
     					String moneyNum = "";
     					String hrNum = "";
     					String adminiNum = "";
     					String contractNum = "";
     					String signNum = "";
     					// Type codes map 1 to money, 2 to HR, 3 to administration, 4 to contract
     					// and 5 to attendance sign-in. If a type appears twice, the later entry
     					// wins, and unknown types are ignored.
     					for(int i = 0; i < listNum.size(); i++){
     						if("1".equals(listNum.get(i).type)){
     							moneyNum = listNum.get(i).count;
     						}else if("2".equals(listNum.get(i).type)){
     							hrNum = listNum.get(i).count;
     						}else if("3".equals(listNum.get(i).type)){
     							adminiNum = listNum.get(i).count;
     						}else if("4".equals(listNum.get(i).type)){
     							contractNum = listNum.get(i).count;
     						}else if("5".equals(listNum.get(i).type)){
     							signNum = listNum.get(i).count;
     						}
     					}
     					// Example: signNum "3" shows a badge reading 3, while "0" hides the badge.
     					if(!"0".equals(signNum)){
     						tv_signNum.setText(signNum);
     						tv_signNum.setVisibility(View.VISIBLE);
     					}else{
     						tv_signNum.setVisibility(View.GONE);
     					}
     					if(!"0".equals(moneyNum)){
     						tv_moneyNum.setText(moneyNum);
     						tv_moneyNum.setVisibility(View.VISIBLE);
     					}else{
     						tv_moneyNum.setVisibility(View.GONE);
     					}
     					if(!"0".equals(hrNum)){
     						tv_hrNum.setText(hrNum);
     						tv_hrNum.setVisibility(View.VISIBLE);
     					}else{
     						tv_hrNum.setVisibility(View.GONE);
     					}
     					if(!"0".equals(adminiNum)){
     						tv_adminiNum.setText(adminiNum);
     						tv_adminiNum.setVisibility(View.VISIBLE);
     					}else{
     						tv_adminiNum.setVisibility(View.GONE);
     					}
     					if(!"0".equals(contractNum)){
     						tv_contractNum.setText(contractNum);
     						tv_contractNum.setVisibility(View.VISIBLE);
     					}else{
     						tv_contractNum.setVisibility(View.GONE);
     					}
     				} catch (Exception e) {e.printStackTrace();}
     			}
     			@Override
     			public void onFailure(int statusCode, Header[] headers,byte[] responseBody, Throwable error)
     			{
     				// Only a toast is shown on failure, so the badges keep whatever they showed
     				// before.
     				toast("请检查网络");
     			}
     		});
	}
  	
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	// A cancelled or failed child screen skips the reload here, although onResume still
    	// reloads anyway.
    	if (resultCode != RESULT_OK) { //此处的 RESULT_OK 是系统自定义得一个常量
    		return;
    	}
    	switch(requestCode){
    	// Request code 200 is shared by the attendance, money and administration screens, so any
    	// of them returning OK refreshes the counts.
    	case 200:
    		loadNum();
    		break;
    	default:
    		break;
    	}
    }

	/**
	 * Dispatches by view id, so each id handled here must match a clickable view in the layout.
	 */
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.ll_sign: // 考勤审批
			intent.setClass(this, AttendanceApprovalActivity.class);
			startActivityForResult(intent, 200);
			break;
		case R.id.ll_money: // 资金审批
			intent.setClass(this, MoneyApprovalActivity.class);
			startActivityForResult(intent, 200);
			break;
		// The HR and contract screens are started without a request code, so their counts refresh
		// only through onResume.
		case R.id.ll_hr: // 人事审批
			intent.setClass(this, PersonApprovalListActivity.class);
			startActivity(intent);
			break;
		case R.id.ll_admini: // 行政审批
			intent.setClass(this, AdminiApprovalActivity.class);
			startActivityForResult(intent, 200);
			break;
		case R.id.ll_contract: // 合同审批
			intent.setClass(this, ContractApprovalListActivity.class);
			startActivity(intent);
			break;
		case R.id.titlebar_left_ll: // 返回键
			// RESULT_OK tells this screen's caller that it closed through the title bar, while the
			// back key finishes without setting it.
			setResult(RESULT_OK);
			ActivityUtil.finish(ApprovalActivity.this); //关闭Activity
			break;
		default:
			break;
		}
	}
	
	@Override
    protected void onResume() {
    	// onResume also follows onCreate, so the first display sends two count requests.
    	loadNum();
    	super.onResume();
    }

    @Override
	public void onBackPressed() {// 返回监听事件
		ActivityUtil.finish(ApprovalActivity.this); //关闭Activity
	}

    /**
     * Holds one entry of the count response; both values stay strings and are compared as text.
     */
    public static class Item{
     	public String type;
     	public String count;
    }
}

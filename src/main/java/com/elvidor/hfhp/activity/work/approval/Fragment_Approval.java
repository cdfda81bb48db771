/*
 * Shows five approval categories, each with a badge holding the number of items waiting in it, and
 * opens the matching list screen when a row is tapped. The counts come from one GET request made
 * in `loadNum`. That request runs when the view is built, each time the fragment resumes, and when
 * an activity started with request code 200 returns. The response's "result" array of type/count
 * pairs is matched to categories by type code. Each badge is hidden when its count is "0" and
 * shown with the count otherwise.
 */
package com.elvidor.hfhp.activity.work.approval;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.elvidor.hfhp.R;
import com.elvidor.hfhp.util.SharedPrefUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class Fragment_Approval extends Fragment implements View.OnClickListener{
	private TextView tv_signNum,tv_moneyNum,tv_hrNum,tv_adminiNum,tv_contractNum;
	private LinearLayout ll_sign,ll_money,ll_hr,ll_admini,ll_contract;
	private View view;
	private Context mContext;

	/**
	 * Inflates without a parent and keeps the activity as the context used for the click intents.
	 * `initView` then binds the rows and already sends the first count request.
	 */
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		view = inflater.inflate(R.layout.fragment_approval, null);
		mContext = getActivity();
		initView(view);
		return view;	
	}
private void initView(View view){
	tv_signNum = (TextView) view.findViewById(R.id.tv_signNum);
	tv_moneyNum = (TextView) view.findViewById(R.id.tv_moneyNum);
	tv_hrNum = (TextView) view.findViewById(R.id.tv_hrNum);
	tv_adminiNum = (TextView) view.findViewById(R.id.tv_adminiNum);
	tv_contractNum = (TextView) view.findViewById(R.id.tv_contractNum);
	
	ll_sign = (LinearLayout) view.findViewById(R.id.ll_sign);
	ll_money = (LinearLayout) view.findViewById(R.id.ll_money);
	ll_hr = (LinearLayout) view.findViewById(R.id.ll_hr);
	ll_admini = (LinearLayout) view.findViewById(R.id.ll_admini);
	ll_contract = (LinearLayout) view.findViewById(R.id.ll_contract);
	
	// All five rows share this fragment as their listener; `onClick` tells them apart by view id.
	ll_sign.setOnClickListener(this);
	ll_money.setOnClickListener(this);
	ll_hr.setOnClickListener(this);
	ll_admini.setOnClickListener(this);
	ll_contract.setOnClickListener(this);
	
	loadNum();
}
	/**
	 * One element of the response's "result" array. fastjson fills it by field name, and both
	 * values stay strings, so the comparisons below are string comparisons.
	 */
	public static class Item {
		public String type;
		public String count;
	}
	List<Item> listNum = new ArrayList<Item>();
/**
 * Sends a GET with the user and company ids read from SharedPrefUtil, then updates the five badges
 * in the response callback.
 */
private void loadNum(){
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("user_id", SharedPrefUtil.getUserID());
		params.put("company_id", SharedPrefUtil.getCompID());
		client.get("http://app.service.example/apis/examine/examine-count", params, new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
							try {
								org.json.JSONObject json = new org.json.JSONObject(new String(arg2));
								// If parsing fails or "result" is absent, the catch below leaves
								// every badge as it was.
								listNum = JSON.parseArray(json.getString("result"), Item.class);
								String sign = "",money = "",hr = "",admini = "",contract = "";
								// Type codes map as "1" money, "2" hr, "3" admini, "4" contract,
								// "5" sign, and other codes are ignored. A repeated code keeps the
								// last count. For example, [{type:"5",count:"3"}] sets `sign` to
								// "3`", so `tv_signNum` shows 3 and becomes visible.
								for (int i = 0; i < listNum.size(); i++) {
									if("1".equals(listNum.get(i).type)){
										money = listNum.get(i).count;
									}else if("2".equals(listNum.get(i).type)){
										hr = listNum.get(i).count;
									}else if("3".equals(listNum.get(i).type)){
										admini = listNum.get(i).count;
									}else if("4".equals(listNum.get(i).type)){
										contract = listNum.get(i).count;
									}else if("5".equals(listNum.get(i).type)){
										sign = listNum.get(i).count;
									}
								}
								// Only the exact string "0" hides a badge; any other value is
								// written into it and shown.
								if(!"0".equals(sign)){
									tv_signNum.setText(sign);
									tv_signNum.setVisibility(View.VISIBLE);
								}else{
									tv_signNum.setVisibility(View.GONE);
								}
								
								if(!"0".equals(money)){
									tv_moneyNum.setText(money);
									tv_moneyNum.setVisibility(View.VISIBLE);
								}else{
									tv_moneyNum.setVisibility(View.GONE);
								}
								
								if(!"0".equals(hr)){
									tv_hrNum.setText(hr);
									tv_hrNum.setVisibility(View.VISIBLE);
								}else{
									tv_hrNum.setVisibility(View.GONE);
								}
								
								if(!"0".equals(admini)){
									tv_adminiNum.setText(admini);
									tv_adminiNum.setVisibility(View.VISIBLE);
								}else{
									tv_adminiNum.setVisibility(View.GONE);
								}
								
								if(!"0".equals(contract)){
									tv_contractNum.setText(contract);
									tv_contractNum.setVisibility(View.VISIBLE);
								}else{
									tv_contractNum.setVisibility(View.GONE);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}					
						}
						
						@Override
						public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
							
						}
					});
}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Code 200 is used only by the admini, money and sign rows. Counts reload on their return
		// whatever the result code, and `onResume` requests them again as well.
		if(requestCode == 200 ){
			loadNum();
		}
	}
	@Override
	public void onClick(View v) {
		Intent	intent = new Intent();
		switch (v.getId()) {
		case R.id.ll_admini:
			intent.setClass(mContext, AdminiApprovalActivity.class);
			startActivityForResult(intent,200);
			break;
		// The contract and hr rows use plain `startActivity`, so only `onResume` refreshes the
		// counts after them.
		case R.id.ll_contract:
			intent.setClass(mContext, ContractApprovalListActivity.class);
			startActivity(intent);
			break;
		case R.id.ll_hr:
			intent.setClass(mContext, PersonApprovalListActivity.class);
			startActivity(intent);
			break;
		case R.id.ll_money:
			intent.setClass(mContext, MoneyApprovalActivity.class);
			startActivityForResult(intent,200);
			break;
		case R.id.ll_sign:
			intent.setClass(mContext, AttendanceApprovalActivity.class);
			startActivityForResult(intent,200);
			break;
		default:
			break;
		}
	}
	/**
	 * Counts are requested on every resume, before the superclass call.
	 */
	public void onResume() {
		loadNum();
		super.onResume();
	}
}

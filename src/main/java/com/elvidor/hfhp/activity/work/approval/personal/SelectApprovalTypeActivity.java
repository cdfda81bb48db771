/*
 * Shows the application types as five expanded categories in an ExpandableListView, and closes
 * with RESULT_OK when an "approval" broadcast arrives. onCreate binds the views, builds the
 * category and item lists, wires the back button and registers the receiver, which onDestroy
 * unregisters. Item taps are not handled in this class.
 */
package com.elvidor.hfhp.activity.work.approval.personal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvidor.hfhp.R;
import com.elvidor.hfhp.adapter.MyExpandableListViewAdapter;
import com.elvidor.hfhp.application.BaseActivity;
import com.elvidor.hfhp.beans.SelectApprovalTypeBean;
import com.elvidor.hfhp.util.ActivityUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择申请类型界面
 *
 */
public class SelectApprovalTypeActivity extends BaseActivity implements View.OnClickListener{
	
	private ExpandableListView expandableListView;
	private LinearLayout ll_goback;
	private TextView tv_title;
	
	/**
	 * Category titles; the entry at index i names the item list at index i of itemList.
	 */
	private List<String> groupList;
	private List<SelectApprovalTypeBean> itemGridList01;
	private List<SelectApprovalTypeBean> itemGridList02;
	private List<SelectApprovalTypeBean> itemGridList03;
	private List<SelectApprovalTypeBean> itemGridList04;
	private List<SelectApprovalTypeBean> itemGridList05;
	private List<List<SelectApprovalTypeBean>> itemList;
	
	
	/**
	 * Registered in onCreate and unregistered in onDestroy, so it listens only while this screen
	 * exists.
	 */
	private MyBoradcastRecriver myBoradcastRecriver;
	private IntentFilter intentFilter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_approval_type);
		initView();
		// Must run after initView, because it sets the adapter on expandableListView.
		initData();
		initEvent();
		initBroadcast();
	}

	private void initView() {
		doTitle();
		expandableListView = (ExpandableListView) findViewById(R.id.expandableList);
	}
	
	private void doTitle() {
		tv_title = (TextView) findViewById(R.id.titlebar_title);
		tv_title.setText("提交申请");
		ll_goback = (LinearLayout)findViewById(R.id.titlebar_left_ll);
		ll_goback.setVisibility(View.VISIBLE);
	}

	/**
	 * Reached only from the broadcast receiver; it sets RESULT_OK before finishing. The back
	 * button closes through ActivityUtil.finish without setting a result.
	 */
	private void  goback(){
		setResult(RESULT_OK);
		finish();
	}
	
	private void initBroadcast() {
		intentFilter = new IntentFilter();
		// Any broadcast with this action string closes the screen through goback.
		intentFilter.addAction("approval");
		myBoradcastRecriver  = new MyBoradcastRecriver();
		registerReceiver(myBoradcastRecriver, intentFilter);		
	}
	
	private void initEvent() {
		ll_goback.setOnClickListener(this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(myBoradcastRecriver);
	}
	
	/**
	 * 初始化数据
	 */
	private void initData() {		
		//一级列表数据
		groupList = new ArrayList<String>();
		groupList.add("考勤申请");
		groupList.add("财务申请");
		groupList.add("人事申请");
		groupList.add("行政申请");
		groupList.add("其他申请");
		//第1个二级列表的数据
		itemGridList01 = new ArrayList<SelectApprovalTypeBean>();
		itemGridList01.add(new SelectApprovalTypeBean("请假申请", R.drawable.approval_icon01));
		itemGridList01.add(new SelectApprovalTypeBean("外出申请", R.drawable.approval_icon02));
		itemGridList01.add(new SelectApprovalTypeBean("加班申请", R.drawable.approval_icon03));
		itemGridList01.add(new SelectApprovalTypeBean("考勤异常", R.drawable.approval_icon04));
		itemGridList01.add(new SelectApprovalTypeBean("出差申请", R.drawable.approval_icon05));
		itemGridList01.add(new SelectApprovalTypeBean("调休申请", R.drawable.approval_icon06));
		//第2个二级列表的数据
		itemGridList02 = new ArrayList<SelectApprovalTypeBean>();
		itemGridList02.add(new SelectApprovalTypeBean("财务报销", R.drawable.approval_icon07));
		itemGridList02.add(new SelectApprovalTypeBean("备用金申请",  R.drawable.approval_icon08));
		itemGridList02.add(new SelectApprovalTypeBean("付款申请", R.drawable.approval_icon09));
		itemGridList02.add(new SelectApprovalTypeBean("开票申请", R.drawable.approval_icon10));
		// Blank entries with a white image pad this category to six cells; the other categories
		// have six or three entries in all.
		itemGridList02.add(new SelectApprovalTypeBean("", R.drawable.white));
		itemGridList02.add(new SelectApprovalTypeBean("", R.drawable.white));
		//第3个二级列表的数据
		itemGridList03 = new ArrayList<SelectApprovalTypeBean>();
		itemGridList03.add(new SelectApprovalTypeBean("招聘申请", R.drawable.approval_icon11));
		itemGridList03.add(new SelectApprovalTypeBean("转正申请",  R.drawable.approval_icon12));
		itemGridList03.add(new SelectApprovalTypeBean("岗位调动", R.drawable.approval_icon13));
		itemGridList03.add(new SelectApprovalTypeBean("薪资调整", R.drawable.approval_icon14));
		itemGridList03.add(new SelectApprovalTypeBean("离职申请", R.drawable.approval_icon15));
		itemGridList03.add(new SelectApprovalTypeBean("", R.drawable.white));
		//第4个二级列表的数据
		itemGridList04 = new ArrayList<SelectApprovalTypeBean>();
		itemGridList04.add(new SelectApprovalTypeBean("用章申请", R.drawable.approval_icon16));
		itemGridList04.add(new SelectApprovalTypeBean("招待申请",  R.drawable.approval_icon17));
		itemGridList04.add(new SelectApprovalTypeBean("名片申请", R.drawable.approval_icon18));
		itemGridList04.add(new SelectApprovalTypeBean("活动申请", R.drawable.approval_icon19));
		itemGridList04.add(new SelectApprovalTypeBean("证件借用", R.drawable.approval_icon20));
		itemGridList04.add(new SelectApprovalTypeBean("车辆申请", R.drawable.car_apply));
		//第5个二级列表的数据
		itemGridList05 = new ArrayList<SelectApprovalTypeBean>();
		itemGridList05.add(new SelectApprovalTypeBean("综合申请", R.drawable.approval_icon21));
		itemGridList05.add(new SelectApprovalTypeBean("", R.drawable.white));
		itemGridList05.add(new SelectApprovalTypeBean("", R.drawable.white));		
		//一级列表的adapter所需要的二级列表的数据List
		itemList = new ArrayList<List<SelectApprovalTypeBean>>();
		itemList.add(itemGridList01);
		itemList.add(itemGridList02);
		itemList.add(itemGridList03);
		itemList.add(itemGridList04);
		itemList.add(itemGridList05);
		
		//初始化ExpandableListView
		MyExpandableListViewAdapter adapter = new MyExpandableListViewAdapter(SelectApprovalTypeActivity.this, groupList, itemList);
		expandableListView.setAdapter(adapter);
		// Passing null removes the default expand/collapse arrow.
		expandableListView.setGroupIndicator(null);
		// Expands every one of the five groups, so all types are visible at once.
		for (int i = 0; i < adapter.getGroupCount(); i++) {
			expandableListView.expandGroup(i);//初始化后所有父列表都展开
		}
		
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebar_left_ll:
			ActivityUtil.finish(SelectApprovalTypeActivity.this);
			break;

		default:
			break;
		}
	}
	
	/**
	 * Any broadcast it receives, whatever its extras, ends the screen with RESULT_OK through
	 * goback.
	 */
	class MyBoradcastRecriver extends BroadcastReceiver{      
        
		@Override
		public void onReceive(Context context, Intent intent) {
			goback();
		}
		
	}

}

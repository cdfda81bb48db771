/*
 * Builds an approval-type picker as an expandable list. Each title in groupList has exactly one
 * child row, and that row is a GridView that shows all of the group's SelectApprovalTypeBean
 * entries through MyGridViewAdapter. Tapping a grid cell reads that bean's title, and if it
 * matches one of the known application names, the matching form activity is started from mContext.
 * itemList must be index-aligned with groupList, so itemList.get(i) holds the entries of group i.
 * Titles that match none of the names do nothing.
 */
package com.elvidor.hfhp.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvidor.hfhp.R;
import com.elvidor.hfhp.activity.work.attendance_new.AddAkikoApplyActivity02;
import com.elvidor.hfhp.activity.work.attendance_new.AddApplyLeaveActivity01;
import com.elvidor.hfhp.activity.work.attendance_new.AddBuisinessApplyActivity;
import com.elvidor.hfhp.activity.work.attendance_new.AddBusinessCardApplyActivity02;
import com.elvidor.hfhp.activity.work.attendance_new.AddEntertainApplyActivity02;
import com.elvidor.hfhp.activity.work.attendance_new.AddOvertimeApplyActivity;
import com.elvidor.hfhp.activity.work.attendance_new.AddPaidLeaveApplyNewActivity;
import com.elvidor.hfhp.activity.work.attendance_new.AddReqOutApplyNewActivity;
import com.elvidor.hfhp.activity.work.attendance_new.AddSignAbortApplyNewActivity01;
import com.elvidor.hfhp.activity.work.attendance_new.finance_approval.AddBillingApplyActivity03;
import com.elvidor.hfhp.activity.work.attendance_new.finance_approval.AddMoneyPreActivity03;
import com.elvidor.hfhp.activity.work.attendance_new.finance_approval.AddMoneyReimburActivity03;
import com.elvidor.hfhp.activity.work.attendance_new.finance_approval.AddPayApplyActivity03;
import com.elvidor.hfhp.activity.work.car_manager.ApplyCarActivity;
import com.elvidor.hfhp.activity.work.contract.SynthesisApplyActivity;
import com.elvidor.hfhp.activity.work.personnal_office.AddActivityApplyNewActivity;
import com.elvidor.hfhp.activity.work.personnal_office.AddAdjustmentApplyNewActivity;
import com.elvidor.hfhp.activity.work.personnal_office.AddCitififyborrowCardApplyNewActivity;
import com.elvidor.hfhp.activity.work.personnal_office.AddDepartureApplyNewActivity;
import com.elvidor.hfhp.activity.work.personnal_office.AddPositiveApplyNewActivity;
import com.elvidor.hfhp.activity.work.personnal_office.AddRecruitmentApplyNewActivity;
import com.elvidor.hfhp.activity.work.personnal_office.AddSalaryApplyNewActivity;
import com.elvidor.hfhp.beans.SelectApprovalTypeBean;

import java.util.List;

public class MyExpandableListViewAdapter extends BaseExpandableListAdapter {
	private Context mContext;
	private List<String> groupList;
	private List<List<SelectApprovalTypeBean>> itemList;
	/**
	 * Holds only the grid bound most recently in getChildView, because every call overwrites it.
	 */
	private GridView gridView;
	
	public MyExpandableListViewAdapter(Context mContext, List<String> groupList, List<List<SelectApprovalTypeBean>> itemList){
		super();
		this.mContext = mContext;
		this.groupList = groupList;
		this.itemList = itemList;
	}
	@Override
	public int getGroupCount() {
		return groupList.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groupList.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Since each group reports one child, the list only asks for childPosition 0. That returns
		// the group's first bean, not the whole grid list.
		return itemList.get(groupPosition).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// 每组只有一个子项：整组内容由一个GridView展示
		return 1;
	}

	@Override
	public boolean hasStableIds() {
		// Ids are bare positions, so they are declared unstable.
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {		
		// Group rows are reused without a holder, so the icon and title views are looked up again
		// on every bind.
		if (convertView==null) {
			convertView=View.inflate(mContext, R.layout.expandablelist_group, null);
		}
		
		ImageView groupIcon=(ImageView) convertView.findViewById(R.id.iv_group);
		TextView groupText=(TextView) convertView.findViewById(R.id.tv_group);
		if (isExpanded) {
			// The expanded state picks which gray arrow drawable is shown.
			groupIcon.setImageResource(R.drawable.down_gary02);
		}else {
			groupIcon.setImageResource(R.drawable.up_gary02);
		}
		
		groupText.setText(groupList.get(groupPosition));
		
		return convertView;
	}

	@Override
	public View getChildView(final int groupPosition, int childPosition, boolean isLastChild,
			View convertView, ViewGroup parent) {

		if (convertView==null) {
			convertView=View.inflate(mContext, R.layout.expandablelist_item, null);
		}
		// The child layout's root must itself be a GridView, because convertView is cast to it
		// directly.
		gridView=(GridView) convertView;
		// A new grid adapter and click listener are attached on every bind, so a recycled grid
		// always switches to the current group's entries.
		MyGridViewAdapter adapter=new MyGridViewAdapter(mContext, itemList.get(groupPosition));
	
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				
				// groupPosition is final so the listener can capture it. The tapped cell's bean is
				// found by that group and the grid position. Matching is on the title text, so a
				// title that differs from these strings opens nothing.
				String name = itemList.get(groupPosition).get(position).getTitle();
				Intent intent = new Intent();
				// Each branch sets the target class on one fresh explicit Intent and starts it
				// from mContext without adding extras. mContext must be able to start activities.
				if ("请假申请".equals(name)) {
					intent.setClass(mContext, AddApplyLeaveActivity01.class);
					mContext.startActivity(intent);
				}else if ("外出申请".equals(name)) {
					intent.setClass(mContext, AddReqOutApplyNewActivity.class);
					mContext.startActivity(intent);
				}else if ("加班申请".equals(name)) {
					intent.setClass(mContext, AddOvertimeApplyActivity.class);
					mContext.startActivity(intent);
				}else if ("考勤异常".equals(name)) {
					intent.setClass(mContext, AddSignAbortApplyNewActivity01.class);
					mContext.startActivity(intent);
				}else if ("出差申请".equals(name)) {
					intent.setClass(mContext, AddBuisinessApplyActivity.class);
					mContext.startActivity(intent);
				}else if ("调休申请".equals(name)) {
					intent.setClass(mContext, AddPaidLeaveApplyNewActivity.class);
					mContext.startActivity(intent);
				}else if ("财务报销".equals(name)) {
					intent.setClass(mContext, AddMoneyReimburActivity03.class);					
					mContext.startActivity(intent);
				}else if ("备用金申请".equals(name)) {
					intent.setClass(mContext, AddMoneyPreActivity03.class);					
					mContext.startActivity(intent);
				}else if ("付款申请".equals(name)) {
					intent.setClass(mContext, AddPayApplyActivity03.class);					
					mContext.startActivity(intent);
				}else if ("开票申请".equals(name)) {
					intent.setClass(mContext, AddBillingApplyActivity03.class);					
					mContext.startActivity(intent);

				}
				else if ("招聘申请".equals(name)) {
					intent.setClass(mContext, AddRecruitmentApplyNewActivity.class);
					mContext.startActivity(intent);
				}else if ("转正申请".equals(name)) {
					intent.setClass(mContext, AddPositiveApplyNewActivity.class);
					mContext.startActivity(intent);
				}else if ("岗位调动".equals(name)) {
					intent.setClass(mContext, AddAdjustmentApplyNewActivity.class);
					mContext.startActivity(intent);
				}else if ("薪资调整".equals(name)) {
					intent.setClass(mContext, AddSalaryApplyNewActivity.class);
					mContext.startActivity(intent);
				}else if ("离职申请".equals(name)) {
					intent.setClass(mContext, AddDepartureApplyNewActivity.class);
					mContext.startActivity(intent);
				}else if ("用章申请".equals(name)) {
					intent.setClass(mContext, AddAkikoApplyActivity02.class);
					mContext.startActivity(intent);
				}else if ("招待申请".equals(name)) {
					intent.setClass(mContext, AddEntertainApplyActivity02.class);
					mContext.startActivity(intent);
				}else if ("名片申请".equals(name)) {
					intent.setClass(mContext, AddBusinessCardApplyActivity02.class);
					mContext.startActivity(intent);
				}else if ("活动申请".equals(name)) {
					intent.setClass(mContext, AddActivityApplyNewActivity.class);
					mContext.startActivity(intent);
				}else if ("证件借用".equals(name)) {
					intent.setClass(mContext, AddCitififyborrowCardApplyNewActivity.class);
					mContext.startActivity(intent);
				}else if ("车辆申请".equals(name)) {
					intent.setClass(mContext, ApplyCarActivity.class);
					mContext.startActivity(intent);
				}
				else if ("综合申请".equals(name)) {
					intent.setClass(mContext, SynthesisApplyActivity.class);
					mContext.startActivity(intent);
				}
			}
		});
		
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Children are not selectable as list items, so taps are handled only by the grid's own
		// item listener.
		return false;
	}
}

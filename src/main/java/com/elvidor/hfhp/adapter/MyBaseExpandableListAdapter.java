/*
 * Adapts report entries for an expandable list: group rows come from groupTitle, and the child
 * rows of group i come from the list stored under key i in childMap. getGroupView and getChildView
 * each inflate a layout once and cache its subviews in a holder set as the view's tag, so a
 * recycled row only has its text and images rebound. A child row shows a report label and a
 * department-name-date line whose date format depends on the report type, plus a creation time, a
 * comment count and an avatar loaded with Picasso. getChild hands out an id#type string rather
 * than the ChildItem itself.
 */
package com.elvidor.hfhp.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvidor.hfhp.R;
import com.elvidor.hfhp.activity.work.report.ChildItem;
import com.elvidor.hfhp.util.DateUtil;
import com.squareup.picasso.Picasso;
import com.tarena.utils.ImageCircleView;

import java.text.ParseException;
import java.util.List;
import java.util.Map;

public class MyBaseExpandableListAdapter extends BaseExpandableListAdapter implements View.OnClickListener{
	private Context mContext;   
	private List<String> groupTitle;
	/**
	 * Keys are group positions. Every index from 0 to groupTitle.size()-1 needs a non-null list,
	 * because getChildrenCount and getChildView use the looked-up list directly.
	 */
	private Map<Integer, List<ChildItem>> childMap;
	
	public MyBaseExpandableListAdapter(Context mContext, List<String> groupTitle, Map<Integer, List<ChildItem>> childMap){
		super();
		this.mContext= mContext;
		this.groupTitle = groupTitle;
		this.childMap = childMap;	
	}
	/**
	 * 取指定组中指定子元素数据
	 */
	@Override
	public Object getChild(int groupPosition, int childPosition) {		
		// Joins the child's id and report type with '#', so id 42 with type 2 gives "42#2".
		// Callers get a string to split, not the ChildItem.
		return childMap.get(groupPosition).get(childPosition).getId()+"#"+childMap.get(groupPosition).get(childPosition).getReport_type();		
	}

	/**
	 * 取子元素id
	 */
	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// The id is only the index within the group, so the same ids appear in every group.
		return childPosition;
	}

	/**
	 * 取子元素显示的view
	 */
	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ChildHolder mHolder = null;
		// A null convertView means there is no recycled row. The layout is inflated once and each
		// subview is cached in the holder, and later calls read the holder back from the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_report02, null);
			mHolder = new ChildHolder();
			// childText and tv_dept are looked up with the same id, so both fields point at one
			// TextView. For report types 1 to 3, the username written through childText is then
			// replaced by the longer department line.
			mHolder.childText = (TextView)convertView.findViewById(R.id.item_tv_dept);
			mHolder.img = (ImageCircleView) convertView.findViewById(R.id.item_img);
			mHolder.tv_type = (TextView) convertView.findViewById(R.id.item_tv_type);
			mHolder.tv_dept = (TextView) convertView.findViewById(R.id.item_tv_dept);
			mHolder.tv_time = (TextView) convertView.findViewById(R.id.item_tv_time);
			mHolder.tv_time02 = (TextView) convertView.findViewById(R.id.item_tv_time_02);
			mHolder.tv_comment = (TextView) convertView.findViewById(R.id.item_tv_comment);
			convertView.setTag(mHolder);
			
		}else {
			mHolder = (ChildHolder) convertView.getTag();
		}
		mHolder.childText.setText(childMap.get(Integer.valueOf(groupPosition)).get(childPosition).getUsername());
		// Type 1 labels the row and builds the date line from begin_date only. The call passes the
		// yyyy-MM-dd input pattern and a month-day output pattern with a fixed suffix.
		if("1".equals(childMap.get(groupPosition).get(childPosition).getReport_type())){//日报
			mHolder.tv_type.setText("[日报]");
			if (!TextUtils.isEmpty(childMap.get(groupPosition).get(childPosition).getDepartmentname()) && !("null").equals(childMap.get(groupPosition).get(childPosition).getDepartmentname())) {
				try {
					mHolder.tv_dept.setText(childMap.get(Integer.valueOf(groupPosition)).get(childPosition).getDepartmentname()+"-"+childMap.get(Integer.valueOf(groupPosition)).get(childPosition).getUsername()+" "+DateUtil.changeDateStr(childMap.get(Integer.valueOf(groupPosition)).get(childPosition).getBegin_date(), "yyyy-MM-dd", "MM月dd日工作汇报"));
				} catch (ParseException e) {
					// When a date fails to parse, setText is never reached, so tv_dept keeps
					// whatever text the recycled row held.
					e.printStackTrace();
				}
			}else{
				try {
					mHolder.tv_dept.setText(childMap.get(Integer.valueOf(groupPosition)).get(childPosition).getDepartmentname()+"-"+childMap.get(Integer.valueOf(groupPosition)).get(childPosition).getUsername()+" "+DateUtil.changeDateStr(childMap.get(Integer.valueOf(groupPosition)).get(childPosition).getBegin_date(), "yyyy-MM-dd", "MM月dd日工作汇报"));
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
		}else if("2".equals(childMap.get(groupPosition).get(childPosition).getReport_type())){//周报
			mHolder.tv_type.setText("[周报]");
			if (!TextUtils.isEmpty(childMap.get(groupPosition).get(childPosition).getDepartmentname()) && !("null").equals(childMap.get(groupPosition).get(childPosition).getDepartmentname())) {
				try {
					mHolder.tv_dept.setText(childMap.get(Integer.valueOf(groupPosition)).get(childPosition).getDepartmentname()+"-"+childMap.get(Integer.valueOf(groupPosition)).get(childPosition).getUsername()+" "+DateUtil.changeDateStr(childMap.get(Integer.valueOf(groupPosition)).get(childPosition).getBegin_date(), "yyyy-MM-dd", "MM月dd日")+"-"+DateUtil.changeDateStr(childMap.get(Integer.valueOf(groupPosition)).get(childPosition).getEnd_date(), "yyyy-MM-dd", "MM月dd日工作汇报"));
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}else{
				try {
					mHolder.tv_dept.setText(childMap.get(Integer.valueOf(groupPosition)).get(childPosition).getDepartmentname()+"-"+childMap.get(Integer.valueOf(groupPosition)).get(childPosition).getUsername()+" "+DateUtil.changeDateStr(childMap.get(Integer.valueOf(groupPosition)).get(childPosition).getBegin_date(), "yyyy-MM-dd", "MM月dd日")+"-"+DateUtil.changeDateStr(childMap.get(Integer.valueOf(groupPosition)).get(childPosition).getEnd_date(), "yyyy-MM-dd", "MM月dd日工作汇报"));
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
		}else if("3".equals(childMap.get(groupPosition).get(childPosition).getReport_type())){//月报
			// Type 3 formats begin_date to month only. The label is written before the date line
			// inside the same try, so a parse failure still leaves the label set.
			try {
				if (!TextUtils.isEmpty(childMap.get(groupPosition).get(childPosition).getDepartmentname()) && !("null").equals(childMap.get(groupPosition).get(childPosition).getDepartmentname())) {
					mHolder.tv_type.setText("[月报]");
					mHolder.tv_dept.setText(childMap.get(Integer.valueOf(groupPosition)).get(childPosition).getDepartmentname()+"-"+childMap.get(Integer.valueOf(groupPosition)).get(childPosition).getUsername()+" "+DateUtil.changeDateStr(childMap.get(Integer.valueOf(groupPosition)).get(childPosition).getBegin_date(), "yyyy-MM-dd", "MM月工作汇报"));
				}else{
					mHolder.tv_type.setText("[月报]");
					mHolder.tv_dept.setText(childMap.get(Integer.valueOf(groupPosition)).get(childPosition).getDepartmentname()+"-"+childMap.get(Integer.valueOf(groupPosition)).get(childPosition).getUsername()+" "+DateUtil.changeDateStr(childMap.get(Integer.valueOf(groupPosition)).get(childPosition).getBegin_date(), "yyyy-MM-dd", "MM月工作汇报"));
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		
		// Runs for every report type and converts created_at from a timestamp with seconds to a
		// dotted date with minutes. A report type other than 1, 2 or 3 reaches this point with its
		// label and date line unchanged from the recycled row.
		try {
			mHolder.tv_time.setText(DateUtil.changeDateStr(childMap.get(Integer.valueOf(groupPosition)).get(childPosition).getCreated_at(), "yyyy-MM-dd HH:mm:ss", "yyyy.MM.dd HH:mm"));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		mHolder.tv_comment.setText(childMap.get(Integer.valueOf(groupPosition)).get(childPosition).getCommentnum());
		// The avatar address is the fixed image prefix plus head_pic. It is stored as the view's
		// tag before Picasso loads it into the circular image view.
		mHolder.img.setTag("http://img.example/" + childMap.get(Integer.valueOf(groupPosition)).get(childPosition).getHead_pic());
		if (mHolder.img.getTag().equals("http://img.example/" + childMap.get(groupPosition).get(childPosition).getHead_pic())) {
			Picasso.with(mContext).load("http://img.example/" + childMap.get(Integer.valueOf(groupPosition)).get(childPosition).getHead_pic()).into(mHolder.img);
		}
		return convertView;
	}

	/**
	 * 取指定组中包含的子元素个数
	 */
	@Override
	public int getChildrenCount(int groupPosition) {
		// If childMap has no entry for this position, the call fails on the null list. An empty
		// list gives a group with no children.
		return childMap.get(groupPosition).size();
	}

	/**
	 * 取指定组数据
	 */
	@Override
	public Object getGroup(int groupPosition) {
		return groupTitle.get(groupPosition);
	}

	/**
	 * 取组元素个数
	 */
	@Override
	public int getGroupCount() {
		return groupTitle.size();
	}

	/**
	 * 取组元素id
	 */
	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	/**
	 * 取组元素显示的view
	 */
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		GroupHolder holder = null;
		if (convertView==null) {
			convertView=LayoutInflater.from(mContext).inflate(R.layout.groupitem, null);
			holder = new GroupHolder();
			holder.groupImg = (ImageView)convertView.findViewById(R.id.img_indicator);
			holder.groupText = (TextView)convertView.findViewById(R.id.tv_group_text);
			convertView.setTag(holder);
		}else {	
			holder = (GroupHolder) convertView.getTag();			
		}		
		// The arrow is chosen from isExpanded on every bind, because a recycled group row may
		// still show the other state.
		if (isExpanded) {
			holder.groupImg.setBackgroundResource(R.drawable.downarrow);
		}else {
			holder.groupImg.setBackgroundResource(R.drawable.rightarrow);
		}
		
		holder.groupText.setText(groupTitle.get(groupPosition));	
		
		return convertView;
	}

	/**
	 * 子元素是否可以选
	 */
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * 组和子元素id是否稳定
	 */
	@Override
	public boolean hasStableIds() {
		return true;
	}

	private class GroupHolder{
		ImageView groupImg;
		TextView groupText;
	}
	
	private class ChildHolder{
		TextView childText;
		ImageCircleView img;//头像
		TextView tv_type;//[月报]
		TextView tv_dept;//部门-姓名 日期
		TextView tv_time;//时间
		TextView tv_time02;//时间
		TextView tv_comment;//评论
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		default:
			break;
		}
	}
}

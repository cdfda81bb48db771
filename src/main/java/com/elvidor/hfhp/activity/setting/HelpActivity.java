/*
 * Shows a fixed help index in a ListView. Two parallel string arrays, section headings and
 * question texts, are paired by index into Item objects that MyAdapter renders, and a row hides
 * its heading when it matches the row before, so each section shows one heading. onCreate must run
 * initView before initData, since initData attaches the adapter to the list view that initView
 * looks up. The title bar's right text opens the feedback screen.
 */
package com.elvidor.hfhp.activity.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elvidor.hfhp.R;
import com.elvidor.hfhp.application.BaseActivity;
import com.elvidor.hfhp.util.ActivityUtil;

import java.util.ArrayList;

public class HelpActivity extends BaseActivity {

	private LinearLayout ll_goback;
	private TextView tv_title;
	private TextView tv_right;
	private ListView lv;
	private MyAdapter adapter;
	/**
	 * Filled by initData and handed to MyAdapter; getView also reads it directly to compare
	 * neighbouring headings.
	 */
	private ArrayList<Item> list = new ArrayList<HelpActivity.Item>();
	

	/**
	 * One help row: title is the section heading and content is the question text; initData never
	 * sets id.
	 */
	public static class Item{
		public String title,id;
		public String content;
	}
	/**
	 * Section heading per row, matched to content by index: entries 0–4 share the admin heading,
	 * 5–15 the employee heading, and 16–17 the other-questions heading. Reading the static
	 * constants declared below works because they are compile-time constants.
	 */
	String[] title = {title_01,title_01,title_01,title_01,title_01,title_06,title_06,title_06,title_06,title_06
			,title_06,title_06,title_06,title_06,title_06,title_06,title_17,title_18};
	public static final String title_01 = "管理员指南";
	public static final String title_02 = title_01;
	public static final String title_03 = title_01;
	public static final String title_04 = title_01;
	public static final String title_05 = title_01;
	public static final String title_06 = "员工指南";
	public static final String title_07 = title_06;
	public static final String title_08 = title_06;
	public static final String title_09 = title_06;
	public static final String title_10 = title_06;
	public static final String title_11 = title_06;
	public static final String title_12 = title_06;
	public static final String title_13 = title_06;
	public static final String title_14 = title_06;
	public static final String title_15 = title_06;
	public static final String title_16 = title_06;
	public static final String title_17 = "其他问题";
	public static final String title_18 = title_17;
	
	/**
	 * Question texts in display order; it needs at least as many entries as title, because
	 * initData indexes both with the same counter.
	 */
	String[] content = {content_01,content_02,content_03,content_04,content_05,content_06,content_07,content_08,content_09
			,content_10,content_11,content_12,content_13,content_14,content_15,content_16,content_17,content_18};
	public static final String content_01 = "怎么设置部门、岗位";
	public static final String content_02 = "怎么审批新增员工";
	public static final String content_03 = "怎么设置考勤";
	public static final String content_04 = "怎么添加/删除公司管理员";
	public static final String content_05 = "怎么给员工分配岗位和部门";
	public static final String content_06 = "怎么为下级审批";
	public static final String content_07 = "怎么加入公司";
	public static final String content_08 = "怎么设置头像、个人信息";
	public static final String content_09 = "怎么查看点币详情";
	public static final String content_10 = "怎么发起聊天，语音通话";
	public static final String content_11 = "怎么快捷切换查看日程安排";
	public static final String content_12 = "怎么使用任务";
	public static final String content_13 = "怎么使用线索和线索池";
	public static final String content_14 = "怎么使用客户和客户池";
	public static final String content_15 = "怎么添加快捷功能";
	public static final String content_16 = "怎么快速邀请好友";
	public static final String content_17 = "公司管理员和部门管理员的区别";
	public static final String content_18 = "GPS定位不准，怎么办";
	
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to supply the lv list view and the title-bar ids that doTitle looks up.
        setContentView(R.layout.activity_select_clue_source);
        initView();
        initEvent();
        initData();
    }
    
    private void initView() {
		doTitle();
		lv = (ListView) findViewById(R.id.lv);
    }
    
    private void doTitle() {
		tv_title = (TextView) findViewById(R.id.titlebar_title);
		tv_title.setText("帮助");
		ll_goback = (LinearLayout) findViewById(R.id.titlebar_left_ll);
		ll_goback.setVisibility(View.VISIBLE);
		
		tv_right = (TextView)findViewById(R.id.titlebar_right_Txt);
		tv_right.setVisibility(View.VISIBLE);
		tv_right.setText("意见反馈");
		tv_right.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ActivityUtil.startActivity(HelpActivity.this,FeedbackActivity.class);
			}
		});
	}
	
	private void initEvent(){}
	
	/**
	 * Creates one Item per index of title, takes the content at the same index, then binds the
	 * list. It runs once from onCreate; a second call would append another 18 rows to list.
	 */
	private void initData() {
		for (int i = 0; i < title.length; i++) {
			Item ie = new Item();
			ie.title = title[i];
			ie.content = content[i];
			list.add(ie);
		}
		adapter = new MyAdapter(list, this);
		lv.setAdapter(adapter);
	}
	
		
	/**
	 * Keeps the list reference it is given, so changes to that list appear after
	 * notifyDataSetChanged; a null list gives zero rows.
	 */
	public class MyAdapter extends BaseAdapter  {
		
		private Context mContext;
		private ArrayList<Item> mItemList;

		public MyAdapter(ArrayList<Item> data,Context ctx) {
			mItemList = data;
			mContext = ctx;
		}

		public void update(ArrayList<Item> dlist) {
			mItemList = dlist;
			notifyDataSetChanged();
		}

		public int getCount() {
			if (null != mItemList) {
				return mItemList.size();
			}
			return 0;
		}

		public Object getItem(int position) {
			if (null != mItemList) {
				return mItemList.get(position);
			}
			return null;
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Inflates item_help only when no recycled row is offered; otherwise it reuses the
		 * ViewHolder stored in the row's tag, so both texts are set again on every call.
		 */
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			final Item ie = mItemList.get(position);
			
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_help,null);
				holder.ll = (LinearLayout)convertView.findViewById(R.id.item_ll);
				holder.tv_title = (TextView)convertView.findViewById(R.id.item_title);
				holder.tv_content = (TextView)convertView.findViewById(R.id.item_tvContent);
				holder.v = convertView.findViewById(R.id.v);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tv_title.setText(ie.title);
			holder.tv_content.setText(ie.content);
			
			// show the section title only on the first item of each group
			String temp_title = ie.title;
			// Compares the heading with the previous entry in the activity's list. Row 5's heading
			// differs from row 4's, so row 5 shows the employee heading while rows 6–15 hide
			// theirs. Row 0 has no previous row and always shows its heading.
			if (position == 0) {
				holder.tv_title.setVisibility(View.VISIBLE);
			} else if (!TextUtils.isEmpty(ie.title)) {
				if (temp_title.equals(list.get(position - 1).title)) {
					holder.tv_title.setVisibility(View.GONE);
				} else {
					holder.tv_title.setVisibility(View.VISIBLE);
				}
			}

			holder.ll.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
				}
			});
			
			return convertView;
		}
	}

	/**
	 * Returns id and title to the caller as result extras with RESULT_OK, then closes the screen.
	 */
	private void goBace(String id,String title){
		Intent intent = new Intent();
		intent.putExtra("id",id);
		intent.putExtra("title", title);
		setResult(RESULT_OK,intent);
		finish();
	}

	/**
	 * The back item in the title bar closes the screen through ActivityUtil; other ids are
	 * ignored.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebar_left_ll:
			ActivityUtil.finish(HelpActivity.this);
			break;
		default:
			break;
		}
	}

	/**
	 * Holds the row's child views so recycled rows skip findViewById; it is stored in the row
	 * view's tag.
	 */
	private static class ViewHolder {
		LinearLayout ll;
		TextView tv_title;
		TextView tv_content;
		View v;
	}

}

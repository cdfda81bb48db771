/*
 * Offers fifteen fixed options in a list and returns the chosen one to the screen that opened it.
 * onCreate fills in the title bar, locates the ListView and then builds Item rows from the key and
 * val arrays for MyAdapter to show. A tap on any row reaches goBace, which returns that row's code
 * as "key" and its label as "val" with RESULT_OK and closes the screen. The back container in the
 * title bar is routed to onClick, which closes it through ActivityUtil.finish.
 */
package com.elvidor.hfhp.activity.work.money_apply;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elvidor.hfhp.R;
import com.elvidor.hfhp.application.BaseActivity;
import com.elvidor.hfhp.util.ActivityUtil;

import java.util.ArrayList;

public class SelectReimburTypeActivity extends BaseActivity {

	public static final String KEY_01 = "1";
	public static final String VAL_01 = "物料消耗";
	public static final String KEY_02 = "2";
	public static final String VAL_02 = "印刷费";
	public static final String KEY_03 = "3";
	public static final String VAL_03 = "差旅费";
	public static final String KEY_04 = "4";
	public static final String VAL_04 = "电话费";
	public static final String KEY_05 = "5";
	public static final String VAL_05 = "交通费";
	public static final String KEY_06 = "6";
	public static final String VAL_06 = "餐饮费";
	public static final String KEY_07 = "7";
	public static final String VAL_07 = "邮费";
	public static final String KEY_08 = "8";
	public static final String VAL_08 = "招待费";
	public static final String KEY_09 = "9";
	public static final String VAL_09 = "礼品费";
	public static final String KEY_10 = "10";
	public static final String VAL_10 = "培训费";
	public static final String KEY_11 = "11";
	public static final String VAL_11 = "办公用品费";
	public static final String KEY_12 = "12";
	public static final String VAL_12 = "部门活动费";
	public static final String KEY_13 = "13";
	public static final String VAL_13 = "市场活动费";
	public static final String KEY_14 = "14";
	public static final String VAL_14 = "医疗费";
	public static final String KEY_15 = "15";
	public static final String VAL_15 = "其他";


	private LinearLayout ll_goback;
	private TextView tv_title;

	private MyAdapter adapter;
	private ArrayList<Item> list = new ArrayList<Item>();
	private ListView lv;

	/**
	 * key[i] pairs with val[i]. The codes are strings "1" to "15" in row order, so row index 9
	 * returns "10" and the last row returns "15"; val must have at least as many entries as key or
	 * initData fails with an index error.
	 */
	String[] key = {KEY_01, KEY_02, KEY_03, KEY_04, KEY_05, KEY_06, KEY_07, KEY_08, KEY_09, KEY_10, KEY_11, KEY_12, KEY_13, KEY_14, KEY_15};
	String[] val = {VAL_01, VAL_02, VAL_03, VAL_04, VAL_05, VAL_06, VAL_07, VAL_08, VAL_09, VAL_10, VAL_11, VAL_12, VAL_13, VAL_14, VAL_15};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_select_clue_source);

		// initView has to run before initData, since lv is only assigned there and initData calls
		// setAdapter on it.
		initView();
		initEvent();
		initData();
	}

	private void initView() {

		doTitle();

		lv = ((ListView) findViewById(R.id.lv));

	}

	private void doTitle() {
		tv_title = (TextView) findViewById(R.id.titlebar_title);
		tv_title.setText("报销类型");
		ll_goback = (LinearLayout) findViewById(R.id.titlebar_left_ll);
		ll_goback.setVisibility(View.VISIBLE);
	}

	private void initEvent() {

	}

	/**
	 * Appends one Item per key entry to list; a second call would add each option again. MyAdapter
	 * keeps this same list object, not a copy.
	 */
	private void initData() {

		for (int i = 0; i < key.length; i++) {

			Item item = new Item();
			item.key = key[i];
			item.val = val[i];

			list.add(item);

		}

		adapter = new MyAdapter(list, this);
		lv.setAdapter(adapter);

	}

	public static class Item {

		public String key;

		public String val;

	}

	public class MyAdapter extends BaseAdapter {
		private ArrayList<Item> mItemList;
		private Context mContext;

		public MyAdapter(ArrayList<Item> mItemList, Context mContext) {
			this.mItemList = mItemList;
			this.mContext = mContext;
		}

		public void update(ArrayList<Item> mItemList) {
			this.mItemList = mItemList;
			notifyDataSetChanged();
		}

		/**
		 * Reports 0 rows when the list is null, possible only after update(null), so getView is
		 * then not asked for any row.
		 */
		@Override
		public int getCount() {

			if (mItemList != null) {
				return mItemList.size();
			} else {
				return 0;
			}
		}

		@Override
		public Object getItem(int position) {
			if (mItemList != null) {
				return mItemList.get(position);
			} else {
				return null;
			}
		}

		/**
		 * The id is just the position; the code for a row travels in Item.key instead.
		 */
		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Reuses a recycled row when one is passed, taking its views from the ViewHolder tag
		 * instead of searching again. The icon is hidden and a fresh listener bound on every call,
		 * capturing this call's Item, so a reused row returns its current code.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final Item item = mItemList.get(position);
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.item_data, null);
				holder.ll = (LinearLayout) convertView
						.findViewById(R.id.item_ll);
				holder.tv = (TextView) convertView.findViewById(R.id.item_tv);
				holder.img = (ImageView) convertView
						.findViewById(R.id.item_img);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.img.setVisibility(View.GONE);

			holder.tv.setText(item.val);
			holder.ll.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					goBace(item.key, item.val);
				}
			});
			return convertView;
		}
	}

	private static class ViewHolder {
		LinearLayout ll;
		TextView tv;
		ImageView img;
	}

	/**
	 * Sets RESULT_OK with the "key" and "val" extras before finish, so the caller receives, for
	 * example, "10" and its label for row index 9.
	 */
	private void goBace(String key, String value) {

		Intent intent = new Intent();
		intent.putExtra("key", key);
		intent.putExtra("val", value);
		this.setResult(RESULT_OK, intent);

		finish();

	}

	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.titlebar_left_ll:
			ActivityUtil.finish(this);
			break;

		}
	}

}

/*
 * Shows a fixed single-choice list of options and hands the tapped one back to the screen that
 * started it. onCreate finds the title bar and ListView, then builds Item rows from the paired key
 * and val arrays and attaches MyAdapter. A row tap runs goBace, which returns the row's code and
 * label as the "key" and "val" extras with RESULT_OK and finishes. onClick closes the screen from
 * the title bar's back container instead.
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

public class SelectMoneyPreTypeActivity extends BaseActivity {

	public static final String KEY_01 = "1";
	public static final String VAL_01 = "差旅费";
	public static final String KEY_02 = "2";
	public static final String VAL_02 = "业务费";
	public static final String KEY_04 = "4";
	public static final String VAL_04 = "其他";


	private LinearLayout ll_goback;
	private TextView tv_title;

	private MyAdapter adapter;
	private ArrayList<Item> list = new ArrayList<Item>();
	private ListView lv;

	/**
	 * Parallel to val: entry i is the code returned for the row labelled val[i]. The codes skip
	 * "3", so the third row returns "4" rather than its position, and val must hold at least as
	 * many entries as key.
	 */
	String[] key = {KEY_01, KEY_02, KEY_04};
	String[] val = {VAL_01, VAL_02, VAL_04};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_select_clue_source);

		// initView must come first, because initData calls setAdapter on lv, which only initView
		// assigns.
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
		tv_title.setText("现金用途");
		ll_goback = (LinearLayout) findViewById(R.id.titlebar_left_ll);
		ll_goback.setVisibility(View.VISIBLE);
	}

	private void initEvent() {

	}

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

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Rows may be recycled, so the image is hidden and the click listener replaced on every
		 * call. The listener captures this call's Item, so a reused row returns its current code
		 * rather than the one it showed before.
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
	 * setResult runs before finish so the caller receives RESULT_OK with both extras, for example
	 * "4" and its label after a tap on the third row.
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

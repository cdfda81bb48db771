/*
 * Lets the user choose one category from a fixed list of nine and returns it to the caller.
 * onCreate sets the title and locates the ListView, then turns the key and val arrays into Item
 * rows shown by MyAdapter. Tapping a row calls goBace, which places that row's code in the "key"
 * extra and its label in "val", sets RESULT_OK and finishes. The title bar's back container is
 * handled by onClick, which closes the screen without a result.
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

public class SelectPayApplyTypeActivity extends BaseActivity {

	public static final String KEY_01 = "1";
	public static final String VAL_01 = "薪资及福利";
	public static final String KEY_02 = "2";
	public static final String VAL_02 = "财务费用";
	public static final String KEY_03 = "3";
	public static final String VAL_03 = "人事费用";
	public static final String KEY_04 = "4";
	public static final String VAL_04 = "办公费用";
	public static final String KEY_05 = "5";
	public static final String VAL_05 = "业务费用";
	public static final String KEY_06 = "6";
	public static final String VAL_06 = "市场费用";
	public static final String KEY_07 = "7";
	public static final String VAL_07 = "采购费用";
	public static final String KEY_08 = "8";
	public static final String VAL_08 = "外包费用";
	public static final String KEY_09 = "9";
	public static final String VAL_09 = "其他";


	private LinearLayout ll_goback;
	private TextView tv_title;

	private MyAdapter adapter;
	private ArrayList<Item> list = new ArrayList<Item>();
	private ListView lv;

	/**
	 * key[i] and val[i] form row i. The codes run "1" to "9" in row order, so row 0 returns "1"
	 * and row 8 returns "9"; both arrays must be kept in step when an option is added.
	 */
	String[] key = {KEY_01, KEY_02, KEY_03, KEY_04, KEY_05, KEY_06, KEY_07, KEY_08, KEY_09};
	String[] val = {VAL_01, VAL_02, VAL_03, VAL_04, VAL_05, VAL_06, VAL_07, VAL_08, VAL_09};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_select_clue_source);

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
		tv_title.setText("款项类别");
		ll_goback = (LinearLayout) findViewById(R.id.titlebar_left_ll);
		ll_goback.setVisibility(View.VISIBLE);
	}

	private void initEvent() {

	}

	/**
	 * Adds one Item per key index to list. The adapter reads that same ArrayList, because its
	 * constructor stores the reference, so running this again would show every option twice.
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

		/**
		 * Swaps in another list and asks the ListView to redraw; a null list makes getCount report
		 * 0 and getItem return null.
		 */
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
		 * Inflates item_data only when no recycled row is offered, caching its views in a
		 * ViewHolder tag; otherwise the tag is read back. The icon is hidden and the listener
		 * rebound each time, so a reused row never keeps a previous item's state.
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
	 * The result must be set before finish for the caller to receive it; the extras are named
	 * "key" and "val".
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

/*
 * Presents five fixed choices in a list and returns the one tapped to the calling screen. onCreate
 * wires the title bar and ListView, then fills the shared list from the key and val arrays and
 * hands it to MyAdapter. Each row's listener calls goBace, which sets RESULT_OK with the row's
 * code under "key" and its label under "val", then finishes. onClick closes the screen through
 * ActivityUtil.finish when it receives the back container.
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

public class SelectPayTypeActivity extends BaseActivity {

	public static final String KEY_01 = "1";
	public static final String VAL_01 = "银行";
	public static final String KEY_02 = "2";
	public static final String VAL_02 = "现金";
	public static final String KEY_03 = "3";
	public static final String VAL_03 = "支付宝";
	public static final String KEY_04 = "4";
	public static final String VAL_04 = "微信";
	public static final String KEY_05 = "5";
	public static final String VAL_05 = "不限";


	private LinearLayout ll_goback;
	private TextView tv_title;

	private MyAdapter adapter;
	private ArrayList<Item> list = new ArrayList<Item>();
	private ListView lv;

	/**
	 * Paired by index with val: the five codes "1" to "5" follow row order, so the fourth row
	 * returns "4". Reordering one array without the other would send back a code that doesn't
	 * match the label shown.
	 */
	String[] key = {KEY_01, KEY_02, KEY_03, KEY_04, KEY_05};
	String[] val = {VAL_01, VAL_02, VAL_03, VAL_04, VAL_05};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_select_clue_source);

		// The order matters: initData calls lv.setAdapter, and lv is null until initView has run.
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
		tv_title.setText("付款方式");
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
		 * Recycles rows through the ViewHolder kept as the view's tag, so findViewById runs only
		 * for newly inflated rows. Hiding the icon and resetting the listener on every bind keeps
		 * a recycled row from reporting the item it showed before.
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
	 * Builds the reply Intent; setResult has to precede finish, or the caller would not get
	 * RESULT_OK and the chosen code.
	 */
	private void goBace(String key, String value) {

		Intent intent = new Intent();
		intent.putExtra("key", key);
		intent.putExtra("val", value);
		this.setResult(RESULT_OK, intent);

		finish();

	}

	/**
	 * Handles only the title bar's back container and ignores other ids; it leaves without calling
	 * setResult.
	 */
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.titlebar_left_ll:
			ActivityUtil.finish(this);
			break;

		}
	}

}

/*
 * Lists six fixed sale stages and returns the tapped one to the caller with RESULT_OK, the stage
 * key under "key" and its label under "val". onCreate sets the title, then initData pairs the key
 * and val arrays into Item objects and binds them to MyAdapter. Each row shows the label, and its
 * click handler calls goBace with that row's pair. The public constants let callers map a returned
 * key back to its label.
 */
package com.elvidor.hfhp.activity.work.business_opportunity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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

public class SelectSaleStageActivity extends BaseActivity {
	public static final String KEY_01 = "1";
	public static final String VAL_01 = "初步接洽";
	public static final String KEY_02 = "2";
	public static final String VAL_02 = "立项追踪";
	public static final String KEY_03 = "3";
	public static final String VAL_03 = "拟定方案报价";
	public static final String KEY_04 = "4";
	public static final String VAL_04 = "签约谈判";
	public static final String KEY_05 = "5";
	public static final String VAL_05 = "赢单";
	public static final String KEY_06 = "6";
	public static final String VAL_06 = "输单";

	private LinearLayout ll_goback;
	private TextView tv_title;
	private ListView lv;
	private MyAdapter adapter;
	private ArrayList<Item> list = new ArrayList<SelectSaleStageActivity.Item>();

	/**
	 * The key and val arrays are read in parallel: initData loops over key.length and indexes val
	 * with the same i. Both arrays must keep the same length and order; for example, i = 4 pairs
	 * "5" with VAL_05.
	 */
	String[] key = { KEY_01, KEY_02, KEY_03, KEY_04, KEY_05, KEY_06 };
	String[] val = { VAL_01, VAL_02, VAL_03, VAL_04, VAL_05, VAL_06 };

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
		lv = (ListView) findViewById(R.id.lv);
	}

	private void doTitle() {
		tv_title = (TextView) findViewById(R.id.titlebar_title);
		tv_title.setText("来源");
		ll_goback = (LinearLayout) findViewById(R.id.titlebar_left_ll);
		ll_goback.setVisibility(View.VISIBLE);
	}

	private void initEvent() {
	}

	/**
	 * Runs once from onCreate and appends the six stages in array order, so list position i always
	 * holds key[i].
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

	private static class ViewHolder {
		LinearLayout ll;
		TextView tv;
	}

	public class MyAdapter extends BaseAdapter {
		private ArrayList<Item> mItemList;
		private Context mContext;

		public MyAdapter(ArrayList<Item> list, Context context) {
			mItemList = list;
			mContext = context;
		}

		/**
		 * Swaps in another list reference and redraws. initData does not use it because the list
		 * is fixed.
		 */
		public void update(ArrayList<Item> list) {
			mItemList = list;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			if (null != mItemList) {
				return mItemList.size();
			} else {
				return 0;
			}
		}

		@Override
		public Object getItem(int position) {
			if (null != mItemList) {
				return mItemList.get(position);
			} else {
				return null;
			}
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			final Item item = mItemList.get(position);
			ViewHolder holder = null;
			// Inflates a row only when no recycled view is offered and keeps its views in a holder
			// stored in the tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.item_data, null);
				holder.ll = (LinearLayout) convertView
						.findViewById(R.id.item_ll);
				holder.tv = (TextView) convertView.findViewById(R.id.item_tv);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tv.setText(item.val);
			// Replaced on every bind so that a recycled row returns the stage at its current
			// position.
			holder.ll.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					goBace(item.key, item.val);
				}
			});
			return convertView;
		}
	}

	// 返回上一页面
	private void goBace(String key, String value) {
		// The caller reads the stage key as "key" and its label as "val" in onActivityResult.
		Intent it = new Intent();
		it.putExtra("key", key);
		it.putExtra("val", value);
		setResult(RESULT_OK, it);
		finish();
	}

	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.titlebar_left_ll:
			// The back button finishes through ActivityUtil without setting a result.
			ActivityUtil.finish(this);
			break;
		}
	}
}

/*
 * Offers a fixed list of bank names and returns the one the user taps to the calling activity.
 * initData pairs the key and val arrays by index into Item objects, and MyAdapter shows each val
 * in an item_data row. Tapping a row calls goBace, which puts the pair into the result Intent
 * under "key" and "val" with RESULT_OK and finishes. The layout is the same one the invoice type
 * selector uses; only the title differs.
 */
package com.elvidor.hfhp.activity.work.money_apply;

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

/**选择银行*/
public class SelectBankActivity extends BaseActivity {
	
	private LinearLayout ll_goback;
	private ListView lv;
	
	/**
	 * Codes returned as the "key" extra. Each KEY_n pairs with VAL_n at the same index in key and
	 * val.
	 */
	public static final String KEY_01 = "1";
	public static final String KEY_02 = "2";
	public static final String KEY_03 = "3";
	public static final String KEY_04 = "4";
	public static final String KEY_05 = "5";
	public static final String KEY_06 = "6";
	public static final String KEY_07 = "7";
	public static final String KEY_08 = "8";
	public static final String KEY_09 = "9";
	public static final String KEY_10 = "10";
	public static final String KEY_11 = "11";
	public static final String KEY_12 = "12";
	public static final String KEY_13 = "13";
	public static final String KEY_14 = "14";
	public static final String KEY_15 = "15";
	
	public static final String VAL_01 = "中国农业银行";
	public static final String VAL_02 = "中国建设银行";
	public static final String VAL_03 = "中国工商银行";
	public static final String VAL_04 = "中国银行";
	public static final String VAL_05 = "交通银行";
	public static final String VAL_06 = "邮政储蓄银行";
	public static final String VAL_07 = "招商银行";
	public static final String VAL_08 = "兴业银行";
	public static final String VAL_09 = "中信银行";
	public static final String VAL_10 = "中国光大银行";
	public static final String VAL_11 = "中国民生银行";
	public static final String VAL_12 = "深圳发展银行";
	public static final String VAL_13 = "民生银行";
	public static final String VAL_14 = "华夏银行";
	public static final String VAL_15 = "其他银行";
	
	
	
	
	private ArrayList<Item> list = new ArrayList<Item>();
	
	/**
	 * key and val must keep the same length and order. initData indexes val by the key loop, so a
	 * shorter val throws ArrayIndexOutOfBoundsException and a reordered one mismatches code and
	 * name.
	 */
	String[] key = new String[]{KEY_01,KEY_02,KEY_03,KEY_04,KEY_05,KEY_06,KEY_07,KEY_08,KEY_09,KEY_10,KEY_11,KEY_12,KEY_13,KEY_14,KEY_15};
	String[] val = new String[]{VAL_01,VAL_02,VAL_03,VAL_04,VAL_05,VAL_06,VAL_07,VAL_08,VAL_09,VAL_10,VAL_11,VAL_12,VAL_13,VAL_14,VAL_15};
	
	
	private MyAdapter adapter;
	private TextView tv_title;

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
		tv_title.setText("开户行");
		ll_goback = (LinearLayout) findViewById(R.id.titlebar_left_ll);
		ll_goback.setVisibility(View.VISIBLE);
		
	}



	/**
	 * Builds one Item per index; for example, index 0 gives key "1" with VAL_01. It then hands the
	 * list to the adapter.
	 */
	private void initData() {
		
		for(int i = 0; i < key.length; i++){
			Item item = new Item();
			item.key = key[i];
			item.val = val[i];
			list.add(item);
		}
		
		adapter = new MyAdapter(list, SelectBankActivity.this);
		lv.setAdapter(adapter);
	}



	private void initEvent() {
	}
	
	public static class Item{
		public String key;
		public String val;
	}
	
	
	
	
	public class MyAdapter extends BaseAdapter{
		
		private ArrayList<Item> mItemList;
		private Context mContext;
		
		public MyAdapter(ArrayList<Item> list,Context context){
			mItemList = list;
			mContext = context;
		}
		
		/**
		 * Swaps in a new list and redraws. getCount treats a null list as empty, and getItem
		 * returns null for it.
		 */
		public void update(ArrayList<Item> lists){
			mItemList = lists;
			notifyDataSetChanged();
		}
		
		@Override
		public int getCount() {
			return (null != mItemList) ? mItemList.size() : 0; 
		}

		@Override
		public Object getItem(int position) {
			return (null != mItemList) ? mItemList.get(position) : null ;
		}

		@Override
		public long getItemId(int positon) {
			return positon;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			ViewHolder holder;
			View view;
			// getView reads mItemList directly, so unlike getCount it assumes the list is not
			// null.
			final Item item = mItemList.get(position);
			if(convertView == null){
				holder = new ViewHolder();
				view = LayoutInflater.from(mContext).inflate(R.layout.item_data, null);
				
				holder.ll = (LinearLayout) view.findViewById(R.id.item_ll);
				holder.tv = (TextView) view.findViewById(R.id.item_tv);
				
				view.setTag(holder);
			}else{
				view = convertView;
				holder = (ViewHolder) view.getTag();
			}
			
			holder.tv.setText(item.val);
			
			// The listener is set on every call, so a recycled row returns the item now at its
			// position, not the one it first showed.
			holder.ll.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					goBace(item.key, item.val);
				}
			});
			
			return view;
		}
		
	}
	
	private static class ViewHolder{
		LinearLayout ll;
		TextView     tv;
	}
	
	
	
	
	/**
	 * Returns the chosen pair as extras "key" and "val" with RESULT_OK, then finishes. The caller
	 * receives them in onActivityResult.
	 */
	private void goBace(String key,String val){
		Intent intent = new Intent();
		intent.putExtra("key", key);
		intent.putExtra("val", val);
		setResult(RESULT_OK, intent);
		finish();
	}
	
	

	/**
	 * When given the back area, this closes the screen through ActivityUtil without setting a
	 * result.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebar_left_ll: //点击返回
			ActivityUtil.finish(this);
			break;
		}
	}
	

}

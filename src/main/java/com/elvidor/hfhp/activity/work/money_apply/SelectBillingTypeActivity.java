/*
 * Offers two invoice types and returns the tapped one to the calling activity as "key" and "val"
 * extras with RESULT_OK. initData pairs the key and val arrays by index into Item objects for
 * MyAdapter, whose rows call goBace on tap. The flow matches the bank selector, except that each
 * row's item_img is hidden.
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

/**选择发票类型*/
public class SelectBillingTypeActivity extends BaseActivity {
	
	private LinearLayout ll_goback;
	private ListView lv;
	
	/**
	 * Invoice type codes. KEY_01 pairs with VAL_01 and KEY_02 with VAL_02 through matching
	 * positions in key and val.
	 */
	public static final String KEY_01 = "1";
	public static final String KEY_02 = "2";
	
	public static final String VAL_01 = "增值税专用发票";
	public static final String VAL_02 = "增值税普通发票";
	
	
	private ArrayList<Item> list = new ArrayList<Item>();
	
	/**
	 * Both arrays must keep the same length and order, because initData reads val at each index of
	 * key.
	 */
	String[] key = new String[]{KEY_01,KEY_02};
	String[] val = new String[]{VAL_01,VAL_02};
	
	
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
		tv_title.setText("发票类型");
		ll_goback = (LinearLayout) findViewById(R.id.titlebar_left_ll);
		ll_goback.setVisibility(View.VISIBLE);
		
	}



	/**
	 * Produces two Items, key "1" with VAL_01 and key "2" with VAL_02, in that list order.
	 */
	private void initData() {
		
		for(int i = 0; i < key.length; i++){
			Item item = new Item();
			item.key = key[i];
			item.val = val[i];
			list.add(item);
		}
		
		adapter = new MyAdapter(list, SelectBillingTypeActivity.this);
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
		 * Swaps in a new list and redraws. getCount treats a null list as empty.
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
			final Item item = mItemList.get(position);
			if(convertView == null){
				holder = new ViewHolder();
				view = LayoutInflater.from(mContext).inflate(R.layout.item_data, null);
				
				holder.ll = (LinearLayout) view.findViewById(R.id.item_ll);
				holder.tv = (TextView) view.findViewById(R.id.item_tv);
				holder.img = (ImageView) view.findViewById(R.id.item_img);
				
				view.setTag(holder);
			}else{
				view = convertView;
				holder = (ViewHolder) view.getTag();
			}
			
			// item_img is hidden on every row, new or recycled, so only the text shows.
			holder.img.setVisibility(View.GONE);
			
			holder.tv.setText(item.val);
			
			// Rebound on every call so a recycled row returns the item now at its position.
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
		ImageView    img;
	}
	
	
	
	
	/**
	 * Puts the chosen code and name into the result Intent with RESULT_OK and closes this screen.
	 */
	private void goBace(String key,String val){
		Intent intent = new Intent();
		intent.putExtra("key", key);
		intent.putExtra("val", val);
		setResult(RESULT_OK, intent);
		finish();
	}
	
	

	/**
	 * When given the back area, this finishes through ActivityUtil with no result set.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebar_left_ll: //点击返回
			ActivityUtil.finish(this);
			break;
		}
	}
	

}

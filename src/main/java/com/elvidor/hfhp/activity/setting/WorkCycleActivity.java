/*
 * Lets the user pick working weekdays from a seven-row checklist and hands the choice back to the
 * caller. The int array from the "week" extra holds one flag per day, Monday first, where 1 means
 * selected. initData turns it into row titles plus a map of checked positions, and the adapter
 * reads that map each time it draws a row. Tapping a row flips both the map and the array in
 * place, and the submit button returns that same array under "work" with RESULT_OK. initData must
 * run before initView because the adapter is built on the filled list.
 */
package com.elvidor.hfhp.activity.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elvidor.hfhp.R;
import com.elvidor.hfhp.application.BaseActivity;
import com.elvidor.hfhp.util.ActivityUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 工作周期
 */
public class WorkCycleActivity extends BaseActivity {

	private LinearLayout ll_goback;
	private TextView tv_title;
	private ListView listView;
	/**
	 * Row models in display order; index i lines up with day[i] and with the keys of state.
	 */
	private ArrayList<Item> ItemListStr = new ArrayList<Item>();
	private MyBaseAdapter adapter;
	private String[] title ;
	/**
	 * Holds a key only for checked rows, each mapped to true; an unchecked row has no entry rather
	 * than false.
	 */
	HashMap<Integer, Boolean> state = new HashMap<Integer, Boolean>();
	
	
	/**
	 * Always replaced in onCreate by the array read from the intent.
	 */
	private int[] day = new int[7];
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_work_cycle);
		day = getIntent().getIntArrayExtra("week");
		initData();
		initView();
	}

	private void initView() {
		doTitle();
		listView = (ListView)findViewById(R.id.lv);
		adapter = new MyBaseAdapter(this, ItemListStr);
		listView.setAdapter(adapter);
	}

	private void doTitle() {
		tv_title= (TextView) findViewById(R.id.titlebar_title);
		tv_title.setText(R.string.work_cycle);
		ll_goback= (LinearLayout) findViewById(R.id.titlebar_left_ll);
		ll_goback.setVisibility(View.VISIBLE);
	}

	private void initData() {
		title = new String[]{
				this.getResources().getString(R.string.work_monday),
				this.getResources().getString(R.string.work_tuesday),
				this.getResources().getString(R.string.work_wednesday),
				this.getResources().getString(R.string.work_thurday),
				this.getResources().getString(R.string.work_friday),
				this.getResources().getString(R.string.work_saturday),
				this.getResources().getString(R.string.work_sunday)
		};
		// The loop indexes day by title position, so the incoming array needs at least seven
		// entries; only the value 1 counts as checked, e.g. {1,1,1,1,1,0,0} checks Monday to
		// Friday.
		for (int i = 0; i < title.length; i++) {
			Item item = new Item();
			item.title = title[i];
			ItemListStr.add(item);
			
			if (day[i] == 1) {
				state.put(i, true);
			}
		}
	}
	
	public void onClick(View view){
		switch (view.getId()) {
		case R.id.titlebar_left_ll:
			ActivityUtil.finish(this);
			break;
		case R.id.btn_submit:
			Intent intent = new Intent();
			// The array sent back is the one edited by row taps, so untouched rows keep their
			// incoming values.
			intent.putExtra("work", day);
			setResult(RESULT_OK, intent);
			// Plain finish is used after setting the result, while the back area goes through
			// ActivityUtil.finish and sets no result.
			finish();
			break;
		default:
			break;
		}
	}
	
	public static class Item {
		public String title;
	}

	public class MyBaseAdapter extends BaseAdapter {
		Context mContext;
		List<Item> data;

		MyBaseAdapter(Context context, List<Item> data) {
			mContext = context;
			this.data = data;
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the id because the seven rows never change order.
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			
			final ViewHolder viewHolder;
			final Item item = (Item) getItem(position);
			
			// Rows are recycled: a new view stores its holder as a tag and a reused view gets it
			// back, so the child lookups happen once per view.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_shortcut_key, null);
				viewHolder = new ViewHolder();
				viewHolder.tv = (TextView) convertView.findViewById(R.id.item_tv);
				viewHolder.cb = (CheckBox) convertView.findViewById(R.id.item_cb);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			
			if(position == 0){
				convertView.setVisibility(View.VISIBLE);
			}

			viewHolder.tv.setText(item.title);
			//设置 选中情况
			viewHolder.cb.setChecked(state.get(position) != null);
			//item 点击事件
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(viewHolder.cb.isChecked()){
						viewHolder.cb.setChecked(false);
						state.remove(position);
						day[position] = 0;
					}else{
						viewHolder.cb.setChecked(true);
						state.put(position, true);
						day[position] = 1;
					}
				}
			});
			
		
			return convertView;
		}
	}

	private static class ViewHolder {
		TextView tv;
		CheckBox cb;
	}
	
	
	
}

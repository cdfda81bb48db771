/*
 * Shows twelve shortcut entries, taken from string resources, as a checklist and saves the user's
 * choice of exactly six as a "#"-joined string of row indices. initData reads the saved string and
 * fills the state map, keyed by row position. The adapter draws each row's checkbox from that map
 * and updates it on every tap, capping it at six entries. On submit, doStr copies the map's keys
 * into all and sorts them numerically, and onClick writes the first six back through
 * SharedPrefUtil before finishing.
 */
package com.elvidor.hfhp.activity.setting;

import android.content.Context;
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
import com.elvidor.hfhp.util.SharedPrefUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShortcutKeySettingActivity extends BaseActivity  {

	private MyBaseAdapter adapter;
	private ListView listView;
	private LinearLayout ll_goback;
	private String title[];
	private String Pos[];
	private ArrayList<Item> ItemListStr=new ArrayList<Item>();
	/**
	 * Keys are row positions (0 to 11) that are currently checked; a key's presence means checked,
	 * so size() is the selection count shared by the adapter and the submit check.
	 */
	HashMap<Integer,Boolean> state=new HashMap<Integer, Boolean>();
	/**
	 * Filled by doStr with the checked positions; onClick reads its first six elements.
	 */
	ArrayList all=new ArrayList<Object>();
	 /**
	  * Orders elements by the integer value of their toString, so 10 sorts after 2 rather than
	  * before it as string order would.
	  */
	 Comparator comparator = new Comparator(){
		 @Override
		 public int compare(Object lhs, Object rhs) {
		  if(lhs.toString() != rhs.toString()) return Integer.parseInt(lhs.toString()) - Integer.parseInt(rhs.toString());
		  else return Integer.parseInt(lhs.toString()) - Integer.parseInt(rhs.toString());
		 }
		};
		
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_shortcut_key);

		initData();
		initView();
		initEvent();

	}

	private void initData() {

		title = new String[] { getResources().getString(R.string.shoutcut_key_str_01),
				getResources().getString(R.string.shoutcut_key_str_02),
				getResources().getString(R.string.shoutcut_key_str_03),
				getResources().getString(R.string.shoutcut_key_str_04),
				getResources().getString(R.string.shoutcut_key_str_05),
				getResources().getString(R.string.shoutcut_key_str_06),
				getResources().getString(R.string.shoutcut_key_str_07),
				getResources().getString(R.string.shoutcut_key_str_08),
				getResources().getString(R.string.shoutcut_key_str_09),
				getResources().getString(R.string.shoutcut_key_str_10),
				getResources().getString(R.string.shoutcut_key_str_11),
				getResources().getString(R.string.shoutcut_key_str_12), };
		
		// Holds the index strings "0" up to "11", one per title.
		Pos=new String[title.length];
		for(int i=0;i<title.length;i++){
			Pos[i]=i+"";
		}
		
		for (int i = 0; i < title.length; i++) {
			Item r = new Item();
			r.title = title[i];
			ItemListStr.add(r);
		}
		
		
		String shutcuts=SharedPrefUtil.getShortKey();
		// For example "0#3#5#7#9#11" splits into six pieces, each parsed and marked true so those
		// rows render checked; a piece that is not an integer makes parseInt throw.
		String[] arr=shutcuts.split("#");
		
		for(int i=0;i<arr.length;i++){
			state.put(Integer.parseInt(arr[i]), true);
		}
		
	}

	private void initView() {
		doTitle();

		listView = (ListView) findViewById(R.id.lv);
		adapter = new MyBaseAdapter(this, ItemListStr);
		listView.setAdapter(adapter);

	}

	private void doTitle() {
		((TextView) findViewById(R.id.titlebar_title)).setText("快捷键设置");
		ll_goback = (LinearLayout) findViewById(R.id.titlebar_left_ll);
		ll_goback.setVisibility(View.VISIBLE);
	}

	private void initEvent() {

	}

	/**
	 * Dispatches on the clicked view's id: submit saves the selection, and the title-bar back area
	 * closes with a custom transition.
	 */
	public void onClick(View view) {
		switch (view.getId()) {
		
		case R.id.btn_submit:
			// Saving is accepted only with exactly six entries; any other count just shows a
			// toast.
			if(state.size()!=6){
				toast("请选择6个功能");
			}else{
				doStr();
				
				// For example a sorted all of [0, 2, 3, 5, 7, 11] is written as "0#2#3#5#7#11",
				// the same format initData splits.
				SharedPrefUtil.setShortKey(all.get(0).toString()+"#"+all.get(1).toString()+"#"+all.get(2).toString()+"#"
						+all.get(3).toString()+"#"+all.get(4).toString()+"#"+all.get(5).toString());
				
				toast("设置成功");
				finish();
			}
			break;
		case R.id.titlebar_left_ll:
			finish();
			overridePendingTransition(R.anim.finish_enter,
					R.anim.finish_exit);
			break;

		}
	}

	
	private void doStr() {
		for(Map.Entry<Integer, Boolean> entry:state.entrySet()){
			
			// Values are only ever put as true, so every key in the map is collected.
			if(entry.getValue().equals(true)){
				Object  m=entry.getKey();
				all.add(m);
			}
		}
		
		Collections.sort(all, comparator);
		
		 System.out.println(); 
		 
	}


	private static class ViewHolder {
		TextView tv;
		CheckBox cb;
	}

	public class MyBaseAdapter extends BaseAdapter {//基础适配器的使用

		Context mContext;
		List<Item> data;

		/**
		 * 初始化适配器参数
		 * 
		 * @param context 上下文
		 * @param data 数据
		 */
		MyBaseAdapter(Context context, List<Item> data) {
			mContext = context;
			this.data = data;
		}

		/**
		 * 获取项数
		 */
		@Override
		public int getCount() {
			return data.size();
		}

		/**
		 * 获取项
		 * 
		 * @param position
		 */
		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		/**
		 * 获取项的id
		 * 
		 * @param position
		 */
		@Override
		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View convertView,
				ViewGroup parent) {

			// Recycles convertView through the ViewHolder tag, so the checkbox is set from state
			// on every bind; otherwise a reused row would keep the previous row's check.
			ViewHolder holder = null;

			Item r = (Item) getItem(position);

			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.item_shortcut_key, null);
				holder = new ViewHolder();
				holder.tv = (TextView) convertView.findViewById(R.id.item_tv);
				holder.cb = (CheckBox) convertView.findViewById(R.id.item_cb);
				
				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();

			}
			
			if(position==0){
				convertView.setVisibility(View.VISIBLE);
			}
			
			holder.tv.setText(r.title);
			holder.cb.setChecked(state.get(position)==null?false:true);
			final ViewHolder finalHolder=holder;
			// The listener is replaced on every bind so the captured position matches the row now
			// shown.
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					if (finalHolder.cb.isChecked()) {
						finalHolder.cb.setChecked(false);
						state.remove(position);
					} else {
						// A tap on a seventh row only shows a toast and leaves its box unchecked.
						if(state.size()==6){
							toast("最多6项");
						}else{
							finalHolder.cb.setChecked(true);
							state.put(position, true);
						}
					}
					
				}
			});
			
			return convertView;

		}

	}

	/**
	 * One checklist row; title is the text shown next to the checkbox.
	 */
	public static class Item {

		public String title;
		public String pos;
		
	}

}

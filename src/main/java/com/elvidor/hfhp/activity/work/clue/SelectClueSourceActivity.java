/*
 * Returns one clue source picked from a fixed list of ten to the screen that opened it. onCreate
 * pairs the key and val arrays index by index into JsonUtil.Item entries, and DialogSelectAdapter
 * renders those entries. Tapping a row puts that entry's key and val into the result Intent, sets
 * RESULT_OK and closes the screen.
 */
package com.elvidor.hfhp.activity.work.clue;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elvidor.hfhp.R;
import com.elvidor.hfhp.adapter.DialogSelectAdapter;
import com.elvidor.hfhp.application.BaseActivity;
import com.elvidor.hfhp.util.ActivityUtil;
import com.elvidor.hfhp.util.JsonUtil;

import java.util.ArrayList;

/**
 * 线索来源选择: the chosen source goes back to the caller as "key" and "val".
 */
public class SelectClueSourceActivity extends BaseActivity {

	private LinearLayout ll_goback;
	private TextView tv_title;
	private ListView lv;
	/**
	 * Filled once in onCreate. The click listener reads it by row position, so its order has to
	 * match the adapter's rows.
	 */
	private ArrayList<JsonUtil.Item> list = new ArrayList<JsonUtil.Item>();

	/**
	 * Paired with val by index, so both arrays must keep the same length. For example, index 2
	 * sends back "3" with the label 会议销售.
	 */
	String[] key = { "1", "2", "3", "4", "5", "6", "7", "8", "9", "10" };
	String[] val = { "网络营销", "促销活动", "会议销售", "搜索引擎", "互联网广告", "平面媒体广告",
	        "电视媒体广告", "合作伙伴", "员工介绍", "其他" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_clue_source);

		tv_title = (TextView) findViewById(R.id.titlebar_title);
		tv_title.setText("线索来源");
		ll_goback = (LinearLayout) findViewById(R.id.titlebar_left_ll);
		ll_goback.setVisibility(View.VISIBLE);

		// Runs to key.length and reads val at the same index, so val must be at least as long as
		// key.
		for (int i = 0; i < key.length; i++) {
			JsonUtil.Item item = new JsonUtil.Item();
			item.key = key[i];
			item.val = val[i];
			list.add(item);
		}
		lv = (ListView) findViewById(R.id.lv);
		lv.setAdapter(new DialogSelectAdapter(list, this));
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				intent.putExtra("key", list.get(position).key);
				intent.putExtra("val", list.get(position).val);
				setResult(Activity.RESULT_OK, intent);
				finish();
			}
		});
	}

	/**
	 * Closes through ActivityUtil.finish only when the clicked view is the title bar's back area;
	 * clicks on any other view are ignored.
	 */
	public void onClick(View v) {
		if (v.getId() == R.id.titlebar_left_ll) {
			ActivityUtil.finish(this);
		}
	}
}

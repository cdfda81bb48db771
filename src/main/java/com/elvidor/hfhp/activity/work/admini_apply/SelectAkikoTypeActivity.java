/*
 * Shows a fixed list of labels and returns the tapped one with its code. key, val and title are
 * plain instance fields so that SelectCertifTypeActivity can replace them in an initializer, which
 * runs before onCreate reads them.
 */
package com.elvidor.hfhp.activity.work.admini_apply;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elvidor.hfhp.R;
import com.elvidor.hfhp.application.BaseActivity;
import com.elvidor.hfhp.util.ActivityUtil;

/**选择印章类型*/
public class SelectAkikoTypeActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * key and val are parallel and must have the same length: the tapped position indexes both, so
	 * position 1 returns "2" with 财务章.
	 */
	String[] key = {"1", "2", "3", "4", "5"};
	String[] val = {"公章", "财务章", "法人章", "合同章", "税号章"};
	String title = "印章类型";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_clue_source);
		TextView tv_title = (TextView) findViewById(R.id.titlebar_title);
		tv_title.setText(title);
		LinearLayout ll_goback = (LinearLayout) findViewById(R.id.titlebar_left_ll);
		ll_goback.setVisibility(View.VISIBLE);
		ll_goback.setOnClickListener(this);

		ListView lv = (ListView) findViewById(R.id.lv);
		lv.setAdapter(new ArrayAdapter<String>(this, R.layout.item_data, R.id.item_tv, val));
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				goBace(key[position], val[position]);
			}
		});
	}

	/** Returns the chosen type as "key" and "val" extras with RESULT_OK. */
	private void goBace(String key, String val) {
		Intent intent = new Intent();
		intent.putExtra("key", key);
		intent.putExtra("val", val);
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Only the back area has a handler; other ids fall through.
		case R.id.titlebar_left_ll:
			ActivityUtil.finish(this);
			break;
		}
	}
}

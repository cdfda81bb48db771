/*
 * Loads the industry list once when the screen opens, shows the names in a plain list and returns
 * the tapped row. The ids and names lists are filled together in load, and the adapter is built
 * over names, so a list position indexes both.
 */
package com.elvidor.hfhp.activity.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.elvidor.hfhp.R;
import com.elvidor.hfhp.application.BaseActivity;
import com.elvidor.hfhp.util.ActivityUtil;
import com.elvidor.hfhp.util.JsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 选择行业: the industry list (apis/common/parent-business, rows of id and name); picking one hands
 * its name back as "title" and its id as "code", as SelectCompIndustryActivity02 does for its
 * dictionaries.
 */
public class SelectCompIndustryActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	/**
	 * Parallel to names: entry i of each belongs to the same industry.
	 */
	private final List<String> ids = new ArrayList<String>();
	private final List<String> names = new ArrayList<String>();
	private ListView listView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_comp_industry);
		((TextView) findViewById(R.id.titlebar_title)).setText("选择行业");
		LinearLayout ll_goback = (LinearLayout) findViewById(R.id.titlebar_left_ll);
		ll_goback.setVisibility(View.VISIBLE);
		listView = (ListView) findViewById(R.id.lv);
		listView.setOnItemClickListener(this);
		load();
	}

	public void onClick(View v) {
		if (v.getId() == R.id.titlebar_left_ll) {
			ActivityUtil.finish(this);
		}
	}

	private void load() {
		new AsyncHttpClient().get("http://app.company.example/apis/common/parent-business", new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				try {
					JSONObject json = new JSONObject(new String(arg2));
					// On a rejected response JsonUtil shows the server's message and the list
					// stays empty.
					if (JsonUtil.isSuccess(json)) {
						JSONArray result = json.getJSONArray("result");
						// A row missing its id or name key throws into the catch below before the
						// adapter is set, so nothing is shown.
						for (int i = 0; i < result.length(); i++) {
							ids.add(result.getJSONObject(i).getString("id"));
							names.add(result.getJSONObject(i).getString("name"));
						}
						// The adapter is set only after every row is added.
						listView.setAdapter(new ArrayAdapter<String>(SelectCompIndustryActivity.this,
								android.R.layout.simple_list_item_1, names));
					} else {
						JsonUtil.toastWrongMsg(SelectCompIndustryActivity.this, json);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
				// Network failures show a toast and leave the list empty.
				toast("请检查网络");
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent();
		// Because ids and names were filled in step, the same position gives the matching name and
		// id.
		intent.putExtra("title", names.get(position));
		intent.putExtra("code", ids.get(position));
		setResult(RESULT_OK, intent);
		finish();
	}
}

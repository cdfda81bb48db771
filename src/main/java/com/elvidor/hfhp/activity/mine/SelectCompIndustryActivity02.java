/*
 * Lets the user pick one entry from a server-supplied dictionary list and hands the choice back to
 * the calling screen. The "type" intent extra picks both the title and the dictionary id
 * requested. load fetches the list and builds MyBaseAdapter over it. Each row's click calls
 * goBace, which returns that entry's val and key as the result and closes the screen.
 */
package com.elvidor.hfhp.activity.mine;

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

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.elvidor.hfhp.R;
import com.elvidor.hfhp.application.BaseActivity;
import com.elvidor.hfhp.util.ActivityUtil;
import com.elvidor.hfhp.util.JsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class SelectCompIndustryActivity02 extends BaseActivity {
	private List<JsonUtil.Item> ItemListStr = new ArrayList<JsonUtil.Item>();
	private LinearLayout ll_goback;
	private ListView listView;
	/**
	 * Overwritten in onCreate by the "type" extra, which is null when the caller sets none; only
	 * "0" and "1" are handled anywhere here.
	 */
	String type = "0";	
	private MyBaseAdapter adapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_comp_industry);
		type = getIntent().getStringExtra("type");
		initView();
		initEvent();
		load();
	}

	private void initView() {
		doTitle();
		listView = (ListView) findViewById(R.id.lv);
	}

	private void doTitle() {
		TextView tv_title = (TextView) findViewById(R.id.titlebar_title);
		// Comparing the literal against type keeps a null extra from throwing; any value other
		// than "0" or "1" leaves the title text as the layout sets it.
		if("0".equals(type)){
			tv_title.setText("机构类型");
		}else if("1".equals(type)){
			tv_title.setText("组织类型");
		}
		ll_goback = (LinearLayout) findViewById(R.id.titlebar_left_ll);
		ll_goback.setVisibility(View.VISIBLE);
	}

	private void initEvent() {
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebar_left_ll:
			ActivityUtil.finish(this);
			break;
		}
	}
	
	public void load(){
		AsyncHttpClient client = new AsyncHttpClient();
			RequestParams params = new RequestParams();
			// Type "0" asks for dictionary id 53 and "1" for id 52; any other type sends the
			// request with no id parameter.
			if("0".equals(type)){
				params.put("id", "53");
			}else if("1".equals(type)){
				params.put("id", "52");
			}
			client.get("http://app.company.example/apis/common/dictionary-list", params, new AsyncHttpResponseHandler() {

				@Override
				public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
					try {
						JSONObject json = new JSONObject(new String(arg2));
						if (JsonUtil.isSuccess(json)) {
							// The parsed list replaces the field and a fresh adapter is built on
							// it, so each successful load fully replaces what the list shows.
							ItemListStr = JsonUtil.parse(json
									.getString("result"));
							adapter = new MyBaseAdapter(
									SelectCompIndustryActivity02.this, ItemListStr);
							listView.setAdapter(adapter);
						}

					} catch (Exception e) {
						// A malformed body or a missing "result" key is only logged, leaving the
						// list as it was.
						e.printStackTrace();
					}

				}

				
				// A network failure is ignored, so the list stays as it was, which is empty on the
				// first load.
				@Override
				public void onFailure(int arg0, Header[] arg1, byte[] arg2,
						Throwable arg3) {

				}

			});
	}
	
	/**
	 * Returns the chosen entry to the caller with RESULT_OK, its display text under "title" and
	 * its key under "code", then closes this screen.
	 */
	private void goBace(String val, String key) {
		Intent intent = new Intent();
		intent.putExtra("title", val);
		intent.putExtra("code", key);
		setResult(RESULT_OK, intent);
		finish();
	}

	public class MyBaseAdapter extends BaseAdapter {

		Context mContext;
		List<JsonUtil.Item> data;

		MyBaseAdapter(Context context, List<JsonUtil.Item> data) {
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
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final JsonUtil.Item item = (JsonUtil.Item) getItem(position);
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.item_shortcut_key, null);
				holder = new ViewHolder();
				holder.tv = (TextView) convertView.findViewById(R.id.item_tv);
				holder.cb = (CheckBox) convertView.findViewById(R.id.item_cb);
				// The checkbox in the shared row layout is hidden because a tap returns at once
				// rather than toggling a choice.
				holder.cb.setVisibility(View.GONE);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			if(position==0){
				convertView.setVisibility(View.VISIBLE);
			}
			holder.tv.setText(item.val);
			// The listener is set on every bind, not only on inflation, so a recycled row reports
			// the item it currently shows rather than the one it was first built for.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					goBace(item.val,item.key);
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

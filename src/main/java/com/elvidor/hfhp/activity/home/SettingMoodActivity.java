/*
 * Shows a fixed list of eight status messages, each paired with a numeric code, and sends the
 * tapped row's code to the server. onCreate finds the views, then initData pairs the key and val
 * arrays by index into Item objects and binds them through MyAdapter. Each row's click listener
 * calls submit. On a success response, submit stores the message through SharedPrefUtil and
 * finishes with RESULT_OK; any other outcome dismisses the progress dialog and leaves the screen
 * open.
 */
package com.elvidor.hfhp.activity.home;

import android.app.ProgressDialog;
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

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.elvidor.hfhp.R;
import com.elvidor.hfhp.application.BaseActivity;
import com.elvidor.hfhp.util.ActivityUtil;
import com.elvidor.hfhp.util.JsonUtil;
import com.elvidor.hfhp.util.SharedPrefUtil;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONObject;

public class SettingMoodActivity extends BaseActivity {
	
	/**
	 * Codes are the index strings "0" to "7". KEY_n pairs with VAL_n only by position in the key
	 * and val arrays, and the code is what submit sends as work_status.
	 */
	public static final String KEY_01 = "0";
	public static final String KEY_02 = "1";
	public static final String KEY_03 = "2";
	public static final String KEY_04 = "3";
	public static final String KEY_05 = "4";
	public static final String KEY_06 = "5";
	public static final String KEY_07 = "6";
	public static final String KEY_08 = "7";
	
	
	
	/**
	 * Display texts shown as list rows; the chosen one is saved locally only after the server
	 * accepts the matching code.
	 */
	public static final String VAL_01 = "努力加班中...";
	public static final String VAL_02 = "为公司奔波于各城市中...";
	public static final String VAL_03 = "外出办事，一会回来";
	public static final String VAL_04 = "生病请假休息中...";
	public static final String VAL_05 = "休假中，请勿扰";
	public static final String VAL_06 = "正在认真工作中...";
	public static final String VAL_07 = "主人呼呼大睡中...";
	public static final String VAL_08 = "正在约会中...";
	
	/** viewbegin **/
	private TextView tv_title;
	private ListView lv;
	private LinearLayout ll_goback;

	/** viewend **/

	/** adapterbegin **/
	private MyAdapter adapter;

	/** adapterend **/

	private void initView() {
		doTitle();
		lv = (ListView) this.findViewById(R.id.lv);
	}

	private void doTitle() {
		tv_title = (TextView) findViewById(R.id.titlebar_title);
		tv_title.setText("心情");
		ll_goback = (LinearLayout) findViewById(R.id.titlebar_left_ll);
		ll_goback.setVisibility(View.VISIBLE);
	}

	private ArrayList<Item> list = new ArrayList<Item>();
	/**
	 * Both arrays must keep the same order, and val must be at least as long as key, because
	 * initData indexes both with the same i.
	 */
	String[] key = { KEY_01, KEY_02, KEY_03, KEY_04, KEY_05, KEY_06, KEY_07, KEY_08 };
	String[] val = { VAL_01, VAL_02, VAL_03, VAL_04, VAL_05, VAL_06, VAL_07, VAL_08 };

	/**
	 * Appends to list without clearing it, so a second call would show every row twice.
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
	
	/**
	 * Hands the chosen pair back to the caller as "key" and "val" extras with RESULT_OK, then
	 * closes the screen.
	 */
	private void goBace(String key, String val) {
		Intent it = new Intent();
		it.putExtra("key", key);
		it.putExtra("val", val);
		setResult(RESULT_OK, it);
		finish();
	}

	private void initEvent() {
	}
	
	private void submit(final String key, final String val) {
		
		AsyncHttpClient client = new AsyncHttpClient();
		// Timeout is in milliseconds, so a request stalled past 5 seconds ends in onFailure and
		// shows the network toast.
		client.setTimeout(5000);
		RequestParams params = new RequestParams();
		
		params.put("user_id", SharedPrefUtil.getUserID());
		params.put("company_id", SharedPrefUtil.getCompID());
		params.put("work_status", key);
		
		// The dialog is dismissed in both callbacks, so it stays up until the request ends either
		// way.
		final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
		client.get("http://app.example-host.example/apis/common/change-status", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				dlg.dismiss();
				JSONObject obj;
				try {
					obj = new JSONObject(new String(responseBody));
					// A response that parses but is not a success per JsonUtil.isSuccess, or that
					// fails to parse, only closes the dialog, with no message shown.
					if (JsonUtil.isSuccess(obj)) {
						SharedPrefUtil.setMood(val);
						// This result carries no extras, so the caller learns only that the status
						// changed; the new text is read back from SharedPrefUtil.
						setResult(RESULT_OK);
						ActivityUtil.finish(SettingMoodActivity.this);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				dlg.dismiss();
				toast("请检查网络");
			}
		});
		
	} 

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_clue_source);
		initView();
		initEvent();
		// Must run after initView, because it sets the adapter on lv, which initView looks up.
		initData();
	}

	/**
	 * Closes the screen for the title-bar back area; any other view id is ignored.
	 */
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.titlebar_left_ll:
			ActivityUtil.finish(this);
			break;
		default:
			break;
		}
	}

	public static class Item {
		public String key;
		public String val;
	}

	public class MyAdapter extends BaseAdapter {

		private ArrayList<Item> mItemList = null;

		private Context mContext;

		public MyAdapter(ArrayList<Item> itemList, Context c) {
			this.mItemList = itemList;
			this.mContext = c;
		}

		public void update(ArrayList<Item> itemList) {
			this.mItemList = itemList;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {

			// A null list yields zero rows instead of a NullPointerException.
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

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// Unlike getCount, this dereferences mItemList without a null check.
			final Item item = mItemList.get(position);
			final ViewHolder holder;
			// Inflates and caches the child views only for a new row; recycled rows reuse the
			// ViewHolder stored in the tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.item_data, null);
				holder.ll = (LinearLayout) convertView.findViewById(R.id.item_ll);
				holder.tv = (TextView) convertView.findViewById(R.id.item_tv);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.tv.setText(item.val);

			// The listener is replaced on every bind, so a recycled row submits the item now at
			// its position, not the one it displayed before.
			holder.ll.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					submit(item.key, item.val);
				}
			});

			return convertView;
		}
	}

	private static class ViewHolder {
		LinearLayout ll;
		TextView tv;
	}
}

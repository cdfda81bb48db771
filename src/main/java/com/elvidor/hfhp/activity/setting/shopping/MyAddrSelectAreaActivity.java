/*
 * Lets the user pick one area from a list supplied by the server and returns the choice to the
 * caller. The caller passes id, title and address: title labels the screen, id selects which list
 * load requests, and address is the text built so far. load parses the reply into key/value Items,
 * drops the first entry and shows the rest. Tapping a row calls goBace, which returns the row's
 * key, its value and the address with the value appended, then finishes.
 */
package com.elvidor.hfhp.activity.setting.shopping;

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
import com.elvidor.hfhp.util.JsonUtil.Item;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONObject;

public class MyAddrSelectAreaActivity extends BaseActivity {

	private TextView tv_title;
	private LinearLayout ll_goback;

	private ListView lv;
	private MyAdapter adapter;
	/**
	 * Replaced as a whole by load; the adapter keeps its own reference to the list it was given.
	 */
	private ArrayList<JsonUtil.Item> list = new ArrayList<JsonUtil.Item>();
	String id = "";
	String title = "";
	String address = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_clue_source);
		id = getIntent().getStringExtra("id");
		title = getIntent().getStringExtra("title");
		address = getIntent().getStringExtra("address");
		initView();
		load();
	}

	private void initView() {
		doTitle();
		lv = (ListView) findViewById(R.id.lv);
	}

	private void doTitle() {
		tv_title = (TextView) findViewById(R.id.titlebar_title);
		tv_title.setText(title);
		ll_goback = (LinearLayout) findViewById(R.id.titlebar_left_ll);
		ll_goback.setVisibility(View.VISIBLE);
	}

	private void load() {
		AsyncHttpClient client = new AsyncHttpClient();
		client.setTimeout(5000);
		RequestParams params = new RequestParams();
		params.put("id", id);

		final ProgressDialog dlg = ProgressDialog.show(MyAddrSelectAreaActivity.this, "", "请稍等");
		client.get("http://app.mall.example/apis/shop/shop-goods/area-list", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				dlg.dismiss();
				try {
					JSONObject result = new JSONObject(new String(responseBody));
					if (JsonUtil.isSuccess(result)) {
						list = (ArrayList<Item>) JsonUtil.parse(result.getString("result"));
						// The first parsed entry is dropped before display. An empty list makes
						// remove(0) throw, which is caught below, and no adapter is set.
						list.remove(0);
						adapter = new MyAdapter(list, MyAddrSelectAreaActivity.this);
						lv.setAdapter(adapter);
					} else

						JsonUtil.toastWrongMsg(MyAddrSelectAreaActivity.this,result);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				dlg.dismiss();
				toast("请检查网络");
			}
		});

	}

	public class MyAdapter extends BaseAdapter {
		private ArrayList<Item> mItemList;// 源数据列表
		private Context mContext;

		public MyAdapter(ArrayList<Item> list, Context context) {
			mItemList = list;
			mContext = context;
		}

		/**
		 * Swaps in a new backing list and redraws the rows.
		 */
		public void update(ArrayList<Item> list) {
			mItemList = list;
			this.notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			// A null list reports zero rows instead of throwing.
			if (mItemList != null) {
				return mItemList.size();
			}
			return 0;
		}

		@Override
		public Object getItem(int pos) {
			if (mItemList != null) {
				return mItemList.get(pos);
			}
			return null;
		}

		@Override
		public long getItemId(int pos) {
			return pos;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final Item item = mItemList.get(position);
			ViewHolder holder;
			View view = null;
			if (convertView == null) {
				holder = new ViewHolder();
				view = LayoutInflater.from(mContext).inflate(R.layout.item_data, null);
				holder.ll = (LinearLayout) view.findViewById(R.id.item_ll);
				holder.tv = (TextView) view.findViewById(R.id.item_tv);
				view.setTag(holder);
			} else {
				view = convertView;
				holder = (ViewHolder) view.getTag();
			}

			holder.tv.setText(item.val);
			
			// A new listener is attached on every bind, so the captured item always matches the
			// row's current position, recycled rows included.
			holder.ll.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Builds the full address by appending the value, e.g. address ProvinceA with
					// val CityB gives ProvinceACityB.
					goBace(item.key, item.val,address+item.val);
				}
			});

			return view;
		}

	}

	private static class ViewHolder {
		TextView tv;
		LinearLayout ll;
	}

	/**
	 * Returns the choice as RESULT_OK with extras key, val and address, then closes this screen.
	 */
	private void goBace(String key, String val,String address) {
		Intent intent = new Intent();
		intent.putExtra("key", key);
		intent.putExtra("val", val);
		intent.putExtra("address", address);
		setResult(RESULT_OK, intent);
		finish();
	}

	/**
	 * Only the title bar's back area is handled.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebar_left_ll:
			ActivityUtil.finish(this);
			break;
		default:
			break;
		}
	}

}

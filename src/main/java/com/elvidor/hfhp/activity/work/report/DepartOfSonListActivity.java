/*
 * Shows the sub-departments of the current company and user, fetched from the server, and hands
 * the tapped one back to the activity that started it. onCreate binds the views and then calls
 * load. load sends a GET with company_id and user_id from SharedPrefUtil, parses the "result"
 * array into Item objects and attaches a MyAdapter built on them. Tapping a row calls goBace,
 * which returns the item's id and name as extras with RESULT_OK. The back button also returns
 * RESULT_OK, but with no intent.
 */
package com.elvidor.hfhp.activity.work.report;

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
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.elvidor.hfhp.R;
import com.elvidor.hfhp.application.BaseActivity;
import com.elvidor.hfhp.util.JsonUtil;
import com.elvidor.hfhp.util.SharedPrefUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class DepartOfSonListActivity extends BaseActivity implements View.OnClickListener{

	private TextView tv_title;
	private LinearLayout ly_left_back;
	private ListView lv;
	private MyAdapter adapter;
	/**
	 * Replaced by the parsed list on each successful load. The initial empty list is never given
	 * to an adapter.
	 */
	List<Item> mList = new ArrayList<Item>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_protype_list);

		initView();
		load();
	}

	private void initView(){
		tv_title = (TextView)findViewById(R.id.titlebar_title);
		tv_title.setText("子部门列表");
		ly_left_back = (LinearLayout)findViewById(R.id.titlebar_left_ll);
		ly_left_back.setVisibility(View.VISIBLE);
		lv = (ListView) findViewById(R.id.lv);
		ly_left_back.setOnClickListener(this);
	}

	private void load() {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams param = new RequestParams();
		param.put("company_id", SharedPrefUtil.getCompID());
		param.put("user_id", SharedPrefUtil.getUserID());

		// Both callbacks dismiss the dialog before anything else, so it closes even if parsing
		// later throws.
		final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
		client.get("http://app.example/apis/common/get-son-department", param, new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						dlg.dismiss();
						try {
							JSONObject object = new JSONObject(new String(responseBody));
							// On a server-side failure the server's message is toasted and no
							// adapter is set. Malformed JSON or a missing "result" key is caught
							// below and only printed, so the list stays blank.
							if (JsonUtil.isSuccess(object)) {
							    mList = JSON.parseArray(object.getString("result"), Item.class);
								adapter = new MyAdapter(mList,DepartOfSonListActivity.this);
								lv.setAdapter(adapter);
							}else {
								JsonUtil.toastWrongMsg(DepartOfSonListActivity.this, object);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
										  byte[] responseBody, Throwable error) {
						dlg.dismiss();
						Toast.makeText(DepartOfSonListActivity.this, "请检查网络", Toast.LENGTH_SHORT).show();
					}
				});
	}

	/**
	 * fastjson fills these public fields by matching the JSON keys id and name.
	 */
	public static class Item {
		public String id;
		public String name;
	}

	/**
	 * The caller reads the id as extra "key" and the name as extra "val".
	 * Fragment_ReportReceived02 handles this under request code 400.
	 */
	private void goBace(String key,String val){
		Intent intent = new Intent();
		intent.putExtra("key",key);
		intent.putExtra("val",val);
		setResult(RESULT_OK,intent);
		finish();
	}
	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.titlebar_left_ll:
			// No data intent is attached, so a caller that checks data for null, as the fragment's
			// code 400 branch does, leaves its department choice unchanged.
			setResult(RESULT_OK);
			finish();
			break;
		default:
			break;
		}

	}
	/**
	 * Caches the row's container and text view in the row's tag, so recycled rows skip
	 * findViewById.
	 */
	private static class ViewHolder {
		LinearLayout ll;
		TextView tv;

	}

	public class MyAdapter extends BaseAdapter {
		private List<Item> mItemList;
		private Context mContext;

		public MyAdapter(List<Item> list, Context c) {
			mItemList = list;
			mContext = c;
		}

		public void update(ArrayList<Item> itemlist) {
			mItemList = itemlist;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			// A null list is shown as zero rows rather than throwing.
			return (mItemList != null) ? mItemList.size() : 0;
		}

		@Override
		public Object getItem(int arg0) {
			return (mItemList != null) ? mItemList.get(arg0) : null;
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int pos, View v, ViewGroup arg2) {
			final Item item = mItemList.get(pos);
			ViewHolder viewHolder;
			if (v == null) {
				viewHolder = new ViewHolder();
				v = LayoutInflater.from(mContext).inflate(R.layout.item_data, null);
				viewHolder.ll = (LinearLayout) v.findViewById(R.id.item_ll);
				viewHolder.tv = (TextView) v.findViewById(R.id.item_tv);
				v.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) v.getTag();
			}
			viewHolder.tv.setText(item.name);

			// The listener is set again on every bind, so a recycled row reports the item now
			// shown in it, not the one it was first inflated for.
			viewHolder.ll.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					goBace(item.id,item.name);
				}
			});
			return v;
		}

	}
}

/*
 * Lists the positions of one department, whose id arrives as the "id" extra, and returns the
 * chosen position to the caller. onCreate reads the id, sets up the title bar, then load fetches
 * the list and binds a new MyAdapter to it. Tapping a row calls goBace, which returns the position
 * id and name as "key" and "val" extras with RESULT_OK and finishes. The back button also finishes
 * with RESULT_OK, but without any data.
 */
package com.elvidor.hfhp.activity.work.approval.personal;

import android.app.ProgressDialog;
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

public class PositionListActivity extends BaseActivity implements
		View.OnClickListener {
	private TextView tv_title;// titlebar标题
	private LinearLayout ly_left_back;// titlebar左侧按钮
	private ListView lv;
	private MyAdapter adapter;
	List<Item> mList = new ArrayList<Item>();
	/**
	 * Department id sent with the request; getStringExtra returns null when the extra is missing.
	 */
	private String id = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_protype_list);
		id = getIntent().getStringExtra("id");
		initView();
		load();
	}

	/** 初始化 */
	private void initView() {
		tv_title = (TextView) findViewById(R.id.titlebar_title);
		tv_title.setText("岗位列表");
		ly_left_back = (LinearLayout) findViewById(R.id.titlebar_left_ll);
		ly_left_back.setVisibility(View.VISIBLE);
		lv = (ListView) findViewById(R.id.lv);
		ly_left_back.setOnClickListener(this);
	}

	/** 岗位列表请求 */
	private void load() {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("company_id",SharedPrefUtil.getCompID()
				);
		params.put("user_id", SharedPrefUtil.getUserID());
		params.put("department_id", id);
		final ProgressDialog dlg = ProgressDialog.show(this, "",
				"请稍等");
		client.get("http://app.example/apis/move-job-apply/position-list",
				params, new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						dlg.dismiss();
						try {
							JSONObject json = new JSONObject(new String(
									responseBody));
							if (JsonUtil.isSuccess(json)) {
								// Here "result" is parsed directly as the array; each successful
								// load replaces mList and binds a new adapter.
								mList = JSON.parseArray(
										json.getString("result"),
												Item.class);
								adapter = new MyAdapter(mList,
										PositionListActivity.this);
								lv.setAdapter(adapter);
							} else {
								// Non-success replies are shown through JsonUtil's toast instead
								// of updating the list.
								JsonUtil.toastWrongMsg(
										PositionListActivity.this, json);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						dlg.dismiss();
						Toast.makeText(PositionListActivity.this, "请检查网络",
								Toast.LENGTH_SHORT).show();
					}
				});
	}

	/** 返回上级页面 */
	private void goBace(String key, String val) {
		Intent intent = new Intent();
		intent.putExtra("key", key);
		intent.putExtra("val", val);
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.titlebar_left_ll:
			// The result is RESULT_OK but carries no Intent, so a caller reading extras must
			// handle null data.
			setResult(RESULT_OK);
			finish();
			break;
		}
	}

	/**
	 * fastjson fills these public fields from the JSON keys of the same names.
	 */
	public static class Item {
		public String position_id;// 岗位id
		public String position_name;// 岗位名称
	}

	private static class ViewHolder {
		LinearLayout ll;
		TextView tv;
		ImageView item_img;
	}

	public class MyAdapter extends BaseAdapter {
		private List<Item> mItemList;// 条目数据并关联
		private Context mContext;// 上下文

		public MyAdapter(List<Item> mItemList, Context mContext) {
			this.mItemList = mItemList;
			this.mContext = mContext;
		}

		/**
		 * Accepts only an ArrayList, although the constructor accepts any List.
		 */
		public void update(ArrayList<Item> mItemList) {
			this.mItemList = mItemList;
			this.notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			// 不验空会在没有数据时抛出空指针异常--这里只返回数据的个数 不要+1
			if (mItemList != null) {
				return mItemList.size();
			} else {
				return 0;
			}
		}

		@Override
		public Object getItem(int position) {
			// 验空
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
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder mHolder;
			// Reads mItemList directly, unlike getItem, so it relies on getCount having returned 0
			// for a null list.
			final Item item = mItemList.get(position);
			// 优化
			if (convertView == null) {
				mHolder = new ViewHolder();
				// 根据布局文件获取View对象
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.item_data, null);
				// 从容器中获取控件
				mHolder.ll = (LinearLayout) convertView
						.findViewById(R.id.item_ll);
				mHolder.tv = (TextView) convertView.findViewById(R.id.item_tv);
				mHolder.item_img = (ImageView) convertView
						.findViewById(R.id.item_img);
				// 将容器设置进View
				convertView.setTag(mHolder);
			} else {
				// 从View中取出容器
				mHolder = (ViewHolder) convertView.getTag();
			}
			// The row layout's image is not used in this list, so it is always hidden.
			mHolder.item_img.setVisibility(View.GONE);
			// 给列表控件赋值
			mHolder.tv.setText(item.position_name);
			// 添加监听
			mHolder.ll.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					goBace(item.position_id, item.position_name);
				}
			});
			return convertView;
		}
	}
}

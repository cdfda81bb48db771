/*
 * A paged customer picker built on XListView. load fetches page `page` for the stored user and
 * company ids, and paint replaces mList with that page. A pull-up bumps page, and loadMore then
 * appends the next page through paintMore. A pull-down resets page to 1 and reloads from scratch.
 * The list, the page counter and the adapter field are shared between the two requests and the two
 * XListView callbacks. Each row shows the customer's head picture and either the username or the
 * company name, chosen by type. Tapping a row returns the id and the shown name under "key" and
 * "val".
 */
package com.elvidor.hfhp.activity.work.contract;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.elvidor.hfhp.R;
import com.elvidor.hfhp.application.BaseActivity;
import com.elvidor.hfhp.beans.CusBeans;
import com.elvidor.hfhp.util.ActivityUtil;
import com.elvidor.hfhp.util.JsonUtil;
import com.elvidor.hfhp.util.SharedPrefUtil;
import com.elvidor.hfhp.util.XListView;
import com.squareup.picasso.Picasso;
import com.tarena.utils.ImageCircleView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class CustomerListActivity extends BaseActivity implements XListView.IXListViewListener {
	private XListView lv;
	private LinearLayout ll_goback;
	private TextView tv_title;
	String id = "";

	/**
	 * It is created with the activity on the main thread, so the delayed refresh and load-more
	 * runnables run there and may touch the views.
	 */
	private Handler mHandler = new Handler();
	private MyAdapter adapter;
	private List<CusBeans> mList = new ArrayList<CusBeans>();
	/**
	 * The 1-based page number sent as "page" by both load and loadMore; onLoadMore raises it
	 * before loadMore runs, and onRefresh sets it back to 1.
	 */
	int page = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_customer);
		initView();
		initEvent();
		load();
	}

	private void initView() {
		doTitle();
		lv = (XListView) findViewById(R.id.lv);
	}

	private void doTitle() {
		tv_title = (TextView) findViewById(R.id.titlebar_title);
		tv_title.setText("选择客户");
		ll_goback = (LinearLayout) findViewById(R.id.titlebar_left_ll);
		ll_goback.setVisibility(View.VISIBLE);
	}

	private void initEvent() {
		// Enables the pull-up footer, which triggers onLoadMore.
		lv.setPullLoadEnable(true);
		lv.setXListViewListener(this);
	}

	private void load() {
		AsyncHttpClient client = new AsyncHttpClient();
		client.setTimeout(5000);
		RequestParams params = new RequestParams();
		params.put("user_id", SharedPrefUtil.getUserID());
		params.put("company_id", SharedPrefUtil.getCompID());
		params.put("page", page);
		final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
		client.get("https://app.crm-demo.example/apis/crm/customer/custorm-list", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				dlg.dismiss();
				try {
					JSONObject obj = new JSONObject(new String(arg2));
					if (JsonUtil.isSuccess(obj)) {
						List<CusBeans> list = JSONArray.parseArray(obj.getString("result"), CusBeans.class);
						
						paint(list);
					} else {
						JsonUtil.toastWrongMsg(CustomerListActivity.this, obj);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
				dlg.dismiss();
				toast("请检查网络");
			}
		});
	}

	/**
	 * Copies the page into mList after clearing it and wraps mList in a new adapter. For example,
	 * a first page of 10 customers leaves 10 rows.
	 */
	private void paint(List<CusBeans> list) {
		mList.clear();
		for (int i = 0; i < list.size(); i++) {
			mList.add(list.get(i));
		}
		adapter = new MyAdapter(mList, this);
		lv.setAdapter(adapter);
	}

	private void loadMore() {
		AsyncHttpClient client = new AsyncHttpClient();
		client.setTimeout(5000);
		RequestParams params = new RequestParams();
		params.put("user_id", SharedPrefUtil.getUserID());
		params.put("company_id", SharedPrefUtil.getCompID());
		params.put("page", page);
		final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
		client.get("https://app.crm-demo.example/apis/crm/customer/custorm-list", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				dlg.dismiss();
				try {
					JSONObject obj = new JSONObject(new String(arg2));
					if (JsonUtil.isSuccess(obj)) {
						List<CusBeans> list = JSONArray.parseArray(obj.getString("result"), CusBeans.class);
						paintMore(list);
					} else {
						JsonUtil.toastWrongMsg(CustomerListActivity.this, obj);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
				dlg.dismiss();
				toast("请检查网络");
			}
		});
	}

	/**
	 * Appends the new page to the rows already shown: a second page of 10 after a first page of 10
	 * gives 20 rows. It then scrolls to the end, except on page 1. The adapter must already exist
	 * from a successful load(); otherwise update throws, and the catch in onSuccess only prints
	 * the error.
	 */
	private void paintMore(List<CusBeans> list) {
		for (int i = 0; i < list.size(); i++) {
			mList.add(list.get(i));
		}
		if (1 != page) {
			lv.setSelection(lv.getCount());
		}
		// mList is the same list the adapter already wraps, so this call mainly triggers
		// notifyDataSetChanged.
		adapter.update(mList);
	}

	private void goBace(String id, String name) {
		Intent data = new Intent();
		data.putExtra("key", id);
		data.putExtra("val", name);
		setResult(RESULT_OK, data);
		finish();
	}

	/**
	 * Hides both the pull-down and the pull-up indicators of the XListView.
	 */
	private void onLoad() {
		lv.stopRefresh();
		lv.stopLoadMore();
	}

	@Override
	public void onRefresh() {
		// After a 500 ms delay, the refresh resets page to 1 and empties the list before reloading
		// page 1. adapter is assigned only after the first successful load, so there may be none
		// yet.
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				mList.clear();
				page = 1;
				if (adapter != null) adapter.clear();
				load();
				onLoad();
			}
		}, 500);
	}

	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				// The page is advanced before the request is sent, whatever its outcome, so each
				// pull-up asks for the next page after the one last requested.
				page += 1;
				loadMore();
				onLoad();
			}
		}, 500);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebar_left_ll:
			ActivityUtil.finish(this);
			break;
		}
	}

	public class MyAdapter extends BaseAdapter {
		private List<CusBeans> mItemList;
		private Context mContext;

		public MyAdapter(List<CusBeans> mItemList, Context context) {
			super();
			this.mItemList = mItemList;
			this.mContext = context;
		}

		public void update(List<CusBeans> mItemList) {
			this.mItemList = mItemList;
			notifyDataSetChanged();
		}

		/**
		 * The wrapped list is the activity's mList itself, so this empties the same list. It
		 * notifies through the activity's adapter field, which points at this adapter whenever
		 * onRefresh calls it.
		 */
		public void clear() {
			mItemList.clear();
			adapter.notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			if (mItemList != null)
				return mItemList.size();
			return 0;
		}

		@Override
		public Object getItem(int arg0) {
			if (mItemList != null)
				return mItemList.get(arg0);
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int pos, View v, ViewGroup arg2) {
			ViewHolder holder;
			final CusBeans data = mItemList.get(pos);
			if (v == null) {
				holder = new ViewHolder();
				v = LayoutInflater.from(mContext).inflate(R.layout.item_select_customer, null);
				holder.ll = (LinearLayout) v.findViewById(R.id.item_ll);
				holder.tv = (TextView) v.findViewById(R.id.item_tv);
				holder.imgHead = (ImageCircleView) v.findViewById(R.id.item_imgHead);
				holder.img = (ImageView) v.findViewById(R.id.item_img);
				v.setTag(holder);
			} else {
				holder = (ViewHolder) v.getTag();
			}
			// Picasso loads the head picture from the server base address followed by head_pic;
			// binding into a recycled row replaces the image that row showed before.
			holder.imgHead.setVisibility(View.VISIBLE);
			Picasso.with(CustomerListActivity.this).
				load("https://app.crm-demo.example/"+data.getHead_pic())
				.into(holder.imgHead);
			// Type "1" shows the username and any other type shows the company name; the click
			// handler below returns the same name. For example, a type "2" entry shows and returns
			// company_name.
			if ("1".equals(data.getType())) {
				holder.tv.setText(data.getUsername());
			} else {
				holder.tv.setText(data.getCompany_name());
			}

			holder.ll.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if ("1".equals(data.getType())) {
						goBace(data.getId(), data.getUsername());
					} else {
						goBace(data.getId(), data.getCompany_name());
					}
				}
			});

			return v;
		}
	}

	private static class ViewHolder {
		ImageView img;
		LinearLayout ll;
		ImageCircleView imgHead;
		TextView tv;
	}

}

/*
 * Shows one order's details, fetched by the orderID extra. onCreate binds the views and calls
 * load, which requests the order lines from the server. load rebuilds the adapter from them, then
 * setData fills the header from the first line. Server-reported failures go to
 * JsonUtil.toastWrongMsg, and network failures show a toast.
 */
package com.elvidor.hfhp.activity.setting.shopping;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.elvidor.hfhp.R;
import com.elvidor.hfhp.activity.start.OrgArchiteTwoActivity;
import com.elvidor.hfhp.application.BaseActivity;
import com.elvidor.hfhp.beans.ShoppingCarBean;
import com.elvidor.hfhp.util.ActivityUtil;
import com.elvidor.hfhp.util.DateUtil;
import com.elvidor.hfhp.util.JsonUtil;
import com.elvidor.hfhp.util.SharedPrefUtil;
import com.elvidor.hfhp.view.mListView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 订单详情
 */
public class OrderInfoActivity extends BaseActivity {

	/**
	 * Order id from the intent, sent by load as order_id; it must be read before load is called.
	 */
	String orderID = "";
	String needPayCoin = "";

	private TextView tv_title;
	private LinearLayout ll_goback;
	private TextView tv_data;
	private TextView tv_orderID;
	private TextView tv_addr;
	private TextView tv_name;
	private TextView tv_phone;
	private TextView tv_desc;
	private TextView tv_allCoin;
	private mListView lv;
	MyAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_info);
		orderID = getIntent().getStringExtra("orderID");
		initView();
		load();
	}

	/**
	 * Lines of the shown order, replaced by load's result and read by setData.
	 */
	List<ShoppingCarBean> mList = new ArrayList<ShoppingCarBean>();

	private void initData() {
		tv_data.setText(DateUtil.getDateNow("yyyy.MM.dd HH:mm"));
		tv_orderID.setText("NO" + DateUtil.getDateNow("yyyyMMddHHmmss")
				+ SharedPrefUtil.getUserID());
		mList = JSON.parseArray(getIntent().getStringExtra("jsonStr"),
				ShoppingCarBean.class);
		adapter = new MyAdapter(mList, this);
		lv.setAdapter(adapter);
		int tempNum = 0;
		for (int i = 0; i < mList.size(); i++) {
			tempNum += (Integer.parseInt(mList.get(i).getScore()) * Integer.parseInt(mList
					.get(i).getAmount()));
		}
		tv_allCoin.setText(tempNum + "");
	}

	private void initView() {
		doTitle();
		tv_data = (TextView) findViewById(R.id.tv_data);
		tv_allCoin = (TextView) findViewById(R.id.tv_allCoin);
		tv_orderID = (TextView) findViewById(R.id.tv_orderID);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		tv_addr = (TextView) findViewById(R.id.tv_addr);
		tv_desc = (TextView) findViewById(R.id.tv_desc);
		lv = (mListView) findViewById(R.id.lv);
	}

	private void doTitle() {
		tv_title = (TextView) findViewById(R.id.titlebar_title);
		tv_title.setText("订单详情");
		ll_goback = (LinearLayout) findViewById(R.id.titlebar_left_ll);
		ll_goback.setVisibility(View.VISIBLE);
	}

	/**
	 * Sends the user id and order id with a GET. The progress dialog is dismissed on success, on a
	 * parse error and on network failure.
	 */
	private void load() {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("user_id", SharedPrefUtil.getUserID());
		params.put("order_id", orderID);
		final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
		client.get("http://app.shop.example/apis/shop/shop-goods/order-detail", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int i, Header[] headers, byte[] body) {
						dlg.dismiss();
						try {
							JSONObject json = new JSONObject(new String(body));
							if (JsonUtil.isSuccess(json)) {
								// A new adapter is set rather than calling update, so the list
								// shows exactly the returned lines.
								mList = JSON.parseArray(
										json.getString("result"),
										ShoppingCarBean.class);
								adapter = new MyAdapter(mList,
										OrderInfoActivity.this);
								lv.setAdapter(adapter);
								// Runs after mList is replaced because setData reads its first
								// element. An empty result makes get(0) throw, and the catch below
								// logs that.
								setData(json);
							} else {
								// 操作失败的情况下进行的操作
								JsonUtil.toastWrongMsg(OrderInfoActivity.this,
										json);
							}
						} catch (Exception e) {
							dlg.dismiss();
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int i, Header[] headers, byte[] body,
							Throwable throwable) {
						dlg.dismiss();
						toast("请检查网络");
					}
				});
	}

	/**
	 * Fills the header from the first order line: date, total with the coin suffix, order code,
	 * recipient name, phone, address and comment.
	 */
	private void setData(JSONObject json) throws Exception {
		tv_data.setText(mList.get(0).getCreated_at());
		tv_allCoin.setText(mList.get(0).getTotal() + "点币");
		tv_orderID.setText(mList.get(0).getOrder_code());
		tv_name.setText(mList.get(0).getUsername());
		tv_phone.setText(mList.get(0).getMobile());
		tv_addr.setText(mList.get(0).getAddress());
		tv_desc.setText(mList.get(0).getComment());
	}

	public void onClick(View view) {
		switch (view.getId()) {
		// ll_framework opens OrgArchiteTwoActivity, and the title bar's back area closes this
		// screen.
		case R.id.ll_framework:
			ActivityUtil.startActivity(this, OrgArchiteTwoActivity.class);
			break;
		case R.id.titlebar_left_ll:
			ActivityUtil.finish(this);
			break;
		}
	}

	/**
	 * Uses the same row layout as the checkout list. Here quantity and price come from goods_num
	 * and goods_score rather than amount and score.
	 */
	public class MyAdapter extends BaseAdapter {
		private List<ShoppingCarBean> mItemList;
		private Context mContext;

		public MyAdapter(List<ShoppingCarBean> itemList, Context context) {
			mItemList = itemList;
			mContext = context;
		}

		public void update(List<ShoppingCarBean> itemList) {
			mItemList = itemList;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			if (mItemList != null) {
				return mItemList.size();
			} else {
				return 0;
			}
		}

		@Override
		public Object getItem(int i) {
			if (mItemList != null) {
				return mItemList.get(i);
			} else {
				return null;
			}
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(int i, View view, ViewGroup viewGroup) {
			ViewHolder holder;
			// Row data comes straight from mItemList, so getView relies on getCount having
			// reported a non-null list.
			final ShoppingCarBean bean = mItemList.get(i);
			View v = null;
			if (view == null) {
				holder = new ViewHolder();
				v = LayoutInflater.from(mContext).inflate(
						R.layout.item_next_order, null);
				holder.ll = (LinearLayout) v.findViewById(R.id.item_ll);
				holder.img = (ImageView) v.findViewById(R.id.item_img);
				holder.tv_name = (TextView) v.findViewById(R.id.item_tvName);
				holder.tv_coin = (TextView) v
						.findViewById(R.id.item_tvNeedCoin);
				holder.tv_num = (TextView) v.findViewById(R.id.item_tvNum);
				v.setTag(holder);
			} else {
				v = view;
				holder = (ViewHolder) view.getTag();
			}

			Picasso.with(OrderInfoActivity.this)
					.load("http://app.shop.example/uploads/goods/" + bean.getGoods_big_pic())
					.resize(120, 120).into(holder.img);

			holder.tv_name.setText(bean.getGoods_name());
			holder.tv_coin.setText(bean.getGoods_score() + "点币");
			holder.tv_num.setText("×" + bean.getGoods_num());
			holder.ll.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {

				}
			});
			return v;
		}
	}

	private static class ViewHolder {
		LinearLayout ll;
		ImageView img;
		TextView tv_name;
		TextView tv_coin;
		TextView tv_num;
	}

}

/*
 * Shows the checkout screen for the items passed in as JSON, lets the user choose a delivery
 * address and submits the order. onCreate reads the flag extra. It then builds the row list, the
 * order total and the posted cart JSON from the jsonStr extra, wires the submit button and fetches
 * the user's addresses to show a default one. submit later reads the fields jsonStr, num and
 * addressID. On success it opens OrderCompleteActivity, sends two broadcasts and finishes with
 * RESULT_OK. A newly picked address comes back through onActivityResult under request code 200.
 */
package com.elvidor.hfhp.activity.setting.shopping;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.elvidor.hfhp.R;
import com.elvidor.hfhp.application.BaseActivity;
import com.elvidor.hfhp.beans.MyAddressBean;
import com.elvidor.hfhp.beans.ShoppingCarBean;
import com.elvidor.hfhp.util.ActivityUtil;
import com.elvidor.hfhp.util.JsonUtil;
import com.elvidor.hfhp.util.SharedPrefUtil;
import com.elvidor.hfhp.view.mListView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class NextOrderActivity extends BaseActivity {

	String needPayCoin = "";
	/**
	 * Id of the chosen address. It stays empty until loadAddr finds a default or the picker
	 * returns one, and the submit button refuses to post while it is empty.
	 */
	String addressID = "";
	/**
	 * Only the value "1" uses each item's own amount. Any other value, including a missing extra,
	 * treats every item as quantity one.
	 */
	String flag = "";

	private TextView tv_title;
	private LinearLayout ll_goback;
	private TextView tv_addr;
	private TextView tv_name;
	private TextView tv_phone;
	private TextView tv_submit;
	private LinearLayout ll_addr;
	private LinearLayout ll_selectAddr;
	private TextView tv_allCoin;
	private mListView lv;
	MyAdapter adapter;
	private EditText et_desc;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_next_order);
		flag = getIntent().getStringExtra("flag");
		// Views must be bound first, because initData writes to lv and tv_allCoin and loadAddr's
		// callback writes to the address views.
		initView();
		initData();
		initEvent();
		loadAddr();
	}

	List<ShoppingCarBean> mList = new ArrayList<ShoppingCarBean>();
	/**
	 * Serialized list of Item entries built by initData and posted as cartInfo.
	 */
	String jsonStr = "";
	/**
	 * Order total in coins, computed by initData and posted as total.
	 */
	int num = 0;

	private void initData() {
		// The items arrive as a JSON array of ShoppingCarBean in the jsonStr extra. Later,
		// Integer.parseInt throws NumberFormatException if a score or amount is not numeric.
		mList = JSON.parseArray(getIntent().getStringExtra("jsonStr"),
				ShoppingCarBean.class);
		adapter = new MyAdapter(mList, this);
		lv.setAdapter(adapter);
		num = 0;
		List<Item> list = new ArrayList<>();
		for (int i = 0; i < mList.size(); i++) {
			Item item = new Item();
			item.id = mList.get(i).getId();
			// With flag "1" the total is the sum of score times amount. For example, scores 10 and
			// 5 with amounts 2 and 3 give 10*2 + 5*3 = 35.
			if ("1".equals(flag)) {
				item.amount = mList.get(i).getAmount();
				num += Integer.parseInt(mList.get(i).getScore())
						* Integer.parseInt(mList.get(i).getAmount());
			} else {
				item.amount = "1";
				num = Integer.parseInt(mList.get(0).getScore());
			}
			list.add(item);
		}
		tv_allCoin.setText("总计" + num + "点币");
		// Only the id and amount of each item go into the posted cart JSON.
		jsonStr = JSON.toJSONString(list);
	}

	private void initView() {
		doTitle();
		tv_allCoin = (TextView) findViewById(R.id.tv_allCoin);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		tv_addr = (TextView) findViewById(R.id.tv_addr);
		tv_submit = (TextView) findViewById(R.id.tv_submit);
		ll_selectAddr = (LinearLayout) findViewById(R.id.ll_selectAddr);
		ll_addr = (LinearLayout) findViewById(R.id.ll_addr);
		et_desc = (EditText) findViewById(R.id.et_desc);
		lv = (mListView) findViewById(R.id.lv);
	}

	private void doTitle() {
		tv_title = (TextView) findViewById(R.id.titlebar_title);
		tv_title.setText("提交订单");
		ll_goback = (LinearLayout) findViewById(R.id.titlebar_left_ll);
		ll_goback.setVisibility(View.VISIBLE);
	}

	private void initEvent() {
		tv_submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// An address id comes either from the default address found by loadAddr or from
				// the picker.
				if (TextUtils.isEmpty(addressID)) {
					toast("请选择收货地址");
					return;
				}
				submit();
			}
		});
	}

	/**
	 * Fetches the user's address list and keeps only entries whose default_addr is "1". With none,
	 * the select-address prompt is shown. Otherwise the first default fills addressID and the
	 * name, phone and address views. A parse error is only logged.
	 */
	private void loadAddr() {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("user_id", SharedPrefUtil.getUserID());
		client.get("http://app.shop.example/apis/shop/shop-goods/address-list", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int i, Header[] headers, byte[] body) {
				try {
					JSONObject json = new JSONObject(new String(body));
					if (JsonUtil.isSuccess(json)) {
						List<MyAddressBean> list2 = new ArrayList<>();
						List<MyAddressBean> list = JSON.parseArray(
								json.getString("result"), MyAddressBean.class);
						for (int j = 0; j < list.size(); j++) {
							if ("1".equals(list.get(j).getDefault_addr())) {
								list2.add(list.get(j));
							}
						}
						if (list2.size() == 0) {
							ll_selectAddr.setVisibility(View.VISIBLE);
							ll_addr.setVisibility(View.GONE);
						} else {
							ll_addr.setVisibility(View.VISIBLE);
							ll_selectAddr.setVisibility(View.GONE);
							addressID = list2.get(0).getId();
							tv_name.setText(list2.get(0).getUsername());
							tv_phone.setText(list2.get(0).getMobile());
							tv_addr.setText(list2.get(0).getAddress());
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int i, Header[] headers, byte[] body,
					Throwable throwable) {

			}
		});
	}

	/**
	 * Posts the user id, cart JSON, address id, total and trimmed comment with a 5 second timeout.
	 * A progress dialog stays up until either callback dismisses it.
	 */
	private void submit() {
		AsyncHttpClient client = new AsyncHttpClient();
		client.setTimeout(5 * 1000);
		RequestParams params = new RequestParams();
		params.put("user_id", SharedPrefUtil.getUserID());
		params.put("cartInfo", jsonStr);
		params.put("addr_id", addressID);
		params.put("total", num);
		params.put("comment", et_desc.getText().toString().trim());
		final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
		client.post("http://app.shop.example/apis/shop/shop-goods/cart-submit", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int i, Header[] headers, byte[] body) {
						dlg.dismiss();
						try {
							JSONObject json = new JSONObject(new String(body));
							JsonUtil.toastWrongMsg(NextOrderActivity.this, json);
							// On success the confirmation screen opens and broadcasts go out with
							// the cart-refresh action and the "home" action. The caller then
							// receives RESULT_OK before this screen finishes.
							if (JsonUtil.isSuccess(json)) {
								ActivityUtil.startActivity(
										NextOrderActivity.this,
										OrderCompleteActivity.class);
								Intent intent = new Intent(
										"com.yuanyou.office.refreshShoppingCar");
								sendBroadcast(intent);
								Intent intent2 = new Intent("home");
								sendBroadcast(intent2);
								setResult(RESULT_OK);
								finish();
							}
						} catch (Exception e) {
							// A body that is not JSON is only logged; the dialog has already been
							// dismissed above.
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

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled results are ignored, so the current address stays.
		if (resultCode != RESULT_OK)
			return;
		switch (requestCode) {
		// The picker returns the chosen id in addressID and the whole address as JSON in jsonStr.
		// Both replace the shown address and switch the prompt to the address row.
		case 200:
			if (data != null) {
				addressID = data.getExtras().getString("addressID");
				MyAddressBean addressBean = JSON.parseObject(data.getExtras()
						.getString("jsonStr"), MyAddressBean.class);
				tv_name.setText(addressBean.getUsername());
				tv_phone.setText(addressBean.getMobile());
				tv_addr.setText(addressBean.getAddress());
				ll_addr.setVisibility(View.VISIBLE);
				ll_selectAddr.setVisibility(View.GONE);
			}

			break;
		case 201:
			// Passes RESULT_OK on to this screen's caller and closes it.
			setResult(RESULT_OK);
			ActivityUtil.finish(this);
			break;
		default:
			break;
		}
	}

	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.titlebar_left_ll:
			ActivityUtil.finish(this);
			break;
		// The address row and the empty prompt both open MyAddressActivity with type "2", and its
		// result returns under code 200.
		case R.id.ll_addr:
		case R.id.ll_selectAddr:
			Intent intent = new Intent();
			intent.putExtra("type", "2");
			intent.setClass(this, MyAddressActivity.class);
			startActivityForResult(intent, 200);
			break;
		}
	}

	/**
	 * Rows reuse their ViewHolder through the view tag. Each picture is loaded through Picasso,
	 * resized to 120 by 120.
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
			// A null list counts as empty.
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

			Picasso.with(NextOrderActivity.this)
					.load("http://app.shop.example/uploads/goods/" + bean.getGoods_big_pic())
					.resize(120, 120).into(holder.img);

			holder.tv_name.setText(bean.getGoods_name());
			holder.tv_coin.setText(bean.getScore() + "点币");
			// The quantity text follows the same flag rule as the total: the real amount only for
			// flag "1", otherwise ×1.
			if ("1".equals(flag)) {
				holder.tv_num.setText("×" + bean.getAmount());
			} else {
				holder.tv_num.setText("×1");
			}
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

	/**
	 * One entry of the cartInfo JSON; its public fields are what fastjson serializes.
	 */
	public static class Item {
		public String id;
		public String amount;
	}

}

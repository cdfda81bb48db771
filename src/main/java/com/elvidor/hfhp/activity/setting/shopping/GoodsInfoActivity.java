/*
 * Shows one shop item's detail page and lets the user add it to the cart or start an exchange paid
 * in coins. onCreate reads goodsID from the intent and fires two independent GET requests: load
 * fetches the item, and setData fills the header views, the detail-image list and the raw json
 * used by the exchange step, while loadNum refreshes the cart-count badge. The badge is also
 * refreshed after a successful add-to-cart and whenever the refreshShoppingCar broadcast arrives;
 * that receiver is registered in onCreate and unregistered in onDestroy. The exchange button
 * compares the shown price with the stored coin balance before opening NextOrderActivity.
 */
package com.elvidor.hfhp.activity.setting.shopping;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.elvidor.hfhp.R;
import com.elvidor.hfhp.activity.setting.InviteColleaguesActivity;
import com.elvidor.hfhp.application.BaseActivity;
import com.elvidor.hfhp.beans.ShoppingCarBean;
import com.elvidor.hfhp.util.ActivityUtil;
import com.elvidor.hfhp.util.JsonUtil;
import com.elvidor.hfhp.util.MathUtil;
import com.elvidor.hfhp.util.SharedPrefUtil;
import com.elvidor.hfhp.view.mListView;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class GoodsInfoActivity extends BaseActivity {

	mListView lv;
	MyAdapter adapter;
	private TextView tv_name, tv_coinNum, tv_money, tv_surplusNum, tv_shoppingCarNum, tv_joinCar, tv_exchange, tv_toast;
	private ImageView img_topPic;
	private LinearLayout ll_exchangeRules;
	private ScrollView scrollView;
	/**
	 * Item id from the launching intent, sent as goods_id by both load and addShoppingCar.
	 */
	String goodsID = "";
	private RelativeLayout rl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goods_info);
		System.gc();
		// Must be set before initView, which uses it to make the picture container a screen-wide
		// square.
		screenWidth = MathUtil.getPhonePX(this);

		goodsID = getIntent().getStringExtra("goodsID");
		initView();
		// Both requests run at the same time, and neither uses the other's result.
		loadNum();
		load();
		// 注册广播---刷新购物车数量
		intentFilter = new IntentFilter();
		// A broadcast with this action from anywhere makes the cart badge reload.
		intentFilter.addAction("com.yuanyou.office.refreshShoppingCar");
		myBoradcastRecriver = new MyBoradcastRecriver();
		registerReceiver(myBoradcastRecriver, intentFilter);
	}

	int screenWidth;
	ViewGroup.LayoutParams para;

	private void initView() {
		lv = (mListView) findViewById(R.id.lv);
		lv.setFocusable(false);

		rl = (RelativeLayout) findViewById(R.id.rl);
		// Width and height both take the screen width in pixels, e.g. 1080x1080 on a
		// 1080-pixel-wide screen, so the top picture area stays square.
		para = rl.getLayoutParams();
		para.width = screenWidth;
		para.height = screenWidth;
		rl.setLayoutParams(para);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_coinNum = (TextView) findViewById(R.id.tv_coinNum);
		tv_money = (TextView) findViewById(R.id.tv_money);
		tv_surplusNum = (TextView) findViewById(R.id.tv_surplusNum);
		// The stock count is written in setData but stays hidden.
		tv_surplusNum.setVisibility(View.GONE);
		tv_shoppingCarNum = (TextView) findViewById(R.id.tv_shoppingCarNum);
		tv_joinCar = (TextView) findViewById(R.id.tv_joinCar);
		tv_exchange = (TextView) findViewById(R.id.tv_exchange);
		tv_toast = (TextView) findViewById(R.id.tv_toast);
		img_topPic = (ImageView) findViewById(R.id.img_topPic);
		ll_exchangeRules = (LinearLayout) findViewById(R.id.ll_exchangeRules);
		scrollView = (ScrollView) findViewById(R.id.scrollView);
		// Returning false leaves the event unconsumed, so the ScrollView still scrolls as usual.
		scrollView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
		tv_joinCar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				addShoppingCar();
			}
		});
		tv_exchange.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Relies on setData having written tv_coinNum as a number followed by 点币. For
				// example, 120点币 becomes 120, and with a stored balance of 100 the low-balance
				// notice replaces the bottom bar instead of opening the order.
				if (Integer.parseInt(tv_coinNum.getText().toString().trim().replace("点币", "")) > Integer
						.parseInt(SharedPrefUtil.getCoinNum())) {
					findViewById(R.id.tv_toast).setVisibility(View.VISIBLE);
					findViewById(R.id.ll_bottom).setVisibility(View.GONE);
				} else {
					Intent intent = new Intent();
					intent.putExtra("needPayCoin", tv_coinNum.getText().toString().trim().replace("点币", ""));
					// json holds the single goods object from the detail reply, and the brackets
					// hand NextOrderActivity a one-element JSON array; flag 2 and request code 200
					// mark this direct-exchange path.
					intent.putExtra("jsonStr", "[" + json + "]");
					intent.putExtra("flag", "2");
					intent.setClass(GoodsInfoActivity.this, NextOrderActivity.class);
					startActivityForResult(intent, 200);
				}
			}
		});
		tv_toast.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivityUtil.startActivity(GoodsInfoActivity.this, InviteColleaguesActivity.class);
			}
		});
	}

	private void load() {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("user_id", SharedPrefUtil.getUserID());
		params.put("goods_id", goodsID);
		// Dismissed in both callbacks, so it closes whether the request succeeds or fails.
		final ProgressDialog dlg = ProgressDialog.show(GoodsInfoActivity.this, "", "请稍等");
		client.get("http://app.mall.example/apis/shop/shop-goods/show-goods-detail", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				dlg.dismiss();
				try {
					JSONObject result = new JSONObject(new String(responseBody));
					if (JsonUtil.isSuccess(result))
						setData(result);
					else
						JsonUtil.toastWrongMsg(GoodsInfoActivity.this, result);
				} catch (Exception e) {
					// Malformed JSON or a missing field thrown from setData ends up here, leaving
					// the page unfilled with only a printed stack trace.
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

	private void setData(JSONObject result) throws Exception {
		// The result field is text that is parsed again as an object; the same text is stored in
		// json at the end.
		JSONObject j = new JSONObject(result.getString("result"));

		Picasso.with(this).load("http://app.mall.example/uploads/goods/" + j.getString("goods_big_pic")).resize(200, 200).into(img_topPic);
		tv_name.setText(j.getString("goods_name"));
		tv_coinNum.setText(j.getString("score") + "点币");
		tv_money.setText(getResources().getString(R.string.rmb) + j.getString("market_price"));
		// Strikes through the market price so it reads as the crossed-out original price next to
		// the coin price.
		tv_money.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		tv_surplusNum.setText("剩余" + j.getString("store") + "个");

		// introduct_new, width and height are parallel comma-separated lists in which entry i of
		// each describes one detail image. For example, a.jpg,b.jpg with widths 720,720 and
		// heights 400,900 gives two Items.
		String[] strs = j.getString("introduct_new").split(",");
		String[] ws = j.getString("width").split(",");
		String[] hs = j.getString("height").split(",");

		Item item;
		// width and height need at least as many entries as introduct_new; otherwise indexing
		// throws, and the adapter and json are never set.
		for (int i = 0; i < strs.length; i++) {
			item = new Item();
			item.imgUrl = strs[i];
			item.width = ws[i];
			item.height = hs[i];
			// Appends to mList without clearing it first.
			mList.add(item);
		}
		adapter = new MyAdapter(this, mList);
		lv.setAdapter(adapter);

		// Assigned last, so json stays empty if any earlier step threw.
		json = result.getString("result");
	}

	List<Item> mList = new ArrayList<Item>();

	/**
	 * Sets the badge to the number of entries in the cart list and hides it at zero. A failed
	 * request is ignored and leaves the badge unchanged.
	 */
	private void loadNum() {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("user_id", SharedPrefUtil.getUserID());
		client.get("http://app.mall.example/apis/shop/shop-goods/cart-list", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				try {
					JSONObject result = new JSONObject(new String(responseBody));
					if (JsonUtil.isSuccess(result)) {
						List<ShoppingCarBean> beans = JSON.parseArray(result.getString("result"), ShoppingCarBean.class);
						tv_shoppingCarNum.setText("" + beans.size());
						if (beans.size() == 0)
							tv_shoppingCarNum.setVisibility(View.GONE);
						else
							tv_shoppingCarNum.setVisibility(View.VISIBLE);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				
			}
		});
	}

	private void addShoppingCar() {
		AsyncHttpClient client = new AsyncHttpClient();
		// Five-second timeout, whereas load and loadNum keep the client default.
		client.setTimeout(5000);
		RequestParams params = new RequestParams();
		params.put("user_id", SharedPrefUtil.getUserID());
		params.put("goods_id", goodsID);
		params.put("number", 1);
		client.get("http://app.mall.example/apis/shop/shop-goods/add-cart", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				try {
					JSONObject result = new JSONObject(new String(responseBody));
					// Runs on every parsed reply before the success check; on success the badge
					// count is then reloaded.
					JsonUtil.toastWrongMsg(GoodsInfoActivity.this, result);
					if (JsonUtil.isSuccess(result)) {
						loadNum();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				toast("请检查网络");
			}
		});
	}

	/**
	 * View holder stored in the row's tag, so recycled rows skip findViewById.
	 */
	private static class vh {
		ImageView img;
	}

	public class MyAdapter extends BaseAdapter {

		Context mContext;
		List<Item> data;

		MyAdapter(Context context, List<Item> dt) {
			mContext = context;
			data = dt;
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
			vh holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_good_info, null);
				holder = new vh();
				holder.img = (ImageView) convertView.findViewById(R.id.item_img);
				convertView.setTag(holder);
			} else {
				holder = (vh) convertView.getTag();
			}
			// Sizes come from mList while the URL comes from data; both are the same list because
			// setData builds the adapter from mList. A size that is not a plain integer makes
			// parseInt throw.
			int w = Integer.parseInt(mList.get(position).width);
			int h = Integer.parseInt(mList.get(position).height);
			String url = "http://app.mall.example/" + data.get(position).imgUrl;
			// Loads at 35% of the stated size, e.g. 720x1000 becomes 252x350; the placeholder
			// shows until the image arrives.
			Picasso.with(GoodsInfoActivity.this).load(url).resize((int) (w * 0.35), (int) (h * 0.35)).placeholder(R.drawable.default_image).into(holder.img);
			return convertView;
		}
	}

	String json = "";

	/**
	 * Blocking download and decode through URLConnection; Android does not allow network calls on
	 * the main thread, so this has to run on a background thread.
	 */
	public Bitmap getBitmap01(String url) throws Exception {
		URL myFileUrl = new URL(url);
		URLConnection conn = myFileUrl.openConnection();
		conn.connect();
		InputStream in = conn.getInputStream();
		Bitmap b = BitmapFactory.decodeStream(in);
		b.recycle();
		return b;
	}

	// 按720宽度等比缩放图片
	public static class CropSquareTransformation implements Transformation {
		@Override
		public Bitmap transform(Bitmap source) {
			int DISPLAY_WIDTH = 720;
			double ratio = (double) source.getHeight() / (double) source.getWidth();
			// The height is truncated to int: 1080x1620 gives ratio 1.5 and 720x1080. A very flat
			// source such as 2000x2 gives 0, and the source is returned unscaled because a
			// zero-height bitmap cannot be created.
			int length = (int) (DISPLAY_WIDTH * ratio);
			if (length != 0) {
				Bitmap result = Bitmap.createScaledBitmap(source, DISPLAY_WIDTH, length, false);
				// Picasso expects the source to be recycled when a different bitmap is returned;
				// createScaledBitmap may hand back the source itself, which must stay alive.
				if (result != source) {
					source.recycle();
				}
				return result;
			} else
				return source;
		}

		@Override
		public String key() {
			// Fixed cache key, so every use of this transformation shares one key.
			return "square()";
		}
	}

	/**
	 * One detail image: its relative path plus its stated size, kept as text and parsed in
	 * getView.
	 */
	public static class Item {
		public String imgUrl;
		public String width;
		public String height;
	}

	/**
	 * Dispatches by view id: back, show or hide the exchange-rules panel, open the cart, or scroll
	 * to the top.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebar_left_ll:
			ActivityUtil.finish(this);
			break;
		case R.id.titlebar_right_ll:
			ll_exchangeRules.setVisibility(View.VISIBLE);
			break;
		case R.id.img_dismiss:
			ll_exchangeRules.setVisibility(View.GONE);
			break;
		case R.id.rl_shoppingCar:
			ActivityUtil.startActivity(this, ShoppingCarMainActivity.class);
			break;
		case R.id.img_goTop:
			scrollView.scrollTo(0, 0);
			break;
		default:
			break;
		}
	}

	IntentFilter intentFilter;
	MyBoradcastRecriver myBoradcastRecriver;

	class MyBoradcastRecriver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Reloads the cart badge each time the refreshShoppingCar broadcast arrives.
			loadNum();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Balances the registerReceiver call in onCreate.
		unregisterReceiver(myBoradcastRecriver);
	}
}

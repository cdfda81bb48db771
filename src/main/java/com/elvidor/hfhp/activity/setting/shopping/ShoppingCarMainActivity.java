/*
 * Shows the user's shopping cart, lets them tick items, change quantities, delete items in edit
 * mode and go on to checkout with the ticked items. onCreate builds the views and listeners, then
 * starts two async requests: one refreshes the coin-balance label, the other fills mList and binds
 * a MyAdapter to the list. Selection lives in two shared structures keyed by list position: state,
 * used to draw the checkboxes, and IDs, which holds the positions as strings in click order.
 * calculationNeedPay rebuilds needPayCoin from them after every change. Settlement serializes the
 * ticked beans and starts an order screen for a result, and a RESULT_OK reply reloads the cart and
 * clears the selection.
 */
package com.elvidor.hfhp.activity.setting.shopping;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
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
import com.elvidor.hfhp.beans.ShoppingCarBean;
import com.elvidor.hfhp.util.ActivityUtil;
import com.elvidor.hfhp.util.JsonUtil;
import com.elvidor.hfhp.util.SharedPrefUtil;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class ShoppingCarMainActivity extends BaseActivity {

	ListView lv;
	private TextView tv_all, tv_needPay, tv_haveCoin;
	private TextView tv_settlement;

	/**
	 * Cart beans in display order; load() replaces the whole list, and the positions kept in state
	 * and IDs are indexes into it.
	 */
	List<ShoppingCarBean> mList = new ArrayList<>();
	/**
	 * Maps each checked position to true; getView treats any present key as checked, so unchecking
	 * removes the key rather than storing false.
	 */
	HashMap<Integer, Boolean> state = new HashMap<>();
	/**
	 * Checked positions as decimal strings, in the order they were ticked; it drives the total,
	 * the select-all label and settlement. Entries are removed with List.remove(Object), so "" + i
	 * matches by string equality.
	 */
	List<String> IDs = new ArrayList<>();
	private TextView tv_title;
	private LinearLayout ll_goback;
	int screenWidth; // 屏幕 宽
	private TextView tv_right;
	/**
	 * True is normal mode, where delete areas are hidden and row taps open the goods detail; false
	 * is edit mode.
	 */
	private Boolean flag = true; // true 非编辑状态 false 编辑状态
	private Boolean isAll = true; // true 时点击执行全选
	MyAdapter adapter;

	/**
	 * Coin total for the current selection, recomputed by calculationNeedPay and passed to the
	 * order screen.
	 */
	int needPayCoin = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shopping_cart_main);
		initView();
		initEvent();
		// Both requests run asynchronously, so the list fills in after onCreate returns; until the
		// balance reply arrives the label shows the cached value set in initView.
		loadMyCoinNum();// 重新加载我的点币
		load();// 重新加载购物车列表
	}

	private void initView() {

		doTitle();

		lv = (ListView) findViewById(R.id.lv);

		tv_all = (TextView) findViewById(R.id.tv_all);

		tv_needPay = (TextView) findViewById(R.id.tv_needPay); // 总计需支付点币

		tv_haveCoin = (TextView) findViewById(R.id.tv_haveCoin); // 可用点币
		tv_settlement = (TextView) findViewById(R.id.tv_settlement); // 结算

		tv_haveCoin.setText("可用" + SharedPrefUtil.getCoinNum() + "点币");

	}

	private void doTitle() {
		tv_title = (TextView) findViewById(R.id.titlebar_title);
		tv_title.setText("购物车");
		ll_goback = (LinearLayout) findViewById(R.id.titlebar_left_ll);
		ll_goback.setVisibility(View.VISIBLE);
		tv_right = (TextView) findViewById(R.id.titlebar_right_Txt);
		tv_right.setVisibility(View.VISIBLE);
		tv_right.setText("编辑");
	}

	private void initEvent() {

		tv_settlement.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (IDs.size() == 0) {

					toast("请选择商品");

				} else {

					// Compares against the balance cached in SharedPrefUtil, not the label text
					// refreshed by loadMyCoinNum; parseInt throws if the stored value is not
					// numeric.
					int coinNum = Integer.parseInt(SharedPrefUtil.getCoinNum());

					if (needPayCoin > coinNum) {

						// Not enough coins: the checkout bar is hidden and the tv_toast view shown
						// instead, and no screen is opened.
						findViewById(R.id.ll_deal).setVisibility(View.GONE);

						findViewById(R.id.tv_toast).setVisibility(View.VISIBLE);

					} else {

						// 购买的商品模型集合
						String jsonStr = "";

						List<ShoppingCarBean> mList2 = new ArrayList<>();

						// Builds the purchase list in IDs order by mapping each stored position
						// back into mList; for example IDs ["2","0"] gives item 2 and then item 0.
						for (int i = 0; i < IDs.size(); i++) {

							mList2.add(mList.get(Integer.parseInt(IDs.get(i))));

						}

						jsonStr = JSON.toJSONString(mList2);

						Intent intent = new Intent();

						intent.putExtra("needPayCoin", needPayCoin); // 需要支付的点币数
						intent.putExtra("jsonStr", jsonStr); // 购买的商品集合
						intent.putExtra("flag", "1"); // 1表示从购物车过去

						intent.setClass(ShoppingCarMainActivity.this, NextOrderActivity.class);

						// Request code 200 is the one onActivityResult answers by reloading the
						// cart.
						startActivityForResult(intent, 200);

					}

				}

			}
		});

		tv_all.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (isAll) {

					selectAll();
					tv_all.setText("全不选");

					calculationNeedPay();

				} else {

					clearAll();
					tv_all.setText("全选");

					calculationNeedPay();

				}

				// The flag flips after either branch so the label and the next action alternate;
				// row checkbox taps also set it when the selection becomes full or partial.
				isAll = !isAll;

			}
		});

		findViewById(R.id.titlebar_right_Txt).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Toggles between edit and normal mode; adapter.update redraws every row so
				// getView shows or hides its delete area. The adapter stays null until load
				// succeeds.
				if (flag) {

					tv_right.setText("完成");

				} else {

					tv_right.setText("编辑");

				}

				flag = !flag;

				if (adapter != null) {
					adapter.update(mList);
				}

			}

		});

	}

	// 更改我的点币余额
	private void loadMyCoinNum() {

		AsyncHttpClient client = new AsyncHttpClient();
		// The five-second timeout applies to this request only; load and Del use the client
		// default.
		client.setTimeout(5000);

		RequestParams params = new RequestParams();
		params.put("user_id", SharedPrefUtil.getUserID());

		client.get("http://app.store.example/apis/shop/shop-goods/get-score-by-userid", params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] response) {

				try {

					JSONObject obj = new JSONObject(new String(response));

					// The label changes only on a success reply; failures and parse errors leave
					// the cached value on screen.
					if (JsonUtil.isSuccess(obj)) {

						tv_haveCoin.setText("可用" + obj.getString("result") + "点币");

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

	// 加载
	private void load() {

		AsyncHttpClient client = new AsyncHttpClient();

		RequestParams params = new RequestParams();
		params.put("user_id", SharedPrefUtil.getUserID());

		// Modal wait dialog, dismissed in both the success and failure callbacks.
		final ProgressDialog dlg = ProgressDialog.show(ShoppingCarMainActivity.this, "", "请稍等");
		client.get("http://app.store.example/apis/shop/shop-goods/cart-list", params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] response) {

				dlg.dismiss();

				try {
					JSONObject obj = new JSONObject(new String(response));
					if (JsonUtil.isSuccess(obj)) {
						// Replaces mList with the parsed result array and binds a fresh adapter to
						// that same list object, so later changes to its beans show on the next
						// redraw.
						mList = JSON.parseArray(obj.getString("result"), ShoppingCarBean.class);
						adapter = new MyAdapter(mList, ShoppingCarMainActivity.this);
						lv.setAdapter(adapter);

					} else {
						JsonUtil.toastWrongMsg(ShoppingCarMainActivity.this, obj);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				dlg.dismiss();
				Toast.makeText(ShoppingCarMainActivity.this, "请检查网络", Toast.LENGTH_SHORT).show();
			}

		});
	}

	protected void paint(List<ShoppingCarBean> mList2) {

		// Binds a new adapter over the given list without changing mList.
		adapter = new MyAdapter(mList2, this);
		lv.setAdapter(adapter);

	}

	public void onClick(View v) {
		// Closes the screen through ActivityUtil when the clicked view is the title bar's back
		// area; other views are ignored.
		if (v.getId() == R.id.titlebar_left_ll) {
			
			ActivityUtil.finish(this);
			
		} 
	}

	/**
	 * Confirmation dialog: the left button only cancels, while the right button calls Del with the
	 * goods id and row position and then closes.
	 */
	private void dialogDel(final String ID, final int i) {
		View view = View.inflate(this, R.layout.dialog_del, null);
		TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
		Button tv_left = (Button) view.findViewById(R.id.tv_left);
		Button tv_right = (Button) view.findViewById(R.id.tv_right);
		final Dialog dialog = new Dialog(this, R.style.friend_dialog);
		dialog.setContentView(view);
		dialog.show();
		tv_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});

		tv_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				Del(ID, i);

				dialog.cancel();
			}
		});

	}

	// 删除商品
	private void Del(final String goods_id, final int i) {

		AsyncHttpClient client = new AsyncHttpClient();

		RequestParams params = new RequestParams();
		params.put("user_id", SharedPrefUtil.getUserID());
		params.put("goods_id", goods_id);

		final ProgressDialog dlg = ProgressDialog.show(ShoppingCarMainActivity.this, "", "请稍等");
		client.get("http://app.store.example/apis/shop/shop-goods/del-cart-goods", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] response) {
				dlg.dismiss();

				try {
					JSONObject obj = new JSONObject(new String(response));

					JsonUtil.toastWrongMsg(ShoppingCarMainActivity.this, obj);

					// On success the row is removed locally instead of reloaded, and all selection
					// is reset because every position after i shifts down by one; deleting row 1
					// of 3 turns the old row 2 into row 1. The total then recomputes to 0, the
					// list redraws and a refresh broadcast is sent.
					if (JsonUtil.isSuccess(obj)) {
						mList.remove(i);
						state.clear();
						IDs.clear();
						isAll = true;
						tv_all.setText("全选");
						calculationNeedPay();
						adapter.update(mList);

						Intent intent = new Intent("com.yuanyou.office.refreshShoppingCar");
						sendBroadcast(intent);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				dlg.dismiss();
				Toast.makeText(ShoppingCarMainActivity.this, "请检查网络", Toast.LENGTH_SHORT).show();
			}

		});

	}

	public class MyAdapter extends BaseAdapter {

		private Context mContext;
		private List<ShoppingCarBean> mItemList;

		/**
		 * Keeps a reference to the caller's list, which is the activity's mList when built by
		 * load.
		 */
		public MyAdapter(List<ShoppingCarBean> mItemList, Context mContext) {
			this.mItemList = mItemList;
			this.mContext = mContext;
		}

		public void update(List<ShoppingCarBean> mItemList) {
			this.mItemList = mItemList;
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
		public Object getItem(int position) {
			if (mItemList != null) {
				return mItemList.get(position);
			} else {
				return null;
			}
		}

		@Override
		public long getItemId(int position) {
			// The row position serves as the item id.
			return position;
		}

		@Override
		public View getView(final int i, View view, ViewGroup parent) {
			// Rows are bound by position; every listener below captures i, so it acts on the mList
			// index the row had when drawn.
			final ShoppingCarBean item = mItemList.get(i);
			final ViewHolder holder;
			if (view == null) {
				holder = new ViewHolder();
				view = LayoutInflater.from(mContext).inflate(R.layout.item_shopping_car, null);
				holder.ll = (LinearLayout) view.findViewById(R.id.item_ll);
				holder.ll_cb = (LinearLayout) view.findViewById(R.id.item_ll_cb);
				holder.ll_del = (LinearLayout) view.findViewById(R.id.item_llDel);
				holder.cb = (CheckBox) view.findViewById(R.id.item_cb);
				holder.img = (ImageView) view.findViewById(R.id.item_img);
				holder.tv_name = (TextView) view.findViewById(R.id.item_tvName);
				holder.tv_coin = (TextView) view.findViewById(R.id.item_tvNeedCoin);
				holder.tv_reduce = (TextView) view.findViewById(R.id.item_tvReduce);
				holder.tv_num = (TextView) view.findViewById(R.id.item_tvNum);
				holder.tv_plus = (TextView) view.findViewById(R.id.item_tvPlus);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}

			// Loads the goods image from the server's goods upload folder plus the bean's picture
			// name, resized to 120 by 120.
			Picasso.with(ShoppingCarMainActivity.this).load("http://app.store.example/uploads/goods/" + item.getGoods_big_pic()).resize(120, 120).into(holder.img);
			holder.tv_name.setText(item.getGoods_name());
			holder.tv_coin.setText(item.getScore());
			holder.tv_num.setText(item.getAmount());

			if (flag) {
				holder.ll_del.setVisibility(View.GONE);
			} else {
				holder.ll_del.setVisibility(View.VISIBLE);
			}

			holder.cb.setChecked(state.get(i) != null);
			// 点击CheckBox
			holder.ll_cb.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// The checkbox is toggled by hand here, and state and IDs are always updated
					// together so drawing and totals agree.
					if (holder.cb.isChecked()) {

						// 取消选定
						holder.cb.setChecked(false);
						IDs.remove("" + i);
						state.remove(i);

						calculationNeedPay();

					} else {

						// 选定
						holder.cb.setChecked(true);
						state.put(i, true);
						IDs.add("" + i);

						calculationNeedPay();

					}

					// When every row is ticked the label switches to select none, so the next tap
					// on it clears everything.
					if (IDs.size() == mList.size()) {

						isAll = false;
						tv_all.setText("全不选");

					} else {

						isAll = true;
						tv_all.setText("全选");

					}

				}
			});
			// 加号
			holder.tv_plus.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// The new amount is the displayed number plus one, written to both the bean
					// and the label; "3" becomes "4" in both. The total is recomputed because a
					// ticked row's amount may have changed.
					mList.get(i).setAmount("" + (Integer.parseInt(holder.tv_num.getText().toString().trim()) + 1));
					holder.tv_num.setText("" + (Integer.parseInt(holder.tv_num.getText().toString().trim()) + 1));

					calculationNeedPay();
				}
			});
			// 减号
			holder.tv_reduce.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// The quantity never goes below 1: when the label reads "1" the tap does
					// nothing.
					if (!"1".equals(holder.tv_num.getText().toString().trim())) {

						mList.get(i).setAmount("" + (Integer.parseInt(holder.tv_num.getText().toString().trim()) - 1));
						holder.tv_num.setText("" + (Integer.parseInt(holder.tv_num.getText().toString().trim()) - 1));

						calculationNeedPay();
					}

				}
			});

			holder.ll_del.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					dialogDel(item.getGoods_id(), i);
				}
			});

			holder.ll.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// Opens the goods detail with the bean id only in normal mode; in edit mode
					// row taps are ignored.
					if (flag) {

						Intent intent = new Intent();

						intent.putExtra("goodsID", item.getId());

						intent.setClass(ShoppingCarMainActivity.this, GoodsInfoActivity.class);
						startActivity(intent);

					}

				}
			});

			return view;
		}
	}

	/**
	 * View references cached in each row's tag so recycled rows skip findViewById.
	 */
	private static class ViewHolder {
		LinearLayout ll_cb, ll_del, ll;
		TextView tv_name, tv_num, tv_plus, tv_reduce, tv_coin;
		ImageView img;
		CheckBox cb;
	}

	/**
	 * Sums amount times score over the positions in IDs, with both parsed from strings; IDs
	 * ["0","2"] with amounts 2 and 1 and scores 50 and 30 gives 2*50 + 1*30 = 130. An empty IDs
	 * leaves 0, and non-numeric fields throw.
	 */
	private void calculationNeedPay() {

		needPayCoin = 0;

		if (IDs.size() > 0) {

			needPayCoin = Integer.parseInt(mList.get(Integer.parseInt(IDs.get(0))).getAmount()) * Integer.parseInt(mList.get(Integer.parseInt(IDs.get(0))).getScore());

		}

		if (IDs.size() > 1) {

			for (int i = 1; i < IDs.size(); i++) {

				needPayCoin += Integer.parseInt(mList.get(Integer.parseInt(IDs.get(i))).getAmount()) * Integer.parseInt(mList.get(Integer.parseInt(IDs.get(i))).getScore());

			}

		}

		tv_needPay.setText("总计" + needPayCoin + "点币");

	}

	/**
	 * Marks every position from 0 to size-1 in both structures, then redraws so all checkboxes
	 * show ticked; the caller recomputes the total.
	 */
	private void selectAll() {
		state.clear();
		IDs.clear();

		for (int i = 0; i < mList.size(); i++) {

			state.put(i, true);
			IDs.add("" + i);
		}
		if (adapter != null) {
			adapter.update(mList);
		}
	}

	/**
	 * Empties both selection structures and redraws; the caller recomputes the total.
	 */
	private void clearAll() {
		state.clear();
		IDs.clear();
		if (adapter != null) {
			adapter.update(mList);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {

		super.onActivityResult(requestCode, resultCode, intent);

		// Any result other than RESULT_OK returns without reloading.
		switch (resultCode) {
		case RESULT_OK:

			break;

		default:
			return;
		}

		switch (requestCode) {
		case 200:
			// load is asynchronous, so clearAll empties the selection and redraws right away, and
			// the reloaded list replaces the adapter later.
			load();// 重新加载购物车列表
			clearAll();
			break;
		}

	}

}

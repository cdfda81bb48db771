/*
 * Shows the points mall: a grid of goods from goods-list, the coin balance kept in SharedPrefUtil,
 * and a badge with the number of cart entries from cart-list. onCreate starts both requests and
 * each fills its own views, so they may finish in either order. Each grid cell is made half as
 * wide as the width MathUtil.getPhonePX reports. Tapping a cell opens GoodsInfoActivity with that
 * item's id. onClick sends the other header and menu taps to their screens or shows and hides the
 * exchange rules panel.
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
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.elvidor.hfhp.R;
import com.elvidor.hfhp.activity.setting.MyCoinActivity;
import com.elvidor.hfhp.application.BaseActivity;
import com.elvidor.hfhp.beans.CoinShoppingMallBean;
import com.elvidor.hfhp.beans.ShoppingCarBean;
import com.elvidor.hfhp.util.ActivityUtil;
import com.elvidor.hfhp.util.JsonUtil;
import com.elvidor.hfhp.util.MathUtil;
import com.elvidor.hfhp.util.SharedPrefUtil;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 点币商城
 */
public class CoinShoppingMallActivity extends BaseActivity {
	private TextView tv_title,tv_coinNum,tv_shoppingCarNum;
	private LinearLayout ll_goback,ll_exchangeRules;

	/**
	 * A working holder reused for each newly inflated cell in getView. It carries nothing from one
	 * call to the next.
	 */
	ViewGroup.LayoutParams para;

	GridView gv;
	MyAdapter adapter;

	List<CoinShoppingMallBean> mList = new ArrayList<>();
	/**
	 * Set once in onCreate, before any adapter exists. getView halves it, so a value of 1080 gives
	 * cells 540 wide.
	 */
	int screenWidth;

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_coin_shopping_mall);

		screenWidth = MathUtil.getPhonePX(this);
		initView();
		load();
		loadNum();
	}

	private void initView() {
		doTitle();

		gv =(GridView)findViewById(R.id.gv);
		ll_exchangeRules = (LinearLayout)findViewById(R.id.ll_exchangeRules);

		tv_coinNum = (TextView)findViewById(R.id.tv_coinNum);
		// The balance is read once here, when the screen is created. Neither request on this
		// screen updates it.
		tv_coinNum.setText("我有"+ SharedPrefUtil.getCoinNum()+"点币");
	}

	private void doTitle() {
		tv_title = (TextView) findViewById(R.id.titlebar_title);
		tv_title.setText("点币商城");

		ll_goback = (LinearLayout) findViewById(R.id.titlebar_left_ll);
		ll_goback.setVisibility(View.VISIBLE);

		tv_shoppingCarNum = (TextView)findViewById(R.id.tv_shoppingCarNum);
	}

	//渲染Grid的数据
	private void load() {
		AsyncHttpClient client = new AsyncHttpClient();
		final RequestParams params = new RequestParams();
		params.put("user_id", SharedPrefUtil.getUserID());
		final ProgressDialog pd = ProgressDialog.show(this, "", "请稍等");
		// Goods are fetched with POST, while the other requests use GET. A successful result
		// replaces mList and sets a new adapter on the grid.
		client.post("http://app.coinmall.example/apis/shop/shop-goods/goods-list", params,new AsyncHttpResponseHandler() {
			@Override public void onSuccess(int i, Header[] headers, byte[] bytes) {
				pd.dismiss();
				try {
					JSONObject js = new JSONObject(new String(bytes));
					if (JsonUtil.isSuccess(js)) {
						mList = JSON.parseArray(js.getString("result"), CoinShoppingMallBean.class);
						adapter = new MyAdapter(mList,CoinShoppingMallActivity.this);
						gv.setAdapter(adapter);
					} else {
						JsonUtil.toastWrongMsg(CoinShoppingMallActivity.this, js);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
				pd.dismiss();
				Toast.makeText(CoinShoppingMallActivity.this, "请检查网络", Toast.LENGTH_SHORT).show();
			}
		});
	}

	// 渲染购物车初始化数量
	private void loadNum() {
		// Shows no progress dialog. The badge text is the number of returned entries, and the
		// badge is hidden when that number is zero. A response that is not a success leaves the
		// badge unchanged.
		AsyncHttpClient client = new AsyncHttpClient();
		final RequestParams params = new RequestParams();
		params.put("user_id", SharedPrefUtil.getUserID());
		client.get("http://app.coinmall.example/apis/shop/shop-goods/cart-list", params,new AsyncHttpResponseHandler() {
			@Override public void onSuccess(int i, Header[] headers, byte[] bytes) {

				try {
					JSONObject js = new JSONObject(new String(bytes));
					if (JsonUtil.isSuccess(js)) {
						List<ShoppingCarBean> nearbyLists = JSON.parseArray(js.getString("result"), ShoppingCarBean.class);
						tv_shoppingCarNum.setText(""+nearbyLists.size());
						if(nearbyLists.size()==0){
							tv_shoppingCarNum.setVisibility(View.GONE);
						}else{
							tv_shoppingCarNum.setVisibility(View.VISIBLE);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
				Toast.makeText(CoinShoppingMallActivity.this, "请检查网络", Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Sets up the adapter for the given list in the same way a successful load does.
	 */
	protected void paint(List<CoinShoppingMallBean> mList) {
		adapter = new MyAdapter(mList,CoinShoppingMallActivity.this);
		gv.setAdapter(adapter);
	}

	private static class ViewHolder {
		LinearLayout ll;
		ImageView Img;
		TextView tv_name,tv_coinNum;
	}

	public class MyAdapter extends BaseAdapter {
		private List<CoinShoppingMallBean>
				mItemList;
		private Context mContext;

		public MyAdapter(List<CoinShoppingMallBean> itemList, Context context) {
			mItemList = itemList;
			mContext = context;
		}

		public void update(List<CoinShoppingMallBean> itemList) {
			this.mItemList = itemList;
			notifyDataSetChanged();
		}

		@Override public int getCount() {
			// A null list counts as empty, so the grid shows no cells.
			if (mItemList != null) {
				return mItemList.size();
			}
			return 0;
		}

		@Override public Object getItem(int position) {
			if (mItemList != null) {
				return mItemList.get(position);
			}
			return null;
		}

		@Override public long getItemId(int position) {
			return position;
		}

		@Override public View getView(int position, View convertView, ViewGroup parent) {
			// Reads mItemList directly, so it relies on getCount having given a non-zero size from
			// a non-null list.
			final CoinShoppingMallBean item = mItemList.get(position);

			ViewHolder vh = null;
			if (convertView == null) {
				vh = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_coin_shopping_mall, null);

				vh.ll = (LinearLayout) convertView.findViewById(R.id.item_ll);
				vh.Img = (ImageView) convertView.findViewById(R.id.item_img);
				vh.tv_name = (TextView) convertView.findViewById(R.id.item_tvName);
				vh.tv_coinNum = (TextView)convertView.findViewById(R.id.item_tvCoinNum);

				// The width is set only when a cell is first inflated. Recycled cells keep the
				// width they already have.
				para = vh.ll.getLayoutParams();
				para.width = screenWidth/2;
				vh.ll.setLayoutParams(para);

				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}

			vh.tv_name.setText( item.getGoods_name());
			vh.tv_coinNum.setText( item.getScore()+"点币");

			//设置image的大图片
			String strImg ="http://app.coinmall.example/uploads/goods/"+item.getGoods_big_pic();
			Picasso.with(CoinShoppingMallActivity.this).load(strImg).into(vh.Img);

			//点击查看商品详情的点击事件
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override public void onClick(View view) {
					Intent intent = new Intent();
					intent.putExtra("goodsID",item.getId());
					intent.setClass(CoinShoppingMallActivity.this,GoodsInfoActivity.class);
					CoinShoppingMallActivity.this.startActivity(intent);
				}
			});

			return convertView;
		}
	}

	/**
	 * Acts on the tapped view's id. titlebar_right_ll shows the exchange rules panel, img_dismiss
	 * hides it, and ll_exchangeRule opens the full rules screen.
	 */
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.titlebar_left_ll:
				ActivityUtil.finish(this);
				break;
			case R.id.ll_coinInfo:
				ActivityUtil.startActivity(this,OrderListActivity.class);
				break;
			case R.id.ll_myCoin:
				ActivityUtil.startActivity(this,MyCoinActivity.class);
				break;
			case R.id.titlebar_right_ll:
				ll_exchangeRules.setVisibility(View.VISIBLE);
				break;
			case R.id.img_dismiss:
				ll_exchangeRules.setVisibility(View.GONE);
				break;
			case R.id.ll_exchangeRule:
				ActivityUtil.startActivity(this,ExchangeRuleActivity.class);
				break;
			// The cart screen is opened from here. The badge count comes only from loadNum in
			// onCreate.
			case R.id.rl_shoppingCar:
				ActivityUtil.startActivity(this,ShoppingCarMainActivity.class);
				break;
		}
	}

}

/*
 * Shows the company's product list fetched from the server and hands the tapped product back to
 * the screen that opened this one. onCreate sets up the title bar and back button, then starts two
 * independent async requests. One fills MyAdapter and switches between the list and a no-data
 * view. The other stores an admin flag in SharedPrefUtil. Tapping a row puts that product's name,
 * id and stock into a result intent with code 500 and finishes the activity.
 */
package com.elvidor.hfhp.activity.work.contract;

import android.annotation.SuppressLint;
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
import com.elvidor.hfhp.beans.ProductBean;
import com.elvidor.hfhp.util.ActivityUtil;
import com.elvidor.hfhp.util.JsonUtil;
import com.elvidor.hfhp.util.SharedPrefUtil;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class ProductMainListActivity02 extends BaseActivity implements View.OnClickListener{

	private ListView lv;
	private LinearLayout ll_goback;
	private LinearLayout ll_add;
	MyAdapter adapter;
	/**
	 * Starts empty and is replaced, not filled, when the product list arrives.
	 */
	List<ProductBean> mList = new ArrayList<ProductBean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initView, because every findViewById below looks inside
		// it.
		setContentView(R.layout.activity_protype_list02);
		initView();
		ivitEvent();
		// Both requests run at once, and their callbacks may arrive in either order; neither
		// depends on the other.
		load();   //选择产品
		loadIsAdmin();
	}

	private void initView() {
		doTitle();  //标题栏
		lv = (ListView) findViewById(R.id.lv);
	}

	private void doTitle() {
		TextView tv_title = (TextView) findViewById(R.id.titlebar_title);
		tv_title.setText("产品");
		ll_goback = (LinearLayout) findViewById(R.id.titlebar_left_ll);
		ll_add = (LinearLayout) findViewById(R.id.titlebar_right_ll);
		ll_goback.setVisibility(View.VISIBLE);
		// Hides the ll_01 block of the layout on this screen.
		findViewById(R.id.ll_01).setVisibility(View.GONE);
	}

	private void ivitEvent() {
		ll_goback.setOnClickListener(this);
	}

	/**
	 * Posts the user and company ids; on a successful reply the is_admin string from "result" is
	 * saved. Parse errors are printed and ignored, and a failed request changes nothing.
	 */
	private void loadIsAdmin() {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams rp = new RequestParams();
		rp.put("userid", SharedPrefUtil.getUserID());
		rp.put("companyid", SharedPrefUtil.getCompID());
		client.post("http://api.example/apis/common/is-admin", rp, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				JSONObject object;
				try {
					object = new JSONObject(new String(responseBody));
					if (JsonUtil.isSuccess(object)) {
						// getString returns the value's text even when "result" is a nested
						// object, so re-parsing it works whether the server nests the object or
						// sends it as a string.
						JSONObject obj = new JSONObject(object.getString("result"));
						SharedPrefUtil.setAdmin(obj.getString("is_admin"));
					} 
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] responseBody,
					Throwable arg3) {
			}
		});
	}

	/**
	 * GETs the product list for the current company behind a modal progress dialog that both
	 * callbacks dismiss.
	 */
	private void load() {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams rp = new RequestParams();

		rp.put("company_id", SharedPrefUtil.getCompID());
		final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
		client.get("http://api.example/apis/crm/product/product-list", rp, new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(int errorNo, Header[] headers, byte[] body, Throwable error) {
				dlg.dismiss();
				Toast.makeText(ProductMainListActivity02.this, "请检查网络", Toast.LENGTH_SHORT).show();
			}
			@Override
			public void onSuccess(int arg0, Header[] head, byte[] body) {
				dlg.dismiss();
				JSONObject object;
				try {
					object = new JSONObject(new String(body));
					if (JsonUtil.isSuccess(object)) {
						// fastjson turns the "result" array into ProductBeans; a fresh adapter is
						// built on each load rather than updating the old one.
						mList = JSON.parseArray(object.getString("result"), ProductBean.class);
						adapter = new MyAdapter(mList, ProductMainListActivity02.this);
						lv.setAdapter(adapter);
						// An empty array hides the list and shows ll_noData; any other size
						// reverses this, so a later non-empty load restores the list.
						if(mList.size() == 0){
							lv.setVisibility(View.GONE);
							findViewById(R.id.ll_noData).setVisibility(View.VISIBLE);  //nodata
						}else {
							findViewById(R.id.ll_noData).setVisibility(View.GONE);  
							lv.setVisibility(View.VISIBLE);
						}						
					} else {
						// The server answered but reported failure; JsonUtil shows its message.
						JsonUtil.toastWrongMsg(ProductMainListActivity02.this, object);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.titlebar_left_ll:  //返回
			ActivityUtil.finish(this);
			break;
		default:
			break;
		}		
	}
	
	/**
	 * Caches a row's child views in its tag so recycled rows skip the findViewById lookups.
	 */
	private static class ViewHolder {
		LinearLayout ll;
		ImageView img;
		TextView tv_name;
		TextView tv_marketPrice;

	}

	/**
	 * Works on the list reference it is given; a null list gives a count of 0 and a null item.
	 */
	public class MyAdapter extends BaseAdapter {
		private List<ProductBean> mItemList;
		private Context mContext;

		public MyAdapter(List<ProductBean> list, Context context) {
			this.mItemList = list;
			this.mContext = context;
		}

		/**
		 * 数据集合更新后，刷新列表
		 */
		public void update(ArrayList<ProductBean> list) {
			this.mItemList = list;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			if (mItemList != null)
				return mItemList.size();
			else
				return 0;
		}

		@Override
		public Object getItem(int position) {
			if (mItemList != null)
				return mItemList.get(position);
			else
				return null;
		}

		@Override
		public long getItemId(int position) {
			// The row position doubles as the item id.
			return position;
		}

		@SuppressLint("InflateParams") @Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder mHolder = null;
			// Needs no null check: getView is only called for positions below getCount, which is 0
			// when the list is null.
			final ProductBean item = mItemList.get(position);

			if (convertView == null) {
				mHolder = new ViewHolder();
				// Inflated with no parent, which the SuppressLint above allows.
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_product, null);
				mHolder.ll = (LinearLayout) convertView.findViewById(R.id.item_ll);
				mHolder.img = (ImageView) convertView.findViewById(R.id.item_img);
				mHolder.tv_name = (TextView) convertView.findViewById(R.id.item_tvName);
				mHolder.tv_marketPrice = (TextView) convertView.findViewById(R.id.item_tvMarketPrice);
				convertView.setTag(mHolder);
			} else {
				mHolder = (ViewHolder) convertView.getTag();
			}
			// The picture URL is the server host plus the bean's relative product_pic path;
			// Picasso loads it asynchronously into the holder's image.
			Picasso.with(ProductMainListActivity02.this).load("http://api.example/" + item.getProduct_pic()).into(mHolder.img);
			mHolder.tv_name.setText(item.getProduct_name());
			mHolder.tv_marketPrice.setText( getResources().getString(R.string.rmb) + item.getMarket_price());  //price

			// The listener is set again on every bind so it holds this row's item; a recycled row
			// would otherwise return the product it showed before.
			mHolder.ll.setOnClickListener(new View.OnClickListener() {  //add product
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.putExtra("name", item.getProduct_name());
					intent.putExtra("id", item.getId());
					intent.putExtra("num",item.getStore());
					intent.setClass(mContext, AddOrderProductActivity.class);
					// Result code 500 carries name, id and store ("num") back to the caller's
					// onActivityResult, and finish closes the list.
					setResult(500, intent);
					finish();
				}

			});
			return convertView;
		}

	}
}

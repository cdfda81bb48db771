/*
 * Shows the ordered products of a contract read-only. onCreate sets up the title bar, reads the
 * "type" extra and sends it as the id parameter of the contract product-list request, filling
 * mList from the response. The add row is hidden and only the back button responds, so nothing
 * here changes the list or returns a result.
 */
package com.elvidor.hfhp.activity.work.contract;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.elvidor.hfhp.R;
import com.elvidor.hfhp.application.BaseActivity;
import com.elvidor.hfhp.beans.OrderProductBean;
import com.elvidor.hfhp.util.JsonUtil;
import com.elvidor.hfhp.util.SharedPrefUtil;
import com.elvidor.hfhp.view.mListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

//只查看所有订购产品
public class OrderProductActivity02 extends BaseActivity implements
		View.OnClickListener {
	private LinearLayout ly_goback, ly_add_order;
	private TextView tv_title, tv_right_txt;
	private List<OrderProductBean> mList = new ArrayList<OrderProductBean>();
	private mListView listview;
	MyAdapter adapter;
	private Context mContext;
	/**
	 * Sent unchanged as the request's id parameter; the launching Intent must carry an extras
	 * bundle holding it.
	 */
	String type="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_product_list);
		mContext = OrderProductActivity02.this;
		initView();
		// Read after initView but before load, its only reader.
		type = this.getIntent().getExtras().getString("type");
		load();

	}

	private void initView() {
		tv_title = (TextView) findViewById(R.id.titlebar_title);
		tv_title.setText("订购产品详情");
		tv_right_txt = (TextView) findViewById(R.id.titlebar_right_Txt);
		ly_goback = (LinearLayout) findViewById(R.id.titlebar_left_ll);
		ly_goback.setVisibility(View.VISIBLE);
		ly_add_order = (LinearLayout) findViewById(R.id.ly_add_order);
		// Hiding the add row removes the only way into product selection on this screen.
		ly_add_order.setVisibility(View.GONE);
		listview = (mListView) findViewById(R.id.listview);
		// The back button is the only view given this listener, so onClick only ever sees it.
		ly_goback.setOnClickListener(this);

	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebar_left_ll:// 返回
			// Finishes without setResult, so a caller waiting for a result gets RESULT_CANCELED.
			finish();
			break;

		default:
			break;
		}
	}


	private void load() {
		AsyncHttpClient client = new AsyncHttpClient();
		client.setTimeout(5000);
		RequestParams params = new RequestParams();
		params.put("company_id", SharedPrefUtil.getCompID());
		params.put("id", type);
		final ProgressDialog dlg = ProgressDialog.show(OrderProductActivity02.this, "",
				"请稍等");
		client.post("http://app.crm-server.example/apis/crm/contract/contract-product-list", params,
				new AsyncHttpResponseHandler() {
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						dlg.dismiss();
						try {
							// Each result object supplies id, order_number and product_name,
							// appended to mList; load runs once per onCreate, so nothing is
							// cleared first.
							JSONObject jo = new JSONObject(new String(arg2));
							if (JsonUtil.isSuccess(jo)) {
								JSONArray arr = jo.getJSONArray("result");
								for(int i=0;i<arr.length();i++){
									OrderProductBean orderproductbean = new OrderProductBean();
									JSONObject jo_listitem = arr.getJSONObject(i);
									orderproductbean.setId(jo_listitem.getString("id"));
									orderproductbean.setOrder_number(jo_listitem.getString("order_number"));
									orderproductbean.setProduct_name(jo_listitem.getString("product_name"));
									mList.add(orderproductbean);
									// The adapter wraps mList, so the last one built shows every
									// parsed row.
									adapter = new MyAdapter(mContext, mList);
									listview.setAdapter(adapter);
									adapter.notifyDataSetChanged();
								}
								// The right title text is shown only when at least one row came
								// back.
								if (arr.length() == 0) {
									tv_right_txt.setVisibility(View.GONE);
								} else {
									tv_right_txt.setVisibility(View.VISIBLE);
								}
							}

						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					public void onFailure(int arg0, Header[] arg1,
							byte[] arg2, Throwable arg3) {
						dlg.dismiss();
						toast("请检查网络");

					}
				});

	}

	private static class ViewHolder {
		TextView tv_num, tv_product_name;
	}

	/**
	 * Display-only adapter: unlike the editing screen's version it has no long-press handler and
	 * records no position.
	 */
	public class MyAdapter extends BaseAdapter {
		List<OrderProductBean> data;
		Context mContext;

		MyAdapter(Context mContext, List<OrderProductBean> data) {
			this.mContext = mContext;
			this.data = data;
		}

		public int getCount() {
			return data.size();
		}

		public Object getItem(int i) {
			return data.get(i);
		}

		public long getItemId(int i) {
			return i;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			final OrderProductBean item = (OrderProductBean) getItem(position);
			// A row is inflated only when no recycled view is given, with its TextViews cached in
			// a ViewHolder tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.item_order_product, null);
				holder = new ViewHolder();
				holder.tv_product_name = (TextView) convertView
						.findViewById(R.id.tv_product_name);
				holder.tv_num = (TextView) convertView
						.findViewById(R.id.tv_num);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tv_product_name.setText(item.getProduct_name());
			holder.tv_num.setText(item.getOrder_number());
			return convertView;
		}
	}
}

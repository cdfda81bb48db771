/*
 * Lets the user build the list of ordered products tied to a contract and pass the selection back
 * to the screen that opened it. onCreate reads the comma-separated product_ids and flag extras,
 * seeds order_ids from them and fetches the matching rows. Adding a product (request 1001) or
 * deleting one by long-press changes order_ids, clears mList and refetches the whole list through
 * load. mList is shared by the adapter and the 完成 handler, which sums each row's order_number and
 * joins their ids into the result Intent. Every server call shows a modal progress dialog that is
 * dismissed on both success and failure.
 */
package com.elvidor.hfhp.activity.work.contract;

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

//合同关联的 所有订购产品
public class OrderProductActivity extends BaseActivity implements
		View.OnClickListener {
	private LinearLayout ly_goback, ly_add_order;
	private TextView tv_title, tv_right_txt;
	/**
	 * Rows now shown; MyAdapter wraps this same list, so clearing it and calling
	 * notifyDataSetChanged empties the view before a reload refills it.
	 */
	private List<OrderProductBean> mList = new ArrayList<OrderProductBean>();
	private mListView listview;
	MyAdapter adapter;
	private Context mContext;
	private String id = ""; // 内部产品 id
	/**
	 * Ids sent with the list request; seeded from the product_ids extra, grown by each product
	 * picked in AddOrderProductActivity and shrunk on delete.
	 */
	private ArrayList<String> order_ids = new ArrayList<String>(); // 获取多个
																	// 订购产品id
	String item_id;
	int pos;
	/**
	 * Running total of order_number over mList, built only when 完成 is tapped.
	 */
	int account = 0;
	String amount;
	String product_ids = "",flag ="";
	/**
	 * Comma-joined ids; load overwrites it with the request value, and the 完成 handler overwrites
	 * it again with the ids found in mList.
	 */
	String all_id = " "; // 订购产品和应关联内部 所有产品id

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_product_list);
		mContext = OrderProductActivity.this;
		// The launching Intent must carry an extras bundle; product_ids is a comma-separated id
		// string and may be empty.
		product_ids = this.getIntent().getExtras().getString("product_ids");
		// flag picks the class set on the result Intent: "1" for CreateContractActivity, "2" for
		// EditContaractActivity, anything else leaves it unset.
		flag = this.getIntent().getExtras().getString("flag");
		initView();
		loadData(); // 先将 已关联的产品加载
	}

	private void initView() {
		tv_title = (TextView) findViewById(R.id.titlebar_title);
		tv_title.setText("订购产品");
		ly_goback = (LinearLayout) findViewById(R.id.titlebar_left_ll);
		ly_goback.setVisibility(View.VISIBLE);
		tv_right_txt = (TextView) findViewById(R.id.titlebar_right_Txt);
		tv_right_txt.setText("完成");
		ly_add_order = (LinearLayout) findViewById(R.id.ly_add_order);
		listview = (mListView) findViewById(R.id.listview);
		ly_goback.setOnClickListener(this);
		tv_right_txt.setOnClickListener(this);
		ly_add_order.setOnClickListener(this);
		// Splitting "12,15" yields two ids, but an empty string yields one empty element, which is
		// why the copy below is guarded by the empty check.
		String[] order_size = product_ids.split(",");
		// 记录order_ids
		if (!"".equals(product_ids)) {
			for (int i=0;i<order_size.length ;i++) {
				order_ids.add(order_size[i]);
			}
		}

	}

	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.titlebar_left_ll:// 返回
			// Back returns RESULT_OK with no data Intent, so the caller receives no id or amount.
			setResult(RESULT_OK);
			finish();
			break;
		case R.id.titlebar_right_Txt:// 关联完成，返回数据，刷新，关闭页面
			// Nothing happens when the list is empty; the load handlers also hide this button
			// then.
			if(mList.size() !=0 && mList !=null){
				// Worked example: rows with order_number "3" and "5" and ids "12" and "15" give
				// amount "8" and id "12,15"; each order_number must parse as an int.
				account = Integer.parseInt(mList.get(0).getOrder_number());
				if(mList.size()>1){
					for(int i=1;i<mList.size();i++){
						account = account + Integer.parseInt(mList.get(i).getOrder_number());
					}
				}
				all_id = mList.get(0).getId();
				if(mList.size() >1){
					for(int k=1;k<mList.size();k++){
						all_id = all_id+","+mList.get(k).getId();
					}
				}
				amount = String.valueOf(account);
				intent.putExtra("id",all_id);
				intent.putExtra("amount",amount);
				if("1".equals(flag)){
					intent.setClass(mContext, CreateContractActivity.class);
				}else if("2".equals(flag)){
					intent.setClass(mContext, EditContaractActivity.class);
				}
				// setResult launches nothing; the extras reach the caller's onActivityResult, and
				// the class set above only rides along on the Intent.
				setResult(RESULT_OK,intent);
				finish();
			}
			break;
		case R.id.ly_add_order:
			intent.setClass(mContext, AddOrderProductActivity.class);
			// Request code 1001 is matched in onActivityResult.
			startActivityForResult(intent, 1001);
			break;

		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result code is taken as long as a data Intent comes back; the picked product's id
		// arrives in its "id" extra.
		if (requestCode == 1001 && data != null) {
			id = data.getExtras().getString("id");
			order_ids.add(id);
			// Clearing first matters because the load handler appends to mList rather than
			// replacing it, so without this the old rows would show twice.
			if (mList.size() != 0) {
				mList.clear();
				adapter.notifyDataSetChanged();
			}
			load();
		}
	}

	private void load() {
		// Joins order_ids in order, e.g. ["12","15"] becomes "12,15", then appends product_ids
		// after another comma; order_ids must be non-empty since get(0) is read unconditionally.
		id = order_ids.get(0);
		if(order_ids.size()>1){
			for(int i=1;i<order_ids.size();i++){
				id = id +","+order_ids.get(i);
			}
		}
		all_id = id+","+product_ids;
		AsyncHttpClient client = new AsyncHttpClient();
		client.setTimeout(5000);
		RequestParams params = new RequestParams();
		params.put("company_id", SharedPrefUtil.getCompID());
		params.put("id", all_id);
		// Modal wait dialog, dismissed first thing in both callbacks.
		final ProgressDialog dlg = ProgressDialog.show(OrderProductActivity.this, "",
				"请稍等");
		client.post("http://app.crm-server.example/apis/crm/contract/contract-product-list", params,
				new AsyncHttpResponseHandler() {
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						dlg.dismiss();
						try {
							// The body is decoded with the platform default charset; when
							// JsonUtil.isSuccess rejects the response, the list is left untouched.
							JSONObject jo = new JSONObject(new String(arg2));
							if (JsonUtil.isSuccess(jo)) {
								JSONArray arr = jo.getJSONArray("result");
								for(int i=0;i<arr.length();i++){
									OrderProductBean orderproductbean = new OrderProductBean();
									JSONObject jo_listitem = arr.getJSONObject(i);
									orderproductbean.setId(jo_listitem.getString("id"));
									// order_number is stored as a string and only parsed when 完成
									// is tapped.
									orderproductbean.setOrder_number(jo_listitem.getString("order_number"));
									orderproductbean.setProduct_name(jo_listitem.getString("product_name"));
									mList.add(orderproductbean);
									// The adapter wraps mList itself, so after the last iteration
									// it shows every row parsed.
									adapter = new MyAdapter(mContext, mList);
									listview.setAdapter(adapter);
									adapter.notifyDataSetChanged();
								}
								// Hiding 完成 on an empty result keeps the user from finishing with
								// no rows; it reappears once a reload returns rows.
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
	//根据合同列表获取的id，获取订购产品列表
	private void loadData() {
		AsyncHttpClient client = new AsyncHttpClient();
		client.setTimeout(5000);
		RequestParams params = new RequestParams();
		params.put("company_id", SharedPrefUtil.getCompID());
		// The first fetch sends the raw product_ids extra, whereas load sends the joined order_ids
		// plus product_ids.
		params.put("id", product_ids);
		final ProgressDialog dlg = ProgressDialog.show(OrderProductActivity.this, "",
				"请稍等");
		client.post("http://app.crm-server.example/apis/crm/contract/contract-product-list", params,
				new AsyncHttpResponseHandler() {
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						dlg.dismiss();
						try {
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
									adapter = new MyAdapter(mContext, mList);
									listview.setAdapter(adapter);
									adapter.notifyDataSetChanged();
								}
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

	private void deletedata() {
		AsyncHttpClient client = new AsyncHttpClient();
		client.setTimeout(5000);
		RequestParams params = new RequestParams();
		params.put("company_id", SharedPrefUtil.getCompID());
		// Server-side delete of the long-pressed row; the local list changes only after the server
		// reports success.
		params.put("id", item_id);
		final ProgressDialog dlg = ProgressDialog.show(OrderProductActivity.this, "",
				"请稍等");
		client.post("http://app.crm-server.example/apis/crm/contract/delete-contract-product", params,
				new AsyncHttpResponseHandler() {
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						dlg.dismiss();
						try {
							JSONObject jo = new JSONObject(new String(arg2));
							if (JsonUtil.isSuccess(jo)) {
								// item_id is a String, so this is List.remove(Object) and drops
								// the first equal entry; the refetch then shows only what the
								// remaining ids return.
								order_ids.remove(item_id);
								if (mList.size() != 0) {
									mList.clear();
									adapter.notifyDataSetChanged();
								}
								load();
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

	/**
	 * Confirmation popup built from dialog_del: the left button only dismisses it, the right one
	 * starts deletedata for the current item_id.
	 */
	private void dialog() {
		final View dialog_view = View.inflate(OrderProductActivity.this,
				R.layout.dialog_del, null);
		TextView tv_title = (TextView) dialog_view.findViewById(R.id.tv_title);
		Button tv_left = (Button) dialog_view.findViewById(R.id.tv_left);
		Button tv_right = (Button) dialog_view.findViewById(R.id.tv_right);
		tv_title.setText("确定删除吗");
		final Dialog dialog = new Dialog(OrderProductActivity.this,
				R.style.friend_dialog);
		dialog.setContentView(dialog_view);
		dialog.show();
		tv_left.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		tv_right.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// deletedata runs asynchronously, so the dialog closes without waiting for the
				// server.
				deletedata();
				dialog.cancel();
			}
		});
	}

	private static class ViewHolder {
		TextView tv_num, tv_product_name;
	}

	/**
	 * Adapter over a caller-supplied list reference; each row shows product name and order count,
	 * and a long-press selects that row for deletion.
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
			pos = position;
			// A row layout is inflated only when no recycled view is passed, and its TextViews are
			// cached in a ViewHolder tag for reuse.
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
			// The listener is re-attached on every bind so a recycled view always targets the item
			// now at this position.
			convertView.setOnLongClickListener(new View.OnLongClickListener() {
				public boolean onLongClick(View arg0) {
					item_id = item.getId();
					pos = position;
					dialog();
					// Returning false reports the long press as not consumed.
					return false;
				}
			});
			return convertView;
		}
	}
}

/*
 * Lists the company's products and filters them locally as the user types in the search box,
 * matching by name or number. onCreate attaches MyAdapter to the list and then starts two requests
 * in parallel: load() fetches the product list, and loadIsAdmin() caches the admin flag in
 * SharedPrefUtil and reveals the add button for admins. The add screen and each row's detail
 * screen are started with request code 200; a RESULT_OK reply clears the search and reloads the
 * list. MyAdapter keeps the full list for filtering apart from the rows it currently shows.
 */
package com.elvidor.hfhp.activity.work.product02;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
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
import com.elvidor.hfhp.beans.ProductBean03;
import com.elvidor.hfhp.util.ActivityUtil;
import com.elvidor.hfhp.util.JsonUtil;
import com.elvidor.hfhp.util.SharedPrefUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class ProductMainListActivity03 extends BaseActivity implements View.OnClickListener{

	private LinearLayout ll_goback;
	private TextView tv_right;
	private EditText et;
	private ListView lv;
	/**
	 * Replaced wholesale by each successful load; the adapter receives the same list reference
	 * through update.
	 */
	List<ProductBean03>mList=new ArrayList<ProductBean03>();
	MyAdapter adapter;
	/**
	 * Kept so onDestroy can close a dialog that is still showing when the activity goes away
	 * before the response, which would otherwise leak its window.
	 */
	private ProgressDialog progressDlg;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_protype_list02);
		
		initView();
		ivitEvent();
		// The two requests run concurrently; the add button appears only once the admin response
		// arrives with "1".
		load();
		loadIsAdmin();
	}
	private void initView(){
		doTitle();
		
		et=(EditText)findViewById(R.id.et);
		lv=(ListView)findViewById(R.id.lv);
		
		adapter=new MyAdapter(mList, this);
		lv.setAdapter(adapter);
	}
	private void doTitle() {
		TextView tv_title=(TextView)findViewById(R.id.titlebar_title);
		tv_title.setText("产品列表");
		
		ll_goback=(LinearLayout)findViewById(R.id.titlebar_left_ll);
		ll_goback.setVisibility(View.VISIBLE);
		
		tv_right=(TextView)findViewById(R.id.titlebar_right_Txt);
		tv_right.setText("新增");
	}
	private void ivitEvent() {
		ll_goback.setOnClickListener(this);
		tv_right.setOnClickListener(this);
		
		et.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Each edit re-filters from the adapter's full list, not from the rows currently
				// shown, so deleting characters widens the results again.
				adapter.getFilter().filter(s);
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	//判断当前用户是否为管理员
	private void loadIsAdmin() {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("userid", SharedPrefUtil.getUserID());
		params.put("companyid", SharedPrefUtil.getCompID());
		String uriAPI = "http://app.crmhost.example/apis/common/is-admin";
		client.post(uriAPI, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				try {
					JSONObject response = new JSONObject(new String(responseBody));
					if (JsonUtil.isSuccess(response)) {
						JSONObject resultObject=new JSONObject(response.getString("result"));
						SharedPrefUtil.setAdmin(resultObject.getString("is_admin"));
						if(("1").equals(SharedPrefUtil.getAdmin())){
							tv_right.setVisibility(View.VISIBLE);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
					Throwable error) {
			}
		});
		
	}
	
	private void load(){
		AsyncHttpClient client=new AsyncHttpClient();
		RequestParams params=new RequestParams();
		params.put("company_id",SharedPrefUtil.getCompID());
        final ProgressDialog dlg = ProgressDialog.show(this, "","请稍等");
        progressDlg = dlg;
		String uriAPI = "http://app.crmhost.example/apis/crm/product/product-list01";
		client.get(uriAPI, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				dlg.dismiss();
				try {
					JSONObject response=new JSONObject(new String(responseBody));
					if(JsonUtil.isSuccess(response)){
						// fastjson maps each element of the "result" array onto a ProductBean03;
						// an empty array switches to the no-data placeholder.
						mList=JSON.parseArray(response.getString("result"),ProductBean03.class);
						if (mList.size() == 0) {
							lv.setVisibility(View.GONE);
							findViewById(R.id.ll_noData).setVisibility(
									View.VISIBLE);
						} else {
							findViewById(R.id.ll_noData).setVisibility(
									View.GONE);
							lv.setVisibility(View.VISIBLE);
							adapter.update(mList);
						}
						
						
					}else{
						// An error response empties the list, so no stale rows stay visible.
						mList.clear();
						adapter.update(mList);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				dlg.dismiss();
				Toast.makeText(ProductMainListActivity03.this, "请检查网络", Toast.LENGTH_SHORT).show();
			}
		});
		
	}
	
	@Override
	protected void onDestroy() {
		if (progressDlg != null && progressDlg.isShowing()) {
			progressDlg.dismiss();
		}
		super.onDestroy();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(RESULT_OK!=resultCode){
			return;
		}
		
		// Code 200 covers both the add screen and the detail screen. Clearing the text fires the
		// watcher, which resets the filter before the reload.
		if(requestCode==200){
			et.setText("");
			load();
		}
	}
	
	@Override
	public void onClick(View v) {
		Intent intent=new Intent();
		
		switch (v.getId()) {
		case R.id.titlebar_left_ll:
			ActivityUtil.finish(this);
			break;
		case R.id.titlebar_right_Txt:
			
			intent.setClass(this, AddProductActivity03.class);
			startActivityForResult(intent, 200);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Keeps two references: mItemList is what the rows show, possibly filtered, and filterPersons
	 * is the full source that every filter pass starts from.
	 */
	public class MyAdapter extends BaseAdapter implements Filterable{

		private Context mContext;
		private List<ProductBean03> mItemList;
		private List<ProductBean03> filterPersons;
		public MyAdapter(List<ProductBean03> itemList,
				Context context) {
			super();
			mItemList = itemList;
			filterPersons=itemList;
			mContext = context;
		}
		/**
		 * Points both references at the new list, which drops any filter result until the next
		 * text change.
		 */
		public void update(List<ProductBean03> itemList) {
			mItemList = itemList;
			filterPersons=itemList;
			notifyDataSetChanged();
		}
		
		@Override
		public int getCount() {
			if (mItemList != null) {
				return mItemList.size();
			}
			
			return 0;
		}

		@Override
		public Object getItem(int position) {
			if (mItemList != null) {
				return mItemList.get(position);
			}
			return null;
		}

		@Override
		public long getItemId(int position) {
			// The ID is the row position in the shown list, not the product's ID.
			return position;
		}
		
		/**
		 * Recycled rows reuse the ViewHolder stored in the tag. The click listener is set again on
		 * every bind, so a recycled row opens the product it currently shows.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;  
			final ProductBean03 item=mItemList.get(position);
			if(convertView==null){
				holder=new ViewHolder();
				convertView=LayoutInflater.from(mContext).inflate(R.layout.item_product02, null);
				
				holder.itemLayout=(LinearLayout)convertView.findViewById(R.id.item_ll);
				holder.divider=convertView.findViewById(R.id.item_v);
				holder.tv_name=(TextView)convertView.findViewById(R.id.item_tvName);
				holder.tv_code=(TextView)convertView.findViewById(R.id.item_tvCode);
				holder.tv_money=(TextView)convertView.findViewById(R.id.item_tvMoney);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag(); 
			}
			holder.tv_name.setText(item.getProduct_name());
			holder.tv_code.setText("编号"+item.getNumber());
			// The market price is prefixed with the rmb string resource and a space.
			holder.tv_money.setText(getResources().getString(R.string.rmb)+" "+item.getMarket_price());
			holder.itemLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent=new Intent();
					intent.putExtra("flag", "1");
					intent.putExtra("producrID", item.getId());
					intent.setClass(ProductMainListActivity03.this, ProductInfoActivity03.class);
					startActivityForResult(intent, 200);
				}
			});
			// The divider colour alternates with the position's parity; positions are counted in
			// the shown (filtered) list, so the colours follow the visible order.
			if(position%2==0){
				holder.divider.setBackgroundResource(R.color.product01);
			}else {
				holder.divider.setBackgroundResource(R.color.product02);
			}
			
			return convertView;
		}
		@Override
		public Filter getFilter() {
			// A new Filter is created on each call; Android's Filter runs performFiltering off the
			// UI thread and publishResults on it.
			return new Filter(){

				@Override
				protected FilterResults performFiltering(CharSequence keywords) {
					FilterResults results=new FilterResults();
					if(keywords!=null&&keywords.length()>0){
						//搜寻过滤后的数据
						List<ProductBean03> filterData=new ArrayList<ProductBean03>();
						for(int i=0;i<filterPersons.size();i++){
							ProductBean03 person=filterPersons.get(i);
							// Case-insensitive substring match on name or number; for example,
							// "ab" matches a product named "Cable" because "cable" contains "ab".
							if(person.getProduct_name().toLowerCase().contains(keywords.toString().toLowerCase())||
									person.getNumber().toLowerCase().contains(keywords.toString().toLowerCase())){
								filterData.add(person);
							}
						}
						results.count=filterData.size();
						results.values=filterData;
					}else{
						//搜寻框没有文字 重置为原始数据
						results.values=filterPersons;
						results.count=filterPersons.size();
					}
					return results;
				}

				@Override
				protected void publishResults(CharSequence constraint, FilterResults results) {
					mItemList=(List<ProductBean03>)results.values;
					notifyDataSetChanged();
				}
				
			};
		}
		/**
		 * Caches the row's child views so recycled rows skip findViewById.
		 */
		private  class ViewHolder {  
			LinearLayout itemLayout;
			View divider;
			TextView tv_name;
			TextView tv_code;
			TextView tv_money;
			
	    }  
		
	}
}

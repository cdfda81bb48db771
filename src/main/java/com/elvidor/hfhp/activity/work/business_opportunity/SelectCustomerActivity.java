/*
 * Paged customer picker: the user taps a customer and the activity finishes with RESULT_OK, the
 * customer id under "key" and a display name under "val". onCreate calls load for page 1.
 * Pull-to-refresh resets `page` to 1, clears the list and calls load again. Load-more increments
 * `page` and calls loadMore, whose results are appended to the same mList. mList is shared by
 * paint, paintMore and MyAdapter, so every redraw reads one list object. Rows show a customer's
 * avatar, and the name shown and returned is the username for type "1" and the company name
 * otherwise.
 */
package com.elvidor.hfhp.activity.work.business_opportunity;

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

public class SelectCustomerActivity extends BaseActivity implements XListView.IXListViewListener{
	private LinearLayout ll_goback;
	private TextView tv_title;
	private XListView lv;   
	/**
	 * Created on the UI thread, so the delayed refresh and load-more runnables also run there and
	 * may touch the views.
	 */
	private Handler mHandler = new Handler();
	private List<CusBeans> mList = new ArrayList<CusBeans>(); 
	private MyAdapter adapter;
	String id= "";
	/**
	 * Current page number. It starts at 1, onRefresh resets it to 1 and onLoadMore increments it
	 * before each request.
	 */
	int page =1;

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
		// Enables the load-more footer, which calls onLoadMore through the listener registered
		// next.
		lv.setPullLoadEnable(true);
		lv.setXListViewListener(this);
	}	 
	
	private void load() {
		AsyncHttpClient client =new AsyncHttpClient();
		client.setTimeout(5000);
		RequestParams params = new RequestParams();   
		params.put("user_id",SharedPrefUtil.getUserID());
		params.put("company_id",SharedPrefUtil.getCompID());
		// These sort, level, "mamager" and follow values are sent only with this first-page
		// request; loadMore sends just user, company and page.
		params.put("sort", "1");
		params.put("level", "0");
		params.put("mamager", "1");
		params.put("follow","0");
		params.put("page",page);
		final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
		client.get("http://api.example/apis/crm/customer/custorm-list", params, new AsyncHttpResponseHandler() {
			@Override    
			public void onSuccess(int statusCode, Header[] headers,
								  byte[] responseBody) {	
				dlg.dismiss();
				String response = new String(responseBody);
				try {
					JSONObject object = new JSONObject(response);
					if(JsonUtil.isSuccess(object)){
						// fastjson maps each element of the "result" array onto a CusBeans object.
						List<CusBeans> list= JSONArray.parseArray(object.getString("result"), CusBeans.class);
						paint(list);
					}else{
						JsonUtil.toastWrongMsg(SelectCustomerActivity.this, object);	
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}                       
			
			@Override   
			public void onFailure(int statusCode, Header[] headers,
								  byte[] responseBody, Throwable error) {
				dlg.dismiss();
				toast("请检查网络");    
			}
		});	
		
	}
	
	private void paint(List<CusBeans> list) {
			// Copies the new page into the shared mList and binds a new adapter over that same
			// list object. Later appends in paintMore therefore reach the adapter without
			// rebinding.
			mList.clear();
			for(int i=0;i<list.size();i++){
				mList.add(list.get(i));
			}
			adapter = new MyAdapter(mList,this);
			lv.setAdapter(adapter);
	}   
	
	private void loadMore() {
		AsyncHttpClient client =new AsyncHttpClient();
		client.setTimeout(5000);
		RequestParams params = new RequestParams();
		params.put("user_id",SharedPrefUtil.getUserID());
		params.put("company_id",SharedPrefUtil.getCompID());
		params.put("page",page);
		final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
		client.get("http://api.example/apis/crm/customer/custorm-list", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
								  byte[] responseBody) {
				dlg.dismiss();
				String response = new String(responseBody);
				try {
					JSONObject object = new JSONObject(response);
					if(JsonUtil.isSuccess(object)){
						List<CusBeans> list= JSONArray.parseArray(object.getString("result"), CusBeans.class);
						paintMore(list);
					}else{
						JsonUtil.toastWrongMsg(SelectCustomerActivity.this, object);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
								  byte[] responseBody, Throwable error) {
				dlg.dismiss();
				toast("请检查网络");
			}
		});
		
	}   
	
	private void paintMore(List<CusBeans> list) {
		for (int i = 0; i < list.size(); i++) {
			mList.add(list.get(i));
		}
		// loadMore always runs after `page++`, so page is at least 2 here and the list jumps to
		// its last row. Example: after one load-more, page is 2 and the view scrolls to the end of
		// the appended items.
		if (1 != page)
			lv.setSelection(lv.getCount());
		// mList is already the adapter's list, so this amounts to a notifyDataSetChanged.
		adapter.update(mList);
	}
	
	//返回上一页面
	private void goBace(String key, String value) {
		Intent it = new Intent();
		it.putExtra("key", key);
		it.putExtra("val", value);
		setResult(RESULT_OK, it);
		finish();
	}
	
	private void onLoad() {
		// Stops the pull header and load-more footer. The callers invoke this right after starting
		// the asynchronous request, so the indicators stop before the data arrives and the
		// progress dialog covers the wait.
		lv.stopRefresh();
		lv.stopLoadMore();
	}
	@Override
	public void onRefresh() { 
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {  
				// mList is cleared, and adapter.clear then empties that same list and redraws. The
				// null check covers a refresh before any successful load has created an adapter.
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
					// The page is advanced before the request and is not stepped back on failure.
					// Example: if the request for page 3 fails, the next load-more asks for page
					// 4.
					page++;
					loadMore();
					onLoad();
				}
			}, 500);
	}
	     
	public void onClick(View view) {   
		switch (view.getId()) {
		case R.id.titlebar_left_ll:
			// The back button finishes through ActivityUtil without setting a result.
			ActivityUtil.finish(this);
			break;   
		}
	}
	private static class ViewHolder {
		LinearLayout ll;
		TextView tv;
		ImageView img;
		ImageCircleView imgHead;
	} 
	public class MyAdapter extends BaseAdapter {
		private List<CusBeans> mItemList;
		private Context mContext;

		public MyAdapter(List<CusBeans> list, Context context) {
			mItemList = list;
			mContext = context;
		}

		public void update(List<CusBeans> list) {   
			mItemList = list;
			notifyDataSetChanged();
		}   
       
		public void clear(){
			mItemList.clear();
			adapter.notifyDataSetChanged();
		}
		@Override   
		public int getCount() {
			if (null != mItemList) {
				return mItemList.size();
			} else {
				return 0;     
			}
		}

		@Override
		public Object getItem(int position) {
			if (null != mItemList) {
				return mItemList.get(position);
			} else {
				return null;
			}
		}

		@Override
		public long getItemId(int position) {  
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reads mItemList directly, so unlike getItem it does not check it for null.
			final CusBeans item = mItemList.get(position);  
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_select_customer, null);
				holder.ll = (LinearLayout) convertView.findViewById(R.id.item_ll);
				holder.tv = (TextView) convertView.findViewById(R.id.item_tv);
				holder.imgHead = (ImageCircleView)convertView.findViewById(R.id.item_imgHead);
				holder.img = (ImageView)convertView.findViewById(R.id.item_img);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.imgHead.setVisibility(View.VISIBLE);
			// The avatar path from the bean is appended to the fixed base URL. Picasso loads it
			// asynchronously into the recycled ImageCircleView.
			Picasso.with(SelectCustomerActivity.this).load("http://api.example/"+item.getHead_pic()). into(holder.imgHead);
			holder.img.setVisibility(View.VISIBLE);
			// type "1" is a person, otherwise a company
			if("1".equals(item.getType())){
				holder.tv.setText(item.getUsername());
			}else{
				holder.tv.setText(item.getCompany_name());
			}

			// Re-set on each bind so that a recycled row returns the customer now at this
			// position. It uses the same type "1" choice as the displayed name.
			holder.ll.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if("1".equals(item.getType())){
						goBace(item.getId(), item.getUsername());
					}else{
						goBace(item.getId(), item.getCompany_name());
					}
				}
			});
			return convertView;
		}
	}
  
}

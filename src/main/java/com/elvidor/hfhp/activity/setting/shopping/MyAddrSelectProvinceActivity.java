/*
 * Lists provinces fetched from the server and opens the city screen for the one tapped, the first
 * step of a province, city, area address pick. The request carries no parameters, and fastjson
 * maps its result array onto Item, whose zone is shown in each row. A tap passes ADM_code as id
 * and zone as both title and starting address text to MyAddrSelectCityActivity under request code
 * 200. A RESULT_OK reply for that code is repackaged as this screen's own RESULT_OK result with
 * key, val and address, and the screen then finishes.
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.elvidor.hfhp.R;
import com.elvidor.hfhp.application.BaseActivity;
import com.elvidor.hfhp.util.ActivityUtil;
import com.elvidor.hfhp.util.JsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 省
 * 
 */
public class MyAddrSelectProvinceActivity extends BaseActivity{
	
	private TextView  tv_title;
	private LinearLayout ll_goback;
	private ListView lv;
	/**
	 * Holds whatever fastjson parsed; each successful response reassigns it instead of appending.
	 */
	private List<Item> list = new ArrayList<Item>();
	private MyAdapter adapter;
	String type="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_clue_source);
		type=getIntent().getStringExtra("type");
		initView();
		load();
	}
	
	private void initView(){
		doTitle();
		lv=(ListView) findViewById(R.id.lv);
	}	
	
	private void doTitle(){
		tv_title=(TextView)findViewById(R.id.titlebar_title);
		tv_title.setText("省份");
		ll_goback = (LinearLayout)findViewById(R.id.titlebar_left_ll);
		ll_goback.setVisibility(View.VISIBLE);
	}
	
	private void load(){
		AsyncHttpClient client=new AsyncHttpClient();
		// Five-second request timeout, in milliseconds.
		client.setTimeout(5000);
		RequestParams params=new RequestParams();
		final ProgressDialog dlg = ProgressDialog.show(this,"","请稍等");
		client.get("http://app.shop-service.example/apis/on-business/pro-list01", params, new AsyncHttpResponseHandler() {			
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				dlg.dismiss();toast("请检查网络");
			}
			
			@Override
			public void onSuccess(int code, Header[] arg1, byte[] arg2) {
				dlg.dismiss();
				try {
					JSONObject json = new JSONObject(new String(arg2));
					if (JsonUtil.isSuccess(json)) {
						// Each element of the result array becomes an Item whose public fields are
						// filled from the JSON keys with matching names; a key missing from an
						// element leaves that field null.
						list = JSON.parseArray(json.getString("result"), Item.class);
						adapter = new MyAdapter(list, MyAddrSelectProvinceActivity.this);
						lv.setAdapter(adapter);
					}else{
						JsonUtil.toastWrongMsg(MyAddrSelectProvinceActivity.this, json);						
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}			
		});
	}
	/**
	 * Row model for one province; its field names are the JSON keys fastjson reads, so renaming a
	 * field changes what gets filled.
	 */
	public static class Item {
        public String ADM_code;		
		public String zone;
		public String prefix_name;//简称
		
	}
	/**
	 * Caches a row's views on the view's tag so that recycled rows skip findViewById.
	 */
	private static class ViewHolder{
		LinearLayout ll;
		TextView tv;
	}
	public class MyAdapter extends BaseAdapter{
		
		private List<Item> mItemList;
		private Context mContext;

		public MyAdapter(List<Item> itemList, Context context) {
			this.mItemList = itemList;
			this.mContext = context;
		}
		/**
		 * Takes an ArrayList while the constructor accepts any List; either way the backing list
		 * is replaced, and notifyDataSetChanged makes the ListView ask again for the count and
		 * rows.
		 */
		public void update(ArrayList<Item> itemList) {
			this.mItemList = itemList;
			this.notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			if(mItemList!=null){
				return mItemList.size();
			}else{
				return 0;
			}
		}

		@Override
		public Object getItem(int position) {
			if(mItemList!=null){
				return mItemList.get(position);
			}else{
				return null;
			}
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View view, ViewGroup parent) {
			ViewHolder holder;
			// Captured as final so the click listener set on each bind sends this row's province,
			// even when the view is recycled from another row.
			final Item item=mItemList.get(position);
			if(view==null){
				holder=new ViewHolder();
				view=LayoutInflater.from(mContext).inflate(R.layout.item_data, null);
				holder.ll=(LinearLayout) view.findViewById(R.id.item_ll);
				holder.tv=(TextView) view.findViewById(R.id.item_tv);
				view.setTag(holder);
			}else{
				holder=(ViewHolder) view.getTag();
			}
			holder.tv.setText(item.zone);
			holder.ll.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {	
					Intent intent=new Intent();
					intent.putExtra("id", item.ADM_code);
					intent.putExtra("title", item.zone);
					// The province name starts the address text, and the city screen appends its
					// own name to it.
					intent.putExtra("address", item.zone);
					intent.setClass(MyAddrSelectProvinceActivity.this, MyAddrSelectCityActivity.class);
					// Request code 200 is the only code onActivityResult relays.
					startActivityForResult(intent,200);
				}
			});
			
			return view;
		}
		
	}

	/**
	 * 返回
	 */
	private void goBace(String id,String str,String address){
		// Uses the same key, val and address extras that onActivityResult reads, so the result
		// passes through every screen unchanged.
		Intent intent=new Intent();
		intent.putExtra("key", id);
		intent.putExtra("val", str);
		intent.putExtra("address", address);
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);		
		// Any result other than RESULT_OK returns here, leaving the province list open for another
		// pick.
		switch (resultCode) {
		case RESULT_OK:
			break;
		default:
			return;
		}
		switch (requestCode) {
		case 200:
			if(data!=null){
				// Hands the chosen city or area straight back to this screen's caller and closes
				// this screen.
				goBace(data.getExtras().getString("key"),data.getExtras().getString("val"),data.getExtras().getString("address"));
			}
			break;
		}
	}

	public void onClick(View view){
		int id = view.getId();

		switch (id) {
		case R.id.titlebar_left_ll:
			// Only the title bar's back area is handled; other ids fall through.
			ActivityUtil.finish(this);
			break;
		default:
			break;
		}
	}

}

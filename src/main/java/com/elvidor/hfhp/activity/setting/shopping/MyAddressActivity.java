/*
 * Shows the signed-in user's saved addresses, fetched by user id, and lets the user mark one as
 * default, edit one, add a new one or, when launched with type "2", return one to the caller. load
 * swaps the list for a no-data panel when the server sends an empty array, and otherwise binds a
 * fresh adapter over mList. Row handlers call setDefaultAddress, open UpdataAddressActivity, or
 * finish with the chosen address, while the title bar's right area opens AddAddressActivity. Both
 * editor screens use request code 200, and a RESULT_OK reply for it calls load again so the list
 * shows what the server has stored.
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
import com.elvidor.hfhp.beans.MyAddressBean;
import com.elvidor.hfhp.util.ActivityUtil;
import com.elvidor.hfhp.util.JsonUtil;
import com.elvidor.hfhp.util.SharedPrefUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 我的地址页面
 */
public class MyAddressActivity extends BaseActivity {

	private TextView tv_title;
	private LinearLayout ll_goback;
	
	ListView lv;
	
	/**
	 * Shared by the activity and its adapter: load reassigns it, setDefaultAddress changes its
	 * beans in place, and the edit handler reads from it by position.
	 */
	List<MyAddressBean> mList = new ArrayList<MyAddressBean>();
	MyAdapter adapter;
	/**
	 * Caller's mode: "2" makes a row tap return that address as this screen's result, while "1"
	 * and any other value leave row taps without effect.
	 */
	String type="";
	private LinearLayout ll_right;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_address);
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
		tv_title.setText("我的地址");
		ll_goback = (LinearLayout)findViewById(R.id.titlebar_left_ll);
		ll_goback.setVisibility(View.VISIBLE);
		ll_right = (LinearLayout)findViewById(R.id.titlebar_right_ll);
		ll_right.setVisibility(View.VISIBLE);
	}
	
	private void load(){
		AsyncHttpClient client=new AsyncHttpClient();
		RequestParams params=new RequestParams();
		// Addresses are requested for the user id held by SharedPrefUtil.
		params.put("user_id", SharedPrefUtil.getUserID());
		final ProgressDialog dlg = ProgressDialog.show(this,"","请稍等");
		client.get("http://app.shop-service.example/apis/shop/shop-goods/address-list", params, new AsyncHttpResponseHandler() {			
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				dlg.dismiss();Toast.makeText(MyAddressActivity.this, "请检查网络", Toast.LENGTH_SHORT).show();
			}
			
			@Override
			public void onSuccess(int code, Header[] arg1, byte[] arg2) {
				dlg.dismiss();
				try {
					JSONObject json = new JSONObject(new String(arg2));
					if (JsonUtil.isSuccess(json)) {
						mList = JSON.parseArray(json.getString("result"), MyAddressBean.class);
						// An empty array hides the list and shows ll_noData. The else branch sets
						// both visibilities back, which matters when a reload after adding the
						// first address turns an empty screen into a filled one.
						if(mList.size()==0){
							lv.setVisibility(View.GONE);
							findViewById(R.id.ll_noData).setVisibility(View.VISIBLE);
						}else{
							adapter = new MyAdapter(mList, MyAddressActivity.this);
							lv.setAdapter(adapter);
							lv.setVisibility(View.VISIBLE);
							findViewById(R.id.ll_noData).setVisibility(View.GONE);
						}
					}else{
						JsonUtil.toastWrongMsg( MyAddressActivity.this, json);	
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}			
		});
	}
	/**
	 * Binds the list view to a new adapter over the given beans, without touching mList or the
	 * no-data panel.
	 */
	protected void paint(List<MyAddressBean> mList2) {
		adapter = new MyAdapter(mList2, MyAddressActivity.this);
		lv.setAdapter(adapter);
	}
	
	//设置默认地址
	private void setDefaultAddress(String addr_id, final int position) {
		AsyncHttpClient client=new AsyncHttpClient();
		client.setTimeout(5000);
		RequestParams params=new RequestParams();
		params.put("user_id", SharedPrefUtil.getUserID());
		params.put("addr_id", addr_id);
		final ProgressDialog dlg = ProgressDialog.show(this,"","请稍等");
		client.get("http://app.shop-service.example/apis/shop/shop-goods/set-default-addr", params, new AsyncHttpResponseHandler() {			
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
					// toastWrongMsg is called before the success check, so it runs for successful
					// and failed replies alike.
					JsonUtil.toastWrongMsg(MyAddressActivity.this, json);
					if(JsonUtil.isSuccess(json)){
						// On success every bean is cleared to "0" and then the tapped one is set
						// to "1", so exactly one default is kept locally without a reload; with
						// three addresses and position 1 the flags become 0, 1, 0.
						for(int i=0;i<mList.size();i++){
							mList.get(i).setDefault_addr("0");
						}
						mList.get(position).setDefault_addr("1");
					}
					// Redraws whether or not the server accepted the change; after a failed reply
					// the rows keep their old flags.
					adapter.update(mList);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}			
		});
	}
	/**
	 * Holds each row's views on the view's tag so recycled rows skip findViewById.
	 */
	private static class ViewHolder{
		LinearLayout ll;
		TextView tv_name;
		TextView tv_phone;
		TextView tv_addr;
		ImageView img;
		LinearLayout ll_edit;
		LinearLayout ll_default;
	}
	public class MyAdapter extends BaseAdapter{
		
		private List<MyAddressBean> mItemList;
		private Context mContext;

		public MyAdapter(List<MyAddressBean> itemList, Context context) {
			this.mItemList = itemList;
			this.mContext = context;
		}
		public void update(List<MyAddressBean> itemList) {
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
			// Captured as final so the listeners below act on this row's bean and position, since
			// they are set again on every bind of a recycled view.
			final MyAddressBean item=mItemList.get(position);
			if(view==null){
				holder=new ViewHolder();
				view=LayoutInflater.from(mContext).inflate(R.layout.item_address, null);
				holder.ll=(LinearLayout) view.findViewById(R.id.item_ll);
				holder.tv_name=(TextView) view.findViewById(R.id.item_tv_name);
				holder.tv_phone=(TextView) view.findViewById(R.id.item_tv_phone);
				holder.tv_addr=(TextView) view.findViewById(R.id.item_tv_addr);
				holder.ll_default=(LinearLayout) view.findViewById(R.id.item_ll_default);
				holder.img=(ImageView) view.findViewById(R.id.item_img_default);
				holder.ll_edit=(LinearLayout) view.findViewById(R.id.item_ll_edit);
				view.setTag(holder);
			}else{
				holder=(ViewHolder) view.getTag();
			}
			holder.tv_name.setText(item.getUsername());
			holder.tv_phone.setText(item.getMobile());
			holder.tv_addr.setText(item.getAddress());
			// Only the exact string "0" shows the unchecked box; "1", null or any other value
			// shows the checked one.
			if("0".equals(item.getDefault_addr())){
				holder.img.setImageResource(R.drawable.cb_false);
			}else{
				holder.img.setImageResource(R.drawable.cb_true);
			}
			holder.ll_edit.setOnClickListener(new View.OnClickListener() {				
				@Override
				public void onClick(View v) {
					// Serializes the bean to JSON so the edit screen can rebuild it from one
					// string extra.
					String str = JSON.toJSONString(mList.get(position));
					Intent intent=new Intent();
					intent.putExtra("jsonStr", str);
					intent.setClass(MyAddressActivity.this, UpdataAddressActivity.class);
					startActivityForResult(intent,200);
				}
			});
			holder.ll_default.setOnClickListener(new View.OnClickListener() {				
				@Override
				public void onClick(View v) {
					setDefaultAddress(item.getId(),position);
				}
			});
			holder.ll.setOnClickListener(new View.OnClickListener() {				
				@Override
				public void onClick(View v) {
					// The branch for type "1" is empty, so in that mode a row tap does nothing.
					if("1".equals(type)){
						
					}
					if("2".equals(type)){
						String str = JSON.toJSONString(item);
						Intent intent=new Intent();
						// The caller gets the id on its own and the whole bean as JSON, and then
						// this screen closes.
						intent.putExtra("addressID", item.getId());
						intent.putExtra("jsonStr", str);
						setResult(RESULT_OK,intent);
						finish();
					}
				}
			});
			return view;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);		
		// Any result other than RESULT_OK from the add or edit screen returns here without
		// reloading.
		switch (resultCode) {
		case RESULT_OK:
			break;
		default:
			return;
		}
		switch (requestCode) {
		case 200://添加地址页面，修改地址页面
			// Reloads from the server instead of patching mList, so added or edited entries appear
			// as stored.
			load();
			break;
		}
	}

	public void onClick(View view){
		int id = view.getId();

		switch (id) {
		case R.id.titlebar_left_ll:
			ActivityUtil.finish(this);
			break;
		case R.id.titlebar_right_ll:
			// Uses the same request code as editing, so either screen's OK result triggers the
			// reload in onActivityResult.
			Intent intent=new Intent();
			intent.setClass(this, AddAddressActivity.class);
			startActivityForResult(intent,200);
			break;
		default:
			break;
		}
	}

}

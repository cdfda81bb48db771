/*
 * Shows the contracts of one customer and lets the user pick one, returning RESULT_OK with the
 * contract id under "key" and the contract code under "val". Each onResume empties the shown list
 * and calls loadData, which sends a GET with the stored user and company ids plus the
 * "customer_id" extra. On success it parses the "result" array into ContractMainListBean objects
 * and binds a new MyAdapter to them, showing the ly_cry panel with a message when the array is
 * empty. Rows are filled by MyAdapter.getView, and a row tap ends the activity through goBace.
 */
package com.elvidor.hfhp.activity.work.business_opportunity;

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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.elvidor.hfhp.R;
import com.elvidor.hfhp.application.BaseActivity;
import com.elvidor.hfhp.beans.ContractMainListBean;
import com.elvidor.hfhp.util.JsonUtil;
import com.elvidor.hfhp.util.SharedPrefUtil;
import com.elvidor.hfhp.view.mListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class CustormListForBusinessActivity extends BaseActivity implements
		View.OnClickListener {
	TextView tv_dec_nonumber;
	LinearLayout ly_back;
	TextView title;
	RelativeLayout ly_cry;
	/**
	 * Overwritten by getView with the status of each row it binds, so it only holds the status of
	 * the last row drawn.
	 */
	String type = "";
	mListView listView;
	View view;
	MyAdapter adapter;
	List<ContractMainListBean> list = new ArrayList<ContractMainListBean>();
	Context mContext;
	String custoemr_id = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_business_oprieation);
		mContext = this;
		// The starting intent must carry extras: getExtras() returns null when there are none, and
		// this call then throws.
		custoemr_id = getIntent().getExtras().getString("customer_id");
		initView();
	}

	@Override
	public void onResume() {
		super.onResume();
		// On the first resume the list is still empty and this is skipped; on later resumes stale
		// rows are cleared before the new request starts. `list` and `adapter` always point to the
		// pair last bound in onSuccess, so the notify matches the cleared list.
		if (list.size() != 0) {
			list.clear();
			adapter.notifyDataSetChanged();
		}
		loadData();
	}

	private void initView() {

		tv_dec_nonumber = (TextView) findViewById(R.id.tv_dec_nonumber);
		ly_cry = (RelativeLayout) findViewById(R.id.rl_cry);
		listView = (mListView) findViewById(R.id.listview);
		ly_back = (LinearLayout) findViewById(R.id.titlebar_left_ll);
		ly_back.setVisibility(View.VISIBLE);
		title = (TextView) findViewById(R.id.titlebar_title);
		title.setText("合同列表");
		adapter = new MyAdapter(mContext, list);
		listView.setAdapter(adapter);

	}

	private void loadData() {
		AsyncHttpClient client = new AsyncHttpClient();
		client.setTimeout(5000);
		RequestParams params = new RequestParams();
		params.put("user_id", SharedPrefUtil.getUserID());
		params.put("company_id", SharedPrefUtil.getCompID());
		params.put("custorm_id", custoemr_id);
		// The dialog is dismissed in both onSuccess and onFailure, so it closes on every finished
		// request.
		final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
		client.get("http://api.example/apis/crm/contract/custorm-contract-list", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
							  byte[] responseBody) {
				dlg.dismiss();
				// Decodes the body with the platform default charset.
				String response = new String(responseBody);
				try {
					JSONObject object = new JSONObject(response);
					if (JsonUtil.isSuccess(object)) {
						list.clear();
						// The field is pointed at a new list rather than refilled, and the old
						// adapter still holds the previous list. That is why a new adapter is
						// built and bound on the next lines.
						list = JSON.parseArray(object.getString("result"),ContractMainListBean.class);
						adapter = new MyAdapter(mContext,list);
						listView.setAdapter(adapter);
						if(list.size()==0){
							ly_cry.setVisibility(View.VISIBLE);
							tv_dec_nonumber.setText("暂无合同");
						}else {
							ly_cry.setVisibility(View.GONE);
						}
					} else {
						JsonUtil.toastWrongMsg(mContext, object);
					}
				} catch (Exception e) {
					// A parse error is only logged. The dialog is already gone, so the list stays
					// as it was: empty after onResume.
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
								  byte[] responseBody, Throwable error) {
				dlg.dismiss();
				Toast.makeText(mContext, "请检查网络", Toast.LENGTH_SHORT).show();
			}
		});
	}

	private class viewHolder {
		TextView tv_contract_num;
		TextView tv_date;
		TextView tv_account;
		ImageView img_state;
	}

	/**
	 * Keeps a reference to the list it is given rather than a copy. clear() empties that list but
	 * notifies the activity's current adapter field.
	 */
	class MyAdapter extends BaseAdapter {
		Context mContext;
		List<ContractMainListBean> data;

		public MyAdapter(Context context, List<ContractMainListBean> data) {
			this.mContext = context;
			this.data = data;
		}

	public void clear() {
			data.clear();
			adapter.notifyDataSetChanged();
		}

		public void update(List<ContractMainListBean> data) {
			this.data = data;
			this.notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int paramInt) {
			return data.get(paramInt);
		}

		@Override
		public long getItemId(int paramInt) {
			return paramInt;
		}

		@Override  
		public View getView(int position, View convertView, ViewGroup parent) {
			final ContractMainListBean item = (ContractMainListBean) getItem(position);
			viewHolder holder;

			// Inflates a row only when no recycled view is offered and caches its child views in
			// the tag. Recycled rows reuse the cached holder.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.item_contract_list1, null);
				holder = new viewHolder();
				holder.tv_contract_num = (TextView) convertView.findViewById(R.id.tv_contract_num);
				holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
				holder.tv_account = (TextView) convertView.findViewById(R.id.tv_account);
				holder.img_state = (ImageView) convertView.findViewById(R.id.img_state);
				convertView.setTag(holder);
			} else {
				holder = (viewHolder) convertView.getTag();
			}
			if(item  != null) {
				holder.tv_contract_num.setText(item.getContract_code());
				holder.tv_date.setText(item.getDue_time());
				holder.tv_account.setText(item.getPrice());
				type = item.getStatus();
				// Status "3" and "4" show different drawables and "1" and "2" hide the image. Any
				// other value leaves the visibility and image set by whichever row last used this
				// view.
				if("3".equals(type)){
					holder.img_state.setVisibility(View.VISIBLE);
					holder.img_state.setImageResource(R.drawable.re);
				}else if("4".equals(type)){
					holder.img_state.setVisibility(View.VISIBLE);
					holder.img_state.setImageResource(R.drawable.valid);
				}else if("1".equals(type)){
					holder.img_state.setVisibility(View.GONE);
				}else if("2".equals(type)){
					holder.img_state.setVisibility(View.GONE);
				}
			}

			// The listener is replaced on each bind so that it captures the item now at this
			// position, not the item the recycled view first showed.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					goBace(item.getId(), item.getContract_code());
				}
			});
			return convertView;

		}
	}
	
	//返回上一页面
	private void goBace(String key, String value) {
		// The caller receives the id as "key" and the code as "val" in onActivityResult.
		Intent it = new Intent();
		it.putExtra("key", key);
		it.putExtra("val", value);
		setResult(RESULT_OK, it);
		finish();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.titlebar_left_ll:
			// The back button also reports RESULT_OK, but with no data intent.
			setResult(RESULT_OK);
			finish();
			break;
		}
	}

}

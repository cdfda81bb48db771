/*
 * Shows the business opportunities of one customer inside a host activity, reading the customer id
 * from that activity's intent. Each time the fragment resumes it empties the list and fetches the
 * customer's opportunities from the server again. The parsed results become a new list bound to a
 * new MyAdapter. An empty result shows a placeholder with a message instead of rows. Each row
 * displays name, estimated price and date, plus a stage label chosen from the status id.
 */
package com.elvidor.hfhp.activity.work.customerpool;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.elvidor.hfhp.R;
import com.elvidor.hfhp.beans.BusinessOpeationBean;
import com.elvidor.hfhp.util.JsonUtil;
import com.elvidor.hfhp.util.SharedPrefUtil;
import com.elvidor.hfhp.view.mListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 商机机会
 *
 */
public class FragmentBusinness extends Fragment {

	/**
	 * Read from the host activity's "customer_id" extra and sent to the server as custorm_id.
	 */
	String custoemr_id = "";
	/**
	 * After each load this is the same list object the current adapter holds, so clearing it also
	 * empties the adapter's data.
	 */
	List<BusinessOpeationBean> list = new ArrayList<BusinessOpeationBean>();
	MyAdapter adapter;
	mListView listView;
	Context mContext;
	View view;
	TextView tv_dec_nonumber;
	 RelativeLayout ly_cry;
	 /**
	  * Only builds the views and reads the customer id; loading happens in onResume, which follows
	  * view creation.
	  */
	 @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		view= inflater.inflate(R.layout.fragment_business_oprieation, null);
		custoemr_id = getActivity().getIntent().getStringExtra("customer_id");
		mContext= getActivity();
		initView(view);
		return view;
		
	}
	/**
	 * Reloads on every resume, so returning from another screen shows current data. The list is
	 * cleared and the adapter notified first so stale rows vanish while the request runs.
	 */
	public void onResume() {
		super.onResume();
		if(list.size()!=0){
		list.clear();
		adapter.notifyDataSetChanged();
		}
		loadData();
	};
	private void initView(View view) {
		tv_dec_nonumber = (TextView) view.findViewById(R.id.tv_dec_nonumber);
		ly_cry = (RelativeLayout) view.findViewById(R.id.rl_cry);
		listView = (mListView) view.findViewById(R.id.listview);
		adapter=new MyAdapter(mContext, list);
		listView.setAdapter(adapter);
		
	}

	/**
	 * 加载数据
	 */
	private void loadData() {
		AsyncHttpClient client = new AsyncHttpClient();
		// Requests give up after 5000 ms and then go to onFailure.
		client.setTimeout(5000);
		RequestParams params = new RequestParams();
		params.put("user_id", SharedPrefUtil.getUserID());
		params.put("company_id", SharedPrefUtil.getCompID());
		params.put("custorm_id", custoemr_id);
		final ProgressDialog dlg = ProgressDialog.show(getActivity(), "", "请稍等");
		client.get("http://app.crm.example/apis/crm/customer/custorm-of-business", params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						dlg.dismiss();
						try {
							JSONObject jo = new JSONObject(new String(arg2));
							if (JsonUtil.isSuccess(jo)) {
								list.clear();
								// Replaces the list with the newly parsed one and binds a new
								// adapter over it, so the old list object is no longer shown.
								list=JSON.parseArray(jo.getString("result"), BusinessOpeationBean.class);
								adapter=new MyAdapter(getActivity(), list);
								listView.setAdapter(adapter);
								// With no opportunities the placeholder layout is shown with an
								// "no opportunities" text; otherwise it is hidden so the rows are
								// visible.
								if(list.size()==0){
									ly_cry.setVisibility(View.VISIBLE);
									tv_dec_nonumber.setText("暂无商机");
								}else{
									ly_cry.setVisibility(View.GONE);
								}

								
							} else {
								JsonUtil.toastWrongMsg(getActivity(), jo);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onFailure(int arg0, Header[] arg1, byte[] arg2,
							Throwable arg3) {
						dlg.dismiss();
						// The callback can arrive after the fragment has left its activity, in
						// which case there is no context for the toast.
						if (getActivity() != null) {
							Toast.makeText(getActivity(), "请检查网络", Toast.LENGTH_SHORT).show();
						}
					}
				});
	}


	/**
	 * 适配器
	 *
	 */
	public class MyAdapter extends BaseAdapter{
		
		List<BusinessOpeationBean> mList=null;
		Context mContext;
		
		MyAdapter(Context mContext,List<BusinessOpeationBean> list){
			this.mList=list;
			this.mContext=mContext;
		}
		
		/**
		 * Empties this adapter's list and refreshes through the fragment's adapter field, which
		 * points at the adapter currently bound to the list.
		 */
		public void clear(){
			mList.clear();
			adapter.notifyDataSetChanged();
		}
		@Override
		public int getCount() {
			return  mList.size();
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			 ViewHolder holder=null;
			if(convertView == null){
				convertView=LayoutInflater.from(mContext).inflate(R.layout.item_business_opreation, null);
				holder=new ViewHolder();
				holder.img_state=(ImageView) convertView.findViewById(R.id.img_state);
				holder.tv_name=(TextView) convertView.findViewById(R.id.tv_name);
				holder.tv_jd=(TextView) convertView.findViewById(R.id.tv_sale_jieduan);
				holder.tv_amount=(TextView) convertView.findViewById(R.id.tv_account);
				holder.tv_date=(TextView) convertView.findViewById(R.id.tv_date);
				convertView.setTag(holder);
			}else{
				holder=(ViewHolder) convertView.getTag();
			}
			if(mList.size()!=0){
				 BusinessOpeationBean bean=mList.get(position);
				if(bean!=null){
					holder.tv_name.setText(bean.getName());
					holder.tv_amount.setText(bean.getEstimate_price());
					holder.tv_date.setText(bean.getEstimate_date());
					// The icon is cleared first because a recycled row may still show the previous
					// row's win or lose image. Statuses "1" to "4" set only the stage text, "5"
					// adds the win icon and "6" the lose icon.
					holder.img_state.setImageDrawable(null);
					if("1".equals(bean.getStatus_id())){
						holder.tv_jd.setText("初步接洽 ");
					}else if("2".equals(bean.getStatus_id())){
						holder.tv_jd.setText("立项跟踪");
					}else if("3".equals(bean.getStatus_id())){
						holder.tv_jd.setText("拟定方案报价 ");
					}else if("4".equals(bean.getStatus_id())){
						holder.tv_jd.setText("签约谈判 ");
					}else if("5".equals(bean.getStatus_id())){
						holder.tv_jd.setText("赢单");
						holder.img_state.setImageResource(R.drawable.win3x);
					}else if("6".equals(bean.getStatus_id())){
						holder.tv_jd.setText("输单");
						holder.img_state.setImageResource(R.drawable.lose3x);
					}
					
				}
			}

			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});
			return convertView;
		}		
	}
	 
	
	/**
	 * Caches one row's child views in the row's tag so recycled rows skip repeated lookups.
	 */
	private static class ViewHolder{
		TextView tv_name,tv_jd,tv_amount,tv_date;
		ImageView img_state;
		
	}
	

}

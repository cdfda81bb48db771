/*
 * Loads a per-department staff list for the signed-in user's company and shows it in a ListView,
 * one row per staff member. onCreateView inflates the layout and finds the list, then calls load.
 * load posts the user and company ids. On success its callback replaces mList with the parsed
 * "result" array and installs a new adapter. The adapter shows a department header on a row only
 * when that row's department differs from the row before it, so rows from one department must
 * arrive together. Each row opens a department or staff dashboard, passing the row's user id.
 */
package com.elvidor.hfhp.activity.work.dashboard;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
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
import com.elvidor.hfhp.beans.StfDashboardBean;
import com.elvidor.hfhp.util.JsonUtil;
import com.elvidor.hfhp.util.SharedPrefUtil;
import com.squareup.picasso.Picasso;
import com.tarena.utils.ImageCircleView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 员工仪表盘
 *
 */
public class Fragment_StfDashboard extends Fragment{
	
	/**
	 * Inflated root of the fragment; initView looks the list up through it, so it must be set
	 * before initView runs.
	 */
	View view;
	ListView lv;
	
	MyAdapter adapter;
	/**
	 * Replaced as a whole by each successful load; getView also reads the previous row's
	 * department from this list.
	 */
	List<StfDashboardBean> mList = new ArrayList<StfDashboardBean>();
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		view = inflater.inflate(R.layout.fragment_stf_dashboard, null);
		initView();
		// Runs after initView because the success callback calls lv.setAdapter on the list found
		// there.
		load();
		return view;
	}
	
	private void initView() {
		lv = (ListView) view.findViewById(R.id.lv);
	}

	public void load() {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams mRp = new RequestParams();
		
		mRp.put("user_id", SharedPrefUtil.getUserID());
		mRp.put("company_id", SharedPrefUtil.getCompID());
		
		// The response arrives later through the handler; onFailure is empty, so a failed request
		// leaves the list as it was.
		client.post("https://app.sample.example/apis/crm/statistics/department-customer", mRp, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				try {
					// Bad JSON, a missing "result" key or a body that JsonUtil.isSuccess rejects
					// leaves the list unchanged; exceptions are only printed.
					JSONObject jb = new JSONObject(new String(arg2));
					if(JsonUtil.isSuccess(jb)){
						//获取数据
						mList = JSON.parseArray(jb.getString("result"), StfDashboardBean.class);
						// Each successful load builds a new adapter rather than calling update on
						// the old one.
						adapter = new MyAdapter(mList,getActivity());
						lv.setAdapter(adapter);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,Throwable arg3) {
				
			}
		});
	}
	
	/**
	 * 适配器
	 */
	private static class ViewHolder{
		/**
		 * Views of one row, kept in the row view's tag so recycled rows skip findViewById.
		 */
		TextView tv_lookDept;
		LinearLayout ll_top;
		TextView tv_dept;
		ImageCircleView imgHead;
		TextView tv_name;
		LinearLayout ll_item;
		TextView tv_money;
	}
	public class MyAdapter extends BaseAdapter{
		private List<StfDashboardBean> mItemList;
		private Context mContext;
		
		public MyAdapter(List<StfDashboardBean> mItemList, Context mContext) {
			this.mItemList = mItemList;
			this.mContext = mContext;
		}
		/**
		 * Swaps in a new list reference and redraws; nothing in this fragment calls it.
		 */
		public void update(List<StfDashboardBean> list) {
			this.mItemList = list;
			notifyDataSetChanged();
		}
		@Override
		public int getCount() {
			if(mItemList!=null )
				return mItemList.size();
			else
				return 0;
		}
		@Override
		public Object getItem(int position) {
			if(mItemList != null)
				return mItemList.get(position);
			else
				return null;
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int pos, View convertView, ViewGroup parent) {
			final StfDashboardBean item = mItemList.get(pos);
			ViewHolder holder;
			// Inflates and caches views only when no recycled row is given; otherwise it reuses
			// the holder stored in the tag.
			if(convertView == null){
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_stf_dashboard, null);
				
				
				holder.ll_top = (LinearLayout) convertView.findViewById(R.id.item_ll_dept);
				holder.tv_dept = (TextView) convertView.findViewById(R.id.item_tv_dept);
				holder.tv_lookDept = (TextView) convertView.findViewById(R.id.item_tv_lookDept);
				holder.ll_item = (LinearLayout) convertView.findViewById(R.id.item_ll);
				holder.tv_name = (TextView) convertView.findViewById(R.id.item_tv_name);
				holder.tv_money = (TextView) convertView.findViewById(R.id.item_tv_money);
				holder.imgHead = (ImageCircleView) convertView.findViewById(R.id.item_img);
				
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			//赋值
			holder.tv_name.setText(item.getName());
			holder.tv_dept.setText(item.getDepartment());
			// Shows the label, the currency symbol from resources and the raw amount, e.g. amount
			// 1200 gives 完成金额 + symbol + 1200.
			holder.tv_money.setText("完成金额" + getResources().getString(R.string.rmb) + item.getAmount());
			// The head picture path is appended to a fixed host; Picasso loads it into the
			// circular view in the background.
			Picasso.with(Fragment_StfDashboard.this.getActivity()).load("http://app.sample.example/"+item.getHead_pic()).into(holder.imgHead);
			
			final String dept = item.getDepartment();
			// Row 0 always shows the header; later rows hide it when their department equals the
			// previous row's. For departments A, A, B, headers show on rows 0 and 2. When the
			// previous department is empty, visibility stays whatever the recycled view last had.
			if(pos == 0){
				holder.ll_top.setVisibility(View.VISIBLE);
			}else{
				if(!TextUtils.isEmpty(mList.get(pos - 1).getDepartment())){
					if(dept.equals(mList.get(pos - 1).getDepartment())){
						holder.ll_top.setVisibility(View.GONE);
					}else{
						holder.ll_top.setVisibility(View.VISIBLE);
					}
				}
			}
			
			// Listeners are set on every bind so the captured item matches the row currently
			// shown.
			holder.tv_lookDept.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(getActivity(), DeptDashboardActivity.class);
					intent.putExtra("userID", item.getUser_id());
					startActivity(intent);
				}
			});
			holder.ll_item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(getActivity(), StfDashboardActivity.class);
					// StfDashboardActivity reads these "userID" and "name" extras in onCreate and
					// uses the name as its title.
					intent.putExtra("userID", item.getUser_id());
					intent.putExtra("name", item.getName());
					startActivity(intent);
				}
			});
			
			return convertView;
		}
	}
}

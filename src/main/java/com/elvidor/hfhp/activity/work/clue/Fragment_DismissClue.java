/*
 * Shows a paged, pull-to-refresh list of clues fetched over HTTP. Tapping a row opens
 * ClueInfoActivity04 with that clue's id. Page 1 is requested the first time the fragment becomes
 * visible. Pull-down refresh goes back to page 1 and pull-up load-more moves page forward. Both go
 * through load, whose type (1 replace, 2 append) sends the parsed page to paint or paintMore.
 * After paint, mList and the adapter hold the same list object.
 */
package com.elvidor.hfhp.activity.work.clue;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.elvidor.hfhp.R;
import com.elvidor.hfhp.beans.ClueBean;
import com.elvidor.hfhp.util.JsonUtil;
import com.elvidor.hfhp.util.SharedPrefUtil;
import com.elvidor.hfhp.util.XListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class Fragment_DismissClue extends Fragment implements XListView.IXListViewListener{

	View view;
	XListView lv;
	private Handler mHandler = new Handler();
	/**
	 * Guards the first automatic load; it flips to false after the first visible call, so later
	 * visibility changes do not fetch again.
	 */
	Boolean IsFirst=true;
	List<ClueBean> mList = new ArrayList<ClueBean>();
	MyAdapter adapter;
	/**
	 * The 1-based page number sent with each request. It is raised before a load-more and lowered
	 * again by load when that request does not succeed.
	 */
	int page = 1;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		view= inflater.inflate(R.layout.fragment_dismiss_clue, null);
		initView(view);
		return view;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser && IsFirst) {
			load(1); 
			IsFirst=!IsFirst;
		}
	}
	
	private void initView(View view){
		lv = (XListView) view.findViewById(R.id.lv);
		
		lv.setPullLoadEnable(true);
		lv.setXListViewListener(this);
	}
	
	
	/**
	 * type 1 replaces the list with the response page and type 2 appends it. reqPage records page
	 * at send time, so a failure rolls page back only if nothing else changed it in the meantime.
	 * For example, load-more sets page to 3, the request fails, page is still 3, so it returns to
	 * 2.
	 */
	private void load(final int type) {
		AsyncHttpClient client = new AsyncHttpClient();
		client.setTimeout(5000);
		RequestParams params = new RequestParams();
		params.put("user_id", SharedPrefUtil.getUserID());
		params.put("company_id", SharedPrefUtil.getCompID());
		params.put("page", page);
		final int reqPage = page;
		final ProgressDialog dlg = ProgressDialog.show(getActivity(), "",
				"请稍等");
		client.get("https://app.crm-host.example/apis/crm/leadslist/leads-return-list", params, new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						dlg.dismiss();
						try {
							JSONObject json = new JSONObject(new String(arg2));
							if (JsonUtil.isSuccess(json)) {
								if (1==type) {
									// An empty first page leaves mList empty and swaps the list
									// for the no-data view.
									mList.clear();
									List<ClueBean> list = JSON.parseArray(json.getString("result"), ClueBean.class);
									int i = list.size();
									if (list.size()==0) {
										lv.setVisibility(View.GONE);
										view.findViewById(R.id.ll_noData).setVisibility(View.VISIBLE);
									}else {
										paint(list);
										lv.setVisibility(View.VISIBLE);
										view.findViewById(R.id.ll_noData).setVisibility(View.GONE);
									}
								}else if(2==type){
									List<ClueBean> list = JSON.parseArray(json.getString("result"), ClueBean.class);
									// An empty appended page leaves the list untouched, and page
									// keeps its raised value.
									if (list.size()!=0) {
										paintMore(list);
									}
								}
							} else if (2==type && page==reqPage) {
								page--;
							}
						} catch (Exception e) {
							e.printStackTrace();
							if (2==type && page==reqPage) {
								page--;
							}
						}
					}

					@Override
					public void onFailure(int arg0, Header[] arg1, byte[] arg2,
							Throwable arg3) {
						dlg.dismiss();
						if (2==type && page==reqPage) {
							page--;
						}
						// The fragment may be detached by the time the callback runs, so the toast
						// needs a non-null activity.
						if (getActivity() != null)
							Toast.makeText(getActivity(), "请检查网络", Toast.LENGTH_SHORT).show();
					}
				});

	}

	/**
	 * Copies the entries into mList and binds a new adapter that holds mList itself, not a copy,
	 * so later changes to mList appear after notifyDataSetChanged.
	 */
	private void paint(List<ClueBean> list) {
		mList.clear();
		for (int i=0;i<list.size();i++) {
			mList.add(list.get(i));
		}
		adapter = new MyAdapter(getActivity(), mList);
		lv.setAdapter(adapter);
	}
	
	/**
	 * Appends to the shared list, jumps to the last row when past page 1, then refreshes the
	 * adapter, which paint must already have created.
	 */
	private void paintMore(List<ClueBean> list){
		for (int i=0;i<list.size();i++) {
			mList.add(list.get(i));
		}
		if (1!=page) {
			lv.setSelection(lv.getCount());
		}
		adapter.update(mList);
	}
	
	private static class ViewHolder{
		TextView tv_content;
		ImageView img;
		CheckBox cb;
	}
	
public class MyAdapter extends BaseAdapter{

		Context mContext;
		List<ClueBean> data ;
		
		MyAdapter(Context ctx,List<ClueBean> data){
			this.mContext = ctx;
			this.data = data;
		}
		
		public void clear(){
			this.data.clear();
			notifyDataSetChanged();
		}
		
		public void update(List<ClueBean> list){
			this.data = list;
			notifyDataSetChanged();
		}   
		
		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			ViewHolder holder = null;
			final ClueBean item = (ClueBean) getItem(position);
			// Inflates item_select only for rows with no recycled view and keeps the child views
			// in a ViewHolder tag, so reused rows skip findViewById.
			if (view == null) {
				view =  LayoutInflater.from(mContext).inflate(R.layout.item_select, null);
				holder = new ViewHolder();
				
				holder.tv_content = (TextView) view.findViewById(R.id.item_tv_content);
				holder.cb = (CheckBox) view.findViewById(R.id.item_cb);
				holder.img = (ImageView) view.findViewById(R.id.item_img);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			
			if (position==0) {
				view.setVisibility(View.VISIBLE);
			}
			
			holder.cb.setVisibility(View.GONE);
			holder.img.setVisibility(View.VISIBLE);
			holder.tv_content.setText(item.getContacts_name());
			
			// A new listener on each bind captures this row's item, so a recycled view opens the
			// clue it currently shows.
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent i = new Intent();
					i.putExtra("clueID", item.getId());
					i.setClass(getActivity(), ClueInfoActivity04.class);
					startActivity(i);
				}
			});
			
			return view;
		}
		
	}
	
	/**
	 * Stops both pull indicators; callers run it right after starting load, not when the response
	 * arrives.
	 */
	private void onLoad() {
		lv.stopRefresh();
		lv.stopLoadMore();
	}
	
	@Override
	public void onRefresh() {
		// After 500 ms, resets page to 1, empties the shared list and reloads it.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				mList.clear();
				page=1;
				if (adapter!=null) {
					adapter.clear();
				}
				load(1);
				onLoad();
			}
		}, 500);
	}

	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				page = page+1;
				load(2);
				onLoad();
			}
		}, 500);
	}
	
	
}

/*
 * Lists clues awaiting approval, fetched page by page over HTTP, and offers a selection mode for
 * cancelling several clues in one request. load(1) puts page 1 through paint and load(2) appends
 * the next page through paintMore. These loads start on first visibility, pull-to-refresh and
 * load-more. In selection mode isCheckBox is false, and a row tap toggles that row's checkbox and
 * records it in state and cueIds. The cancel action joins cueIds into one comma-separated string
 * for cancelReceiver. A successful cancel, or an OK result from the detail screen, leads to a
 * page-1 reload.
 */
package com.elvidor.hfhp.activity.work.clue;

import android.app.Activity;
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
import android.widget.LinearLayout;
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
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class Fragment_WaitApprovalClue extends Fragment implements View.OnClickListener, XListView.IXListViewListener{

	View view;
	private Handler mHandler = new Handler();
	private XListView lv;
	private LinearLayout ll_deal;
	private MyAdapter adapter;
	private TextView tv_edit,tv_all,tv_cancelReceive;
	Boolean IsFirst=true;  // 防止多次加载
	/**
	 * True while the next tv_all tap will select everything; toggled after each tap and reset by
	 * cancelEdit.
	 */
	Boolean isAll = true;
	/**
	 * True in normal mode, where rows open details and show the image. False in selection mode,
	 * where checkboxes are shown.
	 */
	Boolean isCheckBox = true;
	private List<ClueBean> mList=new ArrayList<ClueBean>();
	
	/**
	 * Positions of checked rows. Only true is ever stored, so a present key means checked.
	 */
	HashMap<Integer, Boolean> state = new HashMap<Integer, Boolean>();
	/**
	 * Ids of checked clues, kept in step with state and sent on cancel.
	 */
	ArrayList<String> cueIds = new ArrayList<String>();
	int page = 1;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		view=inflater.inflate(R.layout.fragment_wait_approval_clue, null);
		initView(view);
		initEvent();
		return view;
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser && IsFirst) {
			
			load(1); // 获取数据
			
			IsFirst=!IsFirst;
		}
	}
	
	private void initView(View view){
		
		lv = (XListView) view.findViewById(R.id.lv);
		ll_deal = (LinearLayout) view.findViewById(R.id.ll_deal);
		tv_edit = (TextView) view.findViewById(R.id.tv_edit);
		tv_all = (TextView) view.findViewById(R.id.tv_all);
		tv_cancelReceive = (TextView) view.findViewById(R.id.tv_cancelReceive);
	}
	
	
	private void initEvent(){
		
		tv_edit.setOnClickListener(this); 
		tv_all.setOnClickListener(this);
		tv_cancelReceive.setOnClickListener(this);
		
		lv.setPullLoadEnable(true);
		lv.setXListViewListener(this);
	}
	
	private void load(final int type) {
		AsyncHttpClient client = new AsyncHttpClient();
		client.setTimeout(5000);
		RequestParams params = new RequestParams();
			
		params.put("user_id", SharedPrefUtil.getUserID());
		params.put("company_id", SharedPrefUtil.getCompID());
		// A first-page load resets page to 1 here, so callers need not do it.
		if (1==type) {
			page = 1;
		}
		params.put("page", page);
		final ProgressDialog dlg = ProgressDialog.show(getActivity(), "",
				"请稍等");
		client.get("https://app.crm-host.example/apis/crm/leadslist/leads-examine-list", params, new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						dlg.dismiss();
						try {
							JSONObject json = new JSONObject(new String(arg2));
							if (JsonUtil.isSuccess(json)) {
								if (1==type) {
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
									// An empty load-more page shows a toast and leaves page at its
									// raised value.
									if (list.size()==0) {
										Toast.makeText(getActivity(), "没有数据", Toast.LENGTH_SHORT).show();
									}else {
										paintMore(list);
									}
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int arg0, Header[] arg1, byte[] arg2,
							Throwable arg3) {
						dlg.dismiss();
						// Only a network failure undoes the load-more page increment.
						if (2==type) {
							page = page-1;
						}
						if (getActivity() != null)
							Toast.makeText(getActivity(), "请检查网络", Toast.LENGTH_SHORT).show();
					}
				});

	}
	
	private void paint(List<ClueBean> list) {
		mList.clear();
		for (int i=0;i<list.size();i++) {
			mList.add(list.get(i));
		}
		adapter = new MyAdapter(getActivity(), mList);
		lv.setAdapter(adapter);
	}
	
	private void paintMore(List<ClueBean> list){
		for (int i=0;i<list.size();i++) {
			mList.add(list.get(i));
		}
		if (1!=page) {
			lv.setSelection(lv.getCount());
		}
		adapter.update(mList);
	}
	
	/**
	 * ids holds one or more clue ids joined by commas. Every parsed response goes to
	 * toastWrongMsg. On success the fragment leaves selection mode before reloading, so the
	 * checked positions in state are cleared before new rows arrive.
	 */
	private void cancelReceiver(String ids) {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("id", ids);
		params.put("user_id", SharedPrefUtil.getUserID());
		params.put("company_id", SharedPrefUtil.getCompID());
		final ProgressDialog dlg = ProgressDialog.show(getActivity(), "", "请稍等");
		client.post("https://app.crm-host.example/apis/crm/leads/cancel-leads", params, new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						dlg.dismiss();
						try {
							JSONObject json = new JSONObject(new String(arg2));
							JsonUtil.toastWrongMsg(getActivity(), json);
							if (JsonUtil.isSuccess(json)) {
								cancelEdit();
								load(1);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int arg0, Header[] arg1, byte[] arg2,Throwable arg3) {
						dlg.dismiss();
						if (getActivity() != null)
							Toast.makeText(getActivity(), "请检查网络", Toast.LENGTH_SHORT).show();
					}
				});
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

		/**
		 * position is final because the click listener uses it as the key in state.
		 */
		@Override
		public View getView(final int position, View view, ViewGroup parent) {
			ViewHolder holder = null;
			final ClueBean item = (ClueBean) getItem(position);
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
			holder.tv_content.setText(item.getContacts_name());
			
			if (isCheckBox) {
				holder.cb.setVisibility(View.GONE);
				holder.img.setVisibility(View.VISIBLE);
			}else {
				holder.cb.setVisibility(View.VISIBLE);
				holder.img.setVisibility(View.GONE);
			}
			
			// Sets the checkbox from state on every bind, because a recycled view still carries
			// the previous row's checked value.
			holder.cb.setChecked(state.get(position) != null ? true : false); //state在初始化时为空  刷新控件状态；
			// Final copy, so the click listener can flip this row's checkbox.
			final ViewHolder viewHolder = holder;
			
			view.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (isCheckBox) {
						Intent i = new Intent();
						i.putExtra("clueID", item.getId());
						i.setClass(getActivity(), ClueInfoActivity03.class);
						// Request code 200 is matched in onActivityResult to reload after the
						// detail screen returns.
						startActivityForResult(i, 200);
					}else {
						// 多选
						if (viewHolder.cb.isChecked()) {
							viewHolder.cb.setChecked(false);
							// cueIds.remove takes the id as an object and drops its first match,
							// while state.remove drops the position key.
							cueIds.remove(item.getId());
							state.remove(position);
						} else {
							viewHolder.cb.setChecked(true);
							cueIds.add(item.getId());
							state.put(position, true);
						}
					}
				}
			});
			
			return view;
		}
		
	}
	
	/**
	 * Marks every row loaded so far by position and id, after clearing both collections so no id
	 * is listed twice.
	 */
	private void selectAll() {
		state.clear();
		cueIds.clear();
		for(int a = 0;a<mList.size();a++){
			state.put(a, true);
			cueIds.add(mList.get(a).getId());
		}
		adapter.update(mList);
	}
	
	
	/**
	 * Empties the selection and rebinds the rows so all checkboxes show unchecked.
	 */
	private void clearAll() {
		state.clear();
		cueIds.clear();
		adapter.update(mList);
	}
	
	/**
	 * Enters selection mode with an empty selection. The adapter is updated only once it has been
	 * created.
	 */
	public void edit(){ 
		// Switches rows to checkboxes with nothing selected. Rows rebind now only if a page has
		// already created the adapter.
		isCheckBox = false;
		state.clear();
		cueIds.clear();
		if (adapter!=null) {
			adapter.update(mList);
		}
		tv_edit.setVisibility(View.GONE);
		ll_deal.setVisibility(View.VISIBLE);
		
		// Swaps the activity's title-bar left views, showing titlebar_left_Txt.
		getActivity().findViewById(R.id.titlebar_left_ll).setVisibility(View.GONE);
		getActivity().findViewById(R.id.titlebar_left_Txt).setVisibility(View.VISIBLE);
	}
	/**
	 * Leaves selection mode and clears the selection. Resetting isAll makes the next tv_all tap
	 * select all.
	 */
	public void cancelEdit(){ 
		isCheckBox = true;
		state.clear();
		cueIds.clear();
		if (adapter!=null) {
			adapter.update(mList);
		}
		tv_edit.setVisibility(View.VISIBLE);
		ll_deal.setVisibility(View.GONE);
		isAll = true;
	}
	// 判断 数据来源  ；数据处理
	 @Override
	 public void onActivityResult(int requestCode, int resultCode, Intent data){
		 super.onActivityResult(requestCode, resultCode, data);
		 // Only an OK result for request 200, from the detail screen a row opened, triggers a
		 // page-1 reload.
		 if(resultCode!=Activity.RESULT_OK){
	            return;
	        }
	        if(requestCode==200){
	       	 	load(1);
	        }
	 }
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_edit:
			edit();
			break;
			
		case R.id.tv_all:
			if (isAll) {
				selectAll();
				tv_all.setText("全不选");
			}else {
				clearAll();
				tv_all.setText("全选");
			}
			isAll = !isAll;
			break;
			
		case R.id.tv_cancelReceive:
			// For example, cueIds [a, b, c] becomes "a,b,c", and a single id is sent alone.
			if (cueIds.size()==0) {
				Toast.makeText(getActivity(), "请选择线索", Toast.LENGTH_SHORT).show();
				return;
			}
			String ids = cueIds.get(0);
			if(cueIds.size()>1){
				for(int a=1;a<cueIds.size();a++){
					ids = ids+","+cueIds.get(a);
				}
			}
			cancelReceiver(ids);
			break;
			
		// Handles the title-bar text view that edit shows, ending selection mode.
		case R.id.titlebar_left_Txt:
			cancelEdit();
			break;
			
		default:
			break;
		}
	}
	
	private void onLoad() {
		lv.stopRefresh();
		lv.stopLoadMore();
	}
	
	@Override
	public void onRefresh() {
		// After 500 ms, clears mList and, through the shared list, the adapter's data, then
		// load(1) fetches page 1 again.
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
		// Raises page before load(2) reads it.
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

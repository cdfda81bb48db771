/*
 * Shows the current user's pending customer claims in a pull-to-refresh list and lets the user
 * approve or reject them in bulk. Rows are fetched page by page from the server into mList, and
 * the inner adapter renders that same list. In edit mode each row shows a checkbox, and a tap
 * toggles both the position map state and the id list cueIds. The reject and pass buttons join
 * cueIds with commas and send them in one approval request. After a successful reply the fragment
 * leaves edit mode and reloads from page 1. Edit mode also swaps the host activity's title bar
 * back button for a cancel text, so the host layout must contain those views.
 */
package com.elvidor.hfhp.activity.work.receiver_approval;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.elvidor.hfhp.R;
import com.elvidor.hfhp.activity.work.customerpool.CustomerInfoDetailActivity;
import com.elvidor.hfhp.activity.work.customerpool.CustomerInfoDetailActivity02;
import com.elvidor.hfhp.beans.RejectedBean;
import com.elvidor.hfhp.util.JsonUtil;
import com.elvidor.hfhp.util.SharedPrefUtil;
import com.elvidor.hfhp.util.XListView;
import com.elvidor.hfhp.util.XListView.IXListViewListener;
import com.squareup.picasso.Picasso;
import com.tarena.utils.ImageCircleView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;

/**
 * The fragment is its own click listener for the bulk action buttons and the title bar cancel
 * text, and the list's refresh and load more listener.
 */
@SuppressLint("InflateParams")
public class Fragment_WaitApprovalReceiverCustomer extends Fragment implements
		OnClickListener, IXListViewListener {
	/**
	 * view对象
	 */
	View view;
	/**
	 * 加载时刷新
	 */
	Boolean IsFirst = true;

	/**
	 * listView
	 */
	private XListView lv;
	/**
	 * 批量修改、驳回、通过、全选按钮
	 */
	private TextView tv_edit, tv_dismiss, tv_go, tv_all;
	/**
	 * 无数据时显示的LinearLayout
	 */
	private LinearLayout ll_schedule;


	/**
	 * Hidden until edit() shows it, and hidden again by cancelEdit().
	 */
	private LinearLayout ll_deal; // 批量操作栏

	/**
	 * Replaced by a new instance after each successful load, so methods read this field each time
	 * instead of keeping their own reference.
	 */
	private MyAdapter adapter;
	/**
	 * 是否全选
	 */
	Boolean isAll = true;

	/**
	 * checkBox是否隐藏
	 */
	Boolean isCheckBox = true;

	/**
	 * 待审批客户
	 */
	List<RejectedBean> mList = new ArrayList<RejectedBean>();

	/**
	 * 保存listView中选中的位置
	 */
	@SuppressLint("UseSparseArrays")
	HashMap<Integer, Boolean> state = new HashMap<Integer, Boolean>();


	/**
	 * 选中客户的ids
	 */
	ArrayList<String> cueIds = new ArrayList<String>();
	/**
	 * 分页
	 */
	int page = 1;


	/**
	 * Created on the fragment's thread, normally the main thread, so work posted here may touch
	 * views; onRefresh and onLoadMore use it to delay their work.
	 */
	@SuppressLint("HandlerLeak")
	public Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {

				case 998: // 将图片设置到对应的ImageView
					// The message object must be a list holding the target ImageView first and the
					// Bitmap second.
					List<Object> imgList = (List<Object>) msg.obj;
					if(imgList!=null && imgList.get(0)!=null && imgList.get(1)!=null)
					{
						ImageView img = (ImageView) imgList.get(0);
						img.setScaleType(ScaleType.FIT_XY);
						img.setImageBitmap((Bitmap)imgList.get(1));
					}
					break;
			}
		};
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// Inflated without a parent, so the layout root's own layout parameters are not applied.
		view = inflater.inflate(R.layout.fragment_wait_approval_receiver_customer, null);

		// initEvent uses the views found by initView, so this order must hold.
		initView(view);

		initEvent();

		return view;
	}
	

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);

		// Loads only the first time the page becomes visible; later visits show the rows already
		// held in mList.
		if (isVisibleToUser && IsFirst) {

			loadData(1);
			IsFirst =! IsFirst;
		}
	}


	private void initView(View view) {

		lv = (XListView) view.findViewById(R.id.lv);
		ll_deal = (LinearLayout) view.findViewById(R.id.ll_deal);
		tv_edit = (TextView) view.findViewById(R.id.tv_edit);

		tv_all = (TextView) view.findViewById(R.id.tv_all);
		tv_go = (TextView) view.findViewById(R.id.tv_pass_txt);
		tv_dismiss = (TextView) view.findViewById(R.id.tv_dismiss);
		ll_schedule = (LinearLayout) view.findViewById(R.id.ll_schedule);
	}


	private void initEvent() {
		tv_edit.setOnClickListener(this);
		tv_all.setOnClickListener(this);
		tv_go.setOnClickListener(this);
		tv_dismiss.setOnClickListener(this);
		
		lv.setPullLoadEnable(true);
		lv.setXListViewListener(this);
		adapter = new MyAdapter(getActivity(), mList);
		lv.setAdapter(adapter);
	}

	/**
	 * 加载待审批客户
	 */
	private void loadData(final int pageMode) {
		final AsyncHttpClient client = new AsyncHttpClient();
		client.setTimeout(5000);
		RequestParams params = new RequestParams();
		params.put("user_id", SharedPrefUtil.getUserID());
		params.put("company_id", SharedPrefUtil.getCompID());
		// The page sent is always the field page, not pageMode; pageMode only decides whether old
		// rows are dropped when the reply arrives. Example: onLoadMore raises page from 1 to 2 and
		// passes mode 2, so page 2 rows are appended.
		params.put("page", page);
		final ProgressDialog dlg = ProgressDialog.show(getActivity(), "", "请稍等");

		client.get("http://api.example/apis/crm/customer/custorm-pending", params,
				new AsyncHttpResponseHandler() {
					
					@SuppressWarnings("deprecation")
					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						
						// The dialog is dismissed before parsing, so a bad body cannot leave it
						// open.
						dlg.dismiss();
						
						try {
							// The body is decoded with the platform default charset and must be a
							// JSON object; the rows come as a JSON array string under result.
							org.json.JSONObject json = new org.json.JSONObject(new String(arg2));

							if(JsonUtil.isSuccess(json)){
								
								List<RejectedBean> result = JSON.parseArray(json.getString("result"), RejectedBean.class);
								// Mode 1 replaces the list and mode 2 appends to it.
								if (pageMode == 1) {
									mList.clear();
								}
								mList.addAll(result);
								// A fresh adapter is set instead of notifying the old one, which
								// also scrolls the list back to its top.
								adapter = new MyAdapter(getActivity(), mList);
								lv.setAdapter(adapter);

								// The empty state depends on the total after merging, so an empty
								// later page leaves existing rows on screen.
								if (mList.size() == 0) {
									ll_schedule.setVisibility(LinearLayout.VISIBLE);
									lv.setVisibility(View.GONE);
									tv_edit.setVisibility(View.GONE);
									
								}else{
									ll_schedule.setVisibility(LinearLayout.GONE);
									lv.setVisibility(View.VISIBLE);
									tv_edit.setVisibility(View.VISIBLE);
								}
							}else{
								JsonUtil.toastWrongMsg(getActivity(),json);

								// On an error reply only a full reload clears the list; a failed
								// load more keeps what is shown.
								if (pageMode == 1) {
									mList.clear();
									adapter = new MyAdapter(getActivity(), mList);
									lv.setAdapter(adapter);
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
						Toast.makeText(getActivity(), "请检查网络", Toast.LENGTH_SHORT).show();
					}
				});

	}
	
	/**
	 * 审批选中的客户（is_cross：1通过，0驳回）
	 */
	private void approval(String isCross,String custormId){
		
		// No timeout is set here, unlike loadData, which sets five seconds.
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("user_id", SharedPrefUtil.getUserID());
		params.put("company_id", SharedPrefUtil.getCompID());
		params.put("custorm_id", custormId);
		// custormId may hold several ids joined by commas; isCross is 1 to pass and 0 to reject.
		params.put("is_cross", isCross);
		
		final ProgressDialog dlg = ProgressDialog.show(getActivity(), "", "请稍等");
		
		client.get("http://api.example/apis/crm/customer/finish-examine", params, new AsyncHttpResponseHandler(){

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				dlg.dismiss();
				try {
					org.json.JSONObject json = new org.json.JSONObject(new String(arg2));
					// toastWrongMsg is called before the success check, so it runs for both
					// outcomes.
					JsonUtil.toastWrongMsg(getActivity(), json);
					if(JsonUtil.isSuccess(json)){

						// Leaving edit mode first clears the selections, whose positions would not
						// match the reloaded rows.
						cancelEdit();
						refreshData();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
								  Throwable arg3) {
				dlg.dismiss();
				Toast.makeText(getActivity(), "请检查网络", Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	/**
	 * 全选
	 */
	private void selectAll() {
		// Both selection stores are rebuilt from scratch, so pressing select all again cannot add
		// duplicate ids. Example: three rows give state keys 0, 1, 2 and three ids in row order.
		state.clear();
		cueIds.clear();
		for (int i = 0; i < mList.size(); i++) {
			state.put(i, true);
			cueIds.add(mList.get(i).getCustorm_id());
		}
		// update receives the same list instance, so it only redraws the checkboxes.
		adapter.update(mList);
	}

	/**
	 * 清除所有选择
	 */
	private void clearAll() {
		state.clear(); 
		cueIds.clear();

		adapter.update(mList);
	}


	/**
	 * 点击批量修改之后
	 */
	public void edit() {
		// false means selection mode is on and rows show checkboxes.
		isCheckBox = false;
		state.clear();
		cueIds.clear();

		adapter.update(mList);

		tv_edit.setVisibility(View.GONE);

		ll_deal.setVisibility(LinearLayout.VISIBLE);

		// These title bar views are in the host activity's layout, so this runs only while the
		// fragment is attached.
		getActivity().findViewById(R.id.titlebar_left_ll).setVisibility(View.GONE);
		getActivity().findViewById(R.id.titlebar_left_Txt).setVisibility(View.VISIBLE);

		// Points the cancel text's clicks at this fragment, replacing any listener the host had
		// set on it.
		getActivity().findViewById(R.id.titlebar_left_Txt).setOnClickListener(this);
	}

	/**
	 * 取消之后
	 */
	public void cancelEdit() {
		isCheckBox = true;
		state.clear();
		cueIds.clear();
		adapter.update(mList);
		tv_edit.setVisibility(View.VISIBLE);
		
		getActivity().findViewById(R.id.titlebar_left_Txt).setVisibility(View.GONE);
		getActivity().findViewById(R.id.titlebar_left_ll).setVisibility(View.VISIBLE);

		ll_deal.setVisibility(LinearLayout.GONE);

		// Resets the toggle so the next select all tap selects every row.
		isAll = true;
	}

	/**
	 * 列表项控件
	 */
	private static class ViewHolder {
		
		ImageCircleView imgHead;
		TextView tv_userName;
		TextView tv_clueName;
		CheckBox cb;
		/**
		 * img is shown outside edit mode and cb inside it; getView switches their visibility.
		 */
		ImageView img;
	}

	/**
	 * 待审批客户MyAdapter
	 */
	public class MyAdapter extends BaseAdapter {
		Context mContext;
		
		/**
		 * Holds the fragment's mList itself, not a copy, so changes to mList appear after a
		 * notify.
		 */
		List<RejectedBean> data;

		MyAdapter(Context context, List<RejectedBean> array) {
			this.mContext = context;
			this.data = array;
		}

		/**
		 * 清空所有
		 */
		public void clear() {
			// Empties the shared list, so the fragment's mList is cleared too; the notify goes
			// through the fragment's adapter field.
			data.clear();
			adapter.notifyDataSetChanged();
		}

		/**
		 * 更新数据
		 * 
		 * @param data
		 */
		public void update(List<RejectedBean> data) {
			this.data = data;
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
		public long getItemId(int position) {
			// The position serves as the id, so ids do not stay fixed across reloads.
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder vh;
			
			final RejectedBean item = (RejectedBean) getItem(position);
			
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_cus_wait_approval, null);
				vh = new ViewHolder();

				vh.imgHead=(ImageCircleView)convertView.findViewById(R.id.item_imgHead);
				vh.tv_userName = (TextView) convertView.findViewById(R.id.item_tv_userName);
				vh.tv_clueName = (TextView) convertView.findViewById(R.id.item_tv_clueName);
				vh.cb = (CheckBox) convertView.findViewById(R.id.item_cb);
				vh.img = (ImageView) convertView.findViewById(R.id.item_img);

				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}
			if (position == 0) {
				convertView.setVisibility(View.VISIBLE);
			}
			
			// Joins the base address with the row's relative picture path; Picasso replaces any
			// earlier request on a recycled view.
			Picasso.with(getActivity())
					.load("http://api.example/" + item.getHead_pic())
					.into(vh.imgHead);
			vh.tv_userName.setText(item.getApply_user_name());

			// Type 1 rows show a person's name and type 2 rows a company name; any other type
			// keeps the text the recycled view held.
			if ("1".equals(item.getType())) {
				vh.tv_clueName.setText(item.getUsername());
			}else if("2".equals(item.getType())) {
				vh.tv_clueName.setText(item.getCompany_name());
			}
			// 是否显示批量修改界面
			if (isCheckBox) {
				vh.cb.setVisibility(View.GONE);
				vh.img.setVisibility(View.VISIBLE);
			} else {
				vh.cb.setVisibility(View.VISIBLE);
				vh.img.setVisibility(View.GONE);
			}

			// 初始化每个checkBox的状态
			vh.cb.setChecked(state.get(position) != null);

			final ViewHolder vh2 = vh;
			
			convertView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					
					// Reading mList by position matches data because the adapter shares that list.
					String type = mList.get(position).getType();
					String custorm_id = mList.get(position).getCustorm_id();
					
					// Outside edit mode a tap opens the detail screen chosen by type, with flag 2;
					// in edit mode it toggles the row's selection.
					if(isCheckBox){
						Intent intent = new Intent();
						intent.putExtra("customer_id", custorm_id);
						intent.putExtra("flag", "2");
						if("1".equals(type)){
							intent.setClass(getActivity(), CustomerInfoDetailActivity02.class);
						}else if("2".equals(type)){
							intent.setClass(getActivity(), CustomerInfoDetailActivity.class);

						}
						startActivity(intent);
					}else{
						if (vh2.cb.isChecked()) {
							vh2.cb.setChecked(false);
							// Removes the first matching id string, and the position is boxed to
							// an Integer key for the map.
							cueIds.remove(item.getCustorm_id());
							state.remove(position);
						} else {
							vh2.cb.setChecked(true);
							cueIds.add(item.getCustorm_id());
							state.put(position, true);
						}
					}
				}
			});
			return convertView;
		}
	}
	
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK result with request code 200 reloads page 1.
		if (resultCode != Activity.RESULT_OK) {
			return;
		}
		if (requestCode == 200) {
			loadData(1);
		} 
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
			case R.id.tv_edit: // 批量修改
				edit();
				break;
			case R.id.tv_all: // 全选
				// isAll true means this tap selects every row; the label then offers the opposite
				// action.
				if (isAll) {
					selectAll();
					tv_all.setText("全不选");
				} else {
					clearAll();
					tv_all.setText("全选");
				}
				isAll = !isAll;

				break;
			case R.id.tv_dismiss: // 驳回认领客户
				String ids1;
				if(cueIds.size()==0){
					Toast.makeText(getActivity(), "请选择客户", Toast.LENGTH_SHORT).show();
				}else{
					// Example: selected ids a, b and c are joined as a,b,c and sent in one request
					// with is_cross 0.
					ids1 = cueIds.get(0);
					if (cueIds.size()>1) {
						for (int i = 1; i < cueIds.size(); i++) {
							ids1 = ids1 + "," + cueIds.get(i);
						}
					}
					approval("0",ids1);
				}
				
				break;
			case R.id.tv_pass_txt: // 同意认领客户
				String ids2;
				if(cueIds.size()==0){
					Toast.makeText(getActivity(), "请选择客户", Toast.LENGTH_SHORT).show();
				}else{
					ids2 = cueIds.get(0);
					if (cueIds.size()>1) {
						for (int i = 1; i < cueIds.size(); i++) {
							ids2 = ids2 + "," +  cueIds.get(i);
						}
					}
					approval("1",ids2);
				}
				break;
			// The host's cancel text reaches this case once edit() has set this listener.
			case R.id.titlebar_left_Txt:
				cancelEdit();
				break;
		}
	}

	private void refreshData() {
		// Resetting page to 1 keeps later load more requests counting from the first page.
		page = 1;
		// Emptying the list before the request clears the screen while the reload runs.
		if(mList.size()!=0){
			mList.clear();
			adapter.notifyDataSetChanged();
		}
		loadData(1);
	}


	private void onLoad() {
		// Called right after loadData starts, so the indicators stop before the reply arrives.
		lv.stopRefresh();
		lv.stopLoadMore();
	}

	@Override
	public void onRefresh() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				mList.clear();
				page = 1;
				// adapter.clear empties the same shared list again and redraws the empty list
				// before the reload.
				adapter.clear();
				loadData(1);
				onLoad();
			}
		}, 500);
	}

	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// page advances before the request so loadData sends the next number, and it stays
				// advanced even if the request fails.
				page++;
				loadData(2);
				onLoad();
			}
		}, 500);
	}
	
}

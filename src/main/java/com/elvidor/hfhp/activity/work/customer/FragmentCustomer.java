/*
 * Shows a paged, filterable customer list loaded over HTTP, with four drop-down filters (sort
 * order, responsibility, follow-up window, level) that share one overlay list. Tapping a filter
 * header fills lv_select with that filter's Item list through a MyAdapterSelect tagged with a type
 * from 0 to 3. Picking a row stores the row's key in sort, mamager, follow or level, resets every
 * header, and calls refreshData, which empties mlist and calls LoadData. LoadData and LoadMoreData
 * send the four keys, page, and the stored user and company ids, then parse the "result" array
 * into CusBeans appended to mlist, which MyAdapter displays. Pull-to-refresh resets page to 1 and
 * reloads; load-more increments page and appends.
 */
package com.elvidor.hfhp.activity.work.customer;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.elvidor.hfhp.R;
import com.elvidor.hfhp.beans.CusBeans;
import com.elvidor.hfhp.util.JsonUtil;
import com.elvidor.hfhp.util.MathUtil;
import com.elvidor.hfhp.util.SharedPrefUtil;
import com.elvidor.hfhp.util.XListView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("NewApi") public class FragmentCustomer extends Fragment implements View.OnClickListener,XListView.IXListViewListener{
	XListView lv;
	ListView lv_select;
	MyAdapter adapter;
	MyAdapterSelect adaptereSelect;
	private View v;
	private LinearLayout ll_sort,ll_responsible,ll_follow,ll_level,ll_select,ll_deal,ll_schedule,ll_goback;
	private ImageView img_sort,img_responsible,img_follow,img_level;
	private TextView tv_sort,tv_responsible,tv_follow,tv_level;
	View view;
	ViewGroup.LayoutParams para;
	 /**
	  * Parallel key/label arrays; initData pairs them by index into Item lists, looping over each
	  * key array's length, so each label array needs at least as many entries as its key array.
	  */
	 String[] keySort = { "1","2"};
	 String[] valSort = { "按需联系时间","按转化创建时间"};
	 String[] keyResponsible = { "0","1", "2", "3"};
	 String[] valResponsible = { "全部","我负责的", "我创建的", "我管理的"};
	 String[] keyFollow = { "0","1", "2", "3", "4", "5", "6", "7", "8"};
	 String[] valFollow = { "全部","今日需联系", "本周需联系", "本月需联系", "1天未联系", "3天未联系", "7天未联系", "15天未联系", "30天未联系"};
	 String[] keyLevel = { "0","A", "B", "C", "D", "E"};
	 String[] valLevel = { "全部","A级", "B级", "C级", "D级", "E级"};
	 /**
	  * Current filter keys sent as request parameters. sort starts empty and the other three start
	  * as a single space; each holds the chosen Item key once a drop-down row has been picked.
	  */
	 String sort = "";
	 String level = " ";
	 String mamager = " ";
	 String follow = " ";
	 /**
	  * True while the matching header's drop-down is closed: onClick opens it on true and closes
	  * it on false, and clearDate sets all four back to true.
	  */
	 private boolean isSort = true;
	 private boolean isResponsible = true;
	 private boolean isFollow = true;
	 private boolean isLevel = true;
	/**
	 * Built once by initData from the arrays above and handed to MyAdapterSelect; the drop-down's
	 * click handler indexes these same lists by row position.
	 */
	private List<Item> mListSort = new ArrayList<Item>();
	private List<Item> mListResponsible = new ArrayList<Item>();
	private List<Item> mListFollow = new ArrayList<Item>();
	private List<Item> mListLevel = new ArrayList<Item>();
	/**
	 * Public constants repeating the key/label pairs that the arrays above hold.
	 */
	public final static String SORT_KEY_01 = "1"; 
	public final static String SORT_KEY_02 = "2"; 
	public final static String SORT_VAL_01 = "按需联系时间"; 
	public final static String SORT_VAL_02 = "按转化创建时间";
	public final static String RESPONSIBLE_KEY_01 = "0";
	public final static String RESPONSIBLE_KEY_02 = "1"; 
	public final static String RESPONSIBLE_KEY_03 = "2"; 
	public final static String RESPONSIBLE_KEY_04= "3";
	public final static String RESPONSIBLE_VAL_01 = "全部"; 
	public final static String RESPONSIBLE_VAL_02 = "我负责的";
	public final static String RESPONSIBLE_VAL_03 = "我创建的";
	public final static String RESPONSIBLE_VAL_04 = "我管理的";
	public final static String FOLLOW_KEY_01 = "0"; 
	public final static String FOLLOW_KEY_02 = "1";
	public final static String FOLLOW_KEY_03 = "2"; 
	public final static String FOLLOW_KEY_04 = "3";
	public final static String FOLLOW_KEY_05 = "4"; 
	public final static String FOLLOW_KEY_06 = "5";
	public final static String FOLLOW_KEY_07 = "6"; 
	public final static String FOLLOW_KEY_08 = "7";
	public final static String FOLLOW_KEY_09 = "8";
	public final static String FOLLOW_VAL_01 = "全部"; 
	public final static String FOLLOW_VAL_02 = "今日需联系";
	public final static String FOLLOW_VAL_03 = "本周需联系";
	public final static String FOLLOW_VAL_04 = "本月需联系";
	public final static String FOLLOW_VAL_05 = "1天未联系";
	public final static String FOLLOW_VAL_06 = "3天未联系";
	public final static String FOLLOW_VAL_07 = "7天未联系";
	public final static String FOLLOW_VAL_08 = "15天未联系";
	public final static String FOLLOW_VAL_09 = "30天未联系";
	public final static String LEVEL_KEY_01 = "0"; 
	public final static String LEVEL_KEY_02 = "A"; 
	public final static String LEVEL_KEY_03 = "B"; 
	public final static String LEVEL_KEY_04 = "C";
	public final static String LEVEL_KEY_05 = "D"; 
	public final static String LEVEL_KEY_06= "E";
	public final static String LEVEL_VAL_01 = "全部"; 
	public final static String LEVEL_VAL_02 = "A级";
	public final static String LEVEL_VAL_03 = "B级";
	public final static String LEVEL_VAL_04 = "C级";
	public final static String LEVEL_VAL_05 = "D级";
	public final static String LEVEL_VAL_06 = "E级";
	/**
	 * Customer rows accumulated across pages. MyAdapter is built over this same list object, so
	 * clearing or appending here changes what the adapter shows after notifyDataSetChanged.
	 */
	private List<CusBeans> mlist = new ArrayList<CusBeans>();
	/**
	 * One-based page number sent with every request; onRefresh resets it to 1 and onLoadMore
	 * increments it before calling LoadMoreData.
	 */
	int page=1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// Order matters: initView must find the views before initData builds the lists and
		// initEvent attaches listeners to them. No data is fetched here; onResume triggers the
		// first load.
		view = inflater.inflate(R.layout.fragment_cust, null);
		initView(view);
		initData();
		initEvent();
		return view;
	}
	private void initView(View v) {
		ll_sort = (LinearLayout) v.findViewById(R.id.ll_order);
		ll_responsible = (LinearLayout) v.findViewById(R.id.ll_fz);
		ll_follow = (LinearLayout) v.findViewById(R.id.ll_follow);
		ll_level = (LinearLayout) v.findViewById(R.id.ll_level);
		tv_sort = (TextView) v.findViewById(R.id.tv_order);
		tv_responsible = (TextView) v.findViewById(R.id.tv_fz);
		tv_follow = (TextView) v.findViewById(R.id.tv_follow);
		tv_level = (TextView) v.findViewById(R.id.tv_level);
		img_sort = (ImageView) v.findViewById(R.id.img_orderby);
		img_responsible = (ImageView) v.findViewById(R.id.img_fz);
		img_follow = (ImageView) v.findViewById(R.id.img_follow);
		img_level = (ImageView) v.findViewById(R.id.img_level);
		lv = (XListView) v.findViewById(R.id.lv);
		lv_select = (ListView) v.findViewById(R.id.lv_select);
		ll_select = (LinearLayout) v.findViewById(R.id.ll_select);
		ll_deal = (LinearLayout) v.findViewById(R.id.ll_deal);
		this.v = v.findViewById(R.id.v);
		ll_schedule = (LinearLayout)v.findViewById(R.id.ll_schedule);
		// Kept so onClick can resize the drop-down list's height each time a header opens it.
		para = lv_select.getLayoutParams();
	}

	private void initEvent() {
		ll_sort.setOnClickListener(this);
		ll_responsible.setOnClickListener(this);
		ll_follow.setOnClickListener(this);
		ll_level.setOnClickListener(this);
		this.v.setOnClickListener(this);
		// Enables the load-more footer; the listener routes pull and load gestures to onRefresh
		// and onLoadMore.
		lv.setPullLoadEnable(true);
		lv.setXListViewListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Every resume clears mlist and reloads with the current filters. page is not reset here,
		// so the request uses whatever page value is current.
		refreshData();
	}
	private void initData() {
		for (int i = 0; i < keySort.length; i++) {
			Item item = new Item();
			item.key = keySort[i];
			item.val = valSort[i];
			mListSort.add(item);
		}
		for (int i = 0; i < keyResponsible.length; i++) {
			Item item = new Item();
			item.key = keyResponsible[i];
			item.val = valResponsible[i];
			mListResponsible.add(item);
		}
		for (int i = 0; i < keyFollow.length; i++) {
			Item item = new Item();
			item.key = keyFollow[i];
			item.val = valFollow[i];
			mListFollow.add(item);
		}
		for (int i = 0; i < keyLevel.length; i++) {
			Item item = new Item();
			item.key = keyLevel[i];
			item.val = valLevel[i];
			mListLevel.add(item);
		}
		// Default drop-down adapter over the sort list with type 0; onClick replaces it each time
		// a header opens.
		adaptereSelect = new MyAdapterSelect(getActivity(), mListSort,0);
	}
	/**
	 * Adapter for the shared drop-down. type is 0 for sort, 1 for responsible, 2 for follow and 3
	 * for level, and it decides which filter field and header label a tapped row updates.
	 */
	public class MyAdapterSelect extends BaseAdapter {
		Context mContext;
		List<Item> data;
		int type;
		MyAdapterSelect(Context context, List<Item> data, int type) {
			this.type = type;
			mContext = context;
			this.data = data;
		}

		/**
		 * Swaps the backing list reference and redraws.
		 */
		public void update(List<Item> data) {
			this.data = data;
			notifyDataSetChanged();
		}
		public void clear(){
			data.clear();
			adaptereSelect.notifyDataSetChanged();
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
			return position;
		}

		@Override
		public View getView(final int position, View convertView,ViewGroup parent) {
			final Item item = (Item) getItem(position);
			ViewHolderSelect holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_select, null);
				holder = new ViewHolderSelect();
				holder.tv_content = (TextView) convertView.findViewById(R.id.item_tv_content);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolderSelect) convertView.getTag();
			}
			if (position == 0) {
				convertView.setVisibility(View.VISIBLE);
			}
			holder.tv_content.setText(item.val);
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The position indexes the mList list matching type, which is the list this
					// adapter was built over. For example, type 2 with position 4 sets follow to
					// "4" and sets tv_follow to the fifth follow label.
					switch (type) {
						case 0:
							// Hiding the overlay and calling clearDate before reloading leaves
							// every header closed, so the next tap on any header opens it.
							ll_select.setVisibility(View.GONE);
							clearDate();
							tv_sort.setText(mListSort.get(position).val);
							sort = mListSort.get(position).key;
							refreshData();
							break;
						case 1:
							ll_select.setVisibility(View.GONE);
							clearDate();
							tv_responsible.setText(mListResponsible.get(position).val);
							mamager = mListResponsible.get(position).key;
							refreshData();
							break;
						case 2:
							ll_select.setVisibility(View.GONE);
							clearDate();
							tv_follow.setText(mListFollow.get(position).val);
							follow = mListFollow.get(position).key;
							refreshData();
							break;
						case 3:	
							ll_select.setVisibility(View.GONE);
							clearDate();
							tv_level.setText(mListLevel.get(position).val);
							level = mListLevel.get(position).key;
							refreshData();
							break;
					}
				}
			});
			return convertView;
		}
	}
	/**
	 * key is the value sent to the server; val is the label shown in the drop-down and the header.
	 */
	public static class Item {
		public String key;
		public String val;
	}

	private static class ViewHolderSelect {
		TextView tv_content;
	}
	
	/**
	 * Puts all four header arrows back to the down icon and marks every drop-down closed; called
	 * after a selection, on a second tap of an open header, and when v is tapped.
	 */
	private void clearDate(){
		img_sort.setImageResource(R.drawable.down2x);
		img_responsible.setImageResource(R.drawable.down2x);
		img_follow.setImageResource(R.drawable.down2x);
		img_level.setImageResource(R.drawable.down2x);
		isSort = true;
		isResponsible = true;
		isFollow = true;
		isLevel = true;
		}
	@SuppressLint("NewApi") @Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_order:
			// Unlike the other three headers, opening sort does not call clearDate first, so
			// another header already open keeps its up arrow and false flag.
			if (isSort) {
				// Height is 45 dp per row, capped at seven rows: the sort list has 2 items, giving
				// 90 dp, while the follow list has 9 and is capped at 315 dp, with the rest
				// scrolling.
				if (mListSort.size() > 7) {
					para.height = MathUtil.dip2px(getActivity(), 45.0F) * 7;
				} else {
					para.height = MathUtil.dip2px(getActivity(), 45.0F) * mListSort.size();
				}
				lv_select.setLayoutParams(para);
				ll_select.setVisibility(View.VISIBLE);
				img_sort.setImageResource(R.drawable.up_gray);
				adaptereSelect = new MyAdapterSelect(getActivity(), mListSort,0);
				lv_select.setAdapter(adaptereSelect);
				isSort = false;
			}else{
				ll_select.setVisibility(View.GONE);
				clearDate();
			}
			break;
		case R.id.ll_fz:
			if (isResponsible) {
				// Resets any other open header's arrow and flag before this one opens, so only one
				// header appears open.
				clearDate();
				if (mListResponsible.size() > 7) {
					para.height = MathUtil.dip2px(getActivity(), 45.0F) * 7;
				} else {
					para.height = MathUtil.dip2px(getActivity(), 45.0F) * mListResponsible.size();
				}
				lv_select.setLayoutParams(para);
				ll_select.setVisibility(View.VISIBLE);
				img_responsible.setImageResource(R.drawable.up_gray);
				adaptereSelect = new MyAdapterSelect(getActivity(), mListResponsible,1);
				lv_select.setAdapter(adaptereSelect);
				isResponsible = false;
			}else{
				ll_select.setVisibility(View.GONE);
				clearDate();
			}
			break;
		case R.id.ll_follow:
			if (isFollow) {
				clearDate();
				if (mListFollow.size() > 7) {
					para.height = MathUtil.dip2px(getActivity(), 45.0F) * 7;
				} else {
					para.height = MathUtil.dip2px(getActivity(), 45.0F) * mListFollow.size();
				}
				lv_select.setLayoutParams(para);
				ll_select.setVisibility(View.VISIBLE);
				img_follow.setImageResource(R.drawable.up_gray);
				adaptereSelect = new MyAdapterSelect(getActivity(), mListFollow,2);
				lv_select.setAdapter(adaptereSelect);
				isFollow = false;
			}else{
				ll_select.setVisibility(View.GONE);
				clearDate();
			}
			break;
		case R.id.ll_level:
			if (isLevel) {
				clearDate();
				if (mListLevel.size() > 7) {
					para.height = MathUtil.dip2px(getActivity(), 45.0F) * 7;
				} else {
					para.height = MathUtil.dip2px(getActivity(), 45.0F) * mListLevel.size();
				}
				lv_select.setLayoutParams(para);
				ll_select.setVisibility(View.VISIBLE);
				img_level.setImageResource(R.drawable.up_gray);
				adaptereSelect = new MyAdapterSelect(getActivity(), mListLevel,3);
				lv_select.setAdapter(adaptereSelect);
				isLevel = false;
			}else{
				ll_select.setVisibility(View.GONE);
				clearDate();
			}
			break;
		// Tapping the view v closes the overlay without changing any filter.
		case R.id.v:
			ll_select.setVisibility(View.GONE);
			clearDate();
			break;
		}
	}
		/**
		 * Fetches one page using the four filter keys and appends the parsed rows to mlist. The
		 * ProgressDialog stays up until the success or failure callback dismisses it. Afterwards
		 * it shows either the list or ll_schedule, depending on whether mlist holds any rows.
		 */
		public void LoadData() {
			AsyncHttpClient client = new AsyncHttpClient();  
	        RequestParams params = new RequestParams();  
	        params.put("user_id", SharedPrefUtil.getUserID());  
	        params.put("company_id", SharedPrefUtil.getCompID());  
	        params.put("sort", sort);  
	        params.put("level", level);
	        params.put("mamager", mamager);
	        params.put("follow", follow);
	        params.put("page", page);
	        final ProgressDialog dlg = ProgressDialog.show(getActivity(), "", "请稍等");
	        client.get("http://app.crm-demo.example/apis/crm/customer/custorm-list",params, new AsyncHttpResponseHandler() {
	            @Override  
	            public void onSuccess(int statusCode, Header[] headers, byte[] bytes) { 
	            		dlg.dismiss();
	            		JSONArray jsonArray;
	                	try {
	                		JSONObject myJsonObject = new JSONObject(new String(bytes));
	                		// getJSONArray throws when "result" is missing or not an array; the
	                		// catch then leaves mlist and the views unchanged.
	                		jsonArray = myJsonObject.getJSONArray("result");
	                		// Rows are parsed only when JsonUtil.isSuccess accepts the response;
	                		// otherwise nothing is added and the visibility toggle below is
	                		// skipped.
	                		if(JsonUtil.isSuccess(myJsonObject)){
	                    		for (int i = 0; i < jsonArray.length(); i++) {
	            					// getString throws when a key is absent, which stops parsing
	            					// at that row; rows already added stay in mlist.
	            					JSONObject jsonobj = jsonArray.getJSONObject(i);
	            					CusBeans cusBeans = new CusBeans();
	            					cusBeans.setId(jsonobj.getString("id"));
	            					cusBeans.setHead_pic(jsonobj.getString("head_pic"));
	            					cusBeans.setCompany_name(jsonobj.getString("company_name"));
	                    			cusBeans.setLevel(jsonobj.getString("level"));
	                    			cusBeans.setStatus(jsonobj.getString("status"));
	                    			cusBeans.setType(jsonobj.getString("type"));
	                    			cusBeans.setUsername(jsonobj.getString("username"));
	                    			cusBeans.setStatus(jsonobj.getString("status"));
	                    			cusBeans.setLast_time(jsonobj.getString("last_time"));
	                    			cusBeans.setLast_time_status(jsonobj.getString("last_time_status"));
	            					mlist.add(cusBeans);
	            					// A new MyAdapter over mlist is created and set on lv for
	            					// every parsed row, so an empty result never creates one.
	            					setAdapter();
	            					adapter.notifyDataSetChanged();
	            				}
	                    		// After refreshData has cleared mlist, an empty result shows
	                    		// ll_schedule and hides the list; any rows show the list instead.
	                    		if (mlist.size()==0) {
									ll_schedule.setVisibility(View.VISIBLE);
									lv.setVisibility(View.GONE);
								}else{
									ll_schedule.setVisibility(View.GONE);
									lv.setVisibility(View.VISIBLE);
								}
	                		}
	                	} catch (Exception e) {  
	                		e.printStackTrace();  
			            } 
	            }
	            @Override  
	            public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {  
	           		dlg.dismiss();
	                try {  
	                	JSONObject myJsonObject = new JSONObject(new String(bytes));
	                	myJsonObject.getString("message");
	                } catch (Exception e) {  
	                    e.printStackTrace();  
	                }  
	            }  
	        });
		}
		/**
		 * Same request as LoadData, but sent after onLoadMore has incremented page. New rows are
		 * appended to mlist; a response that JsonUtil.isSuccess rejects is shown through
		 * JsonUtil.toastWrongMsg. Unlike LoadData, it does not toggle the empty placeholder.
		 */
		private void LoadMoreData(){
			AsyncHttpClient client = new AsyncHttpClient();  
	        RequestParams params = new RequestParams();  
	        params.put("user_id", SharedPrefUtil.getUserID());  
	        params.put("company_id", SharedPrefUtil.getCompID());  
	        params.put("sort", sort);  
	        params.put("level", level);
	        params.put("mamager", mamager);
	        params.put("follow", follow);
	        params.put("page", page);
	        final ProgressDialog dlg = ProgressDialog.show(getActivity(), "", "请稍等");
	        client.get("http://app.crm-demo.example/apis/crm/customer/custorm-list",params, new AsyncHttpResponseHandler() {
	            @Override  
	            public void onSuccess(int statusCode, Header[] headers, byte[] bytes) { 
	            		dlg.dismiss();
	            		JSONArray jsonArray;
	                	try {
	                		JSONObject myJsonObject = new JSONObject(new String(bytes));
	                		jsonArray = myJsonObject.getJSONArray("result");
	                		if(JsonUtil.isSuccess(myJsonObject)){
	                    		for (int i = 0; i < jsonArray.length(); i++) {
	            					JSONObject jsonobj = jsonArray.getJSONObject(i);
	            					CusBeans cusBeans = new CusBeans();
	            					cusBeans.setId(jsonobj.getString("id"));
	            					cusBeans.setHead_pic(jsonobj.getString("head_pic"));
	            					cusBeans.setCompany_name(jsonobj.getString("company_name"));
	                    			cusBeans.setLevel(jsonobj.getString("level"));
	                    			cusBeans.setStatus(jsonobj.getString("status"));
	                    			cusBeans.setType(jsonobj.getString("type"));
	                    			cusBeans.setUsername(jsonobj.getString("username"));
	                    			cusBeans.setStatus(jsonobj.getString("status"));
	                    			cusBeans.setLast_time(jsonobj.getString("last_time"));
	                    			cusBeans.setLast_time_status(jsonobj.getString("last_time_status"));
	            					mlist.add(cusBeans);
	            					setAdapter();
	            					adapter.notifyDataSetChanged();
	            				}
	                    		// For pages after the first, this scrolls to the end of the list.
	                    		// Example: on page 2, after setAdapter has rebound the list, it
	                    		// selects position lv.getCount().
	                    		if (1 != page) {
									lv.setSelection(lv.getCount());
								}
	                    		// mlist is the list the adapter already holds, so this only
	                    		// triggers another redraw.
	                    		adapter.update(mlist);
	                		}else{
	                			JsonUtil.toastWrongMsg(getActivity(), myJsonObject);
	                		}
	                	} catch (Exception e) {  
	                		e.printStackTrace();  
	                	}
	                }  
	            @Override  
	            public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {  
	           		dlg.dismiss();
	                try {  
	                	JSONObject myJsonObject = new JSONObject(new String(bytes));
	                	myJsonObject.getString("message");
	                } catch (Exception e) {  
	                    e.printStackTrace();  
	                }  
	            }  
	        });
		}
		/**
		 * Replaces lv's adapter with a fresh MyAdapter over mlist. Setting an adapter on a
		 * ListView scrolls it back to the top.
		 */
		protected void setAdapter() {
			adapter = new MyAdapter(getActivity(), mlist);
			lv.setAdapter(adapter);
		}
		private void refreshData() {
			// adapter stays null until a load has parsed at least one row, and mlist is empty
			// until then. Checking the size first means notifyDataSetChanged runs only once an
			// adapter exists.
			if (0 != mlist.size()) {
				mlist.clear();
				adapter.notifyDataSetChanged();
			}
			LoadData();
		}
		/**
		 * Ends both the XListView header and footer animations.
		 */
		private void onLoad() {  
		      lv.stopRefresh();  
		      lv.stopLoadMore();  
		 }  
		@Override
		public void onRefresh() {
			  // Runs after 500 ms on mHandler. onLoad runs right after LoadData starts the
			  // request, so the refresh spinner stops before the response arrives.
			  mHandler.postDelayed(new Runnable() { 
	                 @Override 
	                 public void run() { 
	                	 // Clearing mlist and resetting page makes LoadData fetch page 1 into an
	                	 // empty list; adapter.clear then empties that same list again and
	                	 // notifies.
	                	 mlist.clear();
	                	 page=1;
	                	 // the adapter only exists once a load returned at least one item
	                	 if (adapter != null) {
		                 adapter.clear();
	                	 }
	   		             LoadData();
	                 onLoad(); 
	                 } 
	           }, 500); 
					
		}
		@Override
		public void onLoadMore() {
			 
		     mHandler.postDelayed(new Runnable() { 
	                 @Override 
	                 public void run() {     
	                	 // page is incremented before the request, so after page 1 the request
	                	 // asks for page 2; it stays incremented even if the request fails.
	                	 page = page+1;
		                 LoadMoreData();
	                 onLoad(); 
	             } 
	         }, 500);
		}
		/**
		 * Caches the row views that MyAdapter.getView looks up when it inflates item_cus, so
		 * recycled rows skip findViewById.
		 */
		private static class ViewHolder {
			TextView tv_name;
			TextView tv_time;
			ImageView img_header_pic;
		}

		/**
		 * Renders each CusBeans row and opens a detail screen on tap. It holds mlist by reference
		 * rather than a copy of its own.
		 */
		public class MyAdapter extends BaseAdapter {

			Context mContext;
			List<CusBeans> data;
			

			MyAdapter(Context context, List<CusBeans> data) {
				mContext = context;
				this.data = data;
			}

			public void update(List<CusBeans> data) {
				this.data = data;
				notifyDataSetChanged();
			}
			public void clear(){
				data.clear();
				adapter.notifyDataSetChanged();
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
				return position;
			}

			@SuppressWarnings("deprecation") @SuppressLint("ResourceAsColor")
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				final CusBeans item =(CusBeans) getItem(position);
				ViewHolder holder;
				if (convertView == null) {
					convertView = LayoutInflater.from(mContext).inflate(R.layout.item_cus,null);
					holder = new ViewHolder();
					holder.tv_name = (TextView) convertView.findViewById(R.id.tv_cus_name);
					holder.tv_time = (TextView) convertView.findViewById(R.id.tv_cus_content);	
					holder.img_header_pic = (ImageView) convertView.findViewById(R.id.item_head_pic);
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}
				// Type "1" shows the username and type "2" the company name; any other type leaves
				// whatever text the recycled row held.
				if ("1".equals(item.getType())) {
					holder.tv_name.setText(item.getUsername());
				}else if("2".equals(item.getType())){
					holder.tv_name.setText(item.getCompany_name());
				}
				// The avatar path is appended to the server root, and Picasso loads it into the
				// holder's ImageView in the background.
				Picasso.with(getActivity()).load("http://app.crm-demo.example/"+item.getHead_pic()).into(holder.img_header_pic);
				holder.tv_time.setText(item.getLast_time());
				// Status "1" draws the time in gray and "2" in the red color resource; any other
				// value keeps the recycled row's previous color.
				if ("1".equals(item.getLast_time_status())) {
					holder.tv_time.setTextColor(Color.GRAY);
				}else if("2".equals(item.getLast_time_status())){
					holder.tv_time.setTextColor(getResources().getColor(R.color.tv_color_red));
				}
				final Intent intent = new Intent();
				// On tap, type "1" opens PerCustomerDetailActivity and type "2" opens
				// ComCustomerDetailActivity, each receiving customer_id and type as extras.
				convertView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						String id = item.getId();
						String type = item.getType();
							if ("1".equals(item.getType())) {
								intent.setClass(mContext,PerCustomerDetailActivity.class);
								intent.putExtra("customer_id",id);
								intent.putExtra("type", type);
							}else if ("2".equals(item.getType())) {
								intent.setClass(mContext,ComCustomerDetailActivity.class);
								intent.putExtra("customer_id", id);
								intent.putExtra("type", type);
							}
						startActivity(intent);
					}
				});
				return convertView;
			}
		}
		/**
		 * Created when the fragment is constructed and used by onRefresh and onLoadMore to delay
		 * their work by 500 ms. It also accepts what == 998 messages whose obj is a list of an
		 * ImageView followed by a Bitmap.
		 */
		public Handler mHandler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 998:/* 异步加载网络图片 */
					List<Object> obj = (List<Object>) msg.obj;
					// Both entries must be non-null before the bitmap is set with FIT_XY scaling;
					// the list must hold at least two entries or get(1) throws.
					if (obj != null && obj.get(0) != null && obj.get(1) != null) {
						ImageView iv = (ImageView) obj.get(0);
						iv.setScaleType(ImageView.ScaleType.FIT_XY);
						iv.setImageBitmap((Bitmap) obj.get(1));
					}
					break;

				default:
					break;
				}
			}

		};
}

/*
 * Shows a paged, filterable list of clue records fetched from an HTTP endpoint and opens a detail
 * screen when a row is tapped. onCreateView builds the three filter option lists, wires the
 * listeners and loads page 1. Three header buttons (sort, responsible, follow) each open one
 * shared dropdown; picking an entry stores its key in sort, manager or relation and reloads from
 * page 1. Pull-to-refresh also reloads page 1, while load-more increments page and appends the
 * results. mList is shared by load, paint, paintMore and MyAdapter, and page is shared by load,
 * onLoadMore and the failure handler.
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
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
import com.elvidor.hfhp.beans.ClueBean;
import com.elvidor.hfhp.util.DateUtil;
import com.elvidor.hfhp.util.JsonUtil;
import com.elvidor.hfhp.util.MathUtil;
import com.elvidor.hfhp.util.SharedPrefUtil;
import com.elvidor.hfhp.util.XListView;
import com.elvidor.hfhp.util.XListView.IXListViewListener;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class Fragment_Clue extends Fragment implements OnClickListener,IXListViewListener {
	
	/**
	 * Overlay view inside the dropdown area; clicking it closes the dropdown through onClick.
	 */
	private View v;
	View view;
	private LinearLayout ll_sort,ll_select,ll_responsible,ll_follow,ll_deal;
	private TextView tv_sort,tv_responsible,tv_follow;
	private ImageView img_sort,img_responsible,img_follow;
	XListView lv;
	ListView lv_select;
	MyAdapter adapter;
	MyAdapterSelect adaptereSelect;
	private LinearLayout ll_goback;
	
	/**
	 * Layout params of lv_select, read once in initView and then resized in onClick to fit the
	 * option list that is opened.
	 */
	ViewGroup.LayoutParams para;
	
	/**
	 * Parallel arrays: initDate pairs entry i of the key array with entry i of the value array, so
	 * both must keep the same length and order. The key goes to the server and the value is the
	 * visible label.
	 */
	String[] keySort = {SORT_KEY_01,SORT_KEY_03,SORT_KEY_04};
	String[] valSort = {SORT_VAL_01,SORT_VAL_03,SORT_VAL_04};
	
	String[] keyResponsible = {RESPONSIBLE_KEY_01,RESPONSIBLE_KEY_02,RESPONSIBLE_KEY_03,RESPONSIBLE_KEY_04};
	String[] valResponsible = {RESPONSIBLE_VAL_01,RESPONSIBLE_VAL_02,RESPONSIBLE_VAL_03,RESPONSIBLE_VAL_04};
	
	/**
	 * Array order is the order shown in the dropdown, which does not follow the numeric key order
	 * (see FOLLOW_KEY_04).
	 */
	String[] keyFollow = {FOLLOW_KEY_01,FOLLOW_KEY_02,FOLLOW_KEY_03,FOLLOW_KEY_04,FOLLOW_KEY_05,FOLLOW_KEY_06,FOLLOW_KEY_07,FOLLOW_KEY_08,FOLLOW_KEY_09};
	String[] valFollow = {FOLLOW_VAL_01,FOLLOW_VAL_02,FOLLOW_VAL_03,FOLLOW_VAL_04,FOLLOW_VAL_05,FOLLOW_VAL_06,FOLLOW_VAL_07,FOLLOW_VAL_08,FOLLOW_VAL_09};
	
	Boolean IsFirst = true;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		view = inflater.inflate(R.layout.fragment_clue, null);
		initView(view);
		initDate();
		initEvent();
		// Runs on every onCreateView, so recreating the view always fetches page 1 again with the
		// current filters.
		load(1);
		return view;
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser && IsFirst) {
			IsFirst = !IsFirst;
		}
	}

	private void initView(View view) {
		ll_sort = (LinearLayout) view.findViewById(R.id.ll_sort);
		ll_responsible = (LinearLayout) view.findViewById(R.id.ll_responsible);
		ll_follow= (LinearLayout) view.findViewById(R.id.ll_follow);
		
		tv_sort= (TextView) view.findViewById(R.id.tv_sort);
		tv_responsible= (TextView) view.findViewById(R.id.tv_responsible);
		tv_follow= (TextView) view.findViewById(R.id.tv_follow);
		img_sort= (ImageView) view.findViewById(R.id.img_sort);
		img_responsible= (ImageView) view.findViewById(R.id.img_responsible);
		img_follow= (ImageView) view.findViewById(R.id.img_follow);
		lv = (XListView) view.findViewById(R.id.lv);
		lv_select= (ListView) view.findViewById(R.id.lv_select);
		ll_select= (LinearLayout) view.findViewById(R.id.ll_select);
		

		ll_deal= (LinearLayout) view.findViewById(R.id.ll_deal);
		
		v= view.findViewById(R.id.v);
		// The same params object is changed and reassigned on each dropdown open, so its height
		// always reflects the last list shown.
		para = lv_select.getLayoutParams();
		
	}


	private void initEvent() {
		
		ll_sort.setOnClickListener(this);
		ll_responsible.setOnClickListener(this);
		ll_follow.setOnClickListener(this);

		v.setOnClickListener(this);
		
		lv.setPullLoadEnable(true);
		lv.setXListViewListener(this);
		
	}

	private void initDate() {
		mListSort.clear();
		mListResponsible.clear();
		mListFollow.clear();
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
		
		// Replaced with a new adapter each time a header opens the dropdown in onClick.
		adaptereSelect = new MyAdapterSelect(getActivity(), mListSort,1);
		
	}
	
	
	/**
	 * Current page and filter keys sent by load. The defaults are sort "3" (creation time),
	 * manager "1" and relation "1", the first responsible and follow entries.
	 */
	int page = 1;
	String sort = SORT_KEY_03;
	String manager = RESPONSIBLE_KEY_01;
	String relation = FOLLOW_KEY_01;
	/**
	 * type 1 replaces the list starting at page 1; type 2 appends the page already set by
	 * onLoadMore. The request is asynchronous, so the method returns before any data arrives.
	 */
	public  void load(final int type){
		// a fresh load always starts from the first page
		if (1 == type) {
			page = 1;
		}
		AsyncHttpClient client = new AsyncHttpClient();
		// Timeout in milliseconds; if it expires the request goes to onFailure.
		client.setTimeout(5000);
		RequestParams params = new RequestParams();
		params.put("user_id", SharedPrefUtil.getUserID()); 
		params.put("company_id", SharedPrefUtil.getCompID());
		params.put("sort", sort);
		params.put("manager",manager);
		params.put("relation", relation);
		params.put("page", page);
		// Blocking progress dialog; onSuccess and onFailure both dismiss it.
		final ProgressDialog dlg = ProgressDialog.show(getActivity(), "", "请稍等");
		client.get("http://app.sample-crm.example/apis/crm/leads/get-leads-list", params, new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				dlg.dismiss();
				List<ClueBean> ls = null;
				try {
					// The body is decoded with the platform default charset and parsed as a JSON
					// object; any parse or field error is only printed and leaves the list as it
					// is.
					JSONObject json = new JSONObject(new String(arg2));
					if (JsonUtil.isSuccess(json)) {
						if (1 == type) {
							mList.clear(); 
							ls = JSON.parseArray(json.getString("result"), ClueBean.class);
							// An empty first page hides the list and shows the no-data view
							// instead of painting.
							if (ls.size()==0) {
								lv.setVisibility(View.GONE);
								view.findViewById(R.id.ll_noData).setVisibility(View.VISIBLE);
								return;
							} else {
								paint(ls);
								lv.setVisibility(View.VISIBLE);
								view.findViewById(R.id.ll_noData).setVisibility(View.GONE);
							}
							
						} else if (2 == type){
							ls = JSON.parseArray(json.getString("result"), ClueBean.class);
							// An empty later page appends nothing, so the list stays unchanged.
							if (ls.size()!=0) {
								paintMore(ls);
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
				dlg.dismiss();
				// Undoes the increment from onLoadMore so the same page is requested again.
				// Example: page 2, load-more makes it 3, the request fails, and page returns to 2.
				if (2 == type) {
					page--;
				}
				// The fragment may have been detached while the request was running, and without
				// an Activity a toast cannot be shown.
				if (getActivity() != null) {
					Toast.makeText(getActivity(), "请检查网络", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	
	/**
	 * Copies the rows into mList and sets a new adapter, which puts the list back at its first
	 * row.
	 */
	private void paint(List<ClueBean> ls) {
		mList.clear();
		for (int i = 0; i < ls.size(); i++) {
			mList.add(ls.get(i));
		}
		
		adapter = new MyAdapter(getActivity(), mList);
		lv.setAdapter(adapter);
	}
	
	/**
	 * Appends to mList and, after page 1, scrolls to the end so the new rows come into view.
	 * update passes mList, which the adapter already holds.
	 */
	private void paintMore(List<ClueBean> ls) {
		for (int i = 0; i < ls.size(); i++) {
			mList.add(ls.get(i));
		}
		if (1 != page) {
			lv.setSelection(lv.getCount());
		}
		adapter.update(mList);
	}
	
	private List<Item> mListSort = new ArrayList<Item>();
	private List<Item> mListResponsible = new ArrayList<Item>();
	private List<Item> mListFollow= new ArrayList<Item>();
	private List<ClueBean> mList = new ArrayList<ClueBean>();

	/**
	 * true means the dropdown for that header is closed, so the next click on the header opens it.
	 */
	private boolean isSort = true,isResponsible = true,isFollow = true;
	
	/**
	 * Resets all three arrows and flags so at most one header is marked open; callers hide
	 * ll_select themselves.
	 */
	private void clearDate(){
		img_sort.setImageResource(R.drawable.down2x);
		img_responsible.setImageResource(R.drawable.down2x);
		img_follow.setImageResource(R.drawable.down2x);
		isSort  = true;
		isResponsible = true;
		isFollow = true;
	}
	
@Override
public void onActivityResult(int requestCode, int resultCode,
		android.content.Intent intent) {
	super.onActivityResult(requestCode, resultCode, intent);
	// Only a RESULT_OK return triggers a reload; request code 200 is the one used when a row opens
	// the detail screen.
	if(resultCode != Activity.RESULT_OK)
		return;
	switch (requestCode) {
		case 200:
			load(1);
			break;

		default:
			break;
	}
}
	
	@Override
	public void onClick(View v) {
		// Each header toggles: opening first clears the others, sizes the dropdown, flips its own
		// arrow and binds an adapter whose type (0, 1, 2) tells the selection click which filter
		// to set.
		switch (v.getId()) {
		case R.id.ll_sort:
			if (isSort) {
				clearDate();
				// Height is 45 dp per option, capped at 7 rows. Example: 9 follow options give 7 ×
				// 45 = 315 dp, and 3 sort options give 135 dp, both converted to pixels by
				// MathUtil.dip2px.
				if (mListSort.size()>7) {
					 para.height = MathUtil.dip2px(getActivity(), 45.0F) * 7;
				} else
					 para.height = MathUtil.dip2px(getActivity(), 45.0F) * mListSort.size();
				 lv_select.setLayoutParams(para);
				 
				 ll_select.setVisibility(View.VISIBLE);
				 img_sort.setImageResource(R.drawable.up_gray);
				 adaptereSelect = new MyAdapterSelect(getActivity(), mListSort,0);
				 lv_select.setAdapter(adaptereSelect);
				 isSort  = false;
			} else {
				 ll_select.setVisibility(View.GONE);
				clearDate();
			}
			break;

		case R.id.ll_responsible:
			if (isResponsible) {
				clearDate();
				 if (mListResponsible.size()>7) {
					 para.height = MathUtil.dip2px(getActivity(), 45.0F) * 7;
				 } else
					 para.height = MathUtil.dip2px(getActivity(), 45.0F) * mListResponsible.size();
				 lv_select.setLayoutParams(para);
				 ll_select.setVisibility(View.VISIBLE);
				 img_responsible.setImageResource(R.drawable.up_gray);
				 adaptereSelect = new MyAdapterSelect(getActivity(), mListResponsible,1);
				 lv_select.setAdapter(adaptereSelect);
				 isResponsible = false;
			} else {
				 ll_select.setVisibility(View.GONE);
				clearDate();
			}
			break;
			
		case R.id.ll_follow:
			if (isFollow) {
				clearDate();
				 if (mListFollow.size()>7) {
					 para.height = MathUtil.dip2px(getActivity(), 45.0F) * 7;
				 } else
					 para.height = MathUtil.dip2px(getActivity(), 45.0F) * mListFollow.size();
				 lv_select.setLayoutParams(para);
				 ll_select.setVisibility(View.VISIBLE);
				 img_follow.setImageResource(R.drawable.up_gray);
				 adaptereSelect = new MyAdapterSelect(getActivity(), mListFollow,2);
				 lv_select.setAdapter(adaptereSelect);
				 isFollow = false;
			} else {
				 ll_select.setVisibility(View.GONE);
				clearDate();
			}
			break;

		// Tapping the overlay closes any open dropdown without changing a filter.
		case R.id.v:
			ll_select.setVisibility(View.GONE);
			clearDate();
			break;
		default:
			break;
		}
	}
	
	
	private static class ViewHolder{
		TextView tv_name,tv_time;
		LinearLayout ll;
	}
	
	/**
	 * Row adapter over the fragment's mList; update swaps the list reference, and clear empties
	 * the held list, which is mList itself.
	 */
	public class MyAdapter extends BaseAdapter{
		Context mContext;
		List<ClueBean> data;
		MyAdapter(Context context, List<ClueBean> ls) {
			mContext = context;
			data = ls;
		}
		
		public void update(List<ClueBean> listArray){
			data = listArray;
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

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses a recycled row and its cached ViewHolder when one is given, and inflates a
			// new row only otherwise.
			final ClueBean item = (ClueBean) getItem(position);
			ViewHolder holder = null;
			if(convertView==null){
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_clue, null);
				holder = new ViewHolder();
				holder.tv_name = (TextView) convertView.findViewById(R.id.item_tvName);
				holder.tv_time = (TextView) convertView.findViewById(R.id.item_tvTime);
				holder.ll = (LinearLayout) convertView.findViewById(R.id.item_ll);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			
			holder.tv_name.setText(item.getContacts_name());
			try {
				// Turns next_date from yyyy-MM-dd into a Chinese year-month-day string followed by
				// a "to contact" label. A ParseException is only printed, and the text is not set.
				holder.tv_time.setText(DateUtil.changeDateStr(item.getNext_date(), "yyyy-MM-dd", "yyyy年MM月dd日")+"待联系");
			} catch (ParseException e1) {
				e1.printStackTrace();
			}
			// The listener is set again on every bind so it captures this position's item, not the
			// one a recycled row showed before.
			holder.ll.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(getActivity(), ClueInfoActivity05.class);
					try {
						intent.putExtra("nextDate", DateUtil.changeDateStr(item.getNext_date(), "yyyy-MM-dd", "yyyy年MM月dd日")+"待联系");
					} catch (ParseException e) {
						e.printStackTrace();
					}
					intent.putExtra("clueID", item.getId());
					// Request code 200 matches the case in onActivityResult that reloads page 1.
					startActivityForResult(intent, 200);
				}
			});
			
			return convertView;
		}

	}
	
	
	/**
	 * Stops the XListView refresh and load-more indicators; callers call it right after starting
	 * load, so the indicators stop before the data arrives.
	 */
	private void onLoad() {
		lv.stopRefresh();
		lv.stopLoadMore();
	}

	@Override
	public void onRefresh() {
		// The reload is posted with a 500 ms delay through mHandler. It empties mList and the
		// adapter before load(1), which sets page back to 1.
		mHandler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				mList.clear();
				page = 1;
				if (adapter != null) {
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
				// page is raised before the request, and onFailure lowers it again if the request
				// fails.
				page++;
				load(2);
				onLoad();
			}
		}, 500);
		
	}

	/**
	 * Created when the fragment is constructed, so it posts to that thread's looper.
	 */
	private Handler mHandler = new Handler();
	
	/**
	 * One dropdown option: key is the value sent to the server, val is the label shown.
	 */
	public static class Item{
		public String key;
		public String val;
	}
	
	private static class ViewHolderSelect{
		TextView tv_content;
		CheckBox cb;
	}
	
	
	/**
	 * Dropdown adapter; type is 0 for sort, 1 for responsible and 2 for follow, and decides which
	 * filter a click sets.
	 */
	public class MyAdapterSelect extends BaseAdapter{
		Context mContext;
		List<Item> data;
		int type;
		
		MyAdapterSelect(Context context, List<Item> ls,int type) {
			this.type = type;
			mContext = context;
			data = ls;
		}
		
		public void update(List<Item> listArray){
			data = listArray;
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			Item item = (Item) getItem(position);
			ViewHolderSelect holder = null;
			if(convertView==null){
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_select, null);
				holder = new ViewHolderSelect();
				holder.tv_content = (TextView) convertView.findViewById(R.id.item_tv_content);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolderSelect) convertView.getTag();
			}
			
			if (position==0) 
				convertView.setVisibility(View.VISIBLE);
			
			holder.tv_content.setText(item.val);

			// Reads the chosen entry by position from the list matching type, which is the same
			// list the adapter was given in onClick, then closes the dropdown, updates the header
			// label and filter key, and reloads page 1.
			convertView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					switch (type) {
						case 0:
							ll_select.setVisibility(View.GONE);
							clearDate();
							tv_sort.setText(mListSort.get(position).val);
							sort = mListSort.get(position).key;
							load(1);
							break;
					
						case 1:
							ll_select.setVisibility(View.GONE);
							clearDate();
							tv_responsible.setText(mListResponsible.get(position).val);
							manager = mListResponsible.get(position).key;
							load(1);
							break;
							
						case 2:
							ll_select.setVisibility(View.GONE);
							clearDate();
							tv_follow.setText(mListFollow.get(position).val);
							relation = mListFollow.get(position).key;
							load(1);
							break;
							
						default:
							break;
					}
				}
			});
			return convertView;
		}
	}
	
	/**
	 * Responsible filter: the key is sent as the manager parameter and the value is the label.
	 */
	public static final String RESPONSIBLE_KEY_01 = "1";
	public static final String RESPONSIBLE_KEY_02 = "2";
	public static final String RESPONSIBLE_KEY_03 = "3";
	public static final String RESPONSIBLE_KEY_04 = "4";
	
	public static final String RESPONSIBLE_VAL_01 = "全部";
	public static final String RESPONSIBLE_VAL_02 = "我负责的";
	public static final String RESPONSIBLE_VAL_03 = "我创建的";
	public static final String RESPONSIBLE_VAL_04 = "我管理的";

	/**
	 * Sort keys; no key "2" is defined, so only three sort options exist.
	 */
	public static final String SORT_KEY_01 = "1";
	public static final String SORT_KEY_03 = "3";
	public static final String SORT_KEY_04 = "4";

	
	public static final String SORT_VAL_01 = "按需联系时间";
	public static final String SORT_VAL_03 = "按创建时间";
	public static final String SORT_VAL_04 = "按到期时间";

	
	public static final String FOLLOW_KEY_01 = "1";
	public static final String FOLLOW_KEY_02 = "2";
	public static final String FOLLOW_KEY_03 = "3";
	/**
	 * Holds "9" while FOLLOW_KEY_05 to FOLLOW_KEY_09 hold "4" to "8", so picking the fourth follow
	 * entry sends relation=9 and the fifth sends relation=4.
	 */
	public static final String FOLLOW_KEY_04 = "9";
	public static final String FOLLOW_KEY_05 = "4";
	public static final String FOLLOW_KEY_06 = "5";
	public static final String FOLLOW_KEY_07 = "6";
	public static final String FOLLOW_KEY_08 = "7";
	public static final String FOLLOW_KEY_09 = "8";
	
	public static final String FOLLOW_VAL_01 = "全部";
	public static final String FOLLOW_VAL_02 = "今日需联系";
	public static final String FOLLOW_VAL_03 = "本周需联系";
	public static final String FOLLOW_VAL_04 = "本月需联系";
	public static final String FOLLOW_VAL_05 = "1天未联系";
	public static final String FOLLOW_VAL_06 = "3天未联系";
	public static final String FOLLOW_VAL_07 = "7天未联系";
	public static final String FOLLOW_VAL_08 = "15天未联系";
	public static final String FOLLOW_VAL_09 = "30天未联系";

}

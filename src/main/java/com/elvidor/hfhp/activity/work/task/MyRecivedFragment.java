/*
 * Shows the tasks the current user has received, loaded from a server endpoint with the user id,
 * company id, two sort flags (publish time and end time), a filter key and a page number.
 * onResume, the sort headers, the filter drop-down and pull-to-refresh all reset to page 1 and
 * reload through getSendTaskList, while pull-up increments page and appends through
 * getSendTaskMoreList. mList is shared as the backing list of MyAdapter, so requests add to it and
 * adapters read from it directly. The sort and filter fields (sendtiem, endtiem, type, page) are
 * read each time a request is built, so they must be set before refreshData runs.
 */
package com.elvidor.hfhp.activity.work.task;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.elvidor.hfhp.R;
import com.elvidor.hfhp.beans.TaskMainBean;
import com.elvidor.hfhp.util.JsonUtil;
import com.elvidor.hfhp.util.MathUtil;
import com.elvidor.hfhp.util.SharedPrefUtil;
import com.elvidor.hfhp.util.XListView;
import com.elvidor.hfhp.util.XListView.IXListViewListener;
import com.squareup.picasso.Picasso;
import com.tarena.utils.ImageCircleView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我接收的任务
 */
@SuppressLint("ShowToast")
public class MyRecivedFragment extends Fragment implements OnClickListener,
		IXListViewListener {
	
	
	/**
	 * Pull-to-refresh list of received tasks. This fragment is its refresh and load-more listener.
	 */
	XListView lv;
	MyAdapter adapter;
	/**
	 * Adapter for the filter drop-down. It is built in initData and rebuilt each time the panel
	 * opens.
	 */
	MyAdapterSelect adaptereSelect;
	/**任务的内容*/
	ArrayList<TaskMainBean>  mList  = new  ArrayList<TaskMainBean>();
	View view;
	/**
	 * Page number sent only by load-more requests. refreshData and onRefresh reset it to 1, and
	 * onLoadMore increments it.
	 */
	int page = 1 ;
	private RelativeLayout rl_send_time,rl_end_time,rl_choose;
	
	ListView lv_select;
	private TextView tv_chooose;
	private ImageView img_up_send,img_down_send,img_up_end,img_down_end;
	private LinearLayout ll_select,ll_noData;
	/**
	 * Overlay behind the filter panel. Tapping it closes the panel.
	 */
	private View v;
	/**
	 * Key of the chosen filter, sent as the filter parameter. It starts at "1", which is
	 * TASK_KEY_01 and is paired with the first label.
	 */
	String type = "1";//筛选的类型，用于传值
	//发布时间是否选中状态
	int sendtiem = 1;
	//结束时间是否选中状态
	int endtiem=1;
	/**
	 * Layout params of lv_select, kept so onClick can resize the drop-down before showing it.
	 */
	ViewGroup.LayoutParams para;
	
	
	/** 任务类型的选择 */
	public final static String TASK_KEY_01 = "1";
	/**
	 * Each key is paired by array index with the label of the same number. The key is what the
	 * server receives as the filter value.
	 */
	public final static String TASK_KEY_02 = "2";
	public final static String TASK_KEY_03 = "3";
	public final static String TASK_KEY_04 = "4";
	public final static String TASK_KEY_05 = "5";
	public final static String TASK_KEY_06 = "6";
	public final static String TASK_KEY_07 = "7";
	public final static String TASK_KEY_08 = "8";
	public final static String TASK_VAL_01 = "全部";
	public final static String TASK_VAL_02 = "今天截止";
	public final static String TASK_VAL_03 = "2天内截止";
	public final static String TASK_VAL_04 = "5天内截止";
	public final static String TASK_VAL_05 = "7天内截止";
	public final static String TASK_VAL_06 = "进行中";
	public final static String TASK_VAL_07 = "已延误";
	public final static String TASK_VAL_08 = "已完成";

	/**
	 * keyTask and valTask are parallel arrays that initData zips index by index, so both must keep
	 * the same length and order.
	 */
	String[] keyTask = { TASK_KEY_01, TASK_KEY_02, TASK_KEY_03, TASK_KEY_04,
			TASK_KEY_05, TASK_KEY_06, TASK_KEY_07, TASK_KEY_08 };
	String[] valTask = { TASK_VAL_01, TASK_VAL_02, TASK_VAL_03, TASK_VAL_04,
			TASK_VAL_05, TASK_VAL_06, TASK_VAL_07, TASK_VAL_08 };
	/**
	 * Filter options built by initData. The drop-down click handler reads this list by row
	 * position.
	 */
	private List<Item> mListTask = new ArrayList<Item>();
	/**
	 * Sort toggle shared by both sort headers, so a tap on either header flips the same flag.
	 */
	Boolean isChecked = true;
	/**
	 * True when the next tap on rl_choose should open the filter panel. clearDate sets it back to
	 * true.
	 */
	Boolean isScreen = true;
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		view = inflater.inflate(R.layout.fragment_task_main, null);
		initData();
		initView(view);
		return view;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Reloads on every resume, so the list restarts at the first page whenever the fragment
		// returns to the foreground.
		refreshData();
	}
	
	private void initData(){
		for (int i = 0; i < keyTask.length; i++) {
			Item item = new Item();
			item.key = keyTask[i];
			item.val = valTask[i];
			mListTask.add(item);
		}
		adaptereSelect = new  MyAdapterSelect(getActivity(), mListTask);
	}
	/**
	 * Binds a new adapter over mList itself, so later changes to mList show up after a notify.
	 */
	private void setAdapter(){
		adapter  =  new  MyAdapter(getActivity(), mList);
		lv.setAdapter(adapter);
	}
	private void initView(View view) {
		lv = (XListView) view.findViewById(R.id.lv);
		img_up_send = (ImageView)view.findViewById(R.id.img_up_sned);
		img_down_send =(ImageView)view.findViewById(R.id.img_down_send); 
		img_up_end = (ImageView)view.findViewById(R.id.img_up_gray_end);
		img_down_end = (ImageView)view.findViewById(R.id.img_down_end);
		rl_send_time = (RelativeLayout)view.findViewById(R.id.rl_send_time);
		rl_end_time = (RelativeLayout)view.findViewById(R.id.rl_end_time);
		rl_choose = (RelativeLayout)view.findViewById(R.id.rl_choose);
		tv_chooose = (TextView)view.findViewById(R.id.tv_chose);
		ll_noData = (LinearLayout)view.findViewById(R.id.ll_noData);
		lv_select = (ListView)view.findViewById(R.id.lv_select);
		ll_select = (LinearLayout)view.findViewById(R.id.ll_select);
		v = view.findViewById(R.id.v);
		// The params are captured once here. onClick changes only their height.
		para = lv_select.getLayoutParams();
		
		rl_send_time.setOnClickListener(this);
		rl_end_time.setOnClickListener(this);
		rl_choose.setOnClickListener(this);
		v.setOnClickListener(this);
		ll_select.setOnClickListener(this);
		// Turns on the pull-up footer that triggers onLoadMore.
		lv.setPullLoadEnable(true);
		lv.setXListViewListener(this);
	}
	
	/**
	 * Requests the first page with the current sort flags and filter, then appends the parsed
	 * tasks to mList. Callers clear mList first, so it ends up holding only this response. The
	 * page parameter is the literal "1" here, whatever the page field holds.
	 */
	private void getSendTaskList(){
		AsyncHttpClient client  =  new  AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("userid",SharedPrefUtil.getUserID());
		params.put("companyid",SharedPrefUtil.getCompID());
		params.put("publishtime",sendtiem);
		params.put("endtime",endtiem);
		params.put("filter",type);
		params.put("page","1");
		// Modal dialog that stays up until either callback dismisses it.
		final  ProgressDialog dlg=ProgressDialog.show(getActivity(), "", "请稍等");
		client.get("http://app.example/apis/user-task/receive-task", params, new  AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				dlg.dismiss();
				try{
					// The body is decoded with the platform default charset. A parse failure lands
					// in the catch below, leaving mList and the views unchanged.
					JSONObject json =  new  JSONObject(new  String(responseBody));
					// Only a response that JsonUtil.isSuccess accepts updates the list and the
					// empty view.
					if (JsonUtil.isSuccess(json)) {
						JSONArray arr = json.getJSONArray("result");
						for (int i = 0; i < arr.length(); i++) {
							// getString throws on a missing key, which ends the loop. Beans added
							// before that row stay in mList.
							JSONObject obj = arr.getJSONObject(i);
							TaskMainBean  bean  =  new TaskMainBean();
							bean.setContent(obj.getString("content"));
							bean.setEnd_time(obj.getString("end_time"));
							bean.setHead_pic(obj.getString("head_pic"));
							bean.setStatus(obj.getString("status"));
							bean.setTask_id(obj.getString("task_id"));
							bean.setUser_id(obj.getString("user_id"));
							bean.setFinsh_status(obj.getString("finsh_status"));
							bean.setView_status(obj.getString("view_status"));
							mList.add(bean);
							// Rebinds a fresh adapter over mList after each added row, so the list
							// shows every row parsed so far.
							setAdapter();
						}
						// An empty result hides the list and shows the no-data layout. Any rows
						// bring the list back.
						if(mList.size() == 0){
							ll_noData.setVisibility(View.VISIBLE); 
							lv.setVisibility(View.GONE);
						}else{
							ll_noData.setVisibility(View.GONE); 
							lv.setVisibility(View.VISIBLE);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				// The dialog is dismissed on failure too, and the list keeps whatever it held.
				dlg.dismiss();
				try {
					new  JSONObject(new  String(responseBody)).getString("message");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * Same request as getSendTaskList but sends the page field, and adds rows to mList without
	 * clearing it, so each page stacks after the previous ones.
	 */
	private void getSendTaskMoreList(){
		AsyncHttpClient client  =  new  AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("userid",SharedPrefUtil.getUserID());
		params.put("companyid",SharedPrefUtil.getCompID());
		params.put("publishtime",sendtiem);
		params.put("endtime",endtiem);
		params.put("filter",type);
		params.put("page",page);
		final  ProgressDialog dlg=ProgressDialog.show(getActivity(), "", "请稍等");
		client.get("http://app.example/apis/user-task/receive-task", params,  new  AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				dlg.dismiss();
				try{
					JSONObject json  =  new  JSONObject(new  String(responseBody));
					if(JsonUtil.isSuccess(json)){
						JSONArray array  =  json.getJSONArray("result");
						for (int i = 0; i < array.length(); i++) {
							JSONObject obj  =  array.getJSONObject(i);
							TaskMainBean  bean = new  TaskMainBean();
							bean.setContent(obj.getString("content"));
							bean.setEnd_time(obj.getString("end_time"));
							bean.setHead_pic(obj.getString("head_pic"));
							bean.setStatus(obj.getString("status"));
							bean.setTask_id(obj.getString("task_id"));
							bean.setUser_id(obj.getString("user_id"));
							bean.setView_status(obj.getString("view_status"));
							bean.setFinsh_status(obj.getString("finsh_status"));
							mList.add(bean);
							setAdapter();
						}
						// On later pages the list jumps to its end so the appended rows are
						// visible. For example, after the first onLoadMore page is 2 and the
						// selection moves to the last row.
						if(1 !=  page){
							lv.setSelection(lv.getCount());
						}
						// Passes mList back to the adapter, so the data reference is unchanged and
						// only a redraw is triggered.
						adapter.update(mList);
					}
				}catch (Exception e){
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				dlg.dismiss();
				try {
					new  JSONObject(new  String(responseBody)).getString("message");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Toggles the filter panel. Opening it resizes lv_select, binds a fresh option adapter and
		// clears isScreen.
		case R.id.rl_choose:
			if(isScreen){  
				clearDate();
				// The height is 45dp per row, capped at eight rows. With the eight shown options
				// it is 8 × dip2px(45), for example 8 × 90 = 720px at density 2.
				if(mListTask.size() > 8){
					para.height = MathUtil.dip2px(getActivity(), 45)*8;
				}else{
					para.height = MathUtil.dip2px(getActivity(), 45)*mListTask.size();
				}
				lv_select.setLayoutParams(para);
				ll_select.setVisibility(View.VISIBLE);
				adaptereSelect = new MyAdapterSelect(getActivity(), mListTask);
				lv_select.setAdapter(adaptereSelect);
				isScreen = false;
			}else{  
				ll_select.setVisibility(View.GONE);
				clearDate();
			}
		break;
		// The publish-time header alternates between publishtime 2 (first tap) and publishtime 1,
		// always with endtime 0. The icons are swapped to match before the reload.
		case R.id.rl_send_time:
			//获取排序之前的状态
			if(isChecked){
				img_up_send.setImageResource(R.drawable.up2x);
				img_down_send.setImageResource(R.drawable.down2x);
				img_up_end.setImageResource(R.drawable.up_gray);
				img_down_end.setImageResource(R.drawable.down2x);
				endtiem = 0;
				sendtiem = 2;
				refreshData();
				isChecked = false;
			}else {
				img_up_send.setImageResource(R.drawable.up_gray);
				img_down_send.setImageResource(R.drawable.down_blue);
				img_up_end.setImageResource(R.drawable.up_gray);
				img_down_end.setImageResource(R.drawable.down2x);
				endtiem = 0;
				sendtiem = 1;
				refreshData();
				isChecked = true;
			}
			break;
		// The end-time header alternates between endtime 1 and endtime 2 with publishtime 0.
		// Because isChecked is shared, which value a tap sends depends on the last tap on either
		// header.
		case R.id.rl_end_time:
			if(isChecked){
				img_up_send.setImageResource(R.drawable.up_gray);
				img_down_send.setImageResource(R.drawable.down2x);
				img_up_end.setImageResource(R.drawable.up_gray);
				img_down_end.setImageResource(R.drawable.down_blue);
				endtiem = 1;
				sendtiem = 0;
				
				refreshData();
				isChecked = false;
			}else{
				img_up_send.setImageResource(R.drawable.up_gray);
				img_down_send.setImageResource(R.drawable.down2x);
				img_up_end.setImageResource(R.drawable.up2x);
				img_down_end.setImageResource(R.drawable.down2x);
				endtiem = 2;
				sendtiem = 0;
				refreshData();
				isChecked = true;
			}
			break;
		// A tap on the overlay closes the panel the same way a second tap on rl_choose does.
		case R.id.v:
			ll_select.setVisibility(View.GONE);
			clearDate();
			break;
		}
		
	}
	
	/**
	 * Only resets isScreen. The panel's visibility is changed by the callers.
	 */
	private void clearDate(){
		isScreen = true;
	}
	
	/**
	 * Restarts at page 1, empties mList and redraws before the new request. The adapter exists
	 * whenever mList has rows, because rows are only added alongside setAdapter.
	 */
	private void refreshData(){
		page = 1;
		if(0 !=  mList.size() && null !=  mList){
			mList.clear(); 
			adapter.notifyDataSetChanged();
		}
		getSendTaskList();
	}
	
	/**
	 * Stops both pull indicators. Callers invoke it right after starting a request, so the
	 * indicators close before the response arrives.
	 */
	private void onLoad() {
		lv.stopRefresh();
		lv.stopLoadMore();
	}
	
	
	/**下拉刷新*/
	@Override
	public void onRefresh() {
		// After 500ms on the main thread, clears mList, resets the page and refetches from the
		// first page.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				mList.clear();
				page  =  1;
				if(adapter != null){
					// adapter.clear empties its data list, which is mList itself, then redraws.
					adapter.clear();
				}
				getSendTaskList();
				onLoad();
			}
		}, 500);
	}

	/**上拉加载*/
	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// The page is incremented before the request is sent and keeps its new value even
				// if the request fails.
				page = page + 1;
				getSendTaskMoreList();
				onLoad();
			}
		}, 500);
	}
	
	/**
	 * Handler used for the delayed pull callbacks. Messages with what 998 are expected to carry a
	 * two-element list of an ImageView and a Bitmap, shown stretched to fit.
	 */
	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 998:

				List<Object> obj = (List<Object>) msg.obj;
				if (obj != null && obj.get(0) != null && obj.get(1) != null) {
					ImageView ivHead = (ImageView) obj.get(0);
					ivHead.setScaleType(ImageView.ScaleType.FIT_XY); // 此处设置图片显示格式
					ivHead.setImageBitmap((Bitmap) obj.get(1));
				}

				break;

			default:
				break;
			}
		}
	};

	/**
	 * One filter option: key is sent to the server, and val is the label shown.
	 */
	public static class Item {
		public String key;
		public String val;
	}
	
	/**
	 * Lists the filter options. Tapping a row applies that filter.
	 */
	public class MyAdapterSelect extends BaseAdapter {
		Context mContext;
		List<Item> data;
		int type_a;

		MyAdapterSelect(Context mContext, List<Item> data) {
			this.mContext = mContext;
			this.data = data;
		}

		public void update(List<Item> list) {
			this.data = list;
			notifyDataSetChanged();
		}

		public void clear() {
			data.clear();
			// Notifies the fragment's adaptereSelect field rather than this instance, so it
			// redraws this list only when the two are the same object.
			adaptereSelect.notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int i) {
			return data.get(i);
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup viewgroup) {
			Item item = (Item) getItem(position);
			ViewHolder vh_event = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_select, null);
				
				vh_event = new  ViewHolder();
				vh_event.tv_content = (TextView) convertView.findViewById(R.id.item_tv_content);
				convertView.setTag(vh_event);
			} else {
				vh_event = (ViewHolder) convertView.getTag();
			}
			if(position ==  0){
				convertView.setVisibility(View.VISIBLE);
			}
			vh_event.tv_content.setText(item.val);
			// Closes the panel, shows the chosen label, stores its key in type and reloads from
			// page 1. The option is looked up in mListTask by position rather than in this
			// adapter's data.
			convertView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					ll_select.setVisibility(View.GONE);
					clearDate();
					tv_chooose.setText(mListTask.get(position).val);
					type = mListTask.get(position).key;
					refreshData();
				}
			});
			return convertView;
		}

	}
	/**
	 * Holder caching the label view of a filter row between recycles.
	 */
	private static class ViewHolder {
		TextView tv_content;
		CheckBox cb;
	}
	
	/**
	 * Holder for task rows. It keeps the original time color and state drawable so recycled rows
	 * can be reset to them.
	 */
	private static class vh_schedule {
		ImageCircleView img_header;
		ImageView img_state;
		TextView  tv_task_content,tv_task_time;
		ColorStateList defaultTimeColor;
		Drawable defaultState;
	}
	/**
	 * 任务适配器
	 */
	public class MyAdapter extends BaseAdapter{
		/**
		 * Set to mList by setAdapter, so this is the same list the requests fill.
		 */
		Context mContext;
		List<TaskMainBean>  data;
		MyAdapter(Context mContext,List<TaskMainBean>  data){
			this.mContext  =  mContext;
			this.data  =  data;
		}
		
		public void clear() {
			data.clear();
			adapter.notifyDataSetChanged();
		}
		
		public void update(List<TaskMainBean> list) {
			this.data = list;
			notifyDataSetChanged();
		}
		
		@Override
		public int getCount() {
			return data.size();
		}
		@Override
		public Object getItem(int i) {
			return data.get(i);
		}
		@Override
		public long getItemId(int i) {
			return i;
		}
		@SuppressLint("ResourceAsColor")
		@Override
		public View getView(final int position, View convertView, ViewGroup viewgroup) {
			TaskMainBean   item  =  (TaskMainBean) getItem(position);
			vh_schedule vh = null;
			if (convertView == null) { 
				convertView  =  LayoutInflater.from(mContext).inflate(R.layout.item_task_main, null);
				vh  =  new  vh_schedule();
				vh.tv_task_content = (TextView)convertView.findViewById(R.id.tv_task_content);
				vh.tv_task_time  =  (TextView)convertView.findViewById(R.id.tv_task_time);
				vh.img_header  =  (ImageCircleView)convertView.findViewById(R.id.img_task_icon);
				vh.img_state = (ImageView) convertView.findViewById(R.id.img_task_state);
				// Captured when the row is first inflated, before any per-item color or icon is
				// applied.
				vh.defaultTimeColor = vh.tv_task_time.getTextColors();
				vh.defaultState = vh.img_state.getDrawable();
				convertView.setTag(vh);
			}else{
				vh  =  (vh_schedule)convertView.getTag();
			}
			if (null !=  item) {
				vh.tv_task_content.setText(item.getContent());
				vh.tv_task_time.setText(item.getEnd_time());
				// The avatar URL is the server base followed by head_pic, loaded into the circular
				// image by Picasso.
				Picasso.with(getActivity()).load("http://app.example/"+item.getHead_pic()).into(vh.img_header);
				// Status "1" shows the end time in red. Other values restore the default color,
				// which is needed because rows are recycled.
				if("1".equals(item.getStatus())){
					vh.tv_task_time.setTextColor(getActivity().getResources().getColor(R.color.red));
				}else{
					vh.tv_task_time.setTextColor(vh.defaultTimeColor);
				}
				// Finished takes precedence over new: a finished task shows the complete icon even
				// if view_status is "1".
				if("1".equals(item.getFinsh_status())){//已完成
					vh.img_state.setImageResource(R.drawable.complete_icon);
				}else if("1".equals(item.getView_status())){//新任务
					vh.img_state.setImageResource(R.drawable.new_icon);
				}else{
					vh.img_state.setImageDrawable(vh.defaultState);
				}

			}
			// Reads the task from mList by position and opens TaskDetailActivity with the task id,
			// user id and flag "2".
			convertView.setOnClickListener( new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					String taskid  =  mList.get(position).getTask_id();
					String userid  =  mList.get(position).getUser_id();
					Intent  intent  = new  Intent();
					intent.putExtra("id", taskid);
					intent.putExtra("userid", userid);
					intent.putExtra("flag", "2");
					intent.setClass(mContext, TaskDetailActivity.class);
					startActivity(intent);
				}
			});
			return convertView;
		}
	}
}

/*
 * Shows the tasks the current user has published as a pull-to-refresh list, with two sort headers
 * and a dropdown filter above it. Every reload goes through refreshData, which resets page to 1,
 * empties mList and calls getSendTaskList; loading more raises page and calls getSendTaskMoreList.
 * Both send the user and company ids from SharedPrefUtil plus sendtiem, endtiem and type as sort
 * and filter parameters. Each response is parsed into TaskMainBean objects appended to mList,
 * which MyAdapter renders and which opens TaskDetailActivity on tap. The sort headers share the
 * isChecked toggle, and the filter dropdown is driven by isScreen and filled by MyAdapterSelect
 * from the pairs built in initData.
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
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.elvidor.hfhp.R;
import com.elvidor.hfhp.beans.TaskMainBean;
import com.elvidor.hfhp.util.JsonUtil;
import com.elvidor.hfhp.util.MathUtil;
import com.elvidor.hfhp.util.SharedPrefUtil;
import com.elvidor.hfhp.util.XListView;
import com.squareup.picasso.Picasso;
import com.tarena.utils.ImageCircleView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @ClassName: MySendFragment 我发布的
 */
@SuppressLint("ShowToast")
public class MySendFragment extends Fragment implements View.OnClickListener ,XListView.IXListViewListener{

	private ImageView img_up_send, img_down_send, img_up_end, img_down_end;
	private RelativeLayout rl_send_time, rl_end_time, rl_choose;
	private TextView tv_chooose;
	View view;
	private LinearLayout ll_noData,ll_select;
	/**
	 * Shared by the fragment and MyAdapter: setAdapter hands this same list to the adapter, so
	 * clearing or appending here changes what the adapter shows.
	 */
	ArrayList<TaskMainBean> mList = new ArrayList<TaskMainBean>();
	XListView lv;
	/**
	 * Page index sent only by getSendTaskMoreList; refreshData and onRefresh reset it to 1 and
	 * onLoadMore raises it by one before each request.
	 */
	int page = 1;
	MyAdapter adapter;
	MyAdapterSelect adaptereSelect;
	/**
	 * Sent as publishtime; onClick sets it to 1 or 2 when the send-time header is tapped, and to 0
	 * when the end-time header is tapped.
	 */
	int sendtiem = 1;
	/* 已选状态 1： 全部 2  今天 3  2天 4 5天  5 7天 6进行中 7 已延误 8已经完成 */
	String  type = "1";
	/**
	 * Sent as endtime; onClick sets it to 1 or 2 when the end-time header is tapped, and to 0 when
	 * the send-time header is tapped.
	 */
	int endtiem = 1;

	private View v;

	/* 任务类别 type */
	public final static String	TASK_KEY_01	= "1";
	public final static String	TASK_VAL_01	= "全部";

	public final static String	TASK_KEY_02	= "2";
	public final static String	TASK_VAL_02	= "今天截止";

	public final static String	TASK_KEY_03	= "3";
	public final static String	TASK_VAL_03	= "2天内截止";

	public final static String	TASK_KEY_04	= "4";
	public final static String	TASK_VAL_04	= "5天内截止";

	public final static String	TASK_KEY_05	= "5";
	public final static String	TASK_VAL_05	= "7天内截止";

	public final static String	TASK_KEY_06	= "6";
	public final static String	TASK_VAL_06	= "进行中";

	public final static String	TASK_KEY_07	= "7";
	public final static String	TASK_VAL_07	= "已延误";

	public final static String	TASK_KEY_08	= "8";
	public final static String	TASK_VAL_08	= "已完成";

	// 存储数据
	String	[]keyTask = {TASK_KEY_01, TASK_KEY_02, TASK_KEY_03, TASK_KEY_04,
			TASK_KEY_05, TASK_KEY_06,TASK_KEY_07,TASK_KEY_08};
	/**
	 * Must match keyTask in length and order, because initData pairs the two arrays by index; with
	 * eight entries each, valTask[5] labels key "6".
	 */
	String	[]valTask = {TASK_VAL_01, TASK_VAL_02,
		 TASK_VAL_03, TASK_VAL_04,TASK_VAL_05,TASK_VAL_06,TASK_VAL_07,TASK_VAL_08,};
	/**
	 * Built once by initData and read by MyAdapterSelect, both for its rows and to look up the
	 * tapped entry's key and label.
	 */
	private List<Item> mListTask = new ArrayList<Item>();
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		view = inflater.inflate(R.layout.fragment_task_main, null);
		initData();
		initView(view);
		
		return view;
	}

	ViewGroup.LayoutParams para;
	/**
	 * Runs in onCreateView, so a new view would append another eight entries to mListTask if the
	 * fragment kept its fields.
	 */
	private void initData() {
		for(int i = 0; i < keyTask.length; i++) {
			Item item = new Item();
			item.key = keyTask[i];
			item.val = valTask[i];
			mListTask.add(item);
		}
		adaptereSelect = new MyAdapterSelect(getActivity(), mListTask);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads on each return to the screen, with the current sort fields and filter kept, so
		// changes made in TaskDetailActivity appear.
		refreshData();
	}
	private void setAdapter() {
		adapter = new MyAdapter(getActivity(), mList);
		lv.setAdapter(adapter);
	}
	ListView lv_select;
	private void initView(View v) {
		lv = (XListView) v.findViewById(R.id.lv);
		img_up_send = (ImageView) v.findViewById(R.id.img_up_sned);
		img_down_send = (ImageView) v.findViewById(R.id.img_down_send);
		img_up_end = (ImageView) v.findViewById(R.id.img_up_gray_end);
		img_down_end = (ImageView) v.findViewById(R.id.img_down_end);
		rl_send_time = (RelativeLayout) v.findViewById(R.id.rl_send_time);
		rl_end_time = (RelativeLayout) v.findViewById(R.id.rl_end_time);
		rl_choose = (RelativeLayout) v.findViewById(R.id.rl_choose);
		tv_chooose = (TextView) v.findViewById(R.id.tv_chose);
		ll_noData = (LinearLayout) v.findViewById(R.id.ll_schedule);
		lv_select = (ListView) v.findViewById(R.id.lv_select);
		ll_select = (LinearLayout) v.findViewById(R.id.ll_select);
		this.v = v.findViewById(R.id.v);
		
		// Captured once and mutated each time the filter list is opened, so the height set there
		// persists on lv_select.
		para = lv_select.getLayoutParams();
		
		rl_send_time.setOnClickListener(this);
		rl_end_time.setOnClickListener(this);
		rl_choose.setOnClickListener(this);
		this.v.setOnClickListener(this);
		ll_select.setOnClickListener(this);
		lv.setPullLoadEnable(true );
		// Pull-down calls onRefresh and pull-up calls onLoadMore on this fragment.
		lv.setXListViewListener(this);
	}

	/**
	 * 获取发出任务的数据
	 */
	private void getSendTaskList() {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("userid", SharedPrefUtil.getUserID());
		params.put("companyid", SharedPrefUtil.getCompID());
		params.put("publishtime", sendtiem);
		params.put("endtime", endtiem);
		params.put("filter", type);
		// Always asks for the first page; later pages come from getSendTaskMoreList, which sends
		// the page field.
		params.put("page", 1);
		// Blocks the screen until either callback dismisses it.
		final ProgressDialog dlg = ProgressDialog.show(getActivity(), "", "请稍等");
		client.get("http://app.tasks.example/apis/user-task/task-list", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int paramInt, Header[] paramArrayOfHeader, byte[] paramArrayOfByte) {
				dlg.dismiss();
				try {
					JSONObject jsonObject = new JSONObject(new String(paramArrayOfByte));
					// Results are appended to mList, which refreshData or onRefresh has already
					// emptied, so the list holds only this response.
					if (JsonUtil.isSuccess(jsonObject)) {
						JSONArray array = jsonObject.getJSONArray("result");
						for (int i = 0; i < array.length(); i++) {
							JSONObject json = array.getJSONObject(i);
							TaskMainBean task = new TaskMainBean();
							task.setContent(json.getString("content"));
							task.setEnd_time(json.getString("end_time"));
							task.setHead_pic(json.getString("head_pic"));
							task.setStatus(json.getString("status"));
							task.setTask_id(json.getString("task_id"));
							task.setFinsh_status(json.getString("finsh_status"));
							mList.add(task);
							// Runs once per parsed item, so the adapter is only created when the
							// result array has at least one entry.
							setAdapter();
						}
						// Shows the empty-state layout instead of the list when no tasks came
						// back.
						if (mList.size() == 0) {
							ll_noData.setVisibility(View.VISIBLE);
							lv.setVisibility(View.GONE);
						} else {
							ll_noData.setVisibility(View.GONE);
							lv.setVisibility(View.VISIBLE);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int paramInt, Header[] paramArrayOfHeader, byte[] paramArrayOfByte, Throwable paramThrowable) {
				dlg.dismiss();
				try {
					// Expects a JSON body with a message field; a missing or non-JSON body throws
					// and is only printed.
					JSONObject obj = new JSONObject(new String(paramArrayOfByte));
					String s = obj.getString("message");
					Toast.makeText(getActivity(), s, Toast.LENGTH_SHORT).show();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	private void getSendTaskMoreList() {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("userid", SharedPrefUtil.getUserID());
		params.put("companyid", SharedPrefUtil.getCompID());
		params.put("publishtime", sendtiem);
		params.put("endtime", endtiem);
		params.put("filter", type);
		params.put("page", page);
		final ProgressDialog dlg = ProgressDialog.show(getActivity(), "", "请稍等");
		client.get("http://app.tasks.example/apis/user-task/task-list", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int paramInt, Header[] paramArrayOfHeader, byte[] paramArrayOfByte) {
				dlg.dismiss();
				try {
					JSONObject jsonObject = new JSONObject(new String(paramArrayOfByte));
					if (JsonUtil.isSuccess(jsonObject)) {
						JSONArray array = jsonObject.getJSONArray("result");
						for (int i = 0; i < array.length(); i++) {
							JSONObject json = array.getJSONObject(i);
							TaskMainBean task = new TaskMainBean();
							task.setContent(json.getString("content"));
							task.setEnd_time(json.getString("end_time"));
							task.setHead_pic(json.getString("head_pic"));
							task.setStatus(json.getString("status"));
							task.setTask_id(json.getString("task_id"));
							task.setFinsh_status(json.getString("finsh_status"));
							mList.add(task);
							setAdapter();
						}
						// After a later page is appended, scrolls to the last row so the newly
						// loaded tasks come into view.
						if(1 != page) {
							lv.setSelection(lv.getCount());
						}
						// Points the adapter at mList again and redraws, since the list grew in
						// place.
						adapter.update(mList);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int paramInt, Header[] paramArrayOfHeader, byte[] paramArrayOfByte, Throwable paramThrowable) {
				dlg.dismiss();
				try {
					JSONObject obj = new JSONObject(new String(paramArrayOfByte));
					String s = obj.getString("message");
					Toast.makeText(getActivity(), s, Toast.LENGTH_SHORT).show();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_send_time:
			// isChecked is shared by both headers: when true the tap picks value 2, otherwise
			// value 1, and it then flips; it starts true, so the first send-time tap sends
			// publishtime 2 with endtime 0.
			if (isChecked) {
				img_up_send.setImageResource(R.drawable.up2x);
				img_down_send.setImageResource(R.drawable.down2x);
				img_up_end.setImageResource(R.drawable.up_gray);
				img_down_end.setImageResource(R.drawable.down2x);
				sendtiem = 2;
				endtiem = 0;
				refreshData();
				isChecked = false;
				
			} else {
				img_up_send.setImageResource(R.drawable.up_gray);
				img_down_send.setImageResource(R.drawable.down_blue);
				img_up_end.setImageResource(R.drawable.up_gray);
				img_down_end.setImageResource(R.drawable.down2x);
				sendtiem = 1;
				endtiem = 0;
				refreshData();
				isChecked = true;
				
			}
			break;
		case R.id.rl_end_time:
			if (isChecked) {
				img_up_send.setImageResource(R.drawable.up_gray);
				img_down_send.setImageResource(R.drawable.down2x);
				img_up_end.setImageResource(R.drawable.up_gray);
				img_down_end.setImageResource(R.drawable.down_blue);
				// The end-time branch swaps the values: true gives endtime 1, false gives endtime
				// 2, with publishtime 0 either way.
				endtiem = 1;
				sendtiem = 0;
				refreshData();
				isChecked = false;
				
			} else {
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
			
		case R.id.rl_choose:
			// isScreen true means the dropdown is hidden, so this tap opens it; the next tap takes
			// the else branch and hides it.
			if(isScreen){
				clearDate();
				// Caps the dropdown at eight rows of 45dp; with the eight filter entries it shows
				// all eight.
				if(mListTask.size()>8){
					para.height = (MathUtil.dip2px(getActivity(), 45)) * 8;
					
				}else{
					para.height = (MathUtil.dip2px(getActivity(), 45)) * mListTask.size();
				}
				lv_select.setLayoutParams(para);
				ll_select.setVisibility(View.VISIBLE);
				adaptereSelect = new MyAdapterSelect(getActivity(), mListTask);
				lv_select.setAdapter(adaptereSelect);
				
				isScreen = false;
			} else {
				ll_select.setVisibility(View.GONE);
				clearDate();
			}
			
			break;
		// The view with id v is a backdrop that closes the dropdown.
		case R.id.v:
			ll_select.setVisibility(View.GONE);
			clearDate();
			break;
		}
	}

	/**
	 * Only marks the dropdown as hidden; callers hide ll_select themselves.
	 */
	private void clearDate() {
		
		isScreen =true;
	}

	/**
	 * @Fields isChecked 排序方向切换标志
	 */
	Boolean isChecked = true;
	
	/**
	 * @Fields isScreen true 筛选列表已隐藏   false  筛选列表已显示
	 */
	Boolean isScreen = true;
	
	private void refreshData(){
		page = 1;
		// A non-empty mList means setAdapter has already run, so adapter exists before it is
		// notified here.
		if(mList.size()!=0){
			mList.clear();
	    	adapter.notifyDataSetChanged();
		}
		getSendTaskList();
	}

	public class MyAdapter extends BaseAdapter {

		Context mContext;
		List<TaskMainBean> data;

		MyAdapter(Context context, List<TaskMainBean> list) {
			mContext = context;
			data = list;
		}
		/**
		 * Empties the list the adapter holds, which is mList when set by setAdapter or update.
		 */
		public void clear(){
			data.clear();
			adapter.notifyDataSetChanged();
		}
		public void update(List<TaskMainBean> list) {
			data = list;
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

		@SuppressLint("ResourceAsColor") @Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			vh_schedule holder;
			TaskMainBean sc = (TaskMainBean) getItem(position);
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.item_task_main, null);
				holder = new vh_schedule();
				holder.tv_task_content = (TextView) convertView.findViewById(R.id.tv_task_content);
				holder.tv_task_time = (TextView) convertView.findViewById(R.id.tv_task_time);
				holder.img_header = (ImageCircleView) convertView.findViewById(R.id.img_task_icon);
				holder.img_state = (ImageView) convertView.findViewById(R.id.img_task_state);
				// Keeps the row's original text color and state image so a recycled row can be
				// reset to them below.
				holder.timeColor = holder.tv_task_time.getTextColors();
				holder.stateImg = holder.img_state.getDrawable();
				
				convertView.setTag(holder);
			} else {
				holder = (vh_schedule) convertView.getTag();
			}
			if (sc != null) {
				holder.tv_task_content.setText(sc.getContent());
				holder.tv_task_time.setText(sc.getEnd_time());
				Picasso.with(getActivity()).load("http://app.tasks.example/" + sc.getHead_pic()).into(holder.img_header);
				
				// Status "1" shows the end time in red; any other value restores the cached color.
				if("1".equals(sc.getStatus()))
					holder.tv_task_time.setTextColor(getResources().getColor(R.color.red));
				else
					holder.tv_task_time.setTextColor(holder.timeColor);
				// Finish status "3" swaps in the complete icon; anything else restores the
				// layout's own image.
				if("3".equals(sc.getFinsh_status())){
					holder.img_state.setImageResource(R.drawable.complete_icon);
				} else {
					holder.img_state.setImageDrawable(holder.stateImg);
				}
			}
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Reads mList by the row's position and passes the task id with flag "1" to
					// TaskDetailActivity.
					String id = mList.get(position).getTask_id();
					
					Intent task_detail = new Intent();
					task_detail.putExtra("userid", SharedPrefUtil.getUserID());
					task_detail.putExtra("id", id);
					task_detail.putExtra("flag", "1");
					task_detail.setClass(mContext, TaskDetailActivity.class);
					startActivity(task_detail);
				}
			});
			
			return convertView;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
	}
	
	private void onLoad() {
		// Called right after the request is sent, so the pull indicators stop before the response
		// arrives.
		lv.stopRefresh();   
		lv.stopLoadMore();	
	}

	@Override
	public void onRefresh() {
		// Work is posted 500 ms later on mHandler's thread rather than run in the callback.
		mHandler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				mList.clear();
				page = 1;
				
				// 尚无数据时列表适配器还未创建
				if (adapter != null) {
					adapter.clear();
				}
				
				getSendTaskList();
				onLoad();
			}
		}, 500);
	}

	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				// The page is raised before the request and is not lowered if it fails.
				page = page + 1 ;
				getSendTaskMoreList();
				onLoad();
			}
		}, 500);
	}
	
	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Handles only messages with what 998, whose obj is a list holding an ImageView at
			// index 0 and a Bitmap at index 1; the bitmap is stretched to fill the view.
			if (msg.what == 998) {
				@SuppressWarnings("unchecked")
				List<Object> list = (List<Object>) msg.obj;
				if (list != null) {
					if (list.get(0) != null && list.get(1) != null) {
						ImageView imageView = (ImageView) list.get(0);
						imageView.setScaleType(ImageView.ScaleType.FIT_XY);
						imageView.setImageBitmap((Bitmap) list.get(1));
					}
				}
			}
		};
	};
	
	/**
	 * Caches one task row's views plus its original color and drawable, so getView skips
	 * findViewById on recycled rows.
	 */
	private static class vh_schedule {
		TextView tv_task_content,tv_task_time;
		ImageCircleView 	img_header;
		ImageView img_state;
		ColorStateList timeColor;
		Drawable stateImg;
	}
	
	/**
	 * One filter option: key is sent as the filter parameter, val is the label shown.
	 */
	public static class Item
	{
		public String	key;
		public String	val;
	}
	
	
	/** 任务筛选数据 */
	public class MyAdapterSelect extends BaseAdapter
	{
		Context			mContext;
		List<Item>	data;
		int				type_a;

		MyAdapterSelect(Context context, List<Item> list)
		{
			this.mContext = context;
			this.data = list;
		}

		public void update(List<Item> list)
		{
			data = list;
			notifyDataSetChanged();
		}
		public void clear(){
			data.clear();
			adaptereSelect.notifyDataSetChanged();
		}

		@Override
		public int getCount()
		{
			return data.size();
		}

		@Override
		public Object getItem(int position)
		{
			return data.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent)
		{
			ViewHolder holder;
			Item sc = (Item) getItem(position);
			if (convertView == null)
			{
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_select, null);
				holder = new ViewHolder();
				holder.tv_content = (TextView) convertView.findViewById(R.id.item_tv_content);
				convertView.setTag(holder);
			}
			else
			{
				holder = (ViewHolder) convertView.getTag();
			}
			if (position == 0)
				convertView.setVisibility(View.VISIBLE);

			holder.tv_content.setText(sc.val);
			
			convertView.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// Closes the dropdown, shows the chosen label, stores its key in type and
					// reloads from page 1 with that filter.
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
	 * Row cache for the filter list; only tv_content is filled, in MyAdapterSelect.getView.
	 */
	private static class ViewHolder
	{
		TextView	tv_content;
		CheckBox	cb;
	}

}

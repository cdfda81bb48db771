/*
 * Shows a customer's follow-up screen: a month calendar, a grid of the people assigned to the
 * customer, and a list of follow records for the chosen day. On create it reads customer_id from
 * the host activity's intent and asks the server whether the current user leads this customer,
 * which decides whether the edit toggle is shown. Each resume rebinds the views and jumps to
 * today. Every day selection, return from the employee picker or successful removal calls
 * FollowScheduleList, whose response dealFZR parses into listFZR and mList and wraps in fresh
 * adapters. The edit toggle flips flag, which MyGridAdapter reads to decide which delete and add
 * icons appear.
 */
package com.elvidor.hfhp.activity.work.customer;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.elvidor.hfhp.R;
import com.elvidor.hfhp.beans.FollowBean;
import com.elvidor.hfhp.beans.FzrFollowBean;
import com.elvidor.hfhp.calendar.KCalendar;
import com.elvidor.hfhp.util.JsonUtil;
import com.elvidor.hfhp.util.MathUtil;
import com.elvidor.hfhp.util.SharedPrefUtil;
import com.elvidor.hfhp.view.mGridView;
import com.elvidor.hfhp.view.mListView;
import com.squareup.picasso.Picasso;
import com.tarena.utils.ImageCircleView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 客户跟进
 * 
 */
public class FragmentPer_follow2 extends Fragment implements OnClickListener {

	private Context mContext;
	private View view;
	private TextView tv_edit;
	private mListView listView;
	private mGridView gridView;
	/**
	 * Both adapters are recreated by dealFZR on every successful load and stay null until the
	 * first one arrives.
	 */
	MyAdapter adapter;
	MyGridAdapter mAdapter;
	/**
	 * Holds the user_id of the person last picked for removal in the grid.
	 */
	String userID="";

	private KCalendar calendar;
	private ImageView img_today;
	private TextView tv_date;
	/**
	 * Selected day as "yyyy-MM-dd". It is sent as contanct_time by FollowScheduleList and stays
	 * null until backtoday or a day click sets it.
	 */
	private String date = null;
	private List<String> list = new ArrayList<String>();
	/**
	 * Follow records for the selected day. MyAdapter is built on this same list object, so
	 * clearing it here empties the visible list once notified.
	 */
	List<FollowBean> mList = new ArrayList<>();;
	/**
	 * Cached child views of one grid cell (name, round head image, corner badge or delete icon,
	 * cell container).
	 */
	private static class ViewHolder {
		TextView tv;
		ImageCircleView imgHead;
		ImageView imgDel;
		LinearLayout ll;
	}

	private static class vh_schedule {
		ImageView img_state;
		TextView tv_content;
		TextView tv_time;
	}
	/**
	 * Screen width in pixels from MathUtil.getPhonePX, used to size grid cells so five fit across
	 * a row.
	 */
	int screenWidth;
	ViewGroup.LayoutParams para;
	ViewGroup.LayoutParams para02;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		view = inflater.inflate(R.layout.fragment_follow2, null);
		screenWidth = MathUtil.getPhonePX(getActivity());
		// The customer whose follow data every request in this fragment carries as custorm_id.
		customer_id = getActivity().getIntent().getStringExtra("customer_id");
		idFzr();
		mContext = getActivity();
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		initView(view);
		// mList only gains entries inside dealFZR, which assigns adapter in the same pass. So the
		// size check is what guarantees adapter is non-null here.
		if(mList.size()!=0){
			mList.clear();
			adapter.notifyDataSetChanged();
		}
		backtoday();
	}

	private void initView(View view) {
		img_today = (ImageView) view.findViewById(R.id.today_calendar_button);
		tv_date = (TextView) view.findViewById(R.id.tv_date_cal);
		listView = (mListView) view.findViewById(R.id.lv_list);
		gridView = (mGridView) view.findViewById(R.id.GV);
		tv_edit = (TextView) view.findViewById(R.id.tv_edit);
		calendar = (KCalendar) view.findViewById(R.id.popupwindow_calendar);
		img_today.setOnClickListener(this);
		tv_edit.setOnClickListener(this);

		tv_date.setText(calendar.getCalendarYear() + "年" + calendar.getCalendarMonth() + "月");

		// Restores the last selected day. The text before the first '-' is the year and the text
		// between the first and last '-' is the month; parseInt drops a leading zero, so "03"
		// becomes 3.
		if (date != null) {
			int year = Integer.parseInt(date.substring(0, date.indexOf("-")));
			int month = Integer.parseInt(date.substring(date.indexOf("-") + 1, date.lastIndexOf("-")));
			tv_date.setText(year + "年" + month + "月");

			calendar.showCalendar(year, month);
			calendar.setCalendarDayBgColor(date, R.drawable.calendar_date_focused);
		}

		calendar.setOnCalendarClickListener(new KCalendar.OnCalendarClickListener() {
			public void onCalendarClick(int row, int col, String dateFormat) {
				int month = Integer.parseInt(dateFormat.substring(dateFormat.indexOf("-") + 1, dateFormat.lastIndexOf("-")));
				// A tap on a cell from a neighbouring month pages the calendar instead of
				// selecting. For example, shown month 5 and tapped month 4 gives 1, so it goes
				// back. Shown month 1 and tapped month 12 gives -11, so it also goes back across
				// the year.
				if (calendar.getCalendarMonth() - month == 1// 跨年跳转
						|| calendar.getCalendarMonth() - month == -11) {
					calendar.lastMonth();

				} else if (month - calendar.getCalendarMonth() == 1 // 跨年跳转
						|| month - calendar.getCalendarMonth() == -11) {
					calendar.nextMonth();

				} else {
					// Only a day in the shown month becomes the selection. The list is cleared
					// before the reload so old records don't linger while the request runs.
					date = dateFormat;//最后一次选择的时间
					calendar.removeAllBgColor();
					if(mList.size()!=0){
						mList.clear();
						adapter.notifyDataSetChanged();
					}
					FollowScheduleList();
					calendar.setCalendarDayBgColor(dateFormat, R.drawable.calendar_date_focused);
				}

			}
		});
		calendar.setOnCalendarDateChangedListener(new KCalendar.OnCalendarDateChangedListener() {
			public void onCalendarDateChanged(int year, int month) {
				tv_date.setText(year + "年" + month + "月");
			}
		});
	}

	/**
	 * Edit-mode switch for the grid: "0" is normal and "1" is edit mode, toggled by tv_edit.
	 */
	String flag = "0";
	/**
	 * Grid data: index 0 is the main person, then the others, then one blank entry that is always
	 * last and acts as the add button.
	 */
	ArrayList<FzrFollowBean> listFZR= new ArrayList<>();
	/**
	 * Asks is-leader for this user, company and customer. A result of "1" shows the edit toggle,
	 * "0" hides it, and any other value leaves it as it is.
	 */
	private void idFzr(){
		AsyncHttpClient client = new AsyncHttpClient();

		RequestParams params = new RequestParams();
		params.put("user_id", SharedPrefUtil.getUserID());
		params.put("company_id", SharedPrefUtil.getCompID());
		params.put("custorm_id",customer_id);
		// 先判断
		final ProgressDialog dlg = ProgressDialog.show(getActivity(), "", "请稍等");
		client.get("http://api.example/apis/crm/business/is-leader", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				// The progress dialog is dismissed in both callbacks so the screen is never left
				// blocked.
				dlg.dismiss();
				try {
					JSONObject json = new JSONObject(new String(responseBody));
					if (JsonUtil.isSuccess(json)) {
						final String result = json.getString("result");
						if("1".equals(result)){
							tv_edit.setVisibility(View.VISIBLE);
						}else if("0".equals(result)){
							tv_edit.setVisibility(View.GONE);
						}
					} else {
						JsonUtil.toastWrongMsg(getActivity(), json);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable throwable) {
				dlg.dismiss();
				try {
					JSONObject json = new JSONObject(new String(responseBody));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	/**
	 * 返回到今天
	 */
	private void backtoday() {
		// Today formatted the same way calendar clicks deliver dates, so the request and the
		// highlight use one format.
		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		date = sDateFormat.format(new Date());
		calendar.removeAllBgColor();
		list.clear();
		if(mList.size()!=0){
			mList.clear();
			adapter.notifyDataSetChanged();
		}
		Log.e("aaaaaaa", "调用了~~~~~~~~~~~~~~~~~~~~2222222222222222222222");
		FollowScheduleList();
		calendar.setCalendarDayBgColor(date, R.drawable.calendar_date_focused);
		calendar.showCalendar(); // 显示当前月
		tv_date.setText(calendar.getCalendarYear() + "年" + calendar.getCalendarMonth() + "月");

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 先判断resultCode 是否 等于 Activity.RESULT_OK
		if (resultCode != Activity.RESULT_OK) {
			return;
		}
		// 200 is the request code used when the grid's add button opens
		// DepartmentEmployeeActivity. A confirmed pick reloads the grid and list, and cancelled
		// results are dropped by the check above.
		switch (requestCode) {
			case 200:
				FollowScheduleList();
				break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
            case R.id.today_calendar_button:
                backtoday();
                break;
			case R.id.tv_edit:
				// Flips between normal ("0") and edit mode ("1") and relabels the toggle to match.
				if("0".equals(flag)){
					tv_edit.setText("取消");
					flag="1";
				}else if("1".equals(flag)){
					tv_edit.setText("操作");
					flag="0";
				}
				// Rebinds the same listFZR only so the grid redraws with the new flag. Before the
				// first load mAdapter is null and only the label changes.
				if (mAdapter != null) {
					mAdapter.update(listFZR);
				}
				break;
        }
	}
	String customer_id ="";
	/**
	 * Loads records and assigned people for customer_id on the current date with a 5-second
	 * timeout. Server-side errors are toasted, and a JSON or parse error only prints a stack
	 * trace, leaving the old data on screen.
	 */
	public void FollowScheduleList() {
		AsyncHttpClient client = new AsyncHttpClient();
		client.setTimeout(5000);
		RequestParams params = new RequestParams();
		params.put("custorm_id", customer_id);
		params.put("company_id", SharedPrefUtil.getCompID());
		params.put("user_id", SharedPrefUtil.getUserID());
		params.put("contanct_time", date); // 时间
		final ProgressDialog dlg = ProgressDialog.show(getActivity(), "", "请稍等");
		client.get("http://api.example/apis/crm/customer/custorm-follows", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				dlg.dismiss();
				try {
					JSONObject json = new JSONObject(new String(responseBody));
					if (JsonUtil.isSuccess(json)) {
						dealFZR(json);
					} else {
						JsonUtil.toastWrongMsg(getActivity(), json);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable throwable) {
				dlg.dismiss();
				try {
					JSONObject json = new JSONObject(new String(responseBody));
					String msg = json.getString("message");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Expects result to hold a record array and a follows object with one main person and an other
	 * array. result and follows are read as strings and parsed again.
	 */
	private void dealFZR(JSONObject json) throws Exception {
		// Both lists are cleared before any parsing. If a key is missing, the exception reaches
		// onSuccess's catch after the clears, and no new adapter is set.
		listFZR.clear();
		mList.clear();
		JSONObject result = new JSONObject(json.getString("result"));
		JSONArray record = result.getJSONArray("record");
		JSONObject follows = new JSONObject(result.getString("follows"));
		JSONObject main = new JSONObject(follows.getString("main"));
		FzrFollowBean fzrFollowBeanMain = new FzrFollowBean();
		fzrFollowBeanMain.setHead_pic(main.getString("head_pic"));
		fzrFollowBeanMain.setUsername(main.getString("username"));
		fzrFollowBeanMain.setUser_id(main.getString("user_id"));
		listFZR.add(fzrFollowBeanMain);

		//others
		List<FzrFollowBean> lists = new ArrayList<>();
		String others = follows.getString("other");
		// fastjson maps each element of other onto FzrFollowBean by property name.
		lists = JSON.parseArray(others, FzrFollowBean.class);
		for(int i = 0; i < lists.size(); i++){
			listFZR.add(lists.get(i));
		}
		//add or del
		FzrFollowBean fzr = new FzrFollowBean();
		fzr.setHead_pic("");
		fzr.setUser_id("");
		fzr.setUser_id("");
		listFZR.add(fzr);


		// New adapters are built on every response rather than updated, so any earlier adapter
		// instance is simply dropped.
		mAdapter = new MyGridAdapter(listFZR, getActivity());
		gridView.setAdapter(mAdapter);


		for (int i = 0; i < record.length(); i++) {
			FollowBean fotlowBean = new FollowBean();
			JSONObject jsonObject = record.getJSONObject(i);
			fotlowBean.setContanct_time(jsonObject.getString("contanct_time"));
			fotlowBean.setContent(jsonObject.getString("content"));
			mList.add(fotlowBean);
		}
		adapter = new MyAdapter(mContext, mList);
		listView.setAdapter(adapter);

	}
	public class MyAdapter extends BaseAdapter {
		List<FollowBean> mList;
		Context mContext;

		MyAdapter(Context mContext, List<FollowBean> mList) {
			this.mList = mList;
			this.mContext = mContext;
		}

		/**
		 * Empties the shared list and notifies through the fragment's adapter field, which dealFZR
		 * points at the newest instance.
		 */
		public void clear() {
			mList.clear();
			adapter.notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int arg0) {
			return mList.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Rows are recycled: a row view is inflated once, and its child lookups are cached in
			// the tag.
			vh_schedule holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_follow_listview, null);
				holder = new vh_schedule();
				holder.img_state = (ImageView) convertView.findViewById(R.id.img_state);
				holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
				holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
				convertView.setTag(holder);
			} else {
				holder = (vh_schedule) convertView.getTag();
			}

			if (mList.size() != 0) {
				// 内容与列表绑定
				FollowBean item = mList.get(position);
				if (item != null) {
					holder.tv_content.setText(item.getContent());
					holder.tv_time.setText(item.getContanct_time());
				}
			}

			convertView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});
			return convertView;
		}
	}
	public class MyGridAdapter extends BaseAdapter {

		private Context mContext;
		private List<FzrFollowBean> mItemList;

		public MyGridAdapter(List<FzrFollowBean> mItemList, Context m) {
			this.mItemList = mItemList;
			this.mContext = m;
		}

		// 数据更新
		public void update(List<FzrFollowBean> mItemList) {
			this.mItemList = mItemList;
			this.notifyDataSetChanged();
		}
		@Override
		public int getCount() {

			if (mItemList != null) {
				return mItemList.size();
			} else {
				return 0;
			}
		}
		@Override
		public Object getItem(int position) {
			if (mItemList != null) {
				return mItemList.get(position);
			} else {
				return null;
			}
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		/**
		 * Position decides each cell's role. 0 is the main person, the last position is the add
		 * placeholder, and the rest are other assigned people. After dealFZR there are at least
		 * two entries, so 0 and the last position never coincide.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			FzrFollowBean item = mItemList.get(position);

			if (convertView == null) {
				holder = new ViewHolder();
				// 创建布局
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_fzr, null);
				holder.tv = (TextView) convertView.findViewById(R.id.item_tvTitle);
				holder.imgHead = (ImageCircleView) convertView.findViewById(R.id.item_imgHead);
				holder.imgDel = (ImageView) convertView.findViewById(R.id.item_imgDel);
				holder.ll = (LinearLayout) convertView.findViewById(R.id.item_ll);

				// Each cell is one fifth of the screen width, and the head is a square 20 dp
				// narrower. For example, if screenWidth is 1080 and dip2px turns 20 into 60 px, a
				// cell is 216 px and a head is 156 px.
				para = holder.ll.getLayoutParams();
				para.width = screenWidth / 5;
				holder.ll.setLayoutParams(para);

				para02 = holder.imgHead.getLayoutParams();
				para02.height = screenWidth / 5 - MathUtil.dip2px(getActivity(),20);
				para02.width = screenWidth / 5 - MathUtil.dip2px(getActivity(),20);
				holder.imgHead.setLayoutParams(para02);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// In normal mode only position 0 shows its corner icon (the king badge). In edit mode
			// every cell but the placeholder shows one, so removal is only offered in edit mode.
			if ("0".equals(flag)) {//默认状态
				if (position == 0) {
					holder.imgDel.setVisibility(View.VISIBLE);
				} else {
					holder.imgDel.setVisibility(View.GONE);
				}
			} else {
				// listFZR and mItemList are the same list object, because the constructor and
				// update both receive listFZR.
				if(position == listFZR.size()-1){
					holder.imgDel.setVisibility(View.GONE );
				}else{
					holder.imgDel.setVisibility(View.VISIBLE);
				}

			}

			if (position == 0) {//负责人
				holder.imgDel.setImageResource(R.drawable.king);
				Picasso.with(getActivity()).load("http://api.example/" + item.getHead_pic()).into(holder.imgHead);
			} else {
				if(position == listFZR.size()-1){
					holder.imgDel.setImageResource(R.drawable.del_red);
					holder.imgHead.setImageResource(R.drawable.add_perosn);
				}
				else {
					holder.imgDel.setImageResource(R.drawable.del_red);
					Picasso.with(getActivity()).load("http://api.example/" + item.getHead_pic()).into(holder.imgHead);

				}
			}

			// The placeholder's add image is hidden in normal mode, so adding someone is only
			// reachable in edit mode.
			if("0".equals(flag)){
				if(position == listFZR.size()-1){
					holder.imgHead.setVisibility(View.GONE);
				}
				else {
					holder.imgHead.setVisibility(View.VISIBLE);
				}

			}else{
				holder.imgHead.setVisibility(View.VISIBLE);
			}

			holder.tv.setText(item.getUsername());

			holder.imgDel.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Position 0's icon is the badge, so tapping it does nothing. Other positions
					// open the removal confirmation for that person.
					if (position != 0) {
						userID = item.getUser_id();
						dialogDel(userID);
					}
				}
			});
			holder.imgHead.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					//判断最后一项
					if (position == listFZR.size() - 1) {
						Intent intent = new Intent();
						intent.putExtra("customer_id",customer_id);
						intent.setClass(getActivity(), DepartmentEmployeeActivity.class);
						startActivityForResult(intent, 200);

					}
				}
			});
			return convertView;
		}
	}

	/**
	 * The left button only closes the dialog. The right button sends the removal for the given
	 * userID and then closes it.
	 */
	private void dialogDel(String userID) {
		View view = View.inflate(getActivity(), R.layout.dialog_del, null);
		TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
		Button tv_left = (Button) view.findViewById(R.id.tv_left);
		Button tv_right = (Button) view.findViewById(R.id.tv_right);
		tv_title.setText("确认删除吗");
		final Dialog dialog = new Dialog(getActivity(), R.style.friend_dialog);

		dialog.setContentView(view);
		dialog.show();
		tv_left.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		tv_right.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				del(userID);
				dialog.cancel();
			}
		});
	}
	/**
	 * Removes follow_user_id from this customer's assigned people, then reloads through
	 * FollowScheduleList so the grid is rebuilt from the server's new state.
	 */
	private void del(String userID) {
		AsyncHttpClient client = new AsyncHttpClient();
		client.setTimeout(5000);
		RequestParams params = new RequestParams();
		params.put("custorm_id", customer_id);
		params.put("user_id", SharedPrefUtil.getUserID());
		params.put("company_id", SharedPrefUtil.getCompID());
		params.put("follow_user_id", userID);
		final ProgressDialog dlg = ProgressDialog.show(getActivity(), "", "请稍等");
		client.get("http://api.example/apis/crm/customer/delete-assign-custorm", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				dlg.dismiss();
				try {
					JSONObject json = new JSONObject(new String(responseBody));
					// The server's message is toasted before the success check, so the user sees
					// it whatever the outcome.
					JsonUtil.toastWrongMsg(getActivity(), json);
					if (JsonUtil.isSuccess(json)) {
						FollowScheduleList();
					} else {
						JsonUtil.toastWrongMsg(getActivity(), json);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable throwable) {
				dlg.dismiss();
				Toast.makeText(getActivity(), "请检查网络", Toast.LENGTH_SHORT).show();
			}
		});
	}
}

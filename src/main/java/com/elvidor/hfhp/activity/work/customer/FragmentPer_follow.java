/*
 * Shows one customer's follow-up records for a chosen calendar day, along with a grid of the
 * people assigned to follow that customer. onCreateView reads customer_id from the host activity's
 * intent and asks the is-leader endpoint whether to show the edit toggle. onResume binds the views
 * and calls backtoday, which selects today and calls FollowScheduleList; a successful response
 * goes to dealFZR, which rebuilds listFZR and mList and installs fresh adapters. Tapping a day,
 * confirming a delete, or returning with RESULT_OK from the add screen (request code 200) each
 * reload through FollowScheduleList. The flag field, toggled by tv_edit, decides which icons the
 * grid tiles show.
 */
package com.elvidor.hfhp.activity.work.customer;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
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

public class FragmentPer_follow extends Fragment implements View.OnClickListener {
	/**
	 * Set from the tapped grid tile just before the delete confirmation dialog opens.
	 */
	String userID = "";
	View view;

	/**
	 * Replaced by a new instance on every successful dealFZR and null until then, which is why
	 * onClick checks it before calling update.
	 */
	MyGridAdapter mAdapter;
	/**
	 * 月视图
	 */
	private KCalendar calendar;

	private Context mContext;
	// 日期相关
	private TextView tv_date;
	/**
	 * Selected day in yyyy-MM-dd form, sent as contanct_time by FollowScheduleList; it stays null
	 * until backtoday or a day tap sets it.
	 */
	private String date = null;
	private LinearLayout ll_calendar;

	// 滑动条目
	private mListView listView;
	private mGridView gridView;
	private TextView tv_edit;

	/** 日期数据 */
	private List<String> list = new ArrayList<String>();
	/**
	 * Assigned only in dealFZR; the callers that notify it first check that mList is non-empty,
	 * which can only be true after dealFZR has run.
	 */
	MyAdapter adapter;
	private ImageView img_today;
	/**
	 * MyAdapter receives this same list object, so clearing it here also empties what the list
	 * view shows.
	 */
	List<FollowBean> mList = new ArrayList<FollowBean>();
	/**
	 * Layout params reused by MyGridAdapter.getView to size each new grid cell.
	 */
	ViewGroup.LayoutParams para;

	ViewGroup.LayoutParams para02;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		view = inflater.inflate(R.layout.fragment_follow, null);
		// Stored in pixels and used to give each grid cell a fifth of the screen width.
		screenWidth = MathUtil.getPhonePX(getActivity());
		// Must be read before idFzr, because that request sends customer_id.
		customer_id = getActivity().getIntent().getStringExtra("customer_id");
		idFzr();
		mContext = getActivity();
		return view;
	}

	/**
	 * "0" is normal mode and "1" is edit mode; onClick flips it and MyGridAdapter.getView reads
	 * it.
	 */
	String flag = "0";
	int screenWidth;
	/**
	 * After dealFZR, index 0 holds the main person, the middle entries hold the others, and the
	 * last entry is a placeholder used as the add tile.
	 */
	ArrayList<FzrFollowBean> listFZR = new ArrayList<>();

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, so views are looked up again and the calendar listeners are
		// registered again.
		initView(view);
		if (mList.size() != 0) {
			mList.clear();
			adapter.notifyDataSetChanged();
		}

		// Any day restored by initView is replaced with today, which also triggers a reload.
		backtoday();
	}

	private void initView(View view) {
		img_today = (ImageView) view.findViewById(R.id.today_calendar_button);
		tv_date = (TextView) view.findViewById(R.id.tv_date_cal);
		ll_calendar = (LinearLayout) view.findViewById(R.id.ll_calendar);
		listView = (mListView) view.findViewById(R.id.lv_list);
		gridView = (mGridView) view.findViewById(R.id.GV);
		tv_edit = (TextView) view.findViewById(R.id.tv_edit);

		// 日历
		calendar = (KCalendar) view.findViewById(R.id.popupwindow_calendar);
		ll_calendar.setOnClickListener(this);
		tv_edit.setOnClickListener(this);

		// 添加相关view
		tv_date.setText(calendar.getCalendarYear() + "年"
				+ calendar.getCalendarMonth() + "月");

		if (date != null) {
			// Year is the text before the first dash and month the text between the first and last
			// dash; a middle part of 03 parses to 3.
			int year = Integer.parseInt(date.substring(0, date.indexOf("-")));
			int month = Integer.parseInt(date.substring(
					date.indexOf("-") + 1, date.lastIndexOf("-")));
			tv_date.setText(year + "年" + month + "月");

			calendar.showCalendar(year, month);
			calendar.setCalendarDayBgColor(date, R.drawable.calendar_date_focused);
		}

		calendar.setOnCalendarClickListener(new KCalendar.OnCalendarClickListener() {

			@Override
			public void onCalendarClick(int row, int col, String dateFormat) {
				int month = Integer.parseInt(dateFormat.substring(
						dateFormat.indexOf("-") + 1, dateFormat.lastIndexOf("-")));

				if (calendar.getCalendarMonth() - month == 1
						|| calendar.getCalendarMonth() - month == -11) {
					calendar.lastMonth();

				} else if (month - calendar.getCalendarMonth() == 1
						|| month - calendar.getCalendarMonth() == -11) {
					calendar.nextMonth();

				} else {
					// Stored before FollowScheduleList, because the request reads this field.
					date = dateFormat;
					// Clears old records right away so they don't stay visible while the new
					// request is in flight.
					if (mList.size() != 0) {
						mList.clear();
						adapter.notifyDataSetChanged();
					}
					FollowScheduleList();
					calendar.removeAllBgColor();
					calendar.setCalendarDayBgColor(dateFormat,
							R.drawable.calendar_date_focused);
				}
			}
		});

		calendar.setOnCalendarDateChangedListener(new KCalendar.OnCalendarDateChangedListener() {
			@Override
			public void onCalendarDateChanged(int year, int month) {
				tv_date.setText(year + "年" + month + "月");
			}
		});

	}

	/**
	 * Asks the server whether the current user leads this customer. A result of "1" shows tv_edit,
	 * "0" hides it, and any other value leaves it as it is; parse errors are only printed.
	 */
	private void idFzr() {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();

		params.put("user_id", SharedPrefUtil.getUserID());
		params.put("company_id", SharedPrefUtil.getCompID());
		params.put("custorm_id", customer_id);// 客户Id

		// Dismissed in both the success and the failure callback, so the blocking dialog always
		// closes.
		final ProgressDialog dlg = ProgressDialog.show(getActivity(), "",
				"请稍等");
		client.get("http://app.crm.example/apis/crm/business/is-leader", params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						dlg.dismiss();
						try {
							JSONObject jo = new JSONObject(new String(
									responseBody));
							if (JsonUtil.isSuccess(jo)) {
								String result = jo.getString("result");
								if ("1".equals(result)) {
									tv_edit.setVisibility(View.VISIBLE);
								} else if ("0".equals(result)) {
									tv_edit.setVisibility(View.GONE);
								}

							} else {
								JsonUtil.toastWrongMsg(getActivity(), jo);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						dlg.dismiss();

						try {
							JSONObject jo = new JSONObject(new String(
									responseBody));
						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				});

	}

	/**
	 * Moves the selection back to today, clears the old highlight and the local lists, then
	 * reloads.
	 */
	private void backtoday() {
		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd");

		// Has to be set before FollowScheduleList, because it becomes the contanct_time parameter.
		date = sDateFormat.format(new Date());
		calendar.removeAllBgColor();

		list.clear();
		if (mList.size() != 0) {
			mList.clear();
			adapter.notifyDataSetChanged();
		}
		Log.e("aaaaaaa", "调用了~~~~~~~~~~~~~~~~~~~~2222222222222222222222");
		FollowScheduleList();

		calendar.setCalendarDayBgColor(date, R.drawable.calendar_date_focused);
		calendar.showCalendar();
		// The header is refreshed from whatever year and month the calendar reports after
		// showCalendar.
		tv_date.setText(calendar.getCalendarYear() + "年"
				+ calendar.getCalendarMonth() + "月");
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != getActivity().RESULT_OK)
			return;
		switch (requestCode) {
		// 200 is the request code used when the add tile starts DepartmentEmployeeActivity.
		case 200:
			FollowScheduleList();
			break;
		}
	}

	String customer_id = "";

	@Override
	public void onClick(View v) {
		int vId = v.getId();
		switch (vId) {
		case R.id.ll_calendar:
			backtoday();
			break;
		case R.id.tv_edit:
			// Only the label and the mode change here; update then passes the same listFZR back so
			// every tile redraws its icons for the new flag.
			if ("0".equals(flag)) {
				tv_edit.setText("取消");
				flag = "1";
			} else if ("1".equals(flag)) {
				tv_edit.setText("操作");
				flag = "0";
			}
			if (mAdapter != null) {
				mAdapter.update(listFZR);
			}
			break;
		}
	}

	/**
	 * Loads the follow-up records and the follower list for customer_id on the day in date, with a
	 * 5 second timeout. A success response goes to dealFZR, and any exception it throws is caught
	 * and printed.
	 */
	public void FollowScheduleList() {
		AsyncHttpClient client = new AsyncHttpClient();
		client.setTimeout(5000);
		RequestParams params = new RequestParams();
		params.put("custorm_id", customer_id);
		params.put("company_id", SharedPrefUtil.getCompID());
		params.put("user_id", SharedPrefUtil.getUserID());
		params.put("contanct_time", date);
		final ProgressDialog dlg = ProgressDialog.show(getActivity(), "",
				"请稍等");
		client.get("http://app.crm.example/apis/crm/customer/custorm-follows",
				params, new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						dlg.dismiss();

						try {
							JSONObject jo = new JSONObject(new String(arg2));
							if (JsonUtil.isSuccess(jo)) {
								dealFZR(jo);
							} else {
								JsonUtil.toastWrongMsg(getActivity(), jo);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onFailure(int arg0, Header[] arg1,
							byte[] arg2, Throwable arg3) {
						dlg.dismiss();

						try {
							JSONObject jo = new JSONObject(new String(arg2));
							String msg = jo.getString("message");
						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				});
	}

	/**
	 * Expects result to hold a record array and a follows object, which in turn holds a main
	 * object and an other array. For example, if other has 2 entries, listFZR ends with 4 items
	 * and the add placeholder sits at index 3.
	 */
	private void dealFZR(JSONObject jo) throws Exception {
		// Both lists are cleared before parsing, so a parse exception partway through leaves them
		// only partly filled.
		listFZR.clear();
		mList.clear();

		JSONObject result = new JSONObject(jo.getString("result"));
		JSONArray record = result.getJSONArray("record");
		JSONObject follows = new JSONObject(result.getString("follows"));

		JSONObject main = new JSONObject(follows.getString("main"));

		FzrFollowBean fBean = new FzrFollowBean();
		fBean.setHead_pic(main.getString("head_pic"));
		fBean.setUsername(main.getString("username"));
		fBean.setUser_id(main.getString("user_id"));
		listFZR.add(fBean);

		List<FzrFollowBean> bean = new ArrayList<FzrFollowBean>();
		bean = JSON.parseArray(follows.getString("other"), FzrFollowBean.class);

		for (int i = 0; i < bean.size(); i++) {
			listFZR.add(bean.get(i));
		}
		// Placeholder with an empty head_pic; the grid treats the last position as the add tile
		// and never loads an avatar for it.
		FzrFollowBean fBean02 = new FzrFollowBean();
		fBean02.setHead_pic("");
		fBean02.setUser_id("");
		fBean02.setUser_id("");
		listFZR.add(fBean02);

		// A new grid adapter is built on every load instead of updating the old one.
		mAdapter = new MyGridAdapter(listFZR, getActivity());
		gridView.setAdapter(mAdapter);

		for (int i = 0; i < record.length(); i++) {
			FollowBean cBean = new FollowBean();
			JSONObject jItem = record.getJSONObject(i);
			cBean.setContanct_time(jItem.getString("contanct_time"));
			cBean.setContent(jItem.getString("content"));
			mList.add(cBean);
		}
		// The list adapter is built over mList itself, not over a copy.
		adapter = new MyAdapter(mContext, mList);
		listView.setAdapter(adapter);
	}

	/*
	 * 删除负责人确认对话框
	 */
	private void dialogDel(final String userID) {
		// Builds the confirmation dialog; only the confirm button sends the delete request.
		View views = View.inflate(getActivity(), R.layout.dialog_del, null);
		TextView tv_title = (TextView) views.findViewById(R.id.tv_title);
		Button btn_cancel = (Button) views.findViewById(R.id.tv_left);
		Button btn_sure = (Button) views.findViewById(R.id.tv_right);
		tv_title.setText("确认删除吗");
		final Dialog dialog = new Dialog(getActivity(), R.style.friend_dialog);
		dialog.setContentView(views);
		dialog.show();
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		btn_sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// del only starts an asynchronous request, so the dialog closes before the server
				// answers.
				del(userID);
				dialog.cancel();
			}
		});
	}

	/**
	 * Removes follow_user_id from the people assigned to this customer. On success it reloads
	 * through FollowScheduleList; on a network failure it shows a toast.
	 */
	private void del(String user_id) {
		AsyncHttpClient client = new AsyncHttpClient();
		client.setTimeout(5000);
		RequestParams params = new RequestParams();
		params.put("custorm_id", customer_id);
		params.put("user_id", SharedPrefUtil.getUserID());
		params.put("company_id", SharedPrefUtil.getCompID());
		params.put("follow_user_id", user_id);

		final ProgressDialog dlg = ProgressDialog.show(getActivity(), "",
				"请稍等");
		client.get("http://app.crm.example/apis/crm/customer/delete-assign-custorm", params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onFailure(int arg0, Header[] arg1,
							byte[] arg2, Throwable arg3) {
						dlg.dismiss();
						Toast.makeText(getActivity(), "请检查网络", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						dlg.dismiss();
						try {
							JSONObject jo = new JSONObject(new String(arg2));
							JsonUtil.toastWrongMsg(getActivity(), jo);
							if (JsonUtil.isSuccess(jo)) {
								FollowScheduleList();
							} else {
								JsonUtil.toastWrongMsg(getActivity(), jo);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				});
	}

	/*
	 * 跟进日程
	 */
	private static class vh_schedule {
		ImageView img_state;
		TextView tv_content, tv_time;
	}

	// 适配器
	public class MyAdapter extends BaseAdapter {
		/**
		 * Holds the same list object as the fragment's mList, as passed in from dealFZR.
		 */
		List<FollowBean> mList;
		Context mContext;

		MyAdapter(Context context, List<FollowBean> list) {
			this.mList = list;
			this.mContext = context;
		}

		public void clear() {
			mList.clear();
			adapter.notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return mList.size();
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
		public View getView(int position, View convertView, ViewGroup parent) {
			vh_schedule holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.item_follow_listview, null);
				holder = new vh_schedule();
				holder.img_state = (ImageView) convertView
						.findViewById(R.id.img_state);
				holder.tv_content = (TextView) convertView
						.findViewById(R.id.tv_content);
				holder.tv_time = (TextView) convertView
						.findViewById(R.id.tv_time);
				convertView.setTag(holder);
			} else {
				holder = (vh_schedule) convertView.getTag();
			}

			// Rows are filled only when the list has data; a null bean leaves the recycled row's
			// old text in place.
			if (mList.size() != 0) {
				final FollowBean bean = mList.get(position);
				if (bean != null) {
					holder.tv_content.setText(bean.getContent());
					holder.tv_time.setText(bean.getContanct_time());

				}
			}

			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {

				}
			});
			return convertView;
		}
	}

	/**
	 * Draws one tile per entry in listFZR. Each tile's badge, avatar and click action depend on
	 * its position and on the current flag.
	 */
	public class MyGridAdapter extends BaseAdapter {
		private List<FzrFollowBean> mItemList;
		private Context mContext;

		public MyGridAdapter(List<FzrFollowBean> itemList, Context context) {
			mItemList = itemList;
			mContext = context;
		}

		/**
		 * Swaps the backing list and redraws the grid; onClick passes in the same list it already
		 * holds.
		 */
		public void update(List<FzrFollowBean> itemList) {
			mItemList = itemList;
			this.notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			if (mItemList != null) {
				return mItemList.size();
			}
			else {
				return 0;
			}
		}

		@Override
		public Object getItem(int position) {
			if (mItemList != null) {
				return mItemList.get(position);
			}
			else {
				return null;
			}
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int pos, View view, ViewGroup parent) {

			ViewHolder vh = null;
			final FzrFollowBean dept = mItemList.get(pos);
			if (view == null) {
				vh = new ViewHolder();
				view = LayoutInflater.from(mContext).inflate(
						R.layout.item_fzr, null);
				vh.tv = ((TextView) view.findViewById(R.id.item_tvTitle));
				vh.imgHead = ((ImageCircleView) view.findViewById(R.id.item_imgHead));
				vh.imgDel = ((ImageView) view.findViewById(R.id.item_imgDel));
				vh.ll = ((LinearLayout) view.findViewById(R.id.item_ll));


				// Sizing runs only when a cell is first inflated. If the screen is 1080 px wide,
				// each cell is 216 px wide; if 20dp comes to 60 px, the avatar is 156 px square.
				para = vh.ll.getLayoutParams();
				para.width = screenWidth / 5;
				vh.ll.setLayoutParams(para);

				para02 = vh.imgHead.getLayoutParams();
				para02.height = screenWidth / 5
						- MathUtil.dip2px(getActivity(), 20);
				para02.width = screenWidth / 5
						- MathUtil.dip2px(getActivity(), 20);
				vh.imgHead.setLayoutParams(para02);

				view.setTag(vh);
			} else {
				vh = (ViewHolder) view.getTag();
			}

			// In normal mode only position 0 shows its badge. In edit mode every tile except the
			// last add tile shows its icon.
			if ("0".equals(flag)) {
				if (pos == 0) {
					vh.imgDel.setVisibility(View.VISIBLE);
				}
				else {
					vh.imgDel.setVisibility(View.GONE);
				}
			}
			else {
				if (pos == listFZR.size() - 1) {
					vh.imgDel.setVisibility(View.GONE);
				}
				else {
					vh.imgDel.setVisibility(View.VISIBLE);
				}
			}
			// Position 0 gets the king badge and its avatar. The last position shows the add
			// image. Every other position gets the delete icon and its avatar, loaded from the
			// base URL joined to head_pic.
			if (pos == 0) {
				vh.imgDel.setImageResource(R.drawable.king);
				Picasso.with(getActivity()).load("http://app.crm.example/" + dept.getHead_pic()).into(vh.imgHead);
			}
			else if (pos == listFZR.size() - 1) {
				vh.imgDel.setImageResource(R.drawable.del_red);
				vh.imgHead.setImageResource(R.drawable.add_perosn);
			}
			else {
				vh.imgDel.setImageResource(R.drawable.del_red);
				Picasso.with(getActivity()).load("http://app.crm.example/" + dept.getHead_pic()).into(vh.imgHead);
			}

			// In normal mode the add tile's image is hidden, so a new person can only be added in
			// edit mode.
			if (!"0".equals(flag)) {
				vh.imgHead.setVisibility(View.VISIBLE);
			} else {
				if (pos == listFZR.size() - 1) {
					vh.imgHead.setVisibility(View.GONE);
				} else {
					vh.imgHead.setVisibility(View.VISIBLE);
				}
			}
			vh.tv.setText(dept.getUsername());
			vh.imgDel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// Position 0 can never be deleted; the other positions show this icon only in
					// edit mode, so deletion is reachable only there.
					if (pos != 0) {
						userID = dept.getUser_id();
						dialogDel(userID);
					}
				}
			});
			vh.imgHead.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// Only the last tile acts on a tap; its result returns through
					// onActivityResult with request code 200.
					if (pos == listFZR.size() - 1) {
						Intent intent = new Intent();
						intent.putExtra("customer_id", customer_id);
						intent.setClass(getActivity(), DepartmentEmployeeActivity.class);
						startActivityForResult(intent, 200);
					}
				}
			});
			return view;
		}
	}

	/**
	 * Caches the views of one grid cell through setTag so that recycled cells skip findViewById.
	 */
	private static class ViewHolder {
		TextView tv;
		ImageCircleView imgHead;
		ImageView imgDel;
		LinearLayout ll;
	}

}

/*
 * Shows one lead: its contact details, the people in charge of it, and a calendar whose chosen day
 * drives a follow-log list. onCreateView reads clueID and nextDate from the host activity's intent
 * and starts loadInfo and loadFZR. onResume binds the views in initView, then backtoday selects
 * today and calls FollowScheduleList. setData and dealFZR fill views that initView assigns, so
 * their responses must arrive after initView has run. Shared fields tie the parts together: date
 * is the selected day, mList holds the log rows, listFZR holds the grid people, and flag switches
 * the grid between normal and edit mode.
 */
package com.elvidor.hfhp.activity.work.clue;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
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
import com.elvidor.hfhp.beans.ClueFollowBean;
import com.elvidor.hfhp.beans.FollowBean;
import com.elvidor.hfhp.calendar.KCalendar;
import com.elvidor.hfhp.calendar.KCalendar.OnCalendarClickListener;
import com.elvidor.hfhp.calendar.KCalendar.OnCalendarDateChangedListener;
import com.elvidor.hfhp.util.JsonUtil;
import com.elvidor.hfhp.util.MathUtil;
import com.elvidor.hfhp.util.SharedPrefUtil;
import com.elvidor.hfhp.view.mGridView;
import com.elvidor.hfhp.view.mListView;
import com.squareup.picasso.Picasso;
import com.tarena.utils.ImageCircleView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Fragment_ClueFollow extends Fragment implements OnClickListener {

	private KCalendar calendar;
	private TextView tv_date;
	View view;
	MyAdapter adapter;
	mGridView gv;
	/**
	 * Taken from the host activity's "clueID" intent extra and sent as leads_id or id in every
	 * request here.
	 */
	String clueID = "";
	String userID = "";
	private TextView tv_nextDate;
	private TextView tv_name;
	private TextView tv_phone;
	private TextView tv_comp;
	/**
	 * From the "nextDate" intent extra; when it is empty, onCreateView hides the ll_top banner and
	 * tv_nextDate shows nothing.
	 */
	String nextDate = "";
	private LinearLayout ll_calendar;
	Boolean IsFirst = true;
	private LinearLayout ll_dismiss;
	/**
	 * Position matters: index 0 is the main person, then the "other" people, and the last entry is
	 * an empty placeholder bean. MyAdapter.getView and its click handlers pick badges, images and
	 * actions by these positions.
	 */
	List<ClueFollowBean> listFZR = new ArrayList<ClueFollowBean>();
	SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd");
	/**
	 * "0" is normal mode and "1" is edit mode; tv_edit toggles it, and MyAdapter.getView reads it
	 * on every redraw.
	 */
	String flag = "0";
	/**
	 * Selected day in yyyy-MM-dd form, sent as datetime; when it is non-null, initView reopens the
	 * calendar on its month and highlights it.
	 */
	private String date = null;
	private List<String> list = new ArrayList<String>();
	/**
	 * Rows for the selected day only; it is cleared before each new fetch so that rows from
	 * different days never mix.
	 */
	List<FollowBean> mList = new ArrayList<FollowBean>();
	MyFollowAdapter mAdapter;
	private mListView listView;
	private TextView tv_edit;
	ViewGroup.LayoutParams para;
	ViewGroup.LayoutParams para02;
	/**
	 * Screen width in pixels, used to give each grid cell one fifth of the screen.
	 */
	int screenWidth;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		view = inflater.inflate(R.layout.fragment_clue_follow_, null);
		screenWidth = MathUtil.getPhonePX(getActivity());
		clueID = getActivity().getIntent().getStringExtra("clueID");
		nextDate = getActivity().getIntent().getStringExtra("nextDate");

		if (TextUtils.isEmpty(nextDate)) {
			view.findViewById(R.id.ll_top).setVisibility(View.GONE);
		}

		// Both requests run in parallel and only fill in the header and grid; the log list is
		// fetched later, from onResume.
		loadInfo();
		loadFZR();

		return view;
	}

	/**
	 * Runs on every resume: rebinds the views, drops any rows shown before, and returns to today,
	 * so a day picked before leaving is not kept.
	 */
	public void onResume() {
		super.onResume();
		initView(view);

		if (mList.size() != 0) {
			mList.clear();
			mAdapter.notifyDataSetChanged();
		}
		backtoday();

	}

	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser && IsFirst) {
			IsFirst = !IsFirst;
		}
	}

	/**
	 * Looks up every view, syncs the calendar header, and installs the calendar listeners; it runs
	 * on each resume, so the listeners are set again each time.
	 */
	private void initView(View v) {
		gv = (mGridView) v.findViewById(R.id.GV);
		gv.setFocusable(false);
		ll_dismiss = (LinearLayout) v.findViewById(R.id.ll_dismiss);
		tv_edit = (TextView) v.findViewById(R.id.tv_edit);

		tv_nextDate = (TextView) v.findViewById(R.id.tv_nextDate);
		tv_nextDate.setText(nextDate);

		tv_name = (TextView) v.findViewById(R.id.tv_name);
		tv_phone = (TextView) v.findViewById(R.id.tv_phone);
		tv_comp = (TextView) v.findViewById(R.id.tv_comp);

		tv_date = (TextView) v.findViewById(R.id.tv_date_cal);
		calendar = (KCalendar) v.findViewById(R.id.popupwindow_calendar);
		listView = (mListView) v.findViewById(R.id.lv_list);

		tv_date.setText(calendar.getCalendarYear() + "年"
				+ calendar.getCalendarMonth() + "月");

		// The year is the text before the first dash and the month is the text between the first
		// and last dash, so a yyyy-MM-dd value yields both numbers for showCalendar.
		if (date != null) {
			int i = Integer.parseInt(date.substring(0, date.indexOf("-")));
			int j = Integer.parseInt(date.substring(
					date.indexOf("-") + 1, date.lastIndexOf("-")));
			tv_date.setText(i + "年" + j + "月");
			calendar.showCalendar(i, j);
			calendar.setCalendarDayBgColor(date, R.drawable.calendar_date_focused);
		}
		calendar.setOnCalendarClickListener(new OnCalendarClickListener() {

			@Override
			public void onCalendarClick(int row, int col, String dateFormat) {
				int month = Integer.parseInt(dateFormat.substring(
						dateFormat.indexOf("-") + 1,
						dateFormat.lastIndexOf("-")));

				// a day from the neighbouring month switches the calendar page
				if (calendar.getCalendarMonth() - month == 1
						|| calendar.getCalendarMonth() - month == -11) {
					calendar.lastMonth();

				} else if (month - calendar.getCalendarMonth() == 1
						|| month - calendar.getCalendarMonth() == -11) {
					calendar.nextMonth();

				} else {
					// A day in the shown month becomes the new selection: the old highlight and
					// rows are cleared, the rows are refetched, and the new day is highlighted.
					date = dateFormat;
					calendar.removeAllBgColor();
					if (mList.size() != 0) {
						mList.clear();
						mAdapter.notifyDataSetChanged();
					}
					FollowScheduleList();
					calendar.setCalendarDayBgColor(dateFormat,
							R.drawable.calendar_date_focused);
				}

			}
		});

		calendar.setOnCalendarDateChangedListener(new OnCalendarDateChangedListener() {

			@Override
			public void onCalendarDateChanged(int year, int month) {
				tv_date.setText(year + "年" + month + "月");
			}
		});

		initEvent();
	}

	private void initEvent() {
		ll_dismiss.setOnClickListener(this);
		tv_edit.setOnClickListener(this);
	}

	/**
	 * GETs the follow log for clueID on date with a blocking progress dialog, which both callbacks
	 * dismiss. Each entry of "result" becomes a FollowBean in mList.
	 */
	public void FollowScheduleList() {
		AsyncHttpClient client = new AsyncHttpClient();
		// Timeout in milliseconds.
		client.setTimeout(5000);
		RequestParams params = new RequestParams();
		Log.e("AAAAAAAAAAAAAAAAAA", "调用了~~~~~~~~~~~~~~~~~~~~~");

		params.put("leads_id", clueID);
		params.put("company_id", SharedPrefUtil.getCompID());
		params.put("user_id", SharedPrefUtil.getUserID());
		params.put("datetime", date);
		final ProgressDialog dlg = ProgressDialog.show(getActivity(), "", "请稍等");
		client.get("http://api.crmapp.example/apis/crm/leads-follow-log/leads-follow-log-list", params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						dlg.dismiss();
						try {
							JSONObject object = new JSONObject(new String(
									responseBody));
							// "result" is read before the success check, so a reply without that
							// array goes to the catch block, which only prints the stack trace and
							// shows no toast.
							JSONArray jsonArray = object.getJSONArray("result");
							if (JsonUtil.isSuccess(object)) {
								for (int i = 0; i < jsonArray.length(); i++) {
									JSONObject jsonObject = jsonArray
											.getJSONObject(i);
									FollowBean bean = new FollowBean();
									bean.setCurrentDate(jsonObject.getString("currentDate"));
									bean.setIs_relation(jsonObject.getString("is_relation"));
									bean.setContacts_name(jsonObject.getString("contacts_name"));
									mList.add(bean);
									// The adapter wraps mList itself, so later clears of mList
									// followed by mAdapter.notifyDataSetChanged empty the visible
									// list.
									mAdapter = new MyFollowAdapter(getActivity(), mList);
									listView.setAdapter(mAdapter);
									mAdapter.notifyDataSetChanged();

								}
	
							} else {
								JsonUtil.toastWrongMsg(getActivity(), object);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						dlg.dismiss();
						JSONObject result;
						try {
							result = new JSONObject(new String(responseBody));
							result.getString("message");

						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * Row adapter for the follow log; it keeps the list it is given, which here is the fragment's
	 * mList.
	 */
	public class MyFollowAdapter extends BaseAdapter {

		List<FollowBean> mList;
		Context mContext;

		MyFollowAdapter(Context context, List<FollowBean> list) {
			mList = list;
			mContext = context;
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
		public View getView(int position, View view, ViewGroup arg2) {
			vh_schedule holder = null;

			if (view == null) {
				view = LayoutInflater.from(mContext).inflate(
						R.layout.item_follow_listview, null);
				holder = new vh_schedule();

				holder.img_state = (ImageView) view
						.findViewById(R.id.img_state);
				holder.tv_content = (TextView) view
						.findViewById(R.id.tv_content);
				holder.tv_time = (TextView) view
						.findViewById(R.id.tv_time);
				
				view.setTag(holder);
			} else {
				holder = (vh_schedule) view.getTag();
			}
			if (mList.size() != 0) {

				FollowBean tempBean = mList.get(position);
				if (tempBean != null) {

					// The contact name and the is_relation value are joined with no separator.
					holder.tv_content.setText(tempBean.getContacts_name()+tempBean.getIs_relation());
					holder.tv_time.setText(tempBean.getCurrentDate());

				}
			}

			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {

				}
			});

			return view;
		}
	}

	private static class vh_schedule {

		TextView tv_time;
		TextView tv_content;
		ImageView img_state;

	}
	
	
	
	/**
	 * Formats today's date as yyyy-MM-dd into date, clears the highlight and old rows, fetches the
	 * log, and highlights today. The header is then refreshed from the calendar's year and month
	 * after showCalendar().
	 */
	private void backtoday() {
		date = sDateFormat.format(new java.util.Date());
		calendar.removeAllBgColor();
		list.clear();
		if (mList.size() != 0) {
			mList.clear();
			mAdapter.notifyDataSetChanged();
		}
		FollowScheduleList();
		calendar.setCalendarDayBgColor(date, R.drawable.calendar_date_focused);
		calendar.showCalendar();
		tv_date.setText(calendar.getCalendarYear() + "年"
				+ calendar.getCalendarMonth() + "月");
	}

	/**
	 * GETs the lead detail for clueID; on success setData fills the name, phone and company views,
	 * and on an error reply the server message is toasted.
	 */
	public void loadInfo() {
		AsyncHttpClient client = new AsyncHttpClient();
		client.setTimeout(5000);
		RequestParams params = new RequestParams();
		params.put("user_id", SharedPrefUtil.getUserID());
		params.put("company_id", SharedPrefUtil.getCompID());
		params.put("leads_id", clueID);

		final ProgressDialog dlg = ProgressDialog.show(getActivity(), "", "请稍等");
		client.get("http://api.crmapp.example/apis/crm/leads/get-leads-detail", params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						dlg.dismiss();
						try {
							JSONObject object = new JSONObject(new String(
									responseBody));
							if (JsonUtil.isSuccess(object)) {
								setData(object);
							} else {
								JsonUtil.toastWrongMsg(getActivity(), object);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						dlg.dismiss();
						// getActivity() returns null once the fragment is detached, and the toast
						// is skipped in that case.
						if (getActivity() != null)
							Toast.makeText(getActivity(), "请检查网络",
									Toast.LENGTH_SHORT).show();
					}
				});
	}

	/**
	 * "result" is a string holding a JSON object. Each view is set only when its field is
	 * non-empty, so an empty field leaves the previous text. A missing key makes getString throw,
	 * which the caller's catch handles.
	 */
	private void setData(JSONObject object) throws Exception {
		JSONObject jo = new JSONObject(object.getString("result"));
		if (!TextUtils.isEmpty(jo.getString("contacts_name"))) {
			tv_name.setText(jo.getString("contacts_name"));
		}
		if (!TextUtils.isEmpty(jo.getString("mobile"))) {
			tv_phone.setText(jo.getString("mobile"));
		}
		if (!TextUtils.isEmpty(jo.getString("name"))) {
			tv_comp.setText(jo.getString("name"));
		}
	}

	/**
	 * GETs everyone in charge of the lead, with no progress dialog; dealFZR rebuilds the grid from
	 * the reply.
	 */
	private void loadFZR() {
		AsyncHttpClient client = new AsyncHttpClient();
		client.setTimeout(5000);
		RequestParams params = new RequestParams();
		params.put("id", clueID);
		params.put("company_id", SharedPrefUtil.getCompID());
		client.get("http://api.crmapp.example/apis/crm/leads/all-charge", params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						try {
							JSONObject object = new JSONObject(new String(
									responseBody));
							if (JsonUtil.isSuccess(object)) {
								dealFZR(object);
							} else {
								JsonUtil.toastWrongMsg(getActivity(), object);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {

						if (getActivity() != null)
							Toast.makeText(getActivity(), "请检查网络",
									Toast.LENGTH_SHORT).show();
					}
				});
	}

	/**
	 * Builds listFZR as the main person, then the "other" array, then a placeholder. With two
	 * others the list has four entries and the placeholder sits at index 3. userID takes the main
	 * person's id, and a fresh MyAdapter is set on the grid each time.
	 */
	private void dealFZR(JSONObject object) throws JSONException {
		listFZR.clear();
		JSONObject result = new JSONObject(object.getString("result"));
		JSONObject main = new JSONObject(result.getString("main"));
		userID = main.getString("user_id");
		ClueFollowBean beanZ = new ClueFollowBean();
		beanZ.setHead_pic(main.getString("head_pic"));
		beanZ.setUser_id(main.getString("user_id"));
		beanZ.setName(main.getString("name"));
		listFZR.add(beanZ);
		List<ClueFollowBean> listO = new ArrayList<ClueFollowBean>();
		// fastjson maps each object of the "other" array onto ClueFollowBean by property name.
		listO = JSON.parseArray(result.getString("other"),
				ClueFollowBean.class);
		for (int i = 0; i < listO.size(); i++) {
			listFZR.add((listO.get(i)));
		}
		// empty last entry serves as the "add person" cell
		ClueFollowBean beanL = new ClueFollowBean();
		beanL.setHead_pic("");
		beanL.setUser_id("");
		beanL.setName("");
		listFZR.add(beanL);
		adapter = new MyAdapter(listFZR, getActivity());
		gv.setAdapter(adapter);
	}

	// -----------------------提醒框

	private void dialogDel(final String userID) {
		// Confirmation dialog for removing the person with the given id; only the right-hand
		// button triggers del.
		View view = View.inflate(getActivity(), R.layout.dialog_del, null);
		TextView title = (TextView) view.findViewById(R.id.tv_title);
		Button cancle = (Button) view.findViewById(R.id.tv_left);
		Button sure = (Button) view.findViewById(R.id.tv_right);
		title.setText("确认删除吗");
		final Dialog dialog;
		dialog = new Dialog(getActivity(), R.style.friend_dialog);
		dialog.setContentView(view);
		dialog.show();
		cancle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.cancel();
			}
		});

		sure.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				del(userID);
				dialog.cancel();
			}
		});
	}

	/**
	 * GETs delete-charge for clueID with follow_user_id naming the person to remove; on success
	 * loadFZR rebuilds the grid.
	 */
	private void del(String userID) {
		AsyncHttpClient client = new AsyncHttpClient();
		client.setTimeout(5000);
		RequestParams params = new RequestParams();
		params.put("id", clueID);
		params.put("user_id", SharedPrefUtil.getUserID());
		params.put("company_id", SharedPrefUtil.getCompID());
		params.put("follow_user_id", userID);
		final ProgressDialog dlg = ProgressDialog.show(getActivity(), "", "请稍等");
		client.get("http://api.crmapp.example/apis/crm/leads/delete-charge", params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						dlg.dismiss();
						try {
							JSONObject object = new JSONObject(new String(
									responseBody));
							// The server message is toasted before the success check, so it
							// appears whatever the outcome.
							JsonUtil.toastWrongMsg(getActivity(), object);
							if (JsonUtil.isSuccess(object)) {
								loadFZR();
							} else {
								JsonUtil.toastWrongMsg(getActivity(), object);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						dlg.dismiss();
						if (getActivity() != null)
							Toast.makeText(getActivity(), "请检查网络",
									Toast.LENGTH_SHORT).show();
					}
				});
	}

	/**
	 * Request code 200 comes from the add-person screen launched by the grid; on RESULT_OK the
	 * header and the grid are both reloaded.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != Activity.RESULT_OK) {
			return;
		}
		switch (requestCode) {
		case 200:
			loadInfo();
			loadFZR();
			break;
		}
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.ll_dismiss:
			view.findViewById(R.id.ll_top).setVisibility(View.GONE);
			break;
		case R.id.tv_edit:

			// Switches between normal and edit mode and sets the button text to match.
			if ("0".equals(flag)) {
				tv_edit.setText("取消");
				flag = "1";
			} else if ("1".equals(flag)) {
				tv_edit.setText("操作");
				flag = "0";
			}
			// The same list is passed back only so that notifyDataSetChanged redraws every cell
			// under the new flag.
			adapter.update(listFZR);
			break;

		}
	}

	/**
	 * Grid adapter for listFZR; the appearance and action of each cell depend on its position and
	 * on flag.
	 */
	public class MyAdapter extends BaseAdapter {

		private List<ClueFollowBean> mItemList;
		private Context mContext;

		public MyAdapter(List<ClueFollowBean> listFZR, Context context) {
			mItemList = listFZR;
			mContext = context;
		}

		public void update(List<ClueFollowBean> listFZR) {
			mItemList = listFZR;
			notifyDataSetChanged();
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
			}
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Cells are one fifth of the screen wide, and the head image is a square 20dp smaller than
		 * that. With a 1080px screen where dip2px gives 60px, a cell is 216px and the head is
		 * 156px.
		 */
		@Override
		public View getView(final int pos, View convertView, ViewGroup parent) {
			final ClueFollowBean item = mItemList.get(pos);
			View view;
			ViewHolder holder;

			if (convertView == null) {
				holder = new ViewHolder();
				view = LayoutInflater.from(mContext).inflate(R.layout.item_fzr,
						null);
				holder.tv = (TextView) view.findViewById(R.id.item_tvTitle);
				holder.imgHead = (ImageCircleView) view
						.findViewById(R.id.item_imgHead);
				holder.imgDel = (ImageView) view.findViewById(R.id.item_imgDel);
				holder.ll = (LinearLayout) view.findViewById(R.id.item_ll);
				
				// para and para02 are fragment fields that are overwritten on each inflation and
				// hold only the most recent cell's params.
				para = holder.ll.getLayoutParams();
				para.width = screenWidth / 5 ;
				holder.ll.setLayoutParams(para);
				
				para02 = holder.imgHead.getLayoutParams();
				para02.height = screenWidth / 5
						- MathUtil.dip2px(getActivity(), 20);
				para02.width = screenWidth / 5
						- MathUtil.dip2px(getActivity(), 20);
				holder.imgHead.setLayoutParams(para02);
				view.setTag(holder);
			} else {
				view = convertView;

				holder = (ViewHolder) view.getTag();
			}

			// In normal mode only index 0 shows its badge. In edit mode every cell except the last
			// placeholder shows its badge.
			if ("0".equals(flag)) {
				if (pos == 0) {
					holder.imgDel.setVisibility(View.VISIBLE);
				} else {
					holder.imgDel.setVisibility(View.GONE);
				}
			} else if (pos == listFZR.size() - 1) {
				holder.imgDel.setVisibility(View.GONE);
			} else {
				holder.imgDel.setVisibility(View.VISIBLE);
			}

			// Index 0 gets the king badge, the placeholder gets the add-person image, and the rest
			// load their head_pic relative to the server root.
			if (pos == 0) {
				holder.imgDel.setImageResource(R.drawable.king);
				Picasso.with(getActivity())
						.load("http://api.crmapp.example/" + item.getHead_pic())
						.into(holder.imgHead);
			} else if (pos == listFZR.size() - 1) {
				holder.imgDel.setImageResource(R.drawable.del_red);
				holder.imgHead.setImageResource(R.drawable.add_perosn);
			} else {
				holder.imgDel.setImageResource(R.drawable.del_red);
				Picasso.with(getActivity())
						.load("http://api.crmapp.example/" + item.getHead_pic())
						.into(holder.imgHead);
			}

			// The placeholder's head is hidden in normal mode, so the add cell appears only in
			// edit mode.
			if ("0".equals(flag)) {
				if(pos==listFZR.size()-1){
					holder.imgHead.setVisibility(View.GONE);
				}else{
					holder.imgHead.setVisibility(View.VISIBLE);
				}
			} else {
				holder.imgHead.setVisibility(View.VISIBLE);
			}

			holder.tv.setText(item.getName());

			holder.imgDel.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// Index 0, the main person, cannot be removed through this badge.
					if (pos != 0) {
						dialogDel(item.getUser_id());
					}
				}
			});

			holder.imgHead.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// Only the placeholder cell opens AddFollowPerosnActivity, passing the current
					// grid as JSON; its result returns through onActivityResult under code 200.
					if (pos == listFZR.size() - 1) {
						Intent intent = new Intent();
						intent.putExtra("userID", SharedPrefUtil.getUserID());
						intent.putExtra("clueID", clueID);
						intent.putExtra("list", JSON.toJSONString(listFZR));
						intent.setClass(getActivity(),
								AddFollowPerosnActivity.class);
						startActivityForResult(intent, 200);
					}
				}
			});
			return view;
		}
	}

	private static class ViewHolder {
		TextView tv;
		ImageCircleView imgHead;
		ImageView imgDel;
		LinearLayout ll;
	}
}

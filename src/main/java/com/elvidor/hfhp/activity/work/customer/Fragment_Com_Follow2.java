/*
 * Shows one customer's follow-up records for a chosen calendar day, together with a grid of the
 * people assigned to follow that customer. On each resume the views are re-bound and the day
 * resets to today, and FollowScheduleList fetches that day's data. dealFZR rebuilds both lists
 * from the reply: listFZR holds the leader at index 0, the other followers, and a trailing "add"
 * placeholder, while mList holds the records. idFzr decides whether the edit toggle is visible.
 * The flag field switches the grid into edit mode, where followers can be removed through
 * dialogDel and del, or added through DepartmentEmployeeActivity, each followed by a reload.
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
import org.json.JSONObject;

public class Fragment_Com_Follow2 extends Fragment implements OnClickListener {
	View view;
	MyAdapter adapter;
	private ImageView img_today;
	private TextView tv_date,tv_edit;
	private KCalendar calendar;
	/**
	 * Screen width in pixels, used by MyGridAdapter to size each grid cell to one fifth of it.
	 */
	int screenWidth;
	private Context mContext;
	private LinearLayout ll_calendar, ll_dismiss;
	private mListView listView;
	// 日历显示的日期
	private String date = null;
	private List<String> list = new ArrayList<String>();
	/**
	 * Backs the record list; MyAdapter receives this same list object, so clearing it here empties
	 * the adapter's data too.
	 */
	List<FollowBean> mList = new ArrayList<FollowBean>();
	SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd");
	mGridView gv;
	String flag = "0";// 0 普通状态，1 编辑状态
	/**
	 * Grid data in a fixed order: leader first, other followers next, the add placeholder last;
	 * MyGridAdapter relies on these positions.
	 */
	ArrayList<FzrFollowBean> listFZR = new ArrayList<FzrFollowBean>();
	/**
	 * Customer id from the hosting activity's intent; it is sent as "custorm_id" by every request
	 * here.
	 */
	String customer_id = "";
	ViewGroup.LayoutParams para;
	ViewGroup.LayoutParams para02;
	MyGridAdapter mAdapter;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		view=inflater.inflate(R.layout.fragment_follow2, null);
		        screenWidth = MathUtil.getPhonePX(getActivity());
		        customer_id = getActivity().getIntent().getStringExtra("customer_id");
		        // Runs once per view creation, unlike the calendar setup and data load, which
		        // repeat on every resume.
		        idFzr();
		        mContext = getActivity();
		return view;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Views and calendar listeners are looked up and bound again on each resume, before
		// backtoday uses the calendar and tv_date.
		initView(view);
		// The size check skips the notify while nothing has been loaded yet and adapter may still
		// be null.
		if (mList.size()!=0) {
			mList.clear();
			adapter.notifyDataSetChanged();
		}
		backtoday();
	}

	
		
		private void initView(View view) {

			img_today = (ImageView) view.findViewById(R.id.today_calendar_button);
			tv_date = (TextView) view.findViewById(R.id.tv_date_cal);
			ll_calendar = (LinearLayout) view.findViewById(R.id.ll_calendar);
			listView = (mListView) view.findViewById(R.id.lv_list);
			gv = (mGridView) view.findViewById(R.id.GV);
			gv.setFocusable(false);
			tv_edit = (TextView) view.findViewById(R.id.tv_edit);
			calendar = (KCalendar) view.findViewById(R.id.popupwindow_calendar);

			ll_calendar.setOnClickListener(this);
			tv_edit.setOnClickListener(this);
			tv_date.setText(calendar.getCalendarYear() + "年"
                    + calendar.getCalendarMonth() + "月");
			
			// date is "yyyy-MM-dd": the year is the text before the first '-', and the month is
			// the text between the first and last '-'; parseInt turns a month of "07" into 7.
			if (date != null) {
				int years = Integer.parseInt(date.substring(0, date.indexOf("-")));
				int month = Integer.parseInt(date.substring(date.indexOf("-") + 1,
						date.lastIndexOf("-")));
				tv_date.setText(years + "年" + month + "月");
				calendar.showCalendar(years, month);
				calendar.setCalendarDayBgColor(date,
						R.drawable.calendar_date_focused);
			}

			// 监听所选中的日期
			calendar.setOnCalendarClickListener(new OnCalendarClickListener() {
				// dateFormat uses the same "yyyy-MM-dd" layout, so the month is cut out the same
				// way as in the block above.
				public void onCalendarClick(int row, int col, String dateFormat) {
					int month = Integer.parseInt(dateFormat.substring(dateFormat.indexOf("-") + 1, dateFormat.lastIndexOf("-")));
					// A tap on a day from an adjacent month only pages the calendar. Showing month
					// 5 and tapping a day of month 4 gives 1, and showing 1 and tapping 12 gives
					// -11, so both go to lastMonth; the mirrored case, such as showing 12 and
					// tapping 1, goes to nextMonth.
					if (calendar.getCalendarMonth()-month==1// 点击上月的日期（含跨年）
							||calendar.getCalendarMonth()-month==-11) {
						calendar.lastMonth();

					} else if (month-calendar.getCalendarMonth()==1 // 点击下月的日期（含跨年）
							||month-calendar.getCalendarMonth()==-11) {
						calendar.nextMonth();

					} else {
						// Only a day in the displayed month becomes the selection: the list is
						// emptied, the new day is fetched and its cell is highlighted.
						date = dateFormat;  //最后返回给全局 date
						if (mList.size()!=0) {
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

			// 监听当前月份
			calendar.setOnCalendarDateChangedListener(new OnCalendarDateChangedListener() {
				// Keeps the year/month header in step whenever the calendar pages.
				public void onCalendarDateChanged(int year, int month) {
					tv_date.setText(year + "年" + month + "月");
				}
			});


	}

		
		/**
		 * 判断是不是负责人
		 */
	    private void idFzr() {
	    	// The reply's "result" is "1" to show the edit toggle and "0" to hide it; any other
	    	// value leaves its visibility as it was.
	    	final AsyncHttpClient client = new AsyncHttpClient();
			RequestParams rp = new RequestParams();
			rp.put("user_id", SharedPrefUtil.getUserID());
			rp.put("company_id", SharedPrefUtil.getCompID());
			rp.put("custorm_id", customer_id);
			final ProgressDialog dlg = ProgressDialog.show(getActivity(), "",
					"请稍等");
			client.get("http://api.example/"
					+ "apis/crm/business/is-leader", rp,
					new AsyncHttpResponseHandler() {

						@Override
						public void onSuccess(int arg0, Header[] arg1,
								byte[] arg2) {
							
							dlg.dismiss();
							try {
								JSONObject jsonOb = new JSONObject(
										new String(arg2));
								if (JsonUtil.isSuccess(jsonOb)) {
									String result=jsonOb.getString("result");
									if ("1".equals(result)) {
										tv_edit.setVisibility(View.VISIBLE);
									}else if ("0".equals(result)) {
										tv_edit.setVisibility(View.GONE);
									}
								} else {
									JsonUtil.toastWrongMsg(getActivity(),
											jsonOb);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onFailure(int arg0, Header[] arg1,
								byte[] arg2, Throwable arg3) {
							// On a network failure only the progress dialog is closed; the toggle
							// keeps its layout default.
							dlg.dismiss();
							try {
								JSONObject jsonOb = new JSONObject(
										new String(arg2));
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
			
		}
		// 跳回到今天
		private void backtoday() {
			// Selects today as "yyyy-MM-dd", which is the value FollowScheduleList sends as
			// contanct_time.
			date = sDateFormat.format(new java.util.Date());

			calendar.removeAllBgColor();

			list.clear();

			if (mList.size()!=0) {
				mList.clear();
				adapter.notifyDataSetChanged();
			}
			Log.e("aaaaaaa", "调用了~~~~~~~~~~~~~~~~~~~~2222222222222222222222");
			// The request is asynchronous, so the highlight and header update below happen before
			// the data arrives.
			FollowScheduleList();
			calendar.setCalendarDayBgColor(date,
					R.drawable.calendar_date_focused);
			// The header is read back from the calendar after showCalendar, so it shows whatever
			// month the calendar now displays.
			calendar.showCalendar();
			tv_date.setText(calendar.getCalendarYear() + "年"
                    + calendar.getCalendarMonth() + "月");
		}
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ll_calendar:
				backtoday();
				break;
			case R.id.tv_edit:
				// Toggles between normal ("0", label 操作) and edit ("1", label 取消) mode.
				if ("0".equals(flag)) {
					tv_edit.setText("取消");
					flag = "1";
				} else if ("1".equals(flag)) {
					tv_edit.setText("操作");
					flag = "0";
				}
				// Redraws the grid so that delete icons and the add item follow the new flag;
				// mAdapter stays null until the first load succeeds.
				if (mAdapter != null) {
					mAdapter.update(listFZR);
				}
				break;

			}
		}

		// +++++++++++++++++++++++++++++++++++++++
		// 跟进计划列表接口
		// +++++++++++++++++++++++++++++++++++++++
		public void FollowScheduleList() {
			final AsyncHttpClient client = new AsyncHttpClient();
			// Five-second timeout, shared with del.
			client.setTimeout(5000);
			RequestParams rp = new RequestParams();
			rp.put("custorm_id", customer_id);
			rp.put("company_id", SharedPrefUtil.getCompID());
			rp.put("user_id", SharedPrefUtil.getUserID());
			// The selected day decides which records the server returns.
			rp.put("contanct_time", date);
			final ProgressDialog dlg = ProgressDialog.show(getActivity(), "",
					"请稍等");
			client.get("http://api.example/"
					+ "apis/crm/customer/custorm-follows", rp,
					new AsyncHttpResponseHandler() {

						@Override
						public void onSuccess(int arg0, Header[] arg1,
								byte[] arg2) {
							dlg.dismiss();
							try {
								JSONObject jsonOb = new JSONObject(new String(
										arg2));
								// A parse error thrown inside dealFZR lands in the catch below and
								// is only printed.
								if (JsonUtil.isSuccess(jsonOb)) {
									dealFZR(jsonOb);
								} else {
									JsonUtil.toastWrongMsg(getActivity(),
											jsonOb);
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
								JSONObject jsonOb=new JSONObject(new String(arg2));
								String message=jsonOb.getString("message");
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
		}

		/**
		 * Parses the success reply into both lists and replaces both adapters on each call. It
		 * expects "result" to hold "record", an array of {contanct_time, content}, and "follows",
		 * which holds "main" (the leader) and "other" (an array of followers).
		 */
		private void dealFZR(JSONObject jsonOb) throws Exception {
			listFZR.clear();
			mList.clear();
			// getString followed by new JSONObject accepts the value either as a nested object or
			// as a JSON-encoded string.
			JSONObject jsonresult = new JSONObject(jsonOb.getString("result"));
			JSONArray jsonArray = jsonresult.getJSONArray("record");
			JSONObject jsonFollows = new JSONObject(
					jsonresult.getString("follows"));

			JSONObject jsonMain = new JSONObject(jsonFollows.getString("main"));
			//添加负责人
			FzrFollowBean fzr = new FzrFollowBean();
			fzr.setHead_pic(jsonMain.getString("head_pic"));
			fzr.setUsername(jsonMain.getString("username"));
			fzr.setUser_id(jsonMain.getString("user_id"));
			listFZR.add(fzr);
			List<FzrFollowBean> jsonOther = new ArrayList<FzrFollowBean>();
			// fastjson maps each "other" element straight onto FzrFollowBean fields.
			jsonOther = JSON.parseArray(jsonFollows.getString("other"),
					FzrFollowBean.class);
			for (int i = 0; i < jsonOther.size(); i++) {
				listFZR.add(jsonOther.get(i));
			}
			//末尾添加"添加跟进人"项
			FzrFollowBean fzrADD = new FzrFollowBean();

			// The placeholder has an empty head picture and user id and no username; MyGridAdapter
			// recognises it only by its last position.
			fzrADD.setHead_pic("");
			fzrADD.setUser_id("");
			fzrADD.setUser_id("");
			listFZR.add(fzrADD);
			// mAdapter keeps a reference to listFZR itself, so the update calls in onClick see
			// whatever this method last filled in.
			mAdapter = new Fragment_Com_Follow2.MyGridAdapter(listFZR, getActivity());
			gv.setAdapter(mAdapter);
             //跟进列表
			for (int i = 0; i < jsonArray.length(); i++) {
				FollowBean info = new FollowBean();
				JSONObject jsonob = jsonArray.getJSONObject(i);
				info.setContanct_time(jsonob.getString("contanct_time"));
				info.setContent(jsonob.getString("content"));
				mList.add(info);

			}

			// A new adapter is built on every load, with the record list in server order.
			adapter = new Fragment_Com_Follow2.MyAdapter(mContext, mList);
			listView.setAdapter(adapter);

		}

		private static class vh_schedule {
			TextView tv_time;
			TextView tv_content;
			ImageView img_state;

		}

		/**
		 * Read-only list of follow records, one row per FollowBean with its time and content.
		 */
		public class MyAdapter extends BaseAdapter {
			List<FollowBean> mList;
			Context mContext;

			MyAdapter(Context mContext, List<FollowBean> list) {
				mList = list;
				this.mContext = mContext;
			}

			/**
			 * Notifies the fragment's adapter field rather than this instance; both refer to the
			 * same adapter after a load.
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
			public long getItemId(int position) {
				return position;
			}

			@Override
			public Object getItem(int position) {
				return mList.get(position);
			}

			@Override
			public View getView(final int position, View convertView,
					ViewGroup parent) {
				vh_schedule vh;
				// Standard row reuse: child views are looked up once and cached in the tag as
				// vh_schedule.
				if (convertView == null) {
					convertView = LayoutInflater.from(mContext).inflate(
							R.layout.item_follow_listview, null);
					vh = new vh_schedule();
					vh.img_state = (ImageView) convertView
							.findViewById(R.id.img_state);
					vh.tv_content = (TextView) convertView
							.findViewById(R.id.tv_content);
					vh.tv_time = (TextView) convertView
							.findViewById(R.id.tv_time);
					convertView.setTag(vh);

				} else {
					vh = (vh_schedule) convertView.getTag();
				}
				if (mList.size()!=0) {
					final FollowBean info = mList.get(position);
					if (info != null) {
						vh.tv_content.setText(info.getContent());
						vh.tv_time.setText(info.getContanct_time());
					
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
		
		@Override
		public void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
			// Canceled or failed results are ignored.
			if (resultCode != Activity.RESULT_OK)
				return;
			switch (requestCode) {
			// 200 is the request code the grid's add item uses when it starts
			// DepartmentEmployeeActivity; a successful pick reloads the followers and records.
			case 200:
				FollowScheduleList();
				break;

			}
		}
		
		// +++++++++++++++++++++++++++++++++++++++
		// 确认删除跟进人
		// +++++++++++++++++++++++++++++++++++++++
       String userID = "";
       /**
        * Confirmation dialog: the left button only closes it, and the right button starts the
        * removal of the given follower, then closes it.
        */
       private void dialogDel(final String userID) {			
	 			View view = View.inflate(getActivity(),
	 					R.layout.dialog_del, null);
	 			TextView tv_title = (TextView) view
	 					.findViewById(R.id.tv_title);
	 			Button tv_left = (Button) view.findViewById(R.id.tv_left);
	 			Button tv_right = (Button) view.findViewById(R.id.tv_right);
	 			tv_title.setText("确认删除吗");
	 			final Dialog dialog = new Dialog(getActivity(),
	 					R.style.friend_dialog);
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
        * Asks the server to remove follow_user_id from this customer's followers, acting as the
        * logged-in user.
        */
       private void del(String userID) {
			final AsyncHttpClient client = new AsyncHttpClient();
			client.setTimeout(5000);
			RequestParams rp = new RequestParams();
			rp.put("custorm_id", customer_id);
			rp.put("user_id",SharedPrefUtil.getUserID());
			rp.put("company_id", SharedPrefUtil.getCompID());
			rp.put("follow_user_id", userID);
			final ProgressDialog dlg = ProgressDialog.show(getActivity(), "",
					"请稍等");
			client.get("http://api.example/"
					+ "apis/crm/customer/delete-assign-custorm", rp,
					new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(int arg0, Header[] arg1,
								byte[] arg2) {
							dlg.dismiss();
							try {
								JSONObject jsonOb = new JSONObject(
										new String(arg2));
								JsonUtil.toastWrongMsg(getActivity(), jsonOb);
								if (JsonUtil.isSuccess(jsonOb)) {
									// A successful removal reloads both the grid and the records
									// for the current day.
									FollowScheduleList();
								} else {
									JsonUtil.toastWrongMsg(getActivity(), jsonOb);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
		
						@Override
						public void onFailure(int arg0, Header[] arg1,
								byte[] arg2, Throwable arg3) {
							dlg.dismiss();
							Toast.makeText(getActivity(), "请检查网络",
									Toast.LENGTH_SHORT).show();
						}
					});
		}

	   
       /**
        * Grid of follower avatars whose icons depend on position and on the fragment's flag:
        * position 0 is the leader, and the last position is the add placeholder.
        */
       public class MyGridAdapter extends BaseAdapter {
   		private List<FzrFollowBean> mItemList;
   		private Context mContext;

   		public MyGridAdapter(List<FzrFollowBean> itemList, Context context) {
   			mItemList = itemList;
   			mContext = context;
   		}

   		/**
   		 * Swaps in the list and redraws; it is called with the same listFZR object, so in practice
   		 * it only forces a refresh.
   		 */
   		public void update(List<FzrFollowBean> itemList) {
   			mItemList = itemList;
   			notifyDataSetChanged();
   		}

   		@Override
   		public int getCount() {
   			if (mItemList != null) {
   				return mItemList.size();
   			}
   			return 0;
   		}

   		@Override
   		public Object getItem(int arg0) {
   			if (mItemList != null) {
   				return mItemList.get(arg0);
   			}
   			return null;
   		}

   		@Override
   		public long getItemId(int arg0) {
   			return arg0;
   		}

   		/**
   		 * flag 为 0 时只在负责人（首项）上显示标记，并隐藏末尾的添加项；
   		 * flag 为 1 时除添加项外都显示删除图标，添加项也显示
   		 */
   		@Override
   		public View getView(final int pos, View view, ViewGroup parent) {
   			final FzrFollowBean info = mItemList.get(pos);
   			ViewHolder holder = null;
   			if (view == null) {
   				holder = new ViewHolder();
   				view = LayoutInflater.from(mContext).inflate(R.layout.item_fzr,
   						null);

   				holder.tv = (TextView) view.findViewById(R.id.item_tvTitle);
   				holder.imgHead = (ImageCircleView) view
   						.findViewById(R.id.item_imgHead);
   				holder.imgDel = (ImageView) view.findViewById(R.id.item_imgDel);
   				holder.ll = (LinearLayout) view.findViewById(R.id.item_ll);

   				// Each cell is one fifth of the screen width; the avatar is a square that is 20dp
   				// smaller. For example, at 1080px wide with 20dp equal to 60px, the cell is 216px
   				// and the avatar 156px.
   				para = holder.ll.getLayoutParams();
   				para.width = screenWidth / 5;
   				holder.ll.setLayoutParams(para);

   				para02 = holder.imgHead.getLayoutParams();
   				para02.height = screenWidth / 5
   						- MathUtil.dip2px(getActivity(), 20.0F);
   				para02.width = screenWidth / 5
   						- MathUtil.dip2px(getActivity(), 20.0F);
   				holder.imgHead.setLayoutParams(para02);

   				view.setTag(holder);
   			} else {
   				holder = (ViewHolder) view.getTag();
   			}
   			// Normal mode shows the badge only on the leader. Edit mode shows it on every item
   			// except the placeholder.
   			if ("0".equals(flag)) {
   				if (pos == 0) {
   					holder.imgDel.setVisibility(View.VISIBLE);
   				} else {
   					holder.imgDel.setVisibility(View.GONE);
   				}
   			} else {
   				if (pos==listFZR.size()-1) {
   					holder.imgDel.setVisibility(View.GONE);

				}else {
   				holder.imgDel.setVisibility(View.VISIBLE);
				}
   			}
   			// The leader's badge is the king mark rather than a delete icon, and the placeholder
   			// shows the add-person image instead of a loaded photo.
   			if (pos==0) {
				holder.imgDel.setImageResource(R.drawable.king);
				Picasso.with(getActivity())
						.load("http://api.example/" + info.getHead_pic())
						.into(holder.imgHead);
			}else if (pos == listFZR.size()-1) {
   				holder.imgDel.setImageResource(R.drawable.del_red);
   				holder.imgHead.setImageResource(R.drawable.add_perosn);
   			}
   				else{
   					
   					holder.imgDel.setImageResource(R.drawable.del_red);
   					Picasso.with(getActivity())
   					.load("http://api.example/" + info.getHead_pic())
   					.into(holder.imgHead);
   				
			}

   			// The placeholder is hidden in normal mode, so adding a follower is only reachable in
   			// edit mode.
   			if (!"0".equals(flag)) {
   				holder.imgHead.setVisibility(View.VISIBLE);
   			}else {
   				if (pos==listFZR.size()-1) {
					holder.imgHead.setVisibility(View.GONE);

				}else {
					holder.imgHead.setVisibility(View.VISIBLE);
				}
			}
   		
   			holder.tv.setText(info.getUsername());
   			/**
   			 * 删除跟进人（负责人不可删除）
   			 */
   			holder.imgDel.setOnClickListener(new OnClickListener() {

   				@Override
   				public void onClick(View v) {
   					// Tapping the leader's badge does nothing. Other badges are visible only in
   					// edit mode, so removal starts only from there.
   					if (pos == 0) {

   					}else {
   						userID = info.getUser_id();
   						dialogDel(userID);

   					}
   				}
   			});
   			/*
   			 * 添加跟进人（同事）
   			 */
   			holder.imgHead.setOnClickListener(new OnClickListener() {
   				
   				@Override
   				public void onClick(View v) {
   					// Only the placeholder reacts to a tap; the result returns to onActivityResult
   					// with request code 200.
   					if (pos==listFZR.size()-1) {
   						Intent intent=new Intent();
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
   	 * Caches a grid cell's child views; it is stored in the cell's tag when the cell is first
   	 * inflated.
   	 */
   	private static class ViewHolder {
   		TextView tv;
   		ImageCircleView imgHead;
   		ImageView imgDel;
   		LinearLayout ll;

   	}
	
	
}

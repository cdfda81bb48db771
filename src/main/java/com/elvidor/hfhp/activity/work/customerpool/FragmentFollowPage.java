/*
 * Shows a customer's follow-up records for the day picked on a calendar, and a grid of the people
 * assigned to follow that customer. onCreateView reads customer_id from the host activity's intent
 * and calls FollowScheduleList, which sends a GET for the current `date`. On success, dealFZR
 * rebuilds listFZR (main person first, then the others, then a blank "add" entry) and mList, and
 * installs new adapters. Choosing a day in the shown month, returning from the employee picker
 * with RESULT_OK, or confirming a removal through dialogDel and del all reload the data. The
 * tv_edit toggle flips `flag`, which MyGridAdapter reads to decide which badges and heads are
 * visible.
 */
package com.elvidor.hfhp.activity.work.customerpool;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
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
import com.elvidor.hfhp.activity.work.customer.DepartmentEmployeeActivity;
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
import java.util.Date;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 *  客户 - 跟进Fragment
 */
public class FragmentFollowPage extends Fragment implements OnClickListener {
	View view;
	/**
	 * Set from the grid item whose delete badge was tapped, then handed to dialogDel, whose
	 * parameter of the same name shadows this field.
	 */
	String userID="";//跟进负责人ID
	/**日历控件的Obj**/
	private KCalendar calendar;
	/**日历控件的 日期 TextView**/
	private TextView tv_date;
	/**跟进列表的ListView**/
	private mListView listView;
	/**负责人GridView**/
	private mGridView gridView;
	/**返回到今天**/
	private ImageView img_today;
	/**编辑TextView**/
	private TextView tv_edit;
	/**保存当前日历控件选中的日期**/
	private String date = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	private List<String> list = new ArrayList<String>();
	/**跟进列表的数据源**/
	List<FollowBean> mList = new ArrayList<FollowBean>();
	/**跟进列表的Adapter**/
	MyAdapter adapter;
	/**跟进负责人的Adapter**/
	MyGridAdapter mAdapter;
	/**
	 * Assigned in onCreateView and used by dealFZR to build MyAdapter, so a load must not finish
	 * before onCreateView has run.
	 */
	private Context mContext;
	/**屏幕宽度**/
	int screenWidth;
	/**跟进负责人布局参数**/
	ViewGroup.LayoutParams para;
	/**
	 * Like para, this is reassigned for every newly inflated grid cell; it holds the head image's
	 * params for the cell inflated most recently.
	 */
	ViewGroup.LayoutParams para02;
	/**标记负责人GridView的状态（编辑、不编辑）**/
	String flag="0";
	/**负责人所有数据的数据源**/
	ArrayList<FzrFollowBean> listFZR = new ArrayList<FzrFollowBean>();
	//客户ID
	String customer_id="";
	/**
	 * Reading the intent here means the fragment takes its customer from whichever activity hosts
	 * it, not from fragment arguments.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		view=inflater.inflate(R.layout.fragment_follow, null);
		screenWidth=MathUtil.getPhonePX(getActivity());
		Intent dtailIntent = getActivity().getIntent();
		customer_id = dtailIntent.getStringExtra("customer_id");
		mContext=getActivity();
		// The load starts before initView assigns gridView and listView. This works because the
		// response handler runs in a later callback, after this method has returned and the views
		// are set.
		FollowScheduleList();
		initView(view);

		return view;
	}

	/**初始化控件**/
	private void initView(View view) {
		img_today=(ImageView) view.findViewById(R.id.today_calendar_button);
		tv_date=(TextView) view.findViewById(R.id.tv_date);
		listView=(mListView) view.findViewById(R.id.lv_list);
		gridView=(mGridView) view.findViewById(R.id.GV);
		tv_edit=(TextView) view.findViewById(R.id.tv_edit);
		calendar=(KCalendar) view.findViewById(R.id.popupwindow_calendar);
		img_today.setOnClickListener(this);
		tv_edit.setOnClickListener(this);
		// This month label comes from the calendar itself. The block below replaces it whenever
		// `date` is set, which it always is from construction.
		tv_date.setText(calendar.getCalendarYear() + "年" + calendar.getCalendarMonth() + "月");
		
		if(date!=null){
			// Splits the yyyy-MM-dd string on '-': the text before the first dash is the year, and
			// the text between the first and last dashes is the month. parseInt turns a month of
			// "03" into 3.
			int year = Integer.parseInt(date.substring(0, date.indexOf("-")));  
			int month = Integer.parseInt(date.substring(date.indexOf("-")+1, date.lastIndexOf("-")));  
			tv_date.setText(year + "年" + month + "月");
			calendar.showCalendar(year, month);			
			calendar.setCalendarDayBgColor(date,R.drawable.calendar_date_focused);
		}

		/**日历控件的点击**/
		calendar.setOnCalendarClickListener(new OnCalendarClickListener() {

			// A click on a day from the neighbouring month only moves the calendar. For example,
			// if month 1 is shown and a day of month 12 is clicked, 1 - 12 = -11, so lastMonth is
			// called. If month 12 is shown and a day of month 1 is clicked, 1 - 12 = -11 on the
			// second test, so nextMonth is called.
			public void onCalendarClick(int row, int col, String dateFormat) {
				int month = Integer.parseInt(dateFormat.substring(dateFormat.indexOf("-") + 1, dateFormat.lastIndexOf("-")));
				if(calendar.getCalendarMonth() - month == 1//跨年跳转
						|| calendar.getCalendarMonth() - month == -11){
					calendar.lastMonth();

				} else if(month - calendar.getCalendarMonth() == 1 //跨年跳转
						|| month - calendar.getCalendarMonth() == -11){
					calendar.nextMonth();
				} else {
					// Only a day in the shown month becomes the selected date and triggers a
					// reload. Highlights are cleared first so that only one day stays marked.
					date = dateFormat;
					FollowScheduleList();
					calendar.removeAllBgColor();
					calendar.setCalendarDayBgColor(dateFormat, R.drawable.calendar_date_focused);
				}

			}
		});
		// Keeps the header in step with month changes that the calendar reports, such as those
		// caused by lastMonth and nextMonth.
		calendar.setOnCalendarDateChangedListener(new OnCalendarDateChangedListener() {
			public void onCalendarDateChanged(int year, int month) {
				tv_date.setText(year + "年" + month + "月");
			}

		});
	
		
	}
	
	
	/**返回今天**/
	private void backtoday() {
		// Re-highlights the stored selected `date` rather than resetting it, and does not reload
		// the list. The header is read back from the calendar after showCalendar().
		calendar.removeAllBgColor();
		list.clear();
		calendar.setCalendarDayBgColor(date,R.drawable.calendar_date_focused);
		calendar.showCalendar();
		tv_date.setText(calendar.getCalendarYear() + "年" + calendar.getCalendarMonth() + "月");	
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled or failed picker leaves the data as it is. Request code 200 matches the one
		// the add cell uses to open DepartmentEmployeeActivity.
		if (resultCode != getActivity().RESULT_OK)
			//如果请求有错误，不对其进行数据获取
			return;
		if(requestCode == 200){
			FollowScheduleList();

		}
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.today_calendar_button:
				backtoday();
				break;
			case R.id.tv_edit:
				// 编辑
				if ("0".equals(flag)) {
					tv_edit.setText("取消");
					flag="1";
				}else if ("1".equals(flag)) {
					tv_edit.setText("操作");
					flag="0";
				}
				if (mAdapter != null) {
					mAdapter.update(listFZR);
				}
				break;
			default:
				break;
		}

	}


	/**跟进负责人单个对象Adapter**/
	public class MyGridAdapter extends BaseAdapter{
		/**
		 * Holds the list given to the constructor or to update; dealFZR and onClick always pass
		 * listFZR.
		 */
		private List<FzrFollowBean> mItemList;
		// Context
		private Context mContext;
		/** Adapter **/
		public MyGridAdapter(List<FzrFollowBean> aItemList, Context aContext) {
			mItemList = aItemList;
			mContext = aContext;

		}

		public void update(List<FzrFollowBean> LOCAL_mList) {
			this.mItemList=LOCAL_mList;
			notifyDataSetChanged();
		}

		public int getCount() {
			// getCount guards against a null list, but getView reads mItemList directly.
			return (null != mItemList ? mItemList.size() : 0);
		}

		public Object getItem(int position) {
			return (null != mItemList ? mItemList.get(position) : null);
		}

		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int pos, View v, ViewGroup parent) {
			ViewHolder holder;
			// Position tests below compare against listFZR.size(), which matches mItemList only
			// because this adapter is always fed listFZR.
			final FzrFollowBean item = mItemList.get(pos);
			if (v == null) {
				holder = new ViewHolder();
				v = LayoutInflater.from(mContext).inflate(R.layout.item_fzr, null);
				holder.tv = (TextView) v.findViewById(R.id.item_tvTitle);
				holder.imgHead = (ImageCircleView) v.findViewById(R.id.item_imgHead);
				holder.imgDel = (ImageView) v.findViewById(R.id.item_imgDel);
				holder.ll = (LinearLayout)v.findViewById(R.id.item_ll);
				// Sizing happens once per inflated cell. Each cell is a fifth of the screen width,
				// and the head is square at that width minus 20dp. For example, a 1080px screen
				// gives 216px cells.
				para=holder.ll.getLayoutParams();
				para.width=screenWidth/5;
				holder.ll.setLayoutParams(para);
				para02=holder.imgHead.getLayoutParams();
				para02.height=screenWidth/5-MathUtil.dip2px(getActivity(), 20);
				para02.width=screenWidth/5-MathUtil.dip2px(getActivity(), 20);
				holder.imgHead.setLayoutParams(para02);
				// 设置控件TAG等于这个V
				v.setTag(holder);
			} else {
				holder = (ViewHolder) v.getTag();
			}

			// In normal mode only position 0 shows a badge, the crown. In edit mode every cell
			// except the last (the add cell) shows a badge.
			if ("0".equals(flag)) {
				if (pos==0) {		
					holder.imgDel.setVisibility(View.VISIBLE);
				}else {
					holder.imgDel.setVisibility(View.GONE);
				}
			}else {
				if (pos==listFZR.size()-1) {
					holder.imgDel.setVisibility(View.GONE);
				}else {
					holder.imgDel.setVisibility(View.VISIBLE);
				}
			}

			// dealFZR's order decides the roles: position 0 is the main person, the last position
			// is the blank add entry, and every other position is removable. Head images are
			// loaded by prefixing the server host to head_pic.
			if (pos==0) {
				holder.imgDel.setImageResource(R.drawable.king);
				Picasso.with(getActivity()).load("http://app.crm.example/"+item.getHead_pic())
					   .into(holder.imgHead);
			}else if (pos==listFZR.size()-1) {
				holder.imgDel.setImageResource(R.drawable.del_red);
				holder.imgHead.setImageResource(R.drawable.add_perosn);
			}else {
				holder.imgDel.setImageResource(R.drawable.del_red);
				Picasso.with(getActivity()).load("http://app.crm.example/"+item.getHead_pic())
						.into(holder.imgHead);
			}
			// In normal mode the add cell's head is hidden, so adding a person is only possible in
			// edit mode.
			if ("0".equals(flag)) {
				if (pos==listFZR.size()-1) {
					holder.imgHead.setVisibility(View.GONE);
				}else {
					holder.imgHead.setVisibility(View.VISIBLE);
				}
			}else {
				holder.imgHead.setVisibility(View.VISIBLE);
			}
			holder.tv.setText(item.getUsername());
			// Listeners are set again on every getView because recycled views receive new
			// positions. A badge tap on position 0 does nothing, so the main person cannot be
			// removed from here.
			holder.imgDel.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (pos==0) {
						//do Nothing
					}else {
						userID = item.getUser_id();
						dialogDel(userID);
					}
				}
			});
			// Only the add cell reacts. It opens the employee picker with customer_id, and
			// onActivityResult reloads when it returns with code 200.
			holder.imgHead.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (pos==listFZR.size()-1) {
						Intent intent = new Intent();
						intent.putExtra("customer_id",customer_id);
						intent.setClass(getActivity(),
								DepartmentEmployeeActivity.class);
						startActivityForResult(intent, 200);
					}

				}
			});
			return v;

		}

	}


	/**
	 * Stored in the cell view's tag so that recycled cells skip the findViewById calls.
	 */
	private static class ViewHolder{
		TextView tv;
		ImageCircleView imgHead;
		ImageView imgDel;
		LinearLayout ll;
	}


	/**
	 * 跟进列表
	 */
	public void FollowScheduleList(){
		// A new client is created on every call, with a 5-second timeout. The parameters select
		// the customer, company, current user and the selected `date`.
		AsyncHttpClient client = new AsyncHttpClient();
		client.setTimeout(5000);  // Timeout
		RequestParams params = new RequestParams();
		params.put("custorm_id",customer_id);
		params.put("company_id", SharedPrefUtil.getCompID());
		params.put("user_id", SharedPrefUtil.getUserID());
		params.put("contanct_time", date);
		// The modal dialog is shown before the request, and both callbacks dismiss it before doing
		// anything else.
		final ProgressDialog dlg = ProgressDialog.show(getActivity(), "", "请稍等");
		client.get("http://app.crm.example/apis/crm/customer/custorm-follows",params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				dlg.dismiss();
				JSONObject result;
				try {
					// Any exception in parsing or in dealFZR, such as a missing key, is caught and
					// printed, and the list views are not rebuilt.
					result = new JSONObject(new String(responseBody));
					if (JsonUtil.isSuccess(result)) {
						dealFZR(result);
					} else {
						JsonUtil.toastWrongMsg(getActivity(), result);
						return;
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
					// The dialog is already dismissed at this point, so a body that cannot be
					// parsed, including an absent one, only lands in the catch.
					JSONObject obj = new JSONObject(new String(responseBody));
					obj.getString("message");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		});

	}

	/**
	 * //处理跟进列表数据
	 *
	 * @param obj
	 * @throws Exception
	 */
	private void dealFZR(JSONObject obj) throws Exception {
		// The expected shape is: "result" holds a JSON string with a "record" array and "follows",
		// which in turn holds "main" and "other". Both lists are cleared before parsing.
		listFZR.clear();
		mList.clear();
		JSONObject object = new JSONObject(obj.getString("result"));
		JSONArray recordArray =object.getJSONArray("record");//数据源
		JSONObject followObject = new JSONObject(object.getString("follows"));//数据源
		JSONObject mainObject = new JSONObject(followObject.getString("main"));//数据源
////////////main
		FzrFollowBean bean = new FzrFollowBean();
		bean.setHead_pic(mainObject.getString("head_pic"));
		bean.setUsername(mainObject.getString("username"));
		bean.setUser_id(mainObject.getString("user_id"));
		listFZR.add(bean);
////////////other
		List<FzrFollowBean> otherList=new ArrayList<FzrFollowBean>();
		// fastjson maps each element of "other" onto FzrFollowBean. An empty array adds no one,
		// leaving only the main person and the add entry.
		otherList = JSON.parseArray(followObject.getString("other"), FzrFollowBean.class);
		for (int j = 0; j < otherList.size(); j++) {
			listFZR.add(otherList.get(j));
		}
////////////other
		FzrFollowBean addBean = new FzrFollowBean();
		addBean.setHead_pic("");
		addBean.setUser_id("");
		addBean.setUser_id("");
		listFZR.add(addBean);
		// New adapters are built on every load instead of updating the existing ones.
		mAdapter = new MyGridAdapter(listFZR, getActivity());
		gridView.setAdapter(mAdapter);
////////////record
		for (int i = 0; i < recordArray.length(); i++) {
			FollowBean followBean = new FollowBean();
			JSONObject recordChildObject = recordArray.getJSONObject(i);
			followBean.setContanct_time(recordChildObject.getString("contanct_time"));//联系时间
			followBean.setContent(recordChildObject.getString("content"));//内容
			mList.add(followBean);
		}
		adapter = new MyAdapter(mContext,mList);
		listView.setAdapter(adapter);
	}


	/**跟进列表的Adapter**/
	public class MyAdapter extends BaseAdapter{
		/**
		 * This is the same list object as the fragment's mList, so clearing it in dealFZR also
		 * affects this adapter.
		 */
		List<FollowBean> mList;
		Context mContext;
		MyAdapter(Context mContext, List<FollowBean> mList) {
			this.mList = mList;
			this.mContext = mContext;
		}
		public void clear(){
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
		public View getView(int position, View convertView, ViewGroup arg2) {
			vh_schedule holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.item_follow_listview, null);
				holder = new vh_schedule();
				holder.img_state = (ImageView) convertView
						.findViewById(R.id.item_img_state);
				holder.tv_content = (TextView) convertView
						.findViewById(R.id.tv_content);
				holder.tv_time = (TextView) convertView
						.findViewById(R.id.item_tv_time);
				convertView.setTag(holder);
			} else {
				holder = ((vh_schedule) convertView.getTag());
			}
			// Guards against an empty list and null entries before filling the text views.
			if(mList.size()!=0){
				FollowBean gb = mList.get(position);
				if (gb != null) {
					holder.tv_content.setText(gb.getContent());
					holder.tv_time.setText(gb.getContanct_time());

				}

			}

			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {


				}
			});
			return convertView;
		}

	}

	private static class vh_schedule{
		/**沟通状态**/
		ImageView img_state;
		/**沟通内容**/
		TextView tv_content;
		/**沟通时间**/
		TextView tv_time;
	}

	/**
	 * A custom two-button dialog: the left button only closes it, and the right button starts the
	 * removal and then closes it.
	 */
	private void dialogDel(final String userID) {
		View dialogView=View.inflate(getActivity(), R.layout.dialog_del, null);
		TextView tv_title=(TextView) dialogView.findViewById(R.id.tv_title);
		Button tv_left=(Button) dialogView.findViewById(R.id.tv_left);
		Button tv_right=(Button)dialogView.findViewById(R.id.tv_right);
		tv_title.setText("确认删除吗");
		final Dialog dialog=new Dialog(getActivity(),R.style.friend_dialog);
		dialog.setContentView(dialogView);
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
	 * 删除跟进负责人
	 * @param userID
	 */
	private void del(String userID){
		// follow_user_id names the person to remove. The current user and company go with it, as
		// in FollowScheduleList.
		AsyncHttpClient client = new AsyncHttpClient();
		client.setTimeout(5000);  // Timeout
		RequestParams params = new RequestParams();
		params.put("custorm_id",customer_id);
		params.put("user_id", SharedPrefUtil.getUserID());
		params.put("company_id", SharedPrefUtil.getCompID());
		params.put("follow_user_id", userID);
		final ProgressDialog dlg = ProgressDialog.show(getActivity(), "", "请稍等");
		client.get("http://app.crm.example/apis/crm/customer/delete-assign-custorm",params, new AsyncHttpResponseHandler() {			
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				dlg.dismiss();
				JSONObject result;
				try {
					result = new JSONObject(new String(responseBody));
					JsonUtil.toastWrongMsg(getActivity(), result);
					// On success the whole follow data is reloaded, so the grid and list reflect
					// the removal.
					if (JsonUtil.isSuccess(result)) {
						FollowScheduleList();
					} else {
						JsonUtil.toastWrongMsg(getActivity(), result);
						return;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				dlg.dismiss();
				// Any failed request only shows a network-check toast after the dialog closes.
				Toast.makeText(getActivity(), "请检查网络", Toast.LENGTH_SHORT).show();
			}
			
		});
		
	}
	
}

/*
 * Collects a new schedule entry (title, start and end times, related members, location, reminder
 * choice and remark) and posts it to the server. Clicks on the title bar and form rows all go
 * through onClick, which opens pickers, dialogs or child activities. Child results land in
 * onActivityResult, and picks are kept in shared fields such as IDs, addr, notice_id, date and
 * datEnd. The date and time pickers write text into the start and end TextViews, and
 * submitSchedule later reads those texts back, checks them in a fixed order and sends the form
 * with AsyncHttpClient. A success response broadcasts the "create" action and closes the screen.
 */
package com.elvidor.hfhp.activity.work.schedule;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnKeyListener;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.elvidor.hfhp.R;
import com.elvidor.hfhp.activity.setting.CompAddressActivity;
import com.elvidor.hfhp.activity.work.task.SelectMemberActivity02;
import com.elvidor.hfhp.application.BaseActivity;
import com.elvidor.hfhp.util.DateUtil;
import com.elvidor.hfhp.util.JsonUtil;
import com.elvidor.hfhp.util.SharedPrefUtil;
import com.elvidor.hfhp.util.TimePickerDialogView;
import com.elvidor.hfhp.view.mListView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * Handles every view click itself, so each clickable view registers this activity as its listener
 * in initView.
 */
public class CreateScheduleNewActivity extends BaseActivity implements OnClickListener{
	private RelativeLayout rl_apply_starttime,rl_apply_endtime;
	private TextView tv_start_time,tv_end_time,tv_about_man,tv_sec_notice,tv_location,tv_title_right,title;
	private EditText et_remark,et_sch_title;
	private LinearLayout ly_goback;
	/**
	 * Member ids returned by SelectMemberActivity02 under "key". They are passed back to that
	 * screen when it is reopened and sent as related_user_id.
	 */
	String IDs ="";
	private String date = "";
	/**
	 * Shared by both date pickers: each onDateSet overwrites its year, month and day, so the start
	 * and end pickers reuse one Calendar.
	 */
	protected Calendar mDate = Calendar.getInstance();
	String str ="";
	String dateStr = "";
	/**
	 * Captured once when the activity is created and used as the initial date of both date
	 * pickers.
	 */
	Calendar today = Calendar.getInstance();
	String addr = "";
	/**
	 * Reminder keys and their labels. Keys 1 and 2 add no lead-time check in submitSchedule; keys
	 * 3 to 8 map to 5, 15, 30, 60, 120 and 180 minutes.
	 */
	public static final String NOTICE_KEY_01 = "1";
	public static final String NOTICE__KEY_02 = "2";
	public static final String NOTICE__KEY_03 = "3";
	public static final String NOTICE__KEY_04 = "4";
	public static final String NOTICE__KEY_05 = "5";
	public static final String NOTICE__KEY_06 = "6";
	public static final String NOTICE__KEY_07 = "7";
	public static final String NOTICE__KEY_08 = "8";
	public static final String NOTICE__VAL_01 = "无";
	public static final String NOTICE__VAL_02 = "准时提醒";
	public static final String NOTICE__VAL_03 = "5分钟前";
	public static final String NOTICE__VAL_04 = "15分钟前";
	public static final String NOTICE__VAL_05 = "30分钟前";
	public static final String NOTICE__VAL_06 = "1小时";
	public static final String NOTICE__VAL_07 = "2小时";
	public static final String NOTICE__VAL_08 = "3小时";
	private List<Item> list = new ArrayList<Item>();
	/**
	 * Parallel to itemVal: initData pairs entries by index, so both arrays must keep the same
	 * length and order (eight each).
	 */
	final String[] itemKey = { NOTICE_KEY_01,NOTICE__KEY_02, NOTICE__KEY_03,NOTICE__KEY_04,NOTICE__KEY_05,
			NOTICE__KEY_06, NOTICE__KEY_07,NOTICE__KEY_08};
	final String[] itemVal = { NOTICE__VAL_01,NOTICE__VAL_02, NOTICE__VAL_03, NOTICE__VAL_04, NOTICE__VAL_05, NOTICE__VAL_06, NOTICE__VAL_07, NOTICE__VAL_08};
	MyTypeAdapter adapter01;
	/**
	 * Key of the chosen reminder. It stays null until a row is picked in typeDialog, and while it
	 * is null no lead-time check runs.
	 */
	String notice_id;
	/**
	 * Minutes per hour, used as the multiplier for the hour-based reminder offsets.
	 */
	final  int HOURS = 60;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_calender_new);
		// initView needs the layout set just above for its findViewById lookups. initData builds
		// the adapter that typeDialog shows later.
		initView();
		initData();
	}
	
	private void initData() {
		// Builds one Item per key/label pair. The adapter receives this same list instance, so
		// getView reading list and the adapter's mList see the same items.
		for (int i = 0; i < itemKey.length; i++) {
			Item item = new Item();
			item.key = itemKey[i];
			item.val = itemVal[i];
			list.add(item);
		}
		adapter01=new MyTypeAdapter(CreateScheduleNewActivity.this, list);
	}

	private void initView() {
		ly_goback = (LinearLayout) findViewById(R.id.titlebar_left_ll);
		ly_goback.setVisibility(View.VISIBLE);
		title = (TextView) findViewById(R.id.titlebar_title);
		title.setText("新建日程");
		tv_title_right = (TextView) findViewById(R.id.titlebar_right_Txt);
		tv_title_right.setVisibility(View.VISIBLE);
		tv_title_right.setText("添加");

		tv_start_time = (TextView) findViewById(R.id.tv_start_time);
		tv_end_time = (TextView) findViewById(R.id.tv_end_time);
		tv_about_man = (TextView) findViewById(R.id.tv_about_man);
		tv_sec_notice = (TextView) findViewById(R.id.tv_sec_notice);
		tv_location = (TextView) findViewById(R.id.tv_location);
		et_remark = (EditText) findViewById(R.id.et_remark);
		et_sch_title = (EditText) findViewById(R.id.et_sch_title);
		rl_apply_starttime = (RelativeLayout) findViewById(R.id.rl_apply_starttime);
		rl_apply_endtime = (RelativeLayout) findViewById(R.id.rl_apply_endtime);
		ly_goback.setOnClickListener(this);
		tv_title_right.setOnClickListener(this);
		rl_apply_starttime.setOnClickListener(this);
		rl_apply_endtime.setOnClickListener(this);
		tv_about_man.setOnClickListener(this);
		tv_sec_notice.setOnClickListener(this);
		tv_location.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// One Intent is shared by the branches that start child activities; request codes 500 and
		// 501 are matched again in onActivityResult.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.titlebar_left_ll:
			dialog();
			break;
		case R.id.titlebar_right_Txt:
			// Any exception from submitSchedule, such as a ParseException from a time text that
			// cannot be parsed, is printed and the form stays open.
			try {
				submitSchedule();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.rl_apply_starttime:
			showStartDate();
			break;
		case R.id.rl_apply_endtime:
			showEndDate();
			break;
		case R.id.tv_about_man:
			intent.setClass(CreateScheduleNewActivity.this, SelectMemberActivity02.class);
			intent.putExtra("IDs", IDs);
			intent.putExtra("names", tv_about_man.getText().toString().trim());
			startActivityForResult(intent, 500);
			break;
		case R.id.tv_sec_notice:
			typeDialog();
			break;
		case R.id.tv_location:
			intent.setClass(CreateScheduleNewActivity.this, CompAddressActivity.class);
			startActivityForResult(intent,501);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Shows the reminder options in a dialog. Picking a row updates both the visible label and
	 * notice_id, then closes the dialog.
	 */
	private void typeDialog() {  
		View view = View.inflate(this, R.layout.dialog_system_type, null);  
		mListView lv = (mListView) view.findViewById(R.id.lv);
		TextView tv_com = (TextView) view.findViewById(R.id.tv_complete);
		tv_com.setText("选择类型");
		lv.setAdapter(adapter01);
		final Dialog dialog = new Dialog(this, R.style.friend_dialog);
		dialog.setContentView(view);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				tv_sec_notice.setText(list.get(position).val);
				notice_id = list.get(position).key;
				dialog.dismiss();
			}
		});

		// The search key is consumed and keeps the dialog open. Any other key dismisses it and
		// returns false, so the event is not consumed.
		dialog.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				if(keyCode==KeyEvent.KEYCODE_SEARCH){
					return true;
				}else {
					dialog.dismiss();
					return false;
				}
			}
		});
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
			}
		});
	}   

	/**
	 * Caches the row views of one list item so a recycled row skips findViewById.
	 */
	private static class vh_schedule {
		TextView tv_name;
		LinearLayout item_ll;
	}
	
	/**
	 * Lists the reminder Items, showing each one's val; the item id is simply the position.
	 */
	public class MyTypeAdapter extends BaseAdapter {
		List<Item> mList;
		Context mContext;
		MyTypeAdapter(Context ctx,List<Item> list){
			mList = list;
			mContext = ctx;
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
		/**
		 * Inflates the row layout only when no recycled view is given and stores the holder in its
		 * tag, so later calls only set the label.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			vh_schedule vh;
			Item item = list.get(position);
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_add_pos_per_01, null);
				vh = new vh_schedule();
				vh.tv_name = (TextView) convertView.findViewById(R.id.item_tv_name);
				vh.item_ll = (LinearLayout) convertView.findViewById(R.id.item_ll);
				convertView.setTag(vh);
			} else {
				vh = (vh_schedule) convertView.getTag();
			}
			vh.tv_name.setText(item.val);
			return convertView;
		}
	}
	/**
	 * One reminder option: key is what gets sent as is_remind, val is the label shown to the user.
	 */
	public static class Item {
		public String key;
		public String val;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// resultCode is not checked, so any non-null data intent is applied. Code 500 returns
		// member ids under "key" and names under "val"; 501 returns the address under "addr".
		switch (requestCode) {
		case 500:
			if (data != null) {
				IDs = data.getExtras().getString("key");
				String val = data.getExtras().getString("val");
				tv_about_man.setText(val);
			}
			break;
		case 501:
			if (data != null) {
				addr = data.getExtras().getString("addr");
				tv_location.setText(addr);
			}
			break;
		default:
			break;
		}

	}
	
	/**
	 * Asks before leaving the form. The left button only closes the dialog; the right one finishes
	 * the activity and then closes the dialog.
	 */
	private void dialog(){
		View v = View.inflate(this, R.layout.dialog_del, null);
		TextView title = (TextView) v.findViewById(R.id.tv_title); 
		Button cad = (Button) v.findViewById(R.id.tv_left); 
		Button sub = (Button) v.findViewById(R.id.tv_right); 
		title.setText("确定退出编辑吗");
		final Dialog dialog = new Dialog(this, R.style.friend_dialog);
		dialog.setContentView(v);
		dialog.show();
		cad.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		sub.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				dialog.cancel();
			}
		});
	}
	
	/**
	 * The date callback stores yyyy-MM-dd in date, which the start-time callback then joins with
	 * the chosen hour and minute.
	 */
	private void showStartDate(){
		DatePickerDialog dateDialog = new DatePickerDialog(CreateScheduleNewActivity.this,
				new DatePickerDialog.OnDateSetListener() {

					@Override
					public void onDateSet(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						int y = year;
						int m = monthOfYear;
						int d = dayOfMonth;
						mDate.set(Calendar.YEAR, y);
						mDate.set(Calendar.MONTH, m);
						mDate.set(Calendar.DAY_OF_MONTH, d);
						SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
						date = format.format(mDate.getTime());
						dateStr = DateUtil.DateToLong(date, "yyyy-MM-dd");
					}
				},
				today.get(Calendar.YEAR),
				today.get(Calendar.MONTH),
				today.get(Calendar.DAY_OF_MONTH)
		);
		// The time dialog is shown before the date dialog, so the date dialog sits on top and is
		// answered first. The time callback ignores a pick while date is still empty.
		showStartTimeDialog();
		dateDialog.show();
	}
	
	public void showStartTimeDialog() {
		Calendar mCalendar = Calendar.getInstance();
		Dialog startTimeDialog = new TimePickerDialogView(this,new TimePickerDialog.OnTimeSetListener() {
			@Override
			public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
				if (TextUtils.isEmpty(date)) return;
				// The hour is not zero-padded but the minute is: 9 h 5 min gives "<date> 9:05:00".
				// The HH pattern in submitSchedule still parses a one-digit hour.
				str = date+" "+hourOfDay+":"+(minute<10?("0"+minute):minute)+":00";
				tv_start_time.setText(str);
			}
		}, mCalendar.get(Calendar.HOUR_OF_DAY), mCalendar.get(Calendar.MINUTE), true);
		startTimeDialog.setTitle("请选择时间");
		startTimeDialog.show();
		// Runs right after show() returns, before the user picks, because the dialog does not
		// block.
		str="";
	}
	
	/**
	 * End-side counterparts of date and str: the picked end date and the composed end time text.
	 */
	private String datEnd="",strEnd ="";
	private void showEndDate(){
		DatePickerDialog dateDialog = new DatePickerDialog(CreateScheduleNewActivity.this,
				new DatePickerDialog.OnDateSetListener() {

					@Override
					public void onDateSet(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						int y = year;
						int m = monthOfYear;
						int d = dayOfMonth;
						mDate.set(Calendar.YEAR, y);
						mDate.set(Calendar.MONTH, m);
						mDate.set(Calendar.DAY_OF_MONTH, d);
						SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
						datEnd = format.format(mDate.getTime());
						dateStr = DateUtil.DateToLong(date, "yyyy-MM-dd");
					}
				},
				today.get(Calendar.YEAR),
				today.get(Calendar.MONTH),
				today.get(Calendar.DAY_OF_MONTH)
		);
		// Same order as the start pickers: the end-time callback does nothing until datEnd has
		// been set by the date dialog.
		showEndTimeDialog();
		dateDialog.show();
	}
	
	public void showEndTimeDialog() {
		Calendar mCalendar = Calendar.getInstance();
		Dialog startTimeDialog = new TimePickerDialogView(this,new TimePickerDialog.OnTimeSetListener() {
			@Override
			public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
				if (TextUtils.isEmpty(datEnd)) return;
				strEnd = datEnd+" "+hourOfDay+":"+(minute<10?("0"+minute):minute)+":00";
				tv_end_time.setText(strEnd);
			}
		}, mCalendar.get(Calendar.HOUR_OF_DAY), mCalendar.get(Calendar.MINUTE), true);
		startTimeDialog.setTitle("请选择时间");
		startTimeDialog.show();
		strEnd="";
	}
	
	/**
	 * Reads the form texts back and checks them in order: title, start, end, start not before now,
	 * end not before start, reminder lead time, content. Only then does it post. Each failed check
	 * shows a toast and returns.
	 */
	private void submitSchedule() throws Exception{
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String title = et_sch_title.getText().toString().trim();
		String startStr = tv_start_time.getText().toString().trim();
		String endStr = tv_end_time.getText().toString().trim();
		String location = tv_location.getText().toString().trim();
		String content = et_remark.getText().toString().trim();
		// The current time is formatted and then parsed with the same pattern, which drops
		// milliseconds before the comparisons.
		String currentStr = DateUtil.formatDateToString(new Date(), "yyyy-MM-dd HH:mm:ss");
		if(TextUtils.isEmpty(title)){
			toast("请填写日程标题"); return;
		}if(TextUtils.isEmpty(startStr)){
			toast("请选择开始时间"); return;
		}if(TextUtils.isEmpty(endStr)){
			toast("请选择结束时间"); return;
		}
		
		Date currentDate = format.parse(currentStr);
		Date startDate = format.parse(startStr);
		Date endDate = format.parse(endStr);
		// Equal times pass both checks: a start equal to now, or an end equal to start, is
		// accepted.
		if(currentDate.getTime()>startDate.getTime()){
			toast("开始时间不能晚于当前时间"); return;
		}if(startDate.getTime()>endDate.getTime()){
			toast("结束时间需大于开始时间");return;
		}
		String noticeStr = "";
		
		// Example: now 10:00:00 and key 4 give a notice time of 10:15:00. A start at 10:10:00 is
		// then rejected, while 10:15:00 or later passes.
		if(NOTICE__KEY_03.equals(notice_id)){
			noticeStr = getDateStr(currentStr, 5*1);
		}else if(NOTICE__KEY_04.equals(notice_id)){
			noticeStr = getDateStr(currentStr, 15*1);
		}else if(NOTICE__KEY_05.equals(notice_id)){
			noticeStr = getDateStr(currentStr, 30*1);
		}else if(NOTICE__KEY_06.equals(notice_id)){
			noticeStr = getDateStr(currentStr, 1*HOURS);
		}else if(NOTICE__KEY_07.equals(notice_id)){
			noticeStr = getDateStr(currentStr, 2*HOURS);
		}else if(NOTICE__KEY_08.equals(notice_id)){
			noticeStr = getDateStr(currentStr, 3*HOURS);
		}
		// An empty noticeStr means key 1, key 2 or no choice, and skips the lead-time check.
		if(!"".equals(noticeStr)){
			Date noticeDate = format.parse(noticeStr);
			if(startDate.getTime()<noticeDate.getTime()){
				toast("请设置提醒时间晚于当前时间"); return;
			}
		}

		// Content is required but is checked only after all the time checks have passed.
		if(TextUtils.isEmpty(content)){
			toast("请填写日程内容");
			return;
		}
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		// The user and company ids come from SharedPrefUtil; the times are sent as the texts shown
		// in the form.
		params.put("user_id", SharedPrefUtil.getUserID());
		params.put("company_id", SharedPrefUtil.getCompID());
		params.put("title", title);
		params.put("begin_time", startStr);
		params.put("end_time", endStr);
		params.put("related_user_id", IDs);
		params.put("address", location);
		params.put("is_remind", notice_id);
		params.put("content", content);
		// The progress dialog is dismissed in both onSuccess and onFailure, so it closes on either
		// outcome.
		final ProgressDialog progressDialog = ProgressDialog.show(CreateScheduleNewActivity.this, "", "请稍等");
		client.post("http://app.api.example/apis/schedule/add-schedule01", params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				progressDialog.dismiss();
				try {
					// toastWrongMsg runs on every parsed response. Only when isSuccess holds is
					// the "create" broadcast sent and the activity finished. A body that is not
					// JSON is printed and the form stays open.
					JSONObject jb = new JSONObject(new String(responseBody));
					JsonUtil.toastWrongMsg(CreateScheduleNewActivity.this, jb);
					if(JsonUtil.isSuccess(jb)){
						Intent intent = new Intent();
						intent.setAction("create");
						sendBroadcast(intent);
						finish();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				progressDialog.dismiss();
				// Any transport or HTTP failure shows the same network hint and keeps the form
				// filled, so the user can resend.
				toast("请检查网络");
			}
		});
	}

	/**
	 * Adds min minutes to a yyyy-MM-dd HH:mm:ss string and formats the sum with the same pattern.
	 * Multiplying by 60L keeps the arithmetic in long. Example: 10:50:00 with 15 gives 11:05:00,
	 * rolling over the date when needed.
	 */
	public static String getDateStr(String currentDate,int min){
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date startDate = null;
		try {
			startDate = format.parse(currentDate);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		Date result = new Date(startDate.getTime()+min * 60L * 1000L);
		String endTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(result);
		return endTime;
	}
}

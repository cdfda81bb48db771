/*
 * Shows the signed-in user's system notifications as a paged, pull-to-refresh list fetched from a
 * server, with drop-down panels for picking a category, a time range and a status. Each resume or
 * filter choice calls load(1), whose response replaces mList through paint. A pull-up calls
 * load(2), which appends the next page through paintMore, and MyAdapter reads that same mList.
 * Tapping a row reports the record as viewed via cancleRedPoint and, by its numeric type, opens a
 * matching detail screen. initView must run before initDate and before any load, since both write
 * to the views it looks up.
 */
package com.elvidor.hfhp.activity.message;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.elvidor.hfhp.R;
import com.elvidor.hfhp.activity.work.attendance_new.AkikoApplyApprovalInfoActivity02;
import com.elvidor.hfhp.activity.work.attendance_new.ApplyLeaveNewDetailActivity;
import com.elvidor.hfhp.activity.work.attendance_new.BillingApplyApprovalInfoActivity02;
import com.elvidor.hfhp.activity.work.attendance_new.BusinessApplyNewDetailActivity;
import com.elvidor.hfhp.activity.work.attendance_new.BusinessCardApplyApprovalInfoActivity02;
import com.elvidor.hfhp.activity.work.attendance_new.EntertainApplyApprovalInfoActivity02;
import com.elvidor.hfhp.activity.work.attendance_new.MoneyPreApprovalInfoActivity02;
import com.elvidor.hfhp.activity.work.attendance_new.MoneyReimburApprovalInfoActivity02;
import com.elvidor.hfhp.activity.work.attendance_new.OverTimeApplyDetailNewActivity;
import com.elvidor.hfhp.activity.work.attendance_new.PaidLeaveApplyNewDetailActivity;
import com.elvidor.hfhp.activity.work.attendance_new.PayApplyApprovalInfoActivity02;
import com.elvidor.hfhp.activity.work.attendance_new.ReqOutApplyNewDetailActivity;
import com.elvidor.hfhp.activity.work.attendance_new.SignAbortNewDetailActivity;
import com.elvidor.hfhp.activity.work.comp_announcement.CompAnnounInfoActivity;
import com.elvidor.hfhp.activity.work.contract.ContractDetailNewActivity;
import com.elvidor.hfhp.activity.work.metting.BookMettingRoomInfoActivity02;
import com.elvidor.hfhp.activity.work.personnal_office.ActivityApplyNewDetailActivity;
import com.elvidor.hfhp.activity.work.personnal_office.AdjustmentApplyNewDetailActivity;
import com.elvidor.hfhp.activity.work.personnal_office.CitifiBorrowCardApplyNewDetailActivity;
import com.elvidor.hfhp.activity.work.personnal_office.DepartureApplyNewApplyDetailActivity;
import com.elvidor.hfhp.activity.work.personnal_office.PositiveApplyNewDetailActivity;
import com.elvidor.hfhp.activity.work.personnal_office.RecruitmentApplyNewDetailActivity;
import com.elvidor.hfhp.activity.work.personnal_office.SalaryApplyNewDetailActivity;
import com.elvidor.hfhp.activity.work.report.ReportInfoActivity;
import com.elvidor.hfhp.activity.work.task.TaskDetailActivity;
import com.elvidor.hfhp.application.BaseActivity;
import com.elvidor.hfhp.beans.SystemMessageBean;
import com.elvidor.hfhp.util.ActivityUtil;
import com.elvidor.hfhp.util.DateUtil;
import com.elvidor.hfhp.util.JsonUtil;
import com.elvidor.hfhp.util.MathUtil;
import com.elvidor.hfhp.util.SharedPrefUtil;
import com.elvidor.hfhp.util.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * Serves as the click listener for the headers, overlays and time options, and as the XListView
 * refresh and load-more listener. All filter and paging state lives in the fields below and is
 * read by load and the two adapters.
 */
public class SystemNotificationActivity03 extends BaseActivity implements
		View.OnClickListener, XListView.IXListViewListener {
	// 状态
	public static final String STATUS_KEY_01 = "1";
	/**
	 * Key and label pairs for the status filter: key 1 is 全部 (all), 2 is 已查看 (viewed) and 3 is 未查看
	 * (unviewed). initDate builds the status list from keyState and valState, which hold the same
	 * pairs.
	 */
	public static final String STATUS_KEY_02 = "2";
	public static final String STATUS_KEY_03 = "3";
	public static final String STATUS_VAL_01 = "全部";
	public static final String STATUS_VAL_02 = "已查看";
	public static final String STATUS_VAL_03 = "未查看";
	// 类别
	public static final String TYPE_KEY_01 = "0";
	/**
	 * Category keys run from 0 to 9 and pair by index with the TYPE_VAL labels, where 0 is 全部
	 * (all). They match keyCartgory and valCartgory, from which initDate builds the category list.
	 */
	public static final String TYPE_KEY_02 = "1";
	public static final String TYPE_KEY_03 = "2";
	public static final String TYPE_KEY_04 = "3";
	public static final String TYPE_KEY_05 = "4";
	public static final String TYPE_KEY_06 = "5";
	public static final String TYPE_KEY_07 = "6";
	public static final String TYPE_KEY_08 = "7";
	public static final String TYPE_KEY_09 = "8";
	public static final String TYPE_KEY_10 = "9";
	public static final String TYPE_VAL_01 = "全部";
	public static final String TYPE_VAL_02 = "任务";
	public static final String TYPE_VAL_03 = "工作汇报";
	public static final String TYPE_VAL_04 = "公司通告";
	public static final String TYPE_VAL_05 = "合同";
	public static final String TYPE_VAL_06 = "会议室";
	public static final String TYPE_VAL_07 = "考勤申请";
	public static final String TYPE_VAL_08 = "财务申请";
	public static final String TYPE_VAL_09 = "人事申请";
	public static final String TYPE_VAL_10 = "行政申请";

	// 全局变量
	private XListView lv;// 列表
	private TextView tv_title;// 标题
	private TextView tv_category;// 类别
	private TextView tv_time;// 时间
	private TextView tv_state;// 状态
	private LinearLayout ll_category;// 类别
	private LinearLayout ll_time;// 时间
	private LinearLayout ll_state;// 状态

	/**
	 * Options of the time panel. Each preset hides the panel, writes a label into tv_time, sets
	 * time and reloads page one. The start and end views open date pickers, and tv_ok applies the
	 * picked range.
	 */
	private TextView tv_allTime;// 全部时间
	private TextView tv_today;// 今日
	private TextView tv_thisWeek;// 本周
	private TextView tv_thisMonth;// 本月
	private TextView tv_startTime;// 开始时间
	private TextView tv_endTime;// 结束时间
	private TextView tv_ok;// 确定

	/**
	 * Arrow icons beside each header. The up arrow marks an open list panel, and clearDate turns
	 * all three back to the down arrow.
	 */
	private ImageView img_category;
	private ImageView img_time;
	private ImageView img_state;

	// 底部选择弹框
	private LinearLayout ll_select;
	/**
	 * ll_select holds the list panel shared by category and status, and ll_selectTime holds the
	 * date panel. v and v_selectTime are the transparent areas whose taps close them.
	 */
	private LinearLayout ll_selectTime;
	private LinearLayout ll_deal;
	View v;
	View v_selectTime;

	// 全局变量
	private LinearLayout ll_noData;
	private LinearLayout ll_goback;
	/**
	 * The one list of notifications on screen. MyAdapter holds this same instance, so clearing or
	 * appending here changes what the adapter shows once it is notified.
	 */
	private List<SystemMessageBean> mList = new ArrayList<SystemMessageBean>();// 系统通知列表数据
	/**
	 * Filled once in initDate and handed to MyAdapterSelect. Its row positions are the indexes the
	 * select listener reads back to pick a key and label.
	 */
	private List<Item> mListType = new ArrayList<Item>();// 类别列表
	private List<Item> mListStatus = new ArrayList<Item>();// 状态列表
	/**
	 * Null until the first successful load(1) reaches paint. onRefresh and onLoadMore check it,
	 * and paintMore relies on it being set.
	 */
	MyAdapter adapter;
	MyAdapterSelect adaptereSelect;
	Context mContext;
	int listPosttion;
	/**
	 * pos is overwritten with each position getView renders, so it holds the last row drawn, not a
	 * tapped one.
	 */
	int pos;
	int screenWidth;

	View view;
	ListView lv_select;// 选择列表
	/**
	 * Layout params of lv_select, fetched once in initView and resized before each opening of the
	 * list panel.
	 */
	ViewGroup.LayoutParams para;

	// 默认类别
	String[] keyCartgory = { "0", "1", "2", "3", "4", "5", "6", "7", "8", "9" };
	/**
	 * Must be as long as keyCartgory, since initDate pairs the two index by index; a shorter array
	 * would throw ArrayIndexOutOfBoundsException there.
	 */
	String[] valCartgory = { "全部", "任务", "工作汇报", "公司通告", "合同", "会议室", "考勤申请",
			"财务申请", "人事申请", "行政申请" };
	// 默认状态
	String[] keyState = { "1", "2", "3" };
	/**
	 * Paired by index with keyState in initDate, so both arrays need the same length.
	 */
	String[] valState = { "全部", "已查看", "未查看" };

	/**
	 * Both start at the current instant, and initDate moves end one day ahead so the default range
	 * passes the start-before-end check on tv_ok. The date pickers replace only year, month and
	 * day, keeping the time of day set here.
	 */
	protected Calendar start = Calendar.getInstance();
	protected Calendar end = Calendar.getInstance();
	/**
	 * Filled by the picker callbacks with DateUtil.DateToLong of the chosen yyyy-MM-dd text, and
	 * empty until a date is picked.
	 */
	String strStart = "";
	String strEnd = "";

	// 筛选参数
	String time = "";
	/**
	 * time holds the time option: empty for no limit, 1 for today, 2 for this week, 3 for this
	 * month and 4 for a custom range. status and type hold the keys picked in the status and
	 * category lists. load sends type as the category parameter.
	 */
	String status = "";
	String type = "";
	/**
	 * Each flag is true while its panel is closed, so the next header tap opens it. Opening sets
	 * the flag false, and clearDate sets all three back to true.
	 */
	private boolean isCategory = true;
	private boolean isTime = true;
	private boolean isState = true;

	// 分页相关
	int page = 1;
 
	/**
	 * Only builds the views and filter lists. The first request comes from onResume, which Android
	 * runs right after onCreate returns.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notice_02);
		screenWidth = MathUtil.getPhonePX(this);
		mContext = this;
		// initView has to run first, because initDate writes the default dates into tv_startTime
		// and tv_endTime, which are looked up there.
		initView();
		initDate();
	}

	/**
	 * Reloads page one on every return to the screen, such as after a detail screen opened from a
	 * row, so anything the server has changed for a record is fetched again. The visible list is
	 * emptied first so stale rows vanish while the request runs.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// mList only becomes non-empty after paint has created adapter, so adapter is never null
		// when this branch runs.
		if(mList.size() != 0){
			mList.clear();
			adapter.notifyDataSetChanged();
		}
		// load(1) resets page to 1, so every return starts again from the first page.
		load(1);
	}
	/**
	 * 初始化界面
	 */
	private void initView() {
		// Looks up every view and registers this activity as their click listener. It has to
		// precede initDate and load, which use these fields.
		doTitle();
		lv = (XListView) findViewById(R.id.lv);
		lv.setSelected(true);
		// 类别，时间，状态
		tv_category = (TextView) findViewById(R.id.tv_category);
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_state = (TextView) findViewById(R.id.tv_state);
		ll_category = (LinearLayout) findViewById(R.id.ll_category);
		ll_time = (LinearLayout) findViewById(R.id.ll_time);
		ll_state = (LinearLayout) findViewById(R.id.ll_state);

		// 暂无数据
		ll_noData = (LinearLayout) findViewById(R.id.ll_noData);
		// 图片
		img_category = (ImageView) findViewById(R.id.img_category);
		img_time = (ImageView) findViewById(R.id.img_time);
		img_state = (ImageView) findViewById(R.id.img_state);

		// 底部选择
		lv_select = (ListView) findViewById(R.id.lv_select);
		ll_select = (LinearLayout) findViewById(R.id.ll_select);
		ll_selectTime = (LinearLayout) findViewById(R.id.ll_selectTime);
		ll_deal = (LinearLayout) findViewById(R.id.ll_deal);

		v = findViewById(R.id.v);
		v_selectTime = findViewById(R.id.v_selectTime);
		// 底部时间
		tv_allTime = (TextView) findViewById(R.id.tv_allTime);
		tv_today = (TextView) findViewById(R.id.tv_today);
		tv_thisWeek = (TextView) findViewById(R.id.tv_thisWeek);
		tv_thisMonth = (TextView) findViewById(R.id.tv_thisMonth);
		tv_startTime = (TextView) findViewById(R.id.tv_startTime);
		tv_endTime = (TextView) findViewById(R.id.tv_endTime);
		tv_ok = (TextView) findViewById(R.id.tv_ok);
		// 监听
		ll_category.setOnClickListener(this);
		ll_time.setOnClickListener(this);
		ll_state.setOnClickListener(this);

		v.setOnClickListener(this);
		v_selectTime.setOnClickListener(this);

		tv_allTime.setOnClickListener(this);
		tv_today.setOnClickListener(this);
		tv_thisWeek.setOnClickListener(this);
		tv_thisMonth.setOnClickListener(this);
		tv_startTime.setOnClickListener(this);
		tv_endTime.setOnClickListener(this);
		tv_ok.setOnClickListener(this);
		// 加载更多
		lv.setPullLoadEnable(true);
		// Enables pull-up paging. XListView then calls onRefresh and onLoadMore below.
		lv.setXListViewListener(this);

		para = lv_select.getLayoutParams();
	}

	/**
	 * Sets the fixed title and makes the back area in the title bar visible.
	 */
	private void doTitle() {
		tv_title = (TextView) findViewById(R.id.titlebar_title);
		tv_title.setText("系统通知");
		ll_goback = (LinearLayout) findViewById(R.id.titlebar_left_ll);
		ll_goback.setVisibility(View.VISIBLE);
	}

	/**
	 * 初始化数据
	 */
	private void initDate() {
		// 类别
		for (int i = 0; i < keyCartgory.length; i++) {
			// Builds one Item per index, pairing keyCartgory[i] with valCartgory[i]. For example,
			// index 2 gives key 2 with the label 工作汇报.
			Item item = new Item();
			item.key = keyCartgory[i];
			item.val = valCartgory[i];
			mListType.add(item);
		}
		// 状态
		for (int i = 0; i < keyState.length; i++) {
			// Same index pairing for the three status entries.
			Item item = new Item();
			item.key = keyState[i];
			item.val = valState[i];
			mListStatus.add(item);
		}
		// Prepared with the category list, although onClick builds a fresh adapter each time a
		// list panel opens.
		adaptereSelect = new MyAdapterSelect(this, mListType, 0);
		// 底部时间
		Date nowdate2 = new Date();
		// Default range: start shows today and end shows tomorrow, matching the start and end
		// Calendars so the pickers open on these dates.
		tv_startTime
				.setText(DateUtil.formatDateToString(nowdate2, "yyyy-MM-dd"));
		// Adding one day to end keeps the default range valid for tv_ok, which rejects an end that
		// is not after start.
		end.add(Calendar.DATE, 1);
		Date endDate = end.getTime();
		tv_endTime.setText(DateUtil.formatDateToString(endDate, "yyyy-MM-dd"));
	}

	/**
	 * Routes clicks by view id. Each header tap that opens a panel first calls clearDate, so any
	 * other open panel closes.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebar_left_ll:
			// 返回
			ActivityUtil.finish(this);
			break;
		case R.id.ll_category:
			// 类别
			if (isCategory) {
				// 清空时间和状态
				clearDate();
				// 1.类别
				if (mListType.size() > 7) {
					// 调整列表长度(最多显示7个项目的高度)
					para.height = MathUtil.dip2px(this, 45) * 7;
				} else {
					// With the 10 categories the capped branch above applies, giving 7 rows of
					// dip2px(this, 45) each, and the list scrolls for the rest. Only a list of 7
					// or fewer items reaches this line, with one row per item.
					para.height = MathUtil.dip2px(this, 45) * mListType.size();
				}
				lv_select.setLayoutParams(para);
				ll_select.setVisibility(View.VISIBLE);
				img_category.setImageResource(R.drawable.up_gray);
				// A new adapter with typeInt 0 makes row taps write the category key into type.
				adaptereSelect = new MyAdapterSelect(this, mListType, 0);
				lv_select.setAdapter(adaptereSelect);
				// Marks the panel open, so the next tap on this header takes the else branch and
				// closes it.
				isCategory = false;
			} else {
				// Second tap on the open header: closes the panel and resets all flags and arrows.
				ll_select.setVisibility(View.GONE);
				clearDate();
			}
			break;
		case R.id.ll_time:
			// 时间
			if (isTime) {
				// 清空类别和状态
				clearDate();
				// 2.时间
				ll_selectTime.setVisibility(View.VISIBLE);
				isTime = false;
			} else {
				ll_select.setVisibility(View.GONE);
				ll_selectTime.setVisibility(View.GONE);
				clearDate();
			}
			break;
		case R.id.ll_state:
			// 状态
			if (isState) {
				// 清空类别和时间
				clearDate();
				// 3.状态
				if (mListStatus.size() > 7) {
					// 调整列表长度(最多显示7个项目的高度)
					para.height = MathUtil.dip2px(this, 45) * 7;
				} else {
					// With the 3 statuses this gives 3 × dip2px(this, 45), so every row shows
					// without scrolling.
					para.height = MathUtil.dip2px(this, 45)
							* mListStatus.size();
				}
				lv_select.setLayoutParams(para);
				ll_select.setVisibility(View.VISIBLE);
				img_state.setImageResource(R.drawable.up_gray);
				// typeInt 1 routes row taps to the status branch of MyAdapterSelect.
				adaptereSelect = new MyAdapterSelect(this, mListStatus, 1);
				lv_select.setAdapter(adaptereSelect);
				isState = false;
			} else {
				ll_select.setVisibility(View.GONE);
				clearDate();
			}
			break;
		case R.id.v:// 透明框
			// A tap on the dim area outside the list panel closes it, the same as tapping the open
			// header again.
			ll_select.setVisibility(View.GONE);
			clearDate();
			break;
		case R.id.v_selectTime:// 透明框
			// clearDate already hides both panels, so a tap outside the time panel needs nothing
			// more.
			clearDate();
			break;
		case R.id.tv_allTime:// 不限
			// No time limit: time becomes empty and page one is requested again.
			ll_selectTime.setVisibility(View.GONE);
			tv_time.setText("不限");
			time = "";
			load(1);
			break;
		case R.id.tv_today:// 今天
			ll_selectTime.setVisibility(View.GONE);
			tv_time.setText("今天");
			// Codes 1, 2 and 3 line up with the labels written into tv_time: today, this week and
			// this month.
			time = "1";
			load(1);
			break;
		case R.id.tv_thisWeek:// 本周
			ll_selectTime.setVisibility(View.GONE);
			tv_time.setText("本周");
			time = "2";
			load(1);
			break;
		case R.id.tv_thisMonth:// 本月
			ll_selectTime.setVisibility(View.GONE);
			tv_time.setText("本月");
			time = "3";
			load(1);
			break;
		case R.id.tv_startTime:// 开始时间
			// The pickers only edit start and end, and nothing reloads until tv_ok is pressed.
			showStartTime();
			break;
		case R.id.tv_endTime:// 结束时间
			showEndTime();
			break;
		case R.id.tv_ok:// 确定
			// Accepts the range only when start is strictly before end. Calendar.equals also
			// compares calendar settings, but both fields come from Calendar.getInstance and keep
			// those settings. On rejection the panel stays open for a new pick.
			if (start.after(end) || start.equals(end)) {
				Toast.makeText(SystemNotificationActivity03.this,
						"结束日期必须大于开始日期", Toast.LENGTH_SHORT).show();
			} else {
				ll_selectTime.setVisibility(View.GONE);
				clearDate();
				// Code 4 marks a custom range. It is set after clearDate has closed the panels.
				time = "4";
				load(1);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 收起筛选弹框并重置箭头状态
	 */
	private void clearDate() {
		// Resets every panel to closed: both containers hidden, all three arrows pointing down and
		// all three toggle flags true. Every header branch calls this before opening, so at most
		// one panel is visible.
		ll_select.setVisibility(View.GONE);
		ll_selectTime.setVisibility(View.GONE);
		img_category.setImageResource(R.drawable.down2x);
		img_time.setImageResource(R.drawable.down2x);
		img_state.setImageResource(R.drawable.down2x);
		isCategory = true;
		isTime = true;
		isState = true;
	}

	/**
	 * 显示开始时间
	 */
	private void showStartTime() {
		// Opens a date picker seeded from the text in tv_startTime. It falls back to today's date
		// when the text is 4 characters or fewer.
		Calendar nowDate = Calendar.getInstance();
		String sourceDate = tv_startTime.getText().toString().trim();
		// 解析数据
		int startYear = 0;
		int startMonth = 0;
		int startDay = 0;
		// The text is only ever written in yyyy-MM-dd form, by initDate and by the callback below,
		// so splitting on '-' yields year, month and day. Text in any other shape would make
		// parseInt throw NumberFormatException.
		if (sourceDate.length() > 4) {
			startYear = Integer.parseInt(sourceDate.split("-")[0]);
			startMonth = Integer.parseInt(sourceDate.split("-")[1]);
			startDay = Integer.parseInt(sourceDate.split("-")[2]);
		}
		// DatePickerDialog takes a zero-based month while the text holds 01 to 12, so the parsed
		// month is lowered by one. For example, month 03 opens the picker on index 2, which is
		// March. When a value is zero, today's fields are used directly; those are already
		// zero-based.
		DatePickerDialog d = new DatePickerDialog(this,
				new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker datePicker, int year,
							int monthOfYear, int dayOfMonth) {
						// Only the date fields of start change, and its hour, minute and second
						// stay as they were.
						start.set(Calendar.YEAR, year);
						start.set(Calendar.MONTH, monthOfYear);
						start.set(Calendar.DAY_OF_MONTH, dayOfMonth);
						// The fixed Locale.US keeps the output in the yyyy-MM-dd shape that the
						// parsing above expects.
						SimpleDateFormat format = new SimpleDateFormat(
								"yyyy-MM-dd", Locale.US);
						Date sDate = start.getTime();
						String nowDate = format.format(sDate);
						// strStart receives DateUtil.DateToLong of the same text, while
						// tv_startTime keeps the readable form.
						strStart = DateUtil.DateToLong(nowDate, "yyyy-MM-dd");
						tv_startTime.setText(nowDate);

					}
				}, startYear == 0 ? nowDate.get(Calendar.YEAR) : startYear,// 设置datepicker初始日期
				startMonth == 0 ? nowDate.get(Calendar.MONTH)
						: startMonth - 1,// 小bug,
										// dialog显示比实际少一个月
				startDay == 0 ? nowDate.get(Calendar.DAY_OF_MONTH) : startDay);
		d.show();
	}

	/**
	 * 显示结束时间
	 */
	private void showEndTime() {
		// Mirrors showStartTime for tv_endTime and end, with strEnd taking the converted value.
		Calendar nowDate = Calendar.getInstance();
		String sourceDate = tv_endTime.getText().toString().trim();
		// 解析数据
		int startYear = 0;
		int startMonth = 0;
		int startDay = 0;
		if (sourceDate.length() > 4) {
			startYear = Integer.parseInt(sourceDate.split("-")[0]);
			startMonth = Integer.parseInt(sourceDate.split("-")[1]);
			startDay = Integer.parseInt(sourceDate.split("-")[2]);
		}
		DatePickerDialog d = new DatePickerDialog(this,
				new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker datePicker, int year,
							int monthOfYear, int dayOfMonth) {
						// Only the date fields of end change, and its time of day stays as set at
						// creation.
						end.set(Calendar.YEAR, year);
						end.set(Calendar.MONTH, monthOfYear);
						end.set(Calendar.DAY_OF_MONTH, dayOfMonth);
						SimpleDateFormat format = new SimpleDateFormat(
								"yyyy-MM-dd", Locale.US);
						Date eDate = end.getTime();
						String nowDate = format.format(eDate);
						strEnd = DateUtil.DateToLong(nowDate, "yyyy-MM-dd");
						tv_endTime.setText(nowDate);
					}
				}, startYear == 0 ? nowDate.get(Calendar.YEAR) : startYear,// 设置datepicker初始日期
				startMonth == 0 ? nowDate.get(Calendar.MONTH)
						: startMonth - 1,// 小bug,
										// dialog显示比实际少一个月
				startDay == 0 ? nowDate.get(Calendar.DAY_OF_MONTH) : startDay);
		d.show();
	}
	/**
	 * 加载数据
	 * 
	 * @param loadType
	 *            1加载初始化数据，2加载更多的数据
	 */
	public void load(final int loadType) {
		// Each call builds a fresh client with a 5000 ms timeout. It sends the user and company
		// ids from SharedPrefUtil, the page number and type as category.
		AsyncHttpClient client = new AsyncHttpClient();
		client.setTimeout(5000);
		RequestParams params = new RequestParams();
		params.put("user_id", SharedPrefUtil.getUserID());
		params.put("company_id", SharedPrefUtil.getCompID());
		// 页码
		if (1 == loadType) {
			page = 1;
		}
		params.put("page", page);
		params.put("category", type);
		
		// The blocking progress dialog is dismissed in both callbacks, so every outcome closes it.
		final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
				client.get("http://app.example/apis/common/news-list01",
				params, new AsyncHttpResponseHandler() {
					// Network or HTTP failure: the list keeps its current rows and only a toast
					// appears.
					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
						dlg.dismiss();
						Toast.makeText(SystemNotificationActivity03.this, "请检查网络", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						dlg.dismiss();
						try {
							// The body is decoded with the platform default charset and parsed as
							// a JSON object. A body that is not JSON, or that lacks result, lands
							// in the catch below and leaves the list untouched.
							JSONObject response = new JSONObject(new String(responseBody));
							// Rows change only when JsonUtil.isSuccess accepts the response.
							if (JsonUtil.isSuccess(response)) {
								if (1 == loadType) {
									// 数据清空，方便接收
									mList.clear();
									// fastjson parses result into SystemMessageBean objects, and
									// paint then replaces the list and builds a new adapter.
									List<SystemMessageBean> systemMessageBeens = JSON.parseArray(response.getString("result"), SystemMessageBean.class);
									paint(systemMessageBeens);
								} else if (2 == loadType) {
									List<SystemMessageBean> systemMessageBeens = JSON.parseArray(response.getString("result"), SystemMessageBean.class);
									// An empty next page appends nothing, so the list and the
									// scroll position stay as they were.
									if (systemMessageBeens.size() != 0) {
										paintMore(systemMessageBeens);
									}
								}

								// Runs after either load type and switches between the list and
								// the empty view. For example, an empty first page shows
								// ll_noData.
								if (mList.size() == 0) {
									lv.setVisibility(View.GONE);
									findViewById(R.id.ll_noData).setVisibility(View.VISIBLE);
								} else {
									lv.setVisibility(View.VISIBLE);
									findViewById(R.id.ll_noData).setVisibility(View.GONE);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * 初始化加载数据
	 */
	private void paint(List<SystemMessageBean> result) {
		// Replaces the contents of mList rather than the reference, so onResume, onRefresh and the
		// new adapter all keep working on the same list.
		mList.clear();
		for (int i = 0; i < result.size(); i++) {
			mList.add(result.get(i));
		}
		// Creating the adapter here is what makes adapter non-null for paintMore and onLoadMore.
		adapter = new MyAdapter(this, mList);
		lv.setAdapter(adapter);
	}

	/**
	 * 加载更多数据
	 */
	private void paintMore(List<SystemMessageBean> result) {
		// Appends the new page after the existing rows, keeping the order the server returned.
		for (int i = 0; i < result.size(); i++) {
			mList.add(result.get(i));
		}
		// When paging past page 1, jumps to the last row so the newly loaded rows come into view.
		if (1 != page) {
			lv.setSelection(lv.getCount());
		}
		// mList is already the adapter's list, so update mainly triggers notifyDataSetChanged.
		adapter.update(mList);
	}

	/**
	 * Stops both XListView indicators. load only starts an asynchronous request, so this runs
	 * before the response arrives.
	 */
	private void onLoad() {
		lv.stopRefresh();
		lv.stopLoadMore();
	}

	/**
	 * Pull-down: after a 500 ms delay posted through mHandler, empties the list and reloads page
	 * one.
	 */
	@Override
	public void onRefresh() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				mList.clear();
				page = 1;
				// adapter is null until the first successful load, so the clear is skipped then;
				// mList.clear above has already emptied the same list.
				if (adapter != null)
					adapter.clear();
				load(1);
				onLoad();
			}
		}, 500);

	}

	/**
	 * Pull-up: advances page and asks for the next page, but uses load(1) if no adapter exists
	 * yet, which resets page to 1. For example, with page 3 shown, page becomes 4 and load(2)
	 * appends page 4.
	 */
	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				page = page + 1;
				load(adapter == null ? 1 : 2);
				onLoad();
			}
		}, 500);

	}

	/**
	 * 适配器
	 */
	public class MyAdapter extends BaseAdapter {
		/**
		 * Renders each SystemMessageBean as an item_system_notify row and, on tap, opens the
		 * screen for its type. data is the activity's mList as passed by paint.
		 */
		Context mContext;
		List<SystemMessageBean> data;

		MyAdapter(Context context, List<SystemMessageBean> data) {
			mContext = context;
			this.data = data;
		}

		/**
		 * Replaces the list reference and redraws. paintMore passes mList itself, so the reference
		 * stays the same object.
		 */
		public void update(List<SystemMessageBean> data) {
			this.data = data;
			notifyDataSetChanged();
		}

		/**
		 * 清理适配器数据
		 */
		public void clear() {
			// data is the same object as mList, so this empties the activity's list too.
			data.clear();
			adapter.notifyDataSetChanged();
		}

		public int getCount() {
			return data.size();
		}

		public Object getItem(int position) {
			return data.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Reuses rows through the ViewHolder stored as the view's tag. It then fills title, time
		 * and content and attaches a fresh click listener bound to this row's item.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			final SystemMessageBean item = (SystemMessageBean) this.getItem(position);
			pos = position;
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.item_system_notify, null);
				holder.tv_msg_title = (TextView) convertView
						.findViewById(R.id.tv_msg_title);// 消息标题
				holder.tv_message = (TextView) convertView
						.findViewById(R.id.tv_message);// 消息
				holder.tv_content = (TextView) convertView
						.findViewById(R.id.tv_content);// 内容
				holder.img_show_ornot = (ImageView) convertView
						.findViewById(R.id.img_show_ornot);// 已查看
				holder.img_banban = (ImageView) convertView
						.findViewById(R.id.img_banban);// 图片
				holder.rl_02 = (RelativeLayout) convertView
						.findViewById(R.id.rl_02);// 底部
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.tv_msg_title.setText(item.getMessage());
			holder.tv_message.setText(item.getTime());
			// Each '#' in the content becomes a line break, so content with two '#' shows as three
			// lines.
			holder.tv_content.setText(item.getContent().replace("#", "\n"));
			// 是否查看
			if ("0".equals(item.getFlag())) {
				holder.img_show_ornot.setVisibility(View.VISIBLE);
			} else if ("1".equals(item.getFlag())) {
				holder.img_show_ornot.setVisibility(View.GONE);
			}
			// 板块标识
			String type = item.getType();
			if ("4".equals(type)) {// 公司通告
				holder.img_banban.setImageResource(R.drawable.icona_04);
			} else if ("5".equals(type)) {// 合同
				
			} else if ("6".equals(type)) {// 任务
				holder.img_banban.setImageResource(R.drawable.icona_06);
			} else if ("7".equals(type)) {// 考勤申请--请假申请
				holder.img_banban.setImageResource(R.drawable.a7_8);
			} else if ("8".equals(type)) {// 考勤申请--请假申请
				holder.img_banban.setImageResource(R.drawable.a7_8);
			} else if ("9".equals(type)) {// 考勤申请--外出申请
				holder.img_banban.setImageResource(R.drawable.a9_10);
			} else if ("10".equals(type)) {// 考勤申请--外出申请
				holder.img_banban.setImageResource(R.drawable.a9_10);
			} else if ("11".equals(type)) {// 考勤申请--出差申请
				holder.img_banban.setImageResource(R.drawable.a11_12);
			} else if ("12".equals(type)) {// 考勤申请--出差申请
				holder.img_banban.setImageResource(R.drawable.a11_12);
			} else if ("13".equals(type)) {// 考勤申请--签到补签
				holder.img_banban.setImageResource(R.drawable.a13_14);
			} else if ("14".equals(type)) {// 考勤申请--签到补签
				holder.img_banban.setImageResource(R.drawable.a13_14);
			} else if ("15".equals(type)) {// 考勤申请--加班申请
				holder.img_banban.setImageResource(R.drawable.a15_16);
			} else if ("16".equals(type)) {// 考勤申请--加班申请
				holder.img_banban.setImageResource(R.drawable.a15_16);
			} else if ("17".equals(type)) {// 考勤申请--调休申请
				holder.img_banban.setImageResource(R.drawable.a17_18);
			} else if ("18".equals(type)) {// 考勤申请--调休申请
				holder.img_banban.setImageResource(R.drawable.a17_18);
			} else if ("19".equals(type)) {// 合同申请--普通合同
				holder.img_banban.setImageResource(R.drawable.a19_20);
			} else if ("20".equals(type)) {// 合同申请--普通合同
				holder.img_banban.setImageResource(R.drawable.a19_20);
			} else if ("21".equals(type)) {// 财务申请--报销申请
				holder.img_banban.setImageResource(R.drawable.a21_22);
			} else if ("22".equals(type)) {// 财务申请--报销申请
				holder.img_banban.setImageResource(R.drawable.a21_22);
			} else if ("23".equals(type)) {// 财务申请--借款申请
				holder.img_banban.setImageResource(R.drawable.a23_24);
			} else if ("24".equals(type)) {// 财务申请--借款申请
				holder.img_banban.setImageResource(R.drawable.a23_24);
			} else if ("25".equals(type)) {// 财务申请--发票申请
				holder.img_banban.setImageResource(R.drawable.a25_26);
			} else if ("26".equals(type)) {// 财务申请--发票申请
				holder.img_banban.setImageResource(R.drawable.a25_26);
			} else if ("27".equals(type)) {// 财务申请--付款申请
				holder.img_banban.setImageResource(R.drawable.a27_28);
			} else if ("28".equals(type)) {// 财务申请--付款申请
				holder.img_banban.setImageResource(R.drawable.a27_28);
			} else if ("29".equals(type)) {// 行政申请--人事异动申请
				holder.img_banban.setImageResource(R.drawable.a29_30);
			} else if ("30".equals(type)) {// 行政申请--人事异动申请
				holder.img_banban.setImageResource(R.drawable.a29_30);
			} else if ("31".equals(type)) {// 行政申请--离职申请
				holder.img_banban.setImageResource(R.drawable.a31_32);
			} else if ("32".equals(type)) {// 行政申请--离职申请
				holder.img_banban.setImageResource(R.drawable.a31_32);
			} else if ("33".equals(type)) {// 行政申请--薪资调整申请
				holder.img_banban.setImageResource(R.drawable.a33_34);
			} else if ("34".equals(type)) {// 行政申请--薪资调整申请
				holder.img_banban.setImageResource(R.drawable.a33_34);
			} else if ("35".equals(type)) {// 行政申请--人员编制申请
				holder.img_banban.setImageResource(R.drawable.a35_36);
			} else if ("36".equals(type)) {// 行政申请--人员编制申请
				holder.img_banban.setImageResource(R.drawable.a35_36);
			} else if ("37".equals(type)) {// 行政申请--转正申请
				holder.img_banban.setImageResource(R.drawable.a37_38);
			} else if ("38".equals(type)) {// 行政申请--转正申请
				holder.img_banban.setImageResource(R.drawable.a37_38);
			} else if ("39".equals(type)) {// 行政申请--活动申请
				holder.img_banban.setImageResource(R.drawable.a39_40);
			} else if ("40".equals(type)) {// 行政申请--活动申请
				holder.img_banban.setImageResource(R.drawable.a39_40);
			} else if ("41".equals(type)) {// 行政申请--名片申请
				holder.img_banban.setImageResource(R.drawable.a41_42);
			} else if ("42".equals(type)) {// 行政申请--名片申请
				holder.img_banban.setImageResource(R.drawable.a41_42);
			} else if ("43".equals(type)) {// 行政申请
				holder.img_banban.setImageResource(R.drawable.a43_44);
			} else if ("44".equals(type)) {// 行政申请
				holder.img_banban.setImageResource(R.drawable.a43_44);
			} else if ("45".equals(type)) {// 行政申请--招待申请
				holder.img_banban.setImageResource(R.drawable.icona_45);
			} else if ("46".equals(type)) {// 行政申请--招待申请
				holder.img_banban.setImageResource(R.drawable.icona_45);
			} else if ("47".equals(type)) {// 行政申请--借卡申请
				holder.img_banban.setImageResource(R.drawable.a46_47);
			} else if ("48".equals(type)) {// 行政申请--借卡申请
				holder.img_banban.setImageResource(R.drawable.a46_47);
			} else if ("49".equals(type)) {// 会议室申请s--预订申请
				holder.img_banban.setImageResource(R.drawable.icona_49);
			} else if ("50".equals(type)) {// 工作汇报--日报申请
				holder.img_banban.setImageResource(R.drawable.icona_50);
			} else if ("51".equals(type)) {// 会议室申请r--预订申请
				holder.img_banban.setImageResource(R.drawable.icona_49);
			} else if ("52".equals(type)) {// 工作汇报--日报申请
				holder.img_banban.setImageResource(R.drawable.icona_50);
			}
			// The listener captures the final item, so a tap acts on this row's bean even after
			// pos has moved on.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					// getType must hold a decimal integer here, or parseInt throws
					// NumberFormatException. Codes without a case fall to default and open
					// nothing.
					int it = Integer.parseInt(item.getType());
					String item_id = item.getItem_id();
					// manage_status picks the extras. Status 0 sends the applicant as userid
					// together with the workflow ids, and status 1 sends the item owner as userid.
					// Any other status sets no class, so nothing opens.
					String status = item.getManage_status();
					switch (it) {
					// Company notice: only the item id is passed, under the key ID.
					case 4:
						// 公司通告
						intent.putExtra("ID", item_id);
						intent.setClass(mContext, CompAnnounInfoActivity.class);
						break;
					// Task: the detail screen gets the item id and the owner's user id.
					case 6:
						// 任务
						intent.putExtra("id", item_id);
						intent.putExtra("userid", item.getUser_id());
						intent.setClass(mContext, TaskDetailActivity.class);
						break;
					// Codes 7 to 18 are attendance applications in pairs, where an odd code and
					// the next even one open the same screen with the same extras. This pair opens
					// ApplyLeaveNewDetailActivity.
					case 7:
						// 考勤申请--请假申请--会签
						if ("0".equals(status)) {
							intent.putExtra("userid",item.getApplicant_user_id());
							intent.putExtra("item_id", item.getItem_id());
							intent.putExtra("flag", "0");// 判断是历史审批还是待我审批
							intent.putExtra("workflow_id", item.getWork_id());// 流程id
							intent.putExtra("workflow_node_userid", item.getWork_user_id());// 流程需要
							intent.setClass(mContext, ApplyLeaveNewDetailActivity.class);
						} else if ("1".equals(status)) {
							// 考勤申请--请假申请--审批
							intent.putExtra("item_id", item.getItem_id());
							intent.putExtra("flag", "");// 判断是历史审批还是待我审批
							intent.putExtra("userid", item.getUser_id());
							intent.setClass(mContext, ApplyLeaveNewDetailActivity.class);
						}
						break;
					case 8:
						// 考勤申请--请假申请--抄送
						if ("0".equals(status)) {
							intent.putExtra("userid",item.getApplicant_user_id());
							intent.putExtra("item_id", item.getItem_id());
							intent.putExtra("flag", "0");// 判断是历史审批还是待我审批
							intent.putExtra("workflow_id", item.getWork_id());// 流程id
							intent.putExtra("workflow_node_userid", item.getWork_user_id());// 流程需要
							intent.setClass(mContext, ApplyLeaveNewDetailActivity.class);
						} else if ("1".equals(status)) {
							// 考勤申请--请假申请--审批
							intent.putExtra("item_id", item.getItem_id());
							intent.putExtra("flag", "");// 判断是历史审批还是待我审批
							intent.putExtra("userid", item.getUser_id());
							intent.setClass(mContext, ApplyLeaveNewDetailActivity.class);
						}
						break;
					// Codes 9 and 10 open ReqOutApplyNewDetailActivity with the same two branches.
					case 9:
						// 考勤申请--外出申请--会签
						if ("0".equals(status)) {
							intent.putExtra("userid",item.getApplicant_user_id());
							intent.putExtra("item_id", item.getItem_id());
							intent.putExtra("flag", "0");// 判断是历史审批还是待我审批
							intent.putExtra("workflow_id", item.getWork_id());// 流程id
							intent.putExtra("workflow_node_userid", item.getWork_user_id());// 流程需要
							intent.setClass(mContext, ReqOutApplyNewDetailActivity.class);
						} else if ("1".equals(status)) {
							// 考勤申请--外出申请--审批
							intent.putExtra("item_id", item.getItem_id());
							intent.putExtra("flag", "");// 判断是历史审批还是待我审批
							intent.putExtra("userid", item.getUser_id());
							intent.setClass(mContext, ReqOutApplyNewDetailActivity.class);
						}
						break;
					case 10:
						// 考勤申请--外出申请--抄送
						if ("0".equals(status)) {
							intent.putExtra("userid",item.getApplicant_user_id());
							intent.putExtra("item_id", item.getItem_id());
							intent.putExtra("flag", "0");// 判断是历史审批还是待我审批
							intent.putExtra("workflow_id", item.getWork_id());// 流程id
							intent.putExtra("workflow_node_userid", item.getWork_user_id());// 流程需要
							intent.setClass(mContext, ReqOutApplyNewDetailActivity.class);
						} else if ("1".equals(status)) {
							// 考勤申请--外出申请--审批
							intent.putExtra("item_id", item.getItem_id());
							intent.putExtra("flag", "");// 判断是历史审批还是待我审批
							intent.putExtra("userid", item.getUser_id());
							intent.setClass(mContext, ReqOutApplyNewDetailActivity.class);
						}
						break;

					// Codes 11 and 12 open BusinessApplyNewDetailActivity. In 12 the status-1
					// branch sends flag 1, where 11 sends an empty flag.
					case 11:
						// 考勤申请--出差申请--会签
						if ("0".equals(status)) {
							intent.putExtra("userid",item.getApplicant_user_id());
							intent.putExtra("item_id", item.getItem_id());
							intent.putExtra("flag", "0");// 判断是历史审批还是待我审批
							intent.putExtra("workflow_id", item.getWork_id());// 流程id
							intent.putExtra("workflow_node_userid", item.getWork_user_id());// 流程需要
							intent.setClass(mContext, BusinessApplyNewDetailActivity.class);
						} else if ("1".equals(status)) {
							// 考勤申请--出差申请--审批
							intent.putExtra("item_id", item.getItem_id());
							intent.putExtra("flag", "");// 判断是历史审批还是待我审批
							intent.putExtra("userid", item.getUser_id());
							intent.setClass(mContext, BusinessApplyNewDetailActivity.class);
						}
						break;
					case 12:
						// 考勤申请--出差申请--抄送
						if ("0".equals(status)) {
							intent.putExtra("userid",item.getApplicant_user_id());
							intent.putExtra("item_id", item.getItem_id());
							intent.putExtra("flag", "0");// 判断是历史审批还是待我审批
							intent.putExtra("workflow_id", item.getWork_id());// 流程id
							intent.putExtra("workflow_node_userid", item.getWork_user_id());// 流程需要
							intent.setClass(mContext, BusinessApplyNewDetailActivity.class);
						} else if ("1".equals(status)) {
							// 考勤申请--出差申请--审批
							intent.putExtra("item_id", item.getItem_id());
							intent.putExtra("flag", "1");// 判断是历史审批还是待我审批
							intent.putExtra("userid", item.getUser_id());
							intent.setClass(mContext, BusinessApplyNewDetailActivity.class);
						}
						break;
					// Codes 13 and 14 open SignAbortNewDetailActivity.
					case 13:
						// 考勤申请--签到补签--会签
						if ("0".equals(status)) {
							intent.putExtra("userid",item.getApplicant_user_id());
							intent.putExtra("item_id", item.getItem_id());
							intent.putExtra("flag", "0");// 判断是历史审批还是待我审批
							intent.putExtra("workflow_id", item.getWork_id());// 流程id
							intent.putExtra("workflow_node_userid", item.getWork_user_id());// 流程需要
							intent.setClass(mContext, SignAbortNewDetailActivity.class);
						} else if ("1".equals(status)) {
							// 考勤申请--签到补签--审批
							intent.putExtra("item_id", item.getItem_id());
							intent.putExtra("flag", "");// 判断是历史审批还是待我审批
							intent.putExtra("userid", item.getUser_id());
							intent.setClass(mContext, SignAbortNewDetailActivity.class);
						}
						break;
					case 14:
						// 考勤申请--签到补签--抄送
						if ("0".equals(status)) {
							intent.putExtra("userid",item.getApplicant_user_id());
							intent.putExtra("item_id", item.getItem_id());
							intent.putExtra("flag", "0");// 判断是历史审批还是待我审批
							intent.putExtra("workflow_id", item.getWork_id());// 流程id
							intent.putExtra("workflow_node_userid", item.getWork_user_id());// 流程需要
							intent.setClass(mContext, SignAbortNewDetailActivity.class);
						} else if ("1".equals(status)) {
							// 考勤申请--签到补签--审批
							intent.putExtra("item_id", item.getItem_id());
							intent.putExtra("flag", "");// 判断是历史审批还是待我审批
							intent.putExtra("userid", item.getUser_id());
							intent.setClass(mContext, SignAbortNewDetailActivity.class);
						}
						break;
					// Codes 15 and 16 open OverTimeApplyDetailNewActivity.
					case 15:
						// 考勤申请--加班申请--会签
						if ("0".equals(status)) {
							intent.putExtra("userid",item.getApplicant_user_id());
							intent.putExtra("item_id", item.getItem_id());
							intent.putExtra("flag", "0");// 判断是历史审批还是待我审批
							intent.putExtra("workflow_id", item.getWork_id());// 流程id
							intent.putExtra("workflow_node_userid", item.getWork_user_id());// 流程需要
							intent.setClass(mContext, OverTimeApplyDetailNewActivity.class);
						} else if ("1".equals(status)) {
							// 考勤申请--加班申请--审批
							intent.putExtra("item_id", item.getItem_id());
							intent.putExtra("flag", "");// 判断是历史审批还是待我审批
							intent.putExtra("userid", item.getUser_id());
							intent.setClass(mContext, OverTimeApplyDetailNewActivity.class);
						}
						break;
					case 16:
						// 考勤申请--加班申请--抄送
						if ("0".equals(status)) {
							intent.putExtra("userid",item.getApplicant_user_id());
							intent.putExtra("item_id", item.getItem_id());
							intent.putExtra("flag", "0");// 判断是历史审批还是待我审批
							intent.putExtra("workflow_id", item.getWork_id());// 流程id
							intent.putExtra("workflow_node_userid", item.getWork_user_id());// 流程需要
							intent.setClass(mContext, OverTimeApplyDetailNewActivity.class);
						} else if ("1".equals(status)) {
							// 考勤申请--加班申请--审批
							intent.putExtra("item_id", item.getItem_id());
							intent.putExtra("flag", "");// 判断是历史审批还是待我审批
							intent.putExtra("userid", item.getUser_id());
							intent.setClass(mContext, OverTimeApplyDetailNewActivity.class);
						}
						break;
					// Codes 17 and 18 open PaidLeaveApplyNewDetailActivity.
					case 17:
						// 考勤申请--调休申请--会签
						if ("0".equals(status)) {
							intent.putExtra("userid",item.getApplicant_user_id());
							intent.putExtra("item_id", item.getItem_id());
							intent.putExtra("flag", "0");// 判断是历史审批还是待我审批
							intent.putExtra("workflow_id", item.getWork_id());// 流程id
							intent.putExtra("workflow_node_userid", item.getWork_user_id());// 流程需要
							intent.setClass(mContext, PaidLeaveApplyNewDetailActivity.class);
						} else if ("1".equals(status)) {
							// 考勤申请--调休申请--审批
							intent.putExtra("item_id", item.getItem_id());
							intent.putExtra("flag", "");// 判断是历史审批还是待我审批
							intent.putExtra("userid", item.getUser_id());
							intent.setClass(mContext, PaidLeaveApplyNewDetailActivity.class);
						}
						break;
					case 18:
						// 考勤申请--调休申请--抄送
						if ("0".equals(status)) {
							intent.putExtra("userid",item.getApplicant_user_id());
							intent.putExtra("item_id", item.getItem_id());
							intent.putExtra("flag", "0");// 判断是历史审批还是待我审批
							intent.putExtra("workflow_id", item.getWork_id());// 流程id
							intent.putExtra("workflow_node_userid", item.getWork_user_id());// 流程需要
							intent.setClass(mContext, PaidLeaveApplyNewDetailActivity.class);
						} else if ("1".equals(status)) {
							// 考勤申请--调休申请--审批
							intent.putExtra("item_id", item.getItem_id());
							intent.putExtra("flag", "");// 判断是历史审批还是待我审批
							intent.putExtra("userid", item.getUser_id());
							intent.setClass(mContext, PaidLeaveApplyNewDetailActivity.class);
						}
						break;
					// Contract pair: unlike the other status-0 branches, this one sends the
					// owner's id under user_id rather than the applicant's id under userid.
					case 19:
						// 合同申请--普通合同--会签
						if ("0".equals(status)) {
							intent.putExtra("user_id", item.getUser_id());
							intent.putExtra("item_id", item.getItem_id());
							intent.putExtra("flag", "0");// 判断是历史审批还是待我审批
							intent.putExtra("workflow_id", item.getWork_id());// 流程id
							intent.putExtra("workflow_node_userid", item.getWork_user_id());// 流程需要
							intent.setClass(mContext, ContractDetailNewActivity.class);
						} else if ("1".equals(status)) {
							// 合同申请--普通合同--审批
							intent.putExtra("item_id", item.getItem_id());
							intent.putExtra("flag", "");// 判断是历史审批还是待我审批
							intent.putExtra("userid", item.getUser_id());
							intent.setClass(mContext, ContractDetailNewActivity.class);
						}
						break;
					// Same as 19, except that the status-1 branch also uses the key user_id.
					case 20:
						// 合同申请--普通合同--抄送
						if ("0".equals(status)) {
							intent.putExtra("user_id", item.getUser_id());
							intent.putExtra("item_id", item.getItem_id());
							intent.putExtra("flag", "0");// 判断是历史审批还是待我审批
							intent.putExtra("workflow_id", item.getWork_id());// 流程id
							intent.putExtra("workflow_node_userid", item.getWork_user_id());// 流程需要
							intent.setClass(mContext, ContractDetailNewActivity.class);
						} else if ("1".equals(status)) {
							// 合同申请--普通合同--审批
							intent.putExtra("item_id", item.getItem_id());
							intent.putExtra("flag", "");// 判断是历史审批还是待我审批
							intent.putExtra("user_id", item.getUser_id());
							intent.setClass(mContext, ContractDetailNewActivity.class);
						}
						break;
					// Finance codes 21 to 28 send flag 1 in the status-1 branch. Codes 21 and 22
					// open MoneyReimburApprovalInfoActivity02.
					case 21:
						// 财务申请--报销申请--审批
						if ("0".equals(status)) {
							intent.putExtra("userid",item.getApplicant_user_id());
							intent.putExtra("item_id", item.getItem_id());
							intent.putExtra("flag", "0");// 判断是历史审批还是待我审批
							intent.putExtra("workflow_id", item.getWork_id());// 流程id
							intent.putExtra("workflow_node_userid", item.getWork_user_id());// 流程需要
							intent.setClass(mContext, MoneyReimburApprovalInfoActivity02.class);
						} else if ("1".equals(status)) {
							// 财务申请--报销申请--审批
							intent.putExtra("item_id", item.getItem_id());
							intent.putExtra("flag", "1");// 判断是历史审批还是待我审批
							intent.putExtra("userid", item.getUser_id());
							intent.setClass(mContext, MoneyReimburApprovalInfoActivity02.class);
						}
						break;
					case 22:
						// 财务申请--报销申请--抄送
						if ("0".equals(status)) {
							intent.putExtra("userid",item.getApplicant_user_id());
							intent.putExtra("item_id", item.getItem_id());
							intent.putExtra("flag", "0");// 判断是历史审批还是待我审批
							intent.putExtra("workflow_id", item.getWork_id());// 流程id
							intent.putExtra("workflow_node_userid", item.getWork_user_id());// 流程需要
							intent.setClass(mContext, MoneyReimburApprovalInfoActivity02.class);
						} else if ("1".equals(status)) {
							// 财务申请--报销申请--审批
							intent.putExtra("item_id", item.getItem_id());
							intent.putExtra("flag", "1");// 判断是历史审批还是待我审批
							intent.putExtra("userid", item.getUser_id());
							intent.setClass(mContext, MoneyReimburApprovalInfoActivity02.class);
						}
						break;
					// Codes 23 and 24 open MoneyPreApprovalInfoActivity02.
					case 23:
						// 财务申请--借款申请--审批
						if ("0".equals(status)) {
							intent.putExtra("userid",item.getApplicant_user_id());
							intent.putExtra("item_id", item.getItem_id());
							intent.putExtra("flag", "0");// 判断是历史审批还是待我审批
							intent.putExtra("workflow_id", item.getWork_id());// 流程id
							intent.putExtra("workflow_node_userid", item.getWork_user_id());// 流程需要
							intent.setClass(mContext, MoneyPreApprovalInfoActivity02.class);
						} else if ("1".equals(status)) {
							// 财务申请--借款申请--审批
							intent.putExtra("item_id", item.getItem_id());
							intent.putExtra("flag", "1");// 判断是历史审批还是待我审批
							intent.putExtra("userid", item.getUser_id());
							intent.setClass(mContext, MoneyPreApprovalInfoActivity02.class);
						}
						break;
					case 24:
						// 财务申请--借款申请--抄送
						if ("0".equals(status)) {
							intent.putExtra("userid",item.getApplicant_user_id());
							intent.putExtra("item_id", item.getItem_id());
							intent.putExtra("flag", "0");// 判断是历史审批还是待我审批
							intent.putExtra("workflow_id", item.getWork_id());// 流程id
							intent.putExtra("workflow_node_userid", item.getWork_user_id());// 流程需要
							intent.setClass(mContext, MoneyPreApprovalInfoActivity02.class);
						} else if ("1".equals(status)) {
							// 财务申请--借款申请--审批
							intent.putExtra("item_id", item.getItem_id());
							intent.putExtra("flag", "1");// 判断是历史审批还是待我审批
							intent.putExtra("userid", item.getUser_id());
							intent.setClass(mContext, MoneyPreApprovalInfoActivity02.class);
						}
						break;
					// Codes 25 and 26 open BillingApplyApprovalInfoActivity02.
					case 25:
						// 财务申请--发票申请--审批
						if ("0".equals(status)) {
							intent.putExtra("userid",item.getApplicant_user_id());
							intent.putExtra("item_id", item.getItem_id());
							intent.putExtra("flag", "0");// 判断是历史审批还是待我审批
							intent.putExtra("workflow_id", item.getWork_id());// 流程id
							intent.putExtra("workflow_node_userid", item.getWork_user_id());// 流程需要
							intent.setClass(mContext, BillingApplyApprovalInfoActivity02.class);
						} else if ("1".equals(status)) {
							// 财务申请--发票申请--审批
							intent.putExtra("item_id", item.getItem_id());
							intent.putExtra("flag", "1");// 判断是历史审批还是待我审批
							intent.putExtra("userid", item.getUser_id());
							intent.setClass(mContext, BillingApplyApprovalInfoActivity02.class);
						}
						break;
					case 26:
						// 财务申请--发票申请--抄送
						if ("0".equals(status)) {
							intent.putExtra("userid",item.getApplicant_user_id());
							intent.putExtra("item_id", item.getItem_id());
							intent.putExtra("flag", "0");// 判断是历史审批还是待我审批
							intent.putExtra("workflow_id", item.getWork_id());// 流程id
							intent.putExtra("workflow_node_userid", item.getWork_user_id());// 流程需要
							intent.setClass(mContext, BillingApplyApprovalInfoActivity02.class);
						} else if ("1".equals(status)) {
							// 财务申请--发票申请--审批
							intent.putExtra("item_id", item.getItem_id());
							intent.putExtra("flag", "1");// 判断是历史审批还是待我审批
							intent.putExtra("userid", item.getUser_id());
							intent.setClass(mContext, BillingApplyApprovalInfoActivity02.class);
						}
						break;
					// Codes 27 and 28 open PayApplyApprovalInfoActivity02.
					case 27:
						// 财务申请--付款申请--审批
						if ("0".equals(status)) {
							intent.putExtra("userid",item.getApplicant_user_id());
							intent.putExtra("item_id", item.getItem_id());
							intent.putExtra("flag", "0");// 判断是历史审批还是待我审批
							intent.putExtra("workflow_id", item.getWork_id());// 流程id
							intent.putExtra("workflow_node_userid", item.getWork_user_id());// 流程需要
							intent.setClass(mContext, PayApplyApprovalInfoActivity02.class);
						} else if ("1".equals(status)) {
							// 财务申请--付款申请--审批
							intent.putExtra("item_id", item.getItem_id());
							intent.putExtra("flag", "1");// 判断是历史审批还是待我审批
							intent.putExtra("userid", item.getUser_id());
							intent.setClass(mContext, PayApplyApprovalInfoActivity02.class);
						}
						break;
					case 28:
						// 财务申请--付款申请--抄送
						if ("0".equals(status)) {
							intent.putExtra("userid",item.getApplicant_user_id());
							intent.putExtra("item_id", item.getItem_id());
							intent.putExtra("flag", "0");// 判断是历史审批还是待我审批
							intent.putExtra("workflow_id", item.getWork_id());// 流程id
							intent.putExtra("workflow_node_userid", item.getWork_user_id());// 流程需要
							intent.setClass(mContext, PayApplyApprovalInfoActivity02.class);
						} else if ("1".equals(status)) {
							// 财务申请--付款申请--审批
							intent.putExtra("item_id", item.getItem_id());
							intent.putExtra("flag", "1");// 判断是历史审批还是待我审批
							intent.putExtra("userid", item.getUser_id());
							intent.setClass(mContext, PayApplyApprovalInfoActivity02.class);
						}
						break;
					// Personnel codes 29 to 40 send an empty flag in the status-1 branch. Codes 29
					// and 30 open AdjustmentApplyNewDetailActivity.
					case 29:
						// 行政申请--人事异动申请--会签
						if ("0".equals(status)) {
							intent.putExtra("userid",item.getApplicant_user_id());
							intent.putExtra("item_id", item.getItem_id());
							intent.putExtra("flag", "0");// 判断是历史审批还是待我审批
							intent.putExtra("workflow_id", item.getWork_id());// 流程id
							intent.putExtra("workflow_node_userid", item.getWork_user_id());// 流程需要
							intent.setClass(mContext, AdjustmentApplyNewDetailActivity.class);
						} else if ("1".equals(status)) {
							// 行政申请--人事异动申请--审批
							intent.putExtra("item_id", item.getItem_id());
							intent.putExtra("flag", "");// 判断是历史审批还是待我审批
							intent.putExtra("userid", item.getUser_id());
							intent.setClass(mContext, AdjustmentApplyNewDetailActivity.class);
						}
						break;
					case 30:
						// 行政申请--人事异动申请--抄送
						if ("0".equals(status)) {
							intent.putExtra("userid",item.getApplicant_user_id());
							intent.putExtra("item_id", item.getItem_id());
							intent.putExtra("flag", "0");// 判断是历史审批还是待我审批
							intent.putExtra("workflow_id", item.getWork_id());// 流程id
							intent.putExtra("workflow_node_userid", item.getWork_user_id());// 流程需要
							intent.setClass(mContext, AdjustmentApplyNewDetailActivity.class);
						} else if ("1".equals(status)) {
							// 行政申请--人事异动申请--审批
							intent.putExtra("item_id", item.getItem_id());
							intent.putExtra("flag", "");// 判断是历史审批还是待我审批
							intent.putExtra("userid", item.getUser_id());
							intent.setClass(mContext, AdjustmentApplyNewDetailActivity.class);
						}
						break;
					// Codes 31 and 32 open DepartureApplyNewApplyDetailActivity.
					case 31:
						// 行政申请--离职申请--会签
						if ("0".equals(status)) {
							intent.putExtra("userid",item.getApplicant_user_id());
							intent.putExtra("item_id", item.getItem_id());
							intent.putExtra("flag", "0");// 判断是历史审批还是待我审批
							intent.putExtra("workflow_id", item.getWork_id());// 流程id
							intent.putExtra("workflow_node_userid", item.getWork_user_id());// 流程需要
							intent.setClass(mContext, DepartureApplyNewApplyDetailActivity.class);
						} else if ("1".equals(status)) {
							// 行政申请--离职申请--审批
							intent.putExtra("item_id", item.getItem_id());
							intent.putExtra("flag", "");// 判断是历史审批还是待我审批
							intent.putExtra("userid", item.getUser_id());
							intent.setClass(mContext, DepartureApplyNewApplyDetailActivity.class);
						}
						break;
					case 32:
						// 行政申请--离职申请--抄送
						if ("0".equals(status)) {
							intent.putExtra("userid",item.getApplicant_user_id());
							intent.putExtra("item_id", item.getItem_id());
							intent.putExtra("flag", "0");// 判断是历史审批还是待我审批
							intent.putExtra("workflow_id", item.getWork_id());// 流程id
							intent.putExtra("workflow_node_userid", item.getWork_user_id());// 流程需要
							intent.setClass(mContext, DepartureApplyNewApplyDetailActivity.class);
						} else if ("1".equals(status)) {
							// 行政申请--离职申请--审批
							intent.putExtra("item_id", item.getItem_id());
							intent.putExtra("flag", "");// 判断是历史审批还是待我审批
							intent.putExtra("userid", item.getUser_id());
							intent.setClass(mContext, DepartureApplyNewApplyDetailActivity.class);
						}
						break;

					// Codes 33 and 34 open SalaryApplyNewDetailActivity.
					case 33:
						// 行政申请--薪资调整申请--会签
						if ("0".equals(status)) {
							intent.putExtra("userid",item.getApplicant_user_id());
							intent.putExtra("item_id", item.getItem_id());
							intent.putExtra("flag", "0");// 判断是历史审批还是待我审批
							intent.putExtra("workflow_id", item.getWork_id());// 流程id
							intent.putExtra("workflow_node_userid", item.getWork_user_id());// 流程需要
							intent.setClass(mContext, SalaryApplyNewDetailActivity.class);
						} else if ("1".equals(status)) {
							// 行政申请--薪资调整申请--审批
							intent.putExtra("item_id", item.getItem_id());
							intent.putExtra("flag", "");// 判断是历史审批还是待我审批
							intent.putExtra("userid", item.getUser_id());
							intent.setClass(mContext, SalaryApplyNewDetailActivity.class);
						}
						break;
					case 34:
						// 行政申请--薪资调整申请--抄送
						if ("0".equals(status)) {
							intent.putExtra("userid",item.getApplicant_user_id());
							intent.putExtra("item_id", item.getItem_id());
							intent.putExtra("flag", "0");// 判断是历史审批还是待我审批
							intent.putExtra("workflow_id", item.getWork_id());// 流程id
							intent.putExtra("workflow_node_userid", item.getWork_user_id());// 流程需要
							intent.setClass(mContext, SalaryApplyNewDetailActivity.class);
						} else if ("1".equals(status)) {
							// 行政申请--薪资调整申请--审批
							intent.putExtra("item_id", item.getItem_id());
							intent.putExtra("flag", "");// 判断是历史审批还是待我审批
							intent.putExtra("userid", item.getUser_id());
							intent.setClass(mContext, SalaryApplyNewDetailActivity.class);
						}
						break;
					// Codes 35 and 36 open RecruitmentApplyNewDetailActivity.
					case 35:
						// 行政申请--人员编制申请--会签
						if ("0".equals(status)) {
							intent.putExtra("userid",item.getApplicant_user_id());
							intent.putExtra("item_id", item.getItem_id());
							intent.putExtra("flag", "0");// 判断是历史审批还是待我审批
							intent.putExtra("workflow_id", item.getWork_id());// 流程id
							intent.putExtra("workflow_node_userid", item.getWork_user_id());// 流程需要
							intent.setClass(mContext, RecruitmentApplyNewDetailActivity.class);
						} else if ("1".equals(status)) {
							// 行政申请--人员编制申请--审批
							intent.putExtra("item_id", item.getItem_id());
							intent.putExtra("flag", "");// 判断是历史审批还是待我审批
							intent.putExtra("userid", item.getUser_id());
							intent.setClass(mContext, RecruitmentApplyNewDetailActivity.class);
						}
						break;
					case 36:
						// 行政申请--人员编制申请--抄送
						if ("0".equals(status)) {
							intent.putExtra("userid",item.getApplicant_user_id());
							intent.putExtra("item_id", item.getItem_id());
							intent.putExtra("flag", "0");// 判断是历史审批还是待我审批
							intent.putExtra("workflow_id", item.getWork_id());// 流程id
							intent.putExtra("workflow_node_userid", item.getWork_user_id());// 流程需要
							intent.setClass(mContext, RecruitmentApplyNewDetailActivity.class);
						} else if ("1".equals(status)) {
							// 行政申请--人员编制申请--审批
							intent.putExtra("item_id", item.getItem_id());
							intent.putExtra("flag", "");// 判断是历史审批还是待我审批
							intent.putExtra("userid", item.getUser_id());
							intent.setClass(mContext, RecruitmentApplyNewDetailActivity.class);
						}
						break;
					// Codes 37 and 38 open PositiveApplyNewDetailActivity.
					case 37:
						// 行政申请--转正申请--会签
						if ("0".equals(status)) {
							intent.putExtra("userid",item.getApplicant_user_id());
							intent.putExtra("item_id", item.getItem_id());
							intent.putExtra("flag", "0");// 判断是历史审批还是待我审批
							intent.putExtra("workflow_id", item.getWork_id());// 流程id
							intent.putExtra("workflow_node_userid", item.getWork_user_id());// 流程需要
							intent.setClass(mContext, PositiveApplyNewDetailActivity.class);
						} else if ("1".equals(status)) {
							// 行政申请--转正申请--审批
							intent.putExtra("item_id", item.getItem_id());
							intent.putExtra("flag", "");// 判断是历史审批还是待我审批
							intent.putExtra("userid", item.getUser_id());
							intent.setClass(mContext, PositiveApplyNewDetailActivity.class);
						}
						break;
					case 38:
						// 行政申请--转正申请--抄送
						if ("0".equals(status)) {
							intent.putExtra("userid",item.getApplicant_user_id());
							intent.putExtra("item_id", item.getItem_id());
							intent.putExtra("flag", "0");// 判断是历史审批还是待我审批
							intent.putExtra("workflow_id", item.getWork_id());// 流程id
							intent.putExtra("workflow_node_userid", item.getWork_user_id());// 流程需要
							intent.setClass(mContext, PositiveApplyNewDetailActivity.class);
						} else if ("1".equals(status)) {
							// 行政申请--转正申请--审批
							intent.putExtra("item_id", item.getItem_id());
							intent.putExtra("flag", "");// 判断是历史审批还是待我审批
							intent.putExtra("userid", item.getUser_id());
							intent.setClass(mContext, PositiveApplyNewDetailActivity.class);
						}
						break;
					// Codes 39 and 40 open ActivityApplyNewDetailActivity.
					case 39:
						// 行政申请--活动申请--会签
						if ("0".equals(status)) {
							intent.putExtra("userid",item.getApplicant_user_id());
							intent.putExtra("item_id", item.getItem_id());
							intent.putExtra("flag", "0");// 判断是历史审批还是待我审批
							intent.putExtra("workflow_id", item.getWork_id());// 流程id
							intent.putExtra("workflow_node_userid", item.getWork_user_id());// 流程需要
							intent.setClass(mContext, ActivityApplyNewDetailActivity.class);
						} else if ("1".equals(status)) {
							// 行政申请--活动申请--审批
							intent.putExtra("item_id", item.getItem_id());
							intent.putExtra("flag", "");// 判断是历史审批还是待我审批
							intent.putExtra("userid", item.getUser_id());
							intent.setClass(mContext, ActivityApplyNewDetailActivity.class);
						}
						break;
					case 40:
						// 行政申请--活动申请--抄送
						if ("0".equals(status)) {
							intent.putExtra("userid",item.getApplicant_user_id());
							intent.putExtra("item_id", item.getItem_id());
							intent.putExtra("flag", "0");// 判断是历史审批还是待我审批
							intent.putExtra("workflow_id", item.getWork_id());// 流程id
							intent.putExtra("workflow_node_userid", item.getWork_user_id());// 流程需要
							intent.setClass(mContext, ActivityApplyNewDetailActivity.class);
						} else if ("1".equals(status)) {
							// 行政申请--活动申请--审批
							intent.putExtra("item_id", item.getItem_id());
							intent.putExtra("flag", "");// 判断是历史审批还是待我审批
							intent.putExtra("userid", item.getUser_id());
							intent.setClass(mContext, ActivityApplyNewDetailActivity.class);
						}
						break;
					// Codes 41 to 46 send flag 1 in the status-1 branch. Codes 41 and 42 open
					// BusinessCardApplyApprovalInfoActivity02.
					case 41:
						// 行政申请--名片申请--审批
						if ("0".equals(status)) {
							intent.putExtra("userid",item.getApplicant_user_id());
							intent.putExtra("item_id", item.getItem_id());
							intent.putExtra("flag", "0");// 判断是历史审批还是待我审批
							intent.putExtra("workflow_id", item.getWork_id());// 流程id
							intent.putExtra("workflow_node_userid", item.getWork_user_id());// 流程需要
							intent.setClass(mContext, BusinessCardApplyApprovalInfoActivity02.class);
						} else if ("1".equals(status)) {
							// 行政申请--名片申请--审批
							intent.putExtra("item_id", item.getItem_id());
							intent.putExtra("flag", "1");// 判断是历史审批还是待我审批
							intent.putExtra("userid", item.getUser_id());
							intent.setClass(mContext, BusinessCardApplyApprovalInfoActivity02.class);
						}
						break;
					case 42:
						// 行政申请--名片申请--抄送
						if ("0".equals(status)) {
							intent.putExtra("userid",item.getApplicant_user_id());
							intent.putExtra("item_id", item.getItem_id());
							intent.putExtra("flag", "0");// 判断是历史审批还是待我审批
							intent.putExtra("workflow_id", item.getWork_id());// 流程id
							intent.putExtra("workflow_node_userid", item.getWork_user_id());// 流程需要
							intent.setClass(mContext, BusinessCardApplyApprovalInfoActivity02.class);
						} else if ("1".equals(status)) {
							// 行政申请--名片申请--审批
							intent.putExtra("item_id", item.getItem_id());
							intent.putExtra("flag", "1");// 判断是历史审批还是待我审批
							intent.putExtra("userid", item.getUser_id());
							intent.setClass(mContext, BusinessCardApplyApprovalInfoActivity02.class);
						}
						break;
					// Codes 43 and 44 open AkikoApplyApprovalInfoActivity02.
					case 43:
						// 行政申请--审批
						if ("0".equals(status)) {
							intent.putExtra("userid",item.getApplicant_user_id());
							intent.putExtra("item_id", item.getItem_id());
							intent.putExtra("flag", "0");// 判断是历史审批还是待我审批
							intent.putExtra("workflow_id", item.getWork_id());// 流程id
							intent.putExtra("workflow_node_userid", item.getWork_user_id());// 流程需要
							intent.setClass(mContext, AkikoApplyApprovalInfoActivity02.class);
						} else if ("1".equals(status)) {
							// 行政申请--审批
							intent.putExtra("item_id", item.getItem_id());
							intent.putExtra("flag", "1");// 判断是历史审批还是待我审批
							intent.putExtra("userid", item.getUser_id());
							intent.setClass(mContext, AkikoApplyApprovalInfoActivity02.class);
						}
						break;
					case 44:
						// 行政申请--抄送
						if ("0".equals(status)) {
							intent.putExtra("userid",item.getApplicant_user_id());
							intent.putExtra("item_id", item.getItem_id());
							intent.putExtra("flag", "0");// 判断是历史审批还是待我审批
							intent.putExtra("workflow_id", item.getWork_id());// 流程id
							intent.putExtra("workflow_node_userid", item.getWork_user_id());// 流程需要
							intent.setClass(mContext, AkikoApplyApprovalInfoActivity02.class);
						} else if ("1".equals(status)) {
							// 行政申请--审批
							intent.putExtra("item_id", item.getItem_id());
							intent.putExtra("flag", "1");// 判断是历史审批还是待我审批
							intent.putExtra("userid", item.getUser_id());
							intent.setClass(mContext, AkikoApplyApprovalInfoActivity02.class);
						}
						break;
					// Codes 45 and 46 open EntertainApplyApprovalInfoActivity02.
					case 45:
						// 行政申请--招待申请--审批
						if ("0".equals(status)) {
							intent.putExtra("userid",item.getApplicant_user_id());
							intent.putExtra("item_id", item.getItem_id());
							intent.putExtra("flag", "0");// 判断是历史审批还是待我审批
							intent.putExtra("workflow_id", item.getWork_id());// 流程id
							intent.putExtra("workflow_node_userid", item.getWork_user_id());// 流程需要
							intent.setClass(mContext, EntertainApplyApprovalInfoActivity02.class);
						} else if ("1".equals(status)) {
							// 行政申请--招待申请--审批
							intent.putExtra("item_id", item.getItem_id());
							intent.putExtra("flag", "1");// 判断是历史审批还是待我审批
							intent.putExtra("userid", item.getUser_id());
							intent.setClass(mContext, EntertainApplyApprovalInfoActivity02.class);
						}
						break;
					case 46:
						// 行政申请--招待申请--抄送
						if ("0".equals(status)) {
							intent.putExtra("userid",item.getApplicant_user_id());
							intent.putExtra("item_id", item.getItem_id());
							intent.putExtra("flag", "0");// 判断是历史审批还是待我审批
							intent.putExtra("workflow_id", item.getWork_id());// 流程id
							intent.putExtra("workflow_node_userid", item.getWork_user_id());// 流程需要
							intent.setClass(mContext, EntertainApplyApprovalInfoActivity02.class);
						} else if ("1".equals(status)) {
							// 行政申请--招待申请--审批
							intent.putExtra("item_id", item.getItem_id());
							intent.putExtra("flag", "1");// 判断是历史审批还是待我审批
							intent.putExtra("userid", item.getUser_id());
							intent.setClass(mContext, EntertainApplyApprovalInfoActivity02.class);
						}
						break;
					// Codes 47 and 48 open CitifiBorrowCardApplyNewDetailActivity, with an empty
					// flag in the status-1 branch.
					case 47:
						// 行政申请--借卡申请--审批
						if ("0".equals(status)) {
							intent.putExtra("userid",item.getApplicant_user_id());
							intent.putExtra("item_id", item.getItem_id());
							intent.putExtra("flag", "0");// 判断是历史审批还是待我审批
							intent.putExtra("workflow_id", item.getWork_id());// 流程id
							intent.putExtra("workflow_node_userid", item.getWork_user_id());// 流程需要
							intent.setClass(mContext, CitifiBorrowCardApplyNewDetailActivity.class);
						} else if ("1".equals(status)) {
							// 行政申请--借卡申请--审批
							intent.putExtra("item_id", item.getItem_id());
							intent.putExtra("flag", "");// 判断是历史审批还是待我审批
							intent.putExtra("userid", item.getUser_id());
							intent.setClass(mContext, CitifiBorrowCardApplyNewDetailActivity.class);
						}
						break;
					case 48:
						// 行政申请--借卡申请--抄送
						if ("0".equals(status)) {
							intent.putExtra("userid",item.getApplicant_user_id());
							intent.putExtra("item_id", item.getItem_id());
							intent.putExtra("flag", "0");// 判断是历史审批还是待我审批
							intent.putExtra("workflow_id", item.getWork_id());// 流程id
							intent.putExtra("workflow_node_userid", item.getWork_user_id());// 流程需要
							intent.setClass(mContext, CitifiBorrowCardApplyNewDetailActivity.class);
						} else if ("1".equals(status)) {
							// 行政申请--借卡申请--审批
							intent.putExtra("item_id", item.getItem_id());
							intent.putExtra("flag", "");// 判断是历史审批还是待我审批
							intent.putExtra("userid", item.getUser_id());
							intent.setClass(mContext, CitifiBorrowCardApplyNewDetailActivity.class);
						}
						break;
					// Codes 49 and 51 both open BookMettingRoomInfoActivity02 with the item id
					// under room_time_id, whatever manage_status holds.
					case 49:
						// 会议室申请s--预订申请
						intent.putExtra("room_time_id", item.getItem_id());
						intent.setClass(mContext, BookMettingRoomInfoActivity02.class);
						break;
					// Codes 50 and 52 both open ReportInfoActivity with the item id, the owner id
					// and the report type, and with type fixed at 1.
					case 50:
						// 工作汇报--日报申请
						intent.putExtra("reportID", item.getItem_id());
						intent.putExtra("type", "1"); 
						intent.putExtra("userID", item.getUser_id()); 
						intent.putExtra("reportType", item.getReport_type());
						intent.setClass(mContext, ReportInfoActivity.class);
						break;
					case 51:
						// 会议室申请r--预订申请
						intent.putExtra("room_time_id", item.getItem_id());
						intent.setClass(mContext, BookMettingRoomInfoActivity02.class);
						break;
						case 52: 
						// 工作汇报--日报申请 
						intent.putExtra("reportID", item.getItem_id()); 
						intent.putExtra("reportType", item.getReport_type()); 
						intent.putExtra("userID", item.getUser_id()); 
						intent.putExtra("type", "1"); 
						intent.setClass(mContext, ReportInfoActivity.class); 
						break; 
					default:
						break;
					}
					// Sent on every tap, whatever the type, before any screen opens. When a detail
					// screen does open, returning from it triggers onResume, which reloads the
					// list.
					cancleRedPoint(item.getRecord_id());
					// setClass sets the component, so a null component means no case chose a
					// screen and nothing starts.
					if (intent.getComponent() != null) {
						startActivity(intent);
					}
				}
			});

			return convertView;
		}

	}

	/**
	 * Holds the looked-up views of one notification row, so recycled rows skip findViewById.
	 */
	private static class ViewHolder {
		TextView tv_msg_title;
		TextView tv_message;
		TextView tv_content;
		RelativeLayout rl_02;
		ImageView img_show_ornot;
		ImageView img_banban;
	}

	/**
	 * 选择数据
	 */
	public static class Item {
		/**
		 * key becomes the type or status filter code, and val is the row text that is also copied
		 * into the header label.
		 */
		public String key;
		public String val;
	}

	/**
	 * 适配器—选择
	 */
	public class MyAdapterSelect extends BaseAdapter {
		/**
		 * typeInt chooses what a tap sets: 0 for the category list, 1 for the status list.
		 */
		Context mContext;
		List<Item> data;
		int typeInt;

		MyAdapterSelect(Context context, List<Item> data, int type) {
			this.typeInt = type;
			mContext = context;
			this.data = data;
		}

		public void update(List<Item> data) {
			this.data = data;
			notifyDataSetChanged();
		}

		/**
		 * 清理适配器数据
		 */
		public void clear() {
			// data is mListType or mListStatus itself, so clearing it empties the activity's
			// filter list.
			data.clear();
			adaptereSelect.notifyDataSetChanged();
		}

		public int getCount() {
			return data.size();
		}

		public Object getItem(int position) {
			return data.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Renders each Item as an item_select row showing its label.
		 */
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			final Item item = (Item) this.getItem(position);
			ViewHolderSelect holder = null;
			if (convertView == null) {
				holder = new ViewHolderSelect();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.item_select, null);
				holder.tv_content = (TextView) convertView
						.findViewById(R.id.item_tv_content);// 内容
				convertView.setTag(holder);
			} else {
				holder = (ViewHolderSelect) convertView.getTag();
			}
			if (position == 0) {
				convertView.setVisibility(View.VISIBLE);
			}
			holder.tv_content.setText(item.val);// 文字赋值

			// On tap, closes the panel, writes the chosen label and key and reloads page one. The
			// item is read back from mListType or mListStatus by position, which matches data
			// because this adapter was built from that same list.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					switch (typeInt) {
					case 0:
						ll_select.setVisibility(View.GONE);
						clearDate();
						tv_category.setText(mListType.get(position).val);
						// type feeds the category parameter of load. For example, picking 合同 at
						// index 4 sends category 4.
						type = mListType.get(position).key;
						load(1);
						break;
					case 1:
						ll_select.setVisibility(View.GONE);
						clearDate();
						tv_state.setText(mListStatus.get(position).val);
						// status holds 1, 2 or 3, for all, viewed and unviewed.
						status = mListStatus.get(position).key;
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
	 * Caches the label view of one select row.
	 */
	private static class ViewHolderSelect {
		TextView tv_content;
		CheckBox cb;
	}

	/**
	 * 调用已查看功能
	 */
	private void cancleRedPoint(String record_id) {
		// Reports one record as viewed by sending the user id, the company id and record_id. The
		// screen does not update the row itself and relies on the reload in onResume.
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("user_id", SharedPrefUtil.getUserID());
		params.put("company_id", SharedPrefUtil.getCompID());
		params.put("record_id", record_id);
		// A blocking progress dialog shows while the request runs, and both callbacks dismiss it.
		final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
		client.get("http://app.example/apis/common/cancel-red", params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
						dlg.dismiss();
						// The result of this parse is discarded, and any exception is caught and
						// printed.
						try {
							new JSONObject(new String(responseBody));
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						dlg.dismiss();
						try {
							// The isSuccess result goes unused, so the local list keeps its viewed
							// flag until the next load.
							JSONObject response = new JSONObject(new String(responseBody));
							JsonUtil.isSuccess(response);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}
}

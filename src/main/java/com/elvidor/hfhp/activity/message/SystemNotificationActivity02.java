/*
 * Shows the signed-in user's system notifications as a paged, pull-to-refresh list fetched from
 * the server, with a filter bar for category, time range and viewed state. onResume and every
 * filter choice call load(1); its response handler parses the "result" array with fastjson and
 * hands it to paint, which refills the shared mList and binds a new MyAdapter over it. Pulling up
 * calls load(2), which appends rows through paintMore. The category and state dropdowns share one
 * ListView whose adapter is swapped per panel, and clearDate resets the three arrow icons and open
 * flags so opening one panel closes the others. Tapping a row maps its type code and manage_status
 * to a target screen, reports the record through cancleRedPoint and starts that screen if a case
 * chose one.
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
import com.elvidor.hfhp.activity.work.admini_apply.ActivityApplyInfoActivity;
import com.elvidor.hfhp.activity.work.admini_apply.AkikoApplyInfoActivity;
import com.elvidor.hfhp.activity.work.admini_apply.BusinessCardApplyInfoActivity;
import com.elvidor.hfhp.activity.work.admini_apply.CertifApplyInfoActivity;
import com.elvidor.hfhp.activity.work.admini_apply.EntertainApplyInfoActivity;
import com.elvidor.hfhp.activity.work.approval.ActivityApplyApprovalActivity;
import com.elvidor.hfhp.activity.work.approval.AkikoApplyApprovalInfoActivity;
import com.elvidor.hfhp.activity.work.approval.AttendanceAnomalyApprovalActivity;
import com.elvidor.hfhp.activity.work.approval.BillingApplyApprovalInfoActivity;
import com.elvidor.hfhp.activity.work.approval.BusinessCardApplyApprovalActivity;
import com.elvidor.hfhp.activity.work.approval.BusinessTravelApprovalActivity;
import com.elvidor.hfhp.activity.work.approval.CertifApplyApprovalActivity;
import com.elvidor.hfhp.activity.work.approval.ContractApprovalDetailActivity;
import com.elvidor.hfhp.activity.work.approval.EntertainApplyApprovalActivity;
import com.elvidor.hfhp.activity.work.approval.GoOutApprovalActivity;
import com.elvidor.hfhp.activity.work.approval.LeaveApprovalActivity;
import com.elvidor.hfhp.activity.work.approval.MoneyPreApprovalInfoActivity;
import com.elvidor.hfhp.activity.work.approval.MoneyReimburApprovalInfoActivity;
import com.elvidor.hfhp.activity.work.approval.OffApprovalActivity;
import com.elvidor.hfhp.activity.work.approval.OvertimeApprovalActivity;
import com.elvidor.hfhp.activity.work.approval.PayApplyApprovalInfoActivity;
import com.elvidor.hfhp.activity.work.approval.personal.AuthoritiesAdjustDetailActivity;
import com.elvidor.hfhp.activity.work.approval.personal.AuthoritiesApprovalActivity;
import com.elvidor.hfhp.activity.work.approval.personal.DepartureApplyDetailActivity;
import com.elvidor.hfhp.activity.work.approval.personal.PositiveAndPeparturApprovalActivity;
import com.elvidor.hfhp.activity.work.approval.personal.PositiveApplyDetail;
import com.elvidor.hfhp.activity.work.approval.personal.RecruitementApplyDetailActivity;
import com.elvidor.hfhp.activity.work.approval.personal.RecureApprovalActivity;
import com.elvidor.hfhp.activity.work.approval.personal.SalaryApplyDetailActivity;
import com.elvidor.hfhp.activity.work.approval.personal.SalaryApprovalActivity;
import com.elvidor.hfhp.activity.work.attendance.ApplyLeaveDetailActivity;
import com.elvidor.hfhp.activity.work.attendance.BusinessApplyDetailActivity;
import com.elvidor.hfhp.activity.work.attendance.OverTimeDetailActivity;
import com.elvidor.hfhp.activity.work.attendance.PaidLeaveDetailActivity;
import com.elvidor.hfhp.activity.work.attendance.ReqOutDetailActivity;
import com.elvidor.hfhp.activity.work.attendance.SignObortDetailActivity;
import com.elvidor.hfhp.activity.work.comp_announcement.CompAnnounInfoActivity;
import com.elvidor.hfhp.activity.work.contract.ContaractDetailActivity;
import com.elvidor.hfhp.activity.work.metting.MettingRoomMainActivity;
import com.elvidor.hfhp.activity.work.money_apply.BillingApplyInfoActivity;
import com.elvidor.hfhp.activity.work.money_apply.MoneyPreInfoActivity;
import com.elvidor.hfhp.activity.work.money_apply.MoneyReimburInfoActivity;
import com.elvidor.hfhp.activity.work.money_apply.PayApplyInfoActivity;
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
 * Acts as the single click listener for the filter bar and date panel views, switching on the view
 * id in onClick, and as the XListView callback target for pull-to-refresh and load-more.
 */
public class SystemNotificationActivity02 extends BaseActivity implements
		View.OnClickListener, XListView.IXListViewListener {

	// 类型筛选项。
	public static final String TYPE_KEY_01 = "0";
	/**
	 * Category keys run from "0" to "9" and pair by position with the TYPE_VAL labels, so
	 * TYPE_KEY_01 "0" goes with TYPE_VAL_01; the chosen key is stored in type and sent as the
	 * category request parameter.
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

	/**
	 * State keys "1" to "3" pair by position with the STATUS_VAL labels; the key picked in the
	 * state dropdown is kept in status.
	 */
	public static final String STATUS_KEY_01 = "1";
	public static final String STATUS_KEY_02 = "2";
	public static final String STATUS_KEY_03 = "3";
	public static final String STATUS_VAL_01 = "全部";
	public static final String STATUS_VAL_02 = "已查看";
	public static final String STATUS_VAL_03 = "未查看";

	/**
	 * ll_select holds the shared dropdown list and ll_selectTime holds the time presets and the
	 * custom date range; clearDate hides both.
	 */
	private LinearLayout ll_select, ll_deal, ll_selectTime, ll_goback;
	private LinearLayout ll_category, ll_time, ll_state;
	private TextView tv_category, tv_time, tv_state, tv_title;
	private ImageView img_category, img_time, img_state;
	// 词典。
	String[] keyCartgory = { TYPE_KEY_01, TYPE_KEY_02, TYPE_KEY_03,
			TYPE_KEY_04, TYPE_KEY_05, TYPE_KEY_06, TYPE_KEY_07, TYPE_KEY_08,
			TYPE_KEY_09, TYPE_KEY_10 };
	/**
	 * Must keep the same length and order as keyCartgory, because initDate pairs the two arrays by
	 * index; a shorter array here would throw ArrayIndexOutOfBoundsException while mListType is
	 * built.
	 */
	String[] valCartgory = { TYPE_VAL_01, TYPE_VAL_02, TYPE_VAL_03,
			TYPE_VAL_04, TYPE_VAL_05, TYPE_VAL_06, TYPE_VAL_07, TYPE_VAL_08,
			TYPE_VAL_09, TYPE_VAL_10 };
	/**
	 * Same index pairing rule for the three state entries that become mListStatus.
	 */
	String[] keyState = { STATUS_KEY_01, STATUS_KEY_02, STATUS_KEY_03 };
	String[] valState = { STATUS_VAL_01, STATUS_VAL_02, STATUS_VAL_03 };
	private TextView tv_allTime, tv_today, tv_thisWeek, tv_thisMonth;
	private TextView tv_startTime, tv_endTime, tv_ok;
	// 选择类型适配器（0-type, 1-status）。
	MyAdapterSelect adaptereSelect;
	/**
	 * Layout params of lv_select, captured once in initView and reused; the height is rewritten
	 * before each dropdown opens so the list fits its rows.
	 */
	ViewGroup.LayoutParams para;
	int screenWidth;
	// 列表。
	private XListView lv;
	/**
	 * One ListView serves both the category and the state dropdown; the ll_category and ll_state
	 * branches of onClick set a new MyAdapterSelect with the matching list and mode.
	 */
	ListView lv_select;
	/**
	 * Stays null until the first successful page-1 response reaches paint; onRefresh and
	 * onLoadMore check for null before relying on it.
	 */
	MyAdapter adapter;
	// 上下文。
	Context mContext;
	// 集合。
	private List<SystemMessageBean> mList = new ArrayList<SystemMessageBean>();
	/**
	 * Filled once in initDate from the key and label arrays; the select adapter's click handler
	 * reads these lists by row position.
	 */
	private List<Item> mListType = new ArrayList<Item>();
	private List<Item> mListStatus = new ArrayList<Item>();
	/**
	 * v and v_selectTime are the views whose click closes the dropdown or the date panel.
	 */
	View v, v_selectTime, view;
	int listPosttion;
	/**
	 * start is the moment of creation and initDate moves end one day ahead; the date pickers
	 * overwrite only year, month and day, so each calendar keeps the time of day it got when the
	 * activity was created.
	 */
	protected Calendar start = Calendar.getInstance();
	protected Calendar end = Calendar.getInstance();
	/**
	 * Results of DateUtil.DateToLong for the picked start and end dates; both stay empty until a
	 * date is chosen in its dialog.
	 */
	String strStart = "", strEnd = "";
	/**
	 * time holds "" for no limit, "1" today, "2" this week, "3" this month or "4" custom range, as
	 * set in onClick; type and status hold the picked category and state keys, and all three start
	 * empty.
	 */
	String time = "", status = "", type = "";
	/**
	 * Each flag is true while its panel is closed, so the next tap on that bar item opens it;
	 * clearDate sets all three back to true.
	 */
	private boolean isCategory = true, isTime = true, isState = true;
	/**
	 * One-based page index sent with each request: load(1) resets it to 1 and onLoadMore
	 * increments it before calling load(2), so the first pull-up asks for page 2.
	 */
	int page = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// setContentView has to run before initView because every findViewById there reads the
		// inflated layout.
		setContentView(R.layout.activity_notice_02);
		screenWidth = MathUtil.getPhonePX(this);
		mContext = this;
		// initView has to run before initDate, because initDate writes the default dates into
		// tv_startTime and tv_endTime, which initView looks up.
		initView();
		initDate();
	}

	// 初始化视图。
	private void initView() {
		// Sets the title bar first, then looks up the list, filter bar items, arrows, panels and
		// date controls used by onClick.
		doTitle();
		lv = (XListView) findViewById(R.id.lv);
		tv_category = (TextView) findViewById(R.id.tv_category);
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_state = (TextView) findViewById(R.id.tv_state);
		ll_category = (LinearLayout) findViewById(R.id.ll_category);
		ll_time = (LinearLayout) findViewById(R.id.ll_time);
		ll_state = (LinearLayout) findViewById(R.id.ll_state);
		img_category = (ImageView) findViewById(R.id.img_category);
		img_time = (ImageView) findViewById(R.id.img_time);
		img_state = (ImageView) findViewById(R.id.img_state);
		lv_select = (ListView) findViewById(R.id.lv_select);
		ll_select = (LinearLayout) findViewById(R.id.ll_select);
		ll_selectTime = (LinearLayout) findViewById(R.id.ll_selectTime);
		ll_deal = (LinearLayout) findViewById(R.id.ll_deal);
		v = findViewById(R.id.v);
		v_selectTime = findViewById(R.id.v_selectTime);
		tv_allTime = (TextView) findViewById(R.id.tv_allTime);
		tv_today = (TextView) findViewById(R.id.tv_today);
		tv_thisWeek = (TextView) findViewById(R.id.tv_thisWeek);
		tv_thisMonth = (TextView) findViewById(R.id.tv_thisMonth);
		tv_startTime = (TextView) findViewById(R.id.tv_startTime);
		tv_endTime = (TextView) findViewById(R.id.tv_endTime);
		tv_ok = (TextView) findViewById(R.id.tv_ok);
		// 事件监听。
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

		// Enables the pull-up footer so reaching the bottom can trigger onLoadMore; pull-down goes
		// to onRefresh through the same listener.
		lv.setPullLoadEnable(true);
		lv.setXListViewListener(this);

		// Keeps the params object of lv_select so the ll_category and ll_state branches can change
		// its height and apply it again with setLayoutParams.
		para = lv_select.getLayoutParams();
	}

	/**
	 * Sets the title text and makes the back layout visible; onClick has a titlebar_left_ll case
	 * that closes the activity through ActivityUtil.finish.
	 */
	private void doTitle() {
		tv_title = (TextView) findViewById(R.id.titlebar_title);
		tv_title.setText("系统通知");
		ll_goback = (LinearLayout) findViewById(R.id.titlebar_left_ll);
		ll_goback.setVisibility(View.VISIBLE);
	}

	// 初始化数据。
	private void initDate() {
		// Builds Item entries by index so each label keeps its key, giving ten category rows and
		// three state rows.
		for (int i = 0; i < keyCartgory.length; i++) {
			Item item = new Item();
			item.key = keyCartgory[i];
			item.val = valCartgory[i];
			mListType.add(item);
		}
		for (int i = 0; i < keyState.length; i++) {
			Item item = new Item();
			item.key = keyState[i];
			item.val = valState[i];
			mListStatus.add(item);
		}

		// Initial adapter in category mode; onClick replaces it with a fresh one each time a
		// dropdown opens.
		adaptereSelect = new MyAdapterSelect(this, mListType, 0);
		// 初始化数据以供调用。
		String strNowDate;
		Date date = new Date();
		// The start field shows today's date as yyyy-MM-dd, the same format showStartTime splits
		// on "-" when the dialog opens.
		strNowDate = DateUtil.formatDateToString(date, "yyyy-MM-dd");
		tv_startTime.setText(strNowDate);
		// Moves end one day ahead so the default range runs from today to tomorrow; start, holding
		// the creation time, is before end, so the OK check passes even if no date is picked.
		end.add(Calendar.DAY_OF_MONTH, 1);
		date = end.getTime();
		strNowDate = DateUtil.formatDateToString(date, "yyyy-MM-dd");
		tv_endTime.setText(strNowDate);
	}

	// 点击事件。
	@Override
	public void onClick(View v) {
		// Dispatches on the clicked view id; each time preset hides the date panel, labels the
		// time item, stores its code in time and reloads page 1.
		switch (v.getId()) {
		// Tapping the area outside the dropdown hides it and, through clearDate, resets every
		// arrow and open flag.
		case R.id.v:
			ll_select.setVisibility(View.GONE);
			clearDate();
			break;
		case R.id.tv_today:
			ll_selectTime.setVisibility(View.GONE);
			tv_time.setText("今天");
			// Today preset; the week and month presets below set "2" and "3", and the no-limit
			// preset clears time to "".
			time = "1";
			load(1);
			break;
		case R.id.tv_thisWeek:
			ll_selectTime.setVisibility(View.GONE);
			tv_time.setText("本周");
			time = "2";
			load(1);
			break;
		case R.id.tv_thisMonth:
			ll_selectTime.setVisibility(View.GONE);
			tv_time.setText("本月");
			time = "3";
			load(1);
			break;
		case R.id.tv_allTime:
			ll_selectTime.setVisibility(View.GONE);
			tv_time.setText("不限");
			time = "";
			load(1);
			break;
		case R.id.tv_ok:
			// Compares full instants, including the time of day each calendar keeps, and answers a
			// start at or after the end with a toast while leaving the panel open.
			if (start.after(end) || start.equals(end)) {
				Toast.makeText(this, "结束日期必须大于开始日期", Toast.LENGTH_SHORT).show();
			} else {
				ll_selectTime.setVisibility(View.GONE);
				clearDate();
				// Custom range code; the picked dates themselves are held in start, end, strStart
				// and strEnd.
				time = "4";
				load(1);
			}
			break;
		case R.id.tv_startTime:
			showStartTime();
			break;
		case R.id.tv_endTime:
			showEndTime();
			break;
		case R.id.v_selectTime:
			// Tapping outside the date panel closes it and resets the bar without changing any
			// filter.
			clearDate();
			break;
		case R.id.titlebar_left_ll:
			ActivityUtil.finish(this);
			break;
		// The first tap opens the category dropdown and the next one closes it; opening runs
		// clearDate first so the state or time panel closes.
		case R.id.ll_category:
			if (isCategory) {
				clearDate();
				// Caps the visible height at seven rows of 45 dp, so the ten categories get 7 × 45
				// dp and scroll, while the three states below get 3 × 45 dp.
				if (mListType.size() > 7) {
					para.height = MathUtil.dip2px(this, 45.0F) * 7;
				} else {
					para.height = MathUtil.dip2px(this, 45.0F) * mListType.size();
				}
				lv_select.setLayoutParams(para);
				ll_select.setVisibility(View.VISIBLE);
				img_category.setImageResource(R.drawable.up_gray);
				// A new adapter in mode 0 ties row clicks to mListType and the type field.
				adaptereSelect = new MyAdapterSelect(this, mListType, 0);
				lv_select.setAdapter(adaptereSelect);
				// Marks the panel open so the next tap on ll_category takes the else branch and
				// closes it.
				isCategory = false;
			} else {
				// Closing also runs clearDate, which resets isCategory to true for the next tap.
				ll_select.setVisibility(View.GONE);
				clearDate();
			}
			break;
		case R.id.ll_state:
			if (isState) {
				clearDate();
				if (mListStatus.size() > 7) {
					para.height = MathUtil.dip2px(this, 45.0F) * 7;
				} else {
					para.height = MathUtil.dip2px(this, 45.0F) * mListStatus.size();
				}
				lv_select.setLayoutParams(para);
				ll_select.setVisibility(View.VISIBLE);
				img_state.setImageResource(R.drawable.up_gray);
				// Mode 1 ties row clicks to mListStatus and the status field.
				adaptereSelect = new MyAdapterSelect(this, mListStatus, 1);
				lv_select.setAdapter(adaptereSelect);
				isState = false;
			} else {
				ll_select.setVisibility(View.GONE);
				clearDate();
			}
			break;
		// The time item toggles the preset and date panel the same way; it has no list, so no
		// height or adapter is set.
		case R.id.ll_time:
			if (isTime) {
				clearDate();
				ll_selectTime.setVisibility(View.VISIBLE);
				isTime = false;
			} else {
				// Closing hides both panels before clearDate resets the arrows and flags.
				ll_select.setVisibility(View.GONE);
				ll_selectTime.setVisibility(View.GONE);
				clearDate();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Hides both panels, points all three arrows down and sets every open flag back to true; each
	 * open branch calls it first so that opening one panel closes any other.
	 */
	private void clearDate() {
		ll_select.setVisibility(View.GONE);
		ll_selectTime.setVisibility(View.GONE);
		img_category.setImageResource(R.drawable.down2x);
		img_time.setImageResource(R.drawable.down2x);
		img_state.setImageResource(R.drawable.down2x);
		isCategory = true;
		isTime = true;
		isState = true;
	}

	// 时间选择器。
	private void showStartTime() {
		// Seeds the picker from the date shown in tv_startTime; text of four characters or fewer
		// leaves year, month and day at 0, and each 0 falls back to today's value.
		Calendar c = Calendar.getInstance();
		String ds = tv_startTime.getText().toString().trim();
		int year = 0, month = 0, day = 0;
		// Expects yyyy-MM-dd text; a longer string without two "-" separators throws on the split
		// index or in parseInt.
		if (ds.length() > 4) {
			year = Integer.parseInt(ds.split("-")[0]);
			month = Integer.parseInt(ds.split("-")[1]);
			day = Integer.parseInt(ds.split("-")[2]);
		}
		// The shown month is one-based and DatePickerDialog takes a zero-based month, hence month
		// - 1: text "-03-" opens the dialog on index 2. The callback's monthOfYear is zero-based
		// too and goes straight into Calendar.MONTH.
		DatePickerDialog dlg = new DatePickerDialog(this,
				new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {// 如果用户选择时间完成，那么就出发该函数。
						// Only year, month and day change, so start keeps the hour and minute it
						// was created with, which the before-or-equal check in onClick takes into
						// account.
						start.set(Calendar.YEAR, year);
						start.set(Calendar.MONTH, monthOfYear);
						start.set(Calendar.DAY_OF_MONTH, dayOfMonth);
						// Formats with Locale.US so the digits stay ASCII whatever the device
						// locale, letting the text be split and parsed again when the dialog
						// reopens.
						String date = new SimpleDateFormat("yyyy-MM-dd",
								Locale.US).format(start.getTime());
						strStart = DateUtil.DateToLong(date, "yyyy-MM-dd");
						tv_startTime.setText(date);
					}
				}, year == 0 ? c.get(Calendar.YEAR) : year,
				month == 0 ? c.get(Calendar.MONTH) : month - 1,
				day == 0 ? c.get(Calendar.DAY_OF_MONTH) : day);
		dlg.show();
	}

	/**
	 * Mirror of showStartTime for the end date: seeds the dialog from tv_endTime and writes end,
	 * strEnd and tv_endTime.
	 */
	private void showEndTime() {
		Calendar c = Calendar.getInstance();
		String ds = tv_endTime.getText().toString().trim();
		int year = 0, month = 0, day = 0;
		if (ds.length() > 4) {
			year = Integer.parseInt(ds.split("-")[0]);
			month = Integer.parseInt(ds.split("-")[1]);
			day = Integer.parseInt(ds.split("-")[2]);
		}
		DatePickerDialog dlg = new DatePickerDialog(this,
				new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {// 如果用户选择时间完成，那么就出发该函数。
						end.set(Calendar.YEAR, year);
						end.set(Calendar.MONTH, monthOfYear);
						end.set(Calendar.DAY_OF_MONTH, dayOfMonth);
						String endTime = new SimpleDateFormat("yyyy-MM-dd",
								Locale.US).format(end.getTime());
						strEnd = DateUtil.DateToLong(endTime, "yyyy-MM-dd");
						tv_endTime.setText(endTime);
					}
				}, year == 0 ? c.get(Calendar.YEAR) : year,
				month == 0 ? c.get(Calendar.MONTH) : month - 1,
				day == 0 ? c.get(Calendar.DAY_OF_MONTH) : day);
		dlg.show();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// mList is the list MyAdapter shows, so clearing it and notifying empties the screen
		// before load(1) refills it. This also runs on first start, so onCreate needs no load of
		// its own; paint fills mList and creates adapter together, so adapter is set whenever the
		// list has rows.
		if (mList.size() != 0) {
			mList.clear();
			adapter.notifyDataSetChanged();
		}
		load(1);
	}

	/************************** 加载数据 ************************** ************************
	 * @param flag 1-刷新, 2-加载更多
	 */

	public void load(final int flag) {
		// flag 1 resets page to 1 and the response replaces the list; flag 2 keeps page as
		// onLoadMore set it and appends a non-empty response. A new client with a 5000 ms timeout
		// is made for each call.
		AsyncHttpClient client = new AsyncHttpClient();
		client.setTimeout(5000);
		RequestParams params = new RequestParams();
		// Sends the user and company ids from SharedPrefUtil together with the page number and the
		// category key held in type.
		params.put("user_id", SharedPrefUtil.getUserID());
		params.put("company_id", SharedPrefUtil.getCompID());
		if (1 == flag) {
			page = 1;
		}
		params.put("page", page);
		params.put("category", type);
		// Progress dialog shown for the request; onSuccess and onFailure each dismiss it first, so
		// every call closes the dialog it opened.
		final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
		client.get("http://server.example/apis/common/news-list01", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						dlg.dismiss();
						try {
							// Parses the raw body as JSON; a malformed body or a missing "result"
							// key throws into the catch, which prints the stack trace and leaves
							// the list as it was.
							JSONObject json = new JSONObject(new String(arg2));
							// A response that JsonUtil.isSuccess rejects is dropped without any
							// message to the user.
							if (JsonUtil.isSuccess(json)) {
								if (1 == flag) {
									mList.clear();
									List<SystemMessageBean> fastJsonList = JSON
											.parseArray(
													json.getString("result"),
													SystemMessageBean.class);
									// paint clears mList again and binds a new adapter, so a
									// filter change replaces the rows and returns the list to the
									// top.
									paint(fastJsonList);
								} else if (2 == flag) {
									List<SystemMessageBean> fastJsonList = JSON
											.parseArray(
													json.getString("result"),
													SystemMessageBean.class);
									// An empty page is not appended, so the list and adapter stay
									// unchanged.
									if (fastJsonList.size() != 0) {
										paintMore(fastJsonList);
									}
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int arg0, Header[] arg1, byte[] arg2,
							Throwable arg3) {
						// Network or HTTP failure: closes the dialog and shows a toast asking the
						// user to check the network; the list keeps its rows.
						dlg.dismiss();
						Toast.makeText(SystemNotificationActivity02.this, "请检查网络",
								Toast.LENGTH_SHORT).show();
					}
				});
	}

	/************************** 绘制数据 ************************** ***********************/
	private void paint(List<SystemMessageBean> fastJsonList) {
		// Clears and refills mList instead of replacing it, because MyAdapter and onRefresh keep
		// working on this same list object; binding a new adapter then resets the list to its
		// first row.
		mList.clear();
		for (int i = 0; i < fastJsonList.size(); i++) {
			mList.add(fastJsonList.get(i));
		}
		adapter = new MyAdapter(this, mList);
		lv.setAdapter(adapter);
	}

	/**
	 * Appends to mList, then scrolls to the last row when past page 1 so the newly loaded rows
	 * come into view.
	 */
	private void paintMore(List<SystemMessageBean> fastJsonList) {
		for (int i = 0; i < fastJsonList.size(); i++) {
			mList.add(fastJsonList.get(i));
		}
		if (1 != page) {
			lv.setSelection(lv.getCount());
		}
		// update assigns the same mList back to the adapter and notifies it, redrawing with the
		// appended rows.
		adapter.update(mList);
	}

	/**
	 * Closes the pull header and footer; onRefresh and onLoadMore call it right after starting
	 * load, so the indicators close while the progress dialog covers the request.
	 */
	private void onLoad() {
		lv.stopRefresh();
		lv.stopLoadMore();
	}

	@Override
	public void onRefresh() {
		// Waits 500 ms on mHandler, which this class uses without declaring, then empties the
		// shared list through mList.clear and adapter.clear, resets page to 1 and reloads; the
		// null check covers a refresh before any page has loaded.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				mList.clear();
				page = 1;
				if (adapter != null)
					adapter.clear();
				load(1);
				onLoad();
			}
		}, 500);
	}

	@Override
	public void onLoadMore() {
		// Waits 500 ms, then increments page and loads more; if no adapter exists yet, load(1)
		// runs instead and resets page to 1, so the first page is fetched.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				page++;
				load(adapter == null ? 1 : 2);
				onLoad();
			}
		}, 500);
	}

	/**
	 * Sends the tapped row's record_id with the user and company ids while a progress dialog is
	 * shown. Neither callback touches the list; when the opened screen returns, onResume reloads
	 * page 1, and the dots are drawn again from each row's flag.
	 */
	private void cancleRedPoint(String record_id) {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("user_id", SharedPrefUtil.getUserID());
		params.put("company_id", SharedPrefUtil.getCompID());
		params.put("record_id", record_id);
		final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
		client.get("http://server.example/apis/common/cancel-red", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						dlg.dismiss();
						try {
							JSONObject json = new JSONObject(new String(arg2));
							JsonUtil.isSuccess(json);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int arg0, Header[] arg1, byte[] arg2,
							Throwable arg3) {
						dlg.dismiss();
						try {
							new JSONObject(new String(arg2));
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}

	/***************************************************************************
	 * 选择适配器
	 * 
	 **************************************************************************/
	private static class ViewHolderSelect {
		/**
		 * Caches the label view of an item_select row so that recycled rows skip findViewById.
		 */
		TextView tv_content;
		CheckBox cb;
	}

	/**
	 * Binds Item labels to the shared dropdown; typeInt 0 sends row clicks to the category filter
	 * and 1 to the state filter. The click handler reads mListType or mListStatus by position
	 * rather than data, so data has to be that same list for the shown label and the applied key
	 * to match.
	 */
	public class MyAdapterSelect extends BaseAdapter {
		Context mContext;
		int typeInt;
		List<Item> data;

		MyAdapterSelect(Context mContext, List<Item> data, int typeInt) {
			this.typeInt = typeInt;
			this.mContext = mContext;
			this.data = data;
		}

		/**
		 * Replaces the backing list and redraws; the click handler still reads mListType or
		 * mListStatus by position.
		 */
		public void update(List<Item> newData) {
			data = newData;
			notifyDataSetChanged();
		}

		/**
		 * Notifies through the activity's adaptereSelect field, which is this adapter only while
		 * it is the one set on lv_select.
		 */
		public void clear() {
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
			// Row ids are plain positions; the entries carry no ids of their own.
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			final Item item = (Item) getItem(position);
			ViewHolderSelect holder = null;
			// Inflates with a null parent, so the root layout parameters declared in item_select
			// are not applied to the row.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.item_select, null);
				holder = new ViewHolderSelect();
				holder.tv_content = (TextView) convertView
						.findViewById(R.id.item_tv_content);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolderSelect) convertView.getTag();
			}
			if (position == 0) {
				convertView.setVisibility(View.VISIBLE);
			}
			holder.tv_content.setText(item.val);
			// A fresh listener on every bind captures the current position, so a recycled view
			// applies the entry it now shows.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Both modes close the dropdown, reset the bar through clearDate, show the
					// chosen label on the bar and reload page 1 with the new key.
					switch (typeInt) {
					case 0:
						ll_select.setVisibility(View.GONE);
						clearDate();
						tv_category.setText(mListType.get(position).val);
						type = mListType.get(position).key;
						load(1);
						break;
					case 1:
						ll_select.setVisibility(View.GONE);
						clearDate();
						tv_state.setText(mListStatus.get(position).val);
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

	/***************************************************************************
	 * 消息列表适配器
	 * 
	 **************************************************************************/
	public class MyAdapter extends BaseAdapter {
		/**
		 * Shows SystemMessageBean rows; paint passes mList itself, so changes made to mList appear
		 * after notifyDataSetChanged.
		 */
		Context mContext;
		List<SystemMessageBean> data;

		MyAdapter(Context mContext, List<SystemMessageBean> data) {
			this.mContext = mContext;
			this.data = data;
		}

		public void update(List<SystemMessageBean> newData) {
			// paintMore passes mList back in, so the list object usually stays the same and only
			// the redraw matters.
			data = newData;
			notifyDataSetChanged();
		}

		/**
		 * Empties the shared list and notifies through the activity's adapter field, which
		 * onRefresh uses before reloading page 1.
		 */
		public void clear() {
			data.clear();
			adapter.notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			// Positions come from the list view, so they stay within data.size() as last reported
			// by getCount.
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final SystemMessageBean item = (SystemMessageBean) getItem(position);
			ViewHolder holder = null;
			// First use inflates item_system_notify and caches its views in a ViewHolder; recycled
			// rows take the holder from the tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.item_system_notify, null);
				holder.tv_msg_title = (TextView) convertView
						.findViewById(R.id.tv_msg_title);
				holder.tv_message = (TextView) convertView
						.findViewById(R.id.tv_message);
				holder.tv_content = (TextView) convertView
						.findViewById(R.id.tv_content);
				holder.img_show_ornot = (ImageView) convertView
						.findViewById(R.id.img_show_ornot);
				holder.img_banban = (ImageView) convertView
						.findViewById(R.id.img_banban);
				holder.rl_02 = (RelativeLayout) convertView
						.findViewById(R.id.rl_02);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// The title comes from getMessage and the time text goes into tv_message.
			holder.tv_msg_title.setText(item.getMessage());
			holder.tv_message.setText(item.getTime());
			// Each "#" in the content becomes a line break, so "a#b" shows on two lines.
			holder.tv_content.setText(item.getContent().replace("#", "\n"));

			// 设置小红点儿显示隐藏
			if ("0".equals(item.getFlag())) {
				// Flag "0" shows the red dot and "1" hides it; any other value leaves whatever
				// visibility a recycled row had before.
				holder.img_show_ornot.setVisibility(View.VISIBLE);
			} else if ("1".equals(item.getFlag())) {
				holder.img_show_ornot.setVisibility(View.GONE);
			}

			// 设置图标。
			if ("4".equals(item.getType())) {
				// Picks the row icon from the type code; most codes come in pairs, such as 7 and
				// 8, that share one drawable. Type "5" and codes outside 4 to 52 set no icon, so
				// the row keeps the image from its layout or from the row it was recycled from.
				holder.img_banban.setImageResource(R.drawable.icona_04);
			} else if ("5".equals(item.getType())) {
				// 任务不改图标。
			} else if ("6".equals(item.getType())) {
				holder.img_banban.setImageResource(R.drawable.icona_06);
			} else if ("7".equals(item.getType())) {
				holder.img_banban.setImageResource(R.drawable.a7_8);
			} else if ("8".equals(item.getType())) {
				holder.img_banban.setImageResource(R.drawable.a7_8);
			} else if ("9".equals(item.getType())) {
				holder.img_banban.setImageResource(R.drawable.a9_10);
			} else if ("10".equals(item.getType())) {
				holder.img_banban.setImageResource(R.drawable.a9_10);
			} else if ("11".equals(item.getType())) {
				holder.img_banban.setImageResource(R.drawable.a11_12);
			} else if ("12".equals(item.getType())) {
				holder.img_banban.setImageResource(R.drawable.a11_12);
			} else if ("13".equals(item.getType())) {
				holder.img_banban.setImageResource(R.drawable.a13_14);
			} else if ("14".equals(item.getType())) {
				holder.img_banban.setImageResource(R.drawable.a13_14);
			} else if ("15".equals(item.getType())) {
				holder.img_banban.setImageResource(R.drawable.a15_16);
			} else if ("16".equals(item.getType())) {
				holder.img_banban.setImageResource(R.drawable.a15_16);
			} else if ("17".equals(item.getType())) {
				holder.img_banban.setImageResource(R.drawable.a17_18);
			} else if ("18".equals(item.getType())) {
				holder.img_banban.setImageResource(R.drawable.a17_18);
			} else if ("19".equals(item.getType())) {
				holder.img_banban.setImageResource(R.drawable.a19_20);
			} else if ("20".equals(item.getType())) {
				holder.img_banban.setImageResource(R.drawable.a19_20);
			} else if ("21".equals(item.getType())) {
				holder.img_banban.setImageResource(R.drawable.a21_22);
			} else if ("22".equals(item.getType())) {
				holder.img_banban.setImageResource(R.drawable.a21_22);
			} else if ("23".equals(item.getType())) {
				holder.img_banban.setImageResource(R.drawable.a23_24);
			} else if ("24".equals(item.getType())) {
				holder.img_banban.setImageResource(R.drawable.a23_24);
			} else if ("25".equals(item.getType())) {
				holder.img_banban.setImageResource(R.drawable.a25_26);
			} else if ("26".equals(item.getType())) {
				holder.img_banban.setImageResource(R.drawable.a25_26);
			} else if ("27".equals(item.getType())) {
				holder.img_banban.setImageResource(R.drawable.a27_28);
			} else if ("28".equals(item.getType())) {
				holder.img_banban.setImageResource(R.drawable.a27_28);
			} else if ("29".equals(item.getType())) {
				holder.img_banban.setImageResource(R.drawable.a29_30);
			} else if ("30".equals(item.getType())) {
				holder.img_banban.setImageResource(R.drawable.a29_30);
			} else if ("31".equals(item.getType())) {
				holder.img_banban.setImageResource(R.drawable.a31_32);
			} else if ("32".equals(item.getType())) {
				holder.img_banban.setImageResource(R.drawable.a31_32);
			} else if ("33".equals(item.getType())) {
				holder.img_banban.setImageResource(R.drawable.a33_34);
			} else if ("34".equals(item.getType())) {
				holder.img_banban.setImageResource(R.drawable.a33_34);
			} else if ("35".equals(item.getType())) {
				holder.img_banban.setImageResource(R.drawable.a35_36);
			} else if ("36".equals(item.getType())) {
				holder.img_banban.setImageResource(R.drawable.a35_36);
			} else if ("37".equals(item.getType())) {
				holder.img_banban.setImageResource(R.drawable.a37_38);
			} else if ("38".equals(item.getType())) {
				holder.img_banban.setImageResource(R.drawable.a37_38);
			} else if ("39".equals(item.getType())) {
				holder.img_banban.setImageResource(R.drawable.a39_40);
			} else if ("40".equals(item.getType())) {
				holder.img_banban.setImageResource(R.drawable.a39_40);
			} else if ("41".equals(item.getType())) {
				holder.img_banban.setImageResource(R.drawable.a41_42);
			} else if ("42".equals(item.getType())) {
				holder.img_banban.setImageResource(R.drawable.a41_42);
			} else if ("43".equals(item.getType())) {
				holder.img_banban.setImageResource(R.drawable.a43_44);
			} else if ("44".equals(item.getType())) {
				holder.img_banban.setImageResource(R.drawable.a43_44);
			} else if ("45".equals(item.getType())) {
				holder.img_banban.setImageResource(R.drawable.icona_45);
			} else if ("46".equals(item.getType())) {
				holder.img_banban.setImageResource(R.drawable.icona_45);
			} else if ("47".equals(item.getType())) {
				holder.img_banban.setImageResource(R.drawable.a46_47);
			} else if ("48".equals(item.getType())) {
				holder.img_banban.setImageResource(R.drawable.a46_47);
			} else if ("49".equals(item.getType())) {
				holder.img_banban.setImageResource(R.drawable.icona_49);
			} else if ("50".equals(item.getType())) {
				holder.img_banban.setImageResource(R.drawable.icona_50);
			} else if ("51".equals(item.getType())) {
				holder.img_banban.setImageResource(R.drawable.icona_49);
			} else if ("52".equals(item.getType())) {
				holder.img_banban.setImageResource(R.drawable.icona_50);
			}

			// A new listener per bind captures this row's item, so a tap on a recycled view opens
			// the entry it now shows.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String manage_status;
					Intent intent = new Intent();
					String applyID;// 申请id
					// The type is parsed as a number to switch on; a non-numeric type throws
					// NumberFormatException inside the click.
					int type = Integer.parseInt(item.getType());

					applyID = item.getItem_id();

					manage_status = item.getManage_status();

					// For codes 7 to 48, manage_status "0" picks the first target class with
					// workflow extras and "1" picks the second with the item id; any other status
					// leaves the intent without a target, and codes outside the cases do the same.
					switch (type) {
					case 4:// 公司通告
						// Codes 4, 5 and 6 ignore manage_status and always pass the item id, under
						// "ID" for 4 and "id" for 5 and 6, with 6 adding the user id.
						intent.putExtra("ID", applyID);
						intent.setClass(mContext, CompAnnounInfoActivity.class);
						break;
					case 5:// 任务分配
						intent.putExtra("id", applyID);
						intent.setClass(mContext, TaskDetailActivity.class);
						break;
					case 6:// 工作汇报
						intent.putExtra("id", applyID);
						intent.putExtra("userid", item.getUser_id());
						intent.setClass(mContext, TaskDetailActivity.class);
						break;
					case 7:// 考勤请假审批通过
						// Codes 7 to 16 come in pairs that build identical intents: status "0"
						// passes applicant, item, workflow and node user ids, and status "1"
						// passes the item and user ids under "id" and "userid".
						if ("0".equals(manage_status)) {
							intent.putExtra("applyUserID",
									item.getApplicant_user_id());// 申请人userID
							intent.putExtra("applyID", item.getItem_id());// 申请id
							intent.putExtra("workflow_id", item.getWork_id());// 工作流
																				// workflow_id
							intent.putExtra("workflow_node_userid",
									item.getWork_user_id());// 节点id
							intent.setClass(mContext,
									LeaveApprovalActivity.class);
						} else if ("1".equals(manage_status)) {
							intent.putExtra("id", item.getItem_id());
							intent.putExtra("userid", item.getUser_id());
							intent.setClass(mContext,
									ApplyLeaveDetailActivity.class);
						}
						break;
					case 8:// 考勤请假审批驳回
						if ("0".equals(manage_status)) {
							intent.putExtra("applyUserID",
									item.getApplicant_user_id());// 申请人userID
							intent.putExtra("applyID", item.getItem_id());// 申请id
							intent.putExtra("workflow_id", item.getWork_id());// 工作流
																				// workflow_id
							intent.putExtra("workflow_node_userid",
									item.getWork_user_id());// 节点id
							intent.setClass(mContext,
									LeaveApprovalActivity.class);
						} else if ("1".equals(manage_status)) {
							intent.putExtra("id", item.getItem_id());
							intent.putExtra("userid", item.getUser_id());
							intent.setClass(mContext,
									ApplyLeaveDetailActivity.class);
						}
						break;
					case 9:// 考勤外出审批通过
						if ("0".equals(manage_status)) {
							intent.putExtra("applyUserID",
									item.getApplicant_user_id());// 申请人userID
							intent.putExtra("applyID", item.getItem_id());// 申请id
							intent.putExtra("workflow_id", item.getWork_id());// 工作流
																				// workflow_id
							intent.putExtra("workflow_node_userid",
									item.getWork_user_id());// 节点id
							intent.setClass(mContext, GoOutApprovalActivity.class);
						} else if ("1".equals(manage_status)) {
							intent.putExtra("id", item.getItem_id());
							intent.putExtra("userid", item.getUser_id());
							intent.setClass(mContext, ReqOutDetailActivity.class);
						}
						break;
					case 10:// 考勤外出审批驳回
						if ("0".equals(manage_status)) {
							intent.putExtra("applyUserID",
									item.getApplicant_user_id());// 申请人userID
							intent.putExtra("applyID", item.getItem_id());// 申请id
							intent.putExtra("workflow_id", item.getWork_id());// 工作流
																				// workflow_id
							intent.putExtra("workflow_node_userid",
									item.getWork_user_id());// 节点id
							intent.setClass(mContext, GoOutApprovalActivity.class);
						} else if ("1".equals(manage_status)) {
							intent.putExtra("id", item.getItem_id());
							intent.putExtra("userid", item.getUser_id());
							intent.setClass(mContext, ReqOutDetailActivity.class);
						}
						break;
					case 11:// 考勤出差审批通过
						if ("0".equals(manage_status)) {
							intent.putExtra("applyUserID",
									item.getApplicant_user_id());// 申请人userID
							intent.putExtra("applyID", item.getItem_id());// 申请id
							intent.putExtra("workflow_id", item.getWork_id());// 工作流
																				// workflow_id
							intent.putExtra("workflow_node_userid",
									item.getWork_user_id());// 节点id
							intent.setClass(mContext,
									BusinessTravelApprovalActivity.class);
						} else if ("1".equals(manage_status)) {
							intent.putExtra("id", item.getItem_id());
							intent.putExtra("userid", item.getUser_id());
							intent.setClass(mContext,
									BusinessApplyDetailActivity.class);
						}
						break;
					case 12:// 考勤出差审批驳回
						if ("0".equals(manage_status)) {
							intent.putExtra("applyUserID",
									item.getApplicant_user_id());// 申请人userID
							intent.putExtra("applyID", item.getItem_id());// 申请id
							intent.putExtra("workflow_id", item.getWork_id());// 工作流
																				// workflow_id
							intent.putExtra("workflow_node_userid",
									item.getWork_user_id());// 节点id
							intent.setClass(mContext,
									BusinessTravelApprovalActivity.class);
						} else if ("1".equals(manage_status)) {
							intent.putExtra("id", item.getItem_id());
							intent.putExtra("userid", item.getUser_id());
							intent.setClass(mContext,
									BusinessApplyDetailActivity.class);
						}
						break;
					case 13:// 考勤请补签审批通过
						if ("0".equals(manage_status)) {
							intent.putExtra("applyUserID",
									item.getApplicant_user_id());// 申请人userID
							intent.putExtra("applyID", item.getItem_id());// 申请id
							intent.putExtra("workflow_id", item.getWork_id());// 工作流
																				// workflow_id
							intent.putExtra("workflow_node_userid",
									item.getWork_user_id());// 节点id
							intent.setClass(mContext,
									AttendanceAnomalyApprovalActivity.class);
						} else if ("1".equals(manage_status)) {
							intent.putExtra("id", item.getItem_id());
							intent.putExtra("userid", item.getUser_id());
							intent.setClass(mContext,
									SignObortDetailActivity.class);
						}
						break;
					case 14:// 考勤请补签审批驳回
						if ("0".equals(manage_status)) {
							intent.putExtra("applyUserID",
									item.getApplicant_user_id());// 申请人userID
							intent.putExtra("applyID", item.getItem_id());// 申请id
							intent.putExtra("workflow_id", item.getWork_id());// 工作流
																				// workflow_id
							intent.putExtra("workflow_node_userid",
									item.getWork_user_id());// 节点id
							intent.setClass(mContext,
									AttendanceAnomalyApprovalActivity.class);
						} else if ("1".equals(manage_status)) {
							intent.putExtra("id", item.getItem_id());
							intent.putExtra("userid", item.getUser_id());
							intent.setClass(mContext,
									SignObortDetailActivity.class);
						}
						break;
					case 15:// 考勤加班审批通过
						if ("0".equals(manage_status)) {
							intent.putExtra("applyUserID",
									item.getApplicant_user_id());// 申请人userID
							intent.putExtra("applyID", item.getItem_id());// 申请id
							intent.putExtra("workflow_id", item.getWork_id());// 工作流
																				// workflow_id
							intent.putExtra("workflow_node_userid",
									item.getWork_user_id());// 节点id
							intent.setClass(mContext,
									OvertimeApprovalActivity.class);
						} else if ("1".equals(manage_status)) {
							intent.putExtra("id", item.getItem_id());
							intent.putExtra("userid", item.getUser_id());
							intent.setClass(mContext,
									OverTimeDetailActivity.class);
						}
						break;
					case 16:// 考勤加班审批驳回
						if ("0".equals(manage_status)) {
							intent.putExtra("applyUserID",
									item.getApplicant_user_id());// 申请人userID
							intent.putExtra("applyID", item.getItem_id());// 申请id
							intent.putExtra("workflow_id", item.getWork_id());// 工作流
																				// workflow_id
							intent.putExtra("workflow_node_userid",
									item.getWork_user_id());// 节点id
							intent.setClass(mContext,
									OvertimeApprovalActivity.class);
						} else if ("1".equals(manage_status)) {
							intent.putExtra("id", item.getItem_id());
							intent.putExtra("userid", item.getUser_id());
							intent.setClass(mContext,
									OverTimeDetailActivity.class);
						}
						break;
					case 17:// 考勤调休审批通过
						if ("0".equals(manage_status)) {
							intent.putExtra("applyUserID",
									item.getApplicant_user_id());// 申请人userID
							intent.putExtra("applyID", item.getItem_id());// 申请id
							intent.putExtra("workflow_id", item.getWork_id());// 工作流
																				// workflow_id
							intent.putExtra("workflow_node_userid",
									item.getWork_user_id());// 节点id
							intent.setClass(mContext, OffApprovalActivity.class);
						} else if ("1".equals(manage_status)) {
							// Codes 17 and 18 pass only "id" for status "1", without the "userid"
							// extra that the other attendance codes add.
							intent.putExtra("id", item.getItem_id());
							intent.setClass(mContext,
									PaidLeaveDetailActivity.class);
						}
						break;
					case 18:// 考勤调休审批驳回
						if ("0".equals(manage_status)) {
							intent.putExtra("applyUserID",
									item.getApplicant_user_id());// 申请人userID
							intent.putExtra("applyID", item.getItem_id());// 申请id
							intent.putExtra("workflow_id", item.getWork_id());// 工作流
																				// workflow_id
							intent.putExtra("workflow_node_userid",
									item.getWork_user_id());// 节点id
							intent.setClass(mContext, OffApprovalActivity.class);
						} else if ("1".equals(manage_status)) {
							intent.putExtra("id", item.getItem_id());
							intent.setClass(mContext,
									PaidLeaveDetailActivity.class);
						}
						break;
					case 19:// 合同审批通过
						if ("0".equals(manage_status)) {
							// From code 19 on, status "0" passes item, work and work-user ids
							// under "id", "work_id" and "work_user_id", and each "1" branch passes
							// the item id under its own key, such as "contract_id", "cashID", "ID"
							// or "billID".
							intent.putExtra("id", item.getItem_id());
							intent.putExtra("work_id", item.getWork_id());
							intent.putExtra("work_name", item.getWork_user_id());
							intent.putExtra("work_user_id",
									item.getWork_user_id());
							intent.setClass(mContext,
									ContractApprovalDetailActivity.class);
						} else if ("1".equals(manage_status)) {
							intent.putExtra("contract_id", item.getItem_id());
							intent.setClass(mContext, ContaractDetailActivity.class);
						}
						break;
					case 20:// 合同审批驳回
						if ("0".equals(manage_status)) {
							intent.putExtra("id", item.getItem_id());
							intent.putExtra("work_id", item.getWork_id());
							intent.putExtra("work_name", item.getWork_user_id());
							intent.setClass(mContext,
									ContractApprovalDetailActivity.class);
						} else if ("1".equals(manage_status)) {
							intent.putExtra("contract_id", item.getItem_id());
							intent.setClass(mContext, ContaractDetailActivity.class);
						}
						break;
					case 21:// 报销通过
						if ("0".equals(manage_status)) {
							intent.putExtra("id", item.getItem_id());
							intent.putExtra("work_id", item.getWork_id());
							intent.putExtra("work_name", item.getWork_user_id());
							intent.putExtra("work_user_id",
									item.getWork_user_id());
							intent.setClass(mContext,
									MoneyReimburApprovalInfoActivity.class);
						} else if ("1".equals(manage_status)) {
							intent.putExtra("cashID", item.getItem_id());
							intent.setClass(mContext, MoneyReimburInfoActivity.class);
						}
						break;
					case 22:// 报销驳回
						if ("0".equals(manage_status)) {
							intent.putExtra("id", item.getItem_id());
							intent.putExtra("work_id", item.getWork_id());
							intent.putExtra("work_name", item.getWork_user_id());
							intent.putExtra("work_user_id",
									item.getWork_user_id());
							intent.setClass(mContext,
									MoneyReimburApprovalInfoActivity.class);
						} else if ("1".equals(manage_status)) {
							intent.putExtra("cashID", item.getItem_id());
							intent.setClass(mContext, MoneyReimburInfoActivity.class);
						}
						break;
					case 23:// 借支通过
						if ("0".equals(manage_status)) {
							intent.putExtra("id", item.getItem_id());
							intent.putExtra("work_id", item.getWork_id());
							intent.putExtra("work_name", item.getWork_user_id());
							intent.putExtra("work_user_id",
									item.getWork_user_id());
							intent.setClass(mContext,
									MoneyPreApprovalInfoActivity.class);
						} else if ("1".equals(manage_status)) {
							intent.putExtra("ID", item.getItem_id());
							intent.setClass(mContext, MoneyPreInfoActivity.class);
						}
						break;
					case 24:// 借支驳回
						if ("0".equals(manage_status)) {
							intent.putExtra("id", item.getItem_id());
							intent.putExtra("work_id", item.getWork_id());
							intent.putExtra("work_name", item.getWork_user_id());
							intent.setClass(mContext,
									MoneyPreApprovalInfoActivity.class);
						} else if ("1".equals(manage_status)) {
							intent.putExtra("ID", item.getItem_id());
							intent.setClass(mContext, MoneyPreInfoActivity.class);
						}
						break;
					case 25:// 开票通过
						if ("0".equals(manage_status)) {
							intent.putExtra("id", item.getItem_id());
							intent.putExtra("work_id", item.getWork_id());
							intent.putExtra("work_name", item.getWork_user_id());
							intent.putExtra("work_user_id",
									item.getWork_user_id());
							intent.setClass(mContext,
									BillingApplyApprovalInfoActivity.class);
						} else if ("1".equals(manage_status)) {
							intent.putExtra("billID", item.getItem_id());
							intent.setClass(mContext, BillingApplyInfoActivity.class);
						}
						break;
					case 26:// 开票驳回
						if ("0".equals(manage_status)) {
							intent.putExtra("id", item.getItem_id());
							intent.putExtra("work_id", item.getWork_id());
							intent.putExtra("work_name", item.getWork_user_id());
							intent.setClass(mContext,
									BillingApplyApprovalInfoActivity.class);
						} else if ("1".equals(manage_status)) {
							intent.putExtra("billID", item.getItem_id());
							intent.setClass(mContext, BillingApplyInfoActivity.class);
						}
						break;
					case 27:// 付款通过
						if ("0".equals(manage_status)) {
							intent.putExtra("id", item.getItem_id());
							intent.putExtra("work_id", item.getWork_id());
							intent.putExtra("work_name", item.getWork_user_id());
							intent.putExtra("work_user_id",
									item.getWork_user_id());
							intent.setClass(mContext,
									PayApplyApprovalInfoActivity.class);
						} else if ("1".equals(manage_status)) {
							intent.putExtra("ID", item.getItem_id());
							intent.setClass(mContext, PayApplyInfoActivity.class);
						}
						break;
					case 28:// 付款驳回
						if ("0".equals(manage_status)) {
							intent.putExtra("id", item.getItem_id());
							intent.putExtra("work_id", item.getWork_id());
							intent.putExtra("work_name", item.getWork_user_id());
							intent.putExtra("work_user_id",
									item.getWork_user_id());
							intent.setClass(mContext,
									PayApplyApprovalInfoActivity.class);
						} else if ("1".equals(manage_status)) {
							intent.putExtra("ID", item.getItem_id());
							intent.setClass(mContext, PayApplyInfoActivity.class);
						}
						break;
					// Codes 29 to 38 fall through in pairs, since both codes in each pair open the
					// same screens with the same extras.
					case 29:// 权限调整审批通过
					case 30:// 权限调整审批驳回
						if ("0".equals(manage_status)) {
							intent.putExtra("id", item.getItem_id());
							intent.putExtra("work_id", item.getWork_id());
							intent.putExtra("work_user_id",
									item.getWork_user_id());
							intent.setClass(mContext,
									AuthoritiesApprovalActivity.class);
						} else if ("1".equals(manage_status)) {
							// applyID was read from getItem_id above, so this passes the same
							// value the "0" branch does.
							intent.putExtra("id", applyID);
							intent.setClass(mContext,
									AuthoritiesAdjustDetailActivity.class);
						}
						break;
					case 31:// 离职审批通过
					case 32:// 离职审批驳回
						if ("0".equals(manage_status)) {
							intent.putExtra("id", item.getItem_id());
							intent.putExtra("work_id", item.getWork_id());
							intent.putExtra("work_user_id",
									item.getWork_user_id());
							// PositiveAndPeparturApprovalActivity is opened by codes 31–32 and
							// 37–38; this fixed work_name text is the only extra that differs
							// between them.
							intent.putExtra("work_name", "离职申请");
							intent.setClass(mContext,
									PositiveAndPeparturApprovalActivity.class);
						} else if ("1".equals(manage_status)) {
							intent.putExtra("id", applyID);
							intent.setClass(mContext,
									DepartureApplyDetailActivity.class);
						}
						break;
					case 33:// 薪资调整审批通过
					case 34:// 薪资调整审批驳回
						if ("0".equals(manage_status)) {
							intent.putExtra("id", item.getItem_id());
							intent.putExtra("work_id", item.getWork_id());
							intent.putExtra("work_user_id",
									item.getWork_user_id());
							intent.setClass(mContext,
									SalaryApprovalActivity.class);
						} else if ("1".equals(manage_status)) {
							intent.putExtra("id", applyID);
							intent.setClass(mContext,
									SalaryApplyDetailActivity.class);
						}
						break;
					case 35:// 招聘审批通过
					case 36:// 招聘审批驳回
						if ("0".equals(manage_status)) {
							intent.putExtra("id", item.getItem_id());
							intent.putExtra("work_id", item.getWork_id());
							intent.putExtra("work_user_id",
									item.getWork_user_id());
							intent.setClass(mContext,
									RecureApprovalActivity.class);
						} else if ("1".equals(manage_status)) {
							intent.putExtra("id", applyID);
							intent.setClass(mContext,
									RecruitementApplyDetailActivity.class);
						}
						break;
					case 37:// 转正申请审批通过
					case 38:// 转正申请审批驳回
						if ("0".equals(manage_status)) {
							intent.putExtra("id", item.getItem_id());
							intent.putExtra("work_id", item.getWork_id());
							intent.putExtra("work_user_id",
									item.getWork_user_id());
							intent.putExtra("work_name", "转正申请");
							intent.setClass(mContext,
									PositiveAndPeparturApprovalActivity.class);
						} else if ("1".equals(manage_status)) {
							intent.putExtra("id", applyID);
							intent.setClass(mContext, PositiveApplyDetail.class);
						}
						break;
					case 39:// 活动申请通过
						if ("0".equals(manage_status)) {
							intent.putExtra("id", item.getItem_id());
							intent.putExtra("work_id", item.getWork_id());
							intent.putExtra("work_name", item.getWork_user_id());
							intent.putExtra("work_user_id",
									item.getWork_user_id());
							intent.setClass(mContext,
									ActivityApplyApprovalActivity.class);
						} else if ("1".equals(manage_status)) {
							intent.putExtra("ID", item.getItem_id());
							intent.setClass(mContext, ActivityApplyInfoActivity.class);
						}
						break;
					case 40:// 活动申请驳回
						if ("0".equals(manage_status)) {
							intent.putExtra("id", item.getItem_id());
							intent.putExtra("work_id", item.getWork_id());
							intent.putExtra("work_name", item.getWork_user_id());
							intent.putExtra("work_user_id",
									item.getWork_user_id());
							intent.setClass(mContext,
									ActivityApplyApprovalActivity.class);
						} else if ("1".equals(manage_status)) {
							intent.putExtra("ID", item.getItem_id());
							intent.setClass(mContext, ActivityApplyInfoActivity.class);
						}
						break;
					case 41:// 名片申请通过
						if ("0".equals(manage_status)) {
							intent.putExtra("id", item.getItem_id());
							intent.putExtra("work_id", item.getWork_id());
							intent.putExtra("work_name", item.getWork_user_id());
							intent.putExtra("work_user_id",
									item.getWork_user_id());
							intent.setClass(mContext,
									BusinessCardApplyApprovalActivity.class);
						} else if ("1".equals(manage_status)) {
							intent.putExtra("ID", applyID);
							intent.setClass(mContext,
									BusinessCardApplyInfoActivity.class);
						}
						break;
					case 42:// 名片申请驳回
						if ("0".equals(manage_status)) {
							intent.putExtra("id", item.getItem_id());
							intent.putExtra("work_id", item.getWork_id());
							intent.putExtra("work_name", item.getWork_user_id());
							intent.putExtra("work_user_id",
									item.getWork_user_id());
							intent.setClass(mContext,
									BusinessCardApplyApprovalActivity.class);
						} else if ("1".equals(manage_status)) {
							intent.putExtra("ID", applyID);
							intent.setClass(mContext,
									BusinessCardApplyInfoActivity.class);
						}
						break;
					case 43:// 日常费用申请通过
						if ("0".equals(manage_status)) {
							intent.putExtra("id", item.getItem_id());
							intent.putExtra("work_id", item.getWork_id());
							intent.putExtra("work_name", item.getWork_user_id());
							intent.putExtra("work_user_id",
									item.getWork_user_id());
							intent.setClass(mContext,
									AkikoApplyApprovalInfoActivity.class);
						} else if ("1".equals(manage_status)) {
							intent.putExtra("ID", applyID);
							intent.setClass(mContext, AkikoApplyInfoActivity.class);
						}
						break;
					case 44:// 日常费用申请驳回
						if ("0".equals(manage_status)) {
							intent.putExtra("id", item.getItem_id());
							intent.putExtra("work_id", item.getWork_id());
							intent.putExtra("work_name", item.getWork_user_id());
							intent.putExtra("work_user_id",
									item.getWork_user_id());
							intent.setClass(mContext,
									AkikoApplyApprovalInfoActivity.class);
						} else if ("1".equals(manage_status)) {
							intent.putExtra("ID", applyID);
							intent.setClass(mContext, AkikoApplyInfoActivity.class);
						}
						break;
					case 45:// 招待申请通过
						if ("0".equals(manage_status)) {
							intent.putExtra("id", item.getItem_id());
							intent.putExtra("work_id", item.getWork_id());
							intent.putExtra("work_name", item.getWork_user_id());
							intent.putExtra("work_user_id",
									item.getWork_user_id());
							intent.setClass(mContext,
									EntertainApplyApprovalActivity.class);
						} else if ("1".equals(manage_status)) {
							intent.putExtra("ID", applyID);
							intent.setClass(mContext, EntertainApplyInfoActivity.class);
						}
						break;
					case 46:// 招待申请驳回
						if ("0".equals(manage_status)) {
							intent.putExtra("id", item.getItem_id());
							intent.putExtra("work_id", item.getWork_id());
							intent.putExtra("work_name", item.getWork_user_id());
							intent.putExtra("work_user_id",
									item.getWork_user_id());
							intent.setClass(mContext,
									EntertainApplyApprovalActivity.class);
						} else if ("1".equals(manage_status)) {
							intent.putExtra("ID", applyID);
							intent.setClass(mContext, EntertainApplyInfoActivity.class);
						}
						break;
					case 47:// 证件申请通过
						if ("0".equals(manage_status)) {
							intent.putExtra("id", item.getItem_id());
							intent.putExtra("work_id", item.getWork_id());
							intent.putExtra("work_name", item.getWork_user_id());
							intent.putExtra("work_user_id",
									item.getWork_user_id());
							intent.setClass(mContext,
									CertifApplyApprovalActivity.class);
						} else if ("1".equals(manage_status)) {
							intent.putExtra("ID", applyID);
							intent.setClass(mContext, CertifApplyInfoActivity.class);
						}
						break;
					case 48:// 证件申请驳回
						if ("0".equals(manage_status)) {
							intent.putExtra("id", item.getItem_id());
							intent.putExtra("work_id", item.getWork_id());
							intent.putExtra("work_name", item.getWork_user_id());
							intent.putExtra("work_user_id",
									item.getWork_user_id());
							intent.setClass(mContext,
									CertifApplyApprovalActivity.class);
						} else if ("1".equals(manage_status)) {
							intent.putExtra("ID", applyID);
							intent.setClass(mContext, CertifApplyInfoActivity.class);
						}
						break;
					case 49:// 会议室预约申请通过
						// Meeting room codes 49 and 51 open the room screen with no extras, while
						// 50 and 52 open the report screen with report id, report type, user id
						// and a fixed "type" of "1".
						intent.setClass(mContext, MettingRoomMainActivity.class);
						break;
					case 50:// 工作汇报详情
						intent.putExtra("reportID", item.getItem_id());
						intent.putExtra("reportType", item.getReport_type());
						intent.putExtra("userID", item.getUser_id());
						intent.putExtra("type", "1");
						intent.setClass(mContext, ReportInfoActivity.class);
						break;
					case 51:// 会议室预约申请驳回
						intent.setClass(mContext, MettingRoomMainActivity.class);
						break;
					case 52:// 工作汇报详情
						intent.putExtra("reportID", item.getItem_id());
						intent.putExtra("reportType", item.getReport_type());
						intent.putExtra("userID", item.getUser_id());
						intent.putExtra("type", "1");
						intent.setClass(mContext, ReportInfoActivity.class);
						break;
					default:
						break;
					}
					// Runs for every tap, including codes that set no target, before any screen is
					// started.
					cancleRedPoint(item.getRecord_id());
					// getComponent is null when no case called setClass, so unknown codes or
					// statuses start nothing beyond the cancleRedPoint request.
					if (intent.getComponent() != null) {
						startActivity(intent);
					}
				}
			});
			return convertView;
		}
	}

	/**
	 * Key and label pair used by both dropdown lists: key is the value kept in type or status, val
	 * is the text shown in the row and on the bar.
	 */
	public static class Item {
		public String key, val;
	}

	private static class ViewHolder {
		/**
		 * Views of one message row, found once at inflation so getView can rebind the text, dot
		 * and icon without new lookups.
		 */
		TextView tv_msg_title, tv_message, tv_content;
		ImageView img_show_ornot, img_banban;
		RelativeLayout rl_02;
	}

}

/*
 * Lets the user write and submit a daily, weekly or monthly work report, with optional
 * speech-to-text input into the three text fields. onCreate builds the views, replaces the
 * title-bar "done" handler with submit, chains two GET requests (own info, then the leader of that
 * department) to fill the report recipient, and prepares the speech recognizer. chooseType ("1"
 * day, "2" week, "3" month) is shared state: dealUi redraws the form for it, the date click opens
 * a different picker per type, and submit validates and builds begin_date/end_date from it. Speech
 * results land in whichever field the num field selects.
 */
package com.elvidor.hfhp.activity.work.report;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationSet;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.cloud.ErrorCode;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.iflytek.cloud.ui.RecognizerDialogListener;
import com.iflytek.sunflower.FlowerCollector;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.elvidor.hfhp.R;
import com.elvidor.hfhp.application.BaseActivity;
import com.elvidor.hfhp.util.AnimUtil;
import com.elvidor.hfhp.util.DateUtil;
import com.elvidor.hfhp.util.JsonUtil;
import com.elvidor.hfhp.util.MonPickerDialog;
import com.elvidor.hfhp.util.SharedPrefUtil;
import com.elvidor.hfhp.util.iflytek.util.ApkInstaller;
import com.elvidor.hfhp.util.iflytek.util.JsonParser;
import com.elvidor.hfhp.view.mEditText.TextViewContent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class AddReportActivity extends BaseActivity implements OnClickListener {

	/**
	 * ly_weekDate is looked up twice in initView; both lookups return the same view.
	 */
	private LinearLayout ly_goback, ly_weekDate;
	private TextView title, titlebar_right_Txt, tv_apply_obj,
			tv_add_dayreport, tv_add_weekreport, tv_add_monthreport, tv_daty_date, tv_report_name, tv_report_flag, tv_next_plan, tv_weekday;
	/**
	 * Shown for daily and monthly reports; hidden in favour of ly_weekDate for weekly ones.
	 */
	private RelativeLayout rl_dayDate;//日报

	// 日   周   月
	String chooseType = "1";//1 日报 2 周报 3 月报

	// 日期
	protected Calendar mDate = Calendar.getInstance();
	private RecognizerDialog mIatDialog;// 语音有介面
	private ImageView img_speak01, img_speak02, img_speak03;// 语音
	/**
	 * Added to each field's length in the word counters; it is 0 unless other code changes it.
	 */
	private int mixNumber = 0;
	private LinearLayout ly_01;
	/**
	 * Filled only by the daily date picker, from DateUtil.DateToLong on the chosen day.
	 */
	String dateStr = "";
	AnimationSet set;
	private TextViewContent et_01, et_02, et_03;
	private TextView tv_num01, tv_num02, tv_num03;

	/**
	 * LinkedHashMap keeps segments in arrival order, keyed by the result's "sn" value; cleared at
	 * the start of each goSpeech.
	 */
	private HashMap<String, String> mIatResults = new LinkedHashMap<String, String>();// 用HashMap存储听写结果

	private SpeechRecognizer mIat;// 语音
	private SharedPreferences mSharedPreferences;
	private Toast mToast;
	private String mEngineType = "cloud";
	/**
	 * Return code from startListening; anything other than ErrorCode.SUCCESS is shown as a tip.
	 */
	int ret = 0;// 听写返回码
	/**
	 * Builds one AnimationSet that runs the alpha, scale and translate animations together; when
	 * it ends it broadcasts the "home" action, sets RESULT_OK and finishes, the same exit that a
	 * successful submit takes.
	 */
	private void initAnim() {

		set = new AnimationSet(true);
		Animation alphaAnimation = AnimUtil.getAlphaAnimation();
		set.addAnimation(alphaAnimation);
		Animation scaleAnimation = AnimUtil.getScaleAnimation();
		set.addAnimation(scaleAnimation);
		Animation translateAnimation = AnimUtil.getTranslateAnimation();
		set.addAnimation(translateAnimation);
		set.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				Intent it = new Intent("home");
				sendBroadcast(it);
				
				setResult(RESULT_OK);
				finish();
			}
		});
	}

	/**
	 * setBackground needs API 16, which the TargetApi annotation on this method acknowledges.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private void initView() {
		doTitle();
		tv_apply_obj = (TextView) this.findViewById(R.id.tv_apply_obj);// 汇报对象
		tv_add_dayreport = (TextView) this.findViewById(R.id.tv_add_dayreport);// 编辑日报
		tv_add_weekreport = (TextView) this.findViewById(R.id.tv_add_weekreport);// 编辑周报
		tv_add_monthreport = (TextView) this.findViewById(R.id.tv_add_monthreport);// 编辑月报
		tv_weekday = (TextView) findViewById(R.id.tv_weekday);//星期
		// Daily is the default report type, so its tab starts highlighted to match chooseType =
		// "1".
		tv_add_dayreport.setTextColor(getResources().getColor(R.color.white));
		tv_add_dayreport.setBackground(getResources().getDrawable(R.drawable.circle_red_tv));
		
		rl_dayDate = (RelativeLayout) findViewById(R.id.rl_dayDate);
		ly_weekDate = (LinearLayout) findViewById(R.id.ly_weekDate);
		tv_report_name =(TextView) findViewById(R.id.tv_report_name);
		tv_daty_date = (TextView) this.findViewById(R.id.tv_daty_date);
		tv_report_flag = (TextView) this.findViewById(R.id.tv_report_flag);
		tv_next_plan = (TextView) this.findViewById(R.id.tv_next_plan);
		// Date and weekday labels start at today; showDate later parses this same yyyy-MM-dd text
		// back to open its picker.
		tv_daty_date.setText(DateUtil.getDateNow("yyyy-MM-dd"));
		String time = DateUtil.getDateNow("yyyy-MM-dd");
		tv_weekday.setText(DateUtil.StringData(time, "yyyy-MM-dd"));
		img_speak01 = (ImageView) this.findViewById(R.id.img_speak01);
		img_speak02 = (ImageView) this.findViewById(R.id.img_speak02);
		img_speak03 = (ImageView) this.findViewById(R.id.img_speak03);
		// Each counter starts at "0 字" because the TextWatchers only update it after the first
		// edit.
		tv_num01 = (TextView) this.findViewById(R.id.tv_num01);
		tv_num01.setVisibility(View.VISIBLE);
		tv_num01.setText("0 字");
		tv_num02 = (TextView) this.findViewById(R.id.tv_num02);
		tv_num02.setVisibility(View.VISIBLE);
		tv_num02.setText("0 字");
		tv_num03 = (TextView) this.findViewById(R.id.tv_num03);
		tv_num03.setVisibility(View.VISIBLE);
		tv_num03.setText("0 字");
		
		rl_apply_starttime =(RelativeLayout) findViewById(R.id.rl_apply_starttime);
		rl_apply_endtime =(RelativeLayout) findViewById(R.id.rl_apply_endtime);
		tv_start_time =(TextView) findViewById(R.id.tv_start_time);
		tv_end_time =(TextView) findViewById(R.id.tv_end_time);
		
		et_01 = (TextViewContent) this.findViewById(R.id.et_01);
		et_02 = (TextViewContent) this.findViewById(R.id.et_02);
		et_03 = (TextViewContent) this.findViewById(R.id.et_03);
		ly_01 = (LinearLayout) this.findViewById(R.id.ly_01);
		ly_weekDate = (LinearLayout) findViewById(R.id.ly_weekDate);
		
		// The flag is cleared before the guide is shown, so the guide appears only on the first
		// use.
		if (SharedPrefUtil.getFirstUseReport()) {
			SharedPrefUtil.setFirstUseReport(false);
			findViewById(R.id.ll_guide).setVisibility(View.VISIBLE);
		}
		
		// The speak icons are matched in onClick, but only these views and the two week-date rows
		// are registered here.
		tv_add_dayreport.setOnClickListener(this);
		tv_add_weekreport.setOnClickListener(this);
		tv_add_monthreport.setOnClickListener(this);
		tv_daty_date.setOnClickListener(this);
		rl_apply_starttime.setOnClickListener(this);
		rl_apply_endtime.setOnClickListener(this);

	}

	/**
	 * Sets up the title bar; the listener put on titlebar_right_Txt here is replaced in initEvent,
	 * which runs after initView.
	 */
	private void doTitle() {
		ly_goback = (LinearLayout) this.findViewById(R.id.titlebar_left_ll);
		ly_goback.setVisibility(View.VISIBLE);
		title = (TextView) this.findViewById(R.id.titlebar_title);
		title.setText("新建工作汇报");

		titlebar_right_Txt = (TextView) this
				.findViewById(R.id.titlebar_right_Txt);
		titlebar_right_Txt.setText("完成");
		titlebar_right_Txt.setVisibility(View.VISIBLE);

		ly_goback.setOnClickListener(this);
		titlebar_right_Txt.setOnClickListener(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_new_report);
		initView();
		initEvent();
		// Starts the recipient lookup; submit refuses to send until tv_apply_obj holds the leader
		// text this produces.
		loadUserInfo();

		// Must run before any speak click, since goSpeech and setParam use mIat, mIatDialog and
		// mSharedPreferences created there.
		initSpeech();
	}
	
	
    
	/**
	 * Shared by both the headless recognizer and the dialog; a non-success init code is only
	 * reported as a tip.
	 */
	private InitListener mInitListener = new InitListener() {
		@Override
		public void onInit(int code) {
			if (code != ErrorCode.SUCCESS) {
				showTip("初始化失败，错误码：" + code);
			}

		}
	};

	private void initSpeech() {
		mIat = SpeechRecognizer.createRecognizer(this, mInitListener);
		// The dialog variant is used when the show-dialog preference is true, the plain mIat when
		// it is false.
		mIatDialog = new RecognizerDialog(this, mInitListener);
		
		mSharedPreferences = getSharedPreferences("com.iflytek.setting",
				Activity.MODE_PRIVATE);
		// One reused Toast, so showTip replaces the message on screen instead of queuing a new
		// toast per call.
		mToast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
		mInstaller = new ApkInstaller(this);
	}

	private RelativeLayout rl_apply_starttime,rl_apply_endtime;
	private TextView tv_start_time,tv_end_time;
	private void initEvent() {
		// Replaces the listener doTitle set, so "完成" submits the report for the currently selected
		// type instead of going through onClick.
		titlebar_right_Txt.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				submit(chooseType);
			}
		});
		et_01.addTextChangedListener(mTextwatcher01);
		et_02.addTextChangedListener(mTextwatcher02);
		et_03.addTextChangedListener(mTextwatcher03);

	}

	/**
	 * First of two chained requests: on success with a "result" object it reads "department" and
	 * passes it to loadLeader; any parse failure is only printed, and a network failure is silent.
	 */
	private void loadUserInfo() {
		AsyncHttpClient client = new AsyncHttpClient();
		// 5 seconds; loadLeader and submit keep the client's default timeout.
		client.setTimeout(5 * 1000);
		RequestParams params = new RequestParams();
		params.put("user_id", SharedPrefUtil.getUserID());
		params.put("company_id", SharedPrefUtil.getCompID());
		client.get("http://api.reports.example/apis/common/get-my-info", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {

				try {
					JSONObject jsonObject = new JSONObject(new String(
							responseBody));
					if (JsonUtil.isSuccess(jsonObject)) {
						JSONObject resultObj = new JSONObject(jsonObject
								.getString("result"));
						loadLeader(resultObj.getString("department"));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {

			}
		});
	}

	/**
	 * Second request of the chain; the "result" value is shown as plain text by stripping brackets
	 * and double quotes, so a JSON array like ["A","B"] is shown as A,B.
	 */
	private void loadLeader(String departmentId) {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("user_id", SharedPrefUtil.getUserID());
		params.put("department_id", departmentId);
		params.put("company_id", SharedPrefUtil.getCompID());
		client.get("http://api.reports.example/apis/common/get-my-leader", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {

				try {
					JSONObject jo = new JSONObject(new String(responseBody));
					if (JsonUtil.isSuccess(jo)) {
						String result = jo.getString("result");

						// Only a success response updates the label; otherwise it stays empty and
						// submit blocks with the recipient-empty toast.
						tv_apply_obj.setText(result.replace("[", "")
								.replace("]", "").replace("\"", ""));

					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				toast("请检查网络");
			}
		});

	}

	/**
	 * Handles tab switches, speech buttons, date rows, back and the guide overlay; num must be set
	 * before goSpeech, because printResult reads it to pick the target field.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_add_dayreport://日报
			chooseType = "1";
			dealUi(chooseType);
			break;
		case R.id.tv_add_weekreport:
			chooseType = "2";//WEEK
			dealUi(chooseType);
			break;
		case R.id.tv_add_monthreport://月报
			chooseType = "3";//MONTH
			dealUi(chooseType);
			break;
		case R.id.img_speak01:
			num = 0;
			goSpeech();
			break;
		case R.id.img_speak02:
			num = 1;
			goSpeech();
			break;
		case R.id.img_speak03:
			num = 2;
			goSpeech();
			break;
		// Weekly reports use the start/end rows instead, so this label does nothing for type "2".
		case R.id.tv_daty_date://日期
			if ("1".equals(chooseType)) {
				showDate();
				
			} else if ("3".equals(chooseType)) {
				getDate();
			}
			break;
		case R.id.rl_apply_starttime:
			showStartDate();
			break;
		case R.id.rl_apply_endtime:
			showEndDate();
			break;
		case R.id.titlebar_left_ll:
			dialog();
			break;
		case R.id.img_guide:
			findViewById(R.id.ll_guide).setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}
	/**
	 * Redraws the form for a report type: highlights one tab, resets the other two, and resets the
	 * dates for that type, so switching tabs discards any date picked earlier.
	 */
	private void dealUi(String chooseType) {
		if ("1".equals(chooseType)) {
			tv_add_dayreport.setTextColor(getResources().getColor(R.color.white));
			tv_add_dayreport.setBackgroundResource(R.drawable.circle_red_tv);
			tv_add_weekreport.setTextColor(getResources().getColor(R.color.tv_color_01));
			tv_add_weekreport.setBackgroundResource(R.drawable.circle_white_bg_01);
			tv_add_monthreport.setTextColor(getResources().getColor(R.color.tv_color_01));
			tv_add_monthreport.setBackgroundResource(R.drawable.circle_white_bg_01);

			// Going back to daily always resets to today, replacing any month-format text left by
			// the monthly branch.
			tv_daty_date.setText(DateUtil.getDateNow("yyyy-MM-dd"));
			String time = DateUtil.getDateNow("yyyy-MM-dd");
			tv_weekday.setText(DateUtil.StringData(time, "yyyy-MM-dd"));
			rl_dayDate.setVisibility(View.VISIBLE);
			tv_weekday.setVisibility(View.VISIBLE);
			ly_weekDate.setVisibility(View.GONE);
			tv_report_name.setText("日报日期");
			tv_report_flag.setText("今日工作总结");
			tv_next_plan.setText("明日工作计划");
		} else if("2".equals(chooseType)){
			tv_add_weekreport.setTextColor(getResources().getColor(R.color.white));
			tv_add_weekreport.setBackgroundResource(R.drawable.circle_red_tv);
			tv_add_dayreport.setTextColor(getResources().getColor(R.color.tv_color_01));
			tv_add_dayreport.setBackgroundResource(R.drawable.circle_white_bg_01);
			tv_add_monthreport.setTextColor(getResources().getColor(R.color.tv_color_01));
			tv_add_monthreport.setBackgroundResource(R.drawable.circle_white_bg_01);
			//添加开始、结束日期
			startTime = DateUtil.getWeekStartTime();
			endTime = DateUtil.getWeekEndTime();
			tv_start_time.setText(startTime);
			tv_end_time.setText(endTime);
			tv_weekday.setVisibility(View.GONE);
			tv_report_flag.setText("本周工作总结");
			tv_next_plan.setText("下周工作计划");
			rl_dayDate.setVisibility(View.GONE);
			
			ly_weekDate.setVisibility(View.VISIBLE);
		} else if("3".equals(chooseType)) {
			tv_add_monthreport.setTextColor(getResources().getColor(R.color.white));
			tv_add_monthreport.setBackgroundResource(R.drawable.circle_red_tv);
			tv_add_weekreport.setTextColor(getResources().getColor(R.color.tv_color_01));
			tv_add_weekreport.setBackgroundResource(R.drawable.circle_white_bg_01);
			tv_add_dayreport.setTextColor(getResources().getColor(R.color.tv_color_01));
			tv_add_dayreport.setBackgroundResource(R.drawable.circle_white_bg_01);
			
			// monthStr keeps a full yyyy-MM-dd date for getNextMonth while the label shows only
			// yyyy-MM.
			monthStr = DateUtil.getDateNow("yyyy-MM-dd");
			tv_daty_date.setText(DateUtil.getDateNow("yyyy-MM"));
			tv_weekday.setVisibility(View.GONE);
			rl_dayDate.setVisibility(View.VISIBLE);
			ly_weekDate.setVisibility(View.GONE);
			tv_report_name.setText("月报日期");
			tv_report_flag.setText("本月工作总结");
			tv_next_plan.setText("下月工作计划");
		}
	}
	
	/**
	 * Kept as a field so the month picker reopens on the last chosen year and month.
	 */
	Calendar calendar = Calendar.getInstance();//设置日历调用的参数 
	/**
	 * Opens the month picker; the chosen value goes both to the yyyy-MM label and to monthStr as
	 * yyyy-MM-dd with the picked day.
	 */
	private  void getDate(){
		final MonPickerDialog picker=new MonPickerDialog(this,new OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker dp, int year, int month,
					int dayOfMonth) {
				calendar.set(Calendar.YEAR, year);//设置年
				calendar.set(Calendar.MONTH, month);//在Java中月份的0代表1月，11代表12月
				calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);//设置日
				SimpleDateFormat format=new SimpleDateFormat("yyyy-MM",Locale.US);//日期转换的格式
				String strDate=format.format(calendar.getTime());//获取目前编辑的时间
				tv_daty_date.setText(strDate);
				monthStr = new SimpleDateFormat("yyyy-MM-dd",Locale.US).format(calendar.getTime());
			}
		}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),calendar.get(Calendar.DATE));
		picker.show();
	}
	
	/**
	 * Week range sent by submit; set by dealUi and by the two week pickers, and read from these
	 * fields, not from the labels.
	 */
	String startTime = "";
	String endTime = "";
	String sDateStr = "";
	String eDateStr = "";
	protected Calendar mSDate = Calendar.getInstance();
	protected Calendar mEDate = Calendar.getInstance();

	/**
	 * 选择开始日期
	 */
	private void showStartDate() {
		
		Calendar calendar = Calendar.getInstance();
		String time = tv_start_time.getText().toString().trim();
		int Year = 0;
		int month = 0;
		int day = 0;
		if (time.length() > ("yyyy").length()) {
			Year = Integer.parseInt(time.split("-")[0]);
			month = Integer.parseInt(time.split("-")[1]);
			// Once a weekday text has been appended to the label, the third dash-separated part
			// may not parse; that failure is caught and day stays 0, so the picker opens on
			// today's day of month.
			try {
				day = Integer.parseInt(time.split("-")[2]);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
		DatePickerDialog dialog = new DatePickerDialog(this,
				new OnDateSetListener() {

					@Override
					public void onDateSet(DatePicker view, int year, int month, int day) {
						mSDate.set(Calendar.YEAR, year);//设置年
						mSDate.set(Calendar.MONTH, month);//在Java中月份的0代表1月，11代表12月
						mSDate.set(Calendar.DATE, day);//设置日
						SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd",Locale.US);
						startTime = format.format(mSDate.getTime());
						sDateStr = DateUtil.DateToLong(startTime,
								"yyyy-MM-dd");
						// startTime keeps only the date; the label also gets the
						// DateUtil.StringData text appended after it.
						tv_start_time.setText(startTime+DateUtil.StringData(
								format.format(mSDate.getTime()), "yyyy-MM-dd"));
					}
				}, Year == 0 ? calendar.get(Calendar.YEAR) : Year, month == 0 ? calendar.get(Calendar.MONTH) : month-1, day == 0 ? calendar.get(Calendar.DATE) : day);
		dialog.show();
	}
	
	/**
	 * Same as showStartDate for the end row, writing mEDate, endTime and eDateStr.
	 */
	private void showEndDate() {
		
		Calendar calendar = Calendar.getInstance();
		String time = tv_end_time.getText().toString().trim();
		int Year = 0;
		int month = 0;
		int day = 0;
		if (time.length() > ("yyyy").length()) {
			Year = Integer.parseInt(time.split("-")[0]);
			month = Integer.parseInt(time.split("-")[1]);
			try {
				day = Integer.parseInt(time.split("-")[2]);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
		DatePickerDialog dialog = new DatePickerDialog(this,
				new OnDateSetListener() {

					@Override
					public void onDateSet(DatePicker view, int year, int month, int day) {
						mEDate.set(Calendar.YEAR, year);//设置年
						mEDate.set(Calendar.MONTH, month);//在Java中月份的0代表1月，11代表12月
						mEDate.set(Calendar.DATE, day);//设置日
						SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd",Locale.US);
						endTime = format.format(mEDate.getTime());
						eDateStr = DateUtil.DateToLong(endTime,
								"yyyy-MM-dd");
						tv_end_time.setText(endTime+DateUtil.StringData(
								format.format(mEDate.getTime()), "yyyy-MM-dd"));
					}
				}, Year == 0 ? calendar.get(Calendar.YEAR) : Year, month == 0 ? calendar.get(Calendar.MONTH) : month-1, day == 0 ? calendar.get(Calendar.DATE) : day);
		dialog.show();
	}
	
	/**
	 * Full date picker seeded from monthStr; it shares mDate with showDate and writes monthStr
	 * plus a yyyy-MM label. Unlike the week pickers, a non-numeric day part here throws.
	 */
	private void showMonthDate() {
		String time = monthStr;
		int Year = 0;
		int month = 0;
		int day = 0;
		if (time.length() > ("yyyy").length()) {
			Year = Integer.parseInt(time.split("-")[0]);
			month = Integer.parseInt(time.split("-")[1]);
			day = Integer.parseInt(time.split("-")[2]);
		}
		DatePickerDialog dialog = new DatePickerDialog(this,
				new OnDateSetListener() {

					@Override
					public void onDateSet(DatePicker view, int year, int month, int day) {
						mDate.set(Calendar.YEAR, year);//设置年
						mDate.set(Calendar.MONTH, month);//在Java中月份的0代表1月，11代表12月
						mDate.set(Calendar.DATE, day);//设置日
						SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd",Locale.US);
						monthStr = format.format(mDate.getTime());
						String mD = monthStr.split("-")[0] + "-" + monthStr.split("-")[1];
						tv_daty_date.setText(mD);
					}
				}, Year == 0 ? today.get(Calendar.YEAR) : Year, month == 0 ? today.get(Calendar.MONTH) : month-1, day == 0 ? today.get(Calendar.DATE) : day);
		dialog.show();
	}

	/**
	 * Daily picker seeded from the yyyy-MM-dd label; it is reached only for type "1", where the
	 * label holds a full date, because the month label has no third part.
	 */
	private void showDate() {
		String time = tv_daty_date.getText().toString().trim();
		int Year = 0;
		int month = 0;
		int day = 0;
		if (time.length() > ("yyyy").length()) {
			Year = Integer.parseInt(time.split("-")[0]);
			month = Integer.parseInt(time.split("-")[1]);
			day = Integer.parseInt(time.split("-")[2]);
		}
		DatePickerDialog dialog = new DatePickerDialog(this,
				new OnDateSetListener() {

					@Override
					public void onDateSet(DatePicker view, int year,
							int month, int day) {
						mDate.set(Calendar.YEAR, year);//设置年
						mDate.set(Calendar.MONTH, month);//在Java中月份的0代表1月，11代表12月
						mDate.set(Calendar.DATE, day);//设置日
						SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd",Locale.US);
						String mD = format.format(mDate.getTime());
						// dateStr gets the DateToLong form of the picked day, while the label
						// keeps the readable yyyy-MM-dd form.
						dateStr = DateUtil.DateToLong(mD,
								"yyyy-MM-dd");
						tv_daty_date.setText(mD);
						
						tv_weekday.setText(DateUtil.StringData(
								format.format(mDate.getTime()), "yyyy-MM-dd"));
					}
				}, Year == 0 ? today.get(Calendar.YEAR) : Year, month == 0 ? today.get(Calendar.MONTH) : month-1, day == 0 ? today.get(Calendar.DATE) : day);
		dialog.show();
	}
	
	/**
	 * Fallback seed for showDate and showMonthDate when no date can be read from the label or
	 * monthStr.
	 */
	Calendar today = Calendar.getInstance();//设置日历调用的参数
	/**
	 * end_date for daily reports: the label's day plus one, so a day ending in -01-31 gives -02-01
	 * as Calendar rolls the month.
	 */
	private String  getNextDay(){
		// 在日报日期上累加1天
		Calendar c = parseDay(tv_daty_date.getText().toString().trim());
		c.add(Calendar.DATE, 1);
		return DateUtil.formatDateToString(c.getTime(), "yyyy-MM-dd");
	}
	
	/**
	 * monthStr所在月的下月一日
	 * @return
	 */
	private String  getNextMonth(){
		Calendar c = parseDay(monthStr);
		c.set(Calendar.DAY_OF_MONTH, 1);
		c.add(Calendar.MONTH, 1);
		return DateUtil.formatDateToString(c.getTime(), "yyyy-MM-dd");
	}
	
	/**
	 * Parses yyyy-MM-dd; on a parse failure the error is printed and the Calendar keeps the
	 * current time, so an empty monthStr gives today.
	 */
	private Calendar parseDay(String s) {
		Calendar c = Calendar.getInstance();
		try {
			c.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(s));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return c;
	}
	
	String monthStr = "";

	/**
	 * Validates by type, then sends the report as a GET with user, company, type, date range, the
	 * three texts and the summary length; the activity closes only when the response succeeds with
	 * an empty "result".
	 */
	private void submit(String types) {
		String data = tv_daty_date.getText().toString().trim();//begin_date
		String summary = et_01.getText().toString().trim();//summary
		String plain = et_02.getText().toString().trim();//plain
		String advice = et_03.getText().toString().trim();//advice
		String obj = tv_apply_obj.getText().toString().trim();
		
		String report_type = types;
		// The recipient check comes first and applies to every type, so nothing can be sent before
		// loadLeader has filled it.
		if (TextUtils.isEmpty(obj)) {
			toast("汇报对象不能为空");
			return;
		}
		switch (types) {
		case "1":
			// 如果是日报
			if (TextUtils.isEmpty(data)) {
				toast("请选择日期");
				return;
			}
			if (TextUtils.isEmpty(summary)) {
				toast("请输入今天工作总结");
				return;
			}
			
			break;
		case "2":
			if (TextUtils.isEmpty(startTime)) {
				toast("请选择开始日期");
				return;
			}
			if (TextUtils.isEmpty(endTime)) {
				toast("请选择结束日期");
				return;
			}
			if (TextUtils.isEmpty(summary)) {
				toast("请输入本周工作总结");
				return;
			}
			
			break;
		case "3":
			// 月报
			if (TextUtils.isEmpty(data)) {
				toast("请选择日期");
				return;
			}
			if (TextUtils.isEmpty(summary)) {
				toast("请输入本月工作总结");
				return;
			}
			if (TextUtils.isEmpty(summary)) {
				toast("请输入本月工作总结");
				return;
			}
			break;
		default:
			break;
		}
		// Sent as "num": the character count of the trimmed summary, not of all three fields.
		int text_len = summary.length();
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("user_id", SharedPrefUtil.getUserID());
		params.put("company_id", SharedPrefUtil.getCompID());
		params.put("report_type", report_type);
		if ("1".equals(types)) {
			params.put("begin_date", data);//begin_date
			params.put("end_date", getNextDay());//end_date
		} else if ("2".equals(types)) {
			params.put("begin_date", startTime);//begin_date
			params.put("end_date", endTime);//end_date
		} else if ("3".equals(types)) {
			params.put("begin_date", monthStr);//begin_date
			params.put("end_date", getNextMonth());//end_date
		}
		params.put("summary", summary);
		params.put("plain", plain);
		params.put("advice", advice);
		params.put("num", text_len+"");
		
		// Blocks the form until the request ends; it is dismissed in both onSuccess and onFailure.
		final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
		client.get("http://api.reports.example/apis/work-report/add-work-report", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				dlg.dismiss();

				try {
					JSONObject jsonObject = new JSONObject(new String(
							responseBody));

					// Lets JsonUtil show the server's message before the success check decides
					// whether to close.
					JsonUtil.toastWrongMsg(AddReportActivity.this,
							jsonObject);
					if (JsonUtil.isSuccess(jsonObject)) {
						String errorMsg = jsonObject.getString("result");
						// A non-empty result on a success response leaves the form open for the
						// user to retry.
						if (errorMsg.isEmpty()) {
							// Same exit as the animation end in initAnim: broadcast "home", return
							// RESULT_OK, close.
							Intent it = new Intent("home");
							sendBroadcast(it);
							setResult(RESULT_OK);
							finish();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				dlg.dismiss();
				toast("请检查网络");
			}
		});
	}

	/**
	 * Clears earlier parameters, then applies language, accent, speech-boundary timeouts and
	 * punctuation from the settings preferences, and saves the recording as wav under msc/iat.wav
	 * on external storage.
	 */
	public void setParam() {

		mIat.setParameter(SpeechConstant.PARAMS, null);
		mIat.setParameter(SpeechConstant.ENGINE_TYPE, mEngineType);
		mIat.setParameter(SpeechConstant.RESULT_TYPE, "json");
		String lag = mSharedPreferences.getString("iat_language_preference",
				"mandarin");
		// Only "en_us" switches language; any other value is taken as a Chinese accent, with
		// "mandarin" as the default.
		if (lag.equals("en_us")) {
			mIat.setParameter(SpeechConstant.LANGUAGE, "en_us");
		} else {
			mIat.setParameter(SpeechConstant.LANGUAGE, "zh_cn");
			mIat.setParameter(SpeechConstant.ACCENT, lag);
		}
		mIat.setParameter(
				SpeechConstant.VAD_BOS,
				mSharedPreferences.getString("iat_vadbos_preference", "4000"));

		mIat.setParameter(
				SpeechConstant.VAD_EOS,
				mSharedPreferences.getString("iat_vadeos_preference", "1000"));

		mIat.setParameter(SpeechConstant.ASR_PTT,
				mSharedPreferences.getString("iat_punc_preference", "1"));
		mIat.setParameter(SpeechConstant.AUDIO_FORMAT, "wav");
		mIat.setParameter(SpeechConstant.ASR_AUDIO_PATH, Environment.getExternalStorageDirectory()+"/msc/iat.wav");
	}

	/**
	 * Target field for speech: 0 is et_01, 1 is et_02, 2 is et_03; any other value drops the
	 * result.
	 */
	int num = 0;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels any session still running before releasing the recognizer.
		mIat.cancel();
		mIat.destroy();
	}

	@Override
	protected void onResume() {
		// Reports resume and pause to the speech SDK's usage collector around the usual lifecycle
		// calls.
		FlowerCollector.onResume(this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		FlowerCollector.onPause(this);
		super.onPause();
	}
	
	/**
	 * Starts one dictation into the field picked by num, using the recognizer dialog or the
	 * headless recognizer depending on the saved preference, which defaults to the dialog.
	 */
	void goSpeech() {
		FlowerCollector.onEvent(AddReportActivity.this, "iat_recognize");
		// Clears segments from the previous session so their sn keys don't mix with this one.
		mIatResults.clear();
		setParam();
		boolean isShowDialog = mSharedPreferences.getBoolean(
				getString(R.string.pref_key_iat_show), true);
		if (isShowDialog) {
			mIatDialog.setListener(mRecognizerDialogListener);
			mIatDialog.show();
			showTip(getString(R.string.text_begin));
		} else {
			// The headless path reports its result through mRecognizerListener, the dialog path
			// through mRecognizerDialogListener; both end in printResult.
			ret = mIat.startListening(mRecognizerListener);
			if (ret != ErrorCode.SUCCESS) {
				showTip("听写失败,错误码：" + ret);
			} else {
				showTip(getString(R.string.text_begin));
			}
		}
	}
	
	private RecognizerListener mRecognizerListener = new RecognizerListener() {
		@Override
		public void onBeginOfSpeech() {
			showTip("开始说话");
		}

		@Override
		public void onError(SpeechError error) {
			showTip(error.getPlainDescription(true));
		}

		@Override
		public void onEndOfSpeech() {
			showTip("结束说话");
		}

		@Override
		public void onResult(RecognizerResult results, boolean isLast) {
			printResult(results);
		}

		@Override
		public void onVolumeChanged(int volume, byte[] data) {
			showTip("当前正在说话，音量大小：" + volume);
		}

		@Override
		public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
		}
	};
	
	private RecognizerDialogListener mRecognizerDialogListener = new RecognizerDialogListener() {
		public void onResult(com.iflytek.cloud.RecognizerResult result,
				boolean isLast) {

			printResult(result);
		}

		public void onError(SpeechError error) {
			showTip(error.getPlainDescription(true));
		}
	};
	
	/**
	 * Parses the spoken text from each result and appends it straight to the target field; the
	 * existing text is trimmed first, so trailing spaces before the new segment are dropped.
	 */
	private void printResult(RecognizerResult results) {
		String text = JsonParser.parseIatResult(results.getResultString());
		String sn = null;
		try {
			// sn stays null if the JSON cannot be parsed; the LinkedHashMap then stores the
			// segment under a null key.
			JSONObject resultJson = new JSONObject(results.getResultString());
			sn = resultJson.optString("sn");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		mIatResults.put(sn, text);
		// The joined text of all segments is built here but the field only receives the current
		// segment.
		StringBuffer resultBuffer = new StringBuffer();
		for (String key : mIatResults.keySet()) {
			resultBuffer.append(mIatResults.get(key));
		}
		if (num == 0) {
			et_01.setText(et_01.getText().toString().trim() + text);
			// Moves the cursor to the end so the next segment follows the text just added.
			et_01.setSelection(et_01.length());
		} else if (num == 1) {
			et_02.setText(et_02.getText().toString().trim() + text);
			et_02.setSelection(et_02.length());
		} else if (num == 2) {
			et_03.setText(et_03.getText().toString().trim() + text);
			et_03.setSelection(et_03.length());
		}
	}
	
	/**
	 * Reuses mToast, so rapid tips such as volume changes replace each other instead of piling up.
	 */
	private void showTip(String data) {
		mToast.setText(data);
		mToast.show();
	}

	ApkInstaller mInstaller;
	/**
	 * Keeps tv_num01 at mixNumber plus the current length of et_01 after every change.
	 */
	TextWatcher mTextwatcher01 = new TextWatcher() {

		private CharSequence temp;// 当前文本
		private int editStart;// 光标开始位置
		private int editEnd;// 光标结束位置
		// Upper bound on the field length; above it the watcher removes the character before the
		// cursor.
		private final int charMaxNum = 100000000;

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			temp = s;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable editable) {
			int num = mixNumber + editable.length();
			tv_num01.setText(num + " 字");
			editStart = et_01.getSelectionStart();
			editEnd = et_01.getSelectionEnd();
			// On overflow it deletes from one before the cursor to the selection end, re-sets the
			// text and restores the cursor to its old start; setText fires this watcher again with
			// the shorter text.
			if (temp.length() > charMaxNum) {
				editable.delete(editStart - 1, editEnd);
				int tempSelection = editStart;
				et_01.setText(editable);
				et_01.setSelection(tempSelection);
			}

		}
	};

	/**
	 * Same counter and length cap as mTextwatcher01, for et_02 and tv_num02.
	 */
	TextWatcher mTextwatcher02 = new TextWatcher() {

		private CharSequence temp;// 当前文本
		private int editStart;// 光标开始位置
		private int editEnd;// 光标结束位置
		private final int charMaxNum = 100000000;

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			temp = s;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable editable) {
			int num = mixNumber + editable.length();
			tv_num02.setText(num + " 字");
			editStart = et_02.getSelectionStart();
			editEnd = et_02.getSelectionEnd();
			if (temp.length() > charMaxNum) {
				editable.delete(editStart - 1, editEnd);
				int tempSelection = editStart;
				et_02.setText(editable);
				et_02.setSelection(tempSelection);
			}
		}
	};
	
	/**
	 * Same counter and length cap as mTextwatcher01, for et_03 and tv_num03.
	 */
	TextWatcher mTextwatcher03 = new TextWatcher() {

		private CharSequence temp;// 当前文本
		private int editStart;// 光标开始位置
		private int editEnd;// 光标结束位置
		private final int charMaxNum = 100000000;

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			temp = s;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable editable) {
			int num = mixNumber + editable.length();
			tv_num03.setText(num + " 字");
			editStart = et_03.getSelectionStart();
			editEnd = et_03.getSelectionEnd();
			if (temp.length() > charMaxNum) {
				editable.delete(editStart - 1, editEnd);
				int tempSelection = editStart;
				et_03.setText(editable);
				et_03.setSelection(tempSelection);
			}
		}
	};
	/**
	 * The back key goes through the same confirmation as the title-bar back button instead of
	 * closing right away.
	 */
	@Override
	public void onBackPressed() {
		dialog();
	}
	
	/**
	 * Shows a confirmation dialog: the left button only closes the dialog, the right one finishes
	 * the activity without a result, dropping the unsent report.
	 */
	private void dialog() {
		View view = View.inflate(this, R.layout.dialog_del, null);
		TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
		Button btnLeft = (Button) view.findViewById(R.id.tv_left); // 左侧按钮
		Button btnRight = (Button) view.findViewById(R.id.tv_right); // 右侧按钮
		tv_title.setText("确定退出编辑吗");

		final Dialog alertDialog = new Dialog(this, R.style.friend_dialog);
		alertDialog.setContentView(view);

		alertDialog.show();

		btnLeft.setOnClickListener(new OnClickListener() {
			// 左侧按钮设置事件
			@Override
			public void onClick(View v) {
				alertDialog.cancel();
			}
		});

		btnRight.setOnClickListener(new OnClickListener() {
			// 右侧按钮设置事件
			@Override
			public void onClick(View v) {
				finish();
				alertDialog.cancel();
			}
		});
	}
}

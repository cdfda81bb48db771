/*
 * Runs the screen for writing and submitting a weekly work report. onCreate builds the views,
 * wires the listeners, fetches the user's department and then that department's leader to show as
 * the recipient, and prepares a cloud speech recognizer. Two date pickers fill the start and end
 * fields, three text fields show live character counts, and the shared num field decides which
 * text field receives dictated text. Submit checks the required fields, sends the report with
 * report_type "2", and on success broadcasts "home", sets RESULT_OK and closes; both back paths
 * ask for confirmation first.
 */
package com.elvidor.hfhp.activity.work.report;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.cloud.ErrorCode;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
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
import com.elvidor.hfhp.util.ActivityUtil;
import com.elvidor.hfhp.util.DateUtil;
import com.elvidor.hfhp.util.JsonUtil;
import com.elvidor.hfhp.util.SharedPrefUtil;
import com.elvidor.hfhp.util.iflytek.util.ApkInstaller;
import com.elvidor.hfhp.util.iflytek.util.JsonParser;
import com.elvidor.hfhp.view.mEditText.TextViewContent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class AddWeekReportActivity extends BaseActivity {

	/**
	 * Cloud recognizer used for listening without the dialog; the activity creates it in
	 * initSpeech and cancels and destroys it in onDestroy.
	 */
	private SpeechRecognizer mIat;
	private RecognizerDialog mIatDialog;
	private Toast mToast;
	private SharedPreferences mSharedPreferences;
	/**
	 * Created in initSpeech alongside the recognizer objects.
	 */
	ApkInstaller mInstaller;
	/**
	 * Sent unchanged as report_type on every submit.
	 */
	String type = "2";

	/**
	 * Hold the last picked start and end days so each picker callback updates one Calendar rather
	 * than making a new one.
	 */
	protected Calendar mSDate = Calendar.getInstance();
	protected Calendar mEDate = Calendar.getInstance();
	/**
	 * Filled from DateUtil.DateToLong when a date is picked; submit sends the displayed date text
	 * instead.
	 */
	String sDateStr = "";
	String eDateStr = "";

	private TextView tv_title;
	private TextView tv_goback;
	private TextView tv_edit;
	private TextView tv_reportObject;
	private TextView tv_sDate;
	private TextView tv_eDate;

	private TextView tv_num01, tv_num02, tv_num03;

	private TextViewContent et_01;
	private TextViewContent et_02;
	private TextViewContent et_03;

	List<AddDayReportActivity.Item> reportObjeceList = new ArrayList<AddDayReportActivity.Item>();

	/**
	 * Base added to each field's length in the counters; while it stays 0, a field holding 12
	 * characters shows "12 字".
	 */
	private int mixNumber = 0;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_add_week_report);
		// Views must be found before initEvent attaches listeners to them, so this order matters.
		initView();
		initEvent();
		loadUserInfo();
		// Runs last, but the recognizer objects must exist before any microphone tap reaches
		// goSpeech.
		initSpeech();
	}

	private void initSpeech() {
		mIat = SpeechRecognizer.createRecognizer(this, mInitListener);
		mIatDialog = new RecognizerDialog(this, mInitListener);
		mSharedPreferences = getSharedPreferences("com.iflytek.setting",
				MODE_PRIVATE);
		// One Toast is reused so each new tip replaces the text of the one already showing instead
		// of queueing another.
		mToast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
		mInstaller = new ApkInstaller(this);

	}

	private void initView() {
		doTitle();
		tv_reportObject = (TextView) this.findViewById(R.id.tv_reportObject);
		tv_sDate = (TextView) this.findViewById(R.id.tv_sdate);
		tv_eDate = (TextView) this.findViewById(R.id.tv_edate);

		et_01 = (TextViewContent) this.findViewById(R.id.et_01);
		et_02 = (TextViewContent) this.findViewById(R.id.et_02);
		et_03 = (TextViewContent) this.findViewById(R.id.et_03);

		tv_num01 = (TextView) this.findViewById(R.id.tv_num01);
		tv_num01.setVisibility(View.VISIBLE);
		tv_num01.setText("0 字");
		tv_num02 = (TextView) this.findViewById(R.id.tv_num02);
		tv_num02.setVisibility(View.VISIBLE);
		tv_num02.setText("0 字");
		tv_num03 = (TextView) this.findViewById(R.id.tv_num03);
		tv_num03.setVisibility(View.VISIBLE);
		tv_num03.setText("0 字");

		// The flag is cleared as soon as it is read, so the guide overlay appears only on the
		// first visit; tapping img_guide hides it.
		if (SharedPrefUtil.getFirstUseReport()) {
			SharedPrefUtil.setFirstUseReport(false);
			this.findViewById(R.id.ll_guide).setVisibility(View.VISIBLE);
		}
	}

	private void doTitle() {
		tv_title = (TextView) this.findViewById(R.id.titlebar_title);
		tv_title.setText("新增周报");
		tv_goback = (TextView) this.findViewById(R.id.titlebar_left_Txt);
		tv_goback.setVisibility(View.VISIBLE);
		tv_edit = (TextView) this.findViewById(R.id.titlebar_right_Txt);
		tv_edit.setVisibility(View.VISIBLE);
		tv_edit.setText(R.string.submit);
	}

	private void initEvent() {
		tv_goback.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The title-bar back button shares the confirmation path with the system back key.
				dialog();
			}
		});
		tv_edit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				submit();
			}
		});
		// Each field has its own watcher so each one updates only its own counter.
		et_01.addTextChangedListener(mTextwatcher);
		et_02.addTextChangedListener(mTextwatcher02);
		et_03.addTextChangedListener(mTextwatcher03);
	}

	private void loadUserInfo() {
		AsyncHttpClient client = new AsyncHttpClient();
		// 5000 ms timeout; only this first request sets one.
		client.setTimeout(5000);
		RequestParams params = new RequestParams();
		params.put("user_id", SharedPrefUtil.getUserID());
		params.put("company_id", SharedPrefUtil.getCompID());
		client.get("http://app.example/apis/common/get-my-info", params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						try {
							// The "result" value is itself a JSON string, so it is parsed a second
							// time to read "department".
							JSONObject json = new JSONObject(new String(arg2));
							if (JsonUtil.isSuccess(json)) {
								JSONObject resultJson = new JSONObject(
										json.getString("result"));
								// Chains the second request; if this call fails or the response is
								// not a success, the recipient label stays empty and no message is
								// shown.
								loadLeader(resultJson.getString("department"));
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int arg0, Header[] arg1, byte[] arg2,
							Throwable arg3) {

					}
				});
	}

	private void loadLeader(String departmentId) {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("user_id", SharedPrefUtil.getUserID());
		params.put("department_id", departmentId);
		params.put("company_id", SharedPrefUtil.getCompID());
		client.get("http://app.example/apis/common/get-my-leader", params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						try {
							JSONObject json = new JSONObject(new String(arg2));
							if (JsonUtil.isSuccess(json)) {
								String string = json.getString("result");
								// Turns a JSON array string into a plain list, e.g. ["A","B"]
								// becomes A,B.
								tv_reportObject.setText(string
										.replace("[", "").replace("]", "")
										.replace("\"", ""));
							} else {
								JsonUtil.toastWrongMsg(
										AddWeekReportActivity.this, json);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onFailure(int arg0, Header[] arg1, byte[] arg2,
							Throwable arg3) {
						toast("请检查网络");
					}
				});
	}

	private void submit() {
		String beginDate = tv_sDate.getText().toString().trim();
		String endDate = tv_eDate.getText().toString().trim();
		String summary = et_01.getText().toString().trim();
		String plain = et_02.getText().toString().trim();
		String advice = et_03.getText().toString().trim();

		// Start date, end date and summary are required and checked in that order, stopping at the
		// first gap; plan and advice may be empty.
		if (TextUtils.isEmpty(beginDate)) {
			toast("请选择开始日期");
			return;
		}
		if (TextUtils.isEmpty(endDate)) {
			toast("请选择结束日期");
			return;
		}
		if (TextUtils.isEmpty(summary)) {
			toast("请输入本周工作总结");
			return;
		}

		// Length of the trimmed summary sent as text, e.g. a 250-character summary sends "250".
		String num = summary.length() + "";

		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("user_id", SharedPrefUtil.getUserID());
		params.put("company_id", SharedPrefUtil.getCompID());
		params.put("report_type", type);
		params.put("begin_date", beginDate);
		params.put("end_date", endDate);
		params.put("summary", summary);
		params.put("plain", plain);
		params.put("advice", advice);
		params.put("num", num);

		// Shown before the request starts and dismissed first in both callbacks, so it never
		// outlives the response.
		final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");

		client.get("http://app.example/apis/work-report/add-work-report", params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						dlg.dismiss();
						try {
							JSONObject json = new JSONObject(new String(arg2));
							// Runs on every parsed response, before the success check; when
							// parsing throws, the screen stays open with the dialog already
							// dismissed.
							JsonUtil.toastWrongMsg(AddWeekReportActivity.this,
									json);
							if (JsonUtil.isSuccess(json)) {
								// The "home" broadcast and RESULT_OK let other screens refresh
								// after a new report.
								Intent intent = new Intent("home");
								sendBroadcast(intent);
								setResult(RESULT_OK);
								ActivityUtil.finish(AddWeekReportActivity.this);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int arg0, Header[] arg1, byte[] arg2,
							Throwable arg3) {
						dlg.dismiss();
						toast("请检查网络");
					}
				});
	}

	private void showStartDate() {

		DatePickerDialog dialog;

		Calendar cal = Calendar.getInstance();
		int year = 0;
		int month = 0;
		int day = 0;

		String startMonth = tv_sDate.getText().toString().trim();

		// A field shorter than 5 characters counts as unset, so the picker opens on today.
		if (startMonth.length() > 4) {
			year = Integer.parseInt(startMonth.split("-")[0]);
			// The text holds a 1-based month while DatePickerDialog takes a 0-based one, hence the
			// month - 1 below; a middle part of 03 is passed as 2.
			month = Integer.parseInt(startMonth.split("-")[1]);
			day = Integer.parseInt(startMonth.split("-")[2]);
		}

		dialog = new DatePickerDialog(this,
				new DatePickerDialog.OnDateSetListener() {

					@Override
					public void onDateSet(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						mSDate.set(Calendar.YEAR, year);
						mSDate.set(Calendar.MONTH, monthOfYear);
						mSDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);
						// Formatted with Locale.US so the digits stay ASCII, matching the
						// split("-") parsing when the picker is opened again.
						String strDate = new SimpleDateFormat("yyyy-MM-dd",
								Locale.US).format(mSDate.getTime());

						sDateStr = DateUtil.DateToLong(strDate, "yyyy-MM-dd");

						tv_sDate.setText(strDate);
					}
				}, year == 0 ? cal.get(Calendar.YEAR) : year,
				month == 0 ? cal.get(Calendar.MONTH) : month - 1,
				day == 0 ? cal.get(Calendar.DATE) : day);

		dialog.show();
	}

	private void showEndDate() {
		DatePickerDialog dialog;

		Calendar cal = Calendar.getInstance();
		int year = 0;
		int month = 0;
		int day = 0;

		// Same parsing as showStartDate, applied to the end-date text; the variable name does not
		// matter here.
		String startMonth = tv_eDate.getText().toString().trim();

		if (startMonth.length() > 4) {
			year = Integer.parseInt(startMonth.split("-")[0]);
			month = Integer.parseInt(startMonth.split("-")[1]);
			day = Integer.parseInt(startMonth.split("-")[2]);
		}

		dialog = new DatePickerDialog(this,
				new DatePickerDialog.OnDateSetListener() {

					@Override
					public void onDateSet(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						mEDate.set(Calendar.YEAR, year);
						mEDate.set(Calendar.MONTH, monthOfYear);
						mEDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);
						String strDate = new SimpleDateFormat("yyyy-MM-dd",
								Locale.US).format(mEDate.getTime());

						eDateStr = DateUtil.DateToLong(strDate, "yyyy-MM-dd");

						tv_eDate.setText(strDate);
					}
				}, year == 0 ? cal.get(Calendar.YEAR) : year,
				month == 0 ? cal.get(Calendar.MONTH) : month - 1,
				day == 0 ? cal.get(Calendar.DATE) : day);

		dialog.show();
	}

	/**
	 * Confirmation dialog: the left button only closes it, the right one finishes the activity and
	 * then closes it.
	 */
	private void dialog() {
		View v = View.inflate(this, R.layout.dialog_del, null);
		TextView tv_title = (TextView) v.findViewById(R.id.tv_title);
		Button tv_left = (Button) v.findViewById(R.id.tv_left);
		Button tv_right = (Button) v.findViewById(R.id.tv_right);

		tv_title.setText("确定退出编辑吗");

		final Dialog dialog = new Dialog(this, R.style.friend_dialog);
		dialog.setContentView(v);
		dialog.show();

		tv_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		tv_right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				dialog.cancel();
			}
		});
	}

	@Override
	public void onBackPressed() {
		// Replaces the default back behaviour so leaving always goes through the confirmation.
		dialog();
	}

	/**
	 * Chooses which text field printResult fills: 0, 1 and 2 map to et_01, et_02 and et_03; it
	 * keeps its value between taps, starting at 0.
	 */
	int num = 0;

	/**
	 * Dispatches by view id: the date rows open their pickers, the guide image hides the overlay,
	 * and each microphone sets num before starting dictation.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_edate:
			showEndDate();
			break;
		case R.id.ll_sdate:
			showStartDate();
			break;
		case R.id.img_guide:
			this.findViewById(R.id.ll_guide).setVisibility(View.GONE);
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
		default:
			break;
		}

	}

	TextWatcher mTextwatcher = new TextWatcher() {

		private CharSequence temp;
		private int editStart;
		private int editEnd;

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
		public void afterTextChanged(Editable s) {
			// Recomputed from the full length after every edit, so pasting and deleting keep the
			// counter right.
			int count2 = mixNumber;
			count2 += s.length();
			tv_num01.setText(count2 + " 字");
			editStart = et_01.getSelectionStart();
			editEnd = et_01.getSelectionEnd();
			// Past the limit, the character before the cursor is removed, the text reset and the
			// cursor restored to its old position.
			if (temp.length() > 100000000) {
				s.delete(editStart - 1, editEnd);
				int tempSelection = editStart;
				et_01.setText(s);
				et_01.setSelection(tempSelection);
			}

		}
	};

	TextWatcher mTextwatcher02 = new TextWatcher() {

		private CharSequence temp;
		private int editStart;
		private int editEnd;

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
		public void afterTextChanged(Editable s) {
			// Same counting as the first watcher, applied to et_02 and tv_num02.
			int count2 = mixNumber;
			count2 += s.length();
			tv_num02.setText(count2 + " 字");

			editStart = et_02.getSelectionStart();
			editEnd = et_02.getSelectionEnd();
			if (temp.length() > 100000000) {
				s.delete(editStart - 1, editEnd);
				int tempSelection = editStart;
				et_02.setText(s);
				et_02.setSelection(tempSelection);
			}

		}
	};

	TextWatcher mTextwatcher03 = new TextWatcher() {

		private CharSequence temp;
		private int editStart;
		private int editEnd;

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
		public void afterTextChanged(Editable s) {
			// Same counting as the first watcher, applied to et_03 and tv_num03.
			int count = mixNumber;
			count += s.length();
			tv_num03.setText(count + " 字");

			editStart = et_03.getSelectionStart();
			editEnd = et_03.getSelectionEnd();
			if (temp.length() > 100000000) {
				s.delete(editStart - 1, editEnd);
				int tempSelection = editStart;
				et_03.setText(s);
				et_03.setSelection(tempSelection);
			}
		}
	};

	/**
	 * Recognized segments keyed by their "sn" value; LinkedHashMap keeps them in arrival order.
	 */
	private HashMap<String, String> mIatResults = new LinkedHashMap<String, String>();
	private String mEngineType = "cloud";
	/**
	 * Holds the return code of startListening so goSpeech can report a failed start.
	 */
	int ret = 0;

	/**
	 * Called again before each dictation so changed preferences apply to the next session.
	 */
	public void setParam() {
		mIat.setParameter("params", null);
		mIat.setParameter("engine_type", "cloud");
		mIat.setParameter("result_type", "json");

		String lag = mSharedPreferences.getString("iat_language_preference",
				"mandarin");
		// Only "en_us" switches to English; any other stored value, including the default
		// "mandarin", selects Chinese and is passed on as the accent.
		if (lag.equals("en_us")) {
			mIat.setParameter("language", "en_us");
		} else {
			mIat.setParameter("language", "zh_cn");
			mIat.setParameter("accent", lag);
		}
		// Silence limits in milliseconds before and after speech (defaults 4000 and 1000); asr_ptt
		// "1" is the default punctuation setting.
		mIat.setParameter("vad_bos",
				mSharedPreferences.getString("iat_vadbos_preference", "4000"));
		mIat.setParameter("vad_eos",
				mSharedPreferences.getString("iat_vadeos_preference", "1000"));
		mIat.setParameter("asr_ptt",
				mSharedPreferences.getString("iat_punc_preference", "1"));

		mIat.setParameter("audio_format", "wav");
		// Each session's audio is written as a wav file to this path on external storage.
		mIat.setParameter("asr_audio_path",
				Environment.getExternalStorageDirectory() + "/msc/iat.wav");
	}

	/**
	 * 初始化监听器。
	 */
	private InitListener mInitListener = new InitListener() {

		@Override
		public void onInit(int code) {
			// Reports any non-success init code to the user instead of failing silently.
			if (code != ErrorCode.SUCCESS) {
				showTip("初始化失败，错误码：" + code);
			}
		}
	};

	/**
	 * 听写监听器。
	 */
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

			// Each partial result goes to printResult, so text is appended as the segments arrive.
			printResult(results);

		}

		@Override
		public void onVolumeChanged(int volume, byte[] data) {
			// Fires repeatedly while the user speaks, updating the reused toast with the current
			// volume.
			showTip("当前正在说话，音量大小：" + volume);
		}

		@Override
		public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {

		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The recognizer is cancelled before it is destroyed so no active session remains
		// afterwards.
		mIat.cancel();
		mIat.destroy();
	}

	/**
	 * 听写UI监听器
	 */
	private RecognizerDialogListener mRecognizerDialogListener = new RecognizerDialogListener() {

		@Override
		public void onResult(RecognizerResult results, boolean isLast) {
			// Dialog results go through the same printResult path as results from headless
			// listening.
			printResult(results);

		}

		@Override
		public void onError(SpeechError error) {
			showTip(error.getPlainDescription(true));
		}

	};

	@Override
	protected void onResume() {
		// 开放统计 移动数据统计分析
		FlowerCollector.onResume(this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		FlowerCollector.onPause(this);
		super.onPause();
	}

	void goSpeech() {
		// 移动数据分析，收集开始听写事件
		FlowerCollector.onEvent(this, "iat_recognize");
		// Cleared so segments from an earlier session are not mixed with the new one.
		mIatResults.clear();
		// 设置参数
		setParam();

		// The preference picks between the recognizer dialog and silent listening with toast tips,
		// showing the dialog by default.
		boolean isShowDialog = mSharedPreferences.getBoolean(
				getString(R.string.pref_key_iat_show), true);

		if (isShowDialog) {
			// 显示听写对话框
			mIatDialog.setListener(mRecognizerDialogListener);
			mIatDialog.show();
			showTip(getString(R.string.text_begin));
		} else {
			// 不显示听写对话框
			ret = mIat.startListening(mRecognizerListener);
			if (ret != ErrorCode.SUCCESS) {
				showTip("听写失败,错误码：" + ret);
			} else {
				showTip(getString(R.string.text_begin));
			}
		}
	}

	private void printResult(RecognizerResult results) {
		String text = JsonParser.parseIatResult(results.getResultString());

		// Stays null when the result is not valid JSON, so the map entry is then stored under a
		// null key.
		String sn = null;
		// 读取json结果中的sn字段
		try {
			JSONObject resultJson = new JSONObject(results.getResultString());
			sn = resultJson.optString("sn");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		mIatResults.put(sn, text);

		StringBuffer resultBuffer = new StringBuffer();
		for (String key : mIatResults.keySet()) {
			resultBuffer.append(mIatResults.get(key));
		}

		// Only the current segment is appended; existing text is trimmed first, so trailing spaces
		// are lost, and the cursor moves to the end.
		if (num == 0) {
			et_01.setText(et_01.getText().toString().trim() + text);
			et_01.setSelection(et_01.length());
		} else if (1 == num) {
			et_02.setText(et_02.getText().toString().trim() + text);
			et_02.setSelection(et_02.length());
		} else if (2 == num) {
			et_03.setText(et_03.getText().toString().trim() + text);
			et_03.setSelection(et_03.length());
		}

	}

	/**
	 * Used for every recognizer status message; see mToast.
	 */
	private void showTip(final String str) {
		mToast.setText(str);
		mToast.show();
	}
}

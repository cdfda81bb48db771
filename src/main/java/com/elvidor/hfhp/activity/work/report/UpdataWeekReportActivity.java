/*
 * Edits or deletes one existing weekly report, identified by the report id passed in the starting
 * Intent. onCreate finds the views, wires listeners, then starts the detail request (setData fills
 * the dates, the three text sections and their counters) and the user-info request, which chains
 * into the leader request that fills the recipient label. Those requests answer asynchronously, in
 * no fixed order, and each writes to different views. Speech dictation appends text to the field
 * chosen by num. On success, submit and del return RESULT_OK with flag "1" or "2" and finish.
 */
package com.elvidor.hfhp.activity.work.report;

import android.app.Activity;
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
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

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
import com.elvidor.hfhp.util.DateUtil;
import com.elvidor.hfhp.util.JsonUtil;
import com.elvidor.hfhp.util.SharedPrefUtil;
import com.elvidor.hfhp.util.iflytek.util.ApkInstaller;
import com.elvidor.hfhp.util.iflytek.util.JsonParser;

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

/**
 * Each network call builds its own AsyncHttpClient and reads user and company ids from
 * SharedPrefUtil at call time.
 */
public class UpdataWeekReportActivity extends BaseActivity{

	private TextView tv_title;
	private TextView tv_goback;
	private TextView tv_edit;

	private TextView tv_reportObject;
	private TextView tv_sDate;
	private TextView tv_eDate;
	private EditText et_01;
	private EditText et_02;
	private EditText et_03;
	private TextView tv_num01;//统计字数
	private TextView tv_num02;
	private TextView tv_num03;

	/**
	 * Sent as "id" by load, submit and del; getStringExtra yields null when the Intent has no
	 * "reportID" extra, replacing this empty default.
	 */
	String reportID = "";
	/**
	 * The pickers write only year, month and day into these Calendars, so other fields keep the
	 * time of day from when the Calendar was created.
	 */
	protected Calendar mSDate = Calendar.getInstance();
	protected Calendar mEDate = Calendar.getInstance();
	/**
	 * Filled from DateUtil.DateToLong when a date is picked; submit sends the label text, not
	 * these strings.
	 */
	String sDateStr = "";
	String eDateStr = "";

	List<AddDayReportActivity.Item> reportObjeceList = new ArrayList<>();

	/**
	 * Added to each field's length for its counter; it stays 0 in the code shown, so a counter
	 * equals the text length.
	 */
	private int mixNumber = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_week_report);

		reportID = getIntent().getStringExtra("reportID");

		// initView must run before initEvent, because initEvent attaches listeners to the views
		// that initView looks up.
		initView();
		initEvent();
		// load and loadUserInfo only start requests, so onCreate returns before either response
		// arrives.
		load();
		loadUserInfo();
		// mIat is created here and released in onDestroy, so onDestroy depends on onCreate having
		// reached this call.
		initSpeech();
	}

	/**
	 * 语音初始化
	 */
	private void initSpeech(){
		// Both the recognizer and the dialog report setup through mInitListener, which shows a tip
		// only for a nonzero code.
		mIat = SpeechRecognizer.createRecognizer(this, mInitListener);
		mIatDialog = new RecognizerDialog(this, mInitListener);
		// setParam and goSpeech read their speech preferences from this file, falling back to
		// defaults for keys not present.
		mSharedPreferences = this.getSharedPreferences("com.iflytek.setting", MODE_PRIVATE);
		// One Toast is reused by showTip, so a new tip replaces the text of the shown one instead
		// of queueing a new toast.
		mToast = Toast.makeText(this,"",Toast.LENGTH_SHORT);
		mInstaller = new com.elvidor.hfhp.util.iflytek.util.ApkInstaller(this);

	}

	private void initView() {
		doTitle();
		tv_reportObject = (TextView) findViewById(R.id.tv_reportObject);
		tv_sDate = (TextView) findViewById(R.id.tv_sdate);
		tv_eDate = (TextView) findViewById(R.id.tv_edate);
		et_01 = (EditText) findViewById(R.id.et_01);
		et_02 = (EditText) findViewById(R.id.et_02);
		et_03 = (EditText) findViewById(R.id.et_03);

		// The layout is the add-week-report layout, so the delete button and the three counters
		// are switched to visible for this edit screen.
		findViewById(R.id.btn_del).setVisibility(View.VISIBLE);
		tv_num01 = (TextView) findViewById(R.id.tv_num01);
		tv_num01.setVisibility(View.VISIBLE);
		tv_num01.setText("0");
		tv_num02 = (TextView) findViewById(R.id.tv_num02);
		tv_num02.setVisibility(View.VISIBLE);
		tv_num02.setText("0");
		tv_num03 = (TextView) findViewById(R.id.tv_num03);
		tv_num03.setVisibility(View.VISIBLE);
		tv_num03.setText("0");

	}

	private void doTitle() {
		tv_title = (TextView) findViewById(R.id.titlebar_title);
		tv_title.setText("编辑周报");
		tv_goback = (TextView) findViewById(R.id.titlebar_left_Txt);
		tv_goback.setVisibility(View.VISIBLE);
		tv_edit = (TextView) findViewById(R.id.titlebar_right_Txt);
		tv_edit.setVisibility(View.VISIBLE);
		tv_edit.setText(R.string.submit);
	}

	private void initEvent() {
		tv_goback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Leaving always goes through the confirm dialog with id 1, the same path as the
				// system back key.
				dialog(1);
			}
		});

		tv_edit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submit();
			}
		});

		// Each field has its own watcher because each watcher updates a different counter and
		// reads the selection of its own EditText.
		et_01.addTextChangedListener(mTextwatcher01);
		et_02.addTextChangedListener(mTextwatcher02);
		et_03.addTextChangedListener(mTextwatcher03);
	}



	private void loadUserInfo(){
		AsyncHttpClient client = new AsyncHttpClient();
		// Only this request sets a 5000 ms timeout; the other requests use the client's default.
		client.setTimeout(5000);
		RequestParams params = new RequestParams();
		params.put("user_id", SharedPrefUtil.getUserID());
		params.put("company_id", SharedPrefUtil.getCompID());
		// A failed request here is ignored without a message, so the recipient label just stays
		// unfilled.
		client.get("http://app.example/apis/common/get-my-info", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				try {
					JSONObject jsonObject = new JSONObject(new String(responseBody));
					if(JsonUtil.isSuccess(jsonObject)){
						// "result" is read as a string and parsed a second time, so the server
						// must send an object or a JSON-encoded object string there.
						JSONObject itemObject = new JSONObject(jsonObject.getString("result"));
						// The department id from the user-info reply is the only input that
						// reaches loadLeader, so the leader request waits for this one.
						loadLeader(itemObject.getString("department"));//获取部门
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

			}
		});
	}


	private void loadLeader(String departmentId) {
		AsyncHttpClient client = new AsyncHttpClient();

		RequestParams params = new RequestParams();
		params.put("user_id", SharedPrefUtil.getUserID());
		params.put("department_id", departmentId);
		params.put("company_id", SharedPrefUtil.getCompID());
		client.get("http://app.example/apis/common/get-my-leader", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				try {
					JSONObject jsonObject = new JSONObject(new String(responseBody));
					if (JsonUtil.isSuccess(jsonObject)) {
						String leaderStr = jsonObject.getString("result");
						// Strips brackets and double quotes from the result text, so a JSON array
						// text ["A","B"] is shown as A,B.
						tv_reportObject.setText(leaderStr.replace("[","").replace("]","").replace("\"",""));
					} else {
						JsonUtil.toastWrongMsg(UpdataWeekReportActivity.this,jsonObject);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				toast("请检查网络");
			}
		});
	}

	private void load() {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("id",reportID);
		params.put("user_id",SharedPrefUtil.getUserID());
		params.put("company_id", SharedPrefUtil.getCompID());
		// The progress dialog is dismissed first in both callbacks, so a parse exception in
		// setData still closes it.
		final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
		client.get("http://app.example/apis/work-report/detail-report", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
										  byte[] responseBody) {
						dlg.dismiss();
						try {
							JSONObject jsonObject = new JSONObject(new String(responseBody));
							if (JsonUtil.isSuccess(jsonObject)) {
								setData(jsonObject);
							} else {
								JsonUtil.toastWrongMsg(UpdataWeekReportActivity.this,jsonObject);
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
	 * getString throws if any of the five keys is missing; load catches it, so fields filled
	 * before the missing key keep their values.
	 */
	private void setData(JSONObject jsonObject) throws Exception{
		JSONObject object = new JSONObject(jsonObject.getString("result"));
		tv_sDate.setText(object.getString("begin_date"));
		tv_eDate.setText(object.getString("end_date"));
		// setText fires the field's watcher, which already sets the counter; the explicit counters
		// below write the same length because mixNumber is 0.
		et_01.setText(object.getString("summary"));
		et_02.setText(object.getString("plain"));
		et_03.setText(object.getString("advice"));
		tv_num01.setText("" + object.getString("summary").length());
		tv_num02.setText("" + object.getString("plain").length());
		tv_num03.setText("" + object.getString("advice").length());
	}

	/**
	 * Checks run in order: start date, end date, then summary; the first empty value shows its
	 * toast and stops the submit.
	 */
	private void submit() {// 提交
		String beginDate = tv_sDate.getText().toString().trim();
		String endDate = tv_eDate.getText().toString().trim();
		String summary = et_01.getText().toString().trim();
		// The plan and advice fields may be empty; only the summary is required.
		String content = et_02.getText().toString().trim();
		String advice = et_03.getText().toString().trim();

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

		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("id",reportID);
		params.put("user_id", SharedPrefUtil.getUserID());
		params.put("company_id", SharedPrefUtil.getCompID());
		params.put("begin_date", beginDate);
		params.put("end_date", endDate);
		params.put("summary", summary);
		params.put("plain", content);
		params.put("advice", advice);
		// "content" is always sent empty; the three sections travel as summary, plain and advice.
		params.put("content", "");
		final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
		// All fields go as query parameters of a GET request, like the other calls here.
		client.get("http://app.example/apis/work-report/edit-report", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
										  byte[] responseBody) {
						dlg.dismiss();
						try {
							JSONObject jsonObject = new JSONObject(new String(responseBody));
							// toastWrongMsg runs before the success check, so its effect on a
							// success reply rests on JsonUtil.
							JsonUtil.toastWrongMsg(UpdataWeekReportActivity.this,jsonObject);
							if (JsonUtil.isSuccess(jsonObject)) {
								Intent intent = new Intent();
								// Flag "1" tells the caller the report was edited; del uses "2"
								// for a deletion.
								intent.putExtra("flag","1");
								setResult(Activity.RESULT_OK,intent);
								finish();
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
	 * Opens a date picker set to the date already in the start label, or to today when the label
	 * holds four characters or fewer, such as when it is empty.
	 */
	private void showStartDate() {
		Calendar calendar = Calendar.getInstance();
		String date = tv_sDate.getText().toString().trim();
		int nYear = 0;
		int nMonth = 0;
		int nDay = 0;
		// The label text must be three dash-separated integers, as written by onDateSet or
		// setData; other text makes parseInt or the array access throw.
		if (date.length() > 4) {
			nYear = Integer.parseInt(date.split("-")[0]);
			nMonth = Integer.parseInt(date.split("-")[1]);
			// Each part is tested for 0 on its own, so a parsed zero falls back to today's value
			// for just that part.
			nDay = Integer.parseInt(date.split("-")[2]);
		}
		DatePickerDialog dialog = null;
		dialog = new DatePickerDialog(this,
				new DatePickerDialog.OnDateSetListener() {

					@Override
					public void onDateSet(DatePicker view, int year,
										  int monthOfYear, int dayOfMonth) {
						mSDate.set(Calendar.YEAR, year);
						mSDate.set(Calendar.MONTH, monthOfYear);
						mSDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);
						// 设置完成后进行更新主界面显示
						SimpleDateFormat s = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
						String str = s.format(mSDate.getTime());
						sDateStr = DateUtil.DateToLong(str, "yyyy-MM-dd");
						tv_sDate.setText(str);
					}
				}, nYear == 0 ? calendar.get(Calendar.YEAR) : nYear,
				nMonth == 0 ? calendar.get(Calendar.MONTH) : nMonth - 1,
				nDay == 0 ? calendar.get(Calendar.DAY_OF_MONTH) : nDay);
		dialog.show();

	}


	/**
	 * Same as showStartDate, but reads and writes the end label, mEDate and eDateStr.
	 */
	private void showEndDate() {
		Calendar calendar = Calendar.getInstance();
		String date = tv_eDate.getText().toString().trim();
		int nYear = 0;
		int nMonth = 0;
		int nDay = 0;
		if (date.length() > 4) {
			nYear = Integer.parseInt(date.split("-")[0]);
			nMonth = Integer.parseInt(date.split("-")[1]);
			nDay = Integer.parseInt(date.split("-")[2]);
		}
		DatePickerDialog dialog = null;
		dialog = new DatePickerDialog(this,
				new DatePickerDialog.OnDateSetListener() {

					@Override
					public void onDateSet(DatePicker view, int year,
										  int monthOfYear, int dayOfMonth) {
						mEDate.set(Calendar.YEAR, year);
						mEDate.set(Calendar.MONTH, monthOfYear);
						mEDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);
						// 设置完成后进行更新主界面显示
						SimpleDateFormat s = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
						String str = s.format(mEDate.getTime());
						eDateStr = DateUtil.DateToLong(str, "yyyy-MM-dd");
						tv_eDate.setText(str);
					}
				}, nYear == 0 ? calendar.get(Calendar.YEAR) : nYear,
				nMonth == 0 ? calendar.get(Calendar.MONTH) : nMonth - 1,
				nDay == 0 ? calendar.get(Calendar.DAY_OF_MONTH) : nDay);
		dialog.show();
	}

	/**
	 * onTextChanged keeps a reference to the text, and afterTextChanged updates the counter and
	 * applies the length limit.
	 */
	TextWatcher mTextwatcher01 = new TextWatcher() {
		private CharSequence temp;
		private int editStart;
		private int editEnd;


		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
									  int after) {

		}


		@Override
		public void onTextChanged(CharSequence s, int start, int before,
								  int count) {
			temp = s;
		}


		@Override
		public void afterTextChanged(Editable s) {
			// The counter is rebuilt from the whole length on each change, so pastes, deletions
			// and setText calls all keep it exact.
			int number = mixNumber + s.length();
			tv_num01.setText("" + number);
			editStart = et_01.getSelectionStart();
			editEnd = et_01.getSelectionEnd();
			// Only for text longer than 100000000 characters: it removes the character before the
			// cursor, writes the text back and restores the cursor; that setText runs this watcher
			// again.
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
		public void beforeTextChanged(CharSequence s, int start, int count,
									  int after) {

		}


		@Override
		public void onTextChanged(CharSequence s, int start, int before,
								  int count) {
			temp = s;
		}


		@Override
		public void afterTextChanged(Editable s) {
			// Same counting and limit as the first watcher, applied to the plan field and its
			// counter.
			int number = mixNumber + s.length();
			tv_num02.setText("" + number);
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
		public void beforeTextChanged(CharSequence s, int start, int count,
									  int after) {

		}


		@Override
		public void onTextChanged(CharSequence s, int start, int before,
								  int count) {
			temp = s;
		}


		@Override
		public void afterTextChanged(Editable s) {
			// Same counting and limit as the first watcher, applied to the advice field and its
			// counter.
			int number = mixNumber + s.length();
			tv_num03.setText("" + number);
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
	 * Deletes the report by id and company id only; unlike the other report calls it sends no user
	 * id.
	 */
	private void del() {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("id",reportID);
		params.put("company_id", SharedPrefUtil.getCompID());
		final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
		client.get("http://app.example/apis/work-report/delete-report", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
										  byte[] responseBody) {
						dlg.dismiss();
						try {
							JSONObject jsonObject = new JSONObject(new String(responseBody));
							JsonUtil.toastWrongMsg(UpdataWeekReportActivity.this,jsonObject);
							if (JsonUtil.isSuccess(jsonObject)) {
								Intent intent = new Intent();
								// Flag "2" tells the caller the report was deleted, as opposed to
								// "1" for an edit.
								intent.putExtra("flag","2");
								setResult(Activity.RESULT_OK,intent);
								finish();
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
	 * 提示框
	 */
	private void dialog(final int id) {
		View v = View.inflate(this, R.layout.dialog_del, null);
		TextView tv_title = (TextView) v.findViewById(R.id.tv_title);
		Button btn_no = (Button) v.findViewById(R.id.tv_left);
		Button btn_ok = (Button) v.findViewById(R.id.tv_right);
		// The id sets the title: 1 asks whether to leave the edit, 2 whether to delete; any other
		// id keeps the layout's title.
		if (1 == id) {
			tv_title.setText(R.string.determine_edit);
		} else if (2 == id) {
			tv_title.setText(R.string.determine_delete);
		}
		final Dialog dialog = new Dialog(this, R.style.friend_dialog);
		dialog.setContentView(v);
		dialog.show();

		btn_no.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});

		btn_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With any id other than 1 or 2, the confirm button does nothing and the dialog
				// stays open.
				if (1 == id) {
					finish();
					dialog.cancel();
				} else if (2 == id) {
					// del only starts the request, so the dialog closes at once and the progress
					// dialog from del shows while the delete runs.
					del();
					dialog.cancel();
				}
			}
		});
	}

	@Override
	public void onBackPressed() {
		// Back does not finish directly; it asks first through the same dialog as the title-bar
		// back text.
		dialog(1);
	}

	public void onClick(View v) {
		// Sends clicks to a handler by view id; ids not listed are ignored.
		switch (v.getId()) {
			case R.id.ll_sdate:
				showStartDate();// 显示开始日期弹窗
				break;
			case R.id.ll_edate:
				showEndDate();// 显示结束日期弹窗
				break;
			case R.id.btn_del:
				dialog(2);
				break;
			case R.id.img_speak01:
				// num is set before goSpeech because printResult reads it to choose the field that
				// receives the dictated text.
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

		}
	}

	// 语音专用
	// 语音识别对象
	private SpeechRecognizer mIat;
	// 语音识别Dialog
	private RecognizerDialog mIatDialog;
	// 缓存，保存当前的引擎参数到下一次启动应用程序使用.
	private SharedPreferences mSharedPreferences;
	private Toast mToast;
	/**
	 * ApkInstaller is created in initSpeech; the shown methods do not call it.
	 */
	ApkInstaller mInstaller;
	// 函数调用返回值
	int ret = 0;
	int num = 0;// 语音输入的目标输入框：0 et_01，1 et_02，2 et_03
	/**
	 * 讯飞语音配置
	 */
	public void setParam() {
		// 清空参数
		mIat.setParameter("params", null);
		// 设置识别引擎
		mIat.setParameter("engine_type", "cloud");
		// 设置返回结果为json格式
		mIat.setParameter("result_type", "json");

		// The language preference defaults to "mandarin"; "en_us" selects English with no accent,
		// and any other value is sent as the accent with Chinese.
		String lag = mSharedPreferences.getString("iat_language_preference","mandarin");
		if (lag.equals("en_us")) {
			// 设置语言
			mIat.setParameter("language", "en_us");
		} else {
			// 设置语言
			mIat.setParameter("language", "zh_cn");
			// 设置语言区域
			mIat.setParameter("accent", lag);
		}
		// 设置语音前端点:静音超时时间，即用户多长时间不说话则当做超时处理
		mIat.setParameter("vad_bos", mSharedPreferences.getString("iat_vadbos_preference", "4000"));

		// 设置语音后端点:后端点静音检测时间，即用户停止说话多长时间内即认为不再输入， 自动停止录音
		mIat.setParameter("vad_eos", mSharedPreferences.getString("iat_vadeos_preference", "1000"));

		// 设置标点符号,设置为"0"返回结果无标点,设置为"1"返回结果有标点
		mIat.setParameter("asr_ptt", mSharedPreferences.getString("iat_punc_preference", "1"));

		// 设置音频保存路径，保存音频格式支持pcm、wav，设置路径为sd卡请注意WRITE_EXTERNAL_STORAGE权限
		mIat.setParameter("audio_format", "wav");
		// The recorded audio goes under external storage, so this path is tied to the storage
		// permission noted above.
		mIat.setParameter("asr_audio_path", Environment.getExternalStorageDirectory() + "/msc/iat.wav");
	}

	/**
	 * 讯飞语音识别监听器
	 */
	private RecognizerListener mRecognizerListener = new RecognizerListener() {

		@Override
		public void onBeginOfSpeech() {
			// 此回调表示：sdk内部录音机已经准备好了，用户可以开始语音输入
			showTip("开始说话");
		}

		@Override
		public void onError(SpeechError error) {
			// Errors from listening without the dialog are shown only as a tip; the fields are
			// left as they were.
			showTip(error.getPlainDescription(true));
		}

		@Override
		public void onEndOfSpeech() {
			// 此回调表示：检测到了语音的尾端点，已经进入识别过程，不再接受语音输入
			showTip("结束说话");
		}

		@Override
		public void onResult(RecognizerResult results, boolean isLast) {
			// Partial and final results both reach printResult; isLast is not checked, so each
			// chunk is appended when it arrives.
			printResult(results);
		}

		@Override
		public void onVolumeChanged(int volume, byte[] data) {
			// Shows a tip on every volume change, which replaces the text of the shared toast many
			// times while the user talks.
			showTip("当前正在说话，音量大小：" + volume);
		}

		@Override
		public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
		}
	};

	/**
	 * 讯飞语音识别结果监听器
	 */
	private RecognizerDialogListener mRecognizerDialogListener = new RecognizerDialogListener() {
		@Override
		public void onResult(RecognizerResult results, boolean isLast) {
			// Results from the dialog take the same path as those from direct listening.
			printResult(results);
		}

		/**
		 * 识别回调错误.
		 */
		public void onError(SpeechError error) {
			showTip(error.getPlainDescription(true));
		}
	};

	/**
	 * 讯飞语音初始化监听器
	 */
	private InitListener mInitListener = new InitListener() {
		@Override
		public void onInit(int code) {
			// A code of 0 means success; any other code is shown in the tip text.
			if (code != 0) {
				showTip("初始化失败，错误码：" + code);
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 退出时释放连接
		mIat.cancel();
		mIat.destroy();
	}

	@Override
	protected void onResume() {
		// 开放统计 移动数据统计分析
		FlowerCollector.onResume(this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		// 开放统计 移动数据统计分析
		FlowerCollector.onPause(this);
		super.onPause();
	}

	/**
	 * 讯飞语音开始识别
	 */
	void goSpeech() {

		// 开放统计 移动数据统计分析
		FlowerCollector.onEvent(this, "iat_recognize");

		// Results from the last session are dropped so chunks are keyed only for the new one.
		mIatResults.clear();
		// 设置参数
		setParam();
		// The show-dialog preference defaults to true, so the recognizer dialog is used unless it
		// has been turned off.
		boolean isShowDialog = mSharedPreferences.getBoolean(getString(R.string.pref_key_iat_show), true);
		if (isShowDialog) {
			// 显示听写对话框
			mIatDialog.setListener(mRecognizerDialogListener);
			mIatDialog.show();
			this.showTip(getString(R.string.text_begin));
		} else {
			// 不显示听写对话框
			ret = mIat.startListening(mRecognizerListener);
			if (ret != 0) {
				this.showTip("听写失败,错误码：" + ret);
			} else {
				this.showTip(getString(R.string.text_begin));
			}
		}
	}

	// 用HashMap存储听写结果
	private HashMap<String, String> mIatResults = new LinkedHashMap<String, String>();
	// 引擎类型
	private String mEngineType = "cloud";

	/**
	 * 讯飞语音识别结果返回
	 * 
	 * @param results
	 */
	private void printResult(RecognizerResult results) {
		// text is the recognized text parsed from this chunk alone, and that is what gets appended
		// to the field.
		String text = JsonParser.parseIatResult(results.getResultString());

		String sn = null;
		// 读取json结果中的sn字段
		try {
			JSONObject resultJson = new JSONObject(results.getResultString());
			// sn keys the chunk in a LinkedHashMap, which keeps arrival order; a repeated sn
			// overwrites the earlier entry, and a parse failure stores it under a null key.
			sn = resultJson.optString("sn");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		mIatResults.put(sn, text);

		// resultBuffer joins every stored chunk, but the fields below receive only the current
		// chunk's text.
		StringBuffer resultBuffer = new StringBuffer();
		for (String key : mIatResults.keySet()) {
			resultBuffer.append(mIatResults.get(key));
		}

		if (0 == num) {
			// The field is trimmed before the chunk is appended, so a field "abc " followed by
			// chunk "de" becomes "abcde"; the cursor then moves to the end.
			et_01.setText(et_01.getText().toString().trim() + text);
			et_01.setSelection(et_01.length());
		}else if(1 == num){
			et_02.setText(et_02.getText().toString().trim() + text);
			et_02.setSelection(et_02.length());
		}else if(2 == num){
			et_03.setText(et_03.getText().toString().trim() + text);
			et_03.setSelection(et_03.length());
		}
	}

	private void showTip(final String str) {
		// Setting new text on the shared Toast before show lets a tip replace the one already on
		// screen.
		mToast.setText(str);
		mToast.show();
	}
}

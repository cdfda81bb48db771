/*
 * Lets the user create one schedule entry: a date is picked from a date dialog, then a time from a
 * time dialog, and the two are joined into the label that is later submitted. The text can be
 * typed or dictated, and each recognized fragment is appended to the content field. The complete
 * button checks that both the date label and the content are non-empty, then posts them with the
 * stored user and company ids. On a successful reply the screen closes with RESULT_OK. The field
 * date links the date picker to the time picker, and mIatResults collects the recognition
 * fragments of one dictation.
 */
package com.elvidor.hfhp.activity.work.schedule;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;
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
import com.elvidor.hfhp.util.ActivityUtil;
import com.elvidor.hfhp.util.DateUtil;
import com.elvidor.hfhp.util.JsonUtil;
import com.elvidor.hfhp.util.SharedPrefUtil;
import com.elvidor.hfhp.util.TimePickerDialogView;
import com.elvidor.hfhp.util.iflytek.util.ApkInstaller;
import com.elvidor.hfhp.util.iflytek.util.JsonParser;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class AddCalendarActivity extends BaseActivity implements View.OnClickListener {

	private TextView tv_title, tv_complete, tv_cancle, tv_customer, tv_sche_date;
	private ImageView img_speak;
	/**
	 * Receives the day picked in the date dialog. Only year, month and day are overwritten; its
	 * time fields keep the moment the activity was created, and only the formatted date is read
	 * back.
	 */
	protected Calendar mDate = Calendar.getInstance();
    private int mYear;
    private int mMonth;
    private int mDay;
    private int mHour;
    private int mMinute;
	private Calendar calendar;
	private Date today_date = new Date();
	private EditText et_content;
	String dateStr01 = "";
	Calendar today = Calendar.getInstance();
	private String dateStr = "";
	/**
	 * Holds the picked date as yyyy-MM-dd. It is empty until the first date is chosen, and the
	 * time listener ignores any time set while it is empty.
	 */
	private String date = "";
	String str = "";
	
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_schedule);
		// Null when the starting intent carries no "date" extra; initView handles both null and
		// empty.
		dateStr01=getIntent().getStringExtra("date");
		initView();
		setListener();
		initSpeech();
	}

	
	private Toast mToast;
	private SpeechRecognizer mIat;
	private RecognizerDialog mIatDialog;
	private HashMap<String, String> mIatResults = new LinkedHashMap<String, String>();

	private SharedPreferences mSharedPreferences;
	// 引擎类型
	private String mEngineType = "cloud";
	int ret = 0;

	private void initSpeech(){
		mIat = SpeechRecognizer.createRecognizer(AddCalendarActivity.this, mInitListener);
		// 初始化听写Dialog
		mIatDialog = new RecognizerDialog(AddCalendarActivity.this, mInitListener);
		mSharedPreferences = getSharedPreferences("com.iflytek.setting", MODE_PRIVATE);
		mToast = Toast.makeText(AddCalendarActivity.this,"", Toast.LENGTH_SHORT);
		mInstaller = new ApkInstaller(AddCalendarActivity.this);
	}
	
	private void initView() {
		tv_title = (TextView) findViewById(R.id.titlebar_title);
		tv_title.setText("新建日程");
		tv_cancle = (TextView) findViewById(R.id.titlebar_left_Txt);
		tv_cancle.setVisibility(View.VISIBLE);
		tv_cancle.setText(R.string.cancel);
		tv_complete = (TextView) findViewById(R.id.titlebar_right_Txt);
		tv_complete.setVisibility(View.VISIBLE);
		tv_complete.setText(R.string.complete);
		tv_sche_date=(TextView)findViewById(R.id.tv_sche_date);
		// With no date passed in, the label shows the current moment. Otherwise midnight is
		// appended, so the label always has the yyyy-MM-dd HH:mm:ss form that addData submits.
		if ("".equals(dateStr01)||dateStr01==null) {
			tv_sche_date.setText(DateUtil.formatDateToString(today_date, "yyyy-MM-dd HH:mm:ss"));
		}else {
			tv_sche_date.setText(dateStr01+" 00:00:00");
		}
		et_content=(EditText)findViewById(R.id.et_sche_content);
		img_speak=(ImageView)findViewById(R.id.img_speak);
	}

	private void setListener() {
		tv_cancle.setOnClickListener(this);
		tv_complete.setOnClickListener(this);
		tv_sche_date.setOnClickListener(this);
		img_speak.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_speak:
			goSpeech();
			break;
		case R.id.titlebar_left_Txt:
			ActivityUtil.finish(this);
			break;
		case R.id.titlebar_right_Txt:
			// The date is checked before the content, so only the first missing field is reported.
			// addData then reads both values straight from the views again.
			if(TextUtils.isEmpty(tv_sche_date.getText().toString().trim())){
				toast("请输入时间");
				return;
			}
			if(TextUtils.isEmpty(et_content.getText().toString().trim())){
				toast("请输入日程描述");
				return;
			}
			addData();
			break;
		case R.id.tv_sche_date:
			showStartDate();
			break;
		default:
			break;
		}
	}
   
   private void showStartDate(){   
       DatePickerDialog d = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {  
           
           @Override  
           public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {   
               mDate.set(Calendar.YEAR, year);  
               mDate.set(Calendar.MONTH, monthOfYear);
               mDate.set(Calendar.DAY_OF_MONTH, dayOfMonth); 
               // Locale.US keeps the formatted digits ASCII whatever the device locale is.
               SimpleDateFormat simpleDate = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
       			date = simpleDate.format(mDate.getTime());
       			dateStr = DateUtil.DateToLong(date,
       					"yyyy-MM-dd");
           }

       }, today.get(Calendar.YEAR), today.get(Calendar.MONTH),today.get(Calendar.DAY_OF_MONTH));   
       
       // 时间对话框先弹出，日期对话框显示在其上方
       showStartTimeDialog();
       d.show();  
   }   
   
   public void showStartTimeDialog() {
       Calendar c = Calendar.getInstance();
       Dialog dialog = new TimePickerDialogView(this, new TimePickerDialog.OnTimeSetListener() {
           @Override
           public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        	   // The date dialog sits on top and is answered first. This guard makes a time count
        	   // only once a date has been picked at least once.
        	   if (TextUtils.isEmpty(date)) {
        		   return;
        	   }
        	   // Single-digit values are zero-padded. For example, hour 9 and minute 5 give
        	   // "<date> 09:05:00", with seconds always 00.
        	   str = date +" "+(hourOfDay < 10 ? "0" + hourOfDay : hourOfDay)+":"+(minute < 10 ? "0" + minute : minute)+":00";
        	   tv_sche_date.setText(str);
           }
       }, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), true);
       dialog.setTitle("请选择时间");
       dialog.show();
       str = "";
   }

	/**
	 * Submits the label text as apply_date, together with the trimmed content and the user and
	 * company ids from SharedPrefUtil. A modal progress dialog blocks input until either callback
	 * dismisses it.
	 */
	private void addData() {
		String   content=   et_content.getText().toString().trim();
		String apply_date=tv_sche_date.getText().toString().trim();
		AsyncHttpClient client=new AsyncHttpClient();
		RequestParams  params=new RequestParams();
		params.put("user_id", SharedPrefUtil.getUserID());
		params.put("company_id", SharedPrefUtil.getCompID());
		params.put("apply_date", apply_date);
		params.put("content", content);
		final ProgressDialog dlg=ProgressDialog.show(this, "","请稍等");
		client.post("https://app.example-host.example/apis/schedule/add-schedule", params, new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				dlg.dismiss();
				try {
					JSONObject json=new JSONObject(new String(responseBody));
					// Success is decided by JsonUtil on the reply body. On success the activity
					// finishes with RESULT_OK; otherwise the server's error is shown and the
					// screen stays open.
					if (JsonUtil.isSuccess(json)) {
						AddCalendarActivity.this.setResult(RESULT_OK);
						ActivityUtil.finish(AddCalendarActivity.this);
					}else {
						JsonUtil.toastWrongMsg(AddCalendarActivity.this, json);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				dlg.dismiss();
				try {
					// The error body is parsed for its "message" field. Any parsing problem is
					// only logged, so the user then sees no message.
					JSONObject json=new JSONObject(new String(responseBody));
					String message=json.getString("message");
					toast(message);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Called before every dictation. It first clears all earlier parameters, so preference changes
	 * take effect on the next run.
	 */
	public void setParam() {
		// 清空参数
		mIat.setParameter("params", null);

		// 设置听写引擎
			mIat.setParameter("engine_type", "cloud");

		// 设置返回结果格式
		mIat.setParameter("result_type", "json");

		// "en_us" switches to English. Any other stored value, "mandarin" by default, selects
		// Chinese and is passed through as the accent.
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
		mIat.setParameter("vad_bos",mSharedPreferences.getString("iat_vadbos_preference", "4000"));

		// 设置语音后端点:后端点静音检测时间，即用户停止说话多长时间内即认为不再输入， 自动停止录音
		mIat.setParameter("vad_eos",mSharedPreferences.getString("iat_vadeos_preference", "1000"));
		
		// Taken from the stored preference, defaulting to "1" when unset.
		mIat.setParameter("asr_ptt",mSharedPreferences.getString("iat_punc_preference", "1"));

		// 设置音频保存格式与路径，设置路径为sd卡请注意WRITE_EXTERNAL_STORAGE权限
		mIat.setParameter("audio_format","wav");
		// Each dictation writes its audio as a wav file under the external storage directory.
		mIat.setParameter("asr_audio_path", Environment.getExternalStorageDirectory()+ "/msc/iat.wav");
	}

	ApkInstaller mInstaller;
	/**
	 * Shared by the recognizer and the dialog. Any non-zero init code is shown to the user
	 * together with the code.
	 */
	private InitListener mInitListener = new InitListener() {
		   @Override
		    public void onInit(int code) {
		        if (code != 0) {
		        		showTip("初始化失败，错误码：" + code);
		        }
		    }
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Any running recognition is cancelled before the recognizer is destroyed.
		mIat.cancel();
		mIat.destroy();
	}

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
				// isLast is ignored, so each fragment is shown the moment it arrives. The dialog
				// listener does the same.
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
		@Override
		public void onResult(RecognizerResult results, boolean isLast) {
				printResult(results);
		}

		@Override
		public void onError(SpeechError error) {
			showTip(error.getPlainDescription(true));
		}

	};

	@Override
	protected void onResume() {
		// 移动数据统计分析
		FlowerCollector.onResume(this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		// 移动数据统计分析
		FlowerCollector.onPause(this);
		super.onPause();
	}
	
	/**
	 * Clears the fragments of the previous dictation and reapplies the parameters. It then either
	 * shows the recognizer dialog or listens without UI, depending on a stored switch.
	 */
	void goSpeech() {
		//语音输入事件
		FlowerCollector.onEvent(this, "iat_recognize");
		mIatResults.clear();
		// 设置参数
		setParam();
		// The dialog is used unless the preference has explicitly been set to false.
		if (mSharedPreferences.getBoolean(getString(R.string.pref_key_iat_show), true)) {
			// 显示听写对话框
			mIatDialog.setListener(mRecognizerDialogListener);
			mIatDialog.show();
			showTip(getString(R.string.text_begin));
		} else {
			// 不显示听写对话框
			ret = mIat.startListening(mRecognizerListener);
			// A non-zero return from startListening means the session did not start; the code is
			// shown and no callbacks are expected.
			if (ret != 0) {
				showTip("听写失败,错误码：" + ret);
			} else {
				showTip(getString(R.string.text_begin));
			}
		}
	}

	/**
	 * Pulls the text of one fragment out of the result JSON and records it under its "sn" field.
	 */
	private void printResult(RecognizerResult results) {
		String text = JsonParser.parseIatResult(results.getResultString());
		String sn = null;
		// 读取解析的sn字段
		try {
			JSONObject resultJson = new JSONObject(results.getResultString());
			sn = resultJson.optString("sn");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// If the JSON cannot be parsed, sn stays null and the fragment is stored under the null
		// key, which a LinkedHashMap accepts.
		mIatResults.put(sn, text);
		StringBuffer resultBuffer = new StringBuffer();
		for (String key : mIatResults.keySet()) {
			resultBuffer.append(mIatResults.get(key));
		}
		// Only this fragment is appended to the trimmed existing text. The cursor then moves to
		// the end so further input continues after it.
		et_content.setText(et_content.getText().toString().trim()+text);
		et_content.setSelection(et_content.length());
	}

	private void showTip(String str) {
		// Reuses one Toast, so a new tip replaces the text of the previous one.
		mToast.setText(str);
		mToast.show();
	}

}

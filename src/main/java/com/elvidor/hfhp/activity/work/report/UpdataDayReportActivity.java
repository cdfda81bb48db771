/*
 * Edits an existing daily work report whose id arrives as the "reportID" intent extra. On start it
 * fetches the report to fill the date and the three text fields, and fetches the user's department
 * and then that department's leader to show as the report recipient. Submitting or deleting sends
 * the id back to the server and returns RESULT_OK with flag "1" or "2". Voice dictation appends
 * recognized text to the field chosen by num. The Calendar today is the shared date: setData and
 * the date picker write it, getNextDay derives end_date from it, and showDate falls back to it.
 */
package com.elvidor.hfhp.activity.work.report;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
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
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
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

/****
 * 编辑日报
 *
 */
public class UpdataDayReportActivity extends BaseActivity {
	
	private TextView tv_title,tv_edit,tv_goback,
		tv_reportObject,tv_date,tv_num01,tv_num02,tv_num03;
	private EditText et_01,et_02,et_03;
	/**
	 * Sent as "id" by load, submit and del, so all three requests act on the same report.
	 */
	String reportID = "";
	
	String dateStr = "";
	/**
	 * Starts at the current time and is overwritten by setData and onDateSet, so it holds the
	 * report's begin date once loading succeeds.
	 */
	Calendar today = Calendar.getInstance();
	
	List<AddDayReportActivity.Item> reportObjeceList =  new ArrayList<AddDayReportActivity.Item>();
	
	/**
	 * Offset added to each field's length by the text watchers; while it is 0 each counter shows
	 * the raw length.
	 */
	private int mixNumber = 0;
	
	/**录音**/
	private Toast mToast;
	private RecognizerDialog mIatDialog;  
	private SpeechRecognizer mIat; //创建SpeechRecognizer对象
	private SharedPreferences mSharedPreferences;
	
	/**
	 * Dictation segments keyed by their "sn" value; the linked map keeps arrival order and
	 * goSpeech clears it at the start of each session.
	 */
	private HashMap<String, String> mIatResults = new LinkedHashMap<String, String>();
	
	/**
	 * Passed as "engine_type" on every setParam call.
	 */
	private String mEngineType = "cloud";
    
	/**
	 * 语音组件安装器
	 */
	ApkInstaller mInstaller ;
	
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		// This screen reuses the add-report layout, and initView adapts it for editing.
		setContentView(R.layout.activity_add_day_report);
		
		reportID = getIntent().getStringExtra("reportID");
		// initView must run before initEvent because the listeners attach to the views it looks
		// up.
		initView();
		
		initEvent();
		
		// By this point the watchers are attached, so filling the fields from the server also
		// updates the counters.
		load();
		loadUserInfo();
		
		// 初始化识别对象  
		initSpeech();
		
	}
	
	private void initSpeech(){
		// Both the recognizer and the dialog report initialization through mInitListener, which
		// toasts any non-success code.
		mIat = SpeechRecognizer.createRecognizer(this, mInitListener);  
		  
		// 初始化听写Dialog  
		mIatDialog = new RecognizerDialog(this, mInitListener);  
		
		// Preferences read by setParam and goSpeech to choose language, timeouts, punctuation and
		// whether the dialog is shown.
		mSharedPreferences = getSharedPreferences("com.iflytek.setting",  
				Activity.MODE_PRIVATE);  
		// One Toast reused by showTip, so a new message replaces the current text instead of
		// queuing another toast.
		mToast = Toast.makeText(this,"", Toast.LENGTH_SHORT);
		
		mInstaller = new ApkInstaller(this);
	}

	private void initView() {
		doTitle();
		tv_reportObject = (TextView) findViewById(R.id.tv_reportObject);
		tv_date = (TextView) findViewById(R.id.tv_date);
		
		et_01 = (EditText) findViewById(R.id.et_01);
		et_02 = (EditText) findViewById(R.id.et_02);
		et_03 = (EditText) findViewById(R.id.et_03);
		
		// The delete button and the three counters are made visible here for editing.
		findViewById(R.id.btn_del).setVisibility(View.VISIBLE);
		
		tv_num01 = (TextView) findViewById(R.id.tv_num01);
		tv_num01.setVisibility(View.VISIBLE);
		// Counters read "0" until a watcher or setData replaces them.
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
		tv_title.setText("编辑日报");
		
		tv_goback = (TextView) findViewById(R.id.titlebar_left_Txt);
		tv_goback.setVisibility(View.VISIBLE);
		
		tv_edit = (TextView) findViewById(R.id.titlebar_right_Txt);
		tv_edit.setVisibility(View.VISIBLE);
		tv_edit.setText(R.string.submit);
	}
	
	private void initEvent() {
		
		// The title back button and the hardware back key both open confirmation dialog type 1
		// instead of closing directly.
		tv_goback.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog(1);
			}
		});
		
		tv_edit.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				submit();
			}
		});
		
		et_01.addTextChangedListener(mTextwatcher01);
		et_02.addTextChangedListener(mTextwatcher02);
		et_03.addTextChangedListener(mTextwatcher03);
		
	}
	
	/**
	 * ret keeps the last startListening code; num is the target field index (0, 1, 2) set in
	 * onClick and read by printResult.
	 */
	int ret = 0;
	int num = 0;
	
	
	//汇报对象
		private void loadUserInfo(){
			// First step of a two-request chain: this response supplies the department id that
			// loadLeader needs. Failures here are silently ignored.
			AsyncHttpClient client = new AsyncHttpClient();
			client.setTimeout(5000);
			RequestParams params = new RequestParams();
			params.put("user_id",SharedPrefUtil.getUserID());
			params.put("company_id",SharedPrefUtil.getCompID());
			client.get("http://app.workreport.example/apis/common/get-my-info", params, new AsyncHttpResponseHandler() {
				
				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
						Throwable error) {
				}
				
				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					try {
						JSONObject object = new JSONObject(new String(responseBody));
						if (JsonUtil.isSuccess(object)) {
							// "result" is itself JSON text, so it is parsed a second time before
							// reading "department".
							JSONObject jObject = new JSONObject(object.getString("result"));
							loadLeader(jObject.getString("department"));
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
		
		
		//获取上级
		private void loadLeader(String department_id){
		    AsyncHttpClient client = new AsyncHttpClient();
		    RequestParams params = new RequestParams();
		    params.put("user_id", SharedPrefUtil.getUserID());
		    params.put("department_id", department_id);
		    params.put("company_id", SharedPrefUtil.getCompID());
		    client.get("http://app.workreport.example/apis/common/get-my-leader", params, new AsyncHttpResponseHandler() {
				
				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					try {
						JSONObject object = new JSONObject(new String(responseBody));
						if (JsonUtil.isSuccess(object)) {
							String result = object.getString("result");
							// The result is JSON array text; removing brackets and quotes turns
							// ["A","B"] into A,B for display.
							tv_reportObject.setText(result.replace("[", "")
									.replace("]","").replace("\"", ""));
						}else {
							JsonUtil.toastWrongMsg(UpdataDayReportActivity.this, object);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				
				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
						Throwable error) {
					toast("请检查网络");
				}
			});
		}
	
	/**
	 * 加载数据
	 */
	private void load(){
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("id", reportID);
		params.put("user_id", SharedPrefUtil.getUserID());
		params.put("company_id", SharedPrefUtil.getCompID());
		// The blocking progress dialog stays up until one of the two callbacks dismisses it.
		final ProgressDialog dlg = ProgressDialog.show(this,"","请稍等");
		client.get("http://app.workreport.example/apis/work-report/detail-report", params, new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				dlg.dismiss();
				try {
					JSONObject object = new JSONObject(new String(responseBody));
					if (JsonUtil.isSuccess(object)) {
						// setData throws on a missing key or a malformed date; the catch only
						// prints it, leaving any fields already set in place.
						setData(object);
					}else {
						JsonUtil.toastWrongMsg(UpdataDayReportActivity.this, object);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
					Throwable error) {
				dlg.dismiss();
				toast("请检查网络");
				
			}
		});
	}
	
	/**
	 * 设置资料
	 */
	private void setData(JSONObject object) throws Exception{
		// Any missing key throws before later fields are filled, and the Calendar update below
		// runs only after all three text fields are set.
		JSONObject jObject = new JSONObject(object.getString("result"));
		String begin_date = jObject.getString("begin_date");
		tv_date.setText(begin_date);
		et_01.setText(jObject.getString("summary"));
		et_02.setText(jObject.getString("plain"));
		// begin_date must be year-month-day with numeric parts; the month is reduced by one
		// because Calendar months start at 0, so month 3 becomes Calendar month 2.
		et_03.setText(jObject.getString("advice"));
		// Calendar 的月份从 0 开始
		today.set(Integer.parseInt(begin_date.split("-")[0]),
				Integer.parseInt(begin_date.split("-")[1]) - 1,
				Integer.parseInt(begin_date.split("-")[2]));
		// Counters use the server strings' lengths directly, without mixNumber.
		tv_num01.setText(jObject.getString("summary").length()+"");
		tv_num02.setText(jObject.getString("plain").length()+"");
		tv_num03.setText(jObject.getString("advice").length()+"");
	}
	
	/**
	 * 提交数据
	 */
	private void submit(){
		// Only the date and the summary are required; plan and advice may be sent empty.
		String date = tv_date.getText().toString().trim();
		String summary = et_01.getText().toString().trim();
		String plain = et_02.getText().toString().trim();
		String advice = et_03.getText().toString().trim();
		if (TextUtils.isEmpty(date)) {
			toast("请选择日期");
			return;
		}
		if (TextUtils.isEmpty(summary)) {
			toast("请输入今天工作总结");
			return;
		}
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("id", reportID);
		params.put("user_id", SharedPrefUtil.getUserID());
		params.put("company_id", SharedPrefUtil.getCompID());
		params.put("begin_date", date);
		// end_date is always the day after today as last set by setData or the date picker.
		params.put("end_date", getNextDay());
		params.put("summary", summary);
		params.put("plain", plain);
		params.put("advice", advice);
		// "content" is always sent empty.
		params.put("content", "");
		final ProgressDialog dlg = ProgressDialog.show(this,"","请稍等");
		// Every field, including the report text, goes in the GET query string.
		client.get("http://app.workreport.example/apis/work-report/edit-report", params, new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				dlg.dismiss();
				try {
					JSONObject object = new JSONObject(new String(responseBody));
					// Runs before the success check for every parsed response.
					JsonUtil.toastWrongMsg(UpdataDayReportActivity.this, object);
					if (JsonUtil.isSuccess(object)) {
						Intent intent = new Intent();
						// Flag "1" tells the caller the report was edited; del uses "2" for
						// deletion.
						intent.putExtra("flag", "1");
						setResult(RESULT_OK, intent);
						finish();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
					Throwable error) {
				dlg.dismiss();
				toast("请检查网络");
				
			}
		});
	}
	
	/**
	 * 获取明天日期
	 */
	private String getNextDay(){
		// Cloning keeps today unchanged; add rolls over months and years, so the last day of a
		// month yields the first day of the next.
		Calendar nextDay = (Calendar) today.clone();
		nextDay.add(Calendar.DAY_OF_MONTH, 1);
		return DateUtil.formatDateToString(nextDay.getTime(), "yyyy-MM-dd");
	}
	
	/**
	 * 日期选择
	 */
	@SuppressWarnings("deprecation")
	private void showDate() {
		String chevkDate = tv_date.getText().toString().trim();
		int year = 0;
		int month = 0;
		int day = 0;
		// Only text longer than four characters is split as year-month-day; otherwise all three
		// stay 0 and the picker falls back to today.
		if (chevkDate.length() > 4) {
			year = Integer.parseInt(chevkDate.split("-")[0]);
			month = Integer.parseInt(chevkDate.split("-")[1]);
			day = Integer.parseInt(chevkDate.split("-")[2]);
		}
		
		
		DatePickerDialog dialog;
		// Initial picker values come from the displayed text, with its 1-based month reduced by
		// one; any part equal to 0 is taken from today instead.
		dialog = new DatePickerDialog(this,
				new OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {

						// Writing the picked date into today keeps getNextDay in step with the
						// displayed date; monthOfYear is already 0-based, like Calendar.
						today.set(Calendar.YEAR, year);
						today.set(Calendar.MONTH, monthOfYear);
						today.set(Calendar.DAY_OF_MONTH, dayOfMonth);
						SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd",
								Locale.US);
						String myDate = (format).format(today.getTime());
						dateStr = DateUtil.DateToLong(myDate, "yyyy-MM-dd");
						tv_date.setText(myDate);
					}
				}, year == 0?today.get(Calendar.YEAR):year, month == 0?today.get(Calendar.MONTH):(month-1), day == 0?today.get(Calendar.DAY_OF_MONTH):day);
		dialog.show();
	}
	
	/**
	 * 删除数据
	 */
	private void del(){
		// Only id and company_id are sent; the user id is not part of this request.
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("id", reportID);
		params.put("company_id", SharedPrefUtil.getCompID());
		final ProgressDialog dlg = ProgressDialog.show(this,"","请稍等");
		client.get("http://app.workreport.example/apis/work-report/delete-report", params, new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				dlg.dismiss();
				try {
					JSONObject object = new JSONObject(new String(responseBody));
					JsonUtil.toastWrongMsg(UpdataDayReportActivity.this, object);
					if (JsonUtil.isSuccess(object)) {
						Intent intent = new Intent();
						intent.putExtra("flag", "2");
						setResult(RESULT_OK, intent);
						finish();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
					Throwable error) {
				dlg.dismiss();
				toast("请检查网络");
				
			}
		});
	}
	
	/**
	 * 对话框
	 * @param type 1 退出编辑 2 删除
	 */
	private void dialog(final int type){
		// type 1 confirms leaving without saving, type 2 confirms deletion; the left button only
		// cancels and the right button performs the action.
		final View mView = View.inflate(this, R.layout.dialog_del, null);
		TextView tv_title = (TextView) mView.findViewById(R.id.tv_title);
		Button tv_left = (Button) mView.findViewById(R.id.tv_left);
		Button tv_right = (Button) mView.findViewById(R.id.tv_right);
		if (1 == type) {
			tv_title.setText(R.string.determine_edit);
		} else if (2 == type) {
			tv_title.setText(R.string.determine_delete);
		}
		
		final Dialog dialog = new Dialog(this,R.style.friend_dialog);
		dialog.setContentView(mView);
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
				if (1 == type) {
					// Leaves without submitting, discarding edits.
					finish();
					dialog.cancel();
				} else if (2 == type) {
					// The dialog closes at once while the delete request runs; the screen closes
					// only when the server reports success.
					del();
					dialog.cancel();
				}
			}
		});
	}
	
	@Override
	public void onBackPressed() {
		dialog(1);
	}

	/**
	 * Each speaker icon sets num before goSpeech so the dictated text lands in the matching field.
	 */
	public void onClick(View view) {
		switch (view.getId()) {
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
		case R.id.ll_date:
			showDate();
			break;
		case R.id.btn_del:
			dialog(2);
			break;
		default:
			break;
		}
		
	}
	
	/**
	 * Updates the first counter after every change. If the text passed to onTextChanged exceeds
	 * 100000000 characters, it deletes from one before the cursor to the selection end, rewrites
	 * the field, and puts the cursor back at the old start; that setText fires this watcher again.
	 */
	TextWatcher mTextwatcher01 = new TextWatcher() {
		private CharSequence temp;
		private int editStart;
		private int editEnd;
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			temp = s;
		}
		
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}
		
		public void afterTextChanged(Editable editable) {
			int number = mixNumber+editable.length();
			tv_num01.setText(""+number);
			editStart = et_01.getSelectionStart();
            editEnd = et_01.getSelectionEnd();
            if (temp.length() >100000000) {
                editable.delete(editStart - 1, editEnd);
                int tempSelection = editStart;
                et_01.setText(editable);
                et_01.setSelection(tempSelection);
            }
		}
	};
	
	/**
	 * Same counting and length check as the first watcher, applied to the plan field and its
	 * counter.
	 */
	TextWatcher mTextwatcher02 = new TextWatcher() {
		private CharSequence temp;
		private int editStart;
		private int editEnd;
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			temp = s;
		}
		
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}
		
		public void afterTextChanged(Editable editable) {
			int number = mixNumber+editable.length();
			tv_num02.setText(""+number);
			editStart = et_02.getSelectionStart();
            editEnd = et_02.getSelectionEnd();
            if (temp.length() >100000000) {
                editable.delete(editStart - 1, editEnd);
                int tempSelection = editStart;
                et_02.setText(editable);
                et_02.setSelection(tempSelection);
            }
		}
	};
	
	/**
	 * Same counting and length check as the first watcher, applied to the advice field and its
	 * counter.
	 */
	TextWatcher mTextwatcher03 = new TextWatcher() {
		private CharSequence temp;
		private int editStart;
		private int editEnd;
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			temp = s;
		}
		
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}
		
		public void afterTextChanged(Editable editable) {
			int number = mixNumber+editable.length();
			tv_num03.setText(""+number);
			editStart = et_03.getSelectionStart();
            editEnd = et_03.getSelectionEnd();
            if (temp.length() >100000000) {
                editable.delete(editStart - 1, editEnd);
                int tempSelection = editStart;
                et_03.setText(editable);
                et_03.setSelection(tempSelection);
            }
		}
	};
	

	// 参数设置
	public void setParam() {  
		// 清空参数  
		mIat.setParameter("params", null);  
		// 设置听写引擎 
		mIat.setParameter("engine_type", mEngineType);  
		// 设置返回结果格式  
		mIat.setParameter("result_type", "json");  
		// 设置语言  
		String lag = mSharedPreferences.getString("iat_language_preference",  
				"mandarin");  
		// Only a stored "en_us" selects English; any other value, "mandarin" by default, is sent
		// as the accent with Chinese as the language.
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
		// 设置音频保存格式和路径  
		mIat.setParameter("audio_format","wav");  
		// Each session saves its audio as a WAV file under external storage, replacing the
		// previous one.
		mIat.setParameter("asr_audio_path", Environment.getExternalStorageDirectory()+"/msc/iat.wav");  
	}
	
	
	@Override
	protected void onDestroy() {  
		super.onDestroy();  
		// 退出时释放连接  
		mIat.cancel();
		// cancel stops any running session before destroy releases the recognizer.
		mIat.destroy();  
	}  

	@Override  
	protected void onResume() {  
		//移动数据统计分析
		FlowerCollector.onResume(this);  
		super.onResume();
	} 
	
	@Override  
	protected void onPause() {  
		//移动数据统计分析  
		FlowerCollector.onPause(this);  
		super.onPause();  
	}  

	/**
	 * 开始听写
	 */
	void goSpeech() {
		// Parameters are reapplied on every session so changed preferences take effect; the "show
		// dialog" preference defaults to true.
		FlowerCollector.onEvent(this, "iat_recognize");
		mIatResults.clear();
		setParam();
		if (mSharedPreferences.getBoolean(getString(R.string.pref_key_iat_show), true)) {
			// 显示听写对话框
			mIatDialog.setListener(mRecognizerDialogListener);
			mIatDialog.show();
			showTip(getString(R.string.text_begin));
		} else {
			// 无界面听写
			ret = mIat.startListening(mRecognizerListener);
			if (ret != ErrorCode.SUCCESS) {
				showTip("听写失败,错误码：" + ret);
			} else {
				showTip(getString(R.string.text_begin));
			}
		}
	}
	
	// 听写监听器  
	private RecognizerListener mRecognizerListener = new RecognizerListener() {  
		@Override  
		public void onBeginOfSpeech() {  
			// 此回调表示：sdk内部录音机已经准备好了，用户可以开始语音输入  
			showTip("开始说话");  
		}  

		@Override  
		public void onError(SpeechError error) {  
			showTip(error.getPlainDescription(true));  
		}  

		@Override  
		public void onEndOfSpeech() {  
			// 此回调表示：检测到了语音的尾端点，已经进入识别过程，不再接受语音输入  
			showTip("结束说话");  
		}  

		@Override  
		public void onResult(RecognizerResult results, boolean isLast) {  
			// Called for each partial result; isLast is not checked, so every segment is appended
			// as it arrives.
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

	/**
	 *听写UI监听器
	 */
	private RecognizerDialogListener mRecognizerDialogListener = new RecognizerDialogListener() {  
		public void onResult(RecognizerResult results, boolean isLast) {
			printResult(results);

		}  

		/**
		 * 识别回调错误. 
		 */
		public void onError(SpeechError error) {  
			showTip(error.getPlainDescription(true));  
		}  

	};  

	private void printResult(RecognizerResult results) {  
		// text is only the current segment, not the accumulated results.
		String text = JsonParser.parseIatResult(results.getResultString());  

		String sn = null;  
		// 读取json结果中的sn字段  
		try {  
			JSONObject resultJson = new JSONObject(results.getResultString());  
			// optString yields an empty string when "sn" is absent; if parsing fails, sn stays
			// null and is still used as a key.
			sn = resultJson.optString("sn");  
		} catch (JSONException e) {  
			e.printStackTrace();  
		}  

		mIatResults.put(sn, text);  

		StringBuffer resultBuffer = new StringBuffer();
		for (String key : mIatResults.keySet()) {  
			resultBuffer.append(mIatResults.get(key));  
		}

		// The segment is appended to the trimmed field text, so "abc " plus "de" gives "abcde";
		// the cursor then moves to the end.
		if (num ==0) {
			et_01.setText(et_01.getText().toString().trim()+text);
			et_01.setSelection(et_01.length());

		}else if (1 == num) {
			et_02.setText(et_02.getText().toString().trim()+text);
			et_02.setSelection(et_02.length());

		} else if (2 == num) {
			et_03.setText(et_03.getText().toString().trim()+text);
			et_03.setSelection(et_03.length());
		}

	} 


	/**
	 * Reuses the single Toast from initSpeech.
	 */
	private void showTip (String msg) {  
		mToast.setText(msg);  
		mToast.show();  
	}  

	   /** 
	    * 初始化监听器。 
	    */  
	   private InitListener mInitListener = new InitListener() {  

	  		@Override  
	  		public void onInit(int code) {  
	  			// Only failures are reported; a successful init shows nothing.
	  			if (code != ErrorCode.SUCCESS) {  
	          		showTip("初始化失败，错误码："+code);  
	      		} 
	  		}  
	  };

}

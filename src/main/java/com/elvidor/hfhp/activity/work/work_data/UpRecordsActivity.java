/*
 * Shows a user's follow-up records fetched from a server in a list, and lets the viewer post a
 * comment on one record, typed or dictated by speech. onCreate finds the views, wires the clicks,
 * starts the list request and then sets up the speech recognizer. load() fills mList and builds
 * MyAdapter, whose rows each nest a MyAdapterBack list of existing comments. Tapping a row's
 * comment icon stores that record's id in followID and opens the comment bar; the send button
 * confirms through dialog(), then sendComment() posts the text and calls load() again. Dictated
 * text reaches the input box through printResult().
 */
package com.elvidor.hfhp.activity.work.work_data;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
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
import com.elvidor.hfhp.activity.setting.BigImageActivity;
import com.elvidor.hfhp.activity.work.customer.AddCusFollowRecordActivity;
import com.elvidor.hfhp.application.BaseActivity;
import com.elvidor.hfhp.beans.CustromerFollowBeans;
import com.elvidor.hfhp.beans.CustromerFollowCommentBean;
import com.elvidor.hfhp.util.ActivityUtil;
import com.elvidor.hfhp.util.JsonUtil;
import com.elvidor.hfhp.util.SharedPrefUtil;
import com.elvidor.hfhp.util.iflytek.util.ApkInstaller;
import com.elvidor.hfhp.util.iflytek.util.JsonParser;
import com.elvidor.hfhp.view.mListView;
import com.squareup.picasso.Picasso;
import com.tarena.utils.ImageCircleView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Single screen that both lists the records and hosts the comment bar, so row click handlers write
 * straight into the activity's fields and views.
 */
public class UpRecordsActivity extends BaseActivity implements View.OnClickListener {

	private TextView       tv_title;
	private LinearLayout   ll_goback,ll_comment;
	
	private ListView       lv;
	private MyAdapter 	   adapter;
	private MyAdapterBack  adapterBack;
	/**
	 * Holds the records from the last successful load; the current MyAdapter reads this same list
	 * object.
	 */
	private List<CustromerFollowBeans> mList = new ArrayList<CustromerFollowBeans>();
	private TextView  tv_addFollow;
	//评论
	private EditText   et;
	private TextView   tv_send;
	private ImageView  img_speak;
	/**
	 * Passed as the customer_id extra when opening the add-record screen.
	 */
	String   custorm_id = "";
	/**
	 * Id of the record being commented on, set by a row's comment icon and read by sendComment(),
	 * so a comment goes to the last record whose icon was tapped.
	 */
	String      followID = "";
	
	String isFzr = "";
	private Toast mToast;
	
	/**
	 * Dictation segments keyed by their sn value; the LinkedHashMap keeps segments in arrival
	 * order and a repeated sn replaces its earlier text.
	 */
	private HashMap<String, String> mIatResults = new LinkedHashMap<String, String>();
	// 语音听写对象
	private SpeechRecognizer mIat;
	// 语音听写UI
	private RecognizerDialog mIatDialog;

	// 引擎类型
	private String mEngineType = "cloud";
	/**
	 * Return code of the last headless startListening call; 0 means listening started.
	 */
	int    ret = 0;
	private SharedPreferences mSharedPreferences;
	/**
	 * Used when the recognizer dialog is shown; results go through the same printResult() path as
	 * the headless listener.
	 */
	private RecognizerDialogListener mRecognizerDialogListener = new RecognizerDialogListener() {

		/**
		 * 识别回调。
		 */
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
	
	ApkInstaller mInstaller;
	/**
	 * Gate checked in printResult(): dictated text is written into the input box only while this
	 * is 0, and the mic click resets it to 0.
	 */
	int         num  = 0;
	private String user_id = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cus_follow_list);
		
		// The user whose records are listed; sent as user_id by load().
		user_id = getIntent().getStringExtra("user_id");
		
		// Views must be found before initEvent() attaches listeners to them.
		initView();
		initEvent();
		load();
		initSpeech();
	}
	
	/**
	 * 初始化语音
	 */
	private void initSpeech() {
		// Creates the recognizer, the dialog, the settings store and the shared Toast; showTip()
		// and goSpeech() depend on these, so dictation works only after this runs.
		mIat = SpeechRecognizer.createRecognizer(this, mInitListener);
		mIatDialog = new RecognizerDialog(this, mInitListener);
		mSharedPreferences = getSharedPreferences("com.iflytek.setting", Context.MODE_PRIVATE);
		mToast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
		mInstaller = new ApkInstaller(UpRecordsActivity.this);
	}

	private void initView() {
		
		doTitle();
		
		lv               = (ListView) findViewById(R.id.lv);
		tv_addFollow     = (TextView) findViewById(R.id.tv_addFollow);
		//评论
		ll_comment       = (LinearLayout) findViewById(R.id.ll_comment);
		et               = (EditText) findViewById(R.id.et);
		tv_send          = (TextView) findViewById(R.id.tv_send);
		img_speak        = (ImageView) findViewById(R.id.img_speak);
	}

	private void doTitle() {
		
		tv_title   = (TextView) findViewById(R.id.titlebar_title);
		tv_title.setText("跟进记录");
		ll_goback  = (LinearLayout) findViewById(R.id.titlebar_left_ll);
		ll_goback.setVisibility(View.VISIBLE);
	}

	private void initEvent() {
		
		ll_goback.setOnClickListener(this);
		tv_addFollow.setOnClickListener(this);
		tv_send.setOnClickListener(this);
		//语音
		img_speak.setOnClickListener(this);
	}

	private void load() {
		
		// A new client per call; the request runs asynchronously and the progress dialog is closed
		// in both the success and failure callbacks.
		AsyncHttpClient   client = new AsyncHttpClient();
		RequestParams   params = new RequestParams();
		
		params.put("user_id"   , user_id);
		params.put("company_id", SharedPrefUtil.getCompID());
		
		final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
		
		client.get("http://app.example/apis/data-board/follow-record-list", params, new AsyncHttpResponseHandler(){
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				
				dlg.dismiss();
				
				try {
					JSONObject json = new JSONObject(new String(responseBody));
					
					// When the server reports failure, the list and adapter are left as they were
					// and only an error message is shown.
					if (JsonUtil.isSuccess(json)) {
						
						// Empties the list the current adapter still references before the field
						// is pointed at the freshly parsed list.
						mList.clear();
						
						mList = JSON.parseArray(json.getString("result"), CustromerFollowBeans.class);
						// An empty result swaps the list for the no-data panel; otherwise a new
						// adapter is built over the new list.
						if (mList.size() == 0) {
							findViewById(R.id.ll_noData).setVisibility(View.VISIBLE);
							lv.setVisibility(View.GONE);
						}else {
							findViewById(R.id.ll_noData).setVisibility(View.GONE);
							lv.setVisibility(View.VISIBLE);
							adapter = new MyAdapter(UpRecordsActivity.this, mList);
							lv.setAdapter(adapter);
						}
					}else {
						JsonUtil.toastWrongMsg(UpRecordsActivity.this, json);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,Throwable error) {
				
				dlg.dismiss();
				toast("请检查网络");
			}
		});
	}
	
	/**
	 * 确认发送评论
	 */
	private void dialog() {
		
		View view = View.inflate(this, R.layout.dialog_del, null);
		TextView     tvTitle = (TextView) view.findViewById(R.id.tv_title);
		Button        btnDel = (Button) view.findViewById(R.id.tv_left);
		Button     btnLeave  = (Button) view.findViewById(R.id.tv_right);
		tvTitle.setText(R.string.determine_send_comment);
		
		final Dialog dialog = new Dialog(this, R.style.friend_dialog);
		dialog.setContentView(view);
		dialog.show();
		btnDel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				 dialog.cancel();
			}
		});
		btnLeave.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				sendComment();
				dialog.cancel();
			}
		});
	}
	
	/**
	 * 添加评论
	 */
	private void sendComment() {
		
		// Trimmed first, so input made only of spaces counts as empty and no request is sent.
		String  content = et.getText().toString().trim();
		if (TextUtils.isEmpty(content)) {
			toast("请输入评论");
			return;
		}
		
		AsyncHttpClient  client = new AsyncHttpClient();
		RequestParams  params = new RequestParams();
		params.put("user_id"    , SharedPrefUtil.getUserID());
		params.put("company_id" , SharedPrefUtil.getCompID());
		
		params.put("follow_id"  , followID);
		params.put("content"    , content);
		
		final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
		client.get("http://app.example/apis/crm/customer/add-follow-comment", params, new AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				
				dlg.dismiss();
				
				try {
					JSONObject json = new JSONObject(new String(responseBody));
					
					// Called before the success check, so the server's message handling runs on
					// every parsed reply.
					JsonUtil.toastWrongMsg(UpRecordsActivity.this, json);
					
					// On success the comment bar closes, the add button returns and the list
					// reloads so the new comment appears under its record.
					if (JsonUtil.isSuccess(json)) {
						//隐藏区域
						ll_comment.setVisibility(View.GONE);
						tv_addFollow.setVisibility(View.VISIBLE);
						et.setText("");
						et.setHint("添加评论...");

						//更新列表
						load();
					}
					et.setText("");
					
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,Throwable error) {
				
				dlg.dismiss();
				
				toast("请检查网络");
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Request code 200 matches the add-record screen started from onClick; a successful return
		// reloads the list.
		if (resultCode == RESULT_OK) {
			
			if (requestCode == 200) {
				load();
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		
		Intent     intent = new Intent();
		
		switch (v.getId()) {
			case R.id.tv_addFollow:
				intent.putExtra("customer_id", custorm_id);
				intent.setClass(this, AddCusFollowRecordActivity.class);
				startActivityForResult(intent, 200);
				
				break;
			case R.id.titlebar_left_ll:
				// Reports RESULT_OK to the caller whenever the title-bar back button closes this
				// screen.
				setResult(RESULT_OK);
				ActivityUtil.finish(this);
				break;
			case R.id.tv_send:
				dialog();
				break;
				//====语音识别=======
			case R.id.img_speak:
				// Reset so printResult() writes the coming dictation into the input box.
				num   = 0;
				goSpeech();
				break;
		}
	}
	
	/**
	 * 录音识别
	 */
	void goSpeech() {
		
		FlowerCollector.onEvent(this, "iat_recognize");

		// Clears segments from any earlier dictation so only this session's results are collected.
		mIatResults.clear();
		// 设置参数
		setParam();

		// The stored setting decides between the recognizer's own dialog and headless listening
		// with mRecognizerListener; the dialog is the default.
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

			// A non-zero code means listening did not start, and the code is shown to the user.
			if (ret != 0) {
				showTip("听写失败,错误码：" + ret);
			} else {
				showTip(getString(R.string.text_begin));
			}
		}
	}

	public void setParam() {
		// 清空参数
		mIat.setParameter("params", null);

		// 设置听写引擎
		mIat.setParameter("engine_type", mEngineType);
		// 设置返回结果格式
		mIat.setParameter("result_type", "json");

		// Example: stored value "en_us" sets language en_us with no accent; the default "mandarin"
		// sets language zh_cn and accent mandarin.
		String    lag = mSharedPreferences.getString("iat_language_preference","mandarin");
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
		mIat.setParameter("vad_bos",
				mSharedPreferences.getString("iat_vadbos_preference", "4000"));

		// 设置语音后端点:后端点静音检测时间，即用户停止说话多长时间内即认为不再输入， 自动停止录音
		mIat.setParameter("vad_eos",
				mSharedPreferences.getString("iat_vadeos_preference", "1000"));

		// 设置标点符号,设置为"0"返回结果无标点,设置为"1"返回结果有标点
		mIat.setParameter("asr_ptt", mSharedPreferences
				.getString("iat_punc_preference", "1"));

		// 设置音频保存格式和路径
		mIat.setParameter("audio_format", "wav");
		// The recorded audio is saved as a wav file under the external storage root.
		mIat.setParameter("asr_audio_path", Environment
				.getExternalStorageDirectory() + "/msc/iat.wav");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 退出时释放连接
		mIat.cancel();
		// Cancel runs before destroy so any session still running is stopped before the recognizer
		// is released.
		mIat.destroy();
	}

	@Override
	protected void onResume() {
		// 开放统计 移动数据统计分析
		FlowerCollector.onResume(UpRecordsActivity.this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		// 开放统计 移动数据统计分析
		FlowerCollector.onPause(UpRecordsActivity.this);
		super.onPause();
	}
	/**
	 * 语音识别回调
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
			printResult(results);

		}

		// Shows a tip on every volume report while the user speaks, replacing the previous tip
		// text through the shared Toast.
		@Override
		public void onVolumeChanged(int volume, byte[] data) {
			showTip("当前正在说话，音量大小：" + volume);
		}

		@Override
		public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {

		}
	};

	/**
	 * Reuses one Toast so a new tip replaces the shown text rather than queueing another toast.
	 */
	private void showTip(final String str) {
		mToast.setText(str);
		mToast.show();
	}
	
	
	/**
	 * A non-zero init code is reported through showTip().
	 */
	private InitListener mInitListener = new InitListener() {

		@Override
		public void onInit(int code) {

			if (code != 0) {
				showTip("初始化失败，错误码：" + code);
			}
		}
	};	
	
	/**
	 * 物理返回
	 */
	@Override
	public void onBackPressed() {
		// Asks for confirmation to send the typed comment.
		dialog();
	}
	
	
	private void printResult(RecognizerResult results) {
		// Plain text of this result segment, extracted from the result JSON.
		String    test = JsonParser.parseIatResult(results.getResultString());

		String   sn = null;
		// 读取json结果中的sn字段
		try {
			// The raw result is parsed a second time only to read its sn; if parsing fails, sn
			// stays null and the segment is stored under a null key.
			JSONObject resultJson = new JSONObject(results.getResultString());
			sn = resultJson.optString("sn");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		mIatResults.put(sn, test);

		// Joins every stored segment in order, though only the latest segment is written to the
		// input box below.
		StringBuffer    resultBuffer = new StringBuffer();
		for (String key : mIatResults.keySet()) {
			resultBuffer.append(mIatResults.get(key));
		}
		
		if (this.num == 0) {
			// Appends the latest segment to the trimmed existing text and moves the cursor to the
			// end. Example: box "hello ", segment "world" gives "helloworld".
			et.setText(et.getText().toString().trim()+ test);
			et.setSelection(et.length());
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		// The first, non-repeated back press is handled here and ends the screen with RESULT_OK;
		// other key events go to the base class.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0 ) {
			
			setResult(RESULT_OK);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Binds one follow record per row and attaches click handlers for the comment icon and the
	 * photos.
	 */
	public class MyAdapter extends BaseAdapter {
		
		Context    mContext;
		List<CustromerFollowBeans> data;
		MyAdapter(Context mContext,List<CustromerFollowBeans> data) {
			this.mContext = mContext;
			this.data = data;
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
			return position;
		}
		@Override
		public View getView(final int position, View convertView,ViewGroup parent) {
			
			final CustromerFollowBeans  model = (CustromerFollowBeans) getItem(position);
			ViewHolder  holder;
			// A recycled row already carries its ViewHolder in the tag, so child views are looked
			// up only when a row is first inflated.
			if (convertView == null) {
			
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_clue_follow, null);
			
				holder = new ViewHolder();
				
				holder.ll_date     = (LinearLayout) convertView.findViewById(R.id.ll_date);
				holder.ll_addr     = (LinearLayout) convertView.findViewById(R.id.ll_addr);
				holder.ll_photo    = (LinearLayout) convertView.findViewById(R.id.ll_photo);
				holder.tv_date     = (TextView) convertView.findViewById(R.id.tv_date);
				holder.tv_time     = (TextView) convertView.findViewById(R.id.tv_time);
				holder.tv_week     = (TextView) convertView.findViewById(R.id.tv_week);
				holder.tv_followType = (TextView) convertView.findViewById(R.id.tv_followType);
				holder.tv_name     = (TextView) convertView.findViewById(R.id.tv_name);
				holder.tv_commentNum = (TextView) convertView.findViewById(R.id.tv_commentNum);
				holder.tv_content  = (TextView) convertView.findViewById(R.id.tv_content);
				holder.tv_addr     = (TextView) convertView.findViewById(R.id.tv_addr);
				
				holder.img_head    =  (ImageCircleView) convertView.findViewById(R.id.img_head);
				holder.img_state   = (ImageView) convertView.findViewById(R.id.img_state);
				holder.img_comment = (ImageView) convertView.findViewById(R.id.img_comment);
				//图片
				holder.img_photo_01  = (ImageView) convertView.findViewById(R.id.img_photo_01);
				holder.img_photo_02  = (ImageView) convertView.findViewById(R.id.img_photo_02);
				holder.img_photo_03  = (ImageView) convertView.findViewById(R.id.img_photo_03);
				holder.item_lv       = (mListView) convertView.findViewById(R.id.item_lv);
				
				convertView.setTag(holder);
			}else {
				
				holder = (ViewHolder) convertView.getTag();
			}
			if(position == 0){
	    		 convertView.setVisibility(View.VISIBLE);
	    	}
			
			// Avatar and photo paths from the server are relative and are prefixed with the server
			// base before loading.
			Picasso.with(UpRecordsActivity.this).load("http://app.example/"+model.getHead_pic()).into(holder.img_head);
			holder.tv_date.setText(model.getYear()+"年");
			holder.tv_time.setText(model.getFollow_time());
			holder.tv_week.setText(model.getDay());
			holder.tv_followType.setText(model.getLianxi_type());
			holder.tv_name.setText(model.getName());
			holder.tv_commentNum.setText(model.getComment_count());
			
			holder.tv_content.setText(model.getRemark());
			//地址
			if (TextUtils.isEmpty(model.getAddress())) {
				// An empty address hides the address line and clears its text so a recycled row
				// shows nothing stale.
				holder.ll_addr.setVisibility(View.GONE);
				holder.tv_addr.setText("");
			}else {
				holder.ll_addr.setVisibility(View.VISIBLE);
				holder.tv_addr.setText(model.getAddress());
			}
			//定位标状
			if ((position % 2) == 0) {
				// The marker icon alternates by position: even rows get meeting_state01, odd rows
				// meeting_state02.
				holder.img_state.setImageResource(R.drawable.meeting_state01);
			}else {
				holder.img_state.setImageResource(R.drawable.meeting_state02);
			}
			//图片
			if (TextUtils.isEmpty(model.getFollow_img())) {
				// No image string hides the whole photo strip.
				holder.ll_photo.setVisibility(View.GONE);
			}else {
				holder.ll_photo.setVisibility(View.VISIBLE);
				
				// Images arrive as one string separated by '#'. Example: "a.jpg#b.jpg" gives two
				// entries, so the first two slots show and the third is hidden.
				imgStr = model.getFollow_img().split("#");
				// Only counts of 1 to 3 are handled; for other counts none of the branches runs
				// and the three image views keep whatever visibility they had before.
				if (imgStr.length == 1) {
					Picasso.with(UpRecordsActivity.this).load("http://app.example/"+imgStr[0]).resize(50, 50).into(holder.img_photo_01);
					
					holder.img_photo_01.setVisibility(View.VISIBLE);
					holder.img_photo_02.setVisibility(View.GONE);
					holder.img_photo_03.setVisibility(View.GONE);
					
				}else if (imgStr.length == 2){
					Picasso.with(UpRecordsActivity.this).load("http://app.example/"+imgStr[0]).resize(50, 50).into(holder.img_photo_01);
					Picasso.with(UpRecordsActivity.this).load("http://app.example/"+imgStr[1]).resize(50, 50).into(holder.img_photo_02);
					
					holder.img_photo_01.setVisibility(View.VISIBLE);
					holder.img_photo_02.setVisibility(View.VISIBLE);
					holder.img_photo_03.setVisibility(View.GONE);
					
				}else if (imgStr.length == 3) {
					Picasso.with(UpRecordsActivity.this).load("http://app.example/"+imgStr[0]).resize(50, 50).into(holder.img_photo_01);
					Picasso.with(UpRecordsActivity.this).load("http://app.example/"+imgStr[1]).resize(50, 50).into(holder.img_photo_02);
					Picasso.with(UpRecordsActivity.this).load("http://app.example/"+imgStr[2]).resize(50, 50).into(holder.img_photo_03);
					
					holder.img_photo_01.setVisibility(View.VISIBLE);
					holder.img_photo_02.setVisibility(View.VISIBLE);
					holder.img_photo_03.setVisibility(View.VISIBLE);
				}
			}
			// 本行的图片，点击时不受其他行覆盖
			final String[] rowImages = imgStr;
			
			//评论
			String   strComment = model.getComments();
			// Existing comments arrive as a JSON array string and are shown in a nested list with
			// its own adapter.
			if (!TextUtils.isEmpty(strComment)) {
				holder.item_lv.setVisibility(View.VISIBLE);
				List<CustromerFollowCommentBean> mListComment = JSON.parseArray(strComment, CustromerFollowCommentBean.class);
				// A new comment adapter is made on every bind; the field keeps only the most
				// recent one.
				adapterBack = new MyAdapterBack(UpRecordsActivity.this, mListComment);
				holder.item_lv.setAdapter(adapterBack);
			}else {
				holder.item_lv.setVisibility(View.GONE);
			}
			// Compares this row's year with the previous row's; row 0 has no predecessor, so it is
			// handled first to avoid reading index -1.
			String   year = model.getYear();
			if (position == 0) {
				holder.ll_date.setVisibility(View.GONE);
			}else{
				if (!TextUtils.isEmpty(data.get(position - 1).getYear())) {
					if (year.equals(data.get(position -1).getYear())){
						holder.ll_date.setVisibility(View.GONE);
					}else {
						holder.ll_date.setVisibility(View.GONE);
					}
				}
			}
			//事件
			holder.img_comment.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					//回复的评论ID
					followID = model.getId();
					//显示区域
					ll_comment.setVisibility(View.VISIBLE);
					tv_addFollow.setVisibility(View.GONE);
					// Makes the input box focusable before requesting focus so the keyboard opens
					// for it.
					et.setFocusable(true);
					et.setFocusableInTouchMode(true);
					et.requestFocus();
					//调出软键盘
					InputMethodManager inputManager =(InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				}
			});
			
			holder.img_photo_01.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					
					Intent   intent = new Intent();
					intent.setClass(mContext, BigImageActivity.class);
					// The photo screen receives the relative path as stored in the record, not the
					// prefixed address used for the thumbnail, with flag "1".
					intent.putExtra("url", rowImages[0]);
					intent.putExtra("flag", "1");
					startActivity(intent);
					
				}
			});
			
			holder.img_photo_02.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					
					Intent   intent = new Intent();
					intent.setClass(mContext, BigImageActivity.class);
					intent.putExtra("url", rowImages[1]);
					intent.putExtra("flag", "1");
					startActivity(intent);
				}
			});
			
			holder.img_photo_03.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					
					Intent   intent = new Intent();
					intent.setClass(mContext, BigImageActivity.class);
					intent.putExtra("url", rowImages[2]);
					intent.putExtra("flag", "1");
					startActivity(intent);
				}
			});
			
			return convertView;
		}
	}
	/**
	 * 评论的adapter
	 *
	 */
	public class MyAdapterBack extends BaseAdapter {
		
		/**
		 * Binds the comments of one record inside a row: commenter name, text and avatar.
		 */
		Context    mContext;
		List<CustromerFollowCommentBean> data;
		MyAdapterBack(Context mContext,List<CustromerFollowCommentBean> data) {
			this.mContext = mContext;
			this.data = data;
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
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			
			// Uses the same tag-based holder reuse as the record rows.
			CustromerFollowCommentBean model    = (CustromerFollowCommentBean) getItem(position);
			ViewHolderBack  holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_clue_follow_comment, null); 
				
				holder = new ViewHolderBack();
				holder.tv_name = (TextView) convertView.findViewById(R.id.item_tv_name);
				holder.tv_comment = (TextView) convertView.findViewById(R.id.item_tv_comment);
				
				holder.img_head        = (ImageCircleView) convertView.findViewById(R.id.item_img);
				convertView.setTag(holder);
			}else {
				holder = (ViewHolderBack) convertView.getTag();
			}
			if(position == 0){
	    		 convertView.setVisibility(View.VISIBLE);
	    	}
			holder.tv_name.setText(model.getName());
			holder.tv_comment.setText(model.getContent());
			
			// The avatar path is prefixed with the server base, as in the record rows.
			Picasso.with(UpRecordsActivity.this).load("http://app.example/"+model.getHead_pic()).into(holder.img_head);
			return convertView;
		}
	}
	
	/**
	 * Cached child views of one record row, stored in the row view's tag.
	 */
	private static class ViewHolder {
		
		LinearLayout ll_date,ll_addr,ll_photo;
		TextView     tv_date,tv_time,   tv_week,
					 tv_name,tv_content,tv_addr,tv_commentNum,tv_followType;
		
		ImageCircleView    img_head;
		ImageView      img_comment,img_state;
		//图片
		ImageView   img_photo_01,img_photo_02,img_photo_03;
		mListView     item_lv;
	}
	
	/**
	 * Cached child views of one comment row.
	 */
	private static class ViewHolderBack {
		
		TextView     tv_name,tv_comment;
		ImageCircleView    img_head;
		
	}
	
	/**
	 * Result of the latest '#' split made in MyAdapter.getView, kept in a field shared by all
	 * rows.
	 */
	String[] imgStr;
}

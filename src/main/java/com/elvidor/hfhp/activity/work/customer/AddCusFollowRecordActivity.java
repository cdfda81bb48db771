/*
 * Collects a new follow-up record for one customer and posts it to the CRM server. The record
 * holds a note, which can be typed or dictated through the iFlytek recognizer, one of seven fixed
 * follow-up methods, a next-contact date and time, an address from CompAddressActivity and up to
 * three camera photos. The photos live in mList, which MyAdapter renders in the grid; a trailing
 * placeholder entry opens the camera. Camera, address and method results come back through
 * onActivityResult. submit checks the note, method and next date, uploads everything as one
 * multipart POST, and on success returns RESULT_OK and finishes.
 */
package com.elvidor.hfhp.activity.work.customer;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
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
import com.elvidor.hfhp.activity.home.SignActivity;
import com.elvidor.hfhp.activity.setting.CompAddressActivity;
import com.elvidor.hfhp.adapter.DialogSelectAdapter;
import com.elvidor.hfhp.application.BaseActivity;
import com.elvidor.hfhp.beans.PhotoBean;
import com.elvidor.hfhp.util.DateUtil;
import com.elvidor.hfhp.util.ImageUtil;
import com.elvidor.hfhp.util.JsonUtil;
import com.elvidor.hfhp.util.MathUtil;
import com.elvidor.hfhp.util.SharedPrefUtil;
import com.elvidor.hfhp.util.TimePickerDialogView;
import com.elvidor.hfhp.util.bitmap.ImageFileCache;
import com.elvidor.hfhp.util.iflytek.util.ApkInstaller;
import com.elvidor.hfhp.util.iflytek.util.JsonParser;
import com.elvidor.hfhp.view.mGridView;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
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

/** 新增跟进记录 */
public class AddCusFollowRecordActivity extends BaseActivity implements OnClickListener {

	/**
	 * Shares its photo directory with SignActivity; initData empties it each time this screen
	 * opens.
	 */
	private static String PATH_IMAGE = SignActivity.PATH_IMAGE;// 获取SdCard目录
	/**
	 * Every photo file is this prefix plus the current number and ".jpg".
	 */
	private static String imgPath = PATH_IMAGE + "/";// 裁切图片的路径

	private TextView tv_title;
	private TextView tv_right;
	private LinearLayout ll_type, ll_nextDate, ll_goback;
	private TextView tv_type, tv_nextDate;
	private EditText et_note, et_addr;
	private mGridView gv;
	MyAdapter adapter;
	int screenWidth;
	ViewGroup.LayoutParams para;

	private ImageView img_speak, img_addr;

	private SpeechRecognizer mIat;// 语音听写对象
	private RecognizerDialog mIatDialog;// 语音听写UI
	/**
	 * Holds one dictated segment per result "sn" value, in arrival order; goSpeech clears it
	 * before each dictation.
	 */
	private HashMap<String, String> mIatResults = new LinkedHashMap<String, String>();// 用HashMap存储听写结果
	private SharedPreferences mSharedPreferences;// 听写设置
	private Toast mToast;
	/**
	 * Passed to SpeechConstant.ENGINE_TYPE in setParam.
	 */
	private String mEngineType = "cloud"; // 引擎类型
	ApkInstaller mInstaller;// 语音听写引擎
	/**
	 * Holds the last startListening return code; anything other than ErrorCode.SUCCESS is shown as
	 * a tip.
	 */
	int ret = 0;// 函数调用返回值

	/**
	 * Photo entries have type "0" and the add-photo placeholder has type "1". Every method here
	 * keeps the placeholder as the last entry whenever fewer than three photos exist.
	 */
	List<PhotoBean> mList = new ArrayList<PhotoBean>();
	/**
	 * Numbers the next photo file. It must not change between launching the camera and handling
	 * its result, because both build the file path from it.
	 */
	int number = 0;

	protected Calendar mDate = Calendar.getInstance();
	String dateStr = "";
	Calendar today = Calendar.getInstance();// 获取当前年、月、日
	/**
	 * Holds the picked day as "yyyy-MM-dd"; the time picker does nothing until this is set.
	 */
	private String date = "";
	private String dateTime = "";

	/**
	 * Comes from the calling screen and is sent as the "custorm_id" parameter.
	 */
	String customer_id = "";
	/**
	 * Holds the chosen method key; submit refuses to send while it is empty.
	 */
	String typeID = "";

	// 跟进方式
	private ArrayList<JsonUtil.Item> list = new ArrayList<JsonUtil.Item>();
	/**
	 * Parallel arrays: key[i] is the code sent as follow_type for the label val[i].
	 */
	String[] key = { "1", "2", "3", "4", "5", "6", "7" };
	String[] val = { "电话", "QQ", "微信", "上门拜访", "邮件", "短信", "其他" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_cus_follow);

		customer_id = getIntent().getStringExtra("customer_id");

		// Views must be bound before initEvent attaches listeners and before initData gives the
		// grid its adapter.
		initView();
		initEvent();
		initData();
		initSpeech();
	}

	private void initView() {
		doTitle();

		ll_type = (LinearLayout) findViewById(R.id.ll_type);
		ll_nextDate = (LinearLayout) findViewById(R.id.ll_nextDate);

		tv_type = (TextView) findViewById(R.id.tv_type);
		tv_nextDate = (TextView) findViewById(R.id.tv_nextDate);

		et_note = (EditText) findViewById(R.id.et_note);
		et_addr = (EditText) findViewById(R.id.et_addr);

		img_speak = (ImageView) findViewById(R.id.img_speak);
		img_addr = (ImageView) findViewById(R.id.img_addr);

		gv = (mGridView) findViewById(R.id.gv);

		// Pairs each key with its label to build the options shown by dialogSelect.
		for (int i = 0; i < key.length; i++) {
			JsonUtil.Item item = new JsonUtil.Item();
			item.key = key[i];
			item.val = val[i];
			list.add(item);
		}
	}

	private void doTitle() {
		tv_title = (TextView) findViewById(R.id.titlebar_title);
		tv_title.setText("写跟进");

		ll_goback = (LinearLayout) findViewById(R.id.titlebar_left_ll);
		ll_goback.setVisibility(View.VISIBLE);

		tv_right = (TextView) findViewById(R.id.titlebar_right_Txt);
		tv_right.setVisibility(View.VISIBLE);
		tv_right.setText("完成");
	}

	private void initEvent() {
		ll_goback.setOnClickListener(this);
		ll_nextDate.setOnClickListener(this);
		tv_right.setOnClickListener(this);
		ll_type.setOnClickListener(this);
		img_speak.setOnClickListener(this);
		img_addr.setOnClickListener(this);
	}

	private void initData() {
		// Read again by addImg to stretch the take-photo option to full width.
		screenWidth = MathUtil.getPhonePX(this);

		// Creates the directory if it is missing; otherwise passes it to
		// ImageFileCache.deleteAllFiles before this screen writes 0.jpg, 1.jpg and so on.
		File file = new File(PATH_IMAGE);
		if (!file.exists()) {
			try {
				file.mkdirs();// 创建照片的存储目录
			} catch (Exception e) {
			}
		} else {
			ImageFileCache.deleteAllFiles(file);
		}

		// Seeds the list with only the placeholder, so the grid first shows a single add tile.
		PhotoBean bean = new PhotoBean();
		bean.setImg_big("");
		bean.setImg_small("");
		bean.setImg_url("");
		bean.setFlag("0");
		bean.setType("1");
		mList.add(bean);

		adapter = new MyAdapter(this, mList);
		gv.setAdapter(adapter);

	}

	private void addImg() {
		View lv = View.inflate(this, R.layout.dialog_select_photo02, null);
		TextView tv_photo = (TextView) lv.findViewById(R.id.tv_photo);
		TextView tv_cancel = (TextView) lv.findViewById(R.id.tv_cancel);
		View select_Gender_V = lv.findViewById(R.id.select_Gender_V);

		para = tv_photo.getLayoutParams();
		para.width = screenWidth;
		tv_photo.setLayoutParams(para);

		final Dialog dialog = new Dialog(this, R.style.friend_dialog);
		dialog.setContentView(lv);
		dialog.show();

		tv_photo.setVisibility(View.VISIBLE);

		tv_photo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tells the camera to write straight to imgPath + number + ".jpg"; request code
				// 300 sends the result to cropPhoto.
				Uri uri = Uri.fromFile(new File(imgPath + number + ".jpg"));
				Intent intent = new Intent();
				intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);// 设置拍照后图片保存到指定路径
				intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
				startActivityForResult(intent, 300);
				dialog.cancel();
			}
		});
		tv_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		select_Gender_V.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
	}

	/** 拍摄图片处理裁切 */
	public void cropPhoto(Uri uri) {
		String picPath = imgPath + number + ".jpg";
		try {
			// Reads back the file the camera wrote; an unreadable file throws and skips the list
			// update and the number increment.
			Bitmap originalBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
			if (!picPath.equals("")) {
				// Rewrites the camera file in place as JPEG, then hands it to
				// ImageUtil.compressAndAddWatermark.
				setPicToView(originalBitmap, picPath);
				ImageUtil.compressAndAddWatermark(picPath);
			}

			// 删除添加图片
			for (int i = 0; i < mList.size(); i++) {
				if ("1".equals(mList.get(i).getType())) {
					mList.remove(i);
				}
			}

			PhotoBean bean = new PhotoBean();
			bean.setImg_big(picPath);
			// The grid preview and the upload both use this derived small path, not the full-size
			// file.
			bean.setImg_small(getNewPath(picPath));
			bean.setImg_url("");
			bean.setFlag("0");
			bean.setType("0");
			mList.add(bean);

			// The placeholder returns only while fewer than three photos exist. Adding the third
			// photo to [p1, p2] gives size 3, so no placeholder is added and the add tile
			// disappears.
			if (mList.size() < 3) {
				bean = new PhotoBean();
				bean.setImg_big("");
				bean.setImg_small("");
				bean.setImg_url("");
				bean.setFlag("0");
				bean.setType("1");
				mList.add(bean);
			}

			adapter.update(mList);
			// Advances only after success, so the next capture gets a new file name.
			number += 1;

			originalBitmap.recycle(); // 回收图片内存
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds the small-image path from the two parts ImageUtil.splitPath returns, joined with
	 * "_c.".
	 */
	private static String getNewPath(String path) {
		String[] paths = ImageUtil.splitPath(path);
		return paths[0] + "_c" + "." + paths[1];
	}

	/** 将裁切完的图片保存图片 */
	private void setPicToView(Bitmap mBitmap, String picPath) {
		// Returns without writing anything when external storage is not mounted.
		String sdStatus = Environment.getExternalStorageState();
		if (!sdStatus.equals(Environment.MEDIA_MOUNTED)) {
			return;
		}

		FileOutputStream outputStream = null;
		try {
			outputStream = new FileOutputStream(picPath);
			// Re-encodes at JPEG quality 70, overwriting the file at picPath.
			mBitmap.compress(Bitmap.CompressFormat.JPEG, 70, outputStream);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} finally {
			try {
				outputStream.flush();
				outputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Confirms before deleting; the dialog_del title is left at its layout text here.
	 */
	private void delImg(final int position) {
		View lv = View.inflate(this, R.layout.dialog_del, null);
		TextView tv_title = (TextView) lv.findViewById(R.id.tv_title);
		Button tv_left = (Button) lv.findViewById(R.id.tv_left);
		Button tv_right = (Button) lv.findViewById(R.id.tv_right);

		final Dialog dialog = new Dialog(this, R.style.friend_dialog);
		dialog.setContentView(lv);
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
				del(position);
				dialog.cancel();
			}
		});
	}

	private void del(int position) {
		// The placeholder is always last, so removing it first leaves the tapped photo's position
		// unchanged.
		for (int i = 0; i < mList.size(); i++) {
			if ("1".equals(mList.get(i).getType())) {
				mList.remove(i);
			}
		}
		mList.remove(position);

		PhotoBean bean = new PhotoBean();
		bean.setImg_big("");
		bean.setImg_small("");
		bean.setImg_url("");
		bean.setFlag("0");
		bean.setType("1");

		// A deletion always leaves room, so the placeholder is restored. Deleting index 1 from
		// [p1, p2, p3] gives [p1, p3, placeholder].
		mList.add(bean);

		adapter.update(mList);
	}

	private void initSpeech() {
		// 初始化识别对象
		mIat = SpeechRecognizer.createRecognizer(this, mInitListener);
		// 初始化听写Dialog
		mIatDialog = new RecognizerDialog(this, mInitListener);
		// Speech settings are read from this preferences file in goSpeech and setParam.
		mSharedPreferences = getSharedPreferences("com.iflytek.setting", Context.MODE_PRIVATE);
		mToast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
		// 初始化听写引擎。
		mInstaller = new ApkInstaller(this);
	}

	void goSpeech() {
		// 移动数据分析，收集开始听写事件
		FlowerCollector.onEvent(this, "iat_recognize");

		// Clears results from the previous dictation before new segments arrive.
		mIatResults.clear();
		// 设置参数
		setParam();
		// 显示听写对话框
		boolean isShowDialog = mSharedPreferences.getBoolean(getString(R.string.pref_key_iat_show), true);
		// The iFlytek dialog is used unless the preference turns it off; otherwise listening
		// starts without UI and the return code is checked.
		if (isShowDialog) {
			mIatDialog.setListener(mRecognizerDialogListener);
			mIatDialog.show();
			showTip(getString(R.string.text_begin));
		} else {
			ret = mIat.startListening(mRecognizerListener);
			if (ret != ErrorCode.SUCCESS) {
				showTip("听写失败,错误码：" + ret);
			} else {
				showTip(getString(R.string.text_begin));
			}

		}

	}

	/** 参数设置 */
	public void setParam() {
		// 清空参数
		mIat.setParameter(SpeechConstant.PARAMS, null);
		// 设置听写引擎
		mIat.setParameter(SpeechConstant.ENGINE_TYPE, mEngineType);
		// 设置返回结果格式
		mIat.setParameter(SpeechConstant.RESULT_TYPE, "json");

		// "en_us" selects English. Any other stored value, "mandarin" by default, selects Chinese
		// and is also passed as the accent.
		String lag = mSharedPreferences.getString("iat_language_preference", "mandarin");
		if (lag.equals("en_us")) {
			// 设置语言
			mIat.setParameter(SpeechConstant.LANGUAGE, "en_us");
		} else {
			// 设置语言
			mIat.setParameter(SpeechConstant.LANGUAGE, "zh_cn");
			// 设置语言区域
			mIat.setParameter(SpeechConstant.ACCENT, lag);
		}

		// 设置语音前端点:静音超时时间，即用户多长时间不说话则当做超时处理
		mIat.setParameter(SpeechConstant.VAD_BOS, mSharedPreferences.getString("iat_vadbos_preference", "4000"));

		// 设置语音后端点:后端点静音检测时间，即用户停止说话多长时间内即认为不再输入， 自动停止录音
		mIat.setParameter(SpeechConstant.VAD_EOS, mSharedPreferences.getString("iat_vadeos_preference", "1000"));

		// 设置标点符号,设置为"0"返回结果无标点,设置为"1"返回结果有标点
		mIat.setParameter(SpeechConstant.ASR_PTT, mSharedPreferences.getString("iat_punc_preference", "1"));

		// 设置音频保存路径，保存音频格式支持pcm、wav，设置路径为sd卡请注意WRITE_EXTERNAL_STORAGE权限
		mIat.setParameter(SpeechConstant.AUDIO_FORMAT, "wav");
		// Each dictation writes its audio to this same file on external storage.
		mIat.setParameter(SpeechConstant.ASR_AUDIO_PATH, Environment.getExternalStorageDirectory() + "/msc/iat.wav");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops any listening in progress before releasing the recognizer.
		mIat.cancel();
		mIat.destroy();
	}

	private void printResult(RecognizerResult results) {
		// Extracts the recognized text from the JSON result string through JsonParser.
		String text = JsonParser.parseIatResult(results.getResultString());

		String sn = null;
		// 读取json结果中的sn字段
		try {
			JSONObject resultJson = new JSONObject(results.getResultString());
			sn = resultJson.optString("sn");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// If the JSON cannot be parsed, sn stays null and the segment is stored under a null key.
		mIatResults.put(sn, text);

		StringBuffer resultBuffer = new StringBuffer();
		for (String key : mIatResults.keySet()) {
			resultBuffer.append(mIatResults.get(key));
		}

		// Appends each segment to the existing note instead of replacing it; only the existing
		// text is trimmed before the append.
		et_note.setText(et_note.getText().toString().trim() + text);// 不覆盖之前的内容
		et_note.setSelection(et_note.length());
	}

	private void showTip(final String str) {
		// Reuses one Toast, so rapid tips such as volume updates replace the text rather than
		// queue up.
		mToast.setText(str);
		mToast.show();
	}

	/**
	 * 听写UI监听器
	 */
	private RecognizerDialogListener mRecognizerDialogListener = new RecognizerDialogListener() {
		// Called for every partial result; isLast is ignored and each segment is appended as it
		// arrives.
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
			printResult(results);
		}

		@Override
		public void onVolumeChanged(int volume, byte[] data) {
			// Fires on every volume change while recording, updating the shared toast each time.
			showTip("当前正在说话，音量大小：" + volume);
		}

		@Override
		public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
		}
	};

	/**
	 * 初始化监听器。
	 */
	private InitListener mInitListener = new InitListener() {

		@Override
		public void onInit(int code) {
			// Shows a tip only when initialization fails.
			if (code != ErrorCode.SUCCESS) {
				showTip("初始化失败，错误码：" + code);
			}
		}
	};

	@Override
	public void onBackPressed() {
		// Back asks for confirmation through dialog() instead of closing at once.
		dialog();
	}

	/**
	 * RequestParams.put with a File throws FileNotFoundException if the file is missing; the
	 * exception reaches onClick and no request is sent.
	 */
	private void submit() throws Exception {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		String _note = et_note.getText().toString().trim();
		String _nextDate = tv_nextDate.getText().toString().trim();

		// Checks run in order (note, then method, then next date); the first failure shows a toast
		// and returns before any request is built.
		if (TextUtils.isEmpty(_note)) {
			toast("请填写跟进记录的描述内容");
			return;
		}

		if (TextUtils.isEmpty(typeID)) {
			toast("请选择跟进方式");
			return;
		}

		if (TextUtils.isEmpty(_nextDate)) {
			toast("请选择下次跟进时间");
			return;
		}
		params.put("user_id", SharedPrefUtil.getUserID());
		params.put("company_id", SharedPrefUtil.getCompID());
		params.put("custorm_id", customer_id);
		params.put("address", et_addr.getText().toString().trim());
		params.put("follow_type", typeID);
		params.put("next_contanct_time", _nextDate);
		params.put("remark", _note);

		// Size 2 means [photo, placeholder], so one photo is sent. Size 3 is either [p1, p2,
		// placeholder] or three photos. Only unuploaded entries are attached, and a size of 1
		// sends no photos.
		if (mList.size() == 2) {
			if ("0".equals(mList.get(0).getFlag())) { // 未上传
				params.put("photo1", new File(mList.get(0).getImg_small()));
			}
		} else if (mList.size() == 3) {
			if ("0".equals(mList.get(0).getFlag())) { // 未上传
				params.put("photo1", new File(mList.get(0).getImg_small()));
			}
			if ("0".equals(mList.get(1).getFlag())) { // 未上传
				params.put("photo2", new File(mList.get(1).getImg_small()));
			}
			// The third slot may be the placeholder, so it is checked by type rather than by flag.
			if ("0".equals(mList.get(2).getType())) { // 图片项
				params.put("photo3", new File(mList.get(2).getImg_small()));
			}
		}

		// Dismissed in both callbacks, so the screen never stays blocked after a reply.
		final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
		client.post("https://app.crm.example/apis/crm/customer/today-contanct01", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				dlg.dismiss();
				try {
					JSONObject res = new JSONObject(new String(responseBody));
					// JsonUtil.toastWrongMsg runs before the success check; only a successful
					// response closes the screen with RESULT_OK.
					JsonUtil.toastWrongMsg(AddCusFollowRecordActivity.this, res);
					if (JsonUtil.isSuccess(res)) {
						setResult(RESULT_OK);
						finish();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				// Every transport or HTTP failure shows the same network message and keeps the
				// form open.
				dlg.dismiss();
				toast("请检查网络");
			}
		});

	}

	/**
	 * Renders mList in the grid: photos show a preview and a delete button, and the placeholder
	 * shows the add icon.
	 */
	class MyAdapter extends BaseAdapter {
		Context mContext;
		List<PhotoBean> data;

		public MyAdapter(Context mContext, List<PhotoBean> data) {
			this.mContext = mContext;
			this.data = data;
		}

		/**
		 * Notifies through the activity's adapter field, which is this same instance.
		 */
		public void clear() {
			data.clear();
			adapter.notifyDataSetChanged();
		}

		/** 更新数据 */
		public void update(List<PhotoBean> data) {
			// Swaps the backing list and redraws; callers in this class always pass mList.
			this.data = data;
			this.notifyDataSetChanged();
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
			final PhotoBean item = (PhotoBean) getItem(position);
			viewHolder holder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_add_photo, null);
				holder = new viewHolder();
				holder.rl = (RelativeLayout) convertView.findViewById(R.id.rl);
				holder.img = (ImageView) convertView.findViewById(R.id.img);
				holder.tv = (TextView) convertView.findViewById(R.id.tv);

				convertView.setTag(holder);
			} else {
				holder = (viewHolder) convertView.getTag();
			}

			// Flag "0" loads the local small file; flag "1" loads the stored server path. Both
			// show the delete button.
			if ("0".equals(item.getType())) {
				if ("0".equals(item.getFlag())) { // 未上传
					ImageUtil.setPic(holder.img, item.getImg_small());
					holder.tv.setVisibility(View.VISIBLE);
				} else if ("1".equals(item.getFlag())) { // 已上传
					Picasso.with(AddCusFollowRecordActivity.this).load("https://app.crm.example/" + item.getImg_url()).resize(50, 50)
							.into(holder.img);
					holder.tv.setVisibility(View.VISIBLE);
				}

			} else {
				// The placeholder hides the delete button, so only photos can be deleted.
				holder.img.setImageResource(R.drawable.add_photo);
				holder.tv.setVisibility(View.GONE);
			}

			// Listeners are reattached on every call because a recycled view may now show a
			// different entry; only the placeholder opens the camera menu.
			holder.rl.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if ("1".equals(item.getType())) {
						addImg();
					}

				}
			});

			// 图片删除
			holder.tv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Passes the adapter position, which matches the index in mList.
					delImg(position);
				}
			});

			return convertView;
		}

		private class viewHolder {
			RelativeLayout rl;
			ImageView img;
			TextView tv;
		}
	}

	/** 提示是否退出编辑 */
	private void dialog() {
		// Reuses the delete dialog layout with an exit question; the right button finishes without
		// saving.
		View lv = View.inflate(this, R.layout.dialog_del, null);
		TextView tv_title = (TextView) lv.findViewById(R.id.tv_title);
		Button tv_left = (Button) lv.findViewById(R.id.tv_left);
		Button tv_right = (Button) lv.findViewById(R.id.tv_right);

		tv_title.setText("确定退出编辑吗");

		final Dialog dialog = new Dialog(this, R.style.friend_dialog);
		dialog.setContentView(lv);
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
				finish();
				dialog.cancel();
			}
		});
	}

	/** 选择时间 */
	private void showStartDate() {
		// Opens on today's date. DatePicker months are zero-based like Calendar.MONTH, so the
		// value is stored as is. Locale.US keeps the digits in "yyyy-MM-dd" ASCII.
		DatePickerDialog dialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				mDate.set(Calendar.YEAR, year);
				mDate.set(Calendar.MONTH, monthOfYear);
				mDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);

				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
				date = sdf.format(mDate.getTime());
				dateStr = DateUtil.DateToLong(date, "yyyy-MM-dd");
			}
		}, today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));

		// The time picker is shown before the date dialog, so the date dialog sits on top and the
		// user picks the day first, then the time.
		showStartTimeDialog();
		dialog.show();
	}

	/**
	 * 拓展开始时间选择对话框
	 */
	public void showStartTimeDialog() {
		Calendar cal = Calendar.getInstance();
		Dialog gg = new TimePickerDialogView(this, new TimePickerDialog.OnTimeSetListener() {
			@Override
			public void onTimeSet(TimePicker timePicker, int hour, int minute) {
				// Without a chosen date the time is ignored and the next-date field stays
				// unchanged.
				if (TextUtils.isEmpty(date)) return;
				// Only minutes are zero-padded: hour 9, minute 5 gives "<date> 9:05:00", while
				// hour 14, minute 30 gives "<date> 14:30:00".
				String mm = minute >= 10 ? minute + "" : "0" + minute;
				dateTime = date + " " + hour + ":" + mm + ":" + "00";
				tv_nextDate.setText(dateTime);
			}
		}, cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE), true);
		gg.setTitle("请选择时间");
		gg.show();
		dateTime = "";
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled camera or picker returns here, so no photo is processed and no selection is
		// changed.
		if (resultCode != RESULT_OK) {
			return;
		}

		switch (requestCode) {
		case 300:
			// Rebuilds the same path used when the camera was launched, which is why number must
			// not change in between.
			cropPhoto(Uri.fromFile(new File(imgPath + number + ".jpg")));
			break;
		case 200:
			// The extras carry the method code under "key" and its label under "val".
			if (data != null) {
				typeID = data.getExtras().getString("key");
				tv_type.setText(data.getExtras().getString("val"));
			}
			break;
		case 201:
			if (data != null) {
				String lat = data.getExtras().getString("latitude");
				String lng = data.getExtras().getString("longitude");
				String addr = data.getExtras().getString("addr");

				// Only the address text is used; it fills the editable address field.
				et_addr.setText(addr);
			}
			break;
		}

	}

	private void dialogSelect() {
		View lv = View.inflate(this, R.layout.dialog_lv, null);
		ListView lv_list = (ListView) lv.findViewById(R.id.lv);

		final Dialog dialog = new Dialog(this, R.style.friend_dialog);
		dialog.setContentView(lv);
		dialog.show();

		ViewGroup.LayoutParams params2 = lv_list.getLayoutParams();
		// Caps the list at nine rows of 45dp; with the seven fixed options the list stays below
		// the cap and keeps its layout height.
		int maxIndex_ = 9;
		if (list.size() > maxIndex_) {
			params2.height = MathUtil.dip2px(this, 45) * maxIndex_;
			lv_list.setLayoutParams(params2);
		}

		// This local adapter shadows the grid's adapter field inside this method.
		DialogSelectAdapter adapter = new DialogSelectAdapter(list, AddCusFollowRecordActivity.this);
		lv_list.setAdapter(adapter);

		lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				typeID = list.get(position).key;
				tv_type.setText(list.get(position).val);
				dialog.cancel();
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Only the address branch uses this intent; it starts CompAddressActivity with request
		// code 201.
		Intent intent = new Intent();

		switch (v.getId()) {
		case R.id.titlebar_left_ll:
			dialog();
			break;
		case R.id.titlebar_right_Txt:
			try {
				// Exceptions from submit, such as a missing photo file, are only printed and the
				// form stays open.
				submit();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.ll_type:
			dialogSelect();
			break;
		case R.id.ll_nextDate:
			showStartDate();
			break;
		case R.id.img_speak:
			goSpeech();
			break;
		case R.id.img_addr:
			intent.setClass(AddCusFollowRecordActivity.this, CompAddressActivity.class);
			startActivityForResult(intent, 201);
			break;
		}
	}

}

/*
 * Shows the follow-up records of one customer, whose id and role flag arrive in the launching
 * intent, fetched from the server as a JSON array and bound to a list. Each row shows the record's
 * text, address, up to three photo thumbnails that open full size, and its own nested list of
 * comments. Tapping a row's comment icon stores that record's id in followID and opens the input
 * bar at the bottom. The send button asks for confirmation, posts the text for that id, and
 * reloads the whole list on success. Speech dictation appends recognized text into the same input,
 * and adding a record opens another screen whose successful result also triggers a reload.
 */
package com.elvidor.hfhp.activity.work.customer;

import android.app.Activity;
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
import android.view.View.OnClickListener;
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
import com.elvidor.hfhp.activity.setting.BigImageActivity;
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
 * 客户跟进列表
 * */
public class CustromerFollowListActivity extends BaseActivity implements
		OnClickListener {
	private ListView lv;
	private LinearLayout ll_goback;
	private MyAdapter adapter;
	private MyAdapterBack adapterBack;
	private TextView tv_title, tv_addFollow, tv_send;
	private List<CustromerFollowBeans> mList = new ArrayList<CustromerFollowBeans>();
	/**
	 * Holds the split photo paths of whichever row was bound most recently; it is shared by all
	 * rows and reassigned in getView.
	 */
	String[] imgStr;
	String custorm_id = "";
	private LinearLayout ll_comment;
	private EditText et;
	/**
	 * Id of the record being commented on; set by a row's comment icon and read by sendComment, so
	 * a comment is posted for the last record whose icon was tapped.
	 */
	String followID = "";
	private ImageView img_speak;
	/**
	 * Role flag from the intent; "1" or "2" shows the add-record button, and any other value,
	 * including null, hides it.
	 */
	String isFzr = "";

	/**
	 * Views must be bound before initEvent attaches listeners, and initSpeech must run before any
	 * goSpeech call because goSpeech reads mSharedPreferences and drives mIat.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cus_follow_list);
		custorm_id = getIntent().getStringExtra("customer_id");
		isFzr = getIntent().getStringExtra("isFzr");
		initView();
		initEvent();
		load();
		initSpeech();
	}

	private void initView() {
		doTitle();
		lv = (ListView) findViewById(R.id.lv);
		tv_addFollow = (TextView) findViewById(R.id.tv_addFollow);
		ll_comment = (LinearLayout) findViewById(R.id.ll_comment);
		et = (EditText) findViewById(R.id.et);
		tv_send = (TextView) findViewById(R.id.tv_send);
		img_speak = (ImageView) findViewById(R.id.img_speak);
		// The constant is on the left, so a missing extra (null) falls through to the hiding
		// branch instead of throwing.
		if ("1".equals(isFzr)) {
			tv_addFollow.setVisibility(View.VISIBLE);
		} else if ("2".equals(isFzr)) {
			tv_addFollow.setVisibility(View.VISIBLE);
		} else {
			tv_addFollow.setVisibility(View.GONE);
		}

	}

	//初始化语音
	private void initSpeech() {
		// Both the recognizer and its dialog report start-up failures through mInitListener, which
		// shows the error code.
		mIat = SpeechRecognizer.createRecognizer(this, mInitListener);
		mIatDialog = new RecognizerDialog(this, mInitListener);
		mSharedPreferences = getSharedPreferences("com.iflytek.setting",
				Activity.MODE_PRIVATE);
		// A single Toast is kept and reused by showTip, so a new message replaces the visible text
		// instead of queuing another toast.
		mToast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
		mInstaller = new ApkInstaller(this);
	}

	private void doTitle() {
		tv_title = (TextView) findViewById(R.id.titlebar_title);
		tv_title.setText("跟进记录");
		ll_goback = (LinearLayout) findViewById(R.id.titlebar_left_ll);
		ll_goback.setVisibility(View.VISIBLE);
	}

	private void initEvent() {
		ll_goback.setOnClickListener(this);
		tv_addFollow.setOnClickListener(this);
		tv_send.setOnClickListener(this);
		img_speak.setOnClickListener(this);
	}

	/**
	 * Fetches the record list for custorm_id and rebuilds the adapter. It is called from onCreate,
	 * after a new record is added, and after a comment is sent, so the list is always replaced as
	 * a whole.
	 */
	private void load() {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("user_id", SharedPrefUtil.getUserID());
		params.put("company_id", SharedPrefUtil.getCompID());
		params.put("custorm_id", custorm_id);
		final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
		client.get("http://app.crm-demo.example/apis/crm/customer/custorm-track-list",
				params, new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						// The progress dialog is dismissed first, so it closes even when parsing
						// below throws.
						dlg.dismiss();
						JSONObject object;
						try {
							object = new JSONObject(new String(responseBody));
							if (JsonUtil.isSuccess(object)) {
								mList.clear();
								// The parsed list replaces mList outright, so the clear() above
								// only empties the old list object that the previous adapter still
								// holds.
								mList = JSON.parseArray(
										object.getString("result"),
										CustromerFollowBeans.class);
								// An empty result shows the no-data panel in place of the list.
								if (mList.size() == 0) {
									findViewById(R.id.ll_noData).setVisibility(
											View.VISIBLE);
									lv.setVisibility(View.GONE);
								} else {
									findViewById(R.id.ll_noData).setVisibility(
											View.GONE);
									lv.setVisibility(View.VISIBLE);
									adapter = new MyAdapter(
											CustromerFollowListActivity.this,
											mList);
									lv.setAdapter(adapter);
								}
							} else {
								JsonUtil.toastWrongMsg(
										CustromerFollowListActivity.this,
										object);
							}
						} catch (Exception e) {
							// Malformed JSON or a missing "result" key is only printed; the screen
							// keeps whatever it showed before.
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
	 * Caches one record row's child views in the row's tag, so recycled rows skip the findViewById
	 * lookups.
	 */
	private static class ViewHolder {
		LinearLayout ll_date, ll_addr, ll_photo;
		TextView tv_date, tv_time, tv_week, tv_followType, tv_name,
				tv_commentNum, tv_content, tv_addr;
		ImageCircleView img_head;
		ImageView img_state, img_comment, img_photo_01, img_photo_02,
				img_photo_03;
		mListView item_lv;
	}

	/**
	 * Adapter over the record list passed in; it keeps that exact list reference, and load creates
	 * a fresh adapter each time.
	 */
	public class MyAdapter extends BaseAdapter {
		Context mContext;
		List<CustromerFollowBeans> data;

		MyAdapter(Context mContext, List<CustromerFollowBeans> data) {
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
		public View getView(int position, View convertView, ViewGroup parent) {
			final CustromerFollowBeans item = (CustromerFollowBeans) getItem(position);
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.item_clue_follow, null);
				holder = new ViewHolder();
				holder.ll_date = (LinearLayout) convertView
						.findViewById(R.id.ll_date);
				holder.ll_addr = (LinearLayout) convertView
						.findViewById(R.id.ll_addr);
				holder.ll_photo = (LinearLayout) convertView
						.findViewById(R.id.ll_photo);
				holder.tv_date = (TextView) convertView
						.findViewById(R.id.tv_date);
				holder.tv_time = (TextView) convertView
						.findViewById(R.id.tv_time);
				holder.tv_week = (TextView) convertView
						.findViewById(R.id.tv_week);
				holder.tv_followType = (TextView) convertView
						.findViewById(R.id.tv_followType);
				holder.tv_name = (TextView) convertView
						.findViewById(R.id.tv_name);
				holder.tv_commentNum = (TextView) convertView
						.findViewById(R.id.tv_commentNum);
				holder.tv_content = (TextView) convertView
						.findViewById(R.id.tv_content);
				holder.tv_addr = (TextView) convertView
						.findViewById(R.id.tv_addr);
				holder.img_head = (ImageCircleView) convertView
						.findViewById(R.id.img_head);
				holder.img_state = (ImageView) convertView
						.findViewById(R.id.img_state);
				holder.img_comment = (ImageView) convertView
						.findViewById(R.id.img_comment);

				holder.img_photo_01 = (ImageView) convertView
						.findViewById(R.id.img_photo_01);
				holder.img_photo_02 = (ImageView) convertView
						.findViewById(R.id.img_photo_02);
				holder.img_photo_03 = (ImageView) convertView
						.findViewById(R.id.img_photo_03);
				holder.item_lv = (mListView) convertView
						.findViewById(R.id.item_lv);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			if (position == 0) {
				convertView.setVisibility(View.VISIBLE);
			}

			Picasso.with(CustromerFollowListActivity.this)
					.load("http://app.crm-demo.example/" + item.getHead_pic())
					.into(holder.img_head);
			holder.tv_date.setText(item.getYear() + "年");
			holder.tv_time.setText(item.getFollow_time());
			holder.tv_week.setText(item.getDay());
			holder.tv_followType.setText(item.getLianxi_type());
			holder.tv_name.setText(item.getName());
			holder.tv_commentNum.setText(item.getComment_count());
			holder.tv_content.setText(item.getRemark());

			if (TextUtils.isEmpty(item.getAddress())) {
				holder.ll_addr.setVisibility(View.GONE);
				holder.tv_addr.setText("");
			} else {
				holder.ll_addr.setVisibility(View.VISIBLE);
				holder.tv_addr.setText(item.getAddress());
			}

			// Alternates the state icon by position: rows 0, 2, 4 get the first drawable, rows 1,
			// 3, 5 the second.
			if (position % 2 == 0) {
				holder.img_state.setImageResource(R.drawable.meeting_state01);
			} else {
				holder.img_state.setImageResource(R.drawable.meeting_state02);
			}
			if (TextUtils.isEmpty(item.getFollow_img())) {
				holder.ll_photo.setVisibility(View.GONE);
			} else {
				holder.ll_photo.setVisibility(View.VISIBLE);
				// Photo paths are joined by '#'; for example "a.jpg#b.jpg" splits into two pieces,
				// showing the first two thumbnails and hiding the third. Each piece is appended to
				// the server base URL and scaled to 50 by 50.
				imgStr = item.getFollow_img().split("#");
				if (imgStr.length == 1) {
					Picasso.with(CustromerFollowListActivity.this)
							.load("http://app.crm-demo.example/" + imgStr[0]).resize(50, 50)
							.into(holder.img_photo_01);
					holder.img_photo_01.setVisibility(View.VISIBLE);
					holder.img_photo_02.setVisibility(View.GONE);
					holder.img_photo_03.setVisibility(View.GONE);
				} else if (imgStr.length == 2) {
					Picasso.with(CustromerFollowListActivity.this)
							.load("http://app.crm-demo.example/" + imgStr[0]).resize(50, 50)
							.into(holder.img_photo_01);
					Picasso.with(CustromerFollowListActivity.this)
							.load("http://app.crm-demo.example/" + imgStr[1]).resize(50, 50)
							.into(holder.img_photo_02);
					holder.img_photo_01.setVisibility(View.VISIBLE);
					holder.img_photo_02.setVisibility(View.VISIBLE);
					holder.img_photo_03.setVisibility(View.GONE);
				} else if (imgStr.length == 3) {
					Picasso.with(CustromerFollowListActivity.this)
							.load("http://app.crm-demo.example/" + imgStr[0]).resize(50, 50)
							.into(holder.img_photo_01);
					Picasso.with(CustromerFollowListActivity.this)
							.load("http://app.crm-demo.example/" + imgStr[1]).resize(50, 50)
							.into(holder.img_photo_02);
					Picasso.with(CustromerFollowListActivity.this)
							.load("http://app.crm-demo.example/" + imgStr[2]).resize(50, 50)
							.into(holder.img_photo_03);
					holder.img_photo_01.setVisibility(View.VISIBLE);
					holder.img_photo_02.setVisibility(View.VISIBLE);
					holder.img_photo_03.setVisibility(View.VISIBLE);
				}

			}

			// 评论列表
			String comments = item.getComments();
			// Each record carries its comments as a JSON array string, parsed on every bind into a
			// new nested adapter; adapterBack always ends up pointing at the adapter of the last
			// row bound.
			if (!TextUtils.isEmpty(comments)) {
				holder.item_lv.setVisibility(View.VISIBLE);
				List<CustromerFollowCommentBean> list = JSON.parseArray(
						comments, CustromerFollowCommentBean.class);
				adapterBack = new MyAdapterBack(CustromerFollowListActivity.this, list);
				holder.item_lv.setAdapter(adapterBack);
			} else {
				holder.item_lv.setVisibility(View.GONE);
			}

			// Row 0 hides the date header; a later row hides it whenever the previous row's year
			// is non-empty, matching or not, and leaves the recycled state unchanged only when
			// that year is empty.
			String year = item.getYear();
			if (position == 0) {
				holder.ll_date.setVisibility(View.GONE);
			} else {
				if (!TextUtils.isEmpty(data.get(position - 1).getYear())) {
					if (year.equals(data.get(position - 1).getYear())) {
						holder.ll_date.setVisibility(View.GONE);
					} else {
						holder.ll_date.setVisibility(View.GONE);
					}
				}
			}

			/* 评论 */
			holder.img_comment.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Remembers which record this comment is for; the bar then replaces the add
					// button until a comment is sent successfully.
					followID = item.getId();
					ll_comment.setVisibility(View.VISIBLE);
					tv_addFollow.setVisibility(View.GONE);
					// 设置发光标
					et.setFocusable(true);
					et.setFocusableInTouchMode(true);
					// The edit text is made focusable before focus is requested, so the soft
					// keyboard toggled below has a field to type into.
					et.requestFocus();
					// 打开软件盘
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				}
			});

			// 本行的图片，供点击时打开
			final String[] rowImgs = imgStr;
			/* 大图片 */
			holder.img_photo_01.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(mContext, BigImageActivity.class);
					// Passes the relative path, not the full URL, with flag "1" for the big-image
					// screen.
					intent.putExtra("url", rowImgs[0]);
					intent.putExtra("flag", "1");
					startActivity(intent);
				}
			});
			/* 大图片 */
			holder.img_photo_02.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(mContext, BigImageActivity.class);
					intent.putExtra("url", rowImgs[1]);
					intent.putExtra("flag", "1");
					startActivity(intent);
				}
			});
			/* 大图片 */
			holder.img_photo_03.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(mContext, BigImageActivity.class);
					intent.putExtra("url", rowImgs[2]);
					intent.putExtra("flag", "1");
					startActivity(intent);
				}
			});

			return convertView;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK) {
			return;
		}
		// Request code 200 comes from the add-record button; only a RESULT_OK return from that
		// screen triggers a reload.
		if (requestCode == 200) {
			load();
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.titlebar_left_ll:
			// Sets RESULT_OK before finishing, the same result the hardware back key sets in
			// onKeyDown.
			setResult(RESULT_OK);
			ActivityUtil.finish(CustromerFollowListActivity.this);
			break;
		case R.id.tv_addFollow:
			intent.putExtra("customer_id", custorm_id);
			intent.setClass(CustromerFollowListActivity.this,
					AddCusFollowRecordActivity.class);
			startActivityForResult(intent, 200);
			break;
		case R.id.tv_send:// 发送按钮
			dialog();
			break;
		case R.id.img_speak:
			// num is reset to 0 before each dictation session because printResult only writes into
			// the input while it is 0.
			num = 0;
			goSpeech();
			break;
		default:
			break;
		}
	}

	/* 对dialog框编辑 */
	private void dialog() {
		View view = View.inflate(this, R.layout.dialog_del, null);
		TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
		Button tv_left = (Button) view.findViewById(R.id.tv_left);
		Button tv_right = (Button) view.findViewById(R.id.tv_right);
		tv_title.setText(R.string.determine_send_comment);
		final Dialog dialog = new Dialog(this, R.style.friend_dialog);
		dialog.setContentView(view);
		dialog.show();

		tv_left.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.cancel();
			}
		});
		tv_right.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// sendComment validates the input itself, so confirming with an empty field shows
				// a toast and makes no request.
				sendComment();
				dialog.cancel();
			}
		});
	}

	/**
	 * Posts the trimmed input as a comment on the record in followID; whitespace-only input counts
	 * as empty after trim.
	 */
	private void sendComment() {
		String comment = et.getText().toString().trim();
		if (TextUtils.isEmpty(comment)) {
			toast("请输入评论");
			return;
		}
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("user_id", SharedPrefUtil.getUserID());
		params.put("company_id", SharedPrefUtil.getCompID());
		params.put("follow_id", followID);
		params.put("content", comment);
		final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
		client.get("http://app.crm-demo.example/apis/crm/customer/add-follow-comment",
				params, new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						dlg.dismiss();
						JSONObject object;
						try {
							object = new JSONObject(new String(responseBody));
							// The response object is handed to toastWrongMsg before the success
							// check, so that helper sees every parsed reply, not only failures.
							JsonUtil.toastWrongMsg(CustromerFollowListActivity.this, object);
							if (JsonUtil.isSuccess(object)) {
								// On success the input bar is closed, the add button comes back,
								// the hint is restored, and the list is reloaded so the new
								// comment appears under its record.
								ll_comment.setVisibility(View.GONE);
								tv_addFollow.setVisibility(View.VISIBLE);
								et.setText("");
								et.setHint("添加评论...");
								load();
							}
							// The input is cleared whenever the reply parses, whether or not the
							// server reported success.
							et.setText("");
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
	 * Caches the name, comment and avatar views of one nested comment row.
	 */
	private static class ViewHolderBack {
		TextView tv_name, tv_comment;
		ImageCircleView img_head;
	}

	/**
	 * Adapter for one record's comments; each record row creates its own instance from that
	 * record's parsed comment list.
	 */
	public class MyAdapterBack extends BaseAdapter {
		Context mContext;
		List<CustromerFollowCommentBean> data;

		MyAdapterBack(Context mContext, List<CustromerFollowCommentBean> data) {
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
		public View getView(int position, View convertView, ViewGroup parent) {
			final CustromerFollowCommentBean item = (CustromerFollowCommentBean) getItem(position);
			ViewHolderBack holder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.item_clue_follow_comment, null);
				holder = new ViewHolderBack();
				holder.tv_name = (TextView) convertView
						.findViewById(R.id.item_tv_name);
				holder.tv_comment = (TextView) convertView
						.findViewById(R.id.item_tv_comment);
				holder.img_head = (ImageCircleView) convertView
						.findViewById(R.id.item_img);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolderBack) convertView.getTag();
			}
			if (position == 0) {
				convertView.setVisibility(View.VISIBLE);
			}

			holder.tv_name.setText(item.getName());
			holder.tv_comment.setText(item.getContent());
			// The avatar URL is the server base URL plus the comment author's head_pic path.
			Picasso.with(CustromerFollowListActivity.this)
					.load("http://app.crm-demo.example/" + item.getHead_pic())
					.into(holder.img_head);

			return convertView;
		}
	}

	@Override
	public void onBackPressed() {
		// Back presses routed here open the send-comment confirmation instead of leaving the
		// screen.
		dialog();
	}

	/**=============================================================语音相关==============================================*/
	ApkInstaller mInstaller;
	// 语音听写对象
	private SpeechRecognizer mIat;
	// 语音听写UI
	private RecognizerDialog mIatDialog;
	// 用HashMap存储听写结果
	private HashMap<String, String> mIatResults = new LinkedHashMap<String, String>();
	private SharedPreferences mSharedPreferences;
	// 引擎类型
	private String mEngineType = "cloud";
	private Toast mToast;
	/**
	 * Last return code from startListening; anything other than ErrorCode.SUCCESS is shown to the
	 * user.
	 */
	int ret = 0; // 函数调用返回值

	/**
	 * 开始录音哈
	 * */
	void goSpeech() {
		FlowerCollector.onEvent(this, "iat_recognize");
		// Results from the previous session are dropped before new parameters are set and
		// listening starts.
		mIatResults.clear();

		// 设置参数
		setParam();

		// A stored preference picks the mode, defaulting to true: with the dialog, results come
		// through mRecognizerDialogListener; without it, through mRecognizerListener.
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

	/**
	 * 参数设置
	 */
	public void setParam() {
		// 清空参数
		mIat.setParameter(SpeechConstant.PARAMS, null);

		// 设置听写引擎
		mIat.setParameter(SpeechConstant.ENGINE_TYPE, mEngineType);
		// 设置返回结果格式
		mIat.setParameter(SpeechConstant.RESULT_TYPE, "json");

		// The stored value doubles as the accent: "en_us" selects English, and any other value
		// selects Chinese with that value as the accent, "mandarin" by default.
		String lag = mSharedPreferences.getString("iat_language_preference",
				"mandarin");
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
		mIat.setParameter(SpeechConstant.VAD_BOS,
				mSharedPreferences.getString("iat_vadbos_preference", "4000"));

		// 设置语音后端点:后端点静音检测时间，即用户停止说话多长时间内即认为不再输入， 自动停止录音
		mIat.setParameter(SpeechConstant.VAD_EOS,
				mSharedPreferences.getString("iat_vadeos_preference", "1000"));

		// 设置标点符号,设置为"0"返回结果无标点,设置为"1"返回结果有标点
		mIat.setParameter(SpeechConstant.ASR_PTT,
				mSharedPreferences.getString("iat_punc_preference", "1"));

		// 设置音频保存路径和格式
		mIat.setParameter(SpeechConstant.AUDIO_FORMAT, "wav");
		// The recorded audio is saved as a wav file under the external storage directory,
		// overwritten each session.
		mIat.setParameter(SpeechConstant.ASR_AUDIO_PATH,
				 Environment.getExternalStorageDirectory()+"/msc/iat.wav");
	}

	// 听写监听器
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
			// Every partial and final result goes to printResult; isLast is not checked, so text
			// is appended as each segment arrives.
			printResult(results);
		}

		@Override
		public void onVolumeChanged(int volume, byte[] data) {
			// Shows a tip on every volume callback, so during speech the toast text changes
			// continuously.
			showTip("当前正在说话，音量大小：" + volume);
		}

		@Override
		public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
		}
	};

	/**
	 * Gate read by printResult; it is 0 by default and reset to 0 each time the speak icon is
	 * tapped.
	 */
	int num = 0;
	// 听写UI监听器
	private RecognizerDialogListener mRecognizerDialogListener = new RecognizerDialogListener() {
		@Override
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
	private InitListener mInitListener = new InitListener() {
		@Override
		public void onInit(int code) {
			if (code != ErrorCode.SUCCESS) {
				showTip("初始化失败，错误码：" + code);
			}
		}
	};

	private void showTip(final String str) {
		mToast.setText(str);
		mToast.show();
	}

	/**
	 * The recognizer is cancelled before it is destroyed so that an active session stops before
	 * its resources are released.
	 */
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
		FlowerCollector.onResume(CustromerFollowListActivity.this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		// 开放统计 移动数据统计分析
		FlowerCollector.onPause(CustromerFollowListActivity.this);
		super.onPause();
	}

	/**
	 * Turns one recognizer result into text with JsonParser and appends it to the input. The sn
	 * field keys the segment in mIatResults; if the JSON cannot be parsed, sn stays null and the
	 * segment is stored under a null key, which HashMap accepts.
	 */
	private void printResult(RecognizerResult results) {
		String text = JsonParser.parseIatResult(results.getResultString());

		String sn = null;
		// 读取json结果中的sn字段
		try {
			JSONObject resultJson = new JSONObject(results.getResultString());
			sn = resultJson.optString("sn");
			
		} catch (JSONException e) {
			e.printStackTrace();
		}

		mIatResults.put(sn, text);

		// Concatenates all stored segments in order; the input below receives only the current
		// segment's text.
		StringBuffer resultBuffer = new StringBuffer();
		for (String key : mIatResults.keySet()) {
			resultBuffer.append(mIatResults.get(key));
		}

		if (num == 0) {
			// The existing text is trimmed before appending, so with "hello " in the box and
			// "world" recognized, the box becomes "helloworld" and the cursor moves to the end.
			et.setText(et.getText().toString().trim() + text);
			et.setSelection(et.length());
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) { 
		// Only the first back-key event is handled, not auto-repeats; it sets RESULT_OK, finishes,
		// and consumes the event, so it returns before the default back handling runs.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			setResult(RESULT_OK);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}

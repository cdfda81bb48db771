/*
 * Shows a company "colleague circle" feed of posts in a pull-to-refresh list that can also load
 * more, with a changeable cover image, comments, forwarding and posting. On start it draws the
 * cover image and the first feed page from the local ACache, then, when online, fetches the group
 * id for the name 公司 and reloads page 1 of that group from the server. Every feed request goes
 * through loadData, which shares the mList, page and group_id fields with the refresh, load-more,
 * range-picker and activity-result paths. The cover flow runs through three chained activity
 * results (camera or gallery, then crop, then upload).
 */
package com.elvidor.hfhp.activity.work.colleague_group;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.elvidor.hfhp.R;
import com.elvidor.hfhp.activity.work.task.SendTaskActivity;
import com.elvidor.hfhp.adapter.ColleagueGroupAdapter;
import com.elvidor.hfhp.adapter.GroupSelectRangeAdapter;
import com.elvidor.hfhp.application.BaseActivity;
import com.elvidor.hfhp.beans.ColleagueGroupBean;
import com.elvidor.hfhp.beans.GolleagueHalfCommentBean;
import com.elvidor.hfhp.beans.MyGroupListBean;
import com.elvidor.hfhp.util.ACache;
import com.elvidor.hfhp.util.ActivityUtil;
import com.elvidor.hfhp.util.JsonUtil;
import com.elvidor.hfhp.util.MathUtil;
import com.elvidor.hfhp.util.SharedPrefUtil;
import com.elvidor.hfhp.view.colleagueView.LoadMoreListView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 同事圈
 */
public class ColleagueGroupActivity extends BaseActivity implements
		SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, LoadMoreListView.OnHeardClickListener,
		LoadMoreListView.OnRefreshListener,
		ColleagueGroupAdapter.OnFunctionClickListener,
		ColleagueGroupAdapter.ToActivityClickListener {
	/**
	 * Request codes checked in onActivityResult; both send-talk and forward results trigger a page
	 * 1 reload of the current group.
	 */
	private static final int REQUEST_FORWARD_SEND_TALK = 111;
	private static final int REQUEST_SEND_TALK = 110;
	private LinearLayout mLl_goback;
	private LoadMoreListView mLv_talk;
	private SwipeRefreshLayout mSrl_refresh;
	private LinearLayout mRl_bottom;
	private LinearLayout mLl_main;
	private EditText mEt_sendmessage;
	private Button mBtn_send;
	private ColleagueGroupAdapter mAdapter;
	private ImageView mIv_write;
	private TextView mTv_right;
	private boolean isLike = true;
	/**
	 * Backing list shared with mAdapter; it is cleared only when page 1 arrives from the server,
	 * so cached rows stay until then.
	 */
	private ArrayList<ColleagueGroupBean> mList = new ArrayList<ColleagueGroupBean>(); // 存放ColleagueGroupBean集合
	private View mLine01;
	private int mScreenWidth;
	private String mUserID;
	private String mCompID;
	private ACache mACache;
	private boolean isFocus;
	private String img_head;
	/**
	 * Raw JSON of the last cached first page, written by the background thread in
	 * showColleagueGroupList and read back on the main thread.
	 */
	private String mColleague_group_result;
	private Bitmap mBmp;
	/**
	 * Groups offered in the posting-range dialog; replaced as a whole by each successful
	 * SelectSendRange response.
	 */
	List<MyGroupListBean> mGroupLis = new ArrayList<MyGroupListBean>();
	/**
	 * Group whose feed is shown; stays 0 until getGroupId or the range dialog sets it, so a
	 * refresh before that sends group_id 0.
	 */
	private int group_id;
	/**
	 * Last page requested; onLoadingMore increments it before loading, a page 1 success resets it
	 * to 1, and a failed later page rolls it back by one.
	 */
	int page = 1;
	private String mName;
	private String mAdd_type;
	/**
	 * Cropped cover image on disk, set in the crop result and then uploaded by ChangeBG, which
	 * needs it set first.
	 */
	private File file;
	/**
	 * Folder under external storage where the cropped cover bitmap is written by saveBitmapToFile.
	 */
	public static final String imagepath = Environment.getExternalStorageDirectory().getPath() + "/8office/cache/";  //裁剪后保存路径
    /**
     * Window size in pixels from onCreate; MyOnTouchListener keeps the dragged write button inside
     * these bounds.
     */
    private int winWidth;
    private int winHeight;

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_colleague_group);
		// The screen width is used later to stretch the camera option in the cover picker dialog.
		mScreenWidth = MathUtil.getPhonePX(this);
		mUserID = SharedPrefUtil.getUserID();
		mCompID = SharedPrefUtil.getCompID();
		mACache = ACache.get(this);
		DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        winWidth = dm.widthPixels; // 宽度
        winHeight = dm.heightPixels; // 高度
		// initView must run before initEvent, because initEvent wires listeners onto the views
		// that initView looks up.
		initView();
		initEvent();

	}

	/**
	 * 实例化控件
	 */
	private void initView() {
		doTitle();
		mSrl_refresh = (SwipeRefreshLayout) findViewById(R.id.srl_refresh);
		mLv_talk = (LoadMoreListView) findViewById(R.id.lv_talk);
		mIv_write = (ImageView) findViewById(R.id.write);
		mLine01 = findViewById(R.id.line01);
		mRl_bottom = (LinearLayout) findViewById(R.id.rl_bottom);
		mLl_main = (LinearLayout) findViewById(R.id.ll_main);
		mEt_sendmessage = (EditText) findViewById(R.id.et_sendmessage);
		mBtn_send = (Button) findViewById(R.id.btn_send);
	}

	private void doTitle() {
		((TextView) this.findViewById(R.id.titlebar_title)).setText("同事圈");
		mLl_goback = (LinearLayout) this
				.findViewById(R.id.titlebar_left_ll);
		mLl_goback.setVisibility(View.VISIBLE);
		mTv_right = (TextView) this
				.findViewById(R.id.titlebar_right_Txt);
		mTv_right.setVisibility(View.VISIBLE);
		mTv_right.setText("管理");
	}

    /**
     * 点击任意空白处隐藏评论输入栏和软键盘
     */
    View.OnTouchListener listener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            hide();
            return false;
        }
    };

    /**
	 * 初始化事件
	 */
	private void initEvent() {
		// The adapter gets the same mList instance, so later addAll and clear calls only need
		// notifyDataSetChanged.
		mAdapter = new ColleagueGroupAdapter(ColleagueGroupActivity.this,mList, mUserID, mCompID);
		mLv_talk.setAdapter(mAdapter);
		mLv_talk.setOnRefreshListener(this);
		mSrl_refresh.setOnRefreshListener(this);

		mLl_main.setOnTouchListener(listener);
		mSrl_refresh.setOnTouchListener(listener);

		mLl_goback.setOnClickListener(this);
		mTv_right.setOnClickListener(this);
		mIv_write.setOnClickListener(this);
		mIv_write.setOnTouchListener(new MyOnTouchListener());
		mLv_talk.setHeardClickListener(this);
		mAdapter.setOnFunctionClickListener(this);
		mAdapter.setToActivityClickListener(this);

		// Online, the cover comes from the server and is cached; offline, it is read from the
		// cache written by an earlier loadHead.
		boolean netStart = isNetworkAvailable(ColleagueGroupActivity.this);
		if (netStart) {
			loadHead();
		}else {
			show();
		}

		// The cached feed is shown in both cases; only when online is the group id fetched, and
		// that success is what starts the first server load.
		boolean netStart1 = isNetworkAvailable(ColleagueGroupActivity.this);
		if (netStart1) {
			showColleagueGroupList();
			getGroupId();
		}else {
			showColleagueGroupList();
		}

	}

	/**
	 * 从缓存读取背景图
	 */
	private void show() {

	     // A no-argument Handler binds to the current thread's looper, here the main thread, so
	     // handleMessage can touch views.
	     Handler mhandler = new Handler() {
		        @Override
		        public void handleMessage(Message msg) {
		         if (msg.what == 1) {
		        	 // Nothing is shown when the cache has no entry, leaving the default header
		        	 // image.
		        	 if (img_head!=null) {
		        		 mLv_talk.setNetImage("http://app.colleague-circle.example/" + img_head);
					}
		      }
		     }
		   };

		    new Thread(new Runnable() {
		        @Override
		        public void run() {
		        	// The cache read runs off the main thread; the message hands control back so
		        	// the URL is built and set on the UI thread.
		        	img_head = mACache.getAsString("img_head");
		            Message msg = new Message();
		            msg.what = 1;
		            mhandler.sendMessage(msg);
		        }
		    }).start();

	}

	/**
	 * 加载背景图
	 */
	private void loadHead() {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("user_id", mUserID);
		params.put("company_id", mCompID);
		client.get("http://app.colleague-circle.example/apis/circle/get-cover-pic", params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						try {
							JSONObject jsonObject = new JSONObject(new String(
									arg2));
							boolean success = JsonUtil.isSuccess(jsonObject);
							if (success) {
								String resultstr = jsonObject
										.getString("result");
								// Stored under the key that show() reads back when offline, with
								// the same 43200 lifetime value used for the feed cache.
								mACache.put("img_head", resultstr, 43200);
								mLv_talk.setNetImage("http://app.colleague-circle.example/" + resultstr);
								// A cover load also stops the refresh spinner and any pending
								// load-more footer.
								mSrl_refresh.setRefreshing(false);
								mLv_talk.loadMoreComplete();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int arg0, Header[] arg1, byte[] arg2,
										  Throwable arg3) {
						// On a failed cover request the throwable text is shown as a toast.
						Toast.makeText(ColleagueGroupActivity.this, arg3.toString(), Toast.LENGTH_SHORT).show();
					}
				});
	}

	/**
	 * 选择发表权限
	 */
	private void SelectSendRange() {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("user_id", mUserID);
		params.put("company_id", mCompID);
		// An empty name with page 1 asks for the user's group list, which then fills the range
		// dialog.
		params.put("name", "");
		params.put("page", 1);
		client.get("http://app.colleague-circle.example/apis/circle/my-group-list", params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						try {
							JSONObject jsonObject = new JSONObject(new String(
									arg2));
							boolean success = JsonUtil.isSuccess(jsonObject);
							if (success) {
								String resultstr = jsonObject
										.getString("result");
								mGroupLis = JSON.parseArray(resultstr,
										MyGroupListBean.class);
								// The dialog opens only after a successful response, so it always
								// shows the freshly parsed groups.
								dialogSelect();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int arg0, Header[] arg1, byte[] arg2,
										  Throwable arg3) {
						Toast.makeText(ColleagueGroupActivity.this, "请检查网络", Toast.LENGTH_SHORT).show();
					}
				});
	}

	/**
	 * 发表权限弹出框
	 */
    private void dialogSelect() {
		final View view1 = View.inflate(ColleagueGroupActivity.this,R.layout.dialog_lv, null);
		ListView lv = (ListView) view1.findViewById(R.id.lv);
		final Dialog dlg1 = new Dialog(ColleagueGroupActivity.this,R.style.friend_dialog);
		dlg1.setContentView(view1);
		dlg1.show();
		ViewGroup.LayoutParams layoutParams = lv.getLayoutParams();
		// Long lists are capped at nine 45dp rows; for example 12 groups gives a list height of
		// nine times the pixel value of 45dp and the rest scroll.
		if (mGroupLis.size() > 9) {
			layoutParams.height = MathUtil.dip2px(ColleagueGroupActivity.this,45) * 9;
			lv.setLayoutParams(layoutParams);
		}
		GroupSelectRangeAdapter groupSelectRangeAdapter = new GroupSelectRangeAdapter(
				mGroupLis, ColleagueGroupActivity.this);
		lv.setAdapter(groupSelectRangeAdapter);
		groupSelectRangeAdapter
				.setOnRangeClickListener(new GroupSelectRangeAdapter.OnRangeClickListener() {
					@Override
					public void rangeClickListener(int group_id, String value1,
												   String value2, String name) {
						// The chosen group becomes the current one, so later refreshes, load-more
						// and new posts all use it.
						ColleagueGroupActivity.this.group_id = group_id;
						mName = name;
						dlg1.cancel();
						// The list is disabled until loadData answers, which re-enables it.
						mLv_talk.setEnabled(false);
						loadData(ColleagueGroupActivity.this.group_id, 1);
					}
				});

	}

	/**
	 * Appends the cached first page to the list on the main thread; with no cache entry the list
	 * is left as it is.
	 */
	private void showColleagueGroupList() {

	     Handler mhandler = new Handler() {
		        @Override
		        public void handleMessage(Message msg) {
		         if (msg.what == 1) {
		        	 // The string is null when nothing was cached, and parsing is skipped in that
		        	 // case.
		        	 if (mColleague_group_result!=null) {
		        	 List<ColleagueGroupBean> parseArray = JSON.parseArray(mColleague_group_result,
								ColleagueGroupBean.class);
				      mList.addAll(parseArray);
				      mAdapter.notifyDataSetChanged();
					}
		      }
		     }
		   };

		    new Thread(new Runnable() {
		        @Override
		        public void run() {
		        	mColleague_group_result = mACache.getAsString("colleague_group_result");
		            Message msg = new Message();
		            msg.what = 1;
		            mhandler.sendMessage(msg);
		        }
		    }).start();

	}

	/**
	 * 加载数据
	 */
	private void loadData(int group_id, final int page) {
		// Fetches one page of posts for a group and merges it into mList; page 1 replaces the list
		// and refreshes the cache, later pages are appended.
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("user_id", mUserID);
		params.put("company_id", mCompID);
		params.put("group_id", group_id);
		params.put("page", page);
		// 调出刷新，开始刷新
		mSrl_refresh.setRefreshing(true);
		client.get("http://app.colleague-circle.example/apis/circle/circle-group-list", params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						try {
							JSONObject jsonObject = new JSONObject(new String(
									arg2));
							boolean success = JsonUtil.isSuccess(jsonObject);
							if (success) {
								String resultstr = jsonObject
										.getString("result");
								List<ColleagueGroupBean> parseArray = JSON
										.parseArray(resultstr,
												ColleagueGroupBean.class);
								// Only the first page is cached, since the offline start path
								// rebuilds just that page.
								if (page == 1) {
									mACache.put("colleague_group_result",
											resultstr, 43200);
								}
								// Clearing here drops both the cached rows and any loaded later
								// pages, and resetting the counter makes the next load-more
								// request page 2.
								if (page == 1) {
									mList.clear();
									// 重新加载第一页后，加载更多从第二页开始
									ColleagueGroupActivity.this.page = 1;
								}
								mLv_talk.setEnabled(true);
								mList.addAll(parseArray);
								mAdapter.notifyDataSetChanged();
								mSrl_refresh.setRefreshing(false);
								mLv_talk.loadMoreComplete();
							} else {
								mLv_talk.setEnabled(true);
								mSrl_refresh.setRefreshing(false);
								mLv_talk.loadMoreComplete();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int arg0, Header[] arg1, byte[] arg2,
										  Throwable arg3) {
						Toast.makeText(ColleagueGroupActivity.this, "请检查网络", Toast.LENGTH_SHORT).show();
						// Rolling the counter back makes the next load-more retry the same page;
						// for example a failed page 3 sets page to 2, and the next onLoadingMore
						// asks for 3 again.
						if (page > 1) {
							ColleagueGroupActivity.this.page = page - 1;
						}
						mSrl_refresh.setRefreshing(false);
						mLv_talk.loadMoreComplete();
					}
				});
	}

	/**
	 * 通过名称获取组id
	 */
	private void getGroupId() {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("user_id", mUserID);
		params.put("company_id", mCompID);
		// Looks up the group by the fixed name 公司; its id and add_type become the defaults for the
		// feed and for new posts.
		params.put("name", "公司");
		client.get("http://app.colleague-circle.example/apis/circle/name-by-id", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						try {
							JSONObject jsonObject = new JSONObject(new String(
									arg2));
							boolean success = JsonUtil.isSuccess(jsonObject);
							if (success) {
								JSONObject optJSONObject = jsonObject
										.getJSONObject("result");
								String id = optJSONObject.getString("id");
								// group_id is set before loadData so refresh and posting use the
								// same group as the first load.
								group_id = Integer.parseInt(id);
								mAdd_type = optJSONObject.getString("add_type");
								mLv_talk.setEnabled(false);
								// Nothing is loaded from the server until this lookup succeeds; on
								// failure only the cached rows stay visible.
								loadData(Integer.parseInt(id), 1);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int arg0, Header[] arg1, byte[] arg2,
										  Throwable arg3) {
						Toast.makeText(ColleagueGroupActivity.this, "请检查网络", Toast.LENGTH_SHORT).show();
					}
				});
	}

	/**
	 * 下拉刷新的回调方法
	 */
	@Override
	public void onRefresh() {
		// A pull-to-refresh always reloads page 1 of the current group; offline, the spinner is
		// stopped at once because no request will stop it.
		boolean netStart = isNetworkAvailable(ColleagueGroupActivity.this);
		if (netStart) {
			loadData(group_id, 1);
		} else {
			Toast.makeText(ColleagueGroupActivity.this, "请检查网络",
					Toast.LENGTH_SHORT).show();
			mSrl_refresh.setRefreshing(false);
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// hide also runs here so the keyboard is closed when the screen goes away.
		hide();
	}

	/**
	 * 点击事件处理
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.titlebar_left_ll: // 返回
			hide();
			finish();
			break;
		case R.id.titlebar_right_Txt:// 管理
			ActivityUtil
			.startActivity(ColleagueGroupActivity.this, ColleagueGroupManageActivity.class);
			hide();
			break;
		case R.id.write:// 写说说
		   Intent intent = new Intent(ColleagueGroupActivity.this,
					 SendTalkActivity.class);
		   hide();
		   // The group id is sent as a string, with the add_type from getGroupId; add_type is null
		   // if that lookup has not succeeded.
		   intent.putExtra("group_id", group_id + "");
		   intent.putExtra("add_type", mAdd_type);
		   // Launched for a result so a successful post triggers a page 1 reload in
		   // onActivityResult.
		   startActivityForResult(intent, REQUEST_SEND_TALK);
			break;
		default:
			break;
		}
	}


	@Override
	public void setSelectClickListener() {
		hide();
		// The adapter asks for the posting range; the group list is fetched first and the dialog
		// opens only when it arrives.
		SelectSendRange();//选择权限接口回调
	}

	@Override
	public void setHeardClickListener() {
		hide();
		// Header taps open the cover picker; the chosen image then goes through crop and upload.
		dialog();//更改背景接口回调
	}

	/**
	 * 选择背景图片
	 */
	private void dialog() {
		final View view = View.inflate(this,R.layout.dialog_colleague_group_select_head, null);
		TextView tv_camera = (TextView) view.findViewById(R.id.tv_camera);
		TextView tv_photo = (TextView) view.findViewById(R.id.tv_photo);
		TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
		View select_Gender_V = view.findViewById(R.id.select_Gender_V);
		ViewGroup.LayoutParams layoutParams = tv_camera.getLayoutParams();
		// Only the camera option is stretched to the screen width; the other rows lay out on their
		// own.
		layoutParams.width = mScreenWidth;
		tv_camera.setLayoutParams(layoutParams);
		final Dialog dialog = new Dialog(this, R.style.friend_dialog);
		dialog.setContentView(view);
		dialog.show();
		tv_camera.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view1) {
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				String sdcardPath = Environment.getExternalStorageDirectory()+ "";
				File file = new File(sdcardPath);
				if (!file.exists()) {
					file.mkdirs(); // 如果不存在就创建
				}
				// The camera writes its photo to image.png at the external storage root, and
				// result 300 reads that same path back for cropping.
				intent.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(new File(sdcardPath, "image.png")));
				startActivityForResult(intent, 300);
				dialog.cancel();
			}
		});
		tv_photo.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Gallery pick for PNG images; result 301 hands the picked URI to the crop step.
				Intent intent = new Intent(Intent.ACTION_PICK);
				intent.setDataAndType(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						"image/png");
				startActivityForResult(intent, 301);
				dialog.cancel();
			}
		});
		tv_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				dialog.cancel();
			}
		});
		// Tapping the area outside the options closes the dialog like cancel does.
		select_Gender_V.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();

			}
		});
	}

	/**
	 * 返回时刷新界面
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 返回RESULT_CANCEL（0）&其他值
		// 用户点击空白区域或返回键，则直接返回，不进行任何操作
		if (resultCode != RESULT_OK) {
			return;
		}
		switch (requestCode) {
		case REQUEST_SEND_TALK:// 发表说说
			loadData(group_id, 1);
			break;
		case REQUEST_FORWARD_SEND_TALK://转发
			loadData(group_id, 1);
			break;
		// Camera result: the photo saved at the fixed path is sent to the cropper, which reports
		// back as 302.
		case 300:
			if (resultCode == RESULT_OK) {
				cropPhoto(Uri.fromFile(new File(Environment
						.getExternalStorageDirectory() + "/image.png")));
			}
			break;
		case 301:
			if (resultCode == RESULT_OK && data != null) {
				cropPhoto(data.getData());
			}
			break;
		// Crop result: the cropped bitmap comes back in the extras under "data" because cropPhoto
		// asked for return-data.
		case 302:
			if (data != null) {
				Bundle extras = data.getExtras();
				if (extras != null && extras.getParcelable("data") != null) {
					Bitmap bmp = (Bitmap) extras.getParcelable("data"); // 读取数据
					// The bitmap is written to disk because the upload in ChangeBG sends a file,
					// while the header shows the bitmap right away.
					String filePath = saveBitmapToFile(imagepath, "image.png", bmp);
					file = new File(filePath);
					mLv_talk.setHeadImageBitMap(bmp);
					ChangeBG();

				}
			}
			break;
		}

	}

	//保存bitmap到文件中
		public  String saveBitmapToFile(String dir,String name,Bitmap bm) {
			File dirs = new File(dir);
			if (!dirs.exists()) {
				dirs.mkdirs();
			}

			File file = new File(dir+name);
			if (!file.exists()) {
				try {
					file.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			try {
				FileOutputStream out= new FileOutputStream(file);
				// Compressed as JPEG at quality 100 whatever the file name says; a write error is
				// only printed and the path is still returned.
				bm.compress(Bitmap.CompressFormat.JPEG, 100, out);
				out.flush();
				out.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return file.getPath();
		}

	//裁剪图片方法实现
		public void cropPhoto(Uri uri) {
			// Asks a crop activity for a square 1:1 crop scaled to 300 by 300 pixels, returned
			// inline as a bitmap under request 302.
			Intent intent = new Intent("com.android.camera.action.CROP");
			intent.setDataAndType(uri, "image/png");
			intent.putExtra("crop", "true");
			// aspectX aspectY 是宽高的比例
			intent.putExtra("aspectX", 1);
			intent.putExtra("aspectY", 1);
			// outputX outputY 是裁剪图片宽高
			intent.putExtra("outputX", 300);
			intent.putExtra("outputY", 300);
			intent.putExtra("return-data", true);
			startActivityForResult(intent, 302);
		}

    @Override
    protected void onStop() {
        super.onStop();
        // Stopping the screen also closes the comment bar and clears any typed comment.
        hide();
    }

    /**
	 * 加载更多数据
	 */
	@Override
	public void onLoadingMore() {
		boolean netStart = isNetworkAvailable(ColleagueGroupActivity.this);
		if (netStart) {
			// The next page is requested after a 1000 ms delay; the counter moves up only when the
			// delayed task runs, not when the request is scheduled.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					page++;
					loadData(group_id, page);
				}
			}, 1000);
		} else {
			Toast.makeText(ColleagueGroupActivity.this, "请检查网络",
					Toast.LENGTH_SHORT).show();
			// Offline, the load-more footer is released at once because no request will do it.
			mLv_talk.loadMoreComplete();
		}
	}

	/**
	 * 删除说说
	 */
	@Override
	public void deleteClick() {
		hide();
	}

	/**
	 * 转发接口回调
	 */
	@Override
	public void transmitClick(String forward_s_id, String s_id) {
		hide();
		Intent intent = new Intent(ColleagueGroupActivity.this,
				ForwardSendTalkActivity.class);
		intent.putExtra("forward_s_id", forward_s_id);//转发id
		// The post id s_id is passed under the key group_id, and the forward result reloads page
		// 1.
		intent.putExtra("group_id", s_id);
		startActivityForResult(intent, REQUEST_FORWARD_SEND_TALK);
	}

	/**
	 * 转任务
	 */
	@Override
	public void toTaskClick(String the_content) {
		hide();
		Intent intent = new Intent(ColleagueGroupActivity.this,
				SendTaskActivity.class);
		// Strips inline tokens like [bq_ followed by digits and a bracket; for example "ok[bq_12]
		// done" becomes "ok done" before the text goes to the task screen.
		String regex = "\\[bq_[0-9]+\\]";
		String replaceAll = the_content.replaceAll(regex, "");
		intent.putExtra("content", replaceAll);
		startActivity(intent);
	}

	/**
	 * 点击评论
	 */
	@Override
	public void commentClick(final ColleagueGroupBean groupBean,
			final int position,
			final List<GolleagueHalfCommentBean> commentBeanList,
			LinearLayout linear_content) {
		// hide first clears any earlier draft and bar state, and then the bar is opened again for
		// this post.
		hide();
		mRl_bottom.setVisibility(View.VISIBLE);
		mEt_sendmessage.requestFocus();
		showSoftInput(ColleagueGroupActivity.this, mEt_sendmessage);
		// Stored for actionpopuwindows, which runs 300 ms later, once the keyboard has had time to
		// open.
		itemView = linear_content;
		mLv_talk.setOnTouchListener(listener);
		mEt_sendmessage.postDelayed(actionpopuwindows, 300);
		// The send listener is replaced on each comment tap, so it always targets the last post
		// tapped.
		mBtn_send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final String et_content = mEt_sendmessage.getText().toString().trim();
				// Blank or whitespace-only input is rejected with a toast instead of being sent.
				if (!et_content.equals("")) {
					commit(Integer.parseInt(groupBean.getId()),et_content, position, commentBeanList);
				} else {
					Toast.makeText(ColleagueGroupActivity.this, "请输入评论内容", Toast.LENGTH_SHORT).show();
				}

			}
		});
	}

	//上传背景
	private void ChangeBG (){
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("user_id", mUserID);
		params.put("company_id", mCompID);
		// If the file cannot be opened the exception is printed and the request goes out without
		// the image.
		try {
			params.put("coverPic",file);
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		}
		// The blocking progress dialog is dismissed in both the success and the failure callbacks.
		final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
		client.post("http://app.colleague-circle.example/apis/circle/change-cover-pic", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				dlg.dismiss();
				try {
					JSONObject jsonObject = new JSONObject(new String(arg2));
					// The server reply is shown through JsonUtil; the header already shows the new
					// bitmap whatever the reply says.
					JsonUtil.toastWrongMsg(ColleagueGroupActivity.this, jsonObject);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
								  Throwable arg3) {
				Toast.makeText(ColleagueGroupActivity.this, "请检查网络", Toast.LENGTH_SHORT).show();
				dlg.dismiss();
			}
		});

	}


	/**
	 * 点赞
	 */
	@Override
	public void likeClick() {
		hide();
	}

	@Override
	public void spcialFocusClick() {
		hide();
	}

	@Override
	public void likeNumberClick() {
		hide();
	}

	/**
	 * 点击图片
	 */
	@Override
	public void postImagePosition(int position, ArrayList<String> ImageStandardUrls) {
		// Opens the picture viewer at the tapped index within the post's image URL list.
		Intent intent = new Intent(ColleagueGroupActivity.this,
				PictureViewerActivity.class);
		intent.putExtra("position", position);
		intent.putStringArrayListExtra("ImageStandardUrls",
				ImageStandardUrls);
		startActivity(intent);
	}

	/**
	 * Same viewer launch, used for images inside forwarded posts.
	 */
	@Override
	public void postForImagePosition(int position,
			ArrayList<String> ImageStandardUrls) {
		Intent intent = new Intent(ColleagueGroupActivity.this,
				PictureViewerActivity.class);
		intent.putExtra("position", position);
		intent.putStringArrayListExtra("ImageStandardUrls",
				ImageStandardUrls);
		startActivity(intent);
	}
	
	
	/**
	 * Posts a comment on post s_id; the position and commentBeanList arguments are not used in the
	 * request.
	 */
	private void commit(int  s_id, final String content,
			final int position, final List<GolleagueHalfCommentBean> commentBeanList) {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("user_id", mUserID);
		params.put("company_id",  mCompID);
		params.put("s_id", s_id);
		params.put("content", content);
		params.put("at_user_id", "");
		client.get("http://app.colleague-circle.example/apis/circle/comment-shuo-shuo", params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						try {
							JSONObject jsonObject = new JSONObject(new String(
									arg2));
							// After any parsed reply the bar is closed, the adapter gets the user
							// name and text, and page 1 is reloaded so the new comment shows.
							JsonUtil.toastWrongMsg(ColleagueGroupActivity.this,jsonObject);
							hide();
							mAdapter.setContext(SharedPrefUtil.getUserName(),
									content);
							loadData(group_id,1);
						} catch (Exception e1) {
							e1.printStackTrace();
						}
					}

					@Override
					public void onFailure(int arg0, Header[] arg1, byte[] arg2,
										  Throwable arg3) {
						Toast.makeText(ColleagueGroupActivity.this, "请检查网络", Toast.LENGTH_SHORT).show();
					}
				});
	}

	/**
	 * Opens the post detail with the post id and the compere_id under group_id;
	 * moreToTalkDetialClick below launches it the same way.
	 */
	@Override
	public void toTalkDetialClick(String s_id, String compere_id) {
		Intent intent = new Intent(ColleagueGroupActivity.this,
				TalkContentActivity.class);
		intent.putExtra("id", s_id);
		intent.putExtra("group_id", compere_id);
		startActivity(intent);
	}

	@Override
	public void moreToTalkDetialClick(String s_id, String compere_id) {
		Intent intent = new Intent(ColleagueGroupActivity.this,
				TalkContentActivity.class);
		intent.putExtra("id", s_id);
		intent.putExtra("group_id", compere_id);
		startActivity(intent);
	}


	
	/**
     * 自动滚到面板软键盘处
     */
	private View itemView;
    /**
     * Scrolls the list up by the tapped item's height over 200 ms so the item stays above the
     * keyboard; the screen location it reads is not used.
     */
    Runnable actionpopuwindows = new Runnable() {
        @SuppressWarnings("static-access")
        public void run() {
        	int[] location = new int[2];
        	itemView.getLocationOnScreen(location);
			  int y = itemView.getHeight();
        	mLv_talk.smoothScrollBy(y, 200);
        }
    };

/*
*判断是否有网络
*/
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm != null) {
			NetworkInfo ni = cm.getActiveNetworkInfo();
			if (ni != null && ni.isConnected()) {
				if (ni.getState() == NetworkInfo.State.CONNECTED) {
					return true;
				}
			}
		}
		return false;
	}

	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Only the first back-key release closes the comment bar; repeats from a held key are
		// ignored, and the event still goes to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			hide();
		}
		return super.onKeyUp(keyCode, event);
	}
	
	/**
	 * Common reset for the comment UI: hides the bar and its divider and closes the keyboard,
	 * which also clears the input.
	 */
	private void hide(){
		mRl_bottom.setVisibility(View.GONE);
		mLine01.setVisibility(View.GONE);
		ColleagueGroupActivity.this.hideSoftInput(ColleagueGroupActivity.this, mEt_sendmessage);
	}
	 //显示软键盘
	private void showSoftInput(Context context,View view){
        InputMethodManager imm = (InputMethodManager) context.getSystemService(INPUT_METHOD_SERVICE);  
        // The toggle and then the forced show make the keyboard open even when the field already
        // had focus.
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
        }
	//隐藏软键盘
	private void hideSoftInput(Context context,View view){
		InputMethodManager imm = (InputMethodManager) context.getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0); 
        // Clearing text and hint means any unsent comment is lost whenever the comment bar is
        // closed.
        mEt_sendmessage.setHint("");
        mEt_sendmessage.setText("");
	}
	
	/**
	 * 拖动控件
	 *
	 */
	private class MyOnTouchListener implements View.OnTouchListener {
	    /**
	     * Last raw pointer position; it is updated on every move so each delta is measured from
	     * the previous event, not from the first press.
	     */
	    private int downX;
	    private int downY;
	   
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// 按下时
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				downX = (int) event.getRawX();
				downY = (int) event.getRawY();
			}
			// 移动时
			if (event.getAction() == MotionEvent.ACTION_MOVE) {
				int moveX = (int) event.getRawX();
				int moveY = (int) event.getRawY();
				
				int deltaX = moveX - downX;
				int deltaY = moveY - downY;

				// Moves the button by the delta; for example a press at (100,200) then a move to
				// (110,190) shifts it 10 px right and 10 px up.
				int l = mIv_write.getLeft() + deltaX;
				int t = mIv_write.getTop() + deltaY;
				int r = mIv_write.getRight() + deltaX;
				int b = mIv_write.getBottom() + deltaY;
				// A move that would push any edge outside the window is skipped, but the stored
				// position still advances.
				if (l >= 0 && t >= 0 && r <= winWidth && b <= winHeight) {
					mIv_write.layout(l, t, r, b);
				}
				
				downX = moveX;
                downY = moveY;
			}
			
			if (event.getAction() == MotionEvent.ACTION_UP) {
				
			}
			// Returning false lets the view's own touch handling run, so the click listener set in
			// initEvent still fires.
			return false;
		}
	}
}

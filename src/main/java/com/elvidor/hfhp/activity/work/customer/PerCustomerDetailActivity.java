/*
 * Shows one personal customer's detail screen. onCreate reads the customer id from the launching
 * intent and fires an async detail request; its callback fills the header views and stores the
 * name, phone, item id and permission flags that later actions read. A three-page pager decides,
 * through buttonType, what the bottom button does. Title-bar actions open a call dialog or a popup
 * where delete and add-to-contacts each send their own GET request, while transfer opens another
 * screen for a result. Tapping the avatar runs a pick, crop, save and upload chain keyed by
 * request codes 301 to 303, and a successful upload or a "finish" broadcast reloads the detail.
 */
package com.elvidor.hfhp.activity.work.customer;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.elvidor.hfhp.R;
import com.elvidor.hfhp.activity.home.SignActivity;
import com.elvidor.hfhp.activity.work.business_opportunity.AddBusiOppoActivity02;
import com.elvidor.hfhp.adapter.MyFragmentPagerAdapter;
import com.elvidor.hfhp.application.BaseActivity;
import com.elvidor.hfhp.util.ActivityUtil;
import com.elvidor.hfhp.util.JsonUtil;
import com.elvidor.hfhp.util.MathUtil;
import com.elvidor.hfhp.util.SharedPrefUtil;
import com.squareup.picasso.Picasso;
import com.tarena.utils.ImageCircleView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 个人客户详情
 */
public class PerCustomerDetailActivity extends BaseActivity implements OnClickListener{
	private LinearLayout ll_goback; // 标题栏左按钮
	private LinearLayout ll_more; // 标题右侧按钮
	private LinearLayout ll_button; //底部按钮
	/**
	 * Despite its comment, this is the phone button; onClick routes it to dialogCallCustomer.
	 */
	private LinearLayout ll_tel; // 标题右侧按钮

	private ImageCircleView header_pic;

	private ViewPager mViewPager; //viewpage
	private TextView tv_name; //联系人姓名
	private TextView tv_pos; //客户职位
	private TextView tv_address;
	private TextView tv_follow; // 跟进计划
	private TextView tv_business; //业务机会
	private TextView tv_hetong; //合同
	private TextView tv_data; //资料
	private TextView tv_del;

	/**
	 * Visible only when the loaded position is non-empty; LoadData toggles it alongside tv_pos.
	 */
	private TextView tv_aaaaaaa;
	
	private ImageView img_isvip;
	private ImageView img_address;
	private ImageView img_level;

	/**
	 * Single file shared by the whole avatar flow: the camera writes here, setPicToView overwrites
	 * it with the cropped JPEG, and saveHeadPic uploads it.
	 */
	private String imagePath = SignActivity.PATH_IMAGE + "/head.jpg";

	/**
	 * Filled by LoadData; until that succeeds both stay empty, so the call dialog shows "()" and
	 * tapping it places no call.
	 */
	String cantacts_name = "";
	String cantacts_phone = "";
	
	private Bitmap bmp = null;
	/**
	 * Opened and closed inside setPicToView only; kept as a field so the finally block can reach
	 * it.
	 */
	FileOutputStream imageOutputStream = null;

	//标签页
	private ArrayList<Fragment> mFragmentList = new ArrayList<Fragment>();

	/**
	 * References to the first and third pages, kept so the bottom button and FollowData can call
	 * into them directly.
	 */
	FragmentPer_follow fragment01;
	Fragment_Per_Data fragment05;

	String customer_id = "";
	/**
	 * Encodes the active pager page for the bottom button: "1" is page 0, "2" is page 1, "3" is
	 * page 2. It is set both by tab clicks and by onPageSelected.
	 */
	String buttonType = "1";
	/**
	 * Comes from the launching intent and is sent unchanged as the type parameter of
	 * AddComCantacts.
	 */
	String type = "";
	/**
	 * The detail record's id from LoadData, sent as contanct_id when adding the customer to
	 * contacts.
	 */
	String itemId = "";
	String customerName = "";
	String flag = "";
	/**
	 * Raw server flag, overwritten only by a non-empty value; "0" hides and "1" shows the transfer
	 * and delete entries in the popup, and "" leaves their layout default.
	 */
	String is_main = "";
	/**
	 * Raw server flag, overwritten only by a non-empty value; "0" hides and "1" shows the bottom
	 * button after the detail loads.
	 */
	String is_follows = "";
	
	Context mContext;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_per_customer_detail);
		// Extras are read before LoadData because every request sends customer_id as custorm_id.
		customer_id = getIntent().getStringExtra("customer_id");
		type = getIntent().getStringExtra("type");
		flag = getIntent().getStringExtra("flag");
		// Used later to stretch one row of the shared select-photo dialog to the full screen
		// width.
		screenWidth = MathUtil.getPhonePX(this);
		

		//注册广播
		IntentFilter filter_area = new IntentFilter();
		// Matches the action MyReceiver checks; any broadcast with it reloads the detail. The
		// receiver is unregistered in onDestroy, so registration here must stay paired with that.
		filter_area.addAction("finish");
		receiver_area = new MyReceiver();
		registerReceiver(receiver_area, filter_area);
		
		mContext = this;
		
		// Runs before initView, yet the response handler runs later on the main thread, after
		// onCreate returns, so the views it fills are already bound by then.
		LoadData();
		
		// Must precede initView, because initViewPage builds the adapter from mFragmentList.
		initData();
		initView();

	}
	private void initData(){
		// Clearing keeps the list at exactly three pages if this is ever called again.
		mFragmentList.clear();
		fragment01 = new FragmentPer_follow();
		FragmentContract fragment03 = new FragmentContract();
		fragment05 = new Fragment_Per_Data();
		mFragmentList.add(fragment01);
		mFragmentList.add(fragment03);
		mFragmentList.add(fragment05);
	}

	private void initView() {
		ll_goback = (LinearLayout) findViewById(R.id.titlebar_left_ll); // 标题栏左按钮
		ll_goback.setVisibility(View.VISIBLE);
		ll_tel = (LinearLayout) findViewById(R.id.titlebar_tel_ll); // 标题右侧按钮
		ll_more = (LinearLayout) findViewById(R.id.titlebar_more_ll);
		header_pic = (ImageCircleView) findViewById(R.id.img_head);
		ll_button = (LinearLayout) findViewById(R.id.ly_ll);
		ll_button.setVisibility(View.VISIBLE);
		tv_name = (TextView)findViewById(R.id.tv_name); //姓名
		tv_del	= (TextView)findViewById(R.id.tv_del);
		tv_pos = (TextView)findViewById(R.id.tv_pos); //职位
		tv_address = (TextView) findViewById(R.id.tv_address); //公司
		tv_aaaaaaa = (TextView) findViewById(R.id.img_aaaaaaa);
		img_isvip = (ImageView)findViewById(R.id.img_isvip);
		img_address = (ImageView)findViewById(R.id.img_address);
		img_level = (ImageView)findViewById(R.id.img_level);
		
		tv_follow = (TextView)findViewById(R.id.tv_follow);
		tv_business = (TextView)findViewById(R.id.tv_business);
		tv_hetong   = (TextView)findViewById(R.id.tv_contract);
		tv_data   = (TextView)findViewById(R.id.tv_data);

		mViewPager = (ViewPager) findViewById(R.id.view_pager);
		initViewPage();

		// 各种点击事件
		ll_goback.setOnClickListener(this);
		ll_button.setOnClickListener(this);
		ll_tel.setOnClickListener(this);
		ll_more.setOnClickListener(this);
		tv_follow.setOnClickListener(this);
		tv_business.setOnClickListener(this);
		tv_data.setOnClickListener(this);
		tv_hetong.setOnClickListener(this);
		header_pic.setOnClickListener(this);
	}

	//设置滑动监听函数
	private void initViewPage() {
		MyFragmentPagerAdapter adapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), mFragmentList);
		mViewPager.setAdapter(adapter);
		// A limit equal to the page count (3) keeps all pages created, so fragment05 and
		// fragment01 still have live views when the bottom button calls them from another page.
		mViewPager.setOffscreenPageLimit(mFragmentList.size());
		mViewPager.setCurrentItem(0);
		mViewPager.setOnPageChangeListener(new OnPageChangeListener() {
			@Override
			public void onPageSelected(int arg0) {
				
				// Swiping mirrors the tab clicks: page 0 sets buttonType "1" and shows the bottom
				// button, page 1 sets "2" and hides it, page 2 sets "3" and shows it. The button
				// label changes only for pages 0 and 2.
				switch (arg0) {
				case 0:
					mViewPager.setCurrentItem(0);
					buttonType = "1";
					tv_del.setText("今日已联系");
					ll_button.setVisibility(View.VISIBLE);
					break;
				case 1:
					mViewPager.setCurrentItem(1);
					buttonType = "2";
					ll_button.setVisibility(View.GONE);
					break;
				case 2:
					mViewPager.setCurrentItem(2);
					buttonType = "3";
					tv_del.setText("完成");
					ll_button.setVisibility(View.VISIBLE);
					break;

				default:
					break;
				}
			}
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebar_left_ll: // 标题栏左按钮
			ActivityUtil.finish(PerCustomerDetailActivity.this);
			break;
		case R.id.titlebar_tel_ll: //电话按钮
			dialogCallCustomer();
			break;
		case R.id.titlebar_more_ll: // 标题栏右按钮
			showPopupWindow(v);
			break;
			//跟进
		case R.id.ly_ll:
		{
			Intent mInt = new Intent();
			if("1".equals(buttonType)) //跟进
			{
				// Page 0: marks the customer as contacted today; the follow page is refreshed only
				// after the server reports success.
				FollowData();
			}
			else if("2".equals(buttonType)) //合同
			{
				// Page 1 normally hides the bottom button, so this branch runs only if the button
				// is visible while buttonType is "2". The page-2 branch below has fragment05 open
				// its own edit step.
				mInt.putExtra("customer_id", customer_id);
				mInt.putExtra("customerName", customerName);
				mInt.setClass(mContext, CustmorContractActivity.class);
				startActivity(mInt);
			}
			else if("3".equals(buttonType))
			{
				//编辑
				fragment05.ChangePerData();
			}
			break;
		}
		
		case R.id.tv_follow:
			// Tab clicks repeat what onPageSelected does, since onPageSelected does not fire when
			// the page is already current.
			mViewPager.setCurrentItem(0);
			buttonType = "1";
			ll_button.setVisibility(View.VISIBLE);
			break;
		case R.id.tv_business: //商机
		{
			// Business opportunities open a separate add screen instead of a pager page;
			// customerName is empty until LoadData succeeds.
			Intent mInt = new Intent();
			mInt.putExtra("customer_id", customer_id);
			mInt.putExtra("customerName", customerName);
			mInt.setClass(mContext, AddBusiOppoActivity02.class);
			startActivity(mInt);
			break;
		}
		case R.id.tv_contract:
			mViewPager.setCurrentItem(1);
			buttonType = "2";
			ll_button.setVisibility(View.GONE);
			break;

		case R.id.tv_data: //资料
			mViewPager.setCurrentItem(2);
			buttonType = "3";
			ll_button.setVisibility(View.VISIBLE);
			break;
		case R.id.img_head:
			dialog();
			break;
		default:
			break;
		}
	}
	//添加头像
	ViewGroup.LayoutParams para;
	/**
	 * Pixel width read in onCreate through MathUtil; shared with dialogCallCustomer through para.
	 */
	int screenWidth;
	/**
	 * Reuses the select-photo layout: the top row is hidden, the camera row is widened to
	 * screenWidth, and each row or the backdrop view cancels the dialog after acting.
	 */
	private void dialog(){
		View view = View.inflate(this, R.layout.dialog_select_photo, null);
		TextView tv_choose = (TextView) view.findViewById(R.id.tv_big);
		TextView tv_camera = (TextView) view.findViewById(R.id.tv_camera);
		TextView tv_photo = (TextView) view.findViewById(R.id.tv_photo);
		TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
		View viewGender = view.findViewById(R.id.select_Gender_V);

		tv_choose.setVisibility(View.GONE);
		// para is a shared field; this method and dialogCallCustomer each overwrite it before use.
		para = tv_camera.getLayoutParams();
		para.width = screenWidth;
		tv_camera.setLayoutParams(para);
		final Dialog dialog = new Dialog(this, R.style.friend_dialog);
		dialog.setContentView(view);
		dialog.show();

		//打开相机拍照
		tv_camera.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Passing this file under the "output" key (the value of MediaStore.EXTRA_OUTPUT)
				// makes the camera write the full photo to imagePath, which is why case 301
				// rebuilds the Uri instead of reading the result intent.
				Uri imageUri = Uri.fromFile(new File(imagePath));
				//通过相机获取图片
				Intent intent = new Intent();
				intent.putExtra("output", imageUri);
				intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
				// Request codes chain the avatar flow: 301 camera, 302 gallery, both lead to 303
				// crop in onActivityResult.
				startActivityForResult(intent, 301);
				dialog.cancel();
			}
		});
		//打开相册选取
		tv_photo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_PICK);
				// Picks from the shared external image store; the chosen item's content Uri comes
				// back as the result data.
				intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
				startActivityForResult(intent, 302);
				dialog.cancel();
			}
		});

		tv_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.cancel();
			}
		});

		viewGender.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
	}
	
	//今日已联系
	private void FollowData(){
		// Sends the "contacted today" call with the customer, company and user ids. The progress
		// dialog is dismissed in both callbacks, and on a success flag the follow page's
		// FollowScheduleList runs.
		AsyncHttpClient client = new AsyncHttpClient();
		client.setTimeout(5000);
		RequestParams params = new RequestParams();
		params.put("custorm_id", customer_id);
		params.put("company_id", SharedPrefUtil.getCompID());
		params.put("user_id", SharedPrefUtil.getUserID());
		final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
		client.get("http://app.crm-service.example/apis/crm/customer/today-contanct", params, new AsyncHttpResponseHandler() {
			@SuppressWarnings({ "unused", "deprecation" })
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				dlg.dismiss();
				try {
					JSONObject mObject = new JSONObject(new String(arg2));
					if (JsonUtil.isSuccess(mObject)) {
						fragment01.FollowScheduleList();
						
					} else {
						JsonUtil.toastWrongMsg(PerCustomerDetailActivity.this, mObject);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

			}
			@SuppressWarnings("deprecation")
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
				dlg.dismiss();
				try {
					JSONObject mObject = new JSONObject(new String(arg2));
					String message = mObject.getString("message");
					
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * 请求客户详情数据
	 */
	public void LoadData() {
		// Public so MyReceiver and saveHeadPic can re-run it. Each call creates a fresh client and
		// overwrites the cached fields, so repeated loads simply refresh the screen.
		AsyncHttpClient client = new AsyncHttpClient();
		client.setTimeout(5000);
		RequestParams params = new RequestParams();
		params.put("custorm_id", customer_id);
		params.put("company_id", SharedPrefUtil.getCompID());
		params.put("user_id", SharedPrefUtil.getUserID());
		client.get("https://app.crm-service.example/apis/crm/customer/personal-detail", params, new AsyncHttpResponseHandler() {
			@SuppressWarnings({ "unused", "deprecation" })
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				try {
					JSONObject mObject = new JSONObject(new String(arg2));
					// "result" is read before the success check, so a reply without it throws into
					// the catch and shows no toast.
					JSONObject mobject = mObject.getJSONObject("result");
					if (JsonUtil.isSuccess(mObject)) {
						tv_name.setText(mobject.getString("username"));
						customerName = mobject.getString("username");
						tv_pos.setText(mobject.getString("position"));
						tv_address.setText(mobject.getString("company_address"));
						// Views are hidden by value: an empty address hides the address icon, and
						// an empty position hides tv_aaaaaaa.
						if("".equals(mobject.getString("company_address")))
						{
							img_address.setVisibility(View.GONE);
						}
						else
						{
							img_address.setVisibility(View.VISIBLE);
						}
						
						if("".equals(mobject.getString("position")))
						{
							tv_aaaaaaa.setVisibility(View.GONE);
						}
						else
						{
							tv_aaaaaaa.setVisibility(View.VISIBLE);
						}
						
						// Empty strings are skipped, so a reload with an empty flag keeps the
						// previous value instead of clearing it.
						if(!"".equals(mobject.getString("is_main")))
						{
							is_main = mobject.getString("is_main");
						}
						
						if(!"".equals(mobject.getString("is_follows")))
						{
							is_follows = mobject.getString("is_follows");
						}
						
						// head_pic is a server-relative path appended to the fixed host; Picasso
						// loads it asynchronously into the circular view.
						Picasso.with(PerCustomerDetailActivity.this).load("http://app.crm-service.example/"+mobject.getString("head_pic")).into(header_pic);  
						
						cantacts_name = mobject.getString("username");
						cantacts_phone = mobject.getString("mobile");
						itemId = mobject.getString("id");
						
						// Only "0" and "1" change the icon; any other value leaves the layout's
						// image unchanged.
						if("0".equals(mobject.getString("is_vip")))
						{
							img_isvip.setImageResource(R.drawable.notvip);
						}
						else if("1".equals(mobject.getString("is_vip")))
						{
							img_isvip.setImageResource(R.drawable.vip_icon);
						}
						
						// Levels A through E each map to one drawable; any other value, including
						// "", keeps the current image.
						String str_level = mobject.getString("level");
						if("A".equals(str_level))
						{
							img_level.setImageResource(R.drawable.a_level);
						}
						else if("B".equals(str_level))
						{
							img_level.setImageResource(R.drawable.b_level);
						}
						else if("C".equals(str_level))
						{
							img_level.setImageResource(R.drawable.c_level);
						}
						else if("D".equals(str_level))
						{
							img_level.setImageResource(R.drawable.d_level);
						}
						else if("E".equals(str_level))
						{
							img_level.setImageResource(R.drawable.e_level);
						}
						
						//跟进隐藏
						if("0".equals(is_follows))
						{
							// Runs after the flag update above. A later tab or swipe sets the
							// bottom button's visibility again by page alone.
							ll_button.setVisibility(View.GONE);
						}
						else if("1".equals(is_follows))
						{
							ll_button.setVisibility(View.VISIBLE);
						}
						
					} else {
						JsonUtil.toastWrongMsg(PerCustomerDetailActivity.this, mObject);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

			}
			@SuppressWarnings("deprecation")
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
				try {
					JSONObject mObject = new JSONObject(new String(arg2));
					String message = mObject.getString("message");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	/**
	 * 请求释放数据
	 */
	private void freeCustomerData() {
		AsyncHttpClient client = new AsyncHttpClient();
		client.setTimeout(5000);
		RequestParams params = new RequestParams();
		params.put("custorm_id", customer_id);
		params.put("company_id", SharedPrefUtil.getCompID());
		params.put("user_id", SharedPrefUtil.getUserID());
		final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
		client.get("http://app.crm-service.example/apis/crm/customer/free-custorm", params, new AsyncHttpResponseHandler() {
			@SuppressWarnings({ "unused", "deprecation" })
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				dlg.dismiss();
				try {
					JSONObject mObject = new JSONObject(new String(arg2));
					if (JsonUtil.isSuccess(mObject)) {
						JsonUtil.toastWrongMsg(PerCustomerDetailActivity.this, mObject);
						ActivityUtil.finish(PerCustomerDetailActivity.this);
					} else {
						JsonUtil.toastWrongMsg(PerCustomerDetailActivity.this, mObject);
					}

				} catch (Exception e) {

					e.printStackTrace();
				}

			}
			@SuppressWarnings("deprecation")
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
				dlg.dismiss();
				try {
					JSONObject mObject = new JSONObject(new String(arg2));
					String message = mObject.getString("message");
					toast(message);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	//拍照完成回调函数
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Four request codes: 300 is the transfer screen, 301 camera, 302 gallery, 303 crop.
		// Unknown codes fall through with no action.
		switch (requestCode) 
		{
			// A transfer confirmed with RESULT_OK closes this screen, since the customer was
			// handed to someone else.
			case 300:
				if (resultCode == RESULT_OK) {
					ActivityUtil.finish(PerCustomerDetailActivity.this);
				}
				break;
			case 301: //拍照选取头像
				if (resultCode == RESULT_OK) {
					// The photo was written to imagePath by the camera, so the crop source is that
					// file.
					Uri uri = Uri.fromFile(new File(imagePath));
					cropPhoto(uri);
				}
				break;
			case 302: //相册选取头像
				// The gallery case tests for data instead of resultCode; a cancelled pick returns
				// no data and stops the chain here.
				if (data != null) {
					cropPhoto(data.getData());
				}
				break;
			case 303: //裁剪完成
				// With return-data set in cropPhoto, the cropped 300x300 bitmap arrives in the
				// "data" extra. It is written to imagePath, decoded back for display, then
				// uploaded, in that order, because saveHeadPic reads the file.
				if (data != null && data.getParcelableExtra("data") != null) {
					setPicToView((Bitmap) data.getExtras().getParcelable("data"));
					bmp = BitmapFactory.decodeFile(imagePath);
					header_pic.setImageBitmap(bmp);
					saveHeadPic();
				}
				break;
		}
	}
	
	/**
	 * 上传客户头像
	 */
	private void saveHeadPic() {
		// Posts the avatar as a multipart file under head_pic together with the ids. The server
		// message is toasted whatever the outcome, and a success flag triggers LoadData so the
		// header shows the stored image.
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("user_id", SharedPrefUtil.getUserID());
		params.put("company_id", SharedPrefUtil.getCompID());
		params.put("custorm_id", customer_id);
		File file = null;
		try {
			file = new File(imagePath);
			// RequestParams.put with a File throws FileNotFoundException when the file is missing;
			// the request is then still posted without head_pic.
			params.put("head_pic", file);
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		}
		final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
		client.post("http://app.crm-service.example/apis/crm/customer/upload-headpic", params, new AsyncHttpResponseHandler() {
			@SuppressWarnings({ "deprecation", "unused" })
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				dlg.dismiss();
				try {
					Log.e("TAG", "---------------------------------333333333333333");
					JSONObject mObject = new JSONObject(new String(arg2));
					// The message is shown for both success and failure replies; only success
					// continues to the reload.
					JsonUtil.toastWrongMsg(PerCustomerDetailActivity.this, mObject);
					if (JsonUtil.isSuccess(mObject)) {
						LoadData();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			@SuppressWarnings("deprecation")
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
				dlg.dismiss();
				toast("请检查网络");
			}
		});
	}

	/**
	 * 裁剪图片
	 */
	public void cropPhoto(Uri uri) {
		// Asks the system crop activity for a square crop: a 1:1 aspect ratio and 300x300 output
		// pixels.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 300);
		// Returning the bitmap in the result intent, not as a file, is what case 303 relies on.
		intent.putExtra("return-data", true);
		startActivityForResult(intent, 303);
	}

	/**
	 * 保存头像
	 * @param photo
	 */
	private void setPicToView(Bitmap photo) {
		// Writes the cropped bitmap as a quality-100 JPEG over imagePath. If external storage is
		// not mounted it returns without writing, and the file keeps its earlier content.
		String sdStatus = Environment.getExternalStorageState();
		if (!sdStatus.equals(Environment.MEDIA_MOUNTED)) { // 检测sd是否可用
			return;
		}
		String name = imagePath;
		try {
			imageOutputStream = new FileOutputStream(name);
			photo.compress(Bitmap.CompressFormat.JPEG, 100, imageOutputStream);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} finally {
			try {
				imageOutputStream.flush();
				imageOutputStream.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Builds a five-row menu with only three rows shown, anchored 110 px left and 10 px below the
	 * clicked view. Passing true as focusable, together with the background drawable, lets outside
	 * taps and Back dismiss it, and the interceptor returning false leaves touches to normal
	 * handling.
	 */
	private void showPopupWindow(View v) {
		// 加载popupWindow的布局文件
		View contentView = LayoutInflater.from(this).inflate(R.layout.pop_gary_five, null);
		final Intent mIntent = new Intent();
		// 设置弹出窗体的宽和高
		final PopupWindow popupWindow = new PopupWindow(contentView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
		
		TextView tv_01 = (TextView)contentView.findViewById(R.id.tv_01);
		TextView tv_02 = (TextView)contentView.findViewById(R.id.tv_02);
		TextView tv_03 = (TextView)contentView.findViewById(R.id.tv_03);
		TextView tv_04 = (TextView)contentView.findViewById(R.id.tv_04);
		TextView tv_05 = (TextView)contentView.findViewById(R.id.tv_05);
		
		tv_01.setText("转让客户");
		tv_02.setText("删除客户");
		tv_03.setText("添加到通讯录");
		tv_04.setVisibility(View.GONE);
		tv_05.setVisibility(View.GONE);
		
		// Transfer and delete depend on is_main from LoadData; before the detail arrives it is "",
		// so both rows keep their layout default visibility.
		if("0".equals(is_main))
		{
			tv_01.setVisibility(View.GONE);
			tv_02.setVisibility(View.GONE);
		}
		else if("1".equals(is_main))
		{
			tv_01.setVisibility(View.VISIBLE);
			tv_02.setVisibility(View.VISIBLE);
		}
		
		
		//转让客户
		tv_01.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent mInt = new Intent();
				mInt.putExtra("custorm_id", customer_id);
				mInt.setClass(mContext, CompanyEmployeeActivity.class);
				// Started for result with code 300, so a confirmed transfer finishes this screen
				// in onActivityResult.
				startActivityForResult(mInt, 300);
				popupWindow.dismiss();
			}
		});
		
		//删除客户
		tv_02.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialogDelete();
				popupWindow.dismiss();
			}
		});
		
		//添加到通讯录
		tv_03.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialogAdd();
				popupWindow.dismiss();
			}
		});

		// 设置弹出窗体可触摸
		popupWindow.setTouchable(true);
		popupWindow.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});

		// 设置弹出窗体的背景
		popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.pop_bg));
		// 弹出PopupWindow
		popupWindow.showAsDropDown(v, -110, 10);
	}
	
	/*
	 * 删除客户
	 */
	private void dialogDelete(){
		// Confirmation dialog: the left button only cancels, and the right button starts
		// deleteData and then closes the dialog without waiting for the response.
		View view = View.inflate(this, R.layout.dialog_del, null);
		TextView tv_title = (TextView)view.findViewById(R.id.tv_title);
		
		Button bt_left	  = (Button)view.findViewById(R.id.tv_left);
		Button bt_right   = (Button)view.findViewById(R.id.tv_right);
		
		tv_title.setText("确定删除？");
		final Dialog dialog = new Dialog(this, R.style.friend_dialog);
		dialog.setContentView(view);
		dialog.show();
		
		bt_left.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.cancel();
			}
		});
		
		bt_right.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				deleteData();
				dialog.cancel();
			}
		});
	}
	
	/**
	 * Deletes the customer by id. On a success flag it toasts the server message and finishes the
	 * screen; a failure flag only toasts; an HTTP failure toasts the message parsed from the error
	 * body.
	 */
	private void deleteData(){
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("custorm_id", customer_id);
		params.put("company_id", SharedPrefUtil.getCompID());
		params.put("user_id", SharedPrefUtil.getUserID());
		final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
		client.get("http://app.crm-service.example/apis/crm/customer/delete-custorm", params, new AsyncHttpResponseHandler() {
			@SuppressWarnings({ "unused", "deprecation" })
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				dlg.dismiss();
				try {
					JSONObject mObject = new JSONObject(new String(arg2));
					if (JsonUtil.isSuccess(mObject)) {
						JsonUtil.toastWrongMsg(PerCustomerDetailActivity.this, mObject);
						ActivityUtil.finish(PerCustomerDetailActivity.this);
					} else {
						JsonUtil.toastWrongMsg(PerCustomerDetailActivity.this, mObject);
					}

				} catch (Exception e) {

					e.printStackTrace();
				}

			}
			@SuppressWarnings("deprecation")
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
				dlg.dismiss();
				try {
					JSONObject mObject = new JSONObject(new String(arg2));
					String message = mObject.getString("message");
					toast(message);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	/*
	 * 添加到通讯录
	 */
	private void dialogAdd(){
		// Same confirmation layout as delete; the right button sends itemId from the last
		// successful LoadData.
		View view = View.inflate(this, R.layout.dialog_del, null);
		TextView tv_title = (TextView)view.findViewById(R.id.tv_title);
		
		Button bt_left	  = (Button)view.findViewById(R.id.tv_left);
		Button bt_right   = (Button)view.findViewById(R.id.tv_right);
		
		tv_title.setText("是否加入通讯录?");
		final Dialog dialog = new Dialog(this, R.style.friend_dialog);
		dialog.setContentView(view);
		dialog.show();
		
		bt_left.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.cancel();
			}
		});
		
		bt_right.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				AddComCantacts(itemId);
				dialog.cancel();
			}
		});
	}
	/**
	 * Sends contanct_id, customer id, user and company ids and the intent's type. Either server
	 * flag only toasts the returned message, and nothing on the screen is reloaded.
	 */
	private void AddComCantacts(String contanctId) {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("contanct_id", contanctId);
		params.put("company_id", SharedPrefUtil.getCompID());
		params.put("custorm_id", customer_id);
		params.put("user_id", SharedPrefUtil.getUserID());
		params.put("type", type);
		final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
		client.get("http://app.crm-service.example/apis/crm/customer/transform-custorm", params, new AsyncHttpResponseHandler() {
			@SuppressWarnings({ "deprecation", "unused" })
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				dlg.dismiss();
				try {
					JSONObject mObject = new JSONObject(new String(arg2));
					if (JsonUtil.isSuccess(mObject)) {
						JsonUtil.toastWrongMsg(PerCustomerDetailActivity.this, mObject);
					} else {
						JsonUtil.toastWrongMsg(PerCustomerDetailActivity.this, mObject);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@SuppressWarnings("deprecation")
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
				dlg.dismiss();
				try {
					JSONObject mObject = new JSONObject(new String(arg2));
					String message = mObject.getString("message");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	//点击电话时，弹出dialog
	private void dialogCallCustomer(){
		// Reuses the select-photo layout as a one-row call sheet: the other rows are hidden, and
		// the gallery row is widened and relabelled "name(phone)".
		View view = View.inflate(this, R.layout.dialog_select_photo, null);
		TextView tv_choose = (TextView) view.findViewById(R.id.tv_big);
		TextView tv_camera = (TextView) view.findViewById(R.id.tv_camera);
		TextView tv_photo = (TextView) view.findViewById(R.id.tv_photo);
		TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
		View viewGender = view.findViewById(R.id.select_Gender_V);
		
		tv_choose.setVisibility(View.GONE);
		tv_camera.setVisibility(View.GONE);
		para = tv_photo.getLayoutParams();
		para.width = screenWidth;
		tv_photo.setLayoutParams(para);
		tv_photo.setText(cantacts_name + "("+cantacts_phone+")");
		final Dialog dialog = new Dialog(this, R.style.friend_dialog);
		dialog.setContentView(view);
		dialog.show();
		
		//打电话
		tv_photo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// An empty phone skips the call and only closes the dialog. ACTION_CALL dials
				// directly, which needs the CALL_PHONE permission granted.
				if(cantacts_phone.length()!=0)
				{
					Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+cantacts_phone));
					startActivity(intent);
				}
				dialog.cancel();
			}
		});
		
		tv_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.cancel();
			}
		});
		
		viewGender.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registerReceiver call in onCreate.
		unregisterReceiver(receiver_area);
	}
	
	private MyReceiver receiver_area;
	class MyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Any broadcast with the "finish" action refreshes the detail from the server.
			if (intent.getAction().equals("finish")){
				LoadData();
			}
		}
	}
}

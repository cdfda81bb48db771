/*
 * Drives the on-site attendance punch screen: a Baidu location client delivers a fix every 5 s,
 * and each fix updates the map overlay, then calls loadTodaySignState, which chains into
 * loadPunchTime and then CalculationAddr. Those steps share the punch* fields, bdLocation,
 * todayState and place_error, and use them to color the time and address and to pick the sign-in
 * and sign-out icons. A tap on either icon checks todayState and place_error, computes status, and
 * opens a confirm dialog whose right button calls submit. On success, submit posts the punch,
 * broadcasts "home" and finishes the screen.
 */
package com.elvidor.hfhp.activity.home;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.elvidor.hfhp.R;
import com.elvidor.hfhp.activity.work.signrecord.SignRecordActivity;
import com.elvidor.hfhp.application.BaseActivity;
import com.elvidor.hfhp.beans.AttendanceStatusBean;
import com.elvidor.hfhp.util.ActivityUtil;
import com.elvidor.hfhp.util.DateUtil;
import com.elvidor.hfhp.util.JsonUtil;
import com.elvidor.hfhp.util.MathUtil;
import com.elvidor.hfhp.util.SharedPrefUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 在点打卡
 * 
 */
public class SignActivity extends BaseActivity {

	private LinearLayout ll_goback;
	private TextView tv_title;
	private TextView tv_right;

	private MapView mapView;
	private BaiduMap baiduMap;
	private EditText et_reason;
	private TextView tv_time, tv_addr;
	/**
	 * Zoom level used only for the first camera move in seekToMyLocation.
	 */
	private int firstZoom = 16;
	private LocationClient locationClient;
	/**
	 * Latest fix from the listener; it is set before loadTodaySignState runs, so CalculationAddr
	 * and submit read a non-null value on every path that reaches them.
	 */
	private BDLocation bdLocation;
	private TextView tv_late, tv_leave, tv_absence, tv_vacate;
	private ImageView img_SignIn,img_SignOut;
	private TextView tv_SignIn,tv_SignOut;
	
	ViewGroup.LayoutParams para;
	int screenWidth;
	/**
	 * Minutes since midnight, e.g. "09:30" gives 9*60+30 = 570.
	 */
	int start,end;//上下班打卡时间的分钟值表示
	/**
	 * Cleared after the first fix so the map is centered only once.
	 */
	private boolean isFirstLocate = true;
	
	String punchInTime = "";// 上班打卡时间
	String punchOutTime = "";// 下班打卡时间
	/**
	 * Filled from the "longi" key of the config response; punchLat below comes from "rati".
	 */
	String punchLoca = "";// 经度
	String punchLat = "";// 纬度
	String punchRange = "";// 有效距离
	String address = "";// 地址
	/**
	 * Starts at "1", so until CalculationAddr runs the place counts as valid.
	 */
	String place_error ="1";//1:打卡地址有效、2:打卡地址无效
	String status = "";//1：正常、2：迟到、3：早退
	/**
	 * Stays "" until the first state response arrives, and onClick ignores both icons while it is
	 * "".
	 */
	String todayState = "";//0：未打卡、1：已打上班卡、2：已打下班卡、3：已打卡
	/**
	 * Intent extra; submit uses it to choose between opening the record screen and returning
	 * RESULT_OK.
	 */
	String type = "";
	
	public static final String PATH_SDCARD = Environment
			.getExternalStorageDirectory().getPath();
	public static final String PATH_IMAGE = PATH_SDCARD + "/269office/Img";

	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sign);// 在点考勤页面
		screenWidth = MathUtil.getPhonePX(this);
		type = getIntent().getStringExtra("type");
		// initView must run before setViews, since it creates the locationClient that setViews
		// configures; startLocation comes last so the listener and options are in place before
		// fixes arrive.
		initView();
		setViews();
		setBaiduMap();
		startLocation();
	}
	/**
	 * Loads the company work-time config and, when punching is required, checks the distance and
	 * colors tv_time by how now compares with the configured times for the current todayState. It
	 * is called only after todayState has been set.
	 */
	private void loadPunchTime() {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("company_id", SharedPrefUtil.getCompID());
		client.post("http://api.example/apis/work-time-config/app-index", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				try {
					JSONObject jObj = new JSONObject(new String(responseBody));
					if (JsonUtil.isSuccess(jObj)) {
						// The "result" value is itself a JSON string and is parsed a second time.
						JSONObject result = new JSONObject(jObj.getString("result"));
						// Keeps "HH:mm", e.g. "09:00:00" becomes "09:00"; a shorter string throws,
						// and the catch below leaves the later fields unset.
						punchInTime = result.getString("am_begin_time").substring(0, 5);
						punchOutTime = result.getString("pm_end_time").substring(0, 5);
						punchLoca = result.getString("longi");
						punchLat = result.getString("rati");
						punchRange = result.getString("range");
						address = result.getString("address");
						// Any other is_punch value skips both the distance check and the coloring.
						if ("1".equals(result.getString("is_punch"))) {// 需要考勤
							CalculationAddr();
							if (TextUtils.isEmpty(punchInTime)) {
								tv_time.setTextColor(getResources().getColor(R.color.tv_color_01));
							} else {
								// E.g. "09:00" and "18:00" give start 540 and end 1080; now is
								// converted the same way into nn.
								start = Integer.parseInt(punchInTime.split(":")[0]) * 60 +Integer.parseInt(punchInTime.split(":")[1]);
								end = Integer.parseInt(punchOutTime.split(":")[0]) * 60 +Integer.parseInt(punchOutTime.split(":")[1]);
								String now = DateUtil.getDateNow("HH:mm");
								int nn = Integer.parseInt(now.split(":")[0]) * 60 +Integer.parseInt(now.split(":")[1]);
								// Nothing signed yet: red once now is past the start time, e.g. nn
								// 545 > 540.
								if("0".equals(todayState)){//执行上班或者下班
									if(start < nn){
										tv_time.setTextColor(getResources().getColor(R.color.tv_color_red));
									}else{
										tv_time.setTextColor(getResources().getColor(R.color.tv_color_01));
									}
								}else if("1".equals(todayState)){
									if (end < nn) {
										tv_time.setTextColor(getResources().getColor(R.color.tv_color_01));
									}else{
										tv_time.setTextColor(getResources().getColor(R.color.tv_color_red));
									}
								}else if("2".equals(todayState)){
									if (start < nn) {
										tv_time.setTextColor(getResources().getColor(R.color.tv_color_red));
									}else{
										tv_time.setTextColor(getResources().getColor(R.color.tv_color_01));
									}
								}
							}
						}
					}else {
						JsonUtil.toastWrongMsg(SignActivity.this, jObj);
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
	 * 获取用户当天打卡状态
	 */
	private void loadTodaySignState() {
		// Fetches today's punch code, sets the icons to match, then chains loadPunchTime.
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("user_id", SharedPrefUtil.getUserID());
		params.put("company_id", SharedPrefUtil.getCompID());
		client.post("http://api.example/apis/common/search-punch", params, new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				try {
					JSONObject jObj = new JSONObject(new String(responseBody));
					// Read before the success check, so a failed response still overwrites
					// todayState.
					todayState = jObj.getString("result");
					if(JsonUtil.isSuccess(jObj)){
						// "open" icons with blue text mark punches still allowed; "close" icons
						// with tv_color_03 mark punches already done.
						if("0".equals(todayState)){
							img_SignIn.setImageResource(R.drawable.sun_open);
							tv_SignIn.setTextColor(getResources().getColor(R.color.tv_color_blue));
							img_SignOut.setImageResource(R.drawable.moon_open);
							tv_SignOut.setTextColor(getResources().getColor(R.color.tv_color_blue));
						}else if("1".equals(todayState)){
							img_SignIn.setImageResource(R.drawable.sun_close);
							tv_SignIn.setTextColor(getResources().getColor(R.color.tv_color_03));
							img_SignOut.setImageResource(R.drawable.moon_open);
							tv_SignOut.setTextColor(getResources().getColor(R.color.tv_color_blue));
						}else if("2".equals(todayState)){
							img_SignIn.setImageResource(R.drawable.sun_open);
							tv_SignIn.setTextColor(getResources().getColor(R.color.tv_color_blue));
							img_SignOut.setImageResource(R.drawable.moon_close);
							tv_SignOut.setTextColor(getResources().getColor(R.color.tv_color_03));
						}else if("3".equals(todayState)){
							img_SignIn.setImageResource(R.drawable.sun_close);
							tv_SignIn.setTextColor(getResources().getColor(R.color.tv_color_03));
							img_SignOut.setImageResource(R.drawable.moon_close);
							tv_SignOut.setTextColor(getResources().getColor(R.color.tv_color_03));
						}
						// Runs on every successful state load, and therefore on every location fix
						// while the client is running.
						loadPunchTime();
					}
					
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			// Failures are ignored here, so todayState keeps its earlier value.
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				
			}
		});
	}
	/**
	 * Binds the views, stamps tv_time with the current date and time, hides the map's zoom and
	 * scale controls, and creates the location client.
	 */
	private void initView() {
		doTitle();
		tv_addr = (TextView) findViewById(R.id.tv_addr);
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_time.setText(DateUtil.getDateNow("yyyy年MM月dd日  HH:mm "));
		et_reason = (EditText) findViewById(R.id.et_reason);
		mapView = (MapView) findViewById(R.id.mapView);

		mapView.showZoomControls(false);// 去掉地图上的放大缩小

		mapView.showScaleControl(false);

		baiduMap = mapView.getMap();
		locationClient = new LocationClient(this);
		tv_late = (TextView) findViewById(R.id.tv_late);
		tv_leave = (TextView) findViewById(R.id.tv_leave);
		tv_absence = (TextView) findViewById(R.id.tv_absence);
		tv_vacate = (TextView) findViewById(R.id.tv_vacate);
		
		img_SignIn = (ImageView) findViewById(R.id.img_SignIn);
		img_SignOut = (ImageView) findViewById(R.id.img_SignOut);
		tv_SignIn = (TextView) findViewById(R.id.tv_SignIn);
		tv_SignOut = (TextView) findViewById(R.id.tv_SignOut);
	}

	private void doTitle() {
		tv_title = (TextView) findViewById(R.id.titlebar_title);
		tv_title.setText("考勤");

		ll_goback = (LinearLayout) findViewById(R.id.titlebar_left_ll);
		ll_goback.setVisibility(View.VISIBLE);

		tv_right = (TextView) findViewById(R.id.titlebar_right_Txt);
		tv_right.setText("记录");
		tv_right.setVisibility(View.VISIBLE);

		tv_right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ActivityUtil.startActivity(SignActivity.this,
						SignRecordActivity.class);
			}
		});

	}

	/**
	 * Registers the listener and sets GPS, bd09ll coordinates, address lookup, device direction
	 * and high-accuracy mode on the client created in initView.
	 */
	private void setViews() {
		locationClient.registerLocationListener(new MyLocationListenner());
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		// Repeats fixes every 5000 ms, and each fix triggers a new state request.
		option.setScanSpan(5000); // 5s更新一次定位信息
		option.setIsNeedAddress(true); // 设置可获取逆解析信息
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy); // 设置定位模式：高精度，节电，仅设备（gps）
		option.setNeedDeviceDirect(true); // 返回的定位结果包含手机机头的方向
		option.setProdName("在点考勤");
		locationClient.setLocOption(option);
	}
	

	private void loadNum() {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("userid", SharedPrefUtil.getUserID());
		params.put("companyid", SharedPrefUtil.getCompID());
		client.get("http://api.example/apis/user/attendance-record", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						try {
							JSONObject jObj = new JSONObject(new String(responseBody));
							if (JsonUtil.isSuccess(jObj)) {
								List<AttendanceStatusBean> data = new ArrayList<>();
								data = JSON.parseArray(
										jObj.getString("result"),
										AttendanceStatusBean.class);
								tv_late.setText(data.get(0).getLate() + "次");
								tv_leave.setText(data.get(0).getLeave() + "次");
								tv_absence.setText(data.get(0).getAbsence()
										+ "次");
								tv_vacate.setText(data.get(0).getVacate() + "次");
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
	 * NORMAL mode does not move the camera with the user; true enables the direction arrow, and
	 * null keeps the SDK's default marker.
	 */
	private void setBaiduMap() {
		MyLocationConfiguration config = new MyLocationConfiguration(
				MyLocationConfiguration.LocationMode.NORMAL, true, null);
		baiduMap.setMyLocationConfigeration(config);
	}

	/**
	 * The location layer must be enabled for setMyLocationData in the listener to be drawn.
	 */
	private void startLocation() {
		baiduMap.setMyLocationEnabled(true);// 设置是否显示定位layer
		locationClient.start();
	}

	/**
	 * 搜索当前位置
	 */
	public void seekToMyLocation(BDLocation location) {

		// Animates to the fix at firstZoom (16) rather than jumping there.
		LatLng ll = new LatLng(location.getLatitude(), location.getLongitude());
		MapStatusUpdate ms = MapStatusUpdateFactory
				.newLatLngZoom(ll, firstZoom);
		baiduMap.animateMapStatus(ms);

	}

	/**
	 * Receives every fix from locationClient and starts the state and config chain each time.
	 */
	class MyLocationListenner implements BDLocationListener {
		@Override
		public void onConnectHotSpotMessage(String s, int i) {

		}

		@Override
		public void onReceiveLocation(BDLocation location) {
			// A null fix is dropped without touching bdLocation or the UI.
			if (location == null)
				return;

			bdLocation = location;

			// Accuracy is fixed at 200 instead of taken from the fix, so the accuracy circle drawn
			// on the map is always the same size.
			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(200) // 设置精度
					.direction(location.getDirection()) // 此处设置开发者获取到的方向信息，顺时针0-360
					.latitude(location.getLatitude())// 设置纬度
					.longitude(location.getLongitude())// 设置经度
					.build();
			baiduMap.setMyLocationData(locData);

			if (isFirstLocate) {
				seekToMyLocation(location);
				isFirstLocate = false;
				synchronized (SignActivity.class) {
					SignActivity.class.notify();
				}
			}
			tv_addr.setText(bdLocation.getAddrStr());
			// The address shown above may later be replaced with the company name by
			// CalculationAddr.
			loadTodaySignState();
		}
	}

	/**
	 * 计算考勤范围 先计算一次
	 */
	private void CalculationAddr() {
		// Compares the fix with the configured point, passing longitude before latitude in both
		// pairs; the result is compared with punchRange in whatever unit MathUtil.getDistance
		// returns.
		Double dis = MathUtil.getDistance(Double.parseDouble(bdLocation
				.getLongitude() + ""),
				Double.parseDouble(bdLocation.getLatitude() + ""),
				Double.parseDouble(punchLoca), Double.parseDouble(punchLat));// 计算当前位置和打卡位置之间的距离

		// An empty range means no config, so place_error keeps its previous value.
		if (!"".equals(punchRange)) {// 如果打卡范围不为空
			// Strict less-than: a distance equal to the range counts as invalid, "2".
			if (dis < Double.parseDouble(punchRange)) {// 如果有效范围大于实际距离
				place_error = "1";// 1：有效地址、2：无效地址
			} else {
				place_error = "2";
			}
			// status is "" until a punch tap computes it, so at first this branch colors tv_time
			// red.
			if("1".equals(status)){
				tv_time.setTextColor(getResources().getColor(R.color.tv_color_01));
			}else{
				tv_time.setTextColor(getResources().getColor(R.color.tv_color_red));
			}
			//如果地址有效就显示公司名称，并且不再刷新地址
			if("1".equals(place_error)){
				tv_addr.setTextColor(getResources().getColor(R.color.tv_color_01));
				tv_addr.setText(SharedPrefUtil.getCompName());
				// Stopping the client ends the 5 s fixes, so the state and config requests stop
				// too.
				locationClient.stop();// 关闭定位
			}else{
				tv_addr.setTextColor(getResources().getColor(R.color.tv_color_red));
			}
		} else {
			toast("没有获取到公司考勤设置");
		}
	}

	/**
	 * 计算上班时间是否迟到
	 */
	private String CalculationTimeSignIn(String longitude, String latitude) {
		// First argument is the configured start, second is now, both "HH:mm". E.g. "09:00" and
		// "08:45" give 540-525 = 15 > 0, so "1"; at exactly "09:00" the difference is 0, so "2"
		// (late).
		long diff2 = Long.parseLong(longitude.split(":")[0]) * 60
				+ Long.parseLong(longitude.split(":")[1])
				- (Long.parseLong(latitude.split(":")[0]) * 60 + Long
						.parseLong(latitude.split(":")[1]));// 上班时间
		if (diff2 > 0) {
			return "1";// 正常
		} else {
			tv_time.setTextColor(getResources().getColor(R.color.tv_color_red));
			return "2";// 迟到
		}
	}

	/**
	 * 计算下班时间是否早退
	 */
	private String CalculationTimeSignOut(String longitude, String latitude) {
		// First argument is the configured end, second is now. E.g. end "18:00" (1080) with now
		// "18:01" (1081) gives "1"; at exactly "18:00" the check 1080 < 1080 fails, so "3"
		// (early).
		int onTime = Integer.parseInt(longitude.split(":")[0])
				* 60
				+ Integer.parseInt(longitude.split(":")[1]);
		int curTime = Integer.parseInt(latitude.split(":")[0])
				* 60
				+ Integer.parseInt(latitude.split(":")[1]);
		if (onTime < curTime) {
			return "1";// 正常
		} else {
			tv_time.setTextColor(getResources().getColor(R.color.tv_color_red));
			return "3";// 早退
		}
	}
	/**
	 * 提交签到
	 * @param type 1：签到，2：签退
	 */
	private void submit(final String type) throws Exception {
		// Posts one punch built from the shared fields; type "1" is sign-in and "2" is sign-out.
		// The parameter type hides the field of the same name, which is read below as
		// SignActivity.this.type.
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("userid", SharedPrefUtil.getUserID());
		params.put("companyid", SharedPrefUtil.getCompID());
		params.put("longitude", bdLocation.getLongitude());
		params.put("latitude", bdLocation.getLatitude());
		params.put("message", "");
		// Either the geocoded address or the company name, whichever CalculationAddr last left in
		// tv_addr.
		params.put("punch_address", tv_addr.getText().toString().trim());
		params.put("place_error", place_error);// 1：地址有效、2：地址无效
		params.put("status", status);// 1：正常，2：迟到，3：早退
		params.put("type", type);// 1.上班卡 2.下班卡
		params.put("photo1", "");
		params.put("photo2", "");
		params.put("photo3", "");
		// Modal progress dialog, dismissed in both callbacks.
		final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
		client.post("http://api.example/apis/user/punch", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				dlg.dismiss();
				try {
					JSONObject jObj = new JSONObject(new String(responseBody));
					if (JsonUtil.isSuccess(jObj)) {
						//发送广播刷新数据
						Intent in = new Intent("home");
						// Tells other screens listening for "home" to reload.
						sendBroadcast(in);
						
						JsonUtil.toastWrongMsg(SignActivity.this, jObj);
						// Advances todayState: a sign-in turns 0 into 1 and 2 into 3; a sign-out
						// turns 0 into 2 and 1 into 3.
						if("1".equals(type)){
							img_SignIn.setImageResource(R.drawable.sun_close);
							tv_SignIn.setTextColor(getResources().getColor(R.color.tv_color_03));
							if("0".equals(todayState)){
								todayState = "1";
							}
							if("2".equals(todayState)){
								todayState = "3";
							}
						}else{
							img_SignOut.setImageResource(R.drawable.moon_close);
							tv_SignOut.setTextColor(getResources().getColor(R.color.tv_color_03));
							if("0".equals(todayState)){
								todayState = "2";
							}
							if("1".equals(todayState)){
								todayState = "3";
							}
						}
						// No "type" extra means the screen was opened directly, so the record list
						// opens next; otherwise the caller gets RESULT_OK.
						if (TextUtils.isEmpty(SignActivity.this.type)) {
							// 跳转到考勤记录页面
							ActivityUtil.startActivity(SignActivity.this, SignRecordActivity.class);
						} else {
							setResult(RESULT_OK);
						}

						finish();
						
					}else {
						JsonUtil.toastWrongMsg(SignActivity.this, jObj);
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

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK) {
			return;
		}
	}

	/**
	 * Handles the back area and the two punch icons. A punch goes ahead only while that punch is
	 * still open, and an out-of-range place skips the time check and asks for confirmation
	 * instead.
	 */
	public void onClick(View view) throws Exception {
		switch (view.getId()) {
		case R.id.titlebar_left_ll:
			ActivityUtil.finish(this);
			break;
		case R.id.img_SignIn:// 上班打卡按钮
			// A non-empty punchInTime means the config has loaded.
			if (!"".equals(punchInTime)) {// 如果有打卡时间，进行打卡
				// States "0" and "2" mean sign-in is not done yet.
				if("0".equals(todayState)||"2".equals(todayState)){
					if("2".equals(place_error)){
						dialog(0);
					}else{
						// status is set only on the in-range path; the out-of-range path submits
						// whatever status already holds.
						status = CalculationTimeSignIn(punchInTime, DateUtil.getDateNow("HH:mm"));
						dialog(3);
					}
				}
			} else {
				toast("没有获取到公司考勤设置");
			}
			break;
		case R.id.img_SignOut://下班打卡按钮
			// States "0" and "1" mean sign-out is not done yet.
			if("0".equals(todayState)||"1".equals(todayState)){
				if("2".equals(place_error)){
					dialog(1);
				}else{
					// punchInTime also stands for punchOutTime here, since loadPunchTime sets both
					// together.
					if(!"".equals(punchInTime)){
						status = CalculationTimeSignOut(punchOutTime,DateUtil.getDateNow("HH:mm"));// 正常
						if ("1".equals(status)) {
							dialog(4);
						} else {
							dialog(2);// 早退
						}
					}else{
						toast("没有获取到公司考勤设置");
					}
				}
			}
			break;
		}
	}
	/**
	 * Codes: 0 and 1 are out-of-range sign-in and sign-out, 2 is early sign-out, 3 and 4 are plain
	 * confirmations. The left button only closes the dialog.
	 */
	private void dialog(int index){
		final int type = index;
		View view = View.inflate(this, R.layout.dialog_del, null);
		// This local hides the title-bar field of the same name.
		TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
		Button btnLeft = (Button) view.findViewById(R.id.tv_left);
		Button btnRight = (Button) view.findViewById(R.id.tv_right);
		if(type==0){
			tv_title.setText("您当前打卡位置不正确，是否打卡？");
		}else if(1==type){
			tv_title.setText("您当前打卡位置不正确，是否打卡？");
		}else if(2==type){
			tv_title.setText("您当前为提前签退，是否打卡？");
		}else if(3==type){
			tv_title.setText("确认上班签到吗？");
		}else if(4==type){
			tv_title.setText("确认下班签退吗？");
		}
		
		final Dialog dialog = new Dialog(this, R.style.friend_dialog);
		dialog.setContentView(view);
		dialog.show();
		btnLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		btnRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Codes 0 and 3 submit a sign-in; 1, 2 and 4 submit a sign-out. The dialog closes
				// after submit starts its request.
				if (type == 0|| 3==type) {
					try {
						submit("1");
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (1 == type|| 2 == type||4== type) {
					try {
						submit("2");
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				dialog.cancel();
			}
		});
	}
	@Override
	protected void onPause() {
		// The Baidu MapView must get the activity's pause and resume calls to manage its
		// rendering.
		mapView.onPause();
		baiduMap.hideInfoWindow();
		super.onPause();
	}

	@Override
	protected void onResume() {
		mapView.onResume();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// 退出时销毁定位
		baiduMap.setMyLocationEnabled(false);
		// The location layer is turned off before the map is destroyed, and the client is stopped
		// so no fix arrives after teardown.
		mapView.onDestroy();
		locationClient.stop();
		super.onDestroy();
	}

}

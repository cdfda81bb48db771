/*
 * Shows one punch record read-only. onCreate reads the userID, punchID and flag extras, builds the
 * views, sets up the Baidu map and location client, starts locating, then sends two independent
 * HTTP requests. load fills the address, time, reason and up to three photos, and stores the punch
 * coordinates in longitude and latitude. loadNum fills four attendance counters. The location
 * listener swaps each device fix for those stored coordinates, so the map marker shows where the
 * punch was made, and the camera moves there only on the first such fix.
 */
package com.elvidor.hfhp.activity.work.signrecord;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.elvidor.hfhp.activity.setting.BigImageActivity;
import com.elvidor.hfhp.application.BaseActivity;
import com.elvidor.hfhp.beans.AttendanceStatusBean;
import com.elvidor.hfhp.util.ActivityUtil;
import com.elvidor.hfhp.util.JsonUtil;
import com.elvidor.hfhp.util.MathUtil;
import com.elvidor.hfhp.util.SharedPrefUtil;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 打卡详情
 */
public class PunchInfoActivity extends BaseActivity {
	private TextView tv_title,tv_addr,tv_time;
	private LinearLayout ll_goback;
	private EditText et_reason;
	String imgURL;
	private RelativeLayout rl_01,rl_02,rl_03;
	private ImageView img_01,img_02,img_03;
	/**
	 * Split from imgURL on '#'. The photo click handlers index it by position, and each photo
	 * container is only made visible when its index exists here.
	 */
	String[] imgPaths;
	private TextView tv_late,tv_leave,tv_absence,tv_vacate;
	ViewGroup.LayoutParams para;
	int screenWidth;
	/**
	 * Intent extras, null when absent; comparisons are written as "x".equals(flag) so a null flag
	 * matches no branch. flag picks which sections are revealed, and punchID and userID go into
	 * the detail request.
	 */
	String flag="";
	String punchID="";
	String userID="";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sign_punch);
		
		// flag must be read before initView, because doTitle and initView branch on it.
		userID=this.getIntent().getStringExtra("userID");
		flag=this.getIntent().getStringExtra("flag");
		punchID=this.getIntent().getStringExtra("punchID");
		screenWidth=MathUtil.getPhonePX(this);
		
		// initView creates mapView, baiduMap and locationClient, and setViews, setBaiduMap and
		// startLocation all use them, so this order must hold.
		initView();
		setViews();
		setBaiduMap();
		//定位服务
		startLocation();
		
		// The two requests run concurrently and may finish in either order; they write to separate
		// views.
		load();
		loadNum();
	}

	/**
	 * 获得考勤次数统计
	 */
	private void loadNum() {
		AsyncHttpClient client=new AsyncHttpClient();
		RequestParams params=new RequestParams();
		// The counters are requested for the logged-in user from shared preferences, not for the
		// userID extra that load sends.
		params.put("userid", SharedPrefUtil.getUserID());
		params.put("companyid", SharedPrefUtil.getCompID());
		client.get("http://app.server.example/apis/user/attendance-record", params,new AsyncHttpResponseHandler(){

			// A network failure is ignored, so the counters keep their layout text.
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
			}

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				try {
					JSONObject json=new JSONObject(new String(arg2));
					if (JsonUtil.isSuccess(json)) {
						List<AttendanceStatusBean> beans=new ArrayList<AttendanceStatusBean>();
						// Only the first element is read; an empty array makes get(0) throw, and
						// the catch leaves every counter unchanged.
						beans=JSON.parseArray(json.getString("result"), AttendanceStatusBean.class);
						tv_late.setText(beans.get(0).getLate()+"次");
						tv_leave.setText(beans.get(0).getLeave()+"次");
						tv_absence.setText(beans.get(0).getAbsence()+"次");
						tv_vacate.setText(beans.get(0).getVacate()+"次");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}});
		
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		doTitle();
		// The re-punch section stays hidden on this detail page.
		findViewById(R.id.ll_punch).setVisibility(View.GONE);//打卡重填
		tv_addr=(TextView) findViewById(R.id.tv_addr);
		tv_time=(TextView) findViewById(R.id.tv_time);
		et_reason=(EditText) findViewById(R.id.et_reason);
		// The reason field only displays the server message; disabling it and removing focus keeps
		// the keyboard from opening.
		et_reason.setEnabled(false);
		et_reason.setFocusable(false);
		
		// doTitle already reveals ll_reason for flag "3", so this repeats that result.
		if ("3".equals(flag)) {
			findViewById(R.id.ll_reason).setVisibility(View.VISIBLE);
		}
		
		mapView = (MapView) findViewById(R.id.mapView);
		mapView.showZoomControls(false);
        mapView.showScaleControl(false);
		baiduMap = mapView.getMap();		
		// The client gets its listener and options in setViews and only begins fixes in
		// startLocation.
		locationClient = new LocationClient(this);
		
		//照片
		rl_01=(RelativeLayout) findViewById(R.id.rl_01);
		rl_02=(RelativeLayout) findViewById(R.id.rl_02);
		rl_03=(RelativeLayout) findViewById(R.id.rl_03);
		
		img_01=(ImageView) findViewById(R.id.img_01);
		img_02=(ImageView) findViewById(R.id.img_02);
		img_03=(ImageView) findViewById(R.id.img_03);
		
		//统计次数
		tv_late=(TextView)findViewById(R.id.tv_late);
		tv_leave=(TextView) findViewById(R.id.tv_leave);
		tv_absence=(TextView)findViewById(R.id.tv_absence);
		tv_vacate=(TextView) findViewById(R.id.tv_vacate);
	}
	
	
    private void doTitle() {
		tv_title=(TextView) findViewById(R.id.titlebar_title);
		
		// Flags "1", "2", "3" and "6" each reveal both the reason and photo sections; any other
		// value or null leaves them as the layout defines.
		if ("1".equals(flag)) {
			findViewById(R.id.ll_reason).setVisibility(View.VISIBLE);
			findViewById(R.id.ll_photo).setVisibility(View.VISIBLE);
		}else if ("2".equals(flag)) {
			findViewById(R.id.ll_reason).setVisibility(View.VISIBLE);
			findViewById(R.id.ll_photo).setVisibility(View.VISIBLE);
		}else if ("3".equals(flag)) {
			findViewById(R.id.ll_reason).setVisibility(View.VISIBLE);
			findViewById(R.id.ll_photo).setVisibility(View.VISIBLE);
		}else if ("6".equals(flag)) {
			findViewById(R.id.ll_reason).setVisibility(View.VISIBLE);
			findViewById(R.id.ll_photo).setVisibility(View.VISIBLE);
		}
		tv_title.setText("打卡详情");	
		ll_goback=(LinearLayout) findViewById(R.id.titlebar_left_ll);
		ll_goback.setVisibility(View.VISIBLE);
	}


	
	private void setViews() {
		// The scan span of 5000 ms makes onReceiveLocation repeat about every five seconds while
		// the client runs. Fixes use bd09ll coordinates, request an address and use high-accuracy
		// mode with GPS on.
		locationClient.registerLocationListener(new MyLocationListenner());
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setCoorType("bd09ll");
		option.setScanSpan(5000);
		option.setIsNeedAddress(true);
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		option.setNeedDeviceDirect(true);
		option.setProdName("指尖营销");
		locationClient.setLocOption(option);		
	}
	
	public void seekToMyLocation(){
		if (bdLocation != null) {
			MapStatusUpdateFactory.newLatLngZoom(new LatLng(bdLocation.getLatitude(),
					bdLocation.getLongitude()), 16);
		}
	}

	private void load() {
		AsyncHttpClient client=new AsyncHttpClient();
		RequestParams params=new RequestParams();
		params.put("userid", userID);
		params.put("companyid", SharedPrefUtil.getCompID());
		params.put("punch_id", punchID);
		// Both callbacks dismiss the dialog first, so a parse error after a reply still clears it.
		final ProgressDialog dlg=ProgressDialog.show(this, "", "请稍等");
		client.get("http://app.server.example/apis/user/punch-detail01", params,new AsyncHttpResponseHandler(){

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				dlg.dismiss();
				toast("请检查网络");
			}

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				dlg.dismiss();
				try {
					JSONObject json=new JSONObject(new String(arg2));
					if (JsonUtil.isSuccess(json)) {
						// setData throws on any missing key. The catch below swallows that, so the
						// views after the failing key stay unset.
						setData(json);
					}else {
						JsonUtil.toastWrongMsg(PunchInfoActivity.this, json);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}});
	}

	private void setData(JSONObject json) throws Exception {
		JSONObject data=new JSONObject(json.getString("result"));
		tv_addr.setText(data.getString("punch_address"));
		// Kept as strings; the location listener stays idle until latitude is non-empty.
		longitude=data.getString("longitude");
		latitude=data.getString("latitude");
		tv_time.setText(data.getString("date")+" "+data.getString("time"));
		// place_error "2" paints the address red, and any status other than "1" paints the time
		// red.
		if ("2".equals(data.getString("place_error"))) {
			tv_addr.setTextColor(getResources().getColor(R.color.tv_color_red));//不在范围
		}
		if (!"1".equals(data.getString("status"))) {
			tv_time.setTextColor(getResources().getColor(R.color.tv_color_red));
		}
		et_reason.setText(data.getString("message"));
		imgURL=data.getString("punch_img");
		if (!TextUtils.isEmpty(imgURL)) {
			// "a#b" gives two entries, reveals rl_01 and rl_02 and loads both. Four or more
			// entries match no branch, so no photo is shown. Each relative path is prefixed with
			// the server base URL.
			imgPaths=data.getString("punch_img").split("#");
			if (imgPaths.length==1) {
				rl_01.setVisibility(View.VISIBLE);
				Picasso.with(this).load("http://app.server.example/"+imgPaths[0])  
			      	.into(img_01);
				System.out.println();
			}else if (imgPaths.length==2) {
				rl_01.setVisibility(View.VISIBLE);
				rl_02.setVisibility(View.VISIBLE);
				Picasso.with(this).load("http://app.server.example/"+imgPaths[0])  
		      	.into(img_01);
				Picasso.with(this).load("http://app.server.example/"+imgPaths[1])  
		      	.into(img_02);
			}else if (imgPaths.length==3) {
				rl_01.setVisibility(View.VISIBLE);
				rl_02.setVisibility(View.VISIBLE);
				rl_03.setVisibility(View.VISIBLE);
				Picasso.with(this).load("http://app.server.example/"+imgPaths[0])  
		      	.into(img_01);
				Picasso.with(this).load("http://app.server.example/"+imgPaths[1])  
		      	.into(img_02);
				Picasso.with(this).load("http://app.server.example/"+imgPaths[2])  
		      	.into(img_03);
			}
		}else {
			// With no photos, imgPaths stays null and rl_02 and rl_03 keep their layout
			// visibility.
			rl_01.setVisibility(View.GONE);
		}
	}

	/**
	 * 设置百度地图styles
	 */
	private void setBaiduMap(){
    	// NORMAL mode with direction enabled, and null for the marker, so the SDK's default icon
    	// is used.
    	MyLocationConfiguration config = new MyLocationConfiguration(
				MyLocationConfiguration.LocationMode.NORMAL,
				true, null);
		baiduMap.setMyLocationConfigeration(config);     	
    }
	
	
	/**
	 * Zoom level used for the single camera move on the first located fix.
	 */
	private int firstZoom=16;
	
	private BDLocation bdLocation;
	/**
	 * Cleared after the first fix that carries punch coordinates, so later fixes update the marker
	 * without moving the camera.
	 */
	private boolean isFirstLocate = true;
	private BaiduMap baiduMap;
	private MapView mapView;
	private LocationClient locationClient;	
	String longitude="",latitude="";
	private void startLocation() {
		// The location layer must be on for setMyLocationData in the listener to draw anything.
		baiduMap.setMyLocationEnabled(true);
		locationClient.start();
	}

	/**
	 * 将地图移动到自己的位置
	 * 
	 * @param bdLocation
	 */
	public void seekToMyLocation(BDLocation bdLocation) {
		// Centres on the given point at firstZoom and animates the move.
		MapStatusUpdate update = MapStatusUpdateFactory.newLatLngZoom(new LatLng(bdLocation
				.getLatitude(), bdLocation.getLongitude()), firstZoom);
		baiduMap.animateMapStatus(update);
	}
	
	/**
	 * Each photo entry passes its relative path with flag "1" to BigImageActivity; the back bar
	 * closes the activity.
	 */
	public void onClick(View v) throws Exception{
        Intent intent=new Intent();
        switch (v.getId()) {
		case R.id.ll_reason:
			toast("事由");
			break;
		case R.id.rl_01:
        	intent.setClass(this, BigImageActivity.class);
			intent.putExtra("url", imgPaths[0]);
			intent.putExtra("flag", "1");
			startActivity(intent);
			break;
		case R.id.rl_02:
			intent.setClass(this, BigImageActivity.class);
			intent.putExtra("url", imgPaths[1]);
			intent.putExtra("flag", "1");
			startActivity(intent);
			break;
		case R.id.rl_03:
			intent.setClass(this, BigImageActivity.class);
			intent.putExtra("url", imgPaths[2]);
			intent.putExtra("flag", "1");
			startActivity(intent);
			break;
		case R.id.titlebar_left_ll:
        	ActivityUtil.finish(this);
			break;
		
		default:
			break;
		}
	}

	
	@Override
	protected void onPause() {
		// The map view is driven by the activity lifecycle, so pause and resume are forwarded to
		// it.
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
		// Turns off the location layer, frees the map view and stops the periodic fixes, so the
		// listener no longer runs after teardown.
		baiduMap.setMyLocationEnabled(false);
		mapView.onDestroy();
		locationClient.stop();
		super.onDestroy();
	}
	
	class MyLocationListenner implements BDLocationListener {
	
			public void onReceiveLocation(BDLocation location) {

				if (location == null)
					return;
				// Saved even before coordinates arrive, which keeps the latest fix in bdLocation.
				bdLocation = location;

				// The device position is overwritten with the punch coordinates from load, and the
				// drawn accuracy circle is fixed at 200.
				if (!TextUtils.isEmpty(latitude)) {
					//修改定位经纬度
					location.setLatitude(Double.parseDouble(latitude));
					location.setLongitude(Double.parseDouble(longitude));
					MyLocationData data = new MyLocationData.Builder()
							.accuracy(200).direction(location.getDirection())
							.latitude(location.getLatitude())
							.longitude(location.getLongitude()).build();
					baiduMap.setMyLocationData(data);
					
					// Only the first qualifying fix moves the camera.
					if (isFirstLocate) {
						seekToMyLocation(location);
						isFirstLocate = false;
						synchronized (PunchInfoActivity.class) {
							PunchInfoActivity.class.notify();
						}
					}
				}
	
			}
	
			public void onConnectHotSpotMessage(String arg0, int arg1) {
	
			}
		}	
}

/*
 * Searches Baidu POIs around the device to let the user pick a company or department address and
 * return it. The first location fix centres the map, fills the title-bar EditText with the street
 * address and searches it in mCity. Inside a lock on SignActivity's class monitor, it also wakes
 * one waiting thread. Later searches come from the title-bar button. poiSearchListener puts the
 * results on the map and into the ListView. Tapping a row finishes the screen with result code 501
 * and the place's coordinates and address.
 */
package com.elvidor.hfhp.activity.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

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
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiDetailSearchOption;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.elvidor.hfhp.R;
import com.elvidor.hfhp.activity.home.SignActivity;
import com.elvidor.hfhp.application.BaseActivity;
import com.elvidor.hfhp.baidu.PoiOverlay;
import com.elvidor.hfhp.util.ActivityUtil;

import java.util.ArrayList;
import java.util.List;

/**百度地图查询公司/部门地址*/
public class CompAddressActivity02 extends BaseActivity implements View.OnClickListener{
	private ListView lv;
	private MapView mapView;
	private BDLocation bdLocation;
	private BaiduMap baiduMap;
	private LocationClient locationClient;
	/**
	 * Zoom level for the first centring on the device.
	 */
	private int firstZoom = 16;
	/**
	 * Cleared after the first fix, so the later 5-second updates only move the marker.
	 */
	private boolean isFirstLocate = true;
	/**
	 * Current search page, reset to 1 by the button; totalPage records the page count of the last
	 * successful result.
	 */
	private int page = 1;
	private int totalPage = 0;
	private EditText et;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comp_addr);
		
		initView();
		
		setViews();
		setBaiduMap();
		startLocation();
		
		poiSearch = PoiSearch.newInstance();
		poiSearch.setOnGetPoiSearchResultListener(poiSearchListener);
	}
	
	/**初始化控件*/
	private void initView(){
		et = (EditText) findViewById(R.id.titlebar_et);
		lv = (ListView) findViewById(R.id.lv);
		mapView = (MapView) findViewById(R.id.mapView);
		mapView.showZoomControls(false);
		mapView.showScaleControl(false);
		baiduMap = mapView.getMap();
		locationClient = new LocationClient(this);
		
		findViewById(R.id.titlebar_right_Txt).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Blank or whitespace-only input does nothing. Otherwise the untrimmed text is
				// searched from page 1, and the map is cleared first so stale markers go even when
				// nothing is found.
				if(!et.getText().toString().trim().equals("")){
					page = 1;
					baiduMap.clear();
					citySearch(page,et.getText().toString());
				}
			}
		});
	}
	
	private void setViews(){
		// Requests a fix every 5000 ms in bd09ll coordinates, including address text and device
		// direction. The address text is what the first fix uses as the search keyword.
		locationClient.registerLocationListener(new MyLocationListenner());
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true); // 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		option.setScanSpan(5000); // 5秒扫描一次
		option.setIsNeedAddress(true);
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		option.setNeedDeviceDirect(true);
		option.setProdName(getResources().getString(R.string.app_name));
		locationClient.setLocOption(option);
	}
	
	/**设置百度地图参数*/
	private void setBaiduMap(){
		// NORMAL follow mode with direction shown and the default marker icon, because null is
		// passed.
		MyLocationConfiguration config = new MyLocationConfiguration(MyLocationConfiguration.LocationMode.NORMAL,
				true, null);
		baiduMap.setMyLocationConfigeration(config);
	}
	
	private void startLocation(){
		// Enables the my-location layer before starting the client, so setMyLocationData has a
		// layer to draw on.
		baiduMap.setMyLocationEnabled(true);
		locationClient.start();
	}
	
	/**移动地图到我的定位点*/
	public void seekToMyLocation(BDLocation location){
		LatLng point = new LatLng(location.getLatitude(), location.getLongitude());
		MapStatusUpdate myLocation = MapStatusUpdateFactory.newLatLngZoom(point, firstZoom);
		baiduMap.animateMapStatus(myLocation);
	}
	
	class MyLocationListenner implements BDLocationListener {
		
		@Override
		public void onReceiveLocation(BDLocation location) {
			// A null fix is ignored and does not count as the first fix.
			if (location == null)
				return;
			bdLocation = location;
			
			// 构造定位数据
			MyLocationData locData = new MyLocationData.Builder().accuracy(200)
					.direction(location.getDirection()) // 此处设置开发者获取到的方向信息，顺时针0-360
					.latitude(location.getLatitude()).longitude(location.getLongitude()).build();
			
			baiduMap.setMyLocationData(locData);
			if(isFirstLocate){
				seekToMyLocation(location);
				isFirstLocate = false; //判断是否首次定位成功
				// Wakes one thread waiting on SignActivity's class monitor. The address fill and
				// automatic search run inside the same synchronized block, directly in this
				// callback.
				synchronized (SignActivity.class) {
					SignActivity.class.notify();
					if (bdLocation.getAddrStr() != null) {
						// Removes two fixed substrings from the address and uses the rest as the
						// keyword; a null address skips the fill and the search.
						String name = bdLocation.getAddrStr().replace("中国", "");
						name = name.replace("中山西路", "");
						et.setText(name);
						/**自动地址搜索*/
						citySearch(1,name);
					}
				}
			}
		}
		
		@Override
		public void onConnectHotSpotMessage(String arg0, int arg1) {
		}

	}
	
	
	/**
	 * City that all searches are limited to.
	 */
	String mCity = "上海";
	PoiSearch poiSearch;
	OnGetPoiSearchResultListener poiSearchListener = new OnGetPoiSearchResultListener() {
		public void onGetPoiResult(PoiResult result) {
			// A null result or RESULT_NOT_FOUND shows a toast and hides the list. Other error
			// codes besides NO_ERROR change nothing.
			if (result == null || result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
				Toast.makeText(CompAddressActivity02.this, "未找到结果", Toast.LENGTH_LONG).show();
				lv.setVisibility(View.GONE);
				return;
			}
			if (result.error == SearchResult.ERRORNO.NO_ERROR) {
				baiduMap.clear();
				// The overlay handles marker taps through onPoiClick once it is set as the map's
				// click listener.
				MyPoiOverlay poiOverlay = new MyPoiOverlay(baiduMap);
				poiOverlay.setData(result);
				baiduMap.setOnMarkerClickListener(poiOverlay);
				poiOverlay.addToMap();
				poiOverlay.zoomToSpan();

				totalPage = result.getTotalPageNum();
				
				lv.setVisibility(View.VISIBLE);
				// Each successful page replaces the list and the adapter outright, holding up to
				// 10 POIs.
				mList = result.getAllPoi();
				adapter = new MyAdapter(CompAddressActivity02.this, mList);
				lv.setAdapter(adapter);
				return;
			}
		}

		public void onGetPoiDetailResult(PoiDetailResult result) {
		}

		public void onGetPoiIndoorResult(PoiIndoorResult result) {
		}
	};

	/** 根据key关键字查询地址信息 */
	private void citySearch(int page_, String name) {
		PoiCitySearchOption poiCitySearchOption = new PoiCitySearchOption();
		poiCitySearchOption.city(mCity);
		poiCitySearchOption.keyword(name);
		// Ten results per page, with page_ passed through unchanged.
		poiCitySearchOption.pageCapacity(10);
		poiCitySearchOption.pageNum(page_);

		poiSearch.searchInCity(poiCitySearchOption);
	}

	class MyPoiOverlay extends PoiOverlay {
		public MyPoiOverlay(BaiduMap baiduMap) {
			super(baiduMap);
		}
		
		@Override
		public boolean onPoiClick(int index) {
			super.onPoiClick(index);
			// Looks up the tapped marker's POI by index in the overlay's result and requests its
			// details by uid.
			PoiInfo poiInfo = getPoiResult().getAllPoi().get(index);
			poiSearch.searchPoiDetail(new PoiDetailSearchOption().poiUid(poiInfo.uid));
			return true;
		}
	}
	
	public class MyAdapter extends BaseAdapter{
		Context mContext;
		List<PoiInfo> data;

		/**
		 * Stores the caller's list by reference.
		 */
		MyAdapter(Context c, List<PoiInfo> listData) {
			mContext = c;
			data = listData;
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
		public View getView(final int position, View view, ViewGroup arg2) {
			final ViewHolder vh;
			final PoiInfo item = (PoiInfo) getItem(position);
			// Views are recycled through the ViewHolder kept in each row's tag.
			if (view == null) {
				view = LayoutInflater.from(mContext).inflate(R.layout.select_comp_addr_item, null);
				vh = new ViewHolder();
				vh.TxtAddr = (TextView) view.findViewById(R.id.item_TxtAddr);
				
				view.setTag(vh);
			} else {
				vh = (ViewHolder) view.getTag();
			}
			vh.TxtAddr.setText(item.address);
			
			// The click listener is rebound every call, so a reused row returns the item it
			// currently shows.
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View paramAnonymousView) {
					// Latitude and longitude go out as strings built by concatenation, for example
					// 31.2 becomes "31.2".
					String latitude = item.location.latitude+"";
					String longitude = item.location.longitude+"";
					String addr = item.address;
					Intent intent = new Intent();
					intent.putExtra("latitude", latitude);
					intent.putExtra("longitude", longitude);
					intent.putExtra("addr", addr);
					// Result code 501 instead of RESULT_OK, so the caller must check for 501 to
					// read the extras.
					CompAddressActivity02.this.setResult(501, intent);
					finish();
				}
			});
			
			return view;
		}
	}

	private static class ViewHolder {
		TextView TxtAddr;
	}
	
	List<PoiInfo> mList = new ArrayList<PoiInfo>();
	MyAdapter adapter;
	
	@Override
	public void onClick(View view) {
		int id = view.getId();
		// Only the title-bar back area is handled; it closes the screen through ActivityUtil.
		if(id == R.id.titlebar_left_ll){
			ActivityUtil.finish(this);
		}
	}
	
	@Override
	protected void onDestroy() {
		// Stops updates and disables the my-location layer, then releases the search and the map
		// view, all before super.onDestroy.
		locationClient.stop();
		baiduMap.setMyLocationEnabled(false);
		poiSearch.destroy();
		mapView.onDestroy();
		super.onDestroy();
	}
	
}

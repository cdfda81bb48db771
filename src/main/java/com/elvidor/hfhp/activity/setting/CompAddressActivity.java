/*
 * Lets the user pick an address on a Baidu map and hand it back to the screen that started it.
 * Location fixes from LocationClient move the my-location marker. The first fix also centres the
 * map, fills the title-bar EditText with the street address and runs a keyword search in mCity.
 * The title-bar search button runs the same citySearch. poiSearchListener draws each successful
 * result as map markers and fills the ListView through MyAdapter. Tapping a row sets the activity
 * result with that place's coordinates and address and closes the screen.
 */
package com.elvidor.hfhp.activity.setting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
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
import com.elvidor.hfhp.application.BaseActivity;
import com.elvidor.hfhp.baidu.PoiOverlay;
import com.elvidor.hfhp.util.ActivityUtil;

import java.util.ArrayList;
import java.util.List;

public class CompAddressActivity extends BaseActivity implements View.OnClickListener {
	private ListView lv;
	private MapView mapView;
	private BaiduMap baiduMap;
	private LocationClient locationClient;
	private BDLocation bdLocation;
	/**
	 * Zoom level used when the map first centres on the device.
	 */
	private int firstZoom = 16;
	/**
	 * Cleared after the first fix, so centring and the automatic search happen only once while
	 * updates keep arriving every 5 seconds.
	 */
	private boolean isFirstLocate = true;
	/**
	 * Search page, reset to 1 for each new search from the button; totalPage keeps the page count
	 * reported by the last successful result.
	 */
	private int page = 1;
	private int totalPage = 0;
	private EditText et;
	private InputMethodManager inputMethodManager;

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

	/** 隐藏软键盘 */
	private void hideSoftKeyboard() {
		// Hides the keyboard only when the window's soft-input mode is not the hidden state and a
		// view has focus, because the call needs that view's window token.
		if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
			if (getCurrentFocus() != null)
				inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	private void initView() {
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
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
				// Whitespace-only input is ignored, but the untrimmed text is what gets searched.
				// The map is cleared before the search, so old markers disappear even when nothing
				// is found.
				if (!et.getText().toString().trim().equals("")) {
					page = 1;
					baiduMap.clear();
					citySearch(page, et.getText().toString());
					hideSoftKeyboard();
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops location updates and releases the search object and map view.
		locationClient.stop();
		poiSearch.destroy();
		mapView.onDestroy();
	}

	private void setViews() {
		// Asks for a fix every 5000 ms in bd09ll coordinates, with the address text and device
		// direction. The first fix needs the address text to fill the search box.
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

	/** 设置百度地图参数 */
	private void setBaiduMap() {
		// NORMAL mode with direction shown and no custom marker icon, so the default icon is used.
		MyLocationConfiguration config = new MyLocationConfiguration(MyLocationConfiguration.LocationMode.NORMAL,
				true, null);
		baiduMap.setMyLocationConfigeration(config);
	}

	private void startLocation() {
		// Turns on the my-location layer before the client starts, so the fixes passed to
		// setMyLocationData get drawn.
		baiduMap.setMyLocationEnabled(true);
		locationClient.start();
	}

	/** 移动地图到我的定位点 */
	public void seekToMyLocation(BDLocation location) {
		LatLng point = new LatLng(location.getLatitude(), location.getLongitude());
		// Animates to the fix at zoom 16 rather than jumping there.
		MapStatusUpdate myLocation = MapStatusUpdateFactory.newLatLngZoom(point, firstZoom);
		baiduMap.animateMapStatus(myLocation);
	}

	class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// Null fixes are dropped and leave both the marker and the first-fix flag unchanged.
			if (location == null)
				return;

			bdLocation = location;
			// Accuracy is fixed at 200 rather than taken from the fix; the direction comes from
			// the device.
			MyLocationData data = new MyLocationData.Builder().accuracy(200).direction(location.getDirection())
					.latitude(location.getLatitude()).longitude(location.getLongitude()).build();

			baiduMap.setMyLocationData(data);
			if (isFirstLocate) {
				seekToMyLocation(location);
				isFirstLocate = false;

				// Posted to the UI thread because it writes the EditText. It reads the bdLocation
				// field when it runs, and by then the field may hold a later fix.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						String addrStr = bdLocation.getAddrStr();
						if (addrStr == null)
							return;
						// Removes two fixed substrings from the address before using it as the
						// keyword. A null address skips both the fill and the search.
						String name = addrStr.replace("中国", "");
						name = name.replace("中山西路", "");
						et.setText(name);
						citySearch(1, name);
					}
				});
			}
		}

		@Override
		public void onConnectHotSpotMessage(String arg0, int arg1) {
		}
	}

	/**
	 * City that every keyword search is limited to.
	 */
	String mCity = "上海";
	PoiSearch poiSearch;
	OnGetPoiSearchResultListener poiSearchListener = new OnGetPoiSearchResultListener() {
		public void onGetPoiResult(PoiResult result) {
			// A null result or RESULT_NOT_FOUND shows a toast and hides the list. Any other error
			// code except NO_ERROR leaves the map and list as they were.
			if (result == null || result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
				Toast.makeText(CompAddressActivity.this, "未找到结果", Toast.LENGTH_LONG).show();
				lv.setVisibility(View.GONE);
				return;
			}
			if (result.error == SearchResult.ERRORNO.NO_ERROR) {
				baiduMap.clear();
				// Registered as the marker click listener, so taps on these markers reach
				// onPoiClick.
				MyPoiOverlay poiOverlay = new MyPoiOverlay(baiduMap);
				poiOverlay.setData(result);
				baiduMap.setOnMarkerClickListener(poiOverlay);
				poiOverlay.addToMap();
				poiOverlay.zoomToSpan();

				totalPage = result.getTotalPageNum();

				lv.setVisibility(View.VISIBLE);
				// Replaces the list and adapter with this page's POIs, at most 10 per page.
				mList = result.getAllPoi();
				adapter = new MyAdapter(CompAddressActivity.this, mList);
				lv.setAdapter(adapter);
				return;
			}
		}

		public void onGetPoiDetailResult(PoiDetailResult result) {
		}

		public void onGetPoiIndoorResult(PoiIndoorResult result) {
		}
	};

	private void citySearch(int page, String content) {
		PoiCitySearchOption poiCitySearchOption = new PoiCitySearchOption();
		poiCitySearchOption.city(mCity);
		poiCitySearchOption.keyword(content);
		// Ten results per page; the page number is passed to the search exactly as given.
		poiCitySearchOption.pageCapacity(10);
		poiCitySearchOption.pageNum(page);

		poiSearch.searchInCity(poiCitySearchOption);
	}

	class MyPoiOverlay extends PoiOverlay {
		public MyPoiOverlay(BaiduMap baiduMap) {
			super(baiduMap);
		}

		@Override
		public boolean onPoiClick(int index) {
			super.onPoiClick(index);
			// index is the marker's position in this overlay's result list; the detail lookup uses
			// that POI's uid.
			PoiInfo poiInfo = getPoiResult().getAllPoi().get(index);
			poiSearch.searchPoiDetail((new PoiDetailSearchOption()).poiUid(poiInfo.uid));
			// Returning true marks the marker tap as handled.
			return true;
		}
	}

	public class MyAdapter extends BaseAdapter {

		Context mContext;
		/**
		 * Keeps a reference to the list it was given; it does not copy it.
		 */
		List<PoiInfo> data;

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
		public View getView(int position, View view, ViewGroup arg2) {
			final ViewHolder vh;
			final PoiInfo item = (PoiInfo) getItem(position);
			// Inflates a row only when no recycled view is offered; a recycled view gets its
			// ViewHolder back from the tag.
			if (view == null) {
				view = LayoutInflater.from(mContext).inflate(R.layout.select_comp_addr_item, null);
				vh = new ViewHolder();
				vh.TxtAddr = (TextView) view.findViewById(R.id.item_TxtAddr);

				view.setTag(vh);
			} else {
				vh = (ViewHolder) view.getTag();
			}
			vh.TxtAddr.setText(item.address);

			// The listener is bound again on every call, so a recycled row always returns the item
			// it now shows.
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View paramAnonymousView) {
					// Coordinates are sent as decimal strings, for example 31.2 becomes "31.2".
					String latitude = "" + item.location.latitude;
					String longitude = "" + item.location.longitude;
					String addr = item.address;

					Intent intent = new Intent();
					intent.putExtra("latitude", latitude);
					intent.putExtra("longitude", longitude);
					intent.putExtra("addr", addr);
					// The caller receives RESULT_OK along with the latitude, longitude and addr
					// extras.
					setResult(Activity.RESULT_OK, intent);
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
		if (id == R.id.titlebar_left_ll) {
			ActivityUtil.finish(this);
		}
	}

}

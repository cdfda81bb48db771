/*
 * Screen that creates a team from a contact name, a team name and the device's current location.
 * The contact name comes prefilled from the launching intent. A Baidu location client starts in
 * onCreate and its listener stores the latest fix in bdLocation, which createTeam needs to be
 * non-null before it sends anything. A successful reply from the depart-write endpoint stores the
 * returned result as the company id. It then opens OrganizationalStructureActivity with
 * register_rag set to "1" and closes this screen, and onDestroy stops the location client.
 */
package com.elvidor.hfhp.activity.start;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.MyLocationData;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.elvidor.hfhp.R;
import com.elvidor.hfhp.application.BaseActivity;
import com.elvidor.hfhp.util.ActivityUtil;
import com.elvidor.hfhp.util.JsonUtil;
import com.elvidor.hfhp.util.SharedPrefUtil;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 创建团队
 * 
 * 
 */
public class CreateTeamActivity extends BaseActivity implements
		View.OnClickListener {
	private LocationClient locationClient;
	private LinearLayout ly_left_back;
	private TextView tv_title;
	private ImageView img_goback;
	private EditText et_name;
	private EditText et_teme_name;
	private Button btn_nextskip;
	String userID = "";
	/**
	 * Initial contact name from the userName extra; initView copies it into et_name, so onCreate
	 * must read the extras before initView runs.
	 */
	String per_name = "";
	String team_name = "";
	private BDLocation bdLocation;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_create_team);
		userID = getIntent().getStringExtra("userID");
		per_name = getIntent().getStringExtra("userName");
		initView();
		setListeners();
		setViews();
		// Called last so the options from setViews are already set when the client starts; until
		// the first callback arrives bdLocation stays null.
		startLocation();
	}

	private void setViews() {
		locationClient.registerLocationListener(new MyLocationListenner());
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setCoorType("bd09ll");
		// Interval between location requests in milliseconds: 5000 asks for a new fix about every
		// five seconds, and each one replaces bdLocation.
		option.setScanSpan(5000);
		// Address lookup is needed because createTeam sends getAddrStr() as the address parameter.
		option.setIsNeedAddress(true);
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		option.setNeedDeviceDirect(true);
		option.setProdName("八点办");
		locationClient.setLocOption(option);
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		locationClient = new LocationClient(this); // 声明LocationClient类
		locationClient.registerLocationListener(new MyLocationListenner());

		tv_title = (TextView) findViewById(R.id.titlebar_title);
		tv_title.setText(R.string.create_team);

		ly_left_back = (LinearLayout) findViewById(R.id.titlebar_left_ll);
		ly_left_back.setVisibility(View.VISIBLE);

		et_name = (EditText) findViewById(R.id.et_name);
		et_name.setText(per_name);
		et_teme_name = (EditText) findViewById(R.id.et_team_name);

		btn_nextskip = (Button) findViewById(R.id.btn_nextskip);
	}

	private void startLocation() {
		locationClient.start();
	}

	/**
	 * 事件监听
	 */
	private void setListeners() {
		ly_left_back.setOnClickListener(this);
		btn_nextskip.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_nextskip:
			if (checkParam()) {
				createTeam();
			}
			break;
		case R.id.titlebar_left_ll:
			ActivityUtil.finish(this);
			break;
		}
	}

	private void createTeam() {
		// Tapping before the first fix arrives only shows a wait toast and sends nothing; tapping
		// again after a fix arrives proceeds.
		if (bdLocation == null) {
			toast("正在定位，请稍后再试");
			return;
		}
		// The fields are read again, and the trimmed text is what gets sent, matching what
		// checkParam just validated.
		per_name = et_name.getText().toString().trim();
		team_name = et_teme_name.getText().toString().trim();

		AsyncHttpClient client = new AsyncHttpClient();

		RequestParams params = new RequestParams();
		params.put("contacts", per_name);
		params.put("user_id", SharedPrefUtil.getUserID());
		params.put("name", team_name);
		params.put("address", bdLocation.getAddrStr());
		// longi and rati carry the longitude and latitude of the latest fix as doubles.
		params.put("longi", bdLocation.getLongitude());
		params.put("rati", bdLocation.getLatitude());
		params.put("platform", "8点办");
		final ProgressDialog dlg = ProgressDialog.show(this, "", "加载中...");

		client.get("http://api.teamwork.example/apis/department/depart-write", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						dlg.dismiss();

						try {
							JSONObject object = new JSONObject(new String(
									responseBody));
							if (JsonUtil.isSuccess(object)) {
								// The reply's result field is saved as the company id, which other
								// screens read back through SharedPrefUtil.getCompID().
								SharedPrefUtil.setCompID(object
										.getString("result"));
								Intent intent = new Intent();
								intent.putExtra("register_rag", "1");
								intent.setClass(CreateTeamActivity.this,
										OrganizationalStructureActivity.class);
								startActivity(intent);
								ActivityUtil
										.finish(CreateTeamActivity.this);
							} else {
								JsonUtil.toastWrongMsg(CreateTeamActivity.this,
										object);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						dlg.dismiss();

						// The failure body is parsed for a message field; a null or non-JSON body
						// throws and is only printed, so no toast appears.
						try {
							JSONObject object = new JSONObject(new String(
									responseBody));
							String message = object.getString("message");
							toast(message);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * Checks the contact name before the team name and returns at the first empty one, so each tap
	 * shows at most one toast.
	 */
	private boolean checkParam() {
		per_name = et_name.getText().toString().trim();
		team_name = et_teme_name.getText().toString().trim();

		if (TextUtils.isEmpty(per_name)) {
			toast("联系人姓名不能为空");
			return false;
		}

		if (TextUtils.isEmpty(team_name)) {
			toast("公司名称不能为空");
			return false;
		}

		return true;
	}

	/**
	 * Stops the location client so its periodic callbacks end when the screen is destroyed.
	 */
	@Override
	protected void onDestroy() {
		// 退出时销毁定位
		locationClient.stop();
		super.onDestroy();
	}

	/**
	 * 定位SDK监听函数
	 */
	class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location == null)
				return;

			// Every non-null callback overwrites this field, so createTeam always uses the most
			// recent fix received.
			bdLocation = location;

			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(200)
					// 此处设置开发者获取到的方向信息，顺时针0-360
					.direction(location.getDirection())
					.latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();

		}

		@Override
		public void onConnectHotSpotMessage(String arg0, int arg1) {

		}
	}
}

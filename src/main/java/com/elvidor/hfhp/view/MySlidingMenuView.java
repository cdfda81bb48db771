/*
 * Builds a left-side SlidingMenu over the host Activity, wires its person-center layout rows to
 * screen launches, and fills the header from HTTP responses. Callers must run initSlidingMenu
 * before setSlidingMenu, because the latter looks up views inside the menu the former creates.
 * Each time the menu finishes opening, refrechMenu reloads the profile and admin flag. A
 * successful profile response then requests company info, so the header text and the admin-only
 * rows follow the server's latest answers. Responses are also saved to SharedPrefUtil, and later
 * steps in the same callback read them back from there.
 */
package com.elvidor.hfhp.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.elvidor.hfhp.R;
import com.elvidor.hfhp.activity.setting.AboutUsActivity;
import com.elvidor.hfhp.activity.setting.AdminiActivity;
import com.elvidor.hfhp.activity.setting.CompInfoActivity;
import com.elvidor.hfhp.activity.setting.HelpActivity02;
import com.elvidor.hfhp.activity.setting.PermissionsActivity;
import com.elvidor.hfhp.activity.setting.PersonInfoActivity;
import com.elvidor.hfhp.activity.setting.QRCodeActivity;
import com.elvidor.hfhp.activity.setting.SettingActivity;
import com.elvidor.hfhp.activity.setting.SignSettingActivity;
import com.elvidor.hfhp.activity.setting.ValueAddedServicesActivity;
import com.elvidor.hfhp.activity.start.OrganizationalStructureActivity;
import com.elvidor.hfhp.util.ActivityUtil;
import com.elvidor.hfhp.util.JsonUtil;
import com.elvidor.hfhp.util.MathUtil;
import com.elvidor.hfhp.util.SharedPrefUtil;
import com.squareup.picasso.Picasso;
import com.tarena.utils.ImageCircleView;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 左侧滑动菜单栏
 */
public class MySlidingMenuView implements View.OnClickListener {

	/**
	 * Host activity, used as context for the menu, for launching screens, for Picasso loads and
	 * for toasts.
	 */
	private Activity activity;
	/**
	 * ivUserPhoto and tvUserName stay null until setSlidingMenu points them at img_head and
	 * tv_name; setUserPhoto(Bitmap) and setUserName write through them.
	 */
	private ImageView ivUserPhoto;
	private TextView tvUserName;

	// 公司资料，组织架构，签名设置，管理员，权限设置
	LinearLayout ll_comp_data, ll_framework, ll_sign_setting, ll_admin, ll_quanxian;
	/**
	 * Created in initSlidingMenu; every method that touches the menu needs that call to have run
	 * first.
	 */
	private SlidingMenu menu;
	private ImageView img_bg;
	public ImageCircleView img_head;
	private TextView tv_name, tv_pos, tv_comp,tv_id;
	private TextView tv_createTeam;
	private LinearLayout ll_qr_code;

	
	/**
	 * Reads the screen width and starts the profile and admin requests at once; their responses
	 * arrive later, asynchronously, and write into the menu's views.
	 */
	public MySlidingMenuView(Activity activity) {
		this.activity = activity;
		screenWidth = MathUtil.getPhonePX(activity);
		loadUserInfo();
		loadIsAdmin();
	}

	/**
	 * 初始化slidingmenu
	 */
	public void initSlidingMenu() {
		menu = new SlidingMenu(activity);
		menu.setMenu(R.layout.person_center);

		// 将菜单附加到Activity的内容区
		menu.attachToActivity(activity, SlidingMenu.SLIDING_CONTENT);
		// 设置滑动菜单视图的宽度
		int width = activity.getResources().getDisplayMetrics().widthPixels;
		// The behind offset is how much content stays visible while the menu is open, computed in
		// integer pixels: on a 1080-pixel-wide screen, 1080 * 1 / 5 = 216 pixels of content remain
		// and the menu spans 864.
		menu.setBehindOffset(width * 1 / 5);
		// 菜单在左侧
		int mode = SlidingMenu.LEFT;
		menu.setMode(mode);
		// 设置触摸屏幕的模式
		menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
		menu.setTouchModeBehind(SlidingMenu.TOUCHMODE_MARGIN);
		// 设置slding menu的阴影图片
		menu.setShadowDrawable(R.drawable.slidingmenu_shadow);
		menu.setFadeEnabled(true);
		// 设置渐入渐出效果的值
		menu.setFadeDegree(0.35f);

		menu.setFocusable(true);

		// setOnOpenedListener below calls the same SlidingMenu setter, so using it replaces this
		// refresh-on-open behaviour.
		menu.setOnOpenedListener(new SlidingMenu.OnOpenedListener() {
			@Override
			public void onOpened() {
				// The refresh is asynchronous, so the visibility switch below runs first, using
				// the stored company status.
				refrechMenu();
				// A stored status of "0" shows only the create-team entry and hides the company
				// ID, QR code row and company name; any other value, null included, does the
				// reverse.
				if ("0".equals(SharedPrefUtil.getCompStatus())) {
					tv_createTeam.setVisibility(View.VISIBLE);
					tv_id.setVisibility(View.GONE);
					ll_qr_code.setVisibility(View.GONE);
					tv_comp.setVisibility(View.GONE);
				} else {
					tv_createTeam.setVisibility(View.GONE);
					tv_id.setVisibility(View.VISIBLE);
					ll_qr_code.setVisibility(View.VISIBLE);
					tv_comp.setVisibility(View.VISIBLE);
				}
				
			}
		});
	}

	/**
	 * Must run after initSlidingMenu. It finds each row in the menu layout, makes this object the
	 * click handler for all of them, and keeps the references that the HTTP callbacks later write
	 * into.
	 */
	public void setSlidingMenu() {
		ll_comp_data = (LinearLayout) menu.findViewById(R.id.ll_comp_data);
		ll_framework = (LinearLayout) menu.findViewById(R.id.ll_framework);
		ll_sign_setting = (LinearLayout) menu.findViewById(R.id.ll_sign_setting);
		ll_admin = (LinearLayout) menu.findViewById(R.id.ll_admin);
		ll_quanxian = (LinearLayout) menu.findViewById(R.id.ll_quanxian);
		ll_comp_data.setOnClickListener(this);
		ll_framework.setOnClickListener(this);
		ll_sign_setting.setOnClickListener(this);
		ll_admin.setOnClickListener(this);
		ll_quanxian.setOnClickListener(this);
		// 关于我们
		menu.findViewById(R.id.ll_aboutUs).setOnClickListener(this);
		// 设置
		menu.findViewById(R.id.ll_setting).setOnClickListener(this);
		// 我的二维码
		menu.findViewById(R.id.ll_qr_code).setOnClickListener(this);
		// 帮助
		menu.findViewById(R.id.ll_help).setOnClickListener(this);
		// 增值服务
		menu.findViewById(R.id.ll_valueAddedServices).setOnClickListener(this);
		img_bg = (ImageView) menu.findViewById(R.id.img_bg);
		img_head = (ImageCircleView) menu.findViewById(R.id.img_head);
		img_head.setOnClickListener(this);
		tv_name = (TextView) menu.findViewById(R.id.tv_name);
		tv_pos = (TextView) menu.findViewById(R.id.tv_pos);
		tv_comp = (TextView) menu.findViewById(R.id.tv_comp);
		tv_id = (TextView) menu.findViewById(R.id.tv_id);
		tv_createTeam = (TextView) menu.findViewById(R.id.tv_createTeam);
		tv_createTeam.setOnClickListener(this);
		ll_qr_code = (LinearLayout) menu.findViewById(R.id.ll_qr_code);
		ivUserPhoto = img_head;
		tvUserName = tv_name;
	}

	public SlidingMenu getSlidingMenu() {
		return menu;
	}

	/**
	 * 为用户头像imageview设置图片
	 * 
	 * @param bitmap
	 */
	public void setUserPhoto(Bitmap bitmap) {
		ivUserPhoto.setImageBitmap(bitmap);
	}

	/**
	 * 为用户头像imageview设置图片
	 * 
	 * @param path
	 */
	public void setUserPhoto(String path) {
		if (!TextUtils.isEmpty(path)) {

		}
	}

	/**
	 * 设置用户名
	 * 
	 * @param name
	 */
	public void setUserName(String name) {
		tvUserName.setText(name);
	}

	/**
	 * 切换侧滑菜单view的显示状态
	 */
	public void toggle() {
		menu.toggle();
	}

	/**
	 * 显示侧滑菜单view,并且加载登录用户个人信息
	 */
	public void showMenu() {
		// The header keeps its old text until the new profile response arrives.
		menu.showMenu();
		// 登录用户个人信息
		loadUserInfo();
	}

	/**
	 * 检验登录用户是否是管理员
	 */
	private void loadIsAdmin() {
		// Posts the stored user and company IDs. On a success response it saves is_admin to
		// SharedPrefUtil: "1" shows all five admin rows and any other value hides them. Network
		// failures and parse errors leave the rows as they were.
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("userid", SharedPrefUtil.getUserID());
		params.put("companyid", SharedPrefUtil.getCompID());
		client.post("http://app.sample.example/apis/common/is-admin", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				try {
					JSONObject json = new JSONObject(new String(responseBody));
					if (JsonUtil.isSuccess(json)) {
						// The result field is read as a string and parsed again, so it must hold a
						// JSON object, nested or as text; anything else throws, and the catch only
						// prints it.
						JSONObject json_user = new JSONObject(json.getString("result"));
						// Saved before the rows change, so the stored flag follows the server even
						// if a later step throws.
						SharedPrefUtil.setAdmin(json_user.getString("is_admin"));
						if("1".equals(json_user.getString("is_admin"))){
							ll_comp_data.setVisibility(View.VISIBLE);
							ll_framework.setVisibility(View.VISIBLE);
							ll_sign_setting.setVisibility(View.VISIBLE);
							ll_admin.setVisibility(View.VISIBLE);
							ll_quanxian.setVisibility(View.VISIBLE);
						}else{
							ll_comp_data.setVisibility(View.GONE);
							ll_framework.setVisibility(View.GONE);
							ll_sign_setting.setVisibility(View.GONE);
							ll_admin.setVisibility(View.GONE);
							ll_quanxian.setVisibility(View.GONE);
						}
					} 
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
			}
		});
	}
	
	/**
	 * 刷新 侧滑菜单数据
	 */
	public void refrechMenu() {
		// The two requests run in parallel and may finish in either order; they update separate
		// views, so the order does not change the result.
		loadUserInfo();
		loadIsAdmin();
	}

	/**
	 * 关闭侧滑菜单view
	 * 
	 */
	public void closeMenu() {
		menu.closeMenu();
	}

	/**
	 * 设置侧滑menu打开的监听器
	 * 
	 * @param listener
	 */
	public void setOnOpenListener(SlidingMenu.OnOpenListener listener) {
		// These four setters pass straight to SlidingMenu and need initSlidingMenu to have run.
		menu.setOnOpenListener(listener);
	}

	/**
	 * 设置侧滑menu打开后的监听器
	 * 
	 * @param listener
	 */
	public void setOnOpenedListener(SlidingMenu.OnOpenedListener listener) {
		menu.setOnOpenedListener(listener);
	}

	/**
	 * 设置侧滑menu关闭的监听器
	 * 
	 * @param listener
	 */
	public void setOnCloseListener(SlidingMenu.OnCloseListener listener) {
		menu.setOnCloseListener(listener);
	}

	/**
	 * 设置侧滑menu关闭后的监听器
	 * 
	 * @param listener
	 */
	public void setOnClosedListener(SlidingMenu.OnClosedListener listener) {
		menu.setOnClosedListener(listener);
	}

	/**
	 * 获取用户个人信息的json字符串
	 */
	private void loadUserInfo() {
		// Only this client gets a 5000 ms timeout; the admin and company requests use the library
		// default.
		AsyncHttpClient client = new AsyncHttpClient();
		client.setTimeout(5000);
		RequestParams params = new RequestParams();
		params.put("user_id", SharedPrefUtil.getUserID());
		params.put("company_id", SharedPrefUtil.getCompID());
		client.get("http://app.sample.example/apis/user/view", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				try {
					JSONObject json = new JSONObject(new String(responseBody));
					if (JsonUtil.isSuccess(json)) {
						JSONObject json_user = new JSONObject(json.getString("result"));
						// Each text field is written only when the value is neither empty nor the
						// literal "null", which getString returns for a JSON null; otherwise the
						// view keeps its previous text.
						if (!TextUtils.isEmpty(json_user.getString("job")) && !"null".equals(json_user.getString("job"))) {
							tv_pos.setText(json_user.getString("job"));
						}
						if (!TextUtils.isEmpty(json_user.getString("name")) && !"null".equals(json_user.getString("name"))) {
							tv_name.setText(json_user.getString("name"));
						}
						// For example, a company_id of 42 shows as "公司ID: 42".
						if (!TextUtils.isEmpty(json_user.getString("company_id")) && !"null".equals(json_user.getString("company_id"))) {
							tv_id.setText("公司ID: "+json_user.getString("company_id"));
						}
						// The company name here comes from the stored value, not from this
						// response; loadCompInfo overwrites it with the server's short name once
						// that request returns.
						if (!TextUtils.isEmpty(SharedPrefUtil.getCompName()) && !"null".equals(SharedPrefUtil.getCompName())) {
							tv_comp.setText(SharedPrefUtil.getCompName());
						}
						SharedPrefUtil.setSex(json_user.getString("sex"));
						// The full picture URL is the server root plus head_pic, and head_pic is
						// also saved without the prefix. When head_pic is empty, the stored URL
						// equals the bare root, which the check below treats as no picture.
						SharedPrefUtil.setHeadPic("http://app.sample.example/" + json_user.getString("head_pic"));
						SharedPrefUtil.setNoPreHeadPic(json_user.getString("head_pic"));
						// 没有头像时按性别显示默认头像
						if("http://app.sample.example/".equals(SharedPrefUtil.getHeadPic())){
							// With no picture, sex "1" shows man_default and "2" shows
							// woman_default; any other value leaves the current image as it is.
							if ("1".equals(SharedPrefUtil.getSex())) {
								img_head.setImageResource(R.drawable.man_default);
							} else if("2".equals(SharedPrefUtil.getSex())) {
								img_head.setImageResource(R.drawable.woman_default);
							}
						}else{
							// The tag groups this load under the user ID for Picasso's pause,
							// resume and cancel calls.
							Picasso.with(activity).load(SharedPrefUtil.getHeadPic()).tag(SharedPrefUtil.getUserID()).into(img_head);			
						}
						// Company info is requested only after a successful profile response, so a
						// failed profile load leaves the company name at its stored value.
						loadCompInfo(json_user.getString("company_id"));
					} else {
						JsonUtil.toastWrongMsg(activity, json);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				// A network failure only toasts a check-network message; the header keeps whatever
				// it showed before.
				toast("请检查网络");
			}
		});

	}
	int screenWidth;
	ViewGroup.LayoutParams para;

	/**
	 * Requests company info for the stored company ID. On success it shows shot_name in tv_comp
	 * and saves it as the company name, which the next profile load shows first.
	 */
	private void loadCompInfo(String company_id) {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("id", SharedPrefUtil.getCompID());
		client.get("http://app.sample.example/apis/company-info/index", params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				try {
					JSONObject json = new JSONObject(new String(responseBody));
					if (JsonUtil.isSuccess(json)) {
						JSONObject json_user = new JSONObject(json.getString("result"));
						tv_comp.setText(json_user.getString("shot_name"));
						SharedPrefUtil.setCompName(json_user.getString("shot_name"));
					} else {
						JsonUtil.toastWrongMsg(activity, json);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				toast("请检查网络");
			}

		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 头像
		case R.id.img_head:
			ActivityUtil.startActivity(activity, PersonInfoActivity.class);
			closeMenus();
			break;
		// 公司资料
		case R.id.ll_comp_data:
			ActivityUtil.startActivity(activity, CompInfoActivity.class);
			closeMenus();
			break;
		// 组织架构
		case R.id.ll_framework:
			// Unlike the other rows, this launch builds its own Intent so it can pass the extra
			// "flag" with value "5" to OrganizationalStructureActivity.
			Intent intent = new Intent();
			intent.setClass(activity,
			OrganizationalStructureActivity.class);
			intent.putExtra("flag", "5");
			activity.startActivity(intent);
			closeMenus();
			break;
		// 签名设置
		case R.id.ll_sign_setting:
			ActivityUtil.startActivity(activity, SignSettingActivity.class);
			closeMenus();
			break;
		case R.id.ll_admin:
			ActivityUtil.startActivity(activity, AdminiActivity.class);
			closeMenus();
			break;
		// 权限设置
		case R.id.ll_quanxian:
			ActivityUtil.startActivity(activity, PermissionsActivity.class);
			closeMenus();
			break;
		// 关于我们
		case R.id.ll_aboutUs:
			ActivityUtil.startActivity(activity, AboutUsActivity.class);
			closeMenus();
			break;
		// 设置
		case R.id.ll_setting:
			ActivityUtil.startActivity(activity, SettingActivity.class);
			closeMenus();
			break;
		// 我的二维码
		case R.id.ll_qr_code:
			ActivityUtil.startActivity(activity, QRCodeActivity.class);
			closeMenus();
			break;
		// 帮助
		case R.id.ll_help:
			ActivityUtil.startActivity(activity, HelpActivity02.class);
			closeMenus();
			break;
		// 增值服务
		case R.id.ll_valueAddedServices:
			ActivityUtil.startActivity(activity, ValueAddedServicesActivity.class);
			closeMenus();
			break;
		case R.id.tv_createTeam:
			ActivityUtil.startActivity(activity, CompInfoActivity.class);
			closeMenus();
			break;
		}

	}

	/**
	 * Delays the close by 500 ms, so the menu stays open while the launched screen comes up. new
	 * Handler() binds to the looper of the calling thread, which here is the UI thread, since only
	 * onClick calls this.
	 */
	private void closeMenus() {
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				menu.closeMenu();
			}
		}, 500);
	}
	protected void toast(String str) {
		Toast.makeText(activity, str, Toast.LENGTH_SHORT).show();
	}
}

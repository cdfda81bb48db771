/*
 * Lets a user edit an existing company customer: it fetches the record by the id passed in the
 * starting Intent, fills the form, and posts the edited fields back. onCreate reads customer_id,
 * then initView binds the widgets, sets click listeners and calls LoadData, whose success callback
 * hands the parsed JSON to setData. Picker screens for city, industry, address and source return
 * through onActivityResult, which updates fields such as addressCode, busId and sourceId that
 * submitData later sends. The VIP and sex toggles and the level dialog write into the same fields,
 * so each submitted value is whichever came last, the loaded one or the user's choice. Tapping the
 * title bar's right text runs checkParam and, if it passes, submitData, which finishes the screen
 * with RESULT_OK when the server reports success.
 */
package com.elvidor.hfhp.activity.work.customer;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.elvidor.hfhp.R;
import com.elvidor.hfhp.activity.setting.CompAddressActivity02;
import com.elvidor.hfhp.activity.work.attendance.ProviceListActivity;
import com.elvidor.hfhp.application.BaseActivity;
import com.elvidor.hfhp.util.ActivityUtil;
import com.elvidor.hfhp.util.JsonUtil;
import com.elvidor.hfhp.util.SharedPrefUtil;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 编辑公司客户
 */
public class UpdataCompanyCustomerActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Sex code sent to the server; "1" goes with the check_man icon and the toggle writes "2" for
	 * the check_women icon.
	 */
	private String sexId = "1";
	//是否是VIP客户
	private String isVipId = "1";
	// A:重要客户；B:普通客户；C:潜在客户
	private String levelId = "C";
	
	/**
	 * Set only from the city picker result; cityName is just displayed, while cityCode and
	 * proviceCode are combined into addressCode.
	 */
	private String cityName = "";
	private String cityCode = "";
	/**
	 * Industry id submitted under the industry key, filled either by setData from industry_id or
	 * by the industry picker.
	 */
	private String busId = "";
	private String busName = "";
	private String proviceCode = "";
	/**
	 * Only checked by checkParam to require a source; sourceId is what is actually submitted.
	 */
	String sourceName = "";
	String sourceId = "";
	/**
	 * Holds either the server's address_code or, after a city pick, the province code and city
	 * code joined with #.
	 */
	String addressCode = "";
	String addr = "";
	String customer_id = "";


	private LinearLayout ly_goback;// 返回键
	private TextView title;// 页面标题
	private TextView titlebar_right_txt;// 确定键
	private EditText et_com_name;// 客户公司名称
	private EditText et_net_station;// 网址
	private EditText et_address_detail;// 公司地址详情
	private EditText et_name;// 联系人名字
	private EditText et_mobile;// 手机号
	private EditText et_tel_num;// 电话号码
	private EditText et_postion;// 职务
	private EditText et_e_mail;// 邮箱
	private EditText et_qq_num;// qq
	private EditText et_weichat;// 微信号
	private EditText et_pinc;// 联系费率
	private EditText et_com_comment;// 备注
	private TextView tv_level;// 客户级别
	private TextView tv_com_hangye;// 所属行业
	private TextView tv_com_city;// 客户城市
	private TextView tv_source;// 客户来源
	private ImageView img_switch_btn_isvip;// 是否vip
	private ImageView img_switch_btn_sex;// 男女
	private LinearLayout ly_address;// 位置

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_custromer_company);
		
		// Read before initView because initView ends with LoadData, which sends this id; if the
		// extra is absent the field becomes null.
		customer_id = getIntent().getStringExtra("customer_id");
		initView();

	}

	private void initView() {
		//返回键
		ly_goback = (LinearLayout) findViewById(R.id.titlebar_left_ll);
		ly_goback.setVisibility(View.VISIBLE);
		//标题
		title = (TextView) findViewById(R.id.titlebar_title);
		title.setText("编辑公司客户");
		//确定键
		titlebar_right_txt = (TextView) findViewById(R.id.titlebar_right_Txt);
		titlebar_right_txt.setVisibility(View.VISIBLE);
		titlebar_right_txt.setText("完成");
		//客户公司名称
		et_com_name = (EditText) findViewById(R.id.et_com_name);
		//网址
		et_net_station = (EditText) findViewById(R.id.et_net_station);
		//公司地址
		et_address_detail = (EditText) findViewById(R.id.et_address_detail);
		//联系人名字
		et_name = (EditText) findViewById(R.id.et_name);
		//手机号
		et_mobile = (EditText) findViewById(R.id.et_mobile);
		//电话号码
		et_tel_num = (EditText) findViewById(R.id.et_tel_num);
		//职务
		et_postion = (EditText) findViewById(R.id.et_postion);
		//邮箱
		et_e_mail = (EditText) findViewById(R.id.et_e_mail);
		//qq
		et_qq_num = (EditText) findViewById(R.id.et_qq_num);
		// Numeric keyboard for the QQ and landline fields.
		et_qq_num.setInputType(InputType.TYPE_CLASS_NUMBER);
		et_tel_num.setInputType(InputType.TYPE_CLASS_NUMBER);
		//微信
		et_weichat = (EditText) findViewById(R.id.et_weichat);
		//联系费率
		et_pinc = (EditText) findViewById(R.id.et_pinc);
		//备注
		et_com_comment = (EditText) findViewById(R.id.et_com_comment);
		//级别
		tv_level = (TextView) findViewById(R.id.tv_level);
		//所属行业
		tv_com_hangye = (TextView) findViewById(R.id.tv_com_hangye);
		//客户城市
		tv_com_city = (TextView) findViewById(R.id.tv_com_city);
		//客户来源
		tv_source = (TextView) findViewById(R.id.tv_source);
		//是否vip
		img_switch_btn_isvip = (ImageView) findViewById(R.id.img_switch_btn_isvip);
		//男女
		img_switch_btn_sex = (ImageView) findViewById(R.id.img_switch_btn_sex);
		//地址
		ly_address = (LinearLayout) findViewById(R.id.ly_address);
		
		// Placeholder text matching levelId's default "C"; setData replaces it only when the
		// server level is A, B or C.
		tv_level.setText("C(潜在客户)");
		//客户级别
		tv_level.setOnClickListener(this);
		//所属城市
		tv_com_city.setOnClickListener(this);
		//客户来源
		tv_source.setOnClickListener(this);
		//所属行业
		tv_com_hangye.setOnClickListener(this);
		//是否VIP
		img_switch_btn_isvip.setOnClickListener(this);
		//男女
		img_switch_btn_sex.setOnClickListener(this);
		//地址
		ly_address.setOnClickListener(this);
		//确定
		titlebar_right_txt.setOnClickListener(this);
		//后退
		ly_goback.setOnClickListener(this);
		// The fetch starts after every listener is attached, so anything typed before the response
		// arrives is overwritten by setData.
		LoadData();



	}

	// 获取数据接口
	public void LoadData() {
		String url = "http://app.crm-host.example/apis/crm/customer/company-detail01";
		AsyncHttpClient client = new AsyncHttpClient();
		// 5000 ms timeout for the fetch; submitData sets none, so the library default applies
		// there.
		client.setTimeout(5000);
		RequestParams params = new RequestParams();
		// The id goes under the key custorm_id, the same key submitData uses.
		params.put("custorm_id", customer_id);
		params.put("company_id", SharedPrefUtil.getCompID());
		params.put("user_id", SharedPrefUtil.getUserID());

		client.get(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				try {
					JSONObject jsonObject = new JSONObject(new String(responseBody));
					// Only a response that JsonUtil.isSuccess accepts fills the form; otherwise
					// JsonUtil toasts the server's message. A JSONException thrown partway through
					// setData lands in the catch, so fields set before the missing key keep their
					// new values and the rest keep their old ones.
					if (JsonUtil.isSuccess(jsonObject)) {
						setData(jsonObject);
					} else {
						JsonUtil.toastWrongMsg(
								UpdataCompanyCustomerActivity.this, jsonObject);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
					Throwable error) {
				try {
					JSONObject jsonObject = new JSONObject(new String(responseBody));
					jsonObject.getString("message");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	private void setData(JSONObject jsonObject) throws JSONException {

		// The result value is read as a string and parsed again into its own object before the
		// fields are read from it.
		JSONObject jsonObject2 = new JSONObject(jsonObject.getString("result"));

		// 客户公司名称
		et_com_name.setText(jsonObject2.getString("company_name"));
		// 网址
		if (!"".equals(jsonObject2.getString("website"))
				&& !"null".equals(jsonObject2.getString("website"))) {
			et_net_station.setText(jsonObject2.getString("website"));
		}
		// 公司地址
		et_address_detail.setText(jsonObject2.getString("company_address"));
		// 名字
		et_name.setText(jsonObject2.getString("username"));

		// 手机号
		et_mobile.setText(jsonObject2.getString("mobile"));
		// 座机
		if (!"".equals(jsonObject2.getString("landline_num"))
				&& !"null".equals(jsonObject2.getString("landline_num"))) {
			et_tel_num.setText(jsonObject2.getString("landline_num"));
		}
		// 职务信息
		et_postion.setText(JsonUtil.textOf(jsonObject2, "position"));
		// 邮箱
		et_e_mail.setText(JsonUtil.textOf(jsonObject2, "email"));
		// qq
		et_qq_num.setText(JsonUtil.textOf(jsonObject2, "qq"));
		// 微信
		et_weichat.setText(JsonUtil.textOf(jsonObject2, "weixin"));
		// 联系费率
		et_pinc.setText(JsonUtil.textOf(jsonObject2, "contact_rate"));
		// 备注
		et_com_comment.setText(JsonUtil.textOf(jsonObject2, "remark"));
		// 城市
		tv_com_city.setText(jsonObject2.getString("address_name"));
		// Keeping the loaded code means an untouched city is resubmitted exactly as loaded.
		addressCode = jsonObject2.getString("address_code");
		// 所属行业
		tv_com_hangye.setText(jsonObject2.getString("industry"));
		busId = jsonObject2.getString("industry_id");
		
		// 级别 A:重要客户；B:普通客户；C:潜在客户
		levelId = jsonObject2.getString("level");
		// Any level other than A, B or C leaves the placeholder text, but levelId still holds the
		// raw server value and is submitted as is.
		if ("A".equals(levelId)) {
			tv_level.setText("A(重要客户)");
		} else if ("B".equals(levelId)) {
			tv_level.setText("B(普通客户)");
		} else if ("C".equals(levelId)) {
			tv_level.setText("C(潜在客户)");
		}
		
		// 判断男女
		sexId = jsonObject2.getString("sex");
		// Any sex other than "1" shows the woman icon, but sexId keeps the raw server value until
		// the user toggles. sexStatus true means the woman icon is showing, so the next tap
		// switches to man.
		if ("1".equals(sexId)) {
			img_switch_btn_sex.setImageResource(R.drawable.check_man);
			sexStatus = false;
		} else {
			img_switch_btn_sex.setImageResource(R.drawable.check_women);
			sexStatus = true;
		}
		
		// 客户来源
		tv_source.setText(jsonObject2.getString("source"));
		sourceName = jsonObject2.getString("source");
		sourceId = jsonObject2.getString("source_id");
		
		// 是否是vip客户
		isVipId = jsonObject2.getString("is_vip");
		// Unlike sexId, isVipId is normalised here: "1" stays "1" and anything else becomes "0".
		// vipStatus is true while the not-VIP icon is showing.
		if ("1".equals(isVipId)) {
			img_switch_btn_isvip.setImageResource(R.drawable.check_true);
			vipStatus = false;
			isVipId = "1";
		} else {
			img_switch_btn_isvip.setImageResource(R.drawable.check_false);
			vipStatus = true;
			isVipId = "0";
		}
	}

	/**
	 * Toggle state read by onClick: true means the next tap switches to man for sex, or turns VIP
	 * on for the VIP flag.
	 */
	private boolean sexStatus = false;
	private boolean vipStatus = false;

	@Override
	public void onClick(View v) {

		// One Intent is reused by whichever picker case runs; the request codes passed are 200,
		// 505, 501 and 1001.
		Intent intent = new Intent();

		switch (v.getId()) {
		case R.id.titlebar_left_ll:
			dialog();
			break;
		case R.id.titlebar_right_Txt:
			if (checkParam()) {
				submitData();
			}
			break;
		case R.id.tv_level:
			dialogLevel();
			break;
		case R.id.img_switch_btn_isvip:
			// Example: a loaded is_vip of "1" gives vipStatus false, so a tap shows check_false
			// and sets isVipId "0"; a second tap restores check_true and "1".
			if (vipStatus) {
				img_switch_btn_isvip.setImageResource(R.drawable.check_true);
				vipStatus = false;
				isVipId = "1";
			} else {
				img_switch_btn_isvip.setImageResource(R.drawable.check_false);
				vipStatus = true;
				isVipId = "0";
			}
			break;
		case R.id.img_switch_btn_sex:
			if (sexStatus) {
				img_switch_btn_sex.setImageResource(R.drawable.check_man);
				sexStatus = false;
				sexId = "1";
			} else {
				img_switch_btn_sex.setImageResource(R.drawable.check_women);
				sexStatus = true;
				sexId = "2";
			}
			break;
		case R.id.tv_com_city:// 所属城市
			intent.setClass(this, ProviceListActivity.class);
			startActivityForResult(intent, 200);
			break;
		case R.id.tv_com_hangye:// 行业
			intent.setClass(this, BusinessListActivity.class);
			startActivityForResult(intent, 505);
			break;
		case R.id.ly_address:// 位置
			intent.setClass(this, CompAddressActivity02.class);
			startActivityForResult(intent, 501);
			break;
		case R.id.tv_source:// 来源
			intent.setClass(this, CutomerSourceActivity.class);
			startActivityForResult(intent, 1001);
			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Branches on the result code set by the returning screen, not on the request code, so
		// each picker must return the code its case expects.
		switch (resultCode) {
		case 200:// 一级城市代码
			cityName = data.getExtras().getString("cityname");
			cityCode = data.getExtras().getString("citycode");
			proviceCode = data.getExtras().getString("proviceCode");
			// Example: proviceCode 11 and cityCode 1101 give addressCode "11#1101", replacing the
			// code loaded from the server.
			addressCode = proviceCode + "#" + cityCode;
			tv_com_city.setText(cityName);
			break;
		case 501:// 地址
			// An address result that comes back with no data Intent is ignored, leaving the typed
			// address.
			if (data != null) {
				addr = data.getExtras().getString("addr");
				et_address_detail.setText(addr);
			}
			break;
		case 505:// 行业
			busId = data.getExtras().getString("busId");
			busName = data.getExtras().getString("busName");
			tv_com_hangye.setText(busName);
			break;
		case 1001:// 客户来源
			// Same guard for the source result; without data both sourceName and sourceId keep
			// their earlier values.
			if (data != null) {
				sourceName = data.getExtras().getString("sourceName");
				sourceId = data.getExtras().getString("sourceId");
				tv_source.setText(sourceName);
			}
			break;
		}
	}

	/**
	 * 客户级别
	 */
	private void dialogLevel() {

		// A:重要客户；B:普通客户；C:潜在客户
		View view = View.inflate(this, R.layout.dialog_select_edu01, null);
		final TextView tv_01 = (TextView) view.findViewById(R.id.tv_01);
		final TextView tv_02 = (TextView) view.findViewById(R.id.tv_02);
		final TextView tv_03 = (TextView) view.findViewById(R.id.tv_03);
		tv_01.setText("A(重要客户)");
		tv_02.setText("B(普通客户)");
		tv_03.setText("C(潜在客户)");
		// Each option's listener closes over this dialog so it can dismiss it after recording the
		// choice.
		final Dialog dialog = new Dialog(this, R.style.friend_dialog);
		dialog.setContentView(view);
		dialog.show();

		tv_01.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			// Each option stores its letter code and copies its own label into tv_level, keeping
			// the code and the text in step.
			levelId = "A";
			tv_level.setText(tv_01.getText().toString().trim());
				dialog.cancel();
			}
		});

		tv_02.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				levelId = "B";
				tv_level.setText(tv_02.getText().toString().trim());
				dialog.cancel();
			}
		});
		tv_03.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				levelId = "C";
				tv_level.setText(tv_03.getText().toString().trim());
				dialog.cancel();
			}
		});

	}

	// 提示框
	private void dialog() {
		// Confirmation shown for the back button; the right button leaves the screen, the left one
		// only closes the dialog.
		View view = View.inflate(this, R.layout.dialog_del, null);
		TextView tv = (TextView) view.findViewById(R.id.tv_title);
		Button btn_quit = (Button) view.findViewById(R.id.tv_left);
		Button btn_camera = (Button) view.findViewById(R.id.tv_right);

		tv.setText("确定退出编辑吗");

		final Dialog dialog = new Dialog(this, R.style.friend_dialog);
		dialog.setContentView(view);
		dialog.show();

		btn_quit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});

		btn_camera.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Leaves without saving; no result is set here.
				finish();
				dialog.cancel();
			}
		});

	}

	private boolean checkParam() {
		// Checks in a fixed order and stops at the first empty field, so one tap shows at most one
		// toast; company name, contact name, mobile and source are required, and the other fields
		// may be blank.
		boolean result = true;
		String mobileStr = et_mobile.getText().toString().trim();
		String nameStr = et_name.getText().toString().trim();
		String namecomStr = et_com_name.getText().toString().trim();

		if (TextUtils.isEmpty(namecomStr)) {
			toast("请输入客公司名称");
			result = false;
		} else if (TextUtils.isEmpty(nameStr)) {
			toast("请输入客户姓名");
			result = false;
		} else if (TextUtils.isEmpty(mobileStr)) {
			toast("请输入手机号");
			result = false;
		} else if (TextUtils.isEmpty(sourceName)) {
			toast("请选择客户来源");
			result = false;
		}

		return result;
	}

	private void submitData() {
		String url = "http://app.crm-host.example/apis/crm/customer/modify-company-custorm01";
		String compnayName = et_com_name.getText().toString().trim();
		String website = et_net_station.getText().toString().trim();
		String companyAddress = et_address_detail.getText().toString().trim();
		String userName = et_name.getText().toString().trim();
		String mobile = et_mobile.getText().toString().trim();
		// Second mobile is always sent as an empty string.
		String mobile1 = "";
		String landlineNum = et_tel_num.getText().toString().trim();
		String postion = et_postion.getText().toString().trim();
		String qQ = et_qq_num.getText().toString().trim();
		String weiXin = et_weichat.getText().toString().trim();
		String email = et_e_mail.getText().toString().trim();
		String contactRate = et_pinc.getText().toString().trim();
		String remark = et_com_comment.getText().toString().trim();

		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("user_id", SharedPrefUtil.getUserID());
		params.put("company_id", SharedPrefUtil.getCompID());
		params.put("custorm_id", customer_id);
		params.put("company_name", compnayName);
		
		params.put("level", levelId);
		// Industry and source are sent as ids (busId, sourceId), not display names; status is
		// always sent as "1".
		params.put("industry", busId);
		params.put("website", website);
		params.put("address_code", addressCode);
		params.put("company_address", companyAddress);
		params.put("username", userName);
		params.put("sex", sexId);
		params.put("mobile", mobile);
		params.put("mobile1", mobile1);
		params.put("landline_num", landlineNum);
		params.put("position", postion);
		params.put("qq", qQ);
		params.put("weixin", weiXin);
		params.put("email", email);
		params.put("contact_rate", contactRate);
		params.put("source", sourceId);
		params.put("status", "1");
		params.put("remark", remark);
		params.put("is_vip", isVipId);

		// Modal progress dialog, dismissed first in both callbacks so it closes even when parsing
		// the response throws.
		final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
		client.post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				dlg.dismiss();
				try {
					JSONObject jsonObject = new JSONObject(new String(responseBody));
					if (JsonUtil.isSuccess(jsonObject)) {
						// The result is set before finishing so the calling screen receives
						// RESULT_OK.
						setResult(RESULT_OK);
						ActivityUtil.finish(UpdataCompanyCustomerActivity.this);
					} else {
						JsonUtil.toastWrongMsg(
								UpdataCompanyCustomerActivity.this, jsonObject);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
					Throwable error) {
				dlg.dismiss();
				try {
					// On failure the body is parsed for a message field to toast; a missing or
					// non-JSON body ends in the catch and no toast is shown.
					JSONObject jsonObject = new JSONObject(new String(responseBody));
					String msg = jsonObject.getString("message");

					toast(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

}

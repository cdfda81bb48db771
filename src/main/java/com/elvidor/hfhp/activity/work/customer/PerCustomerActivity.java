/*
 * Builds a form for creating one personal customer and posts it to a CRM web endpoint. initView
 * binds the views, sets defaults and routes every tap to onClick. onClick either opens a small
 * choice dialog, a date picker or a child screen started for a result. Each dialog writes a code
 * field (mSex, levelId, mMarryID, vipType, isCusPool) together with the label shown, so the two
 * stay in step. onActivityResult copies contact, city and source picks back into fields. The
 * submit text runs checkParam and then LoadData, which gathers edit-text values and stored codes
 * into one POST and closes the screen when the server reports success.
 */
package com.elvidor.hfhp.activity.work.customer;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.elvidor.hfhp.R;
import com.elvidor.hfhp.activity.work.attendance.ProviceListActivity;
import com.elvidor.hfhp.application.BaseActivity;
import com.elvidor.hfhp.util.ActivityUtil;
import com.elvidor.hfhp.util.DateUtil;
import com.elvidor.hfhp.util.JsonUtil;
import com.elvidor.hfhp.util.SharedPrefUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.apache.http.Header;
import org.json.JSONObject;

public class PerCustomerActivity extends BaseActivity implements OnClickListener{
	private TextView tv_title;
	private TextView tv_roght_txt;
	private LinearLayout ly_left_back;
	/**
	 * Free-text inputs whose trimmed contents LoadData sends as they are; empty fields are sent as
	 * empty strings.
	 */
	private EditText et_name,et_mobile,et_mobile_01,et_com_name,et_postion,et_tel_num,et_address,et_qqnum,et_weichat,et_mail,et_home_tel,et_home_address,et_comment;
	private TextView tv_sex,tv_city,tv_level,tv_brithday,tv_ismarry,tv_source;
	private EditText et_pinc;
	private TextView tv_iscus,tv_contacs,tv_isvip; 

	/**
	 * Name and phone of the last contact picked from the address book, kept after onActivityResult
	 * fills et_name and et_mobile with them.
	 */
	String username,usernumber;
	
	/**
	 * Shared across birthday picks, so each pick overwrites only year, month and day on the same
	 * Calendar instance.
	 */
	protected Calendar birthdayData = Calendar.getInstance();
	String mBirthday = "";
	String mSex = "";
	String mMarryID = "";
	String isCusPool = "";
	/**
	 * Stays a single space only until initView sets it to "E".
	 */
	String levelId = " ";
	private String cityName = "";
	private String cityCode = "";
	private String proviceCode = "";
	/**
	 * Replaced by "0" in initView before the user can open the VIP dialog.
	 */
	private String vipType = " ";
	String sourceName = "";
	String sourceId = "";
	String flag = "";/* 1 是客户池  2 不是*/
	String addressCode = "";
	
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_createnew_customer);
		// May be null when the caller passes no "flag" extra; the string comparisons in initView
		// then match nothing.
		flag = getIntent().getStringExtra("flag");
		initView();
	}


	private void initView() {
		tv_title = (TextView) findViewById(R.id.titlebar_title);
		tv_title.setText("新建个人客户");
		tv_roght_txt = (TextView) findViewById(R.id.titlebar_right_Txt);
		tv_roght_txt.setVisibility(View.VISIBLE);
		ly_left_back = (LinearLayout) findViewById(R.id.titlebar_left_ll);
		ly_left_back.setVisibility(View.VISIBLE);
		ly_left_back.setOnClickListener(this);
		
		et_name = (EditText) findViewById(R.id.et_name);
		et_mobile = (EditText) findViewById(R.id.et_mobile);
		et_mobile_01 = (EditText) findViewById(R.id.et_mobile_01);
		et_com_name = (EditText) findViewById(R.id.et_com_name);
		et_postion = (EditText) findViewById(R.id.et_position);
		et_tel_num = (EditText) findViewById(R.id.et_tel);
		et_address = (EditText) findViewById(R.id.et_address);
		et_qqnum = (EditText) findViewById(R.id.et_qq_num);
		et_weichat = (EditText) findViewById(R.id.et_weichat);
		et_mail = (EditText) findViewById(R.id.et_e_mail);
		et_home_tel = (EditText) findViewById(R.id.et_home_tel);
		et_home_address = (EditText) findViewById(R.id.et_home_add);
		et_comment = (EditText) findViewById(R.id.et_comment);
		
		tv_sex = (TextView) findViewById(R.id.tv_sex);
		tv_city = (TextView) findViewById(R.id.tv_city);
		tv_level = (TextView) findViewById(R.id.tv_level);
		tv_brithday = (TextView) findViewById(R.id.tv_birthday);
		tv_ismarry = (TextView) findViewById(R.id.tv_ismarray);
		et_pinc = (EditText) findViewById(R.id.et_pinc);
		tv_source = (TextView) findViewById(R.id.tv_source);
		
		tv_iscus = (TextView) findViewById(R.id.tv_iscustomer);
		tv_isvip = (TextView) findViewById(R.id.tv_isvip);
		tv_contacs = (TextView) findViewById(R.id.tv_contacs);
		/*
		 * 从客户池跳转过来
		 */
		tv_level.setText("E");
		// The level label and levelId both start at "E", so a customer saved without opening the
		// level dialog is sent with level E.
		levelId = "E";
		// Maps the incoming flag to the same pair dialogIsCusPool uses: "1" shows yes and stores
		// "2", "2" shows no and stores "1"; any other value leaves the label and isCusPool empty.
		if("1".equals(flag)){
			tv_iscus.setText("是");
			isCusPool = "2";
		}else if("2".equals(flag)){
			tv_iscus.setText("否");
			isCusPool = "1";
		}
		
		// Contact rate defaults to "3" and is sent as typed; et_pinc has a click listener, but
		// onClick has no case for it.
		et_pinc.setText("3");
		tv_isvip.setText("否");
		// VIP defaults to no, stored as code "0", matching the second button of dialogVip.
		vipType = "0";
		
		tv_sex.setOnClickListener(this);
		tv_isvip.setOnClickListener(this);
		tv_city.setOnClickListener(this);
		tv_level.setOnClickListener(this);
		tv_brithday.setOnClickListener(this);
		tv_ismarry.setOnClickListener(this);
		et_pinc.setOnClickListener(this);
		tv_sex.setOnClickListener(this);
		tv_source.setOnClickListener(this);
		
		tv_roght_txt.setOnClickListener(this);
		tv_iscus.setOnClickListener(this);
		tv_contacs.setOnClickListener(this);
	}

	/**
	 * Asks for confirmation before leaving: the left button only closes the dialog, the right one
	 * finishes the activity and then closes the dialog.
	 */
	private void dialog() {
		View dialogView = View.inflate(PerCustomerActivity.this, R.layout.dialog_del, null);
		TextView dialogTitle = (TextView) dialogView.findViewById(R.id.tv_title);
		Button btnLeft = (Button) dialogView.findViewById(R.id.tv_left);
		Button btnRight = (Button)dialogView.findViewById(R.id.tv_right);
		dialogTitle.setText("确定退出编辑吗");
		
		final Dialog dialog = new Dialog(PerCustomerActivity.this, R.style.friend_dialog);
		dialog.setContentView(dialogView);
		dialog.show();
		
		btnLeft.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		 
		btnRight.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				dialog.cancel();
			}
		});
	}
	
	public void onClick(View v) {
		// Built on every click but only the city and source branches fill and start it.
		Intent intent = new Intent();
		
		switch (v.getId()) {
		case R.id.titlebar_left_ll:/* 退出编辑 */
			dialog();
			break;
		case R.id.titlebar_right_Txt:/* 提交 */
			// Validation stops at the first missing value, so only one toast appears per tap and
			// nothing is posted until it passes.
			if(checkParam()){
				LoadData();
			}
			break;
		case R.id.tv_sex:
			dialogSex();
			break;
		case R.id.tv_city:
			// Opens the province list with flag "3" under request code 200; the pick comes back
			// through onActivityResult.
			intent.putExtra("flag", "3");
			intent.setClass(PerCustomerActivity.this, ProviceListActivity.class);
			startActivityForResult(intent, 200);
			break;
	
		case R.id.tv_birthday:/* 出生日期 */
			showBirthday();
			break;
		case R.id.tv_ismarray:/* 婚姻状况 */
			dialogMarr();
			break;
		case R.id.tv_level:
			dialogLevel();
			break;
		case R.id.tv_iscustomer:/* 是否客户池获取客户信息 */
			dialogIsCusPool();
			break;
		case R.id.tv_contacs:/* 通讯录 */
			// Opens the system contact picker; the chosen contact URI comes back in the result
			// data.
			Intent cIntent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
			startActivityForResult(cIntent, 300);
			break;
		case R.id.tv_source:
			// Opens the source list with flag "1" under request code 1001.
			intent.putExtra("flag", "1");
			intent.setClass(PerCustomerActivity.this, CutomerSourceActivity.class);
			startActivityForResult(intent, 1001);
			break;
		case R.id.tv_isvip:
			dialogVip();
			break;
		default:	
			break;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Branches on the result code, not the request code, so the city and source cases fire
		// only when the child screen returns 200 or 1001 as its result code, and any RESULT_OK
		// result carrying data is read as a contact pick.
		switch (resultCode) {
		case Activity.RESULT_OK:
			if (data != null) {
				/*
				 * 通讯录的数据值
				 */
				ContentResolver reContentResolverol = getContentResolver();
				Uri contactData = data.getData();
	            // Reads the first row of the picked contact for its display name and _ID; the _ID
	            // then filters phone rows by CONTACT_ID.
	            Cursor cursor = managedQuery(contactData, null, null, null, null);
	            cursor.moveToFirst();
	            username = cursor.getString(cursor.getColumnIndex(Phone.DISPLAY_NAME));
	            String contactId=cursor.getString(cursor.getColumnIndex(Phone._ID));
	            Cursor phone = reContentResolverol.query(Phone.CONTENT_URI,
	                       null, Phone.CONTACT_ID + " = " + contactId, null, null);
	            // Every phone row overwrites usernumber and the two fields, so the last number
	            // listed wins; spaces are stripped, e.g. "12 34 56" becomes "123456".
	            while (phone.moveToNext()) {
	            	usernumber = phone.getString(phone.getColumnIndex(Phone.NUMBER)).replace(" ", "");
	            	et_name.setText(username);
	    			et_mobile.setText(usernumber);
	            }	
			}
			break;
		case 200:/* 省份 */
			// Reads the extras without a null check on data, unlike the contact and source
			// branches.
			cityName = data.getExtras().getString("cityname");
			cityCode = data.getExtras().getString("citycode");
			proviceCode = data.getExtras().getString("proviceCode");
			
			// Joins the two codes with "#", e.g. province "P1" and city "C2" give "P1#C2", which
			// LoadData sends as address_code.
			addressCode = proviceCode +"#" + cityCode;
			tv_city.setText(cityName);
			break;
		case 1001:/* 客户来源 */
			// A null result leaves the previous source name and id unchanged.
			if(data!=null){
				sourceName = data.getExtras().getString("sourceName");
				sourceId = data.getExtras().getString("sourceId");
				tv_source.setText(sourceName);
			}
			break;
		default:
			break;
		}
	}
	

	private boolean checkParam(){
		// Holds the mobile number despite its name; the name is checked first, and trim makes
		// whitespace-only input count as empty.
		String mName = et_mobile.getText().toString().trim();
		if (TextUtils.isEmpty(et_name.getText().toString().trim())) {
			toast("请输入客户姓名");
			return false;
		}
		if (TextUtils.isEmpty(mName)) {
			toast("请输入手机号");
			return false;
		}
		return true;
	}
	
	
	/*
	 * 选择出生日期
	 */
	private void showBirthday() {
		// Supplies today's date when the birthday label holds no earlier pick.
		Calendar c = Calendar.getInstance(); 
		int curYear = 0, curMonth = 0, curDay = 0;
		
		String brithday =  tv_brithday.getText().toString().trim();
		// A label longer than four characters is taken to be the picker's own yyyy-MM-dd output,
		// e.g. "1990-05-17" splits into 1990, 5 and 17.
		if (brithday.length() > 4) {
			curYear = Integer.parseInt(brithday.split("-")[0]);
			curMonth = Integer.parseInt(brithday.split("-")[1]);
			curDay = Integer.parseInt(brithday.split("-")[2]);
		}
		
		
		DatePickerDialog dateDialog = new DatePickerDialog(this, 
		new DatePickerDialog.OnDateSetListener() {
			public void onDateSet(DatePicker view, int year,
				int monthOfYear, int dayOfMonth) {
				birthdayData.set(Calendar.YEAR, year);
				birthdayData.set(Calendar.MONTH, monthOfYear);
				birthdayData.set(Calendar.DAY_OF_MONTH, dayOfMonth);
				// Locale.US keeps the digits in ASCII so the text splits and parses the same way
				// on the next open.
				SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
				String birthdayStr = format.format(birthdayData.getTime());
				// mBirthday keeps the value from DateUtil.DateToLong, while LoadData sends the
				// label text instead.
				mBirthday = DateUtil.DateToLong(birthdayStr, "yyyy-MM-dd");
				tv_brithday.setText(birthdayStr);
				}
			}, 
			curYear == 0 ? c.get(Calendar.YEAR) : curYear, curMonth == 0 ? c.get(Calendar.MONTH) :
			curMonth - 1, curDay == 0 ? c.get(Calendar.DAY_OF_MONTH) : curDay);
			dateDialog.show();
	}

	/*
	 * 选择性别
	 */
	private void dialogSex() {
		View dialogView = View.inflate(PerCustomerActivity.this, R.layout.dialog_select_sex, null);
		final TextView tv_man = (TextView) dialogView.findViewById(R.id.tv_man);
		final TextView tv_women = (TextView) dialogView.findViewById(R.id.tv_women);

		final Dialog dialog = new Dialog(PerCustomerActivity.this, R.style.friend_dialog);
		dialog.setContentView(dialogView);
		dialog.show();
		tv_man.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// The first button stores sex code "1" and the second "2"; the label copies the
				// button's layout text.
				mSex = "1";
				tv_sex.setText(tv_man.getText().toString().trim());
				dialog.cancel();
			}
		});
		tv_women.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mSex = "2";
				tv_sex.setText(tv_women.getText().toString().trim());
				dialog.cancel();
			}
		});
	}
	
	
	private void dialogVip() {
		// Reuses the two-button sex layout with the labels changed to yes and no: yes stores
		// vipType "1", no stores "0".
		View dialogView = View.inflate(PerCustomerActivity.this, R.layout.dialog_select_sex, null);
		final TextView tv_man = (TextView) dialogView.findViewById(R.id.tv_man);
		final TextView tv_women = (TextView) dialogView.findViewById(R.id.tv_women);
		tv_man.setText("是");
		tv_women.setText("否");
		final Dialog dialog = new Dialog(PerCustomerActivity.this, R.style.friend_dialog);
		dialog.setContentView(dialogView);
		dialog.show();
		tv_man.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				vipType = "1";
				tv_isvip.setText(tv_man.getText().toString().trim());
				dialog.cancel();
			}
		});
		tv_women.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				vipType = "0";
				tv_isvip.setText(tv_women.getText().toString().trim());
				dialog.cancel();
			}
		});
	}
	
	/*
	 * 选择婚姻状况
	 */
	private void dialogMarr() {
		// Reuses the six-slot layout, labels four slots and hides the last two, so marital codes
		// "1" to "4" follow slot order.
		View dialogView = View.inflate(PerCustomerActivity.this, R.layout.dialog_select_edu, null);
		final TextView tv_01 = (TextView) dialogView.findViewById(R.id.tv_01);
		final TextView tv_02 = (TextView) dialogView.findViewById(R.id.tv_02);
		final TextView tv_03 = (TextView) dialogView.findViewById(R.id.tv_03);
		final TextView tv_04 = (TextView) dialogView.findViewById(R.id.tv_04);
		final TextView tv_05 = (TextView) dialogView.findViewById(R.id.tv_05);
		final TextView tv_06 = (TextView) dialogView.findViewById(R.id.tv_06);
		tv_01.setText("未婚");
		tv_02.setText("已婚未孕");
		tv_03.setText("已婚已育");
		tv_04.setText("离异");
		tv_05.setVisibility(View.GONE);
		tv_06.setVisibility(View.GONE);
		
		final Dialog dialog = new Dialog(PerCustomerActivity.this, R.style.friend_dialog);
		dialog.setContentView(dialogView);
		dialog.show();
		tv_01.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mMarryID = "1";
				tv_ismarry.setText(tv_01.getText().toString().trim());
				dialog.cancel();
			}
		});
		tv_02.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mMarryID = "2";
				tv_ismarry.setText(tv_02.getText().toString().trim());
				dialog.cancel();
			}
		});
		
		tv_03.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mMarryID = "3";
				tv_ismarry.setText(tv_03.getText().toString().trim());
				dialog.cancel();
			}
		});

		tv_04.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mMarryID = "4";
				tv_ismarry.setText(tv_04.getText().toString().trim());
				dialog.cancel();
			}
		});
}
	
	/*
	 * 选择等级
	 */
	private void dialogLevel(){
		// Same six-slot layout with five letters shown; each slot stores levelId equal to its own
		// letter.
		View dialogView = View.inflate(PerCustomerActivity.this, R.layout.dialog_select_edu, null);
		final TextView tv_01 = (TextView) dialogView.findViewById(R.id.tv_01);
		final TextView tv_02 = (TextView) dialogView.findViewById(R.id.tv_02);
		final TextView tv_03 = (TextView) dialogView.findViewById(R.id.tv_03);
		final TextView tv_04 = (TextView) dialogView.findViewById(R.id.tv_04);
		final TextView tv_05 = (TextView) dialogView.findViewById(R.id.tv_05);
		final TextView tv_06 = (TextView) dialogView.findViewById(R.id.tv_06);
		tv_01.setText("A");
		tv_02.setText("B");
		tv_03.setText("C");
		tv_04.setText("D");
		tv_05.setText("E");
		tv_06.setVisibility(View.GONE);

		final Dialog dialog = new Dialog(PerCustomerActivity.this, R.style.friend_dialog);
		dialog.setContentView(dialogView);
		dialog.show();
		tv_01.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				levelId = "A";
				tv_level.setText(tv_01.getText().toString().trim());
				dialog.cancel();
			}
		});
		tv_02.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				levelId = "B";
				tv_level.setText(tv_02.getText().toString().trim());
				dialog.cancel();
			}
		});
		
		tv_03.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				levelId = "C";
				tv_level.setText(tv_03.getText().toString().trim());
				dialog.cancel();
			}
		});

		tv_04.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				levelId = "D";
				tv_level.setText(tv_04.getText().toString().trim());
				dialog.cancel();
			}
		});
		
		tv_05.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				levelId = "E";
				tv_level.setText(tv_05.getText().toString().trim());
				dialog.cancel();
			}
		});
	}
	
	/*
	 * 是否获取客户信息
	 */
	private void dialogIsCusPool() {
		// Yes stores isCusPool "2" and no stores "1", the same mapping initView applies to the
		// incoming flag.
		View dialogView = View.inflate(PerCustomerActivity.this, R.layout.dialog_select_sex, null);
		final TextView tv_man = (TextView) dialogView.findViewById(R.id.tv_man);
		final TextView tv_women = (TextView) dialogView.findViewById(R.id.tv_women);
		tv_man.setText("是");
		tv_women.setText("否");
		final Dialog dialog = new Dialog(PerCustomerActivity.this, R.style.friend_dialog);
		dialog.setContentView(dialogView);
		dialog.show();

		tv_man.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				isCusPool = "2";
				tv_iscus.setText(tv_man.getText().toString().trim());
				dialog.cancel();
			}
		});
		tv_women.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				isCusPool = "1";
				tv_iscus.setText(tv_women.getText().toString().trim());
				dialog.cancel();
			}
		});
	}
	
	/*
	 * 提交数据
	 */
	private void LoadData() {

		String etName = et_name.getText().toString().trim();
		String etMobile = et_mobile.getText().toString().trim();
		String etMobile1 = et_mobile_01.getText().toString().trim();
		String etCompName = et_com_name.getText().toString().trim();
		String etPosition = et_postion.getText().toString().trim();
		String etTel = et_tel_num.getText().toString().trim();
		String etAdress = et_address.getText().toString().trim();
		String etBrithday = tv_brithday.getText().toString().trim();
		String etQQ = et_qqnum.getText().toString().trim();
		String etWeChat = et_weichat.getText().toString().trim();
		String etEmail = et_mail.getText().toString().trim();
		String etFamilyTel = et_home_tel.getText().toString().trim();
		String etFamilyAdress = et_home_address.getText().toString().trim();
		String etRate = et_pinc.getText().toString().trim();
		String etComment = et_comment.getText().toString().trim();
		
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		// User and company ids come from stored preferences; values never picked in a dialog, such
		// as sex, marital status or source, go out as empty strings.
		params.put("user_id", SharedPrefUtil.getUserID());
		params.put("company_id", SharedPrefUtil.getCompID());
		params.put("username", etName);
		params.put("level", levelId);
		params.put("sex", mSex);
		params.put("mobile", etMobile);
		params.put("mobile1", etMobile1);
		params.put("address_code",addressCode);
		params.put("company_name", etCompName);
		params.put("position", etPosition);
		params.put("landline_num", etTel);
		params.put("company_address", etAdress);
		// Sends the displayed yyyy-MM-dd text, or an empty string if no date was picked.
		params.put("brithday", etBrithday);
		params.put("marital_status", mMarryID);
		params.put("qq", etQQ);
		params.put("weixin", etWeChat);
		params.put("email", etEmail);
		params.put("family_mobile",etFamilyTel);
		params.put("family_address", etFamilyAdress);
		params.put("contact_rate", etRate);
		params.put("source",  sourceId);
		// Status is always sent as "1".
		params.put("status", "1");
		params.put("remark", etComment);
		params.put("is_vip",vipType);
		
		// Blocks the form while the request runs; both callbacks dismiss it before parsing, so it
		// closes even when the body cannot be read.
		final ProgressDialog dlg = ProgressDialog.show(PerCustomerActivity.this, "", "请稍等");
		client.post("https://app.crm-service.example/apis/crm/customer/add-personal-customer", params, new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					dlg.dismiss();
					try {
						JSONObject json = new JSONObject(new String(responseBody));
						// JsonUtil.isSuccess decides between closing the screen and showing the
						// server's error message, so the form stays open with its input for
						// another try.
						if (JsonUtil.isSuccess(json)) {
							ActivityUtil.finish(PerCustomerActivity.this);
						} else {
							JsonUtil.toastWrongMsg(PerCustomerActivity.this, json);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				dlg.dismiss();
				try {
					// Expects a JSON body with a "message" key; any parse error is only printed
					// and no toast is shown.
					JSONObject json = new JSONObject(new String(responseBody));
					String respMsg = json.getString("message");
					toast(respMsg);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	
}

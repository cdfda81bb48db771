/*
 * Builds a form for creating a new sales lead and posts it to the CRM server's add-leads endpoint.
 * Text fields are typed directly. The sex and "put into lead pool" choices come from small
 * dialogs. Source and city come from picker activities, and a name and number can come from a
 * picked phone contact. Those picks return through onActivityResult, keyed by the request codes
 * 200, 201 and 300 that onClick starts them with. submit validates the form, sends every field
 * with the stored user and company ids, and on a successful reply returns RESULT_OK and closes.
 */
package com.elvidor.hfhp.activity.work.clue;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.elvidor.hfhp.R;
import com.elvidor.hfhp.activity.setting.shopping.MyAddrSelectProvinceActivity;
import com.elvidor.hfhp.application.BaseActivity;
import com.elvidor.hfhp.util.ActivityUtil;
import com.elvidor.hfhp.util.JsonUtil;
import com.elvidor.hfhp.util.MathUtil;
import com.elvidor.hfhp.util.SharedPrefUtil;
import com.elvidor.hfhp.util.StringUtil;

import org.apache.http.Header;
import org.json.JSONObject;

public class AddClueActivity extends BaseActivity implements View.OnClickListener{

	// 获取屏幕的宽度
	int screenWidth;
	/**
	 * Layout params of the first option in dialogSelect, kept here so its width can be set to
	 * screenWidth before being applied back.
	 */
	ViewGroup.LayoutParams para;
	/**
	 * Read from the "flag" extra; "0" or "1" presets joinCuepool, while any other value, or no
	 * extra, leaves joinCuepool empty so submit refuses until a choice is made.
	 */
	String flag = "";
	private TextView tv_submit,tv_title,tv_contacs,tv_source,tv_sex,tv_city;
	private LinearLayout ll_goback;
	private EditText et_name,et_phone,et_phone02,et_compName,et_pos,et_wechat,et_qq,et_email,et_desc,et_addr;
	/**
	 * Code sent as "sex": the first dialog option sets "2" and the second sets "1", so the default
	 * matches the second option.
	 */
	String sex = "1";
	String username,usernumber;
	String joinCuepool = ""; //0:放入 1：不放入
	/**
	 * Key returned by the city picker (request 201); it is sent even when empty, unlike source,
	 * which submit requires.
	 */
	String cityCode = "";
	/**
	 * Key returned by the source picker (request 200) and sent as "orign".
	 */
	String source = ""; 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_clue);
		//获取手机屏幕
		screenWidth = MathUtil.getPhonePX(this);
		flag = getIntent().getStringExtra("flag");
		initView();
		// initData runs after initView, but it only sets joinCuepool, so the order between them
		// does not matter.
		initData();
	}
	/**
	 * Maps the launch flag straight onto the pool choice, e.g. flag "1" gives joinCuepool "1".
	 */
	private void initData() {
		if("0".equals(flag)){
			joinCuepool = "0";
		}else if("1".equals(flag)){ 
			joinCuepool = "1";
		}
	}
	private void initView() {
		doTitle();
		tv_sex = (TextView) findViewById(R.id.tv_sex);
		tv_city = (TextView) findViewById(R.id.tv_city);
		tv_source = (TextView) findViewById(R.id.tv_source);
		tv_contacs = (TextView) findViewById(R.id.tv_contacs);
		et_name = (EditText) findViewById(R.id.et_name);
		et_phone = (EditText) findViewById(R.id.et_phone);
		et_phone02 = (EditText) findViewById(R.id.et_phone02);
		et_compName = (EditText) findViewById(R.id.et_compName);
		et_pos = (EditText) findViewById(R.id.et_pos);
		et_qq = (EditText) findViewById(R.id.et_qq);
		et_wechat = (EditText) findViewById(R.id.et_wechat);
		et_email = (EditText) findViewById(R.id.et_email);
		et_desc = (EditText) findViewById(R.id.et_desc);
		et_addr = (EditText) findViewById(R.id.et_addr);
		// Only the contacts button is wired to this activity's onClick here; the title-bar submit
		// text gets its own listener in doTitle.
		tv_contacs.setOnClickListener(this);
	}
	private void doTitle() {
		tv_title = (TextView) findViewById(R.id.titlebar_title);
		tv_title.setText("新建线索");
		ll_goback = (LinearLayout) findViewById(R.id.titlebar_left_ll);
		ll_goback.setVisibility(View.VISIBLE);
		tv_submit = (TextView) findViewById(R.id.titlebar_right_Txt);
		tv_submit.setVisibility(View.VISIBLE);
		findViewById(R.id.titlebar_right_Txt).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submit();				
			}
		});
	}
	/**
	 * Same codes as dialogSelect(1): the first entry sets sex "2", the second sets "1", and the
	 * label shown is the tapped entry's own text.
	 */
	private void dialogSex() {
		View view = View.inflate(this, R.layout.dialog_select_sex, null);
		final TextView tv_man = (TextView) view.findViewById(R.id.tv_man);
		final TextView tv_women = (TextView) view.findViewById(R.id.tv_women);
		// 对话框
		final Dialog dialog = new Dialog(this, R.style.friend_dialog);
		dialog.setContentView(view);
		dialog.show();
		tv_man.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sex = "2";
				tv_sex.setText(tv_man.getText().toString().trim());
				dialog.cancel();
			}
		});
		tv_women.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sex = "1";
				tv_sex.setText(tv_women.getText().toString().trim());
				dialog.cancel();
			}
		});
		
	}
	/**
	 * Reuses the sex dialog layout with the two entries relabelled yes/no; yes sets joinCuepool
	 * "0" and no sets "1". No label is updated, so the choice is not shown on screen.
	 */
	private void dialogJoinCuePool() {
		View view = View.inflate(this, R.layout.dialog_select_sex, null);
		final TextView tv_yes = (TextView) view.findViewById(R.id.tv_man);//是
		final TextView tv_no = (TextView) view.findViewById(R.id.tv_women);//否
		// 对话框
		final Dialog dialog = new Dialog(this, R.style.friend_dialog);
		dialog.setContentView(view);
		dialog.show();
		tv_yes.setText("是");
		tv_no.setText("否");
		tv_yes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				joinCuepool = "0";
				dialog.cancel();
			}
		});
		tv_no.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				joinCuepool = "1";
				dialog.cancel();
			}
		});
	}
	/**
	 * Confirms leaving without saving: the left button only closes the dialog, and the right one
	 * finishes the activity.
	 */
	private void dialog() {
		View view = View.inflate(this, R.layout.dialog_del, null);
		TextView tv_dialog_title = (TextView) view.findViewById(R.id.tv_title);
		Button btn_left = (Button) view.findViewById(R.id.tv_left);
		Button btn_right = (Button) view.findViewById(R.id.tv_right);
		tv_dialog_title.setText("确定退出编辑吗");
		// 对话框
		final Dialog dialog = new Dialog(this, R.style.friend_dialog);
		dialog.setContentView(view);
		dialog.show();
		btn_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		btn_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				dialog.cancel();
			}
		});
	}
	/**
	 * Checks run in a fixed order and stop at the first failure with a toast: name, mobile,
	 * source, pool choice, then the mobile format, then the email format.
	 */
	private void submit() {
		String userName = et_name.getText().toString().trim();
		String userMobile = et_phone.getText().toString().trim();
		String userMobile02 = et_phone02.getText().toString().trim();
		if (TextUtils.isEmpty(userName)) {
			toast("请填写姓名");
			return;
		}
		if (TextUtils.isEmpty(userMobile)) {
			toast("请填写手机号");
			return;
		}
		if (TextUtils.isEmpty(source)) {
			toast("请选择来源");
			return;
		}
		if (TextUtils.isEmpty(joinCuepool)) {
			toast("请选择是否放入线索池");
			return;
		}
		// The format check comes after the emptiness check, so an empty number gets the "fill in"
		// message rather than the "invalid" one.
		if (!StringUtil.isPhone(userMobile)) {
			toast("请输入正确的手机号");
			return;
		}
		// Email is optional; it is checked only when something was typed.
		if (!TextUtils.isEmpty(et_email.getText().toString().trim())&&
			!StringUtil.isEmail(et_email.getText().toString().trim())) {
			toast("请输入正确的邮箱");
			return;
		}
		
		AsyncHttpClient client = new AsyncHttpClient();
		// Timeout of 5 * 1000 = 5000 milliseconds.
		client.setTimeout(5*1000);
		RequestParams params = new RequestParams();
		params.put("user_id", SharedPrefUtil.getUserID());
		params.put("company_id", SharedPrefUtil.getCompID());
		params.put("contacts_name", userName);
		params.put("mobile", et_phone.getText().toString().trim());
		params.put("mobile2", et_phone02.getText().toString().trim());
		params.put("sex", sex);
		params.put("name", et_compName.getText().toString().trim());
		params.put("position", et_pos.getText().toString().trim());
		params.put("qq", et_qq.getText().toString().trim());
		params.put("email", et_email.getText().toString().trim());
		params.put("weixin", et_wechat.getText().toString().trim());
		params.put("city_code", cityCode);
		params.put("address", et_addr.getText().toString().trim());
		params.put("orign", source);
		// The pool choice goes out as "is_owned", using the "0"/"1" codes set by initData or the
		// dialogs.
		params.put("is_owned", joinCuepool);
		params.put("description", et_desc.getText().toString().trim());
		
		// The blocking progress dialog is dismissed first thing in both callbacks.
		final ProgressDialog dlg = ProgressDialog.show(AddClueActivity.this, "", "请稍等");
		client.post("http://app.crm-service.example/apis/crm/leads/add-leads", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				dlg.dismiss();
				try {
					// The reply body is parsed as JSON; toastWrongMsg runs before the success
					// check, and only a success reply sets RESULT_OK and closes. A body that is
					// not JSON is caught and only logged, so the form stays open.
					JSONObject jo = new JSONObject(new String(arg2));
					JsonUtil.toastWrongMsg(AddClueActivity.this, jo);
					if (JsonUtil.isSuccess(jo)) {
						setResult(RESULT_OK);
						ActivityUtil.finish(AddClueActivity.this);						
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
				dlg.dismiss();
				try {
					// The error body is parsed the same way; a null or non-JSON body throws inside
					// the try and is only logged.
					JSONObject jo = new JSONObject(new String(arg2));
					JsonUtil.toastWrongMsg(AddClueActivity.this, jo);
					if (JsonUtil.isSuccess(jo)) {
						setResult(RESULT_OK);
						ActivityUtil.finish(AddClueActivity.this);						
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Shown on every failure, after any server message.
				toast("请检查网络");
			}
		});
	}

	/**
	 * Shared bottom chooser: type 1 offers male/female and updates sex and tv_sex; any other type
	 * offers yes/no and sets joinCuepool to "0" or "1".
	 */
	private void dialogSelect(final int type) {
		// 对话框
		View view = View.inflate(this, R.layout.dialog_select_bottom, null);
		final TextView tv_01 = (TextView) view.findViewById(R.id.tv_01);
		final TextView tv_02 = (TextView) view.findViewById(R.id.tv_02);
		TextView tv_03 = (TextView) view.findViewById(R.id.tv_03);
		TextView tv_04 = (TextView) view.findViewById(R.id.tv_04);
		TextView tv_05 = (TextView) view.findViewById(R.id.tv_05);
		TextView tv_06 = (TextView) view.findViewById(R.id.tv_06);
		View select_gender_v = view.findViewById(R.id.select_Gender_V);
		if(1==type){
			tv_01.setText("男");
			tv_02.setText("女");
		}else {
			tv_01.setText("是");
			tv_02.setText("否");
		}
		
		//让第一项占满屏幕宽度
		para = tv_01.getLayoutParams();
		// Stretches the first option to the full screen width measured in onCreate.
		para.width = screenWidth;
		tv_01.setLayoutParams(para);
		
		// Only the first two of the layout's six entries are used.
		tv_03.setVisibility(View.GONE);
		tv_04.setVisibility(View.GONE);
		tv_05.setVisibility(View.GONE);
		tv_06.setVisibility(View.GONE);
		final Dialog dialog = new Dialog(this, R.style.friend_dialog);
		dialog.setContentView(view);
		dialog.show();
		tv_01.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(1==type){
					sex = "2";
					tv_sex.setText(tv_01.getText().toString().trim());
				}else{
					joinCuepool = "0";
				}
				dialog.cancel();
			}
		});
		tv_02.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(1==type){
					sex = "1";
					tv_sex.setText(tv_02.getText().toString().trim());
				}else{
					joinCuepool = "1";
				}
				dialog.cancel();
			}
		});
		// Tapping this view closes the chooser without changing any value.
		select_gender_v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request codes match onClick: 200 is the source picker, 201 the city picker and 300 the
		// contact picker; a null Intent (e.g. the picker was backed out of) leaves everything
		// unchanged.
		switch (requestCode) {
		case 200:
			if (data != null) {
				// The picker returns a "key" that is stored for submission and a "val" that is
				// only displayed.
				source = data.getExtras().getString("key");
				tv_source.setText(data.getExtras().getString("val"));
			}
			break;
		case 201:
			if (data != null) {
				cityCode = data.getExtras().getString("key");
				tv_city.setText(data.getExtras().getString("val"));
			}
			break;
		case 300:
			if (data == null) return;
			//获得联系人的姓名
			ContentResolver resolver = getContentResolver();
			//获得游标对象
			Cursor cursor = managedQuery(data.getData(), null, null, null,null);
			cursor.moveToFirst();
			username = cursor.getString(cursor.getColumnIndex("display_name"));
			String contactId = cursor.getString(cursor.getColumnIndex("_id"));
			//获得电话号码
			Cursor num = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, "contact_id = ?", new String[]{contactId}, null);
			// Each phone row overwrites usernumber, so the last number wins. Spaces are removed,
			// e.g. "138 0000 0000" becomes "13800000000". The name and phone fields are set only
			// inside the loop, so a contact with no number fills in nothing.
			while (num.moveToNext()) {
				usernumber = num.getString(num.getColumnIndex("data1"));
				if (usernumber.contains(" ")) {
					usernumber = usernumber.replace(" ", "");
				}
				et_name.setText(username);
				et_phone.setText(usernumber);
			}
			break;
		default:
			break;
		}
	}


	@Override
	public void onClick(View v) {
		// Dispatches by view id; the request codes passed to startActivityForResult must match the
		// cases in onActivityResult.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.titlebar_left_ll:
			dialog();
			break;
		case R.id.ll_sex:
			dialogSelect(1);
			break;
		case R.id.ll_city:
			intent.setClass(AddClueActivity.this, MyAddrSelectProvinceActivity.class);
			startActivityForResult(intent, 201);	
			break;
		case R.id.ll_source:
			intent.setClass(AddClueActivity.this, SelectClueSourceActivity.class);
			startActivityForResult(intent, 200);
			break;
		case R.id.tv_contacs:
			// ACTION_PICK on the contacts list returns the picked contact's URI in the result
			// Intent's data.
			Intent intents = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
			startActivityForResult(intents, 300);
			break;
		default:
			break;
		}
	}
	@Override
	public void onBackPressed() {
		// Back goes through the same confirmation as the title-bar back button instead of closing
		// at once.
		dialog();
	}

}

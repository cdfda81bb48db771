/*
 * Edits an existing sales lead (线索). onCreate reads the lead id, builds the form, then load()
 * fetches the lead and setData() fills the fields. Gender, source, city and a contact picked from
 * the phone book come back through dialogs or onActivityResult and are kept in the string fields.
 * submit() checks the form and sends every field to the edit endpoint. The title-bar back area and
 * the system back key both go through a confirm-exit dialog.
 */
package com.elvidor.hfhp.activity.work.clue;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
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

public class UpdataClueActivity extends BaseActivity implements OnClickListener {
	private TextView tv_title, tv_submit, tv_contacs, tv_sex, tv_city, tv_source;
	private LinearLayout ll_goback;
	private EditText et_name, et_phone, et_phone02, et_compName, et_pos, et_qq, et_wechat, et_email, et_desc, et_addr, et_frequency;
	String clueID = "";//线索id
	String sex = "1";//性别 默认女
	String joinCuepool = "";//是否加入线索池
	String cityCode = "";//城市的Code
	String source = "";//线索来源
	String username, usernumber;//手机通讯录取值
	/**
	 * Set once in onCreate from MathUtil.getPhonePX and used only by dialogSelect as the width of
	 * the first option.
	 */
	int screenWidth;
	/**
	 * Shared field that dialogSelect overwrites each time it opens.
	 */
	ViewGroup.LayoutParams para;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_clue);
		// The same id is sent as leads_id when loading and as id when submitting. getStringExtra
		// returns null when the extra is absent.
		clueID = getIntent().getStringExtra("clueID");
		screenWidth = MathUtil.getPhonePX(this);
		initView();
		// Must run after initView, because setData writes into views that initView looks up.
		load();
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
		et_frequency = (EditText) findViewById(R.id.et_frequency);

		// The frequency row is hidden unless this line shows it; its value is loaded into
		// et_frequency and submitted as frequency.
		findViewById(R.id.ll_frequency).setVisibility(View.VISIBLE);//显示频次

		// Only the contacts view is registered on this listener here; onClick also has branches
		// for the source, sex, city and back-area ids.
		tv_contacs.setOnClickListener(this);
	}

	private void doTitle() {
		tv_title = (TextView) findViewById(R.id.titlebar_title);
		tv_title.setText("编辑线索");
		ll_goback = (LinearLayout) findViewById(R.id.titlebar_left_ll);
		ll_goback.setVisibility(View.VISIBLE);
		tv_submit = (TextView) findViewById(R.id.titlebar_right_Txt);
		tv_submit.setVisibility(View.VISIBLE);
		// The right-hand title text acts as the save button.
		findViewById(R.id.titlebar_right_Txt).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				submit();
			}
		});
	}

	/**
	 * 加载数据 加载的数据用来显示到EditText
	 */
	private void load() {
		AsyncHttpClient client = new AsyncHttpClient();
		// The 5000 ms timeout ends in onFailure, which shows the network toast.
		client.setTimeout(5000);
		RequestParams params = new RequestParams();
		params.put("user_id", SharedPrefUtil.getUserID());
		params.put("company_id", SharedPrefUtil.getCompID());
		params.put("leads_id", clueID);
		// Both callbacks dismiss this dialog before doing anything else, so it never stays on
		// screen after the request ends.
		final ProgressDialog dlg = ProgressDialog.show(UpdataClueActivity.this, "", "请稍等");
		client.get("http://api.example/apis/crm/leads/get-leads-detail", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int i, Header[] headers, byte[] bytes) {
				dlg.dismiss();
				try {
					JSONObject json = new JSONObject(new String(bytes));
					// On a failed status the form stays empty and the server message is shown
					// instead.
					if(JsonUtil.isSuccess(json)){
						setData(json);
					}else{
						JsonUtil.toastWrongMsg(UpdataClueActivity.this, json);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
				dlg.dismiss();
				toast("请检查网络");
			}
		});
	}

	/**
	 * 设置数据
	 */
	private void setData(JSONObject json) throws Exception {
		// The lead arrives as a string under "result" and is parsed a second time. Every getString
		// below throws if its key is absent.
		JSONObject result = new JSONObject(json.getString("result"));
		if (!TextUtils.isEmpty(result.getString("contacts_name"))) {
			et_name.setText(result.getString("contacts_name"));
		}
		// Codes: "1" shows 女 and "2" shows 男. Any other non-empty code is still stored in sex, but
		// the label is left unchanged.
		if (!TextUtils.isEmpty(result.getString("sex"))) {
			sex = result.getString("sex");
			if ("1".equals(result.getString("sex"))) {
				tv_sex.setText("女");
			} else if ("2".equals(result.getString("sex"))) {
				tv_sex.setText("男");
			}
		}
		if (!TextUtils.isEmpty(result.getString("mobile"))) {
			et_phone.setText(result.getString("mobile"));
		}
		if (!TextUtils.isEmpty(result.getString("mobile2"))) {
			et_phone02.setText(result.getString("mobile2"));
		}
		if (!TextUtils.isEmpty(result.getString("frequency"))) {
			et_frequency.setText(result.getString("frequency"));
		}
		if (!TextUtils.isEmpty(result.getString("name"))) {
			et_compName.setText(result.getString("name"));
		}
		if (!TextUtils.isEmpty(result.getString("position"))) {
			et_pos.setText(result.getString("position"));
		}
		if (!TextUtils.isEmpty(result.getString("city"))) {
			tv_city.setText(result.getString("city"));
		}
		if (!TextUtils.isEmpty(result.getString("city_code"))) {
			cityCode = result.getString("city_code");
		}
		if (!TextUtils.isEmpty(result.getString("address"))) {
			et_addr.setText(result.getString("address"));
		}
		if (!TextUtils.isEmpty(result.getString("qq"))) {
			et_qq.setText(result.getString("qq"));
		}
		if (!TextUtils.isEmpty(result.getString("weixin"))) {
			et_wechat.setText(result.getString("weixin"));
		}
		if (!TextUtils.isEmpty(result.getString("email"))) {
			et_email.setText(result.getString("email"));
		}
		// The source id is copied only when the display name "orign" is non-empty. A lead with no
		// source name therefore keeps source empty, and submit blocks until one is chosen.
		if (!TextUtils.isEmpty(result.getString("orign"))) {
			source = result.getString("orign_id");
			tv_source.setText(result.getString("orign"));
		}
		if (!TextUtils.isEmpty(result.getString("description"))) {
			et_desc.setText(result.getString("description"));
		}
	}

	private void dialogSex() {
		View view = View.inflate(this, R.layout.dialog_select_sex, null);
		final TextView tv_man = (TextView) view.findViewById(R.id.tv_man);
		final TextView tv_women = (TextView) view.findViewById(R.id.tv_women);
		final Dialog dialog = new Dialog(this, R.style.friend_dialog);
		dialog.setContentView(view);
		dialog.show();
		tv_man.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Uses the same codes as setData: "2" means male and "1" means female.
				sex = "2";
				tv_sex.setText(tv_man.getText().toString().trim());
				dialog.cancel();
			}
		});
		tv_women.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				sex = "1";
				tv_sex.setText(tv_women.getText().toString().trim());
				dialog.cancel();
			}
		});
	}

	private void dialogJoinCuePool() {
		View view = View.inflate(this, R.layout.dialog_select_sex, null);
		final TextView tv_yes = (TextView) view.findViewById(R.id.tv_man);
		final TextView tv_no = (TextView) view.findViewById(R.id.tv_women);
		final Dialog dialog = new Dialog(this, R.style.friend_dialog);
		dialog.setContentView(view);
		dialog.show();
		tv_yes.setText("是");
		tv_no.setText("否");
		tv_yes.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// "是" (yes) stores "0" and "否" (no) stores "1", the same mapping dialogSelect uses
				// for types other than 1.
				joinCuepool = "0";
				dialog.cancel();
			}
		});
		tv_no.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				joinCuepool = "1";
				dialog.cancel();
			}
		});
	}

	/**
	 * Confirm-exit dialog. The left button only closes it, and the right button finishes the
	 * activity.
	 */
	private void dialog() {
		View view = View.inflate(this, R.layout.dialog_del, null);
		final TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
		final Button tv_left = (Button) view.findViewById(R.id.tv_left);
		final Button tv_right = (Button) view.findViewById(R.id.tv_right);
		tv_title.setText("确定退出编辑吗");
		final Dialog dialog = new Dialog(this, R.style.friend_dialog);
		dialog.setContentView(view);
		dialog.show();
		tv_left.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		tv_right.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				dialog.cancel();
			}
		});
	}

	/**
	 * Checks run in order (name, mobile, source, mobile format, email) and stop at the first
	 * failure with one toast. Email is checked only when it is non-empty.
	 */
	private void submit() {
		String name = et_name.getText().toString().trim();
		String phone = et_phone.getText().toString().trim();
		String phone02 = et_phone02.getText().toString().trim();
		if (TextUtils.isEmpty(name)) {
			toast("请填写姓名");
			return;
		}
		if (TextUtils.isEmpty(phone)) {
			toast("请填写手机号");
			return;
		}
		// source is filled by setData or by request code 200 in onActivityResult, never by typing.
		if (TextUtils.isEmpty(source)) {
			toast("请选择来源");
			return;
		}
		if (!StringUtil.isPhone(phone)) {
			toast("请输入正确的手机号");
			return;
		}
		if (!TextUtils.isEmpty(et_email.getText().toString().trim())) {
			if (!StringUtil.isEmail(et_email.getText().toString().trim())) {
				toast("请输入正确的邮箱");
				return;
			}
		}
		AsyncHttpClient client = new AsyncHttpClient();
		client.setTimeout(5000);
		RequestParams params = new RequestParams();
		params.put("user_id", SharedPrefUtil.getUserID());
		// Sent under id, whereas load sends the same value under leads_id.
		params.put("id", clueID);
		params.put("company_id", SharedPrefUtil.getCompID());
		params.put("contacts_name", name);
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
		// The stored source id goes out under orign, the key whose display name setData reads on
		// load.
		params.put("orign", source);
		params.put("description", et_desc.getText().toString().trim());
		params.put("frequency", et_frequency.getText().toString().trim());
		final ProgressDialog dlg = ProgressDialog.show(UpdataClueActivity.this, "", "请稍等");
		client.get("http://api.example/apis/crm/leads/edit-leads", params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int i, Header[] headers, byte[] bytes) {
				dlg.dismiss();
				try {
					JSONObject json = new JSONObject(new String(bytes));
					// The response is passed to toastWrongMsg before the status is checked, so
					// this runs on success as well.
					JsonUtil.toastWrongMsg(UpdataClueActivity.this, json);
					if(JsonUtil.isSuccess(json)){
						// The launching activity receives RESULT_OK only when the edit succeeds.
						// On failure this screen stays open with its input kept.
						setResult(RESULT_OK);
						ActivityUtil.finish(UpdataClueActivity.this);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
				dlg.dismiss();
				toast("请检查网络");
			}
		});
	}

	/**
	 * @param type 1 男女  其他 是否
	 */
	private void dialogSelect(final int type) {
		View view = View.inflate(this, R.layout.dialog_select_bottom, null);
		final TextView tv_01 = (TextView) view.findViewById(R.id.tv_01);
		final TextView tv_02 = (TextView) view.findViewById(R.id.tv_02);
		final TextView tv_03 = (TextView) view.findViewById(R.id.tv_03);
		final TextView tv_04 = (TextView) view.findViewById(R.id.tv_04);
		final TextView tv_05 = (TextView) view.findViewById(R.id.tv_05);
		final TextView tv_06 = (TextView) view.findViewById(R.id.tv_06);
		View selectGenderV = view.findViewById(R.id.select_Gender_V);
		// Type 1 labels the two options 男/女. Any other type labels them 是/否 and, when clicked,
		// writes joinCuepool instead of sex.
		if (1 == type) {
			tv_01.setText("男");
			tv_02.setText("女");
		} else {
			tv_01.setText("是");
			tv_02.setText("否");
		}
		//设置宽度
		para = tv_01.getLayoutParams();
		// Only tv_01 is widened to screenWidth. tv_02 keeps its width from the layout.
		para.width = screenWidth;
		tv_01.setLayoutParams(para);
		// Only the first two of the six option views are used, so the other four are hidden.
		tv_03.setVisibility(View.GONE);
		tv_04.setVisibility(View.GONE);
		tv_05.setVisibility(View.GONE);
		tv_06.setVisibility(View.GONE);
		final Dialog dialog = new Dialog(this, R.style.friend_dialog);
		dialog.setContentView(view);
		dialog.show();
		tv_01.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (1 == type) {
					sex = "2";
					tv_sex.setText(tv_01.getText().toString().trim());
				} else {
					joinCuepool = "0";
				}
				dialog.cancel();
			}
		});
		tv_02.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (1 == type) {
					sex = "1";
					tv_sex.setText(tv_02.getText().toString().trim());
				} else {
					joinCuepool = "1";
				}
				dialog.cancel();
			}
		});
		// Tapping the select_Gender_V view closes the dialog without changing anything.
		selectGenderV.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result other than RESULT_OK, including a cancelled picker, returns before the
		// request code is checked.
		switch (resultCode) {
			case RESULT_OK:
				break;
			default:
				return;
		}
		switch (requestCode) {
			case 200://来源
				if (data != null) {
					// Both selector screens return the code under "key" and the display text under
					// "val". The code goes into the field and the text into the view.
					source = data.getExtras().getString("key");
					tv_source.setText(data.getExtras().getString("val"));
				}
				break;
			case 201://城市
				if (data != null) {
					cityCode = data.getExtras().getString("key");//拿到参数
					tv_city.setText(data.getExtras().getString("val"));
				}
				break;
			case 300://通讯录
				if (data != null) {
					Uri uri = data.getData();
					ContentResolver resolver = getContentResolver();
					// The cursor is moved to its first row without checking the result, then the
					// display name and contact _ID are read from it.
					Cursor cursor = managedQuery(uri, null, null, null, null);
					cursor.moveToFirst();
					username = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
					String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
					// Fetches every phone row whose CONTACT_ID matches the picked contact.
					Cursor phone = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + contactId, null, null);
					// Each row overwrites the name and mobile, so the last number wins. A contact
					// with no phone rows leaves both fields unchanged.
					while (phone.moveToNext()) {
						usernumber = phone.getString(phone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
						// Only spaces are removed, so "138 0013 8000" becomes "13800138000" before
						// submit's isPhone check sees it.
						usernumber = usernumber.replace(" ", "");
						et_name.setText(username);
						et_phone.setText(usernumber);
					}
				}
				break;
			default:
				break;
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
			case R.id.ll_source://来源
				intent.setClass(this, SelectClueSourceActivity.class);
				startActivityForResult(intent, 200);
				break;
			case R.id.ll_sex://性别
				dialogSelect(1);
				break;
			case R.id.ll_city://城市
				intent.setClass(this, MyAddrSelectProvinceActivity.class);
				startActivityForResult(intent, 201);
				break;
			case R.id.tv_contacs:
				// Opens the system contact picker. The chosen contact's URI comes back under
				// request code 300.
				startActivityForResult(new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI), 300);
				break;
			case R.id.titlebar_left_ll:
				dialog();
				break;
			default:
				break;
		}
	}

	@Override
	public void onBackPressed() {
		// Back goes through the same confirm-exit dialog as the title-bar back area instead of
		// closing at once.
		dialog();
	}

}

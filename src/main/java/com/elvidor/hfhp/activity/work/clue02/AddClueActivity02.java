/*
 * Shows a form for creating a new lead and posts it to the server. onCreate binds the views, and
 * initView fills list with ten source options built from the parallel key and val arrays. onClick
 * routes taps: the sex image toggles the sex code, the source option opens an in-page dialog, and
 * the city, address and contact pickers are started for result. Their results come back through
 * onActivityResult, keyed by request code, and fill cityCode, source and the text fields. submit
 * validates the input, sends it as form parameters and, when the server reports success, returns
 * RESULT_OK and finishes. Both the back key and the back case in onClick open a confirm dialog
 * before leaving.
 */
package com.elvidor.hfhp.activity.work.clue02;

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
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.elvidor.hfhp.R;
import com.elvidor.hfhp.activity.setting.CompAddressActivity;
import com.elvidor.hfhp.activity.setting.shopping.MyAddrSelectProvinceActivity;
import com.elvidor.hfhp.adapter.DialogSelectAdapter;
import com.elvidor.hfhp.application.BaseActivity;
import com.elvidor.hfhp.util.ActivityUtil;
import com.elvidor.hfhp.util.JsonUtil;
import com.elvidor.hfhp.util.MathUtil;
import com.elvidor.hfhp.util.SharedPrefUtil;
import com.elvidor.hfhp.util.StringUtil;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 说明：新建线索页面
 */
public class AddClueActivity02 extends BaseActivity implements View.OnClickListener {

	private LinearLayout ll_goback;
	private TextView tv_contacs, tv_submit, tv_title, tv_city, tv_source,
	        tv_sex;
	private EditText et_name, et_phone, et_phone02, et_compName, et_pos, et_qq,
	        et_wechat, et_email, et_desc, et_addr, et_net, et_frequency;
	private ImageView img_sex, img_addr;
	ViewGroup.LayoutParams para;
	int screenWidth;
	String username, usernumber;
	/**
	 * Sex code sent as sex; it starts at "2" and the img_sex tap toggles it between "2" and "1".
	 */
	String sex = "2";
	/**
	 * City key from the province picker (request 201); it stays empty until a city is chosen and
	 * is sent as is.
	 */
	String cityCode = "";
	/**
	 * Key of the chosen lead source, set by dialogSelect or request 200; it is empty until a
	 * source is picked.
	 */
	String source = "";

	/**
	 * Options shown by dialogSelect; initView fills it once.
	 */
	private ArrayList<JsonUtil.Item> list = new ArrayList<JsonUtil.Item>();
	/**
	 * Parallel to val: key[i] is the code sent for the label val[i], so both arrays must keep the
	 * same order.
	 */
	String[] key = { "1", "2", "3", "4", "5", "6", "7", "8", "9", "10" };
	String[] val = { "网络营销", "促销活动", "会议销售", "搜索引擎", "互联网广告", "平面媒体广告",
	        "电视媒体广告", "合作伙伴", "员工介绍", "其他" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_clue02);

		screenWidth = MathUtil.getPhonePX(this);
		initView();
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
		et_net = (EditText) findViewById(R.id.et_net);
		et_frequency = (EditText) findViewById(R.id.et_frequency);

		tv_contacs.setOnClickListener(this);
		img_addr = (ImageView) findViewById(R.id.img_addr);
		img_addr.setOnClickListener(this);
		img_sex = (ImageView) findViewById(R.id.img_sex);
		img_sex.setOnClickListener(this);

		// Pairs each key with the label at the same index, so index 0 gives key "1" with the first
		// label; val needs at least key.length entries or this loop throws.
		for (int i = 0; i < key.length; i++) {
			JsonUtil.Item item = new JsonUtil.Item();
			item.key = key[i];
			item.val = val[i];

			list.add(item);
		}
	}

	/** 标题栏 */
	private void doTitle() {
		tv_title = (TextView) findViewById(R.id.titlebar_title);
		tv_title.setText("新建线索");

		ll_goback = (LinearLayout) findViewById(R.id.titlebar_left_ll);
		ll_goback.setVisibility(View.VISIBLE);

		// The right title text is the submit button; onClick passes its id to submit().
		tv_submit = (TextView) findViewById(R.id.titlebar_right_Txt);
		tv_submit.setVisibility(View.VISIBLE);
		tv_submit.setOnClickListener(this);
	}

	// 返回对话框
	private void dialog() {
		// Confirm-exit dialog: the left button only closes it, while the right button finishes the
		// activity and drops the form input.
		View layout = View.inflate(this, R.layout.dialog_del, null);
		TextView tv_title = (TextView) layout.findViewById(R.id.tv_title);
		Button btn_left = (Button) layout.findViewById(R.id.tv_left);
		Button btn_right = (Button) layout.findViewById(R.id.tv_right);

		tv_title.setText("确定退出编辑吗");

		final Dialog dialog = new Dialog(this, R.style.friend_dialog);
		dialog.setContentView(layout);
		dialog.show();

		btn_left.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		btn_right.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
				dialog.cancel();
			}
		});
	}

	/** 新建线索 */
	private void submit() {

		// Checks run in order and stop at the first failure with a toast: name, mobile and company
		// name must be non-empty, then the mobile must pass StringUtil.isPhone.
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
		if (TextUtils.isEmpty(et_compName.getText().toString().trim())) {
			toast("请输入公司名称");
			return;
		}
		if (!StringUtil.isPhone(phone)) {
			toast("请输入正确的手机号");
			return;
		}

		// An empty email is allowed; a non-empty one must pass StringUtil.isEmail.
		if (!TextUtils.isEmpty(et_email.getText().toString().trim())
		        && !StringUtil.isEmail(et_email.getText().toString().trim())) {
			toast("请输入正确的邮箱");
			return;
		}

		AsyncHttpClient client = new AsyncHttpClient();
		// Requests that take longer than 5000 ms time out and end in onFailure.
		client.setTimeout(5000);
		RequestParams params = new RequestParams();
		// User and company ids come from stored preferences; the other values are trimmed form
		// fields, so blank optional fields are sent as empty strings.
		params.put("user_id", SharedPrefUtil.getUserID());
		params.put("company_id", SharedPrefUtil.getCompID());

		params.put("contacts_name", name);
		params.put("sex", sex);
		params.put("mobile", et_phone.getText().toString().trim());
		params.put("landline_num", et_phone02.getText().toString().trim());
		params.put("email", et_email.getText().toString().trim());
		params.put("qq", et_qq.getText().toString().trim());
		params.put("weixin", et_wechat.getText().toString().trim());
		params.put("name", et_compName.getText().toString().trim());
		params.put("position", et_pos.getText().toString().trim());
		params.put("city_code", cityCode);
		params.put("website", et_net.getText().toString().trim());
		params.put("address", et_addr.getText().toString().trim());
		params.put("frequency", et_frequency.getText().toString().trim());
		// The source key goes out under the server field name orign and is empty if no source was
		// picked.
		params.put("orign", source);
		params.put("description", et_desc.getText().toString().trim());

		// Modal progress dialog; both callbacks dismiss it before handling the response.
		final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
		client.post("http://app.example/apis/crm/leads/add-leads01", params,
		        new AsyncHttpResponseHandler() {
			        @Override
			        public void onSuccess(int statusCode, Header[] headers,
			                byte[] data) {
				        dlg.dismiss();
				        try {
					        // The body is parsed as JSON and passed to toastWrongMsg; only when
					        // isSuccess holds does the caller get RESULT_OK and the screen close.
					        // A parse error is only logged and leaves the form open.
					        JSONObject JObject = new JSONObject(new String(data));

					        JsonUtil.toastWrongMsg(AddClueActivity02.this,
					                JObject);
					        if (JsonUtil.isSuccess(JObject)) {
						        AddClueActivity02.this.setResult(RESULT_OK);
						        ActivityUtil.finish(AddClueActivity02.this);
					        }

				        } catch (Exception e) {
					        e.printStackTrace();
				        }
			        }

			        @Override
			        public void onFailure(int statusCode, Header[] headers,
			                byte[] data, Throwable error) {
				        dlg.dismiss();
				        try {
					        // Error bodies are handled the same way as in onSuccess, and the
					        // network hint toast follows the try block.
					        JSONObject JObject = new JSONObject(new String(data));
					        JsonUtil.toastWrongMsg(AddClueActivity02.this,
					                JObject);
					        if (JsonUtil.isSuccess(JObject)) {
						        AddClueActivity02.this.setResult(RESULT_OK);
						        ActivityUtil.finish(AddClueActivity02.this);
					        }

				        } catch (Exception e) {
					        e.printStackTrace();
				        }

				        toast("请检查网络");

			        }
		        });
	}

	/** 选择线索来源对话框 */
	private void dialogSelect() {
		View layout = View.inflate(this, R.layout.dialog_lv, null);
		ListView lv = (ListView) layout.findViewById(R.id.lv);

		final Dialog dialog = new Dialog(this, R.style.friend_dialog);
		dialog.setContentView(layout);
		dialog.show();

		ViewGroup.LayoutParams para = lv.getLayoutParams();
		// Height cap of nine rows at 45 dp each, 405 dp in all. With more than nine options the
		// list is fixed to this height and scrolls; the ten current options exceed it.
		int maxHeight = MathUtil.dip2px(this, 45.0F) * 9;

		if (list.size() > 9) {
			para.height = maxHeight;
			lv.setLayoutParams(para);
		}

		lv.setAdapter(new DialogSelectAdapter(list, this));
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
			        long id) {
				// Stores the code, not the label: picking position 0 sets source to "1" and shows
				// the first label.
				source = list.get(position).key;
				tv_source.setText(list.get(position).val);
				dialog.cancel();
			}

		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
	        Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled picker leaves the form unchanged.
		if (resultCode != RESULT_OK) {
			return;
		}
		String username = null;
		switch (requestCode) {
		// Request 200 carries a source as key and val extras.
		case 200:
			if (data != null) {
				source = data.getExtras().getString("key");
				tv_source.setText(data.getExtras().getString("val"));
			}
			break;
		// Request 201 comes from the province picker started in onClick; its key becomes cityCode
		// and its val becomes the shown city name.
		case 201:
			if (data != null) {
				cityCode = data.getExtras().getString("key");
				tv_city.setText(data.getExtras().getString("val"));
			}
			break;

		// Request 202 fills the address field from the addr extra that CompAddressActivity
		// returns.
		case 202:
			if (data != null) {
				String areaCode = data.getExtras().getString("addr");
				et_addr.setText(areaCode);
			}
			break;

		case 300:
			// 选择联系人
			if (null != data) {

				// Contact pick: reads the display name and id of the chosen contact, then queries
				// that contact's phone rows by id.
				ContentResolver reContentResolverol = getContentResolver();
				Uri contactData = data.getData();
				Cursor cursor = managedQuery(contactData, null, null, null,
				        null);
				cursor.moveToFirst();
				username = cursor.getString(cursor
				        .getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
				String contactId = cursor.getString(cursor
				        .getColumnIndex(ContactsContract.Contacts._ID));

				this.username = username;

				Cursor phone = reContentResolverol.query(
				        ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
				        null,
				        ContactsContract.CommonDataKinds.Phone.CONTACT_ID
				                + " = " + contactId, null, null);
				// Each phone row overwrites both fields, so for a contact with several numbers the
				// last row wins. Spaces are stripped, so "138 0000 0000" becomes "13800000000".
				while (phone.moveToNext()) {
					usernumber = phone
					        .getString(
					                phone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER))
					        .replace(" ", "");

					et_name.setText(username);
					et_phone.setText(usernumber);
				}
			}
			break;
		}
	}

	@Override
	public void onClick(View v) {
		// One intent is shared by the picker cases; request codes 201, 202 and 300 must match the
		// cases in onActivityResult.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.ll_city:
			intent.setClass(this, MyAddrSelectProvinceActivity.class);
			startActivityForResult(intent, 201);
			break;
		case R.id.ll_source:
			dialogSelect();
			break;
		case R.id.tv_contacs:
			Intent intent0 = new Intent(Intent.ACTION_PICK,
			        ContactsContract.Contacts.CONTENT_URI);
			startActivityForResult(intent0, 300);
			break;
		case R.id.img_addr:
			intent.setClass(this, CompAddressActivity.class);
			startActivityForResult(intent, 202);
			break;
		case R.id.img_sex:
			// Toggle: "2" becomes "1" with the check_women image, and any other value becomes "2"
			// with check_man.
			if ("2".equals(sex)) {
				sex = "1";
				img_sex.setImageResource(R.drawable.check_women);
			} else {
				sex = "2";
				img_sex.setImageResource(R.drawable.check_man);
			}
			break;
		case R.id.titlebar_left_ll:// 返回
			dialog();
			break;
		case R.id.titlebar_right_Txt:// 确定
			submit();
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// The back key asks for confirmation instead of closing at once.
		dialog();
	}

}

/*
 * Shows a read-only view of the company profile and lets an admin open the edit screen. onCreate
 * builds the views, then load() fetches the profile for the stored company id and setData() fills
 * the text views. setData() turns numeric codes into labels and keeps the raw codes in fields, so
 * submit() can send codes rather than label text. The business-licence and legal-person rows open
 * verification screens and pass the current state. When one of those screens returns OK,
 * onActivityResult marks that state as under review locally, without fetching the profile again.
 */
package com.elvidor.hfhp.activity.setting;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.elvidor.hfhp.R;
import com.elvidor.hfhp.application.BaseActivity;
import com.elvidor.hfhp.util.ActivityUtil;
import com.elvidor.hfhp.util.JsonUtil;
import com.elvidor.hfhp.util.MathUtil;
import com.elvidor.hfhp.util.SharedPrefUtil;
import com.squareup.picasso.Picasso;

import org.apache.http.Header;
import org.json.JSONObject;

public class CompInfoActivity02 extends BaseActivity {

	private ImageView img_qr,img_addr,img_legal_person,img_business_license;
	private LinearLayout ll_goback;
	private TextView tv_busiLice, tv_legal, tv_title, tv_submit, tv_industry, tv_nature,
			tv_stfPrivacy, tv_compID, tv_dissolution;
	private TextView et_phone, et_name, et_contacts, et_tel, et_abbName, tv_stfNum, et_addr;

	/**
	 * Set only by onActivityResult for request 201, from the extras the address picker returns.
	 */
	String latitude = "", longitude = "", addr = "";
	int screenWidth;
	ViewGroup.LayoutParams para;

	/**
	 * The raw server codes behind the displayed labels. They start empty and stay empty when the
	 * server sends a code setData does not recognise, so submit() then sends an empty value.
	 */
	String compInduId = "", compNature = "", compIndu = "", compPrivacy = "",
			businessLlicenseState = "", legalPersonState = "", stfNumID = "";
	/**
	 * Labels for the workforce codes: index i shows code i+1. For example, workforce "3" displays
	 * stfVal[2], "150-500人".
	 */
	String[] stfVal = {"少于50人", "50-150人", "150-500人", "500-1000人", "1000-5000人",
			"5000-10000人", "10000人以上"};
	String[] stfKey = {"1","2","3","4","5","6","7"};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comp_info02);
		screenWidth = MathUtil.getPhonePX(this);
		initView();
		load();
	}

	private void initView() {
		doTitle();
		tv_industry = (TextView) findViewById(R.id.tv_industry);
		tv_nature = (TextView) findViewById(R.id.tv_nature);
		tv_stfPrivacy = (TextView) findViewById(R.id.tv_stf_privacy);

		tv_compID = (TextView) findViewById(R.id.tv_compID);
		// The company id comes from shared preferences. The same id keys the QR image and the
		// profile request.
		tv_compID.setText(SharedPrefUtil.getCompID());

		tv_busiLice = (TextView) findViewById(R.id.tv_business_license);
		tv_legal = (TextView) findViewById(R.id.tv_legal_person);

		img_business_license=(ImageView)findViewById(R.id.img_business_license);
		img_legal_person=(ImageView)findViewById(R.id.img_legal_person);

		et_abbName = (TextView) findViewById(R.id.et_abbName);
		et_contacts = (TextView) findViewById(R.id.et_contacts);
		et_phone = (TextView) findViewById(R.id.et_phone);
		et_tel = (TextView) findViewById(R.id.et_tel);
		et_name = (TextView) findViewById(R.id.et_name);
		et_addr = (TextView) findViewById(R.id.et_addr);

		tv_stfNum = (TextView) findViewById(R.id.tv_stfNum);

		img_addr=(ImageView)findViewById(R.id.img_addr);
		img_qr = (ImageView) findViewById(R.id.img_qr);
		// Picasso fetches the QR image asynchronously, with the company id as the id query
		// parameter, and puts it into img_qr when it arrives.
		Picasso.with(this)
				.load("http://app.corp.example/apis/user/code?id=" + SharedPrefUtil.getCompID())
				.into(img_qr);

		tv_dissolution = (TextView) findViewById(R.id.tv_dissolution);
	}

	private void doTitle() {
		tv_title = (TextView) findViewById(R.id.titlebar_title);
		tv_title.setText(R.string.comp_info);
		ll_goback = (LinearLayout) findViewById(R.id.titlebar_left_ll);
		ll_goback.setVisibility(View.VISIBLE);
		tv_submit = (TextView) findViewById(R.id.titlebar_right_Txt);
		// The edit button shows only when the stored admin flag is exactly "1". Any other value,
		// including null, hides it.
		if ("1".equals(SharedPrefUtil.getAdmin())) {
			tv_submit.setVisibility(View.VISIBLE);
		}else {
			tv_submit.setVisibility(View.GONE);
		}
		tv_submit.setText(R.string.edit);
		tv_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// Started with startActivity, not for a result, so nothing comes back to this
				// screen from the editor.
				intent.setClass(CompInfoActivity02.this, CompInfoActivity.class);
				startActivity(intent);
			}
		});

	}

	private void load() {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("id", SharedPrefUtil.getCompID());
		// The modal dialog is dismissed in both onSuccess and onFailure, so it closes however the
		// request ends.
		final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
		client.get("http://app.corp.example/apis/company-info/index", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				dlg.dismiss();
				try {
					// new String(byte[]) decodes the body with the platform default charset before
					// JSON parsing.
					JSONObject object = new JSONObject(new String(arg2));
					// On a success response the fields are filled. Otherwise the response object
					// goes to JsonUtil.toastWrongMsg.
					if (JsonUtil.isSuccess(object)) {
						setData(object);
					} else {
						JsonUtil.toastWrongMsg(CompInfoActivity02.this, object);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
				dlg.dismiss();
				toast("请检查网络");
			}
		});
	}

	/**
	 * 加载界面
	 * @param object
	 * @throws Exception
	 */
	private void setData(JSONObject object) throws Exception {
		// Reads result as a string and parses it again. getString returns the JSON text when the
		// value is a nested object, so both an object and a JSON-encoded string work.
		JSONObject resultObject=new JSONObject(object.getString("result"));

		if(!TextUtils.isEmpty(resultObject.getString("shot_name"))){
			et_abbName.setText(resultObject.getString("shot_name"));
		}
		// org.json getString returns the text "null" for a JSON null, so this check and the ones
		// like it leave the view's old text in place.
		if(!TextUtils.isEmpty(resultObject.getString("industry")) && !"null".equals(resultObject.getString("industry"))){
			tv_industry.setText(resultObject.getString("industry"));
		}
		if(!TextUtils.isEmpty(resultObject.getString("contacts")) && !"null".equals(resultObject.getString("contacts"))){
			et_contacts.setText(resultObject.getString("contacts"));
		}
		if(!TextUtils.isEmpty(resultObject.getString("cell_phone")) && !"null".equals(resultObject.getString("cell_phone"))){
			et_phone.setText(resultObject.getString("cell_phone"));
		}
		if(!TextUtils.isEmpty(resultObject.getString("fixed_phone")) && !"null".equals(resultObject.getString("fixed_phone"))){
			et_tel.setText(resultObject.getString("fixed_phone"));
		}
		// Codes "1", "2" and "3" each set a nature label and store the code. Any other value
		// changes neither the label nor compNature.
		if(!TextUtils.isEmpty(resultObject.getString("type")) && !"null".equals(resultObject.getString("type"))){
			if("1".equals(resultObject.getString("type"))){
				tv_nature.setText("民营");
				compNature =resultObject.getString("type");
			}else if("2".equals(resultObject.getString("type"))){
				tv_nature.setText("国企");
				compNature =resultObject.getString("type");
			}else if("3".equals(resultObject.getString("type"))){
				tv_nature.setText("合资");
				compNature =resultObject.getString("type");
			}
		}
		// Codes "1" to "7" map to stfVal[code-1] and set stfNumID. For example, "5" shows
		// stfVal[4], "1000-5000人". Other values leave both unchanged.
		if(!TextUtils.isEmpty(resultObject.getString("workforce"))){
			if("1".equals(resultObject.getString("workforce"))){
				stfNumID = "1";
				tv_stfNum.setText(stfVal[0]);
			}else if("2".equals(resultObject.getString("workforce"))){
				stfNumID = "2";
				tv_stfNum.setText(stfVal[1]);
			}else if("3".equals(resultObject.getString("workforce"))){
				stfNumID = "3";
				tv_stfNum.setText(stfVal[2]);
			}else if("4".equals(resultObject.getString("workforce"))){
				stfNumID = "4";
				tv_stfNum.setText(stfVal[3]);
			}else if("5".equals(resultObject.getString("workforce"))){
				stfNumID = "5";
				tv_stfNum.setText(stfVal[4]);
			}else if("6".equals(resultObject.getString("workforce"))){
				stfNumID = "6";
				tv_stfNum.setText(stfVal[5]);
			}else if("7".equals(resultObject.getString("workforce"))){
				stfNumID = "7";
				tv_stfNum.setText(stfVal[6]);
			}
		}
		if(!TextUtils.isEmpty(resultObject.getString("address")) && !"null".equals(resultObject.getString("address"))){
			et_addr.setText(resultObject.getString("address"));
		}
		if(!TextUtils.isEmpty(resultObject.getString("name")) && !"null".equals(resultObject.getString("name"))){
			et_name.setText(resultObject.getString("name"));
		}
		// Privacy codes "1" to "3" each set a label and store the code in compPrivacy. Unknown
		// codes change nothing.
		if(!TextUtils.isEmpty(resultObject.getString("user_info_auth"))){
			if("1".equals(resultObject.getString("user_info_auth"))){
				tv_stfPrivacy.setText("完全公开");
				compPrivacy =resultObject.getString("user_info_auth");
			}else if("2".equals(resultObject.getString("user_info_auth"))){
				tv_stfPrivacy.setText("本部门可见");
				compPrivacy =resultObject.getString("user_info_auth");
			}else if("3".equals(resultObject.getString("user_info_auth"))){
				tv_stfPrivacy.setText("不公开");
				compPrivacy =resultObject.getString("user_info_auth");
			}
		}

		// The raw state is stored whatever its value, because it is passed to the licence screen.
		// States "0" and "1" both show red, and only "2" shows green. Any other value leaves the
		// row's look unchanged.
		businessLlicenseState=resultObject.getString("is_verify_buslicence");//企业营业执照 是否开通认证:0、未通过；1、审核中；2、已经通过
		if("0".equals(resultObject.getString("is_verify_buslicence"))){
			tv_busiLice.setText("未验证");
			tv_busiLice.setTextColor(getResources().getColor(R.color.tv_color_red));
			img_business_license.setImageResource(R.drawable.circle_red);
		}else if("1".equals(resultObject.getString("is_verify_buslicence"))){
			tv_busiLice.setText("审核中");
			tv_busiLice.setTextColor(getResources().getColor(R.color.tv_color_red));
			img_business_license.setImageResource(R.drawable.circle_red);
		}else if("2".equals(resultObject.getString("is_verify_buslicence"))){
			tv_busiLice.setText("已验证");
			tv_busiLice.setTextColor(getResources().getColor(R.color.tv_color_green));
			img_business_license.setImageResource(R.drawable.circle_green);
		}

		// Follows the same rules as the business-licence state: the raw value is kept for
		// LegalPersonActivity, and only "2" turns the row green.
		legalPersonState=resultObject.getString("is_verify_cardid");//个人认证 是否开通认证:0、未通过；1、审核中；2、已经通过
		if("0".equals(resultObject.getString("is_verify_cardid"))){
			tv_legal.setText("未验证");
			tv_legal.setTextColor(getResources().getColor(R.color.tv_color_red));
			img_legal_person.setImageResource(R.drawable.circle_red);
		}else if("1".equals(resultObject.getString("is_verify_cardid"))){
			tv_legal.setText("审核中");
			tv_legal.setTextColor(getResources().getColor(R.color.tv_color_red));
			img_legal_person.setImageResource(R.drawable.circle_red);
		}else if("2".equals(resultObject.getString("is_verify_cardid"))){
			tv_legal.setText("已验证");
			tv_legal.setTextColor(getResources().getColor(R.color.tv_color_03));
			img_legal_person.setImageResource(R.drawable.circle_green);
		}

	}

	/**
	 * Sends the edited profile back to the server. Nothing is sent when the short name is empty
	 * after trimming; a toast is shown instead.
	 */
	private void submit() {
		String name = et_name.getText().toString().trim();
		String abb = et_abbName.getText().toString().trim();
		if (TextUtils.isEmpty(abb)) {
			toast("请填写公司名称");
			return;
		}
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("id", SharedPrefUtil.getCompID());
		params.put("user_id", SharedPrefUtil.getUserID());
		params.put("name", name);
		// Reads the same trimmed text as abb, which was checked as non-empty above.
		params.put("shot_name", et_abbName.getText().toString().trim());
		params.put("industry", tv_industry.getText().toString().trim());//行业
		params.put("contacts", et_contacts.getText().toString().trim());//联系人
		params.put("fixed_phone", et_tel.getText().toString().trim());
		params.put("cell_phone", et_phone.getText().toString().trim());
		// The nature, workforce and privacy fields send the codes remembered by setData, not the
		// displayed labels.
		params.put("type", compNature);
		params.put("workforce", stfNumID);
		params.put("address", et_addr.getText().toString().trim());//公司地址
		params.put("user_info_auth", compPrivacy);

		final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
		client.post("http://app.corp.example/apis/company-info/update-company-info", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				dlg.dismiss();
				try {
					JSONObject object = new JSONObject(new String(arg2));
					// The response is passed to toastWrongMsg before the success check, on every
					// parsed reply.
					JsonUtil.toastWrongMsg(CompInfoActivity02.this, object);
					if (JsonUtil.isSuccess(object)) {
						//更改公司认证状态
						SharedPrefUtil.setCompStatus("1");
						setResult(RESULT_OK);
						finish();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
				dlg.dismiss();
				toast("请检查网络");
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results other than RESULT_OK, such as the user backing out, change nothing.
		if (resultCode != RESULT_OK) {
			return;
		}
		switch (requestCode) {
			case 200://行业
				if (data != null) {
					// Requests 200 and 201 read from the extras only when an intent came back.
					// getExtras() is assumed to be non-null there.
					compInduId = data.getExtras().getString("code");
					compIndu = data.getExtras().getString("title");
					tv_industry.setText(compIndu);
				}
				break;
			case 201://地址
				if (data != null) {
					latitude = data.getExtras().getString("latitude");
					longitude = data.getExtras().getString("longitude");
					addr = data.getExtras().getString("addr");

					et_addr.setText(addr);
				}
				break;
			case 202://营业执照
				// A returned OK means a licence was submitted. The row is shown as under review
				// ("1") locally, and the stored state changes too, so the next tap passes "1".
				businessLlicenseState="1";
				tv_busiLice.setText("审核中");
				tv_busiLice.setTextColor(getResources().getColor(R.color.tv_color_red));
				img_business_license.setImageResource(R.drawable.circle_red);
				break;
			case 203://法人
				legalPersonState="1";
				tv_legal.setText("审核中");
				tv_legal.setTextColor(getResources().getColor(R.color.tv_color_red));
				img_legal_person.setImageResource(R.drawable.circle_red);
				break;
		}
	}

	public void onClick(View v) {
		Intent intent =new Intent();
		// The request codes 202 and 203 used here must match the cases in onActivityResult. The
		// stored state is sent as the "state" extra.
		switch (v.getId()) {
			case R.id.titlebar_left_ll:
				ActivityUtil.finish(this);
				break;
			case R.id.ll_qrCode:
				ActivityUtil.startActivity(this, QRCodeActivity.class);
				break;
			case R.id.ll_business_license:
				intent.setClass(this, BusinessLicenseActivity.class);
				intent.putExtra("state",businessLlicenseState);
				startActivityForResult(intent, 202);
				break;
			case R.id.ll_legal_person:
				intent.setClass(this, LegalPersonActivity.class);
				intent.putExtra("state",legalPersonState);
				startActivityForResult(intent, 203);
				break;
			default:
				break;
		}
	}

}

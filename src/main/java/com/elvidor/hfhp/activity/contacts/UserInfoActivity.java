/*
 * Shows one colleague's profile, picked by an "id" or "phone" intent extra, and lets the viewer
 * chat, dial or edit the colleague's position. onCreate starts three separate async HTTP calls.
 * load() fetches the profile and fills the views through setData. loadIsAdmin() stores the current
 * user's admin flag and shows or hides the edit-position link. loadUserList() turns the address
 * book into a mobile-keyed User map for UserUtils. The edit-position screen is started with
 * request code 200, and onActivityResult reloads the profile when it returns RESULT_OK.
 */
package com.elvidor.hfhp.activity.contacts;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.elvidor.hfhp.R;
import com.elvidor.hfhp.activity.start.OrganizationalStructureActivity;
import com.elvidor.hfhp.activity.start.OrganizationalStructureActivity_copy02;
import com.elvidor.hfhp.application.BaseActivity;
import com.elvidor.hfhp.beans.AddAdminiBean;
import com.elvidor.hfhp.hx.chatuidemo.activity.ChatActivity;
import com.elvidor.hfhp.hx.chatuidemo.domain.User;
import com.elvidor.hfhp.hx.chatuidemo.utils.UserUtils;
import com.elvidor.hfhp.util.ActivityUtil;
import com.elvidor.hfhp.util.CircleTransform;
import com.elvidor.hfhp.util.JsonUtil;
import com.elvidor.hfhp.util.SharedPrefUtil;
import com.squareup.picasso.Picasso;
import com.tarena.utils.ImageCircleView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONObject;

public class UserInfoActivity extends BaseActivity {

	private LinearLayout ll_goback;
	private TextView tv_name;
	private TextView tv_dept;
	private TextView tv_pos;
	private TextView tv_phone;
	private TextView tv_qq;
	private TextView tv_wechat;
	private TextView tv_email;
	private ImageCircleView img_head;
	private ImageView img_sex;
	private LinearLayout ll_email;
	private ScrollView scrollView;
	private ImageView bkgImg;
	/**
	 * Head-picture path and sex code, recorded by setData only when the profile has a non-empty
	 * head_pic.
	 */
	private String img_url;
	private TextView tv_editPos;

	/**
	 * Both are set from intent extras in onCreate, and getStringExtra yields null when an extra is
	 * absent; load() treats null and "" alike through TextUtils.isEmpty.
	 */
	String id = "";
	String phone = "";
	private String type = "";
	/**
	 * Updated by setData only when the profile's name is non-empty and not the text "null".
	 */
	private String name = "";
	private String receiver_id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_user_info);
		this.id = getIntent().getStringExtra("id");
		this.phone = getIntent().getStringExtra("phone");
		initView();
		initEvent();
		// The three requests are independent and their callbacks can finish in any order; only
		// load() shows a progress dialog.
		load();  //获取用户信息;
		loadIsAdmin(); //判断是否是管理员;
		loadUserList(); // 获取好友列表;
	}

	private void initView() {
		doTitle();
		ll_email = (LinearLayout) this.findViewById(R.id.ll_email);
		scrollView = (ScrollView) this.findViewById(R.id.scrollView);
		bkgImg = (ImageView) findViewById(R.id.img_bg);
		tv_name = (TextView) this.findViewById(R.id.tv_name);
		tv_dept = (TextView) this.findViewById(R.id.tv_dept);
		tv_pos = (TextView) this.findViewById(R.id.tv_pos);
		tv_phone = (TextView) this.findViewById(R.id.tv_phone);
		tv_qq = (TextView) this.findViewById(R.id.tv_qq);
		tv_wechat = (TextView) this.findViewById(R.id.tv_weChat);
		tv_email = (TextView) this.findViewById(R.id.tv_email);
		tv_editPos = (TextView) findViewById(R.id.tv_editPos);
		img_head = (ImageCircleView) this.findViewById(R.id.img_head);
		img_sex = (ImageView) this.findViewById(R.id.img_sex);
	}

	private void doTitle() {
		ll_goback = (LinearLayout) this.findViewById(R.id.titlebar_left_ll);
		// Clicks on this back area are handled by the titlebar_left_ll case in onClick.
		ll_goback.setVisibility(View.VISIBLE);
	}

	private void initEvent() {
		tv_editPos.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent=new Intent();
				intent.putExtra("userID",id);
				intent.putExtra("tag","1");
				intent.setClass(UserInfoActivity.this,OrganizationalStructureActivity_copy02.class);
				// Request code 200 is what onActivityResult matches to reload the profile after
				// the position screen closes.
				startActivityForResult(intent, 200);
			}
		});
	}

	//获取好友列表
	private void loadUserList(){
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("user_id", SharedPrefUtil.getUserID());
		params.put("company_id", SharedPrefUtil.getCompID());
		client.post("http://app.sample-host.example/apis/address-book/address-list01",params,new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    JSONObject object = new JSONObject(new String(responseBody));
                    if (JsonUtil.isSuccess(object)) {

                        // The "result" string is passed through JsonUtil.flatten before fastjson
                        // parses it into AddAdminiBean rows.
                        List<AddAdminiBean> list = JSON.parseArray(JsonUtil.flatten(object.getString("result")), AddAdminiBean.class);
                        Map<String, User> mUserList = new HashMap<String, User>();
                        for (int i = 0; i < list.size(); i++) {
                            // Rows whose id is exactly "" are skipped. Rows share a map key by
                            // mobile, so a later row with the same mobile replaces an earlier one.
                            if (!"".equals(list.get(i).getId())) {
                                User user = new User();
                                user.setUsername(list.get(i).getMobile());
                                user.setNick(list.get(i).getName());
                                // The avatar URL is the host prefix plus head_pic, so a null
                                // head_pic produces a URL ending in "null".
                                user.setAvatar("http://app.sample-host.example/"+list.get(i).getHead_pic());
                                mUserList.put(list.get(i).getMobile(), user);
                            }
                        }
                        // The map reaches UserUtils only through its constructor; the new instance
                        // is not kept here.
                        new UserUtils(mUserList);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  byte[] responseBody, Throwable error) {

            }
        });
	}

	//获取是否是管理员身份
	private void loadIsAdmin(){
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params= new RequestParams();
		params.put("userid", SharedPrefUtil.getUserID());
		params.put("companyid", SharedPrefUtil.getCompID());
		client.post("http://app.sample-host.example/apis/common/is-admin",params,new AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(int i, Header[] headers, byte[] bytes) {
				try {
					JSONObject object = new JSONObject(new String(bytes));
					if (JsonUtil.isSuccess(object)) {
						JSONObject jsonObject = new JSONObject(object.getString("result"));
						// The raw is_admin string is kept in shared preferences. The edit link is
						// shown only for exactly "1", and any other value hides it.
						SharedPrefUtil.setAdmin(jsonObject.getString("is_admin"));
						if ("1".equals(jsonObject.getString("is_admin"))) {
							tv_editPos.setVisibility(View.VISIBLE);
						}else{
							tv_editPos.setVisibility(View.GONE);
						}
					}
				}catch (Exception e){
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {

			}
		});
	}

	private void load() {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		// A non-empty phone wins. For example, id "42" with phone "" sends user_id=42, while phone
		// "13800000000" sends only phone.
		if (TextUtils.isEmpty(phone)) {
			params.put("user_id", id);
		} else {
			params.put("phone", phone);
		}
		params.put("company_id", SharedPrefUtil.getCompID());
		// Both callbacks dismiss the dialog first, so an exception inside setData still leaves it
		// closed.
		final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
		client.get("http://app.sample-host.example/apis/user/view", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
										  byte[] responseBody) {
						dlg.dismiss();
						try {
							JSONObject object = new JSONObject(new String(
									responseBody));
							if (JsonUtil.isSuccess(object)) {

								// A response that JsonUtil.isSuccess rejects leaves the views as
								// they were, with no message.
								setData(object);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
										  byte[] responseBody, Throwable error) {
						dlg.dismiss();
						toast("请检查网络");
					}

				});
	}

	private void setData(JSONObject object) throws Exception {
		// The result is expected as a one-element array. Removing every '[' and ']' turns
		// "[{...}]" into a single object, and brackets inside values are removed as well.
		JSONObject object2 = new JSONObject(object.getString("result").replace("[",
				"").replace("]", ""));
		// "0" hides the email row and "1" shows it; any other value leaves the layout's visibility
		// unchanged.
		if ("0".equals(object2.getString("is_email"))) {
			ll_email.setVisibility(View.GONE);
		}else if ("1".equals(object2.getString("is_email"))){
			ll_email.setVisibility(View.VISIBLE);
		}
		// org.json's getString renders a JSON null as the text "null", hence the extra check.
		// getString throws when a key is missing, which aborts setData and leaves the later fields
		// unset.
		if (!TextUtils.isEmpty(object2.getString("name")) && !"null".equals(object2.getString("name"))) {
			tv_name.setText(object2.getString("name"));
			name = object2.getString("name");
		}
		if (!TextUtils.isEmpty(object2.getString("job")) && !"null".equals(object2.getString("job"))) {
			tv_pos.setText(object2.getString("job"));
		}
		if (!TextUtils.isEmpty(object2.getString("mobile")) && !"null".equals(object2.getString("mobile"))) {
			tv_phone.setText(object2.getString("mobile"));
		}
		if (!TextUtils.isEmpty(object2.getString("qq")) && !"null".equals(object2.getString("qq"))) {
			tv_qq.setText(object2.getString("qq"));
		}
		if (!TextUtils.isEmpty(object2.getString("wechat")) && !"null".equals(object2.getString("wechat"))) {
			tv_wechat.setText(object2.getString("wechat"));
		}
		if (!TextUtils.isEmpty(object2.getString("department_name")) && !"null".equals(object2.getString("department_name"))) {
			tv_dept.setText(object2.getString("department_name"));
		}
		if (!TextUtils.isEmpty(object2.getString("email")) && !"null".equals(object2.getString("email"))) {
			tv_email.setText(object2.getString("email"));
		}
		// "1" selects the man icon and "2" the woman icon; other values keep the layout's image.
		if ("1".equals(object2.getString("sex")) && !"null".equals(object2.getString("sex"))) {
			img_sex.setImageResource(R.drawable.man_white);
		}else if ("2".equals(object2.getString("sex"))) {
			img_sex.setImageResource(R.drawable.woman_white);
		}

		// With a head_pic, Picasso loads host plus path cropped to a circle and shows img_def
		// while loading or on error. Without one, a default picture is chosen by sex.
		if (!TextUtils.isEmpty(object2.getString("head_pic"))) {
			Picasso.with(this)
					.load("http://app.sample-host.example/" + object2.getString("head_pic"))
					.placeholder(R.drawable.img_def).error(R.drawable.img_def)
					.transform(new CircleTransform())
					.into(img_head);
			img_url = object2.getString("head_pic");
			type = object2.getString("sex");
		}else{
			if ("1".equals(object2.getString("sex"))) {
				img_head.setImageResource(R.drawable.man_default);
			}else if ("2".equals(object2.getString("sex"))) {
				img_head.setImageResource(R.drawable.woman_default);
			}
		}

		// The divider appears only when both mobile and job are present. For example, mobile
		// "139..." with job "null" hides it.
		if (!TextUtils.isEmpty(object2.getString("mobile")) &&
				!"null".equals(object2.getString("mobile"))
				&& !TextUtils.isEmpty(object2.getString("job")) &&
				!"null".equals(object2.getString("job"))) {
			findViewById(R.id.tv_line).setVisibility(View.VISIBLE);
		}else{
			findViewById(R.id.tv_line).setVisibility(View.GONE);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed returns are ignored; only request 200 triggers a reload.
		if(resultCode != RESULT_OK) { return; }
		switch (requestCode) {
			case 200:
				load();
				break;
			default:
				break;
		}
	}

	public void onClick(final View v) {
		switch (v.getId()) {
			case R.id.titlebar_left_ll:
				// Finishing reports RESULT_OK, the same as onBackPressed, so the caller sees OK on
				// either way out.
				setResult(RESULT_OK);
				ActivityUtil.finish(this);
				break;
			case R.id.btn_letter:
				// The displayed phone is compared with the viewer's own stored phone. The chat is
				// keyed by phone number, matching the mobile keys handed to UserUtils.
				if (tv_phone.getText().toString().trim().equals(SharedPrefUtil
						.getPhone())) {
					toast("不能跟自己聊天");
				} else {
					Intent intent = new Intent(this, ChatActivity.class);
					intent.putExtra("userId", tv_phone.getText().toString().trim());
					startActivity(intent);
				}
				break;
			case R.id.btn_phone:
				// ACTION_DIAL only opens the dialer with the number filled in. An empty tv_phone
				// gives a bare "tel:" URI.
				Uri uri = Uri.parse("tel:" + tv_phone.getText().toString().trim());
				Intent intent2 = new Intent(Intent.ACTION_DIAL, uri);
				startActivity(intent2);
				break;
			// Uses the same extras and request code 200 as the listener in initEvent, but targets
			// OrganizationalStructureActivity.
			case R.id.tv_editPos:
				Intent intent2a = new Intent();
				intent2a.putExtra("userID",id);
				intent2a.putExtra("tag","1");
				intent2a.setClass(this,OrganizationalStructureActivity.class);
				startActivityForResult(intent2a, 200);
				break;
		}
	}

	@Override
	public void onBackPressed() {
		// The system back key also returns RESULT_OK before finishing.
		setResult(RESULT_OK);
		ActivityUtil.finish(this);
	}
}

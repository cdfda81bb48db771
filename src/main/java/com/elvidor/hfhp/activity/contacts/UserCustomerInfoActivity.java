/*
 * Shows one contact's profile. onCreate reads the contact id, binds the views, then fills the
 * name, company, position, phone, QQ, WeChat, email and avatar from further Intent extras. setData
 * can fill the same views from a JSON response instead, skipping empty or "null" values and
 * choosing sex icons and default avatars from a "1"/"2" code. onClick dispatches on view id to
 * close the screen, open OrgArchiteActivity for a result, open the dialer with the shown number,
 * or refuse a chat with one's own account.
 */
package com.elvidor.hfhp.activity.contacts;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.elvidor.hfhp.R;
import com.elvidor.hfhp.activity.start.OrgArchiteActivity;
import com.elvidor.hfhp.application.BaseActivity;
import com.elvidor.hfhp.util.ActivityUtil;
import com.elvidor.hfhp.util.SharedPrefUtil;
import com.squareup.picasso.Picasso;
import com.tarena.utils.ImageCircleView;

import org.json.JSONObject;

public class UserCustomerInfoActivity extends BaseActivity {
	private ScrollView scrollView;
	private ImageView bkgImg;
	String id = "";

	private TextView tv_name, tv_comp, tv_pos, tv_phone, tv_qq, tv_wechat, tv_email;
	private ImageCircleView img_head;
	private ImageView img_sex;
	private LinearLayout ll_goback;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_customer_info);
		// Kept for onClick, which compares it with the stored user id.
		id = getIntent().getStringExtra("id");
		// initView must run before initData, because initData writes into the views that initView
		// looks up.
		initView();
		initEvent();
		initData();
	}

	/**
	 * 传过来的数据在控件上展现
	 */
	private void initData() {
		tv_name.setText(getIntent().getStringExtra("name"));
		tv_comp.setText(getIntent().getStringExtra("comp"));
		tv_pos.setText(getIntent().getStringExtra("pos"));
		tv_phone.setText(getIntent().getStringExtra("phone"));
		tv_qq.setText(getIntent().getStringExtra("qq"));
		tv_wechat.setText(getIntent().getStringExtra("weChat"));
		tv_email.setText(getIntent().getStringExtra("email"));
		Picasso.with(this).load("http://app.example/" + getIntent().getStringExtra("imgHead")).into(img_head);

	}

	private void initView() {
		doTitle();
		scrollView = (ScrollView) findViewById(R.id.scrollView);
		bkgImg = (ImageView) findViewById(R.id.img_bg);
		
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_comp = (TextView) findViewById(R.id.tv_comp);
		tv_pos = (TextView) findViewById(R.id.tv_pos);
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		tv_qq = (TextView) findViewById(R.id.tv_qq);
		tv_wechat = (TextView) findViewById(R.id.tv_weChat);
		tv_email = (TextView) findViewById(R.id.tv_email);
		img_head = (ImageCircleView) findViewById(R.id.img_head);
		img_sex = (ImageView) findViewById(R.id.img_sex);
	}

	private void doTitle() {
		ll_goback = (LinearLayout)findViewById(R.id.titlebar_left_ll);
		ll_goback.setVisibility(View.VISIBLE);
	}

	private void initEvent() {
	}

	private void setData(JSONObject json) throws Exception {
		// Every square bracket in the string is removed, so a one-element array parses as its
		// single object. For example, [{"name":"A"}] becomes {"name":"A"}.
		JSONObject obj = new JSONObject(json.getString("result").replace("[", "").replace("]", ""));
		// getString turns a JSON null into the text "null", so both empty and "null" values are
		// skipped and the view keeps its current text. A missing key throws a JSONException, which
		// leaves through the throws clause.
		if (!TextUtils.isEmpty(obj.getString("name")) && !"null".equals(obj.getString("name"))) {
			tv_name.setText(obj.getString("name"));
		}
		if (!TextUtils.isEmpty(obj.getString("job")) && !"null".equals(obj.getString("job"))) {
			tv_pos.setText(obj.getString("job"));
		}
		if (!TextUtils.isEmpty(obj.getString("mobile")) && !"null".equals(obj.getString("mobile"))) {
			tv_phone.setText(obj.getString("mobile"));
		}
		if (!TextUtils.isEmpty(obj.getString("qq")) && !"null".equals(obj.getString("qq"))) {
			tv_qq.setText(obj.getString("qq"));
		}
		if (!TextUtils.isEmpty(obj.getString("wechat")) && !"null".equals(obj.getString("wechat"))) {
			tv_wechat.setText(obj.getString("wechat"));
		}
		if (!TextUtils.isEmpty(obj.getString("email")) && !"null".equals(obj.getString("email"))) {
			tv_email.setText(obj.getString("email"));
		}
		// Sex "1" shows the male icon and "2" the female icon. Any other value leaves img_sex as
		// it is.
		if ("1".equals(obj.getString("sex")) && !"null".equals(obj.getString("sex"))) {
			img_sex.setImageResource(R.drawable.man_white);
		} else if ("2".equals(obj.getString("sex"))) {
			img_sex.setImageResource(R.drawable.woman_white);
		}
		// A non-empty head_pic is loaded from the base address. Otherwise the default avatar is
		// picked by the same sex code, and an unknown code leaves the current image.
		if (!TextUtils.isEmpty(obj.getString("head_pic"))) {
			Picasso.with(this).load("http://app.example/" + obj.getString("head_pic")).into(img_head);
		} else {
			if ("1".equals(obj.getString("sex"))) {
				img_head.setImageResource(R.drawable.man_default);
			} else if ("2".equals(obj.getString("sex"))) {
				img_head.setImageResource(R.drawable.woman_default);
			}
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != Activity.RESULT_OK)
			return;
	}

	@Override
	public void onBackPressed() {
		ActivityUtil.finish(this);
	}

	public void onClick(View view) {
		Intent intent;
		String uri;
		switch (view.getId()) {
		case R.id.titlebar_left_ll:
			ActivityUtil.finish(this);
			break;
		case R.id.tv_editPos:
			intent = new Intent();
			intent.setClass(this, OrgArchiteActivity.class);
			startActivityForResult(intent, 200);
			break;
		case R.id.btn_phone:
			// ACTION_DIAL only opens the dialer with the number filled in and does not place the
			// call.
			uri = "tel:" + tv_phone.getText().toString().trim();
			intent = new Intent(Intent.ACTION_DIAL, Uri.parse(uri));
			startActivity(intent);
			break;
		case R.id.btn_letter:
			// A chat with one's own id is refused with a toast. Any other id leads to no action
			// here.
			if(id.equals(SharedPrefUtil.getUserID())){
				toast("不能跟自己聊天");
			}
			break;
		}
	}

}

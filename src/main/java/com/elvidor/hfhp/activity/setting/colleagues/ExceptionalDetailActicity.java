/*
 * Shows one tip record and lets the user open a chat with the other party. onCreate reads the
 * record id, a flag and a type from the intent and starts loadData before it looks up the views;
 * the reply arrives later on the callback, by which time those view fields are set. The callback
 * fills in the amount, names, message, sender avatar and date, and stores the sender's number in
 * mobile and the chat partner's number in phone. The type decides which view opens ChatActivity
 * with phone, and the right title text opens a chat with the sender.
 */
package com.elvidor.hfhp.activity.setting.colleagues;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.elvidor.hfhp.R;
import com.elvidor.hfhp.activity.setting.shopping.CoinInfoActivity;
import com.elvidor.hfhp.application.BaseActivity;
import com.elvidor.hfhp.hx.chatuidemo.activity.ChatActivity;
import com.elvidor.hfhp.util.JsonUtil;
import com.elvidor.hfhp.util.SharedPrefUtil;
import com.squareup.picasso.Picasso;
import com.tarena.utils.ImageCircleView;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 打赏详情
 */
public class ExceptionalDetailActicity extends BaseActivity implements View.OnClickListener{
    private LinearLayout ly_01;
    private TextView title, tv_rifht_txt;
    private TextView tv_coin_num, tv_name_01, tv_content;
    private ImageCircleView img_header_02;
    private ImageView img_header;
    private TextView tv_name_02, tv_check, tv_date;
    String id = "";
    /**
     * Sender's phone from the reply; the right title text chats with this number.
     */
    String mobile = "";
    String flag = "";
    String type = "";
    /**
     * Partner's number chosen by type when the reply arrives; it stays empty until then.
     */
    String phone = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exceptional_detail);
        id = this.getIntent().getStringExtra("id");
        flag = this.getIntent().getStringExtra("flag");
        type = this.getIntent().getStringExtra("type");
        loadData();
        initView();
    }

    private void initView() {
        ly_01 = (LinearLayout) findViewById(R.id.titlebar_left_ll);
        ly_01.setVisibility(View.VISIBLE);
        title = (TextView) findViewById(R.id.titlebar_title);
        title.setText("打赏详情");
        tv_rifht_txt = (TextView) findViewById(R.id.titlebar_right_Txt);
        tv_rifht_txt.setVisibility(View.VISIBLE);
        tv_rifht_txt.setText("答谢");
        tv_coin_num = (TextView) findViewById(R.id.tv_coin_num);
        tv_name_01 = (TextView) findViewById(R.id.tv_name_01);
        tv_content = (TextView) findViewById(R.id.tv_content);
        tv_name_02 = (TextView) findViewById(R.id.tv_name_02);
        tv_check = (TextView) findViewById(R.id.tv_check);
        tv_date = (TextView) findViewById(R.id.tv_date);
        img_header = (ImageView) findViewById(R.id.img_header);
        img_header.setImageResource(R.drawable.gold);
        img_header_02 = (ImageCircleView) findViewById(R.id.img_header_02);
        // Flag "1" hides both the thanks text and the check link, so the screen becomes read-only
        // apart from the chat views.
        if ("1".equals(flag)) {
            tv_check.setVisibility(View.GONE);
            tv_rifht_txt.setVisibility(View.GONE);
        }
        // Listeners are attached even to views hidden above; a GONE view receives no taps, so they
        // stay idle.
        tv_rifht_txt.setOnClickListener(this);
        ly_01.setOnClickListener(this);
        tv_check.setOnClickListener(this);
        doClickEvent();
    }

    /**
     * Type "1" makes the receiver's name tappable and type "2" the sender's avatar, and any other
     * type wires neither. Both listeners read phone when tapped, so they use whatever the reply
     * stored.
     */
    private void doClickEvent() {
        if("1".equals(type)){
            tv_name_01.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.putExtra("userId", phone);
					intent.setClass(ExceptionalDetailActicity.this, ChatActivity.class);
					startActivity(intent);
				}
			});
        }else if("2".equals(type)){
        	img_header_02.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.putExtra("userId", phone);
					intent.setClass(ExceptionalDetailActicity.this, ChatActivity.class);
					startActivity(intent);
				}
			});
        }
	}

	private void loadData() {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("Scorelog_id", id);
		params.put("company_id", SharedPrefUtil.getCompID());
		// The dialog stays up until one of the two callbacks dismisses it.
		final ProgressDialog dlg  = ProgressDialog.show(this, "", "请稍等");
		client.get("http://app.sample-host.example/apis/shop/gift/score-detail", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] bytes) {
						dlg.dismiss();
						try {
							JSONObject jsonObject = new JSONObject(new String(bytes));
							// The "result" object is read before the success check, so a reply
							// without it goes to the catch and closes the screen just like a
							// rejected reply.
							JSONObject jsonobject1= jsonObject.getJSONObject("result");
							if (JsonUtil.isSuccess(jsonObject)) {
								// The score, names and avatar replace the laid-out content only
								// when non-empty, while remark and created_at are always written;
								// any missing key throws into the catch.
								if (!TextUtils.isEmpty(jsonobject1.getString("score"))) {
									tv_coin_num.setText(jsonobject1.getString("score"));
								}
								if (!TextUtils.isEmpty(jsonobject1.getString("receive_name"))) {
									tv_name_01.setText(jsonobject1.getString("receive_name"));
								}
								tv_content.setText(jsonobject1.getString("remark"));
								if (!TextUtils.isEmpty(jsonobject1.getString("send_head_pic"))) {
									Picasso.with(ExceptionalDetailActicity.this).load("http://app.sample-host.example/" + jsonobject1.getString("send_head_pic")).into(img_header_02);
								}
								if (!TextUtils.isEmpty(jsonobject1.getString("send_name"))) {
									tv_name_02.setText(jsonobject1.getString("send_name"));
								}
								tv_date.setText(jsonobject1.getString("created_at"));
								mobile = jsonobject1.getString("send_mobile");
								// Type "1" chats with the receiver and type "2" with the sender,
								// matching the views wired in doClickEvent.
								if("1".equals(type)){
									phone = jsonobject1.getString("receive_mobile");
								}else if("2".equals(type)){
									phone = jsonobject1.getString("send_mobile");
								}
							} else {
								Toast.makeText(ExceptionalDetailActicity.this, "加载失败", Toast.LENGTH_SHORT).show();
								finish();
							}
						} catch (Exception e) {
							e.printStackTrace();
							Toast.makeText(ExceptionalDetailActicity.this, "加载失败", Toast.LENGTH_SHORT).show();
							finish();
						}
					}

					@SuppressLint("ShowToast")
					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						dlg.dismiss();
						try {
							// The error body is parsed for a "message" field; a null or non-JSON
							// body ends in the catch.
							JSONObject jsonObject = new JSONObject(new String(responseBody));
							String string = jsonObject.getString("message");
							Toast.makeText(ExceptionalDetailActicity.this, string, Toast.LENGTH_SHORT);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}

	@Override
	public void onClick(View v) {
		// Only the check case uses this intent; the thanks case builds its own.
		Intent intent=new Intent();
		switch (v.getId()) {
		case R.id.titlebar_left_ll:
			finish();
			break;
		case R.id.tv_check:
			intent.setClass(ExceptionalDetailActicity.this,CoinInfoActivity.class);
			startActivity(intent);
			// This screen closes after opening the coin info screen, so back from there skips it.
			finish();
			break;
		case R.id.titlebar_right_Txt:
			// mobile holds the sender's number, so the check blocks a chat when the current user
			// sent the tip.
			if(mobile.equals(SharedPrefUtil.getPhone())){
				toast("不能跟自己聊天");
				return;
			}
			Intent intent1 = new Intent(this ,ChatActivity.class);
			intent1.putExtra("userId", mobile);
			startActivity(intent1);
			break;
		default:
			break;
		}
	}
}

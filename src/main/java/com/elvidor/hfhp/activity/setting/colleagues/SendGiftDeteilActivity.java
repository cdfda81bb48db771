/*
 * Shows one gift record, fetched by the id passed in the launching Intent. The screen offers a
 * chat with the other party and, unless flag is "1", a coin-info link and a reply gift. onCreate
 * reads id, flag and type, starts the gift-detail request and then binds the views. The response
 * fills the views and stores the sender's id, name and picture, plus a phone number, which the
 * click handlers later put into Intents. type decides both which view opens the chat and whether
 * the receiver's or sender's number is used.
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
import com.elvidor.hfhp.activity.home.SendGift_HomeActivity;
import com.elvidor.hfhp.activity.setting.shopping.CoinInfoActivity;
import com.elvidor.hfhp.application.BaseActivity;
import com.elvidor.hfhp.hx.chatuidemo.activity.ChatActivity;
import com.elvidor.hfhp.util.JsonUtil;
import com.elvidor.hfhp.util.SharedPrefUtil;
import com.squareup.picasso.Picasso;
import com.tarena.utils.ImageCircleView;

import org.apache.http.Header;
import org.json.JSONObject;

public class SendGiftDeteilActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout ly_title_back;
    private TextView title;
    private TextView tv_gight_txt;
    private ImageView img_gift;
    private TextView tv_coin_num;
    private TextView tv_check;
    private TextView tv_name_01;
    private TextView tv_content;
    private TextView tv_name_02;
    private TextView tv_date;
    /**
     * getStringExtra yields null for an absent extra, and the "1".equals checks below treat that
     * as not matching.
     */
    String id = "";
    String flag = "";
    String type = "";
    /**
     * Stays empty until the detail response arrives; a chat opened before then gets an empty
     * userId.
     */
    String mobile = "";
    /**
     * Sender details saved from the response for the reply button; they are null until then.
     */
    String send_head_url;
    String send_id;
    String send_name;
    private ImageCircleView img_header_02;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_sendgift_detail);

        id = getIntent().getStringExtra("id");
        flag = getIntent().getStringExtra("flag");
        type = getIntent().getStringExtra("type");

        // Sends the request before the views are bound. The response is delivered on the main
        // thread after onCreate returns, so the views it fills are assigned by then.
        loadData();
        initView();
    }

    private void initView() {

        // Must run first: it assigns tv_gight_txt, which the flag check below hides.
        doTitle();
        tv_coin_num = (TextView) findViewById(R.id.tv_coin_num);
        tv_check = (TextView) findViewById(R.id.tv_check);
        tv_name_01 = (TextView) findViewById(R.id.tv_name_01);
        tv_content = (TextView) findViewById(R.id.tv_content);
        tv_name_02 = (TextView) findViewById(R.id.tv_name_02);
        tv_date = (TextView) findViewById(R.id.tv_date);
        img_gift = (ImageView) findViewById(R.id.img_header);
        img_header_02 = (ImageCircleView) findViewById(R.id.img_header_02);
        // flag "1", as sent from the sent-gift list, hides both the coin check link and the reply
        // button.
        if ("1".equals(flag)) {
            tv_check.setVisibility(View.GONE);
            tv_gight_txt.setVisibility(View.GONE);
        }
        tv_check.setOnClickListener(this);

        doClickEvent();
    }

    private void doClickEvent() {
        // type "1" opens the chat from the receiver's name, type "2" from the sender's picture;
        // any other value leaves no chat entry.
        if ("1".equals(type)) {
            tv_name_01.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    Intent intent = new Intent();
                    // mobile is read when the view is tapped, so it holds the response's number if
                    // the response has already arrived.
                    intent.putExtra("userId", mobile);
                    intent.setClass(SendGiftDeteilActivity.this, ChatActivity.class);
                    startActivity(intent);
                }
            });
        } else if ("2".equals(type)) {
            img_header_02.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    Intent intent = new Intent();
                    intent.putExtra("userId", mobile);
                    intent.setClass(SendGiftDeteilActivity.this, ChatActivity.class);
                    startActivity(intent);
                }
            });
        }

    }

    private void doTitle() {
        ly_title_back = (LinearLayout) findViewById(R.id.titlebar_left_ll);
        ly_title_back.setVisibility(View.VISIBLE);
        title = (TextView) findViewById(R.id.titlebar_title);
        title.setText("礼物详情");

        // The reply button, shown by default; initView hides it again when flag is "1".
        tv_gight_txt = (TextView) findViewById(R.id.titlebar_right_Txt);
        tv_gight_txt.setVisibility(View.VISIBLE);
        tv_gight_txt.setText("回赠");

        ly_title_back.setOnClickListener(this);
        tv_gight_txt.setOnClickListener(this);
    }

    @SuppressWarnings("deprecation")
    @SuppressLint("ShowToast")
    private void loadData() {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams param = new RequestParams();
        // The record id from the Intent is sent as giftlog_id.
        param.put("giftlog_id", id);
        param.put("company_id", SharedPrefUtil.getCompID());

        final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");

        client.get("https://app.giftshop.example/apis/shop/gift/gift-detail", param, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                dlg.dismiss();
                JSONObject json;
                try {
                    json = new JSONObject(new String(arg2));
                    // This is read before the success check, so a body without a result object
                    // throws and takes the catch path, which closes the screen.
                    JSONObject obj = json.getJSONObject("result");
                    if (JsonUtil.isSuccess(json)) {

                        // Optional fields keep the layout's default image or text when empty,
                        // while remark and created_at are set as given.
                        if (!TextUtils.isEmpty(obj.getString("gift_pic"))) {
                            Picasso.with(SendGiftDeteilActivity.this).load("https://app.giftshop.example/uploads/gift/" + obj.getString("gift_pic")).into(img_gift);
                        }

                        if (!TextUtils.isEmpty(obj.getString("score"))) {
                            tv_coin_num.setText(obj.getString("score"));
                        }

                        if (!TextUtils.isEmpty(obj.getString("receive_name"))) {
                            tv_name_01.setText(obj.getString("receive_name"));
                        }
                        tv_content.setText(obj.getString("remark"));

                        if (!TextUtils.isEmpty(obj.getString("send_head_pic"))) {
                            Picasso.with(SendGiftDeteilActivity.this).load("https://app.giftshop.example/" + obj.getString("send_head_pic")).into(img_header_02);
                        }
                        if (!TextUtils.isEmpty(obj.getString("send_name"))) {
                            tv_name_02.setText(obj.getString("send_name"));
                        }
                        tv_date.setText(obj.getString("created_at"));

                        send_id = obj.getString("send_id");
                        send_name = obj.getString("send_name");
                        send_head_url = obj.getString("send_head_pic");

                        // Matches the chat entry chosen in doClickEvent: the receiver's number for
                        // type "1", the sender's for type "2".
                        if ("1".equals(type)) {
                            mobile = obj.getString("receive_mobile");
                        } else if ("2".equals(type)) {
                            mobile = obj.getString("send_mobile");
                        }

                    } else {
                        Toast.makeText(SendGiftDeteilActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
                        // A non-success status closes the screen as well as showing the toast.
                        finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(SendGiftDeteilActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
                    finish();
                }

            }

            @Override
            @SuppressLint("ShowToast")
            public void onFailure(int arg0, Header[] arg1, byte[] arg2,
                                  Throwable arg3) {
                dlg.dismiss();
                JSONObject json;
                try {
                    // With no body, arg2 is null, the String constructor throws and the catch
                    // drops it, so nothing is shown and the screen stays open.
                    json = new JSONObject(new String(arg2));
                    String message = json.getString("message");
                    Toast.makeText(SendGiftDeteilActivity.this, message, Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // One Intent is built up front and used only by the two branches that start an activity.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.titlebar_left_ll:
                finish();
                break;
            case R.id.tv_check:
                intent.setClass(this, CoinInfoActivity.class);
                startActivity(intent);
                // Both navigation branches finish this screen, so pressing back does not return to
                // it.
                finish();
                break;
            case R.id.titlebar_right_Txt:

                // Sends the original sender as the reply's receiver, with flag "1" for the next
                // screen.
                intent.putExtra("receiver_id", send_id);
                intent.putExtra("name", send_name);
                intent.putExtra("img_url", send_head_url);
                intent.putExtra("flag", "1");

                intent.setClass(this, SendGift_HomeActivity.class);
                startActivity(intent);
                finish();
                break;

            default:
                break;
        }
    }
}

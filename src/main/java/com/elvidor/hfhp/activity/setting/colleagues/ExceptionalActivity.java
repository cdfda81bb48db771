/*
 * Sends a tip in coins from the user id held in SharedPrefUtil to another user. The caller passes
 * the receiver's id, name, avatar path and a type that picks a default avatar. Each onResume
 * fetches the sender's coin balance into the result field, and the tip button checks the entered
 * amount against that balance before Exceptionalper sends the gift request. On a success reply the
 * screen opens ExceptionalSuccessActivity with the name, amount and message and then closes. The
 * right title text opens the tip history and the top-up link opens TopUpActivity; coming back from
 * there runs onResume again and so refreshes the balance.
 */
package com.elvidor.hfhp.activity.setting.colleagues;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.elvidor.hfhp.R;
import com.elvidor.hfhp.application.BaseActivity;
import com.elvidor.hfhp.util.ActivityUtil;
import com.elvidor.hfhp.util.JsonUtil;
import com.elvidor.hfhp.util.SharedPrefUtil;
import com.squareup.picasso.Picasso;
import com.tarena.utils.ImageCircleView;

import org.apache.http.Header;
import org.json.JSONObject;

public class ExceptionalActivity extends BaseActivity implements View.OnClickListener{
    private LinearLayout ly_gobanck;
    private TextView tv_right_txt, title;
    private TextView tv_coin_num, tv_go_topup, tv_name;
    private Button btn_exceptional;
    private EditText et_content, et_coin_num;
    private ImageCircleView img_header;
    private String img_url;
    private String type = "";
    private String name = "";
    private String receiver_id = "";
    /**
     * Amount and message are read from the inputs on each tip tap and kept here so the success
     * callback passes on the same values.
     */
    private String score = "";
    private String comment = "";
    /**
     * Balance text from the last successful balance request; empty until one arrives, and the tip
     * button refuses to send while it is empty.
     */
    String result = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exceptional);
        img_url = this.getIntent().getStringExtra("img_url");
        type = this.getIntent().getStringExtra("type");
        receiver_id = this.getIntent().getStringExtra("receiver_id");
        name = this.getIntent().getStringExtra("name");
        initView();
    }

    private void initView() {
        doTitle();
        tv_coin_num = (TextView) findViewById(R.id.tv_amount);
        tv_go_topup = (TextView) findViewById(R.id.tv_gotopup);
        tv_name = (TextView) findViewById(R.id.tv_name);
        et_content = (EditText) findViewById(R.id.et_content);
        et_coin_num = (EditText) findViewById(R.id.et_coin_num);
        btn_exceptional = (Button) findViewById(R.id.btn_exceptional);
        img_header = (ImageCircleView) findViewById(R.id.img_header);
        tv_go_topup.setOnClickListener(this);
        btn_exceptional.setOnClickListener(this);
        if (!"".equals(name)) {
            tv_name.setText(name);
        }
        // A non-empty avatar path is loaded from the server with Picasso; otherwise type "1" and
        // type "2" pick the two default pictures, and any other type leaves the view as laid out.
        if (!"".equals(img_url)) {
            Picasso.with(ExceptionalActivity.this).load("http://app.sample-host.example/" + img_url).into(img_header);
        } else if ("1".equals(type)) {
            img_header.setImageResource(R.drawable.man_default);
        } else if ("2".equals(type)) {
            img_header.setImageResource(R.drawable.woman_default);
        }
    }

    private void doTitle() {
        ly_gobanck = (LinearLayout) findViewById(R.id.titlebar_left_ll);
        ly_gobanck.setVisibility(View.VISIBLE);
        tv_right_txt = (TextView) findViewById(R.id.titlebar_right_Txt);
        tv_right_txt.setVisibility(View.VISIBLE);
        tv_right_txt.setText("打赏记录");
        title = (TextView) findViewById(R.id.titlebar_title);
        title.setText("打赏");
        ly_gobanck.setOnClickListener(this);
        tv_right_txt.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadCoinNum();
    }
    //加载点币数
    private void loadCoinNum() {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("user_id", SharedPrefUtil.getUserID());
        client.get("http://app.sample-host.example/apis/shop/shop-goods/get-score-by-userid", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int arg0, Header[] arg1, byte[] bytes) {
                try {
                    JSONObject object = new JSONObject(new String(bytes));
                    // The balance is the reply's "result" string; a reply without that key throws
                    // into the catch and leaves both the field and the shown balance as they were.
                    result = object.getString("result");
                    if (!"".equals(result)) {
                        // Only a non-empty value replaces the balance on screen.
                        tv_coin_num.setText(result);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int arg0, Header[] arg1, byte[] arg2,
                    Throwable arg3) {
                // A failed request only shows a toast, so result keeps its earlier value, which
                // may still be empty.
                toast("请检查网络");
            }
        });
    }
  //打赏
    private void Exceptionalper() {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        // The request carries the sender id, the receiver id from the intent, the company id, the
        // amount and the message, the last one under the key "commend".
        params.put("send_id", SharedPrefUtil.getUserID());
        params.put("receive_id", receiver_id);
        params.put("company_id", SharedPrefUtil.getCompID());
        params.put("score", score);
        params.put("commend", comment);
        client.get("http://app.sample-host.example/apis/shop/gift/send-score", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int arg0, Header[] arg1, byte[] bytes) {
                try {
                    JSONObject jsonObject = new JSONObject(new String(bytes));
                    // JsonUtil.isSuccess decides the outcome; a reply it rejects changes nothing
                    // visible and leaves the inputs as typed.
                    if (JsonUtil.isSuccess(jsonObject)) {
                        Intent intent = new Intent();
                        intent.putExtra("name", name);
                        intent.putExtra("score", score);
                        intent.putExtra("commend", comment);
                        intent.setClass(ExceptionalActivity.this, ExceptionalSuccessActivity.class);
                        startActivity(intent);
                        // Closing after starting the success screen keeps this form off the back
                        // stack.
                        finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int arg0, Header[] arg1, byte[] arg2,
                    Throwable arg3) {
                toast("请检查网络");
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.titlebar_left_ll:
            finish();
            break;
        case R.id.titlebar_right_Txt:
            ActivityUtil.startActivity(ExceptionalActivity.this, ExceptionalReportActivity.class);
            break;
        case R.id.tv_gotopup:
            ActivityUtil.startActivity(ExceptionalActivity.this, TopUpActivity.class);
            break;
        case R.id.btn_exceptional:
            // Inputs are trimmed first; the checks then run in order (empty amount, unknown
            // balance, amount above balance, tipping oneself), and the first that fails shows a
            // toast and stops.
            score = et_coin_num.getText().toString().trim();
            comment = et_content.getText().toString().trim();
            if(TextUtils.isEmpty(score)){
                toast("请输入点币数量");
                return;
            }
            if(TextUtils.isEmpty(result)){
                toast("请检查网络");
                return;
            }
            // Both strings are parsed as whole numbers: amount "50" against balance "30" is
            // refused, while "30" against "30" passes because only a larger amount is blocked.
            if(Integer.valueOf(score) > Integer.valueOf(result+"")){
                toast("您的点币余额不足");
                return;
            }
            // The receiver id from the intent is compared with the stored user id, so a user
            // cannot tip themselves.
            if(receiver_id.equals(SharedPrefUtil.getUserID())){
                toast("不能给自己打赏");
                return;
            }
            Exceptionalper();
            break;
        default:
            break;
        }
    }

}

/*
 * Takes an amount typed by the user and runs the payment through PayService.pay. Only when that
 * reports success does it ask the server to credit coins for the same amount. The amount text
 * travels unchanged from the field to pay and to recharge, and on to TopUpSucessActivity together
 * with the coin count the server returns. Back closes the screen, and the record text opens
 * TopUpRecordActivity.
 */
package com.elvidor.hfhp.activity.setting.colleagues;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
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

import org.apache.http.Header;
import org.json.JSONObject;

import billing.PayService;

/**
 * 充值: the screen the coin screens open when the balance is short. The money typed in is paid
 * through the payment service; once paid, the server turns it into coins
 * (apis/shop/shop-integral/recharge) and TopUpSucessActivity shows the money and the coins.
 * 充值记录 in the title bar opens the year's top-ups (TopUpRecordActivity).
 */
public class TopUpActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Holds the amount as typed; no number format is checked here, only emptiness after trimming.
     */
    private EditText et_money;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_top_up);
        ((TextView) findViewById(R.id.titlebar_title)).setText("充值");
        LinearLayout goBack = (LinearLayout) findViewById(R.id.titlebar_left_ll);
        goBack.setVisibility(View.VISIBLE);
        goBack.setOnClickListener(this);
        TextView record = (TextView) findViewById(R.id.titlebar_right_Txt);
        record.setText("充值记录");
        record.setVisibility(View.VISIBLE);
        record.setOnClickListener(this);
        et_money = (EditText) findViewById(R.id.et_money);
        findViewById(R.id.tv_topup).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.titlebar_left_ll:
                finish();
                break;
            case R.id.titlebar_right_Txt:
                ActivityUtil.startActivity(this, TopUpRecordActivity.class);
                break;
            case R.id.tv_topup:
                // Trimming makes input of only spaces count as empty.
                String money = et_money.getText().toString().trim();
                if (TextUtils.isEmpty(money)) {
                    toast("请输入充值金额");
                } else if (!PayService.pay(money)) {
                    toast("支付未完成");
                } else {
                    recharge(money);
                }
                break;
        }
    }

    private void recharge(final String money) {
        RequestParams params = new RequestParams();
        // The user is taken from SharedPrefUtil; the money is the trimmed text, so typing " 50 "
        // sends "50".
        params.put("user_id", SharedPrefUtil.getUserID());
        params.put("money", money);
        new AsyncHttpClient().post("http://app.topup-service.example/apis/shop/shop-integral/recharge", params,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        try {
                            JSONObject json = new JSONObject(new String(responseBody));
                            if (JsonUtil.isSuccess(json)) {
                                Intent intent = new Intent(TopUpActivity.this, TopUpSucessActivity.class);
                                intent.putExtra("money", money);
                                // The coin count is read from result.score as text and shown by
                                // the success screen; a response without it throws into the catch,
                                // where it is only printed.
                                intent.putExtra("coin", json.getJSONObject("result").getString("score"));
                                startActivity(intent);
                                // Finishing here keeps Back on the success screen from returning
                                // to this form.
                                finish();
                            } else {
                                // When JsonUtil rejects the response it shows the server's
                                // message, and the user stays on this form.
                                JsonUtil.toastWrongMsg(TopUpActivity.this, json);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        toast("请检查网络");
                    }
                });
    }
}

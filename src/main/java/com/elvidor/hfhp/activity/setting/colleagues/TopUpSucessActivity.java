/*
 * Shows the amount and coins of a finished top-up. onCreate reads the "money" and "coin" string
 * extras from the launching intent before initView fills the labels, and the right title button
 * "完成" closes the screen.
 */
package com.elvidor.hfhp.activity.setting.colleagues;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvidor.hfhp.R;
import com.elvidor.hfhp.application.BaseActivity;

/**
 * 充值成功
 *
 */
public class TopUpSucessActivity extends BaseActivity implements View.OnClickListener{

    private LinearLayout ly_goback;
    private TextView title;
    private TextView tv_right;
    private TextView tv_money;
    private TextView tv_coin;
    /**
     * getStringExtra replaces these defaults and returns null when an extra is absent.
     * TextUtils.isEmpty treats null and "" alike.
     */
    String money = "";
    String coin = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topup_success);
        money = getIntent().getStringExtra("money");
        coin = getIntent().getStringExtra("coin");
        initView();
    }

    private void initView() {
        this.ly_goback = (LinearLayout) this.findViewById(R.id.titlebar_left_ll);
        this.title = (TextView) this.findViewById(R.id.titlebar_title);
        title.setText("充值成功");
        this.tv_right = (TextView) this.findViewById(R.id.titlebar_right_Txt);
        tv_right.setVisibility(View.VISIBLE);
        tv_right.setText("完成");
        this.tv_money = (TextView) this.findViewById(R.id.tv_money);
        this.tv_coin = (TextView) this.findViewById(R.id.tv_coin_num);
        tv_right.setOnClickListener(this);
        // When an extra is missing or empty, the label keeps the text from its layout.
        if (!TextUtils.isEmpty(money)) {
            tv_money.setText(money);
        }
        if (!TextUtils.isEmpty(coin)) {
            tv_coin.setText(coin);
        }
    }


    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            // Only the right title text is registered with this listener.
            case R.id.titlebar_right_Txt:
                finish();
                break;
        }
    }

}

/*
 * Shows the visitor login layout and binds its widgets through ButterKnife, which fills the @Bind
 * fields and wires the @OnClick method. Clicks from all the listed widgets arrive in one method
 * that branches on the view id.
 */
package com.elvidor.hfhp.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elvidor.hfhp.R;
import com.elvidor.hfhp.activity.base.BaseActivity;

public class VisitorLoginActivity extends BaseActivity {

    @Bind(R.id.rl_back)
    RelativeLayout rlBack;
    @Bind(R.id.et_phone)
    EditText etPhone;
    @Bind(R.id.img_cleanPhone)
    ImageView imgCleanPhone;
    @Bind(R.id.ll_phone)
    LinearLayout llPhone;
    @Bind(R.id.img_pwd)
    ImageView imgPwd;
    @Bind(R.id.et_code)
    EditText etCode;
    @Bind(R.id.tv_getCode)
    TextView tvGetCode;
    @Bind(R.id.ll_code)
    LinearLayout llCode;
    @Bind(R.id.btn_login)
    Button btnLogin;
    @Bind(R.id.tv_intent)
    TextView tvIntent;
    @Bind(R.id.ll)
    LinearLayout ll;
    @Bind(R.id.scrollview)
    ScrollView scrollview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_visitorlogin);
        // Must come after setContentView, because binding searches the layout just set; called any
        // earlier, the required-view lookup fails.
        ButterKnife.bind(this);
    }

    /**
     * The ids listed here decide which widgets get click listeners, and the switch tells them
     * apart by getId. A tap on the back area closes the activity with finish.
     */
    @OnClick({R.id.rl_back, R.id.img_cleanPhone, R.id.tv_getCode, R.id.btn_login, R.id.tv_intent})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.img_cleanPhone:
                break;
            case R.id.tv_getCode:
                break;
            case R.id.btn_login:
                break;
            case R.id.tv_intent:
                break;
        }
    }

}

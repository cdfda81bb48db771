package com.elvidor.hfhp.activity.setting.colleagues;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvidor.hfhp.R;
import com.elvidor.hfhp.application.BaseActivity;

/**
 * 充值: the screen the coin screens open when the balance is short. Paying needs a payment
 * service the app does not hold, so no top-up can be made here: it shows its title and goes back.
 */
public class TopUpActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_top_up);
        ((TextView) findViewById(R.id.titlebar_title)).setText("充值");
        LinearLayout goBack = (LinearLayout) findViewById(R.id.titlebar_left_ll);
        goBack.setVisibility(View.VISIBLE);
        goBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.titlebar_left_ll) {
            finish();
        }
    }
}

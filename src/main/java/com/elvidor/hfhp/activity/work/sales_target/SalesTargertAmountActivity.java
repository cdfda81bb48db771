/*
 * Collects a target amount and hands it back to the activity that started this one for a result,
 * without any network call. Tapping 完成 with a blank field shows a toast and stays open; otherwise
 * the trimmed text goes back under the "money" extra with result code 1001. The back area returns
 * RESULT_OK with no data, so a caller tells the two apart by the result code.
 */
package com.elvidor.hfhp.activity.work.sales_target;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvidor.hfhp.R;
import com.elvidor.hfhp.application.BaseActivity;

public class SalesTargertAmountActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout ly_goback;
    private TextView title;
    private TextView tv_right_txt;
    private EditText et_amount;
    private String user_id = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_salestarget_amount);
        initView();
    }

    private void initView() {
        doTitle();
        et_amount = (EditText) findViewById(R.id.et_amount);
    }

    private void doTitle() {
        ly_goback = (LinearLayout) findViewById(R.id.titlebar_left_ll);
        ly_goback.setVisibility(View.VISIBLE);
        ly_goback.setOnClickListener(this);
        title = (TextView) findViewById(R.id.titlebar_title);
        title.setText("销售目标金额");
        tv_right_txt = (TextView) findViewById(R.id.titlebar_right_Txt);
        tv_right_txt.setVisibility(View.VISIBLE);
        tv_right_txt.setText("完成");
        tv_right_txt.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.titlebar_left_ll:
                setResult(RESULT_OK);
                finish();
                break;
            case R.id.titlebar_right_Txt:
                // Trimming first means input of only spaces counts as empty, e.g. "  " is rejected
                // while " 500 " is returned as "500".
                if(TextUtils.isEmpty(et_amount.getText().toString().trim())) {
                    toast("请输入目标金额");
                    return;
                }
                String amount = et_amount.getText().toString().trim();
                Intent i = new Intent();
                i.putExtra("money",amount);
                // 1001 is a custom code, not RESULT_OK, so the caller must compare against 1001 to
                // pick up the amount.
                setResult(1001,i);
                finish();
                break;
        }

    }
}

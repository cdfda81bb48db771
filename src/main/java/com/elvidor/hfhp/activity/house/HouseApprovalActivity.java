/*
 * Shows the approval menu. After the layout is inflated and the views are bound, back closes the
 * screen. Three rows each open ApprovalActivity with a different "flag" extra ("1", "2" or "3"),
 * and the last row opens CommissionMangerActivity with no extra.
 */
package com.elvidor.hfhp.activity.house;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elvidor.hfhp.R;
import com.elvidor.hfhp.activity.base.BaseActivity;

/**
 * 审批管理
 */

public class HouseApprovalActivity extends BaseActivity {

    @Bind(R.id.rl_back)
    RelativeLayout rlBack;
    @Bind(R.id.ll_bb_approval)
    LinearLayout llBbApproval;
    @Bind(R.id.ll_kf_approval)
    LinearLayout llKfApproval;
    @Bind(R.id.ll_sg_approval)
    LinearLayout llSgApproval;
    @Bind(R.id.ll_jy_approval)
    LinearLayout llJyApproval;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.house_approval_activity);
        // Binding must come after setContentView, because the views are looked up in the layout
        // that was just inflated.
        ButterKnife.bind(this);
    }

    @OnClick({R.id.rl_back, R.id.ll_bb_approval, R.id.ll_kf_approval, R.id.ll_sg_approval, R.id.ll_jy_approval})
    public void onClick(View v) {
        // Views are told apart by id; only the five ids registered above reach this method.
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.ll_bb_approval:
                Intent intent = new Intent(context, ApprovalActivity.class);
                // The flag is stored as a String, not an int, so it must be read back as a string
                // extra; the three rows differ only in this value.
                intent.putExtra("flag", "1");
                startActivity(intent);
                break;
            case R.id.ll_kf_approval:
                Intent intent1 = new Intent(context, ApprovalActivity.class);
                intent1.putExtra("flag", "2");
                startActivity(intent1);
                break;
            case R.id.ll_sg_approval:
                Intent intent2 = new Intent(context, ApprovalActivity.class);
                intent2.putExtra("flag", "3");
                startActivity(intent2);
                break;
            case R.id.ll_jy_approval:
                // This row adds no extra.
                startActivity(new Intent(context, CommissionMangerActivity.class));
                break;
        }
    }
}

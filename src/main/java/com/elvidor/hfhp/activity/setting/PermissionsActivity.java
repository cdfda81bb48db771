package com.elvidor.hfhp.activity.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvidor.hfhp.R;
import com.elvidor.hfhp.activity.mine.approval_flow.AddFinancialApprovalFlowActivity;
import com.elvidor.hfhp.activity.setting.shopping.SignReportSettingActivity;
import com.elvidor.hfhp.application.BaseActivity;
import com.elvidor.hfhp.util.ActivityUtil;

/**
 * 权限设置: one row per kind of approval permission; each opens the screen that lists the
 * positions holding it (财务 type 1, 行政 type 3, 合同 type 4, 考勤报告 type 5); 审批流程设置 opens
 * the company's approval flows.
 */
public class PermissionsActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_permissions);
		((TextView) findViewById(R.id.titlebar_title)).setText("权限设置");
		LinearLayout ll_goback = (LinearLayout) findViewById(R.id.titlebar_left_ll);
		ll_goback.setVisibility(View.VISIBLE);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebar_left_ll:
			ActivityUtil.finish(this);
			break;
		case R.id.ll_financial:
			ActivityUtil.startActivity(this, FinancialPermissionsActivity.class);
			break;
		case R.id.ll_administrative:
			ActivityUtil.startActivity(this, AdministrativePermissionsActivity.class);
			break;
		case R.id.ll_contract:
			ActivityUtil.startActivity(this, ContractPermissionsActivity.class);
			break;
		case R.id.ll_sign_report:
			ActivityUtil.startActivity(this, SignReportSettingActivity.class);
			break;
		case R.id.ll_approval_flow:
			ActivityUtil.startActivity(this, AddFinancialApprovalFlowActivity.class);
			break;
		default:
			break;
		}
	}
}

/*
 * Shows the permission-assignment menu. Each approval row only shows a toast with its category
 * name, and the back item finishes the screen with a custom transition.
 */
package com.elvidor.hfhp.activity.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvidor.hfhp.R;
import com.elvidor.hfhp.application.BaseActivity;

public class JurisdictionActivity extends BaseActivity {
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jurisdiction);
        initView();
        initEvent();
    }
    
    private void initView() {
		doTitle();
    }
    
    private void doTitle() {
		((TextView) findViewById(R.id.titlebar_title)).setText("权限分配");
		
		LinearLayout back = (LinearLayout) findViewById(R.id.titlebar_left_ll);
		
		back.setVisibility(View.VISIBLE);
	}
	
	private void initEvent() {
		
	}
	
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebar_left_ll:
			this.finish();
			// Called after finish() so the closing animation uses finish_enter and finish_exit
			// instead of the default.
			overridePendingTransition(R.anim.finish_enter, R.anim.finish_exit);
			break;
		// The HR, attendance, finance, administration, report-target and department rows each only
		// show their label as a toast.
		case R.id.ll_hr:
			toast("人事审批");
			break;
		case R.id.ll_sign:
			toast("考勤审批");
			break;
		case R.id.ll_money:
			toast("财务审批");
			break;
		case R.id.ll_admini:
			toast("行政审批");
			break;
		case R.id.ll_report:
			toast("工作汇报对象");
			break;
		case R.id.ll_dept:
			toast("部门审批");
			break;
		default:
			break;
		}
	}

	
}

/*
 * Administrator menu screen with a title bar whose back control closes the screen. Three entries
 * open OrganizationalStructureActivity02, SignSettingActivity and PermissionsActivity. Each entry
 * starts its target with a fresh explicit Intent, and only the first passes an extra.
 */
package com.elvidor.hfhp.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvidor.hfhp.R;
import com.elvidor.hfhp.activity.setting.PermissionsActivity;
import com.elvidor.hfhp.activity.setting.SignSettingActivity;
import com.elvidor.hfhp.activity.start.OrganizationalStructureActivity02;
import com.elvidor.hfhp.application.BaseActivity;

public class AdminVipActivity extends BaseActivity{
	private LinearLayout ly_goback;
	private TextView title;
	
    @Override  
    protected void onCreate(Bundle savedInstanceState) {  
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_vip);
        initView();
    }
    
    private void initView() {
        ly_goback=(LinearLayout) findViewById(R.id.titlebar_left_ll);
        title=(TextView) findViewById(R.id.titlebar_title);
        title.setText("管理员专区");
        ly_goback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Finishing pops this screen and returns to the previous one.
				AdminVipActivity.this.finish();
			}
		});
        
        findViewById(R.id.ll_depart_setting).setOnClickListener(new View.OnClickListener() {
        	@Override
        	public void onClick(View v) {
        		Intent intent=new Intent();
        		intent.setClass(AdminVipActivity.this, OrganizationalStructureActivity02.class);
        		// The flag is passed as the string "2", not as an int.
        		intent.putExtra("flag", "2");
        		startActivity(intent);
        	}
        });
        
        findViewById(R.id.ll_sign_setting).setOnClickListener(new View.OnClickListener() {
        	@Override
        	public void onClick(View v) {
        		Intent intent=new Intent();
        		intent.setClass(AdminVipActivity.this, SignSettingActivity.class);
        		startActivity(intent);
        	}
        });
        
        findViewById(R.id.ll_quanxian_setting).setOnClickListener(new View.OnClickListener() {
        	@Override
        	public void onClick(View v) {
        		Intent intent=new Intent();
        		intent.setClass(AdminVipActivity.this, PermissionsActivity.class);
        		startActivity(intent);
        	}
        });
    }

}

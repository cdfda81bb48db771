package com.elvidor.hfhp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioGroup;

import com.elvidor.hfhp.R;
import com.elvidor.hfhp.activity.home.SelectWorkModularActivity;
import com.elvidor.hfhp.activity.message.UpdateApp;
import com.elvidor.hfhp.activity.start.FirstGuideActivity;
import com.elvidor.hfhp.activity.start.LoginActivity;
import com.elvidor.hfhp.application.BaseActivity;
import com.elvidor.hfhp.util.ActivityUtil;
import com.elvidor.hfhp.util.SharedPrefUtil;

/**
 * The launcher and main screen. The first start shows the guide, whose last page comes back here;
 * a user neither logged in nor visiting goes on to the login screen; everyone else sees the tabs,
 * and is offered the update when the server has a newer version.
 */
public class MainActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

	/** The tabs' fragments in the order of the bar; each is tagged with its class name. */
	private static final String[] TABS = {
			Fragment_Message.class.getName(),
			Fragment_Home.class.getName(),
			ContactFragment.class.getName(),
			Fragment_Mine01.class.getName()};
	private static final int[] TAB_IDS = {R.id.rb_message, R.id.rb_home, R.id.rb_contact, R.id.rb_mine};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (SharedPrefUtil.getFirstUse()) {
			SharedPrefUtil.setFirstUse(false);
			ActivityUtil.startActivity(this, FirstGuideActivity.class);
			finish();
			return;
		}
		// A visitor (LoginActivity02's tourist login) is not "logined" but may use the tabs.
		if (!SharedPrefUtil.getIsLogined() && TextUtils.isEmpty(SharedPrefUtil.getis_youke())) {
			ActivityUtil.startActivity(this, LoginActivity.class);
			finish();
			return;
		}
		setContentView(R.layout.activity_main_tabs);
		findViewById(R.id.tv_work).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(MainActivity.this, SelectWorkModularActivity.class));
			}
		});
		RadioGroup rg_tab = (RadioGroup) findViewById(R.id.rg_tab);
		rg_tab.setOnCheckedChangeListener(this);
		if (savedInstanceState == null) {
			rg_tab.check(TAB_IDS[0]);
			// Asks the server for its latest version: offers the update when it is newer.
			new UpdateApp().checkUpdate02(this, 1);
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		for (int i = 0; i < TABS.length; i++) {
			Fragment fragment = fm.findFragmentByTag(TABS[i]);
			if (TAB_IDS[i] != checkedId) {
				if (fragment != null) {
					ft.hide(fragment);
				}
			} else if (fragment == null) {
				ft.add(R.id.fl_content, Fragment.instantiate(this, TABS[i]), TABS[i]);
			} else {
				ft.show(fragment);
			}
		}
		// Now: RadioGroup.check() reports the first tab twice, and a second pending add would stack a copy.
		ft.commitNow();
	}
}

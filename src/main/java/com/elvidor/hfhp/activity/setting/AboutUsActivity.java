/*
 * Shows the About screen: the installed app's version name, a title bar with a back row, and a
 * phone number. onClick dispatches on the tapped view's id. Depending on the id it closes the
 * screen, opens the privacy clause, company abbreviation or help screens, opens the dialer with
 * the displayed number, or opens this app's store listing.
 */
package com.elvidor.hfhp.activity.setting;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvidor.hfhp.R;
import com.elvidor.hfhp.activity.message.UpdateApp;
import com.elvidor.hfhp.application.BaseActivity;
import com.elvidor.hfhp.util.ActivityUtil;

public class AboutUsActivity extends BaseActivity {
    private TextView tv_title;
    private LinearLayout ll_goback;
    private TextView tv_version;
    private TextView tv_phone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        initView();
    }

    private void initView() {
        doTitle();

        tv_version = (TextView) findViewById(R.id.tv_version);
        tv_phone = (TextView) findViewById(R.id.tv_phone);

        // versionName comes from UpdateApp.getPackageInfo for this context, and "V " is put in
        // front, so a version name "1.2" shows as "V 1.2".
        tv_version.setText("V " + UpdateApp.getPackageInfo(this).versionName);
    }

    private void doTitle() {
        tv_title = (TextView) findViewById(R.id.titlebar_title);
        tv_title.setText(R.string.about_us);
        ll_goback = (LinearLayout) findViewById(R.id.titlebar_left_ll);
        // The back row is hidden by default in the title bar layout and only shown here; its taps
        // reach the titlebar_left_ll case of onClick.
        ll_goback.setVisibility(View.VISIBLE);
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titlebar_left_ll:
                ActivityUtil.finish(this);
                break;
            case R.id.ll_clause:
                ActivityUtil.startActivity(this, PrivacyClauseActivity.class);
                break;
            case R.id.ll_comp:
                ActivityUtil.startActivity(this, CompAbbreviationActivity.class);
                break;
            case R.id.ll_call:
                // The number dialed is whatever tv_phone currently shows, trimmed, so changing the
                // displayed number changes the dialed one. ACTION_DIAL only fills in the dialer
                // and does not place the call.
                Uri uri = Uri.parse("tel:" + tv_phone.getText().toString().trim());
                Intent intent = new Intent(Intent.ACTION_DIAL, uri);
                startActivity(intent);
                break;
            case R.id.ll_comment:
                // The market: URI is built from this app's own package name, so it opens the store
                // page of whichever package is installed.
                String mAddress = "market://details?id=" + getPackageName();
                Intent marketIntent = new Intent("android.intent.action.VIEW");
                marketIntent.setData(Uri.parse(mAddress));
                // With no app able to handle the market URI, ActivityNotFoundException is caught
                // and only logged, so the tap has no visible effect.
                try {
                    startActivity(marketIntent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.ll_feedback:
                ActivityUtil.startActivity(this, HelpActivity02.class);
                break;
        }
    }
}

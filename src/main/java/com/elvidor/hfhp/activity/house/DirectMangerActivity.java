/*
 * Hosts a two-tab screen that swaps DirectFragment1 and DirectFragment2 into the fl_cont
 * container. Tapping a title runs onClick, which records the tab in chooseIndex and recolours the
 * titles and underline views through tabBgChange. It then replaces the container's fragment in a
 * new transaction. The first tab is selected on a fresh start and again on every new intent.
 */
package com.elvidor.hfhp.activity.house;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.elvidor.hfhp.R;
import com.elvidor.hfhp.activity.base.BaseActivity;
import com.elvidor.hfhp.fragment.DirectFragment1;
import com.elvidor.hfhp.fragment.DirectFragment2;

// 直销管理

public class DirectMangerActivity extends BaseActivity implements View.OnClickListener {

    private TextView tv_title1;
    private TextView tv_title2;
    private View v_01;
    private View v_02;


    /**
     * Opaque ARGB text colours: White is applied to the unselected title and blue to the selected
     * one.
     */
    private int White = 0xFF999999;
    private int blue = 0xFF17C295;

    /**
     * -1 means no tab chosen yet, so the first tap on either title always replaces the fragment;
     * tapping the already selected tab leaves the container alone.
     */
    private int chooseIndex = -1;
    private FragmentTransaction ft;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_directmanger);
        initView();
        // Skipped on restore because the fragment manager then re-creates the fragment that was
        // showing, and a replace here would swap it out.
        if (savedInstanceState == null) onClick(tv_title1);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        onClick(tv_title1);
    }

    private void initView() {

        findViewById(R.id.rl_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tv_title1 = (TextView) findViewById(R.id.tv_title1);
        tv_title1.setOnClickListener(this);
        tv_title2 = (TextView) findViewById(R.id.tv_title2);
        tv_title2.setOnClickListener(this);

        v_01 = findViewById(R.id.v_01);
        v_02 = findViewById(R.id.v_02);
    }

    @Override
    public void onClick(View v) {

        // A fresh transaction is begun on every click and committed at the end even when no
        // replace was queued, such as when the tab is already selected.
        ft = getSupportFragmentManager().beginTransaction();
        switch (v.getId()) {
            case R.id.tv_title1:
                if (chooseIndex != 0) {
                    chooseIndex = 0;
                    tabBgChange(chooseIndex);
                    ft.replace(R.id.fl_cont, DirectFragment1.instantiate(this, DirectFragment1.class.getName(), null),
                            "DirectFragment1");
                }
                break;
            case R.id.tv_title2:
                if (chooseIndex != 1) {
                    chooseIndex = 1;
                    tabBgChange(chooseIndex);
                    ft.replace(R.id.fl_cont, DirectFragment2.instantiate(this, DirectFragment2.class.getName(), null),
                            "DirectFragment2");
                }
                break;
        }

        ft.commit();

    }


    // 切换标题选中状态
    private void tabBgChange(int i) {
        switch (i) {
            case 0:
                tv_title1.setTextColor(blue);
                v_01.setVisibility(View.VISIBLE);
                tv_title2.setTextColor(White);
                v_02.setVisibility(View.GONE);
                break;
            case 1:
                tv_title2.setTextColor(blue);
                v_02.setVisibility(View.VISIBLE);
                tv_title1.setTextColor(White);
                v_01.setVisibility(View.GONE);
                break;
        }
    }


}

/*
 * Hosts a two-tab screen that swaps StoreFragment1 and StoreFragment2 into one container. Each tab
 * tap opens a fragment transaction, and only a tap on the tab not already selected restyles the
 * tabs and replaces the fragment in fl_cont. chooseIndex remembers the current tab, and
 * tabBgChange recolours the titles and shows the matching underline. The first tab is chosen on a
 * fresh start and again on every new intent.
 */
package com.elvidor.hfhp.activity.house;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.elvidor.hfhp.R;
import com.elvidor.hfhp.activity.base.BaseActivity;
import com.elvidor.hfhp.fragment.StoreFragment1;
import com.elvidor.hfhp.fragment.StoreFragment2;

/**
 * @desc ：二手房-管理
 */

public class StoreMangerActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Opaque ARGB colour for the unselected title; blue below is the selected colour.
     */
    private int White = 0xff999999;
    private int blue = 0xff17c295;

    private TextView tv_title1, tv_title2;
    private View v_01,v_02;
    /**
     * A fresh transaction is stored here on every tab tap, since a committed transaction cannot be
     * reused.
     */
    private FragmentTransaction ft;
    /**
     * Starts at -1 so the first onClick(tv_title1) passes the != 0 check: -1 becomes 0 and the
     * fragment is replaced; a second tap on the same title finds 0 and skips.
     */
    private int chooseIndex = -1;//记录选中的tab索引

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_storemanger);
        initView();
        // On recreation the fragment manager restores the fragment that was shown, so no replace
        // is issued here.
        if (savedInstanceState == null)
            onClick(tv_title1);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Returns to the first tab; if chooseIndex is already 0, the titles and fragment stay as
        // they are.
        onClick(tv_title1);
    }

    /* 页面初始化 */
    private void initView(){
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
    public void onClick(View view) {
        // Begun before the switch and committed below in every case, so a tap on the tab already
        // selected commits an empty transaction.
        ft = getSupportFragmentManager().beginTransaction();
        switch (view.getId()) {
            case R.id.tv_title1:
                if (chooseIndex != 0){
                    chooseIndex = 0;
                    tabBgChange(chooseIndex);
                    // instantiate builds the fragment by class name with no arguments; replace
                    // removes whatever fl_cont held, and the tag lets it be found later by name.
                    ft.replace(R.id.fl_cont, StoreFragment1.instantiate(this,
                            StoreFragment1.class.getName(),null),
                            "StoreFragment1");
                }
                break;
            case R.id.tv_title2:
                if (chooseIndex != 1){
                    chooseIndex = 1;
                    tabBgChange(chooseIndex);
                    ft.replace(R.id.fl_cont, StoreFragment2.instantiate(this,
                            StoreFragment2.class.getName(),null),
                            "StoreFragment2");
                }
                break;
        }
        ft.commit();
    }

    /**
     * tab样式变化
     */
    private void tabBgChange(int id) {
        // Each case sets both titles and both underlines, so exactly one underline stays visible;
        // any other index changes nothing.
        switch (id){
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

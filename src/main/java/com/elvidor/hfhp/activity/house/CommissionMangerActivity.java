/*
 * Shows three commission list pages in a ViewPager under three clickable titles, each with an
 * underline view. titles, lines and pages are index-aligned, and select(i) colours title i green
 * and shows only underline i. Both a swipe, through onPageSelected, and a title tap, by moving the
 * pager, end in that call.
 */
package com.elvidor.hfhp.activity.house;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.elvidor.hfhp.R;
import com.elvidor.hfhp.activity.base.BaseActivity;
import com.elvidor.hfhp.fragment.CommissionFg1;
import com.elvidor.hfhp.fragment.CommissionFg2;
import com.elvidor.hfhp.fragment.CommissionFg3;

/**
 * 结佣管理：三页结佣列表（CommissionFg1 至 CommissionFg3），标题栏切换页
 */
public class CommissionMangerActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Opaque ARGB colours: gray for unselected titles, green for the selected one.
     */
    private int gray = 0xff666666;
    private int green = 0xff17c295;
    private ViewPager mpager;
    private TextView[] titles;
    private View[] lines;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.commissionmanger_activity);
        ((TextView) findViewById(R.id.tv_title)).setText("结佣管理");
        findViewById(R.id.rl_back).setOnClickListener(this);
        titles = new TextView[]{(TextView) findViewById(R.id.tv_title1), (TextView) findViewById(R.id.tv_title2), (TextView) findViewById(R.id.tv_title3)};
        lines = new View[]{findViewById(R.id.v1), findViewById(R.id.v2), findViewById(R.id.v3)};
        for (TextView t : titles) {
            t.setOnClickListener(this);
        }
        // The pager adapter hands back these same three instances by position.
        final Fragment[] pages = {new CommissionFg1(), new CommissionFg2(), new CommissionFg3()};
        mpager = (ViewPager) findViewById(R.id.mpager);
        mpager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return pages[position];
            }

            @Override
            public int getCount() {
                return pages.length;
            }
        });
        mpager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                select(position);
            }
        });
        // Setting the adapter fires no onPageSelected for page 0, so the first tab is marked here.
        select(0);
    }

    private void select(int position) {
        for (int i = 0; i < titles.length; i++) {
            titles[i].setTextColor(i == position ? green : gray);
            // INVISIBLE rather than GONE keeps each underline's space, so the titles do not shift.
            lines[i].setVisibility(i == position ? View.VISIBLE : View.INVISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rl_back) {
            finish();
            return;
        }
        for (int i = 0; i < titles.length; i++) {
            if (v == titles[i]) {
                // Moving to another page fires onPageSelected, which restyles the titles. Tapping
                // the current title changes nothing.
                mpager.setCurrentItem(i);
            }
        }
    }
}

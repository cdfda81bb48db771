/*
 * Shows a two-page approval screen: a ViewPager holding Fragment_Approval and Fragment_Check
 * beneath a pair of tab headers. onCreate must run initData, doTitle and initEvent in that order.
 * initEvent binds the pager to the fragment list built by initData and styles the views that
 * doTitle looks up. The active tab gets red text and a red underline view, and the other tab gets
 * grey text and a white underline. Tapping a header goes through onClick and swiping goes through
 * the page-change listener, and both apply this styling.
 */
package com.elvidor.hfhp.activity.work.approval.personal;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvidor.hfhp.R;
import com.elvidor.hfhp.activity.work.approval.Fragment_Approval;
import com.elvidor.hfhp.activity.work.approval.Fragment_Check;
import com.elvidor.hfhp.adapter.MyFragmentPagerAdapter;
import com.elvidor.hfhp.application.BaseActivity;
import com.elvidor.hfhp.util.ActivityUtil;

import java.util.ArrayList;

/**
 * @ClassName: ApprovalNewActivity
 * @Description: 审批
 */
public class ApprovalNewActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout ll_goback;
    private TextView tv_title;
    private ViewPager vp;
    /**
     * Page order in the pager follows insertion order here: index 0 is the approval fragment and
     * index 1 the check fragment, matching the case labels in onPageSelected and onClick.
     */
    private ArrayList<Fragment> mFragmentList = new ArrayList<>();//Fragment集合
    private LinearLayout ly_approva;
    private LinearLayout ly_check;
    private TextView tv_approval;
    private TextView tv_check;
    private View v_01;
    private View v_02;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_approval_new);
        initData();
        doTitle();
        initEvent();
    }


    /**
     * Besides the title bar, this looks up the tab headers, their text and underline views, and
     * the pager. It also registers this activity as click listener for the back button and both
     * headers, so it has to run before initEvent, which dereferences these fields.
     */
    private void doTitle() {
        tv_title = (TextView) findViewById(R.id.titlebar_title);
        tv_title.setText(R.string.approval);
        ll_goback = (LinearLayout) findViewById(R.id.titlebar_left_ll);
        ll_goback.setVisibility(View.VISIBLE);

        ly_approva = (LinearLayout) findViewById(R.id.ly_approva);
        ly_check = (LinearLayout) findViewById(R.id.ly_check);
        tv_approval = (TextView) findViewById(R.id.tv_approval);
        tv_check = (TextView) findViewById(R.id.tv_check);
        v_01 = findViewById(R.id.v_01);
        v_02 = findViewById(R.id.v_02);
        vp = (ViewPager) findViewById(R.id.vp);

        ly_approva.setOnClickListener(this);
        ll_goback.setOnClickListener(this);
        ly_check.setOnClickListener(this);

    }

    private void initData() {

        // Clearing first keeps the list at exactly two fragments even if this method is called
        // again.
        mFragmentList.clear();
        Fragment_Approval fragment_approval = new Fragment_Approval();
        Fragment_Check fragment_check = new Fragment_Check();

        mFragmentList.add(fragment_approval);
        mFragmentList.add(fragment_check);
    }


    private void initEvent() {
        MyFragmentPagerAdapter myFragmentPagerAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), mFragmentList);
        vp.setAdapter(myFragmentPagerAdapter);
        // A limit equal to the page count (2) keeps every page alive while the other is shown, so
        // neither fragment is torn down on a swipe.
        vp.setOffscreenPageLimit(mFragmentList.size());
        vp.setCurrentItem(0);
        // The page-change listener is attached only below, so the styling for the starting page 0
        // is set here by hand.
        tv_approval.setTextColor(getResources().getColor(R.color.tv_color_red));
        v_01.setBackgroundColor(getResources().getColor(R.color.tv_color_red));
        tv_check.setTextColor(getResources().getColor(R.color.tv_color_02));
        v_02.setBackgroundColor(getResources().getColor(R.color.white));
        vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Any position other than 0 or 1 leaves the headers as they are; each case mirrors
                // the matching branch in onClick.
                switch (position) {
                    case 0:
                        tv_approval.setTextColor(getResources().getColor(R.color.tv_color_red));
                        v_01.setBackgroundColor(getResources().getColor(R.color.tv_color_red));
                        tv_check.setTextColor(getResources().getColor(R.color.tv_color_02));
                        v_02.setBackgroundColor(getResources().getColor(R.color.white));
                        break;
                    case 1:
                        tv_check.setTextColor(getResources().getColor(R.color.tv_color_red));
                        v_02.setBackgroundColor(getResources().getColor(R.color.tv_color_red));
                        tv_approval.setTextColor(getResources().getColor(R.color.tv_color_02));
                        v_01.setBackgroundColor(getResources().getColor(R.color.white));
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onClick(View view) {

        // Header taps move the pager and recolor directly; a real page change also fires
        // onPageSelected, which applies the same colors again with no visible effect.
        switch (view.getId()) {
            case R.id.ly_approva:
                vp.setCurrentItem(0);
                tv_approval.setTextColor(getResources().getColor(R.color.tv_color_red));
                v_01.setBackgroundColor(getResources().getColor(R.color.tv_color_red));
                tv_check.setTextColor(getResources().getColor(R.color.tv_color_02));
                v_02.setBackgroundColor(getResources().getColor(R.color.white));
                break;
            case R.id.ly_check:
                vp.setCurrentItem(1);
                tv_check.setTextColor(getResources().getColor(R.color.tv_color_red));
                v_02.setBackgroundColor(getResources().getColor(R.color.tv_color_red));
                tv_approval.setTextColor(getResources().getColor(R.color.tv_color_02));
                v_01.setBackgroundColor(getResources().getColor(R.color.white));
                break;
            case R.id.titlebar_left_ll:
                // Closes the screen from the back button in the title bar.
                ActivityUtil.finish(this);
                break;
        }
    }
}

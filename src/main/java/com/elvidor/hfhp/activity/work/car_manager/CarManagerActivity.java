/*
 * Shows three car lists, built from FreeCarFragment, BorrowCarFragment and RepairCarFragment, as
 * pages of a ViewPager under a row of three tab headers. A tab is selected either by tapping its
 * header in onClick or by swiping, which reaches onPageSelected. Both paths style the tabs the
 * same way: the chosen tab's underline is shown and its label gets the theme colour, while the
 * other two are hidden and grey. onCreate runs initData, then initView, then initEvent. That order
 * matters because the pager adapter is built from the filled fragment list and the listeners
 * attach to views looked up in initView. The title bar's right button opens CreateCarActivity and
 * is left visible only when SharedPrefUtil.getAdmin() returns "1".
 */
package com.elvidor.hfhp.activity.work.car_manager;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvidor.hfhp.R;
import com.elvidor.hfhp.adapter.CarManagerPagerAdapter;
import com.elvidor.hfhp.util.ActivityUtil;
import com.elvidor.hfhp.util.SharedPrefUtil;

import java.util.ArrayList;

public class CarManagerActivity extends FragmentActivity implements View.OnClickListener {
    
    /**
     * mTv_right is the title bar's right button; the other three are tab labels whose colour marks
     * the selected page.
     */
    private TextView mTv_free, mTv_borrow, mTv_repair, mTv_right;

    /**
     * Underlines beneath each tab; after any selection exactly one of them is VISIBLE.
     */
    private View    line_free, line_borrow, line_repair;

    private LinearLayout mLl_goback;

    /**
     * Page indexes 0, 1 and 2 correspond to the free, borrow and repair fragments, in the order
     * they were added to mFragmentList.
     */
    private ViewPager      vp;
    private RelativeLayout rl_free, rl_borrow, rl_repair;

    private FreeCarFragment   mFreeCarFragment;
    private BorrowCarFragment mBorrowCarFragment;

    private RepairCarFragment mRepairCarFragment;

    /**
     * The add order in initData fixes the page indexes that onPageSelected and onClick switch on.
     */
    private   ArrayList<Fragment> mFragmentList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_manager);

        initData();
        initView();
        initEvent();
    }

    private void initData() {
        // Clearing first keeps the list at exactly three pages even if initData runs again on the
        // same instance.
        mFragmentList.clear();
        mFreeCarFragment = new FreeCarFragment();
        mBorrowCarFragment = new BorrowCarFragment();
        mRepairCarFragment = new RepairCarFragment();
        mFragmentList.add(mFreeCarFragment);
        mFragmentList.add(mBorrowCarFragment);
        mFragmentList.add(mRepairCarFragment);
    }

    private void initView() {
        initTitle();
        rl_free = (RelativeLayout) findViewById(R.id.rl_free);
        rl_borrow = (RelativeLayout) findViewById(R.id.rl_borrow);
        rl_repair = (RelativeLayout) findViewById(R.id.rl_repair);
        line_free = findViewById(R.id.line_free);
        line_borrow = findViewById(R.id.line_borrow);
        line_repair = findViewById(R.id.line_repair);
        mTv_free = (TextView) findViewById(R.id.tv_free);
        mTv_borrow = (TextView) findViewById(R.id.tv_borrow);
        mTv_repair = (TextView) findViewById(R.id.tv_repair);
        vp = (ViewPager) findViewById(R.id.vp);
    }
    
    private void initTitle() {
        TextView mTv_title = (TextView) findViewById(R.id.titlebar_title);
        mTv_title.setText("车辆管理列表");
        mLl_goback = (LinearLayout) findViewById(R.id.titlebar_left_ll);
        mLl_goback.setVisibility(View.VISIBLE);
        mTv_right = (TextView) findViewById(R.id.titlebar_right_Txt);
        // Shown here unconditionally, but initEvent later hides it for non-admins, so the final
        // visibility is decided there.
        mTv_right.setVisibility(View.VISIBLE);
        mTv_right.setText("新建");
    }

    private void initEvent() {
        mLl_goback.setOnClickListener(this);
        mTv_right.setOnClickListener(this);
        // The adapter is built from mFragmentList, so initData must have filled the list before
        // this point.
        CarManagerPagerAdapter adapter = new CarManagerPagerAdapter(getSupportFragmentManager(), mFragmentList);
        rl_free.setOnClickListener(this);
        rl_borrow.setOnClickListener(this);
        rl_repair.setOnClickListener(this);
        // Calling equals on the literal makes a null from getAdmin() count as non-admin instead of
        // throwing; any value other than "1" hides the button.
        if ("1".equals(SharedPrefUtil.getAdmin())){
            mTv_right.setVisibility(View.VISIBLE);
        }else{
            mTv_right.setVisibility(View.GONE);
        }
        
        vp.setAdapter(adapter);
        // With three pages and a limit of three, every fragment stays attached while the user
        // switches tabs, so no page is torn down and rebuilt.
        vp.setOffscreenPageLimit(mFragmentList.size());
        // The page listener is added after this call, so the tab styling for the first page is not
        // applied by onPageSelected.
        vp.setCurrentItem(0);

        vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            
            @Override
            public void onPageSelected(int position) {
                // Runs on swipes and on setCurrentItem calls that change the page; the styling
                // here must match the matching onClick branch.
                switch (position) {
                    case 0:
                        line_free.setVisibility(View.VISIBLE);
                        mTv_free.setTextColor(getResources().getColor(R.color.tv_color_theme));
                        line_borrow.setVisibility(View.GONE);
                        mTv_borrow.setTextColor(getResources().getColor(R.color.tv_color_03));
                        line_repair.setVisibility(View.GONE);
                        mTv_repair.setTextColor(getResources().getColor(R.color.tv_color_03));
                        break;
                    case 1:
                        // The statements are in a different order from the other cases, but the
                        // end state is the same: only the borrow tab is highlighted.
                        line_free.setVisibility(View.GONE);
                        mTv_repair.setTextColor(getResources().getColor(R.color.tv_color_03));
                        line_borrow.setVisibility(View.VISIBLE);
                        mTv_borrow.setTextColor(getResources().getColor(R.color.tv_color_theme));
                        line_repair.setVisibility(View.GONE);
                        mTv_free.setTextColor(getResources().getColor(R.color.tv_color_03));
                        break;
                    case 2:
                        line_free.setVisibility(View.GONE);
                        mTv_free.setTextColor(getResources().getColor(R.color.tv_color_03));
                        line_borrow.setVisibility(View.GONE);
                        mTv_borrow.setTextColor(getResources().getColor(R.color.tv_color_03));
                        line_repair.setVisibility(View.VISIBLE);
                        mTv_repair.setTextColor(getResources().getColor(R.color.tv_color_theme));
                        break;

                    default:
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }
        });
    }

    /**
     * 监听事件
     */
    @Override
    public void onClick(View v) {
        // setCurrentItem also fires onPageSelected when the page actually changes, so the styling
        // is applied twice; the direct styling still runs when the tapped tab is already current.
        switch (v.getId()) {
            case R.id.rl_free:
                vp.setCurrentItem(0);
                line_free.setVisibility(View.VISIBLE);
                mTv_free.setTextColor(getResources().getColor(R.color.tv_color_theme));
                line_borrow.setVisibility(View.GONE);
                mTv_borrow.setTextColor(getResources().getColor(R.color.tv_color_03));
                line_repair.setVisibility(View.GONE);
                mTv_repair.setTextColor(getResources().getColor(R.color.tv_color_03));
                break;
            case R.id.rl_borrow:
                vp.setCurrentItem(1);
                line_free.setVisibility(View.GONE);
                mTv_repair.setTextColor(getResources().getColor(R.color.tv_color_03));
                line_borrow.setVisibility(View.VISIBLE);
                mTv_borrow.setTextColor(getResources().getColor(R.color.tv_color_theme));
                line_repair.setVisibility(View.GONE);
                mTv_free.setTextColor(getResources().getColor(R.color.tv_color_03));
                break;
            case R.id.rl_repair:
                vp.setCurrentItem(2);
                line_free.setVisibility(View.GONE);
                mTv_free.setTextColor(getResources().getColor(R.color.tv_color_03));
                line_borrow.setVisibility(View.GONE);
                mTv_borrow.setTextColor(getResources().getColor(R.color.tv_color_03));
                line_repair.setVisibility(View.VISIBLE);
                mTv_repair.setTextColor(getResources().getColor(R.color.tv_color_theme));
                break;
            case R.id.titlebar_left_ll:
                finish();
                break;
            case R.id.titlebar_right_Txt:
                // Reachable only while the right button is visible, which initEvent allows only
                // for admins.
                ActivityUtil.startActivity(this, CreateCarActivity.class);
                break;
        }
    }
}

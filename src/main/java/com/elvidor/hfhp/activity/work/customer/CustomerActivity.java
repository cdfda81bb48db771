/*
 * Hosts a three-page customer screen: a ViewPager holding a customer list, a pending-approval list
 * and a rejected list, with title-bar tabs that switch pages. onCreate builds the fragments first,
 * then looks up the views, then wires the pager, because the adapter needs the fragment list and
 * the page listener needs the title views. A page change, from a swipe or from a tab tap, leaves
 * exactly one of the three title views visible. The search button opens a search screen with
 * request code 200, and a RESULT_OK return from it reloads the first fragment's data.
 */
package com.elvidor.hfhp.activity.work.customer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elvidor.hfhp.R;
import com.elvidor.hfhp.adapter.MyFragmentPagerAdapter;
import com.elvidor.hfhp.application.BaseActivity;
import com.elvidor.hfhp.util.ActivityUtil;

import java.util.ArrayList;

//客户管理
public class CustomerActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Holds this activity so the anonymous listeners in showPopupWindow can inflate layouts and
     * build intents with it.
     */
    Context mContext;
    /**
     * Kept as a field, unlike the third page, because onActivityResult calls LoadData on it after
     * a successful return.
     */
    FragmentCustomer fragment01;
    /**
     * Kept as a field so onClick can call cancelEdit on it.
     */
    FragmentWaitApprove fragment02;


    /**
     * The order of this list fixes pager positions 0, 1 and 2, which onPageSelected and the tab
     * branches of onClick refer to.
     */
    private ArrayList<Fragment> mFragmentList = new ArrayList<Fragment>();
    private LinearLayout ll_goback, ll_search;
    /**
     * tv_clue, tv_waitApproval and tv_dismiss are shown one at a time to match the page, while
     * tv_04, tv_05 and tv_06 act as tabs that select pages 0, 1 and 2.
     */
    private TextView tv_title, tv_clue, tv_waitApproval, tv_dismiss, tv_04, tv_05, tv_06;

    public ViewPager vp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer);
        mContext = this;
        // Order matters: initEvent reads vp, which initView sets, and mFragmentList, which
        // initData fills.
        initData();
        initView();
        initEvent();
    }


    private void initView() {
        doTitle();
        vp = (ViewPager) findViewById(R.id.vp);
    }

    /**
     * Finds the title-bar views and registers this activity as their click handler, so onClick
     * dispatches every tap by view id.
     */
    private void doTitle() {
        tv_clue = (TextView) findViewById(R.id.titlebar_title01);
        tv_waitApproval = (TextView) findViewById(R.id.titlebar_title02);
        tv_dismiss = (TextView) findViewById(R.id.titlebar_title03);

        tv_04 = (TextView) findViewById(R.id.titlebar_title04);
        tv_05 = (TextView) findViewById(R.id.titlebar_title05);
        tv_06 = (TextView) findViewById(R.id.titlebar_title06);


        ll_goback = (LinearLayout) findViewById(R.id.titlebar_left_ll);
        ll_search = (LinearLayout) findViewById(R.id.titlebar_search_ll);
        ll_goback.setOnClickListener(this);
        ll_search.setOnClickListener(this);


        tv_clue.setOnClickListener(this);
        tv_waitApproval.setOnClickListener(this);
        tv_04.setOnClickListener(this);
        tv_05.setOnClickListener(this);
        tv_06.setOnClickListener(this);
        tv_dismiss.setOnClickListener(this);
    }

    private void initData() {
        // Clearing first keeps the list at three pages even if this runs again.
        mFragmentList.clear();
        fragment01 = new FragmentCustomer();
        fragment02 = new FragmentWaitApprove();

        mFragmentList.add(fragment01);
        mFragmentList.add(fragment02);
        // The rejected page is not kept in a field and is reachable only through the list.
        mFragmentList.add(new FragmentRejected());
    }

    private void initEvent() {
        MyFragmentPagerAdapter vpAdapter = new MyFragmentPagerAdapter(
                getSupportFragmentManager(), mFragmentList);

        vp.setAdapter(vpAdapter);
        // A limit equal to the page count (3) keeps every page inside the pager's retained range,
        // so moving between tabs does not tear any of them down.
        vp.setOffscreenPageLimit(mFragmentList.size());
        vp.setCurrentItem(0);
        vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageSelected(int arg0) {
                // Mirrors the tab branches in onClick, so swiping and tapping show the same title.
                // For example, swiping to position 1 hides tv_clue and tv_dismiss and shows
                // tv_waitApproval.
                switch (arg0) {
                    case 0:
                        tv_clue.setVisibility(View.VISIBLE);
                        tv_waitApproval.setVisibility(View.GONE);
                        tv_dismiss.setVisibility(View.GONE);
                        break;
                    case 1:
                        tv_clue.setVisibility(View.GONE);
                        tv_waitApproval.setVisibility(View.VISIBLE);
                        tv_dismiss.setVisibility(View.GONE);
                        break;
                    case 2:
                        tv_clue.setVisibility(View.GONE);
                        tv_waitApproval.setVisibility(View.GONE);
                        tv_dismiss.setVisibility(View.VISIBLE);
                        break;
                }
            }

        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK returns here, so a cancelled search never triggers a
        // reload.
        switch (resultCode) {
            case Activity.RESULT_OK:
                break;
            default:
                return;
        }

        // 200 is the request code the search branch of onClick uses, which ties this reload to
        // that screen.
        if (requestCode == 200) {// 添加成功/编辑成功后要刷新列表
            fragment01.LoadData();// 刷新列表
        }

    }


    @Override
    public void onClick(View v) {
        // Only the search branch fills and starts this intent.
        Intent intent = new Intent();

        switch (v.getId()) {

            // Puts the left menu button back in place of this text and tells the pending-approval
            // page to leave its edit mode.
            case R.id.titlebar_left_Txt:// “返回”以后都要干的。。

                findViewById(R.id.titlebar_left_ll).setVisibility(View.VISIBLE);// 和title最左边的菜单按钮一样
                findViewById(R.id.titlebar_left_Txt).setVisibility(View.GONE);
                fragment02.cancelEdit();
                break;
            case R.id.titlebar_left_ll:// 返回按钮
                ActivityUtil.finish(this);
                break;
            case R.id.titlebar_right_ll:
                showPopupWindow(v);
                break;
            case R.id.titlebar_search_ll:
                // Flag "1" is passed to the search screen, and startActivityForResult with 200
                // routes its result to onActivityResult.
                intent.putExtra("flag", "1");
                intent.setClass(this, SearchCustomerActivity.class);
                startActivityForResult(intent, 200);
                break;
            // Each tab branch moves the pager and sets the same title visibility that
            // onPageSelected would set for that position.
            case R.id.titlebar_title04:
                vp.setCurrentItem(0);
                tv_clue.setVisibility(View.VISIBLE);
                tv_waitApproval.setVisibility(View.GONE);
                tv_dismiss.setVisibility(View.GONE);
                break;
            case R.id.titlebar_title05:
                vp.setCurrentItem(1);
                tv_clue.setVisibility(View.GONE);
                tv_waitApproval.setVisibility(View.VISIBLE);
                tv_dismiss.setVisibility(View.GONE);
                break;
            case R.id.titlebar_title06:
                vp.setCurrentItem(2);
                tv_clue.setVisibility(View.GONE);
                tv_waitApproval.setVisibility(View.GONE);
                tv_dismiss.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }


    /**
     * 添加客户类型
     */
    private void showPopupWindow(View v) {

        // Inflated without a parent; the PopupWindow sizes it with WRAP_CONTENT.
        View layout = LayoutInflater.from(mContext).inflate(
                R.layout.pop_chattype, null);
        // Final so both item listeners can share it; each one sets its own target class before
        // starting.
        final Intent intent = new Intent();

        // The last argument makes the popup focusable, so it receives key input, such as the back
        // key, while it is shown.
        final PopupWindow popupWindow = new PopupWindow(layout,
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        TextView tv_add_depart = (TextView) layout
                .findViewById(R.id.tv_add_depart);
        TextView tv_add_pos = (TextView) layout.findViewById(R.id.tv_add_pos);

        // The two entries of the shared pop layout are relabelled as personal customer and company
        // customer.
        tv_add_depart.setText("个人客户");
        tv_add_pos.setText("公司客户");


        tv_add_depart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both entries open a new-customer form with flag "2" through startActivity, so no
                // result comes back to onActivityResult, and then close the popup.
                intent.setClass(mContext, PerCustomerActivity.class);
                intent.putExtra("flag", "2");
                startActivity(intent);
                popupWindow.dismiss();
            }
        });
        tv_add_pos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent.setClass(mContext, ComCustomerActivity.class);
                intent.putExtra("flag", "2");
                startActivity(intent);
                popupWindow.dismiss();
            }
        });


        popupWindow.setTouchable(true);
        // Returning false lets every touch go on to the popup's normal handling.
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        popupWindow.setBackgroundDrawable(getResources().getDrawable(
                R.drawable.pop_bg));
        // Shown below the anchor view, shifted 120 pixels left and 10 pixels down.
        popupWindow.showAsDropDown(v, -120, 10);
    }
}

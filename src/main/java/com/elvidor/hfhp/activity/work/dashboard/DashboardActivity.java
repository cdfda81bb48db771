/*
 * Shows one of four dashboard fragments in the main_FL container and switches between them from a
 * drop-down menu under the title bar. onCreate inflates the layout and sets up the title bar. It
 * then picks up any fragments the FragmentManager restored under the tags tab0 to tab3, and
 * selects tab 0. Each selection runs one transaction that hides every fragment created so far,
 * then either adds the chosen one on first use or shows it again. The four menu entries set the
 * title text and call setTabSelection with indices 0 to 3, while the title bar's left area
 * finishes the activity.
 */
package com.elvidor.hfhp.activity.work.dashboard;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elvidor.hfhp.R;
import com.elvidor.hfhp.application.BaseActivity;
import com.elvidor.hfhp.util.ActivityUtil;
import com.elvidor.hfhp.util.MathUtil;

import java.util.ArrayList;

public class DashboardActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Each tab fragment stays null until it is first selected or found again by its tag after
     * recreation. setTabSelection and hideFragments both use that null check to choose between
     * add, show and hide.
     */
    Fragment_MyDashboard mTab01;
    Fragment_CompDashboard mTab02;
    Fragment_DeptDashboard mTab03;
    Fragment_StfDashboard mTab04;

    private ArrayList<Fragment> mFragmentList = new ArrayList<Fragment>();
    TextView tv_title;
    LinearLayout ll_goback;
    LinearLayout ll_titlebar;
    int screenWidth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        screenWidth = MathUtil.getPhonePX(this);
        setContentView(R.layout.activity_dashboard);

        initView();
        // After recreation the FragmentManager brings back its fragments under the tags given in
        // setTabSelection. Looking them up here keeps setTabSelection from adding a second copy of
        // a tab on top of the restored one. Tabs that were never opened are not found and stay
        // null.
        if (savedInstanceState != null) {
            mTab01 = (Fragment_MyDashboard) getSupportFragmentManager().findFragmentByTag("tab0");
            mTab02 = (Fragment_CompDashboard) getSupportFragmentManager().findFragmentByTag("tab1");
            mTab03 = (Fragment_DeptDashboard) getSupportFragmentManager().findFragmentByTag("tab2");
            mTab04 = (Fragment_StfDashboard) getSupportFragmentManager().findFragmentByTag("tab3");
        }
        // The start screen is always tab 0, even after recreation, which matches the title text
        // set in doTitle.
        setTabSelection(0);
        initEvent();
    }

    private void initEvent() {
    }

    private void initView() {
        doTitle();
    }

    /**
     * Caches tv_title, which the popup menu's listeners rewrite later, so this has to run before
     * the menu can be opened.
     */
    private void doTitle() {
        tv_title = (TextView) findViewById(R.id.titlebar_title);
        tv_title.setText("我的");
        ll_titlebar = (LinearLayout) findViewById(R.id.titlebar_ll);

        ll_goback = (LinearLayout) findViewById(R.id.titlebar_left_ll);
        ll_goback.setVisibility(View.VISIBLE);

        findViewById(R.id.titlebar_Imgdown).setVisibility(View.VISIBLE);
    }

    private void initData() {
        mFragmentList.clear();
        mTab01 = new Fragment_MyDashboard();
        mTab02 = new Fragment_CompDashboard();
        mTab03 = new Fragment_DeptDashboard();
        mTab04 = new Fragment_StfDashboard();
        mFragmentList.add(mTab01);
        mFragmentList.add(mTab02);
        mFragmentList.add(mTab03);
        mFragmentList.add(mTab04);
    }

    /**
     * Indices 0 to 3 map to the tags tab0 to tab3; any other index only hides every fragment.
     * Example: with index 2 and mTab03 still null, the transaction hides tabs 0, 1 and 3 if they
     * exist, then creates the department fragment and adds it under tab2.
     */
    private void setTabSelection(int index) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        hideFragments(transaction);
        switch (index) {
            case 0:
                if (mTab01 == null) {
                    // 如果Fragment为空，则创建一个并添加到界面上
                    mTab01 = new Fragment_MyDashboard();
                    transaction.add(R.id.main_FL, mTab01, "tab0");
                } else {
                    // 如果Fragment不为空，则直接将它显示出来
                    transaction.show(mTab01);
                    // Hiding and showing a fragment does not move it through its lifecycle, so
                    // onResume is called by hand here. Whatever the fragment does in onResume runs
                    // again each time its tab is picked.
                    mTab01.onResume();
                }
                break;
            case 1:
                if (mTab02 == null) {
                    // 如果Fragment为空，则创建一个并添加到界面上
                    mTab02 = new Fragment_CompDashboard();
                    transaction.add(R.id.main_FL, mTab02, "tab1");
                } else {
                    // 如果Fragment不为空，则直接将它显示出来
                    transaction.show(mTab02);
                    mTab02.onResume();
                }
                break;
            case 2:
                if (mTab03 == null) {
                    // 如果Fragment为空，则创建一个并添加到界面上
                    mTab03 = new Fragment_DeptDashboard();
                    transaction.add(R.id.main_FL, mTab03, "tab2");
                } else {
                    // 如果Fragment不为空，则直接将它显示出来
                    transaction.show(mTab03);
                    mTab03.onResume();
                }
                break;
            case 3:
                if (mTab04 == null) {
                    // 如果Fragment为空，则创建一个并添加到界面上
                    mTab04 = new Fragment_StfDashboard();
                    transaction.add(R.id.main_FL, mTab04, "tab3");
                } else {
                    // 如果Fragment不为空，则直接将它显示出来
                    transaction.show(mTab04);
                    mTab04.onResume();
                }
                break;
        }
        // The field is assigned before commit. A second selection made before this transaction
        // runs therefore finds the fragment non-null and shows it instead of adding it again.
        transaction.commit();
    }

    /**
     * The selected fragment is shown again in the same transaction that hides it here, so at most
     * one tab is visible after commit.
     */
    private void hideFragments(FragmentTransaction transaction) {
        if (mTab01 != null) {
            transaction.hide(mTab01);
        }
        if (mTab02 != null) {
            transaction.hide(mTab02);
        }
        if (mTab03 != null) {
            transaction.hide(mTab03);
        }
        if (mTab04 != null) {
            transaction.hide(mTab04);
        }
    }

    @SuppressWarnings("deprecation")
    private void showPopupWindow(View view) {
        // 一个自定义的布局，作为显示的内容
        View contentView = LayoutInflater.from(this).inflate(R.layout.pop_apply_type, null);
        final Intent intent = new Intent();
        // 创建一个PopuWindow对象
        final PopupWindow popupWindow = new PopupWindow(contentView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
        TextView tvAll = (TextView) contentView.findViewById(R.id.tv_all);
        TextView tvWaitSign = (TextView) contentView.findViewById(R.id.tv_wait_sign);
        TextView tvAgreed = (TextView) contentView.findViewById(R.id.tv_agreed);
        TextView tvDontAgree = (TextView) contentView.findViewById(R.id.tv_dont_agree);
        // Label order fixes the tab index each entry selects: 我的 0, 全公司 1, 本部门 2, 员工 3. The same
        // texts become the title.
        tvAll.setText("我的");
        tvWaitSign.setText("全公司");
        tvAgreed.setText("本部门");
        tvDontAgree.setText("员工");
        tvAll.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                tv_title.setText("我的");
                setTabSelection(0);
                popupWindow.dismiss();
            }
        });
        tvWaitSign.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                tv_title.setText("全公司");
                setTabSelection(1);
                popupWindow.dismiss();
            }
        });
        tvAgreed.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                tv_title.setText("本部门");
                setTabSelection(2);
                popupWindow.dismiss();
            }
        });
        tvDontAgree.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                tv_title.setText("员工");
                setTabSelection(3);
                popupWindow.dismiss();
            }
        });

        popupWindow.setTouchable(true);

        popupWindow.setTouchInterceptor(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
                // 这里如果返回true的话，touch事件将被拦截
                // 拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
            }
        });

        // 如果不设置PopupWindow的背景，无论是点击外部区域还是Back键都无法dismiss弹框
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.pop_bg));
        // 设置好参数之后再show
        popupWindow.showAsDropDown(view, 0, 0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titlebar_left_ll:
                ActivityUtil.finish(this);
                break;
            case R.id.titlebar_ll:
                showPopupWindow(v);
                break;

            default:
                break;
        }
    }

}

/*
 * Shows completed approvals in three swipeable pages: Fragment_Approval01 and Fragment_Approval02
 * created with the argument type "1", and Fragment_Approval03 with no arguments. Tapping a tab
 * header, or swiping to its page, gives that header white text and a visible indicator image while
 * the other two are greyed and hidden. Tapping the title opens the same two-entry popup as the
 * pending screen, whose first entry replaces this screen with ApprovalNewActivity02. The right
 * title button opens SelectApprovalTypeActivity. This screen registers no broadcast receiver and
 * keeps no fragment fields.
 */
package com.elvidor.hfhp.activity.work.approval.personal;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvidor.hfhp.R;
import com.elvidor.hfhp.adapter.MyFragmentPagerAdapter;
import com.elvidor.hfhp.application.BaseActivity;
import com.elvidor.hfhp.util.ActivityUtil;

import java.util.ArrayList;

/**
 * @ClassName: ApprovalNewActivity03
 * @Description: 审批的"已完成"
 */
public class ApprovalNewActivity03 extends BaseActivity implements View.OnClickListener {
    private LinearLayout ll_goback;
    private TextView tv_title;
    private ViewPager vp;
    private ArrayList<Fragment> mFragmentList = new ArrayList<>();//Fragment集合
    private TextView tv_submit;
    private TextView tv_approval;
    private ImageView img_submit;
    private ImageView img_approval;
    private RelativeLayout rl_submit;
    private RelativeLayout rl_approval;
    private LinearLayout ll_title;
    private LinearLayout ll_add;
    private ImageView img_down;
    /**
     * rl_check, tv_check and img_check form the third tab header, which the pending screen does
     * not have.
     */
    private RelativeLayout rl_check;
    private TextView tv_check;
    private ImageView img_check;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_approval_new03);
        // initView must run before initEvent, which attaches listeners to and styles the views
        // that initView finds. initData only needs to come before initEvent, where the adapter
        // takes the list.
        initData();
        initView();
        initEvent();
    }

    private void initView() {
        // The title bar is looked up first since initEvent attaches listeners to ll_goback,
        // ll_title and ll_add.
        doTitle();
        rl_submit = (RelativeLayout) findViewById(R.id.rl_submit);
        rl_approval = (RelativeLayout) findViewById(R.id.rl_approval);
        rl_check = (RelativeLayout) findViewById(R.id.rl_check);
        tv_submit = (TextView) findViewById(R.id.tv_submit);
        tv_approval = (TextView) findViewById(R.id.tv_approval);
        tv_check = (TextView) findViewById(R.id.tv_check);
        img_submit = (ImageView) findViewById(R.id.img_submit);
        img_approval = (ImageView) findViewById(R.id.img_approval);
        img_check = (ImageView)findViewById(R.id.img_check);
        vp = (ViewPager) findViewById(R.id.vp);
    }

    private void doTitle() {
        tv_title = (TextView) findViewById(R.id.titlebar_title);
        // Only the title text differs from the pending screen's title setup.
        tv_title.setText("已完成");
        ll_goback = (LinearLayout) findViewById(R.id.titlebar_left_ll);
        ll_goback.setVisibility(View.VISIBLE);
        ll_title = (LinearLayout) findViewById(R.id.titlebar_ll);
        ll_add = (LinearLayout) findViewById(R.id.titlebar_right_ll);
        img_down = (ImageView) findViewById(R.id.titlebar_Imgdown);
        img_down.setVisibility(View.VISIBLE);
    }

    private void initData() {
        // The Bundle is filled before setArguments and shared by the first two fragments. Its
        // "type" value "1" is the only difference from the pages built in ApprovalNewActivity02.
        Bundle bundle = new Bundle();
        bundle.putString("type","1");
        mFragmentList.clear();
        Fragment_Approval01 fragment01 = new Fragment_Approval01();
        fragment01.setArguments(bundle);
        Fragment_Approval02 fragment02 = new Fragment_Approval02();
        fragment02.setArguments(bundle);
        // Fragment_Approval03 is given no arguments Bundle, unlike the first two pages.
        Fragment_Approval03 fragment03 = new Fragment_Approval03();
        // Insertion order fixes the page indexes 0, 1 and 2 that the switch statements below rely
        // on.
        mFragmentList.add(fragment01);
        mFragmentList.add(fragment02);
        mFragmentList.add(fragment03);
    }


    private void initEvent() {
        ll_goback.setOnClickListener(this);
        ll_title.setOnClickListener(this);
        ll_add.setOnClickListener(this);
        rl_submit.setOnClickListener(this);
        rl_approval.setOnClickListener(this);
        rl_check.setOnClickListener(this);
        MyFragmentPagerAdapter myFragmentPagerAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), mFragmentList);
        vp.setAdapter(myFragmentPagerAdapter);
        // A limit of 3 keeps all three fragments alive while off screen, so swiping back to a page
        // does not recreate it.
        vp.setOffscreenPageLimit(mFragmentList.size());
        vp.setCurrentItem(0);
        vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Exactly one header is highlighted per case. Any other position leaves the
                // headers unchanged, and each case has a twin branch in onClick.
                switch (position) {
                    case 0:
                        tv_submit.setTextColor(getResources().getColor(R.color.white));
                        tv_approval.setTextColor(getResources().getColor(R.color.tv_color_03));
                        tv_check.setTextColor(getResources().getColor(R.color.tv_color_03));
                        img_submit.setVisibility(View.VISIBLE);
                        img_approval.setVisibility(View.GONE);
                        img_check.setVisibility(View.GONE);
                        break;
                    case 1:
                        tv_submit.setTextColor(getResources().getColor(R.color.tv_color_03));
                        tv_approval.setTextColor(getResources().getColor(R.color.white));
                        tv_check.setTextColor(getResources().getColor(R.color.tv_color_03));
                        img_submit.setVisibility(View.GONE);
                        img_approval.setVisibility(View.VISIBLE);
                        img_check.setVisibility(View.GONE);
                        break;
                    case 2:
                        tv_submit.setTextColor(getResources().getColor(R.color.tv_color_03));
                        tv_approval.setTextColor(getResources().getColor(R.color.tv_color_03));
                        tv_check.setTextColor(getResources().getColor(R.color.white));
                        img_submit.setVisibility(View.GONE);
                        img_approval.setVisibility(View.GONE);
                        img_check.setVisibility(View.VISIBLE);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    //点击标题弹pop
    private void showPopupWindow(final View view) {
        // Same popup as in ApprovalNewActivity02, but here the first entry switches screens and
        // the second, which stands for the current screen, only closes the popup.
        View vPopupWindow = LayoutInflater.from(this).inflate(
                R.layout.pop_gary_two, null, false);
        Intent intent = new Intent();
        final PopupWindow popupWindow = new PopupWindow(vPopupWindow,
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, true);
        final TextView tv01 = (TextView) vPopupWindow
                .findViewById(R.id.tv_01);
        final TextView tv02 = (TextView) vPopupWindow
                .findViewById(R.id.tv_02);
        tv01.setText("待审批");
        tv02.setText("已完成");


        tv01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starting the pending screen and finishing this one swaps the two screens instead
                // of stacking them.
                ActivityUtil.startActivity(ApprovalNewActivity03.this, ApprovalNewActivity02.class);
                finish();
                popupWindow.dismiss();

            }
        });
        tv02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });
        popupWindow.setTouchable(true);
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Returning false does not consume the touch, so the entries still receive their
                // clicks.
                return false;
            }
        });
        // 要为popWindow设置一个背景才有效
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.pop_bg));
        // Anchored below the tapped title bar with zero offset.
        popupWindow.showAsDropDown(view, 0, 0);

    }

    @Override
    public void onClick(View view) {
        // Each header branch moves the pager first, and the resulting page change fires
        // onPageSelected, which repeats the same styling. A tap on the tab already shown does not
        // change the page, so only the styling here applies.
        switch (view.getId()) {
            case R.id.rl_submit:
                vp.setCurrentItem(0);
                tv_submit.setTextColor(getResources().getColor(R.color.white));
                tv_approval.setTextColor(getResources().getColor(R.color.tv_color_03));
                tv_check.setTextColor(getResources().getColor(R.color.tv_color_03));
                img_submit.setVisibility(View.VISIBLE);
                img_approval.setVisibility(View.GONE);
                img_check.setVisibility(View.GONE);
                break;
            case R.id.rl_approval:
                vp.setCurrentItem(1);
                tv_submit.setTextColor(getResources().getColor(R.color.tv_color_03));
                tv_approval.setTextColor(getResources().getColor(R.color.white));
                tv_check.setTextColor(getResources().getColor(R.color.tv_color_03));
                img_submit.setVisibility(View.GONE);
                img_approval.setVisibility(View.VISIBLE);
                img_check.setVisibility(View.GONE);
                break;
            case R.id.rl_check:
                // The third header exists only on this screen and maps to Fragment_Approval03 at
                // index 2.
                vp.setCurrentItem(2);
                tv_submit.setTextColor(getResources().getColor(R.color.tv_color_03));
                tv_approval.setTextColor(getResources().getColor(R.color.tv_color_03));
                tv_check.setTextColor(getResources().getColor(R.color.white));
                img_submit.setVisibility(View.GONE);
                img_approval.setVisibility(View.GONE);
                img_check.setVisibility(View.VISIBLE);
                break;
            case R.id.titlebar_left_ll:
                // The back button in the title bar closes this screen.
                ActivityUtil.finish(this);
                break;
            case R.id.titlebar_ll:
                showPopupWindow(view);
                break;

            case R.id.titlebar_right_ll:
                // No finish() follows this call, unlike the popup's screen switch.
                ActivityUtil.startActivity(this, SelectApprovalTypeActivity.class);
                break;
        }
    }
}

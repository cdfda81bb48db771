/*
 * Shows pending approvals in two swipeable pages, Fragment_Approval01 and Fragment_Approval02,
 * both created with the argument type "0". Tapping a tab header or swiping makes the chosen
 * header's text white and its indicator image visible, while the other header is greyed and its
 * image hidden. Tapping the title opens a popup that can replace this screen with
 * ApprovalNewActivity03, and the right title button opens SelectApprovalTypeActivity. A receiver
 * is registered in onCreate and removed in onDestroy. Whenever an "approval" broadcast arrives, it
 * calls onRefresh on both fragments.
 */
package com.elvidor.hfhp.activity.work.approval.personal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
 * @ClassName: ApprovalNewActivity02
 * @Description: 审批的"待审批"
 */
public class ApprovalNewActivity02 extends BaseActivity implements View.OnClickListener {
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
    private IntentFilter intentFilter;
    private MyBoradcastRecriver myBoradcastRecriver;
    private LinearLayout ll_title;
    private LinearLayout ll_add;
    private ImageView img_down;
    /**
     * Held in fields, not only in mFragmentList, so MyBoradcastRecriver can call onRefresh on them
     * directly.
     */
    Fragment_Approval01 fragment01;
    Fragment_Approval02 fragment02;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_approval_new02);
        // initData runs before initBroadcast so both fragment fields are set before any broadcast
        // can reach the receiver. initView must come before initEvent, which attaches listeners to
        // the views that initView finds.
        initData();
        initBroadcast();
        initView();
        initEvent();
    }

    @Override
    protected void onDestroy() {
        // Clearing the field after unregistering means the receiver is unregistered at most once
        // through this path.
        if (myBoradcastRecriver != null) {
            unregisterReceiver(myBoradcastRecriver);
            myBoradcastRecriver = null;
        }
        super.onDestroy();
    }

    private void initBroadcast() {
        intentFilter = new IntentFilter();
        // Only intents whose action is exactly "approval" reach the receiver, so any sender must
        // use the same string.
        intentFilter.addAction("approval");
        myBoradcastRecriver = new MyBoradcastRecriver();
        registerReceiver(myBoradcastRecriver, intentFilter);
    }

    private void initView() {
        // The title bar views come first because initEvent later attaches listeners to ll_goback,
        // ll_title and ll_add.
        doTitle();
        rl_submit = (RelativeLayout) findViewById(R.id.rl_submit);
        rl_approval = (RelativeLayout) findViewById(R.id.rl_approval);
        tv_submit = (TextView) findViewById(R.id.tv_submit);
        tv_approval = (TextView) findViewById(R.id.tv_approval);
        img_submit = (ImageView) findViewById(R.id.img_submit);
        img_approval = (ImageView) findViewById(R.id.img_approval);
        vp = (ViewPager) findViewById(R.id.vp);
    }

    private void doTitle() {
        tv_title = (TextView) findViewById(R.id.titlebar_title);
        tv_title.setText("待审批");
        ll_goback = (LinearLayout) findViewById(R.id.titlebar_left_ll);
        ll_goback.setVisibility(View.VISIBLE);
        ll_title = (LinearLayout) findViewById(R.id.titlebar_ll);
        ll_add = (LinearLayout) findViewById(R.id.titlebar_right_ll);
        img_down = (ImageView) findViewById(R.id.titlebar_Imgdown);
        img_down.setVisibility(View.VISIBLE);
    }

    private void initData() {
        mFragmentList.clear();
        // One Bundle instance is shared by both fragments. Its "type" value "0" is what
        // distinguishes these pages from the ones ApprovalNewActivity03 builds with "1".
        Bundle bundle = new Bundle();
        bundle.putString("type","0");
        fragment01 = new Fragment_Approval01();
        fragment01.setArguments(bundle);
        fragment02 = new Fragment_Approval02();
        fragment02.setArguments(bundle);
        mFragmentList.add(fragment01);
        mFragmentList.add(fragment02);
    }


    private void initEvent() {
        ll_goback.setOnClickListener(this);
        ll_title.setOnClickListener(this);
        ll_add.setOnClickListener(this);
        rl_submit.setOnClickListener(this);
        rl_approval.setOnClickListener(this);
        MyFragmentPagerAdapter myFragmentPagerAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), mFragmentList);
        vp.setAdapter(myFragmentPagerAdapter);
        // With the limit equal to the page count, both fragments stay attached while off screen,
        // whichever page is showing.
        vp.setOffscreenPageLimit(mFragmentList.size());
        vp.setCurrentItem(0);
        vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Swipe path of the tab styling; each case must stay in step with the matching
                // header branch in onClick.
                switch (position) {
                    case 0:
                        tv_submit.setTextColor(getResources().getColor(R.color.white));
                        tv_approval.setTextColor(getResources().getColor(R.color.tv_color_03));
                        img_submit.setVisibility(View.VISIBLE);
                        img_approval.setVisibility(View.GONE);
                        break;
                    case 1:
                        tv_submit.setTextColor(getResources().getColor(R.color.tv_color_03));
                        tv_approval.setTextColor(getResources().getColor(R.color.white));
                        img_submit.setVisibility(View.GONE);
                        img_approval.setVisibility(View.VISIBLE);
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
        // Because the view is inflated with a null parent, the popup's size comes from the
        // WRAP_CONTENT values passed to the PopupWindow. The final true makes the popup focusable.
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


        // Choosing the entry for this same screen only closes the popup.
        tv01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();

            }
        });
        tv02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The new screen is started and this one finished, so the pending and completed
                // screens replace each other instead of piling up on the back stack.
                ActivityUtil.startActivity(ApprovalNewActivity02.this, ApprovalNewActivity03.class);
                finish();
                popupWindow.dismiss();
            }
        });
        popupWindow.setTouchable(true);
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Returning false leaves every touch to the popup's normal handling, including
                // taps on the two entries.
                return false;
            }
        });
        // 要为popWindow设置一个背景才有效
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.pop_bg));
        // The popup opens directly below the tapped title bar with no offset.
        popupWindow.showAsDropDown(view, 0, 0);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_submit:
                // Header tap path: moves the pager to page 0 and applies the same styling as case
                // 0 in onPageSelected.
                vp.setCurrentItem(0);
                tv_submit.setTextColor(getResources().getColor(R.color.white));
                tv_approval.setTextColor(getResources().getColor(R.color.tv_color_03));
                img_submit.setVisibility(View.VISIBLE);
                img_approval.setVisibility(View.GONE);
                break;
            case R.id.rl_approval:
                vp.setCurrentItem(1);
                tv_submit.setTextColor(getResources().getColor(R.color.tv_color_03));
                tv_approval.setTextColor(getResources().getColor(R.color.white));
                img_submit.setVisibility(View.GONE);
                img_approval.setVisibility(View.VISIBLE);
                break;

            case R.id.titlebar_left_ll:
                ActivityUtil.finish(this);
                break;
            case R.id.titlebar_ll:
                // The clicked title view becomes the anchor for the popup.
                showPopupWindow(view);
                break;

            case R.id.titlebar_right_ll:
                ActivityUtil.startActivity(this, SelectApprovalTypeActivity.class);
                break;
        }
    }

    /**
     * Registered dynamically in initBroadcast, so onReceive runs on the main thread and can touch
     * the fragments directly.
     */
    class MyBoradcastRecriver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            fragment01.onRefresh();
            fragment02.onRefresh();
        }
    }
}

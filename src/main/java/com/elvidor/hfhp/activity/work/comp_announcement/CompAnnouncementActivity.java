package com.elvidor.hfhp.activity.work.comp_announcement;

import android.app.Dialog;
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
import com.elvidor.hfhp.activity.work.report.AddDayReportActivity;
import com.elvidor.hfhp.activity.work.report.AddMonthReportActivity;
import com.elvidor.hfhp.activity.work.report.AddWeekReportActivity;
import com.elvidor.hfhp.adapter.MyFragmentPagerAdapter;
import com.elvidor.hfhp.application.BaseActivity;
import com.elvidor.hfhp.util.ActivityUtil;
import com.elvidor.hfhp.util.MathUtil;

import java.util.ArrayList;

/**
 * @Function: 公告通知
 */
public class CompAnnouncementActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout ll_goback, ll_add;
    private TextView tv_titleSubmit, tv_titleReceived, tv_titleSubmit02, tv_titleReceived02;
    public ViewPager vp;
    private String mMIs_pubnotice;

    private ArrayList<Fragment> mFragmentList = new ArrayList<Fragment>();
    Fragment_compAnnounSubmit fragment01;
    Fragment_allCompAnnoun fragment02;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comp_announ);
        // Read before initData, because this flag decides how many pages the pager gets. A null or
        // missing extra behaves like any value other than "0".
        mMIs_pubnotice = getIntent().getStringExtra("mIs_pubnotice");
        // Order matters: initData fills mFragmentList, initView looks up the views, and initEvent
        // needs both.
        initData();
        initView();
        initEvent();
    }

    private void initView() {
        doTitle();
        tv_titleSubmit = (TextView) findViewById(R.id.titlebar_title01);
        tv_titleReceived = (TextView) findViewById(R.id.titlebar_title02);
        tv_titleSubmit02 = (TextView) findViewById(R.id.titlebar_title03);
        tv_titleReceived02 = (TextView) findViewById(R.id.titlebar_title04);
        vp = (ViewPager) findViewById(R.id.vp);
    }

    private void doTitle() {
        ll_goback = (LinearLayout) findViewById(R.id.titlebar_left_ll);
        ll_add = (LinearLayout) findViewById(R.id.titlebar_right_ll);// 添加
    }

    private void initData() {
        mFragmentList.clear();
        // fragment01 is always created, even when the "0" branch below leaves it out of the pager,
        // so refresh() can always call it.
        fragment01 = new Fragment_compAnnounSubmit();// 我提交的
        fragment02 = new Fragment_allCompAnnoun();
        // The "0" mode has one page. Any other value has two pages: index 0 is fragment02 and
        // index 1 is fragment01. Page 0 is always fragment02.
        if ("0".equals(mMIs_pubnotice)) {
            mFragmentList.add(fragment02);
        } else {
            mFragmentList.add(fragment02);
            mFragmentList.add(fragment01);
        }
    }

    private void initEvent() {
        // The "0" mode hides the add button and the tab bar and shows a plain title. The other
        // mode shows the tab area and hides the plain title.
        if ("0".equals(mMIs_pubnotice)) {
            ll_add.setVisibility(View.GONE);
            findViewById(R.id.titlebar_ll).setVisibility(View.GONE);
            findViewById(R.id.titlebar_title).setVisibility(View.VISIBLE);
            findViewById(R.id.rl_all).setVisibility(View.GONE);
        } else {
            findViewById(R.id.rl_all).setVisibility(View.VISIBLE);
            findViewById(R.id.titlebar_title).setVisibility(View.GONE);
            ll_add.setVisibility(View.VISIBLE);
        }
        ll_goback.setOnClickListener(this);
        ll_add.setOnClickListener(this);
        tv_titleSubmit02.setOnClickListener(this);
        tv_titleReceived02.setOnClickListener(this);
        MyFragmentPagerAdapter adapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), mFragmentList);
        vp.setAdapter(adapter);
        // The limit equals the page count (1 or 2), so every page stays alive while the user
        // swipes.
        vp.setOffscreenPageLimit(mFragmentList.size());
        vp.setCurrentItem(0);
        vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Only positions 0 and 1 exist, so nothing else needs handling.
                switch (position) {
                    case 0:
                        tv_titleSubmit.setVisibility(View.VISIBLE);
                        tv_titleReceived.setVisibility(View.GONE);
                        break;
                    case 1:
                        tv_titleReceived.setVisibility(View.VISIBLE);
                        tv_titleSubmit.setVisibility(View.GONE);
                        break;
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

    }

    private void showPopupWindow(View view2) {
        View popView = LayoutInflater.from(this).inflate(R.layout.pop_report_type, null);
        // One Intent is shared by the three listeners. setClass overwrites its target on each
        // click.
        final Intent intent = new Intent();
        // The true argument makes the popup focusable, so it takes key and outside-touch events
        // while shown.
        final PopupWindow popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        TextView tv_day = (TextView) popView.findViewById(R.id.tv_day);
        TextView tv_week = (TextView) popView.findViewById(R.id.tv_week);
        TextView tv_month = (TextView) popView.findViewById(R.id.tv_month);
        tv_day.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                intent.setClass(CompAnnouncementActivity.this, AddDayReportActivity.class);
                startActivityForResult(intent, 200);
                popupWindow.dismiss();
            }
        });
        tv_week.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                intent.setClass(CompAnnouncementActivity.this, AddWeekReportActivity.class);
                startActivityForResult(intent, 200);
                popupWindow.dismiss();
            }
        });
        tv_month.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                intent.setClass(CompAnnouncementActivity.this, AddMonthReportActivity.class);
                startActivityForResult(intent, 200);
                popupWindow.dismiss();
            }
        });
        popupWindow.setTouchable(true);
        // Returning false lets every touch reach the popup's own views.
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.pop_bg));
        // 设置好参数之后再show
        popupWindow.showAsDropDown(view2, -110, 10);
    }

    ViewGroup.LayoutParams para;

    /**
     * Reuses the photo-picker dialog layout and relabels its three rows as day, week and month
     * report. Each row opens the matching report screen with request code 200.
     */
    private void dialog() {
        final Intent intent = new Intent();
        View view = View.inflate(CompAnnouncementActivity.this, R.layout.dialog_select_photo, null);
        TextView tv_big = (TextView) view.findViewById(R.id.tv_big);
        TextView tv_camera = (TextView) view.findViewById(R.id.tv_camera);
        TextView tv_photo = (TextView) view.findViewById(R.id.tv_photo);
        TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
        View select_Gender_V = view.findViewById(R.id.select_Gender_V);

        tv_big.setText("日报");
        tv_camera.setText("周报");
        tv_photo.setText("月报");
        para = tv_big.getLayoutParams();
        // tv_big is widened to the value from MathUtil.getPhonePX; the other rows keep their
        // layout widths.
        para.width = MathUtil.getPhonePX(this);
        tv_big.setLayoutParams(para);
        // Cancel is hidden here, so the dialog closes only by choosing a row or tapping the blank
        // area.
        tv_cancel.setVisibility(View.GONE);

        final Dialog dialog = new Dialog(CompAnnouncementActivity.this, R.style.friend_dialog);
        dialog.setContentView(view);
        dialog.show();
        tv_big.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                intent.setClass(CompAnnouncementActivity.this, AddDayReportActivity.class);
                startActivityForResult(intent, 200);
                dialog.cancel();

            }
        });
        tv_camera.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                intent.setClass(CompAnnouncementActivity.this, AddWeekReportActivity.class);
                startActivityForResult(intent, 200);
                dialog.cancel();

            }
        });
        tv_photo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                intent.setClass(CompAnnouncementActivity.this, AddMonthReportActivity.class);
                startActivityForResult(intent, 200);
                dialog.cancel();

            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        //点击空白处取消dialog
        select_Gender_V.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
    }

    /**
     * Any exception from the fragment's refresh is printed and swallowed, so a result coming back
     * never brings the activity down.
     */
    public void refresh() {
        try {
            fragment01.refresh();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK with request code 200 triggers a refresh. The add-announcement screen and
        // all three report screens use 200.
        if (resultCode == RESULT_OK) {
            if (requestCode == 200) {
                refresh();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titlebar_left_ll:
                // RESULT_OK is set before finishing, so the caller always receives OK on leaving
                // this screen; onBackPressed does the same.
                setResult(RESULT_OK);
                ActivityUtil.finish(this);
                break;
            case R.id.titlebar_right_ll:
                Intent intent = new Intent();
                intent.setClass(this, AddCompAnnounActivity.class);
                startActivityForResult(intent, 200);
                break;
            case R.id.titlebar_title03:
                // The titles are set directly as well, because onPageSelected does not fire when
                // the tapped page is already current.
                vp.setCurrentItem(0);
                tv_titleSubmit.setVisibility(View.VISIBLE);
                tv_titleReceived.setVisibility(View.GONE);
                break;
            case R.id.titlebar_title04:
                vp.setCurrentItem(1);
                tv_titleReceived.setVisibility(View.VISIBLE);
                tv_titleSubmit.setVisibility(View.GONE);
                break;
        }
    }


    @Override
    public void onBackPressed() {
        setResult(RESULT_OK);
        ActivityUtil.finish(this);
    }

}

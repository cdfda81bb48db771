/*
 * Shows sign-in records on a ViewPager with a personal page and, for leaders only, a department
 * page, and keeps the title bar in step with the page on screen. onCreate must call initData,
 * initView and initEvent in that order. initData fills mFragmentList and hides the tab bar for
 * non-leaders, initView finds vp and wires the two tab labels, and initEvent hands the list to the
 * pager. The month picker opened from the right-hand title text does not call the pages directly:
 * it posts the chosen month as a SigndateEntity on the default EventBus, and the pages pick it up
 * from there.
 */
package com.elvidor.hfhp.activity.work.signrecord;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvidor.hfhp.R;
import com.elvidor.hfhp.activity.entity.SigndateEntity;
import com.elvidor.hfhp.adapter.MyFragmentPagerAdapter;
import com.elvidor.hfhp.application.BaseActivity;
import com.elvidor.hfhp.util.ActivityUtil;
import com.elvidor.hfhp.util.SharedPrefUtil;
import com.elvidor.hfhp.view.picktime.DatePickDialog;
import com.elvidor.hfhp.view.picktime.OnSureLisener;
import com.elvidor.hfhp.view.picktime.bean.DateType;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;

/**
 * 签到
 *
 */
public class SignRecordActivity extends BaseActivity {
    /**
     * Assigned in initView and read by initEvent and the tab click handlers, so it is null until
     * initView has run.
     */
    public ViewPager vp;
    private LinearLayout ll_goback;
    private TextView tv_me, tv_dept, titlebar_right_Txt;
    /**
     * Pages for vp in display order: index 0 is the personal list and index 1, when present, the
     * department list.
     */
    private ArrayList<Fragment> mFragmentList = new ArrayList<Fragment>();
    private TextView tv_title;
	private TextView tv_me02,tv_dept02;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_record);
        initData();
        initView();
        initEvent();
    }

    private void initView() {
        doTitle();
        vp = (ViewPager) findViewById(R.id.vp);
        tv_me02 = (TextView) findViewById(R.id.titlebar_title03);
        // Tapping the first tab shows page 0 with the same title state as onPageSelected case 0:
        // personal title and month button visible, department title hidden.
        tv_me02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                vp.setCurrentItem(0);
                tv_me.setVisibility(View.VISIBLE);
                tv_dept.setVisibility(View.GONE);
                titlebar_right_Txt.setVisibility(View.VISIBLE);
            }
        });
        tv_dept02 = (TextView) findViewById(R.id.titlebar_title04);
        // Tapping the second tab mirrors onPageSelected case 1 and hides the month button, so
        // month filtering is offered only on the personal page.
        tv_dept02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                vp.setCurrentItem(1);
                tv_dept.setVisibility(View.VISIBLE);
                tv_me.setVisibility(View.GONE);
                titlebar_right_Txt.setVisibility(View.GONE);
            }
        });
    }

    private void doTitle() {
        tv_me = (TextView) findViewById(R.id.titlebar_title01);
        tv_dept = (TextView) findViewById(R.id.titlebar_title02);
        tv_me02 = (TextView) findViewById(R.id.titlebar_title03);
        tv_dept02 = (TextView) findViewById(R.id.titlebar_title04);
        titlebar_right_Txt = (TextView) findViewById(R.id.titlebar_right_Txt);
        // The right-hand title text opens the month picker instead of performing an action itself.
        titlebar_right_Txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                timeDialog();
            }
        });
        ll_goback = (LinearLayout) findViewById(R.id.titlebar_left_ll);
    }

    /**
     * Builds a year-and-month picker bounded by setYearLimt(5) and, on confirm, broadcasts the
     * month rather than returning it to a caller.
     */
    private void timeDialog(){
        final DatePickDialog dialog = new DatePickDialog(this);
        //设置上下年分限制
        dialog.setYearLimt(5);
        //设置标题
        dialog.setTitle("选择时间");
        //设置类型
        dialog.setType(DateType.TYPE_YM);
        //设置消息体的显示格式，日期格式
        dialog.setMessageFormat("yyyy-MM");
        //设置选择回调
        dialog.setOnChangeLisener(null);
        //设置点击确定按钮回调
        dialog.setOnSureLisener(new OnSureLisener() {
            @Override
            public void onSure(Date date) {
                // Uses the same four-digit-year, dash, two-digit-month pattern as the picker's
                // message format, so the posted string matches what the user saw.
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM");
                String sb = format.format(date);
                SigndateEntity sd = new SigndateEntity();
                sd.setData(sb);
                // Any EventBus subscriber for SigndateEntity receives the month; nothing is posted
                // if the dialog is dismissed without confirming.
                EventBus.getDefault().post(sd);

            }
        });
        dialog.show();
    }

    private void initData() {
        // Cleared first so the list holds only the pages added here, even if this runs again.
        mFragmentList.clear();
        Fragment fg1 = new Fragment_MySignList();
        Fragment fg2 = new Fragment_DeptSignList();
        // The leader flag is compared as the string "1". Any other value, including null, takes
        // the single-page branch.
        if("1".equals(SharedPrefUtil.getIsLeader())){
            mFragmentList.add(fg1);
            mFragmentList.add(fg2);
        }else{
            mFragmentList.add(fg1);
            // Non-leaders get the plain title, and the two-tab bar rl_title is hidden because only
            // page 0 exists.
            findViewById(R.id.titlebar_title).setVisibility(View.VISIBLE);
            findViewById(R.id.rl_title).setVisibility(View.GONE);
        }
    }

    private void initEvent() {
        // The adapter receives the same mFragmentList, so initData must have filled it before this
        // call.
        MyFragmentPagerAdapter adapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), mFragmentList);
        vp.setAdapter(adapter);
        vp.setOffscreenPageLimit(0);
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
                // Swipes and tab taps follow the same visibility rules. Positions other than 0 and
                // 1 leave the title bar unchanged.
                switch (arg0) {
                    case 0:
                        tv_me.setVisibility(View.VISIBLE);
                        tv_dept.setVisibility(View.GONE);
                        titlebar_right_Txt.setVisibility(View.VISIBLE);
                        break;
                    case 1:
                        tv_dept.setVisibility(View.VISIBLE);
                        tv_me.setVisibility(View.GONE);
                        titlebar_right_Txt.setVisibility(View.GONE);
                        break;
                }
            }
        });
    }
    /**
     * Closes the screen through ActivityUtil when the view clicked is the back area
     * titlebar_left_ll.
     */
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.titlebar_left_ll:
                ActivityUtil.finish(this);
                break;

        }
    }
}

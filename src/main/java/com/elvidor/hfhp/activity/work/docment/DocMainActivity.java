/*
 * Hosts a two-page ViewPager, with FragmentPersonDoc at page 0 and FragmentCompanyDoc at page 1.
 * initData must run before initEvent because the adapter is built from mFragmentList, and initView
 * must run before initEvent because it looks up vp. Swipes and taps on the titlebar_title03/04
 * views both switch the page, and each switch shows only the matching one of the two title labels.
 * The title bar's right image opens the add-document screen.
 */
package com.elvidor.hfhp.activity.work.docment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvidor.hfhp.R;
import com.elvidor.hfhp.adapter.MyFragmentPagerAdapter;
import com.elvidor.hfhp.application.BaseActivity;
import com.elvidor.hfhp.util.ActivityUtil;

import java.util.ArrayList;

public class DocMainActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private TextView tv_titleSubmit, tv_titleReceived;
    private TextView tv_titleSubmit02, tv_titleReceived02;
    private ImageView img_left_back, img_right_add;

    /**
     * The list order fixes the page positions: indexes 0 and 1 are the cases that onPageSelected
     * and onClick switch on.
     */
    private ArrayList<Fragment> mFragmentList = new ArrayList<Fragment>();

    public ViewPager vp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doc_main);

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

        tv_titleSubmit.setOnClickListener(this);
        tv_titleReceived.setOnClickListener(this);
        tv_titleSubmit02.setOnClickListener(this);
        tv_titleReceived02.setOnClickListener(this);
    }

    private void doTitle() {
        // 左上角的按钮被点击后退出当前的Activity
        img_left_back = (ImageView) findViewById(R.id.titlebar_left_Img);
        img_left_back.setVisibility(View.VISIBLE);
        img_left_back.setOnClickListener(this);

        // 头部标题的右边按钮被点击后打开添加文档界面
        img_right_add = (ImageView) findViewById(R.id.titlebar_right_Img);
        // This image keeps whatever visibility the layout gives it; only its click is wired here.
        img_right_add.setOnClickListener(this);
    }

    private void initData() {
        // Clearing first keeps the list at two pages if this ever runs again.
        mFragmentList.clear();
        FragmentPersonDoc frag01 = new FragmentPersonDoc();
        FragmentCompanyDoc frag02 = new FragmentCompanyDoc();
        mFragmentList.add(frag01);
        mFragmentList.add(frag02);
    }

    private void initEvent() {
        MyFragmentPagerAdapter adapter = new MyFragmentPagerAdapter(getSupportFragmentManager(),
                mFragmentList);

        // 给ViewPager设置适配器
        vp.setAdapter(adapter);
        // 限制页面数
        vp.setOffscreenPageLimit(mFragmentList.size());
        // 设置当前页面
        vp.setCurrentItem(0);
        // 设置滑动切换监听
        vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {

                // The labels are toggled here as well as in onClick, so a swipe updates them the
                // same way a tap does.
                switch (position) {
                    case 0:
                        tv_titleSubmit.setVisibility(View.VISIBLE);
                        tv_titleReceived.setVisibility(View.GONE);
                        break;
                    case 1:
                        tv_titleReceived.setVisibility(View.VISIBLE);
                        tv_titleSubmit.setVisibility(View.GONE);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.titlebar_left_Img:// 头部标题的左边按钮被点击后退出当前的Activity
                ActivityUtil.finish(this);
                break;
            case R.id.titlebar_right_Img:// 头部标题的右边按钮被点击后打开添加文档界面
                ActivityUtil.startActivity(this, AddDocmentActivity.class);
                break;
            case R.id.titlebar_title03:
                vp.setCurrentItem(0);
                tv_titleSubmit.setVisibility(View.VISIBLE);
                tv_titleReceived.setVisibility(View.GONE);
                break;
            case R.id.titlebar_title04:
                vp.setCurrentItem(1);
                tv_titleReceived.setVisibility(View.VISIBLE);
                tv_titleSubmit.setVisibility(View.GONE);

                break;
            default:
                break;
        }
    }


    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        ActivityUtil.startActivity(this, DocDetailActivity.class);
    }
}

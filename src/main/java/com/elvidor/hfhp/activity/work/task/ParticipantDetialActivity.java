/*
 * Shows a task's participants on two pager pages: page 0 holds UnCompleteFragment, reached from
 * the ly_unLook tab, and page 1 holds CompleteFragment, reached from the ll_look tab. onCreate
 * reads the task id from the intent, binds the views and builds the pager, and each fragment gets
 * the id in its arguments under "task_id". Swiping and tapping a tab lead to the same colouring:
 * the chosen tab's text and underline turn red, while the other tab's text becomes tv_color_02 and
 * its underline white. Tapping the left title bar area closes the screen.
 */
package com.elvidor.hfhp.activity.work.task;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elvidor.hfhp.R;
import com.elvidor.hfhp.adapter.CarManagerPagerAdapter;
import com.elvidor.hfhp.application.BaseActivity;

import java.util.ArrayList;

public class ParticipantDetialActivity extends BaseActivity {

    @Bind(R.id.titlebar_left_ll)
    LinearLayout mTitlebarLeftLl;
    @Bind(R.id.titlebar_title)
    TextView mTitlebarTitle;
    @Bind(R.id.titlebar_right_Txt)
    TextView mTitlebarRightTxt;
    @Bind(R.id.tv_look)
    TextView mTvLook;
    @Bind(R.id.line01)
    View mLine01;
    @Bind(R.id.ll_look)
    LinearLayout mLlLook;
    @Bind(R.id.tv_unLook)
    TextView mTvUnLook;
    @Bind(R.id.line02)
    View mLine02;
    @Bind(R.id.ly_unLook)
    LinearLayout mLyUnLook;
    @Bind(R.id.ly_leader)
    LinearLayout mLyLeader;
    @Bind(R.id.vp)
    ViewPager mVp;


    /**
     * Null when the starting intent carries no "task_id" extra; it is passed to the fragments
     * unchanged either way.
     */
    private String mTask_id;// 任务id

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife.bind, which finds the views in it. initEvent
        // runs last because it uses the bound fields.
        setContentView(R.layout.acticity_participant_detial);
        mTask_id = getIntent().getStringExtra("task_id");// 获取传递过来的task_id
        ButterKnife.bind(this);
        initEvent();
    }

    private void initEvent() {
        initFragment();

        mTitlebarLeftLl.setVisibility(View.VISIBLE);
        mTitlebarTitle.setVisibility(View.VISIBLE);
        mTitlebarTitle.setText("参与人详情");
    }

    private FragmentManager mManager;
    private UnCompleteFragment mUnCompleteFragment;
    private CompleteFragment mCompleteFragment;

    /**
     * List order is page order: index 0 is UnCompleteFragment and index 1 is CompleteFragment, and
     * both switch statements below rely on this.
     */
    private ArrayList<Fragment> mFragmentList = new ArrayList<Fragment>();

    private void initFragment() {

        mUnCompleteFragment = new UnCompleteFragment();
        mCompleteFragment = new CompleteFragment();

        mFragmentList.add(mUnCompleteFragment);
        mFragmentList.add(mCompleteFragment);

        mManager = getSupportFragmentManager();
        CarManagerPagerAdapter pagerAdapter = new CarManagerPagerAdapter(mManager, mFragmentList);
        mVp.setAdapter(pagerAdapter);
        // With two pages, a limit of 2 keeps both fragments alive, so changing pages never
        // recreates either one.
        mVp.setOffscreenPageLimit(mFragmentList.size());
        mVp.setCurrentItem(0);

        // A single bundle instance is given to both fragments, so both read the same task id.
        Bundle bundle = new Bundle();
        bundle.putString("task_id", mTask_id);
        mUnCompleteFragment.setArguments(bundle);
        mCompleteFragment.setArguments(bundle);

        // Page 0 starts selected, so only its tab is coloured here. The ll_look tab keeps its
        // layout colours until page 1 is first selected.
        mTvUnLook.setTextColor(getResources().getColor(R.color.tv_color_red));
        mLine02.setBackgroundColor(getResources().getColor(R.color.tv_color_red));

        mVp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Positions follow mFragmentList order, so 0 is the unfinished list and 1 the
                // finished one. Any other position changes nothing.
                switch (position) {
                    case 0:
                        Bundle bundle1 = new Bundle();
                        bundle1.putString("task_id", mTask_id);
                        // Only a fragment not yet added receives a fresh bundle. One already added
                        // keeps the arguments it was given.
                        if (!mUnCompleteFragment.isAdded()) {
                            mUnCompleteFragment.setArguments(bundle1);
                        }
                        mTvUnLook.setTextColor(getResources().getColor(R.color.tv_color_red));
                        mLine02.setBackgroundColor(getResources().getColor(R.color.tv_color_red));
                        mTvLook.setTextColor(getResources().getColor(R.color.tv_color_02));
                        mLine01.setBackgroundColor(getResources().getColor(R.color.white));
                        break;
                    case 1:
                        Bundle bundle2 = new Bundle();
                        bundle2.putString("task_id", mTask_id);
                        if (!mCompleteFragment.isAdded()) {
                            mCompleteFragment.setArguments(bundle2);
                        }
                        mTvLook.setTextColor(getResources().getColor(R.color.tv_color_red));
                        mLine01.setBackgroundColor(getResources().getColor(R.color.tv_color_red));
                        mTvUnLook.setTextColor(getResources().getColor(R.color.tv_color_02));
                        mLine02.setBackgroundColor(getResources().getColor(R.color.white));
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

    }

    /**
     * Receives taps from the listeners attached in the binder and picks a case by the tapped
     * view's id.
     */
    @OnClick({R.id.titlebar_left_ll, R.id.titlebar_right_Txt, R.id.ll_look, R.id.ly_unLook})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_look:


                // Moving to a different page also fires onPageSelected, which applies the same
                // colours. Repeating them here covers a tap on the tab already shown, where
                // setCurrentItem fires no page change.
                mVp.setCurrentItem(1);
                Bundle b1 = new Bundle();
                b1.putString("task_id", mTask_id);
                if (!mCompleteFragment.isAdded()) {
                    mCompleteFragment.setArguments(b1);
                }
                mTvLook.setTextColor(getResources().getColor(R.color.tv_color_red));
                mLine01.setBackgroundColor(getResources().getColor(R.color.tv_color_red));
                mTvUnLook.setTextColor(getResources().getColor(R.color.tv_color_02));
                mLine02.setBackgroundColor(getResources().getColor(R.color.white));
                break;
            case R.id.ly_unLook:
                // Mirror of the ll_look case for page 0, with the two tabs' colours swapped.
                mVp.setCurrentItem(0);
                Bundle b = new Bundle();
                b.putString("task_id", mTask_id);
                if (!mUnCompleteFragment.isAdded()) {
                    mUnCompleteFragment.setArguments(b);
                }
                mTvUnLook.setTextColor(getResources().getColor(R.color.tv_color_red));
                mLine02.setBackgroundColor(getResources().getColor(R.color.tv_color_red));
                mTvLook.setTextColor(getResources().getColor(R.color.tv_color_02));
                mLine01.setBackgroundColor(getResources().getColor(R.color.white));
                break;
            case R.id.titlebar_left_ll:
                // Ends the activity, returning to the screen that started it.
                finish();
                break;
        }
    }
}

/*
 * Shows customer records in seven pages of a ViewPager, under a horizontally scrolling strip of
 * seven tabs. The selected tab shows its underline and the product02 text colour. onCreate
 * inflates the layout, binds the views, fills the fragment list in initData and then wires the
 * pager and title bar in initEvent. Page and tab stay in step two ways. Tapping a tab runs
 * onClick, which sets the pager page and restyles the tabs. Swiping fires onPageSelected, which
 * restyles the tabs and shifts the strip toward the swipe direction measured in onPageScrolled.
 * The title bar's left end closes the screen and its right end opens an add screen for a result.
 */
package com.elvidor.hfhp.activity.work.customer;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elvidor.hfhp.R;
import com.elvidor.hfhp.adapter.CarManagerPagerAdapter;
import com.elvidor.hfhp.application.BaseActivity;
import com.elvidor.hfhp.util.MathUtil;

import java.util.ArrayList;

/**
 * Pager position i, case i of onPageSelected and the i-th tab case of onClick all mean the same
 * category, in this order: all, new, source, communication, contract, win, defeated. Adding or
 * reordering a tab means changing initData, both switches and the binder together.
 */
public class CustromerContractsListNewActivity extends BaseActivity {

    @Bind(R.id.titlebar_left_ll)
    LinearLayout mTitlebarLeftLl;
    @Bind(R.id.titlebar_title)
    TextView mTitlebarTitle;
    @Bind(R.id.titlebar_right_ll)
    LinearLayout mTitlebarRightLl;
    /**
     * Each tab is a label, an underline and a clickable container. After any tab click or page
     * selection, exactly one underline is VISIBLE and one label uses product02; the other six are
     * GONE and tv_color_03.
     */
    @Bind(R.id.tv_all)
    TextView mTvAll;
    @Bind(R.id.line_all)
    View mLineAll;
    @Bind(R.id.rl_all)
    RelativeLayout mRlAll;

    /**
     * 新增
     */
    @Bind(R.id.tv_new)
    TextView mTvNew;
    @Bind(R.id.line_new)
    View mLineNew;
    @Bind(R.id.rl_new)
    RelativeLayout mRlNew;

    /**
     * 资源
     */
    @Bind(R.id.tv_source)
    TextView mTvSource;
    @Bind(R.id.line_source)
    View mLineSource;
    @Bind(R.id.rl_source)
    RelativeLayout mRlSource;

    /**
     * 沟通
     */
    @Bind(R.id.tv_communication)
    TextView mTvCommunication;
    @Bind(R.id.line_communication)
    View mLineCommunication;
    @Bind(R.id.rl_communication)
    RelativeLayout mRlCommunication;

    /**
     * 合同
     */
    @Bind(R.id.tv_contract)
    TextView mTvContract;
    @Bind(R.id.line_contract)
    View mLineContract;
    @Bind(R.id.rl_contract)
    RelativeLayout mRlContract;

    /**
     * 赢单
     */
    @Bind(R.id.tv_win)
    TextView mTvWin;
    @Bind(R.id.line_win)
    View mLineWin;
    @Bind(R.id.rl_win)
    RelativeLayout mRlWin;

    /**
     * 输单
     */
    @Bind(R.id.tv_defeated)
    TextView mTvDefeated;
    @Bind(R.id.line_defeated)
    View mLineDefeated;
    @Bind(R.id.rl_defeated)
    RelativeLayout mRlDefeated;

    /**
     * Tab strip that onPageSelected scrolls sideways so the newly selected tab drifts into view
     * during swipes.
     */
    @Bind(R.id.Hsv_custrome_type)
    HorizontalScrollView mHsvCustromeType;

    @Bind(R.id.vp_custrome)
    ViewPager mVpCustrome;


    /**
     * Pages in display order, where the index is the pager position. It holds seven entries after
     * initData, and that size also becomes the offscreen page limit.
     */
    private ArrayList<Fragment> mFragmentList = new ArrayList<>();

    /**
     * One fragment per tab, created anew on every initData call and added to mFragmentList in the
     * same order as the tabs.
     */
    private AllCustromerFragment mAllCustromerFragment;
    private NewCustromerFragment mNewCustromerFragment;
    private SourceCustromerFragment mSourceCustromerFragment;
    private CommunicationCustromerFragment mCommunicationCustromerFragment;
    private ContractCustromerFragment mContractCustromerFragment;
    private WinCustromerFragment mWinCustromerFragment;
    private DefeatedCustromerFragment mDefeatedCustromerFragment;

    /**
     * Swipe direction from the latest drag. left is set when positionOffsetPixels rose between two
     * callbacks, right when it fell, and neither when it stayed equal, so at most one is true.
     * Both keep their values after the drag ends until a later drag changes them.
     */
    private boolean left = false;
    private boolean right = false;
    /**
     * True only while the pager reports SCROLL_STATE_DRAGGING, so the direction flags change only
     * under the user's finger.
     */
    private boolean isScrolling = false;
    /**
     * Previous positionOffsetPixels, stored on every onPageScrolled call. Starting at -1, a very
     * first drag that reports offset 0 counts as a rise and sets left.
     */
    private int lastValue = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custromer_contract_list_new);
        ButterKnife.bind(this);
        initData();
        initEvent();
    }

    /**
     * Clearing first means a second call replaces the seven pages instead of growing the list to
     * fourteen entries.
     */
    private void initData() {

        mFragmentList.clear();

        mAllCustromerFragment = new AllCustromerFragment();
        mNewCustromerFragment = new NewCustromerFragment();
        mSourceCustromerFragment = new SourceCustromerFragment();
        mCommunicationCustromerFragment = new CommunicationCustromerFragment();
        mContractCustromerFragment = new ContractCustromerFragment();
        mWinCustromerFragment = new WinCustromerFragment();
        mDefeatedCustromerFragment = new DefeatedCustromerFragment();

        // Add order defines pager positions 0 to 6 and must match the tab order used by both
        // switch statements and by the onClick pager calls.
        mFragmentList.add(mAllCustromerFragment);
        mFragmentList.add(mNewCustromerFragment);
        mFragmentList.add(mSourceCustromerFragment);
        mFragmentList.add(mCommunicationCustromerFragment);
        mFragmentList.add(mContractCustromerFragment);
        mFragmentList.add(mWinCustromerFragment);
        mFragmentList.add(mDefeatedCustromerFragment);
    }

    private void initEvent() {

        // Both title bar ends are shown; clicks on them reach onClick through the binder's
        // listeners.
        mTitlebarLeftLl.setVisibility(View.VISIBLE);
        mTitlebarRightLl.setVisibility(View.VISIBLE);
        mTitlebarTitle.setText("客户列表");

        mVpCustrome.setCurrentItem(3);
        // The adapter gets the support FragmentManager and the seven-entry list that initData
        // filled.
        CarManagerPagerAdapter carManagerPagerAdapter = new CarManagerPagerAdapter(getSupportFragmentManager(), mFragmentList);
        mVpCustrome.setAdapter(carManagerPagerAdapter);
        // The limit equals the page count, seven, so the pager keeps every page's fragment alive
        // rather than destroying distant pages when the user jumps between tabs.
        mVpCustrome.setOffscreenPageLimit(mFragmentList.size());
        // Opens on page 0, the all tab. The listener is added only after this call, so
        // onPageSelected does not run for it and the first tab styling comes from the layout.
        mVpCustrome.setCurrentItem(0);


        // Direction is measured in onPageScrolled and used in onPageSelected. onPageSelected also
        // fires when onClick's setCurrentItem changes the page. In that case the styling runs
        // twice and the strip shift uses whichever flags the last drag left set.
        mVpCustrome.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
                // Example: dragging from page 2 toward page 3 reports offsets such as 0, 80, 200,
                // and 80 > 0 sets left. When page 3 is then selected, the strip scrolls by
                // +dip2px(60f). A drag back from 3 to 2 reports falling offsets and sets right
                // instead. If the last two samples in a drag are equal, both flags clear and no
                // strip shift follows.
                if (isScrolling) {
                    if (lastValue > positionOffsetPixels) {// 递减，向右侧滑动
                        right = true;
                        left = false;
                    } else if (lastValue < positionOffsetPixels) {// 递增，向左侧滑动
                        right = false;
                        left = true;
                    } else if (lastValue == positionOffsetPixels) {
                        right = left = false;
                    }
                }
                // Stored outside the isScrolling check, so the first sample of the next drag is
                // compared with a recent offset rather than a stale one.
                lastValue = positionOffsetPixels;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

                // Every other state, including SETTLING after a fling, clears the flag. Offsets
                // reported while the page animates into place therefore leave the direction alone.
                if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                    isScrolling = true;
                } else {
                    isScrolling = false;
                }
            }

            @Override
            public void onPageSelected(int position) {

                // There is no default branch, so a position outside 0 to 6 changes nothing. Each
                // case performs the same three steps for its tab: shift the strip, show only that
                // tab's underline, and colour only its label product02.
                switch (position) {

                    // On the first tab a right-flagged negative shift stops at the strip's left
                    // edge, because HorizontalScrollView clamps smoothScrollBy to its scroll
                    // range.
                    case 0:
                        // The two checks are independent, but onPageScrolled never sets both
                        // flags, so at most one shift runs. A positive x moves the strip's content
                        // to reveal tabs further right.
                        if (left) {
                            mHsvCustromeType.smoothScrollBy(MathUtil.dip2px(CustromerContractsListNewActivity.this, 60f), 0);
                        }
                        if (right) {
                            mHsvCustromeType.smoothScrollBy(-MathUtil.dip2px(CustromerContractsListNewActivity.this, 60f), 0);
                        }
                        // All seven underlines and all seven colours are set in every case, so no
                        // highlight from the previously selected tab is left behind.
                        mLineAll.setVisibility(View.VISIBLE);
                        mLineNew.setVisibility(View.GONE);
                        mLineSource.setVisibility(View.GONE);
                        mLineCommunication.setVisibility(View.GONE);
                        mLineContract.setVisibility(View.GONE);
                        mLineWin.setVisibility(View.GONE);
                        mLineDefeated.setVisibility(View.GONE);

                        mTvAll.setTextColor(getResources().getColor(R.color.product02));
                        mTvNew.setTextColor(getResources().getColor(R.color.tv_color_03));
                        mTvSource.setTextColor(getResources().getColor(R.color.tv_color_03));
                        mTvCommunication.setTextColor(getResources().getColor(R.color.tv_color_03));
                        mTvContract.setTextColor(getResources().getColor(R.color.tv_color_03));
                        mTvWin.setTextColor(getResources().getColor(R.color.tv_color_03));
                        mTvDefeated.setTextColor(getResources().getColor(R.color.tv_color_03));
                        break;

                    case 1:
                        if (left) {
                            mHsvCustromeType.smoothScrollBy(MathUtil.dip2px(CustromerContractsListNewActivity.this, 60f), 0);
                        }
                        if (right) {
                            mHsvCustromeType.smoothScrollBy(-MathUtil.dip2px(CustromerContractsListNewActivity.this, 60f), 0);
                        }
                        mLineAll.setVisibility(View.GONE);
                        mLineNew.setVisibility(View.VISIBLE);
                        mLineSource.setVisibility(View.GONE);
                        mLineCommunication.setVisibility(View.GONE);
                        mLineContract.setVisibility(View.GONE);
                        mLineWin.setVisibility(View.GONE);
                        mLineDefeated.setVisibility(View.GONE);

                        mTvAll.setTextColor(getResources().getColor(R.color.tv_color_03));
                        mTvNew.setTextColor(getResources().getColor(R.color.product02));
                        mTvSource.setTextColor(getResources().getColor(R.color.tv_color_03));
                        mTvCommunication.setTextColor(getResources().getColor(R.color.tv_color_03));
                        mTvContract.setTextColor(getResources().getColor(R.color.tv_color_03));
                        mTvWin.setTextColor(getResources().getColor(R.color.tv_color_03));
                        mTvDefeated.setTextColor(getResources().getColor(R.color.tv_color_03));
                        break;
                    case 2:
                        if (left) {
                            mHsvCustromeType.smoothScrollBy(MathUtil.dip2px(CustromerContractsListNewActivity.this, 60f), 0);
                        }
                        if (right) {
                            mHsvCustromeType.smoothScrollBy(-MathUtil.dip2px(CustromerContractsListNewActivity.this, 60f), 0);
                        }
                        mLineAll.setVisibility(View.GONE);
                        mLineNew.setVisibility(View.GONE);
                        mLineSource.setVisibility(View.VISIBLE);
                        mLineCommunication.setVisibility(View.GONE);
                        mLineContract.setVisibility(View.GONE);
                        mLineWin.setVisibility(View.GONE);
                        mLineDefeated.setVisibility(View.GONE);

                        mTvAll.setTextColor(getResources().getColor(R.color.tv_color_03));
                        mTvNew.setTextColor(getResources().getColor(R.color.tv_color_03));
                        mTvSource.setTextColor(getResources().getColor(R.color.product02));
                        mTvCommunication.setTextColor(getResources().getColor(R.color.tv_color_03));
                        mTvContract.setTextColor(getResources().getColor(R.color.tv_color_03));
                        mTvWin.setTextColor(getResources().getColor(R.color.tv_color_03));
                        mTvDefeated.setTextColor(getResources().getColor(R.color.tv_color_03));
                        break;

                    case 3:
                        if (left) {
                            mHsvCustromeType.smoothScrollBy(MathUtil.dip2px(CustromerContractsListNewActivity.this, 60f), 0);
                        }
                        if (right) {
                            mHsvCustromeType.smoothScrollBy(-MathUtil.dip2px(CustromerContractsListNewActivity.this, 60f), 0);
                        }
                        mLineAll.setVisibility(View.GONE);
                        mLineNew.setVisibility(View.GONE);
                        mLineSource.setVisibility(View.GONE);
                        mLineCommunication.setVisibility(View.VISIBLE);
                        mLineContract.setVisibility(View.GONE);
                        mLineWin.setVisibility(View.GONE);
                        mLineDefeated.setVisibility(View.GONE);

                        mTvAll.setTextColor(getResources().getColor(R.color.tv_color_03));
                        mTvNew.setTextColor(getResources().getColor(R.color.tv_color_03));
                        mTvSource.setTextColor(getResources().getColor(R.color.tv_color_03));
                        mTvCommunication.setTextColor(getResources().getColor(R.color.product02));
                        mTvContract.setTextColor(getResources().getColor(R.color.tv_color_03));
                        mTvWin.setTextColor(getResources().getColor(R.color.tv_color_03));
                        mTvDefeated.setTextColor(getResources().getColor(R.color.tv_color_03));
                        break;

                    case 4:
                        if (left) {
                            mHsvCustromeType.smoothScrollBy(MathUtil.dip2px(CustromerContractsListNewActivity.this, 60f), 0);
                        }
                        if (right) {
                            mHsvCustromeType.smoothScrollBy(-MathUtil.dip2px(CustromerContractsListNewActivity.this, 60f), 0);
                        }
                        mLineAll.setVisibility(View.GONE);
                        mLineNew.setVisibility(View.GONE);
                        mLineSource.setVisibility(View.GONE);
                        mLineCommunication.setVisibility(View.GONE);
                        mLineContract.setVisibility(View.VISIBLE);
                        mLineWin.setVisibility(View.GONE);
                        mLineDefeated.setVisibility(View.GONE);
                        mTvAll.setTextColor(getResources().getColor(R.color.tv_color_03));
                        mTvNew.setTextColor(getResources().getColor(R.color.tv_color_03));
                        mTvSource.setTextColor(getResources().getColor(R.color.tv_color_03));
                        mTvCommunication.setTextColor(getResources().getColor(R.color.tv_color_03));
                        mTvContract.setTextColor(getResources().getColor(R.color.product02));
                        mTvWin.setTextColor(getResources().getColor(R.color.tv_color_03));
                        mTvDefeated.setTextColor(getResources().getColor(R.color.tv_color_03));
                        break;

                    case 5:
                        if (left) {
                            mHsvCustromeType.smoothScrollBy(MathUtil.dip2px(CustromerContractsListNewActivity.this, 60f), 0);
                        }
                        if (right) {
                            mHsvCustromeType.smoothScrollBy(-MathUtil.dip2px(CustromerContractsListNewActivity.this, 60f), 0);
                        }
                        mLineAll.setVisibility(View.GONE);
                        mLineNew.setVisibility(View.GONE);
                        mLineSource.setVisibility(View.GONE);
                        mLineCommunication.setVisibility(View.GONE);
                        mLineContract.setVisibility(View.GONE);
                        mLineWin.setVisibility(View.VISIBLE);
                        mLineDefeated.setVisibility(View.GONE);
                        mTvAll.setTextColor(getResources().getColor(R.color.tv_color_03));
                        mTvNew.setTextColor(getResources().getColor(R.color.tv_color_03));
                        mTvSource.setTextColor(getResources().getColor(R.color.tv_color_03));
                        mTvCommunication.setTextColor(getResources().getColor(R.color.tv_color_03));
                        mTvContract.setTextColor(getResources().getColor(R.color.tv_color_03));
                        mTvWin.setTextColor(getResources().getColor(R.color.product02));
                        mTvDefeated.setTextColor(getResources().getColor(R.color.tv_color_03));
                        break;

                    // On the last tab a left-flagged positive shift is clamped at the strip's
                    // right end, so repeated left swipes cannot push the strip past its content.
                    case 6:
                        if (left) {
                            mHsvCustromeType.smoothScrollBy(MathUtil.dip2px(CustromerContractsListNewActivity.this, 60f), 0);
                        }
                        if (right) {
                            mHsvCustromeType.smoothScrollBy(-MathUtil.dip2px(CustromerContractsListNewActivity.this, 60f), 0);
                        }
                        mLineAll.setVisibility(View.GONE);
                        mLineNew.setVisibility(View.GONE);
                        mLineSource.setVisibility(View.GONE);
                        mLineCommunication.setVisibility(View.GONE);
                        mLineContract.setVisibility(View.GONE);
                        mLineWin.setVisibility(View.GONE);
                        mLineDefeated.setVisibility(View.VISIBLE);
                        mTvAll.setTextColor(getResources().getColor(R.color.tv_color_03));
                        mTvNew.setTextColor(getResources().getColor(R.color.tv_color_03));
                        mTvSource.setTextColor(getResources().getColor(R.color.tv_color_03));
                        mTvCommunication.setTextColor(getResources().getColor(R.color.tv_color_03));
                        mTvContract.setTextColor(getResources().getColor(R.color.tv_color_03));
                        mTvWin.setTextColor(getResources().getColor(R.color.tv_color_03));
                        mTvDefeated.setTextColor(getResources().getColor(R.color.product02));
                        break;
                }
            }
        });


    }


    /**
     * One handler for the nine views the binder wired. The seven tab cases each pair a pager
     * position with the same styling as the matching onPageSelected case, and the two title bar
     * cases leave the pager untouched.
     */
    @OnClick({R.id.titlebar_left_ll, R.id.titlebar_right_ll, R.id.rl_all, R.id.rl_communication, R.id.rl_contract, R.id.rl_new, R.id.rl_source, R.id.rl_win, R.id.rl_defeated})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_all:
                // setCurrentItem fires onPageSelected only when the page actually changes, which
                // repeats this styling. Tapping the tab that is already current styles only here.
                mVpCustrome.setCurrentItem(0);
                mLineAll.setVisibility(View.VISIBLE);
                mLineNew.setVisibility(View.GONE);
                mLineSource.setVisibility(View.GONE);
                mLineCommunication.setVisibility(View.GONE);
                mLineContract.setVisibility(View.GONE);
                mLineWin.setVisibility(View.GONE);
                mLineDefeated.setVisibility(View.GONE);
                mTvAll.setTextColor(getResources().getColor(R.color.product02));
                mTvNew.setTextColor(getResources().getColor(R.color.tv_color_03));
                mTvSource.setTextColor(getResources().getColor(R.color.tv_color_03));
                mTvCommunication.setTextColor(getResources().getColor(R.color.tv_color_03));
                mTvContract.setTextColor(getResources().getColor(R.color.tv_color_03));
                mTvWin.setTextColor(getResources().getColor(R.color.tv_color_03));
                mTvDefeated.setTextColor(getResources().getColor(R.color.tv_color_03));
                break;

            case R.id.rl_new:
                mVpCustrome.setCurrentItem(1);
                mLineAll.setVisibility(View.GONE);
                mLineNew.setVisibility(View.VISIBLE);
                mLineSource.setVisibility(View.GONE);
                mLineCommunication.setVisibility(View.GONE);
                mLineContract.setVisibility(View.GONE);
                mLineWin.setVisibility(View.GONE);
                mLineDefeated.setVisibility(View.GONE);
                mTvAll.setTextColor(getResources().getColor(R.color.tv_color_03));
                mTvNew.setTextColor(getResources().getColor(R.color.product02));
                mTvSource.setTextColor(getResources().getColor(R.color.tv_color_03));
                mTvCommunication.setTextColor(getResources().getColor(R.color.tv_color_03));
                mTvContract.setTextColor(getResources().getColor(R.color.tv_color_03));
                mTvWin.setTextColor(getResources().getColor(R.color.tv_color_03));
                mTvDefeated.setTextColor(getResources().getColor(R.color.tv_color_03));
                break;

            case R.id.rl_source:
                mVpCustrome.setCurrentItem(2);
                mLineAll.setVisibility(View.GONE);
                mLineNew.setVisibility(View.GONE);
                mLineSource.setVisibility(View.VISIBLE);
                mLineCommunication.setVisibility(View.GONE);
                mLineContract.setVisibility(View.GONE);
                mLineWin.setVisibility(View.GONE);
                mLineDefeated.setVisibility(View.GONE);
                mTvAll.setTextColor(getResources().getColor(R.color.tv_color_03));
                mTvNew.setTextColor(getResources().getColor(R.color.tv_color_03));
                mTvSource.setTextColor(getResources().getColor(R.color.product02));
                mTvCommunication.setTextColor(getResources().getColor(R.color.tv_color_03));
                mTvContract.setTextColor(getResources().getColor(R.color.tv_color_03));
                mTvWin.setTextColor(getResources().getColor(R.color.tv_color_03));
                mTvDefeated.setTextColor(getResources().getColor(R.color.tv_color_03));
                break;

            case R.id.rl_communication:
                mVpCustrome.setCurrentItem(3);
                mLineAll.setVisibility(View.GONE);
                mLineNew.setVisibility(View.GONE);
                mLineSource.setVisibility(View.GONE);
                mLineCommunication.setVisibility(View.VISIBLE);
                mLineContract.setVisibility(View.GONE);
                mLineWin.setVisibility(View.GONE);
                mLineDefeated.setVisibility(View.GONE);
                mTvAll.setTextColor(getResources().getColor(R.color.tv_color_03));
                mTvNew.setTextColor(getResources().getColor(R.color.tv_color_03));
                mTvSource.setTextColor(getResources().getColor(R.color.tv_color_03));
                mTvCommunication.setTextColor(getResources().getColor(R.color.product02));
                mTvContract.setTextColor(getResources().getColor(R.color.tv_color_03));
                mTvWin.setTextColor(getResources().getColor(R.color.tv_color_03));
                mTvDefeated.setTextColor(getResources().getColor(R.color.tv_color_03));
                break;

            case R.id.rl_contract:
                mVpCustrome.setCurrentItem(4);
                mLineAll.setVisibility(View.GONE);
                mLineNew.setVisibility(View.GONE);
                mLineSource.setVisibility(View.GONE);
                mLineCommunication.setVisibility(View.GONE);
                mLineContract.setVisibility(View.VISIBLE);
                mLineWin.setVisibility(View.GONE);
                mLineDefeated.setVisibility(View.GONE);
                mTvAll.setTextColor(getResources().getColor(R.color.tv_color_03));
                mTvNew.setTextColor(getResources().getColor(R.color.tv_color_03));
                mTvSource.setTextColor(getResources().getColor(R.color.tv_color_03));
                mTvCommunication.setTextColor(getResources().getColor(R.color.tv_color_03));
                mTvContract.setTextColor(getResources().getColor(R.color.product02));
                mTvWin.setTextColor(getResources().getColor(R.color.tv_color_03));
                mTvDefeated.setTextColor(getResources().getColor(R.color.tv_color_03));
                break;

            case R.id.rl_win:
                mVpCustrome.setCurrentItem(5);
                mLineAll.setVisibility(View.GONE);
                mLineNew.setVisibility(View.GONE);
                mLineSource.setVisibility(View.GONE);
                mLineCommunication.setVisibility(View.GONE);
                mLineContract.setVisibility(View.GONE);
                mLineWin.setVisibility(View.VISIBLE);
                mLineDefeated.setVisibility(View.GONE);
                mTvAll.setTextColor(getResources().getColor(R.color.tv_color_03));
                mTvNew.setTextColor(getResources().getColor(R.color.tv_color_03));
                mTvSource.setTextColor(getResources().getColor(R.color.tv_color_03));
                mTvCommunication.setTextColor(getResources().getColor(R.color.tv_color_03));
                mTvContract.setTextColor(getResources().getColor(R.color.tv_color_03));
                mTvWin.setTextColor(getResources().getColor(R.color.product02));
                mTvDefeated.setTextColor(getResources().getColor(R.color.tv_color_03));
                break;

            case R.id.rl_defeated:
                mVpCustrome.setCurrentItem(6);
                mLineAll.setVisibility(View.GONE);
                mLineNew.setVisibility(View.GONE);
                mLineSource.setVisibility(View.GONE);
                mLineCommunication.setVisibility(View.GONE);
                mLineContract.setVisibility(View.GONE);
                mLineWin.setVisibility(View.GONE);
                mLineDefeated.setVisibility(View.VISIBLE);
                mTvAll.setTextColor(getResources().getColor(R.color.tv_color_03));
                mTvNew.setTextColor(getResources().getColor(R.color.tv_color_03));
                mTvSource.setTextColor(getResources().getColor(R.color.tv_color_03));
                mTvCommunication.setTextColor(getResources().getColor(R.color.tv_color_03));
                mTvContract.setTextColor(getResources().getColor(R.color.tv_color_03));
                mTvWin.setTextColor(getResources().getColor(R.color.tv_color_03));
                mTvDefeated.setTextColor(getResources().getColor(R.color.product02));
                break;

            case R.id.titlebar_left_ll:
                // Closes this screen without setting a result.
                finish();
                break;

            case R.id.titlebar_right_ll:
                // Opens AddPersonalCustromActivity under request code 200; its outcome comes back
                // through onActivityResult.
                Intent intent = new Intent();
                intent.setClass(CustromerContractsListNewActivity.this, AddPersonalCustromActivity.class);
                startActivityForResult(intent, 200);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK)
            return;

    }
}

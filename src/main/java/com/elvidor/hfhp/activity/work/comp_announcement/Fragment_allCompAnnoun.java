package com.elvidor.hfhp.activity.work.comp_announcement;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elvidor.hfhp.R;
import com.elvidor.hfhp.adapter.CarManagerPagerAdapter;

import java.util.ArrayList;

/**
 * Hosts two child pages: index 0 lists viewed announcements and index 1 unviewed ones. Each tab's
 * text colour and underline mark the selected page.
 */
public class Fragment_allCompAnnoun extends Fragment {

    @Bind(R.id.tv_look)
    TextView mTvLook;
    @Bind(R.id.ll_look)
    LinearLayout mLlLook;
    @Bind(R.id.tv_unLook)
    TextView mTvUnLook;
    @Bind(R.id.item_tv_num)
    TextView mItemTvNum;//未读数量
    @Bind(R.id.ly_unLook)
    LinearLayout mLyUnLook;
    @Bind(R.id.ly_leader)
    LinearLayout mLyLeader;
    @Bind(R.id.vp)
    ViewPager mVp;
    @Bind(R.id.line01)
    View mLine01;
    @Bind(R.id.line02)
    View mLine02;
    private ArrayList<Fragment> mFragmentList = new ArrayList<Fragment>();
    private CompAnnounLookFragment mLookFragment;
    private CompAnnounUnLookFragment mUnLookFragment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.public_allcomp_announ, null);
        // Binding must come first, because initEvent uses mVp and the tab views.
        ButterKnife.bind(this, view);
        initView();
        initEvent();
        return view;
    }

    private void initView() {
        // Cleared because onCreateView runs again when the view is recreated, and each pass builds
        // fresh child fragments.
        mFragmentList.clear();
        mLookFragment = new CompAnnounLookFragment();//已查看
        mUnLookFragment = new CompAnnounUnLookFragment();//未查看
        mFragmentList.add(mLookFragment);
        mFragmentList.add(mUnLookFragment);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered again on every resume. A count of 0 hides the badge; any other count is shown
        // as its number.
        mUnLookFragment.setUnReadNumListener(new CompAnnounUnLookFragment.UnReadNumListener() {
            @Override
            public void unReadNumListener(int num) {
                if (num == 0) {
                    mItemTvNum.setVisibility(View.GONE);
                } else {
                    mItemTvNum.setVisibility(View.VISIBLE);
                    mItemTvNum.setText(num + "");
                }
            }
        });
    }

    private void initEvent() {
        // The child fragment manager is used because these pages live inside this fragment, not
        // directly in the activity.
        CarManagerPagerAdapter adapter = new CarManagerPagerAdapter(getChildFragmentManager(), mFragmentList);
        mVp.setAdapter(adapter);
        mVp.setOffscreenPageLimit(mFragmentList.size());
        mVp.setCurrentItem(0);
        // Tab 0 is styled by hand, because onPageSelected is not called for the initial item.
        mTvLook.setTextColor(getResources().getColor(R.color.tv_color_theme));
        mLine01.setBackgroundColor(getResources().getColor(R.color.tv_color_theme));

        mVp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                switch (position) {
                    case 0:
                        mTvLook.setTextColor(getResources().getColor(R.color.tv_color_theme));
                        mLine01.setBackgroundColor(getResources().getColor(R.color.tv_color_theme));

                        mTvUnLook.setTextColor(getResources().getColor(R.color.tv_color_02));
                        mLine02.setBackgroundColor(getResources().getColor(R.color.white));
                        break;
                    case 1:
                        mTvUnLook.setTextColor(getResources().getColor(R.color.tv_color_theme));
                        mLine02.setBackgroundColor(getResources().getColor(R.color.tv_color_theme));

                        mTvLook.setTextColor(getResources().getColor(R.color.tv_color_02));
                        mLine01.setBackgroundColor(getResources().getColor(R.color.white));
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


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    @OnClick({R.id.ll_look, R.id.ly_unLook})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_look:
                // Styles are set directly too, since tapping the current tab fires no page change.
                mVp.setCurrentItem(0);
                mTvLook.setTextColor(getResources().getColor(R.color.tv_color_theme));
                mLine01.setBackgroundColor(getResources().getColor(R.color.tv_color_theme));
                mTvUnLook.setTextColor(getResources().getColor(R.color.tv_color_02));
                mLine02.setBackgroundColor(getResources().getColor(R.color.white));
                break;
            case R.id.ly_unLook:
                mVp.setCurrentItem(1);
                mTvUnLook.setTextColor(getResources().getColor(R.color.tv_color_theme));
                mLine02.setBackgroundColor(getResources().getColor(R.color.tv_color_theme));
                mTvLook.setTextColor(getResources().getColor(R.color.tv_color_02));
                mLine01.setBackgroundColor(getResources().getColor(R.color.white));
                break;

        }
    }


}

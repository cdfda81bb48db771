package com.elvidor.hfhp.activity.work.comp_announcement;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.elvidor.hfhp.R;

/**
 * Assigns each field from its view id; findRequiredView throws with the given description if the
 * id is absent from the layout.
 */
public class Fragment_allCompAnnoun$$ViewBinder<T extends Fragment_allCompAnnoun> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = (View) finder.findRequiredView(source, R.id.tv_look, "field 'mTvLook'");
        target.mTvLook = (TextView) finder.castView(view, R.id.tv_look, "field 'mTvLook'");
        view = (View) finder.findRequiredView(source, R.id.ll_look, "field 'mLlLook' and method 'onClick'");
        target.mLlLook = (LinearLayout) finder.castView(view, R.id.ll_look, "field 'mLlLook'");
        // The debouncing listener drops a repeat click that comes before the first one has been
        // dispatched.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.tv_unLook, "field 'mTvUnLook'");
        target.mTvUnLook = (TextView) finder.castView(view, R.id.tv_unLook, "field 'mTvUnLook'");
        view = (View) finder.findRequiredView(source, R.id.item_tv_num, "field 'mItemTvNum'");
        target.mItemTvNum = (TextView) finder.castView(view, R.id.item_tv_num, "field 'mItemTvNum'");
        view = (View) finder.findRequiredView(source, R.id.ly_unLook, "field 'mLyUnLook' and method 'onClick'");
        target.mLyUnLook = (LinearLayout) finder.castView(view, R.id.ly_unLook, "field 'mLyUnLook'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.ly_leader, "field 'mLyLeader'");
        target.mLyLeader = (LinearLayout) finder.castView(view, R.id.ly_leader, "field 'mLyLeader'");
        view = (View) finder.findRequiredView(source, R.id.vp, "field 'mVp'");
        target.mVp = (ViewPager) finder.castView(view, R.id.vp, "field 'mVp'");
        view = (View) finder.findRequiredView(source, R.id.line01, "field 'mLine01'");
        // line01 and line02 are plain View fields, so no cast is needed.
        target.mLine01 = view;
        view = (View) finder.findRequiredView(source, R.id.line02, "field 'mLine02'");
        target.mLine02 = view;
    }

    @Override
    public void unbind(T target) {
        // Clears every bound view once the fragment's view is destroyed; the fields are
        // package-visible so this binder can write them.
        target.mTvLook = null;
        target.mLlLook = null;
        target.mTvUnLook = null;
        target.mItemTvNum = null;
        target.mLyUnLook = null;
        target.mLyLeader = null;
        target.mVp = null;
        target.mLine01 = null;
        target.mLine02 = null;

    }
}

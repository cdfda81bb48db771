/*
 * Connects each view field of the customer list activity to the view with its layout id. It also
 * sends clicks on the title bar's two ends and on the seven tab containers to the activity's
 * single onClick. bind looks up each id through the Finder in source, casts the view to the
 * field's type and stores it on target. unbind sets the same fields back to null. bind must run
 * after the activity's layout has been set, and the fields are null again once unbind has run.
 */
package com.elvidor.hfhp.activity.work.customer;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.elvidor.hfhp.R;

/**
 * T is bounded by the activity so that bind and unbind can write its package-visible fields
 * directly. That access only compiles while this binder stays in the activity's package.
 */
public class CustromerContractsListNewActivity$$ViewBinder<T extends CustromerContractsListNewActivity> implements ButterKnife.ViewBinder<T> {
    /**
     * Each lookup goes through findRequiredView, which fails with an exception that quotes the
     * description string when the id is not in source's view hierarchy. A layout missing any of
     * these ids therefore stops here instead of leaving a null field. The description strings only
     * feed those error messages.
     */
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // Reused for every view that needs both a field and a click listener, so the one found
        // view is first cast and stored, then given its listener.
        View view;
        view = (View) finder.findRequiredView(source, R.id.titlebar_left_ll, "field 'mTitlebarLeftLl' and method 'onClick'");
        // castView throws, quoting the description, if the found view is not assignable to the
        // field's declared type, for example if titlebar_left_ll were not a LinearLayout.
        target.mTitlebarLeftLl = finder.castView(view, R.id.titlebar_left_ll, "field 'mTitlebarLeftLl'");
        // DebouncingOnClickListener drops a click that arrives while an earlier click from such a
        // listener is still pending, then forwards through doClick. Every listener here calls the
        // same target.onClick, which tells the views apart by id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.mTitlebarTitle = finder.castView((View) finder.findRequiredView(source, R.id.titlebar_title, "field 'mTitlebarTitle'"), R.id.titlebar_title, "field 'mTitlebarTitle'");
        view = (View) finder.findRequiredView(source, R.id.titlebar_right_ll, "field 'mTitlebarRightLl' and method 'onClick'");
        target.mTitlebarRightLl = finder.castView(view, R.id.titlebar_right_ll, "field 'mTitlebarRightLl'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.mTvAll = finder.castView((View) finder.findRequiredView(source, R.id.tv_all, "field 'mTvAll'"), R.id.tv_all, "field 'mTvAll'");
        // Underline fields are declared as plain View, so no cast is needed and only the presence
        // check applies.
        target.mLineAll = (View) finder.findRequiredView(source, R.id.line_all, "field 'mLineAll'");
        // Each tab is a triple: label TextView, underline View and RelativeLayout container. Only
        // the container receives a click listener.
        view = (View) finder.findRequiredView(source, R.id.rl_all, "field 'mRlAll' and method 'onClick'");
        target.mRlAll = finder.castView(view, R.id.rl_all, "field 'mRlAll'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.mTvNew = finder.castView((View) finder.findRequiredView(source, R.id.tv_new, "field 'mTvNew'"), R.id.tv_new, "field 'mTvNew'");
        target.mLineNew = (View) finder.findRequiredView(source, R.id.line_new, "field 'mLineNew'");
        view = (View) finder.findRequiredView(source, R.id.rl_new, "field 'mRlNew' and method 'onClick'");
        target.mRlNew = finder.castView(view, R.id.rl_new, "field 'mRlNew'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.mTvSource = finder.castView((View) finder.findRequiredView(source, R.id.tv_source, "field 'mTvSource'"), R.id.tv_source, "field 'mTvSource'");
        target.mLineSource = (View) finder.findRequiredView(source, R.id.line_source, "field 'mLineSource'");
        view = (View) finder.findRequiredView(source, R.id.rl_source, "field 'mRlSource' and method 'onClick'");
        target.mRlSource = finder.castView(view, R.id.rl_source, "field 'mRlSource'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.mTvCommunication = finder.castView((View) finder.findRequiredView(source, R.id.tv_communication, "field 'mTvCommunication'"), R.id.tv_communication, "field 'mTvCommunication'");
        target.mLineCommunication = (View) finder.findRequiredView(source, R.id.line_communication, "field 'mLineCommunication'");
        view = (View) finder.findRequiredView(source, R.id.rl_communication, "field 'mRlCommunication' and method 'onClick'");
        target.mRlCommunication = finder.castView(view, R.id.rl_communication, "field 'mRlCommunication'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.mTvContract = finder.castView((View) finder.findRequiredView(source, R.id.tv_contract, "field 'mTvContract'"), R.id.tv_contract, "field 'mTvContract'");
        target.mLineContract = (View) finder.findRequiredView(source, R.id.line_contract, "field 'mLineContract'");
        view = (View) finder.findRequiredView(source, R.id.rl_contract, "field 'mRlContract' and method 'onClick'");
        target.mRlContract = finder.castView(view, R.id.rl_contract, "field 'mRlContract'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.mTvWin = finder.castView((View) finder.findRequiredView(source, R.id.tv_win, "field 'mTvWin'"), R.id.tv_win, "field 'mTvWin'");
        target.mLineWin = (View) finder.findRequiredView(source, R.id.line_win, "field 'mLineWin'");
        view = (View) finder.findRequiredView(source, R.id.rl_win, "field 'mRlWin' and method 'onClick'");
        target.mRlWin = finder.castView(view, R.id.rl_win, "field 'mRlWin'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.mTvDefeated = finder.castView((View) finder.findRequiredView(source, R.id.tv_defeated, "field 'mTvDefeated'"), R.id.tv_defeated, "field 'mTvDefeated'");
        target.mLineDefeated = (View) finder.findRequiredView(source, R.id.line_defeated, "field 'mLineDefeated'");
        view = (View) finder.findRequiredView(source, R.id.rl_defeated, "field 'mRlDefeated' and method 'onClick'");
        target.mRlDefeated = finder.castView(view, R.id.rl_defeated, "field 'mRlDefeated'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // The tab strip and the pager are only stored here; the activity attaches the pager's
        // adapter and page listener itself.
        target.mHsvCustromeType = finder.castView((View) finder.findRequiredView(source, R.id.Hsv_custrome_type, "field 'mHsvCustromeType'"), R.id.Hsv_custrome_type, "field 'mHsvCustromeType'");
        target.mVpCustrome = finder.castView((View) finder.findRequiredView(source, R.id.vp_custrome, "field 'mVpCustrome'"), R.id.vp_custrome, "field 'mVpCustrome'");
    }

    /**
     * Clears every field that bind set, in the same order, so the activity no longer holds its
     * views. Any activity code that touches these fields after this will see null.
     */
    @Override
    public void unbind(T target) {
        target.mTitlebarLeftLl = null;
        target.mTitlebarTitle = null;
        target.mTitlebarRightLl = null;
        target.mTvAll = null;
        target.mLineAll = null;
        target.mRlAll = null;
        target.mTvNew = null;
        target.mLineNew = null;
        target.mRlNew = null;
        target.mTvSource = null;
        target.mLineSource = null;
        target.mRlSource = null;
        target.mTvCommunication = null;
        target.mLineCommunication = null;
        target.mRlCommunication = null;
        target.mTvContract = null;
        target.mLineContract = null;
        target.mRlContract = null;
        target.mTvWin = null;
        target.mLineWin = null;
        target.mRlWin = null;
        target.mTvDefeated = null;
        target.mLineDefeated = null;
        target.mRlDefeated = null;
        target.mHsvCustromeType = null;
        target.mVpCustrome = null;
    }
}

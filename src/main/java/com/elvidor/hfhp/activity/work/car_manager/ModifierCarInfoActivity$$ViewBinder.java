/*
 * Connects ModifierCarInfoActivity's annotated view fields to the views in its layout, and sends
 * clicks on six of those views to the activity's single onClick method. bind finds each view by id
 * with findRequiredView and casts it to the field's type with castView. For each clickable view it
 * also installs a DebouncingOnClickListener that passes the clicked view on to onClick. unbind
 * clears the same fourteen fields, so the activity no longer holds the views. The description
 * string given with each lookup names the field and method, which identifies the failure when a
 * view is absent.
 */
package com.elvidor.hfhp.activity.work.car_manager;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.elvidor.hfhp.R;
import com.elvidor.hfhp.view.mGridView;

/**
 * The bound T lets this binder serve the activity or any subclass of it, because every assignment
 * goes through target.
 */
public class ModifierCarInfoActivity$$ViewBinder<T extends com.elvidor.hfhp.activity.work.car_manager.ModifierCarInfoActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // A single local variable is reused for every lookup, so each result is cast and stored
        // before the next lookup overwrites it.
        View view;
        // The left title-bar area is both stored and clickable, and onClick finishes the activity
        // when it is tapped.
        view = finder.findRequiredView(source, R.id.titlebar_left_ll, "field 'mTitlebarLeftLl' and method 'onClick'");
        target.mTitlebarLeftLl = finder.castView(view, R.id.titlebar_left_ll, "field 'mTitlebarLeftLl'");
        ((View) view).setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(
                            View p0
                    ) {
                        // target is final so that this listener can capture it, and passing p0
                        // lets onClick tell the six clickable views apart by their ids.
                        target.onClick(p0);
                    }
                }
        );
        view = finder.findRequiredView(source, R.id.titlebar_title, "field 'mTitlebarTitle'");
        target.mTitlebarTitle = finder.castView(view, R.id.titlebar_title, "field 'mTitlebarTitle'");
        // The right title text is clickable, and onClick sends it to commit.
        view = finder.findRequiredView(source, R.id.titlebar_right_Txt, "field 'mTitlebarRightTxt' and method 'onClick'");
        target.mTitlebarRightTxt = finder.castView(view, R.id.titlebar_right_Txt, "field 'mTitlebarRightTxt'");
        ((View) view).setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(
                            View p0
                    ) {
                        target.onClick(p0);
                    }
                }
        );
        view = finder.findRequiredView(source, R.id.tv_car_trademark, "field 'mTvCarTrademark'");
        target.mTvCarTrademark = finder.castView(view, R.id.tv_car_trademark, "field 'mTvCarTrademark'");
        view = finder.findRequiredView(source, R.id.ll_trademark, "field 'mLlTrademark' and method 'onClick'");
        target.mLlTrademark = finder.castView(view, R.id.ll_trademark, "field 'mLlTrademark'");
        ((View) view).setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(
                            View p0
                    ) {
                        target.onClick(p0);
                    }
                }
        );
        // The edit fields and the plain text views get no listener, because the activity only
        // reads or writes their text.
        view = finder.findRequiredView(source, R.id.et_num, "field 'mEtNum'");
        target.mEtNum = finder.castView(view, R.id.et_num, "field 'mEtNum'");
        view = finder.findRequiredView(source, R.id.tv_car_type, "field 'mTvCarType'");
        target.mTvCarType = finder.castView(view, R.id.tv_car_type, "field 'mTvCarType'");
        view = finder.findRequiredView(source, R.id.rl_select_type, "field 'mRlSelectType' and method 'onClick'");
        target.mRlSelectType = finder.castView(view, R.id.rl_select_type, "field 'mRlSelectType'");
        ((View) view).setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(
                            View p0
                    ) {
                        target.onClick(p0);
                    }
                }
        );
        view = finder.findRequiredView(source, R.id.tv_time, "field 'mTvTime'");
        target.mTvTime = finder.castView(view, R.id.tv_time, "field 'mTvTime'");
        view = finder.findRequiredView(source, R.id.rl_select_data, "field 'mRlSelectData' and method 'onClick'");
        target.mRlSelectData = finder.castView(view, R.id.rl_select_data, "field 'mRlSelectData'");
        ((View) view).setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(
                            View p0
                    ) {
                        target.onClick(p0);
                    }
                }
        );
        view = finder.findRequiredView(source, R.id.et_remark, "field 'mEtRemark'");
        target.mEtRemark = finder.castView(view, R.id.et_remark, "field 'mEtRemark'");
        view = finder.findRequiredView(source, R.id.gv_photo, "field 'mGvPhoto'");
        // castView checks the view against the custom mGridView type and fails if the layout holds
        // some other kind of view at this id.
        target.mGvPhoto = finder.castView(view, R.id.gv_photo, "field 'mGvPhoto'");
        view = finder.findRequiredView(source, R.id.tv_car_state, "field 'mTvCarState'");
        target.mTvCarState = finder.castView(view, R.id.tv_car_state, "field 'mTvCarState'");
        view = finder.findRequiredView(source, R.id.ll_state, "field 'mLlState' and method 'onClick'");
        target.mLlState = finder.castView(view, R.id.ll_state, "field 'mLlState'");
        ((View) view).setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(
                            View p0
                    ) {
                        target.onClick(p0);
                    }
                }
        );
    }

    @Override
    public void unbind(T target) {
        // Clears exactly the fields that bind assigned. The click listeners stay attached to the
        // views themselves and are not removed here.
        target.mTitlebarLeftLl = null;
        target.mTitlebarTitle = null;
        target.mTitlebarRightTxt = null;
        target.mTvCarTrademark = null;
        target.mLlTrademark = null;
        target.mEtNum = null;
        target.mTvCarType = null;
        target.mRlSelectType = null;
        target.mTvTime = null;
        target.mRlSelectData = null;
        target.mEtRemark = null;
        target.mGvPhoto = null;
        target.mTvCarState = null;
        target.mLlState = null;
    }
}

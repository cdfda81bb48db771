/*
 * Binds the CarDetialActivity layout's views to the activity's fields through ButterKnife's
 * Finder, and routes clicks on four of them to the activity's onClick. bind must run after the
 * activity's content view is set, since every lookup goes through the source view hierarchy. Each
 * required view is found by id, then checked and cast to the declared field type. unbind clears
 * the same fields, so the target keeps no view references after it.
 */
package com.elvidor.hfhp.activity.work.car_manager;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.elvidor.hfhp.R;

public class CarDetialActivity$$ViewBinder<T extends CarDetialActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // Reused local for the four views that need both a field assignment and a click listener,
        // so the found view is not looked up twice.
        View view;
        // findRequiredView fails with an error quoting the given description when the id is not
        // present in the layout, so a missing view stops binding right here instead of leaving a
        // null field.
        view = (View) finder.findRequiredView(source, R.id.titlebar_left_ll, "field 'mTitlebarLeftLl' and method 'onClick'");
        // castView checks that the found view matches the field type; on a mismatch the error
        // names the field from the description string.
        target.mTitlebarLeftLl = (LinearLayout) finder.castView(view, R.id.titlebar_left_ll, "field 'mTitlebarLeftLl'");
        // ButterKnife's DebouncingOnClickListener passes a click on to doClick only while no other
        // debounced click is still pending, so a rapid double tap reaches onClick just once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // Views without a click handler are found and cast in one expression, as no reference is
        // needed afterwards.
        target.mTitlebarTitle = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.titlebar_title, "field 'mTitlebarTitle'"), R.id.titlebar_title, "field 'mTitlebarTitle'");
        view = (View) finder.findRequiredView(source, R.id.titlebar_right_Txt, "field 'mTitlebarRightTxt' and method 'onClick'");
        target.mTitlebarRightTxt = (TextView) finder.castView(view, R.id.titlebar_right_Txt, "field 'mTitlebarRightTxt'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.mRvCarInfo = (RecyclerView) finder.castView((View) finder.findRequiredView(source, R.id.rv_car_info, "field 'mRvCarInfo'"), R.id.rv_car_info, "field 'mRvCarInfo'");
        target.mTvRepair = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_repair, "field 'mTvRepair'"), R.id.tv_repair, "field 'mTvRepair'");
        target.mTvNum = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_num, "field 'mTvNum'"), R.id.tv_num, "field 'mTvNum'");
        target.mTvModel = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_model, "field 'mTvModel'"), R.id.tv_model, "field 'mTvModel'");
        target.mTvType = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_type, "field 'mTvType'"), R.id.tv_type, "field 'mTvType'");
        target.mTvDate = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_date, "field 'mTvDate'"), R.id.tv_date, "field 'mTvDate'");
        // The remark view is cast only to TextView, so the layout may hold a TextView or any
        // subclass of it under this id.
        target.mEtRemark = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.et_remark, "field 'mEtRemark'"), R.id.et_remark, "field 'mEtRemark'");
        target.mTvStartTime = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_start_time, "field 'mTvStartTime'"), R.id.tv_start_time, "field 'mTvStartTime'");
        target.mTvEndTime = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_end_time, "field 'mTvEndTime'"), R.id.tv_end_time, "field 'mTvEndTime'");
        target.mTvDue = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_due, "field 'mTvDue'"), R.id.tv_due, "field 'mTvDue'");
        target.mLlDue = (RelativeLayout) finder.castView((View) finder.findRequiredView(source, R.id.ll_due, "field 'mLlDue'"), R.id.ll_due, "field 'mLlDue'");
        target.mTvUser = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_user, "field 'mTvUser'"), R.id.tv_user, "field 'mTvUser'");
        target.mTvUse = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_use, "field 'mTvUse'"), R.id.tv_use, "field 'mTvUse'");
        target.mTvReply = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_reply, "field 'mTvReply'"), R.id.tv_reply, "field 'mTvReply'");
        target.mRlStartTime = (RelativeLayout) finder.castView((View) finder.findRequiredView(source, R.id.rl_start_time, "field 'mRlStartTime'"), R.id.rl_start_time, "field 'mRlStartTime'");
        target.mRlEndTime = (RelativeLayout) finder.castView((View) finder.findRequiredView(source, R.id.rl_end_time, "field 'mRlEndTime'"), R.id.rl_end_time, "field 'mRlEndTime'");
        // Same find, cast and listener pattern as the title bar views; the activity's onClick
        // tells the sources apart by view id.
        view = (View) finder.findRequiredView(source, R.id.rl_user, "field 'mRlUser' and method 'onClick'");
        target.mRlUser = (RelativeLayout) finder.castView(view, R.id.rl_user, "field 'mRlUser'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.mRlUse = (RelativeLayout) finder.castView((View) finder.findRequiredView(source, R.id.rl_use, "field 'mRlUse'"), R.id.rl_use, "field 'mRlUse'");
        // The apply row is the last clickable view; it shares the one onClick with the other
        // three.
        view = (View) finder.findRequiredView(source, R.id.rl_apply, "field 'mRlApply' and method 'onClick'");
        target.mRlApply = (RelativeLayout) finder.castView(view, R.id.rl_apply, "field 'mRlApply'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // Id im_04 is bound to the field mIvCar; the description string records the field name,
        // not the id.
        target.mIvCar = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.im_04, "field 'mIvCar'"), R.id.im_04, "field 'mIvCar'");
    }

    @Override
    public void unbind(T target) {
        // Only the fields are cleared; the listeners set in bind stay on the views themselves.
        target.mTitlebarLeftLl = null;
        target.mTitlebarTitle = null;
        target.mTitlebarRightTxt = null;
        target.mRvCarInfo = null;
        target.mTvRepair = null;
        target.mTvNum = null;
        target.mTvModel = null;
        target.mTvType = null;
        target.mTvDate = null;
        target.mEtRemark = null;
        target.mTvStartTime = null;
        target.mTvEndTime = null;
        target.mTvDue = null;
        target.mLlDue = null;
        target.mTvUser = null;
        target.mTvUse = null;
        target.mTvReply = null;
        target.mRlStartTime = null;
        target.mRlEndTime = null;
        target.mRlUser = null;
        target.mRlUse = null;
        target.mRlApply = null;
        target.mIvCar = null;
    }
}

/*
 * Binds the participant detail screen's eleven views to the activity's fields, sends taps on four
 * of them to the activity's onClick, and clears those fields again on unbind. bind finds each view
 * by resource id within source, casts it to the field's type and stores it on target. For
 * clickable views, the listener is attached to the same view instance that was stored. The
 * description strings passed with each lookup appear in the error raised when a view is missing or
 * has the wrong type.
 */
package com.elvidor.hfhp.activity.work.task;

import android.view.View;

import butterknife.ButterKnife;

import com.elvidor.hfhp.R;

public class ParticipantDetialActivity$$ViewBinder<T extends com.elvidor.hfhp.activity.work.task.ParticipantDetialActivity>
        implements butterknife.ButterKnife.ViewBinder<T> {

    /**
     * Every lookup is required, so the layout behind source must contain all eleven ids, or
     * binding stops with an error naming the field.
     */
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {

        // Holds views that need both a field and a click listener, so the listener goes on the
        // exact instance assigned to the field.
        View view;

        view = finder.findRequiredView(source, R.id.titlebar_left_ll, "field 'mTitlebarLeftLl' and method 'onClick'");
        target.mTitlebarLeftLl = finder.castView(view, R.id.titlebar_left_ll, "field 'mTitlebarLeftLl'");
        // DebouncingOnClickListener ignores further taps on debounced views until the current one
        // has been handled and the main thread runs again, so a fast double tap reaches onClick
        // once.
        view.setOnClickListener(
                new butterknife.internal.DebouncingOnClickListener() {
                    @Override
                    public void doClick(
                            android.view.View p0
                    ) {
                        // Passes the tapped view itself, which lets the single onClick method tell
                        // the four sources apart by id.
                        target.onClick(p0);
                    }
                });
        target.mTitlebarTitle = finder.castView(finder.findRequiredView(source, R.id.titlebar_title, "field 'mTitlebarTitle'"), R.id.titlebar_title, "field 'mTitlebarTitle'");

        view = finder.findRequiredView(source, R.id.titlebar_right_Txt, "field 'mTitlebarRightTxt' and method 'onClick'");
        target.mTitlebarRightTxt = finder.castView(view, R.id.titlebar_right_Txt, "field 'mTitlebarRightTxt'");
        view.setOnClickListener(
                new butterknife.internal.DebouncingOnClickListener() {
                    @Override
                    public void doClick(
                            android.view.View p0
                    ) {
                        target.onClick(p0);
                    }
                });
        target.mTvLook = finder.castView(finder.findRequiredView(source, R.id.tv_look, "field 'mTvLook'"), R.id.tv_look, "field 'mTvLook'");
        // No cast here because mLine01 and mLine02 are plain View fields.
        target.mLine01 = finder.findRequiredView(source, R.id.line01, "field 'mLine01'");

        view = finder.findRequiredView(source, R.id.ll_look, "field 'mLlLook' and method 'onClick'");
        target.mLlLook = finder.castView(view, R.id.ll_look, "field 'mLlLook'");
        view.setOnClickListener(
                new butterknife.internal.DebouncingOnClickListener() {
                    @Override
                    public void doClick(
                            android.view.View p0
                    ) {
                        target.onClick(p0);
                    }
                });
        target.mTvUnLook = finder.castView(finder.findRequiredView(source, R.id.tv_unLook, "field 'mTvUnLook'"), R.id.tv_unLook, "field 'mTvUnLook'");
        target.mLine02 = finder.findRequiredView(source, R.id.line02, "field 'mLine02'");

        view = finder.findRequiredView(source, R.id.ly_unLook, "field 'mLyUnLook' and method 'onClick'");
        target.mLyUnLook = finder.castView(view, R.id.ly_unLook, "field 'mLyUnLook'");
        view.setOnClickListener(
                new butterknife.internal.DebouncingOnClickListener() {
                    @Override
                    public void doClick(
                            android.view.View p0
                    ) {
                        target.onClick(p0);
                    }
                });
        target.mLyLeader = finder.castView(finder.findRequiredView(source, R.id.ly_leader, "field 'mLyLeader'"), R.id.ly_leader, "field 'mLyLeader'");
        target.mVp = finder.castView(finder.findRequiredView(source, R.id.vp, "field 'mVp'"), R.id.vp, "field 'mVp'");
    }

    /**
     * Nulls every field assigned in bind, so the activity no longer references the views. The
     * click listeners remain on the views, so nothing should call these fields after this point.
     */
    @Override
    public void unbind(T target) {
        target.mTitlebarLeftLl = null;
        target.mTitlebarTitle = null;
        target.mTitlebarRightTxt = null;
        target.mTvLook = null;
        target.mLine01 = null;
        target.mLlLook = null;
        target.mTvUnLook = null;
        target.mLine02 = null;
        target.mLyUnLook = null;
        target.mLyLeader = null;
        target.mVp = null;
    }

}

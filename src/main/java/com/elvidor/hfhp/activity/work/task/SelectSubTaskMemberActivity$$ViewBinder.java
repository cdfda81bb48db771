/*
 * Connects SelectSubTaskMemberActivity to its layout: bind looks up the back layout, the title and
 * the member list by id, stores them in the target's fields, and makes a tap on the back layout
 * call target.onClick(). unbind sets the three fields back to null.
 */
package com.elvidor.hfhp.activity.work.task;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.elvidor.hfhp.R;

public class SelectSubTaskMemberActivity$$ViewBinder<T extends SelectSubTaskMemberActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.titlebar_left_ll, "field 'mTitlebarLeftLl' and method 'onClick'");
        target.mTitlebarLeftLl = finder.castView(view, R.id.titlebar_left_ll, "field 'mTitlebarLeftLl'");
        // A debouncing listener, so a quick repeat tap does not call onClick again.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick();
            }
        });
        view = finder.findRequiredView(source, R.id.titlebar_title, "field 'mTitlebarTitle'");
        target.mTitlebarTitle = finder.castView(view, R.id.titlebar_title, "field 'mTitlebarTitle'");
        view = finder.findRequiredView(source, R.id.lv_member, "field 'mLvMember'");
        target.mLvMember = finder.castView(view, R.id.lv_member, "field 'mLvMember'");
    }

    @Override
    public void unbind(T target) {
        target.mTitlebarLeftLl = null;
        target.mTitlebarTitle = null;
        target.mLvMember = null;
    }
}

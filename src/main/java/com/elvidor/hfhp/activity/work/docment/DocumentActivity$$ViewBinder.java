/*
 * Binds DocumentActivity's four view fields by id and routes clicks on the back layout to the
 * activity's no-argument onClick. findRequiredView fails with the given description when an id is
 * missing from the layout. unbind nulls the same four fields.
 */
package com.elvidor.hfhp.activity.work.docment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.elvidor.hfhp.R;

public class DocumentActivity$$ViewBinder<T extends DocumentActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.titlebar_left_ll, "field 'mTitlebarLeftLl' and method 'onClick'");
        target.mTitlebarLeftLl = finder.castView(view, R.id.titlebar_left_ll, "field 'mTitlebarLeftLl'");
        // DebouncingOnClickListener suppresses clicks that arrive in quick succession, so a double
        // tap runs target.onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(
                    View p0
            ) {
                target.onClick();
            }
        });
        view = finder.findRequiredView(source, R.id.titlebar_title, "field 'mTitlebarTitle'");
        target.mTitlebarTitle = finder.castView(view, R.id.titlebar_title, "field 'mTitlebarTitle'");
        view = finder.findRequiredView(source, R.id.et_search, "field 'mEtSearch'");
        target.mEtSearch = finder.castView(view, R.id.et_search, "field 'mEtSearch'");
        view = finder.findRequiredView(source, R.id.lv_document, "field 'mLvDocument'");
        target.mLvDocument = finder.castView(view, R.id.lv_document, "field 'mLvDocument'");
    }

    @Override
    public void unbind(T target) {
        target.mTitlebarLeftLl = null;
        target.mTitlebarTitle = null;
        target.mEtSearch = null;
        target.mLvDocument = null;
    }
}

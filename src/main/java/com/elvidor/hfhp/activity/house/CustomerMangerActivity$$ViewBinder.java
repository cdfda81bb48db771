/*
 * Binds the views of CustomerMangerActivity's layout into its fields and routes their clicks back
 * to it. bind looks up each id in source through the Finder, casts the view to the field's type
 * and stores it on target. The back button, the commit text and the six tab layouts also get a
 * listener that calls target.onClick. unbind clears the same fields, so bind must run before any
 * field is read, and after unbind the activity's view fields are null again.
 */
package com.elvidor.hfhp.activity.house;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.elvidor.hfhp.R;

/**
 * 客户管理
 */
public class CustomerMangerActivity$$ViewBinder<T extends CustomerMangerActivity> implements ButterKnife.ViewBinder<T> {
    /**
     * Generic over T so that a subclass of the activity is bound by the same code; every field
     * written here is package-private in the activity, which is why this binder lives in the same
     * package.
     */
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // Reused for each view that both fills a field and gets a click listener, so the listener
        // goes on the exact instance that was cast and stored.
        View view;
        // findRequiredView fails with this description text if the id is absent from source, so a
        // layout without rl_back stops binding here instead of leaving a null field.
        view = (View) finder.findRequiredView(source, R.id.rl_back, "field 'rlBack' and method 'onClick'");
        target.rlBack = (RelativeLayout) finder.castView(view, R.id.rl_back, "field 'rlBack'");
        // DebouncingOnClickListener drops a tap that arrives while an earlier one is still being
        // handled, then forwards the view to onClick, which switches on its id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // Same pattern as the back button: tv_commit both fills tvCommit and shares the single
        // onClick handler.
        view = (View) finder.findRequiredView(source, R.id.tv_commit, "field 'tvCommit' and method 'onClick'");
        target.tvCommit = (TextView) finder.castView(view, R.id.tv_commit, "field 'tvCommit'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // The six tab titles get no listener; taps are caught by the enclosing ll_1 to ll_6
        // layouts instead.
        target.tvTitle1 = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_title1, "field 'tvTitle1'"), R.id.tv_title1, "field 'tvTitle1'");
        target.tvTitle2 = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_title2, "field 'tvTitle2'"), R.id.tv_title2, "field 'tvTitle2'");
        target.tvTitle3 = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_title3, "field 'tvTitle3'"), R.id.tv_title3, "field 'tvTitle3'");
        target.tvTitle4 = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_title4, "field 'tvTitle4'"), R.id.tv_title4, "field 'tvTitle4'");
        target.tvTitle5 = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_title5, "field 'tvTitle5'"), R.id.tv_title5, "field 'tvTitle5'");
        target.tvTitle6 = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_title6, "field 'tvTitle6'"), R.id.tv_title6, "field 'tvTitle6'");
        // v1 to v6 are declared as plain View, so no cast is needed; the activity toggles their
        // visibility as the line under the selected tab.
        target.v1 = (View) finder.findRequiredView(source, R.id.v1, "field 'v1'");
        // The pager is cast to ViewPager because the activity calls setAdapter and setCurrentItem
        // on it.
        target.mpager = (ViewPager) finder.castView((View) finder.findRequiredView(source, R.id.mpager, "field 'mpager'"), R.id.mpager, "field 'mpager'");
        target.v2 = (View) finder.findRequiredView(source, R.id.v2, "field 'v2'");
        target.v3 = (View) finder.findRequiredView(source, R.id.v3, "field 'v3'");
        target.v4 = (View) finder.findRequiredView(source, R.id.v4, "field 'v4'");
        target.v5 = (View) finder.findRequiredView(source, R.id.v5, "field 'v5'");
        target.v6 = (View) finder.findRequiredView(source, R.id.v6, "field 'v6'");
        // Tab containers are bound in the order 2 to 6, then 1; the order has no effect since each
        // lookup is independent, only every id must exist.
        view = (View) finder.findRequiredView(source, R.id.ll_2, "field 'll2' and method 'onClick'");
        target.ll2 = (LinearLayout) finder.castView(view, R.id.ll_2, "field 'll2'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.ll_3, "field 'll3' and method 'onClick'");
        target.ll3 = (LinearLayout) finder.castView(view, R.id.ll_3, "field 'll3'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.ll_4, "field 'll4' and method 'onClick'");
        target.ll4 = (LinearLayout) finder.castView(view, R.id.ll_4, "field 'll4'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.ll_5, "field 'll5' and method 'onClick'");
        target.ll5 = (LinearLayout) finder.castView(view, R.id.ll_5, "field 'll5'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.ll_6, "field 'll6' and method 'onClick'");
        target.ll6 = (LinearLayout) finder.castView(view, R.id.ll_6, "field 'll6'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.ll_1, "field 'll1' and method 'onClick'");
        target.ll1 = (LinearLayout) finder.castView(view, R.id.ll_1, "field 'll1'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // Bound last, yet the activity sets its text right after bind returns, so tv_title must be
        // in the layout like every other id here.
        target.tvTitle = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'"), R.id.tv_title, "field 'tvTitle'");
    }

    /**
     * Clears the same 22 fields that bind sets, so the activity holds no view references
     * afterwards; listeners already attached to the views are not removed here.
     */
    @Override
    public void unbind(T target) {
        target.rlBack = null;
        target.tvCommit = null;
        target.tvTitle1 = null;
        target.tvTitle2 = null;
        target.tvTitle3 = null;
        target.tvTitle4 = null;
        target.tvTitle5 = null;
        target.tvTitle6 = null;
        target.v1 = null;
        target.mpager = null;
        target.v2 = null;
        target.v3 = null;
        target.v4 = null;
        target.v5 = null;
        target.v6 = null;
        target.ll2 = null;
        target.ll3 = null;
        target.ll4 = null;
        target.ll5 = null;
        target.ll6 = null;
        target.ll1 = null;
        target.tvTitle = null;
    }
}

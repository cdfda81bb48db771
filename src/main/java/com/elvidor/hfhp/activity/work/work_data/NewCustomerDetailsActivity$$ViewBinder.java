/*
 * Binds the four views of NewCustomerDetailsActivity into its fields and routes taps on the back
 * bar to its onClick. bind runs inside ButterKnife.bind(this), so the layout must already be set.
 * unbind clears the same four fields.
 */
package com.elvidor.hfhp.activity.work.work_data;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.elvidor.hfhp.R;

public class NewCustomerDetailsActivity$$ViewBinder<T extends NewCustomerDetailsActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // A missing id stops binding with an error that quotes this description, so each bound id
        // must exist in the layout.
        view = (View) finder.findRequiredView(source, R.id.rl_back, "field 'rlBack' and method 'onClick'");
        target.rlBack = (RelativeLayout) finder.castView(view, R.id.rl_back, "field 'rlBack'");
        // The debouncing listener drops a second tap that arrives before the first has been
        // handled, so a quick double tap calls onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick();
            }
        });
        target.lv = (ListView) finder.castView((View) finder.findRequiredView(source, R.id.lv, "field 'lv'"), R.id.lv, "field 'lv'");
        target.llTitle = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.ll_title, "field 'llTitle'"), R.id.ll_title, "field 'llTitle'");
        target.llNoData = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.ll_noData, "field 'llNoData'"), R.id.ll_noData, "field 'llNoData'");
    }

    @Override
    public void unbind(T target) {
        // Nulling every field set in bind keeps the activity from touching views after unbinding.
        // This list must stay in step with bind.
        target.rlBack = null;
        target.lv = null;
        target.llTitle = null;
        target.llNoData = null;
    }
}

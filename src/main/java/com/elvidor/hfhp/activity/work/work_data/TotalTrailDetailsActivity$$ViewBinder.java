/*
 * Binds the six views of TotalTrailDetailsActivity, including its two ObservableScrollView panes
 * and its mListView, into the activity's fields. It routes taps on the back bar to onClick. bind
 * runs inside ButterKnife.bind(this) after setContentView, and unbind clears the same six fields.
 */
package com.elvidor.hfhp.activity.work.work_data;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.elvidor.hfhp.R;
import com.elvidor.hfhp.view.ObservableScrollView;
import com.elvidor.hfhp.view.mListView;

public class TotalTrailDetailsActivity$$ViewBinder<T extends TotalTrailDetailsActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails with an error quoting this description when the id is missing, so
        // every id here must exist in work_totaltraildetails_activity.
        view = (View) finder.findRequiredView(source, R.id.rl_back, "field 'rlBack' and method 'onClick'");
        target.rlBack = (RelativeLayout) finder.castView(view, R.id.rl_back, "field 'rlBack'");
        // Debounced, so a double tap on the back bar reaches onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick();
            }
        });
        // The cast requires the view under R.id.lv to be an mListView, which is the type the
        // activity declares for lv.
        target.lv = (mListView) finder.castView((View) finder.findRequiredView(source, R.id.lv, "field 'lv'"), R.id.lv, "field 'lv'");
        // Both scroll panes are bound here so the activity can link their scroll listeners right
        // after binding.
        target.titlescroll = (ObservableScrollView) finder.castView((View) finder.findRequiredView(source, R.id.titlescroll, "field 'titlescroll'"), R.id.titlescroll, "field 'titlescroll'");
        target.contentscroll = (ObservableScrollView) finder.castView((View) finder.findRequiredView(source, R.id.contentscroll, "field 'contentscroll'"), R.id.contentscroll, "field 'contentscroll'");
        target.llTitle = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.ll_title, "field 'llTitle'"), R.id.ll_title, "field 'llTitle'");
        target.llNoData = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.ll_noData, "field 'llNoData'"), R.id.ll_noData, "field 'llNoData'");
    }

    @Override
    public void unbind(T target) {
        // Clears every field that bind assigned. A field added to bind must also be nulled here.
        target.rlBack = null;
        target.lv = null;
        target.titlescroll = null;
        target.contentscroll = null;
        target.llTitle = null;
        target.llNoData = null;
    }
}

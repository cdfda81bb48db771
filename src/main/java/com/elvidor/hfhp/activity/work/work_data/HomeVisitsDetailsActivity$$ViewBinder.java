/*
 * Binds the back button, list and empty-state view that HomeVisitsDetailsActivity uses after its
 * layout is set. findRequiredView stops binding when an id is missing from the layout, and
 * castView checks that each view has the declared field type. unbind clears the same three fields
 * so the activity no longer holds references to those views.
 */
package com.elvidor.hfhp.activity.work.work_data;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.elvidor.hfhp.R;

public class HomeVisitsDetailsActivity$$ViewBinder<T extends HomeVisitsDetailsActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.rl_back, "field 'rlBack' and method 'onClick'");
    target.rlBack = finder.castView(view, R.id.rl_back, "field 'rlBack'");
    // DebouncingOnClickListener drops taps that come in before the current click has been handled,
    // so one press calls target.onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
    target.lv = finder.castView(finder.findRequiredView(source, R.id.lv, "field 'lv'"), R.id.lv, "field 'lv'");
    target.llNoData = finder.castView(finder.findRequiredView(source, R.id.ll_noData, "field 'llNoData'"), R.id.ll_noData, "field 'llNoData'");
  }

  @Override public void unbind(T target) {
    // Fields are cleared in the same set that bind assigned; a field added to bind needs a
    // matching line here.
    target.rlBack = null;
    target.lv = null;
    target.llNoData = null;
  }
}

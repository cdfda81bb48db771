/*
 * Binds the back button, list, title row and empty-state view that NewCluesDetailsActivity uses
 * after its layout is set. Each id is looked up with findRequiredView, so binding stops when the
 * layout lacks one, and castView checks the field type. unbind clears all four fields so the
 * activity no longer references those views.
 */
package com.elvidor.hfhp.activity.work.work_data;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.elvidor.hfhp.R;

public class NewCluesDetailsActivity$$ViewBinder<T extends NewCluesDetailsActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.rl_back, "field 'rlBack' and method 'onClick'");
    target.rlBack = finder.castView(view, R.id.rl_back, "field 'rlBack'");
    // The debouncing listener ignores taps that come in while a click is already being handled, so
    // finish runs once per press.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
    target.lv = finder.castView(finder.findRequiredView(source, R.id.lv, "field 'lv'"), R.id.lv, "field 'lv'");
    // ll_title is also required, so the clue detail layout must contain a title row as well as the
    // list.
    target.llTitle = finder.castView(finder.findRequiredView(source, R.id.ll_title, "field 'llTitle'"), R.id.ll_title, "field 'llTitle'");
    target.llNoData = finder.castView(finder.findRequiredView(source, R.id.ll_noData, "field 'llNoData'"), R.id.ll_noData, "field 'llNoData'");
  }

  @Override public void unbind(T target) {
    // Clears the same four fields bind set; keep the two lists in step when adding a view.
    target.rlBack = null;
    target.lv = null;
    target.llTitle = null;
    target.llNoData = null;
  }
}

/*
 * Binds the back button, refresh frame, empty-data layout and tab layout of
 * DevelopmentMangerActivity to its fields in bind, wires the back button to onClick(), and sets
 * the same fields back to null in unbind.
 */
package com.elvidor.hfhp.activity.house;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.elvidor.hfhp.R;

public class DevelopmentMangerActivity$$ViewBinder<T extends com.elvidor.hfhp.activity.house.DevelopmentMangerActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The back-button lookup is kept in a local so one lookup both fills rlBack and receives the
    // click listener; the quoted text names the field and method in the error raised when the view
    // is missing.
    view = finder.findRequiredView(source, R.id.rl_back, "field 'rlBack' and method 'onClick'");
    target.rlBack = finder.castView(view, R.id.rl_back, "field 'rlBack'");
    // The debouncing listener drops rapid repeat clicks, so a quick double tap calls onClick()
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick();
      }
    });
    target.ptr = finder.castView(finder.findRequiredView(source, R.id.ptr, "field 'ptr'"), R.id.ptr, "field 'ptr'");
    target.llNoData = finder.castView(finder.findRequiredView(source, R.id.ll_noData, "field 'llNoData'"), R.id.ll_noData, "field 'llNoData'");
    target.llTab = finder.castView(finder.findRequiredView(source, R.id.ll_tab, "field 'llTab'"), R.id.ll_tab, "field 'llTab'");
  }

  @Override
  public void unbind(T target) {
    // Clearing the fields stops the activity from holding references to its views after unbinding.
    target.rlBack = null;
    target.ptr = null;
    target.llNoData = null;
    target.llTab = null;
  }
}

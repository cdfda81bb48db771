/*
 * Binds the five views that PersonnalRankActivity's layout must contain to its fields. Clicks on
 * the back and search views are sent to the activity's onClick, and unbind clears all five fields.
 */
package com.elvidor.hfhp.activity.house;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.elvidor.hfhp.R;

public class PersonnalRankActivity$$ViewBinder<T extends PersonnalRankActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws when the id is missing from the layout, so all five ids must be
    // present.
    view = finder.findRequiredView(source, R.id.rl_back, "field 'rlBack' and method 'onClick'");
    target.rlBack = finder.castView(view, R.id.rl_back, "field 'rlBack'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.lv, "field 'lv'");
    target.lv = finder.castView(view, R.id.lv, "field 'lv'");
    view = finder.findRequiredView(source, R.id.ll_empty, "field 'llEmpty'");
    target.llEmpty = finder.castView(view, R.id.ll_empty, "field 'llEmpty'");
    view = finder.findRequiredView(source, R.id.tv_serch, "field 'tvSerch' and method 'onClick'");
    target.tvSerch = finder.castView(view, R.id.tv_serch, "field 'tvSerch'");
    // The debouncing listener drops a click that follows another too closely, so one quick double
    // tap opens only one filter dialog.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override public void unbind(T target) {
    // Clearing the fields after unbinding removes the activity's references to its views.
    target.rlBack = null;
    target.tvTitle = null;
    target.lv = null;
    target.llEmpty = null;
    target.tvSerch = null;
  }
}

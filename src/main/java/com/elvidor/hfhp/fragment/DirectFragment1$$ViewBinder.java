/*
 * Binds the llTab, ptr and llNoData fields of a DirectFragment1 to the views with those ids,
 * casting each view to the field's type.
 */
package com.elvidor.hfhp.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.elvidor.hfhp.R;

public class DirectFragment1$$ViewBinder<T extends DirectFragment1> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ll_tab, "field 'llTab'");
    target.llTab = finder.castView(view, R.id.ll_tab, "field 'llTab'");
    view = finder.findRequiredView(source, R.id.ptr, "field 'ptr'");
    target.ptr = finder.castView(view, R.id.ptr, "field 'ptr'");
    view = finder.findRequiredView(source, R.id.ll_noData, "field 'llNoData'");
    target.llNoData = finder.castView(view, R.id.ll_noData, "field 'llNoData'");
  }

  /**
   * Nulls those three fields. lv is not among them, because the fragment looks it up by hand.
   */
  @Override public void unbind(T target) {
    target.llTab = null;
    target.ptr = null;
    target.llNoData = null;
  }
}

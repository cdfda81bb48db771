/*
 * Wires the three views of StoreFragment1's layout into its fields. bind finds each required view
 * by id, casts it to the field's type and assigns it. If a view is missing or has the wrong type,
 * the quoted string names the field in ButterKnife's error.
 */
package com.elvidor.hfhp.fragment;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.elvidor.hfhp.R;
import com.elvidor.hfhp.view.refresh.PtrClassicFrameLayout;

public class StoreFragment1$$ViewBinder<T extends StoreFragment1> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ll_tab, "field 'llTab'");
    target.llTab = (LinearLayout) finder.castView(view, R.id.ll_tab, "field 'llTab'");
    view = finder.findRequiredView(source, R.id.ptr, "field 'ptr'");
    target.ptr = (PtrClassicFrameLayout) finder.castView(view, R.id.ptr, "field 'ptr'");
    view = finder.findRequiredView(source, R.id.ll_noData, "field 'llNoData'");
    target.llNoData = (LinearLayout) finder.castView(view, R.id.ll_noData, "field 'llNoData'");

  }

  @Override
  public void unbind(T target) {
    // Drops the references so the old view tree can be released; the fields stay null until bind
    // runs again.
    target.llTab = null;
    target.ptr = null;
    target.llNoData = null;
  }
}

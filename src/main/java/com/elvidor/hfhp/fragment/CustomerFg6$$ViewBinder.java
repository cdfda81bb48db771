/*
 * Fills the fragment's lv, ptr and llEmpty fields from the views with those ids, and nulls them
 * again; the fragment's ButterKnife.bind and ButterKnife.unbind calls reach bind and unbind here.
 */
package com.elvidor.hfhp.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.elvidor.hfhp.R;

public class CustomerFg6$$ViewBinder<T extends com.elvidor.hfhp.fragment.CustomerFg6> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails, naming the field in its message, when the id is absent, so the
    // layout needs all three views.
    view = finder.findRequiredView(source, R.id.lv, "field 'lv'");
    target.lv = finder.castView(view, R.id.lv, "field 'lv'");
    view = finder.findRequiredView(source, R.id.ptr, "field 'ptr'");
    target.ptr = finder.castView(view, R.id.ptr, "field 'ptr'");
    view = finder.findRequiredView(source, R.id.ll_empty, "field 'llEmpty'");
    target.llEmpty = finder.castView(view, R.id.ll_empty, "field 'llEmpty'");
  }

  @Override public void unbind(T target) {
    target.lv = null;
    target.ptr = null;
    target.llEmpty = null;
  }
}

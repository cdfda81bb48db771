/*
 * Copies the views with ids lv, ptr and ll_empty from the inflated layout into the matching fields
 * of a CustomerFg1, and sets those fields back to null on unbind.
 */
package com.elvidor.hfhp.fragment;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.elvidor.hfhp.R;
import com.elvidor.hfhp.view.LoadMore.ListViewFinal;
import com.elvidor.hfhp.view.refresh.PtrClassicFrameLayout;

public class CustomerFg1$$ViewBinder<T extends CustomerFg1> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each id is looked up as required, then cast to the type of the field it is assigned to.
    view = finder.findRequiredView(source, R.id.lv, "field 'lv'");
    target.lv = finder.castView(view, R.id.lv, "field 'lv'");
    view = finder.findRequiredView(source, R.id.ptr, "field 'ptr'");
    target.ptr = finder.castView(view, R.id.ptr, "field 'ptr'");
    view = finder.findRequiredView(source, R.id.ll_empty, "field 'llEmpty'");
    target.llEmpty = finder.castView(view, R.id.ll_empty, "field 'llEmpty'");
  }

  @Override
  public void unbind(T target) {
    target.lv = null;
    target.ptr = null;
    target.llEmpty = null;
  }
}

/*
 * Connects DirectCustomerDetailsActivity's annotated fields to the views of its inflated layout
 * and routes clicks on two of them to its onClick method. bind looks up each id in source and
 * casts the view into the matching field. For the back bar and the follow-record row it also
 * installs a debouncing listener that hands the clicked view to target.onClick. unbind nulls the
 * same ten fields, and bind has to run after the layout is set because every view is required.
 */
package com.elvidor.hfhp.activity.house;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.elvidor.hfhp.R;

public class DirectCustomerDetailsActivity$$ViewBinder<T extends com.elvidor.hfhp.activity.house.DirectCustomerDetailsActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws when the id is absent from source, and the quoted description is
    // what its error message names; castView reports a view of the wrong type for the field in the
    // same way.
    view = finder.findRequiredView(source, R.id.rl_back, "field 'rlBack' and method 'onClick'");
    target.rlBack = finder.castView(view, R.id.rl_back, "field 'rlBack'");
    // The debouncing listener drops a click that arrives before the main thread has processed the
    // previous one, so a fast double tap reaches onClick once; target is captured by the listener,
    // which is why it is declared final.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_xh, "field 'tvXh'");
    target.tvXh = finder.castView(view, R.id.tv_xh, "field 'tvXh'");
    view = finder.findRequiredView(source, R.id.tv_slsj, "field 'tvSlsj'");
    target.tvSlsj = finder.castView(view, R.id.tv_slsj, "field 'tvSlsj'");
    view = finder.findRequiredView(source, R.id.tv_khxm, "field 'tvKhxm'");
    target.tvKhxm = finder.castView(view, R.id.tv_khxm, "field 'tvKhxm'");
    view = finder.findRequiredView(source, R.id.tv_lxfs, "field 'tvLxfs'");
    target.tvLxfs = finder.castView(view, R.id.tv_lxfs, "field 'tvLxfs'");
    view = finder.findRequiredView(source, R.id.tv_fwlx, "field 'tvFwlx'");
    target.tvFwlx = finder.castView(view, R.id.tv_fwlx, "field 'tvFwlx'");
    view = finder.findRequiredView(source, R.id.tv_xqmj, "field 'tvXqmj'");
    target.tvXqmj = finder.castView(view, R.id.tv_xqmj, "field 'tvXqmj'");
    view = finder.findRequiredView(source, R.id.tv_kzzj, "field 'tvKzzj'");
    target.tvKzzj = finder.castView(view, R.id.tv_kzzj, "field 'tvKzzj'");
    view = finder.findRequiredView(source, R.id.tv_zygw, "field 'tvZygw'");
    target.tvZygw = finder.castView(view, R.id.tv_zygw, "field 'tvZygw'");
    view = finder.findRequiredView(source, R.id.ll_follow_record, "field 'llFollowRecord' and method 'onClick'");
    target.llFollowRecord = finder.castView(view, R.id.ll_follow_record, "field 'llFollowRecord'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
  }

  /**
   * Clears every field bind set so the activity stops referencing the views; the click listeners
   * stay attached to the views themselves.
   */
  @Override public void unbind(T target) {
    target.rlBack = null;
    target.tvXh = null;
    target.tvSlsj = null;
    target.tvKhxm = null;
    target.tvLxfs = null;
    target.tvFwlx = null;
    target.tvXqmj = null;
    target.tvKzzj = null;
    target.tvZygw = null;
    target.llFollowRecord = null;
  }
}

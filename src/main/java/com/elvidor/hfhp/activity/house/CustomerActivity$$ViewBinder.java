/*
 * Connects CustomerActivity's annotated fields to the views in its inflated layout and routes
 * clicks to its onClick method. bind runs once per binding: for each id it fetches the view from
 * source through the finder, casts it to the field's type, stores it on the target, and for the
 * eight clickable ids also attaches a listener that calls target.onClick. unbind clears the same
 * fields, so the activity keeps no view references once it is unbound.
 */
package com.elvidor.hfhp.activity.house;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.elvidor.hfhp.R;

/**
 * The type bound T lets bind write straight into CustomerActivity's package-private fields and
 * call its onClick without reflection.
 */
public class CustomerActivity$$ViewBinder<T extends com.elvidor.hfhp.activity.house.CustomerActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup; each pair of lines finds a view, then either casts it
    // into a field or attaches a listener to that same view.
    View view;
    // findRequiredView fails the whole bind if the id is absent from source, and the quoted
    // description names the field and method in that error, so every id listed here must exist in
    // the layout.
    view = finder.findRequiredView(source, R.id.rl_back, "field 'rlBack' and method 'onClick'");
    target.rlBack = finder.castView(view, R.id.rl_back, "field 'rlBack'");
    // The debouncing listener drops a click that arrives while an earlier one is still being
    // handled, so a quick double tap on back or commit reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The title only gets a field and no listener, since onClick does not handle this id.
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.tv_commit, "field 'tvCommit' and method 'onClick'");
    target.tvCommit = finder.castView(view, R.id.tv_commit, "field 'tvCommit'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_title1, "field 'tvTitle1'");
    target.tvTitle1 = finder.castView(view, R.id.tv_title1, "field 'tvTitle1'");
    // The v fields are declared as plain View, so the found view is assigned directly with no
    // cast.
    view = finder.findRequiredView(source, R.id.v1, "field 'v1'");
    target.v1 = view;
    view = finder.findRequiredView(source, R.id.tv_title2, "field 'tvTitle2'");
    target.tvTitle2 = finder.castView(view, R.id.tv_title2, "field 'tvTitle2'");
    view = finder.findRequiredView(source, R.id.v2, "field 'v2'");
    target.v2 = view;
    // Each tab row pairs a field with a click listener; all of them call the same target.onClick,
    // which tells rows apart by view.getId().
    view = finder.findRequiredView(source, R.id.ll_2, "field 'll2' and method 'onClick'");
    target.ll2 = finder.castView(view, R.id.ll_2, "field 'll2'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_title3, "field 'tvTitle3'");
    target.tvTitle3 = finder.castView(view, R.id.tv_title3, "field 'tvTitle3'");
    view = finder.findRequiredView(source, R.id.v3, "field 'v3'");
    target.v3 = view;
    view = finder.findRequiredView(source, R.id.ll_3, "field 'll3' and method 'onClick'");
    target.ll3 = finder.castView(view, R.id.ll_3, "field 'll3'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_title4, "field 'tvTitle4'");
    target.tvTitle4 = finder.castView(view, R.id.tv_title4, "field 'tvTitle4'");
    view = finder.findRequiredView(source, R.id.v4, "field 'v4'");
    target.v4 = view;
    view = finder.findRequiredView(source, R.id.ll_4, "field 'll4' and method 'onClick'");
    target.ll4 = finder.castView(view, R.id.ll_4, "field 'll4'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_title5, "field 'tvTitle5'");
    target.tvTitle5 = finder.castView(view, R.id.tv_title5, "field 'tvTitle5'");
    view = finder.findRequiredView(source, R.id.v5, "field 'v5'");
    target.v5 = view;
    view = finder.findRequiredView(source, R.id.ll_5, "field 'll5' and method 'onClick'");
    target.ll5 = finder.castView(view, R.id.ll_5, "field 'll5'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_title6, "field 'tvTitle6'");
    target.tvTitle6 = finder.castView(view, R.id.tv_title6, "field 'tvTitle6'");
    view = finder.findRequiredView(source, R.id.v6, "field 'v6'");
    target.v6 = view;
    view = finder.findRequiredView(source, R.id.ll_6, "field 'll6' and method 'onClick'");
    target.ll6 = finder.castView(view, R.id.ll_6, "field 'll6'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // ll_1 is bound after the other rows, but each lookup is independent of the others, so the
    // order has no effect on the result.
    view = finder.findRequiredView(source, R.id.ll_1, "field 'll1' and method 'onClick'");
    target.ll1 = finder.castView(view, R.id.ll_1, "field 'll1'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The pager gets no listener here; CustomerActivity attaches its adapter and page listener
    // itself after binding.
    view = finder.findRequiredView(source, R.id.mpager, "field 'mpager'");
    target.mpager = finder.castView(view, R.id.mpager, "field 'mpager'");
  }

  /**
   * Nulling every field bound above lets the views be freed with the activity's layout; a field
   * added to bind needs a matching line here.
   */
  @Override
  public void unbind(T target) {
    target.rlBack = null;
    target.tvTitle = null;
    target.tvCommit = null;
    target.tvTitle1 = null;
    target.v1 = null;
    target.tvTitle2 = null;
    target.v2 = null;
    target.ll2 = null;
    target.tvTitle3 = null;
    target.v3 = null;
    target.ll3 = null;
    target.tvTitle4 = null;
    target.v4 = null;
    target.ll4 = null;
    target.tvTitle5 = null;
    target.v5 = null;
    target.ll5 = null;
    target.tvTitle6 = null;
    target.v6 = null;
    target.ll6 = null;
    target.ll1 = null;
    target.mpager = null;
  }
}

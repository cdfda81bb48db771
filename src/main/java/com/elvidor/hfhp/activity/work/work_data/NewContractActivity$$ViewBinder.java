/*
 * Connects the activity's fields to the views in its layout when bind runs, and releases them when
 * unbind runs. For each of the three clickable layouts, the back, period and scope headers, it
 * looks up the required view, stores it in the target field and attaches a click listener that
 * forwards to target.onClick. The other views are only looked up and cast. Each description string
 * names the field, and the method where there is one, so that a missing view can be reported.
 * unbind nulls the same ten fields that bind sets.
 */
package com.elvidor.hfhp.activity.work.work_data;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.elvidor.hfhp.R;

public class NewContractActivity$$ViewBinder<T extends NewContractActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // This variable is reused for each clickable view, so the same found view is both stored in
    // the field and given a listener.
    View view;
    view = finder.findRequiredView(source, R.id.rl_back, "field 'rlBack' and method 'onClick'");
    target.rlBack = finder.castView(view, R.id.rl_back, "field 'rlBack'");
    // A DebouncingOnClickListener filters rapid repeat clicks, so a double tap on a header does
    // not open and at once close its popup.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvBy = finder.castView(finder.findRequiredView(source, R.id.tv_by, "field 'tvBy'"), R.id.tv_by, "field 'tvBy'");
    target.ivBy = finder.castView(finder.findRequiredView(source, R.id.iv_by, "field 'ivBy'"), R.id.iv_by, "field 'ivBy'");
    view = finder.findRequiredView(source, R.id.rl_by, "field 'rlBy' and method 'onClick'");
    target.rlBy = finder.castView(view, R.id.rl_by, "field 'rlBy'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvScope = finder.castView(finder.findRequiredView(source, R.id.tv_scope, "field 'tvScope'"), R.id.tv_scope, "field 'tvScope'");
    target.ivScope = finder.castView(finder.findRequiredView(source, R.id.iv_scope, "field 'ivScope'"), R.id.iv_scope, "field 'ivScope'");
    view = finder.findRequiredView(source, R.id.rl_scope, "field 'rlScope' and method 'onClick'");
    target.rlScope = finder.castView(view, R.id.rl_scope, "field 'rlScope'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The chart, the total label and the list take no clicks, so they are only bound.
    target.mchart = finder.castView(finder.findRequiredView(source, R.id.mchart, "field 'mchart'"), R.id.mchart, "field 'mchart'");
    target.tvTotalcount = finder.castView(finder.findRequiredView(source, R.id.tv_totalcount, "field 'tvTotalcount'"), R.id.tv_totalcount, "field 'tvTotalcount'");
    target.lv = finder.castView(finder.findRequiredView(source, R.id.lv, "field 'lv'"), R.id.lv, "field 'lv'");
  }

  @Override
  public void unbind(T target) {
    // Nulls all ten fields set in bind, so the activity no longer holds on to its views.
    target.rlBack = null;
    target.tvBy = null;
    target.ivBy = null;
    target.rlBy = null;
    target.tvScope = null;
    target.ivScope = null;
    target.rlScope = null;
    target.mchart = null;
    target.tvTotalcount = null;
    target.lv = null;
  }
}

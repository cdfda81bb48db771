/*
 * Connects ApprovalActivity to its layout. bind looks up each required view by id through the
 * finder, casts it to the type of the matching field and stores it on the target. For the six
 * clickable views it also installs a debouncing click listener that forwards to target.onClick.
 * unbind reverses this by nulling every field that bind set, so bind has to run once the layout is
 * in place, before unbind.
 */
package com.elvidor.hfhp.activity.house;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.elvidor.hfhp.R;

public class ApprovalActivity$$ViewBinder<T extends ApprovalActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * The same view variable is reused. Views that need both a field and a listener are found once,
   * cast into the field and then given a listener, while field-only views are found and cast in a
   * single expression.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description string goes with the lookup so that a missing view or a wrong type can name
    // the field and method that needed this id.
    view = finder.findRequiredView(source, R.id.rl_back, "field 'rlBack' and method 'onClick'");
    target.rlBack = finder.castView(view, R.id.rl_back, "field 'rlBack'");
    // DebouncingOnClickListener calls doClick. Every listener here forwards to the single onClick,
    // which then switches on the view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvTitle = finder.castView(finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'"), R.id.tv_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.tv_commit, "field 'tvCommit' and method 'onClick'");
    target.tvCommit = finder.castView(view, R.id.tv_commit, "field 'tvCommit'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.query = finder.castView(finder.findRequiredView(source, R.id.query, "field 'query'"), R.id.query, "field 'query'");
    target.searchClear = finder.castView(finder.findRequiredView(source, R.id.search_clear, "field 'searchClear'"), R.id.search_clear, "field 'searchClear'");
    view = finder.findRequiredView(source, R.id.tv_data, "field 'tvData' and method 'onClick'");
    target.tvData = finder.castView(view, R.id.tv_data, "field 'tvData'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_qx, "field 'llQx' and method 'onClick'");
    target.llQx = finder.castView(view, R.id.ll_qx, "field 'llQx'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_tg, "field 'llTg' and method 'onClick'");
    target.llTg = finder.castView(view, R.id.ll_tg, "field 'llTg'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_btg, "field 'llBtg' and method 'onClick'");
    target.llBtg = finder.castView(view, R.id.ll_btg, "field 'llBtg'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.llBottom = finder.castView(finder.findRequiredView(source, R.id.ll_bottom, "field 'llBottom'"), R.id.ll_bottom, "field 'llBottom'");
    target.lv = finder.castView(finder.findRequiredView(source, R.id.lv, "field 'lv'"), R.id.lv, "field 'lv'");
    target.ptr = finder.castView(finder.findRequiredView(source, R.id.ptr, "field 'ptr'"), R.id.ptr, "field 'ptr'");
    target.llEmpty = finder.castView(finder.findRequiredView(source, R.id.ll_empty, "field 'llEmpty'"), R.id.ll_empty, "field 'llEmpty'");
  }

  /**
   * Nulls the same thirteen fields that bind assigned, so the activity no longer holds references
   * to its views.
   */
  @Override public void unbind(T target) {
    target.rlBack = null;
    target.tvTitle = null;
    target.tvCommit = null;
    target.query = null;
    target.searchClear = null;
    target.tvData = null;
    target.llQx = null;
    target.llTg = null;
    target.llBtg = null;
    target.llBottom = null;
    target.lv = null;
    target.ptr = null;
    target.llEmpty = null;
  }
}

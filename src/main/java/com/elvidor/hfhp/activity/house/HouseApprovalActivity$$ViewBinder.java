/*
 * Wires the approval menu's back row and four entry rows to fields of the activity, and sends
 * every click on them to its one onClick method. bind fetches each view by id from source through
 * finder, casts it into the matching field, then attaches a debouncing listener that passes the
 * clicked view to target.onClick. unbind clears the same five fields. The text given with each
 * lookup names the field and method, so a missing view can be reported.
 */
package com.elvidor.hfhp.activity.house;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.elvidor.hfhp.R;

public class HouseApprovalActivity$$ViewBinder<T extends HouseApprovalActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * target is final because each anonymous listener below captures it and calls back into it when
   * clicked.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.rl_back, "field 'rlBack' and method 'onClick'");
    target.rlBack = finder.castView(view, R.id.rl_back, "field 'rlBack'");
    // The debouncing listener ignores a repeat click that arrives before the first one has been
    // handled, so a quick double tap does not open two screens.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_bb_approval, "field 'llBbApproval' and method 'onClick'");
    target.llBbApproval = finder.castView(view, R.id.ll_bb_approval, "field 'llBbApproval'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_kf_approval, "field 'llKfApproval' and method 'onClick'");
    target.llKfApproval = finder.castView(view, R.id.ll_kf_approval, "field 'llKfApproval'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_sg_approval, "field 'llSgApproval' and method 'onClick'");
    target.llSgApproval = finder.castView(view, R.id.ll_sg_approval, "field 'llSgApproval'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_jy_approval, "field 'llJyApproval' and method 'onClick'");
    target.llJyApproval = finder.castView(view, R.id.ll_jy_approval, "field 'llJyApproval'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  /**
   * Only the field references are cleared; the listeners stay on the views and still hold target.
   */
  @Override public void unbind(T target) {
    target.rlBack = null;
    target.llBbApproval = null;
    target.llKfApproval = null;
    target.llSgApproval = null;
    target.llJyApproval = null;
  }
}

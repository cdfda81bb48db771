/*
 * Binds the views of SynthesisApplyActivity to its fields and routes clicks on four of them to its
 * onClick, following ButterKnife's ViewBinder contract. bind looks up each id through the Finder,
 * casts the view to the field's type and assigns it. Views that also take clicks get a debouncing
 * listener that calls the target's single onClick. unbind clears the same eight fields so the
 * activity no longer holds its views.
 */
package com.elvidor.hfhp.activity.work.contract;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.elvidor.hfhp.R;

public class SynthesisApplyActivity$$ViewBinder<T extends SynthesisApplyActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails with an error naming the quoted field if the id is missing from the
   * layout, so a layout change surfaces at bind time.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_approval_flow, "field 'tvApprovalFlow'");
    // castView converts the view to the declared field type; a type mismatch is reported with the
    // same field description.
    target.tvApprovalFlow = finder.castView(view, R.id.tv_approval_flow, "field 'tvApprovalFlow'");
    view = finder.findRequiredView(source, R.id.et_apply_name, "field 'etApplyName'");
    target.etApplyName = finder.castView(view, R.id.et_apply_name, "field 'etApplyName'");
    view = finder.findRequiredView(source, R.id.et_dec, "field 'etDec'");
    target.etDec = finder.castView(view, R.id.et_dec, "field 'etDec'");
    view = finder.findRequiredView(source, R.id.rl_back, "field 'rlBack' and method 'onClick'");
    target.rlBack = finder.castView(view, R.id.rl_back, "field 'rlBack'");
    ((View) view).setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          // All four listeners call the same onClick, which tells the views apart by id.
          target.onClick(p0
          );
        }
      });
    view = finder.findRequiredView(source, R.id.tv_commit, "field 'tvCommit' and method 'onClick'");
    target.tvCommit = finder.castView(view, R.id.tv_commit, "field 'tvCommit'");
    ((View) view).setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0
          );
        }
      });
    view = finder.findRequiredView(source, R.id.ll_approval_flow, "field 'llApprovalFlow' and method 'onClick'");
    target.llApprovalFlow = finder.castView(view, R.id.ll_approval_flow, "field 'llApprovalFlow'");
    ((View) view).setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0
          );
        }
      });
    view = finder.findRequiredView(source, R.id.tv_zhr, "field 'tvZhr'");
    target.tvZhr = finder.castView(view, R.id.tv_zhr, "field 'tvZhr'");
    view = finder.findRequiredView(source, R.id.ll_zhr, "field 'llZhr' and method 'onClick'");
    target.llZhr = finder.castView(view, R.id.ll_zhr, "field 'llZhr'");
    ((View) view).setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0
          );
        }
      });
  }

  /**
   * Only the fields are cleared; the click listeners stay attached to the views.
   */
  @Override public void unbind(T target) {
    target.tvApprovalFlow = null;
    target.etApplyName = null;
    target.etDec = null;
    target.rlBack = null;
    target.tvCommit = null;
    target.llApprovalFlow = null;
    target.tvZhr = null;
    target.llZhr = null;
  }
}

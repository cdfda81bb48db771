/*
 * Connects EditApplyActivity's annotated fields and its click handler to the views of the inflated
 * layout. bind looks each of the nine views up by id and casts it into the matching field, and
 * unbind sets those fields back to null.
 */
package com.elvidor.hfhp.activity.work.personnal_office;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.elvidor.hfhp.R;

public class EditApplyActivity$$ViewBinder<T extends com.elvidor.hfhp.activity.work.personnal_office.EditApplyActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description when the id is missing from the layout,
    // so each bound id must exist there.
    view = finder.findRequiredView(source, R.id.rl_back, "field 'rlBack' and method 'onClick'");
    target.rlBack = finder.castView(view, R.id.rl_back, "field 'rlBack'");
    // Four views (back, commit, flow row and zhr row) share target.onClick. The debouncing wrapper
    // drops a second click arriving right after the first, so a double tap does not start two
    // submissions or pickers.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View v
      ) {
        target.onClick(v);
      }
    });
    // Views with no click binding are only looked up and cast.
    target.tvTitle = finder.castView(finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'"), R.id.tv_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.tv_commit, "field 'tvCommit' and method 'onClick'");
    target.tvCommit = finder.castView(view, R.id.tv_commit, "field 'tvCommit'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View v
      ) {
        target.onClick(v);
      }
    });
    target.tvApprovalFlow = finder.castView(finder.findRequiredView(source, R.id.tv_approval_flow, "field 'tvApprovalFlow'"), R.id.tv_approval_flow, "field 'tvApprovalFlow'");
    view = finder.findRequiredView(source, R.id.ll_approval_flow, "field 'llApprovalFlow' and method 'onClick'");
    target.llApprovalFlow = finder.castView(view, R.id.ll_approval_flow, "field 'llApprovalFlow'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View v
      ) {
        target.onClick(v);
      }
    });
    target.etApplyName = finder.castView(finder.findRequiredView(source, R.id.et_apply_name, "field 'etApplyName'"), R.id.et_apply_name, "field 'etApplyName'");
    target.etDec = finder.castView(finder.findRequiredView(source, R.id.et_dec, "field 'etDec'"), R.id.et_dec, "field 'etDec'");
    target.tvZhr = finder.castView(finder.findRequiredView(source, R.id.tv_zhr, "field 'tvZhr'"), R.id.tv_zhr, "field 'tvZhr'");
    view = finder.findRequiredView(source, R.id.ll_zhr, "field 'llZhr' and method 'onClick'");
    target.llZhr = finder.castView(view, R.id.ll_zhr, "field 'llZhr'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View v
      ) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Only the field references are cleared; the click listeners set in bind stay on the views.
    target.rlBack = null;
    target.tvTitle = null;
    target.tvCommit = null;
    target.tvApprovalFlow = null;
    target.llApprovalFlow = null;
    target.etApplyName = null;
    target.etDec = null;
    target.tvZhr = null;
    target.llZhr = null;
  }
}

/*
 * Attaches the follow-record screen's four views to a FollowDetailsActivity's fields by resource
 * id, and fails at once if the layout lacks one. The back row and the write-follow row also get
 * debounced listeners that forward to the target's onClick. unbind clears all four fields.
 */
package com.elvidor.hfhp.activity.house;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.elvidor.hfhp.R;

public class FollowDetailsActivity$$ViewBinder<T extends FollowDetailsActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.rl_back, "field 'rlBack' and method 'onClick'");
    target.rlBack = finder.castView(view, R.id.rl_back, "field 'rlBack'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The title is only bound; no listener is attached to it.
    target.tvTitle = finder.castView(finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'"), R.id.tv_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.ll_write_follow, "field 'llWriteFollow' and method 'onClick'");
    target.llWriteFollow = finder.castView(view, R.id.ll_write_follow, "field 'llWriteFollow'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    // llNoData is only bound here; the activity toggles its visibility against the list after each
    // load.
    target.llNoData = finder.castView(finder.findRequiredView(source, R.id.ll_noData, "field 'llNoData'"), R.id.ll_noData, "field 'llNoData'");
  }

  @Override public void unbind(T target) {
    target.rlBack = null;
    target.tvTitle = null;
    target.llWriteFollow = null;
    target.llNoData = null;
  }
}

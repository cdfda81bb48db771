/*
 * Looks up each view of the follow-up screen by resource id in source, casts it into the matching
 * field of the activity, and routes clicks on rl_back, tv_complat and rl_time to the activity's
 * single onClick; unbind clears the same fields.
 */
package com.elvidor.hfhp.activity.house;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.elvidor.hfhp.R;

public class WriteFollowActivity$$ViewBinder<T extends WriteFollowActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws when the id is not found in source; the description string names the
    // field and method, so that failure says which binding broke.
    view = finder.findRequiredView(source, R.id.rl_back, "field 'rlBack' and method 'onClick'");
    target.rlBack = finder.castView(view, R.id.rl_back, "field 'rlBack'");
    // A DebouncingOnClickListener drops clicks that arrive in quick succession after one is
    // accepted, so a fast double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_complat, "field 'tvComplat' and method 'onClick'");
    target.tvComplat = finder.castView(view, R.id.tv_complat, "field 'tvComplat'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    // iv, tvTime, etContent and gvPhoto only get their fields; no listener is attached to them
    // here.
    view = finder.findRequiredView(source, R.id.iv, "field 'iv'");
    target.iv = finder.castView(view, R.id.iv, "field 'iv'");
    view = finder.findRequiredView(source, R.id.tv_time, "field 'tvTime'");
    target.tvTime = finder.castView(view, R.id.tv_time, "field 'tvTime'");
    view = finder.findRequiredView(source, R.id.rl_time, "field 'rlTime' and method 'onClick'");
    target.rlTime = finder.castView(view, R.id.rl_time, "field 'rlTime'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = finder.findRequiredView(source, R.id.et_content, "field 'etContent'");
    target.etContent = finder.castView(view, R.id.et_content, "field 'etContent'");
    view = finder.findRequiredView(source, R.id.gv_photo, "field 'gvPhoto'");
    target.gvPhoto = finder.castView(view, R.id.gv_photo, "field 'gvPhoto'");
  }

  /**
   * Nulls every field set in bind; the listeners set there stay on the views themselves.
   */
  @Override public void unbind(T target) {
    target.rlBack = null;
    target.tvComplat = null;
    target.iv = null;
    target.tvTime = null;
    target.rlTime = null;
    target.etContent = null;
    target.gvPhoto = null;
  }
}

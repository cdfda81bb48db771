/*
 * Connects AddSubTaskActicity's annotated fields to the views in its layout and routes their
 * clicks to its onClick. bind looks up each view by ID with findRequiredView, which fails with the
 * given description if the view is missing. It then casts the view into the matching field and,
 * for five of the views, installs a DebouncingOnClickListener that forwards to target.onClick.
 * unbind clears all nine fields so the activity stops referencing the views.
 */
package com.elvidor.hfhp.activity.work.task;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.elvidor.hfhp.R;

/**
 * The type parameter lets the same binder serve AddSubTaskActicity or a subclass, writing directly
 * to its package-visible fields.
 */
public class AddSubTaskActicity$$ViewBinder<T extends com.elvidor.hfhp.activity.work.task.AddSubTaskActicity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // A single local is reused for every lookup; each field is assigned before the next lookup
    // overwrites it.
    View view;
    view = finder.findRequiredView(source, R.id.titlebar_left_ll, "field 'mTitlebarLeftLl' and method 'onClick'");
    target.mTitlebarLeftLl = finder.castView(view, R.id.titlebar_left_ll, "field 'mTitlebarLeftLl'");
    // The debouncing listener ignores clicks that arrive before the previous click has been
    // handled, so a quick double tap on the back area reaches onClick once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    // The title gets no click handler. Only the views whose description names method 'onClick'
    // receive listeners.
    view = finder.findRequiredView(source, R.id.titlebar_title, "field 'mTitlebarTitle'");
    target.mTitlebarTitle = finder.castView(view, R.id.titlebar_title, "field 'mTitlebarTitle'");
    view = finder.findRequiredView(source, R.id.titlebar_right_Txt, "field 'mTitlebarRightTxt' and method 'onClick'");
    target.mTitlebarRightTxt = finder.castView(view, R.id.titlebar_right_Txt, "field 'mTitlebarRightTxt'");
    // The Done text forwards to the same onClick, which tells the views apart by ID.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.et_task_describe, "field 'mEtTaskDescribe'");
    target.mEtTaskDescribe = finder.castView(view, R.id.et_task_describe, "field 'mEtTaskDescribe'");
    view = finder.findRequiredView(source, R.id.tv_doing_man, "field 'mTvDoingMan'");
    target.mTvDoingMan = finder.castView(view, R.id.tv_doing_man, "field 'mTvDoingMan'");
    // The member row forwards its taps to onClick, where edit mode ignores them.
    view = finder.findRequiredView(source, R.id.ll_member, "field 'mLlMember' and method 'onClick'");
    target.mLlMember = finder.castView(view, R.id.ll_member, "field 'mLlMember'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.tv_end_time, "field 'mTvEndTime'");
    target.mTvEndTime = finder.castView(view, R.id.tv_end_time, "field 'mTvEndTime'");
    // The delete text is wired like the others, so it reaches onClick regardless of the visibility
    // set later.
    view = finder.findRequiredView(source, R.id.tv_delete, "field 'mTvDelete' and method 'onClick'");
    target.mTvDelete = finder.castView(view, R.id.tv_delete, "field 'mTvDelete'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.rl_time, "field 'mRlTime' and method 'onClick'");
    target.mRlTime = finder.castView(view, R.id.rl_time, "field 'mRlTime'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
  }

  @Override
  public void unbind(T target) {
    // Only the fields are cleared. The click listeners stay attached to the views themselves.
    target.mTitlebarLeftLl = null;
    target.mTitlebarTitle = null;
    target.mTitlebarRightTxt = null;
    target.mEtTaskDescribe = null;
    target.mTvDoingMan = null;
    target.mLlMember = null;
    target.mTvEndTime = null;
    target.mTvDelete = null;
    target.mRlTime = null;
  }
}

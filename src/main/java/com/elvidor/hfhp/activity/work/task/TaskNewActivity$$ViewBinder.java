/*
 * Connects TaskNewActivity's annotated fields to the views of its inflated layout and later
 * releases them. bind looks up each id in source through the finder, casts the view to the field's
 * type and stores it on the target, then attaches click forwarding to five of the views. unbind
 * nulls the same fifteen fields. bind must run after the layout is set, because every lookup is
 * required.
 */
package com.elvidor.hfhp.activity.work.task;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.elvidor.hfhp.R;
import com.elvidor.hfhp.util.XListView;

/**
 * T only needs the package-visible view fields and onClick, so a subclass of TaskNewActivity is
 * bound by this same code.
 */
public class TaskNewActivity$$ViewBinder<T extends com.elvidor.hfhp.activity.work.task.TaskNewActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    // Reused for the five views that get both a field and a listener, so each view is looked up
    // once, assigned, and then wired.
    View view;
    // findRequiredView raises an error naming this description if the id is absent from source, so
    // binding stops here rather than leaving a null field.
    view = finder.findRequiredView(source, R.id.titlebar_left_ll, "field 'mTitlebarLeftLl' and method 'onClick'");
    target.mTitlebarLeftLl = finder.castView(view, R.id.titlebar_left_ll, "field 'mTitlebarLeftLl'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    // Views without a click handler are looked up and cast in one expression; the description only
    // appears in the error raised for a missing id or a wrong type.
    target.mTitlebarTitle = finder.castView(finder.findRequiredView(source, R.id.titlebar_title, "field 'mTitlebarTitle'"), R.id.titlebar_title, "field 'mTitlebarTitle'");
    target.mTitlebarRightImg = finder.castView(finder.findRequiredView(source, R.id.titlebar_right_Img, "field 'mTitlebarRightImg'"), R.id.titlebar_right_Img, "field 'mTitlebarRightImg'");
    target.mTvGoing = finder.castView(finder.findRequiredView(source, R.id.tv_going, "field 'mTvGoing'"), R.id.tv_going, "field 'mTvGoing'");
    target.mIvGoing = finder.castView(finder.findRequiredView(source, R.id.iv_going, "field 'mIvGoing'"), R.id.iv_going, "field 'mIvGoing'");
    view = finder.findRequiredView(source, R.id.rl_going, "field 'mRlGoing' and method 'onClick'");
    target.mRlGoing = finder.castView(view, R.id.rl_going, "field 'mRlGoing'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    target.mTvRange = finder.castView(finder.findRequiredView(source, R.id.tv_range, "field 'mTvRange'"), R.id.tv_range, "field 'mTvRange'");
    target.mIvRange = finder.castView(finder.findRequiredView(source, R.id.iv_range, "field 'mIvRange'"), R.id.iv_range, "field 'mIvRange'");
    view = finder.findRequiredView(source, R.id.rl_range, "field 'mRlRange' and method 'onClick'");
    target.mRlRange = finder.castView(view, R.id.rl_range, "field 'mRlRange'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    target.mTvUpdate = finder.castView(finder.findRequiredView(source, R.id.tv_update, "field 'mTvUpdate'"), R.id.tv_update, "field 'mTvUpdate'");
    target.mIvUpdate = finder.castView(finder.findRequiredView(source, R.id.iv_update, "field 'mIvUpdate'"), R.id.iv_update, "field 'mIvUpdate'");
    view = finder.findRequiredView(source, R.id.rl_update, "field 'mRlUpdate' and method 'onClick'");
    target.mRlUpdate = finder.castView(view, R.id.rl_update, "field 'mRlUpdate'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    target.mLvTask = finder.castView(finder.findRequiredView(source, R.id.lv_task, "field 'mLvTask'"), R.id.lv_task, "field 'mLvTask'");
    view = finder.findRequiredView(source, R.id.titlebar_right_ll, "field 'mTitlebarRightLl' and method 'onClick'");
    target.mTitlebarRightLl = finder.castView(view, R.id.titlebar_right_ll, "field 'mTitlebarRightLl'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    target.mLlHead = finder.castView(finder.findRequiredView(source, R.id.ll_head, "field 'mLlHead'"), R.id.ll_head, "field 'mLlHead'");
  }

  @Override
  public void unbind(T target) {
    target.mTitlebarLeftLl = null;
    target.mTitlebarTitle = null;
    target.mTitlebarRightImg = null;
    target.mTvGoing = null;
    target.mIvGoing = null;
    target.mRlGoing = null;
    target.mTvRange = null;
    target.mIvRange = null;
    target.mRlRange = null;
    target.mTvUpdate = null;
    target.mIvUpdate = null;
    target.mRlUpdate = null;
    target.mLvTask = null;
    target.mTitlebarRightLl = null;
    target.mLlHead = null;
  }
}

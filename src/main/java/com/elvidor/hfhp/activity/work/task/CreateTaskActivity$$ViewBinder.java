/*
 * Looks up each view the task-creation screen needs by its layout id and stores it in the matching
 * package-visible field of the activity. For the five clickable views, it also routes clicks to
 * the activity's single onClick method. bind must run before the activity touches any of these
 * fields. unbind sets the same twelve fields back to null.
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
import com.elvidor.hfhp.view.mGridView;

public class CreateTaskActivity$$ViewBinder<T extends com.elvidor.hfhp.activity.work.task.CreateTaskActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each field is assigned by finding its view under source and casting it to the field's declared
   * type, so the view types in the layout must match the fields in CreateTaskActivity. The
   * description strings name the field and, where one exists, the click method; they only appear
   * in the error raised when a required view is missing.
   */
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails at bind time instead of leaving a null field, so any later change
    // that removes or renames one of these ids in activity_task_create breaks the screen as soon
    // as it opens.
    view = finder.findRequiredView(source, R.id.titlebar_left_ll, "field 'mTitlebarLeftLl' and method 'onClick'");
    target.mTitlebarLeftLl = finder.castView(view, R.id.titlebar_left_ll, "field 'mTitlebarLeftLl'");
    // The debouncing listener drops further clicks until the main looper re-enables them, so a
    // quick double tap produces one onClick and not two task submissions.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    // Views that have no click handler are found and cast in one expression, because only views
    // with a handler need the intermediate local to attach a listener.
    target.mTitlebarTitle = finder.castView((View) finder.findRequiredView(source, R.id.titlebar_title, "field 'mTitlebarTitle'"), R.id.titlebar_title, "field 'mTitlebarTitle'");
    view = finder.findRequiredView(source, R.id.titlebar_right_Txt, "field 'mTitlebarRightTxt' and method 'onClick'");
    target.mTitlebarRightTxt = finder.castView(view, R.id.titlebar_right_Txt, "field 'mTitlebarRightTxt'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    target.mEtTaskName = finder.castView((View) finder.findRequiredView(source, R.id.et_task_name, "field 'mEtTaskName'"), R.id.et_task_name, "field 'mEtTaskName'");
    view = finder.findRequiredView(source, R.id.rl_urgency, "field 'mRlUrgency' and method 'onClick'");
    target.mRlUrgency = finder.castView(view, R.id.rl_urgency, "field 'mRlUrgency'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    target.mEtTaskDescribe = finder.castView((View) finder.findRequiredView(source, R.id.et_task_describe, "field 'mEtTaskDescribe'"), R.id.et_task_describe, "field 'mEtTaskDescribe'");
    target.mGvPhoto = finder.castView((View) finder.findRequiredView(source, R.id.gv_photo, "field 'mGvPhoto'"), R.id.gv_photo, "field 'mGvPhoto'");
    target.mTvDoingMan = finder.castView((View) finder.findRequiredView(source, R.id.tv_doing_man, "field 'mTvDoingMan'"), R.id.tv_doing_man, "field 'mTvDoingMan'");
    view = finder.findRequiredView(source, R.id.ll_member, "field 'mLlMember' and method 'onClick'");
    target.mLlMember = finder.castView(view, R.id.ll_member, "field 'mLlMember'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    target.mTvEndTime = finder.castView((View) finder.findRequiredView(source, R.id.tv_end_time, "field 'mTvEndTime'"), R.id.tv_end_time, "field 'mTvEndTime'");
    target.mTvUrgency = finder.castView((View) finder.findRequiredView(source, R.id.tv_urgency, "field 'mTvUrgency'"), R.id.tv_urgency, "field 'mTvUrgency'");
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

  /**
   * Clears exactly the fields set in bind. The listeners stay attached to the views.
   */
  @Override
  public void unbind(T target) {
    target.mTitlebarLeftLl = null;
    target.mTitlebarTitle = null;
    target.mTitlebarRightTxt = null;
    target.mEtTaskName = null;
    target.mRlUrgency = null;
    target.mEtTaskDescribe = null;
    target.mGvPhoto = null;
    target.mTvDoingMan = null;
    target.mLlMember = null;
    target.mTvEndTime = null;
    target.mTvUrgency = null;
    target.mRlTime = null;
  }
}

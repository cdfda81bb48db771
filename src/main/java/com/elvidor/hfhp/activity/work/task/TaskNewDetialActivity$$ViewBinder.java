/*
 * Binds the task detail screen's views to the activity's fields by resource id and sends clicks on
 * ten of them to the activity's single onClick method. bind runs against an inflated layout and
 * fills every field in one pass. unbind sets each of those fields back to null. Each lookup names
 * the field, and the name appears in ButterKnife's error message if the id is missing or the view
 * has the wrong type.
 */
package com.elvidor.hfhp.activity.work.task;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.elvidor.hfhp.R;

/**
 * Generic over subclasses of the activity so the same binder serves any subclass that inherits
 * these package-visible fields.
 */
public class TaskNewDetialActivity$$ViewBinder<T extends TaskNewDetialActivity> implements ButterKnife.ViewBinder<T> {

  /**
   * The Finder hides whether source is an activity or a view, so the same lookup code works for
   * both; findRequiredView throws instead of returning null, so a layout missing any of these ids
   * fails here rather than later at first use.
   */
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The found view is kept in a local because it is needed twice: once cast into the field and
    // once to attach the click listener.
    view = finder.findRequiredView(source, R.id.titlebar_left_ll, "field 'mTitlebarLeftLl' and method 'onClick'");
    target.mTitlebarLeftLl = finder.castView(view, R.id.titlebar_left_ll, "field 'mTitlebarLeftLl'");
    // ButterKnife's debouncing listener ignores a click that arrives while an earlier debounced
    // click in the same frame is still pending, so a fast double tap does not run onClick twice.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          // Every listener in this method forwards to the same target.onClick, which tells the
          // sources apart by view id, so adding a clickable view here also needs a matching case
          // there.
          target.onClick(p0);
        }
      });
    // Views that only need a field and no listener are found and cast in a single expression.
    target.mTitlebarTitle = finder.castView(finder.findRequiredView(source, R.id.titlebar_title, "field 'mTitlebarTitle'"), R.id.titlebar_title, "field 'mTitlebarTitle'");
    view = finder.findRequiredView(source, R.id.titlebar_right_Txt, "field 'mTitlebarRightTxt' and method 'onClick'");
    target.mTitlebarRightTxt = finder.castView(view, R.id.titlebar_right_Txt, "field 'mTitlebarRightTxt'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    target.mTvCompleteTime = finder.castView(finder.findRequiredView(source, R.id.tv_complete_time, "field 'mTvCompleteTime'"), R.id.tv_complete_time, "field 'mTvCompleteTime'");
    target.mImgHead = finder.castView(finder.findRequiredView(source, R.id.img_head, "field 'mImgHead'"), R.id.img_head, "field 'mImgHead'");
    target.mName = finder.castView(finder.findRequiredView(source, R.id.name, "field 'mName'"), R.id.name, "field 'mName'");
    target.mTime = finder.castView(finder.findRequiredView(source, R.id.time, "field 'mTime'"), R.id.time, "field 'mTime'");
    target.mTvNoticeTitle = finder.castView(finder.findRequiredView(source, R.id.tv_notice_title, "field 'mTvNoticeTitle'"), R.id.tv_notice_title, "field 'mTvNoticeTitle'");
    target.mTvCompleteMem = finder.castView(finder.findRequiredView(source, R.id.tv_complete_mem, "field 'mTvCompleteMem'"), R.id.tv_complete_mem, "field 'mTvCompleteMem'");
    target.mContent = finder.castView(finder.findRequiredView(source, R.id.content, "field 'mContent'"), R.id.content, "field 'mContent'");
    target.mMultiImageview = finder.castView(finder.findRequiredView(source, R.id.multi_imageview, "field 'mMultiImageview'"), R.id.multi_imageview, "field 'mMultiImageview'");
    target.mGvNumber = finder.castView(finder.findRequiredView(source, R.id.gv_number, "field 'mGvNumber'"), R.id.gv_number, "field 'mGvNumber'");
    target.mTvNumber = finder.castView(finder.findRequiredView(source, R.id.tv_number, "field 'mTvNumber'"), R.id.tv_number, "field 'mTvNumber'");
    view = finder.findRequiredView(source, R.id.ll_number, "field 'mLlNumber' and method 'onClick'");
    target.mLlNumber = finder.castView(view, R.id.ll_number, "field 'mLlNumber'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    target.mRbComment = finder.castView(finder.findRequiredView(source, R.id.rb_comment, "field 'mRbComment'"), R.id.rb_comment, "field 'mRbComment'");
    // The tab underline views are declared as plain View on the activity, so they are stored
    // without a castView step.
    target.mLineComment = finder.findRequiredView(source, R.id.line_comment, "field 'mLineComment'");
    view = finder.findRequiredView(source, R.id.rl_comment, "field 'mRlComment' and method 'onClick'");
    target.mRlComment = finder.castView(view, R.id.rl_comment, "field 'mRlComment'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    target.mRbTask = finder.castView(finder.findRequiredView(source, R.id.rb_task, "field 'mRbTask'"), R.id.rb_task, "field 'mRbTask'");
    target.mLineTask = finder.findRequiredView(source, R.id.line_task, "field 'mLineTask'");
    view = finder.findRequiredView(source, R.id.rl_task, "field 'mRlTask' and method 'onClick'");
    target.mRlTask = finder.castView(view, R.id.rl_task, "field 'mRlTask'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    target.mRbLog = finder.castView(finder.findRequiredView(source, R.id.rb_log, "field 'mRbLog'"), R.id.rb_log, "field 'mRbLog'");
    target.mLineLog = finder.findRequiredView(source, R.id.line_log, "field 'mLineLog'");
    view = finder.findRequiredView(source, R.id.rl_log, "field 'mRlLog' and method 'onClick'");
    target.mRlLog = finder.castView(view, R.id.rl_log, "field 'mRlLog'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    target.mFlDetail = finder.castView(finder.findRequiredView(source, R.id.fl_detail, "field 'mFlDetail'"), R.id.fl_detail, "field 'mFlDetail'");
    target.mSv = finder.castView(finder.findRequiredView(source, R.id.sv, "field 'mSv'"), R.id.sv, "field 'mSv'");
    view = finder.findRequiredView(source, R.id.ll_comment, "field 'mLlComment' and method 'onClick'");
    target.mLlComment = finder.castView(view, R.id.ll_comment, "field 'mLlComment'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.ll_add_task, "field 'mLlAddTask' and method 'onClick'");
    target.mLlAddTask = finder.castView(view, R.id.ll_add_task, "field 'mLlAddTask'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.ll_complete, "field 'mLlComplete' and method 'onClick'");
    target.mLlComplete = finder.castView(view, R.id.ll_complete, "field 'mLlComplete'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    target.mLlFunc = finder.castView(finder.findRequiredView(source, R.id.ll_func, "field 'mLlFunc'"), R.id.ll_func, "field 'mLlFunc'");
    target.mLine01 = finder.findRequiredView(source, R.id.line01, "field 'mLine01'");
    target.mBtnSetModeVoice = finder.castView(finder.findRequiredView(source, R.id.btn_set_mode_voice, "field 'mBtnSetModeVoice'"), R.id.btn_set_mode_voice, "field 'mBtnSetModeVoice'");
    target.mBtnSetModeKeyboard = finder.castView(finder.findRequiredView(source, R.id.btn_set_mode_keyboard, "field 'mBtnSetModeKeyboard'"), R.id.btn_set_mode_keyboard, "field 'mBtnSetModeKeyboard'");
    target.mBtnPressToSpeak = finder.castView(finder.findRequiredView(source, R.id.btn_press_to_speak, "field 'mBtnPressToSpeak'"), R.id.btn_press_to_speak, "field 'mBtnPressToSpeak'");
    target.mEtSendmessage = finder.castView(finder.findRequiredView(source, R.id.et_sendmessage, "field 'mEtSendmessage'"), R.id.et_sendmessage, "field 'mEtSendmessage'");
    target.mEdittextLayout = finder.castView(finder.findRequiredView(source, R.id.edittext_layout, "field 'mEdittextLayout'"), R.id.edittext_layout, "field 'mEdittextLayout'");
    // This debounced listener is only the starting one: the activity calls setOnClickListener on
    // this button again whenever the comment bar opens, and that replaces it.
    view = finder.findRequiredView(source, R.id.btn_send, "field 'mBtnSend' and method 'onClick'");
    target.mBtnSend = finder.castView(view, R.id.btn_send, "field 'mBtnSend'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    target.mRlBottom = finder.castView(finder.findRequiredView(source, R.id.rl_bottom, "field 'mRlBottom'"), R.id.rl_bottom, "field 'mRlBottom'");
    target.mLlNoData = finder.castView(finder.findRequiredView(source, R.id.ll_noData, "field 'mLlNoData'"), R.id.ll_noData, "field 'mLlNoData'");
    target.line = finder.findRequiredView(source, R.id.line, "field 'line'");
  }

  /**
   * Only the field references are cleared; the click listeners attached in bind stay on the views.
   */
  @Override
  public void unbind(T target) {
    target.mTitlebarLeftLl = null;
    target.mTitlebarTitle = null;
    target.mTitlebarRightTxt = null;
    target.mTvCompleteTime = null;
    target.mImgHead = null;
    target.mName = null;
    target.mTime = null;
    target.mTvNoticeTitle = null;
    target.mTvCompleteMem = null;
    target.mContent = null;
    target.mMultiImageview = null;
    target.mGvNumber = null;
    target.mTvNumber = null;
    target.mLlNumber = null;
    target.mRbComment = null;
    target.mLineComment = null;
    target.mRlComment = null;
    target.mRbTask = null;
    target.mLineTask = null;
    target.mRlTask = null;
    target.mRbLog = null;
    target.mLineLog = null;
    target.mRlLog = null;
    target.mFlDetail = null;
    target.mSv = null;
    target.mLlComment = null;
    target.mLlAddTask = null;
    target.mLlComplete = null;
    target.mLlFunc = null;
    target.mLine01 = null;
    target.mBtnSetModeVoice = null;
    target.mBtnSetModeKeyboard = null;
    target.mBtnPressToSpeak = null;
    target.mEtSendmessage = null;
    target.mEdittextLayout = null;
    target.mBtnSend = null;
    target.mRlBottom = null;
    target.mLlNoData = null;
    target.line = null;
  }
}

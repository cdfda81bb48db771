/*
 * Binds the visitor login screen's widgets to the activity's fields by view id, and sends clicks
 * on five of them to the activity's one onClick method. unbind sets all twelve fields back to
 * null. The ButterKnife.Finder passed in searches source for each id, so bind can only succeed
 * once the layout holding these ids is in place. Each findRequiredView call throws an exception
 * naming the field if its id is absent, so a missing widget stops binding rather than leaving a
 * null field.
 */
package com.elvidor.hfhp.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.elvidor.hfhp.R;

public class VisitorLoginActivity$$ViewBinder<T extends com.elvidor.hfhp.activity.VisitorLoginActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * The back, clear-phone, get-code, login and tv_intent widgets share one pattern. The found view
   * is stored in its field, then given a DebouncingOnClickListener, which drops a click that
   * follows too closely on the previous one. That listener forwards to target.onClick with the
   * clicked view, so the activity can tell the widgets apart by id.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.rl_back, "field 'rlBack' and method 'onClick'");
    target.rlBack = finder.castView(view, R.id.rl_back, "field 'rlBack'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    target.etPhone = finder.castView(finder.findRequiredView(source, R.id.et_phone, "field 'etPhone'"), R.id.et_phone, "field 'etPhone'");
    view = finder.findRequiredView(source, R.id.img_cleanPhone, "field 'imgCleanPhone' and method 'onClick'");
    target.imgCleanPhone = finder.castView(view, R.id.img_cleanPhone, "field 'imgCleanPhone'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    target.llPhone = finder.castView(finder.findRequiredView(source, R.id.ll_phone, "field 'llPhone'"), R.id.ll_phone, "field 'llPhone'");
    target.imgPwd = finder.castView(finder.findRequiredView(source, R.id.img_pwd, "field 'imgPwd'"), R.id.img_pwd, "field 'imgPwd'");
    target.etCode = finder.castView(finder.findRequiredView(source, R.id.et_code, "field 'etCode'"), R.id.et_code, "field 'etCode'");
    view = finder.findRequiredView(source, R.id.tv_getCode, "field 'tvGetCode' and method 'onClick'");
    target.tvGetCode = finder.castView(view, R.id.tv_getCode, "field 'tvGetCode'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    target.llCode = finder.castView(finder.findRequiredView(source, R.id.ll_code, "field 'llCode'"), R.id.ll_code, "field 'llCode'");
    view = finder.findRequiredView(source, R.id.btn_login, "field 'btnLogin' and method 'onClick'");
    target.btnLogin = finder.castView(view, R.id.btn_login, "field 'btnLogin'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.tv_intent, "field 'tvIntent' and method 'onClick'");
    target.tvIntent = finder.castView(view, R.id.tv_intent, "field 'tvIntent'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    target.ll = finder.castView(finder.findRequiredView(source, R.id.ll, "field 'll'"), R.id.ll, "field 'll'");
    target.scrollview = finder.castView(finder.findRequiredView(source, R.id.scrollview, "field 'scrollview'"), R.id.scrollview, "field 'scrollview'");
  }

  /**
   * Clears every field set in bind, so the activity no longer holds these views after unbinding;
   * the click listeners stay attached to the views themselves.
   */
  @Override public void unbind(T target) {
    target.rlBack = null;
    target.etPhone = null;
    target.imgCleanPhone = null;
    target.llPhone = null;
    target.imgPwd = null;
    target.etCode = null;
    target.tvGetCode = null;
    target.llCode = null;
    target.btnLogin = null;
    target.tvIntent = null;
    target.ll = null;
    target.scrollview = null;
  }
}

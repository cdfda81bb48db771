/*
 * Binds CarTrademarkActicity's ButterKnife fields. Each required view is found by id in source,
 * cast to its field type and stored in the target's package-visible field. For the back button,
 * the right title button and the default-entry row, it also installs a DebouncingOnClickListener
 * that forwards to target.onClick. unbind clears all five fields.
 */
package com.elvidor.hfhp.activity.work.car_manager;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.elvidor.hfhp.R;

public class CarTrademarkActicity$$ViewBinder<T extends CarTrademarkActicity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The descriptive string names the field and method, so a view missing from the layout
    // produces a readable error rather than silently leaving null.
    view = finder.findRequiredView(source, R.id.titlebar_left_ll, "field 'mTitlebarLeftLl' and method 'onClick'");
    target.mTitlebarLeftLl = finder.castView(view, R.id.titlebar_left_ll, "field 'mTitlebarLeftLl'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View clicked
        ) {
          target.onClick(clicked);
        }
      });
    view = finder.findRequiredView(source, R.id.titlebar_title, "field 'mTitlebarTitle'");
    target.mTitlebarTitle = finder.castView(view, R.id.titlebar_title, "field 'mTitlebarTitle'");
    view = finder.findRequiredView(source, R.id.titlebar_right_Txt, "field 'mTitlebarRightTxt' and method 'onClick'");
    target.mTitlebarRightTxt = finder.castView(view, R.id.titlebar_right_Txt, "field 'mTitlebarRightTxt'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View clicked
        ) {
          target.onClick(clicked);
        }
      });
    view = finder.findRequiredView(source, R.id.lv_car_trademark, "field 'mLvCarTrademark'");
    target.mLvCarTrademark = finder.castView(view, R.id.lv_car_trademark, "field 'mLvCarTrademark'");
    view = finder.findRequiredView(source, R.id.rl_default, "field 'mRlDefault' and method 'onClick'");
    target.mRlDefault = finder.castView(view, R.id.rl_default, "field 'mRlDefault'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View clicked
        ) {
          target.onClick(clicked);
        }
      });
  }

  /**
   * Clears each reference set in bind so the target no longer holds the views afterwards.
   */
  @Override public void unbind(T target) {
    target.mTitlebarLeftLl = null;
    target.mTitlebarTitle = null;
    target.mTitlebarRightTxt = null;
    target.mLvCarTrademark = null;
    target.mRlDefault = null;
  }
}

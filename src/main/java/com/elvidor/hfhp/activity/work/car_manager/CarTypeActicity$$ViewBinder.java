/*
 * Connects the car type screen's three views to its fields when the screen is bound, and clears
 * those fields when it is unbound. bind looks up each required view in source and casts it into
 * the target's field. It also gives the title bar's left container a debouncing click listener
 * that calls the target's no-argument onClick. unbind only nulls the three fields.
 */
package com.elvidor.hfhp.activity.work.car_manager;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.elvidor.hfhp.R;

public class CarTypeActicity$$ViewBinder<T extends CarTypeActicity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.titlebar_left_ll, "field 'mTitlebarLeftLl' and method 'onClick'");
    target.mTitlebarLeftLl = finder.castView(view, R.id.titlebar_left_ll, "field 'mTitlebarLeftLl'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        // Hands the click to the target; in CarTypeActicity that method closes the screen.
        target.onClick();
      }
    });
    target.mTitlebarTitle = finder.castView(finder.findRequiredView(source, R.id.titlebar_title, "field 'mTitlebarTitle'"), R.id.titlebar_title, "field 'mTitlebarTitle'");
    target.mLvCarTrademark = finder.castView(finder.findRequiredView(source, R.id.lv_car_trademark, "field 'mLvCarTrademark'"), R.id.lv_car_trademark, "field 'mLvCarTrademark'");
  }

  @Override public void unbind(T target) {
    target.mTitlebarLeftLl = null;
    target.mTitlebarTitle = null;
    target.mLvCarTrademark = null;
  }
}

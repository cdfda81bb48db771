/*
 * Attaches CustomerDetailsActivity's annotated fields to views in its already inflated layout, and
 * sends clicks on the back row, phone icon and report row to the activity's single onClick. bind
 * must run after the content view is set, because every lookup is required. unbind clears the same
 * six fields.
 */
package com.elvidor.hfhp.activity.house;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.elvidor.hfhp.R;

public class CustomerDetailsActivity$$ViewBinder<T extends CustomerDetailsActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // A required lookup fails with the quoted description if the id is missing from the source.
    // The view it returns is then cast to the field's declared type.
    view = finder.findRequiredView(source, R.id.rl_back, "field 'rlBack' and method 'onClick'");
    target.rlBack = finder.castView(view, R.id.rl_back, "field 'rlBack'");
    // DebouncingOnClickListener collapses rapid repeat taps, so a quick double tap reaches onClick
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_name, "field 'tvName'");
    target.tvName = finder.castView(view, R.id.tv_name, "field 'tvName'");
    view = finder.findRequiredView(source, R.id.tv_phone, "field 'tvPhone'");
    target.tvPhone = finder.castView(view, R.id.tv_phone, "field 'tvPhone'");
    view = finder.findRequiredView(source, R.id.iv_phone, "field 'ivPhone' and method 'onClick'");
    target.ivPhone = finder.castView(view, R.id.iv_phone, "field 'ivPhone'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_gfyx, "field 'tvGfyx'");
    target.tvGfyx = finder.castView(view, R.id.tv_gfyx, "field 'tvGfyx'");
    view = finder.findRequiredView(source, R.id.rl_xzyxlp, "field 'rlXzyxlp' and method 'onClick'");
    target.rlXzyxlp = finder.castView(view, R.id.rl_xzyxlp, "field 'rlXzyxlp'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Nulling each bound field drops the activity's references to its views. The click listeners
    // set in bind stay attached to the views themselves.
    target.rlBack = null;
    target.tvName = null;
    target.tvPhone = null;
    target.ivPhone = null;
    target.tvGfyx = null;
    target.rlXzyxlp = null;
  }
}

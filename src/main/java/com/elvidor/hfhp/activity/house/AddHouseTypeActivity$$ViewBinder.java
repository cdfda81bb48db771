/*
 * Binds ten of the activity's view fields to views looked up by id in the source, and gives four
 * of them (back, save, image and type row) click listeners that all forward to the activity's
 * single onClick. The activity reads these fields only after bind has run, and unbind clears them
 * again.
 */
package com.elvidor.hfhp.activity.house;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.elvidor.hfhp.R;

public class AddHouseTypeActivity$$ViewBinder<T extends com.elvidor.hfhp.activity.house.AddHouseTypeActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.rl_back, "field 'rlBack' and method 'onClick'");
    target.rlBack = finder.castView(view, R.id.rl_back, "field 'rlBack'");
    // The debouncing listener ignores rapid repeated taps, then passes the tapped view to
    // target.onClick, which tells the four sources apart by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_sava, "field 'tvSava' and method 'onClick'");
    target.tvSava = finder.castView(view, R.id.tv_sava, "field 'tvSava'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.iv, "field 'iv' and method 'onClick'");
    target.iv = finder.castView(view, R.id.iv, "field 'iv'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The four input fields, the title and the type label are only assigned; they get no click
    // listener.
    view = finder.findRequiredView(source, R.id.et_name, "field 'etName'");
    target.etName = finder.castView(view, R.id.et_name, "field 'etName'");
    view = finder.findRequiredView(source, R.id.et_area, "field 'etArea'");
    target.etArea = finder.castView(view, R.id.et_area, "field 'etArea'");
    view = finder.findRequiredView(source, R.id.et_price, "field 'etPrice'");
    target.etPrice = finder.castView(view, R.id.et_price, "field 'etPrice'");
    view = finder.findRequiredView(source, R.id.et_count, "field 'etCount'");
    target.etCount = finder.castView(view, R.id.et_count, "field 'etCount'");
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.rl_huxing_type, "field 'rlHuxingType' and method 'onClick'");
    target.rlHuxingType = finder.castView(view, R.id.rl_huxing_type, "field 'rlHuxingType'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_housetype, "field 'tvHousetype'");
    target.tvHousetype = finder.castView(view, R.id.tv_housetype, "field 'tvHousetype'");
  }

  @Override
  public void unbind(T target) {
    target.rlBack = null;
    target.tvSava = null;
    target.iv = null;
    target.etName = null;
    target.etArea = null;
    target.etPrice = null;
    target.etCount = null;
    target.tvTitle = null;
    target.rlHuxingType = null;
    target.tvHousetype = null;
  }
}

/*
 * Looks up the back bar, the list and the empty-state layout in the given source and stores them
 * in the target activity's fields, routing back-bar taps to onViewClicked; unbind later clears
 * those same three fields.
 */
package com.elvidor.hfhp.activity.house;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.elvidor.hfhp.R;

public class SelectHouseTypeActivity$$ViewBinder<T extends com.elvidor.hfhp.activity.house.SelectHouseTypeActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The back bar is found once and reused for both the field and the click listener; the
    // debouncing listener drops a tap that comes too soon after another.
    view = finder.findRequiredView(source, R.id.rl_back, "field 'rlBack' and method 'onViewClicked'");
    target.rlBack = finder.castView(view, R.id.rl_back, "field 'rlBack'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View v
      ) {
        target.onViewClicked();
      }
    });
    target.lv = finder.castView(finder.findRequiredView(source, R.id.lv, "field 'lv'"), R.id.lv, "field 'lv'");
    target.llEmpty = finder.castView(finder.findRequiredView(source, R.id.ll_empty, "field 'llEmpty'"), R.id.ll_empty, "field 'llEmpty'");
  }

  @Override
  public void unbind(T target) {
    target.rlBack = null;
    target.lv = null;
    target.llEmpty = null;
  }
}

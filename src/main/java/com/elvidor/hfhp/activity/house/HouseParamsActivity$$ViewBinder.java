/*
 * Connects the project parameters screen's back row and thirteen text views to fields of the
 * activity. bind looks up each view by id in source and casts it into its field. Only the back row
 * gets a click listener, which forwards to target.onClick; the text views are just assigned, for
 * the activity to fill later. unbind sets all fourteen fields back to null. Every lookup is
 * required, so a layout that lacks one of these ids fails in bind instead of leaving a field null.
 */
package com.elvidor.hfhp.activity.house;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.elvidor.hfhp.R;

public class HouseParamsActivity$$ViewBinder<T extends HouseParamsActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.rl_back, "field 'rlBack' and method 'onClick'");
    target.rlBack = finder.castView(view, R.id.rl_back, "field 'rlBack'");
    // As on the approval screen, the debouncing listener ignores a repeat click that arrives
    // before the first one has been handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    // From here on, view is reused for each lookup. None of these views gets a listener, so each
    // description names only the field.
    view = finder.findRequiredView(source, R.id.tv_kpsj, "field 'tvKpsj'");
    target.tvKpsj = finder.castView(view, R.id.tv_kpsj, "field 'tvKpsj'");
    view = finder.findRequiredView(source, R.id.tv_jfsj, "field 'tvJfsj'");
    target.tvJfsj = finder.castView(view, R.id.tv_jfsj, "field 'tvJfsj'");
    view = finder.findRequiredView(source, R.id.tv_zhs, "field 'tvZhs'");
    target.tvZhs = finder.castView(view, R.id.tv_zhs, "field 'tvZhs'");
    view = finder.findRequiredView(source, R.id.tv_rjl, "field 'tvRjl'");
    target.tvRjl = finder.castView(view, R.id.tv_rjl, "field 'tvRjl'");
    view = finder.findRequiredView(source, R.id.tv_cws, "field 'tvCws'");
    target.tvCws = finder.castView(view, R.id.tv_cws, "field 'tvCws'");
    view = finder.findRequiredView(source, R.id.tv_zxqk, "field 'tvZxqk'");
    target.tvZxqk = finder.castView(view, R.id.tv_zxqk, "field 'tvZxqk'");
    view = finder.findRequiredView(source, R.id.tv_zdmj, "field 'tvZdmj'");
    target.tvZdmj = finder.castView(view, R.id.tv_zdmj, "field 'tvZdmj'");
    view = finder.findRequiredView(source, R.id.tv_jzmj, "field 'tvJzmj'");
    target.tvJzmj = finder.castView(view, R.id.tv_jzmj, "field 'tvJzmj'");
    view = finder.findRequiredView(source, R.id.tv_jzlx, "field 'tvJzlx'");
    target.tvJzlx = finder.castView(view, R.id.tv_jzlx, "field 'tvJzlx'");
    view = finder.findRequiredView(source, R.id.tv_kfs, "field 'tvKfs'");
    target.tvKfs = finder.castView(view, R.id.tv_kfs, "field 'tvKfs'");
    view = finder.findRequiredView(source, R.id.tv_wygs, "field 'tvWygs'");
    target.tvWygs = finder.castView(view, R.id.tv_wygs, "field 'tvWygs'");
    view = finder.findRequiredView(source, R.id.tv_wylx, "field 'tvWylx'");
    target.tvWylx = finder.castView(view, R.id.tv_wylx, "field 'tvWylx'");
    view = finder.findRequiredView(source, R.id.tv_wyf, "field 'tvWyf'");
    target.tvWyf = finder.castView(view, R.id.tv_wyf, "field 'tvWyf'");
  }

  /**
   * Clears every field that bind set, including the back row; the listener on that view is not
   * removed.
   */
  @Override public void unbind(T target) {
    target.rlBack = null;
    target.tvKpsj = null;
    target.tvJfsj = null;
    target.tvZhs = null;
    target.tvRjl = null;
    target.tvCws = null;
    target.tvZxqk = null;
    target.tvZdmj = null;
    target.tvJzmj = null;
    target.tvJzlx = null;
    target.tvKfs = null;
    target.tvWygs = null;
    target.tvWylx = null;
    target.tvWyf = null;
  }
}

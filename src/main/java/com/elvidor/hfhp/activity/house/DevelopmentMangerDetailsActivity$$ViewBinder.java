/*
 * Binds the title view, the record's text views, the back button and the follow-record layout of
 * DevelopmentMangerDetailsActivity to its fields, and sets all of them to null in unbind. Both
 * clickable views send their clicks to the same onClick(View), which tells them apart by view id.
 */
package com.elvidor.hfhp.activity.house;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.elvidor.hfhp.R;

public class DevelopmentMangerDetailsActivity$$ViewBinder<T extends com.elvidor.hfhp.activity.house.DevelopmentMangerDetailsActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The view is kept in a local so the same lookup fills rlBack and gets the click listener.
    view = finder.findRequiredView(source, R.id.rl_back, "field 'rlBack' and method 'onClick'");
    target.rlBack = finder.castView(view, R.id.rl_back, "field 'rlBack'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // The clicked view is passed on so onClick(View) can switch on its id.
        target.onClick(v);
      }
    });
    // Each text view is found and cast in one step, and a missing view fails with the quoted field
    // name in its error.
    target.tvTitle = finder.castView(finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'"), R.id.tv_title, "field 'tvTitle'");
    target.tvXh = finder.castView(finder.findRequiredView(source, R.id.tv_xh, "field 'tvXh'"), R.id.tv_xh, "field 'tvXh'");
    target.tvKsrq = finder.castView(finder.findRequiredView(source, R.id.tv_ksrq, "field 'tvKsrq'"), R.id.tv_ksrq, "field 'tvKsrq'");
    target.tvKfs = finder.castView(finder.findRequiredView(source, R.id.tv_kfs, "field 'tvKfs'"), R.id.tv_kfs, "field 'tvKfs'");
    target.tvKflp = finder.castView(finder.findRequiredView(source, R.id.tv_kflp, "field 'tvKflp'"), R.id.tv_kflp, "field 'tvKflp'");
    target.tvZjzmj = finder.castView(finder.findRequiredView(source, R.id.tv_zjzmj, "field 'tvZjzmj'"), R.id.tv_zjzmj, "field 'tvZjzmj'");
    target.tvTdxz = finder.castView(finder.findRequiredView(source, R.id.tv_tdxz, "field 'tvTdxz'"), R.id.tv_tdxz, "field 'tvTdxz'");
    target.tvRjl = finder.castView(finder.findRequiredView(source, R.id.tv_rjl, "field 'tvRjl'"), R.id.tv_rjl, "field 'tvRjl'");
    target.tvKfts = finder.castView(finder.findRequiredView(source, R.id.tv_kfts, "field 'tvKfts'"), R.id.tv_kfts, "field 'tvKfts'");
    target.tvZxdtmj = finder.castView(finder.findRequiredView(source, R.id.tv_zxdtmj, "field 'tvZxdtmj'"), R.id.tv_zxdtmj, "field 'tvZxdtmj'");
    target.tvZddtmj = finder.castView(finder.findRequiredView(source, R.id.tv_zddtmj, "field 'tvZddtmj'"), R.id.tv_zddtmj, "field 'tvZddtmj'");
    target.tvJj = finder.castView(finder.findRequiredView(source, R.id.tv_jj, "field 'tvJj'"), R.id.tv_jj, "field 'tvJj'");
    target.tvKfdz = finder.castView(finder.findRequiredView(source, R.id.tv_kfdz, "field 'tvKfdz'"), R.id.tv_kfdz, "field 'tvKfdz'");
    target.tvLxr = finder.castView(finder.findRequiredView(source, R.id.tv_lxr, "field 'tvLxr'"), R.id.tv_lxr, "field 'tvLxr'");
    target.tvZw = finder.castView(finder.findRequiredView(source, R.id.tv_zw, "field 'tvZw'"), R.id.tv_zw, "field 'tvZw'");
    target.tvDh = finder.castView(finder.findRequiredView(source, R.id.tv_dh, "field 'tvDh'"), R.id.tv_dh, "field 'tvDh'");
    target.tvTzr = finder.castView(finder.findRequiredView(source, R.id.tv_tzr, "field 'tvTzr'"), R.id.tv_tzr, "field 'tvTzr'");
    // The local is reused for the second clickable view, which uses the same find, cast and listen
    // steps as the back button.
    view = finder.findRequiredView(source, R.id.ll_follow_record, "field 'llFollowRecord' and method 'onClick'");
    target.llFollowRecord = finder.castView(view, R.id.ll_follow_record, "field 'llFollowRecord'");
    // Debounced like the back button, so a quick double tap starts the follow-record screen once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Every field set in bind is cleared here, so the activity keeps no view references after
    // unbinding.
    target.rlBack = null;
    target.tvTitle = null;
    target.tvXh = null;
    target.tvKsrq = null;
    target.tvKfs = null;
    target.tvKflp = null;
    target.tvZjzmj = null;
    target.tvTdxz = null;
    target.tvRjl = null;
    target.tvKfts = null;
    target.tvZxdtmj = null;
    target.tvZddtmj = null;
    target.tvJj = null;
    target.tvKfdz = null;
    target.tvLxr = null;
    target.tvZw = null;
    target.tvDh = null;
    target.tvTzr = null;
    target.llFollowRecord = null;
  }
}

/*
 * Connects the views of a HouseMangerActivity to its fields through ButterKnife's Finder. bind
 * looks up each id in the source, casts it into the matching target field, and gives each of the
 * eleven clickable ids a DebouncingOnClickListener that forwards to target.onClick. unbind sets to
 * null every one of the 23 fields that bind filled. bind only works after the layout holding all
 * these ids is in place, because findRequiredView fails on any missing id.
 */
package com.elvidor.hfhp.activity.house;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.elvidor.hfhp.R;

/**
 * Generic over T so the same binder also serves subclasses of the activity, since it only touches
 * fields and onClick that T inherits.
 */
public class HouseMangerActivity$$ViewBinder<T extends HouseMangerActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // This one local is reused for each clickable id, so the view that fills the field is the same
    // object that receives the listener.
    View view;
    // The description string is only used in the error that findRequiredView raises when the id is
    // absent, so it names both the field and the method that depend on the view.
    view = finder.findRequiredView(source, R.id.rl_back, "field 'rlBack' and method 'onClick'");
    target.rlBack = finder.castView(view, R.id.rl_back, "field 'rlBack'");
    // DebouncingOnClickListener suppresses rapid repeat clicks before doClick runs, so a double
    // tap on a tab or action button triggers only one handler call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Every listener in bind calls the same target.onClick with the clicked view, and that
        // method tells them apart by switch on view.getId().
        target.onClick(p0);
      }
    });
    // Views without a click handler are found and cast in one expression because nothing else
    // needs the found view.
    target.query = finder.castView(finder.findRequiredView(source, R.id.query, "field 'query'"), R.id.query, "field 'query'");
    target.searchClear = finder.castView(finder.findRequiredView(source, R.id.search_clear, "field 'searchClear'"), R.id.search_clear, "field 'searchClear'");
    view = finder.findRequiredView(source, R.id.tv_serch, "field 'tvSerch' and method 'onClick'");
    target.tvSerch = finder.castView(view, R.id.tv_serch, "field 'tvSerch'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvArea = finder.castView(finder.findRequiredView(source, R.id.tv_area, "field 'tvArea'"), R.id.tv_area, "field 'tvArea'");
    target.ivArea = finder.castView(finder.findRequiredView(source, R.id.iv_area, "field 'ivArea'"), R.id.iv_area, "field 'ivArea'");
    view = finder.findRequiredView(source, R.id.rl_area, "field 'rlArea' and method 'onClick'");
    target.rlArea = finder.castView(view, R.id.rl_area, "field 'rlArea'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvType = finder.castView(finder.findRequiredView(source, R.id.tv_type, "field 'tvType'"), R.id.tv_type, "field 'tvType'");
    target.ivType = finder.castView(finder.findRequiredView(source, R.id.iv_type, "field 'ivType'"), R.id.iv_type, "field 'ivType'");
    view = finder.findRequiredView(source, R.id.rl_type, "field 'rlType' and method 'onClick'");
    target.rlType = finder.castView(view, R.id.rl_type, "field 'rlType'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvHouseType = finder.castView(finder.findRequiredView(source, R.id.tv_house_type, "field 'tvHouseType'"), R.id.tv_house_type, "field 'tvHouseType'");
    target.ivHouseType = finder.castView(finder.findRequiredView(source, R.id.iv_house_type, "field 'ivHouseType'"), R.id.iv_house_type, "field 'ivHouseType'");
    view = finder.findRequiredView(source, R.id.rl_house_type, "field 'rlHouseType' and method 'onClick'");
    target.rlHouseType = finder.castView(view, R.id.rl_house_type, "field 'rlHouseType'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvPrice = finder.castView(finder.findRequiredView(source, R.id.tv_price, "field 'tvPrice'"), R.id.tv_price, "field 'tvPrice'");
    target.ivPrice = finder.castView(finder.findRequiredView(source, R.id.iv_price, "field 'ivPrice'"), R.id.iv_price, "field 'ivPrice'");
    view = finder.findRequiredView(source, R.id.rl_price, "field 'rlPrice' and method 'onClick'");
    target.rlPrice = finder.castView(view, R.id.rl_price, "field 'rlPrice'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // llTab gets no listener; the activity uses it as the anchor the filter popup drops down
    // under.
    target.llTab = finder.castView(finder.findRequiredView(source, R.id.ll_tab, "field 'llTab'"), R.id.ll_tab, "field 'llTab'");
    view = finder.findRequiredView(source, R.id.iv_creat, "field 'ivCreat' and method 'onClick'");
    target.ivCreat = finder.castView(view, R.id.iv_creat, "field 'ivCreat'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_qx, "field 'llQx' and method 'onClick'");
    target.llQx = finder.castView(view, R.id.ll_qx, "field 'llQx'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_xj, "field 'llXj' and method 'onClick'");
    target.llXj = finder.castView(view, R.id.ll_xj, "field 'llXj'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_sj, "field 'llSj' and method 'onClick'");
    target.llSj = finder.castView(view, R.id.ll_sj, "field 'llSj'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_del, "field 'llDel' and method 'onClick'");
    target.llDel = finder.castView(view, R.id.ll_del, "field 'llDel'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // llBottom is bound last and has no listener; the activity only toggles its visibility when
    // selection mode changes.
    target.llBottom = finder.castView(finder.findRequiredView(source, R.id.ll_bottom, "field 'llBottom'"), R.id.ll_bottom, "field 'llBottom'");
  }

  /**
   * Nulls every field bind assigned, listeners included through their views, so the activity no
   * longer refers to its old view tree after this call.
   */
  @Override
  public void unbind(T target) {
    target.rlBack = null;
    target.query = null;
    target.searchClear = null;
    target.tvSerch = null;
    target.tvArea = null;
    target.ivArea = null;
    target.rlArea = null;
    target.tvType = null;
    target.ivType = null;
    target.rlType = null;
    target.tvHouseType = null;
    target.ivHouseType = null;
    target.rlHouseType = null;
    target.tvPrice = null;
    target.ivPrice = null;
    target.rlPrice = null;
    target.llTab = null;
    target.ivCreat = null;
    target.llQx = null;
    target.llXj = null;
    target.llSj = null;
    target.llDel = null;
    target.llBottom = null;
  }
}

/*
 * Connects the views of the SelectHouseActivity layout to its annotated fields and routes their
 * clicks, then releases them. bind looks up each view by id in source, casts it to the field's
 * type and stores it on target. The five RelativeLayout rows (back, area, type, house type, price)
 * also get a listener that forwards to target.onClick. unbind nulls the same seventeen fields, so
 * a field added to bind needs a matching line there.
 */
package com.elvidor.hfhp.activity.house;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.elvidor.hfhp.R;
import com.elvidor.hfhp.view.LoadMore.ListViewFinal;
import com.elvidor.hfhp.view.refresh.PtrClassicFrameLayout;

/**
 * T is bounded by SelectHouseActivity so bind and unbind can write its package-private fields
 * directly, which works because this binder is declared in the same package.
 */
public class SelectHouseActivity$$ViewBinder<T extends SelectHouseActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // Holder for views that need both a field and a click listener, so each is looked up once,
    // cast, and then given its listener.
    View view;
    // The quoted text describes this binding in the error ButterKnife raises when the id is
    // missing from the layout; castView passes its own text for a view of the wrong type.
    view = (View) finder.findRequiredView(source, R.id.rl_back, "field 'rlBack' and method 'onClick'");
    target.rlBack = (RelativeLayout) finder.castView(view, R.id.rl_back, "field 'rlBack'");
    // The debouncing listener ignores a click that arrives before the previous one has been
    // handled, so a fast double tap runs onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        // All five rows share the target's single onClick, which switches on the view id.
        target.onClick(p0);
      }
    });
    // Views without a listener are found and cast in one expression; they are still required, so a
    // layout lacking one of them fails during bind rather than later.
    target.tvArea = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_area, "field 'tvArea'"), R.id.tv_area, "field 'tvArea'");
    target.ivArea = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.iv_area, "field 'ivArea'"), R.id.iv_area, "field 'ivArea'");
    view = (View) finder.findRequiredView(source, R.id.rl_area, "field 'rlArea' and method 'onClick'");
    target.rlArea = (RelativeLayout) finder.castView(view, R.id.rl_area, "field 'rlArea'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvType = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_type, "field 'tvType'"), R.id.tv_type, "field 'tvType'");
    target.ivType = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.iv_type, "field 'ivType'"), R.id.iv_type, "field 'ivType'");
    view = (View) finder.findRequiredView(source, R.id.rl_type, "field 'rlType' and method 'onClick'");
    target.rlType = (RelativeLayout) finder.castView(view, R.id.rl_type, "field 'rlType'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvHouseType = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_house_type, "field 'tvHouseType'"), R.id.tv_house_type, "field 'tvHouseType'");
    target.ivHouseType = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.iv_house_type, "field 'ivHouseType'"), R.id.iv_house_type, "field 'ivHouseType'");
    view = (View) finder.findRequiredView(source, R.id.rl_house_type, "field 'rlHouseType' and method 'onClick'");
    target.rlHouseType = (RelativeLayout) finder.castView(view, R.id.rl_house_type, "field 'rlHouseType'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvPrice = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_price, "field 'tvPrice'"), R.id.tv_price, "field 'tvPrice'");
    target.ivPrice = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.iv_price, "field 'ivPrice'"), R.id.iv_price, "field 'ivPrice'");
    view = (View) finder.findRequiredView(source, R.id.rl_price, "field 'rlPrice' and method 'onClick'");
    target.rlPrice = (RelativeLayout) finder.castView(view, R.id.rl_price, "field 'rlPrice'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // llTab anchors the filter popup, lv holds the results, ptr wraps it for pull-to-refresh and
    // llEmpty takes ptr's place when page one comes back empty.
    target.llTab = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.ll_tab, "field 'llTab'"), R.id.ll_tab, "field 'llTab'");
    target.lv = (ListViewFinal) finder.castView((View) finder.findRequiredView(source, R.id.lv, "field 'lv'"), R.id.lv, "field 'lv'");
    target.ptr = (PtrClassicFrameLayout) finder.castView((View) finder.findRequiredView(source, R.id.ptr, "field 'ptr'"), R.id.ptr, "field 'ptr'");
    target.llEmpty = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.ll_empty, "field 'llEmpty'"), R.id.ll_empty, "field 'llEmpty'");
  }

  /**
   * Drops the activity's references to every bound view; the click listeners set in bind stay on
   * the views.
   */
  @Override public void unbind(T target) {
    target.rlBack = null;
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
    target.lv = null;
    target.ptr = null;
    target.llEmpty = null;
  }
}

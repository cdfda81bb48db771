/*
 * Binds each view field of ReportListActivity to its layout view by id. It also routes clicks on
 * the back, area, type, house-type and price containers to the activity's single onClick method,
 * which then switches on the view id. bind must run after the activity's content view is set,
 * because every lookup goes through findRequiredView, which throws when an id is missing from the
 * layout. unbind nulls the same nineteen fields that bind assigned, so the activity stops holding
 * references to those views.
 */
package com.elvidor.hfhp.activity.house;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.elvidor.hfhp.R;
import com.elvidor.hfhp.view.LoadMore.ListViewFinal;
import com.elvidor.hfhp.view.refresh.PtrClassicFrameLayout;

public class ReportListActivity$$ViewBinder<T extends com.elvidor.hfhp.activity.house.ReportListActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // view is reused for each click-bound container, so the one found instance is both cast into
    // the field and given the listener.
    View view;
    view = finder.findRequiredView(source, R.id.rl_back, "field 'rlBack' and method 'onClick'");
    target.rlBack = finder.castView(view, R.id.rl_back, "field 'rlBack'");
    // DebouncingOnClickListener ignores a second click that arrives before the first has been
    // handled, so a quick double tap on a tab cannot toggle its dropdown open and shut in one go.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Views with no click binding are found and cast in a single expression. castView casts to the
    // field's declared type, here AutoCompleteTextView, and reports the field name if the layout
    // view has a different type.
    target.query = finder.castView(finder.<View>findRequiredView(source, R.id.query, "field 'query'"), R.id.query, "field 'query'");
    target.searchClear = finder.castView(finder.<View>findRequiredView(source, R.id.search_clear, "field 'searchClear'"), R.id.search_clear, "field 'searchClear'");
    target.tvArea = finder.castView(finder.<View>findRequiredView(source, R.id.tv_area, "field 'tvArea'"), R.id.tv_area, "field 'tvArea'");
    target.ivArea = finder.castView(finder.<View>findRequiredView(source, R.id.iv_area, "field 'ivArea'"), R.id.iv_area, "field 'ivArea'");
    view = finder.findRequiredView(source, R.id.rl_area, "field 'rlArea' and method 'onClick'");
    target.rlArea = finder.castView(view, R.id.rl_area, "field 'rlArea'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.tvType = finder.castView(finder.<View>findRequiredView(source, R.id.tv_type, "field 'tvType'"), R.id.tv_type, "field 'tvType'");
    target.ivType = finder.castView(finder.<View>findRequiredView(source, R.id.iv_type, "field 'ivType'"), R.id.iv_type, "field 'ivType'");
    view = finder.findRequiredView(source, R.id.rl_type, "field 'rlType' and method 'onClick'");
    target.rlType = finder.castView(view, R.id.rl_type, "field 'rlType'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.tvHouseType = finder.castView(finder.<View>findRequiredView(source, R.id.tv_house_type, "field 'tvHouseType'"), R.id.tv_house_type, "field 'tvHouseType'");
    target.ivHouseType = finder.castView(finder.<View>findRequiredView(source, R.id.iv_house_type, "field 'ivHouseType'"), R.id.iv_house_type, "field 'ivHouseType'");
    view = finder.findRequiredView(source, R.id.rl_house_type, "field 'rlHouseType' and method 'onClick'");
    target.rlHouseType = finder.castView(view, R.id.rl_house_type, "field 'rlHouseType'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.tvPrice = finder.castView(finder.<View>findRequiredView(source, R.id.tv_price, "field 'tvPrice'"), R.id.tv_price, "field 'tvPrice'");
    target.ivPrice = finder.castView(finder.<View>findRequiredView(source, R.id.iv_price, "field 'ivPrice'"), R.id.iv_price, "field 'ivPrice'");
    view = finder.findRequiredView(source, R.id.rl_price, "field 'rlPrice' and method 'onClick'");
    target.rlPrice = finder.castView(view, R.id.rl_price, "field 'rlPrice'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.llTab = finder.castView(finder.<View>findRequiredView(source, R.id.ll_tab, "field 'llTab'"), R.id.ll_tab, "field 'llTab'");
    // lv and ptr must be the library's load-more list and pull-to-refresh frame in the layout, or
    // the cast into these fields fails.
    target.lv = finder.castView(finder.<View>findRequiredView(source, R.id.lv, "field 'lv'"), R.id.lv, "field 'lv'");
    target.ptr = finder.castView(finder.<View>findRequiredView(source, R.id.ptr, "field 'ptr'"), R.id.ptr, "field 'ptr'");
    target.llEmpty = finder.castView(finder.<View>findRequiredView(source, R.id.ll_empty, "field 'llEmpty'"), R.id.ll_empty, "field 'llEmpty'");
  }

  @Override
  public void unbind(T target) {
    // Nulls every field bound above, including the click-bound containers. The click listeners
    // attached in bind stay on those views.
    target.rlBack = null;
    target.query = null;
    target.searchClear = null;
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
